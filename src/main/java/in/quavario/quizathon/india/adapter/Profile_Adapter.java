/*
 * Lists Performance records, one row each, showing the day and the score as text. The constructor
 * turns a null list into an empty one, so the adapter then reports zero rows. getView inflates
 * profile_adapter only when no row is offered for reuse, caches its two TextViews in a ViewHolder
 * stored in the row's tag, and refills their text on every call.
 */
package in.quavario.quizathon.india.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.model.Performance;

import java.util.ArrayList;
import java.util.List;

public class Profile_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    View view;
    Context context;

    List<Performance> winner_arrayList;

    public Profile_Adapter(Context mcontext,
                           List<Performance> mwinner_ArrayList) {
        this.context = mcontext;
        // A null argument is replaced by an empty list. Any other list is kept as passed and read
        // on each call.
        this.winner_arrayList = mwinner_ArrayList != null ? mwinner_ArrayList : new ArrayList<Performance>();

    }

    @Override
    public int getCount() {
        return winner_arrayList == null ? 0 : winner_arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return winner_arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids follow list order rather than the records
        // themselves.
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        final Profile_Adapter.ViewHolder holder;
        // Lookups and font setup run only for a freshly inflated row. Recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new Profile_Adapter.ViewHolder();
            convertView = inflater.inflate(R.layout.profile_adapter, null);

            //for getting id

            holder.profile_day = (TextView) convertView.findViewById(R.id.profile_day);
            holder.profile_score = (TextView) convertView.findViewById(R.id.profile_score);

            Typeface font = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");

            holder.profile_day.setTypeface(font);
            holder.profile_score.setTypeface(font);

            convertView.setTag(holder);
        } else {
            holder = (Profile_Adapter.ViewHolder) convertView.getTag();
        }

        // An exception while filling the row, such as an index past the list end, is printed, and
        // the row keeps its earlier text.
        try {

            holder.profile_day.setText(winner_arrayList.get(position).getDay());
            holder.profile_score.setText(winner_arrayList.get(position).getScore());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView profile_day, profile_score;
    }

}
