/*
 * Loads a list of current-affairs quiz questions from a server through Retrofit, groups them into
 * dated sections and shows them in a recycler view. A floating button opens a full-screen filter
 * dialog. Its left list picks a filter kind (categories, month, or an attempt state) and its right
 * list picks values. Apply sends the same request again with that one filter set. Each request
 * builds name-value pairs, joins them into one query string, passes that string through
 * Post_Connection.getEncryptData, and enqueues it; the callback hands the body to
 * setRecyclerAdapter. The dialog's touch listeners and Apply handler share their state through
 * fields (selectedPosition, monthItem, the right-side adapters), so a left-row tap must come
 * before the right-side taps and before Apply reads them.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.FilterListCategoryAdapter;
import in.quavario.quizathon.india.adapter.LeftSideDataAdapter;
import in.quavario.quizathon.india.adapter.NotificationRecyclerAdapter;
import in.quavario.quizathon.india.adapter.RightSideAdapter;
import in.quavario.quizathon.india.adapter.SimpleAdapter;
import in.quavario.quizathon.india.adapter.SimpleSectionedRecyclerViewAdapter;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.Category;
import in.quavario.quizathon.india.model.DataModel;
import in.quavario.quizathon.india.model.NotificationResponse;
import in.quavario.quizathon.india.model.Notifications;
import in.quavario.quizathon.india.model.QuestionModel;
import in.quavario.quizathon.india.model.QuizResponseMainModel;
import in.quavario.quizathon.india.model.StoriesCategoryResponse;
import in.quavario.quizathon.india.uttils.DateUtility;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.SimpleDividerItemDecoration;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.view.GridRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Declared as a Retrofit callback for NotificationResponse, but its own onResponse and onFailure
 * have empty bodies; the quiz and category requests each use an anonymous callback instead.
 */
public class QuizFragment extends BaseFragment implements retrofit.Callback<NotificationResponse> {

    /**
     * Static, so it is shared by every instance of this fragment. It is set true in onCreateView
     * and onResume and false in onPause, so other code reading it sees whether a quiz screen is in
     * the foreground.
     */
    public static boolean back_stack_notification;
    /**
     * Assigned from the host activity in onViewCreated. The try-again handler declares its own
     * local manager rather than using this field.
     */
    public static FragmentManager manager;

    /*#########################################################
    ################## Declaration of Variables ##############*/

    GridRecyclerView recyclerView;
    NotificationRecyclerAdapter adapter;
    TextView error_textview;
    /**
     * Holds no entries in the shown code; the quiz list is built in listData instead.
     */
    ArrayList<Notifications> notifications = new ArrayList<>();
    /**
     * An HTML-coloured title string. onViewCreated sets a different plain title instead.
     */
    String title = "<font color=#FFFFFF>Notifications</font>";
    SharedPreferences prefs;
    /**
     * Index of the last tapped left-hand filter row, from 0 to 4, matching the order of the labels
     * in leftSideData. It starts at 0, so pressing Apply without tapping a row takes the category
     * branch.
     */
    private int selectedPosition;
    private LeftSideDataAdapter leftSideDataAdapter;
    /**
     * Rebuilt each time the Month row or one of rows 2 to 4 is tapped. It stays null until then,
     * which is why the Clear handler checks it.
     */
    private RightSideAdapter rightSideAdapter;
    private RightSideAdapter filterListMonthAdapter;
    /**
     * Set only when the category request succeeds. The Apply category branch reads its list; if it
     * is still null, the resulting NullPointerException is caught by that branch's try/catch and
     * printed.
     */
    private FilterListCategoryAdapter newAdapter;
    private RecyclerView mRecyclerView;
    private SimpleAdapter mAdapter;
    private FloatingActionButton floatingActionButton;
    private LinearLayout linearError;
    private TextView emptyView;
    private Button tryAgain;

    private List<DataModel> allSampleData = new ArrayList<>();
    /**
     * Flat list of every question from the latest response. The section headers refer to positions
     * in this list, so it is cleared and refilled as a whole on each response.
     */
    private List<QuestionModel> listData = new ArrayList<>();
    /**
     * Takes the label of left rows 2 to 4 (for example "Correct"). Apply does not read it; it
     * sends a fixed string for each row.
     */
    private String attemptedItem = "";
    /**
     * Three-letter month label picked in the right list while the Month row is active. Clear
     * resets it to empty, and Apply maps it to "01" through "12".
     */
    private String monthItem = "";

    /**
     * Read once in onViewCreated; getCurrentAffairQuizList reads the user id from prefs again on
     * each call.
     */
    private String user_id;
    /**
     * Must be assigned before getCurrentAffairQuizList runs, because that method calls
     * retrofit.create on this field.
     */
    private Retrofit retrofit;

    /*#########################################################
    ################## onCreateView Method ####################*/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Also called in onCreate; either call keeps onCreateOptionsMenu invoked for this
        // fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        // Marks the fragment as showing as soon as its view exists, before onResume runs.
        back_stack_notification = true;

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Does not inflate a menu; it only adjusts items that are already present. Each lookup may
        // return null when the current menu lacks that id, hence the checks. Refresh is shown,
        // while sort and change are hidden.
        MenuItem item = menu.findItem(R.id.action_refresh);
        MenuItem item2 = menu.findItem(R.id.action_sort);
        MenuItem item3 = menu.findItem(R.id.action_change);

        if (item3 != null) {
            item3.setVisible(false);
        }
        if (item != null) {
            item.setVisible(true);
        }
        if (item2 != null) {
            item2.setVisible(false);
        }
        if (item3 != null) {
            item3.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only refresh is handled. When online it reloads the unfiltered list, passing empty
        // strings for all three filters; otherwise it shows the error panel and hides the filter
        // button. The result of super is returned in every case.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (Utill.isOnline(getContext())) {
                    floatingActionButton.setVisibility(View.VISIBLE);
                    linearError.setVisibility(View.GONE);

                    getCurrentAffairQuizList("", "", "");

                } else {
                    floatingActionButton.setVisibility(View.GONE);
                    linearError.setVisibility(View.VISIBLE);
                    emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                    tryAgain.setVisibility(View.VISIBLE);
                }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restored on each resume because onPause clears it.
        back_stack_notification = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_notification = false;
    }

    /*#########################################################
    ################## onViewCreated Method ####################*/

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set first because the getCurrentAffairQuizList calls further down in this method depend
        // on it.
        retrofit = getRetrofitClient();

        // Stored in the static field for use outside this instance.
        manager = getActivity().getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        ((BaseActivity) getActivity()).setTitle(Html.fromHtml("Current Affairs"));


        // Binds error_textview and mRecyclerView. It must run before mRecyclerView is configured
        // below.
        initView(view);

        /*======================================================
        ============ Read the Session User Id ===============*/

        user_id = SessionManager.get_session_userid(prefs);

        /*======================================================
        ============ Show Fake Margin  ===============*/
        showFakeMargin(true);

        /*======================================================
        ============ Find the View of Floating Button ===============*/
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);
        // These views have to be found before the connectivity check, which toggles them.
        linearError = (LinearLayout) view.findViewById(R.id.linear_early_error);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        tryAgain = (Button) view.findViewById(R.id.ranking_try_button);
        /*======================================================
        ============ Recycler View Set Layout Manager ===============*/
        mRecyclerView.setHasFixedSize(true);
        // A vertical list. setRecyclerAdapter later installs a sectioned adapter on it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        /*=========================================
        ============== Load Quiz List If Online ==============*/
        if (Utill.isOnline(getContext())) {
            // When online, the unfiltered list is requested with all filters empty. When offline,
            // only the error panel and its retry button are shown.
            floatingActionButton.setVisibility(View.VISIBLE);
            linearError.setVisibility(View.GONE);
            getCurrentAffairQuizList("", "", "");
        } else {
            floatingActionButton.setVisibility(View.GONE);
            linearError.setVisibility(View.VISIBLE);
            emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            tryAgain.setVisibility(View.VISIBLE);
        }

        // Retry does not re-run the request in place. When online it swaps in a fresh
        // QuizFragment, whose onViewCreated then loads the list.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String backStateName = null;
                String fragmentTag = null;

                if (Utill.isOnline(getContext())) {
                    floatingActionButton.setVisibility(View.VISIBLE);
                    linearError.setVisibility(View.GONE);

                    final Fragment fragment = new QuizFragment();
                    // The class name serves as both the back-stack entry name and the fragment
                    // tag.
                    backStateName = fragment.getClass().getName();
                    fragmentTag = backStateName;
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.replace(R.id.fragment_container, fragment, fragmentTag);
                    ft.addToBackStack(backStateName);
                    // commitAllowingStateLoss lets the replacement go through even if the activity
                    // has already saved its state, for example when the tap arrives just before a
                    // pause.
                    ft.commitAllowingStateLoss();
                } else {
                    floatingActionButton.setVisibility(View.GONE);
                    linearError.setVisibility(View.VISIBLE);
                    emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                    tryAgain.setVisibility(View.VISIBLE);
                }
            }
        });

        // Builds a new filter dialog on each tap. The dialog's handlers write filter choices into
        // this fragment's fields.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shared by the left-row handler, which fills it with month labels or empties it.
                // Each time, the right list gets a fresh RightSideAdapter over this list.
                final ArrayList<String> rightSideData = new ArrayList<String>();

                final ArrayList<String> leftSideData = new ArrayList<>();
                // The order of these labels fixes the indices 0 to 4 that the touch handlers and
                // Apply switch on.
                leftSideData.add("Categories");
                leftSideData.add("Month");
                leftSideData.add("Not Attempted");
                leftSideData.add("Correct");
                leftSideData.add("Incorrect");

                final Dialog dialog = new Dialog(getContext(), R.style.DialogSlideAnim);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.filter_fragment_layout);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                lp.copyFrom(dialog.getWindow().getAttributes());

                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.80f;

                // The window is sized here with setLayout so the dialog fills the screen.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.show();

                ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.cancel_image);
                Button clearButton = (Button) dialog.findViewById(R.id.clear_btn);
                Button applyButton = (Button) dialog.findViewById(R.id.apply_btn);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.leftRecylerView);
                final RecyclerView rightRecyclerView = (RecyclerView) dialog.findViewById(R.id.rightRecylerView);

                /*==========================================================================
                ############## Set Recycler Toggle Layout Manager ###########################*/
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

                // onSingleTapUp returns true, so onTouchEvent reports true only on the up event
                // that completes a tap. The intercept handler below therefore acts once per tap
                // and not on down or scroll events.
                final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
                /*===========================================================================
                ##############  Declaration of Left Recyclerview Adapter ###################*/
                leftSideDataAdapter = new LeftSideDataAdapter(getContext(), leftSideData);
                recyclerView.setAdapter(leftSideDataAdapter);
                /*================================================================
                ############## Tap Detector of Left Recycler View #############*/
                final GestureDetector mGestureDetector1 = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });

                /*================================================================
                ###############  Set Right Side Recycler View ######################*/

                RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getContext());
                rightRecyclerView.setLayoutManager(mLayoutManager1);
                rightRecyclerView.setItemAnimator(new DefaultItemAnimator());
                rightRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

                // Category values are loaded up front because selectedPosition defaults to 0, the
                // Categories row.
                StoriesCategory(rightRecyclerView);


                // Resets only the month choice and the right-side highlight. It leaves
                // selectedPosition and any category selections held in newAdapter unchanged.
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        monthItem = "";

                        if (rightSideAdapter != null) {
                            rightSideAdapter.selectIndex(-1);
                            rightSideAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Handles left-row taps inside onInterceptTouchEvent. It records the tapped index,
                // highlights that row, and swaps the right list's contents to match.
                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        View child = rv.findChildViewUnder(e.getX(), e.getY());

                        if (child != null && mGestureDetector1.onTouchEvent(e)) {
                            leftSideDataAdapter.selectIndex(rv.getChildAdapterPosition(child));

                            selectedPosition = rv.getChildAdapterPosition(child);

                            // Tapping Categories fetches the category list from the server again
                            // each time.
                            if (rv.getChildAdapterPosition(child) == 0) {

                                StoriesCategory(rightRecyclerView);

                            }

                            if (rv.getChildAdapterPosition(child) == 1) {

                                // Clearing before refilling keeps repeated taps on Month at 12
                                // entries instead of adding 12 more each time.
                                if (!rightSideData.isEmpty()) {
                                    rightSideData.clear();
                                }

                                rightSideData.add("JAN");
                                rightSideData.add("FEB");
                                rightSideData.add("MAR");
                                rightSideData.add("APR");
                                rightSideData.add("MAY");
                                rightSideData.add("JUN");
                                rightSideData.add("JUL");
                                rightSideData.add("AUG");
                                rightSideData.add("SEP");
                                rightSideData.add("OCT");
                                rightSideData.add("NOV");
                                rightSideData.add("DEC");


                                rightSideAdapter = new RightSideAdapter(getContext(), rightSideData);
                                // An index of -1 means no month is highlighted. Clear uses the
                                // same value.
                                rightSideAdapter.selectIndex(-1);
                                rightRecyclerView.setAdapter(rightSideAdapter);
                            }

                            // Rows 2 to 4 have no right-side values, so the right list is emptied
                            // and attemptedItem takes the row label.
                            if (rv.getChildAdapterPosition(child) == 2) {

                                rightSideData.clear();
                                attemptedItem = leftSideDataAdapter.getItem(rv.getChildAdapterPosition(child));
                                rightSideAdapter = new RightSideAdapter(getContext(), rightSideData);
                                rightRecyclerView.setAdapter(rightSideAdapter);
                            }

                            if (rv.getChildAdapterPosition(child) == 3) {

                                rightSideData.clear();

                                attemptedItem = leftSideDataAdapter.getItem(rv.getChildAdapterPosition(child));
                                rightSideAdapter = new RightSideAdapter(getContext(), rightSideData);
                                rightRecyclerView.setAdapter(rightSideAdapter);
                            }

                            if (rv.getChildAdapterPosition(child) == 4) {

                                rightSideData.clear();

                                attemptedItem = leftSideDataAdapter.getItem(rv.getChildAdapterPosition(child));

                                rightSideAdapter = new RightSideAdapter(getContext(), rightSideData);
                                rightRecyclerView.setAdapter(rightSideAdapter);

                            }

                            // Refreshes the left list so the new highlight shows.
                            leftSideDataAdapter.notifyDataSetChanged();
                        }
                        // Returning false means the event is never intercepted, so normal
                        // scrolling of the list continues.
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });


                // Handles taps in the right list according to the left row last chosen. With the
                // Categories row active, no branch runs here; category choices are read from
                // newAdapter's list when Apply is pressed.
                rightRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        View child = rv.findChildViewUnder(e.getX(), e.getY());

                        if (child != null && mGestureDetector.onTouchEvent(e)) {


                            // Tapping, for example, the third month row sets monthItem to "MAR",
                            // and Apply later turns that into "03".
                            if (selectedPosition == 1) {

                                // rightSideAdapter is set whenever position 1 is selected,
                                // because tapping that left row builds it.
                                monthItem = rightSideAdapter.getItem(rv.getChildAdapterPosition(child));

                                rightSideAdapter.selectIndex(rv.getChildAdapterPosition(child));

                                rightSideAdapter.notifyDataSetChanged();

                            }

                            if (selectedPosition == 2) {


                                attemptedItem = rightSideAdapter.getItem(rv.getChildAdapterPosition(child));

                                rightSideAdapter.selectIndex(rv.getChildAdapterPosition(child));

                                rightSideAdapter.notifyDataSetChanged();
                            }

                        }
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });


                /*=============================================================
                ############### Cancel Of Dialog Box ####################*/
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the dialog without sending a request. Filter fields already
                        // written stay as they are.
                        dialog.dismiss();
                    }
                });


                /*===============================================================
                ################ Apply Dialog Box #####################################*/
                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The dialog is dismissed first, then one request is sent for the filter
                        // kind given by selectedPosition.
                        dialog.dismiss();
                        if (selectedPosition == 0) {
                            try {
                                // Collects the ids of the selected categories into a
                                // comma-and-space separated string. For example, selected ids 3
                                // and 7 give "3, 7".
                                List<Category> list = newAdapter.getlist();
                                StringBuilder commaSepValueBuilder = new StringBuilder();

                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getSelected()) {
                                        if (commaSepValueBuilder.length() > 0) {
                                            commaSepValueBuilder.append(", ");
                                        }
                                        commaSepValueBuilder.append(list.get(i).getId());
                                    }
                                }

                                String xid = commaSepValueBuilder.toString();
                                System.out.println(xid);

                                // With nothing selected, the string is empty, so a toast is shown
                                // and no request is made.
                                if (xid.equalsIgnoreCase("")) {
                                    showToast("Please select Category.");
                                } else {

                                    // The chosen id string is saved to preferences before the
                                    // request is sent.
                                    SessionManager.saveSelectedFilterCategory(prefs, xid);

                                    if (Utill.isOnline(getActivity())) {
                                        getCurrentAffairQuizList(xid, "", "");
                                    } else {
                                        // Offline here, the message goes to error_textview rather
                                        // than to the error panel the other offline paths use.
                                        error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                                        error_textview.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }


                        } else if (selectedPosition == 1) {

                            // If no month was picked, or Clear reset it, value stays "". The
                            // request then carries an empty month, the same as an unfiltered one.
                            if (Utill.isOnline(getActivity())) {

                                String value = "";

                                if (monthItem.equalsIgnoreCase("JAN")) {

                                    value = "01";
                                } else if (monthItem.equalsIgnoreCase("FEB")) {

                                    value = "02";
                                } else if (monthItem.equalsIgnoreCase("MAR")) {

                                    value = "03";
                                } else if (monthItem.equalsIgnoreCase("APR")) {

                                    value = "04";
                                } else if (monthItem.equalsIgnoreCase("MAY")) {

                                    value = "05";
                                } else if (monthItem.equalsIgnoreCase("JUN")) {

                                    value = "06";
                                } else if (monthItem.equalsIgnoreCase("JUL")) {

                                    value = "07";
                                } else if (monthItem.equalsIgnoreCase("AUG")) {

                                    value = "08";
                                } else if (monthItem.equalsIgnoreCase("SEP")) {

                                    value = "09";
                                } else if (monthItem.equalsIgnoreCase("OCT")) {

                                    value = "10";
                                } else if (monthItem.equalsIgnoreCase("NOV")) {

                                    value = "11";
                                } else if (monthItem.equalsIgnoreCase("DEC")) {

                                    value = "12";
                                }

                                getCurrentAffairQuizList("", value, "");
                            } else {
                                error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                                error_textview.setVisibility(View.VISIBLE);
                            }


                        } else if (selectedPosition == 2) {

                            if (Utill.isOnline(getActivity())) {

                                // Each attempt-state row sends a fixed value as the "attempted"
                                // parameter, while category and month stay empty.
                                String value = "notattempted";

                                getCurrentAffairQuizList("", "", value);
                            } else {
                                error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                                error_textview.setVisibility(View.VISIBLE);
                            }

                        } else if (selectedPosition == 3) {

                            if (Utill.isOnline(getActivity())) {

                                String value = "correct";

                                getCurrentAffairQuizList("", "", value);

                            } else {
                                error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                                error_textview.setVisibility(View.VISIBLE);
                            }
                        } else if (selectedPosition == 4) {


                            if (Utill.isOnline(getActivity())) {
                                String value = "incorrect";

                                getCurrentAffairQuizList("", "", value);
                            } else {
                                error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                                error_textview.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }
        });

        getCurrentAffairQuizList("", "", "");


    }


    /*===============================================================
    ############## Stories Category Method ##################*/

    public void StoriesCategory(final RecyclerView rightRecyclerView) {

        showProgress();

        // Builds its own client from getRetrofitClient rather than using the field.
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);

        String apikey = SessionManager.get_api_key(prefs);

        List<NameValuePair> params_post = new ArrayList<>();


        params_post.add(new BasicNameValuePair("tag", "getAllCurrentAffairsCategory"));
        params_post.add(new BasicNameValuePair("token", apikey));

        // The pairs are joined into one string, then passed through getEncryptData. The result is
        // the only argument of the API call.
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);

        Call<StoriesCategoryResponse> call = api.getCurrentAffairsCategory(query);

        call.enqueue(new Callback<StoriesCategoryResponse>() {
            @Override
            public void onResponse(Response<StoriesCategoryResponse> response, Retrofit retrofit) {

                try {
                    hideProgress();
                    // A successful response counts only when its error field equals "False",
                    // ignoring case. Any other error text is shown in an alert.
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + response.body());
                        if (response.body().getError().equalsIgnoreCase("False")) {

                            try {
                                List<Category> category = response.body().getCategories();

                                // The new adapter is also kept in newAdapter so that Apply can
                                // read which categories are selected.
                                newAdapter = new FilterListCategoryAdapter(getContext(), category);
                                rightRecyclerView.setAdapter(newAdapter);

                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }

                        } else {
                            if (response.body().getError() != null) {
                                Alert.alert(getActivity(), "", response.body().getError(), "", "Ok", null, null, true);
                            }
                        }
                    } else {
                        // On an unsuccessful response the body may be null. The resulting
                        // exception is absorbed by the empty outer catch, and no alert appears.
                        if (response.body().getError() != null) {
                            Alert.alert(getActivity(), "", response.body().getError(), "", "Ok", null, null, true);
                        }

                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t) {

                // On a network failure, progress is hidden and a generic toast is shown.
                hideProgress();
                showToast("Error occurred. Please try again!");

                Utility.printStackTrace(t);

            }
        });


    }

    /*#########################################################
    ############### Declaration of View Method  ##############*/
    @Override
    protected void initView(View view) {

        // Binds the two views this fragment needs from its layout. The onViewCreated code after
        // the call to this method relies on both.
        super.initView(view);

        error_textview = (TextView) view.findViewById(R.id.error_textview);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);

    }


    /**
     * Sets up a single-column notification grid. When online it requests the quiz list with null
     * filters; when offline it hides the grid and shows the message.
     */
    protected void initRecyclerView(View view) {

        recyclerView = (GridRecyclerView) view.findViewById(R.id.recycler_notification);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        if (Utill.isOnline(getActivity())) {
            getCurrentAffairQuizList(null, null, null);
        } else {
            error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            error_textview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens the response's day groups into listData and records one header per group at the
     * index of that group's first question. For example, groups of 3 and 2 questions give headers
     * at 0 and 3, with five list rows in total.
     */
    protected void setRecyclerAdapter(QuizResponseMainModel models) {

        SimpleSectionedRecyclerViewAdapter mSectionedAdapter;

        List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();
        int questionCount = 0;

        // Cleared first so that a new response replaces the old list instead of being appended to
        // it.
        listData.clear();
        /*===============================================
        ############## Questions Present ###################*/
        if (models.getQuestions() != null && models.getQuestions().size() > 0) {

            // Questions present: hide both error views and show the list.
            linearError.setVisibility(View.GONE);
            error_textview.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            for (int i = 0; i < models.getQuestions().size(); i++) {

                // A section header per day, placed at the index of its first question
                try {
                    // Each group's timestamp becomes a Date. Its header text is produced by
                    // DateUtility.getCompletedTimeStr relative to the current time.
                    long storyTimeStamp = models.getQuestions().get(i).getDate();
                    Date storyDateObj = Utility.getDateObjFromUnixTime(storyTimeStamp);
                    String str = DateUtility.getCompletedTimeStr(new Date(), storyDateObj);

                    // At this point questionCount equals the number of questions in earlier
                    // groups, which is the flat index where this group starts.
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(questionCount, str));
                } catch (Exception e) {
                    // If one group's date fails to convert, only that header is skipped; its
                    // questions are still added below.
                    Utility.printStackTrace(e);
                }

                for (int j = 0; j < models.getQuestions().get(i).getQuestions().size(); j++) {

                    listData.add(models.getQuestions().get(i).getQuestions().get(j));

                    questionCount++;
                }
            }

            /*####################################################
            ################ Build the Sectioned Adapter ################*/
            Log.d("List Size ", "Checkiing Size " + listData.size());
            // The item adapter receives the retrofit field along with the flat question list.
            mAdapter = new SimpleAdapter(getContext(), listData, retrofit);

            // The array is used only to give toArray the element type and size.
            SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
            mSectionedAdapter = new
                    SimpleSectionedRecyclerViewAdapter(getContext(), R.layout.list_item_section, R.id.sectionTitle, mAdapter);
            mSectionedAdapter.setSections(sections.toArray(dummy));

            /*#######################################################
            ################# Set the Adapter to ReyclerView />  #######*/
            mRecyclerView.setAdapter(mSectionedAdapter);

        } else {

            // A null or empty question list shows "No Questions Found". If the model itself is
            // null, the exception reaches the caller's catch instead.
            linearError.setVisibility(View.VISIBLE);
            error_textview.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            error_textview.setText("No Questions Found");
        }

    }

    /*========================================================
    ####################### Date Converter #################*/

    public String parseDateToddMMyyyy(String time) {
        // Converts a year-month-day string into day, full month name and year. The month name
        // follows the default locale.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd MMMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            // When parsing fails, str stays null, so null is returned.
            e.printStackTrace();
        }
        return str;
    }



    /*######################################################################################
  #################################### onResponse Method ##############################*/

    @Override
    public void onResponse(Response<NotificationResponse> response, Retrofit retrofit) {

    }

    /*####################################################################################
	##################################### onFailure method ###############################*/

    @Override
    public void onFailure(Throwable t) {


    }

    /**
     * Requests the quiz list with at most the given filters. An empty string leaves a filter
     * unset, and Apply sets only one at a time. The date is always sent empty. This method needs
     * retrofit and prefs to be assigned.
     */
    public void getCurrentAffairQuizList(String categoryValue, String monthValue, String attemptedValue) {


        showProgress();

        ApiManager api = retrofit.create(ApiManager.class);

        String apikey = SessionManager.get_api_key(prefs);
        // The user id is read from preferences on each call rather than from the user_id field.
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<>();


        params_post.add(new BasicNameValuePair("tag", "sendMeCurrentAffairsQuestions"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("date", ""));
        params_post.add(new BasicNameValuePair("month", monthValue));
        params_post.add(new BasicNameValuePair("category_id", categoryValue));
        params_post.add(new BasicNameValuePair("attempted", attemptedValue));
        params_post.add(new BasicNameValuePair("userId", userid));


        // The pairs are joined and passed through getEncryptData, in the same way as the category
        // request.
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);


        Call<QuizResponseMainModel> call = api.getCurrentAffairsQuizList(query);

        call.enqueue(new Callback<QuizResponseMainModel>() {
            @Override
            public void onResponse(Response<QuizResponseMainModel> response, Retrofit retrofit) {

                try {
                    // Progress is hidden before the body is handled, so the spinner clears even if
                    // building the list throws.
                    hideProgress();

                    Log.d("Response Generated", " " + response.toString());

                    try {
                        // Exceptions from building the list, including a null body on an
                        // unsuccessful response, are caught and printed here. The list then keeps
                        // its previous contents.
                        setRecyclerAdapter(response.body());
                    } catch (Exception e) {
                        Utility.printStackTrace(e);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t) {

                // On a network failure, progress is hidden and a toast is shown; the current list
                // is left as it is.
                hideProgress();
                showToast("Error occurred. Please try again!");

                Utility.printStackTrace(t);

            }
        });

    }
}
