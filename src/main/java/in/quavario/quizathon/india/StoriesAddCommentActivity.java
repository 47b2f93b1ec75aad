/*
 * Lets the user write a comment on one story and send it to the server. The story id arrives in
 * the "storyid" extra. The toolbar's add-comment item calls StoriesAddComment once the text is
 * non-empty. That method builds name-value pairs, turns them into one string, encrypts it with
 * Post_Connection and queues a Retrofit call. When the response's error field equals "False",
 * ignoring case, a confirmation appears; its Ok finishes with RESULT_OK and a "refresh" extra of
 * true, which StoriesCommentActivity uses to reload its list.
 */
package in.quavario.quizathon.india;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.AddCommentResponse;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class StoriesAddCommentActivity extends BaseActivity {

    /**
     * Static, so every instance shares it, and each onCreate overwrites it with its own fragment
     * manager.
     */
    public static FragmentManager manager;
    SharedPreferences prefs;
    EditText et_addcomment;
    String title = "<font color=#FFFFFF>Stories</font>";
    /**
     * Sent as story_id; stays "" until onCreate reads it from the extras.
     */
    String xid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storiesaddcomment);

        initView();
        initToolbar(false);
        setTitle("Add Comment");

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry "storyid" in its extras; StoriesCommentActivity passes
        // the id of the story it is showing.
        xid = bundle.getString("storyid");

        manager = getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        et_addcomment = (EditText) findViewById(R.id.et_addcomment);

    }

    /**
     * Shows progress before the request, and both callbacks hide it, so the spinner ends whether
     * the call answers or fails.
     */
    public void StoriesAddComment()
    {
        showProgress();

        Retrofit retrofit_wb = getRetrofitClient();

        final ApiManager api = retrofit_wb.create(ApiManager.class);

        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        // Sent as typed. The only check before this call is length > 0, so leading and trailing
        // spaces are kept.
        String commenttext = et_addcomment.getText().toString();

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "storyComment"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("story_id", xid));
        params_post.add(new BasicNameValuePair("comment", commenttext));
        // Every comment from this screen is sent with report "0".
        params_post.add(new BasicNameValuePair("report", "0"));


        // The pairs become one string and the whole string is encrypted, so the API call gets just
        // this single encrypted value.
        String query = Post_Connection.getStringFromNameValuePair(params_post);
	    query = new Post_Connection().getEncryptData(query);

        Call<AddCommentResponse> call = api.AddComment(query);

        call.enqueue(new Callback<AddCommentResponse>() {
            @Override
            public void onResponse(Response<AddCommentResponse> response, Retrofit retrofit) {

                try {

                    hideProgress();

                    // Non-2xx HTTP answers skip body parsing and show the generic error dialog.
                    if (response.isSuccess()) {

                        Log.d(response.message(), "" + String.valueOf(response.body()));


                        // The server marks success with the error text "False", compared ignoring
                        // case; any other value shows the server's own error message.
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                Alert.alert(StoriesAddCommentActivity.this, "", "Comment Added Successfully.", "", "Ok", null, new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intentback = new Intent();
                                        intentback.putExtra("refresh", true);
                                        insightAddComment = true;
                                        // The result is set only after the user taps Ok, so the
                                        // list screen reloads after the dialog closes, not when
                                        // the response arrives.
                                        setResult(RESULT_OK, intentback);
                                        finish();

                                    }
                                }, true);

                            } catch (Exception e) {
                                Utility.printStackTrace(e);

                            }
                        } else {
                            if (response.body().getError() != null) {

                                Alert.alert(StoriesAddCommentActivity.this, "", response.body().getErrorMsg(), "", "Ok", null, null, true);

                            }
                        }
                    } else {
                        Alert.alert(StoriesAddCommentActivity.this, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t) {

                hideProgress();
                // Failures that never reached a response end here and show a short toast instead
                // of the dialog used for server-side errors.
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        // Looked up without a null check, so the shared activity_main menu must define
        // action_addcomment; sort, refresh and change are hidden only when present.
        MenuItem menuItem = menu.findItem(R.id.action_addcomment);
        menuItem.setVisible(true);

        final MenuItem item4 = menu.findItem(R.id.action_sort);

        final MenuItem item2 = menu.findItem(R.id.action_refresh);

        final MenuItem item3 = menu.findItem(R.id.action_change);
        if (item3 != null)
            item3.setVisible(false);
        if (item4 != null)
            item4.setVisible(false);
        if (item2 != null)
            item2.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // Empty text shows a prompt and sends nothing. Example: "" has length 0 and gets the
            // alert; "a" has length 1 and is sent.
            case R.id.action_addcomment:
                if (et_addcomment.getText().toString().length() > 0)
                {
                    StoriesAddComment();
                }
                else
                {
                    Alert.alert(StoriesAddCommentActivity.this, "", "Please enter comment.", "", "Ok", null, null, true);
                }
                break;
        }

        // Passed on to the base class even after handling, so its own item handling still runs.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // If either item is missing from the menu, the failed lookup is caught and logged, so
            // the menu is still prepared.
            MenuItem item = menu.findItem(R.id.action_about);
            item.setVisible(false);
            item = menu.findItem(R.id.action_notification);
            item.setVisible(false);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
        return super.onPrepareOptionsMenu(menu);
    }


}
