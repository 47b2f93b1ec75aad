/*
 * Gson model that reads only the string error flag of the like reply.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the storyLike tag; the app flips the like itself on "False".
 */
public class LikeResponse {

    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }
}
