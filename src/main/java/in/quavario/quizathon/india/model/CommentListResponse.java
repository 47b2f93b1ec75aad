/*
 * Gson model of the comment list reply: an error flag and the wrapper object that holds the list.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the getstoryComments tag; the list sits one level down, in comments.comments.
 */
public class CommentListResponse {

    @SerializedName("error")
    private String error;
    /**
     * Null if the reply has no "comments" key.
     */
    @SerializedName("comments")
    private Comments comments;

    public String getError() {
        return error;
    }

    public Comments getComments() {
        return comments;
    }
}
