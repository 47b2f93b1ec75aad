/*
 * Runs the sign-in screen: on start it asks the server whether maintenance is on, saves the
 * device's ANDROID_ID, registers the Firebase token in the background, and offers Google or
 * Facebook login. Both login paths collect an id, name, email and picture address into shared
 * fields and pass them to SignUpTask_fb, which posts them and stores the returned user id, API
 * token, picture and referral code in the default SharedPreferences. Depending on the server's
 * "error" and "otp_status" codes, the user is sent to HomeScreen or asked for a mobile number,
 * which Change_number posts before moving to MobileVerificationActivity. Later tasks read the API
 * token that SignUpTask_fb saved, so sign-up must finish first.
 */
package in.quavario.quizathon.india;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.MaintenanceModel;
import in.quavario.quizathon.india.uttils.CommonUtilities;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.ServerUtilities;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Retrofit;

public class WelcomeActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    AsyncTask<Void, Void, Void> mRegisterTask;
    TextView textView_new_user,text_terms;
    Button btn_fb;
    String regId;
    Dialog custom_dialog,emailDialog;
    SharedPreferences prefs;
    Session session;
    String email;
    String name;
    public Facebook facebook = new Facebook(APP_ID);
    String key;
    EditText dialog_editText_number, dialog_editText_referral_code;
    Dialog dialog_referral;
    String referral_code = "";
    String accessToken = "";

    EditText emailEditText,first_number;
    String image_fb;
    ImageView imageView_logo;
    String token_idString;
    Handler handler;
    private AsyncFacebookRunner mAsyncRunner;
    private HashMap<String, String> userHashmap;

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int RC_SIGN_IN = 0;
    public static final String SCOPES = "https://www.googleapis.com/auth/plus.login ";
    private boolean mIntentInProgress;

    String personGooglePlusProfile, personName, g_email, g_image;
    ProgressDialog progressDialog_g;
    private GoogleApiClient mGoogleApiClient;
    SignInButton button_google;

    /**
     * Colours the status bar only on Lollipop and later, because setStatusBarColor exists from API
     * 21 on. The bar's background is drawn only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and a
     * translucent status flag would stop the colour from showing, so it is cleared.
     */
    @SuppressLint("NewApi")
    private void changeStatusBarColor() {
        // changing status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException; super.onCreate and setContentView therefore come after this
        // line.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        // The maintenance check is asynchronous, so the screen is built at once and any
        // maintenance popup appears over it later, once the callback runs.
        checkMaintenance();
        changeStatusBarColor();

        initView();


        imageView_logo= (ImageView) findViewById(R.id.imageView_logo);

        button_google = (SignInButton) findViewById(R.id.button_google);
        // Relies on the SignInButton's first child being a TextView, so its label, size, colour
        // and font can be replaced. A different child type throws ClassCastException out of
        // onCreate.
        TextView tv = (TextView) button_google.getChildAt(0);
        Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        tv.setTextSize( 16);

        tv.setTextColor(getResources().getColor(R.color.text_unselected));
        tv.setText("Log in with Google");
        tv.setTypeface(font);
        tv.setPadding(0,0,20,0);
        btn_fb = (Button) findViewById(R.id.btn_fb);
        text_terms= (TextView) findViewById(R.id.text_terms);
        prefs = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
        // ANDROID_ID is stored as the session token id before any login, so every later screen can
        // read it from prefs.
        token_idString = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SessionManager.saveSession_token_id(prefs, token_idString);
        text_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WelcomeActivity.this,ShareTermsActivity.class);
                startActivity(intent);
            }
        });

        // The push receiver and token registration happen only when online at creation time. The
        // receiver may therefore never be registered, which is why onDestroy wraps
        // unregisterReceiver in a try.
        if (Utill.isOnline(this)) {
            // Throws NullPointerException with the error_config text if either CommonUtilities
            // value is missing, which stops onCreate before the receiver is registered.
            checkNotNull(CommonUtilities.SERVER_URL, "SERVER_URL");
            checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");

            registerReceiver(mHandleMessageReceiver,
                    new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
            registerForFCM();
        }

        btn_fb.setTypeface(font);

        button_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utill.isOnline(WelcomeActivity.this)) {
                        // A new GoogleApiClient is built on every tap and replaces the previous
                        // one, so onStart, onStop and the connection callbacks always work on the
                        // latest client. The options ask for the account's email, which
                        // onActivityResult passes to sign-up.
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .build();

                        mGoogleApiClient = new GoogleApiClient.Builder(WelcomeActivity.this)
                                  .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                .addConnectionCallbacks(WelcomeActivity.this).addOnConnectionFailedListener(WelcomeActivity.this)
                                .build();
                        // Starts the sign-in intent at once, without waiting for the client to
                        // connect; the answer comes back through onActivityResult with RC_SIGN_IN.
                        onSignInClicked();
                    } else {
                        Toast.makeText(WelcomeActivity.this, "No Internet Connectivity", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utill.isOnline(WelcomeActivity.this)) {
                    // Opens the Facebook session. The profile is fetched only after read
                    // permissions have been requested (see meRequestCount).
                    getFacebookUserInfo();
                } else {
                    Toast.makeText(WelcomeActivity.this, "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Reads the current Firebase token and sends it to the server through ServerUtilities on a
     * background thread. getToken() can return null before the token exists, and that value is
     * passed on as it is.
     */
    private void registerForFCM() {
        //registering with Firebase server
        final Context activity = this;
        final String regId = FirebaseInstanceId.getInstance().getToken();
        Log.d("FCM", "FCM id " + regId);
        // The registration is network work, so it runs in doInBackground off the main thread.
        // onPostExecute clears mRegisterTask when the task ends.
        mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ServerUtilities.register(activity, regId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mRegisterTask = null;
            }

        };
        mRegisterTask.execute(null, null, null);
    }
    /**
     * Receiving push messages
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString("message");

        }
    };

    /**
     * Fails fast with a readable configuration message naming the missing setting, instead of
     * letting a null reach the network code.
     */
    private void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(
                    getString(R.string.error_config, name));
        }
    }

    /**
     * Before the first Google tap no client exists, so connect() throws; the catch absorbs that
     * and the activity starts normally.
     */
    protected void onStart() {
        super.onStart();
        try {
            mGoogleApiClient.connect();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Disconnects only a client that exists and is connected, so stopping the screen before any
     * Google tap does nothing here.
     */
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            try {
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Session.openActiveSession with allowLoginUI true shows the Facebook login if needed, and its
     * callback can fire several times as the session state changes. On the first opened callback
     * meRequestCount is 0, so no profile request runs, and getPermissionUserInfo is called. On the
     * next opened callback meRequestCount is 1, so exactly one me request runs, and
     * isPermissionAvailable stops the permissions from being requested again.
     */
    private void getFacebookUserInfo() {


        Session.openActiveSession(this, true, new Session.StatusCallback() {

            @Override
            public void call(final Session session, SessionState state, Exception exception) {

                if (session.isOpened()) {

                    // meRequestCount stays 0 until the read permissions have been requested
                    for (int i = 0; i < meRequestCount; i++) {
                        Request.newMeRequest(session, new Request.GraphUserCallback() {

                            @Override
                            public void onCompleted(GraphUser user, Response response) {

                                // A null user means the Graph request returned no profile; nothing
                                // is saved and no sign-up starts.
                                if (user != null) {
                                    try {
                                        name = user.getName();
                                        email = user.getEmail();
                                        // The session token is kept in a field so that the sign-up
                                        // task, started here or later from the email dialog, can
                                        // send it.
                                        accessToken = session.getAccessToken();

                                        System.out.println("email=======" + email);
                                        System.out.println("fbName=======" + name);
                                        email = user.getEmail();
                                        // The Facebook user id becomes the account key sent to the
                                        // server and is also used to build the picture address
                                        // below.
                                        key = user.getId();
                                        if (email == null) {
                                        }

                                        if (email == null) {
                                        }
                                        // Name and email are saved to prefs even when the email is
                                        // null; a typed email later overwrites it.
                                        SessionManager.saveSession_name(prefs, name);
                                        SessionManager.saveSession_emailid(prefs, email);

                                        // Builds the large-picture address from the Graph user id;
                                        // it is sent as the profile image at sign-up.
                                        image_fb = "https://graph.facebook.com/" + key + "/picture?type=large";
                                        // Facebook may return no email, for example when the user
                                        // declines that permission. The user is then asked to type
                                        // one in a full-screen dialog that cannot be dismissed
                                        // with Back.
                                        if (TextUtils.isEmpty(email)) {
                                            emailDialog = new Dialog(WelcomeActivity.this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                                            emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            emailDialog.setContentView(R.layout.layout_dialog_ask_email);
                                            emailDialog.setCancelable(false);
                                            emailDialog.show();
                                            emailEditText = (EditText) emailDialog.findViewById(R.id.dialog_editText_email);
                                            Button button = (Button) emailDialog.findViewById(R.id.button_cancel);
                                            Button button_ok = (Button) emailDialog.findViewById(R.id.button_ok);
                                            Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

                                            emailEditText.setTypeface(font);
                                            emailEditText.setTypeface(font);
                                            // Cancel only closes the dialog. No sign-up is sent,
                                            // and the user stays on this screen.
                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    emailDialog.dismiss();
                                                }
                                            });

                                            button_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    email = emailEditText.getText().toString();
                                                    // An invalid address keeps the dialog open with an
                                                    // inline error, so sign-up only ever gets an address
                                                    // that Utility.isValidEmail accepts.
                                                    if (!Utility.isValidEmail(email)) {
                                                        emailEditText.setError(Html.fromHtml("<font color='red'>Enter correct email address</font>"));
                                                    } else {
                                                        email = emailEditText.getText().toString();
                                                        SessionManager.saveSession_emailid(prefs, email);
                                                        emailEditText.setError(null);
                                                        emailDialog.dismiss();
                                                        // Uses the same argument order as the direct call
                                                        // below: key, name, email, image, referral code,
                                                        // token.
                                                        new SignUpTask_fb().execute(key, name, email, image_fb, referral_code, accessToken);
                                                    }
                                                }
                                            });
                                        } else {
                                            new SignUpTask_fb().execute(key, name, email, image_fb, referral_code, accessToken);
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }).executeAsync();
                    }
                    if (!isPermissionAvailable) {
                        getPermissionUserInfo();
                    }
                }
            }
        });
    }

    /**
     * State shared between the Facebook session callbacks. It starts false and 0, so the first
     * opened session requests permissions instead of the profile.
     */
    boolean isPermissionAvailable = false;
    int meRequestCount = 0;

    /**
     * Asks the active session for email and public_profile read permission. Setting meRequestCount
     * to 1 makes the next opened-session callback, fired after the grant, run the single profile
     * request. isPermissionAvailable stops a second request.
     */
    private void getPermissionUserInfo() {
        List<String> permissions = new ArrayList<>();
        permissions.add("email");
        permissions.add("public_profile");
        Session.getActiveSession().requestNewReadPermissions(new Session.NewPermissionsRequest(WelcomeActivity.this, Arrays.asList(permissions.get(0), permissions.get(1))));
        isPermissionAvailable = true;
        meRequestCount = 1;
    }
    /**
     * Back always closes this screen, rather than going through the default back handling.
     */
    public void onBackPressed() {
        finish();
    }

    protected void onResume() {
        super.onResume();
        // Reports an app activation to the Facebook SDK each time the screen resumes.
        AppEventsLogger.activateApp(this);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregistering throws IllegalArgumentException when the receiver was never registered
     * (offline at creation); the catch absorbs it.
     */
    protected void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Sends one form parameter, tag=CheckUpdate, turned into a name=value string and encrypted by
     * Post_Connection, to ApiManager.checkMaintenance. Only a successful response whose status is
     * "1" opens the popup with the server's message. Any other status does nothing. A network
     * failure hides the progress indicator and shows a toast.
     */
    public void checkMaintenance() {
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "CheckUpdate"));
        String params = Post_Connection.getStringFromNameValuePair(params_post);
        params = new Post_Connection().getEncryptData(params);
        Call<MaintenanceModel> call = api.checkMaintenance(params);
        call.enqueue(new retrofit.Callback<MaintenanceModel>() {
            @Override
            public void onResponse(retrofit.Response<MaintenanceModel> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        // A null body or status throws here, and the catch only logs it, so the
                        // screen stays usable.
                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                            openMaintenancePopup(response.body().getMsg());
                        }
                    }
                }catch (Exception e){
                    Utility.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }

    /**
     * The popup cannot be closed with Back, and the shown code attaches no listener that dismisses
     * it, so it stays over the sign-in screen.
     */
    private void openMaintenancePopup(String msg) {
        Dialog maintenance_dialog = new Dialog(this);
        maintenance_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        maintenance_dialog.setContentView(R.layout.maintenance_dailog);
        maintenance_dialog.setCancelable(false);
        TextView msg_tv = (TextView) maintenance_dialog.findViewById(R.id.maintenance_tv);
        msg_tv.setText(msg);
        maintenance_dialog.show();
    }
    /**
     * Posts a social sign-up and acts on the reply. Both Facebook and Google use it, with
     * parameters in this order: 0 id, 1 name, 2 email, 3 image address, 4 referral code, 5 access
     * token.
     */
    class SignUpTask_fb extends AsyncTask<String, Void, Void> {
        Post_Connection post_Connection;
        WebResponseClass post_connection_result;

        JSONObject jsonObject;
        JSONObject jsonObject2;
        String response;
        String register_result;
        ProgressDialog dialog;
        String id;
        String device_id;
        String device_type;
        String msg;

        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();
            post_connection_result = new WebResponseClass();
            dialog = new ProgressDialog(WelcomeActivity.this, R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_animation));
            showProgress();
            // Device id and type are read from prefs on the main thread, before the background
            // request uses them.
            device_id = SessionManager.get_session_device_id(prefs);
            device_type = SessionManager.get_session_device_type(prefs);
        }

        protected Void doInBackground(String... params) {
            // When offline no request is made and post_connection_result keeps the empty
            // WebResponseClass created in onPreExecute.
            if (Utill.isOnline(WelcomeActivity.this)) {

                try {
                    // Post_Connection.Signup_fb takes the device id and type between the image and
                    // the referral code, so the varargs positions shift here.
                    post_connection_result = post_Connection.Signup_fb(params[0], params[1], params[2], params[3], device_id, device_type, params[4], params[5]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                hideProgress();
            }
            return null;
        }

        @SuppressLint("NewApi")
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                if (Utill.isOnline(WelcomeActivity.this)) {
                    try {
                        // Any exception here, including one from a request that never ran or a
                        // reply that is not JSON, falls to the catch below, which shows the
                        // connection toast.
                        int status = post_connection_result.getResponse().getStatusLine().getStatusCode();
                        if (post_connection_result != null) {
                            if (status == 200) {
                                response = post_connection_result.getStrData();
                                jsonObject = new JSONObject(response);
                                // The "error" field works as an outcome code. "FALSE" carries the
                                // user details nested in a "user_id" object. "TRUE" carries them
                                // at the top level and adds otp_status. "REF" carries a referral
                                // message in "error_msg". Any other value shows "Failed".
                                String return_data = jsonObject.getString("error");
                                if (return_data.equals("FALSE")) {
                                    // In the "FALSE" reply, "user_id" is an object that holds
                                    // user_id, token, user_profile and refferal_code.
                                    jsonObject2 = jsonObject.getJSONObject("user_id");
                                    id = jsonObject2.getString("user_id");
                                    SessionManager.saveSession_userid(prefs, id);
                                    SessionManager.save_api_key(prefs, jsonObject2.getString("token"));
                                    String image = jsonObject2.getString("user_profile");
                                    System.out.println("Image string  " + image);
                                    SessionManager.saveSession_image(prefs, image);
                                    Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
                                    SessionManager.save_referral_code(prefs, jsonObject2.getString("refferal_code"));

                                    // The mobile number dialog is shown first and the referral
                                    // dialog right after it, so the referral dialog sits on top
                                    // and is answered first.
                                    custom_dialog = new Dialog(WelcomeActivity.this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

                                    custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    custom_dialog.setContentView(R.layout.dialog_mob_no);
                                    custom_dialog.setCancelable(false);
                                    custom_dialog.show();
                                    first_number = (EditText) custom_dialog.findViewById(R.id.first_number);
                                    dialog_editText_number = (EditText) custom_dialog.findViewById(R.id.dialog_editText_number);
                                    Button button = (Button) custom_dialog.findViewById(R.id.button_cancel);
                                    Button button_ok = (Button) custom_dialog.findViewById(R.id.button_ok);

                                    first_number.setTypeface(font);
                                    dialog_editText_number.setTypeface(font);

                                    button_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String number = dialog_editText_number.getText().toString();
                                            // Only the length is checked. For example, "98765" (5
                                            // characters) is rejected and "9876543210" (10) is
                                            // accepted. Longer input and non-digits are also
                                            // accepted.
                                            if (number.length() < 10) {
                                                dialog_editText_number.setError(Html.fromHtml("<font color='red'>Enter correct number</font>"));
                                            } else {
                                                dialog_editText_number.setError(null);

                                                // The dialog is dismissed as soon as the request
                                                // starts. Change_number reports errors itself and
                                                // moves on to verification when the request
                                                // succeeds.
                                                new Change_number().execute(id, number);
                                                custom_dialog.dismiss();

                                            }
                                        }
                                    });

                                    dialog_referral = new Dialog(WelcomeActivity.this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                                    dialog_referral.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog_referral.setContentView(R.layout.dialog_referral_code);
                                    dialog_referral.setCancelable(false);
                                    Button cancel_button = (Button) dialog_referral.findViewById(R.id.button_cancel);
                                    Button ok_button = (Button) dialog_referral.findViewById(R.id.button_ok);
                                    dialog_referral.show();
                                    dialog_editText_referral_code = (EditText) dialog_referral.findViewById(R.id.dialog_editText_referral_code);
                                    font = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
                                    dialog_editText_referral_code.setTypeface(font);
                                    ok_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String friend_refrel_code = dialog_editText_referral_code.getText().toString();
                                            // Only an empty string is rejected; a code made of
                                            // spaces passes.
                                            if (friend_refrel_code.equals("")) {
                                                dialog_editText_referral_code.setError(Html.fromHtml("<font color='red'>Enter correct code</font>"));
                                            } else {
                                                dialog_editText_referral_code.setError(null);
                                                dialog_referral.dismiss();
                                                // A valid code is only stored in prefs here; no
                                                // request is sent from this dialog.
                                                SessionManager.save_friendreferral_code(prefs, friend_refrel_code);
                                            }
                                        }
                                    });
                                    cancel_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_referral.dismiss();
                                        }
                                    });
                                }
                                // second Case where error is ==TRUE
                                else if (return_data.equals("TRUE")) {

                                    String msg = jsonObject.getString("error");
                                    if (msg.equals(""))
                                    {}
                                    // The user id and API token are saved before deciding the next
                                    // screen, so Change_number can read the token from prefs.
                                    id = jsonObject.getString("user_id");

                                    SessionManager.saveSession_userid(prefs, id);
                                    SessionManager.save_referral_code(prefs, jsonObject.getString("refferal_code"));
                                    SessionManager.save_api_key(prefs, jsonObject.getString("token"));
                                    String otp_status = jsonObject.getString("otp_status");
                                    String image = jsonObject.getString("user_profile");
                                    System.out.println("Image string  " + image);
                                    SessionManager.saveSession_image(prefs, image);
                                    // otp_status "0" reopens the mobile number dialog. Any other
                                    // value goes straight to HomeScreen with the setup flags set.
                                    if (otp_status.equals("0")) {

                                        // Holo themes exist from API 11, so devices at API 10 or
                                        // below get the default dialog theme.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                            custom_dialog = new Dialog(WelcomeActivity.this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                                        } else {
                                            custom_dialog = new Dialog(WelcomeActivity.this);
                                        }
                                        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        custom_dialog.setContentView(R.layout.dialog_mob_no);
                                        custom_dialog.setCancelable(false);
                                        custom_dialog.show();
                                        first_number = (EditText) custom_dialog.findViewById(R.id.first_number);
                                        dialog_editText_number = (EditText) custom_dialog.findViewById(R.id.dialog_editText_number);

                                        Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
                                        first_number.setTypeface(font);
                                        dialog_editText_number.setTypeface(font);
                                        Button ok_button = (Button) custom_dialog.findViewById(R.id.button_ok);
                                        // This dialog wires only the OK button, so it can be left
                                        // only by entering a number of at least 10 characters.
                                        ok_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String number = dialog_editText_number.getText().toString();
                                                if (number.length() < 10) {
                                                    dialog_editText_number.setError(Html.fromHtml("<font color='red'>Enter correct number</font>"));
                                                } else {
                                                    dialog_editText_number.setError(null);

                                                    new Change_number().execute(id, number);
                                                    custom_dialog.dismiss();

                                                }
                                            }
                                        });
                                    } else {

                                        // finish() does not end this method, so the preference
                                        // writes below still run after the navigation has been
                                        // requested.
                                        Intent intent = new Intent(WelcomeActivity.this, HomeScreen.class);
                                        startActivity(intent);
                                        finish();
                                        // Marks mobile verification, the profile-picture and
                                        // location screens, and the login checks as done, so later
                                        // launches can skip those steps.
                                        SessionManager.savePreference(prefs, SessionManager.IS_MOBILE_VERIFIED, true);
                                        SessionManager.savePreference(prefs, SessionManager.IS_PROFILE_PIC_SCREEN_OPENED, true);
                                        SessionManager.savePreference(prefs, SessionManager.IS_LOCATION_SCREEN_OPENED, true);
                                        SessionManager.savePreference(prefs, SessionManager.SESSION_CHECK_LOGIN, true);
                                        SessionManager.savePreference(prefs, SessionManager.SESSION_LOGGED_IN, true);

                                    }
                                } else if (return_data.equals("REF")) {
                                    // The server's own message is shown, and the user stays on
                                    // this screen.
                                    String fail_msg = jsonObject.getString("error_msg");
                                    Toast.makeText(WelcomeActivity.this, fail_msg, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(WelcomeActivity.this, "Failed", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Any HTTP status other than 200 ends with this toast, and nothing
                                // is saved.
                                Toast.makeText(getApplicationContext(), "Can't establish a reliable data connection to server", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Can't establish a reliable data connection to server", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(WelcomeActivity.this, "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                Utility.printStackTrace(e);
            }

        }
    }

    /**
     * Posts a mobile number for a user id (parameters 0 and 1) with the API token from prefs.
     * Success moves on to MobileVerificationActivity.
     */
    class Change_number extends AsyncTask<String, Void, Void> {
        Post_Connection post_Connection;
        WebResponseClass post_connection_result = null;

        JSONObject jsonObject;

        String response;
        ProgressDialog dialog;
        String id;
        String msg;
        String password_String;
        String json_result;
        String mobileNumber="";

        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();
            dialog = new ProgressDialog(WelcomeActivity.this, R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }

        protected Void doInBackground(String... params) {
            if (Utill.isOnline(WelcomeActivity.this)) {

                try {
                    // The number is kept in a field because onPostExecute saves it to prefs, and
                    // it has no other way to reach the parameters.
                    mobileNumber=params[1];
                    // The token was saved by SignUpTask_fb. If this task ran before that, an empty
                    // or stale key would be sent.
                    String apikey= SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection.add_Mobile_no(params[0], params[1],apikey);
                } catch (Exception e) {
                    System.out.println(e);
                }

            } else {
                hideProgress();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                hideProgress();
                if (Utill.isOnline(WelcomeActivity.this)) {
                    try {


                        int status = post_connection_result.getResponse().getStatusLine().getStatusCode();
                        if (post_connection_result != null) {
                            if (status == 200) {


                                response = post_connection_result.getStrData();
                                // The number is stored on any 200 reply, before the "error" field
                                // is checked, so a number the server rejects is also kept.
                                SessionManager.saveSession_phonemobile(prefs,mobileNumber);
                                jsonObject = new JSONObject(response);

                                json_result = jsonObject.getString("error");

                                // "FALSE" means the number was accepted. The message is shown, and
                                // the user moves to verification while this screen is closed.
                                if (json_result.equals("FALSE")) {
                                    msg = jsonObject.getString("msg");
                                    Toast.makeText(WelcomeActivity.this, msg, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(WelcomeActivity.this, MobileVerificationActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Rejections read "errorMsg", not the "error_msg" key used by
                                    // the other replies. If the key is missing, a JSONException
                                    // drops to the connection toast.
                                    msg = jsonObject.getString("errorMsg");
                                    AlertDialog.Builder customDialog = new AlertDialog.Builder(WelcomeActivity.this);

                                    customDialog
                                            .setCancelable(false)

                                            .setMessage(msg);
                                    customDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    customDialog.show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Can't establish a reliable data connection to server", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Can't establish a reliable data connection to server", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                Utility.printStackTrace(e);
            }


        }
    }

    /**
     * Posts a referral code with the API token from prefs, in the same way as Change_number.
     * "FALSE" closes dialog_referral and shows the message. "REF" shows the error message. Any
     * other code does nothing visible.
     */
    class Add_referral_code extends AsyncTask<String, Void, Void> {
        Post_Connection post_Connection;
        WebResponseClass post_connection_result = null;

        JSONObject jsonObject;

        String response;
        ProgressDialog dialog;
        String id;
        String msg;
        String password_String;
        String json_result;
        String email_String;

        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();
            dialog = new ProgressDialog(WelcomeActivity.this, R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }

        protected Void doInBackground(String... params) {
            if (Utill.isOnline(WelcomeActivity.this)) {

                try {
                    String apikey= SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection.add_Referral_code(params[0], params[1],apikey);
                } catch (Exception e) {
                    System.out.println(e);
                }

            } else {
                hideProgress();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                hideProgress();
                if (Utill.isOnline(WelcomeActivity.this)) {
                    try {

                        // Exceptions in this block are only printed; unlike the other tasks, no
                        // toast is shown.
                        int status = post_connection_result.getResponse().getStatusLine().getStatusCode();
                        if (post_connection_result != null) {
                            if (status == 200) {
                                response = post_connection_result.getStrData();
                                jsonObject = new JSONObject(response);
                                json_result = jsonObject.getString("error");
                                if (json_result.equals("FALSE")) {
                                    dialog_referral.dismiss();
                                    msg = jsonObject.getString("msg");
                                    Toast.makeText(WelcomeActivity.this, msg, Toast.LENGTH_LONG).show();

                                } else if (json_result.equals("REF")) {

                                    msg = jsonObject.getString("error_msg");
                                    Toast.makeText(WelcomeActivity.this, msg, Toast.LENGTH_LONG).show();

                                }
                            } else {
                                // Non-200 statuses show a generic toast, and the referral dialog
                                // stays open.
                                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                Utility.printStackTrace(e);
            }


        }
    }



    public static final String NAME = "name";
    public static final String EMAIL_ID = "emailId";
    public static final String BIRTHDAY = "birthday";
    public static final String GENDER = "gender";
    public static final String IMAGE_URL = "imageUrl";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String USER_NAME = "userName";
    public static final String USER_ID = "userId";

    public static String APP_ID = "YOUR_FACEBOOK_APP_ID";


    /**
     * RC_SIGN_IN (0) results come from the Google sign-in intent or from a connection resolution
     * started in onConnectionFailed, and are read as sign-in results. Every other request code
     * goes to the active Facebook session, which needs it to finish its login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully
                GoogleSignInAccount acct = result.getSignInAccount();
                // If acct is null, the Google fields keep whatever values they already held, and
                // those are still saved and sent below.
                if (acct != null) {
                    String mFullName = acct.getDisplayName();
                    Log.d("Name", mFullName);
                    personName = acct.getDisplayName();
                    if (acct.getPhotoUrl() != null) {
                        g_image = acct.getPhotoUrl().toString();
                        // Drops the address's last two characters and appends 200; for example,
                        // "x96" becomes "x200". An address shorter than two characters throws
                        // here.
                        g_image = g_image.substring(0, g_image.length() - 2) + 200;
                    }
                    personGooglePlusProfile = acct.getId();
                    g_email = acct.getEmail();
                }
                SessionManager.saveSession_name(prefs, personName);
                SessionManager.saveSession_emailid(prefs, g_email);
                // Reuses the Facebook sign-up task: the Google account id goes in the key slot,
                // and the literal "GoogleAuthToken" goes in the token slot.
                new SignUpTask_fb().execute(personGooglePlusProfile, personName, g_email, g_image, referral_code, "GoogleAuthToken");
                try {
                    // The client is needed only for the sign-in intent, so it is disconnected once
                    // the result has been handled.
                    if (mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.disconnect();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // A failed or cancelled Google sign-in only hides the progress indicator, and the
                // user can try again.
                hideProgress();
            }
            } else {
            try {
                // Without an active Facebook session this throws, and the catch absorbs it.
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    /**
     * Setting mShouldResolve lets onConnectionFailed start a resolution for this attempt. The
     * progress indicator is shown after the intent is launched and is hidden by the result or by a
     * connection callback.
     */
    private void onSignInClicked() {
        mShouldResolve = true;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
        progressDialog_g = new ProgressDialog(this, R.style.MyTheme);
        progressDialog_g.setCancelable(false);
        progressDialog_g.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog_g.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog_g.setIndeterminate(true);
        progressDialog_g.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_animation));
        showProgress();
    }
    /**
     * mIsResolving stops a second resolution while one is running. mShouldResolve limits
     * resolutions to attempts the user started.
     */
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;
    private Boolean flag = false;
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        hideProgress();
        if (!mIsResolving && mShouldResolve) {
            if (connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(this, RC_SIGN_IN);
                    mIsResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    mIsResolving = false;
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mShouldResolve = false;
        hideProgress();
        mShouldResolve = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }


    /**
     * Returns true only when Play services report SUCCESS. A user-fixable error shows the system
     * dialog under PLAY_SERVICES_RESOLUTION_REQUEST; any other error closes the screen. Both cases
     * return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Marks the session as logged in before opening the location screen, then closes this one so
     * Back does not return here.
     */
    private void openLocationUpdateScreen() {

        SessionManager.savePreference(prefs, SessionManager.SESSION_LOGGED_IN, true);
        Intent intent = new Intent(WelcomeActivity.this, SignUpLocaltionUpdateActivity.class);
        startActivity(intent);
        finish();
    }

}
