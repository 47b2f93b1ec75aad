/*
 * Supplies a ViewPager with one WinnerCardView per winner, drawing the first card it creates at
 * full size and each later card at six sevenths of that size. Each card gets the winner's values,
 * its page position as tag, and the tap callback and time/score display chosen in the constructor.
 * The current page's card is brought to the front, and pages that are destroyed are removed from
 * the container.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import in.quavario.quizathon.india.model.Winner;
import in.quavario.quizathon.india.view.WinnerCardView;

import java.util.List;

public class WinnersPagerAdapter extends PagerAdapter {
    /**
     * 1 - 1/7 is about 0.857, so every card after the first starts at six sevenths of full size.
     */
    private float MIN_SCALE = 1f - (1 / 7f);
    private float MAX_SCALE = 1.0f;
    List<Winner> winners;
    WinnerCardView.WinnerCardTap mWinnerCardTapCallback;
    boolean mShowTapOnDetail, mShowTimeScore;
    private Context context;
    /**
     * Set once the first card has been instantiated, so only that card, on whatever page it falls,
     * starts at MAX_SCALE for this adapter's lifetime.
     */
    private boolean mIsDefaultItemSelected = false;
    private ViewPager mCardsViewPager;

    public WinnersPagerAdapter(Context context, ViewPager cardsViewPager, List<Winner> winners, WinnerCardView.WinnerCardTap winnerCardTap, boolean showTapOnDetail, boolean showTimeScore) {
        mCardsViewPager = cardsViewPager;
        this.context = context;
        this.winners = winners;
        mWinnerCardTapCallback = winnerCardTap;
        mShowTapOnDetail = showTapOnDetail;
        mShowTimeScore = showTimeScore;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WinnerCardView winnerCardView = new WinnerCardView(context);
        // Without detail taps the callback is cleared, so the card gets no tap callback from this
        // adapter.
        if (mShowTapOnDetail)
            winnerCardView.setCardTapCallback(mWinnerCardTapCallback);
        else
            winnerCardView.setCardTapCallback(null);
        Winner winner;
        // Positions at or beyond the list size wrap around: with five winners, position 7 shows
        // winners.get(2).
        if(position<winners.size()){
            winner = winners.get(position);
        }
        else{
            winner = winners.get(position%winners.size());
        }
        winnerCardView.setValues(winner);
        winnerCardView.setTag(position);
        winnerCardView.setShowTimeScoreVisibility(winner, mShowTimeScore);
        if (!mIsDefaultItemSelected) {
            winnerCardView.setScaleX(MAX_SCALE);
            winnerCardView.setScaleY(MAX_SCALE);
            mIsDefaultItemSelected = true;
        } else {
            winnerCardView.setScaleX(MIN_SCALE);
            winnerCardView.setScaleY(MIN_SCALE);
        }
        container.addView(winnerCardView);
        return winnerCardView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // bringToFront raises the primary card above its sibling cards in the container's drawing
        // order.
        if (object instanceof WinnerCardView) {
            WinnerCardView winnerCardView = (WinnerCardView) object;
            if (winnerCardView != null) {
                winnerCardView.bringToFront();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the card that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return winners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the card view itself as the page key.
        return view == object;
    }
}
