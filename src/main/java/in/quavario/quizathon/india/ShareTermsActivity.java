/*
 * Shows the referral terms by putting ShareDetailsFragment in the container, with the back arrow
 * acting as Back.
 */
package in.quavario.quizathon.india;

import android.os.Bundle;

import in.quavario.quizathon.india.fragment.ShareDetailsFragment;

/**
 * The referral terms (the page ShareDetailsFragment shows), opened from the sign-in screen.
 */
public class ShareTermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_terms);
        initView();
        initToolbar(false);
        // On recreation the FragmentManager restores the fragment by itself; adding it again would
        // put a second copy on top.
        if (savedInstanceState == null) {
            replaceFragment(new ShareDetailsFragment(), false);
        }
    }
}
