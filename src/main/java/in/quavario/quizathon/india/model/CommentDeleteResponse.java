/*
 * Gson model reading only the error flag of the delete reply, as a string.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the storyDeleteComment tag.
 */
public class CommentDeleteResponse {

    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }
}
