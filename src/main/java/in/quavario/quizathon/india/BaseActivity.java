/*
 * Shared setup for the app's activities: subclasses call super.onCreate to get the default
 * preferences, then, after setContentView, call initView and one of the toolbar set-ups, which
 * look up views a layout may lack and so null-check them. Fragments and background tasks use the
 * progress spinner, toasts, the lazily built Retrofit client and the picture helpers. On
 * HomeScreen a drawer click goes through displayView to onNavigationViewFragmentChange, which
 * clears the back stack and swaps the fragment in R.id.fragment_container. The rating prompt and
 * the ads keep their per-launch counters and flags in the preferences under SessionManager keys.
 */
package in.quavario.quizathon.india;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.okhttp.OkHttpClient;

import in.quavario.quizathon.india.api.DecryptedPayloadInterceptor;
import in.quavario.quizathon.india.fragment.AnswerFragment;
import in.quavario.quizathon.india.fragment.CurrentAffairsTabFragment;
import in.quavario.quizathon.india.fragment.DashboardFragmentLatest;
import in.quavario.quizathon.india.fragment.FeedbackFragment;
import in.quavario.quizathon.india.fragment.HowItWorksFragment;
import in.quavario.quizathon.india.fragment.InquiryFragment;
import in.quavario.quizathon.india.fragment.InsightsFlipFragment;
import in.quavario.quizathon.india.fragment.NotificationFragment;
import in.quavario.quizathon.india.fragment.ProfileFragment;
import in.quavario.quizathon.india.fragment.ProfileFragmentNew;
import in.quavario.quizathon.india.fragment.RankingTabFragment;
import in.quavario.quizathon.india.fragment.ShareReferralFragment;
import in.quavario.quizathon.india.fragment.WalletFragment;
import in.quavario.quizathon.india.fragment.WinnerTabFragment;
import in.quavario.quizathon.india.uttils.AppConstant;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Base of every screen: the default preferences, the toolbar, the progress indicator, the Retrofit
 * client, and for HomeScreen the side drawer and the fragment container.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set by StoriesAddCommentActivity after a comment was added; the list screens reload once
     * when they see it and clear it.
     */
    public static boolean insightAddComment = false;

    /**
     * Longest side, in pixels, of a picture sent to the server.
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    /**
     * Set in onCreate, so a subclass may read it only after super.onCreate has run; SessionManager
     * reads and writes go through it.
     */
    protected SharedPreferences prefs;
    /**
     * Null on every layout without R.id.drawer_layout; initToolbar and displayView check it before
     * use.
     */
    protected DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ListView drawerList;
    private View fakeMargin;
    /**
     * Built on first showProgress and reused afterwards; onDestroy dismisses it and drops it.
     */
    private Dialog progressDialog;
    /**
     * Built on the first getRetrofitClient call and kept for the life of this activity instance,
     * so each activity has its own client.
     */
    private Retrofit retrofit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * Looks up the common views of the layout set by setContentView. Each may be absent (the
     * splash and sign-in screens have no toolbar, only HomeScreen has the drawer).
     */
    protected void initView() {
        // findViewById returns null for ids the layout lacks, so each of these fields may be null
        // afterwards.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fakeMargin = findViewById(R.id.fake_margin);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);
        if (drawerList != null) {
            // the entries follow the positions of displayView
            drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item,
                    R.id.drawer_item_title, getResources().getStringArray(R.array.nav_drawer_items)));
            drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position is used as the displayView position, so the drawer array
                    // and the switch there must keep the same order.
                    displayView(position);
                }
            });
        }
    }

    /**
     * Toolbar as the action bar. With the drawer icon (HomeScreen) its button opens the drawer;
     * otherwise it shows a back arrow that acts as Back.
     */
    protected void initToolbar(boolean showDrawerIcon) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (showDrawerIcon && drawerLayout != null) {
            // The toggle draws the drawer icon on the toolbar and opens or closes the drawer when
            // it is tapped; syncState makes the icon match the drawer's current open or closed
            // state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        } else {
            // Without a drawer the navigation button shows as an up arrow, and the listener below
            // routes its tap to onBackPressed instead of the options-menu home item.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Toolbar as the action bar with no navigation button at all, for screens such as mobile
     * verification that have neither a drawer nor an up arrow.
     */
    protected void initToolbarWithoutHomeIcon() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Shows or hides the spacer under the toolbar; tab screens hide it so their tabs sit on the
     * toolbar.
     */
    public void showFakeMargin(boolean show) {
        if (fakeMargin != null) {
            fakeMargin.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One blocking spinner for the whole screen. May be called from any thread; a second show
     * while it is up, or a hide while it is down, does nothing.
     */
    public void showProgress() {
        // Dialogs may only be created and shown on the UI thread, so callers on background
        // threads, such as AsyncTasks and Retrofit callbacks, are posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing a dialog on a finishing activity fails because its window is already
                // going away, so the call is dropped.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new Dialog(BaseActivity.this);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(new ProgressBar(BaseActivity.this));
                    // Not cancelable by Back or an outside touch, so only hideProgress removes it;
                    // every showProgress needs a matching hideProgress.
                    progressDialog.setCancelable(false);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Retrofit client of the app's server: replies are decrypted (as Post_Connection does) before
     * Gson reads them.
     */
    public Retrofit getRetrofitClient() {
        if (retrofit == null) {
            // Every reply body goes through this strategy: it is read into a String by
            // Post_Connection's convertInputStreamToString, and an IOException is logged and
            // yields "" for Gson to read.
            DecryptedPayloadInterceptor interceptor = new DecryptedPayloadInterceptor(
                    new DecryptedPayloadInterceptor.DecryptionStrategy() {
                        @Override
                        public String decrypt(InputStream body) {
                            String result = "";
                            try {
                                result = new Post_Connection().convertInputStreamToString(body);
                            } catch (IOException e) {
                                Utility.printStackTrace(e);
                            }
                            return result;
                        }
                    });
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.interceptors().add(interceptor);
            // Connect, read and write each get three minutes before OkHttp gives up on a call.
            okHttpClient.setConnectTimeout(3, TimeUnit.MINUTES);
            okHttpClient.setReadTimeout(3, TimeUnit.MINUTES);
            okHttpClient.setWriteTimeout(3, TimeUnit.MINUTES);
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(System.getProperty("api.base.url", Post_Connection.BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * File path of a file:// or content:// URI; null when there is none.
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
            } finally {
                // Closed in finally, so a failing read still releases the cursor.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Scales the picture down to at most MAX_IMAGE_SIDE a side, JPEG-compresses it and returns it
     * as Base64 text; "" when there is no readable picture.
     */
    public String compressImageAndGetBase64(String path) {
        if (path == null) {
            return "";
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass reads only the width and height, without allocating pixels.
        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = 1;
        // Halves until the longer side fits, e.g. 4000×3000: 4000/1 and 4000/2 = 2000 exceed 1024,
        // 4000/4 = 1000 does not, so the sample size is 4 and the picture decodes to about
        // 1000×750. An unreadable file reports no size above 1024, so the size stays 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file can't be decoded, which the caller receives as "".
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; the bitmap is recycled right after because its bytes are already in
        // the stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        // NO_WRAP gives one line with no line breaks, so the text can go into a request field as
        // is.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Counts this launch; at AppConstant.MAX_COUNTER_RATE_US launches asks for a rating and starts
     * counting again.
     */
    protected void checkrateUsPop() {
        // Stored value n becomes n+1. Below the limit only the new count is saved; on reaching it
        // the count goes back to 0 before the dialog shows, so one prompt comes every
        // MAX_COUNTER_RATE_US calls, whatever the user answers.
        int counter = SessionManager.getPreferenceInt(prefs, SessionManager.RATE_US_COUNTER, 0) + 1;
        if (counter < AppConstant.MAX_COUNTER_RATE_US) {
            SessionManager.savePreference(prefs, SessionManager.RATE_US_COUNTER, counter);
            return;
        }
        SessionManager.savePreference(prefs, SessionManager.RATE_US_COUNTER, 0);
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_us_title)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Utility.printStackTrace(e);
                        }
                    }
                })
                .setNegativeButton(R.string.rate_us_later, null)
                .show();
    }

    /**
     * Installed versionName, e.g. "1.0"; "" when unknown.
     */
    protected String getAppVersion() {
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // versionName may be absent from the package info, hence the null check.
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            Utility.printStackTrace(e);
            return "";
        }
    }

    /**
     * One interstitial per launch, only while the server has ads on ("Adver" is "true"). A screen
     * opened from a notification sets CAN_SHOW_ADS false, which skips the ad of that launch only.
     * ADS_SESSION_IS_VISIBLE (reset to 0 by the splash) turns 1 once an ad was shown.
     */
    protected void loadAds() {
        // The skip flag is reset as soon as it is read, so only the launch that set it goes
        // without an ad.
        if (!SessionManager.getPreferenceBoolean(prefs, SessionManager.CAN_SHOW_ADS, true)) {
            SessionManager.savePreference(prefs, SessionManager.CAN_SHOW_ADS, true);
            return;
        }
        if (!"true".equalsIgnoreCase(SessionManager.get_adver(prefs))
                || SessionManager.getPreferenceInt(prefs, SessionManager.ADS_SESSION_IS_VISIBLE, 0) != 0) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad loads asynchronously; if the user has left the screen by then, it isn't
                // shown and the session flag stays 0, so a later screen may still show one.
                if (!isFinishing()) {
                    interstitialAd.show();
                    SessionManager.savePreference(prefs, SessionManager.ADS_SESSION_IS_VISIBLE, 1);
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens the screen of a drawer entry (R.array.nav_drawer_items has the same order) and closes
     * the drawer.
     */
    public void displayView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new DashboardFragmentLatest();
                break;
            case 1:
                fragment = new InquiryFragment();
                break;
            case 2:
                // Positions without a case leave fragment null; then only the drawer closes.
                fragment = InsightsFlipFragment.getInstance("", "", "0");
                break;
            case 3:
                fragment = CurrentAffairsTabFragment.getInstance("read");
                break;
            case 4:
                fragment = new AnswerFragment();
                break;
            case 5:
                fragment = new WinnerTabFragment();
                break;
            case 6:
                fragment = new RankingTabFragment();
                break;
            case 7:
                fragment = new ShareReferralFragment();
                break;
            case 8:
                fragment = new WalletFragment();
                break;
            case 9:
                fragment = new NotificationFragment();
                break;
            case 10:
                fragment = new FeedbackFragment();
                break;
            case 11:
                fragment = new HowItWorksFragment();
                break;
            case 12:
                fragment = new ProfileFragmentNew();
                break;
            case 13:
                fragment = new ProfileFragment();
                break;
            default:
                break;
        }
        if (fragment != null) {
            // The title comes from the same array, so position must be a valid index there as
            // well.
            String[] titles = getResources().getStringArray(R.array.nav_drawer_items);
            onNavigationViewFragmentChange(fragment, titles[position]);
            if (drawerList != null) {
                drawerList.setItemChecked(position, true);
            }
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Shows the fragment as a new top-level screen (the spacer back to its default) with the title.
     */
    public void onNavigationViewFragmentChange(Fragment fragment, String title) {
        showFakeMargin(true);
        // The new screen is not put on the back stack, so Back from a top-level screen has no
        // fragment entry to return to.
        replaceFragmentWithPopBackStack(fragment, false);
        setTitle(title);
    }

    /**
     * Puts the fragment into R.id.fragment_container, tagged with its class name (HomeScreen finds
     * QuizPlayFragment by it), on the back stack under that name when addToBackStack.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace removes whatever fragment is in the container; the class-name tag lets
        // findFragmentByTag locate this one later.
        ft.replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        // A plain commit after onSaveInstanceState throws an IllegalStateException; this variant
        // goes through but may be lost if the activity is recreated from saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * As replaceFragment, after clearing the back stack: the screens opened from the drawer and
     * the dashboard start a new stack.
     */
    public void replaceFragmentWithPopBackStack(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        // Popping after the state is saved also throws, so in that case the old stack stays and
        // the new fragment goes on top of it.
        if (!manager.isStateSaved()) {
            // Null with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued, and
            // replaceFragment's transaction is queued after it, so they run in that order.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        replaceFragment(fragment, addToBackStack);
    }

    public void openSideDrawer() {
        if (drawerLayout != null) {
            // START is the left edge in left-to-right layouts and the right edge in right-to-left
            // ones.
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
