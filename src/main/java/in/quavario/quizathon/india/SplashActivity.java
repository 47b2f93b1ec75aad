/*
 * Launch screen that asks the server whether the stored user's mobile number is verified and
 * routes accordingly. onCreate reads the user id from the default preferences and starts
 * get_verification only when online; offline, it shows a toast and stays on the splash. The task
 * calls get_mobile_verification with the id and api key, then waits one more second. It opens
 * MobileVerificationActivity when the reply's error is "TRUE", or HomeScreen for any other value,
 * saving the verified and sign-up flags in the HomeScreen case. A null result, a non-200 status or
 * an unparseable reply shows a connection toast and leaves the app on this screen.
 */
package in.quavario.quizathon.india;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * Set in onCreate to the default SharedPreferences; the task reads the api key from it and
     * onPostExecute saves the flags to it.
     */
    SharedPreferences prefs;
    String responce;
    String userId;
    String device_type = "android";
    String device_id;

    @SuppressLint("NewApi")
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before any content is set, so it comes before super.onCreate
        // and setContentView; Android throws if it is called afterwards.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        changeStatusBarColor();

        initView();


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        userId = SessionManager.get_session_userid(prefs);


        // Only an online device starts the check; offline there is no retry, so the user stays on
        // the splash.
        if (Utill.isOnline(SplashActivity.this)) {
            new get_verification().execute(userId);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * execute takes one parameter, the user id.
     */
    class get_verification extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        Post_Connection post_Connection;
        String id;
        WebResponseClass post_connection_result = null;
        String response;
        JSONObject jsonObject;
        String msg;
        String json_result;
        String email_String;
        String password_String;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();


            dialog = new ProgressDialog(SplashActivity.this, R.style.MyTheme_light);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }

        @Override
        protected Void doInBackground(String... params) {


            if (Utill.isOnline(SplashActivity.this)) {
                try {
                    String apikey = SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection.get_mobile_verification(params[0], apikey);
                    // The one-second sleep follows the request, so the splash lasts at least one
                    // second longer than the network call.
                    Thread.sleep(1000);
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
                if (Utill.isOnline(SplashActivity.this)) {


                    try {
                        if (post_connection_result != null) {
                            int status = post_connection_result.getResponse().getStatusLine().getStatusCode();

                            if (status == 200) {
                                response = post_connection_result.getStrData();

                                jsonObject = new JSONObject(response);
                                json_result = jsonObject.getString("error");
                                // Only the exact string "TRUE" sends the user to verification,
                                // with a fixed toast; any other error value, including lower-case
                                // "true", is treated as verified.
                                if (json_result.equals("TRUE")) {
                                    msg = jsonObject.getString("error_msg");
                                    Toast.makeText(SplashActivity.this, "Your mobile number should be verified to redeem your wallet balance.", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(SplashActivity.this, MobileVerificationActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // finish does not stop this method, so the four flags below
                                    // are still saved after HomeScreen is started.
                                    Intent intent = new Intent(SplashActivity.this, HomeScreen.class);
                                    startActivity(intent);
                                    finish();
                                    SessionManager.savePreference(prefs, SessionManager.IS_MOBILE_VERIFIED, true);
                                    SessionManager.savePreference(prefs, SessionManager.IS_PROFILE_PIC_SCREEN_OPENED, true);
                                    SessionManager.savePreference(prefs, SessionManager.IS_LOCATION_SCREEN_OPENED, true);
                                    SessionManager.saveSession_check_login(prefs, true);
                                }
                            } else {
                                // A non-200 status, a null result and a parsing exception all show
                                // the same connection toast and start no activity.
                                Toast.makeText(getApplicationContext(),
                                        "Can't establish a reliable data connection to server",
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Can't establish a reliable data connection to server",
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Can't establish a reliable data connection to server",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Utility.printStackTrace(e);
            }

        }

    }

}
