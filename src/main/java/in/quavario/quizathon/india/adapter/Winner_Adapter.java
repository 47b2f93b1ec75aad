/*
 * Fills a ListView with winner rows, each showing a profile picture, a name, a correct-answer
 * count, a time in seconds and a rank taken from the row position. getView inflates a row only
 * when no recycled view is offered. It caches the new row's views and font in a ViewHolder kept as
 * the view's tag. It then rebinds every field from the list entry at that position.
 */
package in.quavario.quizathon.india.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.R;

import java.util.ArrayList;

/**
 * Holds the caller's list by reference, and getCount, getItem and getView read it directly, so
 * list changes need notifyDataSetChanged before they appear.
 */
public class Winner_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    View view;
    ArrayList<Question_get_set> winner_arrayList;

    public Winner_Adapter(Context mcontext, ArrayList<Question_get_set> mwinner_ArrayList) {

        context = mcontext;
        winner_arrayList = mwinner_ArrayList;

    }

    @Override
    public int getCount() {
        return winner_arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return winner_arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id changes when entries are inserted or
        // removed ahead of it.
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        // The inflater is fetched from the context on first use and kept for later calls.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means the layout's root layout parameters are not
            // applied; the lint warnings for this and for the view-holder pattern are suppressed
            // on the method.
            convertView = inflater.inflate(R.layout.list_item_winner, null);

            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_rank = (TextView) convertView.findViewById(R.id.textView_rank);
            holder.textView_timetaken = (TextView) convertView.findViewById(R.id.textView_timetaken);
            holder.textView_des = (TextView) convertView.findViewById(R.id.textView_description);
            holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_image);

            // The font is read from assets once per newly inflated row; recycled rows reuse the
            // typefaces already set.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");

            holder.textView_name.setTypeface(font, Typeface.BOLD);
            holder.textView_des.setTypeface(font);
            holder.textView_rank.setTypeface(font, Typeface.BOLD);
            holder.textView_timetaken.setTypeface(font);


            convertView.setTag(holder);

        } else {
            // A recycled view gets back the holder that was stored in its tag when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }


        // Any exception while binding is printed, and the row is returned with whatever fields
        // were set before the failure.
        try {
            // Picasso runs only for a non-null, non-empty URL and shows the profile placeholder
            // while loading. Without a URL the row, maybe recycled, shows the placeholder.
            if (winner_arrayList.get(position).getImage() != null && winner_arrayList.get(position).getImage().length() > 0)
                Picasso.with(context).load(winner_arrayList.get(position).getImage()).placeholder(R.drawable.profile_pic).into(holder.profile_pic);
            else {
                // cancelRequest stops a load still pending for a recycled view, so a previous
                // winner's picture cannot replace the placeholder afterwards.
                Picasso.with(context).cancelRequest(holder.profile_pic);
                holder.profile_pic.setImageResource(R.drawable.profile_pic);
            }

            holder.textView_name.setText(winner_arrayList.get(position).getName());


            // For example, a description of "8" and attempted "42" show "8 correct answers" and
            // "42 seconds".
            holder.textView_des.setText(winner_arrayList.get(position).getDescription() + " correct answers");
            holder.textView_timetaken.setText(winner_arrayList.get(position).getAttempted() + " seconds");

            // Single-digit ranks get a leading zero
            if ((position + 1 >= 10)) {
                // Position 0 shows "01" and position 8 shows "09"; from position 9 the rank is
                // "10" and up, with no padding.
                holder.textView_rank.setText(String.valueOf(position + 1));
            } else {
                holder.textView_rank.setText("0" + String.valueOf(position + 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView textView_name, textView_rank, textView_timetaken, textView_des;
        ImageView profile_pic;
    }
}
