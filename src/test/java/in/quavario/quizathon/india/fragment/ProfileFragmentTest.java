/*
 * Opens the drawer's Account screen with a seeded user and checks that its fields come from the
 * server. It checks that Update sends the edited fields together with the untouched ones, and that
 * Back returns to the dashboard. It checks that Log out closes the Facebook session, clears the
 * login flag and makes the next launch show the welcome screen. A first case checks that a
 * cancelled picture crop does not stop a later update, reusing
 * ProfileFragmentNewTest.pickFromGallery.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.Screens;
import in.quavario.quizathon.india.SplashNewActivity;
import in.quavario.quizathon.india.WelcomeActivity;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.server.Store;

/** The drawer's Account screen: its fields from the server, its update, back, and log out. */
public class ProfileFragmentTest extends HomeScreenTestBase {

    /**
     * Looks the field up in the fragment shown now, so it still works after the screen is
     * reopened.
     */
    private TextView field(int id) {
        return (TextView) shown(home).getView().findViewById(id);
    }

    @Test
    public void cancelledCropThenUpdateSendsTheRest() throws Exception {
        signIn("Meera Das", "meera@example.com");
        user.addProperty("mobile", "9876500000");
        startHome(null);
        openDrawerItem(13, ProfileFragment.class);
        // The mobile field filling in shows that the profile request has come back.
        waitFor(() -> field(R.id.textView_phn_num).getText().toString().equals("9876500000"));
        // This is the same gallery helper as My Profile, with the user picture itself as the
        // button.
        Intent toCrop = ProfileFragmentNewTest.pickFromGallery(home, R.id.imageView_user_pic);
        shadowOf(home).receiveResult(toCrop, Activity.RESULT_CANCELED, null);
        ((EditText) field(R.id.textView_phn_num)).setText("9123456780");
        shown(home).getView().findViewById(R.id.update_profile).performClick();
        // The update must still be sent after the cancelled crop. user_profile stays empty because
        // no picture was uploaded.
        waitFor(() -> "9123456780".equals(user.get("mobile").getAsString()));
        assertEquals("", user.get("user_profile").getAsString());
    }

    @Test
    public void showsUpdatesAndLogsOut() throws Exception {
        signIn("Meera Das", "meera@example.com");
        // The stored password is a Store.hash value, so it can be compared exactly after the
        // update.
        String password = Store.hash("secret12");
        user.addProperty("mobile", "9876500000");
        user.addProperty("state", "Assam");
        user.addProperty("age", "31");
        user.addProperty("password", password);
        // A test account lets the Facebook session open without a network login.
        Session.setTestAccount("fb-meera", "Meera Das", "meera@example.com");
        prefs().edit().putBoolean(SessionManager.SESSION_LOGGED_IN, true).putBoolean("IS_MOBILE_VERIFIED", true)
                .putBoolean(SessionManager.Swipe, true).commit(); // as the sign-up leaves them
        // The session is opened against the HomeScreen that startHome returns.
        Session session = Session.openActiveSession(startHome(null), true, null);
        waitFor(session::isOpened);

        openDrawerItem(13, ProfileFragment.class);
        assertEquals("Profile", Screens.title(home));
        waitFor(() -> field(R.id.textView_phn_num).getText().toString().equals("9876500000"));
        assertEquals("Meera Das", field(R.id.textView_username).getText().toString());
        assertEquals("meera@example.com", field(R.id.textView_email_id).getText().toString());
        assertEquals("Assam", field(R.id.location_name).getText().toString());
        // The spinner is set to the same state as the text field.
        assertEquals("Assam", ((Spinner) shown(home).getView().findViewById(R.id.spinner_states)).getSelectedItem());
        assertEquals("31", field(R.id.age_number).getText().toString());

        ((EditText) field(R.id.textView_phn_num)).setText("9123456780");
        ((EditText) field(R.id.location_name)).setText("Goa");
        shown(home).getView().findViewById(R.id.update_profile).performClick();
        // Waiting on the preference ensures the update has been handled before the store's record
        // is read.
        waitFor(() -> "9123456780".equals(prefs().getString(SessionManager.MOBILE, "")));
        assertEquals("9123456780", user.get("mobile").getAsString());
        assertEquals("Goa", user.get("state").getAsString());
        assertEquals("31", user.get("age").getAsString());
        assertEquals(password, user.get("password").getAsString()); // sent back as it came: unchanged
        // The dashboard must be the screen shown after going back from the profile.
        Screens.back(home);
        waitForScreen(DashboardFragmentLatest.class);

        openDrawerItem(13, ProfileFragment.class);
        // Log out asks for confirmation, and only the dialog's yes button carries it out.
        shown(home).getView().findViewById(R.id.logout_profile).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button_dialog_yes).performClick();
        // The session is closed and its token dropped; WelcomeActivity is started, the check-login
        // flag is false and HomeScreen finishes.
        assertTrue(session.isClosed());
        assertNull(session.getAccessToken());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs().getBoolean(SessionManager.SESSION_CHECK_LOGIN, true));
        assertTrue(home.isFinishing());
        // the next launch asks to sign in again
        final SplashNewActivity splash = start(SplashNewActivity.class, null);
        // A one-element array lets the lambda store the started intent.
        final Intent[] again = new Intent[1];
        waitFor(() -> (again[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(WelcomeActivity.class.getName(), again[0].getComponent().getClassName());
    }
}
