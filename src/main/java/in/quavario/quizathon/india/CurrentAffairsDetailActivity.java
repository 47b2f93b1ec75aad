/*
 * Shows one current-affairs item taken from the launching intent: its full HTML goes into a
 * WebView, its title into a TextView, and an optional header image is loaded with Picasso.
 * StoriesDetail can also fetch story details from the server through Retrofit, sending an
 * encrypted form query; on success the first element of the shared stories list fills the view,
 * like and comment counts, sets the like color and shows the action row. The share, comment and
 * like handlers all read stories.get(0), so they depend on that list having been loaded. Liking
 * posts to the server and, on success, flips the local like flag and count instead of refetching.
 * Inline images in the story HTML are resolved by an ImageGetter that returns a placeholder at
 * once and swaps in the bitmap that LoadImage downloads.
 */
package in.quavario.quizathon.india;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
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
import in.quavario.quizathon.india.model.CurrentAffairsModel;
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
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CurrentAffairsDetailActivity extends BaseActivity {

    /**
     * Log tag used only by the LoadImage download and post-execute logs.
     */
    private static final String TAG = "TestImageGetter";
    /**
     * Static, so it holds the fragment manager of the most recently created instance of this
     * activity.
     */
    public static FragmentManager manager;
    private ImageView imageView;
    Html.ImageGetter imgt;
    LinearLayout ll_btnlayout;
    SharedPreferences prefs;
    /**
     * Stays null until a StoriesDetail response with error "False" assigns it; only element 0 is
     * ever read.
     */
    List<Story> stories;

    TextView textview_wallet_points;
    TextView text_wallet1;
    TextView text_wallet2;
    TextView tv_content;
    TextView tv_content_title;

    TextView tv_views;
    TextView tv_comments;
    TextView tv_share;
    TextView tv_likes;
    WebView webView;


    /**
     * HTML markup, so setTitle receives it through Html.fromHtml and the title renders in white.
     */
    String title = "<font color=#FFFFFF>Current Affairs</font>";
    Fragment fragment = null;
    /**
     * Sent as story_id by StoriesDetail; it starts empty and nothing in this class assigns it.
     */
    String xid = "";
    private List<StoriesList> storiesListList = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_affairs_details);

        initView();

        showFakeMargin(true);
        initToolbar(false);
        setTitle(Html.fromHtml(title));

        // Html.fromHtml calls this once per img tag. It returns a LevelListDrawable at level 0
        // showing the launcher icon, sized to the icon's intrinsic bounds so the TextView reserves
        // space, and starts a LoadImage that later adds the real bitmap as level 1 of the same
        // drawable.
        imgt = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                LevelListDrawable levels = new LevelListDrawable();
                Drawable empty = getResources().getDrawable(R.mipmap.ic_launcher);
                levels.addLevel(0, 0, empty);
                levels.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                new LoadImage().execute(source, levels);

                return levels;
            }
        };
        // The model must be present as a parcelable extra; settingValueInViews dereferences it
        // without a null check.
        CurrentAffairsModel currentAffairsModel = getIntent().getParcelableExtra("current_affairs_model");
        manager = getSupportFragmentManager();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        webView = (WebView) findViewById(R.id.webView);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_views = (TextView) findViewById(R.id.tv_views);
        tv_comments = (TextView) findViewById(R.id.tv_comments);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_likes = (TextView) findViewById(R.id.tv_likes);
        ll_btnlayout = (LinearLayout) findViewById(R.id.ll_btnlayout);
        imageView= (ImageView) findViewById(R.id.iv_img);

        // Views, comments, share and likes stay hidden until a successful StoriesDetail response
        // makes the row visible.
        ll_btnlayout.setVisibility(View.GONE);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/georgia.ttf");
        Typeface custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/georgiab.ttf");
        tv_content.setTypeface(custom_font);
        tv_content_title.setTypeface(custom_font_bold);
        tv_views.setTypeface(custom_font);
        tv_comments.setTypeface(custom_font);
        tv_share.setTypeface(custom_font);
        tv_share.setTypeface(custom_font);
        tv_likes.setTypeface(custom_font);

        // Applies to the HTML loaded by settingValueInViews below; StoriesDetail sets it again
        // before its own load.
        webView.getSettings().setJavaScriptEnabled(true);

        settingValueInViews(currentAffairsModel);



        // Shares the first fetched story; shareStory itself ignores a null story.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareStory(stories.get(0));
            }
        });

        // Opens the comment screen for the first fetched story, passing its id under the key
        // "storyid".
        tv_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("storyid", stories.get(0).getId());
                Intent intent = new Intent();
                intent.setClass(CurrentAffairsDetailActivity.this, StoriesCommentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        tv_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likestory();
            }
        });

    }

    private void settingValueInViews(CurrentAffairsModel currentAffairsModel) {
        // The charset sits in the MIME type as well as the encoding argument, so non-ASCII text in
        // the description renders correctly.
        webView.loadData(currentAffairsModel.getFulldescription(), "text/html; charset=utf-8", "UTF-8");
        tv_content_title.setText(currentAffairsModel.getTitle());
        // An empty or missing image_desc hides the image.
        if(TextUtils.isEmpty(currentAffairsModel.getImage_desc())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(currentAffairsModel.getImage_desc())
                    .fit().centerCrop()
                    .into(imageView);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_story, menu);
        return true;
    }

    /**
     * Builds tag, token, user_id and story_id pairs, joins them with Post_Connection and encrypts
     * the result; that single string is the whole request body. Shows the progress indicator first
     * and hides it in both callbacks.
     */
    public void StoriesDetail() {

        showProgress();
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "StoryDetails"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("story_id", xid));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);

        Call<StoriesdetailResponse> call = api.getStoriesDetail(query);
        call.enqueue(new Callback<StoriesdetailResponse>() {
            @Override
            public void onResponse(Response<StoriesdetailResponse> response, Retrofit retrofit) {
                try {
                    hideProgress();
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + String.valueOf(response.body()));
                        // The server reports success as the string "False" in its error field,
                        // compared without case; any other value is treated as an error message
                        // and shown in an alert.
                        if (response.body().getError().equalsIgnoreCase("False")) {

                            try {
                                stories = response.body().getStories();
                                stories.get(0).getComments();


                                String content_title = "";

                                // Counts are prefixed with a label, e.g. a view value of 40 shows
                                // "Views 40".
                                tv_views.setText("Views " + stories.get(0).getView());
                                tv_likes.setText("Likes " + stories.get(0).getLikes());

                                // A like flag of 1 means the current user has liked the story:
                                // blue text, otherwise gray. likestory toggles the same flag.
                                if (stories.get(0).getLikeFlag() == 1) {
                                    tv_likes.setTextColor(getResources().getColor(R.color.app_blue_color));
                                } else {
                                    tv_likes.setTextColor(getResources().getColor(R.color.FontColorGray));
                                }

                                tv_comments.setText("Comments " + stories.get(0).getCommentsCount());

                                content_title = stories.get(0).getTitle();
                                tv_content_title.setText(content_title);

                                // The description is rendered twice, as spanned text in tv_content
                                // and as raw HTML in the WebView. In the spanned copy, images
                                // first appear as launcher-icon placeholders from imgt.
                                Spanned spanned = Html.fromHtml(stories.get(0).getDesc(), imgt, new MyTagHandler());
                                tv_content.setText(spanned);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.loadDataWithBaseURL("", stories.get(0).getDesc(), "text/html", "UTF-8", "");

                                ll_btnlayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {

                                // A parse or view error inside a successful response is only
                                // logged; the action row then stays hidden.
                                Utility.printStackTrace(e);
                            }
                        } else {
                            if (response.body().getError() != null)
                                Alert.alert(CurrentAffairsDetailActivity.this, "", response.body().getError(), "", "Ok", null, null, true);
                        }
                    } else {
                        // Reached for non-success HTTP responses; the outer catch silently drops
                        // any exception from this callback, including a null body.
                        Alert.alert(CurrentAffairsDetailActivity.this, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failure: progress is hidden and a toast replaces the alert
                // used for server errors.
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });

    }

    /**
     * Sends a storyLike request for the first fetched story using the same encrypted-query scheme
     * as StoriesDetail. The server reply carries no new count, so the local story is updated by
     * toggling.
     */
    public void likestory() {

        showProgress();
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "storyLike"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("story_id", stories.get(0).getId()));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);

        Call<LikeResponse> call = api.Likes(query);
        call.enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Response<LikeResponse> response, Retrofit retrofit) {
                hideProgress();
                try {
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + String.valueOf(response.body()));
                        if (response.body().getError().equalsIgnoreCase("False")) {


                            try {

                                int likecount = 0;
                                // Worked example: flag 1 with likes "12" becomes flag 0, "Likes
                                // 11", gray; flag 0 with likes "12" becomes flag 1, "Likes 13",
                                // blue. The stored likes string is replaced so the next toggle
                                // starts from the new value.
                                if (stories.get(0).getLikeFlag() == 1) {
                                    stories.get(0).setLikeFlag(0);
                                    likecount = Integer.parseInt(stories.get(0).getLikes()) - 1;
                                    stories.get(0).setLikes(String.valueOf(likecount));
                                    tv_likes.setText("Likes " + String.valueOf(likecount));
                                    tv_likes.setTextColor(getResources().getColor(R.color.FontColorGray));
                                } else {
                                    stories.get(0).setLikeFlag(1);
                                    tv_likes.setTextColor(getResources().getColor(R.color.app_blue_color));
                                    likecount = Integer.parseInt(stories.get(0).getLikes()) + 1;
                                    stories.get(0).setLikes(String.valueOf(likecount));
                                    tv_likes.setText("Likes " + String.valueOf(likecount));
                                }


                            } catch (Exception e) {
                                // A likes value that is not an integer makes parseInt throw; it is
                                // caught here and only logged.
                                Utility.printStackTrace(e);
                            }
                        } else {
                            if (response.body().getError() != null)
                                Alert.alert(CurrentAffairsDetailActivity.this, "", response.body().getError(), "", "Ok", null, null, true);
                        }
                    } else {
                        Alert.alert(CurrentAffairsDetailActivity.this, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                Toast.makeText(CurrentAffairsDetailActivity.this, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }
        });

    }

    @Override
    public void onResume() {
        // When the stored refresh flag is "yes" it is set back to "no"; this class performs no
        // reload at that point.
        String ref = SessionManager.get_sessionRefresh(prefs);
        if (ref.equalsIgnoreCase("yes")) {
            SessionManager.save_sessionRefresh(prefs, "no");

        }
        super.onResume();
    }

    /**
     * Sends the story title, a blank line and a fixed "Read full insight at" line with the app's
     * store link through the system share chooser.
     */
    private void shareStory(Story story) {
        if (story != null) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, story.getTitle() + "\n\nRead full insight at\n" + "https://play.google.com/store/apps/details?id=in.quavario.quizathon.india");
            startActivity(Intent.createChooser(i, "Share via"));
        }
    }

    /**
     * Expects its execute arguments in the order (String image URL, LevelListDrawable
     * placeholder); the drawable is kept so the main-thread callback can modify it.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];
            Log.d(TAG, "doInBackground " + source);
            try {
                // Downloads on the background thread and decodes the whole stream into one bitmap.
                InputStream is = new URL(source).openStream();
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any failure to open or read the URL returns null, which leaves the placeholder at
            // level 0.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d(TAG, "onPostExecute drawable " + mDrawable);
            Log.d(TAG, "onPostExecute bitmap " + bitmap);
            if (bitmap != null) {
                // The downloaded bitmap becomes level 1, and the drawable's bounds switch to the
                // bitmap's own pixel size before that level is selected.
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);
                // Re-setting the text forces the TextView to redraw with the loaded image
                CharSequence t = tv_content.getText();
                tv_content.setText(t);
            }
        }
    }
}
