/*
 * Shows stories in a flip-through view. They come from the server's categorybyStory request,
 * either for the user's selected category or, when the like argument is "1", for liked stories.
 * StoriesList loads page 1, saves the sort, order and like values for later page requests, and
 * resets the page counter. onFlippedToPage then calls loadMoreStories with the next page number,
 * and addMoreStories appends those results to the stories list. The sort buttons, the category
 * picker result, onResume's flag check and the retry button (by replacing the fragment) all lead
 * back to StoriesList.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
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

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.StoryCategoriesActivity;
import in.quavario.quizathon.india.adapter.FlipAdapter;
import in.quavario.quizathon.india.adapter.InsightsFlipAdapter;
import in.quavario.quizathon.india.adapter.StoriesShort_Adapter;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.CurrentAffairsModel;
import in.quavario.quizathon.india.model.StoriesListResponse;
import in.quavario.quizathon.india.model.Story;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.view.xrecyclerview.XRecyclerView;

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

public class InsightsFlipFragment extends BaseFragment implements FlipView.OnFlipListener, FlipView.OnOverFlipListener, FlipAdapter.FlipViewCallback, InsightsFlipAdapter.FlipViewCallback {
    /**
     * Request code for launching StoryCategoriesActivity; onActivityResult matches on it to decide
     * whether to reload.
     */
    public static final int RefreshStorieslist = 73;
    /**
     * Overwritten with the newest instance on every getInstance call.
     */
    static InsightsFlipFragment _instance;
    /**
     * Copies of the last StoriesList arguments, so that later page requests from loadMoreStories
     * keep the same sort, order and liked/category mode.
     */
    String sortLoadMore,sortByLoadMore,likeLoadMore;
    public static FragmentManager manager;
    private StoriesShort_Adapter mAdapter;
    private XRecyclerView recyclerView;
    SharedPreferences prefs;
    TextView text_wallet1, text_wallet2, error_textview;
    TextView textview_wallet_points;
    /**
     * HTML string turned into a styled title with Html.fromHtml in onCreateView.
     */
    String title = "<font color=#FFFFFF>Insights</font>";
    FloatingActionsMenu menuMultipleActions;
    String like = "";
    Fragment fragment = null;
    /**
     * Selected category id read from preferences; it is sent as category_id unless the
     * liked-stories mode is active.
     */
    String xid = "";
    private FlipView mFlipView;
    private InsightsFlipAdapter mFlipAdapter;
    private TextView emptyView;
    private LinearLayout linearError;
    private Button tryAgain;
    List<Story> storiesPrevPage = new ArrayList<>();
    /**
     * Holds the list currently being paged; addMoreStories appends to it and returns early while
     * it is still null, before the first successful load.
     */
    List<Story> stories;
    private int refreshTime = 0;
    /**
     * Last page number requested. StoriesList resets it to 1 and onFlippedToPage increments it
     * before each loadMoreStories call.
     */
    private int times = 1;

    /**
     * Builds a fragment whose arguments carry sort, sortBy and like under those keys, and clears
     * BaseActivity.insightAddComment so a fresh fragment does not reload on its first onResume.
     */
    public static InsightsFlipFragment getInstance(String sort, String sortBy, String like) {
        _instance = new InsightsFlipFragment();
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
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.insights_swipe_layout, container, false);

        initView(rootView);
        manager = getActivity().getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Reads the category id before any request is built, because StoriesList sends it in
        // category_id.
        xid = SessionManager.get_selectedcategory(prefs);
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        linearError = (LinearLayout) rootView.findViewById(R.id.linear_early_error);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        tryAgain = (Button) rootView.findViewById(R.id.ranking_try_button);


        mFlipView = (FlipView) rootView.findViewById(R.id.flip_view);
        // Placeholder adapter with only a context; the first successful StoriesList response
        // replaces it with one built on the fetched stories.
        mFlipAdapter = new InsightsFlipAdapter(getContext());
        mFlipAdapter.setCallback(this);
        mFlipView.setOnFlipListener(this);
        // Turns off the flip view's peek-at-next-page behaviour.
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        mFlipView.setOnOverFlipListener(this);

        menuMultipleActions = (FloatingActionsMenu) rootView.findViewById(R.id.multiple_actions);
        FloatingActionButton action_popular = (FloatingActionButton) rootView.findViewById(R.id.action_popular);
        FloatingActionButton action_new = (FloatingActionButton) rootView.findViewById(R.id.action_new);
        FloatingActionButton action_old = (FloatingActionButton) rootView.findViewById(R.id.action_old);

        Bundle bundle = getArguments();
        // Only the like value is read back here; the first load below passes empty sort values.
        like = bundle.getString("like");
        action_popular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each button reloads page 1 with a fixed sort/order pair while keeping the
                // current like mode, e.g. "popular" with "DESC".
                StoriesList("popular", "DESC", like);
                menuMultipleActions.collapse();
            }
        });
        action_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StoriesList("newest", "DESC", like);
                menuMultipleActions.collapse();
            }
        });
        action_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StoriesList("newest", "ASC", like);

                menuMultipleActions.collapse();
            }
        });


        // Without a connection, no request is made and the error layout with the retry button is
        // shown instead.
        if (Utill.isOnline(getContext())) {
            linearError.setVisibility(View.GONE);
            StoriesList("", "", like);
        } else {
            linearError.setVisibility(View.VISIBLE);
            emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            tryAgain.setVisibility(View.VISIBLE);
        }


        tryAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utill.isOnline(getActivity())) {
                    linearError.setVisibility(View.GONE);
                    // Retrying swaps in a new fragment with empty sort values and like "1",
                    // whatever this instance's like value was. That fragment's onCreateView then
                    // performs the load.
                    Fragment fragment = InsightsFlipFragment.getInstance("", "", "1");
                    ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);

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
        // Another screen sets this static flag. It triggers a page 1 reload and is then cleared so
        // the next resume does not reload again.
        if (BaseActivity.insightAddComment) {
            StoriesList("", "", like);
            BaseActivity.insightAddComment = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads page 1 and rebuilds the flip adapter from it; loadMoreStories relies on the fields set
     * here.
     */
    public void StoriesList(String sort, String sortby, String like) {
        showProgress();
        // Resets the counter so the next page fetched by flipping is page 2.
        times = 1;
        sortLoadMore=sort;
        sortByLoadMore=sortby;
        likeLoadMore=like;

        final Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "categorybyStory"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("sort", sort));
        params_post.add(new BasicNameValuePair("sort_by", sortby));
        params_post.add(new BasicNameValuePair("page", "1"));
        // In liked mode, category_id goes empty and like=1 is added; otherwise the saved category
        // id is used and no like parameter is sent.
        if (like.equalsIgnoreCase("1")) {
            params_post.add(new BasicNameValuePair("category_id", ""));
            params_post.add(new BasicNameValuePair("like", "1"));
        } else {
            params_post.add(new BasicNameValuePair("category_id", xid));
        }
        // The name/value pairs are turned into one string and passed through
        // Post_Connection.getEncryptData before being handed to getStoriesList.
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post = new Post_Connection();
        query = post.getEncryptData(query);
        Call<StoriesListResponse> call = api.getStoriesList(query);
        call.enqueue(new Callback<StoriesListResponse>() {
            @Override
            public void onResponse(Response<StoriesListResponse> response, Retrofit retrofit) {
                try {
                    hideProgress();
                    if (response.isSuccess()) {
                        Log.d(response.message(), String.valueOf(response.body()));
                        // The server's error flag is a string, compared case-insensitively to
                        // "False"; any other value takes the error-message branch.
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                stories = response.body().getStories();
                                // Both fields take the value of the same getStories() call.
                                storiesPrevPage = response.body().getStories();
                                if (stories.size() > 0) {
                                    mFlipView.setVisibility(View.VISIBLE);
                                    linearError.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.GONE);

                                    // A new adapter is built from the fetched list on each
                                    // successful load, so earlier appended pages are dropped.
                                    mFlipAdapter = new InsightsFlipAdapter(getContext(), stories, retrofit);
                                    mFlipView.setAdapter(mFlipAdapter);
                                } else {
                                    // An empty list hides the flip view and shows the error layout
                                    // with a no-results message.
                                    linearError.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText("No Current Affairs found");
                                    mFlipView.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        } else {
                            // A server-side error shows an alert only when a message is present;
                            // otherwise nothing is shown.
                            if (response.body().getErrorMsg() != null) {
                                Alert.alert(getActivity(), "",
                                    response.body().getErrorMsg(), "", "Ok",
                                    null, null, true);
                            }
                        }
                    } else {
                        // A non-success HTTP response shows a generic alert.
                        Alert.alert(getActivity(), "",
                                "Error occurred. Please try again!", "", "Ok",
                                null, null, true);
                    }

                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure the progress indicator is hidden and a toast is shown; the
                // current view is left as it was.
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        final MenuItem item = menu.findItem(R.id.action_addcategory);
        // The add-category item is hidden in liked mode, where category_id is not used.
        if (like.equalsIgnoreCase("1")) {
            item.setVisible(false);
        } else item.setVisible(true);
        MenuItem item4 = menu.findItem(R.id.action_refresh);
        MenuItem item2 = menu.findItem(R.id.action_sort);
        MenuItem item3 = menu.findItem(R.id.action_change);


        // These items are hidden whenever they are present in the menu.
        if (item4 != null)
            item4.setVisible(false);
        if (item2 != null)
            item2.setVisible(false);
        if (item3 != null)
            item3.setVisible(false);


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final Intent i;
        switch (item.getItemId()) {
            case R.id.action_addcategory:
                i = new Intent();
                i.setClass(getActivity(), StoryCategoriesActivity.class);
                // Starts the category picker for a result; onActivityResult reloads when it
                // returns with refresh set.
                startActivityForResult(i, RefreshStorieslist);
                break;

        }
        // Returns false for every item, including add-category.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled. The refresh extra must be true before the category
        // id is re-read from preferences and page 1 is reloaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RefreshStorieslist:
                    Bundle bundle = intent.getExtras();
                    Boolean ref = bundle.getBoolean("refresh");
                    if (ref) {
                        xid = SessionManager.get_selectedcategory(prefs);
                        StoriesList("", "", like);
                    }
                    break;
            }
        }
    }

    /**
     * Fetches one later page with the saved sort, order and like values, without a progress
     * indicator. Results are appended, not used to replace the adapter.
     */
    public void loadMoreStories(final int page) {
        final Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "categorybyStory"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("sort", sortLoadMore));
        params_post.add(new BasicNameValuePair("sort_by", sortByLoadMore));
        // The page number is sent as a decimal string, e.g. 3 becomes "3".
        params_post.add(new BasicNameValuePair("page", page + ""));
        if (likeLoadMore.equalsIgnoreCase("1")) {
            params_post.add(new BasicNameValuePair("category_id", ""));
            params_post.add(new BasicNameValuePair("like", "1"));
        } else params_post.add(new BasicNameValuePair("category_id", xid));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post = new Post_Connection();
        query = post.getEncryptData(query);
        Call<StoriesListResponse> call = api.getStoriesList(query);
        call.enqueue(new Callback<StoriesListResponse>() {
            @Override
            public void onResponse(Response<StoriesListResponse> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        Log.d(response.message(), String.valueOf(response.body()));
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                List<Story> storiesAddMore = response.body().getStories();
                                if (storiesAddMore != null) {
                                    // A page 1 result clears both lists before appending, so it
                                    // replaces what was shown instead of duplicating it.
                                    if (page == 1) {
                                        stories.clear();
                                        storiesPrevPage.clear();
                                    }
                                    addMoreStories(storiesAddMore);
                                }

                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Unlike StoriesList, no progress indicator is hidden here, because
                // loadMoreStories never shows one.
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }

    /**
     * Appends a fetched page to the stories list that StoriesList passed to the current adapter,
     * then tells that adapter to refresh.
     */
    private void addMoreStories(List<Story> storiesAddMore) {
        if (stories == null) {
            return;
        }
        if (storiesAddMore != null) {
            stories.addAll(storiesAddMore);
            mFlipAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Required by the adapter callback interfaces; paging is driven from onFlippedToPage, so both
     * overloads do nothing.
     */
    @Override
    public void onPageRequested(int page, Story story) {
    }

    @Override
    public void onPageRequested(int page, CurrentAffairsModel story) {

    }

    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {

        // every ninth page fetches the next page of stories
        if (position > 0 && position % 9 == 0) {
            times++;
            loadMoreStories(times);
        }

    }

    /**
     * Required by OnOverFlipListener; the rubber-band over-flip set in onCreateView needs no extra
     * handling here.
     */
    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage) {

    }
}
