/*
 * Holds messaging constants and displayMessage, which sends a string to any receiver registered
 * for DISPLAY_MESSAGE_ACTION.
 */
package in.quavario.quizathon.india.uttils;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	public static final String SERVER_URL = "";

	public static final String SENDER_ID = "YOUR_SENDER_ID";

	public static final String TAG = "Sample";

	public static final String DISPLAY_MESSAGE_ACTION = "in.quavario.quizathon.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// sendBroadcast returns without waiting, and the receiver reads the text from the
		// EXTRA_MESSAGE extra.
		context.sendBroadcast(intent);
	}
}
