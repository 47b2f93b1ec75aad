/*
 * Robolectric tests of the insight detail screen. A helper clicks the current flip page on the
 * home screen that openInsights left up, takes the intent this starts and builds the detail
 * activity from it. It then waits for the button bar to show, which marks the end of the load. The
 * tests read the title, text and counters, reopen the screen to see the view count rise, toggle a
 * like against the test server, and cut the network to check that the progress dialog closes.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading one insight, opened from its flip page, and liking it there. */
public class StoriesDetailActivityTest extends InsightsTestBase {

    /**
     * Must run after openInsights. Each call takes the next started intent, so calling it twice
     * opens two separate detail screens.
     */
    StoriesDetailActivity openDetail() throws Exception {
        pageView(R.id.whole_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StoriesDetailActivity.class.getName(), intent.getComponent().getClassName());
        final StoriesDetailActivity detail = Robolectric.buildActivity(StoriesDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.ll_btnlayout).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void showsTheInsightAndCountsTheView() throws Exception {
        openInsights();
        StoriesDetailActivity detail = openDetail();
        assertEquals("The first traffic light", text(detail, R.id.tv_content_title));
        assertEquals("The first traffic signal was worked by hand and lit by gas. It had arms that rose and fell "
                + "like a railway signal.",
                text(detail, R.id.tv_content).trim());
        assertEquals("126", text(detail, R.id.tv_views));
        assertEquals("14", text(detail, R.id.tv_likes));
        assertEquals("0", text(detail, R.id.tv_comments));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_img).getVisibility());

        // A second opening counts a second view, so 126 becomes 127.
        assertEquals("127", text(openDetail(), R.id.tv_views));
    }

    @Test
    public void likeAndUnlikeFollowTheServer() throws Exception {
        openInsights();
        StoriesDetailActivity detail = openDetail();
        detail.findViewById(R.id.likes_layout).performClick();
        // Polling is needed because the like goes through the server. The count goes from 14 to
        // 15, and the server's set of liked ids then holds only this insight.
        waitFor(() -> "15".equals(text(detail, R.id.tv_likes)));
        assertEquals(Collections.singleton("325"), liked());
        assertEquals(detail.getResources().getColor(R.color.app_blue_color),
                ((TextView) detail.findViewById(R.id.tv_likes)).getCurrentTextColor());
        // A second click unlikes. The count falls back to 14 and the server's set empties.
        detail.findViewById(R.id.likes_layout).performClick();
        waitFor(() -> "14".equals(text(detail, R.id.tv_likes)));
        assertTrue(liked().isEmpty());
    }

    @Test
    public void likeWithoutNetworkEndsItsProgress() throws Exception {
        openInsights();
        StoriesDetailActivity detail = openDetail();
        server.down = true;
        detail.findViewById(R.id.likes_layout).performClick();
        // The dialog is checked while the request is still pending, and again after the error
        // toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
