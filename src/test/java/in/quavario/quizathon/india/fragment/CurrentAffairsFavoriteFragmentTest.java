/*
 * Puts each bookmark list fragment on HomeScreen through replaceFragment and checks it against
 * bookmarks made in the UI or written straight to the server. A list counts as loaded once the
 * progress dialog is gone. Pulls, scrolls to the end and a return to the screen then drive
 * refreshes and paging, observed through row counts and an adapter observer. Failures are staged
 * with failing on the bookmark endpoint or by taking the server down, and each test loops over all
 * three fragments.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.CurrentAffairsDetailActivity;
import in.quavario.quizathon.india.R;

/**
 * The bookmark lists nothing in the app puts up yet (CurrentAffairsFavoriteFragment, LeftFilterFragment,
 * RightFilterFragment), each put up on HomeScreen as the app puts up its screens.
 */
public class CurrentAffairsFavoriteFragmentTest extends AffairsTestBase {

    /**
     * Endpoint name used to stage failing bookmark requests.
     */
    private static final String BOOKMARKS = "MyCurrentAffairsBookmark";

    private RecyclerView list(Fragment f) throws Exception {
        RecyclerView rows = put(f);
        // Two bookmarks are expected, so two rows mean the first load is done.
        waitFor(() -> rows.getChildCount() == 2);
        return rows;
    }

    /** The list put up, once its first load is over. */
    private RecyclerView put(Fragment f) throws Exception {
        home.replaceFragment(f, true);
        // Once the fragment shows, its list is taken, and the test then waits for the load's
        // progress dialog to close.
        RecyclerView rows = (RecyclerView) shown(f.getClass()).getView().findViewById(R.id.recycler_view_storiestopic);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return rows;
    }

    private static Fragment[] lists() {
        // Builds new instances on every call, so each test puts up fresh fragments.
        return new Fragment[] {CurrentAffairsFavoriteFragment.getInstance("", "", ""),
                LeftFilterFragment.getInstance("", "", ""), RightFilterFragment.getInstance("", "", "")};
    }

    private static boolean[] reloads(RecyclerView rows) {
        final boolean[] reloaded = {false};
        // Any full data change on the adapter sets the flag, and the flag is never cleared, so
        // each check needs a new observer.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        return reloaded;
    }

    @Test
    public void bookmarkListsShowTheBookmarks() throws Exception {
        bookmarkFirstTwo();

        RecyclerView rows = list(CurrentAffairsFavoriteFragment.getInstance("", "", ""));
        assertEquals("Global meeting sets new rules for space debris", text(rows.getChildAt(0), R.id.title));
        assertEquals("International", text(rows.getChildAt(0), R.id.tv_categoryname));
        assertEquals(R.drawable.ic_star_orange, drawn(rows.getChildAt(0), R.id.like_img));
        rows.getChildAt(1).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CurrentAffairsDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        for (Fragment f : new Fragment[] {LeftFilterFragment.getInstance("", "", ""), RightFilterFragment.getInstance("", "", "")}) {
            final RecyclerView marked = list(f);
            assertEquals("Village doctors get a tablet for remote check-ups", text(marked.getChildAt(1), R.id.title));
            // a pull at the top reloads the bookmarks
            final boolean[] reloaded = reloads(marked);
            pullDown(marked);
            waitFor(() -> reloaded[0]);
            // The reload replaces the rows rather than appending to them, so there are still two
            // items.
            assertEquals(2, marked.getAdapter().getItemCount());
        }
        // the menu of the last leads to the bookmarked questions
        menuItem(R.id.action_refresh);
        shown(QuizFavoriteFragment.class);
    }

    @Test
    public void reloadPagesFromTheStart() throws Exception {
        open("current_affairs_read");
        markAll();
        for (Fragment f : lists()) {
            final RecyclerView rows = put(f);
            // Scrolling inside the poll repeats until the next page arrives, so the count grows
            // 10, 20, 25 over the 25 bookmarks.
            for (int n : new int[] {10, 20, 25}) {
                waitFor(() -> {
                    rows.scrollBy(0, 100000); // to the end: the next page
                    return rows.getAdapter() != null && rows.getAdapter().getItemCount() == n;
                });
            }
            // back from a screen that asks for a reload: page 1, then page 2 again
            BaseActivity.insightAddComment = true;
            // With insightAddComment set, leaving and returning restarts paging at page 1, so 25
            // rows fall back to 10.
            leaveAndReturn(home);
            waitFor(() -> rows.getAdapter().getItemCount() == 10);
            waitFor(() -> {
                rows.scrollBy(0, 100000);
                return rows.getAdapter().getItemCount() == 20;
            });
            // Position 10 is the first row of page 2 after the reload.
            rows.scrollToPosition(10);
            waitFor(() -> rows.findViewHolderForAdapterPosition(10) != null);
            assertEquals("Trade fair opens with exhibitors from forty countries",
                    text(rows.findViewHolderForAdapterPosition(10).itemView, R.id.title));
        }
    }

    @Test
    public void emptyFirstLoadThenAPullShowsTheBookmarks() throws Exception {
        open("current_affairs_read");
        for (Fragment f : lists()) {
            RecyclerView rows = put(f);
            // The bookmarks are added after the empty first load, so only the pull can show them.
            // They are removed again so the next fragment also starts empty.
            mark("1", "125", "124");
            pullDown(rows);
            waitFor(() -> rows.getChildCount() == 2);
            mark("0", "125", "124");
        }
    }

    @Test
    public void failedLoadsLeaveThePullWorking() throws Exception {
        open("current_affairs_read");
        mark("1", "125", "124");
        for (Fragment f : lists()) {
            // Each fragment's first load fails, and the pull that follows must still load both
            // rows.
            failing(BOOKMARKS, 1);
            RecyclerView rows = put(f);
            pullDown(rows);
            waitFor(() -> rows.getChildCount() == 2);
            // a refresh the server fails, then one that it answers
            failing(BOOKMARKS, 1);
            boolean[] reloaded = reloads(rows);
            // The pull repeats inside the poll until a reload happens, because the first attempt
            // meets the staged failure.
            waitFor(() -> {
                pullDown(rows);
                return reloaded[0];
            });
        }
    }

    @Test
    public void refreshWithoutNetworkEndsItsSpinner() throws Exception {
        open("current_affairs_read");
        mark("1", "125", "124");
        for (Fragment f : lists()) {
            RecyclerView rows = list(f);
            server.down = true;
            // The toast count is taken before the pulls, since earlier fragments have already left
            // toasts.
            int toasts = ShadowToast.shownToastCount();
            pullDown(rows);
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
            // The second pull must give its own error toast, which shows that a refresh can start
            // again after the failed one.
            pullDown(rows);
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
            assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
            // The server comes back so the next fragment's first load succeeds.
            server.down = false;
        }
    }
}
