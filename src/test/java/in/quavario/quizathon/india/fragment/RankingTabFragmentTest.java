/*
 * Drives HomeScreen's ranking tabs against the test server's store. Each test fixes the clock,
 * signs a user in, seeds results with server.store.record, and starts HomeScreen with a ranking_*
 * type. It then polls with waitFor until the tab page returned by shownTab shows the expected
 * text. The text and row helpers read TextViews from that page and its list rows. They return an
 * empty string for a missing view, so they can sit inside polling lambdas before the page exists.
 * The tests cover each tab's rank and list, the about dialog, the empty-day message and photos in
 * reused list rows.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;

/** The ranking tabs (today, this week, my state) as a push of type ranking_* opens them in HomeScreen. */
public class RankingTabFragmentTest extends HomeScreenTestBase {

    /** Wednesday; the week started on Monday 14th. */
    private static final LocalDate TODAY = LocalDate.of(2025, 4, 16);

    /** Signs Asha (Kerala) in and returns her id. */
    private String signIn() {
        // The clock is set before signing in, so every record and ranking sees Wednesday 15:00.
        // The today tab's "Final rank will be available at 9PM" note is expected to match that
        // afternoon time.
        server.store.setNow(TODAY.atTime(15, 0));
        // The sign-in result is the user's JSON record. Giving it the state Kerala puts this user
        // and the second user, also Kerala, into the my-state tab. The third user is in Goa and
        // stays out. userId is the id the base class keeps from that sign-in.
        signIn("Asha", "asha@mail.in").addProperty("state", "Kerala");
        return userId;
    }

    private static String text(View page, int id) {
        // A null page gives "" instead of throwing, so waitFor conditions can be polled while no
        // tab page is attached yet.
        return page == null ? "" : ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String row(View page, int index, int id) {
        // getChildAt indexes laid-out rows only. An index past them yields null, which text turns
        // into "".
        return text(((ListView) page.findViewById(R.id.listview)).getChildAt(index), id);
    }

    @Test
    public void todayWeekAndStateShowRankAndList() throws Exception {
        String me = signIn();
        JsonObject bala = server.store.addUser("Bala", "bala@mail.in", "", "");
        bala.addProperty("state", "Kerala");
        JsonObject chitra = server.store.addUser("Chitra", "chitra@mail.in", "", "");
        chitra.addProperty("state", "Goa");
        String b = bala.get("user_id").getAsString(), c = chitra.get("user_id").getAsString();
        // The third argument is the count of correct answers and the fourth a time in
        // milliseconds, as the 95500 rendered later as "95.5 seconds" shows.
        server.store.record(me, TODAY, 7, 80000);
        server.store.record(b, TODAY, 9, 95500);
        server.store.record(c, TODAY, 7, 60000);
        // Two days before Wednesday is Monday the 14th, inside this week but not today. These
        // records count only in the week tab: the signed-in user totals 7+10 = 17, the second user
        // 9+3 = 12 and the third user 7.
        server.store.record(me, TODAY.minusDays(2), 10, 50000);
        server.store.record(b, TODAY.minusDays(2), 3, 100000);
        final HomeScreen home = startHome("ranking_today");

        // Today's expected order: 9 correct comes first. The two users tied at 7 are ordered by
        // shorter time, 60000 ms before 80000 ms, which leaves the signed-in user third.
        waitFor(() -> "3".equals(text(shownTab(home), R.id.ranking_text_yourrank)));
        View today = shownTab(home);
        assertEquals(3, ((ListView) today.findViewById(R.id.listview)).getCount());
        // Ranks in the list are shown with two digits, so first place reads "01".
        assertEquals("01", row(today, 0, R.id.textView_rank));
        assertEquals("Bala", row(today, 0, R.id.textView_name));
        assertEquals("9 correct answers", row(today, 0, R.id.textView_description));
        assertEquals("95.5 seconds", row(today, 0, R.id.textView_timetaken));
        assertEquals("Chitra", row(today, 1, R.id.textView_name));
        assertTrue(text(today, R.id.ranking_text_yourrank1).contains("Final rank will be available at 9PM"));

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // The week tab loads after selection, so the test polls until it shows rank 1. That rank
        // comes from the 17 correct answers over two days, ahead of the second user's 12.
        waitFor(() -> "1".equals(text(shownTab(home), R.id.ranking_text_yourrank)));
        assertEquals("17 correct answers", row(shownTab(home), 0, R.id.textView_description));
        assertEquals("Bala", row(shownTab(home), 1, R.id.textView_name));

        tabs.getTabAt(2).select();
        // "1 / 2" is the rank out of the two Kerala users. The Goa user is left out, which is also
        // why the list holds two rows.
        waitFor(() -> "1 / 2".equals(text(shownTab(home), R.id.ranking_text_yourrank)));
        assertEquals("Your Rank In\nKerala", text(shownTab(home), R.id.ranking_text_yourrank1));
        assertEquals(2, ((ListView) shownTab(home).findViewById(R.id.listview)).getCount());
    }

    @Test
    public void aboutItemExplainsTheTabs() throws Exception {
        signIn();
        HomeScreen home = startHome("ranking_this_week");
        // The about menu item opens a help dialog describing all three tabs. Its yes button must
        // close it again.
        shadowOf(home).clickMenuItem(R.id.action_about);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        String help = ((TextView) info.findViewById(R.id.dialog_textView)).getText().toString();
        assertTrue(help.startsWith("Today:\nThis tab lets you know your current rank for the same day."));
        assertTrue(help.contains("Location:\nThis tab shows your average rank in your state for current week."));
        info.findViewById(R.id.button_dialog_yes).performClick();
        assertTrue(!info.isShowing());
    }

    @Test
    public void dayWithNoAnswersShowsServerMessage() throws Exception {
        signIn();
        final HomeScreen home = startHome("ranking_today");
        // With no results the page shows linear_ranking with an error text, so the test waits on
        // that view's visibility rather than on a rank.
        waitFor(() -> shownTab(home) != null && shownTab(home).findViewById(R.id.linear_ranking).getVisibility() == View.VISIBLE);
        View today = shownTab(home);
        assertEquals("No one has answered Today's 10 today yet.", text(today, R.id.error_textview));
        // In the empty case both the ranking container and the try button must stay hidden.
        assertEquals(View.GONE, today.findViewById(R.id.ll_ranking_container).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.ranking_try_button).getVisibility());
    }

    @Test
    public void rowsWithoutAPhotoShowNoOtherPlayersPhoto() throws Exception {
        signIn();
        // A real JPEG is encoded with ImageIO so the app's image loading has decodable bytes. It
        // is served under baseUrl + "uploads/best.jpg".
        BufferedImage photo = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(photo, "jpg", jpeg);
        server.store.images.put("best.jpg", jpeg.toByteArray());
        // 15 players today; only the best has a photo
        for (int i = 0; i < 15; i++) {
            JsonObject p = server.store.addUser("Player" + i, "p" + i + "@mail.in", "", i == 0 ? server.store.baseUrl + "uploads/best.jpg" : "");
            // i / 2 gives correct counts 10, 10, 9, 9 … 3, and each time is one second longer than
            // the last. The order is therefore index order, and the only player with a photo
            // (index 0, 10 correct in 60 s) ranks first.
            server.store.record(p.get("user_id").getAsString(), TODAY, 10 - i / 2, 60000 + i * 1000);
        }
        final HomeScreen home = startHome("ranking_today");
        waitFor(() -> shownTab(home) != null && ((ListView) shownTab(home).findViewById(R.id.listview)).getCount() == 15);
        final ListView list = (ListView) shownTab(home).findViewById(R.id.listview);
        // This waits until the top row's drawable is no longer the profile_pic placeholder,
        // meaning the photo has been loaded into that row.
        waitFor(() -> shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.profile_image)).getDrawable())
                .getCreatedFromResId() != R.drawable.profile_pic);
        // scrolled down, the rows that leave at the top come back for the players below
        waitFor(() -> {
            // The list scrolls 60 px per poll until position 14, the fifteenth row, is visible.
            // This pushes the photo row off the top so its view can be reused lower down.
            list.scrollListBy(60);
            return list.getLastVisiblePosition() == 14;
        });
        // Every row on screen now belongs to a player without a photo. Each must show the
        // placeholder, not the image a reused view showed before.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView picture = (ImageView) list.getChildAt(i).findViewById(R.id.profile_image);
            assertEquals(R.drawable.profile_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }
}
