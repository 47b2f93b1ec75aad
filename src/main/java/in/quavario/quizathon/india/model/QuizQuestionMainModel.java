/*
 * Declares no fields or methods, so its instances carry no data.
 */
package in.quavario.quizathon.india.model;

public class QuizQuestionMainModel {
}
