/*
 * Shows the signed-in user's bookmarked current-affairs quiz questions in a list. Once the view
 * exists, onViewCreated wires the views and checks connectivity, then getCurrentAffairQuizList
 * posts an encrypted request built from the stored API key and user id. Its async callback hands
 * the returned questions to setRecyclerAdapter, which either installs a QuizBookmarkAdapter or
 * shows an empty message in the shared error panel. The options menu hides refresh and sort and
 * shows a change item whose popup swaps in FavoriteCurrentAffairsFlipFragment. The static
 * back_stack_quiz_fav flag tracks whether an instance is currently created or resumed.
 */
package in.quavario.quizathon.india.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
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

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.QuizBookmarkAdapter;
import in.quavario.quizathon.india.adapter.SimpleAdapter;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.DataModel;
import in.quavario.quizathon.india.model.NotificationResponse;
import in.quavario.quizathon.india.model.Notifications;
import in.quavario.quizathon.india.model.QuestionModel;
import in.quavario.quizathon.india.model.QuizQuestionInsideModel;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.SpacesItemDecoration;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.view.GridRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class QuizFavoriteFragment extends BaseFragment implements Callback<NotificationResponse> {

    /**
     * Static, so one flag is shared by all instances: set true in onCreateView and onResume, false
     * in onPause.
     */
    public static boolean back_stack_quiz_fav = false;
    /**
     * Static and reassigned in each onViewCreated, so it holds the fragment manager of whichever
     * instance was created last.
     */
    public static FragmentManager manager;
    GridRecyclerView recyclerView;
    ArrayList<Notifications> notifications = new ArrayList<>();
    TextView error_textview;
    String title = "<font color=#FFFFFF>Notifications</font>";

    private Retrofit retrofit;
    private RecyclerView mRecyclerView;
    private LinearLayout linearError;
    private Button tryAgain;
    SharedPreferences prefs;

    private List<DataModel> allSampleData = new ArrayList<>();
    private List<QuestionModel> listData = new ArrayList<>();

    private TextView emptyView;
    private String user_id;
    private SimpleAdapter mAdapter;
    Fragment fragment = null;

    public QuizFavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        back_stack_quiz_fav = true;
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Nothing is inflated here; only items already in the host's menu are adjusted, and each
     * lookup may return null when that item is absent.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        MenuItem menuItem = menu.findItem(R.id.action_sort);
        MenuItem action_change = menu.findItem(R.id.action_change);
        if (refresh != null) {
            refresh.setVisible(false);
        }
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        if (action_change != null) {
            action_change.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.action_change:
                // Finds the toolbar view that carries the menu item's id so the popup opens
                // anchored under that icon.
                View menuItemView1 = getActivity().findViewById(R.id.action_change); // SAME ID AS MENU ID
                PopupMenu popupMenu1 = new PopupMenu(getActivity(), menuItemView1);
                MenuInflater inflater1 = popupMenu1.getMenuInflater();
                inflater1.inflate(R.menu.quiz_menu, popupMenu1.getMenu());
                // Every item in the popup leads to the same fragment; which item was picked is
                // never checked.
                popupMenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Fragment fragment = new FavoriteCurrentAffairsFlipFragment();
                        String backStateName = fragment.getClass().getName();
                        String fragmentTag = backStateName;

                        FragmentManager manager = getActivity().getSupportFragmentManager();

                        FragmentTransaction ft = manager.beginTransaction();
                        // Replacing and adding to the back stack under the class name lets Back
                        // return to this list; commitAllowingStateLoss still commits after the
                        // state is saved, at the cost of losing the change on restore.
                        ft.replace(R.id.fragment_container, fragment, fragmentTag);
                        ft.addToBackStack(backStateName);
                        ft.commitAllowingStateLoss();
                        return false;
                    }
                });
                popupMenu1.show();
                break;

            default:
                break;
        }
        // All items, including action_change, also fall through to the superclass handler.
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Anchors a popup to the view with id menu_current_affairs inside v; no click listener is
     * attached.
     */
    private void showFilterPopup(View v) {
        View menuItemView = v.findViewById(R.id.menu_current_affairs); // SAME ID AS MENU ID
        PopupMenu popup = new PopupMenu(getContext(), menuItemView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.quiz_menu, popup.getMenu());
        popup.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        back_stack_quiz_fav = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_quiz_fav = false;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before any fetch, since getCurrentAffairQuizList calls retrofit.create on this
        // client.
        retrofit = getRetrofitClient();
        manager = getActivity().getSupportFragmentManager();
        // Preferences back the session reads here and the API key and user id read in
        // getCurrentAffairQuizList.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        ((BaseActivity) getActivity()).setTitle(Html.fromHtml("Current Affairs"));
        // Runs the base setup and binds error_textview, which initRecyclerView writes to.
        initView(view);

        user_id = SessionManager.get_session_userid(prefs);
        showFakeMargin(true);
        linearError = (LinearLayout) view.findViewById(R.id.linear_early_error);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        tryAgain = (Button) view.findViewById(R.id.ranking_try_button);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        FloatingActionButton fb_plus = (FloatingActionButton) view.findViewById(R.id.fab);
        fb_plus.setVisibility(View.GONE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), R.dimen.textandiconmargin));

        // When online, retry replaces this fragment with a fresh instance whose onViewCreated
        // fetches again, adding one back-stack entry per tap. When offline, it shows a toast and
        // keeps the error panel visible.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utill.isOnline(getActivity())) {
                    linearError.setVisibility(View.GONE);
                    fragment = new QuizFavoriteFragment();
                    String backStateName = fragment.getClass().getName();
                    String fragmentTag = backStateName;

                    FragmentManager manager = getActivity().getSupportFragmentManager();

                    FragmentTransaction ft = manager.beginTransaction();
                    ft.replace(R.id.fragment_container, fragment, fragmentTag);
                    ft.addToBackStack(backStateName);
                    ft.commitAllowingStateLoss();
                } else {
                    Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                    linearError.setVisibility(View.VISIBLE);
                    emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                    tryAgain.setVisibility(View.VISIBLE);
                }

            }
        });
        // The first fetch happens only when online; otherwise the error panel and retry button are
        // shown and no request is sent.
        if (Utill.isOnline(getContext())) {
            linearError.setVisibility(View.GONE);
            getCurrentAffairQuizList();
        } else {
            linearError.setVisibility(View.VISIBLE);
            emptyView.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            tryAgain.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        error_textview = (TextView) view.findViewById(R.id.error_textview);
    }

    /**
     * Uses a separate recycler id with a one-column grid and fetches the same list; offline, it
     * hides that grid and shows error_textview.
     */
    protected void initRecyclerView(View view) {
        recyclerView = (GridRecyclerView) view.findViewById(R.id.recycler_notification);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        if (Utill.isOnline(getActivity())) {
            getCurrentAffairQuizList();
        } else {
            error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            error_textview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Null and empty lists both end in "No Questions Found". For example, three questions hide the
     * error panel and give three rows. The adapter also gets retrofit, linearError and emptyView,
     * so it can send its own requests and update the same panel.
     */
    protected void setRecyclerAdapter(List<QuestionModel> mSampleData) {
        // Logs 0 for a null list so the log line cannot throw.
        Log.d("List Size ", "MORGAN " + (mSampleData != null ? mSampleData.size() : 0));
        if (mSampleData != null && mSampleData.size() > 0) {
            linearError.setVisibility(View.GONE);
            QuizBookmarkAdapter mSectionedAdapter = new QuizBookmarkAdapter(getActivity(), mSampleData, mRecyclerView, retrofit, linearError, emptyView);
            mRecyclerView.setAdapter(mSectionedAdapter);
        } else {
            linearError.setVisibility(View.VISIBLE);
            emptyView.setText("No Questions Found");
        }
    }

    /**
     * The Callback<NotificationResponse> methods required by the class declaration take no action;
     * the bookmark request uses its own anonymous callback below.
     */
    @Override
    public void onResponse(Response<NotificationResponse> response, Retrofit retrofit) {

    }

    @Override
    public void onFailure(Throwable t) {

    }

    /**
     * Builds three parameters (tag, token, userId), turns them into one string, encrypts it and
     * sends it through getQuizBookmarks; the user id is read again from prefs here rather than
     * from the field.
     */
    public void getCurrentAffairQuizList() {

        // Paired with hideProgress in both the response and failure callbacks, so the indicator
        // clears on either outcome.
        showProgress();
        ApiManager api = retrofit.create(ApiManager.class);

        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "MyCurrentAffairsBookmarkQuestions"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("userId", userid));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);

        Call<QuizQuestionInsideModel> call = api.getQuizBookmarks(query);
        call.enqueue(new Callback<QuizQuestionInsideModel>() {
            @Override
            public void onResponse(Response<QuizQuestionInsideModel> response, Retrofit retrofit) {
                try {
                    // Cleared before any other step, so the indicator goes away even if a later
                    // line throws.
                    hideProgress();
                    Log.d("Response Generated", " " + response.toString());
                    try {
                        // An unsuccessful HTTP status has no body: the error is shown.
                        if (!response.isSuccess()) {
                            Alert.alert(getActivity(), "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                            return;
                        }
                        // If the body is null, the resulting exception is caught and printed and
                        // the list is left unchanged; a null question list instead shows the empty
                        // message.
                        setRecyclerAdapter(response.body().getQuestions());
                    } catch (Exception e) {
                        Utility.printStackTrace(e);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures only show a toast and log the trace; the error panel and the
                // list are left unchanged.
                hideProgress();
                showToast("Error occurred. Please try again!" );
                Utility.printStackTrace(t);
            }
        });

    }


}
