// Stand-in for com.hookedonplay:decoviewlib (not served): a View that draws each series as an arc of its
// range and runs each DecoEvent after its delay, for its duration, on the main looper (Handler delays,
// ValueAnimator moves; Robolectric's looper, when idled, runs the animators to their end).
package com.hookedonplay.decoviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    // the real library's default time for a move across a whole series
    private static final long SPIN_DURATION = 5000;
    private static final long EFFECT_DURATION = 1000;

    private static class Series {
        SeriesItem item;
        float position;
        float display = 1f;
        boolean visible;
        int color;
        ValueAnimator animator;
    }

    private final List<Series> mSeries = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private int mTotalAngle = 360;
    private int mRotateAngle = 0;

    public DecoView(Context context) {
        super(context);
    }

    /**
     * Reads no custom XML attributes, while the real DecoView takes settings such as its angles
     * and line width from them.
     */
    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** totalAngle: the degrees that a full series covers; rotateAngle: turns its start (0: at the top). */
    public void configureAngles(int totalAngle, int rotateAngle) {
        mTotalAngle = totalAngle;
        mRotateAngle = rotateAngle;
        invalidate();
    }

    public int addSeries(SeriesItem item) {
        Series s = new Series();
        s.item = item;
        s.position = item.getInitialValue();
        s.visible = item.getInitialVisibility();
        s.color = item.getColor();
        mSeries.add(s);
        invalidate();
        return mSeries.size() - 1;
    }

    public boolean isEmpty() {
        return mSeries.isEmpty();
    }

    /** Drops every series and every event not yet run. */
    public void deleteAll() {
        mHandler.removeCallbacksAndMessages(null);
        for (Series s : mSeries) {
            stop(s);
        }
        mSeries.clear();
        invalidate();
    }

    public void addEvent(final DecoEvent event) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(event);
            }
        }, event.getDelay());
    }

    private void stop(Series s) {
        if (s.animator != null) {
            s.animator.removeAllListeners();
            s.animator.removeAllUpdateListeners();
            s.animator.cancel();
            s.animator = null;
        }
    }

    private void execute(final DecoEvent event) {
        if (event.getIndex() < 0 || event.getIndex() >= mSeries.size()) {
            return;
        }
        final Series s = mSeries.get(event.getIndex());
        final SeriesItem item = s.item;
        stop(s);
        s.visible = true;
        event.notifyStartListener();
        long duration = event.getEffectDuration();
        ValueAnimator animator;
        // Every effect type is drawn as the same plain growth of the arc from nothing, while the
        // real library spins the series as it spirals out.
        if (event.getEffectType() != null) {
            // reveal: the arc grows from nothing to the series' value
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration < 0 ? EFFECT_DURATION : duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    s.display = (Float) a.getAnimatedValue();
                    for (SeriesItem.SeriesItemListener l : item.getListeners()) {
                        l.onSeriesItemDisplayProgress(s.display);
                    }
                    invalidate();
                }
            });
        } else {
            final float start = s.position, end = event.getEndPosition();
            final int fromColor = s.color;
            final boolean recolor = event.isColorSet();
            if (duration == 0 || Math.abs(end - start) < 0.01f) {
                s.position = end;
                if (recolor) s.color = event.getColor();
                for (SeriesItem.SeriesItemListener l : item.getListeners()) {
                    l.onSeriesItemAnimationProgress(1f, end);
                }
                invalidate();
                event.notifyEndListener();
                return;
            }
            if (duration < 0) {
                duration = Math.abs((long) (SPIN_DURATION * (end - start) / item.getMaxValue()));
            }
            animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(duration);
            final ArgbEvaluator colors = new ArgbEvaluator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    s.position = (Float) a.getAnimatedValue();
                    if (recolor) s.color = (Integer) colors.evaluate(a.getAnimatedFraction(), fromColor, event.getColor());
                    float percent = (s.position - start) / (end - start);
                    for (SeriesItem.SeriesItemListener l : item.getListeners()) {
                        l.onSeriesItemAnimationProgress(percent, s.position);
                    }
                    invalidate();
                }
            });
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                s.animator = null;
                event.notifyEndListener();
            }
        });
        s.animator = animator;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = 0;
        for (Series s : mSeries) {
            inset = Math.max(inset, s.item.getLineWidth() / 2);
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2 - inset;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2;
        mArc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // a full circle starts at the top, a shorter arc leaves its gap centred at the bottom
        float startAngle = (mTotalAngle >= 360 ? 270 : 270 - mTotalAngle / 2f) + mRotateAngle;
        for (Series s : mSeries) {
            if (!s.visible) {
                continue;
            }
            SeriesItem item = s.item;
            float range = item.getMaxValue() - item.getMinValue();
            float fraction = range == 0 ? 0 : (s.position - item.getMinValue()) / range;
            fraction = Math.max(0f, Math.min(1f, fraction)) * s.display;
            float sweep = mTotalAngle * fraction * (item.getSpinClockwise() ? 1 : -1);
            mPaint.setColor(s.color);
            if (item.getChartStyle() == SeriesItem.ChartStyle.STYLE_PIE) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawArc(mArc, startAngle, sweep, true, mPaint);
                continue;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(item.getLineWidth());
            mPaint.setStrokeCap(item.getRoundCap() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            if (sweep != 0) {
                canvas.drawArc(mArc, startAngle, sweep, false, mPaint);
            } else if (item.showPointWhenEmpty()) {
                double a = Math.toRadians(startAngle);
                canvas.drawPoint(cx + radius * (float) Math.cos(a), cy + radius * (float) Math.sin(a), mPaint);
            }
        }
    }
}
