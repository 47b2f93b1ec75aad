/*
 * Shows a paged, pull-to-refresh list of current-affairs items fetched from the server with the
 * "MyCurrentAffairsBookmark" tag, and opens a detail screen when an item is tapped. StoriesList
 * makes the first request, without a page parameter. It builds the adapter from the returned list,
 * or shows the error text when that list is empty. Later pulls and scrolls go through
 * loadMoreStories, which sends the page number kept in times, empties the shown list on page 1 and
 * appends each page's items. A reload also starts from onResume when
 * BaseActivity.insightAddComment is set, and from onActivityResult when a result asks for a
 * refresh.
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
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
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
import in.quavario.quizathon.india.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RightFilterFragment extends BaseFragment {

    /**
     * Request code matched in onActivityResult; a result with this code, RESULT_OK and a true
     * "refresh" extra reloads the first page.
     */
    public static final int RefreshStorieslist = 73;
    /**
     * Holds the instance most recently built by getInstance and is replaced on every call.
     */
    static RightFilterFragment _instance;
    /**
     * Static, so it is shared by every instance and keeps whatever manager was assigned last in
     * onCreateView.
     */
    public static FragmentManager manager;
    TextView error_textview;
    String likeLoadMore;
    FloatingActionsMenu menuMultipleActions;
    SharedPreferences prefs;
    TextView text_wallet1;
    TextView text_wallet2;
    TextView textview_wallet_points;
    String title = "<font color=#FFFFFF>Current Affairs</font>";
    String like = "";
    Fragment fragment = null;
    String xid = "";
    private CurrentAffairsAdapter mAdapter;
    List<CurrentAffairsModel> stories;
    /**
     * Assigned from the same response getter as stories in StoriesList and emptied with it on a
     * page-1 reload, but never appended to.
     */
    List<CurrentAffairsModel> storiesPrevPage = new ArrayList<>();

    private XRecyclerView recyclerView;
    /**
     * Page sent on pull-to-refresh; it is set to 1 before each use, so a refresh always fetches
     * the first page.
     */
    private int refreshTime = 0;
    /**
     * Load-more page counter. StoriesList and refresh reset it to 1, and each load-more increments
     * it first, so the first scroll to the end asks for page 2, the next for page 3.
     */
    private int times = 1;
    String sortLoadMore;
    String sortByLoadMore;


    /**
     * Stores sort, sortBy and like as arguments and clears BaseActivity.insightAddComment. Without
     * that, the new fragment's first onResume would start a second load on top of the one
     * onCreateView starts.
     */
    public static RightFilterFragment getInstance(String sort, String sortBy, String like) {
        _instance = new RightFilterFragment();
        Bundle b = new Bundle();
        b.putString("sort", sort);
        b.putString("sortBy", sortBy);
        b.putString("like", like);
        _instance.setArguments(b);
        BaseActivity.insightAddComment = false;
        return _instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below are not invoked
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.storiesshort_screen, container, false);
        initView(rootView);
        manager = getActivity().getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Selected category from preferences; onActivityResult reads it again before a reload.
        xid = SessionManager.get_selectedcategory(prefs);
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recycler_view_storiestopic);
        error_textview = (TextView) rootView.findViewById(R.id.error_textview);


        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // Both gestures are handled by the listener below, which picks the request to send.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Also resets the load-more counter, so scrolling after a refresh goes on from
                // page 2. refreshTime ends at 1 whatever it held before.
                refreshTime++;
                times = 1;
                refreshTime = 1;
                // Nothing shown yet (the first load failed or came back empty): the first load
                // runs again.
                if (mAdapter == null) {
                    StoriesList("", "", like);
                } else {
                    loadMoreStories(refreshTime);
                }

            }

            @Override
            public void onLoadMore() {
                // The counter advances even when the request fails or returns nothing, so a failed
                // page is skipped on the next scroll rather than retried.
                times++;
                loadMoreStories(times);
            }
        });


        menuMultipleActions = (FloatingActionsMenu) rootView.findViewById(R.id.multiple_actions);
        FloatingActionButton actionPopular = (FloatingActionButton) rootView.findViewById(R.id.action_popular);
        FloatingActionButton actionNew = (FloatingActionButton) rootView.findViewById(R.id.action_new);
        FloatingActionButton actionOld = (FloatingActionButton) rootView.findViewById(R.id.action_old);


        Bundle args = getArguments();
        // First load; StoriesList shows the progress indicator and resets paging before the
        // request.
        StoriesList("", "", like);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static flag kept in BaseActivity. It is consumed here by reloading the first page and
        // then cleared, so each setting triggers one reload.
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
     * Runs the first-page request and replaces the adapter. The query is the tag, token and user
     * id joined by Post_Connection and then encrypted. The sort, sortby and like values are kept
     * in the *LoadMore fields. On an empty list any earlier adapter stays attached and the error
     * text is shown over it.
     */
    public void StoriesList(String sort, String sortby, String like) {
        showProgress();
        times = 1;

        this.sortLoadMore = sort;
        this.sortByLoadMore = sortby;
        this.likeLoadMore = like;

        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmark"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("userId", userid));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);
        call.enqueue(new Callback<CurrentAffairsListModel>() {
            @Override
            public void onResponse(Response<CurrentAffairsListModel> headlinesModelResponse, Retrofit retrofit) {
                // Stops the pull-to-refresh indicator first, even if the body turns out to be
                // unusable.
                recyclerView.refreshComplete();
                // If hiding the progress throws, the response is dropped and the screen is left as
                // it was.
                try {
                    hideProgress();
                } catch (Exception e) {
                    return;
                }

                try {
                    // A missing body or a null list throws here; the catch below logs it and
                    // leaves mAdapter unchanged.
                    stories = headlinesModelResponse.body().getCurrentaffairs();
                    storiesPrevPage = headlinesModelResponse.body().getCurrentaffairs();

                    if (stories.size() > 0) {
                        error_textview.setVisibility(View.GONE);
                        // mAdapter becomes non-null only here, and a non-null adapter is what
                        // routes later refreshes to loadMoreStories instead of StoriesList.
                        mAdapter = new CurrentAffairsAdapter(getActivity(), stories, recyclerView, retrofit);
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.SetOnItemClickListener(new CurrentAffairsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, CurrentAffairsModel viewModel) {
                                Intent i = new Intent();
                                i.setClass(getActivity(), CurrentAffairsDetailActivity.class);
                                // putExtra accepts this model, so CurrentAffairsModel is
                                // Parcelable or Serializable and is passed to the detail activity
                                // by value.
                                i.putExtra("current_affairs_model", viewModel);
                                startActivity(i);

                            }
                        });

                    } else {
                        error_textview.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Utility.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // After a network failure mAdapter is untouched; if it is still null, the next
                // pull repeats StoriesList.
                recyclerView.refreshComplete();
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Removes items added by the activity or other fragments, so only the items from
        // bookmark_menu appear.
        menu.clear();
        inflater.inflate(R.menu.bookmark_menu, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh: {
                // The popup is anchored to the toolbar view of the refresh item.
                View vItem = (View) getActivity().findViewById(R.id.action_refresh);
                PopupMenu popMenu = new PopupMenu(getActivity(), vItem);
                MenuInflater inflate = popMenu.getMenuInflater();
                inflate.inflate(R.menu.current_affairs_menu, popMenu.getMenu());
                popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Every popup item does the same thing. It replaces this screen with
                    // QuizFavoriteFragment and adds the transaction to the back stack under that
                    // class name, so Back returns here.
                    public boolean onMenuItemClick(MenuItem item) {
                        Fragment fragment = new QuizFavoriteFragment();
                        String backStateName = fragment.getClass().getName();
                        String fragmentTag = backStateName;
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = manager.beginTransaction();
                        ft.replace(R.id.fragment_container, fragment, fragmentTag);
                        ft.addToBackStack(backStateName);
                        // Lets the replacement commit even after the activity has saved its state;
                        // the transaction is lost if that saved state is later restored.
                        ft.commitAllowingStateLoss();
                        return false;
                    }
                });
                popMenu.show();

                break;
            }
        }
        // The refresh click is not reported as consumed here; the result comes from the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RefreshStorieslist:
                    // getBoolean gives false when the "refresh" extra is absent, and then nothing
                    // is reloaded.
                    Boolean ref = intent.getExtras().getBoolean("refresh");

                    if (ref) {
                        xid = SessionManager.get_selectedcategory(prefs);
                        // Detaching the adapter clears the old rows while the first page loads
                        // again.
                        recyclerView.setAdapter(null);
                        StoriesList("", "", like);
                    }
                    break;
            }
        }
    }

    /**
     * Fetches the list again for paging or refresh. Only a successful response with a non-null
     * list changes anything; failures show a toast. Either way the loading indicators end.
     */
    public void loadMoreStories(final int page) {

        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmark"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("page", String.valueOf(page)));
        params_post.add(new BasicNameValuePair("userId", userid));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);
        call.enqueue(new Callback<CurrentAffairsListModel>() {
            @Override
            public void onResponse(Response<CurrentAffairsListModel> headlinesModelResponse, Retrofit retrofit) {
                // Both indicators are stopped, since either gesture can lead here.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                try {
                    // Responses that are not successful are dropped without a message; the
                    // indicators were already stopped above.
                    if (headlinesModelResponse.isSuccess()) {
                        Log.d(headlinesModelResponse.message(), "" + String.valueOf(headlinesModelResponse.body()));
                        try {
                            List<CurrentAffairsModel> storiesList = headlinesModelResponse.body().getCurrentaffairs();
                            if (storiesList != null) {
                                // Page 1 comes from pull-to-refresh. Both lists are emptied before
                                // the page is appended, so the refresh replaces the shown items
                                // instead of adding to them.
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
     * Does nothing until StoriesList has set stories.
     */
    private void addMoreStories(List<CurrentAffairsModel> storiesAddMore) {
        if (stories != null && storiesAddMore != null) {
            // Appends in place to the list StoriesList received, then redraws every row.
            stories.addAll(storiesAddMore);
            mAdapter.notifyDataSetChanged();
        }
    }
}
