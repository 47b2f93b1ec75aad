/*
 * Turns Firebase Cloud Messaging data messages into system notifications that open HomeScreen.
 * onMessageReceived reads the "message" and "tag" keys and maps the tag, ignoring case, to a
 * HomeScreen intent whose "type" extra is an AppConstant value. It then passes the text and the
 * intent to sendNotification, which wraps the intent in a PendingIntent and posts the notification
 * under a random id. The chosen intent lives in a field, so it carries over between calls on the
 * same service instance. Notification payloads are only logged.
 */
package in.quavario.quizathon.india.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.uttils.AppConstant;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Kept as a field, so a message whose tag matches none of the cases below reuses the intent
     * built for an earlier message handled by this instance, or opens HomeScreen when there is none.
     */
    private Intent notificationIntent = null;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // If the "message" key is absent, message is null and the notification is built with
            // null text.
            String message = remoteMessage.getData().get("message");

            String tag = remoteMessage.getData().get("tag");


            // Sets a plain HomeScreen intent with no "type" extra the first time, so
            // sendNotification never gets a null intent.
            if (notificationIntent == null) {
                notificationIntent = new Intent(this, HomeScreen.class);
            }
            try {
                System.out.println("push message: " + message);
                System.out.println("push tag: " + tag);

                // Matching ignores case, so "todays10" takes the "Todays10" branch and gets
                // TODAY_TYPE. A tag that matches no branch leaves the field as it was. If "tag" is
                // missing, this call throws NullPointerException and the catch logs it. Each
                // branch builds a fresh Intent, so no extras or flags from an earlier message
                // carry over.
                if (tag.equalsIgnoreCase("Home")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.HOME_TYPE);
                } else if (tag.equalsIgnoreCase("Todays10")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.TODAY_TYPE);
                } else if (tag.equalsIgnoreCase("RankingToday")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.RANKING_TODAY_TYPE);
                } else if (tag.equalsIgnoreCase("RankingThisWeek")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.RANKING_THIS_TYPE);
                } else if (tag.equalsIgnoreCase("RankingLocation")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.RANKING_LOCATION_TYPE);
                } else if (tag.equalsIgnoreCase("WinnersToday")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.WINNERS_TODAY_TYPE);
                } else if (tag.equalsIgnoreCase("WinnersThisWeek")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.WINNERS_THIS_TYPE);
                } else if (tag.equalsIgnoreCase("WinnersLucky")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.WINNERS_LUCKY_TYPE);
                } else if (tag.equalsIgnoreCase("Profile")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.PROFILE_TYPE);
                } else if (tag.equalsIgnoreCase("Wallet")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.WALLET_TYPE);
                } else if (tag.equalsIgnoreCase("Insights")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.INSIGHTS_TYPE);
                } else if (tag.equalsIgnoreCase("CurrentAffairsRead")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.CURRENT_AFFAIRS_READ_TYPE);
                } else if (tag.equalsIgnoreCase("CurrentAffairsQuiz")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.CURRENT_AFFAIRS_QUIZ_TYPE);
                } else if (tag.equalsIgnoreCase("CurrentAffairsFavorite")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.CURRENT_AFFAIRS_FAV_TYPE);
                } else if (tag.equalsIgnoreCase("Answers")) {
                    notificationIntent = new Intent(this, HomeScreen.class);
                    notificationIntent.putExtra("type", AppConstant.ANSWERS_TYPE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even when the try block failed, using the intent the field holds.
            sendNotification(message, notificationIntent);
        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // No notification is built from this payload here; its body is only written to the
            // log.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }


    /**
     * Builds a notification with a fixed title and the message as both short and expanded text,
     * and sets its tap action to the given intent. The parameter hides the field of the same name.
     * The caller passes that field, so the flag added below changes the stored intent too.
     */
    private void sendNotification(String messageBody, Intent notificationIntent) {

        Random rand = new Random();

        // This can be any int, negative included. The same value serves as the notification id and
        // the PendingIntent request code, so each call normally posts a separate notification
        // instead of replacing the last one.
        int notificationId = rand.nextInt();
        // If HomeScreen is already in the task, the activities above it are finished and
        // HomeScreen receives this intent, instead of another copy being stacked on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id as request code gives each notification its own PendingIntent, so a
        // later message's "type" does not overwrite an earlier one's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses the device's default notification sound for the alert.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel makes the notification go away when the user taps it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentTitle("Quizathon")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
