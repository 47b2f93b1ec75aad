/*
 * Pages through a list of QuestionModel and creates one TestFragment per question.
 * FragmentStatePagerAdapter destroys and restores off-screen fragments, so getItem can run again
 * for the same position. Only the question list and the default SharedPreferences are kept from
 * the long constructor.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.RelativeLayout;

import in.quavario.quizathon.india.fragment.TestFragment;
import in.quavario.quizathon.india.model.QuestionModel;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.ViewPagerClass;

import java.util.ArrayList;

import retrofit.Retrofit;

public class NewViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<QuestionModel> elements = new ArrayList<>();
    private SharedPreferences prefs;

    /**
     * With this constructor prefs stays null and elements stays empty, so the pager reports no
     * pages.
     */
    public NewViewPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    public NewViewPagerAdapter(FragmentManager supportFragmentManager, ArrayList<QuestionModel> questionModels, int questionPosition, RelativeLayout questionContainerRl, Retrofit retrofit, ViewPagerClass coordinatorLayout, Context applicationContext) {
        super(supportFragmentManager);
        this.elements = questionModels;
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    }


    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Fragment getItem(int position) {
       // The user id and API key are read from prefs on each call, so every fragment receives the
       // session values current at the time it is created.
       String userId  =   SessionManager.get_session_userid(prefs);
       String apikey  =   SessionManager.get_api_key(prefs);
        return TestFragment.newInstance(elements,position,userId,apikey);

    }
}
