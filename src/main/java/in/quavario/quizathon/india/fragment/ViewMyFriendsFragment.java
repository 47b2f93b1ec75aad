/*
 * Shows the list of users referred by the signed-in user. When the view is created, the fragment
 * reads the session user id from the default preferences and starts `get_referrals`. That task
 * fetches the referral data in the background using the stored API key. Back on the UI thread, it
 * parses the JSON `referral` array into `Question_get_set` rows (name, email, profile image) and
 * binds them to the list through a `Share_referral_Adapter`. If the server reports an error, its
 * message is shown, and pressing OK swaps this screen for `ShareReferralFragment`.
 */
package in.quavario.quizathon.india.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.adapter.Share_referral_Adapter;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewMyFriendsFragment extends  BaseFragment  {

	TextView textView_data2;
	Fragment fragment = null;
	ImageView winner_pic;
	TextView textView_username;
	TextView textView_score;
	Button btn_sunday;
	Button btn_week;
	ListView share_listView;
	SharedPreferences prefs;
	String day_Name;
	int day;
	/**
	 * Static, so it is shared by every instance. It is true from view creation or resume until the
	 * next pause, and false afterwards.
	 */
	public static boolean back_stack_winner = false;
	String title = "<font color=#FFFFFF>Invited Friends</font>";
	Share_referral_Adapter adapter;
	/**
	 * Static and overwritten with the activity's fragment manager each time a view is created
	 * here.
	 */
	public static FragmentManager manager;
	String user_id;
	ArrayList<Question_get_set> arrayList_share;

	/**
	 * Enabling the options menu is required, or `onCreateOptionsMenu` below is never called for
	 * this fragment.
	 */
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Hides the sort, refresh and change actions on this screen. The null checks let this work
	 * with menus that lack any of those items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem item = menu.findItem(R.id.action_sort);
		MenuItem item2 = menu.findItem(R.id.action_refresh);
		MenuItem item3 = menu.findItem(R.id.action_change);
		if (item3 != null) {
			item3.setVisible(false);
		}
		if (item != null) {
			item.setVisible(false);
		}
		if (item2 != null) {
			item2.setVisible(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.view_myfriend, container,
				false);
		initView(rootView);
		showFakeMargin(true);
		manager = getActivity().getSupportFragmentManager();
		back_stack_winner = true;
		// Preferences must be loaded before the user id is read and before the task starts,
		// because `doInBackground` reads the API key from this same field.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

		// The list must be bound before the task finishes, since `onPostExecute` sets its adapter.
		share_listView = (ListView) rootView.findViewById(R.id.share_listView);

		Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-Light.ttf");
		user_id = SessionManager.get_session_userid(prefs);

		// The referrals are fetched again each time the view is recreated, for example when
		// returning from the back stack.
		new get_referrals().execute(user_id);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		back_stack_winner = true;
	}

	public void onPause() {
		super.onPause();
		back_stack_winner = false;
	}

	/**
	 * Takes the user id as `params[0]`. The network call runs in `doInBackground`, and all parsing
	 * and UI work runs in `onPostExecute`.
	 */
	class get_referrals extends AsyncTask<String, Void, Void> {
		WebResponseClass post_connection_result = null;
		String id, msg;
		ProgressDialog dialog;
		Post_Connection post_Connection;
		String response;
		JSONObject jsonObject, jsonObject2;
		String register_result;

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
			// A fresh list is made on each run, so a repeated fetch replaces the earlier rows
			// instead of appending to them.
			arrayList_share = new ArrayList<>();

		}

		@Override
		protected Void doInBackground(String... params) {

			// When offline, or when the request throws, `post_connection_result` stays null and
			// the exception is only printed.
			if (Utill.isOnline(getActivity())) {
				try {
					String apikey = SessionManager.get_api_key(prefs);
					post_connection_result = post_Connection
							.Get_referral_data_task(params[0], apikey);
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
				hideProgress();

				// A null result makes `getStrData()` throw, and the catch below prints it. The
				// list is then left without an adapter.
				if (Utill.isOnline(getActivity())) {
					try {
						jsonObject = new JSONObject(
								post_connection_result.getStrData());
						msg = jsonObject.getString("error");

						// `error` set to "FALSE" means success and "TRUE" means failure with an
						// `error_msg`. Any other value changes nothing on screen.
						if (msg.equals("FALSE")) {

							JSONArray jsonArray = jsonObject
									.getJSONArray("referral");

							// Each array element becomes one row, so an array of 3 objects gives 3
							// rows. If any element lacks one of the three keys, the JSONException
							// skips `setAdapter` entirely.
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObject2 = jsonArray
										.getJSONObject(i);
								Question_get_set question_getter_setter = new Question_get_set();

								question_getter_setter.setName(jsonObject2
										.getString("user_name"));
								question_getter_setter.setDescription(jsonObject2
										.getString("user_email"));

								question_getter_setter.setImage(jsonObject2
										.getString("user_profile"));

								arrayList_share.add(question_getter_setter);

							}
							adapter = new Share_referral_Adapter(getActivity(),
									arrayList_share);
							share_listView.setAdapter(adapter);

						} else if (msg.equals("TRUE")) {
							String error_msg = jsonObject
									.getString("error_msg");
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									getActivity(), AlertDialog.THEME_HOLO_LIGHT);
							alertDialog.setMessage(error_msg);
							alertDialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											 // On OK, this screen is replaced by the
											 // share-referral screen, passing true to the
											 // activity's replace call.
											 fragment = new ShareReferralFragment();
                                            if (fragment != null) {
                                                ((BaseActivity)getActivity()).replaceFragmentWithPopBackStack(fragment, true);
                                            } else {
                                                // error in creating fragment
                                                Log.e("MainActivity", "Error in creating fragment");
                                            }
										}
									});
							alertDialog.show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "No Internet Connectivity",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// The outer catch also covers `hideProgress` and the toast, which run even when
				// the inner parsing fails.
				Utility.printStackTrace(e);
			}
		}
	}

}
