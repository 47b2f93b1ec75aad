/*
 * Shows a feed of current-affairs stories in a FlipView and lets the user narrow it by category or
 * by month through a full-screen filter dialog. StoriesList fetches page 1 and attaches a fresh
 * FlipAdapter built over the returned list. onFlippedToPage then calls loadMoreStories at every
 * ninth position, and those later pages are appended to that same list. The dialog fills its
 * right-hand list from StoriesCategory or from a fixed month list. Its Apply button records
 * categorySelected or monthSelected before reloading, so later pages are requested with the same
 * filter. Each request is an encrypted name-value query sent through Retrofit with the session
 * token.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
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
import android.widget.Toast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.CurrentAffairsDetailActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.FilterListCategoryAdapter;
import in.quavario.quizathon.india.adapter.FlipAdapter;
import in.quavario.quizathon.india.adapter.LeftSideDataAdapter;
import in.quavario.quizathon.india.adapter.RightSideAdapter;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.Category;
import in.quavario.quizathon.india.model.CurrentAffairsListModel;
import in.quavario.quizathon.india.model.CurrentAffairsModel;
import in.quavario.quizathon.india.model.StoriesCategoryResponse;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.SimpleDividerItemDecoration;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

/**
 * Receives the flip and over-flip callbacks from the FlipView and the page-request callback from
 * FlipAdapter.
 */
public class CurrentAffairsFlipFragment extends BaseFragment implements FlipView.OnFlipListener,
        FlipView.OnOverFlipListener,
        FlipAdapter.FlipViewCallback {


    /**
     * Set by getInstance to the instance it creates; the Try Again path uses the constructor
     * directly, so that instance is not stored here.
     */
    static CurrentAffairsFlipFragment _instance;

    /**
     * Written as HTML so that Html.fromHtml in onCreateView renders the toolbar title in white.
     */
    String title = "<font color=#FFFFFF>Current Affairs</font>";
    SharedPreferences prefs;
    String like = "";
    private FlipView mFlipView;
    Fragment fragment = null;
    private LinearLayout linearError;
    private TextView emptyView;
    TextView error_textview;
    private Button tryAgain;
    String xid = "";
    /**
     * Static, and reassigned to the activity's support FragmentManager each time a view is
     * created.
     */
    public static FragmentManager manager;
    private FilterListCategoryAdapter newAdapter;
    private RightSideAdapter rightSideAdapter;
    /**
     * Index tapped in the dialog's left list: 0 for Categories, 1 for Month. The right list's
     * touch handler and the Apply button both branch on it.
     */
    private int selectedPosition;
    private FlipAdapter mFlipAdapter;
    /**
     * stories stays null until StoriesList gets its first response, so addMoreStories does nothing
     * before then; storiesPrevPage starts as an empty list and is reassigned from that same
     * response.
     */
    List<CurrentAffairsModel> stories, storiesPrevPage = new ArrayList<CurrentAffairsModel>();
    public static final int RefreshStorieslist = 73;

    /**
     * Last page number requested. StoriesList resets it to 1, and onFlippedToPage increments it
     * before each loadMoreStories call, so the first extra request after a reload asks for page 2.
     */
    private int times = 1;
    private String attemptedItem = "";

    /**
     * Month label last tapped in the dialog, such as "MAR". Apply turns it into monthSelected, and
     * Clear empties it.
     */
    private String monthItem = "";
    /**
     * Two-digit month from "01" to "12", or "" for no month filter. It is passed to every
     * loadMoreStories call.
     */
    private String monthSelected = "";
    /**
     * Comma-separated category ids passed to every loadMoreStories call; "" means no category
     * filter.
     */
    private String categorySelected = "";

    /**
     * Returns a new fragment with sort, sortBy and like in its arguments. It clears
     * BaseActivity.insightAddComment so that the first onResume does not start a second page-1
     * load on top of the one in onCreateView.
     */
    public static CurrentAffairsFlipFragment getInstance(String sort, String sortBy, String like) {

        _instance = new CurrentAffairsFlipFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        bundle.putString("sortBy", sortBy);
        bundle.putString("like", like);
        _instance.setArguments(bundle);
        BaseActivity.insightAddComment = false;
        return _instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, and the filter dialog would be unreachable.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.current_affairs_swipe_layout, container, false);
        initView(rootView);
        manager=getActivity().getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        xid = SessionManager.get_selectedcategory(prefs);
        linearError = (LinearLayout) rootView.findViewById(R.id.linear_early_error);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        tryAgain = (Button) rootView.findViewById(R.id.ranking_try_button);
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

        mFlipView = (FlipView) rootView.findViewById(R.id.flip_view);
        // This adapter is not attached to mFlipView here; StoriesList attaches a new adapter built
        // from the loaded stories.
        mFlipAdapter = new FlipAdapter(getContext());
        mFlipAdapter.setCallback(this);
        mFlipView.setOnFlipListener(this);
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        mFlipView.setOnOverFlipListener(this);
        // Only the first page is fetched here, with no category or month filter. When offline,
        // nothing is requested and the error panel shows the Try Again button instead.
        if (Utill.isOnline(getContext())) {
            linearError.setVisibility(View.GONE);
            StoriesList("","");
        } else {
            linearError.setVisibility(View.VISIBLE);
            emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            tryAgain.setVisibility(View.VISIBLE);
        }
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utill.isOnline(getActivity())) {
                    linearError.setVisibility(View.GONE);
                    // Try Again swaps in a brand-new instance rather than retrying in place. Its
                    // onCreateView repeats the connectivity check and the first load.
                    fragment = new CurrentAffairsFlipFragment();
                    String backStateName = fragment.getClass().getName();
                    String fragmentTag = backStateName;

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.replace(R.id.fragment_container, fragment, fragmentTag);
                    ft.addToBackStack(backStateName);
                    // commitAllowingStateLoss avoids the exception a plain commit raises when the
                    // activity has already saved its state.
                    ft.commitAllowingStateLoss();
                } else {
                    Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                    linearError.setVisibility(View.VISIBLE);
                    emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                    tryAgain.setVisibility(View.VISIBLE);
                }

            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is true on resume, the unfiltered first page is reloaded once. The flag is
        // then cleared so that later resumes skip the reload.
        if (BaseActivity.insightAddComment) {
            StoriesList("","");
            BaseActivity.insightAddComment = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * get stories list
     */
    public void StoriesList(final String categoryValue,final String monthValue) {
        // Reloads the feed from page 1 with the given category ids and two-digit month, where ""
        // means no filter for either. It does not touch categorySelected or monthSelected, so
        // callers set those first when later pages must keep the filter.
        showProgress();
        // Resetting times here means the next automatic load after this reload asks for page 2.
        times = 1;
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "getAllCurrentAffairs"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("page", "1"));
        params_post.add(new BasicNameValuePair("month", monthValue));
        params_post.add(new BasicNameValuePair("category_id", categoryValue));
        params_post.add(new BasicNameValuePair("userId", userid));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post_connection = new Post_Connection();
        // The query string built from the pairs is encrypted by Post_Connection, and the encrypted
        // result is the only argument of the API call.
        query = post_connection.getEncryptData(query);

        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);
        call.enqueue(new Callback<CurrentAffairsListModel>() {
            @Override
            public void onResponse(Response<CurrentAffairsListModel> response, Retrofit retrofit) {


                // If hideProgress throws, the handler returns early and the response is ignored.
                try {

                    hideProgress();


                } catch (Exception e) {
                    return;
                }


                try {
                    // A null body or a null story list throws inside this try and is only logged,
                    // leaving the previous feed on screen.
                    stories = response.body().getCurrentaffairs();
                    storiesPrevPage = response.body().getCurrentaffairs();
                    if (stories.size() > 0) {
                        mFlipView.setVisibility(View.VISIBLE);
                        linearError.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        // A new adapter is built on every successful load, so a filter change
                        // replaces the whole feed rather than appending to it. loadMoreStories
                        // later grows this same stories list in place.
                        mFlipAdapter = new FlipAdapter(getContext(),stories,retrofit);
                        mFlipView.setAdapter(mFlipAdapter);
                    } else {
                        // An empty list hides the FlipView and shows the error panel with a
                        // not-found message in its place.
                        linearError.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Current Affairs found");
                        mFlipView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    try {
                        Utility.printStackTrace(e);
                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure, unlike a bad body in onResponse, is reported to the user with
                // a toast.
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        // The items are looked up rather than inflated here, and either may be absent, hence the
        // null checks. action_change is hidden and action_sort, which opens the filter dialog, is
        // shown.
        MenuItem item = menu.findItem(R.id.action_sort);
        MenuItem item3 = menu.findItem(R.id.action_change);

        if (item3 != null)
            item3.setVisible(false);

        if (item != null)
            item.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_sort is handled. Every item, including that one, then falls through to the
        // superclass result.
        switch (item.getItemId()) {
            case R.id.action_sort:
                // Filled with the twelve month labels when Month is tapped, and cleared first on
                // each later tap.
                final ArrayList<String> rightSideData = new ArrayList<>();


                ArrayList<String> leftSideData = new ArrayList<String>();
                leftSideData.add("Categories");
                leftSideData.add("Month");

                // The dialog is rebuilt each time the sort item is chosen. selectedPosition is
                // reset below, but monthItem, monthSelected and categorySelected keep their values
                // from earlier openings.
                final Dialog dialog = new Dialog(getContext(), R.style.DialogSlideAnim);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.filter_fragment_layout);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.8f;

                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.show();

                ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.cancel_image);
                Button clearButton = (Button) dialog.findViewById(R.id.clear_btn);
                Button applyButton = (Button) dialog.findViewById(R.id.apply_btn);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.leftRecylerView);
                final RecyclerView rightRecyclerView = (RecyclerView) dialog.findViewById(R.id.rightRecylerView);
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops the month filter used by later page loads and the tapped month,
                        // and removes the highlight from the month list.
                        monthSelected = "";
                        monthItem = "";
                        if (rightSideAdapter != null) {
                            rightSideAdapter.selectIndex(-1);
                            rightSideAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // The left list holds the two fixed entries, Categories and Month.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

                //row click listener
                GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true here makes onTouchEvent return true only for the up event
                        // of a single tap, so the touch listeners act on taps and not on scrolls.
                        // This detector serves the right list, and mGestureDetector1 serves the
                        // left.
                        return true;
                    }
                });

                final LeftSideDataAdapter leftSideDataAdapter = new LeftSideDataAdapter(getContext(), leftSideData);
                recyclerView.setAdapter(leftSideDataAdapter);


                GestureDetector mGestureDetector1 = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
                RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getContext());
                rightRecyclerView.setLayoutManager(mLayoutManager1);
                rightRecyclerView.setItemAnimator(new DefaultItemAnimator());
                rightRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
                // The right-hand list starts out showing categories as soon as the dialog opens,
                // and Apply takes the category path until the left list is tapped.
                selectedPosition = 0;
                // Requests the categories and shows them once the response arrives. Until then,
                // newAdapter keeps its previous value, which is null on first use.
                StoriesCategory(rightRecyclerView);
                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        View child = rv.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && mGestureDetector1.onTouchEvent(e)) {
                            leftSideDataAdapter.selectIndex(rv.getChildAdapterPosition(child));
                            selectedPosition = rv.getChildAdapterPosition(child);
                            // Tapping Categories again re-requests the list, replacing both the
                            // right-hand adapter and newAdapter.
                            if (rv.getChildAdapterPosition(child) == 0) {
                                StoriesCategory(rightRecyclerView);
                            }

                            // Month replaces the right list with a new RightSideAdapter over JAN
                            // to DEC; selectIndex(-1) starts it with no row highlighted.
                            if (rv.getChildAdapterPosition(child) == 1) {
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
                                rightSideAdapter.selectIndex(-1);
                                rightRecyclerView.setAdapter(rightSideAdapter);
                            }

                            leftSideDataAdapter.notifyDataSetChanged();


                        }
                        // Returning false lets the list scroll and deliver touches as usual; the
                        // listener only watches taps.
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });


                rightRecyclerView.addOnItemTouchListener(
                        new RecyclerView.OnItemTouchListener() {
                            @Override
                            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                                View child = rv.findChildViewUnder(e.getX(), e.getY());
                                // Only month rows are tracked here. For categories, Apply instead
                                // reads each Category's getSelected flag from newAdapter.
                                if (child != null && mGestureDetector.onTouchEvent(e)) {
                                    // monthItem is read through rightSideAdapter, which only
                                    // exists after Month has been tapped on the left.
                                    if (selectedPosition == 1) {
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
                        }


                );

                // Closing with the X reloads nothing, but any month tapped stays in monthItem.
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Only one filter is applied at a time, because each path clears the other one
                // before reloading.
                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // 0 and 1 follow the order of the left list, Categories then Month.
                        // selectedPosition is 0 from the dialog's opening until the left list is
                        // tapped, so Apply with no tap takes the category path.
                        if (selectedPosition == 0) {
                            try {


                                // If no category list has loaded yet, newAdapter is null. The
                                // resulting exception is logged by the catch below and no reload
                                // happens.
                                final List<Category> list = newAdapter.getlist();
                                // Example: with categories 3 and 7 ticked, the builder yields "3,
                                // 7"; with none ticked it yields "".
                                StringBuilder commaSepValueBuilder = new StringBuilder();
                                //Looping through the list
                                for (int i = 0; i < list.size(); i++) {
                                    //append the value into the builder
                                    if (list.get(i).getSelected()) {
                                        //a comma(,) goes between the values
                                        if (commaSepValueBuilder.length() > 0) {
                                            commaSepValueBuilder.append(", ");
                                        }
                                        commaSepValueBuilder.append(list.get(i).getId());

                                    }
                                }
                                // This local xid shadows the field of the same name.
                                String xid = commaSepValueBuilder.toString();
                                System.out.println(xid);
                                // With no category ticked, a toast asks for one and the feed is
                                // left unchanged.
                                if (xid.equalsIgnoreCase("")) {
                                    showToast("Please select Category.");
                                } else {
                                    // The id list is saved to the session before the connectivity
                                    // check, so it is stored even when offline.
                                    SessionManager.saveSelectedFilterCategory(prefs, xid);
                                    if (Utill.isOnline(getActivity())) {
                                        linearError.setVisibility(View.GONE);
                                        // Setting categorySelected and clearing monthSelected
                                        // before StoriesList makes every later loadMoreStories
                                        // call use the same category-only filter.
                                        categorySelected = xid;
                                        monthSelected = "";
                                        StoriesList(xid, "");
                                    } else {
                                        linearError.setVisibility(View.VISIBLE);
                                        emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                                    }
                                }
                            } catch (Exception ex) {
                                Utility.printStackTrace(ex);
                            }
                        } else if (selectedPosition == 1) {
                            if (Utill.isOnline(getActivity())) {
                                mFlipView.setVisibility(View.VISIBLE);
                                linearError.setVisibility(View.GONE);
                                // Both filters are cleared first. A monthItem that matches no
                                // label, such as "" when no month was tapped or after Clear,
                                // therefore reloads the unfiltered feed.
                                monthSelected = "";
                                categorySelected = "";
                                // Example: monthItem "MAR" gives monthSelected "03", which is sent
                                // as the month for page 1 here and for every later page.
                                if (monthItem.equalsIgnoreCase("JAN")) {
                                    monthSelected = "01";
                                } else if (monthItem.equalsIgnoreCase("FEB")) {
                                    monthSelected = "02";
                                } else if (monthItem.equalsIgnoreCase("MAR")) {
                                    monthSelected = "03";
                                } else if (monthItem.equalsIgnoreCase("APR")) {
                                    monthSelected = "04";
                                } else if (monthItem.equalsIgnoreCase("MAY")) {
                                    monthSelected = "05";
                                } else if (monthItem.equalsIgnoreCase("JUN")) {
                                    monthSelected = "06";
                                } else if (monthItem.equalsIgnoreCase("JUL")) {
                                    monthSelected = "07";
                                } else if (monthItem.equalsIgnoreCase("AUG")) {
                                    monthSelected = "08";
                                } else if (monthItem.equalsIgnoreCase("SEP")) {
                                    monthSelected = "09";
                                } else if (monthItem.equalsIgnoreCase("OCT")) {
                                    monthSelected = "10";
                                } else if (monthItem.equalsIgnoreCase("NOV")) {
                                    monthSelected = "11";
                                } else if (monthItem.equalsIgnoreCase("DEC")) {
                                    monthSelected = "12";
                                }
                                StoriesList("",monthSelected);
                            } else {
                                linearError.setVisibility(View.VISIBLE);
                                emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                            }
                        } else {
                            linearError.setVisibility(View.VISIBLE);
                            emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                        }

                    }
                });


                break;

            default:
                break;
        }

        // For action_sort, the dialog is already open by the time the superclass result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request code is handled in this class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests one further page with the given filters and appends it through addMoreStories.
     * Unlike StoriesList, it shows no progress indicator and builds no new adapter.
     */
    public void loadMoreStories(final int page,final String categoryValue, final String monthValue) {


        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "getAllCurrentAffairs"));
        params_post.add(new BasicNameValuePair("token", apikey));
        // page comes from times, so the first call after a reload sends 2.
        params_post.add(new BasicNameValuePair("page", String.valueOf(page)));
        params_post.add(new BasicNameValuePair("month", monthValue));
        params_post.add(new BasicNameValuePair("category_id", categoryValue));
        params_post.add(new BasicNameValuePair("userId", userid));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post_connection = new Post_Connection();
        query = post_connection.getEncryptData(query);

        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);
        call.enqueue(new Callback<CurrentAffairsListModel>() {
            @Override
            public void onResponse(Response<CurrentAffairsListModel> response, Retrofit retrofit) {

                try {
                    // Only successful HTTP responses are used; any other response is dropped
                    // without a message.
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + String.valueOf(response.body()));
                        try {
                            List<CurrentAffairsModel> storiesList = response.body().getCurrentaffairs();

                            if (storiesList != null) {
                                // A page-1 response empties both lists first, so it replaces the
                                // feed instead of repeating the first page. onFlippedToPage never
                                // passes 1, because times is at least 2 by the time it calls.
                                if (page == 1) {
                                    stories.clear();
                                    storiesPrevPage.clear();
                                }
                                addMoreStories(storiesList);
                            }
                        } catch (Exception e) {
                            Utility.printStackTrace(e);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // times has already been advanced, so the next request asks for the following page
                // number rather than retrying this one.
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }

    /**
     * Appends to the stories list that the current adapter was built with, then notifies the
     * adapter. Nothing happens when stories is still null, before a first page has loaded, or when
     * the new list is null.
     */
    private void addMoreStories(List<CurrentAffairsModel> storiesAddMore) {

        if ((stories != null) && (storiesAddMore != null)) {
            stories.addAll(storiesAddMore);
            mFlipAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows the categories in the given right-hand list and replaces newAdapter, the adapter from
     * which Apply reads the ticked categories.
     */
    public void StoriesCategory(final RecyclerView rightRecyclerView) {
        showProgress();
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);

        List<NameValuePair> params_post = new ArrayList<>();
        // Unlike the story requests, this one sends only the tag and the token, with no user id,
        // page or filter.
        params_post.add(new BasicNameValuePair("tag", "getAllCurrentAffairsCategory"));
        params_post.add(new BasicNameValuePair("token", apikey));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post_connection = new Post_Connection();
        query = post_connection.getEncryptData(query);

        Call<StoriesCategoryResponse> call = api.getCurrentAffairsCategory(query);
        call.enqueue(new Callback<StoriesCategoryResponse>() {
            @Override
            public void onResponse(Response<StoriesCategoryResponse> response, Retrofit retrofit) {
                try {
                    hideProgress();
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + String.valueOf(response.body()));
                        // The server signals success with "False" in its error field, compared
                        // ignoring case. Any other value is shown to the user as the alert text.
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                List<Category> category = response.body().getCategories();
                                newAdapter = new FilterListCategoryAdapter(getContext(), category);
                                rightRecyclerView.setAdapter(newAdapter);

                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }


                        } else if (response.body().getError() != null) {
                            Alert.alert(getActivity(), "", response.body().getError(), "", "Ok", null, null, true);

                        }

                    } else {


                        // A non-success HTTP status shows a generic alert instead.
                        Alert.alert(getActivity(), "", "Error occurred. Please try again!", "", "Ok", null, null, true);

                    }


                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }


    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        Log.i("pageflip", "Page: " + position);
        // Loads the next page at positions 9, 18, 27 and so on; position 0 is excluded by the
        // position > 0 test. Each time the reader lands on such a position, even by flipping back
        // to it, times advances and one more page is requested.
        if(position > 0 && position%9 == 0){
            times++;
            loadMoreStories(times,categorySelected,monthSelected);
        }
    }

    /**
     * Only logs the over-flip; nothing is loaded or changed when the reader pulls past either end.
     */
    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode,
                           boolean overFlippingPrevious, float overFlipDistance,
                           float flipDistancePerPage) {
            Log.i("overflip", "overFlipDistance = " + overFlipDistance);
            Log.i("overflip", "overFlippingPrevious = " + overFlippingPrevious);
            Log.i("overflip mode", "mode = " + mode);
    }

    /**
     * Opens the detail screen for the given story; the page argument is not used.
     */
    @Override
    public void onPageRequested(int page, CurrentAffairsModel story) {
        Intent i = new Intent();
        i.setClass(getActivity(), CurrentAffairsDetailActivity.class);
        // The story travels in the intent under the key "current_affairs_model", which requires it
        // to be Parcelable or Serializable for this putExtra overload.
        i.putExtra("current_affairs_model", story);
        startActivity(i);
    }
}
