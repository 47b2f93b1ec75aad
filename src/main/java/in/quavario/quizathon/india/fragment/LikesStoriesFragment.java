/*
 * Shows a pull-to-refresh, endlessly scrolling list of stories under the title Insights, fetched
 * with the like flag set to 1 and an empty category id. StoriesList loads page 1 for a chosen
 * sort, remembers that sort in sortLoadMore and sortByLoadMore, and builds a new adapter.
 * loadMoreStories fetches a later page with the remembered sort and appends it to the shared
 * stories list through addMoreStories. The XRecyclerView listener drives paging through the times
 * counter, the floating buttons pick the sort, and a refresh result from StoryCategoriesActivity
 * reloads page 1. Both requests pass the form fields through getEncryptData into one query string
 * for ApiManager.getStoriesList.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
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
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.StoriesDetailActivity;
import in.quavario.quizathon.india.StoryCategoriesActivity;
import in.quavario.quizathon.india.adapter.StoriesShort_Adapter;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.StoriesList;
import in.quavario.quizathon.india.model.StoriesListResponse;
import in.quavario.quizathon.india.model.Story;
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

public class LikesStoriesFragment extends BaseFragment {
    /**
     * Request code given to startActivityForResult when StoryCategoriesActivity is opened;
     * onActivityResult matches on it to decide whether to reload.
     */
    public static final int RefreshStorieslist = 73;
    /**
     * Static, so it holds the support FragmentManager of whichever instance last created its view.
     */
    public static FragmentManager manager;
    TextView error_textview;
    FloatingActionsMenu menuMultipleActions;
    SharedPreferences  prefs;
    /**
     * Written as HTML so Html.fromHtml can render the action bar title in white.
     */
    String title="<font color=#FFFFFF>Insights</font>";
    private XRecyclerView recyclerView;
    private StoriesShort_Adapter mAdapter;
    /**
     * Sort and sort direction of the last StoriesList call, reused by loadMoreStories so later
     * pages and pull-to-refresh keep the same order.
     */
    String sortLoadMore,sortByLoadMore;
    TextView text_wallet1,text_wallet2,textview_wallet_points;
    Fragment fragment = null;
    private List<StoriesList> storiesListList = new ArrayList<>();
    /**
     * List handed to the adapter and appended to by addMoreStories before notifyDataSetChanged; it
     * stays null until a first page succeeds.
     */
    List<Story> stories;
    String xid = "";

    List<Story> storiesPrevPage = new ArrayList<>();
    /**
     * Counts pull-to-refresh gestures; set back to 1 when a refresh reloads page 1 into the
     * existing list.
     */
    private int refreshTime = 0;
    /**
     * Pages loaded after page 1 for the current sort; reset to 0 by StoriesList and by each
     * refresh, so load-more numbering restarts at page 2.
     */
    private int times = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable the UserDefined menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.storiesshort_screen, container, false);
        initView(rootView);
        manager = getActivity().getSupportFragmentManager();
        // prefs must be set before StoriesList runs below, since every request reads the API key
        // and user id from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        xid=SessionManager.get_selectedcategory(prefs);

        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

        recyclerView = (XRecyclerView) rootView
                .findViewById(R.id.recycler_view_storiestopic);
        error_textview = (TextView) rootView.findViewById(R.id.error_textview);


        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView
                .setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Both gestures are on; their callbacks land in the listener below, and each request ends
        // its own indicator with refreshComplete or loadMoreComplete.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshTime++;
                times = 0;
                // Nothing shown yet (the first page failed or came back empty): the first page
                // loads again.
                if (mAdapter == null) {
                    StoriesList(sortLoadMore, sortByLoadMore);
                } else {
                    // With an adapter present, the list is emptied in place and page 1 returns
                    // through loadMoreStories, which appends it to the same list, so the adapter
                    // and its click listener are kept.
                    stories.clear();
                    storiesPrevPage.clear();
                    refreshTime = 1;
                    loadMoreStories(1);
                }
            }

            @Override
            public void onLoadMore() {
                // times counts the pages loaded after the first: the next one is page times + 1,
                // and loadMoreStories ends the indicator.
                times++;
                // Example: after the first page, the first load-more makes times 1 and requests
                // page 2, the next makes it 2 and requests page 3.
                loadMoreStories(times + 1);
            }
        });
        menuMultipleActions = (FloatingActionsMenu) rootView.findViewById(R.id.multiple_actions);
        FloatingActionButton action_popular = (FloatingActionButton) rootView.findViewById(R.id.action_popular);
        FloatingActionButton action_new = (FloatingActionButton) rootView.findViewById(R.id.action_new);
        FloatingActionButton action_old = (FloatingActionButton) rootView.findViewById(R.id.action_old);

        // Each sort button reloads from page 1 through StoriesList, which also resets times, then
        // closes the floating menu.
        action_popular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoriesList("popular","DESC");
                menuMultipleActions.collapse();
            }
        });
        action_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoriesList("newest","DESC");
                menuMultipleActions.collapse();
            }
        });

        action_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty sort and sort_by are the same values used for the first load below and
                // after a category change.
                StoriesList("","");
                menuMultipleActions.collapse();
            }
        });

        // First load, run on every view creation.
        StoriesList("","");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();


    }


    /**
     * Starts a fresh first-page load: shows progress, resets times, and stores sort and sortby for
     * later pages before building the request.
     */
    public void StoriesList(String sort,String sortby)
    {
        showProgress();
        times = 0;
        sortLoadMore=sort;
        sortByLoadMore=sortby;
        Retrofit retrofit = getRetrofitClient();
        final ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        // The fields are flattened by getStringFromNameValuePair, then passed through
        // getEncryptData, and the result is the single argument of getStoriesList; page is fixed
        // at 1 here.
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "categorybyStory"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("category_id", ""));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("sort", sort));
        params_post.add(new BasicNameValuePair("sort_by", sortby));
        params_post.add(new BasicNameValuePair("sort_by", sortby));
        params_post.add(new BasicNameValuePair("like", "1"));
        params_post.add(new BasicNameValuePair("page", "1"));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        Call<StoriesListResponse> call = api.getStoriesList(query);
        call.enqueue(new Callback<StoriesListResponse>() {
            @Override
            public void onResponse(Response<StoriesListResponse> response, Retrofit retrofit) {
                // Ends the pull indicator, since onRefresh also reaches this method while no
                // adapter exists.
                recyclerView.refreshComplete();
                try {
                    hideProgress();
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + response.body());
                        // Only an error field of False, in any letter case, counts as success; any
                        // other value is shown to the user in an alert.
                        if(response.body().getError().equalsIgnoreCase("False"))
                        {
                            try{


                                // stories and storiesPrevPage are both set from the response, and
                                // a new adapter is built over stories, so a new sort replaces the
                                // rows instead of appending.
                                stories=response.body().getStories();
                                storiesPrevPage=response.body().getStories();

                                // An empty page only shows error_textview; mAdapter and the
                                // recycler's adapter are left as they were.
                                if (stories.size()> 0) {
                                    error_textview.setVisibility(View.GONE);
                                    mAdapter = new StoriesShort_Adapter(getActivity(), stories, recyclerView);
                                    recyclerView.setAdapter(mAdapter);
                                    mAdapter.SetOnItemClickListener(new StoriesShort_Adapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view,Story obj) {
                                            // Tapping a row passes the story id to
                                            // StoriesDetailActivity under the key id.
                                            Intent i=new Intent();
                                            i.setClass(getActivity(),StoriesDetailActivity.class);
                                            i.putExtra("id",obj.getId());
                                            startActivity(i);
                                        }
                                    });
                                } else {
                                    error_textview.setVisibility(View.VISIBLE);

                                }
                            }
                            catch (Exception e)
                            {
                                Utility.printStackTrace(e);
                            }
                        }
                        else {
                            if(response.body().getError()!=null)
                            {
                                Alert.alert(getActivity(),"",response.body().getError(),"","Ok",null,null,true);
                            }
                        }


                    } else {
                        // A non-2xx HTTP status gets a generic alert.
                        Alert.alert(getActivity(),"","Error occurred. Please try again!","","Ok",null,null,true);
                    }

                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failure: the indicators are cleared and a toast shown, and
                // the list keeps its current rows.
                recyclerView.refreshComplete();
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Hides the add-category item of the menu; onOptionsItemSelected still handles that id.
        menu.findItem(R.id.action_addcategory).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.action_addcategory:
                Intent i=new Intent();
                i.setClass(getActivity(), StoryCategoriesActivity.class);
                startActivityForResult(i, RefreshStorieslist);
                break;

        }

        // Returning false leaves the selection unconsumed here.
        return false;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case (RefreshStorieslist): {
                if (resultCode == Activity.RESULT_OK) {
                    // getExtras is read without a null check, so a RESULT_OK result must carry an
                    // intent with extras; the refresh flag defaults to false when absent.
                    Boolean ref = intent.getExtras().getBoolean("refresh");
                    if(ref) {
                        xid = SessionManager.get_selectedcategory(prefs);
                        // The old adapter is detached first, so the list shows nothing until the
                        // new first page arrives.
                        recyclerView.setAdapter(null);
                        StoriesList("","");
                    }
                }

                break;
            }

        }
    }

    /**
     * Fetches the given page with the sort stored by the last StoriesList call and appends it;
     * used for load-more and, with page 1, for refresh.
     */
    public void loadMoreStories(int page) {
        Retrofit retrofit = getRetrofitClient();
        final ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid=SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "categorybyStory"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("sort", sortLoadMore));
        params_post.add(new BasicNameValuePair("sort_by", sortByLoadMore));
        params_post.add(new BasicNameValuePair("page", page+""));
        params_post.add(new BasicNameValuePair("category_id", ""));
        params_post.add(new BasicNameValuePair("like", "1"));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        Call<StoriesListResponse> call = api.getStoriesList(query);
        call.enqueue(new Callback<StoriesListResponse>() {
            @Override
            public void onResponse(Response<StoriesListResponse> response, Retrofit retrofit) {
                // Both indicators are ended because either gesture may have started this request.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                try {
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + response.body());
                        // A non-success status or an error field other than False appends nothing
                        // and shows no message.
                        if(response.body().getError().equalsIgnoreCase("False"))
                        {

                            try{
                                List<Story> storiesAddMore=response.body().getStories();
                                // A null page list is ignored.
                                if(storiesAddMore!=null)
                                {
                                    addMoreStories(storiesAddMore);
                                }

                            }
                            catch (Exception e)
                            {

                                Utility.printStackTrace(e);
                            }
                        }


                    }

                } catch (Exception ex) {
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
     * Appends a page to stories and tells mAdapter to redraw; nothing happens while stories is
     * still null.
     */
    private void addMoreStories(List<Story> storiesAddMore) {

        if(stories!=null && storiesAddMore!=null){
            stories.addAll(storiesAddMore);
            mAdapter.notifyDataSetChanged();
        }
    }
}
