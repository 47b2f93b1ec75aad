/*
 * Checks redemption against a 500-point threshold. The store's credits map holds each user's
 * balance, its redemptions list the placed requests and its redeemed map the amount taken per
 * user. redeem() clears Robolectric's alert record before clicking, so the following poll sees
 * only the dialog raised by this click, then returns that dialog's message.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import in.quavario.quizathon.india.R;

/** Wallet: the balance and the threshold; redeem refused below it, placed at it. */
public class WalletFragmentTest extends HomeScreenTestBase {

    private String text(int id) {
        // This reads from whatever fragment shown(home) returns at call time, so the reads follow
        // the screen after it reloads.
        return ((TextView) shown(home).getView().findViewById(id)).getText().toString();
    }

    private String redeem() throws Exception {
        ShadowAlertDialog.reset();
        shown(home).getView().findViewById(R.id.button_redeem).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void redeemRefusedBelowThresholdPlacedAtIt() throws Exception {
        signIn("Kiran Shah", "kiran@example.com");
        String id = user.get("user_id").getAsString();
        // 450 points is 50 short of the threshold.
        server.store.credits.put(id, 450L);

        startHome("wallet");
        waitForScreen(WalletFragment.class);
        waitFor(() -> text(R.id.textview_wallet_points).equals("450"));
        assertEquals("You need to reach a threshold of 500 points to send us redemption request.\n\n"
                + "You will receive an email from us asking your preference.", text(R.id.text_wallet2));
        assertEquals("There should be minimum points 500 in your wallet to redeem", redeem());
        // A refused request must not reach the store.
        assertEquals(0, server.store.redemptions.size());

        // a friend signs up with the user's code: 50 more points, 500 in all
        JsonObject friend = server.store.addUser("Lata Iyer", "lata@example.com", "fb-lata", "");
        // The referral is expected to add 50 points: 450 + 50 = 500, exactly the threshold, and
        // the test treats reaching it as enough to redeem.
        server.store.refer(friend, user);
        // Reopening the wallet from drawer item 8 makes it fetch the new balance. The instance is
        // kept to compare with the screen shown after the dialog closes.
        WalletFragment first = openDrawerItem(8, WalletFragment.class);
        waitFor(() -> text(R.id.textview_wallet_points).equals("500"));
        assertEquals("Your redemption request is placed successfully and will be processed in 3 working days.", redeem());
        // The shown balance drops to 0 as soon as the request is placed. The store records the
        // full 500 as redeemed.
        assertEquals("0", text(R.id.textview_wallet_points));
        assertEquals(1, server.store.redemptions.size());
        assertEquals(500L, (long) server.store.redeemed.get(id));

        // The success dialog's positive button reloads the wallet as a new fragment, which the
        // assertNotSame below confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WalletFragment reloaded = waitForScreen(WalletFragment.class);
        assertNotSame(first, reloaded);
        waitFor(() -> text(R.id.text_wallet2).contains("threshold of 500 points"));
        assertEquals("0", text(R.id.textview_wallet_points));
    }
}
