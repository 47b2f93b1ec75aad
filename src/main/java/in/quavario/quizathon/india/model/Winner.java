/*
 * One entry of the winners list as Gson reads it, plus a rank the app sets afterwards. score and
 * time_taken arrive as text and must be parsed before any arithmetic or sorting.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One winner card. score is the count of correct answers, time_taken is in seconds.
 */
public class Winner {

    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_profile")
    private String userProfile;
    @SerializedName("score")
    private String score;
    @SerializedName("time_taken")
    private String timeTaken;
    /**
     * Starts empty: the report card hands it to its adapter unchecked.
     */
    @SerializedName("performance")
    private List<Performance> performance = new ArrayList<Performance>();
    /**
     * Set by the app from the list order, starting at 1; not read from the reply.
     */
    private transient int rank;

    public String getUserName() {
        return userName;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public String getScore() {
        return score;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public List<Performance> getPerformance() {
        return performance;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
