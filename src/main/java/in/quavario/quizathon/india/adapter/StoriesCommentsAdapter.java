/*
 * Shows a story's comments as rows with the author, the comment text rendered from HTML, a
 * relative time and a delete control that only the comment's own author sees. Tapping a row passes
 * that row's Comment, stored as the view tag during binding, to the registered
 * OnItemClickListener. Tapping delete builds a form-style parameter string, encrypts it and posts
 * it through a Retrofit client whose OkHttp interceptor hands each response stream back to this
 * adapter's decrypt(). On success the comment is removed from the shared list, a session refresh
 * flag is saved and an alert is shown. The Activity passed in must be a BaseActivity, because
 * showing and hiding progress casts to it.
 */
package in.quavario.quizathon.india.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.api.DecryptedPayloadInterceptor;
import in.quavario.quizathon.india.model.Comment;
import in.quavario.quizathon.india.model.CommentDeleteResponse;
import in.quavario.quizathon.india.uttils.DateUtility;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.view.CustomTextView;
import in.quavario.quizathon.india.view.CustomTextViewBold;
import in.quavario.quizathon.india.view.CustomTextViewLight;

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
 * The adapter is also the decryption strategy for the interceptor it installs in its own HTTP
 * client.
 */
public class StoriesCommentsAdapter extends RecyclerView.Adapter<StoriesCommentsAdapter.MyViewHolder> implements View.OnClickListener, DecryptedPayloadInterceptor.DecryptionStrategy {
    SharedPreferences prefs;
    /**
     * The caller's list itself, not a copy, so a delete removes the item from the caller's list
     * too.
     */
    private List<Comment> commentslist;
    private Activity mcontext;
    private OnItemClickListener onItemClickListener;

    @Override
    public String decrypt(InputStream decryptedPayload) {
        // Stays empty if reading the stream throws, so the response converter gets an empty string
        // in that case.
        String decryptString = "";
        try {
            // Reads the whole stream into one string before anything parses it.
            decryptString = new Post_Connection().convertInputStreamToString(decryptedPayload);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return decryptString;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, Comment obj);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextViewBold title;
        CustomTextViewBold tv_commentdelete;
        CustomTextView genre;
        CustomTextViewLight tv_datetime;

        public MyViewHolder(View view) {
            super(view);
            title = (CustomTextViewBold) view.findViewById(R.id.tv_username);
            tv_commentdelete = (CustomTextViewBold) view.findViewById(R.id.tv_commentdelete);
            genre = (CustomTextView) view.findViewById(R.id.tv_commentetxt);
            tv_datetime = (CustomTextViewLight) view.findViewById(R.id.tv_datetime);
        }
    }


    public StoriesCommentsAdapter(BaseActivity cnt, List<Comment> comments) {

        this.mcontext = cnt;
        this.commentslist = comments;
        prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
    }

    public void SetOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(final View v) {
        // Notify the listener after a 200 ms delay
        if (onItemClickListener != null) {
            // The tag is read when the runnable runs, not when the click happens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClickListener.onItemClick(v, (Comment) v.getTag());
                }
            }, 200);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_commentlist, parent, false);


        // One listener instance serves every row, and the tag set at the end of onBindViewHolder
        // tells rows apart.
        itemView.setOnClickListener(this);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        final Comment comment = commentslist.get(position);
        holder.title.setText(comment.getUserName());
        // Markup in the comment is rendered and HTML entities are decoded, rather than being shown
        // as raw text.
        holder.genre.setText(Html.fromHtml(comment.getComment()));


        try {
            String  commentDateString = comment.getDate();
            // A date that is null or not a plain integer makes parseLong throw, and the catch
            // below shows the raw date string instead.
            long epoch = Long.parseLong(commentDateString);
            Date activeTime = Utility.getDateObjFromUnixTime(epoch);
            // Measured against the current time at bind, so the label only changes when the row is
            // bound again.
            String completedTimeStr = DateUtility.getCompletedTimeStr(new Date(), activeTime);
            holder.tv_datetime.setText(completedTimeStr);
        } catch (Exception ex) {
            Utility.printStackTrace(ex);
            holder.tv_datetime.setText(comment.getDate());
        }



        String userid=SessionManager.get_session_userid(prefs);

        // The match ignores case, and a null comment user id gives false, so the delete control
        // stays hidden.
        if(userid.equalsIgnoreCase(comment.getUserId())){
        holder.tv_commentdelete.setVisibility(View.VISIBLE);
        }
           else{
            // Both branches are needed because a recycled holder may still be visible from an
            // earlier row.
            holder.tv_commentdelete.setVisibility(View.GONE);
           }

        // The listener captures this bind's comment and position, and is set even when the control
        // is hidden.
        holder.tv_commentdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A new client is built on every delete tap.
                Retrofit retrofit = getRetrofitClient();

                ((BaseActivity) mcontext).showProgress();
                ApiManager api = retrofit.create(ApiManager.class);

                String apikey=SessionManager.get_api_key(prefs);
                String userid=SessionManager.get_session_userid(prefs);

                List<NameValuePair> params_post = new ArrayList<>();

                // The tag value picks the server action, and the token and user id come from the
                // saved session.
                params_post.add(new BasicNameValuePair("tag", "storyDeleteComment"));
                params_post.add(new BasicNameValuePair("token", apikey));
                params_post.add(new BasicNameValuePair("user_id", userid));
                params_post.add(new BasicNameValuePair("comment_id", comment.getCommentId()));


                // The parameters are joined into one query string and encrypted, and the result is
                // sent as the single payload argument.
                String query = Post_Connection.getStringFromNameValuePair(params_post);
                String payload = new Post_Connection().getEncryptData(query);

                Call<CommentDeleteResponse> call = api.DeleteComment(payload);

                call.enqueue(new Callback<CommentDeleteResponse>() {
                    @Override
                    public void onResponse(Response<CommentDeleteResponse> response, Retrofit retrofit) {



                        try {
                            ((BaseActivity) mcontext).hideProgress();
                            // Only HTTP 2xx responses reach the body checks, while other statuses
                            // get the generic error alert.
                            if (response.isSuccess()) {

                                Log.d(response.message(), "" + String.valueOf(response.body()));

                        // An error field of "False", in any case, means the delete worked, and any
                        // other text is shown to the user as the message. A null body or a null
                        // error field throws here and lands in the catch, which only hides
                        // progress.
                        if(response.body().getError().equalsIgnoreCase("False")){
                            // Saves the refresh flag in the shared preferences after a successful
                            // delete.
                            SessionManager.save_sessionRefresh(prefs,"yes");
                            // Removes by the position captured at bind. A full
                            // notifyDataSetChanged rebinds every row, so each delete listener gets
                            // the current positions again.
                            commentslist.remove(position);
                            notifyDataSetChanged();
                            Alert.alert(mcontext,null,"Comment is successfully deleted.", "Ok", null, null, null, true);
                        }
                        else if (response.body().getError()!=null) {
                            Alert.alert(mcontext, "", response.body().getError(), "", "Ok", null, null, true);
                        }

                    }
                    else {
                        Alert.alert(mcontext, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }
                            }catch (Exception e){
                            ((BaseActivity) mcontext).hideProgress();
                        }
                        }

                    @Override
                    public void onFailure(Throwable t) {

                        ((BaseActivity) mcontext).hideProgress();
                        // Network or conversion failures show a short toast instead of an alert
                        // dialog.
                        Toast.makeText(mcontext, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                        Utility.printStackTrace(t);

                    }
                });



            }
        });






        holder.itemView.setTag(comment);
    }


    @Override
    public int getItemCount() {
        return commentslist.size();
    }


    /**
     * Protected, so a subclass can supply a different client.
     */
    protected Retrofit getRetrofitClient() {

        // Responses are passed through this adapter's decrypt()
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.interceptors().add(new DecryptedPayloadInterceptor(this));
        // Connect, read and write each allow up to three minutes.
        okHttpClient.setConnectTimeout(3, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(3, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(3, TimeUnit.MINUTES);


        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(System.getProperty("api.base.url", "http://api-host.example/quizz/app/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }


}
