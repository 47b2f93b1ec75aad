/*
 * Shows the end-of-quiz screen. It reads the stored user id, questions, answers and time taken
 * from preferences and, unless HomeScreen.done_number is 1 or the device is offline, posts them
 * through the Save_Questions background task. That task's onPostExecute parses the JSON reply and
 * switches between the rank container and the error layout. It records the result through
 * SessionManager.save_you_done_screen and animates a DecoView arc chart with the time taken and
 * the number of correct answers. initDecoView builds the chart series first and keeps their
 * indexes in fields so the later events can target them.
 */
package in.quavario.quizathon.india.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.adapter.Winner_Adapter;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The static fields manager and back_stack_ques_final are shared by every instance and can be read
 * without a reference to this fragment.
 */
public class QuestionFragment extends BaseFragment {

    SharedPreferences prefs;
    String userId,ques,answers,time_taken;
    Button checkRankButton,questionSwipeTryButton;
    TextView answerRankText,answerNotifyText,errorText;
    Fragment fragment = null;
    LinearLayout linear_error,linear_rank_container;
    public static FragmentManager manager;
    public static boolean back_stack_ques_final;
    /**
     * Two positional arguments: the correct-answer count and the seconds taken, with the seconds
     * wrapped in a coloured bold font tag for Html.fromHtml. For example "7" and "42" render as
     * "You answered 7 correct answer in 42 seconds." with 42 in blue bold.
     */
    String youAnswerFormat = "You answered %1$s correct answer in <font color=#0692EC><b>%2$s</b></font> seconds.";
    Winner_Adapter adapter;
    ArrayList<Question_get_set> arrayList_winner;
    String title;
    DecoView decoView;
    /** Index of the back track */
    private int mBackIndex;
    /** Index of the data series 1 */
    private int mSeries1Index;
    /** Index of the data series 2 */
    private int mSeries2Index;
    /** Style property index */
    private int mStyleIndex;
    /**
     * Each style array holds one element and is read at mStyleIndex, which stays at its default of
     * 0 here; any other index would throw ArrayIndexOutOfBoundsException.
     */
    private final float[] mTrackBackWidth = {10f};
    private final boolean[] mRounded = {true};

    private final float[] mTrackWidth = {10f};
    private final boolean[] mClockwise = {true};

    private final boolean[] mPie = {false};

    /** Angle of the arcs */
    private final int[] mTotalAngle            = {360};
    private final int[] mRotateAngle           = {0};

    /** Whether progress listeners update their numeric indicator */
    protected boolean mUpdateListeners = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the host never calls onCreateOptionsMenu for this fragment, so the
        // action items below would stay visible.
        setHasOptionsMenu(true);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated elsewhere, so each item may be absent; the null checks let this
        // screen hide only the items that exist.
        MenuItem sortItem = menu.findItem(R.id.action_sort);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        MenuItem changeItem = menu.findItem(R.id.action_change);

        if(changeItem!=null){
            changeItem.setVisible(false);
        }
        if(sortItem!=null){
            sortItem.setVisible(false);
        }
        if(refreshItem!=null){
            refreshItem.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ques_final_screen, container, false);
        // Stored in the static field so the activity's FragmentManager can be read without an
        // instance of this fragment.
        manager = getActivity().getSupportFragmentManager();
        initView(rootView);
        showFakeMargin(true);
        // Set here and in onResume, cleared in onPause, so the flag is true while this screen is
        // in the foreground.
        back_stack_ques_final = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        linear_error = (LinearLayout)rootView.findViewById(R.id.linear_error);
        linear_rank_container = (LinearLayout)rootView.findViewById(R.id.ll_question_rank_container);
            title = "<font color=#FFFFFF>You're done!</font>";
            ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
            userId = SessionManager.get_session_userid(prefs);
            answerRankText = (TextView)rootView.findViewById(R.id.tv_answer_rank);
            answerNotifyText = (TextView)rootView.findViewById(R.id.tv_answer_notify);
            checkRankButton = (Button)rootView.findViewById(R.id.btn_check_rank);
            errorText = (TextView)rootView.findViewById(R.id.question_no_text);
            questionSwipeTryButton = (Button)rootView.findViewById(R.id.btn_ques_swipe_trybutton);

       // Arc chart preparation
        initDecoView(rootView);
        // These three stored values plus userId become params[0] to params[3] of Save_Questions,
        // in the order Save_Answers_Task takes them.
        ques = SessionManager.get_questions(prefs);
        answers = SessionManager.get_ques_answers(prefs);
        time_taken = SessionManager.get_ques_time(prefs);
        Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

        // Three outcomes: done_number 1 shows the error layout without contacting the server,
        // online submits the answers, and offline shows the error layout, stores true for the done
        // screen and shows a toast.
        if(HomeScreen.done_number == 1){
            linear_error.setVisibility(View.VISIBLE);
            linear_rank_container.setVisibility(View.GONE);

        }else if(Utill.isOnline(getActivity())){
            // The array order must match the doInBackground call: user id, questions, answers,
            // time taken.
            new Save_Questions().execute(new String[]{userId, ques, answers, time_taken});

        }else{
            linear_rank_container.setVisibility(View.GONE);
            linear_error.setVisibility(View.VISIBLE);
            SessionManager.save_you_done_screen(prefs, true);
            Toast.makeText(getActivity(), "Answers not recieved. Waiting for connection...", Toast.LENGTH_LONG).show();
        }

        checkRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with a new RankingTabFragment through the host activity.
                fragment = new RankingTabFragment();
                ((BaseActivity) getActivity()).replaceFragment(fragment, true);
            }
        });

        questionSwipeTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resets done_number to 0 so the new QuestionFragment skips the first branch
                // in onCreateView and submits again.
                if (Utill.isOnline(getActivity())) {
                    HomeScreen.done_number = 0;
                    fragment = new QuestionFragment();
                    if (fragment != null) {
                        ((BaseActivity) getActivity()).replaceFragment(fragment, true);
                    } else {
                        // error in creating fragment
                        Log.e("MainActivity", "Error in creating fragment");

                    }
                }
                else{
                    // Offline retry leaves the current screen in place and only shows the toast.
                    Toast.makeText(getActivity(), "Answers not recieved. Waiting for connection...", Toast.LENGTH_LONG).show();

                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        back_stack_ques_final = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_ques_final =false;
    }

    /**
     * A non-static inner task, so it reads and writes the fragment's prefs, views, time_taken and
     * decoView directly. correct_answers keeps its default "5" when a successful reply has no
     * correct_answers field.
     */
    class Save_Questions extends AsyncTask<String, Void, Void> {
        Post_Connection post_Connection;
        JSONObject jsonObject,jsonObject2;
        WebResponseClass post_connection_result = null;
        String register_result, msg;
        String correct_answers = "5";
        ProgressDialog dialog;
        String response, id;
        int status;

        @Override
        protected void onPreExecute() {
            try {
                // Marks the Question_Swipe task flag as complete before the request starts; any
                // exception is printed and setup continues.
                Question_Swipe.IS_TASK_COMPLETE = true;
            }
            catch (Exception e){
                e.printStackTrace();
            }
            super.onPreExecute();
            post_Connection = new Post_Connection();
            // The dialog is configured as non-cancelable and indeterminate with a custom animation
            // drawable; showProgress and hideProgress come from BaseFragment.
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }

        @Override
        protected Void doInBackground(String... params){
            // Runs on a worker thread. If the upload throws, the exception is printed and
            // post_connection_result stays null; onPostExecute then hits the catch around the
            // status read and shows the error layout.
            if (Utill.isOnline(getActivity())){
                try {
                    String apikey = SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection.Save_Answers_Task(params[0], params[1],params[2],params[3],apikey);
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else {
                hideProgress();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
            hideProgress();
                Log.d("Time taken ", time_taken);
                try {
                    // Connectivity is checked again after the request; when offline it returns
                    // with a toast and leaves both layouts as they were.
                    if (!Utill.isOnline(getActivity())) {
                        Toast.makeText(getActivity(), "Answers not received. Waiting for connection...", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                try {
                    // If this throws, status keeps its default 0, so the later status check cannot
                    // take the success path.
                    status = post_connection_result.getResponse().getStatusLine().getStatusCode();
                } catch (Exception e){
                    e.printStackTrace();
                    linear_rank_container.setVisibility(View.GONE);
                    linear_error.setVisibility(View.VISIBLE);
                    SessionManager.save_you_done_screen(prefs, true);
                }
                try {
                    if (post_connection_result != null) {
                        // Success needs both HTTP 200 and an "error" value of exactly "FALSE". A
                        // missing "error" key throws JSONException, which is caught and printed
                        // below.
                        if (status == 200) {
                            jsonObject = new JSONObject(post_connection_result.getStrData());
                            msg = jsonObject.getString("error");
                            if (msg.equals("FALSE")) {
                                try {
                                    correct_answers = jsonObject.getString("correct_answers");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                linear_error.setVisibility(View.GONE);
                                // Only this path stores false for the done screen; the offline and
                                // failure paths store true.
                                SessionManager.save_you_done_screen(prefs, false);
                                linear_rank_container.setVisibility(View.VISIBLE);
                                // The summary text is filled in but hidden; it becomes visible
                                // only when the correct-answer animation ends in onEventEnd.
                                answerRankText.setText(Html.fromHtml(String.format(youAnswerFormat, correct_answers, time_taken)));
                                answerRankText.setVisibility(View.GONE);
                                answerNotifyText.setText("We will notify you for answers and winners at 9PM Meanwhile you can check your rank.");

                                // Both strings must be numeric. A NumberFormatException is caught
                                // by the catch below after the layouts were already switched, so
                                // no chart animation runs.
                                float correctAnswer = Float.parseFloat(correct_answers);
                                float timeSpent = Float.parseFloat(time_taken);
                                // Moves the blue series, whose range is 0 to 150, to the seconds
                                // taken; 75 seconds fills half of it, after a 150 ms delay.
                                decoView.addEvent(new DecoEvent.Builder(timeSpent)
                                        .setIndex(mSeries1Index)
                                        .setDelay(150)
                                        .build());
                                // Moves the grey series, whose range is 0 to 10, to the
                                // correct-answer count after 200 ms; 7 correct answers fills 70
                                // percent of the ring.
                                decoView.addEvent(new DecoEvent.Builder(correctAnswer)
                                        .setIndex(mSeries2Index)
                                        .setDelay(200)
                                        .setListener(new DecoEvent.ExecuteEventListener() {
                                            @Override
                                            public void onEventStart(DecoEvent decoEvent) {

                                            }

                                            @Override
                                            public void onEventEnd(DecoEvent decoEvent) {
                                                try {
                                                    answerRankText.setVisibility(View.VISIBLE);
                                                }
                                                catch (NullPointerException e){

                                                }

                                            }
                                        })
                                        .build());

                            } else {
                                // A reply with an error flag other than "FALSE" shows its "msg"
                                // text when that text is non-empty. It does not change the stored
                                // done-screen value.
                                String fail_msg = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(fail_msg))
                                    errorText.setText(fail_msg);

                                linear_rank_container.setVisibility(View.GONE);
                                linear_error.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Any status other than 200 switches to the error layout and stores
                            // true for the done screen.
                            linear_error.setVisibility(View.VISIBLE);
                            linear_rank_container.setVisibility(View.GONE);
                            SessionManager.save_you_done_screen(prefs, true);
                        }

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e){
                Utility.printStackTrace(e);
            }

        }
    }



    /**
     * Set up DecoView
     */
    private void initDecoView(View rootView) {

        // Series are added before setupEvents runs, because setupEvents skips a DecoView that has
        // no series.
        decoView = (DecoView)rootView.findViewById(R.id.dynamicArcView);

        // Create background track
        decoView.deleteAll();
        // With a total angle of 360 and a rotation of 0 the arcs form a full circle.
        decoView.configureAngles(mTotalAngle[mStyleIndex], mRotateAngle[mStyleIndex]);

        // Background ring with range 0 to 150 and initial value 150, so it is drawn completely
        // filled once it becomes visible. mPie selects pie or donut style.
        SeriesItem arcBackTrack = new SeriesItem.Builder(Color.argb(255, 228, 228, 228))
                .setRange(0f, 150f, 150f)
                .setInitialVisibility(false)
                .setLineWidth(getDimension(mTrackBackWidth[mStyleIndex]))
                .setChartStyle(mPie[mStyleIndex] ? SeriesItem.ChartStyle.STYLE_PIE : SeriesItem.ChartStyle.STYLE_DONUT)
                .build();
        // Kept so setupEvents can target the background ring with its spiral fill effect.
        mBackIndex = decoView.addSeries(arcBackTrack);

        //Create data series track
        int seriesMaxNumber = 10;

        // Correct-answer series with range 0 to 10 that starts empty; onPostExecute sets it
        // through mSeries2Index.
        SeriesItem trackSeries = new SeriesItem.Builder(Color.argb(255, 228, 228, 228))
                .setRange(0, seriesMaxNumber, 0)
                .setInitialVisibility(false)
                .setLineWidth(getDimension(mTrackWidth[mStyleIndex]))
                .setSpinClockwise(mClockwise[mStyleIndex])
                .setCapRounded(mRounded[mStyleIndex])
                .build();
        mSeries2Index = decoView.addSeries(trackSeries);


        // Time series in the app's blue colour, with range 0 to 150 seconds, starting at 0.
        SeriesItem progressSeries1 = new SeriesItem.Builder(getResources().getColor(R.color.app_blue_color))
                .setRange(0, 150f, 0)
                .setInitialVisibility(false)
                .setLineWidth(getDimension(mTrackWidth[mStyleIndex]))
                .setSpinClockwise(mClockwise[mStyleIndex])
                .setCapRounded(mRounded[mStyleIndex])
                .build();

        mSeries1Index = decoView.addSeries(progressSeries1);


        TextView textPercent = (TextView)rootView.findViewById(R.id.textPercentage);

        // Ties the text view to the correct-answer series, so the number shown follows that arc
        // while it animates.
        addProgressListener(trackSeries, textPercent, "%.0f%%");

        setupEvents(rootView);
    }

    /**
     * Add some dynamic events
     */
    protected void setupEvents(View rootView) {
        // Looks the chart up again from rootView instead of using the field; a null or empty chart
        // gets no intro events.
        DecoView decoView = getDecoView(rootView);
        if (decoView != null && !decoView.isEmpty()) {
            // Background ring spirals in over 900 ms. The blue series then spirals out after a 500
            // ms delay with a 2000 ms fade, ahead of the value events queued later by
            // onPostExecute.
            decoView.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT_FILL)
                    .setIndex(mBackIndex)
                    .setDuration(900)
                    .build());
            decoView.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT)
                    .setIndex(mSeries1Index)
                    .setFadeDuration(2000)
                    .setDuration(900)
                    .setDelay(500)
                    .build());
        }

    }
    // Convert DP to pixels
    protected float getDimension(float base) {
        // Converts density-independent pixels to pixels for the current screen; 10 dp at a density
        // of 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, base, getResources().getDisplayMetrics());
    }

    /**
     * Helper method to find the dynamicArcView by id
     *
     * @param rootView Find view from this root
     * @return Dynamic arc view
     */
    protected DecoView getDecoView(View rootView) {
        DecoView view;
        try {
            // A null rootView makes this call throw NullPointerException, which is logged and
            // turned into a null result; a missing id also yields null.
            view = (DecoView) rootView.findViewById(R.id.dynamicArcView);
        } catch (NullPointerException npe) {
            Log.e("", "Unable to resolve view " + npe.getMessage());
            view = null;
        }

        return view;
    }


    /**
     * Add a listener that calculates progress percentage based on the min and max values.
     * @param seriesItem Series to be monitored
     * @param view Numeric indicator to be updated
     * @param format String output format e.g. "%.0f%%" for a value with no decimal places and a % sign
     */
    protected void addProgressListener(@NonNull final SeriesItem seriesItem, @NonNull final TextView view, @NonNull final String format) {
        // An empty format is rejected at once rather than when the first progress callback fires.
        if (format.length() <= 0) {
            throw new IllegalArgumentException("String formatter can not be empty");
        }

        seriesItem.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                if(mUpdateListeners) {
                    // A format containing "%%" selects percent mode. For the series with range 0
                    // to 10 at position 7, percentFilled is (7 - 0) / (10 - 0) = 0.7, so 70 is
                    // passed on.
                    if(format.contains("%%")) { //format is set to percent
                        float percentFilled = ((currentPosition - seriesItem.getMinValue()) / (seriesItem.getMaxValue() - seriesItem.getMinValue()));
                        setNumericProgress(view, (percentFilled * 100f));
                    } else {
                        // Any other format passes the raw arc position through unchanged.
                        setNumericProgress(view, currentPosition);
                    }
                }
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
            }
        });
    }

    /**
     * Divides by 10 and truncates toward zero, turning the percentage back into a count on a 0 to
     * 10 scale: 70 shows "7" and 69.9 shows "6". The format string given to addProgressListener is
     * not applied here.
     */
    private void setNumericProgress(TextView view, float percentage) {
        int numericProgress = (int) (percentage / 10f);
        view.setText("" +numericProgress);
    }



}
