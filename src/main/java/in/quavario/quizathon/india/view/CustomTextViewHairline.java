/*
 * A text view that removes the extra font padding and draws its text in the OpenSans-Italic asset
 * font. It creates that typeface once, stores it in a static field of Utility, and reuses it from
 * there. If anything in setup throws, it falls back to the default typeface.
 */
package in.quavario.quizathon.india.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import in.quavario.quizathon.india.uttils.Utility;

@SuppressWarnings("WeakerAccess")
public class CustomTextViewHairline extends TextView {

    Context context_;

    public CustomTextViewHairline(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public CustomTextViewHairline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextViewHairline(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        context_ = context;
        try {
            setIncludeFontPadding(false);
            // Once the shared field is filled, later instances skip reading the asset. After a
            // failed load the field stays null, so the next instance tries again.
            if (Utility.typeFaceHairline == null)
                Utility.typeFaceHairline = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Italic.ttf");
            setTypeface(Utility.typeFaceHairline);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        }
    }

}
