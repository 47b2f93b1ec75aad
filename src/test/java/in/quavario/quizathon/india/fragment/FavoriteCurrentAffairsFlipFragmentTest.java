/*
 * Checks the "fav" tab, reached through tab 2 of the current affairs TabLayout. Bookmarked
 * articles show with the orange star, taking a star away drops the page at once, and the menu
 * leads to bookmarked questions. Paging in this tab restarts from page 1 when the user returns
 * from a screen that asks for a reload. flipTo keeps swiping until a given title shows, which
 * covers pages fetched on landing.
 */
package in.quavario.quizathon.india.fragment;

import static in.quavario.quizathon.india.Screens.settle;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import se.emilsjolander.flipview.FlipView;

/** The "fav" tab: the user's bookmarked articles, and its menu to the bookmarked questions. */
public class FavoriteCurrentAffairsFlipFragmentTest extends AffairsTestBase {

    @Test
    public void showsBookmarkedArticlesAndLeadsToBookmarkedQuestions() throws Exception {
        // After this call, the fav list holds the first two articles.
        bookmarkFirstTwo();

        ((TabLayout) home.findViewById(R.id.ca_tab_layout)).getTabAt(2).select();
        final FlipView fav = (FlipView) shown(FavoriteCurrentAffairsFlipFragment.class).getView().findViewById(R.id.flip_view);
        waitFor(() -> fav.getChildCount() > 0);
        assertEquals("Global meeting sets new rules for space debris", text(fav.getChildAt(0), R.id.title));
        assertEquals(R.drawable.ic_star_orange, drawn(fav.getChildAt(0), R.id.like_img));
        swipeUp(fav);
        assertEquals("Village doctors get a tablet for remote check-ups", text(fav.getChildAt(0), R.id.title));
        // taking the star away drops the page
        fav.getChildAt(0).findViewById(R.id.like_img).performClick();
        assertEquals("Global meeting sets new rules for space debris", text(fav.getChildAt(0), R.id.title));
        waitFor(() -> "Current affair removed from your bookmarks.".equals(ShadowToast.getTextOfLatestToast()));

        // No questions were bookmarked, so the questions screen shows its empty message.
        menuItem(R.id.action_change);
        QuizFavoriteFragment questions = shown(QuizFavoriteFragment.class);
        waitFor(() -> text(questions.getView(), R.id.empty_view).equals("No Questions Found"));
    }

    /** Flips on (pages load on landing at 9, 18...) until the page shows this title. */
    private void flipTo(final FlipView flip, final String title) throws Exception {
        waitFor(() -> {
            // The title is checked before swiping, so a page already on screen is never passed.
            if (title.equals(text(flip.getChildAt(0), R.id.title))) return true;
            swipeUp(flip);
            return false;
        });
    }

    @Test
    public void reloadPagesFromTheStart() throws Exception {
        open("current_affairs_read");
        // Every article is bookmarked, so the fav tab spans several server pages.
        markAll();
        ((TabLayout) home.findViewById(R.id.ca_tab_layout)).getTabAt(2).select();
        settle(home.findViewById(R.id.ca_view_pager)); // the read tab, two away, goes
        final FlipView fav = (FlipView) shown(FavoriteCurrentAffairsFlipFragment.class).getView().findViewById(R.id.flip_view);
        waitFor(() -> fav.getChildCount() > 0);
        flipTo(fav, "Five nations sign a river clean-up pact"); // the 21st: page 3
        // back from a screen that asks for a reload: page 1, then page 2 again
        BaseActivity.insightAddComment = true;
        leaveAndReturn(home);
        flipTo(fav, "Trade fair opens with exhibitors from forty countries");
    }
}
