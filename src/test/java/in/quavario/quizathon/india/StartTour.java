/*
 * Follows the app from SplashNewActivity one step at a time. show records a screen; a ViewPager,
 * if present, is paged through with a record for each page and its Continue view is tapped; then
 * next waits up to 5 s for the activity the current one started and builds it. The walk stops
 * after eight screens, or when a screen starts nothing. show numbers its files with shot, so the
 * names sort in the order the screens were visited.
 */
package in.quavario.quizathon.india;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches SplashNewActivity against the replacement server, follows the
 * activities it starts, and prints each screen's texts and writes its picture to target/screens/.
 * Run by name only: mvn -q test -Dtest=StartTour
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour extends ServerTestBase {

    /**
     * Counts show calls across the whole walk, giving the 01, 02 … prefixes.
     */
    private int shot;

    @Test
    public void tour() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
        // The cap of eight stops a chain of screens that keep starting others.
        for (int step = 0; activity != null && step < 8; step++) {
            show(activity);
            ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
            if (pager != null) {
                // The user swipes through the pages, then taps the last page's Continue.
                for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    // The condition holds at once, so this is a single 20 ms idle that lets the
                    // new page lay out before show.
                    waitFor(() -> true);
                    show(activity);
                }
                View next = activity.findViewById(R.id.textView_continue);
                // A screen with a pager but no such view is left alone; next then waits for
                // whatever it starts by itself.
                if (next != null) {
                    next.performClick();
                }
            }
            activity = next(activity);
        }
    }

    private Activity next(Activity from) throws Exception {
        final Intent[] intent = new Intent[1];
        long end = System.currentTimeMillis() + 5000;
        // Each pass idles the looper, polls once, and sleeps 50 ms, about 70 ms in all, so there
        // are roughly 70 tries in 5 s.
        while (System.currentTimeMillis() < end && intent[0] == null) {
            waitFor(() -> true);
            intent[0] = shadowOf(from).getNextStartedActivity();
            Thread.sleep(50);
        }
        if (intent[0] == null) {
            return null;
        }
        // Rebuilds the started class from its name and builds it with the same intent, so its
        // extras arrive.
        Class<? extends Activity> c = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        // These activities are not in the started list, so stopServer does not end them.
        return Robolectric.buildActivity(c, intent[0]).setup().get();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        System.out.println("== " + name + ":" + texts);
        // The sizes are held at 1 or more because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A file left by an earlier run under the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, StringBuilder texts) {
        // A view that is not shown hides its whole subtree, so the walk stops there.
        if (!v.isShown()) {
            return;
        }
        // Keeps only non-empty texts with a visible on-screen rectangle, leaving out text that is
        // scrolled away or clipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            texts.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth-first with children in index order, root included; the first match is
        // returned.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
