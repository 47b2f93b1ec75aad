/*
 * Shows the signed-in user's bookmarked current-affairs items in a paged list with
 * pull-to-refresh, and opens a detail screen for a tapped item. StoriesList loads page 1 with a
 * progress indicator, resets the page counter and builds a new adapter around the returned list.
 * loadMoreStories fetches later pages, or page 1 again on pull-to-refresh, and appends them
 * through addMoreStories. Both send the same request (tag, session token, page number and user
 * id), which Post_Connection serializes and encrypts before it goes to
 * ApiManager.getCurrentAffairsList. Page 1 is reloaded on resume when
 * BaseActivity.insightAddComment is set, and on an OK activity result whose refresh extra is true.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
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

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.CurrentAffairsDetailActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.CurrentAffairsAdapter;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.CurrentAffairsListModel;
import in.quavario.quizathon.india.model.CurrentAffairsModel;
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

/**
 * Relies on BaseFragment for initView, getRetrofitClient, showProgress, hideProgress and
 * showToast.
 */
public class CurrentAffairsFavoriteFragment extends BaseFragment {
    /**
     * HTML markup that onCreateView turns into the action bar title through Html.fromHtml, so the
     * title renders in white.
     */
    String title = "<font color=#FFFFFF>Current Affairs</font>";
    /**
     * Filter passed to StoriesList on every reload; it starts empty, and this class never assigns
     * it another value.
     */
    String like = "";

    /**
     * Items on screen: set from the first-page response in StoriesList and handed to the adapter,
     * then grown by addMoreStories and cleared when pull-to-refresh fetches page 1 again. It stays
     * null until the first response arrives.
     */
    List<CurrentAffairsModel> stories;
    /**
     * Set from the same first-page response as stories, and cleared together with it on a page-1
     * refresh.
     */
    List<CurrentAffairsModel> storiesPrevPage = new ArrayList<>();

    Fragment fragment = null;
    FloatingActionsMenu menuMultipleActions;
    TextView textview_wallet_points;
    TextView error_textview, text_wallet1, text_wallet2;

    private LinearLayout linearError;
    private TextView emptyView;
    private Button tryAgain;

    private XRecyclerView recyclerView;
    private CurrentAffairsAdapter mAdapter;
    private int refreshTime = 0;
    /**
     * Last page requested. StoriesList and pull-to-refresh reset it to 1, and each load-more
     * raises it before asking, so the first scroll to the end requests page 2 and the next one
     * page 3.
     */
    private int times = 1;

    SharedPreferences prefs;
    /**
     * Static so that it can be read without a reference to the fragment: set true in onCreateView
     * and onResume, false in onPause.
     */
    public static boolean current_affairs_fav_frag;

    /**
     * Set in onCreateView to the host activity's support fragment manager.
     */
    public static FragmentManager manager;
    /**
     * Request code that onActivityResult must match before it acts on the refresh extra.
     */
    public static final int RefreshStorieslist = 73;
    /**
     * Holds the instance most recently built by getInstance.
     */
    static CurrentAffairsFavoriteFragment _instance;

    /**
     * Copies of the sort, sortBy and like values from the last StoriesList call.
     */
    String sortLoadMore, sortByLoadMore, likeLoadMore;
    /**
     * Category read from preferences when the view is created, and read again after a refresh
     * result.
     */
    String xid = "";

    /**
     * Puts sort, sortBy and like into the arguments bundle and clears
     * BaseActivity.insightAddComment, so the first onResume does not repeat the load that
     * onCreateView already starts.
     */
    public static CurrentAffairsFavoriteFragment getInstance(String sort, String sortBy, String like) {
        _instance = new CurrentAffairsFavoriteFragment();
        Bundle b = new Bundle();
        b.putString("sort", sort);
        b.putString("sortBy", sortBy);
        b.putString("like", like);
        _instance.setArguments(b);
        BaseActivity.insightAddComment = false;
        return _instance;
    }

    /**
     * Empty public constructor; the try-again button builds the fragment this way, with no
     * arguments.
     */
    public CurrentAffairsFavoriteFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected below to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.storiesshort_screen, container, false);
        current_affairs_fav_frag = true;
        initView(rootView);
        manager = getActivity().getSupportFragmentManager();
        prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        xid = SessionManager.get_selectedcategory(prefs);

        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

        linearError = (LinearLayout) rootView.findViewById(R.id.linear_early_error);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        tryAgain = (Button) rootView.findViewById(R.id.ranking_try_button);
        FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) rootView.findViewById(R.id.multiple_actions);
        menuMultipleActions.setVisibility(View.GONE);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recycler_view_storiestopic);
        error_textview = (TextView) rootView.findViewById(R.id.error_textview);

        // Tells RecyclerView that changes to the items do not change the size of the list view
        // itself.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh and scroll-to-end both go through loadMoreStories; a refresh falls back
        // to StoriesList only when no list exists yet.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshTime++;
                // After this reset, the next load-more requests page 2.
                times = 1;
                refreshTime = 1;
                // Nothing shown yet (the first load failed, was skipped offline or came back
                // empty): the first load runs again.
                if (mAdapter == null) {
                    StoriesList("", "", like);
                } else {
                    loadMoreStories(1);
                }
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so page numbers follow on from the last one asked
                // for; a failed load-more does not lower it again.
                times++;
                loadMoreStories(times);
            }
        });

        // When online, the retry replaces this fragment with a fresh instance on the back stack,
        // which runs the whole first load again; when offline it only shows the error message
        // again.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utill.isOnline(getActivity())) {
                    linearError.setVisibility(View.GONE);
                    fragment = new CurrentAffairsFavoriteFragment();
                    FragmentManager manager;
                    String backStateName = fragment.getClass().getName();
                    String fragmentTag = backStateName;
                    manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.replace(R.id.fragment_container, fragment,
                            fragmentTag);
                    ft.addToBackStack(backStateName);
                    // commitAllowingStateLoss lets the swap go through even after the activity has
                    // saved its state.
                    ft.commitAllowingStateLoss();
                } else {
                    Toast.makeText(getActivity(),
                            "No Internet Connectivity",
                            Toast.LENGTH_LONG).show();
                    linearError.setVisibility(View.VISIBLE);
                    emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                    tryAgain.setVisibility(View.VISIBLE);
                }

            }
        });

        // The first load runs only when a connection is detected. Otherwise the error panel and
        // retry button appear, and the list has no adapter until a retry or a pull-to-refresh.
        if (Utill.isOnline(getContext())) {
            linearError.setVisibility(View.GONE);
            StoriesList("", "", like);
        } else {
            linearError.setVisibility(View.VISIBLE);
            emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            tryAgain.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        current_affairs_fav_frag = true;
        // Nothing in this class sets the flag to true. When it is on, page 1 is fetched again and
        // the flag is cleared, so the reload happens once.
        if(BaseActivity.insightAddComment){
            StoriesList("", "", like);
            BaseActivity.insightAddComment = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        current_affairs_fav_frag = false;
    }


    /**
     * Loads page 1 from scratch. It shows the progress indicator and resets the page counter; on a
     * non-empty result it builds a new adapter and click listener, replacing whatever was shown.
     * The sort values are only stored, and the request carries none of them.
     */
    public void StoriesList(String sort, String sortby, String like) {
        showProgress();
        times = 1;
        sortLoadMore = sort;
        sortByLoadMore = sortby;
        likeLoadMore = like;
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmark"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("page", "1"));
        params_post.add(new BasicNameValuePair("userId", userid));
        // The parameters are serialized into one string, which is encrypted and then passed as the
        // single argument of the API call.
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);


        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);
        call.enqueue(new Callback<CurrentAffairsListModel>() {
            @Override
            public void onResponse(Response<CurrentAffairsListModel> response, Retrofit retrofit) {
                recyclerView.refreshComplete();
                // If hiding the progress indicator throws, the response is dropped without
                // touching the list.
                try {
                    hideProgress();
                } catch (Exception e) {
                    return;
                }
                try {
                    // A null body or list throws here and is caught below. mAdapter then keeps its
                    // old value, and that value is what the pull-to-refresh fallback checks.
                    stories = response.body().getCurrentaffairs();
                    storiesPrevPage = response.body().getCurrentaffairs();
                    if (stories.size() > 0) {
                        linearError.setVisibility(View.GONE);
                        // addMoreStories later appends to this same stories list and notifies this
                        // adapter.
                        mAdapter = new CurrentAffairsAdapter(getActivity(), stories, recyclerView, retrofit);
                        recyclerView.setAdapter(mAdapter);

                        mAdapter.SetOnItemClickListener(new CurrentAffairsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, CurrentAffairsModel viewModel) {
                                Intent i = new Intent();
                                i.setClass(getActivity(), CurrentAffairsDetailActivity.class);
                                // The tapped model reaches the detail screen as an intent extra
                                // under current_affairs_model.
                                i.putExtra("current_affairs_model", viewModel);
                                startActivity(i);
                            }
                        });
                    } else {
                        linearError.setVisibility(View.VISIBLE);
                        emptyView.setText("No Current Affairs Found");
                    }
                } catch (Exception e) {
                    Utility.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the refresh spinner and the progress indicator both stop, as they do
                // on success.
                recyclerView.refreshComplete();
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // This method inflates nothing and only adjusts items that may be absent, hence the null
        // checks: refresh and sort are hidden and the change item is shown.
        MenuItem _refresh = menu.findItem(R.id.action_refresh);
        MenuItem _sort = menu.findItem(R.id.action_sort);
        MenuItem _filter = menu.findItem(R.id.action_change);

        if (_refresh != null) {
            _refresh.setVisible(false);
        }
        if (_sort != null) {

            _sort.setVisible(false);
        }
        if (_filter != null) {
            _filter.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_change:


                // The popup is anchored to the change item's view in the activity. Picking any
                // entry in it swaps in QuizFavoriteFragment with a back-stack entry, whichever
                // entry was picked.
                View vItem = getActivity().findViewById(R.id.action_change);
                PopupMenu popMenu = new PopupMenu(getActivity(), vItem);
                MenuInflater inflate = popMenu.getMenuInflater();
                inflate.inflate(R.menu.current_affairs_menu, popMenu.getMenu());
                popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Fragment fragment = new QuizFavoriteFragment();
                        FragmentManager manager;
                        String backStateName = fragment.getClass().getName();
                        String fragmentTag = backStateName;
                        manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = manager.beginTransaction();
                        ft.replace(R.id.fragment_container, fragment,
                                fragmentTag);
                        ft.addToBackStack(backStateName);
                        ft.commitAllowingStateLoss();
                        return false;
                    }
                });
                popMenu.show();

                break;
        }
        // Every item, the change item included, is passed on to the superclass after any handling
        // here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the RefreshStorieslist code and a true refresh extra reloads;
        // getBoolean returns false when the extra is missing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case RefreshStorieslist:
                    Boolean ref = data.getExtras().getBoolean("refresh");

                    if (ref) {
                        xid = SessionManager.get_selectedcategory(prefs);

                        // Detaching the adapter blanks the list while the new first page loads.
                        recyclerView.setAdapter(null);
                        StoriesList("", "", like);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches one page of bookmarks and appends it to the list on screen. Page 1 comes only from
     * pull-to-refresh, and it clears the current lists first, so a refresh replaces the list
     * instead of appending to it. An unsuccessful response is ignored. Either way the loading
     * indicators end.
     */
    public void loadMoreStories(final int page) {
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmark"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("page", "" + page));
        params_post.add(new BasicNameValuePair("userId", userid));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);


        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);
        call.enqueue(new Callback<CurrentAffairsListModel>() {
            @Override
            public void onResponse(Response<CurrentAffairsListModel> response, Retrofit retrofit) {
                // Both loading states end before the response is examined, because this method
                // serves both load-more and pull-to-refresh.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                try {
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + response.body());
                        try {
                            List<CurrentAffairsModel> storiesList = response.body().getCurrentaffairs();

                            // A null list leaves the current items as they are; an empty list
                            // appends nothing, and the page counter still keeps its raised value.
                            if (storiesList != null) {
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
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });

    }

    /**
     * Does nothing if either list is null. Otherwise it appends the items.
     */
    private void addMoreStories(List<CurrentAffairsModel> storiesAddMore) {
        // stories is null until the first response arrives, and a response may carry no list.
        if (stories == null || storiesAddMore == null)
            return;
        stories.addAll(storiesAddMore);
        // Redraws the whole list rather than only the appended rows.
        mAdapter.notifyDataSetChanged();
    }


}
