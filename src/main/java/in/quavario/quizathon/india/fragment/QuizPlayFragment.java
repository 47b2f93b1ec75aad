/*
 * Shows a swipeable set of quiz questions in a ViewPager, starting at the position passed in the
 * arguments, and offers a full-screen score dialog with three animated arcs once the user moves
 * past the last page. onCreateView reads the question list and sets up the pager. onViewCreated
 * builds the adapter and wires the arrow buttons, which move the pager through nextPage and
 * prevPage after a 200 ms delay. Each distinct page reached is recorded in pageOpened and counted
 * in questionsAttemptedCounter, which the dialog combines with the static correctAnswerCounter to
 * compute its percentages. Several fields are static, so their values are shared by every
 * instance.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.NewViewPagerAdapter;
import in.quavario.quizathon.india.model.QuestionModel;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.ViewPagerClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the next and previous arrow buttons.
 */
public class QuizPlayFragment extends BaseFragment implements View.OnClickListener {

    Button ques_swipe_trybutton;
    private ViewPagerClass myPager;
    /**
     * Static and reassigned from the hosting activity every time onCreateView runs.
     */
    public static FragmentManager manager = null;
    Fragment fragment = null;
    /**
     * back_stack_quiz_paly is true while this fragment is resumed and false after onPause; this
     * class only resets IS_TASK_COMPLETE to false.
     */
    public static boolean back_stack_quiz_paly = false, IS_TASK_COMPLETE = false;
    /**
     * Colors are ARGB hex, so the AA prefix gives the yellow and green arcs partial alpha, and
     * COLOR_BACK is a faint grey used for the full background track.
     */
    protected final int COLOR_BLUE = Color.parseColor("#0783d0"), COLOR_YELLOW = Color.parseColor("#AAFFC107"),
            COLOR_GREEN = Color.parseColor("#AA07CC07"),
            COLOR_BACK = Color.parseColor("#22888888"), COLOR_NEUTRAL = Color.parseColor("#FF999999");
    private TextView currentQuestionNumber;
    ImageButton nextButton;
    private ImageButton previousButton;
    /**
     * HTML so that Html.fromHtml can render the action bar title in white.
     */
    String title = "<font color=#FFFFFF>Current Affairs</font>";

    public static ArrayList<String> arrayList_data_ques, arrayList_data_option;
    ArrayList<QuestionModel> questionModelArrayList = new ArrayList<>();
    /**
     * Static paging state: currentPage follows the selected page, while nextPage and totalPages
     * are recomputed on every arrow click and reset to 0 in onResume.
     */
    static int currentPage = 0, totalPages = 0, nextPage = 0;
    /**
     * Number of correct answers; this class only reads it, to compute the dialog's percentages.
     */
    public static int correctAnswerCounter = 0;
    private int position;
    RelativeLayout questionContainerRl;
    SharedPreferences prefs;
    String userID;
    NewViewPagerAdapter pagerAdapter;
    /**
     * Distinct page positions the user has landed on; questionsAttemptedCounter starts at 1 to
     * count the starting position, which onCreateView adds here.
     */
    private List<Integer> pageOpened = new ArrayList<>();
    private int questionsAttemptedCounter = 1;
    private DecoView decoView, correctDecoView, attemptedDecoView;
    /**
     * Index of the data series added most recently; each setUpDecoView method overwrites it and
     * passes it straight into its own animation.
     */
    private int mSeries1Index;
    /**
     * Format string stored by whichever arc animation started last, and read by all three label
     * listeners.
     */
    private String mProgress;


    /**
     * Advances by one page. With 10 questions and currentPage 9, nextPage becomes 10, which is >=
     * totalPages, so the score dialog opens; setCurrentItem(10) is then clamped by ViewPager to
     * the last index, 9. Any exception, such as a null adapter before onViewCreated has run, is
     * printed and swallowed.
     */
    public void nextPage() {
        try {
            totalPages = myPager.getAdapter().getCount();
            nextPage = currentPage + 1;
            if (nextPage >= totalPages) {
                openDialog(getActivity());
            }

            myPager.setCurrentItem(nextPage, true);
            pagerAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves back by one page. From page 0 the target is -1, which ViewPager clamps to 0, so the
     * pager stays on the first question.
     */
    public void prevPage() {

        try {
            totalPages = myPager.getAdapter().getCount();
            nextPage = currentPage - 1;
            if (nextPage >= totalPages) {
                openDialog(getActivity());

            }
            myPager.setCurrentItem(nextPage, true);
            pagerAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called and can hide the activity's menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the sort, refresh and change actions while the quiz is shown; any of them may be
        // absent from the menu, hence the null checks.
        MenuItem item = menu.findItem(R.id.action_sort);
        MenuItem item2 = menu.findItem(R.id.action_refresh);
        MenuItem item3 = menu.findItem(R.id.action_change);


        if (item3 != null)
            item3.setVisible(false);
        if (item != null)
            item.setVisible(false);
        if (item2 != null)
            item2.setVisible(false);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(

                R.layout.current_affairs_quiz_swipe_layout, container, false);
        IS_TASK_COMPLETE = false;
        manager = getActivity().getSupportFragmentManager();


        initView(rootView);
        showFakeMargin(true);

        // The caller must supply the question_data and position arguments; if getArguments() is
        // null, this line throws.
        questionModelArrayList = getArguments().getParcelableArrayList("question_data");
        position = getArguments().getInt("position");
        // currentPage is static, so it is overwritten with this fragment's starting position.
        currentPage = position;
        pageOpened.add(position);
        back_stack_quiz_paly = true;

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((BaseActivity)getActivity()).setTitle(Html.fromHtml(title));
        userID = SessionManager.get_session_userid(prefs);
        // Stores false under CAN_SHOW_ADS in the shared preferences while the quiz screen is being
        // built.
        SessionManager.savePreference(prefs, SessionManager.CAN_SHOW_ADS, false);
        questionContainerRl = (RelativeLayout) rootView.findViewById(R.id.rl_question_container);

        ques_swipe_trybutton = (Button) rootView.findViewById(R.id.ques_swipe_trybutton);
        myPager = (ViewPagerClass) rootView.findViewById(R.id.pageloader);
        // Keeps every question page alive off screen, so no page is destroyed and re-created
        // during swiping.
        myPager.setOffscreenPageLimit(questionModelArrayList.size());
        myPager.setOnPageChangeListener(new WizardPageChangeListener());

        // Fresh, empty static lists are created on each view creation; this class does not fill
        // them.
        arrayList_data_ques = new ArrayList<String>();
        arrayList_data_option = new ArrayList<String>();


        // The font is loaded from assets on every view creation, and createFromAsset throws if the
        // file is missing.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

        ques_swipe_trybutton.setTypeface(font);

        ques_swipe_trybutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens Question_Swipe only when online; otherwise shows a toast and stays on the
                // quiz.
                if (Utill.isOnline(getActivity())) {
                    fragment = new Question_Swipe();

                    if (fragment != null) {
                        ((BaseActivity) getActivity()).replaceFragment(fragment, false);
                    } else {
                        // error in creating fragment
                        Log.e("MainActivity", "Error in creating fragment");
                    }
                } else {

                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        // setOnPageChangeListener keeps a single listener, so this one handles page changes from
        // here on.
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int posi) {
                // Starting at page 3 and visiting 4, then 3 again, then 5 leaves pageOpened as [3,
                // 4, 5] and the counter at 3.
                if (!pageOpened.contains(posi)) {
                    pageOpened.add(posi);
                    questionsAttemptedCounter++;
                }
                // questionsAttemptedCounter is used for calculating the accuracy
                Log.d("TotalQuestionAttempted", questionsAttemptedCounter + "");
                currentPage = posi;
                // Shows a 1-based position: index 4 of 20 questions reads 5/20.
                currentQuestionNumber.setText((posi + 1) + "/" + questionModelArrayList.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton = (ImageButton) view.findViewById(R.id.next_btn);
        previousButton = (ImageButton) view.findViewById(R.id.previous_btn);
        currentQuestionNumber = (TextView) view.findViewById(R.id.question_number);
        ViewPagerClass coordinatorLayout = (ViewPagerClass) view.findViewById(R.id.pageloader);
        // The adapter is built here because it needs questionContainerRl, which is looked up in
        // onCreateView; it receives the activity's fragment manager and the full question list.
        pagerAdapter = new NewViewPagerAdapter(getActivity().getSupportFragmentManager(), questionModelArrayList, position, questionContainerRl, getRetrofitClient(), coordinatorLayout, getContext());
        myPager.setAdapter(pagerAdapter);
        // Jumps to the starting position from the arguments, then displays its 1-based number.
        myPager.setCurrentItem(currentPage);
        currentQuestionNumber.setText((currentPage + 1) + "/" + questionModelArrayList.size());
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        back_stack_quiz_paly = true;
        QuizFavoriteFragment.back_stack_quiz_fav = false;
        // Clears the static paging values, which nextPage and prevPage recompute on each click.
        totalPages = 0;
        nextPage = 0;


    }


    @Override
    public void onPause() {

        super.onPause();

        // Both back-stack flags are false while this fragment is paused.
        back_stack_quiz_paly = false;
        QuizFavoriteFragment.back_stack_quiz_fav = false;
    }

    @Override
    public void onClick(View view) {

        // Both arrows defer the page change by 200 ms through a Handler on the thread that
        // delivered the click. The two ids are checked separately, and a view with neither id does
        // nothing.
        if (view.getId() == R.id.previous_btn) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prevPage();
                }
            }, 200);



        }


        if (view.getId() == R.id.next_btn) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextPage();
                }
            }, 200);


        }

    }


    /**
     * Re-selects the page it is told about and does not touch the attempt counters.
     */
    public class WizardPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            myPager.setCurrentItem(position);
        }
    }

    /**
     * Builds a full-screen score dialog and shows it before looking up its views, which exist once
     * setContentView has run. Each of the three arcs is then cleared, given a track and a data
     * series, and animated.
     */
    public void openDialog(Activity activity) {
        // custom dialog
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        // Non-cancelable, so neither the back key nor an outside touch closes it; only the two
        // buttons dismiss it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.performance_dialog);

        // Copies the window's current attributes so that only the size and the dim amount change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.8f; // 0 for no dim to 1 for full dim

        Window window = dialog.getWindow();
        window.setAttributes(lp);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();

        decoView = (DecoView) dialog.findViewById(R.id.accuracyArcView);
        attemptedDecoView = (DecoView) dialog.findViewById(R.id.correctArcView);
        correctDecoView = (DecoView) dialog.findViewById(R.id.wrongArcView);

        TextView accuracyTextView = (TextView) dialog.findViewById(R.id.accuracy_percentage);
        TextView correctAnswerTextView = (TextView) dialog.findViewById(R.id.wrongAnswer);
        TextView attemptedTextView = (TextView) dialog.findViewById(R.id.correctAnswer);
        TextView nameTextView = (TextView) dialog.findViewById(R.id.user_name_tv);
        // Greets the user by the first space-separated word of the stored name; an empty name
        // still splits into one empty element, so index 0 exists.
        String[] nameArray = SessionManager.get_session_name(prefs).split(" ");
        nameTextView.setText("Hey " + nameArray[0] + ",");

        Button noButton = (Button) dialog.findViewById(R.id.no_btn);
        Button yesButton = (Button) dialog.findViewById(R.id.yes_btn);
        // The No button just closes the dialog and leaves the quiz on screen.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The Yes button closes the dialog and replaces the screen with DashboardFragmentLatest,
        // popping the back stack.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                fragment = new DashboardFragmentLatest();
                ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
            }
        });
        // Wiring by id: accuracy goes to accuracyArcView and accuracy_percentage, the attempted
        // share to correctArcView and correctAnswer, and the correct-to-attempted share to
        // wrongArcView and wrongAnswer.
        setUpDecoView(decoView, accuracyTextView);
        setUpDecoView1(attemptedDecoView, attemptedTextView);
        setUpDecoView2(correctDecoView, correctAnswerTextView);

        // Returns false for every key and leaves default handling in place; because the dialog is
        // not cancelable, back does not dismiss it.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {

                    }
                    return false;
                }
                return false;
            }
        });


    }

    /**
     * Draws the blue accuracy arc: a full grey track plus a data series on the same 0 to 100 range
     * that starts hidden at 0.
     */
    private void setUpDecoView(DecoView decoView, TextView correctAnswerTextView) {
        decoView.deleteAll();
        //Create background track
        //Create an Arc Series Item to track the background item. This series displays a full grey arc as we want the background track
        //to always be full.  Make sure the line width is the same as foreground
        SeriesItem seriesBack1Item = new SeriesItem.Builder(COLOR_BACK)
                .setRange(0, 100, 100)
                .setLineWidth(20f)
                .build();
        decoView.addSeries(seriesBack1Item);

        //Create data series animate to 0 so default displays full background track
        SeriesItem series1Item = new SeriesItem.Builder(COLOR_NEUTRAL)
                .setRange(0, 100, 0)
                .setInitialVisibility(false)
                .setLineWidth(20f)
                .setCapRounded(true)
                .setShowPointWhenEmpty(true)
                .build();

        // addSeries returns the index that the animation event must target.
        mSeries1Index = decoView.addSeries(series1Item);
        // Registered before the event is queued, so the label follows the animation from its first
        // frame.
        addFitListener(series1Item, correctAnswerTextView);

        try {
            // Integer division happens before the conversion to float: 7 correct out of 9
            // attempted gives 700 / 9 = 77, so the arc ends at 77.0. A zero divisor would throw
            // ArithmeticException, which is caught and leaves only the grey track.
            float accuracyValue = correctAnswerCounter * 100 / questionsAttemptedCounter;
            addAnimation(decoView, mSeries1Index, accuracyValue, 0, "%.0f", COLOR_BLUE, false);
        } catch (ArithmeticException e) {
        }

    }

    /**
     * Queues one DecoEvent that moves the series at series1Index to accuracyValue over 1000 ms
     * after delay ms, in the given color. When the event starts, its listener stores formatString
     * in mProgress so the label listener knows how to format; with a null format, no listener is
     * attached and mProgress keeps its earlier value.
     */
    private void addAnimation(DecoView decoView, int series1Index, float accuracyValue, int delay, String formatString, int color, boolean restart) {
        DecoEvent.ExecuteEventListener listener = null;

        if (formatString != null) {
            final String format = formatString;
            listener = new DecoEvent.ExecuteEventListener() {
                @Override
                public void onEventStart(DecoEvent event) {
                    mProgress = format;
                }

                @Override
                public void onEventEnd(DecoEvent event) {
                }
            };
        }

        DecoEvent.Builder eventBuilder = new DecoEvent.Builder(accuracyValue)
                .setIndex(series1Index)
                .setDelay(delay)
                .setDuration(1000)
                .setListener(listener)
                .setColor(color);
        decoView.addEvent(eventBuilder.build());
    }

    /**
     * Updates the label on each animation frame and shows nothing until an event start has set
     * mProgress. A format containing %% shows the remaining share: position 25 of max 100 gives 1
     * - 0.25 = 0.75, shown as 75. With the %.0f used here, it shows the current position rounded,
     * so 77.0 prints as 77.
     */
    private void addFitListener(@NonNull final SeriesItem seriesItem, @NonNull final TextView view) {
        seriesItem.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {

            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                if (mProgress != null) {
                    if (mProgress.contains("%%")) {
                        float percentRemaining = 1f - currentPosition / seriesItem.getMaxValue();
                        view.setText(String.format(mProgress, percentRemaining * 100f));
                    } else {
                        view.setText(String.format(mProgress, currentPosition));
                    }
                }
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
            }
        });
    }

    /**
     * Draws the yellow arc for the share of questions reached, using the same track and series
     * setup as the accuracy arc.
     */
    private void setUpDecoView1(DecoView decoView, TextView correctAnswerTextView) {
        decoView.deleteAll();
        //Create background track
        //Create an Arc Series Item to track the background item. This series displays a full grey arc as we want the background track
        //to always be full.  Make sure the line width is the same as foreground
        SeriesItem seriesBack1Item = new SeriesItem.Builder(COLOR_BACK)
                .setRange(0, 100, 100)
                .setLineWidth(20f)
                .build();
        decoView.addSeries(seriesBack1Item);

        //Create data series animate to 0 so default displays full background track
        SeriesItem series1Item = new SeriesItem.Builder(COLOR_NEUTRAL)
                .setRange(0, 100, 0)
                .setInitialVisibility(false)
                .setLineWidth(20f)
                .setCapRounded(true)
                .setShowPointWhenEmpty(true)
                .build();

        mSeries1Index = decoView.addSeries(series1Item);
        addFitListener1(series1Item, correctAnswerTextView);
        // Integer division: 9 attempted out of 20 questions gives 900 / 20 = 45. The question list
        // must be non-empty, because a size of 0 throws ArithmeticException here.
        float accuracyValue = questionsAttemptedCounter * 100 / questionModelArrayList.size();
        addAnimation1(decoView, mSeries1Index, accuracyValue, 0, "%.0f", COLOR_YELLOW, false);
    }

    /**
     * Same event setup as addAnimation: 1000 ms, with the given delay and color, storing the
     * format in mProgress on start.
     */
    private void addAnimation1(DecoView decoView, int series1Index, float accuracyValue, int delay, String formatString, int color, boolean restart) {
        DecoEvent.ExecuteEventListener listener = null;

        if (formatString != null) {
            final String format = formatString;
            listener = new DecoEvent.ExecuteEventListener() {
                @Override
                public void onEventStart(DecoEvent event) {
                    mProgress = format;
                }

                @Override
                public void onEventEnd(DecoEvent event) {
                }
            };
        }

        DecoEvent.Builder eventBuilder = new DecoEvent.Builder(accuracyValue)
                .setIndex(series1Index)
                .setDelay(delay)
                .setDuration(1000)
                .setListener(listener)
                .setColor(color);
        decoView.addEvent(eventBuilder.build());
    }

    /**
     * With %.0f, the label shows questionsAttemptedCounter rather than the animated position, so
     * it reads the raw count (for example 9) while the arc sweeps to 45. The count is passed as a
     * Float because %f rejects an int argument.
     */
    private void addFitListener1(@NonNull SeriesItem seriesItem, @NonNull final TextView view) {
        seriesItem.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {

            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                if (mProgress != null) {
                    if (mProgress.contains("%%")) {
                        view.setText(String.format(mProgress, currentPosition));
                    } else {
                        view.setText(String.format(mProgress, Float.valueOf(String.valueOf(questionsAttemptedCounter))));
                    }
                }
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
            }
        });
    }

    /**
     * The green arc shows the same correct-to-attempted percentage as the accuracy arc.
     */
    private void setUpDecoView2(DecoView decoView, TextView correctAnswerTextView) {
        decoView.deleteAll();
        //Create background track
        //Create an Arc Series Item to track the background item. This series displays a full grey arc as we want the background track
        //to always be full.  Make sure the line width is the same as foreground
        SeriesItem seriesBack1Item = new SeriesItem.Builder(COLOR_BACK)
                .setRange(0, 100, 100)
                .setLineWidth(20f)
                .build();
        decoView.addSeries(seriesBack1Item);

        //Create data series animate to 0 so default displays full background track
        SeriesItem series1Item = new SeriesItem.Builder(COLOR_NEUTRAL)
                .setRange(0, 100, 0)
                .setInitialVisibility(false)
                .setLineWidth(20f)
                .setCapRounded(true)
                .setShowPointWhenEmpty(true)
                .build();

        mSeries1Index = decoView.addSeries(series1Item);
        addFitListener2(series1Item, correctAnswerTextView);
        try {
            // Same integer division and caught ArithmeticException as setUpDecoView: 7 and 9 give
            // 77.
            float accuracyValue = correctAnswerCounter * 100 / questionsAttemptedCounter;
            addAnimation2(decoView, mSeries1Index, accuracyValue, 0, "%.0f", COLOR_GREEN, false);
        } catch (ArithmeticException e) {
        }


    }

    /**
     * Same event setup as addAnimation, used for the green arc.
     */
    private void addAnimation2(DecoView decoView, int series1Index, float accuracyValue, int delay, String formatString, int color, boolean restart) {
        DecoEvent.ExecuteEventListener listener = null;

        if (formatString != null) {
            final String format = formatString;
            listener = new DecoEvent.ExecuteEventListener() {
                @Override
                public void onEventStart(DecoEvent event) {
                    mProgress = format;
                }

                @Override
                public void onEventEnd(DecoEvent event) {
                }
            };
        }

        DecoEvent.Builder eventBuilder = new DecoEvent.Builder(accuracyValue)
                .setIndex(series1Index)
                .setDelay(delay)
                .setDuration(1000)
                .setListener(listener)
                .setColor(color);
        decoView.addEvent(eventBuilder.build());
    }

    /**
     * With %.0f, the label shows the raw correctAnswerCounter (for example 7) while the arc itself
     * reaches the percentage; the value is converted to Float so that %f accepts it.
     */
    private void addFitListener2(@NonNull SeriesItem seriesItem, @NonNull final TextView view) {
        seriesItem.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {

            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                if (mProgress != null) {
                    if (mProgress.contains("%%")) {
                        view.setText(String.format(mProgress, currentPosition));
                    } else {
                        view.setText(String.format(mProgress, Float.valueOf(String.valueOf(correctAnswerCounter))));
                    }
                }
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
            }
        });
    }


}
