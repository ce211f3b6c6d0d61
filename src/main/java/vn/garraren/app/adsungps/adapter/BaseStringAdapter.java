/*
 * Adapter for a list view whose items are Strings or Utils.Predicate objects, narrowed by a search
 * query, with one chosen value highlighted. The constructor keeps the caller's list as the full
 * set and copies it into the shown list. The Filter rebuilds the shown list from the full set, and
 * publishResults swaps it in and notifies the list view. The list view then calls getCount, which
 * shows or hides the empty-message view and the list in the host view, picking the message from
 * the last query.
 */
package vn.garraren.app.adsungps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import vn.garraren.app.adsungps.util.Utils;

public class BaseStringAdapter<T>   extends BaseAdapter implements Filterable {
    /**
     * The caller's own list, not a copy, so each filter pass reads whatever that list holds at the
     * time.
     */
    private List<T> listFull;
    private List<T> list;
    private Context context;
    /**
     * Last query seen by performFiltering. It is null until the first filter runs, and getCount
     * reads it to pick the empty message.
     */
    private String filterText;

    private View view;
    private String selectText;

    public BaseStringAdapter(View view,List<T> list, Context context,String selectText) {
        this.listFull = list;
        this.list = new ArrayList<>();
        this.list.addAll(listFull);
        this.context = context;
        this.selectText = selectText;
        this.view = view;
    }

    @Override
    public int getCount() {
        int size = list.size();
        // Counting also toggles views in the host view. If the host has no txtNothing, nothing is
        // toggled; if it has one, it must also contain lvOption.
        TextView txtNothing = (TextView) view.findViewById(R.id.txtNothing);
        if (txtNothing != null) {
            if (size == 0) {
                txtNothing.setVisibility(View.VISIBLE);
                // A non-empty query means the filter emptied the list, so the search message is
                // shown instead of the no-data string.
                if (filterText != null && !filterText.isEmpty()) {
                    txtNothing.setText("Không có kết quả thỏa yêu cầu tìm kiếm");
                } else {
                    txtNothing.setText(Utils.getStringResourceById(R.string.not_data));
                }
                (view.findViewById(R.id.lvOption)).setVisibility(View.INVISIBLE);
            } else {
                (view.findViewById(R.id.lvOption)).setVisibility(View.VISIBLE);
                txtNothing.setVisibility(View.GONE);
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Items that are not Strings are cast to Utils.Predicate, so T must be one of these two
        // types or this throws ClassCastException.
        T tType = list.get(position);
        if(tType instanceof String){
            return tType;
        }
        return ((Utils.Predicate)list.get(position)).toPredicateString();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T tType = list.get(position);
        String value;
        if(tType instanceof String){
            value = (String) tType;
        }else{
            value =  ((Utils.Predicate)list.get(position)).toPredicateString();
        }
        //inflate the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_simple_list_item_1, parent, false);
        TextView textView1 = (TextView) view.findViewById(android.R.id.text1);
        textView1.setText(value);
        // Exact, case-sensitive match against selectText. A null selectText never matches, so no
        // row is highlighted.
        String hexColor = value.equals(selectText) ? "#eeeeee" : "#ffffff";
        int colorSet = Color.parseColor(hexColor);
        textView1.setTypeface(value.equals(selectText) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setBackgroundColor(colorSet);
        return view;
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }
    Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filterText = constraint.toString();
            List<T> filteredList = new ArrayList<>();
            // An empty query restores the whole list. A query of only spaces has non-zero length
            // and is trimmed to empty below, so every String item then matches, because any string
            // contains the empty string.
            if (constraint.length() == 0) {
                filteredList.addAll(listFull);
            } else {
                // Only the query is lowercased and trimmed, e.g. " Ab " becomes "ab". String items
                // go through Utils.removeAccent and are lowercased before the contains test. Other
                // items decide for themselves through Predicate.contains.
                String filterString = constraint.toString().toLowerCase().trim();
                for (T item : listFull) {
                    if(item instanceof  String){
                        String itemCons = Utils.removeAccent((String)item);
                        if (itemCons.toLowerCase().contains(filterString)) {
                            filteredList.add(item);
                        }
                    }else{
                        Utils.Predicate predicate = (Utils.Predicate)item;
                        if(predicate.contains(filterString)){
                            filteredList.add(item);
                        }
                    }

                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            list.clear();
            // results.values is the ArrayList built in performFiltering. notifyDataSetChanged
            // makes the list view call getCount again, which updates the empty view.
            list.addAll((List<T>) results.values);
            notifyDataSetChanged();
        }
    };
}
