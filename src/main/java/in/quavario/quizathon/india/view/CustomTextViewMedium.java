/*
 * Inherits the bold styling unchanged; the constructors only forward, so any change to
 * CustomTextViewBold also changes every heading.
 */
package in.quavario.quizathon.india.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Headings: drawn like CustomTextViewBold (the assets hold no medium weight).
 */
public class CustomTextViewMedium extends CustomTextViewBold {

    public CustomTextViewMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextViewMedium(Context context) {
        super(context);
    }

}
