/*
 * Tests the insight flip pages through the page-reading and swiping helpers of InsightsTestBase.
 * It covers paging from the drawer and the changes of listing that restart paging, and the
 * dashboard card with its sort buttons. It also covers a like round trip to the server, the share
 * chooser, the answer dialog, the profile's liked insights and a failed load. Server pages arrive
 * asynchronously, so any swipe that needs a new page is retried inside waitFor until the expected
 * title appears.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.InsightsTestBase;
import in.quavario.quizathon.india.R;

/** The insights flip pages, opened from the drawer, the dashboard card and the profile's likes. */
public class InsightsFlipFragmentTest extends InsightsTestBase {

    @Test
    public void flipsThroughInsightsFromTheDrawerAndLoadsTheNextPage() throws Exception {
        openInsights();
        assertEquals("Inventions", page(R.id.tv_categoryname));
        // dated noon UTC: a day later in zones of +12 h and more
        assertTrue(page(R.id.tv_date).matches("/ (31 Mar|01 Apr) 2025"));
        assertTrue(page(R.id.genre).startsWith("The first traffic signal was worked by hand"));
        // The excerpt is cut and ends with an ellipsis followed by "Read More".
        assertTrue(page(R.id.genre).endsWith("\u2026Read More"));
        assertEquals("125 views", page(R.id.tv_view_count));
        assertEquals("14 likes", page(R.id.tv_like_count));
        assertEquals(View.VISIBLE, pageView(R.id.iv_img).getVisibility());

        // Nine swipes go from index 0 to index 9, the tenth page and the last of the first server
        // page.
        for (int i = 0; i < 9; i++) {
            swipeUp();
        }
        assertEquals("The stone soup", page(R.id.title));
        // the tenth page asks for the server's page 2; then the user can flip on
        waitFor(() -> {
            swipeUp();
            return "How the zip fastener got its name".equals(page(R.id.title));
        });
        // on to the server's page 3; then a new listing (Old) pages from its own start again
        waitFor(() -> {
            swipeUp();
            return "The pencil that started with a storm".equals(page(R.id.title));
        });
        // The Old listing starts at its own first page, so reaching its next page again takes nine
        // swipes and then a retried one.
        home.findViewById(R.id.action_old).performClick();
        waitFor(() -> "The farmer and the two buckets".equals(page(R.id.title)));
        for (int i = 0; i < 9; i++) {
            swipeUp();
        }
        waitFor(() -> {
            swipeUp();
            return "The teacher who answered with a question".equals(page(R.id.title));
        });
    }

    @Test
    public void dashboardCardOpensInsightsAndTheButtonsSortThem() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        startHome(null);
        final RecyclerView cards = (RecyclerView) home.findViewById(R.id.home_screen_recycler_view);
        cards.scrollToPosition(2);
        waitFor(() -> cards.findViewHolderForAdapterPosition(2) != null);
        View card = cards.findViewHolderForAdapterPosition(2).itemView;
        // The card's left and top are relative to the list, so these are the card's centre in the
        // list's coordinates.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A raw down and up pair at the card's centre goes through the list's own touch handling
        // instead of calling a click listener directly.
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> "The first traffic light".equals(page(R.id.title)));

        // Each sort button reloads the listing from its first item, which the title check
        // confirms.
        home.findViewById(R.id.action_popular).performClick();
        waitFor(() -> "The missing rupee".equals(page(R.id.title)));
        assertEquals("58 likes", page(R.id.tv_like_count));
        home.findViewById(R.id.action_old).performClick();
        waitFor(() -> "The farmer and the two buckets".equals(page(R.id.title)));
        home.findViewById(R.id.action_new).performClick();
        waitFor(() -> "The first traffic light".equals(page(R.id.title)));
    }

    @Test
    public void likeOnThePageTogglesWithTheServer() throws Exception {
        openInsights();
        pageView(R.id.like_img).performClick();
        // After the toggle the count reads "Likes" with a capital letter, while on load it reads
        // "likes"; the count goes from 14 to 15 and then back.
        waitFor(() -> "15 Likes".equals(page(R.id.tv_like_count)));
        // The server's set for this user gains exactly the first insight's id.
        assertEquals(new LinkedHashSet<>(Arrays.asList("325")), liked());
        pageView(R.id.like_img).performClick();
        waitFor(() -> "14 Likes".equals(page(R.id.tv_like_count)));
        assertTrue(liked().isEmpty());
    }

    @Test
    public void shareSendsTheTitleThroughTheChooser() throws Exception {
        openInsights();
        pageView(R.id.tv_share).performClick();
        // The chooser is captured as the next started activity instead of being launched.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text is the title, a blank line, a prompt and the store link.
        assertEquals("The first traffic light\n\nRead full insight at\n"
                + "https://play.google.com/store/apps/details?id=in.quavario.quizathon.india",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void answerShowsOnlyWhereTheInsightHasOne() throws Exception {
        openInsights();
        pageView(R.id.answer_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("It was worked by a police officer who turned a lever to change the signal.",
                ((TextView) dialog.findViewById(R.id.answers_text)).getText().toString().trim());
        // The yes button dismisses the dialog.
        dialog.findViewById(R.id.yes_btn).performClick();
        assertFalse(dialog.isShowing());

        swipeUp();
        assertEquals("The library that was carried by camels", page(R.id.title));
        // The second insight has no answer, so its answer layout is hidden.
        assertEquals(View.GONE, pageView(R.id.answer_layout).getVisibility());
    }

    @Test
    public void profileLikesOpenTheLikedInsightsOnly() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        startHome(null);
        // The likes are placed on the server before drawer entry 12 is opened, so the first load
        // already holds them.
        server.store.storyLikes.put(userId, new LinkedHashSet<>(Arrays.asList("303", "312")));
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, 12, 12);
        waitFor(() -> home.findViewById(R.id.ll_likesstories) != null);
        home.findViewById(R.id.ll_likesstories).performClick();
        waitFor(() -> "The missing rupee".equals(page(R.id.title)));
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // In likes mode the add-category menu item is hidden.
        assertFalse(toolbar.getMenu().findItem(R.id.action_addcategory).isVisible());
        swipeUp();
        assertEquals("The three light switches", page(R.id.title));
        swipeUp();
        // Only two insights are liked, so a further swipe stays on the last one.
        assertEquals("The three light switches", page(R.id.title));
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        startHome(null);
        // The next call to this endpoint fails once, so opening drawer entry 2 ends in the error
        // alert.
        failing("categorybyStory", 1);
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, 2, 2);
        waitFor(() -> ERROR.equals(alertMessage()));
    }
}
