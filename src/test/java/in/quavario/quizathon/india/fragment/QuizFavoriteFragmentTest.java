/*
 * Stars a question in the current-affairs quiz list and follows it to the bookmarks, reached
 * through the "fav" tab's menu item. It then unstars the question there until the list is empty.
 * AffairsTestBase supplies open, quizList, menuItem, shown, and the text and drawable readers.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.R;

/** A question's star in the quiz list, and the bookmarked questions reached from the "fav" tab's menu. */
public class QuizFavoriteFragmentTest extends AffairsTestBase {

    @Test
    public void starredQuestionShowsInBookmarksUntilUnstarred() throws Exception {
        open("current_affairs_quiz");
        final RecyclerView list = quizList();
        // Row 0 is the day header, so row 1 is the first question.
        list.getChildAt(1).findViewById(R.id.iv_favorite).performClick();
        waitFor(() -> "Question added to your bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
        // The star turns orange in the quiz list itself once the bookmark is added.
        assertEquals(R.drawable.ic_star_orange, drawn(list.getChildAt(1), R.id.iv_favorite));

        ((TabLayout) home.findViewById(R.id.ca_tab_layout)).getTabAt(2).select();
        shown(FavoriteCurrentAffairsFlipFragment.class);
        menuItem(R.id.action_change);
        final View marked = shown(QuizFavoriteFragment.class).getView();
        final RecyclerView rows = (RecyclerView) marked.findViewById(R.id.my_recycler_view);
        waitFor(() -> rows.getChildCount() == 1);
        // The bookmark list numbers its own rows from 1 and shows the full question text.
        assertEquals("1", text(rows.getChildAt(0), R.id.id_number));
        assertEquals(QuizFragmentTest.Q201, text(rows.getChildAt(0), R.id.tv_text));
        assertEquals(R.drawable.ic_star_orange, drawn(rows.getChildAt(0), R.id.iv_favorite));
        rows.getChildAt(0).findViewById(R.id.iv_favorite).performClick();
        // The empty view is checked straight after the tap, without waiting, so it must switch at
        // once; the removal toast may come later.
        assertEquals("No Questions Found", text(marked, R.id.empty_view));
        waitFor(() -> "Question removed from your bookmarks.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
