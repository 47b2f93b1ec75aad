/*
 * Shows the signed-in user's answered questions for the current day in a list, alongside each
 * question's correct answer. On creation it formats today's date, reads the user id and API key
 * from shared preferences, and starts the Get_Answers task when the device is online. That task
 * posts through Post_Connection and parses the JSON reply into Question_get_set rows for
 * Answer_Adapter. When the reply reports an error, the HTTP status is not 200, or parsing fails,
 * it shows the error panel instead. The static back_stack_ans flag tracks whether this screen is
 * in the foreground, set in onCreateView and onResume and cleared in onPause.
 */
package in.quavario.quizathon.india.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.Answer_Adapter;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerFragment extends BaseFragment {

    /**
     * HTML markup that Html.fromHtml turns into a white "Answers" title on the hosting
     * BaseActivity.
     */
    String title = "<font color=#FFFFFF>Answers</font>";
    Fragment fragment = null;

    /**
     * Static, so it holds the fragment manager of whichever activity last created this view and is
     * shared by every instance.
     */
    public static FragmentManager manager;

    SharedPreferences prefs;
    String userID;
    ArrayList<Question_get_set> arrayList_answer;
    ListView listview_answers;
    Answer_Adapter answer_Adapter;
    Button ranking_try_button;
    TextView error_textview;
    LinearLayout linear_early_error;
    /**
     * Static flag that other code can read. It stays true from view creation or resume until
     * onPause resets it.
     */
    public static boolean back_stack_ans = false;
    ImageView image_error;

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.answer_screen, container, false);
        initView(rootView);
        showFakeMargin(true);
        manager = getActivity().getSupportFragmentManager();
        back_stack_ans = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));

        listview_answers = (ListView) rootView.findViewById(R.id.listview_answers);
        userID = SessionManager.get_session_userid(prefs);
        image_error = (ImageView) rootView.findViewById(R.id.image_error);
        ranking_try_button = (Button) rootView.findViewById(R.id.ranking_try_button);
        linear_early_error = (LinearLayout) rootView.findViewById(R.id.linear_early_error);
        error_textview = (TextView) rootView.findViewById(R.id.error_textview);
        // Uses the device's default time zone, so "today" is the local calendar day. The pattern
        // gives a four-digit year with two-digit month and day; capital MM is month, whereas
        // lowercase mm would mean minutes.
        Calendar calender = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String today_date = formatter.format(calender.getTime());


        // Loaded from assets every time the view is created; it styles both the error text and the
        // retry button.
        Typeface typeface_Openlight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        error_textview.setTypeface(typeface_Openlight);
        ranking_try_button.setTypeface(typeface_Openlight);

        // When offline, only the error panel and retry button are shown and no request is made.
        // The list's visibility is left as the layout defines it.
        if (Utill.isOnline(getActivity())) {
            new Get_Answers().execute(userID, today_date);
            linear_early_error.setVisibility(View.GONE);
            listview_answers.setVisibility(View.VISIBLE);
            ranking_try_button.setVisibility(View.GONE);
        } else {
            linear_early_error.setVisibility(View.VISIBLE);
            error_textview.setText("No Internet Connectivity , \nPlease Check Your Internet Connection");
            ranking_try_button.setVisibility(View.VISIBLE);
        }
        // A retry does not re-run the task here. It swaps in a fresh AnswerFragment, whose
        // onCreateView checks connectivity and fetches again; while still offline it only shows a
        // toast.
        ranking_try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utill.isOnline(getActivity())) {
                    fragment = new AnswerFragment();
                    ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
                } else {
                    ranking_try_button.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        back_stack_ans = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_ans = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Each item is null-checked because the menu the activity inflated may not contain it.
        // Hiding all three leaves no sort, refresh or change action on this screen.
        MenuItem sortMenu = menu.findItem(R.id.action_sort);
        MenuItem refreshmenu = menu.findItem(R.id.action_refresh);
        MenuItem action_setting = menu.findItem(R.id.action_change);
        if (action_setting != null)
            action_setting.setVisible(false);
        if (sortMenu != null)
            sortMenu.setVisible(false);
        if (refreshmenu != null)
            refreshmenu.setVisible(false);


    }



    /**
     * Expects two parameters, in order: params[0] is the user id and params[1] is the yyyy-MM-dd
     * date. Its fields carry state between onPreExecute, doInBackground on the worker thread, and
     * onPostExecute on the UI thread.
     */
    class Get_Answers extends AsyncTask<String, Void, Void> {
        JSONObject jsonObject;
        Post_Connection post_Connection;
        WebResponseClass post_connection_result = null;
        ProgressDialog dialog;
        String register_result;
        String id, msg;
        JSONObject jsonObject2;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();
            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.my_animation));
            showProgress();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Exceptions from the request are only printed, which leaves post_connection_result
            // null. That null is handled later in onPostExecute.
            if (Utill.isOnline(getActivity())) {
                try {
                    String apikey = SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection
                            .Get_Answers_datewise(params[0],params[1],apikey);
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else {
                hideProgress();
            }

            // The task returns nothing itself; the result reaches onPostExecute only through the
            // post_connection_result field.
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // Progress is hidden first, so it goes away on every outcome, including the error
                // paths.
                hideProgress();
                if (Utill.isOnline(getActivity())) {

                    try {

                        // If the request threw, post_connection_result is null and this call
                        // throws a NullPointerException. The catch below then turns that into the
                        // error panel.
                        if (post_connection_result.getResponse().getStatusLine().getStatusCode() == 200) {
                            arrayList_answer = new ArrayList<Question_get_set>();
                            jsonObject = new JSONObject(post_connection_result.getStrData());

                            // Only the exact, case-sensitive string "FALSE" counts as success. Any
                            // other value, such as "false", takes the error branch.
                            msg = jsonObject.getString("error");
                            if (msg.equals("FALSE")) {
                                JSONArray jsonArray_questions = jsonObject.getJSONArray("questions");
                                // Every question object must carry all eight keys read below. A
                                // missing key makes getString throw a JSONException, which is
                                // caught below and shows the error panel without hiding the list.
                                for (int i = 0; i < jsonArray_questions.length(); i++) {
                                    jsonObject2 = jsonArray_questions.getJSONObject(i);

                                    Question_get_set obje = new Question_get_set();
                                    obje.setQuestion_id(jsonObject2.getString("question_id"));
                                    obje.setQuestion_description(jsonObject2.getString("question_description"));
                                    obje.setOption_1(jsonObject2.getString("option_1"));
                                    obje.setOption_2(jsonObject2.getString("option_2"));
                                    obje.setOption_3(jsonObject2.getString("option_3"));
                                    obje.setOption_4(jsonObject2.getString("option_4"));
                                    obje.setAnswer(jsonObject2.getString("answer"));
                                    // The user's chosen option is stored as the attempted value so
                                    // the adapter can compare it with the answer.
                                    obje.setAttempted(jsonObject2.getString("user_answer"));
                                    arrayList_answer.add(obje);

                                }
                                // The adapter is built once after the loop, so an empty
                                // "questions" array yields an empty list rather than the error
                                // panel.
                                answer_Adapter = new Answer_Adapter(getActivity(), arrayList_answer);
                                listview_answers.setAdapter(answer_Adapter);
                            } else {

                                linear_early_error.setVisibility(View.VISIBLE);
                                listview_answers.setVisibility(View.GONE);
                                // "errorMsg" is required in the error case and is rendered as
                                // HTML. A message containing "early" also swaps the error image
                                // for a timer icon.
                                String fail_msg = jsonObject.getString("errorMsg");
                                ranking_try_button.setVisibility(View.GONE);
                                image_error.setVisibility(View.VISIBLE);
                                error_textview.setText(Html.fromHtml(fail_msg));
                                if (fail_msg.contains("early")) {
                                    ranking_try_button.setVisibility(View.GONE);
                                    image_error.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_ticker));
                                    linear_early_error.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // On a non-200 status the panel is shown, but error_textview keeps
                            // whatever text it already had, since nothing is set here.
                            linear_early_error.setVisibility(View.VISIBLE);
                            listview_answers.setVisibility(View.GONE);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        linear_early_error.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached when connectivity dropped between the request and its result; only a
                    // toast is shown, and no panel.
                    Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Catches anything thrown outside the inner try, such as from hideProgress or the
                // connectivity check, and only logs it.
                Utility.printStackTrace(e);
            }
        }
    }
}
