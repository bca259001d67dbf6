/*
 * Serves LookupACTV_DataBean rows from its own list rather than the ArrayAdapter's internal
 * storage, so getCount and getItem read only what setData loaded. Its filter never narrows
 * anything: for non-null typed text it reports the whole list, and publishing just tells the
 * attached view to redraw or invalidate. Any narrowing to the typed text must therefore already be
 * done in the list given to setData.
 */
package com.renvonor.formera;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvonor.model.fe.LookupACTV_DataBean;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter2 extends ArrayAdapter<LookupACTV_DataBean> implements Filterable {

    private List<LookupACTV_DataBean> mlistData = new ArrayList<>();


    public AutoSuggestAdapter2(@NonNull Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * Copies the elements in, so later edits to the caller's list are not seen. No change notice
     * is sent here, so the view catches up on the next filter pass.
     */
    public void setData(List<LookupACTV_DataBean> list) {
        mlistData.clear();
        mlistData.addAll(list);
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Nullable
    @Override
    public LookupACTV_DataBean getItem(int position) {
        return mlistData.get(position);
    }

    /**
     * Used to return the full object directly from adapter.
     */
    public LookupACTV_DataBean getObject(int position) {
        return mlistData.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    filterResults.values = mlistData;
                    filterResults.count = mlistData.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty list or null text gives a count of 0, which invalidates the view
                // instead of refreshing it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
