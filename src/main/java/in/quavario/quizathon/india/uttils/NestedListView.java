/*
 * Overrides only measuring: the height spec given to ListView is replaced so it reports the full
 * height of all rows, while the width spec is used as given.
 */
package in.quavario.quizathon.india.uttils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for use inside a scroll view: it measures itself tall enough for every row, so the
 * outer scroll view does the scrolling.
 */
public class NestedListView extends ListView {

    public NestedListView(Context context) {
        super(context);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can hold makes ListView add up all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Width passes through unchanged, so the parent still decides how wide the list is.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
