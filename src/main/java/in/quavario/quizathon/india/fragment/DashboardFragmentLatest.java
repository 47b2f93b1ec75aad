/*
 * Home screen fragment. It shows a greeting with the user's first name, four fixed cards in a
 * vertical list, and footer buttons, and every card or footer tap asks the host BaseActivity to
 * swap in another fragment or open the side drawer. The card models are built in onCreate, before
 * onCreateView loads prefs and onViewCreated builds the list, so their order fixes the card
 * positions that the touch listener dispatches on. When a saved flag says the device is not yet
 * registered, onViewCreated starts Set_Notification_Task to post the FCM token, and that task sets
 * the flag once the server accepts it.
 */
package in.quavario.quizathon.india.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.Dash_Grid_Adapter;
import in.quavario.quizathon.india.adapter.HomeScreenAdapter;
import in.quavario.quizathon.india.model.HomeScreenRecyclerModel;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.SpacesItemDecoration;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DashboardFragmentLatest extends BaseFragment implements View.OnClickListener {


    /**
     * HTML markup, turned into styled text by Html.fromHtml in onCreateView so the activity title
     * is drawn in white.
     */
    String title = "<font color=#FFFFFF>Home</font>";

    Fragment fragment =null;
    Dash_Grid_Adapter dash_Grid_Adapter;
    public static FragmentManager manager;
    /**
     * Static, so other classes can read it without a reference to this fragment; it is true only
     * between onResume and onPause.
     */
    public static boolean back_stack_inquiry;
    GridView gridView_dashboard;
    SharedPreferences prefs;
    String regId;
    String user_id;
    TextView dash_text;
    TextView textView_heading;
    private RecyclerView mRecyclerView;
    private TextView nameTextView;
    LinearLayout footerMenuView, footerWalletView, footerNotificaitonView, footerWinnerView, inviteEarnView, storiesView, today10View, rankingView;
    /**
     * Filled once in onCreate; the position of each entry is the index the touch listener in
     * initView switches on.
     */
    private List<HomeScreenRecyclerModel> homeScreenRecyclerModels = new ArrayList<>();
    private List<String> subHeadingList = new ArrayList<>();
    private List<Integer> imageList = new ArrayList<>();

    public DashboardFragmentLatest() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.new_home_screen, container, false);
        // Read here because onCreateView runs before onViewCreated, so prefs and user_id are set
        // before initView and the registration task use them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        regId = SessionManager.get_regId(prefs);
        user_id = SessionManager.get_session_userid(prefs);
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Four cards are added in this order: Today 10 (position 0), current affairs (1), insights
        // (2), invite and earn (3). Changing the order also changes what each tap opens.
        HomeScreenRecyclerModel homeScreenRecyclerModel = new HomeScreenRecyclerModel();
        homeScreenRecyclerModel.setHeaderText(getActivity().getResources().getString(R.string.today_10));
        homeScreenRecyclerModel.setSubHeading(getActivity().getResources().getString(R.string.today_10_subheading));
        homeScreenRecyclerModel.setImageId(R.drawable.ic_game_controller);
        homeScreenRecyclerModels.add(homeScreenRecyclerModel);

        HomeScreenRecyclerModel homeScreenRecyclerModel1 = new HomeScreenRecyclerModel();
        homeScreenRecyclerModel1.setHeaderText(getActivity().getResources().getString(R.string.current_affairs_title));
        homeScreenRecyclerModel1.setSubHeading(getActivity().getResources().getString(R.string.current_affairs_subheading));
        homeScreenRecyclerModel1.setImageId(R.drawable.ic_open_book);
        homeScreenRecyclerModels.add(homeScreenRecyclerModel1);

        HomeScreenRecyclerModel homeScreenRecyclerModel2 = new HomeScreenRecyclerModel();
        homeScreenRecyclerModel2.setHeaderText(getActivity().getResources().getString(R.string.insights_heading));
        homeScreenRecyclerModel2.setSubHeading(getActivity().getResources().getString(R.string.insights_subheading));
        homeScreenRecyclerModel2.setImageId(R.drawable.ic_education_quiz);
        homeScreenRecyclerModels.add(homeScreenRecyclerModel2);

        HomeScreenRecyclerModel homeScreenRecyclerModel3 = new HomeScreenRecyclerModel();
        homeScreenRecyclerModel3.setHeaderText(getActivity().getResources().getString(R.string.invite_earn));
        homeScreenRecyclerModel3.setSubHeading(getActivity().getResources().getString(R.string.invite_and_earn));
        homeScreenRecyclerModel3.setImageId(R.drawable.ic_email);
        homeScreenRecyclerModels.add(homeScreenRecyclerModel3);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, so this screen shows none of the activity's
        // option items.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_help opens a fragment; any other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_help:
                fragment = new HowItWorksFragment();
                ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
                break;
            default:
                break;
        }

        // The superclass result is returned even when help was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Defaults to false, so until the server confirms a registration, each creation of this
        // view tries again.
        boolean isDeviceRegisteredToServer = SessionManager.getPreferenceBoolean(prefs, SessionManager.REGISTERED_DEVICE_TO_SERVER, false);
        if (!isDeviceRegisteredToServer) {
            // register the FCM token with the server once
            if (Utill.isOnline(getActivity())) {
                // Firebase can return null here if no token has been generated yet; the value is
                // passed on as it is.
                String token = FirebaseInstanceId.getInstance().getToken();
                Log.d("FCM", "FCM id " + token);

                // Parameter order matters: doInBackground reads params[0] as the token and
                // params[1] as the user id.
                new Set_Notification_Task().execute(token, user_id);

            } else {

                Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        nameTextView = (TextView) view.findViewById(R.id.user_name_tv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.home_screen_recycler_view);
        // Only the text before the first space is shown, so "Ravi Kumar" becomes "Hi, Ravi !". A
        // name with no space is shown whole, and an empty name gives "Hi,  !".
        final String name = SessionManager.get_session_name(prefs);
        String[] nameArray = name.split(" ");
        nameTextView.setText("Hi, " + nameArray[0] + " !");

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The list always holds the same four cards, so item changes never resize the
        // RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), R.dimen.recycler_view_divider_height));
        mRecyclerView.setLayoutManager(linearLayoutManager);

        HomeScreenAdapter homeScreenAdapter = new HomeScreenAdapter(homeScreenRecyclerModels, getContext());
        mRecyclerView.setAdapter(homeScreenAdapter);
        // The field names do not match the ids they bind. onClick dispatches by view id, so
        // ll_home_footer_ranking opens ranking and ll_home_footer_help opens help.
        footerMenuView = (LinearLayout) view.findViewById(R.id.ll_home_footer_menu);
        footerWalletView = (LinearLayout) view.findViewById(R.id.ll_home_footer_ranking);
        footerNotificaitonView = (LinearLayout) view.findViewById(R.id.ll_home_footer_help);
        footerWinnerView = (LinearLayout) view.findViewById(R.id.ll_home_footer_winner);


        footerMenuView.setOnClickListener(this);
        footerWinnerView.setOnClickListener(this);
        footerNotificaitonView.setOnClickListener(this);
        footerWalletView.setOnClickListener(this);

        // The listener returns true only from onSingleTapUp, so mGestureDetector.onTouchEvent
        // reports true for the up event of a tap and false for the down event, scrolls and flings.
        final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        // dispatch taps on the home screen cards by their position
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Finds the card under the finger. Touches between cards give null and are
                // ignored.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if(child!=null && mGestureDetector.onTouchEvent(e)) {
                    // The adapter position maps to the card built at the same index in onCreate.
                    // For example, a tap on the third card gives position 2, which opens the
                    // insights screen through openStories.
                    switch (rv.getChildAdapterPosition(child)) {
                        case 0: openToday10();
                            break;
                        case 1: openCurrentAffairs();
                            break;
                        case 2: openStories();
                            break;
                        case 3: openInviteEarn();
                            break;
                        default: break;
                    }
                }
                // Returning false means the touch is never intercepted, so scrolling and child
                // views still get every event, and navigation happens only as a side effect of a
                // tap.
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, which is one of the four footer layouts registered
        // in initView.
        switch (v.getId()) {
            case R.id.ll_home_footer_menu:
                openMenu();
                break;
            case R.id.ll_home_footer_winner:
                openWinner();
                break;
            case R.id.ll_home_footer_ranking:
                openRanking();
                break;
            case R.id.ll_home_footer_help:
                openHelp();
                break;
            default:
                break;

        }
    }

    private void openHelp() {
        // Each open method stores the new fragment in the shared field and hands it to the host.
        // The cast fails with ClassCastException if the host activity is not a BaseActivity.
        fragment = new HowItWorksFragment();
        ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
    }

    private void openInviteEarn() {
        // Reached from the card at position 3.
        fragment = new ShareReferralFragment();
        ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
    }

    private void openRanking() {
        // Bound through the ll_home_footer_ranking id, which footerWalletView holds.
        fragment = new RankingTabFragment();
        ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
    }

    private void openCurrentAffairs() {
        // Reached from the card at position 1, with "read" passed as the instance argument.
        fragment = CurrentAffairsTabFragment.getInstance("read");
        ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
    }

    private void openStories() {
        // Reached from the card at position 2, the insights card.
        fragment = InsightsFlipFragment.getInstance("", "", "0");
        ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
    }

    private void openToday10() {
        // Reached from the card at position 0, the Today 10 card.
        fragment = new InquiryFragment();
        ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
    }

    private void openNotification() {
        fragment = new NotificationFragment();
        ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
    }

    private void openWallet() {
        fragment = new WalletFragment();
        ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
    }

    private void openWinner() {
        // Bound through the ll_home_footer_winner id.
        fragment = new WinnerTabFragment();
        ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
    }

    /**
     * The only footer action that does not replace the fragment; it only asks the activity to open
     * its drawer.
     */
    private void openMenu() {
        ((BaseActivity) getActivity()).openSideDrawer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so the flag tracks whether this screen is currently
        // in the foreground.
        back_stack_inquiry = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_inquiry = false;
    }


    /**
     * Runs its steps on three threads in turn: onPreExecute builds the dialog on the UI thread,
     * doInBackground posts the registration off the main thread, and onPostExecute reads the reply
     * on the UI thread. As an inner class it uses the outer prefs and getActivity().
     */
    private class Set_Notification_Task extends AsyncTask<String, Void, Void> {

        String register_result;
        Post_Connection post_Connection;
        WebResponseClass post_connection_result = null;
        int status;
        String response, id;
        JSONObject jsonObject;
        JSONObject jsonObject2;
        String msg;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();
            // The dialog is set up here, while showing and hiding the progress indicator is left
            // to showProgress and hideProgress inherited from BaseFragment.
            dialog = new ProgressDialog(getActivity(),
                    R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog
                    .setIndeterminateDrawable(getActivity()
                            .getResources()
                            .getDrawable(R.drawable.my_animation));
            showProgress();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Connectivity is checked again because the network may have dropped between
            // onViewCreated and this background step.
            if (Utill.isOnline(getActivity())) {
                try {
                    // The session token id and API key come from prefs and are sent together with
                    // the FCM token and user id from the execute arguments.
                    String token_id = SessionManager.get_session_token_id(prefs);
                    String apikey = SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection
                            .post_Notification_Task(params[0], token_id, params[1], apikey);
                } catch (Exception e) {
                    // Any failure leaves post_connection_result null, so onPostExecute skips the
                    // response and the registered flag keeps its old value.
                    System.out.println(e);
                }
            } else {
                hideProgress();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The progress indicator is hidden first, whatever the outcome.
                hideProgress();
                if (Utill.isOnline(getActivity())) {
                    try {
                        if (post_connection_result != null) {
                            // Only an HTTP 200 reply has its body parsed.
                            status = post_connection_result.getResponse()
                                    .getStatusLine().getStatusCode();
                            if (status == 200) {

                                // The body must be JSON with an "error" key; getString throws if
                                // the key is missing, and the inner catch logs it. The string
                                // "FALSE" means the server accepted the token, so the flag is
                                // saved as true and later home screen loads skip registration.
                                jsonObject = new JSONObject(post_connection_result.getStrData());
                                msg = jsonObject.getString("error");
                                if (msg.equals("FALSE")) {

                                    SessionManager.savePreference(prefs, SessionManager.REGISTERED_DEVICE_TO_SERVER, true);

                                }

                            } else {
                                if (msg.equals("TRUE")) {

                                    SessionManager.savePreference(prefs, SessionManager.REGISTERED_DEVICE_TO_SERVER, false);

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shown when the device went offline by the time the task finished.
                    Toast.makeText(getActivity(), "No Internet Connectivity",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Catches anything thrown outside the inner try, such as the Toast call when
                // getActivity() returns null after the fragment has been detached.
                Utility.printStackTrace(e);
            }
        }


    }
}
