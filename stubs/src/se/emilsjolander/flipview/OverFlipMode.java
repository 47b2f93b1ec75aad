// Stand-in for se.emilsjolander:android-flipview (not served): how FlipView behaves past its first or last page.
package se.emilsjolander.flipview;

public enum OverFlipMode {
    GLOW, RUBBER_BAND
}
