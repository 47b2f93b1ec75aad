package in.quavario.quizathon.india;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.quavario.quizathon.server.QuizServer;

/** Starts the replacement server on loopback for each test; waits on background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    public interface Condition {
        boolean met() throws Exception;
    }

    protected QuizServer server;

    @Before
    public void startServer() throws Exception {
        server = QuizServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (its clock kept near real time) while background tasks run, until the condition holds, for at most 15 s. */
    protected void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met within 15 s");
    }
}
