/*
 * Gson target for one story's detail; callers read element 0, so an empty or null stories list
 * means there is nothing to show.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the StoryDetails tag: the story is the first entry of "stories".
 */
public class StoriesdetailResponse {

    @SerializedName("error")
    private String error;
    @SerializedName("stories")
    private List<Story> stories;

    public String getError() {
        return error;
    }

    public List<Story> getStories() {
        return stories;
    }
}
