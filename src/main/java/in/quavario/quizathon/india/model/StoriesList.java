package in.quavario.quizathon.india.model;

/**
 * Element type of the story screens' unused lists; nothing reads it.
 */
public class StoriesList {
}
