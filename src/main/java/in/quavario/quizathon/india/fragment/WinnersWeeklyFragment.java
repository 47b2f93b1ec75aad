/*
 * Fetches the weekly quiz winners and shows them as swipeable cards, but only when the device is
 * online and the English day name is Sunday; otherwise a message panel is shown instead.
 * onCreateView binds the views and picks one of three outcomes, and getWinner sends an encrypted
 * Retrofit request with this fragment as the callback. onResponse ranks the returned winners and
 * calls setAdapter. After that, the ViewPager listener methods rescale neighbouring cards and move
 * three page indicators, and a card tap opens a report dialog. The static back_stack_winner flag
 * is true while the fragment is resumed and false after onPause.
 */
package in.quavario.quizathon.india.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

@SuppressWarnings("deprecation")
public class WinnersWeeklyFragment extends BaseFragment implements Callback<WinnerTodayResponse>, ViewPager.OnPageChangeListener, WinnerCardView.WinnerCardTap {


    private ViewPager mCardsViewPager;
    private View indicator1, indicator2, indicator3;
    /**
     * Equals 6/7, about 0.857, the scale of a card that is not centred. The /7 in onPageScrolled
     * makes the shrinking and growing cards meet: at positionOffset 0.5 both are at 1 - 0.5/7 ≈
     * 0.929.
     */
    private float MIN_SCALE = 1f - (1 / 7f);
    private float MAX_SCALE = 1.0f;

    /**
     * The tag is stored under "BUNDLE_DATA" and read back in onCreateView, where it becomes the
     * "filter" value of the winners request.
     */
    public static WinnersWeeklyFragment getInstance(String tag) {
        WinnersWeeklyFragment winnerFragment = new WinnersWeeklyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_DATA", tag);
        winnerFragment.setArguments(bundle);
        return winnerFragment;
    }

    int day;
    String day_Name;
    ArrayList<Question_get_set> arrayList_performance;
    String title = "<font color=#FFFFFF>Winners</font>";
    WinnersPagerAdapter winnersPagerAdapter;
    TextView text_previous_winner2, errorTitleTextView, errorDetailTextView;
    Fragment fragment = null;
    /**
     * Static, so it is shared by every instance and reassigned each time a view is created.
     */
    public static FragmentManager manager;
    /**
     * Static; set true in onCreateView and onResume and false in onPause.
     */
    public static boolean back_stack_winner;
    SharedPreferences prefs;
    LinearLayout winnerContainorView;
    View view;
    RelativeLayout linear_error;
    InterstitialAd mInterstitialAd;
    String tag = "";

    /**
     * Replaced as a whole in onResponse before setAdapter builds the pager adapter from it.
     */
    List<Winner> winners = new ArrayList<>();


    /**
     * Pixel values read from dimension resources in onCreateView and applied to the pager in
     * setAdapter.
     */
    int pageMargin = 0, padding = 0;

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
        linear_error = (RelativeLayout) rootView.findViewById(R.id.linear_error);
        errorDetailTextView = (TextView) rootView.findViewById(R.id.tv_error_detail);
        errorTitleTextView = (TextView) rootView.findViewById(R.id.tv_error_title);
        indicator1 = rootView.findViewById(R.id.indicator1);
        indicator2 = rootView.findViewById(R.id.indicator2);
        indicator3 = rootView.findViewById(R.id.indicator3);
        mCardsViewPager = (ViewPager) rootView.findViewById(R.id.winner_pager);
        // The margin is rounded, while the padding below is truncated by the int cast; for
        // example, 10.6px gives a margin of 11 but a padding of 10.
        pageMargin = Math.round(getResources().getDimension(R.dimen.winner_view_pager_page_margin));
        padding = (int) getResources().getDimension(R.dimen.winner_view_pager_padding);
        // Stays hidden until onResponse receives a reply whose error field is "false".
        winnerContainorView.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_WEEK);
        // English day name so the "Sunday" check works on any device language
        day_Name = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        text_previous_winner2.setVisibility(View.GONE);

        // Three outcomes. Online on Sunday fetches winners; online on any other day shows the
        // "early" notice; offline shows a connectivity message. Both messages hide the error title
        // view.
        if (Utill.isOnline(getActivity())) {
            if (day_Name.equals("Sunday")) {
                getWinner(tag);
                linear_error.setVisibility(View.GONE);
            } else {
                errorDetailTextView.setText(Html.fromHtml(" <font color='#000000'><big><b>You're early !</b></big></font><br><br>Winners are announced every Sunday after 10:00AM."));
                linear_error.setVisibility(View.VISIBLE);
                errorTitleTextView.setVisibility(View.GONE);
            }


        } else {
            errorDetailTextView.setText(Html.fromHtml(" <font color='#000000'><big><b>Error !</b></big></font><br><br>No Internet Connectivity , \nPlease Check Your Internet Connection."));
            linear_error.setVisibility(View.VISIBLE);
            errorTitleTextView.setVisibility(View.GONE);
        }

        // Opens PreviousWinnerFragment through the activity's back-stack replace helper.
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
     * The parameters are flattened into one string by Post_Connection, encrypted, and passed as
     * the single argument of getWinners. enqueue returns at once, and the result arrives later in
     * onResponse or onFailure of this fragment. Connectivity is checked again here before the
     * request is built.
     */
    private void getWinner(String filter) {
        String user_id = SessionManager.get_session_userid(prefs);
        showProgress();
        if (Utill.isOnline(getActivity())) {
            Retrofit retrofit = getRetrofitClient();
            ApiManager api = retrofit.create(ApiManager.class);
            String apikey = SessionManager.get_api_key(prefs);
            List<NameValuePair> params_post = new ArrayList<>();
            params_post.add(new BasicNameValuePair("tag", "winners"));
            params_post.add(new BasicNameValuePair("filter", filter));
            params_post.add(new BasicNameValuePair("user_id", user_id));
            params_post.add(new BasicNameValuePair("token", apikey));

            String query = Post_Connection.getStringFromNameValuePair(params_post);
            Post_Connection pc = new Post_Connection();
            query = pc.getEncryptData(query);
            Call<WinnerTodayResponse> call = api.getWinners(query);
            call.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The error field is compared case-insensitively with "false". On success, each winner gets a
     * 1-based rank from its list position, so the third entry gets rank 3. A null list, or one
     * with fewer than three entries, leaves the pager without an adapter. A non-successful HTTP
     * status shows an alert with the response message.
     */
    @Override
    public void onResponse(Response<WinnerTodayResponse> response, Retrofit retrofit) {
        hideProgress();
        if (response.isSuccess()) {
            if (response.body().getError().equalsIgnoreCase("false")) {
                linear_error.setVisibility(View.GONE);
                winnerContainorView.setVisibility(View.VISIBLE);
                List<Winner> winners = response.body().getWinners();
                // Three is also the number of page indicators that updateIndicators can show.
                if (winners != null && winners.size() >= 3) {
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
            Alert.alert(getActivity(), "", response.message(), "Cancel", "Ok", null, null, true);
        }
    }

    /**
     * Network or parsing failures replace the panel text with a fixed connection message and log
     * the throwable.
     */
    @Override
    public void onFailure(Throwable t) {
        hideProgress();
        showErrorView("Can't establish a reliable data connection to server");
        Utility.printStackTrace(t);
    }

    /**
     * Show error view
     *
     * @param error_msg error message
     */
    private void showErrorView(String error_msg) {
        linear_error.setVisibility(View.VISIBLE);
        // A null or empty message leaves the previous panel text as it is. A message containing
        // "early" hides the title instead of setting it to "Error".
        if (!TextUtils.isEmpty(error_msg)) {
            errorDetailTextView.setText(Html.fromHtml(error_msg));
            if (!error_msg.contains("early")) {
                errorTitleTextView.setText("Error");
            } else {
                errorTitleTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any exception raised while showing the pager is logged rather than thrown.
     */
    private void initPager() {
        try {
            mCardsViewPager.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

    public void setAdapter() {
        initPager();
        mCardsViewPager.setOnPageChangeListener(this);
        // With clipping off, the side padding leaves room for the neighbouring cards to show at
        // the pager edges, separated by pageMargin.
        mCardsViewPager.setClipToPadding(false);
        mCardsViewPager.setPadding(padding, 0, padding, 0);
        mCardsViewPager.setPageMargin(pageMargin);
        // The adapter is built only while the fragment is attached, because it needs the activity
        // as its context. The adapter receives the pager itself and this fragment as the card-tap
        // listener.
        if (getActivity() != null) {
            winnersPagerAdapter = new WinnersPagerAdapter(getActivity(), mCardsViewPager, winners, this, true, true);
            mCardsViewPager.setAdapter(winnersPagerAdapter);
            winnersPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each scroll-state change asks the adapter to refresh its pages.
     */
    @Override
    public void onPageScrollStateChanged(int position) {
        winnersPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the current card and its direct neighbours are rescaled. The current card shrinks
        // from 1.0 toward 6/7, the next grows from 6/7 toward 1.0 and the previous stays at 6/7.
        for (int i = 0; i < mCardsViewPager.getChildCount(); i++) {
            View cardView = mCardsViewPager.getChildAt(i);
            // Each page view must carry its item index as an Integer tag; a missing tag would fail
            // on unboxing here.
            int itemPosition = (int) cardView.getTag();
            if (itemPosition == position) {
                cardView.setScaleX(MAX_SCALE - (positionOffset / 7));
                cardView.setScaleY(MAX_SCALE - (positionOffset / 7));
            }
            if (itemPosition == (position + 1)) {
                cardView.setScaleX(MIN_SCALE + (positionOffset / 7));
                cardView.setScaleY(MIN_SCALE + (positionOffset / 7));
            }
            // The card to the left is held at MIN_SCALE so it does not keep a stale scale from an
            // earlier scroll.
            if (itemPosition == (position - 1)) {
                cardView.setScaleX(MIN_SCALE);
                cardView.setScaleY(MIN_SCALE);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Refreshes the adapter, then moves the indicator highlight to the selected page.
        winnersPagerAdapter.notifyDataSetChanged();
        updateIndicators(position);
    }

    /**
     * update indicators when pager position is changed
     *
     * @param position current position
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
            default:
                break;
        }
    }

    /**
     * Show report card on winner tap
     *
     * @param winner winner details
     */
    public void showReportCard(final Winner winner) {
        try {
            Dialog dialogReport = new Dialog(getActivity());
            dialogReport.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater factory = getActivity().getLayoutInflater();
            @SuppressLint("InflateParams") final View dialogView = factory.inflate(R.layout.layout_winner_data, null);
            CustomTextView userScore = (CustomTextView) dialogView.findViewById(R.id.tv_user_scoring_text);
            NestedListView listView_winners = (NestedListView) dialogView.findViewById(R.id.listView_winners);
            userScore.setText(winner.getUserName() + "  scored " + winner.getScore() + " questions in " + winner.getTimeTaken() + " sec.");
            PerformanceAdapterNew performance_Adapter = new PerformanceAdapterNew(getActivity(), winner.getPerformance());
            listView_winners.setAdapter(performance_Adapter);
            dialogReport.setContentView(dialogView);
            dialogReport.setCancelable(true);
            dialogReport.show();
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

    /**
     * Called by the card views through the WinnerCardTap interface.
     */
    @Override
    public void onWinnerCardTap(Winner winner) {
        showReportCard(winner);
    }
}
