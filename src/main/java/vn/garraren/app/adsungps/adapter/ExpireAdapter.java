/*
 * Lists devices with a 1-based row number, licence plate, expiry date and days overdue, and
 * supports search by plate. The constructor copies the given list into listfull, and every filter
 * pass searches that copy. The results then rewrite the caller's list in place, so the caller sees
 * the filtered contents. The row text is Vietnamese when the current language code is "vi" and
 * English otherwise.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.util.Utils;

public class ExpireAdapter extends RecyclerView.Adapter<ExpireAdapter.RecyclerViewHolder> implements Filterable {
    private final Context context;
    private final List<Device> expireCars;
    /**
     * Snapshot taken once at construction. Devices added to the caller's list later never appear
     * in filter results.
     */
    private final List<Device> listfull;
    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat f = new SimpleDateFormat("MM/dd/yy");
    private Date datecr, dateExpired;
    private Date dateCurrent;
    private Calendar calCurrent;

    public ExpireAdapter(Context context, List<Device> expireCars) {
        this.context = context;
        this.expireCars = expireCars;
        listfull= new ArrayList<>(expireCars);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_recycler_expire_car, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Device deviceItem = expireCars.get(position);
        // The number comes from the adapter position, so filtered rows are renumbered from 1.
        holder.tvstt.setText(""+(position+1));
        holder.tvBienSo.setText(expireCars.get(position).getBs());
        // When the end time does not parse, the expiry text is not set, and a recycled view keeps
        // its earlier value.
        Date date = Utils.stringToDate(deviceItem.getEndTime(), null);
        if (date != null)
            holder.tvExpiredTime.setText(Utils.dateToString(date, "dd/MM/yyyy"));

        // whole days between today and the expiry date
        long days = (int) Math.floor((Utils.adjustTime(new Date(),0,0,0).getTime()
                -Utils.adjustTime(date,0,0,0).getTime())/(24*60*60*1000.0));
        // Both dates are moved to 0:00:00 before subtracting, and the floor of the difference in
        // days is taken. Today on the 10th with expiry on the 7th gives 3, and expiry on the 12th
        // gives -2.
        String x;
        // A count of exactly 0 gets fixed text. Any other count, negative included, goes into an
        // HTML message with the number in a red span, rendered through Utils.fromHtml.
        if (LanguageUtils.getCurrentLanguage().getCode().equals("vi")) {
            if (days==0){
                x ="Còn 0 ngày";
            }else
            x = String.format("Đã quá hạn <span style=\"color:#FF0000;\">%d</span>  ngày", days);
        } else {
            if (days==0){
                x ="Have 0 day";
            }else
                x = String.format("Has expired <span style=\"color:#FF0000;\">%d</span>  day", days);
        }
        holder.tvThongBao.setText(Utils.fromHtml(x));
    }

    @Override
    public int getItemCount() {
        return expireCars.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvstt;
        private final TextView tvBienSo;
        private final TextView tvExpiredTime;
        private final TextView tvThongBao;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            tvstt = itemView.findViewById(R.id.tvstt);
            tvBienSo = itemView.findViewById(R.id.tvBienSo);
            tvExpiredTime = itemView.findViewById(R.id.tvExpiredTime);
            tvThongBao = itemView.findViewById(R.id.tvThongBao);

        }
    }

    Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Device> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(listfull);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (Device item : listfull) {
                    if (item.getBs().toLowerCase().contains(filterPattern)){
                        filteredList.add(item);
                    }
                }

            }

                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
        }

        // Runs on the UI thread, replacing the contents of the shared list and rebinding all rows.
        protected void publishResults(CharSequence constraint, FilterResults results) {
            expireCars.clear();
            expireCars.addAll((ArrayList)results.values);
            notifyDataSetChanged();
        }
    };

}
