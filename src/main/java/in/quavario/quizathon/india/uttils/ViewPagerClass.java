/*
 * Shuts off all touch handling in the pager itself: it never intercepts a gesture and consumes
 * none, so swipes do not turn pages and are not taken from child views.
 */
package in.quavario.quizathon.india.uttils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for the question screens. Swiping is off: pages move only from code (an answer tap,
 * the next/previous buttons), and touches go to the page's own views.
 */
public class ViewPagerClass extends ViewPager {

    public ViewPagerClass(Context context) {
        super(context);
    }

    public ViewPagerClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets taps and scrolls inside a page reach that page's views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ViewPager's own drag code never runs; setCurrentItem still moves the pages.
        return false;
    }
}
