/*
 * Gson model of a category, with id and name read from JSON plus a selection flag kept only on the
 * app side; Gson skips transient fields when parsing.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * A story or current-affairs category.
 */
public class Category {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * The app's own check mark, not read from the reply; starts unchecked.
     */
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
