/*
 * Holds one day's block of a quiz reply as Gson fills it; fields absent from the reply stay 0 or
 * null, so check questions before iterating.
 */
package in.quavario.quizathon.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A day's group of quiz questions ("date" in Unix seconds). The bookmark reply uses the same
 * shape with questions only.
 */
public class QuizQuestionInsideModel {

    /**
     * Seconds, so multiply by 1000 before building a java.util.Date.
     */
    @SerializedName("date")
    private long date;
    @SerializedName("questions")
    private List<QuestionModel> questions;

    public long getDate() {
        return date;
    }

    public List<QuestionModel> getQuestions() {
        return questions;
    }
}
