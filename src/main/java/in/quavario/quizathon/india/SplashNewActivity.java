/*
 * Shows a splash screen for two seconds, then opens one next screen chosen from flags saved in the
 * default shared preferences, and closes itself. onCreate resets an ads-visibility preference to 0
 * and starts a Timer. When the Timer fires, its task reads the login, API key,
 * mobile-verification, profile-picture, location and swipe flags, starts the matching activity and
 * finishes. If the activity was only brought to the front of an existing task, it finishes at once
 * and schedules nothing. onDestroy cancels the Timer so that no screen is started after the splash
 * is gone.
 */
package in.quavario.quizathon.india;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import in.quavario.quizathon.india.uttils.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashNewActivity extends BaseActivity {

    /**
     * Set in onCreate and read later by the timer task on the Timer's thread, so it must be
     * assigned before runTimer is called.
     */
    SharedPreferences prefs;
    String deviceTypeString = "android";
    /**
     * Held so onDestroy can cancel the pending task; stays null if onCreate finishes before
     * runTimer runs.
     */
    private Timer timer;

    @SuppressLint("NewApi")
    private void changeStatusBarColor() {

        // From API 21 the window must draw system bar backgrounds and must not have a translucent
        // status bar for setStatusBarColor to take effect; older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework requires window features to be requested before any content is added, so
        // this must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means the app's task already exists, so finishing here
        // returns the user to the screen they left instead of running the splash and its routing
        // again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        else
        {
            changeStatusBarColor();
            initView();
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Runs on every start that reaches this branch, so the ads-visible value always begins
            // at 0.
            SessionManager.savePreference(prefs, SessionManager.ADS_SESSION_IS_VISIBLE, 0);

            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
            }
            else {
                runTimer();
            }

        }
    }

    /**
     * Schedules one run of the routing task, 2000 ms later, on the Timer's own background thread.
     */
    private void runTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                System.err.println("aaaaaaaaaa     >>   " + SessionManager.get_swipe_class(prefs));

                boolean isSwipe = SessionManager.getPreferenceBoolean(prefs, SessionManager.Swipe, false);
                boolean isLoggedIn = SessionManager.getPreferenceBoolean(prefs, SessionManager.SESSION_LOGGED_IN, false);
                boolean isMobileVerified = SessionManager.getPreferenceBoolean(prefs, SessionManager.IS_MOBILE_VERIFIED, false);

                // Both flags default to true, so a user with neither value saved counts as having
                // seen these screens and goes straight to HomeScreen.
                boolean isProfileScreenOpened = SessionManager.getPreferenceBoolean(prefs, SessionManager.IS_PROFILE_PIC_SCREEN_OPENED, true);
                boolean isLocationScreenOpened = SessionManager.getPreferenceBoolean(prefs, SessionManager.IS_LOCATION_SCREEN_OPENED, true);

                String apikey = SessionManager.get_api_key(prefs);

                // Branch order decides the screen. Logged in with a key goes through the
                // verification checks. Logged in with an empty key goes to WelcomeActivity. Not
                // logged in but swiped also goes to WelcomeActivity. Everything else goes to
                // SwipeActivity. Example: logged in with key "" leads to WelcomeActivity.
                if(isLoggedIn && !TextUtils.isEmpty(apikey))
                {
                    if(isMobileVerified)
                    {
                        if(isProfileScreenOpened && isLocationScreenOpened)
                        {
                            Intent intent = new Intent(SplashNewActivity.this, HomeScreen.class);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            // Location is checked before profile, so when both are false the
                            // location screen opens first.
                            if(!isLocationScreenOpened)
                            {
                                Intent intent = new Intent(SplashNewActivity.this, SignUpLocaltionUpdateActivity.class);
                                startActivity(intent);
                                finish();

                            }
                            else {
                                Intent intent = new Intent(SplashNewActivity.this, SignUpImageUploadActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                    else
                    {
                        Intent intent = new Intent(SplashNewActivity.this, MobileVerificationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else if(isLoggedIn && TextUtils.isEmpty(apikey))
                {
                    Intent intent = new Intent(SplashNewActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if(isSwipe)
                {
                    Intent intent = new Intent(SplashNewActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(SplashNewActivity.this, SwipeActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        };
        timer = new Timer();
        // A single run with no period, so the routing happens once.
        timer.schedule(task, 2000);

    }

    /** Left before the delay ends (e.g. Back), the splash opens nothing. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is still null when onCreate finished early, because runTimer was never called.
        if (timer != null) {
            timer.cancel();
        }
    }

}
