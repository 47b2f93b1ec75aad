/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package in.quavario.quizathon.india;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="in.quavario.quizathon.india.permission.C2D_MESSAGE";
    }
}
