/*
 * Shows the "Spread The Word" screen: three styled text views and a WebView that loads
 * AppConstant.URL_SHARE_REFERRAL with JavaScript enabled. onCreateView sets the title and fonts.
 * onViewCreated runs after it, checks connectivity, and either starts the page load under a
 * progress indicator or shows a no-internet alert. The static back_stack_shareterms flag is true
 * from view creation or resume until pause.
 */
package in.quavario.quizathon.india.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.uttils.AppConstant;
import in.quavario.quizathon.india.uttils.Utill;

public class ShareDetailsFragment extends BaseFragment {

    /**
     * Static, so all instances share it; it is set true in onCreateView and onResume and false in
     * onPause.
     */
    public static boolean back_stack_shareterms = false;
    public static FragmentManager manager;
    String title = "<font color=#FFFFFF>Spread The Word</font>";
    Fragment fragment = null;
    SharedPreferences prefs;
    TextView detail_text1, detail_text2, detail_text3;

    String url;
    WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.share_details, container, false);
        manager = getActivity().getSupportFragmentManager();
        initView(rootView);
        showFakeMargin(true);
        back_stack_shareterms = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        detail_text1 = (TextView) rootView.findViewById(R.id.detail_text1);
        detail_text2 = (TextView) rootView.findViewById(R.id.detail_text2);
        detail_text3 = (TextView) rootView.findViewById(R.id.detail_text3);

        // Loaded from the app's assets; createFromAsset throws if the file is missing, and then
        // the view is never returned.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        // The first text uses the bold variant of the light face; the other two use it plain.
        detail_text1.setTypeface(font, Typeface.BOLD);
        detail_text2.setTypeface(font);
        detail_text3.setTypeface(font);


        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the change, sort and refresh items after the superclass has run. Each item is
        // null-checked because the current menu may not contain it.
        MenuItem sortItem = menu.findItem(R.id.action_sort);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        MenuItem changeItem = menu.findItem(R.id.action_change);
        if (changeItem != null) {
            changeItem.setVisible(false);
        }
        if (sortItem != null) {
            sortItem.setVisible(false);
        }
        if (refreshItem != null) {
            refreshItem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        back_stack_shareterms = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        url = AppConstant.URL_SHARE_REFERRAL;
        webview = (WebView) view.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        initView(view);

        // When offline, no progress is shown and the WebView stays empty behind the alert.
        if (Utill.isOnline(getActivity())) {
            showProgress();
            webview.setWebViewClient(new WebViewClient() {
                // Links open inside this WebView instead of an external browser; returning true
                // marks the load as handled here.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                // Ends the progress indicator that was shown just before loadUrl.
                public void onPageFinished(WebView view, String url) {
                    hideProgress();
                }
            });
            webview.loadUrl(url);
        } else {
            Alert.alert(getActivity(), "", "No Internet available.", "",
                    "Ok", null, null, true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume, so the flag is true only while this screen
        // is resumed.
        back_stack_shareterms = false;
    }
}
