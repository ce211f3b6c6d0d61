/*
 * Keeps two lists. One is a fixed copy of the groups given at construction. The other is the
 * subset that getCount, getItem and getView read. Filtering scans the fixed copy on the filter's
 * worker thread, then publishResults replaces the shown list on the UI thread and refreshes the
 * ListView. Positions always refer to the shown list, so a position can point to a different group
 * after each filter.
 */
package vn.garraren.app.adsungps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;

/**
 * Rows of the vehicle-group picker (a ListView), filtered by the text typed (case-insensitive, anywhere
 * in the name); getItem gives the GroupCarSearch of a shown row.
 */
public class GroupCarAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * Copies, so later changes to the caller's list do not affect this adapter.
     */
    private final List<GroupCarSearch> all;
    private final List<GroupCarSearch> shown;

    public GroupCarAdapter(Context context, ArrayList<GroupCarSearch> groups) {
        this.context = context;
        this.all = new ArrayList<>(groups);
        this.shown = new ArrayList<>(groups);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in the filtered list, not a stable group id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(shown.get(position).getGroupCarName());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The text is lowercased and trimmed, and null counts as blank. A blank filter
                // keeps every group. For example, " HA " becomes "ha" and matches "Hanoi".
                String text = constraint == null ? "" : constraint.toString().toLowerCase().trim();
                List<GroupCarSearch> found = new ArrayList<>();
                for (GroupCarSearch g : all) {
                    // A group with a null name is treated as "" and shows only under a blank
                    // filter.
                    String name = g.getGroupCarName() == null ? "" : g.getGroupCarName().toLowerCase();
                    // Matches keep the order of the full list.
                    if (text.isEmpty() || name.contains(text)) found.add(g);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The final list is refilled in place rather than replaced, then the view is told
                // to redraw.
                shown.clear();
                shown.addAll((List<GroupCarSearch>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
