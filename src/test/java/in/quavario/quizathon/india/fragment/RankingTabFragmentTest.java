package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;
import in.quavario.quizathon.india.uttils.SessionManager;

/** The ranking tabs (today, this week, my state) as a push of type ranking_* opens them in HomeScreen. */
public class RankingTabFragmentTest extends ServerTestBase {

    /** Wednesday; the week started on Monday 14th. */
    private static final LocalDate TODAY = LocalDate.of(2025, 4, 16);

    /** Signs Asha (Kerala) in and returns her id. */
    private String signIn() {
        server.store.setNow(TODAY.atTime(15, 0));
        JsonObject me = server.store.addUser("Asha", "asha@mail.in", "", "");
        me.addProperty("state", "Kerala");
        prefs().edit().putString(SessionManager.USERID, me.get("user_id").getAsString())
                .putString(SessionManager.Api_Key, me.get("token").getAsString())
                .putString(SessionManager.NAME, "Asha").putString(SessionManager.EMAILID, "asha@mail.in").commit();
        return me.get("user_id").getAsString();
    }

    private HomeScreen open(String type) {
        return Robolectric.buildActivity(HomeScreen.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** The tab page on screen: the fragment that the pager's adapter made its primary item. */
    private static View shown(HomeScreen home) {
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (tabs == null) return null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView();
        }
        return null;
    }

    private static String text(View page, int id) {
        return page == null ? "" : ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String row(View page, int index, int id) {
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
        server.store.record(me, TODAY, 7, 80000);
        server.store.record(b, TODAY, 9, 95500);
        server.store.record(c, TODAY, 7, 60000);
        server.store.record(me, TODAY.minusDays(2), 10, 50000);
        server.store.record(b, TODAY.minusDays(2), 3, 100000);
        final HomeScreen home = open("ranking_today");

        waitFor(() -> "3".equals(text(shown(home), R.id.ranking_text_yourrank)));
        View today = shown(home);
        assertEquals(3, ((ListView) today.findViewById(R.id.listview)).getCount());
        assertEquals("01", row(today, 0, R.id.textView_rank));
        assertEquals("Bala", row(today, 0, R.id.textView_name));
        assertEquals("9 correct answers", row(today, 0, R.id.textView_description));
        assertEquals("95.5 seconds", row(today, 0, R.id.textView_timetaken));
        assertEquals("Chitra", row(today, 1, R.id.textView_name));
        assertTrue(text(today, R.id.ranking_text_yourrank1).contains("Final rank will be available at 9PM"));

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitFor(() -> "1".equals(text(shown(home), R.id.ranking_text_yourrank)));
        assertEquals("17 correct answers", row(shown(home), 0, R.id.textView_description));
        assertEquals("Bala", row(shown(home), 1, R.id.textView_name));

        tabs.getTabAt(2).select();
        waitFor(() -> "1 / 2".equals(text(shown(home), R.id.ranking_text_yourrank)));
        assertEquals("Your Rank In\nKerala", text(shown(home), R.id.ranking_text_yourrank1));
        assertEquals(2, ((ListView) shown(home).findViewById(R.id.listview)).getCount());
    }

    @Test
    public void aboutItemExplainsTheTabs() throws Exception {
        signIn();
        HomeScreen home = open("ranking_this_week");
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
        final HomeScreen home = open("ranking_today");
        waitFor(() -> shown(home) != null && shown(home).findViewById(R.id.linear_ranking).getVisibility() == View.VISIBLE);
        View today = shown(home);
        assertEquals("No one has answered Today's 10 today yet.", text(today, R.id.error_textview));
        assertEquals(View.GONE, today.findViewById(R.id.ll_ranking_container).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.ranking_try_button).getVisibility());
    }
}
