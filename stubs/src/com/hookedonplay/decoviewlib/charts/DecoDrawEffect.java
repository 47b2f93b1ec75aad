// Stand-in for com.hookedonplay:decoviewlib (not served): the reveal effects that a DecoEvent can run.
package com.hookedonplay.decoviewlib.charts;

public class DecoDrawEffect {
    /** Both spiral a series out from nothing to its current value and leave it visible. */
    public enum EffectType {
        /**
         * Only two of the real library's effect types.
         */
        EFFECT_SPIRAL_OUT_FILL, EFFECT_SPIRAL_OUT
    }
}
