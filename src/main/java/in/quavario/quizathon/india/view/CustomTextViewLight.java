/*
 * A text view that removes the extra font padding and draws its text in the OpenSans-Light asset
 * font. The typeface is loaded once into the static Utility.typeFaceLight field and shared by
 * later instances. Any exception during setup leaves the view on Typeface.DEFAULT.
 */
package in.quavario.quizathon.india.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import in.quavario.quizathon.india.uttils.Utility;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CustomTextViewLight extends TextView {

    Context context_;

    @SuppressLint("NewApi")
    public CustomTextViewLight(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        init(context);

    }

    public CustomTextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomTextViewLight(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        context_ = context;
        try {
            setIncludeFontPadding(false);
            // The null check means only a view created while the cache is empty reads the asset. A
            // load that throws leaves it null, so the next view retries.
            if (Utility.typeFaceLight == null)
                Utility.typeFaceLight = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Light.ttf");
            setTypeface(Utility.typeFaceLight);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        }
    }

}
