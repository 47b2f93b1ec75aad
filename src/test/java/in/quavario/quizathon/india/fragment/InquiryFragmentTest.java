/*
 * Sets the device clock with now() and opens Today's 10 through displayView(1), then checks
 * whether the question panel or the error panel is shown. In the closed case it also checks the
 * error's title, text and image. The chosen times sit on the edges of the gate: the first and last
 * open minutes, a Sunday, one minute before opening and the closing minute.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.DayOfWeek;

import org.junit.Test;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;

/** The gate of Today's 10 (drawer "Today's 10"): open Monday to Saturday from 10:00 to 20:59 on the device clock. */
public class InquiryFragmentTest extends ServerTestBase {

    private void at(DayOfWeek day, int hour, int minute) {
        now(day, hour, minute);
        home.displayView(1);
        // The main looper is idled so that the fragment is attached and has applied its gate
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Today's 10", home.getTitle().toString());
    }

    private void assertOpen() {
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_inquiry).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linear_error).getVisibility());
    }

    private void assertClosed(String title, String text, int image) {
        assertEquals(View.GONE, home.findViewById(R.id.linear_inquiry).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_error).getVisibility());
        assertEquals(title, ((TextView) home.findViewById(R.id.tv_error_title)).getText().toString().trim());
        assertEquals(text, ((TextView) home.findViewById(R.id.inquiry_text_error)).getText().toString());
        // The image is compared by the resource id its drawable was created from.
        assertEquals(image, shadowOf(((ImageView) home.findViewById(R.id.image_error)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openMondayToSaturdayFromTenTillNine() throws Exception {
        signIn("Asha Rao", "asha@mail.in");
        startHome(null);
        at(DayOfWeek.MONDAY, 10, 0);
        assertOpen();
        // 20:59 is the last open minute.
        at(DayOfWeek.SATURDAY, 20, 59);
        assertOpen();

        String live = "Today's 10 questions are available from Monday to Saturday from 10:00 AM till 9:00 PM. We will notify you when questions go Live.";
        // Sunday is closed all day, and even at midday it counts as early.
        at(DayOfWeek.SUNDAY, 12, 0);
        assertClosed("You're Early!", live, R.drawable.ic_timer_ticker);
        // Before 10:00 on a weekday the text differs, with "at" in place of "from" and a shorter
        // ending.
        at(DayOfWeek.TUESDAY, 9, 59);
        assertClosed("You're Early!", "Today's 10 questions are available from Monday to Saturday at 10:00 AM till 9:00 PM. We will notify you.",
                R.drawable.ic_timer_ticker);
        // At 21:00 the gate is closed with "Time's Up!" and a different image.
        at(DayOfWeek.THURSDAY, 21, 0);
        assertClosed("Time's Up!", live, R.drawable.wait);
    }
}
