/*
 * Fills the referred-friends list with share_referral_friend_row rows: name, the description field
 * as email, and a picture loaded by Picasso through CircleTransform. Row views are reused through
 * a ViewHolder kept in the view's tag, so a reused row must have every field reset in getView.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.picasso.CircleTransform;

import java.util.ArrayList;

/**
 * Friends who joined with the user's referral code: picture, name and email (kept in the
 * description field).
 */
public class Share_referral_Adapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Question_get_set> friends;

    /**
     * The list is kept by reference, so changes the caller makes show after notifyDataSetChanged.
     */
    public Share_referral_Adapter(Context mcontext, ArrayList<Question_get_set> mfriends) {
        this.context = mcontext;
        this.friends = mfriends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids aren't stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to reuse, the row is inflated and its views looked up once; a reused row
        // gives the same holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_referral_friend_row, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_friend_name);
            holder.email = (TextView) convertView.findViewById(R.id.tv_friend_email);
            holder.picture = (ImageView) convertView.findViewById(R.id.iv_friend_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Question_get_set friend = friends.get(position);
        holder.name.setText(friend.getName());
        holder.email.setText(friend.getDescription());
        // Picasso refuses an empty path, so a friend without a picture gets the placeholder.
        if (TextUtils.isEmpty(friend.getImage())) {
            // The reused row may still have a load pending for an earlier friend; cancelling it
            // keeps that picture from replacing the placeholder later.
            Picasso.with(context).cancelRequest(holder.picture);
            holder.picture.setImageResource(R.drawable.profile_pic);
        } else {
            // The placeholder shows while loading and stays if the load fails.
            Picasso.with(context).load(friend.getImage())
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .transform(new CircleTransform())
                    .into(holder.picture);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView name, email;
        ImageView picture;
    }
}
