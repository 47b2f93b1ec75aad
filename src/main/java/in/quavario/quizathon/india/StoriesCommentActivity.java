/*
 * Lists the comments of one story and lets the user open the add-comment screen for it. onCreate
 * reads "storyid", sets up a vertical RecyclerView and calls StoriesCommentList. That method posts
 * an encrypted getstoryComments request and then either fills the list or shows the empty-list
 * message. The comment menu item starts StoriesAddCommentActivity for a result with
 * RefreshCommentlist. When that screen returns RESULT_OK with refresh true, onActivityResult saves
 * a refresh marker and fetches the list again.
 */
package in.quavario.quizathon.india;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import in.quavario.quizathon.india.adapter.StoriesCommentsAdapter;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.Comment;
import in.quavario.quizathon.india.model.CommentListResponse;
import in.quavario.quizathon.india.model.Comments;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.view.CustomTextViewLight;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class StoriesCommentActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; it only has to differ from this activity's other
     * request codes.
     */
    public static final int RefreshCommentlist = 73;
    /**
     * Static and shared by every instance; each onCreate replaces it.
     */
    public static FragmentManager manager;
    SharedPreferences prefs;
    String title = "<font color=#FFFFFF>Stories</font>";
    /**
     * Story id used both in the list request and in the extras handed to the add-comment screen.
     */
    String xid = "";
    private RecyclerView recycler_view_comments;
    CustomTextViewLight error_textview;
    /**
     * A new adapter is built on each successful fetch instead of updating the old one.
     */
    private StoriesCommentsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storiescomment);

        initView();
        initToolbar(false);
        setTitle("Comments");

        Bundle bundle = getIntent().getExtras();
        // The starting intent must put "storyid" in its extras, since the value is read directly
        // from the bundle.
        xid = bundle.getString("storyid");

        manager = getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        recycler_view_comments = (RecyclerView) findViewById(R.id.recycler_view_comments);
        error_textview = (CustomTextViewLight) findViewById(R.id.error_textview);

        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip a full
        // relayout when items change.
        recycler_view_comments.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_comments.setLayoutManager(mLayoutManager);

        StoriesCommentList();

    }

    /**
     * Needs prefs and xid to be set first. onCreate calls it, and it runs again after a comment is
     * added.
     */
    public void StoriesCommentList()
    {
        showProgress();

        Retrofit retrofit_wb = getRetrofitClient();

        final ApiManager api = retrofit_wb.create(ApiManager.class);

        String apikey = SessionManager.get_api_key(prefs);

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "getstoryComments"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("story_id", xid));

        // The three pairs become one string, which is then encrypted as a whole before being
        // passed as the single request value.
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);

        Call<CommentListResponse> call = api.CommentList(query);

        call.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Response<CommentListResponse> response, Retrofit retrofit) {

                try {

                    hideProgress();

                    if (response.isSuccess()) {

                        Log.d(response.message(), "" + String.valueOf(response.body()));

                        // An error field of "False", ignoring case, means success; any other value
                        // shows the server's text in a dialog.
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                Comments comments = response.body().getComments();

                                List<Comment> comment_list = comments.getComments();

                                // Example: 3 comments hide the message and bind a 3-row adapter; 0
                                // comments show the message, and any adapter set by an earlier
                                // fetch stays in place.
                                if(comment_list.size() > 0)
                                {
                                    error_textview.setVisibility(View.GONE);
                                    mAdapter = new StoriesCommentsAdapter(StoriesCommentActivity.this, comment_list);
                                    recycler_view_comments.setAdapter(mAdapter);
                                }
                                else
                                {
                                    error_textview.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                Utility.printStackTrace(e);

                            }
                        } else {
                            if (response.body().getError() != null) {

                                Alert.alert(StoriesCommentActivity.this, "", response.body().getError(), "", "Ok", null, null, true);

                            }
                        }
                    } else {
                        // Non-2xx HTTP answers get a generic retry message rather than server
                        // text.
                        Alert.alert(StoriesCommentActivity.this, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t) {

                hideProgress();
                // Failures with no response at all use a toast instead of the dialog used for
                // server-side errors.
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        // Found without a null check, so the shared activity_main menu must define action_comment;
        // the other items are hidden only when present.
        MenuItem menuItem = menu.findItem(R.id.action_comment);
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

            case R.id.action_comment:
                // Passed under the same "storyid" key that StoriesAddCommentActivity reads in its
                // onCreate.
                Bundle bundle = new Bundle();
                bundle.putString("storyid", xid);

                Intent i = new Intent();
                i.setClass(StoriesCommentActivity.this, StoriesAddCommentActivity.class);
                i.putExtras(bundle);
                // Uses RefreshCommentlist so the add screen's result is routed to the matching
                // case in onActivityResult.
                startActivityForResult(i, RefreshCommentlist);

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // A missing item makes the lookup fail; the exception is caught and logged, so the
            // menu is still prepared.
            MenuItem item = menu.findItem(R.id.action_about);
            item.setVisible(false);
            item = menu.findItem(R.id.action_notification);
            item.setVisible(false);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forces portrait whenever any result comes back, whatever its code.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A screen closed with Back returns RESULT_CANCELED by default, so only a successfully
        // posted comment triggers a reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case RefreshCommentlist:
                    // StoriesAddCommentActivity puts "refresh" set to true in its result intent;
                    // if that is false, nothing is saved and nothing reloads.
                    Boolean ref = data.getExtras().getBoolean("refresh");
                    if (ref) {
                        // Saves "yes" as the session refresh value before fetching the list again.
                        SessionManager.save_sessionRefresh(prefs, "yes");
                        StoriesCommentList();
                    }
                    break;

            }
        }
    }


}
