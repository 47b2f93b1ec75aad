// Stand-in for com.hookedonplay:decoviewlib (not served): one arc series of a DecoView, its range, looks
// and progress listeners.
package com.hookedonplay.decoviewlib.charts;

import java.util.ArrayList;
import java.util.List;

public class SeriesItem {

    /**
     * Only the donut and pie styles; the real library also has horizontal and vertical line
     * styles.
     */
    public enum ChartStyle {
        STYLE_DONUT, STYLE_PIE
    }

    public interface SeriesItemListener {
        /** While a move runs: the share of the move done and the series' current value. */
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);

        /** While an effect reveals the series. */
        void onSeriesItemDisplayProgress(float percentComplete);
    }

    private final Builder mB;
    private final List<SeriesItemListener> mListeners = new ArrayList<>();

    private SeriesItem(Builder builder) {
        mB = builder;
    }

    public void addArcSeriesItemListener(SeriesItemListener listener) {
        mListeners.add(listener);
    }

    public List<SeriesItemListener> getListeners() { return mListeners; }
    public float getMinValue() { return mB.min; }
    public float getMaxValue() { return mB.max; }
    public float getInitialValue() { return mB.initial; }
    public int getColor() { return mB.color; }
    public float getLineWidth() { return mB.lineWidth; }
    public boolean getInitialVisibility() { return mB.visible; }
    public boolean getRoundCap() { return mB.capRounded; }
    public boolean showPointWhenEmpty() { return mB.pointWhenEmpty; }
    public boolean getSpinClockwise() { return mB.clockwise; }
    public ChartStyle getChartStyle() { return mB.style; }

    /**
     * Holds only these settings, while the real builder also offers others, such as an inset and
     * an interpolator.
     */
    public static class Builder {
        private final int color;
        private float min = 0, max = 100, initial = 0, lineWidth = 30f;
        private boolean visible = true, capRounded = true, pointWhenEmpty = true, clockwise = true;
        private ChartStyle style = ChartStyle.STYLE_DONUT;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            min = minValue;
            max = maxValue;
            initial = initialValue;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setCapRounded(boolean capRounded) {
            this.capRounded = capRounded;
            return this;
        }

        public Builder setShowPointWhenEmpty(boolean show) {
            pointWhenEmpty = show;
            return this;
        }

        public Builder setSpinClockwise(boolean clockwise) {
            this.clockwise = clockwise;
            return this;
        }

        public Builder setChartStyle(ChartStyle style) {
            this.style = style;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
