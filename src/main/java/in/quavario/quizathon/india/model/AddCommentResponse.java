/*
 * Gson model of a two-field reply: an error flag and its message, both read as strings with no
 * conversion.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the storyComment tag (and to AddReport).
 */
public class AddCommentResponse {

    @SerializedName("error")
    private String error;
    @SerializedName("error_msg")
    private String errorMsg;

    public String getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
