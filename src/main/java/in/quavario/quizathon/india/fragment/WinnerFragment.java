/*
 * Shows the current day's quiz winners as swipeable cards. onCreateView reads a filter tag from
 * the arguments and checks the weekday and connectivity. Only on a non-Sunday while online does
 * getWinner post an encrypted query through Retrofit, with this fragment as the callback.
 * onResponse ranks the returned winners and builds the pager adapter, and the page-change
 * callbacks then scale the cards and move three dot indicators. Tapping a card comes back through
 * onWinnerCardTap and opens a dialog with that winner's per-question performance.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.PerformanceAdapterNew;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.adapter.WinnersPagerAdapter;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.Winner;
import in.quavario.quizathon.india.model.WinnerTodayResponse;
import in.quavario.quizathon.india.uttils.NestedListView;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.view.CustomTextView;
import in.quavario.quizathon.india.view.WinnerCardView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WinnerFragment extends BaseFragment implements Callback<WinnerTodayResponse>, ViewPager.OnPageChangeListener, WinnerCardView.WinnerCardTap {
    View view;
    /**
     * Static and reassigned on every onCreateView, so it holds the support fragment manager of the
     * activity that last created this fragment.
     */
    public static FragmentManager manager;
    SharedPreferences prefs;
    /**
     * HTML markup that Html.fromHtml turns into the white action bar title set in onCreateView.
     */
    String title = "<font color=#FFFFFF>Winners</font>";
    TextView errorDetailTextView, errorTitleTextView, text_previous_winner2;
    Fragment fragment = null;
    ImageView winner_sharing_fb, winners_image_error, winner_sharing_imageView;
    LinearLayout winnerContainorView, linear_performance;
    RelativeLayout linear_error;
    String tag = "";
    InterstitialAd mInterstitialAd;
    /**
     * Static flag: true from onCreateView and each onResume, false after onPause, so it reads true
     * only while this fragment is in front.
     */
    public static boolean back_stack_winner = false;

    String day_Name;
    int day;
    private View indicator1, indicator2, indicator3;
    private ViewPager mCardsViewPager;
    WinnersPagerAdapter winnersPagerAdapter;

    /**
     * Read from dimension resources in onCreateView and applied to the pager in setAdapter.
     */
    int pageMargin = 0, padding = 0;
    /**
     * MIN_SCALE is 6/7 (about 0.857) and MAX_SCALE is 1. The focused card is drawn at full size
     * and its neighbours at 6/7, a difference of exactly 1/7 that onPageScrolled closes as the
     * swipe progresses.
     */
    private float MIN_SCALE = 1f - (1 / 7f);
    private float MAX_SCALE = 1f - (0f / 7f);
    List<Winner> winners = new ArrayList<>();
    ArrayList<Question_get_set> arrayList_performance;

    /**
     * Stores the tag under "BUNDLE_DATA". onCreateView reads it back and getWinner sends it as the
     * "filter" field.
     */
    public static WinnerFragment getInstance(String tag) {

        WinnerFragment winnerFragment = new WinnerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_DATA", tag);
        winnerFragment.setArguments(bundle);

        return winnerFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_winner_weekly_new, container, false);

        manager = getActivity().getSupportFragmentManager();

        initView(rootView);
        showFakeMargin(true);
        back_stack_winner = true;
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getString("BUNDLE_DATA");
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        winnerContainorView = (LinearLayout) rootView.findViewById(R.id.ll_winner_containor);
        text_previous_winner2 = (TextView) rootView.findViewById(R.id.text_previous_winner2);

        text_previous_winner2.setVisibility(View.GONE);
        linear_error = (RelativeLayout) rootView.findViewById(R.id.linear_error);
        errorDetailTextView = (TextView) rootView.findViewById(R.id.tv_error_detail);
        errorTitleTextView = (TextView) rootView.findViewById(R.id.tv_error_title);

        indicator1 = rootView.findViewById(R.id.indicator1);
        indicator2 = rootView.findViewById(R.id.indicator2);
        indicator3 = rootView.findViewById(R.id.indicator3);

        mCardsViewPager = (ViewPager) rootView.findViewById(R.id.winner_pager);

        // The margin is rounded but the padding below is truncated by the int cast, so a dimension
        // of 12.6px gives a margin of 13 and a padding of 12.
        pageMargin = Math.round(getResources().getDimension(R.dimen.winner_view_pager_page_margin));
        padding = (int) getResources().getDimension(R.dimen.winner_view_pager_padding);

        // The winners container stays hidden until a successful response with enough winners.
        winnerContainorView.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_WEEK);
        day_Name = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

        // On Sunday no request is made at all.
        if (day == Calendar.SUNDAY) {
            errorDetailTextView.setText(Html.fromHtml("Winners are announced every day after 9:00PM."));
            linear_error.setVisibility(View.VISIBLE);

        } else {
            // The weekday branch above is checked first, so on Sunday nothing is sent even when
            // online.
            if (Utill.isOnline(getActivity())) {

                getWinner(tag);
                linear_error.setVisibility(View.GONE);

            } else {
                // The offline case shows this in the error panel rather than a toast, because
                // getWinner is never reached.
                errorDetailTextView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                linear_error.setVisibility(View.VISIBLE);
                text_previous_winner2.setVisibility(View.GONE);
                errorTitleTextView.setText("Error");

            }
        }

        // Replaces this screen with PreviousWinnerFragment, keeping it on the back stack.
        text_previous_winner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new PreviousWinnerFragment();
                ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        back_stack_winner = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_winner = false;

    }

    /**
     * Calls the API to get Winners
     */

    private void getWinner(final String filter) {

        // The user id and API key both come from the default shared preferences, so prefs must
        // already be set, as onCreateView does before calling this.
        final String user_id = SessionManager.get_session_userid(prefs);
        // The progress indicator is hidden again by onResponse or onFailure.
        showProgress();
        if (Utill.isOnline(getActivity())) {

            Retrofit retrofit = getRetrofitClient();
            ApiManager api = retrofit.create(ApiManager.class);

            String apikey = SessionManager.get_api_key(prefs);
            // Four form fields in a fixed order, flattened into one query string by
            // Post_Connection and then encrypted. The encrypted string is the only argument to
            // api.getWinners.
            List<NameValuePair> params_post = new ArrayList<NameValuePair>();
            params_post.add(new BasicNameValuePair("tag", "winners"));
            params_post.add(new BasicNameValuePair("filter", filter));
            params_post.add(new BasicNameValuePair("user_id", user_id));
            params_post.add(new BasicNameValuePair("token", apikey));
            String query = Post_Connection.getStringFromNameValuePair(params_post);
            Post_Connection postConnection = new Post_Connection();
            query = postConnection.getEncryptData(query);

            Call<WinnerTodayResponse> call = api.getWinners(query);
            // Runs asynchronously, and the result arrives on this fragment's onResponse or
            // onFailure.
            call.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onResponse(Response<WinnerTodayResponse> response, Retrofit retrofit) {
        hideProgress();
        try {
            if (response.isSuccess()) {

                // The server reports success as the string "false" in its error field, compared
                // case-insensitively. Any other value is treated as an error message.
                if (response.body().getError().equalsIgnoreCase("false")) {
                    linear_error.setVisibility(View.GONE);
                    winnerContainorView.setVisibility(View.VISIBLE);
                    List<Winner> winners = response.body().getWinners();
                    // Fewer than three winners leaves the pager without an adapter, since the
                    // three indicators and the card layout assume positions 0 to 2.
                    if (winners != null && winners.size() >= 3) {
                        // Ranks follow list order, so the first winner the server returns becomes
                        // rank 1, the second rank 2, and so on.
                        for (int i = 0; i < winners.size(); i++) {
                            winners.get(i).setRank(i + 1);
                        }
                        this.winners = winners;
                        setAdapter();
                        winnerContainorView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showErrorView(response.body().getError_msg());
                }
            } else {
                // A non-2xx HTTP result shows the HTTP status message in an alert instead of the
                // error panel.
                Alert.alert(getActivity(), "", response.message(), "Cancel", "Ok", null, null, true);
            }
        } catch (Exception e) {
            // Any exception in this block, such as a null body or error field, is only logged, and
            // the progress indicator is already hidden.
            Utility.printStackTrace(e);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        hideProgress();
        // Network or parse failures reuse the error panel with a fixed message.
        showErrorView("Can't establish a reliable data connection to server");
        Utility.printStackTrace(t);
    }

    private void showErrorView(String error_msg) {
        linear_error.setVisibility(View.VISIBLE);
        // A null message shows the panel but leaves whatever title and detail text it already had.
        if (error_msg != null) {
            errorDetailTextView.setText(Html.fromHtml(error_msg));
            // Messages containing "early" hide the title completely. All other messages get the
            // title "Error".
            if (!error_msg.contains("early")) {
                errorTitleTextView.setText("Error");
            } else {
                errorTitleTextView.setVisibility(View.GONE);
            }
        }
    }

    /***********************
     * VIEW PAGER
     ******************************/

    private void initPager() {
        try {

            // Any exception here is only logged, and setAdapter carries on configuring the pager.
            mCardsViewPager.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }


    public void setAdapter() {
        initPager();
        // Registers this fragment so its three page callbacks drive card scaling and indicators.
        mCardsViewPager.setOnPageChangeListener(this);
        // Turning off padding clipping, together with the side padding, lets the neighbouring
        // cards show at the edges of the focused one.
        mCardsViewPager.setClipToPadding(false);
        mCardsViewPager.setPadding(padding, 0, padding, 0);
        mCardsViewPager.setPageMargin(pageMargin);
        // Skipped when the response arrives after the fragment has detached, because the adapter
        // needs the activity as its context.
        if (getActivity() != null) {
            // Passing this as the tap listener routes card taps to onWinnerCardTap.
            winnersPagerAdapter = new WinnersPagerAdapter(getActivity(), mCardsViewPager, winners, this, false, true);
            mCardsViewPager.setAdapter(winnersPagerAdapter);
            winnersPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Refreshes the pages on every scroll state change (dragging, settling, idle).
        winnersPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only pages currently attached as children are visited. Each child's tag must be an
        // Integer holding its adapter position, since the cast unboxes it and a null tag would
        // throw.
        for (int i = 0; i < mCardsViewPager.getChildCount(); i++) {
            View cardView = mCardsViewPager.getChildAt(i);
            int itemPosition = (int) cardView.getTag();
            if (itemPosition == position) {
                // The current card shrinks by offset/7. At offset 0.5 it is 1 - 0.5/7, about
                // 0.929, and at offset 1 it reaches 6/7.
                cardView.setScaleX(MAX_SCALE - positionOffset / 7);
                cardView.setScaleY(MAX_SCALE - positionOffset / 7);
            }
            if (itemPosition == position + 1) {
                // The incoming card grows by the same amount. At offset 0.5 it is 6/7 + 0.5/7,
                // about 0.929, meeting the outgoing card halfway, and at offset 1 it reaches full
                // size.
                cardView.setScaleX(MIN_SCALE + positionOffset / 7);
                cardView.setScaleY(MIN_SCALE + positionOffset / 7);
            }
            if (itemPosition == position - 1) {
                // The card left of the current position follows the same growth rule as the
                // right-hand neighbour.
                cardView.setScaleX(MIN_SCALE + positionOffset / 7);
                cardView.setScaleY(MIN_SCALE + positionOffset / 7);
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
        winnersPagerAdapter.notifyDataSetChanged();
        updateIndicators(position);
    }

    /**
     * Only positions 0, 1 and 2 are handled, with one dot each. Any other position leaves the dots
     * unchanged.
     */
    public void updateIndicators(int position) {
        switch (position) {
            case 0:
                indicator1.setBackgroundResource(R.drawable.indicator_blue_selected);
                indicator1.requestLayout();
                indicator2.setBackgroundResource(R.drawable.indicator_blue_unselected);
                indicator2.requestLayout();
                indicator3.setBackgroundResource(R.drawable.indicator_blue_unselected);
                indicator3.requestLayout();
                break;
            case 1:
                indicator1.setBackgroundResource(R.drawable.indicator_blue_unselected);
                indicator1.requestLayout();
                indicator2.setBackgroundResource(R.drawable.indicator_blue_selected);
                indicator2.requestLayout();
                indicator3.setBackgroundResource(R.drawable.indicator_blue_unselected);
                indicator3.requestLayout();
                break;
            case 2:
                indicator1.setBackgroundResource(R.drawable.indicator_blue_unselected);
                indicator1.requestLayout();
                indicator2.setBackgroundResource(R.drawable.indicator_blue_unselected);
                indicator2.requestLayout();
                indicator3.setBackgroundResource(R.drawable.indicator_blue_selected);
                indicator3.requestLayout();
                break;
        }
    }

    public void showReportCard(Winner winner){
        try {

            Dialog dialogReport = new Dialog(getActivity());
            // The title bar is removed before the content view is set.
            dialogReport.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = getActivity().getLayoutInflater()
            .inflate(R.layout.layout_winner_data, null);
            CustomTextView userScore = (CustomTextView) dialogView.findViewById(R.id.tv_user_scoring_text);
            NestedListView listView_winners = (NestedListView) dialogView.findViewById(R.id.listView_winners);
            // A null performance list throws here. The catch below only logs it, so no dialog
            // appears.
            Log.d("Performance", ":-" + winner.getPerformance().size());
            // For example, user "A" with score 8 and time 42 shows "A  Scored 8 questions in 42
            // sec.".
            userScore.setText(winner.getUserName() + "  Scored " + winner.getScore() + " questions in " + winner.getTimeTaken() + " sec.");
            PerformanceAdapterNew performance_Adapter = new PerformanceAdapterNew(getActivity(), winner.getPerformance());
            listView_winners.setAdapter(performance_Adapter);
            dialogReport.setContentView(dialogView);
            // Cancelable, so the back key or an outside tap dismisses the report.
            dialogReport.setCancelable(true);
            dialogReport.show();

        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

    @Override
    public void onWinnerCardTap(Winner winner) {
        // Called by a winner card in the pager when it is tapped, with that card's winner.
        showReportCard(winner);
    }
}
