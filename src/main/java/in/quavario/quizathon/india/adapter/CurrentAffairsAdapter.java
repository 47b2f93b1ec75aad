/*
 * Shows a RecyclerView list of current-affairs stories, where a null entry stands for a
 * loading-spinner row. Binding fills each story card with its category, a relative time, the
 * title, an HTML description ending in a "Read More" marker, an optional image and a bookmark
 * star. A star click sends an encrypted bookmark request and changes the local list at once. Row
 * clicks reach the listener set through SetOnItemClickListener 200 ms later, with the story kept
 * in the row's tag. Each request is built from name-value pairs, including the session token and
 * user id from default shared preferences, then joined and encrypted by Post_Connection. It is
 * enqueued on the injected Retrofit or on one from getRetrofitClient, whose interceptor calls back
 * into decrypt.
 */
package in.quavario.quizathon.india.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.api.DecryptedPayloadInterceptor;
import in.quavario.quizathon.india.model.BookMarkResponseModel;
import in.quavario.quizathon.india.model.CurrentAffairsModel;
import in.quavario.quizathon.india.model.LikeResponse;
import in.quavario.quizathon.india.uttils.DateUtility;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.RecyclerViewPositionHelper;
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

/**
 * Acts as the click listener for every story row and as the decryption strategy handed to the
 * interceptor that getRetrofitClient builds.
 */
public class CurrentAffairsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, DecryptedPayloadInterceptor.DecryptionStrategy {
    LinearLayoutManager linearLayoutManager;
    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    private Activity mcontext;
    /**
     * Holds the caller's list object itself, not a copy, so removing a story when its bookmark is
     * cleared also shrinks the caller's list. A null element marks a loading row.
     */
    private List<CurrentAffairsModel> stories;
    SharedPreferences prefs;
    private OnItemClickListener onItemClickListener;
    /**
     * Injected client used by both bookmark methods; likeStory builds its own client through
     * getRetrofitClient instead.
     */
    private Retrofit retrofit_2;
    boolean anser = false;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 10; // The minimum amount of items to have below your current scroll position before loading more.
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private int currentPage = 1;
    private final RecyclerView recyclerView;
    RecyclerViewPositionHelper mRecyclerViewHelper;

    // Reads the response body as a plain string without further decoding.
    @Override
    public String decrypt(InputStream body) {
        // Stays empty when reading the stream fails, so the caller receives an empty body rather
        // than an exception.
        String jsonStr = "";
        try {
            jsonStr = new Post_Connection().convertInputStreamToString(body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public CurrentAffairsAdapter(Activity cnt, List<CurrentAffairsModel> storiess, RecyclerView recyclerView, Retrofit retrofit) {
        mcontext = cnt;
        stories = storiess;
        this.retrofit_2 = retrofit;
        this.recyclerView = recyclerView;
        prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
        // The RecyclerView must already have a LinearLayoutManager attached; any other manager
        // type makes this cast throw.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a progress row, so a caller can append null to the list to show a
        // spinner row.
        return stories.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }


    /**
     * The flag starts true, and after construction only this method changes it.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_affairs_fav_row, parent, false);
            vh = new MyViewHolder(view);
            // Only story rows get this adapter as their click listener, so tapping a progress row
            // does nothing.
            view.setOnClickListener(this);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);

            vh = new CurrentAffairsAdapter.ProgressViewHolder(v);
        }


        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {

        if (holder1 instanceof CurrentAffairsAdapter.MyViewHolder) {
            final CurrentAffairsModel story = stories.get(position);
            if (story.getCategory_name() != null)
                ((MyViewHolder) holder1).tv_categoryname.setText(story.getCategory_name());
            ((MyViewHolder) holder1).tv_date.setText(story.getDatetime() + "");
            try {
                String str = story.getDatetime();
                long unixTime = Long.parseLong(str);
                Date dt = Utility.getDateObjFromUnixTime(unixTime);
                String timeStr = DateUtility.getCompletedTimeStr(new Date(), dt);
                ((MyViewHolder) holder1).tv_date.setText(timeStr);
            } catch (Exception e) {
                Utility.printStackTrace(e);
                ((MyViewHolder) holder1).tv_date.setText(story.getDatetime());
            }
            ((MyViewHolder) holder1).tv_comment.setText("Comment");
            ((MyViewHolder) holder1).title.setText(story.getTitle());
            if (story.getDescription() != null) {
                // Backslashes are stripped before parsing, so an escaped quote like \" becomes a
                // plain quote. The appended font tag adds a blue ellipsis and "Read More" after
                // the text. The genre text is set only when a description exists.
                Log.d("Text Correction", story.getDescription().replace("\\", ""));
                ((MyViewHolder) holder1).genre.setText(Html.fromHtml(story.getDescription().replace("\\", "")
                        + " <font color=#0692EC>…" + "Read More</font>"));
            }
            // An empty or missing image value hides the image. Any other value is loaded by
            // Picasso, fitted and center-cropped.
            if (TextUtils.isEmpty(story.getImage_desc()))
                ((MyViewHolder) holder1).iv_img.setVisibility(View.GONE);
            else {
                ((MyViewHolder) holder1).iv_img.setVisibility(View.VISIBLE);
                Picasso.with(mcontext).load(story.getImage_desc()).fit().centerCrop().into(((MyViewHolder) holder1).iv_img);
            }
            // A flag of 1 shows the orange star and 0 the plain star; null or any other number
            // leaves the drawable the recycled view already had.
            if (story.getUser_bookmark() != null) {
                if (story.getUser_bookmark() == 1)
                    ((MyViewHolder) holder1).favorite.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_star_orange));
                else if (story.getUser_bookmark() == 0)
                    ((MyViewHolder) holder1).favorite.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_star));

            }


            ((MyViewHolder) holder1).favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent and the local state changed at once, without waiting for
                    // the server. Unbookmarking removes this row's story from the list. Bookmarking
                    // only sets the flag, and the star is redrawn on the next bind.
                    if (story.getUser_bookmark() != null) {
                        if (story.getUser_bookmark() == 1) {
                            //means selected... so convert to unselected
                            bookmarkAffairsQuiz(story.getId(), "0");
                            // List.remove matches by equals and drops the first matching story.
                            // notifyDataSetChanged then redraws every row, because positions after
                            // it shift by one.
                            story.setUser_bookmark(0);
                            stories.remove(story);
                            notifyDataSetChanged();
                        } else if (story.getUser_bookmark() == 0) {
                            bookmarkAffairsQuiz(story.getId(), "1");
                            // The flag changes here, but the star keeps its old drawable until the
                            // row is bound again, for example when the reply callback calls
                            // notifyDataSetChanged.
                            story.setUser_bookmark(1);
                        }

                    }
                }
            });

            // The tag carries the story to onClick, which reads it back from the clicked view.
            holder1.itemView.setTag(story);

        } else {
            ((ProgressViewHolder) holder1).progressBar.setIndeterminate(true);

        }
    }

    /**
     * Sends the bookmark state for one story, with its id under the "currentaffairs_id" key. The
     * status is "1" to add and "0" to remove. The token and user id are read from default shared
     * preferences on each call.
     */
    public void bookmarkAffairsQuiz(String questionId, String status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
        ApiManager api = retrofit_2.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "BookMarkCurrentaffairs"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("currentaffairs_id", questionId));
        params_post.add(new BasicNameValuePair("status", status));
        params_post.add(new BasicNameValuePair("user_id", userid));
        // The pairs are joined into one query string and then encrypted, and the encrypted string
        // is the only argument passed to the API call.
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        Call<BookMarkResponseModel> call = api.bookmarkAffairsQuiz(query);
        // enqueue returns at once, so the click handler has already changed the local flag and
        // list before any reply.
        call.enqueue(new Callback<BookMarkResponseModel>() {

            @Override
            public void onResponse(Response<BookMarkResponseModel> response, Retrofit retrofit) {
                try {
                    Log.d("Response Generated", " " + response.toString());
                    try {
                        // The server's error_msg is shown as a toast and the list is redrawn so
                        // the stars match the flags. A null body throws here, and the catch logs
                        // it and skips both steps.
                        Toast.makeText(mcontext, response.body().getError_msg(), Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Utility.printStackTrace(e);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A transport failure only shows a toast; the flag and list change made on click
                // stay as they are.
                Toast.makeText(mcontext, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }


        });

    }

    @Override
    public int getItemCount() {
        // The count includes null progress entries.
        return stories.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CurrentAffairsModel obj);
    }

    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            // The Handler binds to the looper of the thread running onClick, which is the UI
            // thread for view clicks, and delays delivery by 200 ms. The listener then receives
            // the clicked view and the story stored in its tag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClickListener.onItemClick(v, (CurrentAffairsModel) v.getTag());
                }
            }, 200);
        }
    }

    /**
     * Holder for the loading row; binding only sets its bar to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up every view of a story card once per inflated row. The button bar, count container,
     * second button layout and value divider are hidden here and never shown again by binding, so
     * they stay hidden for every story.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView year;
        TextView title, genre, tv_share_rl, tv_comment_rl, btn_follow_rl;
        RelativeLayout rl_btn_layout_2;
        View dividertwo;
        LinearLayout ll_btnlayout;
        ImageView iv_img;
        FloatingActionButton favorite;
        TextView btn_answer, tv_answertext, btn_follow, tv_date, tv_comment, tv_share, tv_categoryname, tv_report;
        TextView countCommentText, countViewsText, countLikeText;
        LinearLayout ll_countvaluecontainer;
        View view_divider;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            dividertwo = view.findViewById(R.id.view_divider_value);
            genre = (TextView) view.findViewById(R.id.genre);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            favorite = (FloatingActionButton) view.findViewById(R.id.like_img);
            btn_follow = (TextView) view.findViewById(R.id.btn_follow);
            btn_follow_rl = (TextView) view.findViewById(R.id.btn_follow_rl);
            tv_share_rl = (TextView) view.findViewById(R.id.tv_share_rl);
            tv_comment_rl = (TextView) view.findViewById(R.id.tv_comment_rl);
            rl_btn_layout_2 = (RelativeLayout) view.findViewById(R.id.rl_btnlayout_2);
            ll_btnlayout = (LinearLayout) view.findViewById(R.id.ll_btnlayout);
            ll_countvaluecontainer = (LinearLayout) view.findViewById(R.id.ll_count_value_container);
            ll_btnlayout.setVisibility(View.GONE);
            ll_countvaluecontainer.setVisibility(View.GONE);
            rl_btn_layout_2.setVisibility(View.GONE);
            dividertwo.setVisibility(View.GONE);
            btn_answer = (TextView) view.findViewById(R.id.btn_answer);
            btn_answer.setPaintFlags(btn_answer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //underline text
            tv_answertext = (TextView) view.findViewById(R.id.tv_answertext);
            view_divider = view.findViewById(R.id.view_divider);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_categoryname = (TextView) view.findViewById(R.id.tv_categoryname);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            tv_report = (TextView) view.findViewById(R.id.tv_report);
            tv_share = (TextView) view.findViewById(R.id.tv_share);
            countCommentText = (TextView) view.findViewById(R.id.tv_comment_count);
            countLikeText = (TextView) view.findViewById(R.id.tv_like_count);
            countViewsText = (TextView) view.findViewById(R.id.tv_view_count);
        }
    }

    /**
     * Sends a like for one story through a new client from getRetrofitClient, whose interceptor
     * passes the response body to decrypt, which reads it as plain text.
     */
    private void likeStory(CurrentAffairsModel story, MyViewHolder holder1) {
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "storyLike"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("story_id", story.getId()));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        Call<LikeResponse> call = api.Likes(query);
        call.enqueue(new Callback<LikeResponse>() {

            @Override
            public void onResponse(Response<LikeResponse> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + response.body());
                        // Any error value other than "False", in any letter case, is shown as the
                        // alert message.
                        if (!response.body().getError().equalsIgnoreCase("False") && response.body().getError() != null) {
                            Alert.alert(mcontext, "", response.body().getError(), "", "Ok", null, null, true);
                        }
                    } else {
                        // A non-success HTTP status shows a generic alert instead.
                        Alert.alert(mcontext, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(mcontext, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }


        });

    }

    /**
     * Opens the system share chooser with plain text made of the story title and a fixed link
     * line. It does nothing when the story or the activity is null.
     */
    private void shareStory(CurrentAffairsModel story) {
        if (story != null && mcontext != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            sharingIntent.setType("text/plain");
            String shareBody = story.getTitle() + "\n\nRead full insight at\n" + "https://play.google.com/store/apps/details?id=in.quavario.quizathon.india";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            mcontext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }


    /**
     * Returns true only for a non-empty list whose last completely visible position is the final
     * index. With 20 items, a last fully visible position of 19 returns true and 18 returns false.
     * NO_POSITION, when no row is fully visible, returns false.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }


    /**
     * Builds a fresh OkHttp client on each call, with a DecryptedPayloadInterceptor that calls
     * back into decrypt on this adapter, and with three-minute connect, read and write timeouts.
     */
    protected Retrofit getRetrofitClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.interceptors().add(new DecryptedPayloadInterceptor(this));
        okHttpClient.setConnectTimeout(3, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(3, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(3, TimeUnit.MINUTES);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(System.getProperty("api.base.url", "https://api.example/quiz/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Sends the same request as bookmarkAffairsQuiz, through the same API method and with the same
     * toast and redraw on reply, except that the id goes under the "question_id" key.
     */
    public void bookmarkCurrentAffairs(String questionId, String status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
        ApiManager api = retrofit_2.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "BookMarkCurrentaffairs"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("question_id", questionId));
        params_post.add(new BasicNameValuePair("status", status));
        params_post.add(new BasicNameValuePair("user_id", userid));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        Call<BookMarkResponseModel> call = api.bookmarkAffairsQuiz(query);
        call.enqueue(new Callback<BookMarkResponseModel>() {

            @Override
            public void onResponse(Response<BookMarkResponseModel> response, Retrofit retrofit) {
                try {
                    Log.d("Response Generated", " " + response.toString());
                    try {
                        Toast.makeText(mcontext, response.body().getError_msg(), Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Utility.printStackTrace(e);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(mcontext, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }


        });

    }

}
