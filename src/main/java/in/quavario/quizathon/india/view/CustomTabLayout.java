/*
 * A plain subclass of TabLayout that only forwards the three standard view constructors, so it
 * inflates from XML and behaves exactly like TabLayout.
 */
package in.quavario.quizathon.india.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The design-library TabLayout of the ranking and winner tab screens.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
