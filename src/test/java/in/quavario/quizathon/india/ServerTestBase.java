/*
 * Gives each Robolectric test a fresh QuizServer, started before the test and stopped after it,
 * plus helpers that sign a user in through SharedPreferences, start activities, and run the main
 * looper until a condition holds. The started list is the shared state: start and startHome add to
 * it, leaveAndReturn looks activities up in it, and stopServer ends every entry. The now methods
 * move both clocks together: the default TimeZone gets an offset so the device reads t, and the
 * server's store is set to t. Tests call signIn before starting a screen that reads the session,
 * and call failing or now before the request they affect.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.server.QuizServer;

/**
 * Starts the replacement server on loopback for each test; waits on background work. A signed-in user,
 * HomeScreen and the activities a test starts (ended after it), "now" of device and server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * A check that waitFor polls; an exception thrown from it ends the wait and fails the test.
     */
    public interface Condition {
        boolean met() throws Exception;
    }

    /** What the app shows when a request fails. */
    protected static final String ERROR = "Error occurred. Please try again!";

    protected QuizServer server;
    /** The signed-in user in the server (signIn) and his id. */
    protected JsonObject user;
    protected String userId;
    /** The HomeScreen that startHome started. */
    protected HomeScreen home;
    /**
     * Controllers of the activities started through start, in start order; stopServer ends them in
     * that order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Read when the instance is built, which JUnit does once per test, so any zone set by now is
     * undone in stopServer.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        server = QuizServer.start();
    }

    /**
     * Ends the started activities (their screens' onPause resets the app's static Back flags), gives
     * back the default time zone and stops the server.
     */
    @After
    public void stopServer() {
        for (ActivityController<?> c : started) {
            // Drives each activity through pause, then stop, then destroy, the order the system
            // uses.
            c.pause().stop().destroy();
        }
        // Puts back the zone that now(LocalDateTime) replaced, so the next test's Calendar and
        // Date read real time.
        TimeZone.setDefault(savedZone);
        server.stop();
    }

    /** The server answers the tag's next n requests with an HTTP error (500), then as before. */
    protected void failing(String tag, int n) {
        // Keeps the handler registered at this point so requests go to it once the failures are
        // used up. Calling failing twice for one tag chains them: with n=1 each time, the first
        // request fails in the outer wrapper and the second fails in the inner one.
        QuizServer.Handler own = server.handler(tag);
        // A one-element array lets the lambda count down. The post-decrement means n=2 fails
        // requests 1 and 2, and n=0 or a negative n never fails.
        int[] left = {n};
        server.register(tag, (q, s) -> {
            // The failure comes from throwing rather than answering. The counter is decremented on
            // every call, even after it passes zero.
            if (left[0]-- > 0) throw new IllegalStateException("server error");
            return own.handle(q, s);
        });
    }

    /** A pull down from the top of the list, as far as the finger goes. */
    protected static void pullDown(View v) {
        // All events share the down time t, and each move's event time is 20 ms later than the
        // last, so the gesture reads as a timed drag.
        long t = SystemClock.uptimeMillis();
        float[] ys = {60, 100, 200, 600};
        // The finger goes down at y=20, near the top, then moves through 60, 100, 200 and 600, and
        // lifts at 600 20 ms after the last move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (float y : ys) v.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** The user leaves the started activity and comes back to it. */
    protected void leaveAndReturn(Activity a) {
        for (ActivityController<?> c : started) {
            // Only the controller holding this very instance is paused and resumed; an activity
            // not started through start is left alone.
            if (c.get() == a) c.pause().resume();
        }
    }

    /** The message of the dialog shown last (the app's Alert), or null. */
    protected static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or when the latest dialog has no android.R.id.message
        // view.
        TextView m = d == null ? null : (TextView) d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    protected SharedPreferences prefs() {
        // The app's default preferences, where signIn writes the session and tests read the app's
        // flags.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (its clock kept near real time) while background tasks run, until the condition holds, for at most 15 s. */
    protected void waitFor(Condition condition) throws Exception {
        // The deadline uses the wall clock, not the looper clock, because the background threads
        // run in real time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Moves the paused main looper's clock on by 20 ms and runs what became due, then
            // sleeps 20 ms of real time. Looper time keeps step with real time, so posted delays
            // fire about when the threads expect them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        // The condition is checked after each idle, so even one that already holds costs a single
        // 20 ms idle.
        fail("condition not met within 15 s");
    }

    /** What the replacement server answers for the address, which must be on it (a WebView's page). */
    protected String served(String url) throws Exception {
        // The assertion message is the url itself, so a failure shows which address was not on the
        // server.
        assertTrue(url, url.startsWith(server.store.baseUrl));
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Creates the user in the server and stores his session as the sign-in does. */
    protected JsonObject signIn(String name, String email) {
        // The fourth value is passed empty; the third is built from the email, so each email gives
        // its own value.
        user = server.store.addUser(name, email, "fb-" + email, "");
        userId = user.get("user_id").getAsString();
        // Uses commit, which writes at once, so the values are in place before the test starts a
        // screen that reads them.
        prefs().edit().putString(SessionManager.USERID, userId)
                .putString(SessionManager.Api_Key, user.get("token").getAsString())
                .putString(SessionManager.NAME, name).putString(SessionManager.EMAILID, email)
                .putString(SessionManager.Referral_code, user.get("refferal_code").getAsString())
                .putBoolean(SessionManager.SESSION_CHECK_LOGIN, true).commit();
        return user;
    }

    /** Starts the activity as the system does (intent may be null); it is ended after the test. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives create, start, resume and visible, so the returned activity is already on
        // screen.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Starts HomeScreen, with the push "type" extra when not null. */
    protected HomeScreen startHome(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        // Also keeps the activity in home for later use by the test.
        return home = start(HomeScreen.class, intent);
    }

    /** The screen in the activity's R.id.fragment_container. */
    protected static Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Device (the default TimeZone that Calendar and Date read) and server (its clock) at hh:mm:00 of
     * the coming (or today's) given weekday; returns that time.
     */
    protected LocalDateTime now(DayOfWeek day, int hour, int minute) {
        // The date is taken in UTC, and nextOrSame gives today when today is that weekday, even if
        // the hour has passed. For example, on a Wednesday now(WEDNESDAY, 9, 0) is today at 09:00,
        // while now(MONDAY, …) is five days ahead.
        return now(LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.nextOrSame(day)).atTime(hour, minute));
    }

    /** Device and server at t (within a week or so of the real date). */
    protected LocalDateTime now(LocalDateTime t) {
        // The offset is how far t, read as UTC, lies from the real instant; a default zone with
        // that offset makes local readings show t. For example, a t two hours ahead of real UTC
        // gives 7200000 ms.
        long offset = t.toInstant(ZoneOffset.UTC).toEpochMilli() - System.currentTimeMillis();
        // The int cast holds about 24.8 days of milliseconds either way, which is why t must stay
        // near the real date.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "GMT"));
        server.store.setNow(t);
        return t;
    }
}
