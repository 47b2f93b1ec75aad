package in.quavario.quizathon.india.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import in.quavario.quizathon.india.uttils.Utility;

/**
 * Bold text: the OpenSans Light face, emboldened (the assets hold no bold weight).
 */
public class CustomTextViewBold extends TextView {

    public CustomTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextViewBold(Context context) {
        super(context);
        init();
    }

    // Shares the Light face cached in Utility.typeFaceLight with CustomTextViewLight. If loading
    // throws, this view uses Typeface.DEFAULT and the next instance retries.
    private void init() {
        try {
            setIncludeFontPadding(false);
            if (Utility.typeFaceLight == null)
                Utility.typeFaceLight = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf");
            setTypeface(Utility.typeFaceLight, Typeface.BOLD);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
    }

}
