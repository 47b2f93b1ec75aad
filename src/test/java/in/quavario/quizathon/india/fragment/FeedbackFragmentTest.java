/*
 * Opens Feedback from drawer position 10 and submits twice. An empty message sets an error on the
 * field and sends nothing. A written message is stored on the server with the user's id and
 * message, and is answered by a thank-you dialog that clears the field.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import in.quavario.quizathon.india.R;

/** Feedback: an empty message is refused; a message is stored and thanked for. */
public class FeedbackFragmentTest extends HomeScreenTestBase {

    @Test
    public void emptyRefusedMessageStoredAndThanked() throws Exception {
        signIn("Farah Ali", "farah@example.com");
        startHome(null);
        FeedbackFragment screen = openDrawerItem(10, FeedbackFragment.class);
        EditText message = (EditText) screen.getView().findViewById(R.id.editText_feedback);

        screen.getView().findViewById(R.id.feedback_button).performClick();
        assertEquals("Field should not be blank", message.getError().toString());
        // The store is checked at once, because the refusal happens before any request is made.
        assertEquals(0, server.store.feedback.size());

        message.setText("More science questions, please.");
        screen.getView().findViewById(R.id.feedback_button).performClick();
        // The dialog appears only after the server has replied, so it is polled for.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Thank you for your feedback!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The field is emptied only after a successful send.
        assertEquals("", message.getText().toString());
        JsonObject stored = server.store.feedback.get(0);
        assertEquals(user.get("user_id").getAsString(), stored.get("user_id").getAsString());
        assertEquals("More science questions, please.", stored.get("message").getAsString());
    }
}
