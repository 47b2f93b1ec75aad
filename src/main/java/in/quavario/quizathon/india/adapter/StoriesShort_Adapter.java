/*
 * Feeds a RecyclerView with story cards, plus a loading row for each null list entry, and lets
 * each card show its answer, send a like to the server and open a share sheet. onCreateViewHolder
 * and onBindViewHolder pick the row type from getItemViewType, fill the card from its Story and
 * attach per-row tap handlers. A tap on the whole card reaches the listener set through
 * SetOnItemClickListener after a short delay, along with the Story stored as the view tag during
 * binding. A like builds a form query, encrypts it with Post_Connection and posts it through a
 * Retrofit client whose interceptor calls back into decrypt. It then flips the liked state and
 * count on both the Story and the visible row.
 */
package in.quavario.quizathon.india.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.R;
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

/**
 * Acts as its own click listener for whole-card taps, and as the decryption strategy handed to the
 * interceptor that getRetrofitClient installs.
 */
public class StoriesShort_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, DecryptedPayloadInterceptor.DecryptionStrategy {

    /**
     * Row-type codes returned by getItemViewType: a null list entry maps to the progress row, and
     * any other entry maps to a story card.
     */
    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    /**
     * Default shared preferences of the activity; likeStory reads the API key and the session user
     * id from them.
     */
    SharedPreferences prefs;
    LinearLayoutManager linearLayoutManager;
    private List<Story> stories;
    /**
     * The hosting activity, used for preferences, drawables, Picasso, alerts, toasts and starting
     * the share chooser.
     */
    private Activity mcontext;
    private OnItemClickListener onItemClickListener;
    private boolean loading;

    /**
     * The list is kept by reference, so entries the caller adds or removes appear only after it
     * calls one of the adapter's notify methods.
     */
    public StoriesShort_Adapter(Activity cnt, List<Story> storiess, RecyclerView recyclerView) {
        loading = true;
        mcontext = cnt;
        stories = storiess;
        prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);

        // This cast throws ClassCastException when the RecyclerView already has a layout manager
        // that is not a LinearLayoutManager.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * Strategy hook for the DecryptedPayloadInterceptor that getRetrofitClient builds with this
     * adapter. It turns the stream into a string through Post_Connection's
     * convertInputStreamToString, and returns the empty string if that throws IOException.
     */
    @Override
    public String decrypt(InputStream inputStream) {
        String decryptString = "";
        try {
            decryptString = new Post_Connection().convertInputStreamToString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return decryptString;
    }

    /**
     * A null entry stands for the loading footer: a list of [s1, s2, null] gives types 1, 1, 0 and
     * puts a spinner in the third row.
     */
    @Override
    public int getItemViewType(int position) {
        return (stories.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    /**
     * Registers the single receiver of whole-card taps; passing null turns those taps off, because
     * onClick checks for null first.
     */
    public void SetOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The Story comes from the tag that onBindViewHolder set on the card, so it matches the story
     * last bound to that view.
     */
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            // The Handler is bound to the looper of the thread that delivered the tap, so the
            // callback runs on that same thread 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClickListener.onItemClick(v, (Story) v.getTag());
                }
            }, 200);
        }
    }

    public void setLoaded() {
        loading = false;
    }

    /**
     * Story cards get this adapter as their root click listener; progress rows get no listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_shortstories_new, parent, false);

            vh = new MyViewHolder(itemView);

            itemView.setOnClickListener(this);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Visibility, text and listeners are all set again on each bind, because holders are recycled
     * and would otherwise keep the previous story's state. Progress rows only get their spinner
     * made indeterminate.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final Story story = stories.get(position);
            if (story.getCategoryName() != null) {
                ((MyViewHolder) holder).tv_categoryname.setText(story.getCategoryName());
            }
            ((MyViewHolder) holder).tv_date.setText("" + story.getDate());
            // The answer section is shown only when getCheckAnswer equals "1", compared ignoring
            // case; any other value hides it.
            if (story.getCheckAnswer().equalsIgnoreCase("1")) {
                ((MyViewHolder) holder).answerLayout.setVisibility(View.VISIBLE);
            } else {
                ((MyViewHolder) holder).answerLayout.setVisibility(View.GONE);
            }
            ((MyViewHolder) holder).answerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips this row's answer text and divider between shown and
                    // hidden. The button label stays "Answer" in both states.
                    if (((MyViewHolder) holder).tv_answertext.getVisibility() != View.VISIBLE) {
                        ((MyViewHolder) holder).btn_answer.setText("Answer");
                        ((MyViewHolder) holder).tv_answertext.setVisibility(View.VISIBLE);
                        ((MyViewHolder) holder).view_divider.setVisibility(View.VISIBLE);

                    } else {
                        ((MyViewHolder) holder).btn_answer.setText("Answer");
                        ((MyViewHolder) holder).tv_answertext.setVisibility(View.GONE);
                        ((MyViewHolder) holder).view_divider.setVisibility(View.GONE);
                    }
                }
            });
            // The date text set above is replaced here: a numeric date is turned into the relative
            // string from DateUtility.getCompletedTimeStr for now against that time, prefixed with
            // "/ ".
            try {
                String storyDate = story.getDate();
                // A non-numeric date such as "yesterday" makes parseLong throw
                // NumberFormatException, and the catch below shows the raw text instead.
                long storyTimeStamp = Long.parseLong(storyDate);
                Date storyDateObj = Utility.getDateObjFromUnixTime(storyTimeStamp);
                String str = DateUtility.getCompletedTimeStr(new Date(), storyDateObj);
                ((MyViewHolder) holder).tv_date.setText("/ "+str);

            } catch (Exception e) {
                // Any failure in the conversion falls back to the unformatted date string, without
                // the "/ " prefix.
                Utility.printStackTrace(e);
                ((MyViewHolder) holder).tv_date.setText(story.getDate());
            }
            ((MyViewHolder) holder).title.setText(story.getTitle());
            ((MyViewHolder) holder).genre.setText(Html.fromHtml(story.getDesc()));
            ((MyViewHolder) holder).tv_answertext.setText("" + Html.fromHtml(story.getHaveAnswer()));
            // a recycled row starts with its answer hidden
            ((MyViewHolder) holder).tv_answertext.setVisibility(View.GONE);
            ((MyViewHolder) holder).view_divider.setVisibility(View.GONE);
            ((MyViewHolder) holder).countViewsText.setText(story.getView() + " Views");
            ((MyViewHolder) holder).countLikeText.setText(story.getLikes() + " Likes");
            // An empty image URL hides the image view, so a recycled row does not keep showing the
            // previous story's picture.
            if (story.getImage().equalsIgnoreCase("")) {
                ((MyViewHolder) holder).iv_img.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).iv_img.setVisibility(View.VISIBLE);
                // fit() sizes the request to the ImageView's measured bounds, and centerCrop()
                // fills them by cropping the overflow.
                Picasso.with(mcontext).load(story.getImage()).fit().centerCrop().into(((MyViewHolder) holder).iv_img);
            }
            ((MyViewHolder) holder).like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Story and holder are captured at bind time; likeStory updates both once
                    // the server answers.
                    likeStory(story, (MyViewHolder) holder);
                }
            });

            ((MyViewHolder) holder).btn_answer.setVisibility(View.VISIBLE);
            // A like flag of 1 shows the filled heart; any other value shows the outline icon.
            if (story.getLikeFlag() == 1) {
                ((MyViewHolder) holder).like.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_like_heart));
            } else {
                ((MyViewHolder) holder).like.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_like));
            }
            ((MyViewHolder) holder).btn_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This toggle flips only the answer text; unlike the answer-layout handler
                    // above, it leaves the divider as it is.
                    if (((MyViewHolder) holder).tv_answertext.getVisibility() != View.VISIBLE) {
                        ((MyViewHolder) holder).btn_answer.setText("Answer");
                        ((MyViewHolder) holder).tv_answertext.setVisibility(View.VISIBLE);

                    } else {
                        ((MyViewHolder) holder).btn_answer.setText("Answer");
                        ((MyViewHolder) holder).tv_answertext.setVisibility(View.GONE);
                    }
                }
            });

            ((MyViewHolder) holder).tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStory(story);
                }
            });
            // onClick reads this tag to learn which Story the tapped card shows.
            holder.itemView.setTag(story);
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    /**
     * A new OkHttpClient and a new Retrofit instance are built on each call, each with its own
     * interceptor bound to this adapter. The connect, read and write timeouts are each three
     * minutes. The base URL comes from the api.base.url system property, or the built-in host when
     * that property is unset.
     */
    protected Retrofit getRetrofitClient() {
        OkHttpClient client = new OkHttpClient();
        // As an application interceptor, it runs on each call before Gson converts the response
        // into a LikeResponse.
        client.interceptors().add(new DecryptedPayloadInterceptor(this));
        client.setConnectTimeout(3, TimeUnit.MINUTES);
        client.setReadTimeout(3, TimeUnit.MINUTES);
        client.setWriteTimeout(3, TimeUnit.MINUTES);
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("api.base.url", "https://triviahost.example/quizz/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * The request carries no liked or unliked value. The row and the Story change only after a
     * successful reply, and each such reply simply flips the local flag.
     */
    private void likeStory(final Story story, final MyViewHolder holder) {
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        // The tag field names the server action; token and user_id come from the session values
        // saved in preferences.
        params_post.add(new BasicNameValuePair("tag", "storyLike"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));
        params_post.add(new BasicNameValuePair("story_id", story.getId()));
        // The pairs are joined into one query string and then encrypted, and that encrypted string
        // is the only argument passed to api.Likes.
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        Call<LikeResponse> call = api.Likes(query);
        // enqueue runs the call in the background, and on Android Retrofit delivers onResponse and
        // onFailure on the main thread, so the views can be updated directly.
        call.enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Response<LikeResponse> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + String.valueOf(response.body()));
                        // Success means the body's error field equals "False" in any case; any
                        // other non-null value is shown to the user as the alert message.
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                // Worked example: flag 0 with likes "12" becomes flag 1, "13
                                // Likes" and the heart icon; a second successful tap returns to
                                // flag 0 and "12 Likes".
                                if (story.getLikeFlag() == 1) {
                                    story.setLikeFlag(0);
                                    int lk = Integer.parseInt(story.getLikes()) - 1;
                                    story.setLikes(String.valueOf(lk));
                                    holder.countLikeText.setText(String.valueOf(lk) + " Likes");
                                    holder.like.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_like));
                                } else {
                                    story.setLikeFlag(1);
                                    int lk = Integer.parseInt(story.getLikes()) + 1;
                                    story.setLikes(String.valueOf(lk));
                                    holder.countLikeText.setText(String.valueOf(lk) + " Likes");
                                    holder.like.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_like_heart));
                                }
                            } catch (Exception e) {
                                // A likes value that is not an integer, such as "", makes parseInt
                                // throw; the trace is printed and the count text stays as it was.
                                Utility.printStackTrace(e);
                            }

                        } else {
                            if (response.body().getError() != null) {
                                Alert.alert(mcontext, "", response.body().getError(), "", "Ok", null, null, true);
                            }
                        }
                    } else {
                        // An HTTP status outside 200–299 gets a generic alert. An exception thrown
                        // anywhere else in this handler, such as one from a null body, is caught
                        // by the outer catch and shows nothing.
                        Alert.alert(mcontext, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }
                } catch (Exception e) {
                }
            }

            // Network or conversion failures end here and only show a short toast; the row keeps
            // its previous state.
            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(mcontext, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }
        });
    }

    /**
     * Does nothing when either the story or the activity is null. Otherwise the shared text is the
     * story title, a blank line and a fixed store link.
     */
    private void shareStory(Story story) {
        if (story != null && mcontext != null) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, story.getTitle() + "\n\n" + "Read full insight at\n" + "https://play.google.com/store/apps/details?id=in.quavario.quizathon.india");
            // createChooser makes the system show the app picker each time instead of using a
            // saved default.
            mcontext.startActivity(Intent.createChooser(i, "Share via"));
        }
    }

    /**
     * Returns true only when the last adapter position is fully visible. The layout manager must
     * be a LinearLayoutManager, and NO_POSITION means no item is fully visible.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        // An empty adapter returns false at once. With five items, the method returns true only
        // when findLastCompletelyVisibleItemPosition returns 4.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by the host to receive the tapped card view and the Story that card shows.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Story viewModel);
    }

    /**
     * Looks up each card view once, when the holder is created, so that binding only has to set
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView genre;
        ImageView iv_img;
        ImageView like;
        TextView btn_answer, tv_answertext, tv_date, tv_categoryname, tv_share;
        View view_divider;
        TextView countCommentText, countLikeText, countViewsText;
        LinearLayout answerLayout;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            genre = (TextView) view.findViewById(R.id.genre);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            like = (ImageView) view.findViewById(R.id.like_img);
            btn_answer = (TextView) view.findViewById(R.id.btn_answer);
            tv_answertext = (TextView) view.findViewById(R.id.tv_answertext);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_categoryname = (TextView) view.findViewById(R.id.tv_categoryname);
            tv_share = (TextView) view.findViewById(R.id.tv_share);
            countCommentText = (TextView) view.findViewById(R.id.tv_comment_count);
            countLikeText = (TextView) view.findViewById(R.id.tv_like_count);
            countViewsText = (TextView) view.findViewById(R.id.tv_view_count);
            answerLayout = (LinearLayout) view.findViewById(R.id.answer_layout);
            view_divider = view.findViewById(R.id.vertical_view);
        }
    }

    /**
     * Holds the spinner of the loading row that a null list entry produces.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
