/*
 * Adds nothing to its parent: each constructor forwards to CustomTextViewLight, which sets the
 * face, and the three forms let XML inflation find the class.
 */
package in.quavario.quizathon.india.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's body text: the OpenSans Light face of CustomTextViewLight.
 */
public class CustomTextView extends CustomTextViewLight {

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context) {
        super(context);
    }

}
