/*
 * Binds a list of HomeScreenRecyclerModel rows into a RecyclerView, each row showing a heading,
 * subheading and icon from the model at its position. Holders look up their child views once when
 * created, and onBindViewHolder only reads from the list. The constructor's list therefore decides
 * both what is shown and getItemCount, and the divider is hidden only under the final row.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.model.HomeScreenRecyclerModel;
import in.quavario.quizathon.india.view.CustomTextView;
import in.quavario.quizathon.india.view.CustomTextViewMedium;

import java.util.List;

public class HomeScreenAdapter extends RecyclerView.Adapter<HomeScreenAdapter.MyViewHolder> {
    private List<HomeScreenRecyclerModel> homeScreenRecyclerModels;
    private Context context;

    public HomeScreenAdapter(List<HomeScreenRecyclerModel> homeScreenRecyclerModels,
                             Context context) {
        this.homeScreenRecyclerModels = homeScreenRecyclerModels;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params still apply to it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_screen_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both branches are needed because holders are recycled and keep the visibility set by an
        // earlier bind. For example, the last row's holder reused for row 0 would stay without a
        // divider if only GONE were ever set.
        if (holder.getAdapterPosition() == (homeScreenRecyclerModels.size() - 1)) {
            holder.dividerLayout.setVisibility(View.GONE);
        } else {
            holder.dividerLayout.setVisibility(View.VISIBLE);
        }
        holder.headingText.setText(homeScreenRecyclerModels.get(holder
                .getAdapterPosition())
                .getHeaderText());
        holder.subHeadingText.setText(homeScreenRecyclerModels.get(holder
                .getAdapterPosition())
                .getSubHeading());
        holder.imageView
                .setImageResource(homeScreenRecyclerModels.get(holder.getAdapterPosition())
                        .getImageId());
    }

    @Override
    public int getItemCount() {
        return homeScreenRecyclerModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextViewMedium headingText;
        CustomTextView subHeadingText;
        ImageView imageView;
        View dividerLayout;

        /**
         * The casts assume home_screen_row declares these exact view types. A mismatch fails with
         * ClassCastException as soon as a holder is created.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            headingText = (CustomTextViewMedium) itemView.findViewById(R.id.heading_tv);
            subHeadingText = (CustomTextView) itemView.findViewById(R.id.subheading_tv);
            imageView = (ImageView) itemView.findViewById(R.id.home_screen_icon);
            dividerLayout = itemView.findViewById(R.id.divider);
        }
    }
}
