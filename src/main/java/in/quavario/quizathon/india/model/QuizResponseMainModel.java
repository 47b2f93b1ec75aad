/*
 * Top level of the quiz reply as Gson reads it: a list of day groups, each with its own questions;
 * null when the key is missing.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to sendMeCurrentAffairsQuestions: the questions grouped by day.
 */
public class QuizResponseMainModel {

    @SerializedName("questions")
    private List<QuizQuestionInsideModel> questions;

    public List<QuizQuestionInsideModel> getQuestions() {
        return questions;
    }
}
