package in.quavario.quizathon.india;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.server.QuizServer;

/** Test helpers around HomeScreen: starting and ending activities, a signed-in session, the shown screen, Back, drawer frames, taps, texts. */
public final class Screens {

    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static TimeZone savedZone;

    private Screens() {
    }

    /** Starts the activity as the system does (intent may be null); closeAll() ends it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * Ends the started activities (their screens' onPause resets the app's static Back flags) and
     * gives back the default time zone.
     */
    public static void closeAll() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
        if (savedZone != null) {
            TimeZone.setDefault(savedZone);
            savedZone = null;
        }
    }

    /**
     * Puts the app's clock (the default time zone) and the server's clock at noon of the next
     * such weekday.
     */
    public static void noonOn(QuizServer server, DayOfWeek day) {
        LocalDateTime utc = LocalDateTime.now(ZoneOffset.UTC);
        LocalDateTime noon = utc.truncatedTo(ChronoUnit.DAYS).withHour(12);
        while (noon.getDayOfWeek() != day) {
            noon = noon.plusDays(1);
        }
        if (savedZone == null) {
            savedZone = TimeZone.getDefault();
        }
        TimeZone.setDefault(new SimpleTimeZone((int) ChronoUnit.MILLIS.between(utc, noon), "Quiz"));
        server.store.clock = Clock.fixed(noon.toInstant(ZoneOffset.UTC), ZoneOffset.UTC);
    }

    /** A server user whose session is stored as the app stores it after sign-in. */
    public static JsonObject signIn(QuizServer server, SharedPreferences prefs, String name, String email) {
        JsonObject u = server.store.addUser(name, email, "key-" + email, "");
        prefs.edit().putString(SessionManager.USERID, u.get("user_id").getAsString())
                .putString(SessionManager.Api_Key, u.get("token").getAsString())
                .putString(SessionManager.NAME, name)
                .putString(SessionManager.EMAILID, email).commit();
        return u;
    }

    public static Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The shown screen once it is resumed with its view, else null. */
    public static Fragment ready(FragmentActivity a) {
        Fragment f = shown(a);
        return f != null && f.isResumed() && f.getView() != null ? f : null;
    }

    public static String title(Activity a) {
        return String.valueOf(a.getTitle());
    }

    /** Presses and releases the Back key. */
    public static void back(Activity a) {
        long t = SystemClock.uptimeMillis();
        a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Runs animation frames of the drawer (Robolectric draws no frames, which drive its sliding). */
    public static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** A finger tap in the middle of the view, delivered to its parent. */
    public static void tap(ViewGroup parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        parent.dispatchTouchEvent(down);
        parent.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The texts of the visible TextViews under the view, one a line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** The texts of the dialogs that the activity shows now. */
    public static String dialogs(Activity a) {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == a) {
                collect(d.getWindow().getDecorView(), b);
            }
        }
        return b.toString();
    }

    /** A picture file as the server sends it. */
    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
