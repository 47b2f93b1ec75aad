/*
 * Drives the current affairs "read" tab: it opens the tab, reads the flip view's page on screen,
 * and checks its title, excerpt, category, date, image and star before flipping, filtering and
 * bookmarking. readTab comes first in every test, and the other helpers build on it. openFilter
 * opens the sort dialog, month picks a month in it, and tenthPage flips far enough to make the
 * server's next page load. Pages from the server arrive asynchronously, so the last step of each
 * check is retried in waitFor rather than asserted once.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.R;
import se.emilsjolander.flipview.FlipView;

/** Current affairs to read: the flip pages of the "read" tab. */
public class CurrentAffairsFlipFragmentTest extends AffairsTestBase {

    private FlipView readTab() throws Exception {
        open("current_affairs_read");
        final FlipView flip = (FlipView) shown(CurrentAffairsFlipFragment.class).getView().findViewById(R.id.flip_view);
        // Pages are bound only after the article list arrives; without this wait, getChildAt(0)
        // would still be null.
        waitFor(() -> flip.getChildCount() > 0);
        return flip;
    }

    private static View page(FlipView flip) {
        // Child 0 is read as the page on screen, and it is fetched again after every swipe rather
        // than kept.
        return flip.getChildAt(0);
    }

    @Test
    public void flipsThroughArticlesAndLoadsTheNextPage() throws Exception {
        final FlipView flip = readTab();
        View p = page(flip);
        assertEquals("Global meeting sets new rules for space debris", text(p, R.id.title));
        assertEquals("Satellites must now leave orbit within five years of their mission's end. …Read More", text(p, R.id.genre));
        assertEquals("International /", text(p, R.id.tv_categoryname));
        assertEquals(day("2025-04-27"), text(p, R.id.tv_date));
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_img).getVisibility());
        assertEquals(R.drawable.ic_star, drawn(p, R.id.like_img));
        // Two swipes move from the first article to the third one.
        swipeUp(flip);
        swipeUp(flip);
        assertEquals("Para-athletes win six medals at the Asian meet", text(page(flip), R.id.title));
        // This article has no image, so its image view is GONE rather than left empty.
        assertEquals(View.GONE, page(flip).findViewById(R.id.iv_img).getVisibility());
        // the tenth page comes from the server's page 2, asked for on landing at index 9
        tenthPage(flip, 7, "Trade fair opens with exhibitors from forty countries");
    }

    private RecyclerView[] openFilter() throws Exception {
        home.findViewById(R.id.action_sort).performClick();
        Dialog d = dialogWith(R.id.rightRecylerView);
        final RecyclerView right = (RecyclerView) d.findViewById(R.id.rightRecylerView);
        // The right list starts with five category rows, and waiting for all five means clicks at
        // indexes 0 to 4 land on bound rows.
        waitFor(() -> right.getChildCount() == 5);
        // Index 0 is the left list of filter kinds and index 1 is the right list of values.
        return new RecyclerView[] {(RecyclerView) d.findViewById(R.id.leftRecylerView), right};
    }

    private void month(int row) throws Exception {
        RecyclerView[] lists = openFilter();
        // Left row 1 swaps the right list to months, and JAN showing at row 0 proves the swap has
        // happened before a month is tapped.
        tap(lists[0], 1);
        final RecyclerView months = lists[1];
        waitFor(() -> text(months.getChildAt(0), R.id.textViewList).equals("JAN"));
        tap(months, row);
        apply();
    }

    /** Flips on to index 9, then once more when the server's next page has come. */
    private void tenthPage(final FlipView flip, int flips, final String title) throws Exception {
        // The always-true wait only lets waitFor's polling run once between swipes.
        for (int i = 0; i < flips; i++) {
            swipeUp(flip);
            waitFor(() -> true);
        }
        // The last swipe is retried until the title shows, because that page exists only after the
        // next server page is appended. Example: readTab's two swipes plus seven flips land on
        // index 9, and the retried swipe reaches index 10.
        waitFor(() -> {
            swipeUp(flip);
            return text(page(flip), R.id.title).equals(title);
        });
    }

    @Test
    public void filtersByCategoryOrMonth() throws Exception {
        final FlipView flip = readTab();
        RecyclerView[] lists = openFilter();
        // Clicking all five rows unticks every category, so Apply refuses with a toast instead of
        // loading.
        for (int i = 0; i < 5; i++) lists[1].getChildAt(i).performClick();
        apply();
        assertEquals("Please select Category.", ShadowToast.getTextOfLatestToast());

        lists = openFilter();
        // Row 3 is the only one left unclicked, so its category alone stays ticked; the page it
        // leads to shows Sports.
        for (int i : new int[] {0, 1, 2, 4}) lists[1].getChildAt(i).performClick();
        // rows bound again keep what the user unticked
        final RecyclerView categories = lists[1];
        categories.getAdapter().notifyDataSetChanged();
        // Apply must wait for the rebound rows to finish layout, so that it reads their state
        // after the rebind.
        waitFor(() -> !categories.isLayoutRequested());
        apply();
        waitFor(() -> text(page(flip), R.id.title).equals("Para-athletes win six medals at the Asian meet"));
        assertEquals("Sports /", text(page(flip), R.id.tv_categoryname));

        // A month filter replaces the category filter, and the first page changes to a month-only
        // article.
        month(2);
        waitFor(() -> text(page(flip), R.id.title).equals("Scientists find a new frog species in the western hills"));
        // later pages keep to the month alone, and each new filter pages from its own start
        tenthPage(flip, 9, "Weather satellite sends its first pictures");
        month(3);
        waitFor(() -> text(page(flip), R.id.title).equals("Global meeting sets new rules for space debris"));
        tenthPage(flip, 9, "Trade fair opens with exhibitors from forty countries");

        // opened again, Apply with no tap on the left keeps to the categories ticked (Sports, kept)
        openFilter();
        apply();
        waitFor(() -> text(page(flip), R.id.title).equals("Para-athletes win six medals at the Asian meet"));
        // a month tapped, then Clear: Apply filters by nothing
        lists = openFilter();
        tap(lists[0], 1);
        final RecyclerView months = lists[1];
        waitFor(() -> text(months.getChildAt(0), R.id.textViewList).equals("JAN"));
        tap(months, 2);
        // Clear comes after the month tap, so the tapped month is dropped before Apply.
        dialogWith(R.id.clear_btn).findViewById(R.id.clear_btn).performClick();
        apply();
        waitFor(() -> text(page(flip), R.id.title).equals("Global meeting sets new rules for space debris"));
    }

    @Test
    public void starBookmarksTheArticleAndTakesItAway() throws Exception {
        final FlipView flip = readTab();
        page(flip).findViewById(R.id.like_img).performClick();
        waitFor(() -> "Current affair added to your bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_star_orange, drawn(page(flip), R.id.like_img));
        page(flip).findViewById(R.id.like_img).performClick();
        waitFor(() -> "Current affair removed from your bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_star, drawn(page(flip), R.id.like_img));
    }
}
