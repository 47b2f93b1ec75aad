/*
 * A static helper that builds an AlertDialog from a title, a message, up to two buttons and their
 * actions, then shows it at once.
 */
package in.quavario.quizathon.india.alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import in.quavario.quizathon.india.uttils.orientation.OrientationUtils;

/**
 * The app's message dialog. btn1 is the left (negative) button and btn2 the right (positive) one;
 * an empty or null label leaves that button out, and a null action only closes the dialog. The
 * screen orientation is locked while the dialog shows, so a rotation cannot recreate the activity
 * under it, and unlocked when it closes.
 */
public class Alert {

    /**
     * Both actions run from the dialog's click listener, on the main thread, and the dialog closes
     * after the click.
     */
    public static void alert(final Activity activity, String title, String msg, String btn1Label, String btn2Label,
                             final Runnable btn1, final Runnable btn2, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // With an empty title no title is set at all.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The message is set unconditionally, even when null or empty.
        builder.setMessage(msg);
        // When cancelable, Back or a touch outside closes the dialog without running either
        // action; the dismiss listener below still runs.
        builder.setCancelable(cancelable);
        if (!TextUtils.isEmpty(btn1Label)) {
            builder.setNegativeButton(btn1Label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (btn1 != null) {
                        btn1.run();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(btn2Label)) {
            builder.setPositiveButton(btn2Label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (btn2 != null) {
                        btn2.run();
                    }
                }
            });
        }
        // Runs however the dialog closes, by either button or a cancel, and releases the lock
        // taken below.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OrientationUtils.unlockOrientation(activity);
            }
        });
        // Locked just before the dialog appears; the dismiss listener above is the only place here
        // that unlocks it.
        OrientationUtils.lockOrientation(activity);
        builder.show();
    }
}
