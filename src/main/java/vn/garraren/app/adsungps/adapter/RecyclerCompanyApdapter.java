/*
 * Two lists back the adapter: all keeps every company given at construction, and shown holds what
 * the RecyclerView displays. The Filter from getFilter computes matches from all, and
 * publishResults replaces shown and redraws. Click handlers read shown at the tapped position, so
 * after a filter the listener gets the row under the finger.
 */
package vn.garraren.app.adsungps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;

/**
 * Rows of the company picker ("id-name"), filtered by the text typed (case-insensitive, anywhere in
 * "id-name"); a tap hands the row's CompanySearch and its position in the shown list to the listener.
 */
public class RecyclerCompanyApdapter extends RecyclerView.Adapter<RecyclerCompanyApdapter.ViewHolder> implements Filterable {
    private final Context context;
    private final List<CompanySearch> all;
    private final List<CompanySearch> shown;
    private CompanyClickListener listener;

    public RecyclerCompanyApdapter(Context context, ArrayList<CompanySearch> companies) {
        this.context = context;
        // Both lists are copies of the caller's list, so later changes to it do not reach the
        // adapter. Filtering never touches all, so clearing the search brings every row back.
        this.all = new ArrayList<>(companies);
        this.shown = new ArrayList<>(companies);
    }

    public void setOnItemClickListener(CompanyClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform one-line layout holds a single TextView with id android.R.id.text1, which
        // the ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CompanySearch company = shown.get(position);
        holder.name.setText(company.getCompanyName());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, because a later
            // filter may move the row without rebinding it. NO_POSITION, a row being removed, is
            // ignored.
            int p = holder.getAdapterPosition();
            if (listener != null && p != RecyclerView.NO_POSITION) listener.onClick(v, shown.get(p), p);
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes "", and empty text matches every company. Otherwise "
                // Abc " becomes "abc" and matches "12-ABC Transport".
                String text = constraint == null ? "" : constraint.toString().toLowerCase().trim();
                List<CompanySearch> found = new ArrayList<>();
                for (CompanySearch c : all) {
                    if (text.isEmpty() || c.getCompanyName().toLowerCase().contains(text)) found.add(c);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // shown is final, so it is refilled in place; notifyDataSetChanged redraws every
                // row because the result may differ anywhere.
                shown.clear();
                shown.addAll((List<CompanySearch>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
