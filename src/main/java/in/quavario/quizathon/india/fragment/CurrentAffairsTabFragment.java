/*
 * Hosts a ViewPager of three tab pages and a tab strip bound to it. onCreate builds the tab list
 * once per fragment instance and turns the tag argument into a start index. initView, called from
 * onCreateView, wires the pager and tabs to that list and opens the chosen page. selectedTabIndex
 * links the two steps: it is set from the argument, then updated on every page change.
 */
package in.quavario.quizathon.india.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.ViewPagerAdapter;
import in.quavario.quizathon.india.model.TabPagerItem;
import in.quavario.quizathon.india.view.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Current affairs in three tabs: read (articles), quiz, and favourite articles. The tag passed in
 * ("read", "quiz" or "fav") picks the tab it opens on.
 */
public class CurrentAffairsTabFragment extends BaseFragment {

    CustomTabLayout mTabLayout;
    ViewPager mViewPager;
    ViewPagerAdapter pagerAdapter;
    /**
     * Filled in onCreate rather than onCreateView, so a recreated view reuses the same tab list
     * and page fragments.
     */
    private List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();
    int selectedTabIndex = 0;

    /**
     * A null or empty tag sets no arguments, so onCreate leaves the index at 0.
     */
    public static Fragment getInstance(String tag) {
        CurrentAffairsTabFragment fragment = new CurrentAffairsTabFragment();
        if (!TextUtils.isEmpty(tag)) {
            Bundle bundle = new Bundle();
            // This key must match the one read back in onCreate.
            bundle.putString("BUNDLE_DATA", tag);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read and favourite pages are built with three empty strings as their arguments.
        mTabs.add(new TabPagerItem(getString(R.string.ca_tab_read), CurrentAffairsFlipFragment.getInstance("", "", "")));
        mTabs.add(new TabPagerItem(getString(R.string.ca_tab_quiz), new QuizFragment()));
        mTabs.add(new TabPagerItem(getString(R.string.ca_tab_fav), FavoriteCurrentAffairsFlipFragment.getInstance("", "", "")));
        Bundle bundle = getArguments();
        if (bundle != null) {
            String tag = bundle.getString("BUNDLE_DATA");
            // indexes follow the page order above; anything else opens "read"
            if ("quiz".equalsIgnoreCase(tag)) {
                selectedTabIndex = 1;
            } else if ("fav".equalsIgnoreCase(tag)) {
                selectedTabIndex = 2;
            } else {
                selectedTabIndex = 0;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_affairs_tabs, container, false);
        initView(view);
        // Unlike HowItWorksFragment, this screen asks the host to hide its toolbar spacer.
        showFakeMargin(false);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mViewPager = (ViewPager) view.findViewById(R.id.ca_view_pager);
        mTabLayout = (CustomTabLayout) view.findViewById(R.id.ca_tab_layout);
        // GRAVITY_FILL spreads the three tabs across the full width.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Keeps one page on each side alive; with three pages, the middle page keeps both of its
        // neighbours.
        mViewPager.setOffscreenPageLimit(1);
        // the pages are nested fragments, so they live in the child fragment manager
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mTabs);
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager takes the tab labels from the adapter's page titles, so it must come
        // after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        // Done after the tabs are bound, so the strip marks the same page; the listener is added
        // after, so this first move does not go through it.
        mViewPager.setCurrentItem(selectedTabIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // a recreated view reopens on the page last shown
                selectedTabIndex = position;
            }
        });
    }
}
