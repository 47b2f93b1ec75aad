/*
 * Two static helpers: a connectivity check through ConnectivityManager, and Gson parsing of the
 * login reply into a Jsonloginset that is never null.
 */
package in.quavario.quizathon.india.uttils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

public class Utill {

    /**
     * True when the active network is connected or connecting. Only reads the network state, so
     * it may run on any thread. A null context (a detached fragment's getActivity()) counts as
     * offline.
     */
    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, as in airplane mode, and that counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A link that is still connecting counts as online, so a request may still fail while it
        // comes up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Reads the reply's "login" object (the only key Jsonloginset maps). An empty reply gives an
     * empty Jsonloginset.
     */
    public static Jsonloginset getAuthenticationFromJson(String json) {
        // Gson returns null for an empty or blank string, hence the fallback; malformed JSON
        // throws JsonSyntaxException to the caller.
        Jsonloginset result = new Gson().fromJson(json, Jsonloginset.class);
        return result != null ? result : new Jsonloginset();
    }
}
