/*
 * Selects a state in the spinner and taps next, then checks the stored location, the flag marking
 * this screen as seen, that the picture screen was started, and that this screen is finishing.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Picking the state: it is stored and the picture screen opens. */
public class SignUpLocaltionUpdateActivityTest extends ServerTestBase {

    @Test
    public void chosenStateIsStoredAndPictureScreenOpens() throws Exception {
        SignUpLocaltionUpdateActivity a = Robolectric.buildActivity(SignUpLocaltionUpdateActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinner_states)).setSelection(3);
        a.findViewById(R.id.btn_next).performClick();
        // Position 3 must store "Bihar", so this check depends on the order of the state list.
        assertEquals("Bihar", prefs().getString("LOCATION", ""));
        assertTrue(prefs().getBoolean("IS_LOCATION_SCREEN_OPENED", false));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SignUpImageUploadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
