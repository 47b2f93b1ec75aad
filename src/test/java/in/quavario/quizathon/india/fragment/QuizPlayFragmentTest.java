/*
 * Plays two questions of the current-affairs quiz, one right and one wrong, and checks the marking
 * on each page. It then checks the result dialog shown on Back, and the colours and answer filters
 * the quiz list shows afterwards from the server. question finds a pager page by its question
 * text, and background reads the resource a view's background came from.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;

import in.quavario.quizathon.india.R;

/** A current-affairs quiz played from the "quiz" tab: answers marked, sent, and the result charts. */
public class QuizPlayFragmentTest extends AffairsTestBase {

    /** The pager's page that shows this question. */
    private View question(final String text) throws Exception {
        // A one-element array lets the polling lambda hand the found page out.
        final View[] page = new View[1];
        waitFor(() -> {
            // The pager is looked up on every poll, since pages are added as they load.
            ViewGroup pager = (ViewGroup) shown(QuizPlayFragment.class).getView().findViewById(R.id.pageloader);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View p = pager.getChildAt(i);
                // Any child page may match, not only the current one, since the pager keeps
                // neighbours as children.
                if (text.equals(text(p, R.id.textView_question))) page[0] = p;
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static int background(View v) {
        // Returns the drawable resource id, used to tell green marking from red.
        return Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void answersAreMarkedSentAndSummedUp() throws Exception {
        open("current_affairs_quiz");
        quizList().getChildAt(1).performClick();
        final View play = shown(QuizPlayFragment.class).getView();
        // Tapping row 1, the first question, opens the player at question 1 of 20.
        assertEquals("1/20", text(play, R.id.question_number));
        View q = question(QuizFragmentTest.Q201);
        assertEquals("Five", text(q, R.id.tv_option_2));
        q.findViewById(R.id.option2_layout).performClick();
        assertEquals(R.drawable.rectangle_green_translucent, background(q.findViewById(R.id.option2_layout)));
        // A right answer turns its option green, shows a tick and reveals the explanation.
        assertEquals(R.drawable.tick_green, drawn(q, R.id.row2_img));
        assertEquals("The global meeting set a limit of five years after the mission ends.", text(q, R.id.explanation));
        assertEquals(View.VISIBLE, q.findViewById(R.id.explanationTv).getVisibility());
        waitFor(() -> home.findViewById(R.id.snackbar_text) != null);
        assertEquals("65 %", text(home.getWindow().getDecorView(), R.id.snackbar_text));
        // After an answer the other options are disabled, so the answer cannot be changed.
        assertFalse(q.findViewById(R.id.option1_layout).isEnabled());

        play.findViewById(R.id.next_btn).performClick();
        waitFor(() -> text(play, R.id.question_number).equals("2/20"));
        q = question("How far did the moon rover drive across the landing plain?");
        // This question has three options, so the fourth layout is hidden.
        assertEquals(View.GONE, q.findViewById(R.id.option4_layout).getVisibility());
        q.findViewById(R.id.option1_layout).performClick();
        assertEquals(R.drawable.rectangle_red_translucent, background(q.findViewById(R.id.option1_layout)));
        assertEquals(R.drawable.cross_red, drawn(q, R.id.row1_img));
        // A wrong pick turns red with a cross, and the right option is shown green.
        assertEquals(R.drawable.rectangle_green_translucent, background(q.findViewById(R.id.option3_layout)));

        // Back: the result, 1 right of the 2 questions opened
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        final Dialog result = dialogWith(R.id.accuracyArcView);
        // The dialog is found by its accuracy arc view; 1 right of 2 answered gives 50.
        waitFor(() -> text(result.getWindow().getDecorView(), R.id.accuracy_percentage).equals("50"));
        View r = result.getWindow().getDecorView();
        assertEquals("Hey Asha,", text(r, R.id.user_name_tv));
        assertEquals("2", text(r, R.id.correctAnswer));
        assertEquals("1", text(r, R.id.wrongAnswer));
        // The yes button closes the result and returns to the dashboard.
        r.findViewById(R.id.yes_btn).performClick();
        shown(DashboardFragmentLatest.class);

        // the list shows what the server kept of the two answers
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        // Drawer entry 3 opens the current-affairs screen, where tab 1 is the quiz list.
        drawer.performItemClick(drawer, 3, 3);
        shown(CurrentAffairsFlipFragment.class);
        ((TabLayout) home.findViewById(R.id.ca_tab_layout)).getTabAt(1).select();
        final RecyclerView list = quizList();
        // Green (#53cb61) marks the question answered right and red (#e74949) the wrong one, as
        // the server kept them.
        waitFor(() -> ((ColorDrawable) list.getChildAt(1).findViewById(R.id.color_view).getBackground()).getColor() == Color.parseColor("#53cb61"));
        assertEquals(Color.parseColor("#e74949"), ((ColorDrawable) list.getChildAt(2).findViewById(R.id.color_view).getBackground()).getColor());
        // The fourth filter keeps only the question answered right, leaving one header and one
        // row.
        filter(3);
        apply();
        waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(1), R.id.tv_text).equals(QuizFragmentTest.Q201));
        // The fifth filter keeps only the question answered wrong.
        filter(4);
        apply();
        waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(1), R.id.tv_text).startsWith("How far did the moon rover"));
    }
}
