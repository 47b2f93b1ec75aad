/*
 * Lists a user's bookmarked questions in a RecyclerView. A null entry in the list is drawn as a
 * spinner row, and every other entry is drawn as a question row with its HTML text, a 1-based
 * number, a colour strip for the answer status and a star for the bookmark state. Tapping a filled
 * star sends an encrypted un-bookmark request through the Retrofit instance given to the
 * constructor. It also drops the row at once and switches to the error panel when the list runs
 * empty. Tapping the question text opens QuizPlayFragment on the whole list, and tapping elsewhere
 * on the row reaches the registered OnItemClickListener after a short delay.
 */
package in.quavario.quizathon.india.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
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

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.api.DecryptedPayloadInterceptor;
import in.quavario.quizathon.india.fragment.QuizPlayFragment;
import in.quavario.quizathon.india.model.BookMarkResponseModel;
import in.quavario.quizathon.india.model.QuestionModel;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class QuizBookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,DecryptedPayloadInterceptor.DecryptionStrategy {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; a null
     * list entry maps to VIEW_PROG, anything else to VIEW_ITEM.
     */
    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    /**
     * The question list is changed in place when a star is tapped: rows are removed from it and
     * bookmark flags are flipped on its elements.
     */
    private List<QuestionModel> stories;
    private Activity mcontext;
    private OnItemClickListener onItemClickListener;
    private Retrofit retrofit_2;
    SharedPreferences prefs;
    /**
     * linearError, emptyView and recyclerView are used only to swap the list for an empty-state
     * message once the last bookmark is removed.
     */
    private LinearLayout linearError;
    private TextView emptyView;
    private RecyclerView recyclerView;

    /**
     * cnt must be a BaseActivity, because tapping a question's text casts it to one in order to
     * replace the fragment.
     */
    public QuizBookmarkAdapter(Activity cnt, List<QuestionModel> storiess, RecyclerView recyclerView, Retrofit retrofit, LinearLayout linearError, TextView emptyView) {
        this.mcontext = cnt;
        this.stories = storiess;
        this.retrofit_2 = retrofit;
        this.linearError = linearError;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
    }


    /**
     * Holder for question rows; the star and the title get their own click listeners, so taps on
     * them are handled there and do not reach the row listener set on itemView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        TextView questionNumber;
        View colorView;
        ImageView favorite;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_text);
            questionNumber = (TextView) view.findViewById(R.id.id_number);
            colorView = view.findViewById(R.id.color_view);
            favorite = view.findViewById(R.id.iv_favorite);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;


        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Strategy handed to DecryptedPayloadInterceptor: reads the whole stream into a string through
     * Post_Connection; if an IOException occurs it is printed and the result stays empty.
     */
    @Override
    public String decrypt(InputStream inputStream) {
        String result="";
        try {

            result = new Post_Connection().convertInputStreamToString(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public int getItemViewType(int position) {
        // Example: a list [q1, q2, null] gives item, item, progress, so the third row is drawn as
        // a spinner.
        return stories.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, QuestionModel obj);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Row click handler set on every question row's itemView in onCreateViewHolder. The
     * QuestionModel is read from the view's tag when the runnable runs 200 ms later, not at the
     * moment of the tap, and with no listener registered the tap is ignored.
     */
    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            final View v = view;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    onItemClickListener.onItemClick(v, (QuestionModel) v.getTag());
                }
            };
            handler.postDelayed(runnable, 200);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        // Only question rows get the row click listener; spinner rows take no taps.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quiz_bookmark_layout, parent, false);
            vh = new QuizBookmarkAdapter.MyViewHolder(v);
            v.setOnClickListener(this);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            vh = new QuizBookmarkAdapter.ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof QuizBookmarkAdapter.MyViewHolder) {
            // The item is looked up by its current adapter position, while the number shown comes
            // from the position argument of this bind.
            final QuestionModel story = stories.get(holder.getAdapterPosition());
            ((MyViewHolder) holder).title.setText(Html.fromHtml(story.getQuestion()));
            ((MyViewHolder) holder).questionNumber.setText(String.valueOf(position + 1));
            // answer_status values "0", "1" and "2" each pick a fixed strip colour; any other
            // value leaves the colour the recycled view already had.
            if (story.getAnswer_status().equalsIgnoreCase("0")) {
                ((MyViewHolder) holder).colorView.setBackgroundColor(Color.parseColor("#D9D9D9"));
            } else if (story.getAnswer_status().equalsIgnoreCase("1")) {
                ((MyViewHolder) holder).colorView.setBackgroundColor(Color.parseColor("#53cb61"));
            } else if (story.getAnswer_status().equalsIgnoreCase("2")) {
                ((MyViewHolder) holder).colorView.setBackgroundColor(Color.parseColor("#e74949"));
            }
            // Likewise, a bookmark flag other than 0 or 1 keeps the star image the recycled view
            // already had.
            if (story.getUser_bookmark() == 1) {
                ((MyViewHolder) holder).favorite.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_star_orange));
            } else if (story.getUser_bookmark() == 0) {
                ((MyViewHolder) holder).favorite.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ic_star));
            }
            ((MyViewHolder) holder).favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is re-read from the list on every tap rather than taken from story,
                    // so a second tap sees the value the first one set.
                    if(stories.get(holder.getAdapterPosition()).getUser_bookmark()==1){
                        // Un-bookmarking sends the request and removes the row right away, without
                        // waiting for the server's reply; notifyDataSetChanged then rebinds every
                        // row so the numbers close the gap. Example: removing the second of three
                        // rows leaves rows numbered 1 and 2.
                        bookmarkAffairsQuiz(stories.get(holder.getAdapterPosition()).getId(),"0");
                        stories.get(holder.getAdapterPosition()).setUser_bookmark(0);
                        stories.remove(holder.getAdapterPosition());
                        if(stories.size()==0){
                            recyclerView.setVisibility(View.GONE);
                            linearError.setVisibility(View.VISIBLE);
                            emptyView.setText("No Questions Found");
                        }
                        notifyDataSetChanged();
                    }else if(stories.get(holder.getAdapterPosition()).getUser_bookmark()==0){
                        bookmarkAffairsQuiz(stories.get(holder.getAdapterPosition()).getId(),"1");
                        stories.get(holder.getAdapterPosition()).setUser_bookmark(1);
                    }

                }
            });
            ((MyViewHolder) holder).title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The static counter shared with QuizPlayFragment is zeroed so the new play
                    // session counts from nothing.
                    QuizPlayFragment.correctAnswerCounter=0;
                    Fragment fragment = new QuizPlayFragment();
                    Bundle bundle = new Bundle();
                    // The cast needs stories to be an ArrayList of Parcelable elements; the play
                    // screen gets the full list plus the index of the tapped question.
                    bundle.putParcelableArrayList("question_data", (ArrayList<? extends Parcelable>) stories);
                    bundle.putInt("position", holder.getAdapterPosition());
                    fragment.setArguments(bundle);
                    ((BaseActivity) mcontext).replaceFragment(fragment, false);
                }
            });
            // This tag is what onClick hands to the OnItemClickListener.
            holder.itemView.setTag(story);
        } else {
            ((QuizBookmarkAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    /**
     * Builds a separate Retrofit whose OkHttp client carries a DecryptedPayloadInterceptor with
     * this adapter as its DecryptionStrategy. Connect, read and write timeouts are three minutes
     * each. The base URL comes from the api.base.url system property, with a built-in default when
     * it is unset. bookmarkAffairsQuiz sends through retrofit_2 rather than this client.
     */
    protected Retrofit getRetrofitClient() {

        DecryptedPayloadInterceptor interceptor =new DecryptedPayloadInterceptor(QuizBookmarkAdapter.this);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.interceptors().add(interceptor);
        okHttpClient.setConnectTimeout(3, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(3, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(3, TimeUnit.MINUTES);
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(System.getProperty("api.base.url", "http://quiz-api.example/quizz/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

    /**
     * Sends one bookmark change: status "1" adds the question, "0" removes it. The five form
     * fields are joined into one string by Post_Connection, encrypted, and posted through
     * ApiManager on the constructor's Retrofit. The call is enqueued, so the method returns before
     * the server replies.
     */
    public void bookmarkAffairsQuiz(String question_id, String bookmark_status) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
        ApiManager api = retrofit_2.create(ApiManager.class);
        // The token and user id come from the session stored in the default SharedPreferences.
        String apikey = SessionManager.get_api_key(preferences);
        String userid = SessionManager.get_session_userid(preferences);
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "BookMarkCurrentaffairsQuestions"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("question_id", question_id));
        params_post.add(new BasicNameValuePair("status", bookmark_status));
        params_post.add(new BasicNameValuePair("user_id", userid));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query=new Post_Connection().getEncryptData(query);
        Call<BookMarkResponseModel> call = api.bookmarkAffairsQuiz(query);
        call.enqueue(new Callback<BookMarkResponseModel>() {
            @Override
            public void onResponse(Response<BookMarkResponseModel> response, Retrofit retrofit) {

                try {
                    Log.d("Response Generated", " " + response.toString());
                    try {
                        // A reply with no body makes getError_msg throw; the inner catch logs it
                        // and the list is not refreshed. Otherwise the server's message is toasted
                        // and every row rebinds, which redraws the stars.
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
                // On a network failure only a generic toast is shown and the stack trace is
                // logged.
                Toast.makeText(mcontext, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }
        });

    }



    /**
     * Returns true only when the list is non-empty and its last item is fully on screen. Example:
     * with 10 items, a last completely visible position of 9 gives true and 8 gives false. The
     * layout manager must be a LinearLayoutManager for the cast to succeed.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

}
