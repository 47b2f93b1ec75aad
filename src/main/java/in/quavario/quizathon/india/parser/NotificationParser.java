/*
 * Turns a JSON response string into a NotificationResponse carrying an error string, a tag and a
 * list of Notifications. parseNotificationResponse reads the top-level keys through BaseParser
 * helpers and passes the notifications array to the array overload, which calls the object
 * overload once per element. Both parseNotificationResponse and the array overload catch and print
 * exceptions, so callers get a partly filled or empty result instead of an exception.
 */
package in.quavario.quizathon.india.parser;

import in.quavario.quizathon.india.model.NotificationResponse;
import in.quavario.quizathon.india.model.Notifications;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationParser extends BaseParser {

    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_NOTIFICATION_NAME = "notification_name";
    private static final String JSON_KEY_CREATED_AT = "created_at";
    private static final String JSON_KEY_TAG = "tag";
    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_NOTIFICATIONS = "notifications";

    public static NotificationResponse parseNotificationResponse(String responseJson) {
        NotificationResponse notificationResponse = new NotificationResponse();

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(responseJson);
            if (jsonObject != null) {
                notificationResponse.setError(BaseParser.getString(jsonObject, JSON_KEY_ERROR));
                notificationResponse.setNotifications( parseNotifications(BaseParser.getJSONArray(jsonObject, JSON_KEY_NOTIFICATIONS)));
                notificationResponse.setTag(BaseParser.getString(jsonObject, JSON_KEY_TAG));
            }
        }
        catch (Exception e) {
            // Setters already called keep their values: if reading the notifications list throws,
            // error is set but tag is not.
            e.printStackTrace();
        }
        return notificationResponse;
    }

    public static ArrayList<Notifications> parseNotifications(JSONArray jsonArray) {

        ArrayList<Notifications> notificationList = new ArrayList<Notifications>();

        if (jsonArray != null) {

            JSONObject jsonObject;

            // Each element is parsed in its own try, so one bad element is skipped without
            // stopping the loop; an array like [{...}, 5, {...}] yields two items.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    notificationList.add(parseNotifications(jsonObject));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return notificationList;
    }

    /**
     * A null object gives an empty Notifications rather than null; only title, notification_name
     * and created_at are read from each item.
     */
    public static Notifications parseNotifications(JSONObject jsonObject) {

        Notifications notifications = new Notifications();

        if(jsonObject != null){

            notifications.setTitle(BaseParser.getString(jsonObject, JSON_KEY_TITLE));
            notifications.setNotification_name(BaseParser.getString(jsonObject, JSON_KEY_NOTIFICATION_NAME));
            notifications.setCreated_at(BaseParser.getString(jsonObject, JSON_KEY_CREATED_AT));
        }

        return notifications;
    }
}
