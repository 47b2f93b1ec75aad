/*
 * Adds no behaviour to RecyclerView; the three constructors exist so that XML layouts can inflate
 * it, and the layout manager, adapter and decorations are all set by callers.
 */
package in.quavario.quizathon.india.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the notification and quiz lists; its callers give it a GridLayoutManager.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
