/*
 * Tests MobileVerificationActivity against the test server. It adds a user with a mobile number,
 * creates an OTP for that user and saves the session values, then starts the activity. Resend
 * shows a toast naming the number. A wrong code puts the server's message on the field as an
 * error. The right code opens SignUpLocaltionUpdateActivity, sets the user's otp_status to "1" and
 * stores the mobile-verified flag.
 */
package in.quavario.quizathon.india;

import static in.quavario.quizathon.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.uttils.SessionManager;

/** Verifying the mobile number with the code the server sent (tags resend_otp, otp). */
public class MobileVerificationActivityTest extends ServerTestBase {

    @Test
    public void wrongCodeShowsServerMessageRightCodeOpensLocation() throws Exception {
        final JsonObject u = server.store.addUser("Meera", "meera@mail.in", "fb1001", "");
        u.addProperty("mobile", "9876543210");
        // An OTP exists before the activity starts, and resending replaces it, so the code is read
        // only after the resend toast.
        server.store.newOtp(str(u, "user_id"));
        SessionManager.saveSession_userid(prefs(), str(u, "user_id"));
        SessionManager.save_api_key(prefs(), str(u, "token"));
        SessionManager.saveSession_phonemobile(prefs(), "9876543210");
        final MobileVerificationActivity a = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.text_otp_info)).getText().toString().contains("9876543210"));

        a.findViewById(R.id.text_resend_otp).performClick();
        waitFor(() -> "We have sent a new OTP to 9876543210.".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read after the toast, because only then does the store hold the resent code.
        String code = server.store.otp.get(str(u, "user_id"));
        final EditText field = (EditText) a.findViewById(R.id.edit_otp);
        // Worked through: if the code is "1000" the test types "1001", and any other code gets
        // "1000", so the entry is always wrong.
        field.setText(code.equals("1000") ? "1001" : "1000");
        a.findViewById(R.id.btn_verify_otp).performClick();
        // The error is set only after the server replies, so the test polls for it.
        waitFor(() -> field.getError() != null);
        assertEquals("The OTP you entered is wrong. Please try again.", field.getError().toString());

        field.setText(code);
        a.findViewById(R.id.btn_verify_otp).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(SignUpLocaltionUpdateActivity.class.getName(), next[0].getComponent().getClassName());
        // u is the store's own object, so the server's change to otp_status shows up here.
        assertEquals("1", str(u, "otp_status"));
        assertTrue(prefs().getBoolean("IS_MOBILE_VERIFIED", false));
        // The default of true proves the key was written as false, not left missing.
        assertFalse(prefs().getBoolean("IS_LOCATION_SCREEN_OPENED", true));
    }
}
