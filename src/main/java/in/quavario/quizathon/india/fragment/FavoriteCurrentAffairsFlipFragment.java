/*
 * Shows the signed-in user's bookmarked current-affairs stories as a stack of flippable pages and
 * fetches them from the server one page at a time. onCreateView sets up the FlipView and, when
 * online, calls StoriesList for page 1; a non-empty response replaces the adapter with one built
 * on the returned list. Each flip to a nonzero multiple of 9 raises the page counter and calls
 * loadMoreStories, whose result addMoreStories appends to the shared stories list before notifying
 * the adapter. Static flags and the static instance let other screens see whether this fragment is
 * resumed and ask it to reload. Tapping a story opens CurrentAffairsDetailActivity.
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
import android.support.v7.widget.PopupMenu;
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

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.CurrentAffairsDetailActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.FlipAdapterFavorite;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.CurrentAffairsListModel;
import in.quavario.quizathon.india.model.CurrentAffairsModel;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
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

public class FavoriteCurrentAffairsFlipFragment extends BaseFragment implements FlipView.OnFlipListener,
        FlipView.OnOverFlipListener, FlipAdapterFavorite.FlipViewCallback {

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply with a true "refresh" extra
     * reloads page 1.
     */
    public static final int RefreshStorieslist = 73;
    /**
     * HTML markup that onCreateView passes through Html.fromHtml to set the activity title.
     */
    String title = "<font color=#FFFFFF>Current Affairs</font>";
    /**
     * Component to flip view
     */
    private FlipView mFlipView;
    /**
     * Starts as an empty adapter with this fragment as callback; each non-empty first-page
     * response replaces it, and addMoreStories notifies whichever adapter was assigned last.
     */
    private FlipAdapterFavorite mFlipAdapter;
    SharedPreferences prefs;
    /**
     * Instance of current affair list model
     */
    List<CurrentAffairsModel> stories;
    /**
     * Instance of current affair list model
     */
    List<CurrentAffairsModel> storiesPrevPage = new ArrayList<CurrentAffairsModel>();
    /**
     * Set in onCreateView to the activity's support FragmentManager.
     */
    public static FragmentManager manager;
    /**
     * Variable to identify from which position API call is required in load more case
     */
    private int times = 1;
    TextView error_textview;

    /**
     * True only between onResume and onPause of this fragment.
     */
    public static boolean current_affairs_fav_frag = false;
    /**
     * Instance of current affair fragment class
     */
    public static FavoriteCurrentAffairsFlipFragment _instance;

    /**
     * Message text inside linearError; it is also handed to each adapter built from a response.
     */
    private TextView emptyView;
    /**
     * Passed to the three-argument StoriesList from onResume and onActivityResult.
     */
    String like = "";
    /**
     * Holds the fresh instance created by the Try again button.
     */
    Fragment fragment = null;
    /**
     * Stores the new instance in the static _instance and clears BaseActivity.insightAddComment,
     * so a reload request raised earlier does not fire on this instance's first onResume.
     */
    public static FavoriteCurrentAffairsFlipFragment getInstance(String sort, String sortBy, String like) {
        _instance = new FavoriteCurrentAffairsFlipFragment();
        Bundle args = new Bundle();
        args.putString("sort", sort);
        args.putString("sortBy", sortBy);
        args.putString("like", like);
        _instance.setArguments(args);
        BaseActivity.insightAddComment = false;
        return _instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the action items keep their activity
        // defaults.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        current_affairs_fav_frag = true;
        // Another screen sets this flag to ask for a reload; clearing it after the request starts
        // means one reload per setting.
        if (BaseActivity.insightAddComment) {
            StoriesList("", "", like);
            BaseActivity.insightAddComment = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        current_affairs_fav_frag = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The items belong to the activity's menu, and findItem returns null for any it lacks,
        // hence the null checks before hiding refresh and sort and showing change.
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        MenuItem sort = menu.findItem(R.id.action_sort);
        MenuItem change = menu.findItem(R.id.action_change);
        if (refresh != null) {
            refresh.setVisible(false);
        }
        if (sort != null) {
            sort.setVisible(false);
        }
        if (change != null) {
            change.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_change:
                // The popup is anchored to the on-screen view of the change action.
                View v = getActivity().findViewById(R.id.action_change);
                PopupMenu popMenu = new PopupMenu(getActivity(), v);
                MenuInflater inflate = popMenu.getMenuInflater();
                inflate.inflate(R.menu.current_affairs_menu, popMenu.getMenu());
                popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The clicked item is not inspected, so any popup entry opens
                        // QuizFavoriteFragment; using the class name as both tag and back-stack
                        // name lets Back return here, and commitAllowingStateLoss lets the commit
                        // run even after state is saved.
                        Fragment fragment = new QuizFavoriteFragment();
                        String backStateName = fragment.getClass().getName();
                        String fragmentTag = backStateName;
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        // fragment creation code
                        FragmentTransaction ft = manager.beginTransaction();
                        ft.replace(R.id.fragment_container, fragment, fragmentTag);
                        ft.addToBackStack(backStateName);
                        ft.commitAllowingStateLoss();
                        return false;
                    }
                });
                popMenu.show();
                break;
        }
        // The change action still falls through to the superclass handler after the popup is
        // shown.
        return super.onOptionsItemSelected(item);
    }

    private LinearLayout linearError;
    private Button tryAgain;

    /**
     * Inflates the layout and loads the favorite current affairs
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.current_affairs_swipe_layout, container, false);
        initView(rootView);
        manager = getActivity().getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Selected category read from preferences; onActivityResult reads it again before
        // reloading.
        xid = SessionManager.get_selectedcategory(prefs);

        linearError = (LinearLayout) rootView.findViewById(R.id.linear_early_error);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        tryAgain = (Button) rootView.findViewById(R.id.ranking_try_button);
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        mFlipView = (FlipView) rootView.findViewById(R.id.flip_view);

        // This empty adapter is not attached to mFlipView; StoriesList attaches a populated one
        // when the first page arrives.
        mFlipAdapter = new FlipAdapterFavorite(getContext());
        mFlipAdapter.setCallback(this);
        mFlipView.setOnFlipListener(this);
        mFlipView.peakNext(false);
        mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        mFlipView.setOnOverFlipListener(this);
        // The online check decides between loading page 1 and showing the offline panel with its
        // retry button.
        if (Utill.isOnline(getContext())) {
            linearError.setVisibility(View.GONE);
            StoriesList("", "");
        } else {
            linearError.setVisibility(View.VISIBLE);
            emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            tryAgain.setVisibility(View.VISIBLE);
        }
        // Try again
        tryAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utill.isOnline(getActivity())) {
                    linearError.setVisibility(View.GONE);
                    // Retry swaps in a new instance whose onCreateView repeats the online check
                    // and load; being built with the constructor rather than getInstance, it
                    // carries no arguments.
                    fragment = new FavoriteCurrentAffairsFlipFragment(); // your fragment
                    String backStateName = fragment.getClass().getName();
                    String fragmentTag = backStateName;
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    // fragment creation code
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.replace(R.id.fragment_container, fragment, fragmentTag);
                    ft.addToBackStack(backStateName);
                    ft.commitAllowingStateLoss();
                } else {
                    // Still offline: a toast is shown and the error panel stays up.
                    Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                    linearError.setVisibility(View.VISIBLE);
                    emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                    tryAgain.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    String xid = "";

    /**
     * Resets times to 1 so that the first load-more, at flip position 9, asks for page 2. The four
     * parameters (tag, token, page, userId) are joined by
     * Post_Connection.getStringFromNameValuePair, passed through getEncryptData, and sent as the
     * single query argument; sort and sortby are not part of the request.
     */
    public void StoriesList(String sort, String sortby) {
        showProgress();
        times = 1;
        final Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmark"));
        params_post.add(new BasicNameValuePair("token", apikey));
        // This request fetches only the first page.
        params_post.add(new BasicNameValuePair("page", "1"));
        params_post.add(new BasicNameValuePair("userId", userid));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Log.d("WTF", "" + query);
        Post_Connection post_connection = new Post_Connection();
        query = post_connection.getEncryptData(query);
        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);

        call.enqueue(new Callback<CurrentAffairsListModel>() {

            @Override
            public void onResponse(Response<CurrentAffairsListModel> response, Retrofit retrofit1) {

                try {
                    // If hideProgress throws, the response is dropped and whatever is on screen
                    // stays.
                    hideProgress();
                } catch (Exception e) {
                    return;
                }

                try {
                    // A null body or null list throws here, and the catch below only logs it,
                    // leaving the previous content in place.
                    stories = response.body().getCurrentaffairs();
                    storiesPrevPage = response.body().getCurrentaffairs();
                    if (stories.size() > 0) {
                        mFlipView.setVisibility(View.VISIBLE);
                        linearError.setVisibility(View.GONE);
                        // Replacing the adapter makes later addMoreStories calls notify this one;
                        // the error panel and empty view are handed to it too.
                        mFlipAdapter = new FlipAdapterFavorite(getContext(), stories, retrofit1, linearError, emptyView);
                        mFlipView.setAdapter(mFlipAdapter);
                    } else {
                        // Empty list: the error panel shows this message, and mFlipView's
                        // visibility is left as it was.
                        linearError.setVisibility(View.VISIBLE);
                        emptyView.setText("No Current Affairs found");
                    }
                } catch (Exception ex) {
                    Utility.printStackTrace(ex);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the progress is hidden and a toast shown; stories keeps its earlier
                // contents.
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply for RefreshStorieslist must carry extras, because getExtras() is
        // dereferenced directly.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RefreshStorieslist:
                    Boolean ref = data.getExtras().getBoolean("refresh");
                    if (ref) {
                        xid = SessionManager.get_selectedcategory(prefs);
                        StoriesList("", "",like);
                    }
                    break;
            }
        }
    }

    /*----------------------------------------------------------------*/
    /*****
     * function to get stories list
     */
    public void StoriesList(String sort, String sortby,String like) {
        // Sends the same page-1 request as the two-argument overload; sort, sortby and like are
        // not included. A non-empty list is shown in a new adapter, and an empty one shows "No
        // Current Affairs Found" in the error panel.
        showProgress();
        times = 1;
        final Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmark"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("page", "1"));
        params_post.add(new BasicNameValuePair("userId", userid));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post_connection = new Post_Connection();
        query = post_connection.getEncryptData(query);
        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);

        call.enqueue(new Callback<CurrentAffairsListModel>() {

            @Override
            public void onResponse(Response<CurrentAffairsListModel> response, Retrofit retrofit1) {

                try {
                    hideProgress();
                } catch (Exception e) {
                    return;
                }

                try {
                    stories = response.body().getCurrentaffairs();
                    storiesPrevPage = response.body().getCurrentaffairs();
                    if (stories.size() > 0) {
                        stories = response.body().getCurrentaffairs();
                        storiesPrevPage = response.body().getCurrentaffairs();
                        if (stories.size() > 0) {
                            mFlipView.setVisibility(View.VISIBLE);
                            linearError.setVisibility(View.GONE);
                            mFlipAdapter = new FlipAdapterFavorite(getContext(), stories, retrofit1, linearError, emptyView);
                            mFlipView.setAdapter(mFlipAdapter);
                        } else {
                            linearError.setVisibility(View.VISIBLE);
                            emptyView.setText("No Current Affairs found");
                        }
                    } else {
                        linearError.setVisibility(View.VISIBLE);
                        emptyView.setText("No Current Affairs Found");
                    }
                } catch (Exception ex) {
                    Utility.printStackTrace(ex);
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
    /*----------------------------------------------------------------*/
    /*****
     * function to get next page data
     */
    public void loadMoreStories(final int page) {

        // Requests the given page with the same parameters as the first load, changing only the
        // page number, and shows no progress indicator while it waits.
        final Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);

        // get api key saved in preference
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmark"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("page", String.valueOf(page)));
        params_post.add(new BasicNameValuePair("userId", userid));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post_connection = new Post_Connection();
        query = post_connection.getEncryptData(query);
        Call<CurrentAffairsListModel> call = api.getCurrentAffairsList(query);

        call.enqueue(new Callback<CurrentAffairsListModel>() {

            @Override
            public void onResponse(Response<CurrentAffairsListModel> response, Retrofit retrofit) {
                try {
                    // Non-success responses are ignored without any message to the user.
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + String.valueOf(response.body()));
                        try {
                            List<CurrentAffairsModel> storiesList = response.body().getCurrentaffairs();
                            if (storiesList != null) {
                                // A page-1 result clears both lists first, so it replaces the list
                                // instead of extending it.
                                if (page == 1) {
                                    stories.clear();
                                    storiesPrevPage.clear();
                                }
                                addMoreStories(storiesList);
                            }
                        } catch (Exception ex) {
                            Utility.printStackTrace(ex);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }

    /**
     * Does nothing when either list is null, for example before any first page has arrived;
     * otherwise it appends in place and notifies mFlipAdapter so the flip view rebinds.
     */
    private void addMoreStories(List<CurrentAffairsModel> storiesAddMore) {
        if (stories != null && storiesAddMore != null) {
            stories.addAll(storiesAddMore);
            mFlipAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Method trigger when next page loads
     */
    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        Log.i("pageflip", "Page: " + position);
        // Example: arriving at positions 9, 18 and 27 raises times to 2, 3 and 4 and requests
        // those pages, while position 0 never triggers a load. Each arrival counts, so flipping
        // back to 9 and forward again raises times once more.
        if (position > 0 && position % 9 == 0) {
            times++;
            loadMoreStories(times);
        }
    }

    /**
     * Method trigger when page overflip
     */
    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance,
                           float flipDistancePerPage) {
        // Over-flip events are only logged; nothing else reacts to them.
        Log.i("overflip", "overFlipDistance = " + overFlipDistance);
        Log.i("overflip", "overFlippingPrevious = " + overFlippingPrevious);
        Log.i("overflip mode", "mode = " + mode);
    }

    /**
     * Routine triggered when news clicked on favorite page
     *
     * @param page
     * @param story
     */
    @Override
    public void onPageRequested(int page, CurrentAffairsModel story) {
        // Called by the adapter when a story is tapped; the page argument is not used. The story
        // goes in as the extra "current_affairs_model", which needs CurrentAffairsModel to be
        // Serializable or Parcelable for this putExtra call to compile.
        Intent i = new Intent();
        i.setClass(getActivity(), CurrentAffairsDetailActivity.class);
        i.putExtra("current_affairs_model", story);
        startActivity(i);
    }

}
