/*
 * Sends the app's encrypted account requests through Post_Connection to the test server and reads
 * the decoded JSON replies. The tests cover sign-up and login, forgot password, Facebook sign-up
 * for new and returning users, mobile OTP verification, and the mobile lookup. Where the outcome
 * depends on server state, such as the OTP that was issued or a stored number, the test reads or
 * writes server.store directly.
 */
package in.quavario.quizathon.india.uttils;

import static in.quavario.quizathon.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;

import in.quavario.quizathon.india.ServerTestBase;

/** The app's encrypted requests reach the server and its replies decode, through Post_Connection. */
public class Post_ConnectionTest extends ServerTestBase {

    /**
     * Fails the test unless the HTTP status is 200, then parses the decoded body as JSON.
     */
    private JSONObject reply(WebResponseClass r) throws Exception {
        assertEquals(200, r.getResponse().getStatusLine().getStatusCode());
        return new JSONObject(r.getStrData());
    }

    @Test
    public void signUpThenLogInAndWrongPassword() throws Exception {
        Post_Connection pc = new Post_Connection();
        assertEquals("FALSE", reply(pc.Signup_Task("asha@mail.in", "pw1", "9876543210", "Asha", "20", "", "", "", "")).getString("error"));
        assertEquals("FALSE", reply(pc.Log_In_Task("asha@mail.in", "pw1")).getString("error"));
        JSONObject wrong = reply(pc.Log_In_Task("asha@mail.in", "nope"));
        assertEquals("TRUE", wrong.getString("error"));
        // The failure text of a login is read from error_msg.
        assertEquals("Invalid email or password.", wrong.getString("error_msg"));
    }

    @Test
    public void forgotPasswordKnowsOnlyRegisteredEmails() throws Exception {
        server.store.addUser("Ravi", "ravi@mail.in", "", "");
        Post_Connection pc = new Post_Connection();
        assertEquals("FALSE", reply(pc.forgot_password("ravi@mail.in")).getString("error"));
        assertEquals("TRUE", reply(pc.forgot_password("nobody@mail.in")).getString("error"));
    }

    @Test
    public void facebookSignUpNewThenExisting() throws Exception {
        Post_Connection pc = new Post_Connection();
        // For a new Facebook key, error is "FALSE" and the account fields are nested inside a
        // "user_id" object.
        JSONObject first = reply(pc.Signup_fb("fb42", "Meera", "meera@mail.in", "", "", "", "", "tok"));
        assertEquals("FALSE", first.getString("error"));
        String userId = first.getJSONObject("user_id").getString("user_id");
        JSONObject again = reply(pc.Signup_fb("fb42", "Meera", "meera@mail.in", "", "", "", "", "tok"));
        // For a repeated key, error is "TRUE", meaning the account already exists, and the fields
        // are flat: user_id is a string, and otp_status is "0" because no mobile number has been
        // verified.
        assertEquals("TRUE", again.getString("error"));
        assertEquals(userId, again.getString("user_id"));
        assertEquals("0", again.getString("otp_status"));
    }

    @Test
    public void mobileNumberIsVerifiedOnlyByTheSentCode() throws Exception {
        Post_Connection pc = new Post_Connection();
        JSONObject u = reply(pc.Signup_fb("fb7", "Kiran", "kiran@mail.in", "", "", "", "", "tok")).getJSONObject("user_id");
        String id = u.getString("user_id"), token = u.getString("token");
        assertEquals("FALSE", reply(pc.add_Mobile_no(id, "9123456780", token)).getString("error"));
        // Right after the number is added it is not yet verified, so the verification check
        // reports an error.
        assertEquals("TRUE", reply(pc.get_mobile_verification(id, token)).getString("error"));
        // The code issued by add_Mobile_no is read straight from the store's otp map, keyed by
        // user id.
        String code = server.store.otp.get(id);
        // Chooses a six-digit code that is sure to differ from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("TRUE", reply(pc.post_mobile_verfication(wrong, id, token)).getString("error"));
        assertEquals("FALSE", reply(pc.post_mobile_verfication(code, id, token)).getString("error"));
        // After the right code, the verification check no longer reports an error.
        assertNotEquals("TRUE", reply(pc.get_mobile_verification(id, token)).getString("error"));
    }

    @Test
    public void isMobileRegisterAnswersFromTheStoredNumber() throws Exception {
        JsonObject u = server.store.addUser("Lata", "lata@mail.in", "", "");
        String id = str(u, "user_id"), token = str(u, "token");
        Post_Connection pc = new Post_Connection();
        assertEquals("TRUE", reply(pc.get_is_mobile_register(id, token)).getString("error"));
        // Writes the number into the record that addUser returned; the next reply shows it, so the
        // test relies on the server reading that same object.
        u.addProperty("mobile", "9988776655");
        JSONObject r = reply(pc.get_is_mobile_register(id, token));
        assertEquals("FALSE", r.getString("error"));
        assertEquals("9988776655", r.getString("mobile"));
    }
}
