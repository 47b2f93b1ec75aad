/*
 * Static helpers: shared Typeface slots that the text views fill, a stack-trace printer, and thin
 * forwards to DateUtility and Validation.
 */
package in.quavario.quizathon.india.uttils;

import android.graphics.Typeface;

import java.util.Date;

public class Utility {

    /**
     * Shared fonts, loaded once by the view classes that use them (view.CustomTextViewLight,
     * CustomTextViewHairline, CustomTextViewUltraLight).
     */
    public static Typeface typeFaceLight;
    public static Typeface typeFaceHairline;
    public static Typeface typeFaceUltraLight;

    /**
     * Writes to standard error, which Android sends to logcat.
     */
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Seconds since the epoch to a Date.
     */
    public static Date getDateObjFromUnixTime(long seconds) {
        // Passes the seconds to DateUtility unchanged.
        return DateUtility.getDateObjFromUnixTime(seconds);
    }

    public static boolean isValidEmail(String email) {
        // The result is whatever Validation.ValidEmail decides; there is no null check here.
        return Validation.ValidEmail(email);
    }
}
