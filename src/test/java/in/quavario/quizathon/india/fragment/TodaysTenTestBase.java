package in.quavario.quizathon.india.fragment;

import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.server.Store;

/** Today's 10 screens: a signed-in user on HomeScreen, and "now" of device and server put where a test needs it. */
public abstract class TodaysTenTestBase extends ServerTestBase {

    private TimeZone savedZone;
    protected String userId;

    @Before
    public void saveZone() {
        savedZone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Device (the default TimeZone that Calendar and Date read) and server (its clock) at hh:mm:00 of
     * the coming (or today's) given weekday; returns that time.
     */
    protected LocalDateTime now(DayOfWeek day, int hour, int minute) {
        return now(LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.nextOrSame(day)).atTime(hour, minute));
    }

    /** Device and server at t (within a week or so of the real date). */
    protected LocalDateTime now(LocalDateTime t) {
        serverNow(t);
        long offset = t.toInstant(ZoneOffset.UTC).toEpochMilli() - System.currentTimeMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "TodaysTenTest"));
        return t;
    }

    /** The server's "now" alone. */
    protected void serverNow(LocalDateTime t) {
        server.store.clock = Clock.fixed(t.toInstant(ZoneOffset.UTC), ZoneOffset.UTC);
    }

    /** A user of the server, stored as the app's session, on a started HomeScreen. */
    protected HomeScreen signedIn() {
        JsonObject u = server.store.addUser("Asha Rao", "asha@mail.in", "", "");
        userId = Store.str(u, "user_id");
        prefs().edit().putString(SessionManager.USERID, userId).putString(SessionManager.Api_Key, Store.str(u, "token"))
                .putString(SessionManager.NAME, "Asha Rao").putString(SessionManager.EMAILID, "asha@mail.in").commit();
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    protected static Fragment shown(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
