/*
 * Gson model holding only the message of a bookmark reply; any other fields in it are ignored.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the bookmark tags. The message is toasted, so it stays a String.
 */
public class BookMarkResponseModel {

    @SerializedName("error_msg")
    private String error_msg;

    public String getError_msg() {
        return error_msg;
    }
}
