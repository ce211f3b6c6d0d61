/*
 * Filters a fixed list of items for an AutoCompleteTextView. An item matches when the typed text
 * is a substring of its String.valueOf, with both stripped of accents and lower-cased. The full
 * list is copied once, and the filter refills in place the list the ArrayAdapter displays, so this
 * class and its base class share that list.
 */
package vn.garraren.app.adsungps.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for an AutoCompleteTextView: the items whose text contains what was typed,
 * ignoring case and Vietnamese accents.
 */
public class AutoSuggestAdapter<T> extends ArrayAdapter<T> {
    private final List<T> all;
    private final List<T> shown;

    public AutoSuggestAdapter(Context context, int resource, List<T> items) {
        this(context, resource, items, new ArrayList<>(items));
    }

    private AutoSuggestAdapter(Context context, int resource, List<T> items, List<T> shown) {
        super(context, resource, shown);
        // A separate copy, so filtering never loses items and later changes to the caller's list
        // do not reach it.
        this.all = new ArrayList<>(items);
        this.shown = shown;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> found = new ArrayList<>();
                // A null constraint becomes "", which every item contains, so all items come back.
                String query = constraint == null ? "" : Utils.removeAccent(constraint.toString()).toLowerCase();
                for (T item : all) {
                    if (Utils.removeAccent(String.valueOf(item)).toLowerCase().contains(query)) found.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is cleared and refilled rather than replaced, because the base class
                // keeps a reference to this same object.
                shown.clear();
                shown.addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
