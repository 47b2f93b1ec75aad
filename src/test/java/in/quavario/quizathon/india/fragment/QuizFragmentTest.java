/*
 * Opens the quiz tab and checks its list grouped by day. It then applies the category filter, the
 * month filter and the third filter in turn, checking which question leads each time. waitForFirst
 * waits until the list shows the given day header and first question.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import in.quavario.quizathon.india.R;

/** The "quiz" tab: current-affairs questions grouped by day, and their filter. */
public class QuizFragmentTest extends AffairsTestBase {

    /**
     * The first question under the newest day, shared with the favourite and play tests.
     */
    static final String Q201 = "How many years do new satellites get to leave orbit after their mission ends, under the new rules?";

    @Test
    public void listsQuestionsByDayAndFilters() throws Exception {
        open("current_affairs_quiz");
        final RecyclerView list = quizList();
        View row = list.getChildAt(1);
        // Headers take list positions: 0 is the 27 April header, 1 to 3 its questions, and 4 the
        // 18 April header.
        assertEquals(day("2025-04-27"), text(list.getChildAt(0), R.id.sectionTitle));
        assertEquals("1", text(row, R.id.id_number));
        assertEquals(Q201, text(row, R.id.tv_text));
        // A grey bar marks a question not yet answered; QuizPlayFragmentTest expects green and red
        // after answering.
        assertEquals(Color.parseColor("#D9D9D9"), ((ColorDrawable) row.findViewById(R.id.color_view).getBackground()).getColor());
        assertEquals(R.drawable.ic_star, drawn(row, R.id.iv_favorite));
        assertEquals(day("2025-04-18"), text(list.getChildAt(4), R.id.sectionTitle));
        // Numbering runs on across days, so the first question after the second header is number
        // 4.
        assertEquals("4", text(list.getChildAt(5), R.id.id_number));

        RecyclerView categories = filter(0);
        // With the first four categories picked, only one question remains on 27 April, so the
        // next header moves to position 2.
        for (int i = 0; i < 4; i++) categories.getChildAt(i).performClick();
        apply();
        waitForFirst(list, day("2025-04-27"), "How far did the moon rover drive across the landing plain?");
        assertEquals(day("2025-03-28"), text(list.getChildAt(2), R.id.sectionTitle));

        final RecyclerView months = filter(1);
        // The month entries load later, so the test waits for position 2 to read MAR before
        // tapping it.
        waitFor(() -> text(months.getChildAt(2), R.id.textViewList).equals("MAR"));
        tap(months, 2);
        apply();
        waitForFirst(list, day("2025-03-28"), "About how many runners took part in the city marathon?");

        // The third filter, applied as opened, brings back the list with Q201 first.
        filter(2);
        apply();
        waitForFirst(list, day("2025-04-27"), Q201);
    }
}
