/*
 * Lists DeviceStatus rows in a RecyclerView with a label, an update time and a status text and
 * icon, and filters them by label text. Two lists are kept: list is what is shown, and listfull is
 * a copy made at construction. Filtering always searches listfull and rewrites list in place.
 * setList swaps list without touching listfull, so a later filter works on the constructor
 * snapshot.
 */
package vn.garraren.app.adsungps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.DeviceStatus;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.RecyclerViewHolder> implements Filterable {

    private final Context context;

    /**
     * Shown rows; the filter clears and refills this object, so it must be mutable.
     */
    private List<DeviceStatus> list;

    private final List<DeviceStatus> listfull;

    /**
     * May be null, in which case row clicks do nothing.
     */
    private final DanhSachXeItemListener listener;

    public VehicleAdapter(Context context, List<DeviceStatus> list, DanhSachXeItemListener listener) {
        this.context = context;
        this.list = list;
        this.listfull = new ArrayList<>(list);
        this.listener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_spinner_device_vlc, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // MyApp.isBienSo picks getBs or getId as the label, and the filter matches on the same
        // field.
        if (MyApp.isBienSo) {
            holder.txtdv.setText(list.get(position).getBs());
        }
        else {
            holder.txtdv.setText(list.get(position).getId());
        }

        holder.tvUpdateTime.setText(FeatureActivity1.convertUpdateTime(list.get(position).getTimeUpdate()));

        // The first test that holds sets the status: getLostgsm, then a false getStatusGps, then
        // getDungDo, else the moving branch split by getIsOverSpeed. Every combination ends in a
        // branch that sets both text and icon, which recycled holders rely on to drop the previous
        // row's status. Example: getLostgsm true with getStatusGps false shows
        // filter_mat_lien_lac.
        if (list.get(position).getLostgsm()) {
            holder.txtTrangThai.setText(context.getString(R.string.filter_mat_lien_lac));
            holder.imgIcon.setImageResource(R.mipmap.ic_breakcar_new);
        }
        else if (!list.get(position).getStatusGps()) {
            holder.txtTrangThai.setText(context.getString(R.string.filter_xe_mat_gps));
            holder.imgIcon.setImageResource(R.mipmap.ic_lostgps_new);
        }
        else if (list.get(position).getDungDo() || list.get(position).getLostgsm()) {
            // getLostgsm is false by now, so this splits getDungDo rows by getTrangThaiMay: false
            // gives filter_xe_tat_may, and true falls to the next test.
            if (!list.get(position).getTrangThaiMay() && !list.get(position).getLostgsm()) {
                holder.txtTrangThai.setText(context.getString(R.string.filter_xe_tat_may));
                holder.imgIcon.setImageResource(R.drawable.run_car_map);
            }
            else if (list.get(position).getDungDo() && !list.get(position).getLostgsm()) {
                holder.txtTrangThai.setText(context.getString(R.string.filter_xe_dung_do));
                holder.imgIcon.setImageResource(R.mipmap.ic_stopcar_new);
            }
        }
        else if (!list.get(position).getDungDo() && !list.get(position).getLostgsm()) {
            if (list.get(position).getIsOverSpeed()) {
                holder.txtTrangThai.setText(context.getString(R.string.filter_xe_qua_toc_do));
                holder.imgIcon.setImageResource(R.mipmap.ic_overspeed_new);
            }
            else {
                holder.txtTrangThai.setText(context.getString(R.string.filter_xe_chay));
                holder.imgIcon.setImageResource(R.mipmap.ic_runcar_new);
            }
        }

        // Reports the item and the position this holder was bound at.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, list.get(position), position);
            }
        });
    }

    /**
     * Only the shown list changes; listfull keeps the constructor copy, and all rows are redrawn.
     */
    public void setList(List<DeviceStatus> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvUpdateTime;
        ImageView imgIcon;
        TextView txtdv;
        TextView txtTrangThai;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.iconcustomdevice);
            txtdv = itemView.findViewById(R.id.txtdv);
            txtTrangThai = itemView.findViewById(R.id.txttrangthai);
            tvUpdateTime = itemView.findViewById(R.id.tvUpdateTime);
        }
    }

    Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<DeviceStatus> filtered = new ArrayList<>();
            // A null or empty constraint restores every item from listfull.
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(listfull);
            }
            else {

                // The trim runs after the length check, so a blank constraint such as two spaces
                // becomes an empty pattern that every label contains. Example: " Ab " becomes "ab"
                // and matches a label "xAB1".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (DeviceStatus item : listfull) {

                    if (MyApp.isBienSo) {
                        if (item.getBs().toLowerCase().contains(filterPattern)) {
                            filtered.add(item);
                        }
                    }
                    else {
                        if (item.getId().toLowerCase().contains(filterPattern)) {
                            filtered.add(item);
                        }
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filtered;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Refills the existing list object instead of assigning the results, so the list
            // passed to the constructor sees the filtered rows too.
            list.clear();
            list.addAll((ArrayList<DeviceStatus>) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
