package in.quavario.quizathon.india.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import in.quavario.quizathon.india.uttils.Utility;

/**
 * The app's body text: the OpenSans Light face from the assets.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context) {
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
            setTypeface(Utility.typeFaceLight);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        }
    }

}
