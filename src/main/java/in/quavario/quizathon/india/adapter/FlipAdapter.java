/*
 * Binds a list of CurrentAffairsModel items to rows of the list_item_shortstories layout and lets
 * each row toggle its bookmark. getView inflates a row once and caches its views in a ViewHolder
 * kept as the view tag. On every call it fills the title, relative date, description, category and
 * image from the item at that position. Tapping the star flips the item's user_bookmark flag in
 * memory and hands the opposite status to bookmarkAffairsQuiz, which posts it through Retrofit and
 * refreshes the list when a reply arrives. Tapping elsewhere on the row opens
 * CurrentAffairsDetailActivity with the item as an extra.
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

public class FlipAdapter extends BaseAdapter {
    private FlipViewCallback callback;
    private LayoutInflater inflater;
    private Context context;
    private List<CurrentAffairsModel> stories;
    /**
     * Loaded once per adapter from the app's assets in the constructor and reused for every row,
     * so binding a row never reopens the font files.
     */
    private Typeface custom_font, custom_font_bold;
    /**
     * Read only by bookmarkAffairsQuiz, which builds an ApiManager from it for each request.
     */
    private Retrofit retrofit;

    /**
     * Caches the child views of one inflated row so that a recycled row skips the findViewById
     * lookups; an instance lives in the row's tag.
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
        TextView countCommentText;
        TextView countLikeText;
        TextView countViewsText;

        RelativeLayout wholeLayout;
        ImageView iv_img;
        AppCompatImageView favorite;

        LinearLayout ll_btnlayout;
        RelativeLayout rl_btn_layout_2;
        LinearLayout ll_countvaluecontainer;
        View dividertwo;


    }

    /**
     * Contract for a listener that receives a page id and its item; setCallback stores one.
     */
    public interface FlipViewCallback {

        void onPageRequested(int page_id, CurrentAffairsModel model);
    }

    /**
     * Sets only the inflater; context, stories and retrofit stay null, and getCount, getView and
     * bookmarkAffairsQuiz all read them.
     */
    public FlipAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The context must be an Activity, because the row click casts it to one. The list is held by
     * reference, so changes the caller makes show after notifyDataSetChanged.
     */
    public FlipAdapter(Context context, List<CurrentAffairsModel> stories, Retrofit retrofit) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.stories = stories;
        this.retrofit = retrofit;
        custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/georgia.ttf");
        custom_font_bold = Typeface.createFromAsset(context.getAssets(), "fonts/georgiab.ttf");
    }

    public void setCallback(FlipViewCallback callback) {
        this.callback = callback;

    }

    @Override
    public int getCount() {
        // The row count is read straight from the shared list, so it follows any change to that
        // list.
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

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder built; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_shortstories, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.genre = (TextView) convertView.findViewById(R.id.genre);
            holder.btn_follow = (TextView) convertView.findViewById(R.id.btn_follow);
            holder.btn_follow_rl = (TextView) convertView.findViewById(R.id.btn_follow_rl);

            holder.tv_share_rl = (TextView) convertView.findViewById(R.id.tv_share_rl);
            holder.tv_comment_rl = (TextView) convertView.findViewById(R.id.tv_comment_rl);


            holder.btn_answer = (TextView) convertView.findViewById(R.id.btn_answer);
            holder.tv_answertext = (TextView) convertView.findViewById(R.id.tv_answertext);

            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_categoryname = (TextView) convertView.findViewById(R.id.tv_categoryname);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_report = (TextView) convertView.findViewById(R.id.tv_report);
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            holder.countCommentText = (TextView) convertView.findViewById(R.id.tv_comment_count);
            holder.countLikeText = (TextView) convertView.findViewById(R.id.tv_like_count);
            holder.countViewsText = (TextView) convertView.findViewById(R.id.tv_view_count);
            holder.wholeLayout = (RelativeLayout) convertView.findViewById(R.id.whole_layout);
            holder.dividertwo = convertView.findViewById(R.id.view_divider_value);
            holder.view_divider = convertView.findViewById(R.id.view_divider);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.favorite = (AppCompatImageView) convertView.findViewById(R.id.like_img);

            // button and count containers
            holder.rl_btn_layout_2 = (RelativeLayout) convertView.findViewById(R.id.rl_btnlayout_2);
            holder.ll_btnlayout = (LinearLayout) convertView.findViewById(R.id.ll_btnlayout);
            holder.ll_countvaluecontainer = (LinearLayout) convertView.findViewById(R.id.ll_count_value_container);

            // underline answer
            holder.btn_answer.setPaintFlags(holder.btn_answer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            //gone
            holder.ll_btnlayout.setVisibility(View.GONE);
            holder.ll_countvaluecontainer.setVisibility(View.GONE);
            holder.rl_btn_layout_2.setVisibility(View.GONE);
            holder.dividertwo.setVisibility(View.GONE);
            // Storing the holder in the tag lets the else branch fetch it when this view comes
            // back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Typefaces are applied on every bind, to new and recycled rows alike.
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


        // This runs after the pass above so the title ends up bold; in the other order the title
        // would keep the regular face.
        holder.title.setTypeface(custom_font_bold);
        // A null item skips all the text binding but still gets both click listeners below.
        final CurrentAffairsModel story = stories.get(position);
        if (story != null) {
            holder.tv_comment.setText("Comment");
            holder.title.setText(story.getTitle());

            try{
                String storyDate=story.getDatetime();


                // A null or non-numeric datetime makes parseLong throw NumberFormatException,
                // which lands in the catch below.
                long storyTimeStamp=Long.parseLong(storyDate);
                Date storyDateObj= Utility.getDateObjFromUnixTime(storyTimeStamp);

                // The current time and the item's date go to DateUtility, which returns the label
                // shown in tv_date.
                String timeString= DateUtility.getCompletedTimeStr(new Date(), storyDateObj);
                holder.tv_date.setText(timeString);


            }catch(Exception e){
                Utility.printStackTrace(e);
                // The fallback shows the raw string unchanged; for example, a value of "yesterday"
                // fails parsing and is displayed as is.
                holder.tv_date.setText(story.getDatetime());
            }



            if(story.getDescription()!=null){
                // Appends a blue suffix: a description of "Budget passed" becomes the HTML "Budget
                // passed<font color=#0692EC> …Read More</font>", which Html.fromHtml turns into
                // styled text.
                holder.genre.setText(Html.fromHtml(story.getDescription() + "<font color=#0692EC>"+" "+"…Read More"+"</font>"));
            }

            // The category id, not the name, decides whether the label is set; id "4" with name
            // "Economy" shows "Economy /".
            if (story.getCategory_id() != null && !story.getCategory_id().equalsIgnoreCase("")) {
                holder.tv_categoryname.setText(story.getCategory_name() + " " + "/");
            }

            if (story.getImage_desc() != null && !story.getImage_desc().equalsIgnoreCase("")) {
                holder.iv_img.setVisibility(View.VISIBLE);
                // Picasso loads the URL asynchronously, scales it to the view's size and crops the
                // centre.
                Picasso.with(context).load(story.getImage_desc()).fit().centerCrop().into(holder.iv_img);
            } else {
                holder.iv_img.setVisibility(View.GONE);
            }

            // Only 1 (orange star) and 0 (plain star) set the icon; for null or any other value
            // the view keeps the drawable it already held.
            if(story.getUser_bookmark()!=null) {
                if (story.getUser_bookmark() == 1) {
                    holder.favorite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_orange));

                } else if (story.getUser_bookmark() == 0) {
                    holder.favorite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star));
                }
            }
        }



        // A new listener is set on each bind because a recycled view must act on its current item,
        // captured here as the final story.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (story != null) {
                    if(story.getUser_bookmark()!=null) {

                        // Flips the state: 1 sends status "0" and sets the flag to 0, and 0 sends
                        // "1" and sets 1. Null or any other value makes the tap do nothing.
                        if (story.getUser_bookmark() == 1) {
                            bookmarkAffairsQuiz(story.getId(), "0");
                            story.setUser_bookmark(0);

                        } else if (story.getUser_bookmark() == 0) {
                            bookmarkAffairsQuiz(story.getId(), "1");
                            story.setUser_bookmark(1);
                        }
                    }
                }
            }
        });

        // Opens the detail screen with the item as an extra; the cast throws ClassCastException if
        // the adapter was built with a Context that is not an Activity.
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
     * Posts one bookmark status. It reads the session token and user id from the default
     * SharedPreferences through SessionManager and packs them with the item id and status into
     * five name-value pairs. Post_Connection flattens the pairs into one string, and
     * getEncryptData processes that string before the call is made.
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




        // enqueue returns at once; the outcome arrives later in one of the two callbacks.
        final Call<BookMarkResponseModel> call = api.bookmarkAffairsQuiz(encrypted_query);
        call.enqueue(new Callback<BookMarkResponseModel>() {
            @Override
            public void onResponse(Response<BookMarkResponseModel> response, Retrofit retrofit) {


                try {
                    Log.d("Response Generated", " " + response.toString());
                    try {
                        // Shows the server's error_msg as a toast. If the body is null this line
                        // throws, the catch logs the exception, and the refresh below is skipped.
                        Toast.makeText(context, response.body().getError_msg(), Toast.LENGTH_SHORT).show();
                        // Rebinding the visible rows redraws the star from the flag that the click
                        // handler already flipped.
                        FlipAdapter.this.notifyDataSetChanged();
                    } catch (Exception e) {
                        Utility.printStackTrace(e);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Throwable t) {
                // On failure there is only a toast and a log; the list is not refreshed.
                Toast.makeText(context, "Error occurred. Please try again!", Toast.LENGTH_SHORT).show();
                Utility.printStackTrace(t);
            }
        });


    }



}
