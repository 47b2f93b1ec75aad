/*
 * Runs one timed quiz round. When the view is created, a background task fetches the user's
 * question set from the server. On success it marks the attempt, sets the countdown length from
 * the response, starts a countdown timer, adds one bullet per question and fills a ViewPager. If
 * the server returns an error message instead, an error panel is shown. When the countdown ends,
 * or the screen resumes showing "0 sec", onFinishTime saves the elapsed time and the comma-joined
 * question and answer lists to preferences and opens QuestionFragment. Static fields carry the
 * pager, page counters and completion flag, so the static nextPage() can run without an instance.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.QuestionPagerAdapter;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.ViewPagerClass;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Retrofit;

/**
 * Many fields are static, so they outlive a single instance; onCreateView resets the ones a new
 * round depends on (IS_TASK_COMPLETE, currentPage and both answer lists).
 */
public class Question_Swipe extends BaseFragment {
    public static FragmentManager manager;
    static ViewPagerClass myPager;
    /**
     * Is true while this screen is resumed and false after onPause.
     */
    public static boolean back_stack_ques;
    public static String timecancel_string = "";

    /**
     * Is set false once questions load and true when the server answers with an error message.
     */
    public static boolean logout_back = false;
    /**
     * Guards submission so onFinishTime saves and navigates at most once per round; onTick also
     * stops the timer once this is true.
     */
    public static boolean IS_TASK_COMPLETE = false;
    static int currentPage = 0;
    static int totalPages = 0;
    static int nextPage = 0;
    /**
     * Holds milliseconds in most places (remaining time in onTick, total_time * 1000 after
     * loading), but is seeded with the stored timer value, which is in seconds.
     */
    public static long time_taken;
    /**
     * Both lists are recreated empty in onCreateView and are read only in onFinishTime, where each
     * entry is followed by a comma.
     */
    public static ArrayList<String> arrayList_data_ques;
    public static ArrayList<String> arrayList_data_option;

    SharedPreferences prefs;
    ImageView cross;
    private Retrofit retrofit;
    LinearLayout linear_error;
    LinearLayout linear_bullet;
    TextView time;
    TextView errorDetailText;
    ImageView earlyTimeImage;
    ImageView error_image;
    TextView errorTitleText;
    ArrayList<Question_get_set> arrayList_question;
    Button ques_swipe_trybutton;
    private final long interval = 1 * 1000;
    String userID;
    RelativeLayout questionContainerRl;
    RelativeLayout questionTimerHeaderRL;
    Dialog dialog_logout;
    QuestionPagerAdapter pagerAdapter;
    String title = "<font color=#FFFFFF>Today's 10</font>";

    Fragment fragment = null;
    /**
     * Starts at 5 but is replaced with the number of questions received before the bullets are
     * built.
     */
    private int WIZARD_PAGES_COUNT = 5;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The items come from the activity's menu; each is hidden only if it is present, so a menu
        // without one of them does not throw.
        MenuItem item = menu.findItem(R.id.action_sort);
        MenuItem item2 = menu.findItem(R.id.action_refresh);
        MenuItem item3 = menu.findItem(R.id.action_change);

        if (item3 != null) {
            item3.setVisible(false);
        }
        if (item != null) {
            item.setVisible(false);
        }
        if (item2 != null) {
            item2.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.question_swipe, container, false);
        // Resetting the completion flag here matters because it is static; a finished earlier
        // round would otherwise keep the new timer from submitting.
        IS_TASK_COMPLETE = false;
        manager = getActivity().getSupportFragmentManager();
        retrofit = getRetrofitClient();
        initView(rootView);
        showFakeMargin(true);
        back_stack_ques = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Stored as seconds with a default of 150; Get_Question overwrites it again once the
        // server reply arrives.
        time_taken = SessionManager.getPreferenceInt(prefs, SessionManager.TOTAL_TIMER, 150);
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        userID = SessionManager.get_session_userid(prefs);
        // Stored in preferences so the setting outlives this fragment.
        SessionManager.savePreference(prefs, SessionManager.CAN_SHOW_ADS, false);
        // currentPage is static, so it must be reset or nextPage() would continue from the
        // previous round's position.
        currentPage = 0;
        cross = (ImageView) rootView.findViewById(R.id.cross);
        error_image = (ImageView) rootView.findViewById(R.id.error_image);
        questionTimerHeaderRL = (RelativeLayout) rootView.findViewById(R.id.rl_question_timer_header);
        questionContainerRl = (RelativeLayout) rootView.findViewById(R.id.rl_question_container);
        linear_error = (LinearLayout) rootView.findViewById(R.id.linear_error);
        linear_bullet = (LinearLayout) rootView.findViewById(R.id.linear_bullet);
        time = (TextView) rootView.findViewById(R.id.timer);
        ques_swipe_trybutton = (Button) rootView.findViewById(R.id.ques_swipe_trybutton);
        myPager = (ViewPagerClass) rootView.findViewById(R.id.pageloader);
        earlyTimeImage= (ImageView) rootView.findViewById(R.id.iv_early_time);
        errorDetailText = (TextView) rootView.findViewById(R.id.tv_error_detail);
        errorTitleText = (TextView) rootView.findViewById(R.id.tv_error_title);
        myPager.setOnPageChangeListener(new WizardPageChangeListener());

        arrayList_data_ques = new ArrayList<String>();
        arrayList_data_option = new ArrayList<String>();
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        time.setTypeface(font, Typeface.BOLD);
        ques_swipe_trybutton.setTypeface(font);

        // Retry replaces this screen with a fresh instance, which runs onCreateView again and so
        // repeats the whole fetch; when offline it only shows a toast.
        ques_swipe_trybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utill.isOnline(getActivity())) {

                fragment = new Question_Swipe();
                if (fragment != null) {
                    ((BaseActivity) getActivity()).replaceFragment(fragment, false);
                } else {
                    // error in creating fragment
                    Log.e("MainActivity", "Error in creating fragment");
                }
            }

            else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        });

        // Shows a confirmation dialog; confirming finishes the whole activity rather than popping
        // this fragment, and closing with the cross view only dismisses the dialog.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_logout = new Dialog(getActivity());
                dialog_logout.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_logout.setContentView(R.layout.dialog_logout);
                dialog_logout.setCancelable(true);
                Button button_dialog_yes = (Button) dialog_logout.findViewById(R.id.button_dialog_yes);

                dialog_logout.show();
                TextView dialogTextView = (TextView) dialog_logout.findViewById(R.id.dialog_textView);
                dialogTextView.setText("This will make you disqualified from quiz. \n\nDo you still want to close ?");
                TextView dialog_text_cross = (TextView) dialog_logout.findViewById(R.id.dialog_text_cross);
                dialog_text_cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_logout.dismiss();
                    }
                });
                button_dialog_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_logout.dismiss();
                        getActivity().finish();
                    }
                });
            }
        });

        // This listener keeps the static currentPage in step with swipes, which nextPage() relies
        // on, and redraws the bullets for the selected page.
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int posi) {
                currentPage = posi;
                setIndicator(posi);
            }
        });

        // The fetch starts only when online; otherwise the screen stays empty apart from a toast,
        // with no timer started.
        if (Utill.isOnline(getActivity())) {
            new Get_Question().execute(userID);
        } else {
            Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * Static so it can be called without an instance; it moves the shared pager one page forward
     * with smooth scrolling. ViewPager clamps a target past the last page to the last page. Any
     * exception, such as a null adapter before questions load, is printed and ignored.
     */
    public static void nextPage() {
        try {
            totalPages = myPager.getAdapter().getCount();
            nextPage = currentPage + 1;
            if (nextPage >= totalPages) {
            }
            myPager.setCurrentItem(nextPage, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the page counters and, if the timer text already reads "0 sec" (onTick writes
        // that in its last second), submits immediately so a round whose time ran out is still
        // saved.
        back_stack_ques = true;
        totalPages = 0;
        nextPage = 0;
        timecancel_string = time.getText().toString();
        if (timecancel_string.equals("0 sec")) {
            onFinishTime();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_ques = false;
    }


    /**
     * Adds WIZARD_PAGES_COUNT bullet images of 40 by 40 pixels, each with 10 pixels of right
     * padding, then colours them for page 0. This must run before setIndicator is used, since
     * setIndicator reads that many children.
     */
    private void buildCircles() {

        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * scale + 0.5f);

        for (int i = 0; i < WIZARD_PAGES_COUNT; i++) {

            ImageView circle = new ImageView(getActivity());
            circle.setImageResource(R.drawable.ic_circle_green);
            circle.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            circle.setPadding(0, 0, 10, 0);
            linear_bullet.addView(circle);
        }

        setIndicator(0);
    }

    /**
     * Colours every bullet up to and including index green and the rest grey; for example, index 2
     * with five pages gives three green and two grey. If linear_bullet has fewer children than
     * WIZARD_PAGES_COUNT, getChildAt returns null and this throws.
     */
    private void setIndicator(int index) {
        for (int i = 0; i < WIZARD_PAGES_COUNT; i++) {
            ImageView circle = (ImageView) linear_bullet.getChildAt(i);
            if (i <= index) {
                circle.setImageResource(R.drawable.ic_circle_green);
            } else {
                circle.setImageResource(R.drawable.ic_grey_circle);
            }
        }
    }

    /**
     * Redraws the bullets for the selected page and sets the pager to that same position.
     */
    public class WizardPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            setIndicator(position);
            myPager.setCurrentItem(position);
        }
    }

    private santimer timer;
    private Boolean timer_flag = false;
    /**
     * Countdown length in milliseconds; the default of 151000 is one second longer than the
     * 150-second default total.
     */
    private long startTime = 151000;

    /**
     * Submits the round: it records no time left, saves the elapsed time and the two comma-joined
     * lists, and switches to QuestionFragment. Saving only happens when the round is not yet
     * complete and the device is online; when offline, only a toast is shown and the flag stays
     * false. The timer is cancelled in both cases.
     */
    private void onFinishTime() {

        try {
            if (!IS_TASK_COMPLETE) {
                // nothing is left of the time
                time_taken = 0;
                time.setText("0 sec");
                Toast.makeText(getActivity(), "Sorry Time Finished", Toast.LENGTH_SHORT).show();
                if (Utill.isOnline(getActivity())) {
                    StringBuilder builder_ques = new StringBuilder();
                    StringBuilder builder_option = new StringBuilder();
                    // Each entry is followed by a comma, so a list ["a", "b"] becomes "a,b," and
                    // an empty list becomes an empty string.
                    for (int i = 0; i < arrayList_data_ques.size(); i++) {
                        builder_ques.append(arrayList_data_ques.get(i));
                        builder_ques.append(",");
                    }
                    for (int i = 0; i < arrayList_data_option.size(); i++) {
                        builder_option.append(arrayList_data_option.get(i));
                        builder_option.append(",");
                    }
                    long total_time = time_taken;

                    // Because time_taken was just set to 0, the elapsed time always equals the
                    // whole stored duration here; for example, a stored 150 gives 150000 ms and is
                    // saved as "150.000".
                    long TOTAL_TIMER = (prefs.getInt(SessionManager.TOTAL_TIMER, 150)) * 1000;
                    total_time = TOTAL_TIMER - total_time;
                    // The difference in milliseconds is split into whole seconds and the
                    // remainder in three digits, e.g. 107650 becomes "107.650". The cast applies
                    // before the division, which is the same result for values in int range.
                    int first_time = (int) total_time / 1000;
                    int last_time = (int) total_time % 1000;
                    String time = String.valueOf(first_time) + "." + String.format(Locale.US, "%03d", last_time);
                    SessionManager.save_ques_time(prefs, time);
                    SessionManager.save_questions(prefs, builder_ques.toString());
                    SessionManager.save_ques_answers(prefs, builder_option.toString());
                    Fragment fragment = new QuestionFragment();
                    ((BaseActivity) getActivity()).replaceFragment(fragment, false);
                    // Set only after the fragment swap, so an exception thrown by the save or the
                    // replacement leaves the round open for another attempt.
                    IS_TASK_COMPLETE = true;
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down in steps of the given interval, showing whole seconds remaining and storing the
     * remaining milliseconds in time_taken. When it finishes, it submits through onFinishTime.
     */
    private class santimer extends CountDownTimer {
        public santimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Resets time_taken to the stored timer value in seconds; the first tick replaces it
            // with milliseconds.
            time_taken = SessionManager.getPreferenceInt(prefs, SessionManager.TOTAL_TIMER, 150);
        }

        @Override
        public void onFinish() {
            onFinishTime();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division means the last second of the countdown shows "0 sec"; for example,
            // 999 ms remaining gives 0. That text is what onResume checks.
            if (!IS_TASK_COMPLETE) {
                long time_cancel = millisUntilFinished / 1000;
                timecancel_string = String.valueOf(time_cancel);
                time_taken = millisUntilFinished;


                if ((millisUntilFinished / 1000) == 0) {
                    time.setText("0 sec");
                } else {
                    time.setText((millisUntilFinished / 1000) + " sec");
                }


            } else {
                // Once the round is complete, the timer cancels itself on the next tick, so no
                // further time is shown or stored.
                time_taken = SessionManager.getPreferenceInt(prefs, SessionManager.TOTAL_TIMER, 150);
                timer.cancel();
            }
        }
    }


    /**
     * Posts the user id passed as its first parameter with the stored API key to record that the
     * quiz was attempted; failures are only logged and nothing is returned to the UI.
     */
    class MarkAttemptAsync extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                Post_Connection post_Connection = new Post_Connection();
                String apikey = SessionManager.get_api_key(prefs);
                post_Connection.markAttempt(params[0], apikey);
            } catch (Exception e) {
                Utility.printStackTrace(e);
            }
            return null;
        }
    }


    // get question from server... when you enter in this page
    class Get_Question extends AsyncTask<String, Void, Void> {
        /**
         * Stays null if the request throws or the device is offline; onPostExecute then takes its
         * error path.
         */
        WebResponseClass post_connection_result = null;
        ProgressDialog dialog;
        Post_Connection post_Connection;
        String response;
        int status;
        String register_result, msg, id;
        JSONObject jsonObject, jsonObject2;

        protected void onPreExecute() {
            super.onPreExecute();

            // Sets time_taken back to the stored seconds value before each fetch, so nothing from
            // an earlier round is carried over.
            time_taken = SessionManager.getPreferenceInt(prefs, SessionManager.TOTAL_TIMER, 150);
            post_Connection = new Post_Connection();
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }


        protected Void doInBackground(String... params) {
            if (Utill.isOnline(getActivity())) {
                try {
                    String apikey = SessionManager.get_api_key(prefs);
                    // The first parameter is the user id passed to execute(); exceptions are
                    // printed and leave the result null.
                    post_connection_result = post_Connection.Get_Question_Task(params[0], apikey);
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else {
                hideProgress();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                hideProgress();

                if (!Utill.isOnline(getActivity())) {
                    Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // A null result makes this throw, which shows the connection error panel;
                        // status then stays 0 and the later null check skips all parsing.
                        status = post_connection_result.getResponse().getStatusLine().getStatusCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        questionContainerRl.setVisibility(View.GONE);
                        questionTimerHeaderRL.setVisibility(View.GONE);
                        linear_error.setVisibility(View.VISIBLE);
                        errorDetailText.setText("Can't Connect to the Internet");
                        errorTitleText.setVisibility(View.GONE);
                    }

                    try {

                        if (post_connection_result != null) {
                            // Only a 200 reply is parsed; the server's "error" field must be
                            // exactly "FALSE" or "TRUE", and any other value leaves the screen
                            // unchanged.
                            if (status == 200) {
                                arrayList_question = new ArrayList<Question_get_set>();
                                jsonObject = new JSONObject(post_connection_result.getStrData());
                                msg = jsonObject.getString("error");


                                if (msg.equals("FALSE")) {
                                    try {
                                        // The attempt is marked as soon as the questions are
                                        // accepted, before the timer starts.
                                        new MarkAttemptAsync().execute(userID);
                                        int total_time = jsonObject.getInt("total_time");
                                        // total_time is in seconds. A positive value is saved for
                                        // later rounds and sets the countdown one second longer;
                                        // for example, 120 gives startTime 121000 so the first
                                        // tick shows 120. A missing field is caught, and the
                                        // earlier values stay.
                                        if (total_time > 0) {
                                            SessionManager.savePreference(prefs, SessionManager.TOTAL_TIMER, total_time);
                                            time_taken = total_time * 1000;
                                            startTime = (total_time + 1) * 1000;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (Utill.isOnline(getActivity())) {
                                        questionTimerHeaderRL.setVisibility(View.VISIBLE);
                                        timer = new santimer(startTime, 1000);
                                        time.setText(time.getText() + String.valueOf(startTime));
                                        // timer_flag starts false for each instance, so the first
                                        // successful load starts the countdown; a second load on
                                        // the same instance would cancel it instead.
                                        if (!timer_flag) {
                                            timer.start();
                                            timer_flag = true;
                                        } else {
                                            timer.cancel();
                                            timer_flag = false;
                                        }
                                    }

                                    // Every question must have all six fields; a missing one
                                    // throws, is caught by the outer handler, and leaves the pager
                                    // without an adapter.
                                    JSONArray jsonArray = jsonObject.getJSONArray("questions");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject2 = jsonArray.getJSONObject(i);
                                        Question_get_set question_getter_setter = new Question_get_set();
                                        question_getter_setter.setQuestion_id(jsonObject2.getString("question_id"));
                                        question_getter_setter.setQuestion_description(jsonObject2.getString("question_description"));
                                        question_getter_setter.setOption_1(jsonObject2.getString("option_1"));
                                        question_getter_setter.setOption_2(jsonObject2.getString("option_2"));
                                        question_getter_setter.setOption_3(jsonObject2.getString("option_3"));
                                        question_getter_setter.setOption_4(jsonObject2.getString("option_4"));
                                        arrayList_question.add(question_getter_setter);
                                    }
                                    logout_back = false;
                                    // The bullet count must match the question count before
                                    // buildCircles runs, so that setIndicator finds a child for
                                    // each page.
                                    WIZARD_PAGES_COUNT = arrayList_question.size();
                                    buildCircles();

                                    pagerAdapter = new QuestionPagerAdapter(getActivity(), arrayList_question);
                                    myPager.setAdapter(pagerAdapter);
                                } else if (msg.equals("TRUE")) {
                                    // The server's message is shown as HTML; a retry is not
                                    // offered here because the try button is hidden.
                                    String fail_msg = jsonObject.getString("errorMsg");
                                    linear_error.setVisibility(View.VISIBLE);
                                    error_image.setVisibility(View.GONE);
                                    questionContainerRl.setVisibility(View.GONE);
                                    questionTimerHeaderRL.setVisibility(View.GONE);
                                    ques_swipe_trybutton.setVisibility(View.GONE);
                                    errorDetailText.setText(Html.fromHtml(fail_msg));
                                    errorTitleText.setVisibility(View.GONE);
                                    logout_back = true;
                                    String early = errorDetailText.getText().toString();
                                    // The image shown depends on the message text: text containing
                                    // "early" shows the early-time image, and text containing "had
                                    // it" shows the green tick instead. When both appear, the
                                    // second check runs last and so its images are the ones left
                                    // shown.
                                    if (early.contains("early")) {
                                        error_image.setVisibility(View.GONE);
                                        earlyTimeImage.setVisibility(View.VISIBLE);
                                    }
                                    if (early.contains("had it")){
                                        error_image.setVisibility(View.VISIBLE);
                                        earlyTimeImage.setVisibility(View.GONE);
                                        errorTitleText.setVisibility(View.GONE);
                                        error_image.setImageDrawable(getResources().getDrawable(R.drawable.tick_green_hadit));
                                    }
                                }
                            } else {
                                // Any status other than 200 shows the connection error panel with
                                // the early-time image, without trying to read the body.
                                questionContainerRl.setVisibility(View.GONE);
                                questionTimerHeaderRL.setVisibility(View.GONE);
                                linear_error.setVisibility(View.VISIBLE);
                                earlyTimeImage.setVisibility(View.VISIBLE);
                                error_image.setVisibility(View.GONE);
                                errorDetailText.setText("Can't Connect to the Internet");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Utility.printStackTrace(e);
            }
        }
    }
}
