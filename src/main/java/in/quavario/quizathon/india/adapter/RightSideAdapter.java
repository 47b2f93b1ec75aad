/*
 * Shows a list of strings as filter rows with exactly one row highlighted, the one whose index
 * equals pos, which starts at 0 so the first row is highlighted before any choice is made.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.quavario.quizathon.india.R;

import java.util.ArrayList;

public class RightSideAdapter extends RecyclerView.Adapter<RightSideAdapter.MyViewHolder> {
    private ArrayList<String> rightSideData;
    private Context context;
    /**
     * Index of the highlighted row; selectIndex only stores it, so the caller must notify the
     * adapter for the rows to redraw.
     */
    private int pos = 0;

    public RightSideAdapter(Context context, ArrayList<String> rightSideData) {
        this.context = context;
        this.rightSideData = rightSideData;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView =  itemView.findViewById(R.id.textViewList);
            linearLayout =  itemView.findViewById(R.id.layout);
        }

    }


    @Override
    public RightSideAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_side_filter_row, parent, false);
        return new RightSideAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RightSideAdapter.MyViewHolder holder, int position) {
        holder.textView.setText(rightSideData.get(position));
        // Both branches set the selected state, text colour and typeface, so a recycled view never
        // keeps the look of the row it showed before.
        if (pos == holder.getAdapterPosition()) {
            holder.linearLayout.setSelected(true);
            holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.textView.setTypeface(null, Typeface.BOLD);
        } else {
            holder.linearLayout.setSelected(false);
            holder.textView.setTextColor(Color.parseColor("#333333"));
            holder.textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public int getItemCount() {
        return rightSideData.size();
    }

    public void selectIndex(int adapterPosition) {
        pos = adapterPosition;
    }

    /**
     * Returns the label at position; an index outside the list throws IndexOutOfBoundsException.
     */
    public String getItem(int position) {
        return rightSideData.get(position);
    }
}
