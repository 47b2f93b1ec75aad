/*
 * Feeds a list of Story items into an AdapterView and draws each one as a card with title,
 * description, relative date, counts, image and like state. Each card gets tap handlers for the
 * answer dialog, liking, sharing and opening the detail screen. getView recycles rows through a
 * ViewHolder kept in the view tag, and passes that same holder to likeStory so the asynchronous
 * reply can update the card's count and heart. Liking builds a Retrofit client whose OkHttp
 * interceptor receives this adapter as its DecryptionStrategy. A successful like changes the Story
 * objects in place, so the list shared with the caller reflects the new flag and count.
 */
package in.quavario.quizathon.india.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.StoriesDetailActivity;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.api.DecryptedPayloadInterceptor;
import in.quavario.quizathon.india.model.LikeResponse;
import in.quavario.quizathon.india.model.Story;
import in.quavario.quizathon.india.uttils.DateUtility;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class InsightsFlipAdapter extends BaseAdapter implements
        DecryptedPayloadInterceptor.DecryptionStrategy {

    /**
     * Read only by likeStory, for the API key and session user id, and set only by the
     * three-argument constructor.
     */
    private SharedPreferences prefs;
    private List<Story> stories;
    private Context context;
    private LayoutInflater inflater;
    private FlipViewCallback callback;
    private Typeface custom_font, custom_font_bold;

    /**
     * Sets only the inflater. Stories, context, prefs and fonts stay null, so getCount and getView
     * need the three-argument constructor.
     */
    public InsightsFlipAdapter(Context applicationContext) {
        inflater = LayoutInflater.from(applicationContext);
    }

    /**
     * Both Georgia typefaces are loaded from assets once here, so every later getView reuses them
     * instead of reading assets on each bind.
     */
    public InsightsFlipAdapter(Context applicationContext, List<Story> stories, Retrofit retrofit) {
        inflater = LayoutInflater.from(applicationContext);
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        context = applicationContext;
        this.stories = stories;
        custom_font = Typeface.createFromAsset(applicationContext.getAssets(),
                "fonts/georgia.ttf");
        custom_font_bold = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/georgiab.ttf");
    }

    public void setCallback(FlipViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    /**
     * Returns the position boxed as an Integer, not the Story at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Every row reports id 0. With hasStableIds returning false, the AdapterView does not rely on
     * these ids to track rows.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated. A recycled convertView
        // brings its ViewHolder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_shortstories_new, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.genre = (TextView) convertView.findViewById(R.id.genre);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.like = (AppCompatImageView) convertView.findViewById(R.id.like_img);
            holder.tv_answertext = (TextView) convertView.findViewById(R.id.tv_answertext);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_categoryname = (TextView) convertView.findViewById(R.id.tv_categoryname);
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            holder.countCommentText = (TextView) convertView
                    .findViewById(R.id.tv_comment_count);
            holder.countLikeText = (TextView) convertView
                    .findViewById(R.id.tv_like_count);
            holder.countViewsText = (TextView) convertView
                    .findViewById(R.id.tv_view_count);
            holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.answer_layout);
            holder.view_divider = convertView.findViewById(R.id.vertical_view);
            holder.wholeLayout = (LinearLayout) convertView.findViewById(R.id.whole_layout);
            holder.lastLayout = (LinearLayout) convertView.findViewById(R.id.ll_count_value_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Typefaces are applied on every bind, whether the row is new or recycled.
        holder.genre.setTypeface(custom_font);
        holder.tv_answertext.setTypeface(custom_font);
        holder.tv_date.setTypeface(custom_font);
        holder.tv_categoryname.setTypeface(custom_font);
        holder.tv_share.setTypeface(custom_font);
        holder.countLikeText.setTypeface(custom_font);
        holder.countViewsText.setTypeface(custom_font);
        holder.title.setTypeface(custom_font_bold);

        final Story story = stories.get(position);
        if (story != null) {
            if (story.getCategoryName() != null) {
                holder.tv_categoryname.setText(story.getCategoryName());
            }
            if (story.getCheckAnswer() != null) {
                // A checkAnswer of "1" (any case) shows the answer column and its divider and
                // raises the count bar's weightSum from 3 to 4 to make room for it. Any other
                // non-null value hides both and keeps the sum at 3.
                if (story.getCheckAnswer().equalsIgnoreCase("1")) {
                    holder.answerLayout.setVisibility(View.VISIBLE);
                    holder.view_divider.setVisibility(View.VISIBLE);
                    holder.lastLayout.setWeightSum(4);
                } else {
                    holder.lastLayout.setWeightSum(3);
                    holder.answerLayout.setVisibility(View.GONE);
                    holder.view_divider.setVisibility(View.GONE);
                }
            }
            if (story.getDate() != null) {
                try {
                    String storyDate = story.getDate();
                    // The date arrives as Unix time in a string. It is turned into a Date and
                    // shown as DateUtility's elapsed-time text after a "/ " prefix. If parsing or
                    // formatting throws, for example on a non-numeric date, the raw string is
                    // shown instead.
                    long storyTimeStamp = Long.parseLong(storyDate);
                    Date storyDateObj = Utility.getDateObjFromUnixTime(storyTimeStamp);
                    String str = "/ "+DateUtility.getCompletedTimeStr(new Date(), storyDateObj);
                    holder.tv_date.setText(str);
                } catch (Exception e) {
                    Utility.printStackTrace(e);
                    holder.tv_date.setText(story.getDate());
                }
            }
            if (story.getTitle() != null) {
                holder.title.setText(story.getTitle());
            }
            if (story.getDesc() != null) {
                // The description is rendered as HTML with a coloured "…Read More" suffix, so any
                // markup inside desc is interpreted rather than shown literally.
                holder.genre.setText(Html.fromHtml(story.getDesc()+" <font color=#0692EC>\u2026Read More</font>"));
            }
            if (story.getView() != null) {
                // Counts are shown as they arrive with a suffix, for example "12" becomes "12
                // views".
                String totalViews = story.getView() + " views";
                holder.countViewsText.setText(totalViews);
            }
            if (story.getLikes() != null) {
                String totalLikes = story.getLikes() + " likes";
                holder.countLikeText.setText(totalLikes);
            }
            // A null or empty image hides the ImageView. Otherwise the URL is HTML-decoded
            // (entities such as &amp; become characters) before Picasso loads it, and
            // fit().centerCrop() scales it to the view's bounds.
            if (story.getImage() != null && (!story.getImage().equalsIgnoreCase(""))) {
                holder.iv_img.setVisibility(View.VISIBLE);
                Picasso.with(context).load(Html.fromHtml(story.getImage()).toString()).fit().centerCrop()
                        .into(holder.iv_img);
            } else {
                holder.iv_img.setVisibility(View.GONE);
            }
            if (story.getLikeFlag() != null) {
                // A flag of 1 shows the filled heart. Any other non-null value shows the outline
                // icon.
                if (story.getLikeFlag() == 1) {
                    holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_heart));
                } else {
                    holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
                }
            }
        }
        // Listeners are set again on every bind, so each closure captures this position's story
        // and replaces the handlers left by a recycled row.
        holder.answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (story != null) {
                    // The answer text is HTML-decoded into plain text before it is shown in the
                    // dialog.
                    openDialog(Html.fromHtml(story.getHaveAnswer()).toString());
                }
            }
        });
        // A final copy is needed so the anonymous listener can pass the holder on to likeStory,
        // which updates its like count and icon.
        final ViewHolder viewHolder = holder;
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeStory(story, viewHolder);
            }
        });
        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareStory(story);
            }
        });

        // A tap anywhere on the card opens StoriesDetailActivity, with the story id as the "id"
        // extra when a story is present.
        holder.wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(context, StoriesDetailActivity.class);
                if (story != null) {
                    i.putExtra("id", story.getId());
                }
                context.startActivity(i);
            }
        });
        return convertView;
    }

    /**
     * Shows message in a cancelable, untitled dialog built from answers_dialog. The window is
     * sized to match the parent, centred and given a transparent background. The dialog closes
     * through its yes button or the back key.
     */
    private void openDialog(String message) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.answers_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.8f;
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        // The views are looked up after show(). They resolve because setContentView has already
        // attached answers_dialog.
        TextView answersTextView = (TextView) dialog.findViewById(R.id.answers_text);
        // A ScrollingMovementMethod lets a long answer scroll inside the TextView instead of being
        // clipped.
        answersTextView.setMovementMethod(new ScrollingMovementMethod());
        answersTextView.setText(message);
        Button yesButton = (Button) dialog.findViewById(R.id.yes_btn);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * This is the DecryptionStrategy hook handed to the interceptor. It reads the whole response
     * stream into a String through Post_Connection. On IOException the stack trace is printed and
     * the empty initial value is returned.
     */
    @Override
    public String decrypt(InputStream encryptedPayloadResponse) {
        Post_Connection post_connection = new Post_Connection();
        String decryptString = "";
        try {
            decryptString = post_connection.convertInputStreamToString(encryptedPayloadResponse);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return decryptString;
    }


    /**
     * Flow: build a client, collect the request fields as name-value pairs, join them with
     * getStringFromNameValuePair, pass the result through getEncryptData, then post asynchronously
     * through api.Likes. The callback runs later and updates story and holder.
     */
    private void likeStory(Story story, ViewHolder holder) {
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<>();
        params_post.add(new BasicNameValuePair("tag", "storyLike"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("story_id", story.getId()));
        String req = Post_Connection.getStringFromNameValuePair(params_post);
        req = new Post_Connection().getEncryptData(req);

        Call<LikeResponse> call = api.Likes(req);
        call.enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Response<LikeResponse> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        Log.d(response.message(), String.valueOf(response.body()) + "");
                        // An error field equal to "False" (any case) means success. The like is
                        // then toggled locally instead of refetched: flag 1 with likes "10"
                        // becomes flag 0 with "9", and flag 0 with "10" becomes flag 1 with "11".
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                if (story.getLikeFlag() == 1) {
                                    story.setLikeFlag(0);
                                    if (story.getLikes() != null) {
                                        int lk = Integer.parseInt(story.getLikes()) - 1;
                                        story.setLikes(String.valueOf(lk));
                                        holder.countLikeText.setText(String.valueOf(lk) + " Likes");
                                    }
                                    holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
                                } else {
                                    story.setLikeFlag(1);
                                    if (story.getLikes() != null) {
                                        int lk = Integer.parseInt(story.getLikes()) + 1;
                                        story.setLikes(String.valueOf(lk));
                                        holder.countLikeText.setText(String.valueOf(lk) + " Likes");
                                    }
                                    holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_heart));
                                }
                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        } else if (response.body().getError() != null) {
                            // Any other non-null error text is shown as-is in an alert. The cast
                            // requires the adapter's context to be an Activity; otherwise the
                            // exception is swallowed by the outer catch.
                            Alert.alert((Activity) context, "", response.body().getError(), "", "Ok", null, null, true);
                        }
                    } else {
                        // A non-successful HTTP response gets a generic retry alert.
                        Alert.alert((Activity) context, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }
                } catch (Exception er) {
                }
            }

            // Network failures and conversion errors end here and show a short toast instead of an
            // alert.
            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(context, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }
        });
    }

    /**
     * Sends the story title plus a fixed store line through the system chooser. It does nothing
     * when either the story or the context is missing.
     */
    private void shareStory(Story story) {
        if (story == null || context == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, story.getTitle() + "\n\nRead full insight at\nhttps://play.google.com/store/apps/details?id=in.quavario.quizathon.india");
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, with 3-minute connect, read
     * and write timeouts. The base URL comes from the "api.base.url" system property, with a
     * fallback. Gson converts bodies, and the interceptor receives this adapter as its strategy.
     */
    protected Retrofit getRetrofitClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.interceptors().add(new DecryptedPayloadInterceptor(this));
        okHttpClient.setConnectTimeout(3, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(3, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(3, TimeUnit.MINUTES);
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(System.getProperty("api.base.url", "http://quiz-backend.example/quizz/Quizathon/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    static class ViewHolder {
        TextView title, genre, tv_answertext, tv_categoryname;
        ImageView iv_img;
        AppCompatImageView like;
        TextView tv_date, tv_share, countLikeText, countViewsText, countCommentText;
        LinearLayout answerLayout, wholeLayout, lastLayout;
        View view_divider;
    }

    public interface FlipViewCallback {
        void onPageRequested(int position, Story story);
    }
}
