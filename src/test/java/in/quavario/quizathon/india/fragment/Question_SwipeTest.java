/*
 * Plays the daily ten-question quiz from the dashboard card, through the gate screen, into the
 * pager, answering by tapping option views. It checks the countdown, the progress bullets, the
 * stored play and the result screen. When the timer ends, only the answers given are sent, with
 * the full 150 seconds. The server's refusals, one for a start it calls early and one for a play
 * already recorded, show the matching error views. The main looper is idled by hand so timer ticks
 * and page changes run, and Question_Swipe.time_taken is treated as milliseconds left of 150000.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;
import in.quavario.quizathon.india.uttils.ViewPagerClass;
import in.quavario.quizathon.server.Store;

/** Today's 10 played from the dashboard: questions, timer, bullets, taps, the result and the ranking. */
public class Question_SwipeTest extends ServerTestBase {

    /**
     * The option views are in order, so "option_N" maps to index N - 1.
     */
    private static final int[] OPTIONS = {R.id.tv_option_1, R.id.tv_option_2, R.id.tv_option_3, R.id.tv_option_4};

    /** A tap on the dashboard's first card ("Today's 10"), then on the gate's start button. */
    private void start(final HomeScreen home) throws Exception {
        waitFor(() -> shown(home) instanceof DashboardFragmentLatest);
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.home_screen_recycler_view);
        View card = cards.getChildAt(0);
        // The tap lands at the card's centre as a down then an up event 50 ms apart, so the
        // RecyclerView's touch handling sees a real tap.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // InquiryFragment is the gate screen, and its start button must lead to Question_Swipe.
        waitFor(() -> shown(home) instanceof InquiryFragment);
        home.findViewById(R.id.button_start_quiz).performClick();
        waitFor(() -> shown(home) instanceof Question_Swipe);
    }

    /** Taps the given option ("option_N") on the page shown; returns that page's question. */
    private String answer(ViewPagerClass pager, String option) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children too. Pages carry their position as an
            // Integer tag, so the one matching getCurrentItem is the page on screen.
            if (Integer.valueOf(pager.getCurrentItem()).equals(page.getTag())) {
                // In "option_N" the digit sits at index 7: "option_3" gives '3' - '1' = 2, the
                // third option view. Only digits 1 to 4 fit the array.
                page.findViewById(OPTIONS[option.charAt(7) - '1']).performClick();
                // Idling 250 ms lets delayed work after the tap run, including the move to the
                // next page, before anything is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                // The question text is read from the same page object that was tapped.
                return ((TextView) page.findViewById(R.id.textView_question)).getText().toString();
            }
        }
        // This is reached when no child carries the current position, meaning that page has not
        // been laid out.
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    private static String wrong(JsonObject q) {
        // Any option other than the stored answer is wrong: option_2 when the answer is option_1,
        // otherwise option_1.
        return "option_1".equals(Store.str(q, "answer")) ? "option_2" : "option_1";
    }

    private static int secs(HomeScreen home) {
        // The timer reads "N sec", and the suffix is dropped before parsing, so "148 sec" gives
        // 148.
        return Integer.parseInt(((TextView) home.findViewById(R.id.timer)).getText().toString().replace(" sec", ""));
    }

    private static int bullet(LinearLayout bullets, int i) {
        // Returns the resource id the bullet's drawable came from, to tell green from grey.
        return shadowOf(((ImageView) bullets.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playTodaysTenThenResultAndRanking() throws Exception {
        LocalDate today = now(DayOfWeek.WEDNESDAY, 12, 0).toLocalDate();
        signIn("Asha Rao", "asha@mail.in");
        final HomeScreen home = startHome(null);
        start(home);
        final ViewPagerClass pager = (ViewPagerClass) home.findViewById(R.id.pageloader);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(10, pager.getAdapter().getCount());
        // The play is already marked attempted in the store once the questions show, before any
        // answer.
        assertTrue(server.store.play(userId, today).attempted);
        int startSecs = secs(home);
        // The 150-second countdown may have ticked once or twice before it is read.
        assertTrue(startSecs >= 148 && startSecs <= 150);
        LinearLayout bullets = (LinearLayout) home.findViewById(R.id.linear_bullet);
        assertEquals(10, bullets.getChildCount());

        List<JsonObject> questions = server.store.questions(today);
        long used = 0;
        for (int i = 0; i < 10; i++) {
            // The bullet for the question on screen is green and the next one still grey.
            assertEquals(R.drawable.ic_circle_green, bullet(bullets, i));
            if (i < 9) assertEquals(R.drawable.ic_grey_circle, bullet(bullets, i + 1));
            if (i == 9) {
                assertTrue(secs(home) < startSecs);
                // the last answer some ms past whole seconds: at a timer tick, the clock on past the next one, which then runs
                long left = Question_Swipe.time_taken;
                while (Question_Swipe.time_taken == left) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
                // With used = 150000 - time_taken, sleeping 1000 + floorMod(15 - used, 1000) ms
                // brings used plus the sleep to 15 ms past a whole second. For example, used 8500
                // gives a 1515 ms sleep and 10015 in all.
                SystemClock.sleep(1000 + Math.floorMod(Question_Swipe.time_taken - 150000 + 15, 1000));
                shadowOf(Looper.getMainLooper()).idle();
                used = 150000 - Question_Swipe.time_taken;
                // The 100 ms bound leaves room for delay between the clock passing the second and
                // the tick running.
                assertTrue(used % 1000 < 100);
            }
            JsonObject q = questions.get(i);
            // The first seven answers are right and the last three wrong, so the result must be 7
            // correct.
            assertEquals(Store.str(q, "question"), answer(pager, i < 7 ? Store.str(q, "answer") : wrong(q)));
            // After every answer but the last, the pager moves to the next question.
            if (i < 9) assertEquals(i + 1, pager.getCurrentItem());
        }

        waitFor(() -> shown(home) instanceof QuestionFragment
                && ((TextView) home.findViewById(R.id.tv_answer_rank)).length() > 0);
        // Five more seconds let delayed work on the result screen run before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("You're done!", home.getTitle().toString());
        assertEquals(7, server.store.play(userId, today).correct);
        // The stored time equals used, the value derived from time_taken after the last tick.
        assertEquals(used, server.store.play(userId, today).timeMs);
        assertEquals("7", ((TextView) home.findViewById(R.id.textPercentage)).getText().toString());
        TextView rank = (TextView) home.findViewById(R.id.tv_answer_rank);
        assertEquals(View.VISIBLE, rank.getVisibility());
        // The time is printed as seconds and three-digit milliseconds: used 9015 gives "9.015
        // seconds".
        assertEquals(String.format("You answered 7 correct answer in %d.%03d seconds.", used / 1000, used % 1000), rank.getText().toString());

        home.findViewById(R.id.btn_check_rank).performClick();
        waitFor(() -> shown(home) instanceof RankingTabFragment);
    }

    @Test
    public void timerEndSendsTheAnswersGiven() throws Exception {
        LocalDate today = now(DayOfWeek.FRIDAY, 15, 0).toLocalDate();
        signIn("Asha Rao", "asha@mail.in");
        final HomeScreen home = startHome(null);
        start(home);
        final ViewPagerClass pager = (ViewPagerClass) home.findViewById(R.id.pageloader);
        waitFor(() -> pager.getAdapter() != null);
        List<JsonObject> questions = server.store.questions(today);
        answer(pager, Store.str(questions.get(0), "answer"));
        answer(pager, wrong(questions.get(1)));

        // 152 seconds passes the 150-second limit with room for the final tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(152));
        assertEquals("Sorry Time Finished", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shown(home) instanceof QuestionFragment
                && ((TextView) home.findViewById(R.id.tv_answer_rank)).length() > 0);
        Store.Play play = server.store.play(userId, today);
        // Only the two answers given are stored, one of them right, and timeMs is the full 150000.
        assertEquals(2, play.answers.size());
        assertEquals(1, play.correct);
        assertEquals(150000, play.timeMs);
    }

    @Test
    public void serverRefusesOutsideHoursAndASecondPlay() throws Exception {
        // now sets the clock to 20:59; the next line moves only the store's clock a minute on, so
        // the app starts the quiz and the server refuses it.
        LocalDateTime t = now(DayOfWeek.SATURDAY, 20, 59);
        server.store.setNow(t.plusMinutes(1)); // the device still says 20:59
        signIn("Asha Rao", "asha@mail.in");
        final HomeScreen home = startHome(null);
        start(home);
        // The refusal shows in an error panel inside the quiz screen.
        waitFor(() -> home.findViewById(R.id.linear_error).getVisibility() == View.VISIBLE);
        TextView detail = (TextView) home.findViewById(R.id.tv_error_detail);
        assertTrue(detail.getText().toString(), detail.getText().toString().contains("early"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_early_time).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.error_image).getVisibility());

        // The clock moves to noon that day and a play is recorded, so the next start is a second
        // play.
        LocalDateTime noon = now(t.withHour(12));
        server.store.record(userId, noon.toLocalDate(), 6, 80000);
        // displayView(0) returns to the dashboard so start can tap the card again.
        home.displayView(0);
        start(home);
        waitFor(() -> home.findViewById(R.id.linear_error).getVisibility() == View.VISIBLE);
        detail = (TextView) home.findViewById(R.id.tv_error_detail);
        assertTrue(detail.getText().toString(), detail.getText().toString().contains("had it"));
        ImageView tick = (ImageView) home.findViewById(R.id.error_image);
        assertEquals(View.VISIBLE, tick.getVisibility());
        // A second play shows the green tick image, while the early-time image and the question
        // container stay hidden.
        assertEquals(R.drawable.tick_green_hadit, shadowOf(tick.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, home.findViewById(R.id.iv_early_time).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_question_container).getVisibility());
    }
}
