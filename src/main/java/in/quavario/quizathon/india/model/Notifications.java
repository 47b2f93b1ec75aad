/*
 * Plain holder for one notification's three strings, each with a getter and setter, so it can be
 * filled by a hand-written parser or by Gson through the snake_case keys.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notification: its title, its text (notification_name) and when it was sent (created_at).
 */
public class Notifications {

    @SerializedName("title")
    private String title;
    @SerializedName("notification_name")
    private String notification_name;
    /**
     * Kept as sent, a string; any date formatting is left to the caller.
     */
    @SerializedName("created_at")
    private String created_at;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotification_name() {
        return notification_name;
    }

    public void setNotification_name(String notification_name) {
        this.notification_name = notification_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
