/*
 * Second step of sign-up: the user types the code sent to the stored mobile number, or asks for a
 * new one. Each button first checks connectivity and then runs an AsyncTask that posts through
 * Post_Connection with the user id and api key from the preferences, under BaseActivity's blocking
 * spinner. A reply counts only with HTTP 200 and error equal to "FALSE". A verified code stores
 * the sign-up flags and replaces this screen with the location step, and a resend reports the
 * server's message.
 */
package in.quavario.quizathon.india;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import org.json.JSONObject;

/**
 * Checks the code sent by SMS to the stored mobile number (tag otp) and can have it sent again
 * (tag resend_otp). Once verified, the sign-up goes on with the location screen.
 */
public class MobileVerificationActivity extends BaseActivity implements View.OnClickListener {

    EditText edit_otp;
    Button btn_verify_otp;
    TextView text_resend_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        initView();
        initToolbarWithoutHomeIcon();
        setTitle(getString(R.string.otp_title));

        TextView text_otp_info = (TextView) findViewById(R.id.text_otp_info);
        // The stored phone number fills the placeholder of the otp_info string.
        text_otp_info.setText(getString(R.string.otp_info, SessionManager.get_session_phonemobile(prefs)));
        edit_otp = (EditText) findViewById(R.id.edit_otp);
        btn_verify_otp = (Button) findViewById(R.id.btn_verify_otp);
        text_resend_otp = (TextView) findViewById(R.id.text_resend_otp);
        btn_verify_otp.setOnClickListener(this);
        text_resend_otp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify_otp:
                // Trimmed, so a code of only spaces counts as empty and gets the field error
                // instead of a request.
                String code = edit_otp.getText().toString().trim();
                if (code.length() == 0) {
                    edit_otp.setError(getString(R.string.otp_empty));
                } else if (Utill.isOnline(this)) {
                    // Clears an error left by an earlier empty or wrong attempt before the request
                    // goes out.
                    edit_otp.setError(null);
                    new Verify_otp().execute(code);
                } else {
                    Toast.makeText(this, "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.text_resend_otp:
                if (Utill.isOnline(this)) {
                    new Resend_otp().execute();
                } else {
                    Toast.makeText(this, "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * What WelcomeActivity's openLocationUpdateScreen does, plus the flags that let the splash
     * resume the sign-up at the location and picture steps.
     */
    private void openLocationUpdateScreen() {
        // These flags let the splash resume sign-up: verified and logged in, with the location and
        // picture steps not yet opened.
        SessionManager.savePreference(prefs, SessionManager.IS_MOBILE_VERIFIED, true);
        SessionManager.savePreference(prefs, SessionManager.IS_LOCATION_SCREEN_OPENED, false);
        SessionManager.savePreference(prefs, SessionManager.IS_PROFILE_PIC_SCREEN_OPENED, false);
        SessionManager.savePreference(prefs, SessionManager.SESSION_LOGGED_IN, true);
        Intent intent = new Intent(MobileVerificationActivity.this, SignUpLocaltionUpdateActivity.class);
        startActivity(intent);
        // finish removes this screen, so Back from the location step doesn't return to the code
        // entry.
        finish();
    }

    /**
     * Reply: error "FALSE" when the code is right, else error_msg.
     */
    class Verify_otp extends AsyncTask<String, Void, WebResponseClass> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected WebResponseClass doInBackground(String... params) {
            String user_id = SessionManager.get_session_userid(prefs);
            String apikey = SessionManager.get_api_key(prefs);
            // The code, as typed and trimmed, is the only task argument, passed from onClick.
            return new Post_Connection().post_mobile_verfication(params[0], user_id, apikey);
        }

        @Override
        protected void onPostExecute(WebResponseClass result) {
            super.onPostExecute(result);
            // The spinner is hidden before the reply is read, so every outcome below, error or
            // not, removes it.
            hideProgress();
            try {
                // A null result, no response or any status other than 200 gets the connection
                // toast, and so does a reply whose "error" key is missing or not JSON, through the
                // catch below.
                if (result != null && result.getResponse() != null
                        && result.getResponse().getStatusLine().getStatusCode() == 200) {
                    JSONObject jsonObject = new JSONObject(result.getStrData());
                    // The comparison is case-sensitive: only exactly "FALSE" counts as verified.
                    if (jsonObject.getString("error").equals("FALSE")) {
                        openLocationUpdateScreen();
                    } else {
                        // The server's error_msg shows on the field, or otp_wrong when the reply
                        // has none.
                        edit_otp.setError(jsonObject.optString("error_msg", getString(R.string.otp_wrong)));
                    }
                } else {
                    Toast.makeText(MobileVerificationActivity.this, "Can't establish a reliable data connection to server", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Utility.printStackTrace(e);
                Toast.makeText(MobileVerificationActivity.this, "Can't establish a reliable data connection to server", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reply: error "FALSE" (with msg) when a new code went out, else error_msg.
     */
    class Resend_otp extends AsyncTask<Void, Void, WebResponseClass> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected WebResponseClass doInBackground(Void... params) {
            String user_id = SessionManager.get_session_userid(prefs);
            String apikey = SessionManager.get_api_key(prefs);
            // The server resends to the number it has for this user id; the code field is left as
            // it is.
            return new Post_Connection().post_resend_number(user_id, apikey);
        }

        @Override
        protected void onPostExecute(WebResponseClass result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                if (result != null && result.getResponse() != null
                        && result.getResponse().getStatusLine().getStatusCode() == 200) {
                    JSONObject jsonObject = new JSONObject(result.getStrData());
                    if (jsonObject.getString("error").equals("FALSE")) {
                        // Shows the server's msg when given, else the otp_resent string.
                        Toast.makeText(MobileVerificationActivity.this, jsonObject.optString("msg", getString(R.string.otp_resent)), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MobileVerificationActivity.this, jsonObject.optString("error_msg", "Failed"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MobileVerificationActivity.this, "Can't establish a reliable data connection to server", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Utility.printStackTrace(e);
                Toast.makeText(MobileVerificationActivity.this, "Can't establish a reliable data connection to server", Toast.LENGTH_LONG).show();
            }
        }
    }
}
