/*
 * Common base for the app's fragments. It loads the default SharedPreferences when attached, and
 * forwards UI and helper calls to the host activity, which it casts to BaseActivity. The toolbar
 * spacer, progress and toast helpers do nothing once getActivity() returns null. The Retrofit,
 * path and image helpers call the host directly, so they need the fragment to be attached.
 */
package in.quavario.quizathon.india.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import in.quavario.quizathon.india.BaseActivity;

import retrofit.Retrofit;

/**
 * Base of every fragment: the default preferences, and the host BaseActivity's toolbar spacer,
 * progress indicator, toast, Retrofit client and picture helpers.
 */
public class BaseFragment extends Fragment {

    /**
     * Assigned in onAttach, so it is null before the fragment is attached.
     */
    protected SharedPreferences prefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Hook for the view lookups of a screen; subclasses call it first. prefs is already set here
     * (onAttach), so there is nothing common to look up.
     */
    protected void initView(View view) {
    }

    /**
     * A host that is not a BaseActivity makes this cast throw ClassCastException.
     */
    private BaseActivity host() {
        return (BaseActivity) getActivity();
    }

    protected void showFakeMargin(boolean show) {
        BaseActivity activity = host();
        if (activity != null) {
            activity.showFakeMargin(show);
        }
    }

    /**
     * Safe from any thread, also after the fragment left its activity.
     */
    protected void showProgress() {
        BaseActivity activity = host();
        if (activity != null) {
            activity.showProgress();
        }
    }

    protected void hideProgress() {
        BaseActivity activity = host();
        if (activity != null) {
            activity.hideProgress();
        }
    }

    protected void showToast(String message) {
        BaseActivity activity = host();
        if (activity != null) {
            activity.showToast(message);
        }
    }

    /**
     * Needs an attached fragment: unlike the UI helpers above, there is no null check on the host.
     */
    protected Retrofit getRetrofitClient() {
        return host().getRetrofitClient();
    }

    protected String getPath(Context context, Uri uri) {
        // Same precondition as getRetrofitClient; the given context is passed through to the host.
        return host().getPath(context, uri);
    }

    protected String compressImageAndGetBase64(String path) {
        // Same precondition as getRetrofitClient; the host does the compression and encoding.
        return host().compressImageAndGetBase64(path);
    }
}
