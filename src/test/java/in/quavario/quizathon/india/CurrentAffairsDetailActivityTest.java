/*
 * Opens the "current_affairs_read" tab through AffairsTestBase and taps the first page of its flip
 * view. It builds CurrentAffairsDetailActivity from the intent the home screen started, then
 * checks the title, the picture's visibility and the HTML handed to the WebView.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.quavario.quizathon.india.fragment.AffairsTestBase;
import in.quavario.quizathon.india.fragment.CurrentAffairsFlipFragment;
import se.emilsjolander.flipview.FlipView;

/** An article read in full: a tap on a page of the "read" tab opens it. */
public class CurrentAffairsDetailActivityTest extends AffairsTestBase {

    @Test
    public void showsTheFullText() throws Exception {
        open("current_affairs_read");
        final FlipView flip = (FlipView) shown(CurrentAffairsFlipFragment.class).getView().findViewById(R.id.flip_view);
        // The flip view gets its pages only after its data arrives, so a tap before this wait
        // would find no child.
        waitFor(() -> flip.getChildCount() > 0);
        flip.getChildAt(0).findViewById(R.id.whole_layout).performClick();
        // Robolectric records the started intent without opening it, so the detail activity is
        // built from it by hand.
        Intent next = shadowOf(home).getNextStartedActivity();
        CurrentAffairsDetailActivity detail = Robolectric.buildActivity(CurrentAffairsDetailActivity.class, next).setup().get();
        assertEquals("Global meeting sets new rules for space debris", text(detail.getWindow().getDecorView(), R.id.tv_content_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_img).getVisibility());
        // getLastLoadData returns what was passed to loadData, and it is compared character for
        // character, paragraph tags included.
        assertEquals("<p>A global meeting on space traffic agreed that new satellites must leave orbit within five years"
                        + " after their mission ends. Operators will also share tracking data.</p>",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData().data);
    }
}
