// Stand-in for se.emilsjolander:android-flipview (not served): a FrameLayout that shows one page of its
// ListAdapter at a time and moves to the next/previous page on a swipe (up or left: next; down or right:
// previous). Pages are drawn flat, without the flip animation of the real library.
package se.emilsjolander.flipview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Offers only an adapter, listeners, an over-flip mode and peakNext, while the real FlipView also
 * has calls such as flipTo, smoothFlipTo and getCurrentPage.
 */
public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    public interface OnOverFlipListener {
        void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance,
                        float flipDistancePerPage);
    }

    // the real library turns a page over 180 "degrees" of flip distance
    private static final float FLIP_DISTANCE_PER_PAGE = 180f;

    private ListAdapter mAdapter;
    private int mPageCount;
    private int mCurrentPage = -1;
    private long mCurrentPageId = -1;
    private int mLastDispatchedPage = 0;
    private View mPageView;
    private OnFlipListener mOnFlipListener;
    private OnOverFlipListener mOnOverFlipListener;
    private OverFlipMode mOverFlipMode = OverFlipMode.GLOW;
    private ValueAnimator mPeak;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDragging, mVerticalDrag;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // keep the page on screen: by its id when ids are stable, else by its position
            int page = mCurrentPage < 0 ? 0 : mCurrentPage;
            mPageCount = mAdapter.getCount();
            if (mAdapter.hasStableIds() && page < mPageCount && mAdapter.getItemId(page) != mCurrentPageId) {
                for (int i = 0; i < mPageCount; i++) {
                    if (mAdapter.getItemId(i) == mCurrentPageId) {
                        page = i;
                        break;
                    }
                }
            }
            showPage(Math.min(page, mPageCount - 1));
        }

        @Override
        public void onInvalidated() {
            mAdapter.unregisterDataSetObserver(this);
            mAdapter = null;
            mPageCount = 0;
            showPage(-1);
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mPageCount = adapter == null ? 0 : adapter.getCount();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        showPage(mPageCount > 0 ? 0 : -1);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        mOnFlipListener = listener;
    }

    public void setOnOverFlipListener(OnOverFlipListener listener) {
        mOnOverFlipListener = listener;
    }

    public void setOverFlipMode(OverFlipMode mode) {
        mOverFlipMode = mode;
    }

    /** Nudges the current page to hint at the next one, once or repeatedly; nothing when there is no next page. */
    public void peakNext(boolean once) {
        if (mPageView == null || mCurrentPage >= mPageCount - 1) {
            return;
        }
        if (mPeak != null) {
            mPeak.cancel();
        }
        // Slides the page up by a tenth of its height and back over one second, rather than partly
        // flipping it as the real FlipView does.
        mPeak = ValueAnimator.ofFloat(0f, -getHeight() / 10f, 0f);
        mPeak.setDuration(1000);
        mPeak.setRepeatCount(once ? 0 : ValueAnimator.INFINITE);
        final View page = mPageView;
        mPeak.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                page.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        mPeak.start();
    }

    private void showPage(int page) {
        if (mPeak != null) {
            mPeak.cancel();
            mPeak = null;
        }
        removeAllViews();
        mPageView = null;
        mCurrentPage = page;
        if (page < 0) {
            mCurrentPageId = -1;
            return;
        }
        mCurrentPageId = mAdapter.getItemId(page);
        // Asks the adapter for a new view each time and passes no view to reuse, while the real
        // FlipView recycles page views.
        mPageView = mAdapter.getView(page, null, this);
        addView(mPageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (page != mLastDispatchedPage) {
            // landed on another page: tell the listener, posted as the real library does
            mLastDispatchedPage = page;
            final int landed = page;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mOnFlipListener != null && mAdapter != null && landed < mPageCount) {
                        mOnFlipListener.onFlippedToPage(FlipView.this, landed, mAdapter.getItemId(landed));
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackDrag(ev) && mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return true;
    }

    /** Follows one gesture; returns false when there is nothing to flip. */
    private boolean trackDrag(MotionEvent ev) {
        if (mPageView == null) {
            return false;
        }
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.max(Math.abs(dx), Math.abs(dy)) > mTouchSlop) {
                    mDragging = true;
                    // The gesture sets the drag direction, while the real FlipView flips along one
                    // orientation, vertical unless set otherwise.
                    mVerticalDrag = Math.abs(dy) >= Math.abs(dx);
                }
                if (mDragging) {
                    float d = mVerticalDrag ? dy : dx;
                    boolean previous = d > 0;
                    boolean over = previous ? mCurrentPage == 0 : mCurrentPage == mPageCount - 1;
                    if (over && mOnOverFlipListener != null) {
                        mOnOverFlipListener.onOverFlip(this, mOverFlipMode, previous, Math.abs(d), FLIP_DISTANCE_PER_PAGE);
                    }
                    // the page follows the finger; past either end only a third of the way (rubber band)
                    float shift = over ? (mOverFlipMode == OverFlipMode.RUBBER_BAND ? d / 3 : 0) : d;
                    if (mVerticalDrag) mPageView.setTranslationY(shift); else mPageView.setTranslationX(shift);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPageView.setTranslationX(0);
                mPageView.setTranslationY(0);
                if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    float d = mVerticalDrag ? dy : dx;
                    int target = mCurrentPage + (d < 0 ? 1 : -1);
                    if (target >= 0 && target < mPageCount) {
                        // Once a drag passes the slop, releasing it turns the page at once,
                        // whatever its length or speed, while the real FlipView settles on a page
                        // with an animation.
                        showPage(target);
                    }
                }
                mDragging = false;
                break;
        }
        return true;
    }
}
