/*
 * Lists quiz questions as tappable rows, each with HTML text, a 1-based number, an answer-status
 * colour strip and a bookmark star. add and remove edit the backing list and send per-item change
 * notifications. Tapping a row opens QuizPlayFragment on the whole list at that question's current
 * index. Tapping the star toggles the bookmark through an encrypted request on the Retrofit passed
 * in, and unlike QuizBookmarkAdapter, un-starring keeps the row in the list.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.fragment.QuizPlayFragment;
import in.quavario.quizathon.india.model.BookMarkResponseModel;
import in.quavario.quizathon.india.model.QuestionModel;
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

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {

    private final Context mContext;
    /**
     * Never null: a null list passed to the constructor is replaced by an empty one.
     */
    private List<QuestionModel> mData;
    /**
     * Used by bookmarkAffairsQuiz to create the ApiManager.
     */
    private Retrofit retrofit;

    public SimpleAdapter(Context context, List<QuestionModel> data, Retrofit retrofit) {
        mContext = context;
        this.retrofit = retrofit;
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
    }

    public void add(QuestionModel s, int position) {
        // A position of -1 means append. Example: with 3 rows, add(q, -1) inserts at index 3 and
        // notifies an insertion at 3; any other index goes straight to List.add, which shifts
        // later rows down.
        position = position == -1 ? getItemCount() : position;
        mData.add(position, s);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        // Positions at or past the end are ignored and nothing is notified.
        if (position < getItemCount()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with mContext rather than the parent's context, so the constructor's context
        // supplies the theme.
        View view = LayoutInflater.from(mContext).inflate(R.layout.quiz_row_layout, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // Text, number, strip and star are set only when the list has items. A status outside "0"
        // to "2", or a flag outside 0 and 1, keeps the recycled view's previous look.
        if (mData.size() > 0) {
            holder.title.setText(Html.fromHtml(mData.get(position).getQuestion()));
            holder.questionNumber.setText(String.valueOf(position + 1));
            if (mData.get(position).getAnswer_status().equalsIgnoreCase("0")) {
                holder.colorView.setBackgroundColor(Color.parseColor("#D9D9D9"));
            } else if (mData.get(position).getAnswer_status().equalsIgnoreCase("1")) {
                holder.colorView.setBackgroundColor(Color.parseColor("#53cb61"));
            } else if (mData.get(position).getAnswer_status().equalsIgnoreCase("2")) {
                holder.colorView.setBackgroundColor(Color.parseColor("#e74949"));
            }
            if (mData.get(position).getUser_bookmark() == 1) {
                holder.favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_orange));
            } else if (mData.get(position).getUser_bookmark() == 0) {
                holder.favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star));
            }

        }
        // the row's question, not its index: add and remove move rows without binding them again
        final QuestionModel question = mData.get(position);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuizPlayFragment.correctAnswerCounter=0;
                Fragment fragment = new QuizPlayFragment();
                Bundle bundle = new Bundle();
                // The cast needs mData to be an ArrayList of Parcelable elements.
                bundle.putParcelableArrayList("question_data", (ArrayList<? extends Parcelable>) mData);
                // indexOf finds the question by equals at tap time, so it follows rows moved by
                // add or remove; with equal duplicates it returns the first match.
                bundle.putInt("position", mData.indexOf(question));
                fragment.setArguments(bundle);
                ((BaseActivity) mContext).replaceFragment(fragment, false);
            }
        });
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured question object is toggled in place; the row stays in the list, and
                // the star is redrawn once the response callback calls notifyDataSetChanged.
                if (question.getUser_bookmark() == 1) {
                    bookmarkAffairsQuiz(question.getId(), "0");
                    question.setUser_bookmark(0);
                } else if (question.getUser_bookmark() == 0) {
                    bookmarkAffairsQuiz(question.getId(), "1");
                    question.setUser_bookmark(1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Builds the same request QuizBookmarkAdapter sends. Five form fields are joined and encrypted
     * by Post_Connection, then posted asynchronously via ApiManager, with the session token and
     * user id taken from the default SharedPreferences.
     */
    public void bookmarkAffairsQuiz(String question_id, String bookmark_status) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        ApiManager api = retrofit.create(ApiManager.class);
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
                        // and skips the refresh.
                        Toast.makeText(mContext, response.body().getError_msg(), Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Utility.printStackTrace(e);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure only a generic toast appears, and the flag already flipped
                // on the question is left as set.
                Toast.makeText(mContext, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }
        });

    }

    /**
     * Looks up the row's views once so binding can reuse them; relativeLayout is the tap target
     * for opening the play screen, separate from the star.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView questionNumber;
        public final View colorView;
        public final ImageView favorite;
        public final RelativeLayout relativeLayout;


        public SimpleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_text);
            questionNumber = (TextView) view.findViewById(R.id.id_number);
            colorView = view.findViewById(R.id.color_view);
            favorite = view.findViewById(R.id.iv_favorite);
            relativeLayout=view.findViewById(R.id.relative_layout);
        }

    }
}
