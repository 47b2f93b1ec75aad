/*
 * Shows one row per previous winner: a profile picture loaded by Picasso, the name, a reformatted
 * date, the description followed by " correct ans" and the attempted value followed by " seconds".
 * getView inflates previous_winner_adapter only for new rows and caches its views in a ViewHolder
 * kept in the row's tag. It refills them from the list at the given position on every call.
 * change_date turns the stored yyyy-MM-dd date into the displayed form and returns an empty string
 * when parsing fails.
 */
package in.quavario.quizathon.india.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Previous_Winner_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    View view;
    Context context;

    /**
     * The caller's list is kept as passed and is read again on every getCount and getView call.
     */
    ArrayList<Question_get_set> winner_arrayList;

    public Previous_Winner_Adapter(Context mcontext,
                                   ArrayList<Question_get_set> mwinner_ArrayList) {
        this.context = mcontext;
        this.winner_arrayList = mwinner_ArrayList;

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
        return winner_arrayList.indexOf(position);
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        final ViewHolder holder;
        // For a new row only: find the four TextViews and the image, set fonts, and tag the row
        // with its holder so the else branch can reuse it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.previous_winner_adapter, null);

            //for getting id

            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_timetaken = (TextView) convertView.findViewById(R.id.textView_timetaken);
            holder.textView_date = (TextView) convertView.findViewById(R.id.textView_date);
            holder.textView_correctanswers = (TextView) convertView.findViewById(R.id.textView_correctanswers);
            holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_image);

            Typeface font = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");

            // Name and date use the light font with the bold style. Time and correct-answer count
            // keep the plain style of the same font.
            holder.textView_name.setTypeface(font, Typeface.BOLD);
            holder.textView_date.setTypeface(font, Typeface.BOLD);

            holder.textView_timetaken.setTypeface(font);
            holder.textView_correctanswers.setTypeface(font);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {

            // The same drawable serves as the placeholder while loading and as the image on
            // failure. On a recycled row, Picasso replaces any earlier request on this ImageView.
            // A winner without a picture ("") loads null, as Picasso rejects an empty path.
            Picasso.with(context).load(TextUtils.isEmpty(winner_arrayList.get(position).getImage()) ? null : winner_arrayList.get(position).getImage())
                    .placeholder(R.drawable.profile_pic2)
                    .error(R.drawable.profile_pic2)
                    .into(holder.profile_pic);

            holder.textView_name.setText(winner_arrayList.get(position).getName());

            // change_date yields "" for a date it cannot parse, so the date view is blanked rather
            // than showing the raw string.
            String date = change_date(winner_arrayList.get(position).getDate());

            holder.textView_date.setText(date);
            // A description of "8" is shown as "8 correct ans". The attempted value gets "
            // seconds" appended in the same way.
            holder.textView_correctanswers.setText(winner_arrayList.get(position).getDescription() + " correct ans");
            holder.textView_timetaken.setText(winner_arrayList.get(position).getAttempted() + " seconds");

        } catch (Exception e) {
            // Steps run in order, so an exception stops the remaining setText calls. On a recycled
            // row those views keep the previous row's text.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Converts a yyyy-MM-dd string into a weekday abbreviation, two-digit day, abbreviated month
     * and four-digit year, separated by spaces.
     */
    @SuppressLint("SimpleDateFormat")
    public String change_date(String string_date) {

        // Stays empty unless both parse and format succeed, which is what a failed parse returns.
        String changed_date = "";
        try {
            // No Locale is given, so both formats use the device's default locale, and weekday and
            // month names follow it.
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat myFormat = new SimpleDateFormat("E dd MMM yyyy");

            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing; for example, month 13 becomes January of the next year.
            Date parsedDate = fromUser.parse(string_date);
            // The formatted date is also printed to standard output before being stored for
            // return.
            System.out.println(myFormat.format(parsedDate));
            changed_date = myFormat.format(parsedDate);
        } catch (ParseException ex) {
            ex.printStackTrace();

        }

        return changed_date;

    }

    private class ViewHolder {
        TextView textView_name, textView_timetaken, textView_date, textView_correctanswers;
        ImageView profile_pic;
    }

}
