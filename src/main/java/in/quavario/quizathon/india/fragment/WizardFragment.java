/*
 * Renders one page of a three-page intro wizard chosen by the index passed to the constructor.
 * onCreateView inflates the matching landing layout. On the last page, the continue text saves a
 * true swipe flag in the default preferences, starts WelcomeActivity and finishes the host
 * activity.
 */
package in.quavario.quizathon.india.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.WelcomeActivity;
import in.quavario.quizathon.india.uttils.SessionManager;

@SuppressLint("ValidFragment")
public class WizardFragment extends BaseFragment {
    Typeface font;

    /**
     * The page index is kept in a field rather than in fragment arguments.
     */
    public WizardFragment(int position) {
        wizard_page_position = position;
    }

    SharedPreferences prefs;
    int wizard_page_position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This default inflation is the result for any index outside 0 to 2, which shows the first
        // landing page.
        int layout_id = R.layout.landing_page1;
        View rootview = inflater.inflate(layout_id, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        switch (wizard_page_position) {
            case 0:
                layout_id = R.layout.landing_page1;
                rootview = inflater.inflate(layout_id, container, false);

                break;
            case 1:
                layout_id = R.layout.landing_page2;
                rootview = inflater.inflate(layout_id, container, false);
                break;
            case 2:
                layout_id = R.layout.landing_page3;
                rootview = inflater.inflate(layout_id, container, false);
                TextView text_continue = (TextView) rootview.findViewById(R.id.textView_continue);
                text_continue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is saved before WelcomeActivity starts and the current activity
                        // is finished.
                        SessionManager.save_swipe_class(prefs, true);
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                break;
            default:
            break;
        }

        return rootview;
    }
}
