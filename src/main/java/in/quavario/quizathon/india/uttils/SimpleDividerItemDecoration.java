/*
 * RecyclerView calls onDrawOver after it draws its rows, so the lines are painted on top of row
 * content. No offset is reserved, so a line covers the top of whatever follows the row, and only
 * rows now attached are visited.
 */
package in.quavario.quizathon.india.uttils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin grey line under every row but the last, inside the list's side padding.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(0xFFDDDDDD);
        // One pixel per density step, at least 1: density 2.0 gives 2 px, and 0.75 rounds to 1.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Stops one short of the last attached child, which is the last row on screen and not
        // always the last adapter item, so the bottom row on screen never gets a line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding bottomMargin puts the line below the margin rather than over the row.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
