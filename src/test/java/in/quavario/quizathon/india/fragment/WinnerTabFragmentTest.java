/*
 * Tests HomeScreen's winner tabs under a clock set by now(day, hour, minute). users() signs one
 * user in and adds two more. sundayAfterAWeekPlayed seeds Monday to Wednesday of the current week.
 * card picks the pager's current card by its tag. text and shows return "" or false for a null
 * view, so they can sit inside waitFor polls. The tests cover which tab a winners_* type selects
 * on weekdays and on Sunday, the report card dialog, the empty-day error and a non-English default
 * locale.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;

/** The winner tabs (today, Sunday, lucky) as a push of type winners_* opens them in HomeScreen. */
public class WinnerTabFragmentTest extends HomeScreenTestBase {

    /**
     * These ids are filled by users(), which each test calls before recording results.
     */
    private String asha, bala, chitra;

    /** Asha (signed in), Bala and Chitra. */
    private void users() {
        asha = signIn("Asha", "asha@mail.in").get("user_id").getAsString();
        bala = server.store.addUser("Bala", "bala@mail.in", "", "").get("user_id").getAsString();
        chitra = server.store.addUser("Chitra", "chitra@mail.in", "", "").get("user_id").getAsString();
    }

    /** Sunday 15:00, after the three played Monday to Wednesday (Bala best, then Chitra); returns that Sunday. */
    private LocalDate sundayAfterAWeekPlayed() {
        // now sets the clock and returns a date-time; only its date is kept.
        LocalDate sunday = now(DayOfWeek.SUNDAY, 15, 0).toLocalDate();
        users();
        // d = 6, 5, 4 gives Sunday minus 6, 5 and 4: Monday, Tuesday and Wednesday. The totals are
        // 30 correct in 300 s for the second user, 24 in 270 s for the third and 18 in 210 s for
        // the signed-in user.
        for (int d = 6; d >= 4; d--) {
            server.store.record(asha, sunday.minusDays(d), 6, 70000);
            server.store.record(bala, sunday.minusDays(d), 10, 100000);
            server.store.record(chitra, sunday.minusDays(d), 8, 90000);
        }
        return sunday;
    }

    /** The selected card of a winner page (cards are tagged with their position). */
    private static View card(View page) {
        ViewPager pager = (ViewPager) page.findViewById(R.id.winner_pager);
        // The tags must be Integer positions. getCurrentItem's int is boxed to an Integer, and
        // findViewWithTag matches it with equals.
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    private static String text(View v, int id) {
        return v == null ? "" : ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shows(View v, int id) {
        return v != null && v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void weekdayShowsTodaysWinnersAndSundayTabsWait() throws Exception {
        // Wednesday at 22:00, so the expected winners are today's results.
        LocalDate today = now(DayOfWeek.WEDNESDAY, 22, 0).toLocalDate();
        users();
        server.store.record(asha, today, 7, 80000);
        server.store.record(bala, today, 9, 95500);
        server.store.record(chitra, today, 7, 60000);
        // winners_this_week on another day than Sunday opens Today's winners
        final HomeScreen home = startHome("winners_this_week");

        // Today's order is decided as in ranking: 9 correct comes first, and 95500 ms is shown as
        // "95.5 sec".
        waitFor(() -> shows(shownTab(home), R.id.ll_winner_containor));
        View first = card(shownTab(home));
        assertEquals("#1", text(first, R.id.tv_winner_rank));
        assertEquals("Bala", text(first, R.id.tv_winner_name));
        assertEquals("Correct Answer:9", text(first, R.id.tv_winner_score));
        assertEquals("Time :95.5 sec", text(first, R.id.tv_winner_time));
        assertEquals("You will receive winning points in your wallet in next 15 minutes.", text(first, R.id.tv_tap_for_detail_text));

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitFor(() -> shows(shownTab(home), R.id.linear_error));
        // On a Wednesday the Sunday tab shows the early message instead of cards. trim allows for
        // whitespace around that text.
        assertEquals("You're early !\n\nWinners are announced every Sunday after 10:00AM.", text(shownTab(home), R.id.tv_error_detail).trim());

        tabs.getTabAt(2).select();
        // The lucky tab's early state is detected by its terms view, and its error title stays
        // hidden. The empty-day case below shows the title "Error" instead.
        waitFor(() -> shows(shownTab(home), R.id.tv_lucky_winner_terms));
        View lucky = shownTab(home);
        assertEquals("You're early !\n\nLucky Winners are announced every Sunday at 2:00PM.", text(lucky, R.id.tv_error_detail));
        assertEquals(View.GONE, lucky.findViewById(R.id.tv_error_title).getVisibility());
    }

    @Test
    public void sundayShowsWeekAndLuckyWinnersWithReportCard() throws Exception {
        LocalDate sunday = sundayAfterAWeekPlayed();
        final HomeScreen home = startHome("winners_this_week");

        waitFor(() -> shows(shownTab(home), R.id.ll_winner_containor));
        View first = card(shownTab(home));
        assertEquals("#1", text(first, R.id.tv_winner_rank));
        assertEquals("Bala", text(first, R.id.tv_winner_name));
        // 3 days × 10 correct = 30, and 3 × 100000 ms = 300 sec.
        assertEquals("Correct Answer:30", text(first, R.id.tv_winner_score));
        assertEquals("Time :300 sec", text(first, R.id.tv_winner_time));
        assertTrue(text(first, R.id.tv_tap_for_detail_text).endsWith(" Tap to view Report Cards."));

        first.findViewById(R.id.tv_tap_for_detail_text).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        // The two spaces after the name are part of the expected dialog text.
        assertEquals("Bala  scored 30 questions in 300 sec.", ((TextView) report.findViewById(R.id.tv_user_scoring_text)).getText().toString());
        final ListView days = (ListView) report.findViewById(R.id.listView_winners);
        // One report row per played day, filled after the dialog opens, so the count is polled.
        waitFor(() -> days.getChildCount() == 3);
        View monday = days.getChildAt(0);
        // The first row is Monday, sunday.minusDays(6), formatted as weekday, day of month and
        // short month name in English.
        assertEquals(String.format(Locale.ENGLISH, "Mon %1$td %1$tb", sunday.minusDays(6)), text(monday, R.id.performance_date));
        assertEquals("10", text(monday, R.id.performance_correct_answer));
        assertEquals("100 sec", text(monday, R.id.performance_correct_timetaken));
        report.dismiss();

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).select();
        waitFor(() -> shows(shownTab(home), R.id.linear_error));
        // Nothing was recorded for Sunday itself, so at 15:00 the today tab shows only the daily
        // announcement note.
        assertEquals("Winners are announced every day after 9:00PM.", text(shownTab(home), R.id.tv_error_detail));

        tabs.getTabAt(2).select();
        waitFor(() -> shows(shownTab(home), R.id.ll_winner_containor));
        View luckyCard = card(shownTab(home));
        assertEquals("#1", text(luckyCard, R.id.tv_winner_rank));
        // The lucky winner may be any of the three players, and lucky cards hide the time.
        assertTrue(text(luckyCard, R.id.tv_winner_name).matches("Asha|Bala|Chitra"));
        assertEquals(View.GONE, luckyCard.findViewById(R.id.tv_winner_time).getVisibility());
    }

    @Test
    public void dayWithNoAnswersShowsServerMessage() throws Exception {
        // Tuesday 22:00 with no results at all, so the today tab must show the "Error" title and
        // the no-answers text.
        now(DayOfWeek.TUESDAY, 22, 0);
        users();
        final HomeScreen home = startHome("winners_today");
        waitFor(() -> shows(shownTab(home), R.id.linear_error));
        assertEquals("No one answered Today's 10 today.", text(shownTab(home), R.id.tv_error_detail));
        assertEquals("Error", text(shownTab(home), R.id.tv_error_title));
    }

    @Test
    public void sundayInAnotherLanguageOpensTheWeeksWinners() throws Exception {
        // Only the seeding is needed here; the returned date is not used.
        sundayAfterAWeekPlayed();
        Locale english = Locale.getDefault();
        // With a German default locale, winners_this_week on Sunday must still select tab 1 and
        // show the week's winner. finally restores the saved locale so later tests run under it
        // again.
        Locale.setDefault(Locale.GERMANY);
        try {
            final HomeScreen home = startHome("winners_this_week");
            waitFor(() -> shows(shownTab(home), R.id.ll_winner_containor));
            TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
            assertEquals(1, tabs.getSelectedTabPosition());
            waitFor(() -> "Bala".equals(text(card(shownTab(home)), R.id.tv_winner_name)));
            tabs.getTabAt(0).select();
            waitFor(() -> shows(shownTab(home), R.id.linear_error));
            assertEquals("Winners are announced every day after 9:00PM.", text(shownTab(home), R.id.tv_error_detail));
        } finally {
            Locale.setDefault(english);
        }
    }
}
