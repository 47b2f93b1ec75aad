/*
 * Drives the main screen after login. It fills the navigation header from the saved session,
 * starts a maintenance check, an advertisement setting fetch and an app version check, and then
 * picks the first screen either from the launch intent's "type" extra or from a saved flag about
 * the quiz done screen. Notification-style "type" values are routed in onNewIntent, either to a
 * numbered screen through displayView or to a specific tab through the three
 * displayXxxScreenWithTag helpers. Back key handling lives in onKeyUp, which reads public static
 * flags exposed by many fragments to decide where back should lead, and onBackPressed is left
 * empty. Network results arrive through Retrofit callbacks and an AsyncTask, which show dialogs or
 * write to the inherited prefs store.
 */
package in.quavario.quizathon.india;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.fragment.AnswerFragment;
import in.quavario.quizathon.india.fragment.CurrentAffairsTabFragment;
import in.quavario.quizathon.india.fragment.DashboardFragmentLatest;
import in.quavario.quizathon.india.fragment.FavoriteCurrentAffairsFlipFragment;
import in.quavario.quizathon.india.fragment.HowItWorksFragment;
import in.quavario.quizathon.india.fragment.InquiryFragment;
import in.quavario.quizathon.india.fragment.NotificationFragment;
import in.quavario.quizathon.india.fragment.PreviousWinnerFragment;
import in.quavario.quizathon.india.fragment.ProfileFragmentNew;
import in.quavario.quizathon.india.fragment.QuestionFragment;
import in.quavario.quizathon.india.fragment.Question_Swipe;
import in.quavario.quizathon.india.fragment.QuizFavoriteFragment;
import in.quavario.quizathon.india.fragment.QuizPlayFragment;
import in.quavario.quizathon.india.fragment.RankingFragment;
import in.quavario.quizathon.india.fragment.RankingTabFragment;
import in.quavario.quizathon.india.fragment.ShareDetailsFragment;
import in.quavario.quizathon.india.fragment.ShareReferralFragment;
import in.quavario.quizathon.india.fragment.SubmissionFragment;
import in.quavario.quizathon.india.fragment.ViewMyFriendsFragment;
import in.quavario.quizathon.india.fragment.WalletFragment;
import in.quavario.quizathon.india.fragment.WinnerFragment;
import in.quavario.quizathon.india.fragment.WinnerTabFragment;
import in.quavario.quizathon.india.model.AppVersionResponse;
import in.quavario.quizathon.india.model.MaintenanceModel;
import in.quavario.quizathon.india.uttils.AppConstant;
import in.quavario.quizathon.india.uttils.GoogleAnalyticsApp;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.RoundedImageView;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;
import in.quavario.quizathon.india.uttils.orientation.OrientationUtils;
import in.quavario.quizathon.india.uttils.versioning.DefaultArtifactVersion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Uses members it does not declare, such as prefs, drawerLayout, displayView,
 * onNavigationViewFragmentChange, getRetrofitClient, hideProgress and showToast, so they come from
 * BaseActivity or its ancestors.
 */
public class HomeScreen extends BaseActivity {
    static String TAG;

    /**
     * Public static so other classes can read it; onCreate sets it to 1 only when it reopens
     * QuestionFragment from the saved flag, and nothing in this class resets it.
     */
    public static int done_number = 0;

    /**
     * Kept as a field so the anonymous click listeners in onKeyUp can dismiss the quiz exit
     * dialog; each back press on the quiz screen replaces it with a new Dialog.
     */
    Dialog dialog_logout;
    RoundedImageView user_image;

    CharSequence mTitle, mDrawerTitle;
    /**
     * Arms the two-press exit in onKeyUp: the first back press on the dashboard sets it and a
     * Handler clears it 2000 ms later, so only a second press inside that window finishes the
     * activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Filled from getAppVersion in onCreate right before loadAppVersionAndMessage, whose callback
     * compares it against the server version; it stays "" on offline or typed launches, where no
     * version request is made.
     */
    String appVersion = "";
    TextView text_name, text_email;
    public static FragmentManager manager;


    /**
     * Compares the current version number of the app to the version number
     * reported by the server
     */
    private static boolean newer_version_available(
            String local_version_string, String online_version_string) {
        DefaultArtifactVersion local_version_mvn = new DefaultArtifactVersion(
                local_version_string);
        DefaultArtifactVersion online_version_mvn = new DefaultArtifactVersion(
                online_version_string);
        // Check local version and online version
        int check_update_of_version = local_version_mvn
                .compareTo(online_version_mvn);
        // Reports an update only when compareTo returns exactly -1, meaning the local version
        // orders before the server one, and the local string is non-empty; equal versions, which
        // compare as 0, or a local version ahead of the server give false.
        return (check_update_of_version == -1 && !local_version_string
                .equals(new String()));
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The maintenance request is only enqueued, so onCreate carries on to inflate the layout
        // without waiting; if the server reports maintenance, its popup appears when the callback
        // arrives.
        checkMaintenance();
        setContentView(R.layout.dw_homescreen);
        initView();
        initToolbar(true);
        showFakeMargin(true);

        user_image = findViewById(R.id.user_image);
        text_name = findViewById(R.id.text_name);
        text_email = findViewById(R.id.text_email);
        // Name and email come from the session preferences; nothing here refreshes them from the
        // server.
        text_name.setText(SessionManager.get_session_name(prefs));
        text_email.setText(SessionManager.get_session_emailid(prefs));
        Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        text_email.setTypeface(font, Typeface.BOLD);
        text_name.setTypeface(font, Typeface.BOLD);

        try {
            // A null or empty session image falls back to the bundled profile_pic, and Picasso
            // also shows that drawable while loading and when the download fails.
            if (SessionManager.get_session_image(prefs) != null
                    && SessionManager.get_session_image(prefs).length() > 0) {
                Picasso.with(this)
                        .load(SessionManager.get_session_image(prefs))
                        .placeholder(R.drawable.profile_pic)
                        .error(R.drawable.profile_pic)
                        .into(user_image);

            } else {
                user_image.setImageResource(R.drawable.profile_pic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkrateUsPop();
        // Get tracker.
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        // Set screen name.
        // Where path is a String representing the screen name.
        t.setScreenName("HomeScreen");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        // A missing extra is normalised to "" so the equals checks below cannot throw; an empty
        // type means a normal launch, anything else means the activity was started for a specific
        // screen.
        String type = getIntent().getStringExtra("type");
        System.out.println("wwwwww >>  " + type);
        try {

            if (type == null) {
                type = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            type = "";
        }

        // Offline launches skip the advertisement fetch, the version check and the saved-flag
        // resume, and always land on the dashboard (index 0) after a toast.
        if (Utill.isOnline(this)) {
            new Set_Advertisement_task().execute();
            // Only a normal launch checks the app version and may reopen QuestionFragment; a typed
            // launch hands the same intent to onNewIntent so first launches and later deliveries
            // share one routing path.
            if (type.equals("")) {
                appVersion = getAppVersion();
                loadAppVersionAndMessage();
                // When the saved you_done_screen flag is true, QuestionFragment is shown instead
                // of the dashboard and done_number becomes 1; the double-back exit in onKeyUp
                // clears this flag before finishing.
                if (SessionManager.get_you_done_screen(prefs) == true) {
                    Fragment fragment = new QuestionFragment();
                    replaceFragmentWithPopBackStack(fragment, false);
                    done_number = 1;
                } else {
                    displayView(0);
                }
            } else {
                onNewIntent(getIntent());
            }
        } else {
            Toast.makeText(HomeScreen.this, "No Internet Connection", Toast.LENGTH_LONG)
                    .show();
            displayView(0);
        }

        loadAds();
    }

    @Override
    public void onNewIntent(Intent intent) {

        // Extras may be null when the intent carries none, and then nothing changes; a non-null
        // type that matches none of the constants below is ignored too. Comparisons ignore letter
        // case.
        Bundle extras = intent.getExtras();

        if (extras != null) {
            String type = extras.getString("type");
            if (type != null) {
                // Numbered screens go through the inherited displayView; for example a WALLET_TYPE
                // intent opens index 8 and a PROFILE_TYPE intent opens index 12.
                if (type.equalsIgnoreCase(AppConstant.HOME_TYPE)) {
                    displayView(0);
                } else if (type.equalsIgnoreCase(AppConstant.TODAY_TYPE)) {
                    // don't show ads
                    SessionManager.savePreference(prefs, SessionManager.CAN_SHOW_ADS,
                            false);
                    displayView(1);
                } else if (type.equalsIgnoreCase(AppConstant.RANKING_TODAY_TYPE)) {
                    // The three ranking types share one helper, which picks the tab from the type.
                    displayRankingScreenWithTag(type);
                } else if (type.equalsIgnoreCase(AppConstant.RANKING_THIS_TYPE)) {
                    displayRankingScreenWithTag(type);
                } else if (type.equalsIgnoreCase(AppConstant.RANKING_LOCATION_TYPE)) {
                    displayRankingScreenWithTag(type);
                } else if (type.equalsIgnoreCase(AppConstant.WINNERS_TODAY_TYPE)) {
                    displayWinnerScreenWithTag(type);
                } else if (type.equalsIgnoreCase(AppConstant.WINNERS_THIS_TYPE)) {
                    displayWinnerScreenWithTag(type);
                } else if (type.equalsIgnoreCase(AppConstant.WINNERS_LUCKY_TYPE)) {
                    displayWinnerScreenWithTag(type);
                } else if (type.equalsIgnoreCase(AppConstant.PROFILE_TYPE)) {
                    displayView(12);
                } else if (type.equalsIgnoreCase(AppConstant.WALLET_TYPE)) {
                    displayView(8);
                } else if (type.equalsIgnoreCase(AppConstant.INSIGHTS_TYPE)) {
                    displayView(2);
                } else if (type.equalsIgnoreCase(AppConstant.CURRENT_AFFAIRS_READ_TYPE)) {
                    displayCurrentAffairsScreenWithTag(type);
                } else if (type.equalsIgnoreCase(AppConstant.CURRENT_AFFAIRS_QUIZ_TYPE)) {
                    displayCurrentAffairsScreenWithTag(type);
                } else if (type.equalsIgnoreCase(AppConstant.CURRENT_AFFAIRS_FAV_TYPE)) {
                    displayCurrentAffairsScreenWithTag(type);
                } else if (type.equalsIgnoreCase(AppConstant.ANSWERS_TYPE)) {
                    displayView(4);
                }
            }
        }
    }

    private void displayWinnerScreenWithTag(String type) {
        // Calendar.getInstance uses the device's default time zone, so the Sunday check follows
        // the phone's local date; for example WINNERS_THIS_TYPE on a Sunday opens the "week" tab,
        // while WINNERS_TODAY_TYPE opens "today" on every day because no branch overrides it.
        Calendar calendar = Calendar.getInstance();
        int day_Of_Week = calendar.get(Calendar.DAY_OF_WEEK);

        // The lucky and weekly winner tabs are reachable only on Sunday; on any other day every
        // winners type opens the today tab.
        Fragment fragment = WinnerTabFragment.getInstance("today");
        if (day_Of_Week == Calendar.SUNDAY) {
            if (type.equalsIgnoreCase(AppConstant.WINNERS_LUCKY_TYPE)) {
                fragment = WinnerTabFragment.getInstance("lucky");
            } else if (type.equalsIgnoreCase(AppConstant.WINNERS_THIS_TYPE)) {
                fragment = WinnerTabFragment.getInstance("week");
            }
        }
        String title = getString(R.string.Winners);

        onNavigationViewFragmentChange(fragment,title);
    }

    private void displayRankingScreenWithTag(String type) {
        // Starts from the "today" tab so RANKING_TODAY_TYPE needs no branch; RANKING_LOCATION_TYPE
        // switches to "location" and RANKING_THIS_TYPE to "week". The title is taken from the
        // Winners string resource.
        Fragment fragment = RankingTabFragment.getInstance("today");
        if (type.equalsIgnoreCase(AppConstant.RANKING_LOCATION_TYPE)) {
            fragment = RankingTabFragment.getInstance("location");
        } else if (type.equalsIgnoreCase(AppConstant.RANKING_THIS_TYPE)) {
            fragment = RankingTabFragment.getInstance("week");
        }
        String title = getString(R.string.Winners);
        onNavigationViewFragmentChange(fragment,title);
    }

    private void displayCurrentAffairsScreenWithTag(String type) {
        // Stays null only for an unmatched type, but the sole callers in onNewIntent pass one of
        // the three current affairs constants, so a tab fragment is always chosen.
        Fragment fragment = null;
        if (type.equalsIgnoreCase(AppConstant.CURRENT_AFFAIRS_QUIZ_TYPE)) {
            fragment = CurrentAffairsTabFragment.getInstance("quiz");
        } else if (type.equalsIgnoreCase(AppConstant.CURRENT_AFFAIRS_FAV_TYPE)) {
            fragment = CurrentAffairsTabFragment.getInstance("fav");
        } else if (type.equalsIgnoreCase(AppConstant.CURRENT_AFFAIRS_READ_TYPE)) {
            fragment = CurrentAffairsTabFragment.getInstance("read");
        }
        String title = getString(R.string.Winners);

        onNavigationViewFragmentChange(fragment,title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, as Google Analytics activity reporting
        // expects.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Repeats the header image load from onCreate each time the menu is created, looking the
        // view up again by id; a failure is logged and the menu is still shown because true is
        // returned.
        try {

            if (SessionManager.get_session_image(prefs) != null
                    && SessionManager.get_session_image(prefs).length() > 0) {
                Picasso.with(this)
                        .load(SessionManager.get_session_image(prefs))
                        .placeholder(R.drawable.profile_pic)
                        .error(R.drawable.profile_pic)
                        .into((ImageView) findViewById(R.id.user_image));

            } else {
                ((ImageView) findViewById(R.id.user_image)).setImageResource(R.drawable.profile_pic);
            }
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // The about item is hidden on every prepare pass; the null check keeps this from
            // failing when the inflated menu lacks that id.
            if (menu.findItem(R.id.action_about) != null) {
                menu.findItem(R.id.action_about).setVisible(false);
            }
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles the back key on release: an open drawer is closed first, otherwise the first true
     * static flag in the chain below decides the target, so the order of these checks matters when
     * more than one fragment leaves its flag set. Other keys pass straight to the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean drawerOpen = false;
            if (drawerLayout != null) {
                drawerOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
            }
            if (drawerOpen) {
                drawerLayout.closeDrawers();
            } else if (DashboardFragmentLatest.back_stack_inquiry) {
                if (doubleBackToExitPressedOnce) {
                    SessionManager.save_you_done_screen(prefs, false);
                    finish();
                    return result;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT)
                        .show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            } else if (Question_Swipe.back_stack_ques) {
                // While a quiz question is on screen, back goes to the dashboard when logout_back
                // is set, and otherwise asks for confirmation, since the dialog tells the user
                // that leaving disqualifies them.
                if (Question_Swipe.logout_back == true) {
                    displayView(0);
                } else {
                    dialog_logout = new Dialog(this);
                    dialog_logout.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_logout.setContentView(R.layout.dialog_logout);
                    // Not cancelable, so only the cross (dismiss and stay) or the yes button
                    // (dismiss and finish the activity) close it.
                    dialog_logout.setCancelable(false);

                    Button button_dialog_yes = (Button) dialog_logout
                            .findViewById(R.id.button_dialog_yes);

                    dialog_logout.show();
                    TextView dialog_textView = (TextView) dialog_logout
                            .findViewById(R.id.dialog_textView);

                    dialog_textView
                            .setText("This will make you disqualified from quiz. \n\nDo you still want to close ?");

                    TextView dialog_text_cross = (TextView) dialog_logout
                            .findViewById(R.id.dialog_text_cross);

                    dialog_text_cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_logout.dismiss();

                        }
                    });
                    button_dialog_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_logout.dismiss();
                            finish();

                        }
                    });
                }
            } else if (WinnerFragment.back_stack_winner
                    || WinnerTabFragment.back_stack_winner
                    || AnswerFragment.back_stack_ans
                    || ProfileFragmentNew.back_stack_profile
                    || SubmissionFragment.back_stack_sub
                    || QuestionFragment.back_stack_ques_final
                    || RankingFragment.back_stack_winner
                    || WalletFragment.back_stack_wallet
                    || HowItWorksFragment.back_stack_how_it_works
                    || InquiryFragment.back_stack_inquiry
                    || NotificationFragment.back_stack_notification) {
                // Each of these top-level screens returns to the dashboard on back.
                displayView(0);
            } else if (ShareReferralFragment.back_stack_share) {
                displayView(0);
            } else if (ShareDetailsFragment.back_stack_shareterms) {
                // Share terms and the friends list go back to screen 7, previous winners to 4, and
                // the two favourites screens to 3, so back walks up one level instead of to the
                // dashboard.
                displayView(7);
            } else if (ViewMyFriendsFragment.back_stack_winner) {
                displayView(7);
            } else if (PreviousWinnerFragment.back_stack_winner) {
                displayView(4);
            } else if (QuizFavoriteFragment.back_stack_quiz_fav
                    || FavoriteCurrentAffairsFlipFragment.current_affairs_fav_frag) {
                displayView(3);
            } else if (QuizPlayFragment.back_stack_quiz_paly) {
                // The running quiz is looked up by its class-name tag; back is passed to its own
                // openDialog only when it is found and visible, otherwise the press does nothing
                // here.
                QuizPlayFragment myFragment = (QuizPlayFragment)
                        getSupportFragmentManager()
                                .findFragmentByTag(QuizPlayFragment.class.getName());
                if (myFragment != null && myFragment.isVisible()) {
                    myFragment.openDialog(myFragment.getActivity());

                }
            } else {
                displayView(0);
            }
        }
        // The base onKeyUp still runs afterwards; any route it takes to onBackPressed lands in the
        // empty override below, so the activity is not finished by default.
        result = super.onKeyUp(keyCode, event);
        return result;
    }

    /**
     * Left empty so the default back behaviour, which finishes the activity, does not run; back
     * navigation is handled in onKeyUp instead.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Asks the server for the current version record and an optional announcement; appVersion must
     * already be set, because the comparison happens inside the callback.
     */
    public void loadAppVersionAndMessage() {
        // initiate retrofit client
        Retrofit retrofit = getRetrofitClient();
        // get api manager interface
        ApiManager api = retrofit.create(ApiManager.class);

        // This is how you make the api call now
        final String apikey = SessionManager.get_api_key(prefs);
        final String userid = SessionManager.get_session_userid(prefs);
        // Tag, token and user id are joined into one string and encrypted by Post_Connection, and
        // that single value is the only argument to getApiVersion.
        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "get_app_version"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
          String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);

        Call<AppVersionResponse> call=api.getApiVersion(query);
        call.enqueue(new Callback<AppVersionResponse>() {
            @Override
            public void onResponse(Response<AppVersionResponse> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + response.body());
                        // Only an error field of "False" in any letter case counts as success; any
                        // other non-null value is shown to the user as the alert text.
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                // Only the first entry of the version list is read; a missing
                                // list, an empty list or a null field throws and is caught and
                                // logged below, so no dialog appears.
                                final String newVersion = response.body().getVersion().get(0).getAppVersion();
                                final String critical = response.body().getVersion().get(0).getCritical();
                                String messageFromServer = response.body().getVersion().get(0).getMessage();
                                String messagetitle = response.body().getVersion().get(0).getTitle();
                                String showMessage = response.body().getVersion().get(0).getShowMessage();
                                // get image url for showing alert
                                String imageUrl = response.body().getVersion().get(0).getImageUrl();

                                // The update prompt is considered only when critical is "1"; then,
                                // if appVersion compares as older than the server version,
                                // show_dialog_you_are_not_updated opens the store prompt.
                                if (critical.equalsIgnoreCase("1")) {
                                    boolean newVersionAvl = newer_version_available(appVersion, newVersion);
                                    if (newVersionAvl) {
                                        show_dialog_you_are_not_updated();
                                    }
                                }

                                // Independent of the update check, so both the update prompt and
                                // the announcement can appear together; a non-empty imageUrl shows
                                // the picture popup, otherwise a text alert with the server title
                                // and message.
                                if (showMessage.equalsIgnoreCase("1")) {
                                    //  check for image url
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        showImagePopUp(imageUrl);
                                    } else {
                                        Alert.alert(HomeScreen.this, messagetitle, messageFromServer, "", "Ok", null, null, true);
                                    }
                                }
                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        } else {
                            if (response.body().getError() != null) {
                                Alert.alert(HomeScreen.this, "", response.body().getError(), "", "Ok", null, null, true);
                            }
                        }
                    } else {
                        // An unsuccessful HTTP response gets a generic alert, while a transport
                        // failure in onFailure gets a toast instead.
                        Alert.alert(HomeScreen.this, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }
                } catch (Exception e) {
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
     * Asks the server whether the service is under maintenance; unlike the version request it
     * sends only the CheckUpdate tag, without token or user id, so it does not depend on session
     * values.
     */
    public void checkMaintenance() {
        // initiate retrofit client
        Retrofit retrofit = getRetrofitClient();
        // get api manager interface
        ApiManager api = retrofit.create(ApiManager.class);

        // This is how you make the api call now
        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "CheckUpdate"));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);

        Call<MaintenanceModel> call=api.checkMaintenance(query);
        call.enqueue(new Callback<MaintenanceModel>() {
            @Override
            public void onResponse(Response<MaintenanceModel> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        // Status "1" opens the maintenance popup with the server message; any
                        // other status, or an unsuccessful response, leaves the screen as it is.
                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                            openMaintenancePopup(response.body().getMsg());
                        }
                    }
                } catch (Exception e) {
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

    private void openMaintenancePopup(String msg) {
        final Dialog maintenance_dialog = new Dialog(HomeScreen.this);
        maintenance_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        maintenance_dialog.setContentView(R.layout.maintenance_dailog);
        // Back presses and touches outside do not close it.
        maintenance_dialog.setCancelable(false);
        TextView textViewMsg = (TextView) maintenance_dialog.findViewById(R.id.maintenance_tv);
        textViewMsg.setText(msg);
        maintenance_dialog.show();
    }

    private void showImagePopUp(String imageUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Picks the dialog theme by API level with strict comparisons: API 21 (LOLLIPOP itself)
        // gets Holo, API 22 and above get Material, and API 14 or lower keeps the default builder
        // from the line above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        }

        final AlertDialog dialog = builder.create();

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_pop_up, null);
        ImageView crossImage = (ImageView) dialogLayout.findViewById(R.id.iv_cross_dialog);
        // The cross is optional in the layout; when it is present, tapping it dismisses the
        // dialog.
        if (crossImage != null) {
            crossImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        final ImageView image = (ImageView) dialogLayout.findViewById(R.id.iv_popupDialogImage);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The image is resized to the screen width minus 50 pixels by half the screen height; on a
        // 1080 by 1920 display that is 1030 by 960.
        int width = size.x;
        int height = size.y;

        try {
            // Picasso loads asynchronously with no placeholder, so the dialog can be visible
            // before the picture arrives.
            Picasso.with(this)
                    .load(imageUrl)
                    .noPlaceholder()
                    .resize(width - 50, height / 2)
                    .into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setView is applied before show so the custom layout is what the dialog displays.
        dialog.setView(dialogLayout);
        dialog.show();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
    }

    private void show_dialog_you_are_not_updated() {
        Alert.alert(HomeScreen.this, "", getString(R.string.you_are_not_updated_message), "", "Update", null, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + getApplicationContext()
                                .getPackageName())));
                OrientationUtils.unlockOrientation(HomeScreen.this);
            }
        }, false);
    }

    /**
     * Fetches the advertisement setting and stores it through save_adver. The network call runs in
     * doInBackground on a worker thread; parsing and saving happen in onPostExecute on the main
     * thread.
     */
    private class Set_Advertisement_task extends AsyncTask<String, Void, Void> {

        WebResponseClass post_connection_result = null;
        Post_Connection post_Connection;
        String register_result, id, response, msg;
        int status;
        JSONObject jsonObject, jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Connectivity is checked again here and in onPostExecute; when offline,
            // post_connection_result stays null and nothing is saved.
            if (Utill.isOnline(HomeScreen.this)) {
                try {
                    String apikey = SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection
                            .post_Advertisement_Task(apikey);
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (Utill.isOnline(HomeScreen.this)) {
                    try {
                        // The preference changes only for an HTTP 200 response whose JSON error
                        // field is exactly "FALSE" or "TRUE"; this comparison is case-sensitive,
                        // unlike the version check, so any other value keeps the previous setting.
                        if (post_connection_result != null) {
                            status = post_connection_result.getResponse()
                                    .getStatusLine().getStatusCode();
                            if (post_connection_result != null && status == 200) {
                                jsonObject = new JSONObject(post_connection_result.getStrData());
                                msg = jsonObject.getString("error");

                                if (msg.equals("FALSE")) {
                                    SessionManager.save_adver(prefs, "false");
                                } else if (msg.equals("TRUE")) {
                                    SessionManager.save_adver(prefs, "true");
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and missing fields are printed and ignored, leaving the
                        // stored value untouched.
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                Utility.printStackTrace(e);
            }
        }
    }
}
