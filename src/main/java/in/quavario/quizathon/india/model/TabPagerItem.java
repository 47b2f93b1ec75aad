/*
 * Pairs a tab title with the fragment the tab shows. Both are final and set once in the
 * constructor.
 */
package in.quavario.quizathon.india.model;

import android.support.v4.app.Fragment;

public class TabPagerItem {


    private final CharSequence mTitle;

    private final Fragment mFragment;


     public TabPagerItem(CharSequence title, Fragment fragment) {
        mTitle = title;
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public CharSequence getTitle() {
        return mTitle;
    }



}
