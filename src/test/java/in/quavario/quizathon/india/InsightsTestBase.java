/*
 * Gives insights tests a signed-in user with the Insights screen open, and reads its flip view the
 * way a user sees it. openInsights picks drawer position 2 and waits until the newest insight's
 * title is on the top page. The other helpers read views of the child on show, drag the flip view
 * upward, and look up this user's likes in the server store.
 */
package in.quavario.quizathon.india;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

import se.emilsjolander.flipview.FlipView;

/** A signed-in user on the home screen, and the insights flip pages read as the user sees them. */
public abstract class InsightsTestBase extends ServerTestBase {

    /** The drawer's "Insights" entry; waits for the newest insight. */
    protected void openInsights() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        startHome(null);
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, 2, 2);
        // Waiting on the title text, rather than only the fragment, ensures the first page has
        // been filled from the server.
        waitFor(() -> "The first traffic light".equals(page(R.id.title)));
    }

    protected FlipView flip() {
        return (FlipView) home.findViewById(R.id.flip_view);
    }

    /** A view of the page on show, or null. */
    protected View pageView(int id) {
        // Child 0 is taken as the page on show. The result is null while the flip view is not in
        // the layout or has no pages.
        View page = flip() == null ? null : flip().getChildAt(0);
        return page == null ? null : page.findViewById(id);
    }

    protected String page(int id) {
        View v = pageView(id);
        // Null passes through, so callers can poll on it. A view that is not a TextView fails the
        // cast.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    protected void swipeUp() {
        long t = SystemClock.uptimeMillis();
        FlipView v = flip();
        // An upward drag of 300 pixels at x 100, from y 400 to y 100 over 20 ms, sent directly to
        // the flip view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The insights the server keeps as liked by this user. */
    protected Set<String> liked() {
        // Likes are keyed by userId. A user with no entry gets a fresh empty set, which is not
        // stored back.
        Set<String> s = server.store.storyLikes.get(userId);
        return s == null ? new LinkedHashSet<String>() : s;
    }

    protected static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
