/*
 * Base for current-affairs tests: signs in, starts HomeScreen at a given tab, and offers helpers
 * that poll for the shown fragment, read texts and drawable ids, and replay swipes and taps as raw
 * touch events. Bookmarks can be made through the UI, or written straight into the server by
 * calling its handler with the parameters the star sends. The quiz-filter helpers open the filter
 * dialog, pick a left row and apply it, then wait for the list's first section and question.
 */
package in.quavario.quizathon.india.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;
import in.quavario.quizathon.india.uttils.DateUtility;
import se.emilsjolander.flipview.FlipView;

/** A signed-in user on HomeScreen opened at a current-affairs tab, as the app's notifications open it. */
public abstract class AffairsTestBase extends ServerTestBase {

    /** type: current_affairs_read, current_affairs_quiz or current_affairs_fav. */
    protected HomeScreen open(String type) throws Exception {
        // mark and the other server calls use the signed-in user's id, so open runs before them.
        signIn("Asha Rao", "asha@example.com");
        return startHome(type);
    }

    /** The read tab's first two articles bookmarked (a toast for each). */
    protected void bookmarkFirstTwo() throws Exception {
        open("current_affairs_read");
        final FlipView read = (FlipView) shown(CurrentAffairsFlipFragment.class).getView().findViewById(R.id.flip_view);
        // The flip view builds its pages only after the articles load.
        waitFor(() -> read.getChildCount() > 0);
        read.getChildAt(0).findViewById(R.id.like_img).performClick();
        // The swipe turns to the second article before the next star click, and waiting for two
        // toasts confirms that both bookmarks went through.
        swipeUp(read);
        read.getChildAt(0).findViewById(R.id.like_img).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
    }

    /** The articles bookmarked (status "1") or not ("0") in the server, as the star does. */
    protected void mark(String status, String... ids) throws Exception {
        for (String id : ids) {
            // Each id gets its own request map, sent straight to the server's handler without
            // going through the app.
            Map<String, String> q = new HashMap<>();
            q.put("user_id", userId);
            q.put("currentaffairs_id", id);
            q.put("status", status);
            server.handler("BookMarkCurrentaffairs").handle(q, server.store);
        }
    }

    /** All 25 articles bookmarked: three pages of them. */
    protected void markAll() throws Exception {
        // Ids 101 to 125 make 25 articles, which load as 10, 20 and then 25 rows.
        for (int id = 101; id <= 125; id++) mark("1", String.valueOf(id));
    }

    /** A date of the content (noon UTC) as the app shows it: "dd MMM yyyy" in the formatter's zone. */
    public static String day(String date) {
        // The date at 12:00 UTC becomes epoch seconds, times 1000 for milliseconds. Noon keeps the
        // same calendar day in any zone within twelve hours of UTC. The formatter is also given
        // the current time.
        return DateUtility.getCompletedTimeStr(new Date(), new Date(LocalDate.parse(date).atTime(12, 0).toEpochSecond(ZoneOffset.UTC) * 1000));
    }

    /** The shown fragment of the given class: a page of the tabs or the host's own. */
    protected <T extends Fragment> T shown(final Class<T> type) throws Exception {
        // The array carries the match out of the lambda.
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // A later match overwrites an earlier one, so the last fragment with a view wins,
                // and a child fragment is checked after its parent. Fragments whose views are not
                // yet made are skipped.
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c) && c.getView() != null) found[0] = c;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static int drawn(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A swipe up across the view: the flip view turns to the next page. */
    protected static void swipeUp(View v) {
        // All events share one down time. The pointer moves at x 200 from y 600 to y 200 in 60 ms,
        // a 400-pixel drag upward.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 600, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 200, 0));
    }

    /** A tap in the middle of the list's row i. */
    protected static void tap(ViewGroup list, int i) {
        View row = list.getChildAt(i);
        // The centre comes from the row's bounds, so a row from 100 to 300 gives y 200. A down and
        // an up there, 50 ms apart, make a tap that the list itself handles.
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The dialog shown last that holds a view with this id (the progress dialog comes and goes over it). */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // There is no isShowing check here, so the newest dialog that holds the id is found even
        // while another dialog is on top.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** The quiz tab's list, once its rows show. */
    protected RecyclerView quizList() throws Exception {
        final RecyclerView list = (RecyclerView) shown(QuizFragment.class).getView().findViewById(R.id.my_recycler_view);
        // More than one child means at least the section header and one question row are present.
        waitFor(() -> list.getChildCount() > 1);
        return list;
    }

    /** Opens the quiz filter at left row 0 Categories, 1 Month, 2 Not Attempted, 3 Correct or 4 Incorrect. */
    protected RecyclerView filter(int left) throws Exception {
        shown(QuizFragment.class).getView().findViewById(R.id.fab).performClick();
        final RecyclerView right = (RecyclerView) dialogWith(R.id.rightRecylerView).findViewById(R.id.rightRecylerView);
        // The right list reaches five rows once the filter dialog's first load is done.
        waitFor(() -> right.getChildCount() == 5);
        // The dialog opens at row 0, so only the other rows need a tap.
        if (left > 0) tap((ViewGroup) dialogWith(R.id.leftRecylerView).findViewById(R.id.leftRecylerView), left);
        return right;
    }

    protected void apply() {
        dialogWith(R.id.apply_btn).findViewById(R.id.apply_btn).performClick();
    }

    protected void waitForFirst(final RecyclerView list, final String day, final String question) throws Exception {
        // Row 0 is the date section header and row 1 the first question under it.
        waitFor(() -> text(list.getChildAt(0), R.id.sectionTitle).equals(day)
                && text(list.getChildAt(1), R.id.tv_text).equals(question));
    }

    /** A toolbar item that opens a popup menu of one item, and that item chosen. */
    protected void menuItem(int id) throws Exception {
        home.findViewById(id).performClick();
        // The popup is the latest one the application has shown. Its list is polled until its
        // single item exists, and that item is then clicked at position 0.
        final ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> items.getChildCount() == 1);
        items.performItemClick(items.getChildAt(0), 0, 0);
    }
}
