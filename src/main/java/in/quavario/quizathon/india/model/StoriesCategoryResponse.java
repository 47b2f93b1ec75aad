/*
 * Gson target for a category reply: the server's error flag as text and the category list, either
 * left null when the reply omits it.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the storyCategory and getAllCurrentAffairsCategory tags.
 */
public class StoriesCategoryResponse {

    @SerializedName("error")
    private String error;
    @SerializedName("categories")
    private List<Category> categories;

    public String getError() {
        return error;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
