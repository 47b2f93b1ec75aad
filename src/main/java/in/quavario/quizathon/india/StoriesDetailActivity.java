/*
 * Shows one story, fetched by the id passed in the launching intent, and lets the user like it,
 * share it or open its comments. onCreate wires the views and click handlers, then calls
 * StoriesDetail; its asynchronous callback stores the server's list in stories and fills the
 * counters, header image, title and body. The like, share and comment handlers all read
 * stories.get(0), so they depend on that load having succeeded. The body HTML is rendered twice:
 * into tv_content through imgt, whose LoadImage tasks swap downloaded images into placeholders,
 * and into a WebView.
 */
package in.quavario.quizathon.india;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.LikeResponse;
import in.quavario.quizathon.india.model.StoriesList;
import in.quavario.quizathon.india.model.StoriesdetailResponse;
import in.quavario.quizathon.india.model.Story;
import in.quavario.quizathon.india.uttils.MyTagHandler;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class StoriesDetailActivity extends BaseActivity {
    LinearLayout ll_btnlayout;
    SharedPreferences prefs;

    /**
     * Holds HTML markup, so onCreate passes it through Html.fromHtml to show a white toolbar title
     * rather than the raw tags.
     */
    String title = "<font color=#FFFFFF>Insights</font>";

    WebView webView;

    Fragment fragment = null;
    /**
     * Static, so it holds the fragment manager of whichever instance of this activity ran onCreate
     * most recently, not one per instance.
     */
    public static FragmentManager manager;
    private ImageView imageView;


    /**
     * Server id of the story to show, read from the "id" extra in onCreate and sent as story_id by
     * StoriesDetail; it stays empty until then.
     */
    String xid = "";
    private List<StoriesList> storiesListList = new ArrayList<>();
    TextView tv_content, tv_content_title, tv_views, tv_comments, tv_share, tv_likes,
            text_wallet1, text_wallet2, textview_wallet_points;

    private ImageView likeImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storiesdetail_screen);
        initView();
        showFakeMargin(true);
        initToolbar(false);
        setTitle(Html.fromHtml(title));

        // Html.fromHtml calls this once for each img tag in the description. It returns a
        // LevelListDrawable right away, with level 0 showing the launcher icon at its intrinsic
        // size, so the text can lay out before any download finishes. The same drawable object
        // goes to LoadImage, which later adds the real bitmap as level 1.
        imgt = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {

                LevelListDrawable d = new LevelListDrawable();
                Drawable empty = getResources().getDrawable(R.mipmap.ic_launcher);
                d.addLevel(0, 0, empty);
                d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

                new LoadImage().execute(s, d);

                return d;
            }
        };

        // getExtras() returns null when the intent carries no extras, so this activity must be
        // started with an "id" string extra.
        xid = getIntent().getExtras().getString("id");
        manager = getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/georgia.ttf");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/georgiab.ttf");

        webView = (WebView) findViewById(R.id.webView);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_views = (TextView) findViewById(R.id.tv_views);
        tv_comments = (TextView) findViewById(R.id.tv_comments);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_likes = (TextView) findViewById(R.id.tv_likes);
        ll_btnlayout = (LinearLayout) findViewById(R.id.ll_btnlayout);

        LinearLayout commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
        LinearLayout likesLayout = (LinearLayout) findViewById(R.id.likes_layout);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.share_layout);

        likeImageView = (ImageView) findViewById(R.id.views_iv);
        imageView = (ImageView) findViewById(R.id.iv_img);

        tv_content.setTypeface(custom_font);
        tv_content_title.setTypeface(custom_font_bold);
        tv_views.setTypeface(custom_font);
        tv_comments.setTypeface(custom_font);
        tv_share.setTypeface(custom_font);
        tv_likes.setTypeface(custom_font);

        // The button row stays hidden until StoriesDetail binds a story successfully and makes it
        // visible.
        ll_btnlayout.setVisibility(View.GONE);

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares only the loaded story's title, plus a fixed trailer added in shareStory.
                shareStory(stories.get(0));
            }
        });

        commentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();

                // StoriesCommentActivity receives the story's server id under the key "storyid",
                // not "id".
                bundle.putString("storyid", stories.get(0).getId());

                Intent i = new Intent();
                i.setClass(StoriesDetailActivity.this, StoriesCommentActivity.class);
                i.putExtras(bundle);
                startActivity(i);

            }
        });

        likesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likestory();
            }
        });


        // First load. onResume can trigger another one when the refresh preference is set.
        StoriesDetail();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_story, menu);
        return true;
    }


    /**
     * Builds the tag, token, user_id and story_id pairs from the session preferences and xid.
     * Post_Connection serialises them into one string, and getEncryptData transforms that string
     * before it is sent. The call is enqueued asynchronously, so the views are filled in the
     * callback and not when this method returns.
     */
    public void StoriesDetail() {
        showProgress();
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "StoryDetails"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("story_id", xid));

        String query = Post_Connection.getStringFromNameValuePair(params_post);

        query = new Post_Connection().getEncryptData(query);

        Call<StoriesdetailResponse> call = api.getStoriesDetail(query);
        call.enqueue(new retrofit.Callback<StoriesdetailResponse>() {
            @Override
            public void onResponse(Response<StoriesdetailResponse> response, Retrofit retrofit) {
                try {
                    hideProgress();
                    // isSuccess only reflects the HTTP status. The body's error field is a string,
                    // and only "False" (in any letter case) means the server returned a story.
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + String.valueOf(response.body()));
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {

                                // Replaces the whole list on every load. Only the first element is
                                // ever read, by this method and by the handlers.
                                stories = response.body().getStories();

                                stories.get(0).getComments();

                                tv_views.setText("" + stories.get(0).getView());
                                tv_likes.setText("" + stories.get(0).getLikes());

                                // A null or empty image hides the header ImageView. Otherwise
                                // Html.fromHtml(...).toString() first unescapes HTML entities in
                                // the stored URL, for example turning &amp; into &, and Picasso
                                // then scales the image to fill the view.
                                if (stories.get(0).getImg() != null && !stories.get(0).getImg().equalsIgnoreCase("")) {
                                    imageView.setVisibility(View.VISIBLE);
                                    Picasso.with(StoriesDetailActivity.this).load(Html.fromHtml(stories.get(0).getImg()).toString()).fit().centerCrop().into(imageView);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }

                                // A like flag of 1 means the current user has already liked the
                                // story (blue count and icon). Any other value shows the grey
                                // style.
                                if (stories.get(0).getLikeFlag() == 1) {

                                    tv_likes.setTextColor(getResources().getColor(R.color.app_blue_color));
                                    likeImageView.setImageResource(R.drawable.ic_like_16dp);
                                } else {
                                    tv_likes.setTextColor(getResources().getColor(R.color.FontColorGray));
                                    likeImageView.setImageResource(R.drawable.ic_like_grey);
                                }

                                tv_comments.setText(String.valueOf(stories.get(0).getCommentsCount()));

                                tv_content_title.setText(stories.get(0).getTitle());
                                // imgt starts one LoadImage task per inline image, so each image
                                // appears in tv_content only after its own download finishes.
                                Spanned spanned = Html.fromHtml(stories.get(0).getDesc(), imgt, new MyTagHandler());
                                tv_content.setText(spanned);

                                // JavaScript is enabled before the load, so scripts inside the
                                // description run in the WebView.
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.loadDataWithBaseURL("", stories.get(0).getDesc(), "text/html", "UTF-8", "");

                                ll_btnlayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        } else {
                            if (response.body().getError() != null) {
                                Alert.alert(StoriesDetailActivity.this, "",
                                        response.body().getError(), "", "Ok",
                                        null, null, true);
                            }
                        }
                    } else {

                        Alert.alert(StoriesDetailActivity.this, "",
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

    /**
     * Sends the same request shape as StoriesDetail, but with the tag storyLike and the loaded
     * story's id. The request carries no like or unlike state, so on success the client just flips
     * its local flag and count to mirror the change.
     */
    public void likestory() {
        showProgress();
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "storyLike"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("story_id", stories.get(0).getId()));

        String query = Post_Connection.getStringFromNameValuePair(params_post);

        query = new Post_Connection().getEncryptData(query);

        Call<LikeResponse> call = api.Likes(query);
        call.enqueue(new retrofit.Callback<LikeResponse>() {
            @Override
            public void onResponse(Response<LikeResponse> response, Retrofit retrofit) {
                hideProgress();
                try {
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + String.valueOf(response.body()));
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                // Example: with likes "12" and flag 1, the flag becomes 0 and the
                                // count "11" in grey. With flag 0, the flag becomes 1 and the
                                // count "13" in blue. The count is stored as a string and parsed
                                // each time, so a non-numeric value throws NumberFormatException,
                                // which the catch below logs.
                                if (stories.get(0).getLikeFlag() == 1) {
                                    stories.get(0).setLikeFlag(0);

                                    int lk = Integer.parseInt(stories.get(0).getLikes()) - 1;
                                    stories.get(0).setLikes(String.valueOf(lk));

                                    tv_likes.setText(String.valueOf(lk));
                                    tv_likes.setTextColor(getResources().getColor(R.color.FontColorGray));
                                    likeImageView.setImageResource(R.drawable.ic_like_grey);
                                } else {
                                    stories.get(0).setLikeFlag(1);
                                    tv_likes.setTextColor(getResources().getColor(R.color.app_blue_color));
                                    likeImageView.setImageResource(R.drawable.ic_like_16dp);

                                    int lk = Integer.parseInt(stories.get(0).getLikes()) + 1;
                                    stories.get(0).setLikes(String.valueOf(lk));
                                    tv_likes.setText(String.valueOf(lk));

                                }
                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        } else {
                            if (response.body().getError() != null) {
                                Alert.alert(StoriesDetailActivity.this, "",
                                        response.body().getError(), "", "Ok",
                                        null, null, true);
                            }
                        }
                    } else {

                        Alert.alert(StoriesDetailActivity.this, "",
                                "Error occurred. Please try again!", "", "Ok",
                                null, null, true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                Toast.makeText(StoriesDetailActivity.this, "Error occurred. Please try again!",
                        Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }
        });
    }


    @Override
    public void onResume() {
        // The flag is reset to "no" before reloading, so each time it is set to "yes" causes
        // exactly one reload here.
        if (SessionManager.get_sessionRefresh(prefs).equalsIgnoreCase("yes")) {
            SessionManager.save_sessionRefresh(prefs, "no");
            StoriesDetail();
        }
        super.onResume();
    }

    /**
     * Stays null until the first successful StoriesDetail response, and is replaced wholesale on
     * every reload.
     */
    List<Story> stories;

    private static final String TAG = "TestImageGetter";

    Html.ImageGetter imgt;

    /**
     * params[0] is the image URL string and params[1] is the placeholder drawable returned by
     * imgt. The download runs on the background thread. Any I/O or URL error returns null, which
     * leaves the placeholder showing the launcher icon.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... params) {
            String source = (String) params[0];
            mDrawable = (LevelListDrawable) params[1];
            Log.d(TAG, "doInBackground " + source);
            try {
                InputStream is = new URL(source).openStream();
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d(TAG, "onPostExecute drawable " + mDrawable);
            Log.d(TAG, "onPostExecute bitmap " + bitmap);
            // The bounds are widened to the bitmap's pixel size before switching to level 1, so
            // the text re-layout gives the image its full space.
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);
                // Setting the same text again makes the TextView redraw with the loaded image
                CharSequence t = tv_content.getText();
                tv_content.setText(t);
            }
        }
    }


    /**
     * Sends plain text, the title followed by a fixed trailer, through a chooser so the user picks
     * the app. A null story does nothing.
     */
    private void shareStory(Story story) {
        if (story != null) {
            {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_TEXT, story.getTitle()
                        + "\n\nRead full insight at\nhttps://play.google.com/store/apps/details?id=in.quavario.quizathon.india");

                startActivity(Intent.createChooser(share, "Share via"));
            }
        }
    }


}
