/*
 * A row of tab views that recolors tab titles and labels to mark the selection, and draws an
 * underline beneath the current tab that slides toward the next tab during a swipe. Scroll state
 * arrives through onViewPagerPageChanged, which stores the position and offset and invalidates.
 * dispatchDraw then reads that state, recolors the text when no partial scroll is in progress, and
 * paints the underline. Tabs take one of two shapes: plain TextView children when view is null, or
 * custom tab layouts whose title, two labels and indicator are found by the ids given to
 * setCustomTabView. The per-tab flags in selectedPositions decide which titles keep the selected
 * color, and setTabSelectedMode both recolors one tab and records its flag.
 */
package in.quavario.quizathon.india.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.quavario.quizathon.india.R;

class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = (byte) 0x26;
    /**
     * The value is in dips. The constructor multiplies it by the display density and truncates to
     * whole pixels, so at density 1.5 it becomes 4 px.
     */
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

    /**
     * This is the seed color for the default colorizer until setSelectedIndicatorColors replaces
     * it.
     */
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;


    private final int mBottomBorderThickness;
    private final Paint mBottomBorderPaint;
    private final int mSelectedIndicatorThickness;
    private final Paint mSelectedIndicatorPaint;
    private final int mDefaultBottomBorderColor;
    private final SimpleTabColorizer mDefaultTabColorizer;

    /**
     * Set only by onViewPagerPageChanged. It holds the left-hand tab index and the fraction of the
     * way toward the next tab, and dispatchDraw reads both on every draw.
     */
    private int mSelectedPosition;
    private float mSelectionOffset;

    private SlidingTabLayout.TabColorizer mCustomTabColorizer;
    private int mTabViewTextViewId;
    private int mTabViewLayoutId;
    /**
     * These ids are searched inside each child tab layout when view is set. A lookup that finds
     * nothing yields null, and that label is then left uncolored.
     */
    private int labelOneId;
    private int labelTwoId;
    private int indicatorId;
    /**
     * Selected flags indexed by child position. The caller's array is stored by reference, so
     * setTabSelectedMode writes into the same array the caller holds.
     */
    private boolean[] selectedPositions;
    /**
     * These three fields hold color resource ids, not ARGB values. Every use resolves them through
     * Resources.getColor, so the setters must receive R.color ids.
     */
    private int unselectedIndicatorColor = R.color.primary_text_disabled_material_light;

    private int selectedIndicatorColor = R.color.primary;
    private int rootViewLayoutId;
    private int selectedLabelIndicator = R.color.primary;
    /**
     * When null, the strip's own children are the title TextViews. When set, each child is a tab
     * layout searched by id, and setUnselectedColorForAllTabsTitle walks this view's children, so
     * it must be a LinearLayout.
     */
    View view;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup may skip its own onDraw by default; clearing the flag keeps the drawing pass
        // enabled for this strip.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // Resolves the theme's foreground color, following references, so the border can be
        // derived from it.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        // Keeps the foreground color's red, green and blue and replaces its alpha with the fixed
        // constant.
        mDefaultBottomBorderColor = setColorAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        mDefaultTabColorizer = new SimpleTabColorizer();
        mDefaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);

        mBottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mDefaultBottomBorderColor);

        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        mSelectedIndicatorPaint = new Paint();
    }

    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Mixes each channel, with ratio as the weight of color1. With ratio 0.25, a red of 200 in
     * color1 and 100 in color2 gives 200×0.25 + 100×0.75 = 125. The result is always fully opaque,
     * because Color.rgb drops alpha.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRation = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Registers the layout and the ids of the title, the two labels and the indicator within each
     * tab. The final argument is stored as rootViewLayoutId.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int labelOne, int labelTwo, int indicatorId, int rootView) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        this.labelOneId = labelOne;
        this.labelTwoId = labelTwo;
        this.indicatorId = indicatorId;
        this.rootViewLayoutId = rootView;

    }

    public void setSelectedPositions(boolean[] selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    public void setView(View view) {
        this.view = view;
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        mCustomTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Dropping the custom colorizer makes dispatchDraw fall back to the default one, which now
     * cycles through these colors.
     */
    void setSelectedIndicatorColors(int... colors) {
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    /**
     * Invalidating makes dispatchDraw run again with the new position and offset.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    /**
     * This setter does not invalidate, so the new color resource shows on the next draw or recolor
     * call.
     */
    void setSelectedIndicatorColor(int indicatorColor) {
        selectedIndicatorColor = indicatorColor;
    }

    void setUnselectedIndicatorColor(int indicatorColor) {
        unselectedIndicatorColor = indicatorColor;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
    }

    /**
     * Paints every tab title with the unselected color unless its flag in selectedPositions is
     * true. The method reads selectedPositions.length, so the array must be set before the first
     * call.
     */
    void setUnselectedColorForAllTabsTitle() {
        if (view == null) {
            for (int i = 0; i < getChildCount(); i++) {
                boolean isselected = false;
                // Only the entry where k equals i can match, so each tab consults just its own
                // flag.
                for (int k = 0; k < selectedPositions.length; k++) {
                    if (i == k) {
                        if (selectedPositions[k]) {
                            ((TextView) getChildAt(i)).setTextColor(getContext().getResources().getColor(selectedIndicatorColor));
                            isselected = true;
                            break;
                        }
                    }
                }
                // Tabs whose flag is false, and tabs past the end of the array, fall through to
                // the unselected color.
                if (!isselected)
                    ((TextView) getChildAt(i)).setTextColor(getContext().getResources().getColor(unselectedIndicatorColor));
            }
        } else {
            // Here the loop counts view's children, not the strip's own, but it still checks that
            // the strip has a child at the same index before recoloring.
            for (int i = 0; i < ((LinearLayout) view).getChildCount(); i++) {
                boolean isselected = false;
                for (int k = 0; k < selectedPositions.length; k++) {
                    if (i == k) {
                        if (selectedPositions[k]) {
                            if (getChildAt(i) != null) {
                                if (((LinearLayout) view).getChildAt(i) instanceof TextView)
                                    ((TextView) ((LinearLayout) view).getChildAt(i)).setTextColor(getContext().getResources().getColor(selectedIndicatorColor));
                                else if (((LinearLayout) view).getChildAt(i) instanceof CustomTextView)
                                    ((TextView) ((LinearLayout) view).getChildAt(i)).setTextColor(getContext().getResources().getColor(selectedLabelIndicator));

                            }
                            isselected = true;
                            break;
                        }
                    }
                }
                if (!isselected)
                    if (getChildAt(i) != null) {
                        if (((LinearLayout) view).getChildAt(i) instanceof TextView)
                            ((TextView) ((LinearLayout) view).getChildAt(i)).setTextColor(getContext().getResources().getColor(unselectedIndicatorColor));
                    }

            }
        }

    }

    /**
     * Recolors one tab's title and, for custom layouts, its two labels and indicator. It uses the
     * selected colors or the unselected color resource, then stores the state in
     * selectedPositions.
     */
    public void setTabSelectedMode(boolean isSelected, int position) {
        if (isSelected) {
            TextView selectedTitle;
            TextView labelOneTextView = null;
            TextView labelTwoTextView = null;
            TextView indicatorTextView = null;
            if (view == null) {
                selectedTitle = (TextView) getChildAt(position);

            } else {
                // In the selected branch, the child at position must exist, because it is
                // dereferenced without a null check. The unselected branch tolerates a missing
                // child.
                selectedTitle = (TextView) getChildAt(position).findViewById(mTabViewTextViewId);
                labelOneTextView = (TextView) getChildAt(position).findViewById(labelOneId);
                labelTwoTextView = (TextView) getChildAt(position).findViewById(labelTwoId);
                indicatorTextView = (TextView) getChildAt(position).findViewById(indicatorId);
            }

            selectedTitle.setTextColor(getContext().getResources().getColor(selectedIndicatorColor));
            if (labelOneTextView != null)
                labelOneTextView.setTextColor(getContext().getResources().getColor(selectedLabelIndicator));
            if (labelTwoTextView != null)
                labelTwoTextView.setTextColor(getContext().getResources().getColor(selectedLabelIndicator));
            if (indicatorTextView != null)
                indicatorTextView.setTextColor(getContext().getResources().getColor(selectedLabelIndicator));
        } else {
            TextView selectedTitle = null;
            TextView labelOneTextView = null;
            TextView labelTwoTextView = null;
            TextView indicatorTextView = null;
            if (view == null) {
                selectedTitle = (TextView) getChildAt(position);

            } else {
                if (getChildAt(position) != null) {
                    selectedTitle = (TextView) getChildAt(position).findViewById(mTabViewTextViewId);
                    labelOneTextView = (TextView) getChildAt(position).findViewById(labelOneId);
                    labelTwoTextView = (TextView) getChildAt(position).findViewById(labelTwoId);
                    indicatorTextView = (TextView) getChildAt(position).findViewById(indicatorId);
                }
            }
            if (selectedTitle != null)
                selectedTitle.setTextColor(getContext().getResources().getColor(unselectedIndicatorColor));
            if (labelOneTextView != null)
                labelOneTextView.setTextColor(getContext().getResources().getColor(unselectedIndicatorColor));
            if (labelTwoTextView != null)
                labelTwoTextView.setTextColor(getContext().getResources().getColor(unselectedIndicatorColor));
            if (indicatorTextView != null)
                indicatorTextView.setTextColor(getContext().getResources().getColor(unselectedIndicatorColor));
        }
        // position must be within the array's bounds. An empty or null array skips the write,
        // leaving the colors changed but nothing recorded.
        if (selectedPositions != null && selectedPositions.length > 0)
            selectedPositions[position] = isSelected;
    }

    /**
     * Draws the children first, then the selection underline and the bottom border on top of them.
     * At rest it also repaints the title colors so they match the selected flags and the current
     * tab.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer != null ? mCustomTabColorizer : mDefaultTabColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // With plain TextView tabs, selectedTitle stays null, and the underline takes its
            // bounds from the text view itself. With custom layouts it spans the whole tab layout.
            View selectedTitle = null;
            TextView selectedTextView = null;
            TextView labelOneTextView = null;
            TextView labelTwoTextView = null;
            TextView indicatorTextView = null;
            if (view == null)
                selectedTextView = (TextView) getChildAt(mSelectedPosition);
            else {
                selectedTitle = getChildAt(mSelectedPosition);
                selectedTextView = (TextView) getChildAt(mSelectedPosition).findViewById(mTabViewTextViewId);
                labelOneTextView = (TextView) getChildAt(mSelectedPosition).findViewById(labelOneId);
                labelTwoTextView = (TextView) getChildAt(mSelectedPosition).findViewById(labelTwoId);
                indicatorTextView = (TextView) getChildAt(mSelectedPosition).findViewById(indicatorId);
            }

            int selectedTitleLeft = selectedTitle == null ? selectedTextView.getLeft() : selectedTitle.getLeft();
            int selectedTitleRight = selectedTitle == null ? selectedTextView.getRight() : selectedTitle.getRight();

            int color = tabColorizer.getIndicatorColor(mSelectedPosition);

            // This branch runs only during a partial swipe with a tab to the right. Otherwise the
            // else branch treats the strip as settled on mSelectedPosition.
            if (mSelectionOffset > 0f && mSelectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    color = blendColors(nextColor, color, mSelectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // Linear interpolation between the two tabs' edges. At offset 0.5, with the
                // current tab at 0–100 and the next at 100–220, the underline spans 50 to 160.
                selectedTitleLeft = (int) (mSelectionOffset * nextTitle.getLeft() +
                        (1.0f - mSelectionOffset) * selectedTitleLeft);
                selectedTitleRight = (int) (mSelectionOffset * nextTitle.getRight() +
                        (1.0f - mSelectionOffset) * selectedTitleRight);
            } else {
                // Resets every title from the flags first, then forces the current tab to the
                // selected colors, so the current tab wins even if its flag is false.
                setUnselectedColorForAllTabsTitle();
                selectedTextView.setTextColor(getContext().getResources().getColor(selectedIndicatorColor));
                if (labelOneTextView != null)
                    labelOneTextView.setTextColor(getContext().getResources().getColor(selectedLabelIndicator));
                if (labelTwoTextView != null)
                    labelTwoTextView.setTextColor(getContext().getResources().getColor(selectedLabelIndicator));
                if (indicatorTextView != null)
                    indicatorTextView.setTextColor(getContext().getResources().getColor(selectedLabelIndicator));
            }

            // The underline paint always uses the selectedIndicatorColor resource.
            mSelectedIndicatorPaint.setColor(getContext().getResources().getColor(selectedIndicatorColor));
            // A strip of mSelectedIndicatorThickness pixels flush with the bottom edge, between
            // the computed left and right bounds.
            canvas.drawRect(selectedTitleLeft, height - mSelectedIndicatorThickness,
                    selectedTitleRight, height, mSelectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);
    }

    /**
     * The default colorizer assigns indicator colors to tabs by cycling through a fixed list.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] mIndicatorColors;

        @Override
        public final int getIndicatorColor(int position) {
            // The modulo wraps positions around the list, so with two colors, position 3 gets the
            // second one. The list must hold at least one color.
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
        }
    }
}
