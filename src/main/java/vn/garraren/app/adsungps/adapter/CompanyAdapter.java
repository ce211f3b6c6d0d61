/*
 * Backs a filterable list of company names, one TextView per row. listfull is a copy taken at
 * construction and is the source for every filter pass. list is cleared and refilled in place with
 * each result, so the list passed to the constructor is itself changed by filtering.
 */
package vn.garraren.app.adsungps.adapter;

import android.app.Activity;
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

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;

public class CompanyAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    private List<CompanySearch> list;
    private List<CompanySearch> listfull;

    public CompanyAdapter(Activity a, List<CompanySearch> list) {
        activity = a;
        this.list = list;
        // The copy matters because publishResults clears list; without it the unfiltered entries
        // would be gone after the first search.
        listfull = new ArrayList<>(list);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.list_item_company, parent, false);
        TextView item = (TextView) vi.findViewById(R.id.tvcompanyname);
        item.setText(list.get(position).getCompanyName());
        return vi;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CompanySearch> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(listfull);
            } else {
                // The pattern is trimmed and lower-cased, so "  Abc " matches a company named "ABC
                // Transport". A null or empty constraint returns every entry from listfull.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (CompanySearch company : listfull) {
                    if (company.getCompanyName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(company);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults r) {
            // Clearing and refilling keeps the same list object, so any other holder of it sees
            // the filtered entries.
            list.clear();
            list.addAll((List) r.values);
            notifyDataSetChanged();
        }

    };

}
