/*
 * Holds a user-profile response decoded by Gson. Each field is filled from the JSON key named in
 * its SerializedName annotation, so the Java field name can differ from the key. Numeric fields
 * are boxed Integers, and any key missing from the JSON leaves its field null instead of zero.
 * Expose only matters when the Gson instance is set to skip fields without that annotation.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProfileResponse {

    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("error")
    @Expose
    private String error;
    /**
     * The JSON key is spelled exactly as the server sends it. Changing the string here breaks the
     * mapping and leaves the field null.
     */
    @SerializedName("quistions_attempted")
    @Expose
    private Integer quistionsAttempted;
    @SerializedName("correct_answers")
    @Expose
    private Integer correctAnswers;
    @SerializedName("story_likes")
    @Expose
    private Integer storyLikes;
    @SerializedName("redeemed_balance")
    @Expose
    private Integer redeemedBalance;
    /**
     * Kept as a String because it maps the JSON value as text, so callers must parse it before
     * doing any arithmetic.
     */
    @SerializedName("percentage")
    @Expose
    private String percentage;
    /**
     * A nested object that Gson decodes with its own field mappings. It is null when the key is
     * absent.
     */
    @SerializedName("winners")
    @Expose
    private Winners winners;
    @SerializedName("weekly_wins")
    @Expose
    private Integer weeklyWins;
    @SerializedName("daily_wins")
    @Expose
    private Integer dailyWins;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Returns null when the response had no "quistions_attempted" key, so check it before
     * unboxing.
     */
    public Integer getQuistionsAttempted() {
        return quistionsAttempted;
    }

    public void setQuistionsAttempted(Integer quistionsAttempted) {
        this.quistionsAttempted = quistionsAttempted;
    }

    public Integer getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(Integer correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public Integer getStoryLikes() {
        return storyLikes;
    }

    public void setStoryLikes(Integer storyLikes) {
        this.storyLikes = storyLikes;
    }

    public Integer getRedeemedBalance() {
        return redeemedBalance;
    }

    public void setRedeemedBalance(Integer redeemedBalance) {
        this.redeemedBalance = redeemedBalance;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public Winners getWinners() {
        return winners;
    }

    public void setWinners(Winners winners) {
        this.winners = winners;
    }

    /**
     * Starts as an empty list, so when the "performance" key is missing the getter returns an
     * empty list rather than null.
     */
    @SerializedName("performance")
    @Expose
    private List<Performance> performance = new ArrayList<Performance>();


    public List<Performance> getPerformance() {
        return performance;
    }

    public void setPerformance(List<Performance> performance) {
        this.performance = performance;
    }

    /**
     * Like the other Integer getters, this can return null, and unboxing it without a check throws
     * NullPointerException.
     */
    public Integer getDailyWins() {
        return dailyWins;
    }

    public void setDailyWins(Integer dailyWins) {
        this.dailyWins = dailyWins;
    }

    public Integer getWeeklyWins() {
        return weeklyWins;
    }

    public void setWeeklyWins(Integer weeklyWins) {
        this.weeklyWins = weeklyWins;
    }
}
