/*
 * Feeds a list of Question_get_set records to an AdapterView as one row per record, showing the
 * name, the description and the attempted value followed by " sec". getView inflates
 * performance_adapter only when no row is offered for reuse. It looks up the three TextViews, sets
 * their font and caches them in a ViewHolder in the row's tag. Later calls with a recycled row
 * only replace the text.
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

import java.util.ArrayList;

public class Performance_Adapter extends BaseAdapter {

    /**
     * Created on the first getView call from the context and reused for every row after that.
     */
    private LayoutInflater inflater;
    View view;
    Context context;

    /**
     * The caller's list itself is kept, and the count and row text are read from it on each call.
     */
    ArrayList<Question_get_set> performance_arrayList;

    public Performance_Adapter(Context mcontext,
                               ArrayList<Question_get_set> mwinner_ArrayList) {
        this.context = mcontext;
        this.performance_arrayList = mwinner_ArrayList;

    }

    @Override
    public int getCount() {
        return performance_arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return performance_arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return performance_arrayList.indexOf(position);
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        final ViewHolder holder;
        // A null convertView means there is no row to reuse, so the lookups and font setup below
        // run once per inflated row, not once per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.performance_adapter, null);

            //for getting id

            holder.performance_date = (TextView) convertView.findViewById(R.id.performance_date);
            holder.performance_correct_answer = (TextView) convertView.findViewById(R.id.performance_correct_answer);
            holder.performance_correct_timetaken = (TextView) convertView.findViewById(R.id.performance_correct_timetaken);

            // The font is loaded from assets only for new rows. Recycled rows keep the typeface
            // already set on their views.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
            holder.performance_date.setTypeface(font);
            holder.performance_correct_answer.setTypeface(font);
            holder.performance_correct_timetaken.setTypeface(font);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If anything here throws, such as a position past the end of the list, the trace is
        // printed. The row is then returned with the text it already had.
        try {

            holder.performance_date.setText(performance_arrayList.get(position).getName());

                 holder.performance_correct_answer.setText(performance_arrayList.get(position).getDescription());

            // The attempted value is shown with a unit, so a value of 42 displays as "42 sec".
            holder.performance_correct_timetaken.setText(performance_arrayList.get(position).getAttempted() + " sec");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    private class ViewHolder {
        TextView performance_date, performance_correct_answer, performance_correct_timetaken;
    }

}
