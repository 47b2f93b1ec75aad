/*
 * A HorizontalScrollView with only constructors and the TabColorizer callback; it creates no tabs
 * and no indicator itself.
 */
package in.quavario.quizathon.india.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolling tab bar that SlidingTabStrip belongs to. The code uses only its TabColorizer (the
 * tab screens use CustomTabLayout).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the underline color of the tab at a position.
     */
    public interface TabColorizer {
        /**
         * Called once per position, so an implementation can give each tab its own colour, for
         * example colors[position % colors.length].
         */
        int getIndicatorColor(int position);
    }

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
