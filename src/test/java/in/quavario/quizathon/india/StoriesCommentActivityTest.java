/*
 * postComment sends a comment straight to the server the way the add screen does, so a test can
 * start from a list that already holds the user's own comment. The first test reaches the list
 * through home, the insight pages and the detail screen. It checks names, texts and dates, and
 * that delete shows only on the user's own row. The second opens the list directly, deletes the
 * own comment, and reopens the list to check the server dropped it. open waits for an exact row
 * count, which is how each step keeps pace with the background loads.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.time.LocalDateTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;

/** The comments of an insight: reading them, and deleting one's own. */
public class StoriesCommentActivityTest extends InsightsTestBase {

    /** The user's own comment on an insight, posted to the server as the add screen posts it. */
    void postComment(String storyId, String text) throws Exception {
        // The fields are joined into one query string, which Post_Connection then encrypts and
        // sends as the form's only field, "query".
        String query = "tag=storyComment&token=" + SessionManager.get_api_key(prefs()) + "&user_id=" + userId
                + "&story_id=" + storyId + "&comment=" + text + "&report=0";
        // The address is the api.base.url system property with Beta/ appended; the response is not
        // read.
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("api.base.url") + "Beta/")
                .post(new FormEncodingBuilder().add("query", new Post_Connection().getEncryptData(query)).build())
                .build()).execute();
    }

    static RecyclerView rows(StoriesCommentActivity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view_comments);
    }

    /**
     * row is a child position in the RecyclerView, which counts only rows that are laid out.
     */
    static String row(StoriesCommentActivity a, int row, int id) {
        return ((TextView) rows(a).getChildAt(row).findViewById(id)).getText().toString();
    }

    static int deleteShown(StoriesCommentActivity a, int row) {
        return rows(a).getChildAt(row).findViewById(R.id.tv_commentdelete).getVisibility();
    }

    StoriesCommentActivity open(Intent intent, int count) throws Exception {
        final StoriesCommentActivity a = Robolectric.buildActivity(StoriesCommentActivity.class, intent).setup().get();
        // Waits for exactly count rows; a list that settles on another count fails after 15 s.
        waitFor(() -> rows(a).getChildCount() == count);
        return a;
    }

    @Test
    public void readsTheCommentsOfAnInsightWithDeleteOnOwnOnly() throws Exception {
        openInsights();
        // posted an hour ago, so that it shows as today's at any time
        server.store.setNow(LocalDateTime.now().minusHours(1));
        // Posted before the detail screen loads, so the detail's count already includes it.
        postComment("303", "Warm bulbs, of course!");
        home.findViewById(R.id.action_old).performClick();
        waitFor(() -> "The farmer and the two buckets".equals(page(R.id.title)));
        swipeUp();
        swipeUp();
        pageView(R.id.whole_layout).performClick();
        final StoriesDetailActivity detail = Robolectric.buildActivity(StoriesDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Three is the user's own new comment plus the two by others that the list shows below it.
        waitFor(() -> "3".equals(text(detail, R.id.tv_comments)));
        detail.findViewById(R.id.comments_layout).performClick();

        // Rows come newest first: the own comment, then the others.
        StoriesCommentActivity comments = open(shadowOf(detail).getNextStartedActivity(), 3);
        assertEquals("Asha Rao", row(comments, 0, R.id.tv_username));
        assertEquals("Warm bulbs, of course!", row(comments, 0, R.id.tv_commentetxt));
        assertEquals("Today", row(comments, 0, R.id.tv_datetime));
        assertEquals(View.VISIBLE, deleteShown(comments, 0));
        assertEquals("Rohit Das", row(comments, 1, R.id.tv_username));
        assertEquals("I tried it at home and it works.", row(comments, 1, R.id.tv_commentetxt));
        // Either day is accepted because the device's zone can place that noon on the next local
        // day.
        assertTrue(row(comments, 1, R.id.tv_datetime).matches("(09|10) Feb 2025")); // noon UTC
        assertEquals(View.GONE, deleteShown(comments, 1));
        assertEquals("Meera Nair", row(comments, 2, R.id.tv_username));
        assertEquals(View.GONE, deleteShown(comments, 2));
    }

    @Test
    public void deletesOwnComment() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        postComment("306", "Planting one today.");
        Intent intent = new Intent().putExtra("storyid", "306");
        final StoriesCommentActivity comments = open(intent, 2);
        // Taps delete on row 0, where the own comment sits as the newest.
        rows(comments).getChildAt(0).findViewById(R.id.tv_commentdelete).performClick();
        // The list drops to one row only after the delete request comes back.
        waitFor(() -> rows(comments).getChildCount() == 1);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Comment is successfully deleted.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Meera Nair", row(comments, 0, R.id.tv_username));
        assertEquals("yes", SessionManager.get_sessionRefresh(prefs()));

        // A freshly opened list must also show one row, which proves the deletion reached the
        // server and not just this screen.
        open(intent, 1);
    }
}
