/*
 * Feeds a FragmentPagerAdapter from a list of tabs, each pairing a title with a fragment; the page
 * count, the fragment for each page and the page title are all read from that same list by
 * position.
 */
package in.quavario.quizathon.india.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.quavario.quizathon.india.model.TabPagerItem;

import java.util.List;

/**
 * One page per tab: the tab's fragment, with the tab's title as the page title (the TabLayout's
 * labels).
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as given, not copied, so the caller's list is the one read.
     */
    private final List<TabPagerItem> mTabs;

    public ViewPagerAdapter(FragmentManager fm, List<TabPagerItem> tabs) {
        super(fm);
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return mTabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTitle();
    }
}
