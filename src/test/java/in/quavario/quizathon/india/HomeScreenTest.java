/*
 * Tests HomeScreen against the test server kept by ServerTestBase. It covers the drawer header and
 * entries, the maintenance dialog, the version and message popups, the ads flag, the rate-us
 * counter with its analytics hit, and Back on the dashboard and in Today's 10. Each test changes
 * server.store or the preferences before a launch, so the next launch sees that state. launch
 * waits until the shown fragment is resumed with a view. settled also waits for the activity's
 * HTTP calls to drain, which a test needs before it asserts that something did not appear.
 */
package in.quavario.quizathon.india;

import static in.quavario.quizathon.india.Screens.back;
import static in.quavario.quizathon.india.Screens.ready;
import static in.quavario.quizathon.india.Screens.settle;
import static in.quavario.quizathon.india.Screens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.fragment.AnswerFragment;
import in.quavario.quizathon.india.fragment.CurrentAffairsTabFragment;
import in.quavario.quizathon.india.fragment.DashboardFragmentLatest;
import in.quavario.quizathon.india.fragment.FeedbackFragment;
import in.quavario.quizathon.india.fragment.HowItWorksFragment;
import in.quavario.quizathon.india.fragment.InquiryFragment;
import in.quavario.quizathon.india.fragment.InsightsFlipFragment;
import in.quavario.quizathon.india.fragment.NotificationFragment;
import in.quavario.quizathon.india.fragment.ProfileFragment;
import in.quavario.quizathon.india.fragment.ProfileFragmentNew;
import in.quavario.quizathon.india.fragment.Question_Swipe;
import in.quavario.quizathon.india.fragment.RankingTabFragment;
import in.quavario.quizathon.india.fragment.ShareReferralFragment;
import in.quavario.quizathon.india.fragment.WalletFragment;
import in.quavario.quizathon.india.fragment.WinnerTabFragment;
import in.quavario.quizathon.india.uttils.AppConstant;
import in.quavario.quizathon.india.uttils.GoogleAnalyticsApp;
import in.quavario.quizathon.india.uttils.SessionManager;

/** HomeScreen and the checks that run around it on every launch. */
public class HomeScreenTest extends ServerTestBase {

    /**
     * ready stays null until the shown fragment is resumed and has a view, so callers can use the
     * screen at once.
     */
    private HomeScreen launch() throws Exception {
        final HomeScreen home = startHome(null);
        waitFor(() -> ready(home) != null);
        return home;
    }

    /** Waits until the activity's server requests (Retrofit) have been answered and handled. */
    private void settled(BaseActivity a) throws Exception {
        // This reads the OkHttp dispatcher of this activity's Retrofit client only, so requests of
        // other activities are not counted.
        final com.squareup.okhttp.Dispatcher d = a.getRetrofitClient().client().getDispatcher();
        // The test needs both counts at zero: a queued call has not started yet, so zero running
        // calls alone would not mean the activity is done.
        waitFor(() -> d.getRunningCallCount() == 0 && d.getQueuedCallCount() == 0);
        // Responses are handled by work posted to the main thread, so the looper runs afterwards.
        // Without this, a check that nothing appeared could pass before the answer arrived.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int pictureWidth(ImageView v) {
        Drawable d = v.getDrawable();
        // Returns -1 for any drawable that is not a bitmap, so a wait for a given width keeps
        // polling until the loaded picture replaces it.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void drawerEntriesOpenTheirScreensUnderTheStoredHeader() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        // The stored URL points at this picture on the test server, and its 30-pixel width tells
        // the loaded header picture apart.
        server.store.images.put("asha.png", Screens.png(30, 20));
        prefs().edit().putString(SessionManager.IMAGE, server.store.baseUrl + "uploads/asha.png").commit();
        final HomeScreen home = launch();
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.text_name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) home.findViewById(R.id.text_email)).getText().toString());
        final ImageView picture = (ImageView) home.findViewById(R.id.user_image);
        waitFor(() -> pictureWidth(picture) == 30);

        // The two arrays are parallel: drawer entry i must open screens[i] under titles[i],
        // fourteen entries in all.
        Class<?>[] screens = {DashboardFragmentLatest.class, InquiryFragment.class, InsightsFlipFragment.class,
                CurrentAffairsTabFragment.class, AnswerFragment.class, WinnerTabFragment.class, RankingTabFragment.class,
                ShareReferralFragment.class, WalletFragment.class, NotificationFragment.class, FeedbackFragment.class,
                HowItWorksFragment.class, ProfileFragmentNew.class, ProfileFragment.class};
        String[] titles = {"Home", "Today's 10", "Insights", "Current Affairs", "Answers", "Winners", "Ranking",
                "Invite Friends", "Wallet", "Notifications", "Feedback", "How It Works", "My Profile", "Profile"};
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        ListView entries = (ListView) home.findViewById(R.id.list_slidermenu);
        assertEquals(14, entries.getCount());
        for (int i = 0; i < screens.length; i++) {
            // The drawer is opened without animation on each pass, because choosing an entry
            // closes it.
            drawer.openDrawer(GravityCompat.START, false);
            // performItemClick needs an item view, so one is built from the adapter. Position and
            // id are both i.
            entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
            final Class<?> screen = screens[i];
            final String title = titles[i];
            // The test waits for both the fragment type and the activity title, because one can
            // update before the other.
            waitFor(() -> screen.isInstance(ready(home)) && title.equals(title(home)));
            // Runs the closing frames, so the drawer has finished sliding shut before isDrawerOpen
            // is asked.
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void maintenanceDialogShowsTheServersTextWhileTheFlagIsOn() throws Exception {
        server.store.maintenance = true;
        server.store.maintenanceMsg = "We are adding new questions. Back at 6 PM.";
        final WelcomeActivity welcome = start(WelcomeActivity.class, null);
        // Sign-in is not needed here, because WelcomeActivity already shows the server's
        // maintenance text.
        waitFor(() -> Screens.dialogs(welcome).contains("Back at 6 PM."));

        signIn("Asha Rao", "asha@example.com");
        final HomeScreen home = launch();
        waitFor(() -> Screens.dialogs(home).contains("Back at 6 PM."));

        // With the flag off, settling first proves that an empty dialog text comes after the
        // server's answer, not before it.
        server.store.maintenance = false;
        HomeScreen next = launch();
        settled(next);
        assertEquals("", Screens.dialogs(next));
    }

    @Test
    public void serverVersionAndMessageShowAsTheServerSays() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        // The store's "app" object is changed in place, so every later response carries these
        // values.
        JsonObject app = server.store.data.getAsJsonObject("app");
        app.addProperty("app_version", "1.1");
        app.addProperty("critical", "1");
        app.addProperty("show_message", "1");
        final HomeScreen home = launch();
        waitFor(() -> Screens.dialogs(home).contains(home.getString(R.string.you_are_not_updated_message))
                && Screens.dialogs(home).contains("Hello quizzers"));
        assertTrue(Screens.dialogs(home).contains("Today's 10 is open from 10:00AM to 9:00PM."));
        // Only the dialog whose texts include "Update" gets its positive button pressed, and the
        // other dialogs stay open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (Screens.texts(d.getWindow().getDecorView()).contains("Update")) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Runs the work the click posted, so the market intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());

        // the installed version: no update prompt; a message with a picture shows the picture
        server.store.images.put("banner.png", Screens.png(40, 30));
        app.addProperty("app_version", "1.0");
        app.addProperty("image_url", server.store.baseUrl + "uploads/banner.png");
        // With app_version back at "1.0" and an image_url set, the launch shows neither the update
        // prompt nor the text message. The newest dialog is the picture popup.
        final HomeScreen same = launch();
        settled(same);
        String shown = Screens.dialogs(same);
        // The shown texts are passed as the failure message, so a failing run prints what was on
        // screen.
        assertFalse(shown, shown.contains("Update") || shown.contains("Hello quizzers"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        final ImageView picture = (ImageView) popup.findViewById(R.id.iv_popupDialogImage);
        // The popup's picture loads after it opens, so the test polls until it becomes a bitmap.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void adsFlagFollowsTheServerAndTheStandInNeverShowsAnAd() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        server.store.ads = true;
        // opened from a Today's 10 notification: that launch shows no ad
        Intent today = new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class).putExtra("type", "today");
        HomeScreen first = start(HomeScreen.class, today);
        // get_adver stores the flag as the string "true" or "false", written once the server's
        // answer is handled.
        waitFor(() -> "true".equals(SessionManager.get_adver(prefs())));
        assertTrue(SessionManager.getPreferenceBoolean(prefs(), SessionManager.CAN_SHOW_ADS, false));

        // Even with the flag on, a plain launch leaves ADS_SESSION_IS_VISIBLE at 0 and shows no
        // dialog once its requests settle.
        HomeScreen second = launch();
        settled(second);
        assertEquals(0, SessionManager.getPreferenceInt(prefs(), SessionManager.ADS_SESSION_IS_VISIBLE, 0));
        assertEquals("", Screens.dialogs(second));

        server.store.ads = false;
        launch();
        waitFor(() -> "false".equals(SessionManager.get_adver(prefs())));
    }

    @Test
    public void launchesAreCountedForRateUsAndReportedToAnalytics() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        // Worked through: starting at MAX-2, the first launch counts to MAX-1 and shows no prompt.
        // The second launch reaches MAX, shows "Enjoying the quiz?" and resets the counter to 0.
        SessionManager.savePreference(prefs(), SessionManager.RATE_US_COUNTER, AppConstant.MAX_COUNTER_RATE_US - 2);
        HomeScreen first = launch();
        assertEquals(AppConstant.MAX_COUNTER_RATE_US - 1, SessionManager.getPreferenceInt(prefs(), SessionManager.RATE_US_COUNTER, 0));
        assertFalse(Screens.dialogs(first).contains("Enjoying the quiz?"));
        // The tracker keeps its sent hits as maps, and "&cd" is the screen-name parameter of the
        // hit.
        List<Map<String, String>> hits = ((GoogleAnalyticsApp) first.getApplication())
                .getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER).getSentHits();
        assertEquals(1, hits.size());
        assertEquals("HomeScreen", hits.get(0).get("&cd"));

        HomeScreen second = launch();
        assertTrue(Screens.dialogs(second).contains("Enjoying the quiz?"));
        // The default of -1 proves the key was written as 0 and not left missing.
        assertEquals(0, SessionManager.getPreferenceInt(prefs(), SessionManager.RATE_US_COUNTER, -1));
    }

    @Test
    public void backOnTheDashboardExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        HomeScreen home = launch();
        // The first Back only shows the toast. After 2100 ms of looper time the two-second window
        // has passed, so the next Back counts as a first one again: it shows a second toast and
        // does not finish. The third Back falls within the window and finishes.
        back(home);
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(home);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backInTodays10AsksBeforeLeaving() throws Exception {
        // Noon on a Monday falls inside the 10:00AM to 9:00PM window quoted in the server's
        // message, so the start button is shown.
        now(DayOfWeek.MONDAY, 12, 0); // a quiz day
        signIn("Asha Rao", "asha@example.com");
        final HomeScreen home = startHome(null);
        waitFor(() -> ready(home) instanceof DashboardFragmentLatest);
        ListView entries = (ListView) home.findViewById(R.id.list_slidermenu);
        // Drawer entry 1 is "Today's 10", matching the order checked in the drawer test.
        entries.performItemClick(entries.getAdapter().getView(1, null, entries), 1, 1);
        waitFor(() -> ready(home) instanceof InquiryFragment);
        assertTrue(home.findViewById(R.id.button_start_quiz).isShown());
        home.findViewById(R.id.button_start_quiz).performClick();
        // The pager adapter is set only after the questions load, so the Back test starts from a
        // quiz that is fully shown.
        waitFor(() -> ready(home) instanceof Question_Swipe
                && ((ViewPager) home.findViewById(R.id.pageloader)).getAdapter() != null);

        // The first Back asks for confirmation and the cross closes the dialog without leaving.
        // The second Back's Yes finishes the activity.
        back(home);
        assertTrue(Screens.dialogs(home).contains("This will make you disqualified from quiz."));
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_text_cross).performClick();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());
        back(home);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
