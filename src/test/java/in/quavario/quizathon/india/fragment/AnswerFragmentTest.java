/*
 * Tests of the Answers screen opened from the drawer, with the clock set through now. Before 21:00
 * the screen shows an early notice with a timer icon; from 21:00 it lists the day's ten questions.
 * For each option the test works out the expected end drawable and background from the right
 * answer and from the user's recorded pick. It then compares these with the resource ids read back
 * through Robolectric shadows.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.Test;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;
import in.quavario.quizathon.server.Store;

/** Drawer "Answers": today's questions with the user's and the right option, published from 21:00. */
public class AnswerFragmentTest extends ServerTestBase {

    private static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};

    /**
     * Maps a missing drawable to 0, so "no icon" can be asserted as 0.
     */
    private static int res(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private ListView openAnswers(final HomeScreen home) throws Exception {
        // Drawer item 4 opens Answers. The wait ends on either the early notice or a filled list,
        // whichever the time produces.
        shadowOf((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(4);
        waitFor(() -> shown(home) instanceof AnswerFragment
                && (home.findViewById(R.id.linear_early_error).getVisibility() == View.VISIBLE
                || ((ListView) home.findViewById(R.id.listview_answers)).getAdapter() != null));
        return (ListView) home.findViewById(R.id.listview_answers);
    }

    @Test
    public void earlyBeforeNineThenAnswersMarked() throws Exception {
        LocalDateTime t = now(DayOfWeek.TUESDAY, 20, 0);
        signIn("Asha Rao", "asha@mail.in");
        HomeScreen home = startHome(null);
        // The record is written after the home screen starts and before Answers opens. Its 6
        // matches the six leading questions that are expected to be answered right below.
        server.store.record(userId, t.toLocalDate(), 6, 80000);
        openAnswers(home);
        assertEquals("Answers", home.getTitle().toString());
        String early = ((TextView) home.findViewById(R.id.error_textview)).getText().toString();
        assertTrue(early, early.contains("early"));
        ImageView timer = (ImageView) home.findViewById(R.id.image_error);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(R.drawable.ic_timer_ticker, res(timer.getDrawable()));
        assertEquals(View.GONE, home.findViewById(R.id.ranking_try_button).getVisibility());

        // The same day is moved to 21:30, after the publish time, and the screen is opened again.
        now(t.withHour(21).withMinute(30));
        ListView list = openAnswers(home);
        List<JsonObject> questions = server.store.questions(t.toLocalDate());
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            JsonObject q = questions.get(i);
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Q. " + (i + 1) + "  " + Store.str(q, "question"),
                    ((TextView) row.findViewById(R.id.textView_question)).getText().toString());
            // Character 7 of the answer is read as a 1-based option digit, so '3' gives index 2.
            // For the first six questions the user's pick equals that index. Otherwise the pick is
            // index 1 when the right index is 0, and index 0 in every other case.
            int right = Store.str(q, "answer").charAt(7) - '1', mine = i < 6 ? right : right == 0 ? 1 : 0;
            for (int o = 0; o < 4; o++) {
                RadioButton option = (RadioButton) row.findViewById(OPTIONS[o]);
                assertEquals(Store.str(q, "option_" + (o + 1)), option.getText().toString());
                // The right option gets a green tick and the right background, and a wrong pick
                // gets a red cross and the wrong background. Every other option has no icon and
                // the plain field background.
                assertEquals(o == right ? R.drawable.tick_green : o == mine ? R.drawable.cross_red : 0,
                        res(option.getCompoundDrawables()[2]));
                assertEquals(o == right ? R.drawable.answer_right_bg : o == mine ? R.drawable.answer_wrong_bg : R.drawable.edittext_bg,
                        res(option.getBackground()));
            }
        }
    }
}
