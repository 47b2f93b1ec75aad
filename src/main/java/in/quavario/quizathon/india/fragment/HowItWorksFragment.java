/*
 * Shows the how-it-works web page. On view creation it sets the toolbar title and enables
 * JavaScript. When online, it loads the page with a spinner that the WebViewClient hides when
 * loading finishes. Offline, it shows a one-button alert and loads nothing. The static flag is set
 * on create and resume and cleared on pause.
 */
package in.quavario.quizathon.india.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.uttils.AppConstant;
import in.quavario.quizathon.india.uttils.Utill;

/**
 * The "how it works" page (AppConstant.URL_HOW_IT_WORKS) in a WebView.
 */
public class HowItWorksFragment extends BaseFragment {

    /**
     * True while this fragment is on screen: HomeScreen's Back then goes to the dashboard.
     */
    public static boolean back_stack_how_it_works = false;
    /**
     * Given as HTML so Html.fromHtml renders the title in white.
     */
    String title = "<font color=#FFFFFF>How It Works</font>";
    WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_how_it_works, container, false);
        initView(rootView);
        showFakeMargin(true);
        back_stack_how_it_works = true;
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        webview = (WebView) rootView.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        if (Utill.isOnline(getActivity())) {
            showProgress();
            // The client is only installed in the online branch.
            webview.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links open inside this WebView instead of being handed to another app.
                    view.loadUrl(url);
                    return true;
                }

                public void onPageFinished(WebView view, String url) {
                    // Hides the spinner shown above; WebView may call onPageFinished more than
                    // once, for example on redirects, and each call hides it again.
                    hideProgress();
                }
            });
            webview.loadUrl(AppConstant.URL_HOW_IT_WORKS);
        } else {
            // Only a right-hand "Ok" button with no action, and cancelable, so Back also closes
            // it.
            Alert.alert(getActivity(), "", "No Internet available.", "",
                    "Ok", null, null, true);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        back_stack_how_it_works = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_how_it_works = false;
        // a page still loading must not leave the spinner over the next screen
        hideProgress();
    }
}
