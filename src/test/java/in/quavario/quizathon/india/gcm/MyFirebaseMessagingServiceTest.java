/*
 * Feeds data messages to MyFirebaseMessagingService.onMessageReceived and follows each posted
 * notification. push builds the tag and message data, finds the posted notification by its text,
 * checks the title and returns the intent inside its content PendingIntent. opens starts
 * HomeScreen with that intent and polls until Screens.ready gives the expected fragment and
 * Screens.title the expected title. It then finds the first TabLayout in the fragment's view and
 * checks the selected tab's label. The case table covers every tag, and a second pass checks that
 * earlier notifications keep their own intents.
 */
package in.quavario.quizathon.india.gcm;

import static in.quavario.quizathon.india.Screens.ready;
import static in.quavario.quizathon.india.Screens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;

import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.ServerTestBase;
import in.quavario.quizathon.india.fragment.AnswerFragment;
import in.quavario.quizathon.india.fragment.CurrentAffairsTabFragment;
import in.quavario.quizathon.india.fragment.DashboardFragmentLatest;
import in.quavario.quizathon.india.fragment.InquiryFragment;
import in.quavario.quizathon.india.fragment.InsightsFlipFragment;
import in.quavario.quizathon.india.fragment.ProfileFragmentNew;
import in.quavario.quizathon.india.fragment.RankingTabFragment;
import in.quavario.quizathon.india.fragment.WalletFragment;
import in.quavario.quizathon.india.fragment.WinnerTabFragment;

/** A push message posts a notification; its tap opens HomeScreen on the message's screen. */
public class MyFirebaseMessagingServiceTest extends ServerTestBase {

    private static Notification posted(MyFirebaseMessagingService service, String message) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A linear search over every notification the manager holds. The first one whose text
        // equals the message wins, so messages must differ for lookups to be exact; null is
        // returned if none matches.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns missing text into "null" instead of throwing.
            if (message.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    /** Delivers a data message and returns the intent that the tap on its notification starts. */
    private Intent push(MyFirebaseMessagingService service, String tag, String message) {
        Map<String, String> data = new HashMap<>();
        // A null tag is allowed here, since HashMap accepts null values.
        data.put("tag", tag);
        data.put("message", message);
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        Notification n = posted(service, message);
        assertEquals("Quizathon", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // getSavedIntent gives the intent the PendingIntent wraps, which is what a tap would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void eachTagOpensItsScreen() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        now(DayOfWeek.SUNDAY, 12, 0); // the weekly and lucky winners open only on Sunday
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // tag, type, screen, title, selected tab
        Object[][] cases = {
                {"Home", "home", DashboardFragmentLatest.class, "Home", null},
                {"Todays10", "today", InquiryFragment.class, "Today's 10", null},
                {"RankingToday", "ranking_today", RankingTabFragment.class, "Ranking", "Today"},
                {"RankingThisWeek", "ranking_this_week", RankingTabFragment.class, "Ranking", "This Week"},
                {"RankingLocation", "ranking_location", RankingTabFragment.class, "Ranking", "My State"},
                {"WinnersToday", "winners_today", WinnerTabFragment.class, "Winners", "Today"},
                {"WinnersThisWeek", "winners_this_week", WinnerTabFragment.class, "Winners", "Sunday"},
                {"WinnersLucky", "winners_lucky", WinnerTabFragment.class, "Winners", "Lucky"},
                {"Profile", "profile", ProfileFragmentNew.class, "My Profile", null},
                {"Wallet", "wallet", WalletFragment.class, "Wallet", null},
                {"Insights", "insights", InsightsFlipFragment.class, "Insights", null},
                {"CurrentAffairsRead", "current_affairs_read", CurrentAffairsTabFragment.class, "Current Affairs", "Read"},
                {"CurrentAffairsQuiz", "current_affairs_quiz", CurrentAffairsTabFragment.class, "Current Affairs", "Quiz"},
                {"CurrentAffairsFavorite", "current_affairs_fav", CurrentAffairsTabFragment.class, "Current Affairs", "Favourites"},
                {"Answers", "answers", AnswerFragment.class, "Answers", null},
        };
        for (Object[] c : cases) {
            // Each message text embeds the tag, so posted finds this case's notification and not
            // an earlier one.
            Intent tap = push(service, (String) c[0], "Open " + c[0]);
            assertEquals(HomeScreen.class.getName(), tap.getComponent().getClassName());
            assertEquals(c[1], tap.getStringExtra("type"));
            // FLAG_ACTIVITY_CLEAR_TOP must be set on every tap intent. The check masks that one
            // bit out of the flags.
            assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            opens(tap, (Class<?>) c[2], (String) c[3], (String) c[4]);
        }
        // a later message leaves the earlier notifications on their own screens
        for (Object[] c : cases) {
            // Each earlier notification is looked up by its own text and must still carry the type
            // it was posted with.
            assertEquals(c[1], shadowOf(posted(service, "Open " + c[0]).contentIntent).getSavedIntent().getStringExtra("type"));
        }

        // on other days every winners message opens today's winners
        now(DayOfWeek.MONDAY, 12, 0);
        // On Monday even the lucky tag must open the Today tab.
        opens(push(service, "WinnersLucky", "Lucky winners are out"), WinnerTabFragment.class, "Winners", "Today");
    }

    @Test
    public void firstMessageWithoutTagOpensHome() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A message with no tag must still open HomeScreen on the dashboard.
        Intent tap = push(service, null, "Today's 10 starts at ten");
        assertEquals(HomeScreen.class.getName(), tap.getComponent().getClassName());
        opens(tap, DashboardFragmentLatest.class, "Home", null);
    }

    /**
     * A depth-first search that returns the first TabLayout found under v, or null. The caller in
     * opens uses the result without a null check.
     */
    private static TabLayout tabs(View v) {
        if (v instanceof TabLayout) {
            return (TabLayout) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TabLayout t = tabs(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private void opens(Intent tap, final Class<?> screen, final String title, String tab) throws Exception {
        final HomeScreen home = start(HomeScreen.class, tap);
        // The fragment and the title can update at different moments, so both are polled together.
        waitFor(() -> screen.isInstance(ready(home)) && title.equals(title(home)));
        if (tab != null) {
            TabLayout tabs = tabs(ready(home).getView());
            // String.valueOf keeps a tab with null text from throwing, so the assertion compares
            // against "null" instead.
            assertEquals(tab, String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()));
        }
    }
}
