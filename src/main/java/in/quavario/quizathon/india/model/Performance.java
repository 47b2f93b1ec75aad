/*
 * Gson model of one result row: four string fields read by name from JSON, with getters only.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * One day of a player's results. The winner report card reads date, correct_answers and score;
 * the profile reads day and score. All go to setText, so they stay Strings.
 */
public class Performance {

    @SerializedName("date")
    private String date;
    @SerializedName("day")
    private String day;
    /**
     * Fields absent from the JSON stay null, so a screen reading one the reply lacks gets null.
     */
    @SerializedName("correct_answers")
    private String correctAnswers;
    @SerializedName("score")
    private String score;

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getCorrectAnswers() {
        return correctAnswers;
    }

    public String getScore() {
        return score;
    }
}
