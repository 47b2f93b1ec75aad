// Stand-in for the Facebook Android SDK 3 (sign-in service): app event logging; nothing is sent.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    /**
     * Empty here, where the SDK logs an app-activation event.
     */
    public static void activateApp(Context context) {
    }
}
