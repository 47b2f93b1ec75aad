/*
 * Shows the rules screen for the daily "Today's 10" quiz and lets the user start it only inside an
 * allowed day and hour window. On Sunday, or outside the hours from
 * AppConstant.QUIZ_START_TIME_HRS up to but not including QUIZ_END_TIME_HRS, the rules layout is
 * hidden and an error panel is shown. The panel reads "You're Early" on Sundays and before the
 * window opens, and "Time's Up" after it closes. The start button checks connectivity, then uses a
 * stored flag to pick between two question screens. A static flag is true from view creation or
 * resume until pause.
 */
package in.quavario.quizathon.india.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.uttils.AppConstant;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utill;

import java.sql.Time;
import java.util.Calendar;

public class InquiryFragment extends BaseFragment {


    ListView list_view_inquiry;
    Button button_start_quiz;
    SharedPreferences prefs;
    /**
     * Static and shared by every instance: true from onCreateView and onResume until onPause, so
     * it reflects whether this screen is in the foreground.
     */
    public static boolean back_stack_inquiry;
    String title = "<font color=#FFFFFF>Today's 10</font>";
    Fragment fragment = null;
    /**
     * Static; reassigned from the host activity each time the view is created.
     */
    public static FragmentManager manager;
    TextView textView_heading, txt_rule_1, txt_rule_2, txt_rule_3, txt_rule_4, txt_rule_5, txt_gd_luck, inquiry_text_error, errorTitleText;
    LinearLayout linear_inquiry, linear_error;
    ImageView image_error;
    String user_id, regId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu below is invoked to hide the activity's items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // findItem returns null when the activity's menu lacks that id, hence the null checks
        // before hiding.
        MenuItem menuItem_sort = menu.findItem(R.id.action_sort);
        MenuItem menuItem_refresh = menu.findItem(R.id.action_refresh);
        MenuItem menuItem_change = menu.findItem(R.id.action_change);


        if (menuItem_change!=null) {
            menuItem_change.setVisible(false);
        }
        if (menuItem_sort!=null) {
            menuItem_sort.setVisible(false);
        }
        if(menuItem_refresh!=null){
            menuItem_refresh.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.inquiry_screen, container, false);

        manager = getActivity().getSupportFragmentManager();

        initView(rootView);
        showFakeMargin(true);

        back_stack_inquiry = true;


        // Must be set before the session values below are read and before the click listener reads
        // the attempt flag.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        /* Replacing Fragment Title*/
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

        image_error = (ImageView) rootView.findViewById(R.id.image_error);
        linear_inquiry = (LinearLayout) rootView.findViewById(R.id.linear_inquiry);
        linear_error = (LinearLayout) rootView.findViewById(R.id.linear_error);


        button_start_quiz = (Button) rootView.findViewById(R.id.button_start_quiz);
        textView_heading = (TextView) rootView.findViewById(R.id.textView_heading);
        txt_rule_1 = (TextView) rootView.findViewById(R.id.txt_rule_1);
        txt_rule_2 = (TextView) rootView.findViewById(R.id.txt_rule_2);
        txt_rule_3 = (TextView) rootView.findViewById(R.id.txt_rule_3);
        txt_rule_4 = (TextView) rootView.findViewById(R.id.txt_rule_4);
        txt_rule_5 = (TextView) rootView.findViewById(R.id.txt_rule_5);
        txt_gd_luck = (TextView) rootView.findViewById(R.id.txt_gd_luck);
        errorTitleText= (TextView) rootView.findViewById(R.id.tv_error_title);
        inquiry_text_error = (TextView) rootView.findViewById(R.id.inquiry_text_error);

        /************************** Changing the Typeface *********************************/

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        textView_heading.setTypeface(font);
        txt_rule_1.setTypeface(font);
        txt_rule_2.setTypeface(font);
        txt_rule_3.setTypeface(font);
        txt_rule_4.setTypeface(font);
        txt_rule_5.setTypeface(font);
        txt_gd_luck.setTypeface(font);
        inquiry_text_error.setTypeface(font);
        button_start_quiz.setTypeface(font);

        regId = SessionManager.get_regId(prefs);
        user_id = SessionManager.get_session_userid(prefs);
        // Default error text; showEarlyErrorMsg and showTimeUpErrorMsg overwrite it, while the
        // before-opening branch keeps it.
        inquiry_text_error.setText(Html.fromHtml("Today's 10 questions are available from Monday to Saturday at 10:00 AM till 9:00 PM. We will notify you."));
        button_start_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at each tap, not when the view is created, so the button
                // stays active offline and answers with a toast.
                if (Utill.isOnline(getActivity())) {
                    boolean isAttempeted = SessionManager.get_you_done_screen(prefs);
                    // A true stored flag opens QuestionFragment, held in a local variable rather
                    // than the field; false opens Question_Swipe.
                    if (isAttempeted) {
                        Fragment fragment = new QuestionFragment();
                        ((BaseActivity) getActivity()).replaceFragment(fragment, false);
                    } else {
                        fragment = new Question_Swipe();
                        ((BaseActivity) getActivity()).replaceFragment(fragment, false);
                    }
                } else
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();

            }
        });


        // 1) Check date is sunday
        // 2) if not, check current time b/w 10 to 9

        Calendar calendar = Calendar.getInstance();
        // Sunday wins over the hour check, so a Sunday visit shows "You're Early" at any time of
        // day.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            showEarlyErrorMsg();
        } else
        {
            // getHours gives the hour of day, 0 to 23, in the device's default time zone.
            Time myTime = new Time(System.currentTimeMillis());
            int hours = myTime.getHours();
            // The upper bound is exclusive: when hours equals QUIZ_END_TIME_HRS this test fails
            // and the time-up branch below is taken.
            if (hours >= AppConstant.QUIZ_START_TIME_HRS && hours < AppConstant.QUIZ_END_TIME_HRS) {
                linear_inquiry.setVisibility(View.VISIBLE);
                linear_error.setVisibility(View.GONE);
                inquiry_text_error.setVisibility(View.GONE);
            } else {
                // Only hours below QUIZ_START_TIME_HRS reach the else branch, which shows the
                // error panel with the timer image but leaves the title as the layout's own text.
                if (hours >= AppConstant.QUIZ_END_TIME_HRS) {
                    showTimeUpErrorMsg();
                } else {

                    linear_inquiry.setVisibility(View.GONE);
                    linear_error.setVisibility(View.VISIBLE);
                    inquiry_text_error.setVisibility(View.VISIBLE);
                    image_error.setVisibility(View.VISIBLE);

                    image_error.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_ticker));
                }

            }
        }

        return rootView;
    }


    /**
     * Hides the rules, shows the error panel, and sets the "You're Early" title, the longer notify
     * message and the timer image.
     */
    private void showEarlyErrorMsg()
    {

        linear_inquiry.setVisibility(View.GONE);
        linear_error.setVisibility(View.VISIBLE);
        inquiry_text_error.setVisibility(View.VISIBLE);
        image_error.setVisibility(View.VISIBLE);
        errorTitleText.setText(Html.fromHtml("<font color='#000000'><big><b>You're Early! </b></big></font>"));
        inquiry_text_error.setText(Html.fromHtml("Today's 10 questions are available from Monday to Saturday from 10:00 AM till 9:00 PM. We will notify you when questions go Live."));
        image_error.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_ticker));
    }

    /**
     * Same panel as showEarlyErrorMsg, but with the "Time's Up" title and a different image.
     */
    private void showTimeUpErrorMsg()
    {
        linear_inquiry.setVisibility(View.GONE);
        linear_error.setVisibility(View.VISIBLE);
        inquiry_text_error.setVisibility(View.VISIBLE);
        image_error.setVisibility(View.VISIBLE);
        errorTitleText.setText(Html.fromHtml("<font color='#000000'><big><b>Time's Up! </b></big></font>"));
        inquiry_text_error.setText(Html.fromHtml("Today's 10 questions are available from Monday to Saturday from 10:00 AM till 9:00 PM. We will notify you when questions go Live."));
        image_error.setImageDrawable(getResources().getDrawable(R.drawable.wait));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restored on resume because onPause clears it whenever the screen leaves the foreground.
        back_stack_inquiry = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_inquiry = false;


    }
}
