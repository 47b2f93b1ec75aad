/*
 * Gson target for one page of stories with the server's error flag and message beside it; stories
 * is null, not empty, when the key is absent, so check before iterating.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the categorybyStory tag: one page of stories.
 */
public class StoriesListResponse {

    @SerializedName("error")
    private String error;
    @SerializedName("error_msg")
    private String errorMsg;
    @SerializedName("stories")
    private List<Story> stories;

    public String getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<Story> getStories() {
        return stories;
    }
}
