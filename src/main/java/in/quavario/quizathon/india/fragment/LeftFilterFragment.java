/*
 * Shows a pull-to-refresh, page-by-page list of current-affairs items loaded from the server
 * through Retrofit, with each request built from name/value pairs and passed through
 * Post_Connection before it is sent. onCreateView sets up the XRecyclerView and calls StoriesList,
 * which fetches the first page and creates the adapter around the stories list. After that,
 * load-more asks for the next page and pull-to-refresh asks for page 1, both through
 * loadMoreStories, and addMoreStories appends the result to that same stories list. The first load
 * runs again when onResume sees BaseActivity.insightAddComment set, or when a RefreshStorieslist
 * result comes back with refresh true.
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

public class LeftFilterFragment extends BaseFragment {

    String title ="<font color=#FFFFFF>"+"Current Affairs"+"</font>";
    private CurrentAffairsAdapter mAdapter;
    private XRecyclerView recyclerView;
    SharedPreferences prefs;
    /**
     * Request code checked in onActivityResult; only a RESULT_OK result with this code and a true
     * "refresh" extra reloads the list.
     */
    public static final int RefreshStorieslist = 73;
    public static FragmentManager manager;
    static LeftFilterFragment _instance;
    /**
     * Holds the items shown by mAdapter: set by each first-page load, emptied when page 1 comes
     * back through loadMoreStories, and grown by addMoreStories. It stays null until a first load
     * succeeds.
     */
    List<CurrentAffairsModel> stories;
    FloatingActionsMenu menuMultipleActions;
    String like="";

    TextView error_textview;
    TextView textview_wallet_points;

    TextView text_wallet1;
    TextView text_wallet2;
Fragment fragment = null;
    String xid="";
    List<CurrentAffairsModel> storiesPrevPage = new ArrayList<>();
    private int refreshTime = 0;
    /**
     * Page number of the last load-more request. It is 1 after a first load or a refresh, so the
     * next scroll to the end asks for page 2.
     */
    private int times = 1;

    /**
     * Hold the arguments of the latest StoriesList call. The request StoriesList sends carries
     * only tag, token and userId.
     */
    String sortLoadMore,sortByLoadMore,likeLoadMore;


    /**
     * Builds a new instance with its sort, sortBy and like arguments in a Bundle and keeps it in
     * _instance. Clearing insightAddComment here stops the first onResume from running a second
     * load right after the one started in onCreateView.
     */
    public static LeftFilterFragment getInstance(String orderby,String sortby,String xlike) {
        _instance = new LeftFilterFragment();
        Bundle extras = new Bundle();
        extras.putString("sort", orderby);
        extras.putString("sortBy", sortby);
        extras.putString("like", xlike);
        _instance.setArguments(extras);
        BaseActivity.insightAddComment = false;
        return _instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.storiesshort_screen, container, false);
        initView(rootView);
        // Static, so it is overwritten each time any instance creates its view.
        manager = getActivity().getSupportFragmentManager();

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        xid = SessionManager.get_selectedcategory(prefs);

        ((BaseActivity)getActivity()).setTitle(Html.fromHtml(title));
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recycler_view_storiestopic);
        error_textview = (TextView) rootView.findViewById(R.id.error_textview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);


        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // Both gestures lead into the listener below, which turns them into page requests.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // refreshTime always ends at 1, so a refresh asks for page 1, and loadMoreStories
                // clears the list before it appends that page. Resetting times makes the next
                // load-more ask for page 2 again.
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
                // Example: after the first load times is 1, so the first scroll to the end asks
                // for page 2, the next for page 3, and so on.
                times++;
                loadMoreStories(times);
            }
        });

        menuMultipleActions = (FloatingActionsMenu) rootView.findViewById(R.id.multiple_actions);

        com.getbase.floatingactionbutton.FloatingActionButton programFab1 = (FloatingActionButton) rootView.findViewById(R.id.action_popular);
        com.getbase.floatingactionbutton.FloatingActionButton programFab2 = (FloatingActionButton) rootView.findViewById(R.id.action_new);
        com.getbase.floatingactionbutton.FloatingActionButton programFab3 = (FloatingActionButton) rootView.findViewById(R.id.action_old);

        getArguments();

        // The first load starts as soon as the view exists; its callback fills recyclerView, which
        // was set up above.
        StoriesList("", "", like);
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static on BaseActivity, so another screen can set it to ask for a reload
        // here. It is cleared after use so the next resume does not reload again.
        if(BaseActivity.insightAddComment){
            StoriesList("", "", like);
            BaseActivity.insightAddComment = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void StoriesList(final String sort, final String sortby, final String like) {
        showProgress();
        // Resets load-more paging, so the page after a fresh first load is page 2.
        times = 1;

        sortLoadMore = sort ;
        sortByLoadMore = sortby ;
        likeLoadMore = like ;

        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);

        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmark"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("userId", userid));

        // The pairs are joined into one string and then passed through getEncryptData; the result
        // is the single argument of getCurrentAffairsList.
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);

        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);
        call.enqueue(new Callback<CurrentAffairsListModel>() {
            @Override
            public void onResponse(Response<CurrentAffairsListModel> response, Retrofit retrofit) {
                // Stops the pull-to-refresh indicator whether or not this call came from a
                // refresh.
                recyclerView.refreshComplete();
                // If hideProgress throws, the response is dropped before any view or list is
                // touched.
                try {
                    hideProgress();
                } catch (Exception e) {
                    return;
                }

                try {
                    // A null body, as Retrofit gives for an unsuccessful response, throws here.
                    // The outer catch logs it and the list on screen stays as it was.
                    stories = response.body().getCurrentaffairs();
                    storiesPrevPage = response.body().getCurrentaffairs();

                    try {
                        // A null list throws here and is logged by the inner catch, so the
                        // empty-state text is not shown in that case.
                        if (stories.size()>0) {
                            error_textview.setVisibility(View.GONE);
                            // A new adapter replaces any earlier one each time a first page
                            // arrives. It gets the stories list itself, which loadMoreStories
                            // later clears and appends to.
                            mAdapter = new CurrentAffairsAdapter(getActivity(), stories, recyclerView,retrofit);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.SetOnItemClickListener(new CurrentAffairsAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View caption, CurrentAffairsModel viewModel) {
                                    Intent i = new Intent();
                                    i.setClass(getActivity(), CurrentAffairsDetailActivity.class);
                                    i.putExtra("current_affairs_model", viewModel);
                                    startActivity(i);

                                }
                            });
                        }else{
                            // An empty first page shows the error text and keeps whatever adapter
                            // was set before.
                            error_textview.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Utility.printStackTrace(e);
                    }



                 } catch (Exception e) {
                    Utility.printStackTrace(e);

                }

            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure both indicators are stopped and a toast is shown; stories
                // and mAdapter keep their earlier values.
                recyclerView.refreshComplete();
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items added by the activity or other fragments from appearing next
        // to this fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.bookmark_menu, menu);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The popup is anchored to the action_refresh item's view in the activity's
                // toolbar.
                View vItem = getActivity().findViewById(R.id.action_refresh);
                final PopupMenu popMenu=new PopupMenu(getActivity(),vItem);
                MenuInflater inflate=popMenu.getMenuInflater();
                inflate.inflate(R.menu.current_affairs_menu, popMenu.getMenu());
                popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item){
                        // Any item in the popup opens QuizFavoriteFragment; the chosen item is not
                        // checked.
                        Fragment fragment = new QuizFavoriteFragment();
                        String backStateName = fragment.getClass().getName();
                        String fragmentTag = backStateName;
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = manager.beginTransaction();
                        ft.replace(R.id.fragment_container, fragment,fragmentTag);
                        // The back-stack entry is named after the class, so Back returns to this
                        // list.
                        ft.addToBackStack(backStateName);
                        // Commits even when the activity state has already been saved, where a
                        // plain commit would throw.
                        ft.commitAllowingStateLoss();

                        return false;
                    }
                });

                popMenu.show();
                break;
        }
        // The action_refresh case also falls through to the superclass, like any other item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RefreshStorieslist:
                    // A RESULT_OK result for this code must carry extras, or getExtras() returns
                    // null and this line throws.
                    Boolean ref = intent.getExtras().getBoolean("refresh");
                    if (ref) {
                        xid = SessionManager.get_selectedcategory(prefs);
                        // Removing the adapter clears the screen while StoriesList loads the list
                        // again.
                        recyclerView.setAdapter(null);
                        StoriesList("", "", like);
                    }
                    break;

            }
        }
    }

    public void loadMoreStories(final int page) {

        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);

        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmark"));
        params_post.add(new BasicNameValuePair("token", apikey));
        // Unlike the first load, this request names a page; page 1 is sent only by a refresh.
        params_post.add(new BasicNameValuePair("page", String.valueOf(page)));
        params_post.add(new BasicNameValuePair("userId", userid));


        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);

        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);
        call.enqueue(new Callback<CurrentAffairsListModel>() {
            @Override
            public void onResponse(Response<CurrentAffairsListModel> response, Retrofit retrofit) {
                // Both indicators are stopped, since this method serves load-more and refresh
                // alike.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                try {
                    // An unsuccessful response changes nothing apart from stopping the indicators.
                    if (response.isSuccess()){
                        Log.d(response.message(),""+ response.body());
                        try {
                            List<CurrentAffairsModel> storiesList = response.body().getCurrentaffairs();
                            if (storiesList!=null){
                                // a first page replaces the current list
                                if (page==1){
                                    // If no first page has loaded, stories is null and this
                                    // throws; the exception is logged and page 1 is dropped.
                                    stories.clear();
                                    storiesPrevPage.clear();
                                }
                                addMoreStories(storiesList);
                            }
                        } catch (Exception e) {
                            Utility.printStackTrace(e);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // A failed page leaves times already increased, so the next load-more asks for the
                // page after the failed one.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }

    /**
     * Appends a page to the list the adapter already holds.
     */
    private void addMoreStories(List<CurrentAffairsModel> stories_addmore){

        // With no first page loaded, stories is null, so the new page is dropped and mAdapter is
        // not used.
        if (stories==null || stories_addmore==null){
            return;
        }
        stories.addAll(stories_addmore);
        // A full rebind is needed, because a refresh may have cleared the list before this append.
        mAdapter.notifyDataSetChanged();
    }


}
