/*
 * Tests the list of liked insights, which is put up in HomeScreen with
 * replaceFragmentWithPopBackStack after the likes are placed on the server. A row is as high as
 * the page, so row scrolls to each position and waits for its holder before reading it. The tests
 * cover the titles in order, loading the next page at the end of the list, the answer of each row,
 * and pull-to-refresh after failed loads.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.InsightsTestBase;
import in.quavario.quizathon.india.R;

/** The liked insights' list, put up in the home screen as the app puts fragments up. */
public class LikesStoriesFragmentTest extends InsightsTestBase {

    /** Signed in, the user's liked insights put up. */
    private void likes(String... ids) throws Exception {
        signIn("Asha Rao", "asha@example.com");
        startHome(null);
        server.store.storyLikes.put(userId, new LinkedHashSet<>(Arrays.asList(ids)));
        // The likes must be on the server before the fragment is put up, because its first load
        // reads them.
        home.replaceFragmentWithPopBackStack(new LikesStoriesFragment(), true);
        waitFor(() -> list() != null);
    }

    /** Row p, scrolled to: a row is a page high. */
    private View row(final int p) throws Exception {
        final RecyclerView list = list();
        list.scrollToPosition(p);
        // Only the row on screen is bound, so the holder is awaited after scrolling.
        waitFor(() -> list.findViewHolderForAdapterPosition(p) != null);
        return list.findViewHolderForAdapterPosition(p).itemView;
    }

    @Test
    public void listsTheInsightsTheUserLiked() throws Exception {
        likes("305", "318");
        waitFor(() -> list().getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("The fish that climbs waterfalls", "The pencil that started with a storm"), titles);
    }

    @Test
    public void theEndOfTheListLoadsTheNextPage() throws Exception {
        likes("301", "302", "303", "304", "305", "306", "307", "308", "309", "310", "311", "312");
        // The first load holds 10 of the 12 liked insights.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 10);
        waitFor(() -> {
            // A very large scroll reaches the end of the list, and it is repeated because the next
            // page loads asynchronously; the count then becomes 12.
            list().scrollBy(0, 100000);
            return list().getAdapter().getItemCount() == 12;
        });
    }

    @Test
    public void eachInsightOpensItsOwnAnswer() throws Exception {
        likes("303", "312");
        waitFor(() -> list().getAdapter() != null);
        for (int i = 0; i < 2; i++) {
            View row = row(i);
            row.findViewById(R.id.answer_layout).performClick();
            // Each row's own answer text becomes visible from its own answer layout.
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_answertext).getVisibility());
        }
    }

    @Test
    public void failedLoadsLeaveThePullWorking() throws Exception {
        // The first load fails, which puts up the error alert.
        failing("categorybyStory", 1);
        likes("303", "312");
        waitFor(() -> ERROR.equals(alertMessage()));
        pullDown(list());
        // The pull retries and succeeds: two items, of which only one row is on screen at a time.
        waitFor(() -> list().getChildCount() == 1 && list().getAdapter().getItemCount() == 2);
        // With the server down, each pull gives exactly one toast, and the second toast shows that
        // a failed refresh leaves pulling possible.
        server.down = true;
        int toasts = ShadowToast.shownToastCount();
        pullDown(list());
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        pullDown(list());
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
    }

    private RecyclerView list() {
        return (RecyclerView) home.findViewById(R.id.recycler_view_storiestopic);
    }
}
