/*
 * Hosts the three winner pages, today, Sunday and lucky, as tabs over a ViewPager that uses the
 * child fragment manager. The argument tag picks a starting tab in onCreate. initViewPager then
 * runs from initView once the view exists, rebuilds the tab list and settles the final starting
 * tab against the current day. After that the selected index follows the user's swipes.
 */
package in.quavario.quizathon.india.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.ViewPagerAdapter;
import in.quavario.quizathon.india.model.TabPagerItem;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.view.CustomTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WinnerTabFragment extends BaseFragment {
    ViewPager mViewPager;
    ViewPagerAdapter pagerAdapter;
    CustomTabLayout mTabLayout;
    private View content;
    private List<TabPagerItem> mTabs = new ArrayList<>();
    /**
     * Index into the tab order built in createTabPagerItem: 0 is Today, 1 is Sunday, 2 is lucky.
     */
    int selectedTabIndex = 0;
    String tag = "today";
    public static boolean back_stack_winner;

    /**
     * A null or empty tag adds no arguments, so tag stays "today" and the first tab is chosen.
     */
    public static Fragment getInstance(String tag) {
        WinnerTabFragment winnerTabFragment = new WinnerTabFragment();
        if (!TextUtils.isEmpty(tag)) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_DATA", tag);
            winnerTabFragment.setArguments(bundle);
        }
        return winnerTabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        createTabPagerItem();

        // If a bundle exists, the tag is non-empty because getInstance only sets one then.
        // Matching ignores case: "week" gives 1, "lucky" gives 2, anything else gives 0.
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getString("BUNDLE_DATA");
            Log.e(WinnerTabFragment.class.getSimpleName(), "Value of Tag " + tag);

            if (tag.equalsIgnoreCase("WEEK")) {
                selectedTabIndex = 1;
            } else if (tag.equalsIgnoreCase("LUCKY")) {
                selectedTabIndex = 2;
            } else {
                selectedTabIndex = 0;
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemSort = menu.findItem(R.id.action_sort);
        MenuItem itemRefresh = menu.findItem(R.id.action_refresh);
        MenuItem itemChange = menu.findItem(R.id.action_change);
        if (itemChange != null)
            itemChange.setVisible(false);

        if (itemSort != null)
            itemSort.setVisible(false);
        if (itemRefresh != null)
            itemRefresh.setVisible(false);


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_winner_tabs, container, false);
        back_stack_winner = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        showFakeMargin(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTabs == null) {
            createTabPagerItem();
        }
        back_stack_winner = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_winner = false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        content = view.findViewById(R.id.content);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTabLayout = (CustomTabLayout) view.findViewById(R.id.tabLayout);
        // Tabs fill the available width
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Keeps one page alive on each side of the current one.
        mViewPager.setOffscreenPageLimit(1);
        initViewPager();
    }


    /**
     * Clearing first means repeated calls, from onCreate and again from initViewPager, leave
     * exactly three tabs. Each call creates new page fragments. If a step throws, the error is
     * logged and the list may hold fewer tabs.
     */
    private void createTabPagerItem() {
        try {
            mTabs.clear();
            mTabs.add(new TabPagerItem(getString(R.string.Today), WinnerFragment.getInstance("today")));
            mTabs.add(new TabPagerItem(getString(R.string.Sunday), WinnersWeeklyFragment.getInstance("week")));
            mTabs.add(new TabPagerItem(getString(R.string.lucky), WinnerLuckyFragment.getInstance("lucky")));
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

    /**
     * init view Pager
     */

    private void initViewPager() {
        try {
            createTabPagerItem();
            mViewPager.postInvalidate();
            mViewPager.setOffscreenPageLimit(1);
            // Uses the child fragment manager because the pages are nested inside this fragment.
            pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mTabs);
            mViewPager.setAdapter(pagerAdapter);
            // Called after setAdapter so the tabs are built from the adapter's pages.
            mTabLayout.setupWithViewPager(mViewPager);
            pagerAdapter.notifyDataSetChanged();

            // For example, tag "week" on a Tuesday: onCreate chose 1, but this resets it to 0. On
            // a Sunday with tag "today", the 0 from onCreate is kept.
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            // Only on Sunday can the tag choose a tab; otherwise Today is always shown first.
            if (day == Calendar.SUNDAY) {
                if (tag.equalsIgnoreCase("LUCKY")) {
                    selectedTabIndex = 2;
                }else if(tag.equalsIgnoreCase("Week")){
                    selectedTabIndex = 1;
                }
            }
            else {
                selectedTabIndex = 0;
            }
            mViewPager.setCurrentItem(selectedTabIndex);

            // The listener only records the selected index. A new one is added each time
            // initViewPager runs.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    selectedTabIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }

    }

}
