package in.quavario.quizathon.india.model;

/**
 * Element type of the quiz screens' unused sample lists; nothing reads it.
 */
public class DataModel {
}
