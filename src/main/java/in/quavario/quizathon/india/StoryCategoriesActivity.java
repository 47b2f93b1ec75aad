/*
 * Fetches the story categories from the server and lets the user select some of them. onCreate
 * sets up a vertical RecyclerView and calls StoriesCategory, whose callback builds a
 * StoriesList_Adapter over the returned categories. The done menu action reads the selection flags
 * back from that same adapter. It saves the chosen ids as one comma-separated string through
 * SessionManager, then returns RESULT_OK with a refresh extra to the caller and finishes.
 */
package in.quavario.quizathon.india;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import in.quavario.quizathon.india.adapter.StoriesList_Adapter;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.Category;
import in.quavario.quizathon.india.model.StoriesCategoryResponse;
import in.quavario.quizathon.india.model.StoriesList;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class StoryCategoriesActivity extends BaseActivity {
    private RecyclerView recyclerView;
    SharedPreferences prefs;
    String title = "<font color=#FFFFFF>Stories</font>";
    /**
     * Static, so it holds the fragment manager of the most recently created instance of this
     * activity.
     */
    public static FragmentManager manager;
    private List<StoriesList> storiesListList = new ArrayList<>();
    private StoriesList_Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stories_screen);
        initView();
        initToolbar(false);
        setTitle("Category");
        manager = getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_storiestopic);
        // Item changes are declared not to change the RecyclerView's own size, which lets it skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        StoriesCategory();
    }

    /**
     * Sends only the tag and the token, with no user id. The string goes through the same
     * Post_Connection serialise-and-transform steps as the other requests before the call is
     * enqueued.
     */
    public void StoriesCategory() {
        showProgress();
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "storyCategory"));
        params_post.add(new BasicNameValuePair("token", apikey));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        Call<StoriesCategoryResponse> call = api.getStoriesCategory(query);
        call.enqueue(new retrofit.Callback<StoriesCategoryResponse>() {
            @Override
            public void onResponse(Response<StoriesCategoryResponse> response, Retrofit retrofit) {
                try {
                    hideProgress();
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + String.valueOf(response.body()));
                        // A body error string of "False" (in any letter case) marks success. Any
                        // other value is shown to the user as the error text.
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                List<Category> category = response.body().getCategories();
                                // mAdapter is only assigned here. Until a response succeeds it is
                                // null, so the done action throws, and its catch logs the
                                // exception.
                                mAdapter = new StoriesList_Adapter(StoryCategoriesActivity.this, category);
                                recyclerView.setAdapter(mAdapter);

                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        } else {
                            if (response.body().getError() != null) {
                                Alert.alert(StoryCategoriesActivity.this, "",
                                        response.body().getError(), "", "Ok",
                                        null, null, true);
                            }
                        }
                    } else {
                        Alert.alert(StoryCategoriesActivity.this, "",
                                "Error occurred. Please try again!", "", "Ok",
                                null, null, true);
                    }
                } catch (Exception e) {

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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared menu is reused here: the done item is shown and the change item is hidden.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        MenuItem item = menu.findItem(R.id.action_done);
        MenuItem item2 = menu.findItem(R.id.action_change);
        item.setVisible(true);
        item2.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_done:
                try {
                    // Only categories flagged as selected are joined, with ", " between them. For
                    // example, selected ids 3 and 7 give "3, 7". If nothing is selected the string
                    // is empty, so a toast asks for a choice and the activity stays open.
                    List<Category> list = mAdapter.getlist();
                    StringBuilder commaSepValueBuilder = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getSelected()) {
                            if (commaSepValueBuilder.length() > 0) {
                                commaSepValueBuilder.append(", ");
                            }
                            commaSepValueBuilder.append(list.get(i).getId());
                        }
                    }
                    String xid = commaSepValueBuilder.toString();
                    System.out.println(xid);
                    if (xid.equalsIgnoreCase("")) {
                        showToast("Please select Category.");
                    } else {
                        // The selection is saved before the result is set, so a caller that reacts
                        // to the refresh extra can read the new categories from preferences.
                        SessionManager.save_selectedvategory(prefs, xid);
                        Intent intentback = new Intent();
                        intentback.putExtra("refresh", true);
                        setResult(RESULT_OK, intentback);
                        finish();
                    }
                } catch (Exception e) {
                    Utility.printStackTrace(e);
                }
                break;
        }
        // Every item, the done item included, still falls through to the base class handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // These two items come from the shared menu. findItem returns null if an id is
            // missing, and the resulting exception is caught and logged.
            menu.findItem(R.id.action_about).setVisible(false);
            menu.findItem(R.id.action_notification).setVisible(false);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
