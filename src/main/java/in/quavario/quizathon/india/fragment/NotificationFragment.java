/*
 * Shows the session user's notifications in a single-column GridRecyclerView titled Notifications.
 * When the view is created, initRecyclerView checks connectivity and starts GetNotificationAsync
 * with the session user id. The task fetches through Post_Connection.getNotifications on a
 * background thread, parses the body with NotificationParser, and calls setRecyclerAdapter when
 * the error field is FALSE. Each failure path it checks writes a message to error_textview and
 * hides the list. The static back_stack_notification flag is true from view creation or resume
 * until pause, and results arrive only through the AsyncTask, not the empty Retrofit callbacks.
 */
package in.quavario.quizathon.india.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.NotificationRecyclerAdapter;
import in.quavario.quizathon.india.model.NotificationResponse;
import in.quavario.quizathon.india.model.Notifications;
import in.quavario.quizathon.india.parser.NotificationParser;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;
import in.quavario.quizathon.india.view.GridRecyclerView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NotificationFragment extends BaseFragment  implements Callback<NotificationResponse> {
    public static FragmentManager manager;
    /**
     * True while this fragment is resumed, false after onPause; static, so one value is shared by
     * every instance.
     */
    public static boolean back_stack_notification;
    TextView error_textview;
    NotificationRecyclerAdapter adapter;
    SharedPreferences prefs;
    String title="<font color=#FFFFFF>Notifications</font>";

    GridRecyclerView recyclerView;
    /**
     * Rows for the adapter; replaced by initView and again by each parsed response.
     */
    ArrayList<Notifications> notifications=new ArrayList<Notifications>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Options menu callbacks are delivered only after this call; onCreateOptionsMenu then
        // empties the menu.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        back_stack_notification=true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        back_stack_notification=true;

    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_notification=false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        manager = getActivity().getSupportFragmentManager();
        // prefs is assigned before initView because initRecyclerView reads the user id from it and
        // GetNotificationAsync reads the API key.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        initView(view);
        showFakeMargin(true);
    }



    @Override
    protected void initView(View view) {
        super.initView(view);
        notifications=new ArrayList<Notifications>();
        recyclerView = (GridRecyclerView) view.findViewById(R.id.recycler_notification);
        error_textview=(TextView)view.findViewById(R.id.error_textview);
        initRecyclerView(view);

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void initRecyclerView(View view) {

        recyclerView = (GridRecyclerView) view.findViewById(R.id.recycler_notification);
        // Span count 1 gives a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        String userID=SessionManager.get_session_userid(prefs);

        // Offline, no task is started and the message takes the place of the list.
        if (Utill.isOnline(getActivity())) {
            new GetNotificationAsync().execute(userID);
        } else {
            error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            error_textview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over notifications on each call; a null or empty list shows No
     * notifications yet instead.
     */
    protected void setRecyclerAdapter() {
        if(notifications !=null && notifications.size()>0){
            adapter = new NotificationRecyclerAdapter(notifications,getActivity());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            error_textview.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            error_textview.setText("No notifications yet");
            error_textview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }



    }





    /**
     * Runs one notification request with params[0] as the user id; doInBackground fills
     * post_connection_result, and onPostExecute turns it into the list or a message on the UI
     * thread.
     */
    class GetNotificationAsync extends AsyncTask<String, Void, Void> {
        String register_result,msg,response;
        ProgressDialog dialog;
        Post_Connection post_Connection;
        WebResponseClass post_connection_result = null;
        String id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }

        @Override
        protected Void doInBackground(String... params) {

            if(Utill.isOnline(getActivity()))
            {
                try {

                    String apikey=SessionManager.get_api_key(prefs);
                    // Any exception is only printed and leaves post_connection_result null.
                    post_connection_result = post_Connection.getNotifications(params[0],apikey);
                } catch (Exception e) {

                    System.out.println(e);
                }
            }
            else{
               hideProgress();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                hideProgress();
                // Connectivity is checked again after the request; if the device is offline now,
                // the offline message is shown whatever was fetched.
                if (Utill.isOnline(getActivity())) {
                    try {
                        // With a null result this status read throws into the catch below, which
                        // only prints the trace, so progress is hidden but no message appears.
                        if (post_connection_result.getResponse().getStatusLine().getStatusCode() == 200)
                        {
                            notifications = new ArrayList<>();
                            NotificationResponse notificationResponse = NotificationParser.parseNotificationResponse(post_connection_result.getStrData());
                            msg = notificationResponse.getError();
                            // The error field must be exactly FALSE, in upper case, for the list
                            // to show; any other value shows Error occurred.
                            if (msg.equals("FALSE"))
                            {
                                try {
                                    notifications = notificationResponse.getNotifications();
                                    setRecyclerAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                error_textview.setText("Error occurred.");
                                error_textview.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                        } else {
                            // Any HTTP status other than 200 shows a connection message.
                            error_textview.setText("Can't establish a reliable data connection to server.");
                            error_textview.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
                    error_textview.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
            catch (Exception e)
            {
                Utility.printStackTrace(e);
            }

        }
    }

    /**
     * Empty; nothing in this class enqueues a call with this fragment as its callback.
     */
    @Override
    public void onResponse(Response<NotificationResponse> response, Retrofit retrofit) {

    }

    @Override
    public void onFailure(Throwable t) {

    }
}
