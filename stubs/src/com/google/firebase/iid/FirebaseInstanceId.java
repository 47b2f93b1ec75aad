// Stand-in for Firebase Instance ID (push service): the app install's push token. One random token per
// install, kept in the app's SharedPreferences ("firebase_iid", key "token"); the Application is found
// through ActivityThread.currentApplication(). Without one the token lives in memory for the process.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Always returns a token at once, while the SDK's getToken() can give null until the server
     * has issued one.
     */
    public synchronized String getToken() {
        Context app = currentApplication();
        if (app == null) {
            if (mToken == null) {
                mToken = newToken();
            }
            return mToken;
        }
        SharedPreferences prefs = app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = newToken();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    // shaped like a real token: an instance id, a colon, then a long random part
    private static String newToken() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        SecureRandom random = new SecureRandom();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 152; i++) {
            token.append(i == 11 ? ':' : chars.charAt(random.nextInt(chars.length())));
        }
        return token.toString();
    }
}
