/*
 * Follows the invite flow from navigation drawer item 7. It checks that the shown code equals the
 * signed-in user's stored code. It taps invite and inspects the chooser intent Robolectric
 * recorded, which wraps a plain-text ACTION_SEND. It then taps the details link and reads the page
 * the web view was asked to load, fetched from the test server.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.uttils.AppConstant;

/** Invite and earn: the user's own code, the share chooser, and the referral terms. */
public class ShareReferralFragmentTest extends HomeScreenTestBase {

    @Test
    public void showsOwnCodeSharesItAndOpensTerms() throws Exception {
        signIn("Nikhil Bose", "nikhil@example.com");
        // The key is spelled refferal_code as it appears in the user JSON the store keeps.
        String code = user.get("refferal_code").getAsString();
        startHome(null);
        ShareReferralFragment screen = openDrawerItem(7, ShareReferralFragment.class);
        assertEquals(code, ((TextView) screen.getView().findViewById(R.id.tv_invite_code)).getText().toString());

        screen.getView().findViewById(R.id.button_invite).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real share intent as its EXTRA_INTENT; the text checked is on
        // that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my invite code " + code + " to sign-up now"));

        screen.getView().findViewById(R.id.tv_invite_referal_details).performClick();
        ShareDetailsFragment terms = waitForScreen(ShareDetailsFragment.class);
        WebView page = (WebView) terms.getView().findViewById(R.id.webview);
        assertEquals(AppConstant.URL_SHARE_REFERRAL, shadowOf(page).getLastLoadedUrl());
        // served fetches the loaded URL's body from the test server. The assertion therefore
        // checks the terms text itself, not just the address.
        String text = served(shadowOf(page).getLastLoadedUrl());
        assertTrue(text, text.contains("50 points in your wallet") && text.contains("at least 500 points"));
    }
}
