/*
 * A card that shows one winner's rank, name and profile picture, with a colored band and circle
 * for ranks 1 to 3. Construction inflates the card layout into this frame, caches its child views,
 * and sets card padding and elevation according to the API level. setValues binds a Winner.
 * Because it checks cardTapCallback at bind time, setCardTapCallback must be called first for the
 * detail text to become tappable. setValues hides the score when a callback is present, so
 * setShowTimeScoreVisibility should be called after it when time and score are to be shown.
 */
package in.quavario.quizathon.india.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.model.Winner;
import in.quavario.quizathon.india.uttils.Utility;

public class WinnerCardView extends FrameLayout {
    protected View view;
    CardView cardView;
    View rankCircleView;
    ImageView winnerImage;
    TextView winnerName, winnerTime, winnerScoreText, winnerDetailText, winnerRankText;
    Context context;
    LinearLayout winnerColoredRankLayout;
    WinnerCardTap cardTapCallback;

    public WinnerCardView(Context context) {
        super(context);
        this.context = context;
        initializeLayout(context);
    }


    public WinnerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeLayout(context);
    }

    public WinnerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeLayout(context);
    }

    public void initializeLayout(Context context) {
        // With attachToRoot set to true, inflate returns the root passed in, so view is this
        // frame, and later lookups search the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.layout_winner_card_view, this, true);

        initializeViews();

        cardView.setPreventCornerOverlap(false);
        cardView.setUseCompatPadding(false);
        // On Lollipop and later the card gets native elevation of 3 pixels with compat padding.
        // Earlier versions keep compat padding off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            cardView.setUseCompatPadding(false);
        else {
            cardView.setElevation(3);
            cardView.setUseCompatPadding(true);
        }

    }

    public View getView() {
        return view;
    }

    public void initializeViews() {
        cardView = (CardView) view.findViewById(R.id.card_view);
        rankCircleView = view.findViewById(R.id.view_color_winner_rank);
        winnerColoredRankLayout = (LinearLayout) view.findViewById(R.id.ll_winner_top);
        winnerDetailText = (TextView) view.findViewById(R.id.tv_tap_for_detail_text);
        winnerScoreText = (TextView) view.findViewById(R.id.tv_winner_score);
        winnerImage = (ImageView) view.findViewById(R.id.iv_winner_image);
        winnerRankText = (TextView) view.findViewById(R.id.tv_winner_rank);
        winnerTime = (TextView) view.findViewById(R.id.tv_winner_time);
        winnerName = (TextView) view.findViewById(R.id.tv_winner_name);
    }

    public void setValues(Winner winner) {
        try {
            // The image load has its own try block, so a failure there does not stop the text
            // fields from being bound. An empty or missing URL skips the load and leaves the
            // previous image in place.
            if (winner != null)
                if (!TextUtils.isEmpty(winner.getUserProfile())) {
                    Log.d("Usre profile image", winner.getUserProfile());
                    // Picasso sizes and center-crops the image to the view, showing the
                    // placeholder while loading and again on error.
                    Picasso.with(context).load(winner.getUserProfile()).placeholder(R.drawable.ic_profile_placeholder).fit().
                            centerCrop().error(R.drawable.ic_profile_placeholder).into(winnerImage);
                }
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
        try {
            // A null winner shows the error texts and returns early, leaving the rank, name and
            // colors unchanged.
            if (winner == null) {
                winnerTime.setText("Error");
                winnerDetailText.setText("No one qualifies for this rank");
                return;
            }

            // The rank is shown with a hash prefix, so rank 2 displays as "#2".
            winnerRankText.setText("#" + winner.getRank());
            winnerName.setText(winner.getUserName());
            changeColor(winner);
            // The tap listener is attached only to the detail text, and only when a callback is
            // already set at bind time. The score line is hidden in this case.
            if (cardTapCallback != null) {
                winnerScoreText.setVisibility(View.GONE);
                winnerScoreText.setText("");
                winnerDetailText.setText("You will receive winning points in your wallet in next 15 minutes. Tap to view Report Cards.");
                winnerDetailText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardTapCallback.onWinnerCardTap(winner);
                    }
                });
            } else
                winnerDetailText.setText("You will receive winning points in your wallet in next 15 minutes.");
        } catch (Exception e) {
            Utility.printStackTrace(e);

        }
    }

    /**
     * Only ranks 1, 2 and 3 change the band color and circle drawable. Any other rank keeps
     * whatever background the views already had.
     */
    private void changeColor(Winner winner) {
        switch (winner.getRank()) {
            case 1:
                winnerColoredRankLayout.setBackgroundColor(getResources().getColor(R.color.color_winner_ranke_1));
                rankCircleView.setBackgroundResource(R.drawable.circle_winner_rank_1);
                break;
            case 2 :
                winnerColoredRankLayout.setBackgroundColor(getResources().getColor(R.color.color_winner_rank_2));
                rankCircleView.setBackgroundResource(R.drawable.circle_winner_rank_2);
                break;
            case 3 :
                winnerColoredRankLayout.setBackgroundColor(getResources().getColor(R.color.color_winner_rank_3));
                rankCircleView.setBackgroundResource(R.drawable.circle_winner_rank_3);
                break;


        }
    }

    public void setCardTapCallback(WinnerCardTap cardTapCallback) {
        this.cardTapCallback = cardTapCallback;
    }

    /**
     * When enabled, winner must be non-null. A score of 7 and a time of 12 show as "Correct
     * Answer:7" and "Time :12 sec". When disabled, both views are hidden and cleared.
     */
    public void setShowTimeScoreVisibility(Winner winner, boolean mShowTimeScore) {
        if (mShowTimeScore) {
            winnerScoreText.setVisibility(VISIBLE);
            winnerTime.setVisibility(VISIBLE);
            winnerScoreText.setText("Correct Answer:" + winner.getScore());
            winnerTime.setText("Time :" + winner.getTimeTaken() + " sec");
        } else {
            winnerScoreText.setVisibility(GONE);
            winnerTime.setVisibility(GONE);
            winnerScoreText.setText("");
            winnerTime.setText("");
        }
    }


    /**
     * Receives the bound winner when its detail text is tapped.
     */
    public interface WinnerCardTap {
        void onWinnerCardTap(Winner winner);
    }
}
