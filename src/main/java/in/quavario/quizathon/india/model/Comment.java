/*
 * Gson model of one story comment; every field, ids and date included, is kept as the JSON string.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * One comment on a story. "date" is a Unix time in seconds, as a string.
 */
public class Comment {

    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("comment")
    private String comment;
    /**
     * To get Java milliseconds, parse it and multiply by 1000: "1500000000" becomes 1500000000000;
     * a missing date is null.
     */
    @SerializedName("date")
    private String date;

    public String getCommentId() {
        return commentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }
}
