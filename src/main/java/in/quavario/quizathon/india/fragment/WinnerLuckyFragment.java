/*
 * Shows the lucky-winner cards: when the view is created it checks connectivity and sends an
 * encrypted winners request, using the tag from its arguments as the filter. On success it ranks
 * the returned winners and shows them in a horizontally paged card carousel. Network and server
 * errors go to an error panel instead, whose title depends on the message. Scrolling rescales the
 * neighbouring cards and moves one of three page indicators, and tapping a card opens a dialog
 * with that winner's score and performance list.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.PerformanceAdapterNew;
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

public class WinnerLuckyFragment extends BaseFragment implements Callback<WinnerTodayResponse>, ViewPager.OnPageChangeListener, WinnerCardView.WinnerCardTap {

	View view;

	SharedPreferences prefs;
	WinnersPagerAdapter winnersPagerAdapter;

	private View indicator1;
	private View indicator2;
	private View indicator3;
	TextView text_previous_winner2, errorDetailTextView, errorTitleTextView, luckWinnerTermText;
	LinearLayout winnerContainorView;
	RelativeLayout linear_error;
	private ViewPager mCardsViewPager;
	int pageMargin = 0;
	int padding = 0;
	String title = "<font color=#FFFFFF>Winners</font>";
	/**
	 * Static, so every instance shares it, and each onCreateView overwrites it with its own
	 * activity's support fragment manager.
	 */
	public static FragmentManager manager;
	Fragment fragment = null;
	String tag = "";
	int day;
	String day_Name;
	/**
	 * Static flag shared by all instances of this class, separate from the field of the same name
	 * in WinnerTabFragment; it is set true in onCreateView and onResume and false in onPause.
	 */
	public static boolean back_stack_winner;

	/**
	 * Stores the tag under "BUNDLE_DATA"; onCreateView reads it back and sends it as the request
	 * filter, for example "lucky" from the tab host.
	 */
	public static WinnerLuckyFragment getInstance(String tag) {
		WinnerLuckyFragment winnerFragment = new WinnerLuckyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_DATA", tag);
		winnerFragment.setArguments(bundle);
		return winnerFragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_winner_weekly_new,
				container, false);
		manager = getActivity().getSupportFragmentManager();
		initView(rootView);
		showFakeMargin(true);
		back_stack_winner = true;

		// Without arguments the tag stays "" and is sent as an empty filter.
		Bundle args = getArguments();
		if (args != null) {
			tag = args.getString("BUNDLE_DATA");
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

		winnerContainorView = (LinearLayout) rootView.findViewById(R.id.ll_winner_containor);

		text_previous_winner2 = (TextView) rootView.findViewById(R.id.text_previous_winner2);
		linear_error = (RelativeLayout) rootView.findViewById(R.id.linear_error);
		errorDetailTextView = (TextView) rootView
				.findViewById(R.id.tv_error_detail);

		errorTitleTextView = (TextView) rootView
				.findViewById(R.id.tv_error_title);

		luckWinnerTermText = (TextView) rootView.findViewById(R.id.tv_lucky_winner_terms);
		luckWinnerTermText.setVisibility(View.GONE);

		indicator1 = rootView.findViewById(R.id.indicator1);
		indicator2 = rootView.findViewById(R.id.indicator2);
		indicator3 = rootView.findViewById(R.id.indicator3);

		mCardsViewPager = (ViewPager) rootView.findViewById(R.id.winner_pager);
		// The margin is rounded and the padding truncated to whole pixels; setAdapter uses both so
		// that neighbouring cards show at the pager's edges.
		pageMargin = Math.round(getResources().getDimension(
				R.dimen.winner_view_pager_page_margin));
		padding = (int) getResources().getDimension(
				R.dimen.winner_view_pager_padding);

		winnerContainorView.setVisibility(View.GONE);

		// Day number and localized day name come from the device clock and default locale, so the
		// name's spelling depends on the locale.
		Calendar calendar = Calendar.getInstance();
		day = calendar.get(Calendar.DAY_OF_WEEK);
		day_Name = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
				Calendar.LONG, Locale.getDefault());

		//setting text visibility of text previous winners
		text_previous_winner2.setVisibility(View.GONE);

		if (Utill.isOnline(getActivity())) {

			// The day check is bypassed, so lucky winners are always requested
			day_Name = "Sunday";

			if (day_Name.equals("Sunday")) {

				getWinner(tag);
				linear_error.setVisibility(View.GONE);
			} else {
				errorDetailTextView.setText(Html
						.fromHtml(" <font color='#000000'><big><b>You're early !</b></big></font><br><br>"
								+ "Lucky Winners are announced every Sunday at 2:00PM."));

				linear_error.setVisibility(View.VISIBLE);
				errorTitleTextView.setVisibility(View.GONE);
				luckWinnerTermText.setVisibility(View.VISIBLE);
			}

		} else {

			// When offline, no request is made and the error panel shows this fixed text.
			errorDetailTextView
					.setText(Html
							.fromHtml(" <font color='#000000'><big><b>Error !</b></big></font><br><br>"
									+ "No Internet Connectivity , \nPlease Check Your Internet Connection."));

			linear_error.setVisibility(View.VISIBLE);
			errorTitleTextView.setVisibility(View.GONE);
			luckWinnerTermText.setVisibility(View.VISIBLE);

		}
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
	 * Holds the list from the last successful response with ranks already set; setAdapter hands
	 * this list to the pager adapter.
	 */
	List<Winner> winners = new ArrayList<>();

	/**
	 * Builds the request as name/value pairs, turns them into one query string, encrypts that
	 * string and enqueues the call; the reply arrives asynchronously in onResponse or onFailure.
	 */
	private void getWinner(String filter) {

		String user_id = SessionManager.get_session_userid(prefs);
		showProgress();

		if (Utill.isOnline(getActivity())) {
			Retrofit retrofit = getRetrofitClient();

			ApiManager api = retrofit.create(ApiManager.class);

			String apikey = SessionManager.get_api_key(prefs);

			List<NameValuePair> params_post = new ArrayList<>();

			// The request tag is always "winners"; only the filter varies between callers.
			params_post.add(new BasicNameValuePair("tag", "winners"));
			params_post.add(new BasicNameValuePair("filter", filter));
			params_post.add(new BasicNameValuePair("user_id", user_id));
			params_post.add(new BasicNameValuePair("token", apikey));

			// Encryption is applied to the whole encoded query, so every parameter must be added
			// before this step.
			String query = Post_Connection
					.getStringFromNameValuePair(params_post);
			query = new Post_Connection().getEncryptData(query);

			Call<WinnerTodayResponse> call = api.getWinners(query);
			// This fragment is the callback, so onResponse or onFailure runs later and updates its
			// views.
			call.enqueue(this);
		} else {
			Toast.makeText(getActivity(),
					"No Internet Connectivity", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onResponse(Response<WinnerTodayResponse> response, Retrofit retrofit) {
		hideProgress();

		if (response.isSuccess()) {
			// The server's error flag is a string, and any letter case of "false" counts as
			// success. Any other value shows the server's message in the error panel.
			if (response.body().getError().equalsIgnoreCase("false")) {
				linear_error.setVisibility(View.GONE);
				winnerContainorView.setVisibility(View.VISIBLE);
				List<Winner> winners = response.body().getWinners();
				// Needs at least three winners. With fewer, the container stays visible but no
				// adapter is set and the pager keeps its old state.
				if (winners != null && winners.size() >= 3) {
					// Ranks are 1-based and follow list order: a list of five winners gets ranks 1
					// to 5.
					for(int i = 0 ; i< winners.size() ; i++){
						winners.get(i).setRank(i+1);
					}
					this.winners = winners;
					setAdapter();
					winnerContainorView.setVisibility(View.VISIBLE);
				}
			}
			else {
				showErrorView(response.body().getError_msg());
			}
		}
		else {
			// An unsuccessful HTTP response shows the response's status message in an alert
			// instead of the error panel.
			Alert.alert(getActivity(), "", response.message(), "Cancel", "Ok", null, null, true);
		}
	}

	/**
	 * Covers failures where no response arrives; a fixed message is shown and the stack trace is
	 * logged.
	 */
	@Override
	public void onFailure(Throwable t) {
		hideProgress();
		showErrorView("Can't establish a reliable data connection to server");
		Utility.printStackTrace(t);
	}

	/**
	 * Always shows the panel, but a null or empty message leaves the old detail and title text as
	 * they were.
	 */
	private void showErrorView(String error_msg){
		linear_error.setVisibility(View.VISIBLE);

		if(!TextUtils.isEmpty(error_msg)){
			errorDetailTextView.setText(Html.fromHtml(error_msg));
			// A message containing "early" hides the title. Other messages set it to "Error"
			// without changing its visibility, so a title hidden earlier stays hidden.
			if (!error_msg.contains("early")){
				errorTitleTextView.setText("Error");
			}else {
				errorTitleTextView.setVisibility(View.GONE);
			}

			luckWinnerTermText.setVisibility(View.VISIBLE);
		}
	}

	private void initPager() {
		try {
			mCardsViewPager.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Utility.printStackTrace(e);
		}
	}

	/**
	 * With clipToPadding off, the side padding becomes space where the previous and next cards
	 * stay visible. The page margin separates them.
	 */
	public void setAdapter() {
		initPager();
		mCardsViewPager.setOnPageChangeListener(this);

		mCardsViewPager.setClipToPadding(false);
		mCardsViewPager.setPadding(padding, 0, padding, 0);
		mCardsViewPager.setPageMargin(pageMargin);

		// The adapter is built only while attached to an activity; a new adapter is created each
		// time with this fragment as the card-tap listener.
		if (getActivity() != null) {
			winnersPagerAdapter = new WinnersPagerAdapter(getActivity(),
					mCardsViewPager, winners, this, false, false);
			mCardsViewPager.setAdapter(winnersPagerAdapter);
			winnersPagerAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Resting neighbour cards are 6/7 of full size, about 0.857.
	 */
	private float MIN_SCALE = 1f - (1 / 7f);
	private float MAX_SCALE = 1f;

	/**
	 * Refreshes the adapter on every scroll-state change so pages are rebound.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		winnersPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

		// Only attached children are visited, so only the current card and its neighbours are
		// rescaled.
		for (int i = 0; i < mCardsViewPager.getChildCount(); i++) {
			View card = mCardsViewPager.getChildAt(i);

			// The cast requires each child to carry an Integer tag equal to its adapter position;
			// any other tag throws.
			int itemPosition = (int) card.getTag();
			if (itemPosition == position) {
				// The current card shrinks as it leaves. At offset 0.5 its scale is 1 - 0.5/7 ≈
				// 0.929, and the next card grows to 6/7 + 0.5/7 ≈ 0.929, so both meet halfway.
				card.setScaleX((MAX_SCALE - positionOffset / 7));
				card.setScaleY((MAX_SCALE - positionOffset / 7));
			}
			if (itemPosition == position + 1) {
				card.setScaleX((MIN_SCALE + positionOffset / 7));
				card.setScaleY((MIN_SCALE + positionOffset / 7));
			}
			// The previous card uses the same growing formula as the next one.
			if (itemPosition == position - 1) {
				card.setScaleX((MIN_SCALE + positionOffset / 7));
				card.setScaleY((MIN_SCALE + positionOffset / 7));
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		winnersPagerAdapter.notifyDataSetChanged();
		updateIndicators(position);
	}

	// To handle indicator
	public void updateIndicators(int count) {
		// Only positions 0 to 2 map to the three indicators; any other position leaves them
		// unchanged.
		switch (count) {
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
	 * A new dialog is built on every call. It inflates the winner layout, fills the score line and
	 * performance list, and shows the dialog, which can be dismissed.
	 */
	public void showReportCard(Winner item) {
		try {
			final Dialog dialogReport = new Dialog(getActivity());
			dialogReport.requestWindowFeature(Window.FEATURE_NO_TITLE);

			View dialogView = getActivity().getLayoutInflater().inflate(
					R.layout.layout_winner_data, null);

			CustomTextView userScore = (CustomTextView) dialogView
					.findViewById(R.id.tv_user_scoring_text);

			NestedListView listView_winners = (NestedListView) dialogView
					.findViewById(R.id.listView_winners);
			// For example: "Asha  Scored 8 questions in 42 sec."
			userScore.setText(item.getUserName() + "  Scored "
					+ item.getScore() + " questions in " + item.getTimeTaken()
					+ " sec.");

			PerformanceAdapterNew performance_Adapter = new PerformanceAdapterNew(
					getActivity(), item.getPerformance());

			listView_winners.setAdapter(performance_Adapter);

			dialogReport.setContentView(dialogView);
			dialogReport.setCancelable(true);

			dialogReport.show();
		} catch (Exception e) {
			Utility.printStackTrace(e);
		}
	}

	/**
	 * Card-tap callback; opens the report dialog for the tapped winner.
	 */
	@Override
	public void onWinnerCardTap(Winner winner) {
		showReportCard(winner);
	}
}
