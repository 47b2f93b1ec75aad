/*
 * Shows the user's bookmarked CurrentAffairsModel items in list_item_shortstories rows and lets
 * the user unbookmark them in place. getView inflates a row once and caches its views and fonts in
 * a ViewHolder kept as the view tag. On each call it fills the title, category, relative date,
 * description and image for that position. Tapping an orange star sends status "0" through
 * bookmarkAffairsQuiz and drops the item from the shared stories list; when the list empties, the
 * caller's error layout and empty-state text appear. Tapping a plain star sends "1" and keeps the
 * item, and tapping the row opens CurrentAffairsDetailActivity.
 */
package in.quavario.quizathon.india.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.CurrentAffairsDetailActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.BookMarkResponseModel;
import in.quavario.quizathon.india.model.CurrentAffairsModel;
import in.quavario.quizathon.india.uttils.DateUtility;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FlipAdapterFavorite extends BaseAdapter {

    private FlipViewCallback callback;
    private LayoutInflater inflater;
    private Context context;
    private List<CurrentAffairsModel> stories;
    /**
     * Created once from the app's assets in the constructor. Here they are applied only when a row
     * is inflated, and a recycled view keeps them.
     */
    private Typeface custom_font, custom_font_bold;
    private Retrofit retrofit;
    /**
     * Owned by the caller; it is shown with a message when the last favorite is removed.
     */
    private TextView emptyView;
    /**
     * Also owned by the caller; it is made visible together with emptyView when the list empties.
     */
    private LinearLayout linearError;

    /**
     * Contract for a listener that receives a page id and its item; setCallback stores one.
     */
    public interface FlipViewCallback {

        void onPageRequested(int page_id, CurrentAffairsModel model);
    }

    /**
     * Caches one row's child views so that a recycled row skips findViewById; an instance is
     * stored in the row's tag.
     */
    static class ViewHolder {
        TextView title;
        TextView btn_answer;
        TextView genre;
        TextView btn_follow;
        TextView btn_follow_rl;
        TextView tv_share_rl;
        TextView tv_comment_rl;
        TextView tv_comment;
        TextView tv_date;
        TextView tv_categoryname;
        View view_divider;

        TextView tv_report;
        TextView tv_share;

        TextView tv_answertext;

        RelativeLayout wholeLayout;
        ImageView iv_img;
        AppCompatImageView favorite;

        LinearLayout ll_btnlayout;
        RelativeLayout rl_btn_layout_2;
        LinearLayout ll_countvaluecontainer;
        View dividertwo;
        TextView countCommentText;
        TextView countLikeText;
        TextView countViewsText;
    }

    /**
     * Sets only the inflater; context, stories, retrofit and both empty-state views stay null, and
     * the other methods read them.
     */
    public FlipAdapterFavorite(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Besides the list and the Retrofit instance, takes the caller's error container and
     * empty-state text view; both are touched only when an unbookmark leaves the list empty.
     */
    public FlipAdapterFavorite(Context context, List<CurrentAffairsModel> stories, Retrofit retrofit,
                               LinearLayout linearError, TextView emptyView) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.stories = stories;
        this.retrofit = retrofit;
        this.linearError = linearError;
        this.emptyView = emptyView;
        custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/georgia.ttf");
        custom_font_bold = Typeface.createFromAsset(context.getAssets(), "fonts/georgiab.ttf");
    }

    public void setCallback(FlipViewCallback callback) {
        this.callback = callback;

    }

    @Override
    public int getCount() {
        // The count is read from the shared list, so a removal in the star handler shrinks it at
        // the next notifyDataSetChanged.
        return stories.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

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

        // With no view to recycle, a row is inflated and fully set up once; the else branch reuses
        // the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_shortstories, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.wholeLayout = (RelativeLayout) convertView.findViewById(R.id.whole_layout);
            holder.dividertwo = convertView.findViewById(R.id.view_divider_value);
            holder.genre = (TextView) convertView.findViewById(R.id.genre);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.favorite = (AppCompatImageView) convertView.findViewById(R.id.like_img);
            holder.btn_follow = (TextView) convertView.findViewById(R.id.btn_follow);
            holder.btn_follow_rl = (TextView) convertView.findViewById(R.id.btn_follow_rl);
            holder.tv_share_rl = (TextView) convertView.findViewById(R.id.tv_share_rl);
            holder.tv_comment_rl = (TextView) convertView.findViewById(R.id.tv_comment_rl);
            holder.rl_btn_layout_2 = (RelativeLayout) convertView.findViewById(R.id.rl_btnlayout_2);
            holder.ll_btnlayout = (LinearLayout) convertView.findViewById(R.id.ll_btnlayout);
            holder.ll_countvaluecontainer = (LinearLayout) convertView.findViewById(R.id.ll_count_value_container);
            // These containers are hidden once, at inflation, and no bind step shows them again,
            // so every row, new or recycled, keeps them hidden.
            holder.ll_btnlayout.setVisibility(View.GONE);
            holder.ll_countvaluecontainer.setVisibility(View.GONE);
            holder.rl_btn_layout_2.setVisibility(View.GONE);
            holder.dividertwo.setVisibility(View.GONE);
            holder.btn_answer = (TextView) convertView.findViewById(R.id.btn_answer);
            // underline answer
            holder.btn_answer.setPaintFlags(holder.btn_answer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tv_answertext = (TextView) convertView.findViewById(R.id.tv_answertext);
            holder.view_divider = convertView.findViewById(R.id.view_divider);

            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_categoryname = (TextView) convertView.findViewById(R.id.tv_categoryname);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_report = (TextView) convertView.findViewById(R.id.tv_report);
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            holder.countCommentText = (TextView) convertView.findViewById(R.id.tv_comment_count);
            holder.countLikeText = (TextView) convertView.findViewById(R.id.tv_like_count);
            holder.countViewsText = (TextView) convertView.findViewById(R.id.tv_view_count);

            // Typefaces are set only here because they stay on the view when it is recycled.
            holder.title.setTypeface(custom_font);
            holder.genre.setTypeface(custom_font);
            holder.btn_follow.setTypeface(custom_font);
            holder.btn_follow_rl.setTypeface(custom_font);
            holder.tv_share_rl.setTypeface(custom_font);
            holder.tv_comment_rl.setTypeface(custom_font);
            holder.btn_answer.setTypeface(custom_font);
            holder.tv_answertext.setTypeface(custom_font);
            holder.tv_date.setTypeface(custom_font);
            holder.tv_categoryname.setTypeface(custom_font);
            holder.tv_comment.setTypeface(custom_font);
            holder.tv_report.setTypeface(custom_font);
            holder.tv_share.setTypeface(custom_font);
            holder.countCommentText.setTypeface(custom_font);
            holder.countLikeText.setTypeface(custom_font);
            holder.countViewsText.setTypeface(custom_font);

            // This runs after the regular pass so the title ends up bold.
            holder.title.setTypeface(custom_font_bold);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item skips all binding but still gets both click listeners.
        final CurrentAffairsModel story = stories.get(position);
        if (story != null) {
            holder.tv_comment.setText("Comment");
            holder.title.setText(story.getTitle());

            // Here the name itself gates the label. A null name clears the recycled row's previous
            // text.
            if(story.getCategory_name()!=null){
                holder.tv_categoryname.setText(story.getCategory_name()+" "+"/");
            } else {
                holder.tv_categoryname.setText("");
            }

            try{
                String storyDate=story.getDatetime();
                // A null or non-numeric datetime makes parseLong throw NumberFormatException,
                // which is handled by the fallback below.
                long storyTimeStamp=Long.parseLong(storyDate);
                Date storyDateObj= Utility.getDateObjFromUnixTime(storyTimeStamp);

                String timeString= DateUtility.getCompletedTimeStr(new Date(), storyDateObj);
                holder.tv_date.setText(timeString);
            }catch(Exception e){
                Utility.printStackTrace(e);
                // The unparsed string is shown as is in place of the relative label.
                holder.tv_date.setText(story.getDatetime());
            }

            if(story.getDescription()!=null){
                // Strips every backslash before parsing, so It\'s becomes It's; the suffix renders
                // as " …Read More" in blue.
                holder.genre.setText(Html.fromHtml(story.getDescription().replace("\\","") + " <font color=#0692EC>…Read More</font>"));
            }
            if (story.getImage_desc() != null && !story.getImage_desc().equalsIgnoreCase("")) {
                holder.iv_img.setVisibility(View.VISIBLE);
                // Picasso loads the URL asynchronously, fitted to the view and cropped from the
                // centre.
                Picasso.with(context).load(story.getImage_desc()).fit().centerCrop().into(holder.iv_img);
            } else {
                holder.iv_img.setVisibility(View.GONE);
            }

            // Only 1 (orange) and 0 (plain) set the star; for other values the view keeps its
            // previous drawable.
            if (story.getUser_bookmark() != null) {
                if (story.getUser_bookmark() == 1) {
                    holder.favorite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_orange));

                } else if (story.getUser_bookmark() == 0) {
                    holder.favorite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star));
                }
            }
        }
        // Set on each bind so that the listener captures this row's current story and position.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (story != null) {
                    if (story.getUser_bookmark() != null) {
                        // Unbookmarking sends the request first, then sets the flag to 0 and
                        // removes the item from the shared list, so the row disappears on the
                        // refresh below.
                        if (story.getUser_bookmark() == 1) {
                            bookmarkAffairsQuiz(story.getId(), "0");
                            story.setUser_bookmark(0);
                            // Removes by the position captured at bind time; for example, tapping
                            // the star in row 2 of a 3-item list leaves 2 items.
                            stories.remove(position);
                            // With zero items left the favorites list is empty, so the caller's
                            // error container and empty text become visible with a fixed message.
                            if(stories.size()==0) {
                                linearError.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("No Current Affairs found");
                            }
                            // Rebinds the rows against the shortened list at once, without waiting
                            // for the server's reply.
                            FlipAdapterFavorite.this.notifyDataSetChanged();
                        } else if (story.getUser_bookmark() == 0) {
                            // Re-bookmarking keeps the item in the list; its icon is redrawn when
                            // the server's reply triggers a refresh.
                            bookmarkAffairsQuiz(story.getId(), "1");
                            story.setUser_bookmark(1);
                        }
                    }
                }
            }
        });

        // Opens the detail screen with the item as an extra; the cast throws ClassCastException
        // unless the context is an Activity.
        holder.wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass((Activity) context, CurrentAffairsDetailActivity.class);
                i.putExtra("current_affairs_model", story);
                context.startActivity(i);
            }
        });

        return convertView;
    }


    /**
     * Builds the same five-pair request as in the main list: the token and user id come from the
     * default SharedPreferences via SessionManager, and the item id and status come from the
     * caller. Post_Connection flattens the pairs into one string, getEncryptData processes that
     * string, and ApiManager sends the result.
     */
    private void bookmarkAffairsQuiz(String questionId, String status) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final ApiManager api = retrofit.create(ApiManager.class);

        String apikey = SessionManager.get_api_key(prefs);
        String userid = SessionManager.get_session_userid(prefs);
        List<NameValuePair> params_post = new ArrayList<>();

        params_post.add(new BasicNameValuePair("tag", "BookMarkCurrentaffairs"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("currentaffairs_id", questionId));
        params_post.add(new BasicNameValuePair("status", status));
        params_post.add(new BasicNameValuePair("user_id", userid));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        String encrypted_query = new Post_Connection().getEncryptData(query);

        // The call runs asynchronously; the click handler has already changed the list before
        // either callback fires.
        final Call<BookMarkResponseModel> call = api.bookmarkAffairsQuiz(encrypted_query);
        call.enqueue(new Callback<BookMarkResponseModel>() {
            @Override
            public void onResponse(Response<BookMarkResponseModel> response, Retrofit retrofit) {


                try {
                    Log.d("Response Generated", " " + response.toString());
                    try {
                        // Shows the server's error_msg. A null body throws here, the inner catch
                        // logs it, and the refresh is skipped.
                        Toast.makeText(context, response.body().getError_msg(), Toast.LENGTH_SHORT).show();
                        // For an unbookmark the item was already removed, so this refresh only
                        // redraws the remaining rows.
                        FlipAdapterFavorite.this.notifyDataSetChanged();
                    } catch (Exception e) {
                        Utility.printStackTrace(e);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Throwable t) {
                // On failure there is only a toast and a log; an item already removed stays out of
                // the list.
                Toast.makeText(context, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }
        });


    }
}
