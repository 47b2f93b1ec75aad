// Stand-in for com.hookedonplay:decoviewlib (not served): an event that a DecoView runs on one series
// after its delay: a move to a value, or a reveal effect.
package com.hookedonplay.decoviewlib.events;

import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;

public class DecoEvent {

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    private final Builder mB;

    private DecoEvent(Builder builder) {
        mB = builder;
    }

    /** null for a move. */
    public DecoDrawEffect.EffectType getEffectType() { return mB.effect; }
    public float getEndPosition() { return mB.endPosition; }
    public int getIndex() { return mB.index; }
    public long getDelay() { return mB.delay; }
    /** -1 when not set: a move then takes its share of the series' spin time, an effect 1 s. */
    public long getEffectDuration() { return mB.duration; }
    public boolean isColorSet() { return mB.colorSet; }
    public int getColor() { return mB.color; }

    public void notifyStartListener() {
        if (mB.listener != null) mB.listener.onEventStart(this);
    }

    public void notifyEndListener() {
        if (mB.listener != null) mB.listener.onEventEnd(this);
    }

    /**
     * Builds only moves and effects, while the real builder also makes show, hide and
     * colour-change events through its EventType constructors.
     */
    public static class Builder {
        private final DecoDrawEffect.EffectType effect;
        private final float endPosition;
        private int index = -1, color;
        private long delay = 0, duration = -1;
        private boolean colorSet;
        private ExecuteEventListener listener;

        public Builder(float endPosition) {
            this.effect = null;
            this.endPosition = endPosition;
        }

        public Builder(DecoDrawEffect.EffectType effectType) {
            this.effect = effectType;
            this.endPosition = 0;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /** Accepted; the stand-in's effects end visible and draw no fade. */
        public Builder setFadeDuration(long fadeDuration) {
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        /** The series takes this colour over the move. */
        public Builder setColor(int color) {
            this.color = color;
            colorSet = true;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
