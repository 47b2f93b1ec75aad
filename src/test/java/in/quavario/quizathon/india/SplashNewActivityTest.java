/*
 * The first test writes each row's six session values into cleared prefs, builds a new splash,
 * waits until it has both started a screen and finished, then compares the class with the row's
 * last column. The second test leaves the splash before its delay and checks that nothing is
 * started afterwards.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The splash opens, after its delay, the screen the stored session calls for (the first run: FirstRunTest). */
public class SplashNewActivityTest extends ServerTestBase {

    @Test
    public void storedSessionPicksTheNextScreen() throws Exception {
        // SESSION_LOGGED_IN_NEW, apikey, IS_MOBILE_VERIFIED, IS_LOCATION_SCREEN_OPENED, IS_PROFILE_PIC_SCREEN_OPENED, Swipe
        Object[][] rows = {
                {true, "k1", true, true, true, true, HomeScreen.class},
                {true, "k1", true, false, false, true, SignUpLocaltionUpdateActivity.class},
                {true, "k1", true, true, false, true, SignUpImageUploadActivity.class},
                {true, "k1", false, true, true, true, MobileVerificationActivity.class},
                {true, "", true, true, true, true, WelcomeActivity.class},
                {false, "k1", true, true, true, true, WelcomeActivity.class},
        };
        for (Object[] r : rows) {
            // clear() drops the previous row's keys, so each outcome rests only on its own six
            // values.
            prefs().edit().clear().putBoolean("SESSION_LOGGED_IN_NEW", (Boolean) r[0]).putString("apikey", (String) r[1])
                    .putBoolean("IS_MOBILE_VERIFIED", (Boolean) r[2]).putBoolean("IS_LOCATION_SCREEN_OPENED", (Boolean) r[3])
                    .putBoolean("IS_PROFILE_PIC_SCREEN_OPENED", (Boolean) r[4]).putBoolean("Swipe", (Boolean) r[5]).commit();
            final SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
            final Intent[] next = new Intent[1];
            // the timer's thread starts the next screen, then finishes: wait for both
            waitFor(() -> (next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null)
                    && splash.isFinishing());
            assertEquals(((Class<?>) r[6]).getName(), next[0].getComponent().getClassName());
        }
    }

    @Test
    public void leftBeforeTheDelayItOpensNothing() throws Exception {
        ActivityController<SplashNewActivity> c = Robolectric.buildActivity(SplashNewActivity.class).setup();
        // Leaves the splash before the delay ends, and it must be finishing at once.
        Screens.back(c.get());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // A real sleep, because the timer counts real time rather than looper time; the idle then
        // runs anything the timer posted.
        Thread.sleep(3000); // past the splash's delay
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow still records starts after destroy, so null means no screen was opened.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
