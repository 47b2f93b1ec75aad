/*
 * The first test goes from a story's comment list to the add screen through its menu item. It gets
 * a refusal alert for an empty comment, then adds one and hands the add screen's result back to
 * the list, which must then show two rows with the new one on top. The second test makes the
 * server fail the comment request once, and expects the app's error alert with the screen still
 * open.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDateTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.uttils.SessionManager;

/** Adding a comment from an insight's comment list. */
public class StoriesAddCommentActivityTest extends InsightsTestBase {

    /**
     * Throws if the dialog has no message view; it is used for the app's alerts.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusesAnEmptyCommentAndStoresOneThatShowsInTheList() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        // the comment is dated an hour ago, so that it shows as today's at any time
        server.store.setNow(LocalDateTime.now().minusHours(1));
        final StoriesCommentActivity comments = Robolectric.buildActivity(StoriesCommentActivity.class,
                new Intent().putExtra("storyid", "306")).setup().get();
        final RecyclerView rows = (RecyclerView) comments.findViewById(R.id.recycler_view_comments);
        // The list loads in the background and starts with one comment on story 306.
        waitFor(() -> rows.getChildCount() == 1);
        shadowOf(comments).clickMenuItem(R.id.action_comment);
        // The menu item starts the add screen for a result; that same intent builds the add
        // screen, so the story id comes with it.
        ShadowActivity.IntentForResult request = shadowOf(comments).getNextStartedActivityForResult();
        final StoriesAddCommentActivity add = Robolectric.buildActivity(StoriesAddCommentActivity.class, request.intent).setup().get();

        shadowOf(add).clickMenuItem(R.id.action_addcomment);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enter comment.", message(refused));
        // Dismisses the refusal, so a later dialog can be told apart from it.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) add.findViewById(R.id.et_addcomment)).setText("Planting one today & tomorrow.");
        shadowOf(add).clickMenuItem(R.id.action_addcomment);
        // Waits for an AlertDialog other than the refusal, since the success alert appears only
        // after the background post.
        waitFor(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog added = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Comment Added Successfully.", message(added));
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> add.isFinishing());
        // A static flag on BaseActivity that the add flow sets.
        assertTrue(BaseActivity.insightAddComment);

        // Hands the add screen's own result intent to the list, which must then reload to two
        // rows.
        shadowOf(comments).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> rows.getChildCount() == 2);
        // The new comment is expected at position 0, above the older one.
        View mine = rows.getChildAt(0);
        assertEquals("Asha Rao", ((TextView) mine.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Planting one today & tomorrow.", ((TextView) mine.findViewById(R.id.tv_commentetxt)).getText().toString());
        assertEquals("Today", ((TextView) mine.findViewById(R.id.tv_datetime)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_commentdelete).getVisibility());
        // After a comment is added, the session's refresh value is "yes".
        assertEquals("yes", SessionManager.get_sessionRefresh(prefs()));
        assertFalse(comments.isFinishing());
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        // Only the first storyComment request fails; any request after it is answered normally.
        failing("storyComment", 1);
        StoriesAddCommentActivity add = start(StoriesAddCommentActivity.class, new Intent().putExtra("storyid", "306"));
        ((EditText) add.findViewById(R.id.et_addcomment)).setText("Planting one today.");
        shadowOf(add).clickMenuItem(R.id.action_addcomment);
        // Polls because the request runs in the background; alertMessage reads the latest dialog.
        waitFor(() -> ERROR.equals(alertMessage()));
        // On failure the add screen is not finished.
        assertFalse(add.isFinishing());
    }
}
