/*
 * Tests of the sign-in screen against the test server, with the sign-in SDKs primed by test
 * accounts. After a sign-in the screen may ask, in turn, for an email, a referral code and a
 * mobile number through dialogs, and it checks each entry's error text before moving on. It then
 * starts number verification, or goes straight home when the server marks the number verified. The
 * helpers find the newest showing dialog that holds a field, read an EditText's error, and poll
 * for the next started activity, because each step waits on a server reply. The Google test also
 * drives the activity lifecycle around cancelled results.
 */
package in.quavario.quizathon.india;

import static in.quavario.quizathon.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.Session;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.uttils.SessionManager;

/** The sign-in screen: Facebook and Google sign-in (both through tag fb), the number and referral dialogs, the terms. */
public class WelcomeActivityTest extends ServerTestBase {

    /**
     * Set by open() or by the Google test and read by next(), so one of them must run first.
     */
    private WelcomeActivity welcome;

    private WelcomeActivity open() {
        return welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** The dialog on top that holds this view, or null. */
    private static Dialog showing(int viewId) {
        // Searches newest first and skips dismissed dialogs, so a closed dialog with the same
        // field is never returned.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
        }
        return null;
    }

    private static String error(Dialog d, int id) {
        CharSequence e = ((EditText) d.findViewById(id)).getError();
        // Null when the field has no error, so assertions can tell "no error" from an error
        // message.
        return e == null ? null : e.toString();
    }

    private Intent next() throws Exception {
        // A one-element array lets the lambda keep the intent it polled for, which a local
        // variable cannot do.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void facebookNewUserGivesFriendsCodeAndNumber() throws Exception {
        // The friend's real referral code is entered later, so the code check passes against a
        // stored user.
        JsonObject friend = server.store.addUser("Ravi", "ravi@mail.in", "", "");
        Session.setTestAccount("fb1001", "Meera", "meera@mail.in");
        open().findViewById(R.id.btn_fb).performClick();
        waitFor(() -> showing(R.id.dialog_editText_referral_code) != null);

        Dialog referral = showing(R.id.dialog_editText_referral_code);
        referral.findViewById(R.id.button_ok).performClick();
        // An empty code is refused with an error and the dialog stays up.
        assertEquals("Enter correct code", error(referral, R.id.dialog_editText_referral_code));
        ((EditText) referral.findViewById(R.id.dialog_editText_referral_code)).setText(str(friend, "refferal_code"));
        referral.findViewById(R.id.button_ok).performClick();
        assertFalse(referral.isShowing());
        assertEquals(str(friend, "refferal_code"), SessionManager.get_friendreferral_code(prefs()));

        Dialog number = showing(R.id.dialog_editText_number);
        EditText field = (EditText) number.findViewById(R.id.dialog_editText_number);
        // Five digits are refused, while the ten-digit number set next is accepted.
        field.setText("98765");
        number.findViewById(R.id.button_ok).performClick();
        assertEquals("Enter correct number", error(number, R.id.dialog_editText_number));
        field.setText("9876543210");
        number.findViewById(R.id.button_ok).performClick();

        // The new user is stored on the server under the sign-in key with email and number, and
        // its user id and token become the session id and API key.
        assertEquals(MobileVerificationActivity.class.getName(), next().getComponent().getClassName());
        JsonObject me = server.store.byKey("fb1001");
        assertEquals("meera@mail.in", str(me, "email"));
        assertEquals("9876543210", str(me, "mobile"));
        assertEquals(str(me, "user_id"), SessionManager.get_session_userid(prefs()));
        assertEquals(str(me, "token"), SessionManager.get_api_key(prefs()));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void facebookUserWithVerifiedNumberGoesHome() throws Exception {
        // A server user whose otp_status is "1" skips all the dialogs.
        server.store.addUser("Asha", "asha@mail.in", "fb2002", "").addProperty("otp_status", "1");
        Session.setTestAccount("fb2002", "Asha", "asha@mail.in");
        open().findViewById(R.id.btn_fb).performClick();
        assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
        assertTrue(prefs().getBoolean("SESSION_LOGGED_IN_NEW", false));
        assertTrue(prefs().getBoolean("IS_MOBILE_VERIFIED", false));
    }

    @Test
    public void facebookUserWithoutEmailIsAskedForOne() throws Exception {
        Session.setTestAccount("fb3003", "Kiran", null);
        open().findViewById(R.id.btn_fb).performClick();
        waitFor(() -> showing(R.id.dialog_editText_email) != null);
        Dialog ask = showing(R.id.dialog_editText_email);
        ((EditText) ask.findViewById(R.id.dialog_editText_email)).setText("kiran@mail");
        ask.findViewById(R.id.button_ok).performClick();
        // The first address is refused. The second one passes, closes the dialog, is saved on the
        // server and leads on to the number dialog.
        assertEquals("Enter correct email address", error(ask, R.id.dialog_editText_email));
        ((EditText) ask.findViewById(R.id.dialog_editText_email)).setText("kiran@mail.in");
        ask.findViewById(R.id.button_ok).performClick();
        assertFalse(ask.isShowing());
        waitFor(() -> showing(R.id.dialog_editText_number) != null);
        assertEquals("kiran@mail.in", str(server.store.byKey("fb3003"), "email"));
    }

    @Test
    public void googleCancelStaysThenAccountSignsUpThroughFb() throws Exception {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome = c.get();
        welcome.findViewById(R.id.button_google).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.intent.getAction());
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The first cancellation arrives while the screen is stopped, and the progress dialog must
        // still close once the screen resumes.
        c.pause().stop();
        shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        c.restart().resume();
        waitFor(() -> !progress.isShowing());
        assertFalse(welcome.isFinishing());
        // cancelled over the screen, which was only paused (the sign-in screen lets it show)
        welcome.findViewById(R.id.button_google).performClick();
        signIn = shadowOf(welcome).getNextStartedActivityForResult();
        assertTrue(progress.isShowing());
        // The second cancellation arrives while the screen is only paused.
        c.pause();
        shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        c.resume();
        waitFor(() -> !progress.isShowing());

        // This account's photo URL carries a size parameter of 50. The server receives it with
        // 200, and the name goes into the session.
        GoogleSignInApi.setTestAccount("g5005", "Ganesh", "ganesh@mail.in", "https://photos.example/g5005.jpg?sz=50");
        welcome.findViewById(R.id.button_google).performClick();
        signIn = shadowOf(welcome).getNextStartedActivityForResult();
        shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> showing(R.id.dialog_editText_number) != null);
        JsonObject me = server.store.byKey("g5005");
        assertEquals("ganesh@mail.in", str(me, "email"));
        assertEquals("https://photos.example/g5005.jpg?sz=200", str(me, "user_profile"));
        assertEquals("Ganesh", SessionManager.get_session_name(prefs()));
    }

    @Test
    public void termsOpenTheTermsScreen() throws Exception {
        // The terms link starts ShareTermsActivity, which is built from that intent. The page its
        // WebView loads is then fetched through served() to check its content.
        open().findViewById(R.id.text_terms).performClick();
        Intent terms = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ShareTermsActivity.class.getName(), terms.getComponent().getClassName());
        final ShareTermsActivity t = Robolectric.buildActivity(ShareTermsActivity.class, terms).setup().get();
        waitFor(() -> t.findViewById(R.id.detail_text1) != null);
        assertEquals("Spread The Word", t.getTitle().toString());
        WebView page = (WebView) t.findViewById(R.id.webview);
        assertTrue(served(shadowOf(page).getLastLoadedUrl()).contains("Referral terms"));
    }
}
