/*
 * Model of the notification reply with an error flag, a tag and a list; the setters let a parser
 * fill it by hand, and the SerializedName keys let Gson fill it too.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply to the notifications tag, built by parser.NotificationParser. Success is "FALSE" in error.
 */
public class NotificationResponse {

    @SerializedName("error")
    private String error;
    /**
     * Has a setter but no getter.
     */
    @SerializedName("tag")
    private String tag;
    /**
     * Declared as ArrayList, so the getter and setter pass the concrete type; null until set or
     * parsed.
     */
    @SerializedName("notifications")
    private ArrayList<Notifications> notifications;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<Notifications> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notifications> notifications) {
        this.notifications = notifications;
    }
}
