/*
 * Shows categories as a checkbox list for filtering, keeping each choice on the Category object
 * itself rather than in the views. The constructor preselects categories from the filter string
 * saved in preferences. Checkbox and row clicks then change that same selected flag, and getlist
 * collects the ticked categories in list order.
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

public class FilterListCategoryAdapter extends RecyclerView.Adapter<FilterListCategoryAdapter.MyViewHolder> {
    SharedPreferences prefs;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView title;
        public CheckBox cb_categorylist;

        public MyViewHolder(View view) {
            super(view);
            title = (CustomTextView) view.findViewById(R.id.title);
            cb_categorylist = (CheckBox) view.findViewById(R.id.cb_categorylist);


        }
    }


    /**
     * This is the caller's list object, so selection flags written here are visible to anything
     * else holding it.
     */
    private List<Category> category;

    public FilterListCategoryAdapter(Context cntx, List<Category> categoryy) {

        this.category = categoryy;
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        // The saved filter is a comma-separated id list with spaces around commas ignored; "3,
        // 7,12" gives ["3","7","12"]. A null or empty filter selects every category. Matching ids
        // are only ever set true here, never false. This runs once, so a row bound again keeps
        // what the user ticked.
        String s = SessionManager.getSelectedFilterCategory(prefs);
        for (Category categoryObject : category) {
            if (s != null && !s.equalsIgnoreCase("")){
                List<String> items = Arrays.asList(s.split("\\s*,\\s*"));
                if (items.contains(categoryObject.getId())) {
                   categoryObject.setSelected(true);
                }
            }else {
                categoryObject.setSelected(true);
            }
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
        //setSelectedcheckboxes
        holder.cb_categorylist.setOnCheckedChangeListener(null);
        holder.cb_categorylist.setChecked(categoryObject.getSelected());
        holder.cb_categorylist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                categoryObject.setSelected(isChecked);
            }
        });
        // A row tap flips the model flag and then the checkbox. setChecked fires the checkbox
        // listener, which writes the same value again, so both stay in step.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Returns a new list of the selected categories in their original order, or an empty list when
     * none is selected; the adapter's own list is left unchanged.
     */
    public List<Category> getlist() {
        List<Category> categorynewlist = new ArrayList<>();
        for (int x = 0; x < category.size(); x++) {
            if (category.get(x).getSelected())
                categorynewlist.add(category.get(x));
        }
        return categorynewlist;
    }
}
