/*
 * Wraps a base RecyclerView adapter and splices title-only header rows in among its rows.
 * setSections sorts the given sections and keys them in a SparseArray by their final list
 * position. Every later lookup asks that map whether a list position is a header; otherwise it
 * shifts the position back by the number of headers at or before it to reach the base adapter.
 * View types are passed through one higher, so type 0 stays free for headers. The observer only
 * forwards a full refresh and leaves mSections unchanged, so header positions follow new base data
 * only after setSections is called again.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Puts header rows into a base adapter's list. A Section names the base position its header goes
 * before; every other row is the base adapter's own, bound with its base position. Changes in
 * the base adapter redraw the whole list.
 */
@SuppressWarnings("unchecked")
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of header rows; base types are raised by one in getItemViewType, so a base type of
     * 0 does not clash with it.
     */
    private static final int SECTION_TYPE = 0;

    private final int mSectionResourceId;
    private final int mTextResourceId;
    private final LayoutInflater mLayoutInflater;
    private final RecyclerView.Adapter mBaseAdapter;
    /** Sections by the position of their header in this adapter. */
    private final SparseArray<Section> mSections = new SparseArray<Section>();

    public SimpleSectionedRecyclerViewAdapter(Context context, @LayoutRes int sectionResourceId, @IdRes int textResourceId,
                                              RecyclerView.Adapter baseAdapter) {
        mLayoutInflater = LayoutInflater.from(context);
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;

        // A ranged notification would need translating through the header offsets, so every base
        // change becomes notifyDataSetChanged here.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public static class Section {
        /**
         * Position in the base adapter; the header is drawn just before that row.
         */
        int firstPosition;
        /**
         * Written by setSections; the caller's value is overwritten.
         */
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    /**
     * Each header goes before its base position; earlier headers push later ones down by one, so
     * sections at base 0 and 3 sit at 0 and 4. Two sections at the same base position give two
     * headers in a row.
     */
    public void setSections(Section[] sections) {
        mSections.clear();
        // Sorting a copy keeps the caller's array order, but the Section objects are shared and
        // get sectionedPosition written into them; Arrays.sort on objects is stable, so equal base
        // positions keep their given order.
        Section[] sorted = sections.clone();
        Arrays.sort(sorted, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return a.firstPosition < b.firstPosition ? -1 : (a.firstPosition == b.firstPosition ? 0 : 1);
            }
        });
        int offset = 0;
        for (Section section : sorted) {
            // For sections at base 0, 0 and 2, the offsets 0, 1 and 2 put the headers at list
            // positions 0, 1 and 4.
            section.sectionedPosition = section.firstPosition + offset;
            // Keys rise strictly, since they are a sorted base position plus an offset that grows
            // by one each time, so append always adds at the end.
            mSections.append(section.sectionedPosition, section);
            offset++;
        }
        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    /**
     * Subtracts one for every header key at or below the position, scanning keys in ascending
     * order until the first larger one; with headers at 0 and 4, list position 5 passes both,
     * giving base position 3.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.keyAt(i) > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = mLayoutInflater.inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }
        // Undoes the +1 from getItemViewType before asking the base adapter.
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(mSections.get(position).title);
        } else {
            // The holder was made by the base adapter for the same shifted type, so the base
            // adapter binds its own kind of holder.
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // One row per base item plus one per header.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
