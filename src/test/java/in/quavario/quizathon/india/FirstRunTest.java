/*
 * Follows a first launch from the splash screen to the first-run pager, and from its last page to
 * WelcomeActivity. The test also checks that the Swipe preference is stored as true.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.quavario.quizathon.india.uttils.SessionManager;

/** A first run: the splash opens the first-run pages, and Continue on the last opens sign-in. */
public class FirstRunTest extends ServerTestBase {

    @Test
    public void splashOpensFirstRunPagesThenWelcome() throws Exception {
        final SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled. The splash opens its next
        // screen some time after setup, so the test polls for it.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(SwipeActivity.class.getName(), next[0].getComponent().getClassName());

        SwipeActivity swipe = Robolectric.buildActivity(SwipeActivity.class, next[0]).setup().get();
        ViewPager pager = (ViewPager) swipe.findViewById(R.id.pager_wizard);
        // Jumps without smooth scrolling to page index 2, the page that carries Continue.
        pager.setCurrentItem(2, false);
        // Runs the work that the page change posts, so Continue is wired up before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        swipe.findViewById(R.id.textView_continue).performClick();

        Intent welcome = shadowOf(swipe).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(swipe.isFinishing());
        assertTrue(SessionManager.getPreferenceBoolean(prefs(), SessionManager.Swipe, false));
    }
}
