package in.quavario.quizathon.india.uttils;

/**
 * Position helper for a RecyclerView. The code only declares a field of this type
 * (CurrentAffairsAdapter) and calls nothing on it.
 */
public class RecyclerViewPositionHelper {
}
