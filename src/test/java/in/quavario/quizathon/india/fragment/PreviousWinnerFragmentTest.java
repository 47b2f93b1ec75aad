/*
 * Seeds three users with a result on each of the five days before a fixed Saturday. It then opens
 * the previous-winners screen inside HomeScreen and checks the rows at both ends of the list once
 * more than one page has loaded. A second case takes the server down and expects the network-error
 * toast. Both cases rely on ServerTestBase for the fake server, sign-in, start-up and waitFor
 * polling.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;

/** Previous winners, put up in HomeScreen as the winner pages' link does, loaded ten at a time. */
public class PreviousWinnerFragmentTest extends ServerTestBase {

    /**
     * Reads a row's TextView as a plain String so it can be compared with assertEquals.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEarlierDaysWinnersPagedByTen() throws Exception {
        LocalDate saturday = LocalDate.of(2025, 4, 19);
        server.store.setNow(saturday.atTime(12, 0));
        // Only the first user signs in through the app, so the list is fetched as that user; the
        // other two exist only in the store.
        String[] ids = {signIn("Player0", "p0@mail.in").get("user_id").getAsString(), null, null};
        for (int i = 1; i < 3; i++) {
            ids[i] = server.store.addUser("Player" + i, "p" + i + "@mail.in", "", "").get("user_id").getAsString();
        }
        for (int d = 1; d <= 5; d++) {
            // Scores fall by user (9, 8 and 7), and the time grows with the age of the day: d = 1
            // gives 95500 + 1000 = 96500 ms, which the first row shows as 96.5 seconds.
            for (int i = 0; i < 3; i++) server.store.record(ids[i], saturday.minusDays(d), 9 - i, 95500 + d * 1000);
        }
        HomeScreen home = startHome("winners_today");
        home.replaceFragmentWithPopBackStack(new PreviousWinnerFragment(), true);

        // Five days times three users is 15 rows, so the count reaching 15 means a second ten-row
        // page has arrived.
        waitFor(() -> home.findViewById(R.id.list_previous_winner) != null
                && ((ListView) home.findViewById(R.id.list_previous_winner)).getCount() == 15);
        final ListView list = (ListView) home.findViewById(R.id.list_previous_winner);
        View first = list.getChildAt(0);
        assertEquals("Player0", text(first, R.id.textView_name));
        // The newest day comes first: Saturday minus one day is Fri 18 Apr, and within that day
        // the highest score, Player0 with 9, leads.
        assertEquals("Fri 18 Apr 2025", text(first, R.id.textView_date));
        assertEquals("9 correct ans", text(first, R.id.textView_correctanswers));
        assertEquals("96.5 seconds", text(first, R.id.textView_timetaken));

        // Row 14 is Player2's 7 on Mon 14 Apr (d = 5). The list must scroll there before a child
        // view exists for that row.
        list.setSelection(14);
        waitFor(() -> list.getLastVisiblePosition() == 14);
        // getChildAt counts only visible children, so the position is shifted by the first visible
        // one.
        View last = list.getChildAt(14 - list.getFirstVisiblePosition());
        assertEquals("Player2", text(last, R.id.textView_name));
        assertEquals("Mon 14 Apr 2025", text(last, R.id.textView_date));
        assertEquals("7 correct ans", text(last, R.id.textView_correctanswers));
    }

    @Test
    public void failedRequestIsShown() throws Exception {
        signIn("Player0", "p0@mail.in");
        HomeScreen home = startHome("winners_today");
        // The outage starts after HomeScreen is up, so the failure comes from opening the winners
        // screen.
        server.down = true;
        home.replaceFragmentWithPopBackStack(new PreviousWinnerFragment(), true);
        waitFor(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
    }
}
