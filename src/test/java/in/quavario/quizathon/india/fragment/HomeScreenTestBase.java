package in.quavario.quizathon.india.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.ServerTestBase;
import in.quavario.quizathon.india.uttils.SessionManager;

/** A signed-in user (created in the server) and HomeScreen with its side drawer. */
public abstract class HomeScreenTestBase extends ServerTestBase {

    protected JsonObject user;
    protected HomeScreen home;

    /** Creates the user in the server and stores his session as the sign-in does. */
    protected JsonObject signIn(String name, String email) {
        user = server.store.addUser(name, email, "fb-" + email, "");
        prefs().edit().putString(SessionManager.USERID, user.get("user_id").getAsString())
                .putString(SessionManager.Api_Key, user.get("token").getAsString())
                .putString(SessionManager.NAME, name).putString(SessionManager.EMAILID, email)
                .putString(SessionManager.Referral_code, user.get("refferal_code").getAsString())
                .putBoolean(SessionManager.SESSION_CHECK_LOGIN, true).commit();
        return user;
    }

    /** Starts HomeScreen, with the push "type" extra when not null. */
    protected HomeScreen startHome(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        home = Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
        return home;
    }

    /** Taps the side drawer's entry at this position; waits until its screen is shown. */
    protected <T extends Fragment> T openDrawerItem(int position, Class<T> screen) throws Exception {
        home.openSideDrawer();
        ListView list = (ListView) home.findViewById(R.id.list_slidermenu);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return waitForScreen(screen);
    }

    /** Waits until a fragment of this class is in HomeScreen's container, with its view. */
    protected <T extends Fragment> T waitForScreen(Class<T> screen) throws Exception {
        waitFor(() -> screen.isInstance(shown()) && shown().getView() != null);
        return screen.cast(shown());
    }

    protected Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
