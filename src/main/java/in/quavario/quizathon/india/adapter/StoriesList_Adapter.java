/*
 * Lists story categories with checkboxes and keeps each choice on the Category object itself. The
 * constructor seeds those flags once from a comma-separated id string saved in the session. When
 * nothing is saved, every category starts selected. The checkbox and a tap on the row both update
 * the same flag, and getlist() returns the categories selected so far.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.model.Category;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.view.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoriesList_Adapter
        extends RecyclerView.Adapter<StoriesList_Adapter.MyViewHolder> {

    SharedPreferences prefs;

    /**
     * The caller's list. The adapter changes the selected flag on its items directly.
     */
    private List<Category> category;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView title;
        public CheckBox cb_categorylist;

        public MyViewHolder(View view) {
            super(view);
            title = (CustomTextView) view.findViewById(R.id.title);
            cb_categorylist = (CheckBox) view.findViewById(R.id.cb_categorylist);

        }
    }

    public StoriesList_Adapter(Context cntx, List<Category> categoryy) {
        this.category = categoryy;
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        // once, so a row bound again keeps what the user ticked
        String selected_categorystring = SessionManager.get_selectedcategory(prefs);
        for (Category categoryObject : category) {
            // This check runs for each category, and an empty or absent saved string marks all of
            // them selected.
            if (selected_categorystring != null && !selected_categorystring.equalsIgnoreCase("")) {

                // Splits on commas with any surrounding whitespace, so "3, 7 ,12" gives "3", "7"
                // and "12". Ids must match getId() exactly, and a category that doesn't match
                // keeps whatever flag it already had.
                List<String> selected_categoryiditems = Arrays.asList(selected_categorystring.split("\\s*,\\s*"));

                if (selected_categoryiditems.contains(categoryObject.getId()))
                    categoryObject.setSelected(true);
            } else
                categoryObject.setSelected(true);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_stories, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Category categoryObject = category.get(position);
        holder.title.setText(categoryObject.getName());

        // The old listener is detached first, so setChecked on a recycled holder can't write into
        // the previous row's Category.
        holder.cb_categorylist.setOnCheckedChangeListener(null);

        holder.cb_categorylist.setChecked(categoryObject.getSelected());

        // Attached after the initial check state is set, so it only records changes the user
        // makes.
        holder.cb_categorylist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                categoryObject.setSelected(isChecked);
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the flag and the box together. setChecked also fires the listener above,
                // which writes the same value again.
                if (categoryObject.getSelected()) {
                    categoryObject.setSelected(false);
                    holder.cb_categorylist.setChecked(false);
                } else {
                    categoryObject.setSelected(true);
                    holder.cb_categorylist.setChecked(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    /**
     * Builds a new list of only the selected categories in adapter order, and it is empty when
     * none are ticked.
     */
    public List<Category> getlist() {

        List<Category> categorynewlist = new ArrayList<>();
        for (int x = 0; x < category.size(); x++) {

            if (category.get(x).getSelected()) {
                categorynewlist.add(category.get(x));
            }
        }

        return categorynewlist;
    }
}
