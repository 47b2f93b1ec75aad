/*
 * Fixes or frees the screen orientation that an activity requests. The two fixed-mode methods set
 * portrait or landscape directly. lockOrientation combines the configuration's portrait/landscape
 * value with the display rotation to choose the plain or reverse variant, so the screen stays the
 * way it is currently held. unlockOrientation looks up the orientation declared for the activity
 * and requests it again, undoing an earlier lock.
 */
package in.quavario.quizathon.india.uttils.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Utils class used to lock or unlock orientation of an activity.
 */
public class OrientationUtils {

    private OrientationUtils() {
    }

    /**
     * Lock orientation of an activity to landscape mode.
     *
     * @param activity activity instance
     */
    public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Lock orientation of an activity to portrait mode.
     *
     * @param activity activity instance
     */
    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Lock orientation of an activity to the current device orientation.
     *
     * @param activity activity instance
     */
    public static void lockOrientation(Activity activity) {
        // The configuration only says portrait or landscape; the display rotation read next tells
        // which way round the device is held.
        int currentOrientation = activity.getResources().getConfiguration().orientation;

        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {

        }

        // Example: a phone held upside down in portrait reports ROTATION_180 with
        // ORIENTATION_PORTRAIT, which gives SCREEN_ORIENTATION_REVERSE_PORTRAIT, while ROTATION_0
        // or ROTATION_90 give the plain value. If the configuration is neither portrait nor
        // landscape, no branch runs and the requested orientation is left unchanged.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_90:
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case Surface.ROTATION_180:
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case Surface.ROTATION_270:
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
        }
    }

    /**
     * Unlock orientation of an activity and bind it to the screenOrientation field in the manifest.
     *
     * @param activity activity instance
     */
    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(getManifestOrientation(activity));
    }

    private static int getManifestOrientation(Activity activity) {
        // -1 stays in place when the lookup fails; it equals
        // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so unlocking then lets the system choose
        // the orientation freely.
        int orientation = -1;
        try {
            // The activity's own entry is looked up by its component name, and screenOrientation
            // holds the manifest value, which is unspecified when the manifest declares none.
            ActivityInfo info = activity
                    .getPackageManager()
                    .getActivityInfo(activity.getComponentName(),
                            PackageManager.GET_ACTIVITIES
                                    | PackageManager.GET_META_DATA);
            orientation = info.screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            // not found
        }
        return orientation;
    }
}
