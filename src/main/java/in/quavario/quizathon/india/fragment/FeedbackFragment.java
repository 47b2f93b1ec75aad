/*
 * Lets the signed-in user type feedback and submit it to the server, then reports the server's
 * reply in a dialog whose OK button moves to the dashboard. On button press, non-empty text goes
 * with the session user id to the Send_feedback task. The task sends it in the background with the
 * stored API key, keeps the reply in a field, and reads it back on the UI thread. The reply's JSON
 * "error" and "error_msg" fields decide what the dialog says. A static flag is true from view
 * creation or resume until pause, and a static field holds the activity's fragment manager.
 */
package in.quavario.quizathon.india.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment {

    /**
     * Text of the edit box as read at click time; it is handed to the task as its second
     * parameter.
     */
    String message;
    SharedPreferences prefs;
    String title = "<font color=#FFFFFF>Feedback</font>";
    Fragment fragment = null;
    String user_id;
    EditText editText_feedback;
    TextView feed_text;
    Button feedback_button;


    /**
     * Static, so one value is shared by every instance: set true in onCreateView and onResume and
     * false in onPause, it reflects whether this screen is in the foreground.
     */
    public static boolean back_stack_feedback;

    /**
     * Static and reassigned from the host activity each time the view is created.
     */
    public static FragmentManager manager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu below is invoked for this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        // findItem returns null when the activity's menu lacks that id, so each item is
        // null-checked before being hidden.
        MenuItem menuItem_sort = menu.findItem(R.id.action_sort);
        MenuItem menuItem_refresh = menu.findItem(R.id.action_refresh);
        MenuItem menuItem_change = menu.findItem(R.id.action_change);


        if (menuItem_change!=null) {
            menuItem_change.setVisible(false);
        }
        if (menuItem_sort!=null) {
            menuItem_sort.setVisible(false);
        }
        if(menuItem_refresh!=null){
            menuItem_refresh.setVisible(false);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.feedback_screen, container,false);
        initView(rootView);

        showFakeMargin(true);

        manager = getActivity().getSupportFragmentManager();
        back_stack_feedback = true;

        // Must be set before the user id is read below and before Send_feedback reads the API key
        // in the background.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());


        editText_feedback=(EditText)rootView.findViewById(R.id.editText_feedback);
        feed_text=(TextView)rootView.findViewById(R.id.feed_text);
        feedback_button=(Button)rootView.findViewById(R.id.feedback_button);

        /* Replacing Fragment Title*/
         ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));


        /************************** Changing the Typeface *********************************/

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

        editText_feedback.setTypeface(font);
        feedback_button.setTypeface(font);
        feed_text.setTypeface(font);


        // Read once per view creation and reused for every submission from this screen.
        user_id = SessionManager.get_session_userid(prefs);


        feedback_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message = editText_feedback.getText().toString();

                // Only an exactly empty string is rejected; text of only spaces passes and is
                // sent.
                if (message.equals("")) {
                    editText_feedback.setError(Html.fromHtml("<font color='red'>Field should not be blank</font>"));

                } else {
                    // Parameter order matters: doInBackground reads params[0] as the user id and
                    // params[1] as the message.
                    new Send_feedback().execute(user_id, message);
                }


            }
        });

        return rootView;
    }

    /**
     * Runs in three steps: onPreExecute on the UI thread builds the connection, doInBackground
     * runs the request and stores the reply in post_connection_result, and onPostExecute reads
     * that field back on the UI thread.
     */
    class Send_feedback extends AsyncTask<String, Void, Void> {
        WebResponseClass post_connection_result = null;
        Post_Connection post_Connection;
        JSONObject jsonObject,jsonObject2,jsonObject3,jsonObject4;
        ProgressDialog dialog;
        String register_result, msg, response;
        String id;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();
            dialog = new ProgressDialog(getActivity(),R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }

        @Override
        protected Void doInBackground(String... params) {
            // When offline no request is made, so post_connection_result stays null for
            // onPostExecute.
            if (Utill.isOnline(getActivity())) {
                try {
                    String apikey = SessionManager.get_api_key(prefs);
                    // The reply is kept in a field rather than returned because the task's result
                    // type is Void.
                    post_connection_result = post_Connection.Send_feedback_data(params[0], params[1], apikey);

                } catch (Exception e) {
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
            try
            {
                hideProgress();

                // Connectivity is checked again here, so losing the connection after the request
                // finished still shows the toast instead of the reply.
                if (Utill.isOnline(getActivity())) {
                    try{
                        // Only HTTP 200 is parsed as JSON; any other status shows the "Connection
                        // Timeout" dialog, which also leads to the dashboard.
                        if (post_connection_result.getResponse().getStatusLine().getStatusCode() == 200) {

                            jsonObject = new JSONObject(post_connection_result.getStrData());
                            msg = jsonObject.getString("error");
                            // The server signals success with the string "FALSE" in "error";
                            // success and failure both show the server's "error_msg", and only
                            // success clears the text box.
                            if (msg.equals("FALSE")) {

                                editText_feedback.setText("");

                                String error_msg = jsonObject.getString("error_msg");
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
                                alertDialog.setMessage(error_msg);

                                alertDialog.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {


                                                // OK swaps this screen for the dashboard, so the
                                                // user leaves after every reply that reaches this
                                                // point.
                                                fragment= new DashboardFragmentLatest ();
                                                ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);

                                            }
                                        });

                                alertDialog.show();
                            } else {

                                String error_msg = jsonObject.getString("error_msg");
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
                                alertDialog.setMessage(error_msg);

                                alertDialog.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                fragment= new DashboardFragmentLatest ();
                                                ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);

                                            }
                                        });

                                alertDialog.show();





                            }
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
                            alertDialog.setMessage("Connection Timeout");

                            alertDialog.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            fragment= new DashboardFragmentLatest ();
                                            ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);


                                        }
                                    });

                            alertDialog.show();

                        }
                    }catch(Exception e){
                        // Malformed JSON or a missing "error" or "error_msg" key ends up here and
                        // is only logged, so the user sees no dialog.
                        e.printStackTrace();
                    }


                    } else {
                    Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();

                }
            }catch (Exception e) {
                // Outer guard around hiding the progress indicator, the connectivity check and the
                // toast.
                Utility.printStackTrace(e);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restored on resume because onPause clears it whenever the screen leaves the foreground.
        back_stack_feedback = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        back_stack_feedback = false;
    }
}
