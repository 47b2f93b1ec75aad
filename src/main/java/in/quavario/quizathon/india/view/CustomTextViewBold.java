/*
 * Each constructor lets the parent set the face first and then asks for BOLD on top of it, so the
 * bold always applies to the inherited face.
 */
package in.quavario.quizathon.india.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Bold text: the OpenSans Light face, emboldened (the assets hold no bold weight).
 */
public class CustomTextViewBold extends CustomTextView {

    public CustomTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // When the face has no bold variant, TextView fakes the bold by painting heavier strokes;
        // a style set in XML is replaced here.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public CustomTextViewBold(Context context) {
        super(context);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

}
