/*
 * Hosts the three ranking periods as swipeable tabs, each a RankingFragment created with TODAY,
 * WEEK or LOCATION. The tag in its arguments picks the opening tab: WEEK opens the second,
 * location the third, and anything else the first. Each time initView runs, createTabPagerItem
 * rebuilds the tab list with new fragments and a new ViewPagerAdapter is attached. The pager then
 * jumps to selectedTabIndex, which a page listener keeps up to date as the user swipes.
 */
package in.quavario.quizathon.india.fragment;

import android.os.Bundle;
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
import java.util.List;

/**
 * Fragment for ranking tab
 */

public class RankingTabFragment extends BaseFragment {

    private View content;
    CustomTabLayout mTabLayout;
    ViewPager mViewPager;
    ViewPagerAdapter pagerAdapter;
    String tag="today";
    private List<TabPagerItem> mTabs = new ArrayList<TabPagerItem>();
    int selectedTabIndex=0;
    /**
     * Arguments are set only for a non-empty tag; otherwise tag keeps its default and the first
     * tab opens.
     */
    public static Fragment getInstance(String tag) {
        RankingTabFragment fragment = new RankingTabFragment();
        if(!TextUtils.isEmpty(tag)){
            Bundle bundle=new Bundle();
            bundle.putString("BUNDLE_DATA",tag);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTabPagerItem();
        setHasOptionsMenu(true);
        Bundle bundle=this.getArguments();
        if(bundle!=null){
         tag=bundle.getString("BUNDLE_DATA");
            Log.e(RankingTabFragment.class.getSimpleName(),"Value of Tag "+tag);
            // The match ignores case, so the retry button's today, week and LOCATION values all
            // resolve.
            if(tag.equalsIgnoreCase("WEEK")){
                selectedTabIndex=1;
            }else if(tag.equalsIgnoreCase("location")){
                selectedTabIndex=2;
            }else
                selectedTabIndex=0;
        }

    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Each item is checked for null, so a menu lacking any of these ids is left alone.
        MenuItem sortItem = menu.findItem(R.id.action_sort);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        MenuItem changeItem= menu.findItem(R.id.action_change);
        if(changeItem!=null)
            changeItem.setVisible(false);
        if (sortItem != null)
            sortItem.setVisible(false);
        if(refreshItem!=null)
            refreshItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_winner_tabs, container, false);
        initView(view);
        showFakeMargin(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs here a second time on the same view, so the tabs and adapter are rebuilt
        // once more and the later adapter is the one attached.
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTabs == null) {
            createTabPagerItem();
        }
    }



    @Override
    public void initView(View view) {
        super.initView(view);

        content = view.findViewById(R.id.content);

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTabLayout = (CustomTabLayout) view.findViewById(R.id.tabLayout);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mViewPager.setOffscreenPageLimit(1);
        initViewPager();

    }


    private void createTabPagerItem() {
        try {
            // Clearing first keeps exactly three tabs however often this runs; their order must
            // match the indices 0, 1 and 2 chosen in onCreate.
            mTabs.clear();
            mTabs.add(new TabPagerItem(getString(R.string.Today), RankingFragment.getInstance("TODAY")));
            mTabs.add(new TabPagerItem(getString(R.string.this_week), RankingFragment.getInstance("WEEK")));
            mTabs.add(new TabPagerItem(getString(R.string.location_ranking),RankingFragment.getInstance("LOCATION")));

        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

    private void initViewPager() {
        try {
            createTabPagerItem();
            mViewPager.postInvalidate();
            // ViewPager keeps one page on each side of the current one loaded, so neighbouring
            // ranking tabs are built alongside the visible one.
            mViewPager.setOffscreenPageLimit(1);
            pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mTabs);
            mViewPager.setAdapter(pagerAdapter);
            // Linked after the adapter is set, so the tabs take their titles from it.
            mTabLayout.setupWithViewPager(mViewPager);
            pagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(selectedTabIndex);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Remembering the position lets the next rebuild in initView reopen the tab
                    // the user last chose instead of the one from the arguments.
                    selectedTabIndex=position;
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
