/*
 * A text view that removes the extra font padding and draws its text in the OpenSans-Light asset
 * font. It caches the typeface in its own static field, Utility.typeFaceUltraLight, separate from
 * the light view's cache. Any exception during setup falls back to Typeface.DEFAULT.
 */
package in.quavario.quizathon.india.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import in.quavario.quizathon.india.uttils.Utility;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CustomTextViewUltraLight extends TextView {

    Context context_;

    @SuppressLint("NewApi")
    public CustomTextViewUltraLight(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public CustomTextViewUltraLight(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomTextViewUltraLight(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        context_ = context;
        try {
            setIncludeFontPadding(false);
            // The typeface is cached under a different field than the light view uses, so the same
            // asset may be loaded a second time as a separate Typeface object.
            if (Utility.typeFaceUltraLight == null)
                Utility.typeFaceUltraLight = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf");
            setTypeface(Utility.typeFaceUltraLight);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        }
    }

}
