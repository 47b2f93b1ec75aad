/*
 * Gson model of the wrapper object; the list starts empty, so it stays empty, not null, when the
 * JSON lacks the key.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The object under "comments" in the comment list reply.
 */
public class Comments {

    @SerializedName("comments")
    private List<Comment> comments = new ArrayList<Comment>();

    public List<Comment> getComments() {
        return comments;
    }
}
