/*
 * Shows one ranking period (today, this week or location) as a list of players plus the user's own
 * rank. The period comes from the tag passed to getInstance. onCreateView binds the views and
 * reads the user id from the default preferences. When online, it starts Get_Ranking with the
 * period and user id; when offline, it swaps the list container for an error panel. Get_Ranking
 * fetches on a background thread and, back on the UI thread, either parses the JSON into
 * Question_get_set rows for Winner_Adapter or shows the server's error text. The retry button
 * rebuilds the surrounding RankingTabFragment on the same tab.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.adapter.Winner_Adapter;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingFragment extends BaseFragment {
	Winner_Adapter adapter;
	InterstitialAd mInterstitialAd;
	Button btn_thisweek;
	ListView listView;
	Button btn_today;
	/**
	 * Set true when the view is created and on resume, and false on pause, so it is true while
	 * this screen is in the foreground; being static, it is shared by every instance, and
	 * whichever instance last resumed or paused decides its value.
	 */
	public static boolean back_stack_winner;
	String user_id;
	Dialog dialog_info;
	ArrayList<Question_get_set> arrayList_winner;
	/**
	 * Static handle to the hosting activity's support fragment manager, overwritten each time any
	 * instance creates its view.
	 */
	public static FragmentManager manager;
	String title = "<font color=#FFFFFF>Ranking</font>";
	Fragment fragment = null;
	TextView ranking_text_yourrank, ranking_text_yourrank1,error_textview;
	Button ranking_try_button;
	LinearLayout linear_ranking;
	ImageView image_error;
	LinearLayout rankingContainer;
	/**
	 * Period selector read from the arguments in onCreateView; if no arguments were set it stays
	 * empty, no branch there matches, and nothing is fetched.
	 */
	String tag = "";
	/**
	 * Stores the tag under the BUNDLE_DATA key that onCreateView reads back; RankingTabFragment
	 * passes TODAY, WEEK or LOCATION.
	 */
	public static Fragment getInstance(String tag) {

		Fragment fragmentDemo = new RankingFragment();
		Bundle args = new Bundle();
		args.putString("BUNDLE_DATA", tag);
		fragmentDemo.setArguments(args);
		return fragmentDemo;
	}
	SharedPreferences prefs;
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Makes the about item visible; onOptionsItemSelected answers it with the help dialog.
		MenuItem item1 = menu.findItem(R.id.action_about);
		item1.setVisible(true);
		super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_about:

				// A new dialog is built on every tap, and the listeners below read the dialog_info
				// field at click time, so they dismiss whichever dialog was built last.
				dialog_info = new Dialog(getActivity());
				dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_info.setContentView(R.layout.dialog_info);
				dialog_info.setCancelable(true);
				Button button_dialog_yes = (Button) dialog_info
						.findViewById(R.id.button_dialog_yes);
				dialog_info.show();
				TextView tv = (TextView) dialog_info
						.findViewById(R.id.dialog_textView);
				tv.setText("Today:\nThis tab lets you know your current rank for the same day. Your final rank will be displayed after 9PM.\n\n"
						+ "This week:\nThis tab shows your average rank of the current week. This rank shows how close you are to win Sunday\u2019s title. \n\n" +
								"Location:" +
								"\nThis tab shows your average rank in your state for current week.");
				TextView dialog_text_cross = (TextView) dialog_info
				.findViewById(R.id.dialog_text_cross);
				
				 dialog_text_cross.setOnClickListener(new OnClickListener() {
					
					   @Override
					   public void onClick(View v) {
						   dialog_info.dismiss();
					   }
				   });

				
				button_dialog_yes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_info.dismiss();
					}
				});

				break;
			default:
				break;
		}

		// Every item, about included, still goes to the superclass, so the return value is
		// whatever the base class decides.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 final Bundle savedInstanceState) {

		if (getArguments() != null) {
			tag = getArguments().getString("BUNDLE_DATA");
		}

		final View rootView = inflater.inflate(R.layout.ranking_screen,
				container, false);
		manager = getActivity().getSupportFragmentManager();
        initView(rootView);
		showFakeMargin(false);
		// Marks the screen as in the foreground straight away, before onResume runs.
		back_stack_winner = true;
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
		btn_today = (Button) rootView.findViewById(R.id.btn_today);
		btn_thisweek = (Button) rootView.findViewById(R.id.btn_thisweek);
		ranking_text_yourrank = (TextView) rootView
				.findViewById(R.id.ranking_text_yourrank);
		ranking_text_yourrank1 = (TextView) rootView
				.findViewById(R.id.ranking_text_yourrank1);
		ranking_try_button = (Button) rootView
				.findViewById(R.id.ranking_try_button);
		linear_ranking = (LinearLayout) rootView
				.findViewById(R.id.linear_ranking);
		error_textview = (TextView) rootView
				.findViewById(R.id.error_textview);

		image_error = (ImageView) rootView.findViewById(R.id.image_error);
		rankingContainer =(LinearLayout) rootView.findViewById(R.id.ll_ranking_container);
		setHasOptionsMenu(true);
		listView = (ListView) rootView.findViewById(R.id.listview);
		// This id is sent as the second parameter of every Get_Ranking request.
		user_id = SessionManager.get_session_userid(prefs);
		// Default caption; the WEEK branch sets the same text again, and LOCATION replaces it with
		// a caption without the 9PM note.
		ranking_text_yourrank1.setText(Html
				.fromHtml("<font color='#0692EC'><big><b>Your Rank</b></big></font>"
						+ "<br>"
						+ "<small>"
						+ "Final rank will be available at 9PM"
						+ "</small>"));

		// Only WEEK and LOCATION force the list container visible before fetching; TODAY leaves
		// the layout's initial visibility until onPostExecute sets it.
		if (tag.equalsIgnoreCase("TODAY")) {
			if (Utill.isOnline(getActivity())) {
				new Get_Ranking().execute("today", user_id);
			}else{
				linear_ranking.setVisibility(View.VISIBLE);
				rankingContainer.setVisibility(View.GONE);
				error_textview.setText("No Internet Connectivity , "
						+ "\n"
						+ "Please Check Your Internet Connection");
			}
		} else if(tag.equalsIgnoreCase("WEEK")) {
			ranking_text_yourrank1.setText(Html
					.fromHtml("<font color='#0692EC'><big><b>Your Rank</b></big></font>"
							+ "<br>"
							+ "<small>"
							+ "Final rank will be available at 9PM"
							+ "</small>"));

			if (Utill.isOnline(getActivity())) {
				linear_ranking.setVisibility(View.GONE);
				rankingContainer.setVisibility(View.VISIBLE);
				new Get_Ranking().execute("week", user_id);
			} else {
				linear_ranking.setVisibility(View.VISIBLE);
				rankingContainer.setVisibility(View.GONE);
				error_textview.setText("No Internet Connectivity , "
						+ "\n"
						+ "Please Check Your Internet Connection");
			}
			}else if(tag.equalsIgnoreCase("LOCATION")){

			ranking_text_yourrank1.setText(Html
					.fromHtml("<font color='#0692EC'><big><b>Your Rank</b></big></font>"));
			if(Utill.isOnline(getActivity())){
				linear_ranking.setVisibility(View.GONE);
				rankingContainer.setVisibility(View.VISIBLE);
				new Get_Ranking().execute("location", user_id);
			}else{
				linear_ranking.setVisibility(View.VISIBLE);
				rankingContainer.setVisibility(View.GONE);
				error_textview.setText("No Internet Connectivity , "
						+ "\n"
						+ "Please Check Your Internet Connection");
			}
		}
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-Light.ttf");
		error_textview.setTypeface(font);
		ranking_text_yourrank.setTypeface(font, Typeface.BOLD);
		ranking_text_yourrank1.setTypeface(font);


		// Acts as a tab toggle: it highlights this button, dims the other, and refetches the today
		// list, which replaces the adapter when the response arrives.
		btn_today.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_today.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_winner_bg));
				btn_thisweek.setBackgroundColor(getResources().getColor(
						R.color.white));
				btn_thisweek.setTextColor(getResources().getColor(
						R.color.black_transparent));
				btn_today
						.setTextColor(getResources().getColor(R.color.black));

				if (Utill.isOnline(getActivity())) {
					linear_ranking.setVisibility(View.GONE);
					rankingContainer.setVisibility(View.VISIBLE);
					new Get_Ranking().execute("today", user_id);

				} else {
					error_textview.setText("No Internet Connectivity , "
							+ "\n"
							+ "Please Check Your Internet Connection");
					linear_ranking.setVisibility(View.VISIBLE);
					rankingContainer.setVisibility(View.GONE);

				}
			}
		});

		btn_thisweek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btn_thisweek.setTextColor(getResources().getColor(
						R.color.black));
				btn_today.setTextColor(getResources().getColor(
						R.color.black_transparent));
				btn_thisweek.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_winner_bg));
				btn_today.setBackgroundColor(getResources().getColor(
						R.color.white));
				// Unlike the today button, being offline here is reported with a toast, and
				// error_textview keeps whatever text it had.
				if (Utill.isOnline(getActivity())) {
					linear_ranking.setVisibility(View.GONE);
					rankingContainer.setVisibility(View.VISIBLE);
					new Get_Ranking().execute("week", user_id);
				} else {
					linear_ranking.setVisibility(View.VISIBLE);
					rankingContainer.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
				}

			}
		});
		// Rebuilds the whole tab host rather than refetching in place; RankingTabFragment compares
		// its tag case-insensitively, so today, week and LOCATION each reopen the matching tab.
		ranking_try_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utill.isOnline(getActivity())){
					if (tag.equalsIgnoreCase("TODAY")) {
						Fragment fragmentDemo = RankingTabFragment
								.getInstance("today");
						((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragmentDemo, true);
					}else if (tag.equalsIgnoreCase("WEEK")) {
						Fragment fragmentDemo = RankingTabFragment
								.getInstance("week");
						((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragmentDemo, true);
					}else if (tag.equalsIgnoreCase("LOCATION")) {
						Fragment fragmentDemo = RankingTabFragment.getInstance("LOCATION");
						((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragmentDemo, true);
					}
				}else{
					Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
				}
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
	 * Runs one ranking request: params[0] is the period (today, week or location) and params[1]
	 * the user id. The result is kept in post_connection_result rather than returned, and
	 * onPostExecute reads it there.
	 */
	class Get_Ranking extends AsyncTask<String, Void, Void> {
		String msg, id, response, register_result;
		Post_Connection post_Connection;
		JSONObject jsonObject, jsonObject2;
		ProgressDialog dialog;
		WebResponseClass post_connection_result = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			post_Connection = new Post_Connection();
			dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
			dialog.setCancelable(false);
			dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			dialog.setIndeterminate(true);
			dialog.setIndeterminateDrawable(getActivity().getResources()
					.getDrawable(R.drawable.my_animation));
			showProgress();
		}

		@Override
		protected Void doInBackground(String... params) {
			// If the request throws, the exception is only printed and post_connection_result
			// stays null; onPostExecute then fails on it inside its inner try and falls back to
			// the error panel.
			if (Utill.isOnline(getActivity())) {
				try {
					// The API key stored in the session is sent with each request.
					String apikey = SessionManager.get_api_key(prefs);

					post_connection_result = post_Connection.Get_ranking_task(
							params[0], params[1], apikey);
				} catch (Exception e) {

					System.out.println(e);

				}
			} else {
				hideProgress();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Progress is hidden before any parsing, so it does not stay up when parsing
				// fails.
				hideProgress();
				if (Utill.isOnline(getActivity())) {
					try {
						// Any status other than 200 shows the error panel without setting its
						// text.
						if (post_connection_result.getResponse()
								.getStatusLine().getStatusCode() == 200) {

							// A fresh list is built for each response, so rows from two periods
							// are never mixed.
							arrayList_winner = new ArrayList<Question_get_set>();
							jsonObject = new JSONObject(
									post_connection_result.getStrData());
							// The error flag is a string compared exactly: FALSE carries the
							// ranking and TRUE carries error_msg. Any other value changes nothing,
							// and a missing key throws into the catch below.
							msg = jsonObject.getString("error");

							if (msg.equals("FALSE")) {
								ranking_text_yourrank.setText(jsonObject.getString("user_rank"));
								JSONArray jsonArray = jsonObject
										.getJSONArray("ranking");

								// For the location tab, the plain rank is replaced by rank over
								// total: user_rank 12 and total_user 340 show 12 / 340, and optInt
								// yields 0 for a missing key. The location name comes from the
								// first ranking entry, so an empty array throws here and ends in
								// the error panel.
								if(tag.equalsIgnoreCase("location")) {
									int total = jsonObject.optInt("total_user");
									int user_rank = jsonObject.optInt("user_rank");
									ranking_text_yourrank.setText(user_rank+" / "+total);

									String location  =jsonArray.getJSONObject(0).optString("user_location");
									ranking_text_yourrank1.setText(Html
											.fromHtml("<font color='#0692EC'><big><b>Your Rank In</b></big></font>"
												+ "<br>"
												+ location));

								}

								// Each entry maps user_name, user_profile, score and time_taken
								// onto the name, image, description and attempted setters. A
								// missing key throws before the adapter is set, so no partial list
								// is shown.
								for (int i = 0; i < jsonArray.length(); i++) {

									jsonObject2 = jsonArray.getJSONObject(i);
									Question_get_set question_getter_setter = new Question_get_set();
									question_getter_setter.setName(jsonObject2
											.getString("user_name"));
									question_getter_setter
											.setImage(jsonObject2
													.getString("user_profile"));
									question_getter_setter
											.setDescription(jsonObject2
													.getString("score"));
									question_getter_setter
											.setAttempted(jsonObject2
													.getString("time_taken"));
									arrayList_winner.add(question_getter_setter);
								}
								linear_ranking.setVisibility(View.GONE);
								rankingContainer.setVisibility(View.VISIBLE);
								adapter = new Winner_Adapter(getActivity(),
										arrayList_winner);
								listView.setAdapter(adapter);

							} else if (msg.equals("TRUE")) {
								// The server message is rendered as HTML, and the retry button is
								// hidden in this state.
								linear_ranking.setVisibility(View.VISIBLE);
								rankingContainer.setVisibility(View.GONE);
								String error_msg = jsonObject.getString("error_msg");
								error_textview.setText(Html.fromHtml(error_msg));
								ranking_try_button.setVisibility(View.GONE);
								image_error.setVisibility(View.VISIBLE);
								if (error_msg.contains("early")) {
									image_error
											.setVisibility(View.VISIBLE);
								}
							}

						}else{
							linear_ranking.setVisibility(View.VISIBLE);
							rankingContainer.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						linear_ranking.setVisibility(View.VISIBLE);
						rankingContainer.setVisibility(View.GONE);

					}

				} else {
					// Connectivity is checked again after the request, so a connection lost
					// meanwhile shows a toast and leaves the previous layout as it was.
					Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex){
				Utility.printStackTrace(ex);
			}
		}
	}

}
