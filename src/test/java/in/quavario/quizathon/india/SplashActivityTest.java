/*
 * nextFor stores a server user's id and key in the session, builds SplashActivity, and waits for
 * the activity it starts. The test seeds one user with otp_status "1" and one without. Both calls
 * share one server and one set of prefs, so the second call overwrites the first session.
 */
package in.quavario.quizathon.india;

import static in.quavario.quizathon.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.quavario.quizathon.india.uttils.SessionManager;

/** The older launch check (tag verify_mobile): a verified number goes home, else to verification. */
public class SplashActivityTest extends ServerTestBase {

    private String nextFor(JsonObject u) throws Exception {
        SessionManager.saveSession_userid(prefs(), str(u, "user_id"));
        SessionManager.save_api_key(prefs(), str(u, "token"));
        // Built directly rather than through start, so it is not ended after the test; each call
        // makes its own splash.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The check runs as a background request, so the start is polled rather than read at once.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void verifiedUserGoesHomeOthersToVerification() throws Exception {
        JsonObject verified = server.store.addUser("Asha", "asha@mail.in", "fb2002", "");
        verified.addProperty("otp_status", "1");
        assertEquals(HomeScreen.class.getName(), nextFor(verified));
        assertEquals(MobileVerificationActivity.class.getName(), nextFor(server.store.addUser("Ravi", "ravi@mail.in", "fb2003", "")));
    }
}
