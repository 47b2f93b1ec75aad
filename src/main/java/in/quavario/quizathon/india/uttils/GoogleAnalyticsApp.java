package in.quavario.quizathon.india.uttils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import in.quavario.quizathon.india.R;

import java.util.HashMap;

/**
 * Android keeps one Application per process, so trackers cached here are built once per process.
 */
public class GoogleAnalyticsApp extends Application
{
  // The following line should be changed to include the correct property id.
   private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public static int GENERAL_TRACKER = 0;

  /**
   * Enum used to identify the tracker that needs to be used for tracking.
   *
   * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
   * storing them all in Application object helps ensure that they are created only once per
   * application instance.
   */
    public enum TrackerName { 	
    	
    	APP_TRACKER,   					// Tracker used only in this app.
    	GLOBAL_TRACKER,					// Tracker used by all the apps from a company. eg: roll-up tracking.
    	ECOMMERCE_TRACKER, 				// Tracker used by all ecommerce transactions from a company.
    }
    
    
    /**
     * Public and mutable, so entries put here directly skip the lazy creation below.
     */
    public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


/**
 * Synchronized so two callers asking for the same name cannot each build a tracker. Any name other
 * than APP_TRACKER or GLOBAL_TRACKER gets the ecommerce config.
 */
synchronized public Tracker getTracker(TrackerName trackerId) {
    if (!mTrackers.containsKey(trackerId)) {

      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(PROPERTY_ID)
              : (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker)
              : analytics.newTracker(R.xml.ecommerce_tracker);
      mTrackers.put(trackerId, t);

    }
    return mTrackers.get(trackerId);
  }
}
