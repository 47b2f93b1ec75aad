/*
 * Adds space through item offsets, so RecyclerView itself makes room and nothing is drawn.
 */
package in.quavario.quizathon.india.uttils;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical space between rows: the given dimension below every row and above the first one.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(Context context, @DimenRes int spaceId) {
        // Converted to whole pixels once: 8dp at density 2 gives 16.
        space = context.getResources().getDimensionPixelSize(spaceId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // Adapter position, so only item 0 gets the top gap, even after scrolling; a view being
        // removed reports NO_POSITION (-1) and gets only the bottom gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
