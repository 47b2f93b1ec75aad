/*
 * Checks the Times Up page. It signs in, starts HomeScreen, swaps in a SubmissionFragment through
 * replaceFragment, then idles the main looper. Idling lets the fragment transaction commit and the
 * view inflate before the activity title and the submission text are read.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;

/** The "Times Up" page, put up by HomeScreen. */
public class SubmissionFragmentTest extends ServerTestBase {

    @Test
    public void timesUpPageShows() throws Exception {
        signIn("Asha Rao", "asha@mail.in");
        HomeScreen home = startHome(null);
        home.replaceFragment(new SubmissionFragment(), false);
        // Without idling, the replacement may still be pending, and the old title and a missing
        // submission_text view would be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Times Up", home.getTitle().toString());
        assertEquals("Phew !\n\nYou were supposed to submit the answers before time lapse. But don't lose heart 'cause quizathon happens every day. ",
                ((TextView) home.findViewById(R.id.submission_text)).getText().toString());
    }
}
