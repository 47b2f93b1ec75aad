/*
 * Runs the three first-run pages in a ViewPager; each page is a WizardFragment chosen by its
 * index, and the pages themselves handle moving on.
 */
package in.quavario.quizathon.india;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import in.quavario.quizathon.india.fragment.WizardFragment;

/**
 * First-run pages: WizardFragment 0, 1 and 2 in a pager. The last page's Continue saves "Swipe"
 * and opens WelcomeActivity itself.
 */
public class SwipeActivity extends BaseActivity {

    /**
     * Pages are numbered 0 to PAGE_COUNT - 1, and getItem passes that number straight to
     * WizardFragment.
     */
    static final int PAGE_COUNT = 3;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe);
        initView();
        pager = (ViewPager) findViewById(R.id.pager_wizard);
        pager.setAdapter(new WizardPagerAdapter(getSupportFragmentManager()));
    }

    static class WizardPagerAdapter extends FragmentPagerAdapter {

        WizardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only the first time a page is needed; after that it
            // reuses the fragment kept by the FragmentManager.
            return new WizardFragment(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
