/*
 * Shows a list of strings as filter rows in a RecyclerView and highlights exactly one row, the
 * index held in pos. selectIndex only records the index. Styling happens only during binding, so
 * the caller must refresh the adapter before the highlight moves. getItem lets the caller map a
 * tapped position back to its label.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.quavario.quizathon.india.R;

import java.util.ArrayList;

public class LeftSideDataAdapter extends RecyclerView.Adapter<LeftSideDataAdapter.MyViewHolder> {

    private Context context;

    private ArrayList<String> leftSideData;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public void selectIndex(int pos) {
        this.pos = pos;
    }

    /**
     * Starts at 0, so the first row is highlighted until selectIndex is called. An index outside
     * the list highlights no row.
     */
    private int pos = 0;

    public LeftSideDataAdapter(Context context, ArrayList<String> leftSideData) {
        this.context = context;
        this.leftSideData = leftSideData;

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textViewList);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.left_side_filter_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.textView.setText(leftSideData.get(position));
        // Both branches set selected state, text colour and typeface. This stops a recycled row
        // from keeping the highlight of whatever row it showed before.
        if (pos == holder.getAdapterPosition()) {
            holder.linearLayout.setSelected(true);
            holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.textView.setTypeface(null,Typeface.BOLD);
        } else {
            holder.linearLayout.setSelected(false);
            holder.textView.setTextColor(Color.parseColor("#333333"));
            holder.textView.setTypeface(null,Typeface.NORMAL);
        }
    }

    @Override
    public int getItemCount() {
        return leftSideData.size();
    }


    public String getItem(int position) {
        return leftSideData.get(position);
    }

}
