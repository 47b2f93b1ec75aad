/*
 * Shows the user's wallet point balance and lets them request a redemption. When online,
 * `onCreateView` starts `Get_Wallet_points`, which stores the balance and the redemption threshold
 * in the `wallet_points` and `max_amount` fields and writes both into the labels. The redeem
 * button compares those two fields: it starts `Task_redeem_points` when the balance meets the
 * threshold, and otherwise shows an alert. After a successful redemption, the returned balance is
 * shown, and pressing OK opens a new `WalletFragment`, which fetches the balance and threshold
 * again. The static `back_stack_wallet` flag is true while this screen is created or resumed and
 * false after it pauses.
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
import in.quavario.quizathon.india.adapter.Winner_Adapter;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import org.json.JSONObject;

public class WalletFragment extends BaseFragment  {
	TextView textview_wallet_points,text_wallet1,text_wallet2;
	Fragment fragment = null;
	ImageView winner_pic;
	Button button_redeem;
	ListView listView;
	SharedPreferences prefs;
	String day_Name;
	/**
	 * Static and shared by every instance. It is set true on view creation and resume, and false
	 * on pause.
	 */
	public static boolean back_stack_wallet= false;

	String title = "<font color=#FFFFFF>Wallet</font>";
	Winner_Adapter adapter;
	public static FragmentManager manager;
	String user_id;
	/**
	 * Both this and `max_amount` start at 0. Until the fetch completes, the check 0 >= 0 passes,
	 * so pressing redeem starts the redemption task.
	 */
	long wallet_points = 0;
    /**
     * Filled from the response's `max_amount`. If that key is absent, the field keeps its previous
     * value.
     */
    long max_amount;

	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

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

		View rootView = inflater.inflate(R.layout.wallet_screen, container,
				false);
		initView(rootView);
        showFakeMargin(true);
		manager = getActivity().getSupportFragmentManager();
		back_stack_wallet = true;

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

		text_wallet1 = (TextView) rootView.findViewById(R.id.text_wallet1);
		text_wallet2 = (TextView) rootView.findViewById(R.id.text_wallet2);
		textview_wallet_points = (TextView) rootView
				.findViewById(R.id.textview_wallet_points);
		button_redeem = (Button) rootView.findViewById(R.id.button_redeem);

		user_id = SessionManager.get_session_userid(prefs);

		// The fetch starts only when online. Otherwise a toast appears and the labels keep their
		// layout text.
		if (Utill.isOnline(getActivity())) {

			new Get_Wallet_points().execute(user_id);

		} else {
			Toast.makeText(getActivity(), "No Internet Connectivity",
					Toast.LENGTH_LONG).show();

		}

		// The light font is applied to the button and the two labels only, not to the points
		// value.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-Light.ttf");
		button_redeem.setTypeface(tf);
		text_wallet1.setTypeface(tf);
		text_wallet2.setTypeface(tf);

		button_redeem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // For example, with 450 points and a threshold of 500, the alert reads "minimum
                // points 500". With 500 or more points, the request is sent.
                if(wallet_points>=max_amount) {
                    new Task_redeem_points().execute(user_id);

				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							getActivity(), AlertDialog.THEME_HOLO_LIGHT);
					alertDialog
							.setMessage("There should be minimum points " + max_amount
									+ " in your wallet to redeem");
					alertDialog.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								// The listener does nothing itself; the dialog button still closes
								// the alert.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alertDialog.show();
				}
			}

		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		back_stack_wallet = true;
	}

	public void onPause() {
		super.onPause();
		back_stack_wallet = false;
	}

	/**
	 * Sends the redemption request for the user id in `params[0]`, then shows the balance returned
	 * by the server.
	 */
	class Task_redeem_points extends AsyncTask<String, Void, Void> {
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

		}

		@Override
		protected Void doInBackground(String... params) {

			// When offline, or when the call throws, the result stays null. Parsing it later
			// throws, and the inner catch prints the error without showing any dialog.
			if (Utill.isOnline(getActivity())) {
				try {
					String apikey = SessionManager.get_api_key(prefs);
					post_connection_result = post_Connection
							.post_redeem_wallet_points(params[0], apikey);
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
				if (Utill.isOnline(getActivity())) {
					try {
						jsonObject = new JSONObject(
								post_connection_result.getStrData());
						msg = jsonObject.getString("error");
						// On success the server returns the new balance in `points`. It replaces
						// the field at once, so the threshold check on the next tap uses it.
						if (msg.equals("FALSE")) {

							wallet_points = jsonObject.getLong("points");
							textview_wallet_points.setText(wallet_points + "");

							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									getActivity(), AlertDialog.THEME_HOLO_LIGHT);
							alertDialog
									.setMessage("Your redemption request is placed successfully and will be processed in 3 working days.");
							alertDialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Dismisses the dialog, then replaces this screen with
											// a new wallet screen so the balance and threshold are
											// fetched again.
											dialog.dismiss();
											fragment = new WalletFragment();
											((BaseActivity) getActivity())
													.replaceFragmentWithPopBackStack(
															fragment, true);

										}
									});
							alertDialog.show();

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
			} catch (Exception ex) {
				Utility.printStackTrace(ex);
			}
		}
	}

	/**
	 * Loads the balance and threshold for the user id in `params[0]`. Its results feed both the
	 * labels and the redeem check.
	 */
	class Get_Wallet_points extends AsyncTask<String, Void, Void> {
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

		}

		@Override
		protected Void doInBackground(String... params) {

			if (Utill.isOnline(getActivity())) {
				try {
					String apikey = SessionManager.get_api_key(prefs);
					post_connection_result = post_Connection
							.post_wallets_points(params[0], apikey);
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

				if (Utill.isOnline(getActivity())) {
					try {
						jsonObject = new JSONObject(
								post_connection_result.getStrData());
						msg = jsonObject.getString("error");
						// Only a "FALSE" error flag updates the screen. A "TRUE" or any other
						// value leaves the labels unchanged and shows no message.
						if (msg.equals("FALSE")) {

							wallet_points = jsonObject.getLong("points");
                            // This lookup has its own try block, so a missing or non-numeric
                            // `max_amount` still lets the balance and labels show. The threshold
                            // text then uses the previous value, which is 0 on first load.
                            try {
                                max_amount = jsonObject.getLong("max_amount");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

							textview_wallet_points.setText(wallet_points + "");

							text_wallet1.setText("Balance in your wallet");

							// The threshold shown here is the same `max_amount` the redeem button
							// checks against.
							text_wallet2
									.setText("You need to reach a threshold of "
											+ max_amount + " points to send us redemption request.\n\nYou will receive an email from us asking your preference.");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(getActivity(), "No Internet Connectivity",
							Toast.LENGTH_LONG).show();

				}
			} catch (Exception ex) {
				// The outer catch also covers `hideProgress` and the offline toast.
				Utility.printStackTrace(ex);
			}
		}
	}

}
