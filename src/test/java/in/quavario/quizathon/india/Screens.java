/*
 * Static helpers for screen tests. ready reports the shown fragment only once it is resumed with a
 * view, and back sends a Back key press. settle runs animation frames that Robolectric does not
 * draw, and tap sends a down and up at a child's centre. texts and dialogs collect the visible
 * text under a view or under this activity's open dialogs, one text a line. png builds picture
 * bytes for the test server to serve.
 */
package in.quavario.quizathon.india;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers around HomeScreen: the shown screen once ready, Back, drawer frames, taps, texts. */
public final class Screens {

    /**
     * The private constructor means the class is never instantiated.
     */
    private Screens() {
    }

    /** The shown screen once it is resumed with its view, else null. */
    public static Fragment ready(FragmentActivity a) {
        Fragment f = ServerTestBase.shown(a);
        // Returns null when there is no fragment, it is not resumed, or it has no view, so callers
        // can poll with waitFor.
        return f != null && f.isResumed() && f.getView() != null ? f : null;
    }

    public static String title(Activity a) {
        // String.valueOf turns a null title into the text "null" rather than throwing.
        return String.valueOf(a.getTitle());
    }

    /** Presses and releases the Back key. */
    public static void back(Activity a) {
        long t = SystemClock.uptimeMillis();
        a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        // Both the down and up events are sent, because the activity may act on either half of the
        // press.
        a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Runs animation frames of the drawer or pager (Robolectric draws no frames, which drive their sliding). */
    public static void settle(View sliding) {
        // 40 passes of 16 ms advance 640 ms of looper time. Each computeScroll then moves the
        // scroller one frame on.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            sliding.computeScroll();
        }
    }

    /** A finger tap in the middle of the view, delivered to its parent. */
    public static void tap(ViewGroup parent, View child) {
        // getLeft and getTop are relative to the parent, so the centre is in the parent's
        // coordinates, as its dispatch expects.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        parent.dispatchTouchEvent(down);
        parent.dispatchTouchEvent(up);
        // The events are recycled only after both dispatches, returning them to the shared pool.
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
        // A hidden or gone view skips its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The walk is depth-first, so a parent's text comes before its
        // children's.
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
            // A dialog's context can be wrapped, so it is unwrapped until an Activity or a
            // non-wrapper is reached, then compared by identity.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // Dismissed dialogs stay in Robolectric's shown list, so only those still showing are
            // read.
            if (d.isShowing() && c == a) {
                collect(d.getWindow().getDecorView(), b);
            }
        }
        return b.toString();
    }

    /** A picture file as the server sends it. */
    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The picture is a blank RGB image of the given size. Tests check only its dimensions
        // after the app decodes it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
