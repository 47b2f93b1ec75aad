/*
 * Checks the dashboard that HomeScreen shows after sign-in: the greeting, the four cards, the
 * footer buttons with the drawer, and the push token that is sent only once. Every navigation is
 * verified by opens, which waits until the ready fragment has the expected class and then compares
 * the toolbar title. Each card or footer button is opened and then left with Back, and the
 * dashboard is checked again, so every step starts from Home.
 */
package in.quavario.quizathon.india.fragment;

import static in.quavario.quizathon.india.Screens.back;
import static in.quavario.quizathon.india.Screens.ready;
import static in.quavario.quizathon.india.Screens.settle;
import static in.quavario.quizathon.india.Screens.tap;
import static in.quavario.quizathon.india.Screens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;
import in.quavario.quizathon.india.uttils.AppConstant;
import in.quavario.quizathon.india.uttils.SessionManager;

/** The dashboard HomeScreen opens: greeting, the four cards, the footer. */
public class DashboardFragmentLatestTest extends ServerTestBase {


    private void opens(Class<?> screen, String title) throws Exception {
        // Fragment transactions commit asynchronously, so the class check is polled rather than
        // asserted at once.
        waitFor(() -> screen.isInstance(ready(home)));
        assertEquals(title, title(home));
    }

    @Test
    public void greetingCardsAndFooterOpenTheirScreens() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        startHome(null);
        opens(DashboardFragmentLatest.class, "Home");
        // The greeting uses the first name only, followed by " !".
        assertEquals("Hi, Asha !", ((TextView) home.findViewById(R.id.user_name_tv)).getText().toString());

        Class<?>[] cards = {InquiryFragment.class, CurrentAffairsTabFragment.class, InsightsFlipFragment.class,
                ShareReferralFragment.class};
        String[] titles = {"Today's 10", "Current Affairs", "Insights", "Invite Friends"};
        for (int i = 0; i < cards.length; i++) {
            // The list is fetched again on every pass rather than held, so it is never a view from
            // before the last Back.
            final RecyclerView list = (RecyclerView) home.findViewById(R.id.home_screen_recycler_view);
            final int card = i;
            list.scrollToPosition(card);
            // Scrolling and then waiting ensures the holder at this position is bound before its
            // item view is tapped.
            waitFor(() -> list.findViewHolderForAdapterPosition(card) != null);
            tap(list, list.findViewHolderForAdapterPosition(card).itemView);
            opens(cards[i], titles[i]);
            // Only the card at index 3 has a nested details screen, and it checks that Back
            // unwinds one level at a time.
            if (i == 3) {
                // Invite & Earn's details: Back returns to Invite & Earn, not home
                home.findViewById(R.id.tv_invite_referal_details).performClick();
                opens(ShareDetailsFragment.class, "Spread The Word");
                back(home);
                opens(ShareReferralFragment.class, "Invite Friends");
            }
            back(home);
            opens(DashboardFragmentLatest.class, "Home");
        }

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.ll_home_footer_menu).performClick();
        // settle waits for the drawer's animation to end before its state is read.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, Back closes the drawer and leaves the dashboard in place.
        back(home);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(ready(home) instanceof DashboardFragmentLatest);

        home.findViewById(R.id.ll_home_footer_winner).performClick();
        opens(WinnerTabFragment.class, "Winners");
        back(home);
        opens(DashboardFragmentLatest.class, "Home");
        home.findViewById(R.id.ll_home_footer_ranking).performClick();
        opens(RankingTabFragment.class, "Ranking");
        back(home);
        opens(DashboardFragmentLatest.class, "Home");
        home.findViewById(R.id.ll_home_footer_help).performClick();
        opens(HowItWorksFragment.class, "How It Works");
        WebView page = (WebView) home.findViewById(R.id.webview);
        assertEquals(AppConstant.URL_HOW_IT_WORKS, shadowOf(page).getLastLoadedUrl());
        // The page at the loaded URL is fetched from the server, and its text must contain the
        // opening hours.
        assertTrue(served(shadowOf(page).getLastLoadedUrl()).contains("open Monday to Saturday from 10:00 to 21:00"));
        back(home);
        opens(DashboardFragmentLatest.class, "Home");
    }

    @Test
    public void pushTokenGoesToTheServerOnce() throws Exception {
        signIn("Asha Rao", "asha@example.com");
        // The device id is saved before HomeScreen starts so that registration can send it under
        // "device-1".
        SessionManager.saveSession_token_id(prefs(), "device-1");
        startHome(null);
        opens(DashboardFragmentLatest.class, "Home");
        waitFor(() -> SessionManager.getPreferenceBoolean(prefs(), SessionManager.REGISTERED_DEVICE_TO_SERVER, false));
        // The server stores the current Firebase token under this user's id and the "device-1"
        // key.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.store.devices.get(userId).get("device-1"));

        // Devices are cleared on the server while the saved flag stays true, so a second start
        // must send nothing.
        server.store.devices.clear();
        startHome(null);
        opens(DashboardFragmentLatest.class, "Home");
        // An absence cannot be waited for, so a full second of wall clock passes to give any late
        // upload time to arrive.
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(server.store.devices.isEmpty());
    }
}
