/*
 * Filters a list of lookup entries by case-insensitive substring of their text and shows the
 * matches as the adapter's entries. The constructor keeps the given list plus a copy to search,
 * and the adapter starts empty; entries appear only when the filter publishes matches.
 */
package com.renvonor.formera;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.renvonor.model.fe.LookupACTV_DataBean;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<LookupACTV_DataBean> {
    List<LookupACTV_DataBean> items, tempItems, suggestions;
    Context context;

    public AutoSuggestAdapter(Context context, int textViewResourceId, List<LookupACTV_DataBean> objects) {
        // No objects go to the superclass, so getCount is 0 until the first published filter.
        super(context, textViewResourceId);
        this.context = context;
        this.items = objects;
        // The search runs over this snapshot, so later changes to the passed list are not seen by
        // the filter.
        this.tempItems = new ArrayList<>(items);
        this.suggestions = new ArrayList<>();
    }


    /**
     * pos indexes the full list given to the constructor, not the filtered entries.
     */
    public LookupACTV_DataBean getObject(int pos){
        return items.get(pos);
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The string a selected result converts to is the entry's text.
            return ((LookupACTV_DataBean) resultValue).text;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // A null constraint returns empty results, and publishResults then leaves the current
            // entries in place. A search with no matches does the same. Each pass fills a new
            // list, because publishResults may still be reading the last one on the UI thread.
            if (charSequence != null) {
                suggestions = new ArrayList<>();
                for (LookupACTV_DataBean obj : tempItems) {
                    // Example: "an" matches "Banana" and "ANT" but not "nab".
                    if (obj.text.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        suggestions.add(obj);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List<LookupACTV_DataBean> filterList = (ArrayList<LookupACTV_DataBean>) filterResults.values;
            if (filterResults != null && filterResults.count > 0) {
                clear();
                for (LookupACTV_DataBean dataBean : filterList) {
                    add(dataBean);
                    notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
