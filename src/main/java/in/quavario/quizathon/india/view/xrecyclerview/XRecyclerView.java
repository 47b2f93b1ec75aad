/*
 * Touch events drive the pull: while the list is at its top, each move adds half the finger travel
 * to pullDistance, and a release past triggerDistance sets isRefreshing and calls the listener.
 * Load-more is driven from onScrolled. dispatchDraw paints the arrow and spinners over the rows,
 * and a spinner keeps animating by asking for the next frame while its busy flag stays set. The
 * listener must call refreshComplete or loadMoreComplete; until it does, that state and its
 * spinner remain.
 */
package in.quavario.quizathon.india.view.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView with pull-to-refresh and load-more. Pulling down at the top of the list past a
 * threshold calls onRefresh; scrolling down until the last row shows calls onLoadMore. Each stays
 * busy, with a spinner drawn over the list, until refreshComplete / loadMoreComplete, and no new
 * call starts meanwhile. The adapter is used as given (no header or footer rows), so
 * setAdapter(null) just empties the list.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The finger moves this many times as far as the pull shows. */
    private static final float DRAG_RATE = 2f;

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * A refresh blocks load-more in onScrolled, but a refresh can still start while a load-more
     * runs.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private Drawable arrow;
    /**
     * -1 means no gesture is being tracked; it is reset on up or cancel.
     */
    private float lastY = -1;
    /**
     * The pull shown on screen in pixels, already divided by DRAG_RATE; never negative.
     */
    private float pullDistance;
    private int triggerDistance;
    private int indicatorSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public XRecyclerView(Context context) {
        super(context);
        init();
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this is 120 px, and the indicator below is 48 px.
        triggerDistance = (int) (60 * density);
        indicatorSize = (int) (24 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xFF888888);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Clearing the flag ends a pending load-more and its spinner; a later loadMoreComplete
        // only clears it again.
        if (!enabled) {
            isLoadingMore = false;
        }
    }

    /**
     * The number picks an indicator animation of the original library; here every style draws the
     * same spinning arc.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /** As setRefreshProgressStyle, for the load-more spinner. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** The arrow shown while pulling; it turns over once a release would refresh. */
    public void setArrowImageView(int resId) {
        // Until this is set, pulling shows nothing, yet the pull still counts and can trigger a
        // refresh.
        arrow = ContextCompat.getDrawable(getContext(), resId);
    }

    public void refreshComplete() {
        isRefreshing = false;
        // The redraw stops the spinner, because drawSpinner, which asks for the next frame, is no
        // longer reached.
        invalidate();
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The down event may have gone to a row, so the first event seen here starts the pull.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                // A pull starts only when the list cannot scroll further up and the finger moves
                // down; an existing pull follows the finger both ways.
                if (pullRefreshEnabled && !isRefreshing && mLoadingListener != null
                        && !canScrollVertically(-1) && (dy > 0 || pullDistance > 0)) {
                    // 100 px of finger travel adds 50; clamping at 0 means pushing back up ends
                    // the pull.
                    pullDistance = Math.max(0, pullDistance + dy / DRAG_RATE);
                    invalidate();
                    if (pullDistance > 0) {
                        // Consuming the move keeps RecyclerView from also scrolling the rows; once
                        // pullDistance is back to 0, events fall through to normal scrolling.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullDistance > 0) {
                    // At density 2, a 130 px finger pull gives 65 < 120 and no refresh, while 240
                    // px gives 120 and refreshes; a cancel never refreshes.
                    boolean refresh = pullDistance >= triggerDistance && e.getActionMasked() == MotionEvent.ACTION_UP;
                    pullDistance = 0;
                    invalidate();
                    if (refresh) {
                        // Set before the call, so a listener that calls refreshComplete inside
                        // onRefresh ends with isRefreshing false.
                        isRefreshing = true;
                        mLoadingListener.onRefresh();
                    }
                }
                break;
        }
        // Every event except a consumed pull move still reaches RecyclerView, so its own
        // scrolling, flinging and touch tracking keep working.
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy > 0 only for a scroll towards the end; layout passes report 0.
        if (dy <= 0 || !loadingMoreEnabled || isLoadingMore || isRefreshing || mLoadingListener == null) {
            return;
        }
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses are checked, so other managers never trigger
        // load-more; with 20 items, a last visible index of 19 fires onLoadMore.
        if (adapter != null && layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            // Set before the call for the same reason as isRefreshing; it also stops later scroll
            // events from firing again until loadMoreComplete.
            isLoadingMore = true;
            invalidate();
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows draw first, so the indicators are painted over them.
        super.dispatchDraw(canvas);
        if (pullDistance > 0 && arrow != null) {
            int w = arrow.getIntrinsicWidth() > 0 ? arrow.getIntrinsicWidth() : indicatorSize;
            int h = arrow.getIntrinsicHeight() > 0 ? arrow.getIntrinsicHeight() : indicatorSize;
            int left = (getWidth() - w) / 2;
            // The arrow's bottom edge follows the pull but stops at triggerDistance: a pull of 40
            // with h 48 puts top at -8, partly above the view.
            int top = (int) Math.min(pullDistance, triggerDistance) - h;
            canvas.save();
            // Turned over once a release would refresh.
            if (pullDistance >= triggerDistance) {
                canvas.rotate(180, getWidth() / 2f, top + h / 2f);
            }
            arrow.setBounds(left, top, left + w, top + h);
            arrow.draw(canvas);
            canvas.restore();
        }
        if (isRefreshing) {
            // The spinner centre sits indicatorSize below the top, twice its radius; the load-more
            // spinner sits the same distance above the bottom.
            drawSpinner(canvas, indicatorSize);
        }
        if (isLoadingMore) {
            drawSpinner(canvas, getHeight() - indicatorSize);
        }
    }

    private void drawSpinner(Canvas canvas, float cy) {
        float r = indicatorSize / 2f;
        float cx = getWidth() / 2f;
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        // One turn a second; redrawn every frame while busy.
        float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(arcBounds, start, 270, false, paint);
        // The next frame reaches this method again only while a busy flag is set, so clearing the
        // flag ends the loop.
        postInvalidateOnAnimation();
    }
}
