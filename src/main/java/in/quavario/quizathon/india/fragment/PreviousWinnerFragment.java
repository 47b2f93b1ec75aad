/*
 * Shows a paged list of previous quiz winners, fetched from the server in pages. onCreateView
 * resets the paging state, sends the first request with offset "0" and binds the adapter to
 * arrayList_winner. A scroll listener then sends a Get_previous_Winners task with a larger offset
 * as the user nears the end of the list. Each task appends the parsed winners to that same list
 * and refreshes the adapter. If the server reports an error, a dialog is shown whose OK button
 * swaps in WinnerTabFragment.
 */
package in.quavario.quizathon.india.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.Previous_Winner_Adapter;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousWinnerFragment extends BaseFragment {
    ListView list_previous_winner;
    Previous_Winner_Adapter adapter;
    ArrayList<Question_get_set> arrayList_winner;
    /**
     * Static, so these are shared by every instance; back_stack_winner is true from onCreateView
     * or onResume until onPause.
     */
    public static FragmentManager manager;
    public static boolean back_stack_winner;
    String title = "<font color=#FFFFFF>Previous Winners</font>";

    Fragment fragment = null;
    SharedPreferences prefs;
    /**
     * Offset sent with each request after the first; it grows by 10 per page, giving "0", "10",
     * "20" and so on.
     */
    int page = 0;
    private int visibleThreshold = 10;
    /**
     * previousTotal is the item count seen when the last page arrived, and loading is true while a
     * page is awaited; the scroll listener uses both to send one request per new page.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Stays false until the first onScroll pass that meets the threshold; that pass only arms
     * paging, since onCreateView has already requested page 0.
     */
    boolean bool;

    public PreviousWinnerFragment(){

    }
    @SuppressLint("ValidFragment")
    public PreviousWinnerFragment(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Clears loading so a new attach starts without a pending page; onCreateView resets it
        // again along with the other paging fields.
        loading=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.previous_winner_screen, container, false);

        initView(rootView);

        showFakeMargin(true);
        manager = getActivity().getSupportFragmentManager();
        back_stack_winner = true;

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        arrayList_winner = new ArrayList<>();
        // a new list pages from its start, also when the fragment comes back from the back stack
        page = 0;
        previousTotal = 0;
        loading = false;
        bool = false;
        list_previous_winner = (ListView) rootView.findViewById(R.id.list_previous_winner);
        if (Utill.isOnline(getActivity())) {
            new Get_previous_Winners().execute("0");
        } else {
            Toast.makeText(getActivity(), "No Internet Connectivity",Toast.LENGTH_LONG).show();
        }
        // The adapter holds arrayList_winner itself, so rows that Get_previous_Winners adds appear
        // once it calls notifyDataSetChanged.
        adapter = new Previous_Winner_Adapter(getActivity(), arrayList_winner);
        list_previous_winner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        list_previous_winner.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only when the item count grows is the awaited page treated as arrived. A page
                // that adds no rows leaves loading true, and no further requests are sent.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Load the next page once the end of the list comes within the threshold
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    if (bool) {

                        // Example with threshold 10: page 0 brings 10 rows, 6 visible, first row
                        // 0, so 10 - 6 = 4 <= 0 + 10 and offset "10" is requested.
                        page = page + 10;
                        new Get_previous_Winners().execute(String.valueOf(page));


                    }
                    loading = true;
                    bool = true;

                }


            }

        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
       back_stack_winner = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so the static flag is true only while this fragment is resumed.
        back_stack_winner = false;
    }

    /**
     * Takes the offset as its only parameter. It shows progress, fetches one page off the main
     * thread, then on the main thread parses it into arrayList_winner or shows the server's error.
     */
    class Get_previous_Winners extends AsyncTask<String, Void, Void> {
        JSONObject jsonObject, jsonObject2;
        WebResponseClass post_connection_result = null;
        ProgressDialog dialog;
        String check_for_image;
        String id;
        Post_Connection post_Connection;
        String msg, response;

        String register_result;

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

            if (Utill.isOnline(getActivity())) {
                try {

                    String api_key = SessionManager.get_api_key(prefs);
                    // Sends the offset and the stored API key. The reply is kept in
                    // post_connection_result for onPostExecute.
                    post_connection_result = post_Connection.Get_previous_winners_task(params[0],api_key);
                } catch (Exception e) {
                    // A failed request leaves post_connection_result null, so onPostExecute shows
                    // "Network error".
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
                hideProgress();
                if (Utill.isOnline(getActivity())) {
                    try {

                        // no result or no response: the request failed, as a network error
                        if (post_connection_result != null && post_connection_result.getResponse() != null
                                && post_connection_result.getResponse().getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            jsonObject = new JSONObject(post_connection_result.getStrData());

                            msg = jsonObject.getString("error");
                            // The server's "error" field is the string "FALSE" on success and
                            // "TRUE" on failure. Any other value falls through both branches and
                            // nothing is shown.
                            if (msg.equals("FALSE")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("user");
                                // Each entry must have all five keys; a missing key throws and
                                // skips the refresh below, though rows already added stay in the
                                // list.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject2 = jsonArray.getJSONObject(i);
                                    Question_get_set question_getter_setter = new Question_get_set();
                                    question_getter_setter.setName(jsonObject2.getString("user_name"));
                                    question_getter_setter.setImage(jsonObject2.getString("user_profile"));
                                    question_getter_setter.setDescription(jsonObject2.getString("score"));
                                    question_getter_setter.setAttempted(jsonObject2.getString("time_taken"));
                                    question_getter_setter.setDate(jsonObject2.getString("announce_date"));
                                    arrayList_winner.add(question_getter_setter);
                                }
                                // Runs once per page, after all of its rows are added.
                                adapter.notifyDataSetChanged();

                            } else if (msg.equals("TRUE")) {
                                // Shows the server's error_msg in a dialog; pressing OK replaces
                                // this screen with WinnerTabFragment.
                                String error_msg = jsonObject.getString("error_msg");
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                                alertDialog.setMessage(error_msg);
                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        fragment=new WinnerTabFragment();
                                        if (fragment != null) {
                                            ((BaseActivity) getActivity()).replaceFragment(fragment, true);

                                        } else {
                                            // error in creating fragment
                                            Log.e("MainActivity", "Error in creating fragment");
                                        }
                                    }
                                });
                                alertDialog.show();

                            }
                        } else {
                            // Also reached for any status other than 200 and for an empty
                            // response.
                            Toast.makeText(getActivity(), "Network error",Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Connectivity is checked again here because it may have dropped while the
                    // request ran.
                    Toast.makeText(getActivity(), "No Internet Connectivity",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Catches failures outside the inner block, such as building the toast or dialog,
                // so they are logged instead of being thrown on the main thread.
                Utility.printStackTrace(e);
            }
        }

    }

}
