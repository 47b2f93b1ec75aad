/*
 * Shows a static "Times Up" screen telling the user the answers were not submitted before time ran
 * out. onCreateView sets the title and marks the static back_stack_sub flag true. It also fills
 * the text view with HTML, a large blue bold heading followed by the message, in the light asset
 * font. onResume sets the flag again and onPause clears it.
 */
package in.quavario.quizathon.india.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.adapter.Winner_Adapter;

import java.util.ArrayList;

public class SubmissionFragment extends BaseFragment {

    public static FragmentManager manager;
    /**
     * Static and shared by every instance; true from view creation or resume until pause.
     */
    public static boolean back_stack_sub = false;
    Winner_Adapter adapter;
    SharedPreferences prefs;
    TextView submission_text;
    ArrayList<Question_get_set> arrayList_winner;
    ListView listView;
    String title;
    Fragment fragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.submission_screen, container, false);
        initView(rootView);
        showFakeMargin(true);
        manager = getActivity().getSupportFragmentManager();
        back_stack_sub = true;

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        title = "<font color=#FFFFFF>Times Up</font>";
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

        submission_text = (TextView) rootView.findViewById(R.id.submission_text);
        // Html.fromHtml turns the markup into styled text: the heading is enlarged, coloured and
        // bold, followed by two line breaks.
        submission_text.setText(Html.fromHtml("<big><font color=#0692EC><b>Phew !</b></font></big><br><br>" +
                "You were supposed to submit the answers before time lapse. But don't lose heart 'cause quizathon happens every day. "));

        // Loaded from the app's assets; createFromAsset throws if the file is missing.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        submission_text.setTypeface(font);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        back_stack_sub = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_sub = false;

    }


}
