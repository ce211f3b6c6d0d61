/*
 * Lists Device rows keyed by getBs(). Each row shows the key, an update time and a status text and
 * icon chosen from the DeviceStatus with the same key. A highlighted device, set through
 * setItemTextColor, gets the success color, and only the old and new rows are rebound. Filtering
 * searches a snapshot copied at construction and rewrites the displayed list in place. A click
 * darkens the row's text before passing the item and position to a DanhSachXeItemListener. The
 * holder hides ll_camerainfo, and this adapter shows no camera count or volume icon.
 */
package vn.garraren.app.adsungps.feature.stream.stream2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.DanhSachXeItemListener;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceStatus;

public class DeviceAdapter2 extends RecyclerView.Adapter<DeviceAdapter2.RecyclerViewHolder> implements Filterable {

    private final Context context;
    /**
     * Displayed rows; this is the caller's list object, which the filter clears and refills in
     * place.
     */
    private final List<Device> mListDevice;
    /**
     * Copy taken at construction, so the constructor needs a non-null list; filtering always
     * searches this fixed snapshot.
     */
    private final List<Device> listfull;
    private DanhSachXeItemListener danhSachXeItemListener;
    private int deviceSelected = 0;
    /**
     * Highlighted device; rows are matched to it by getBs(), not by identity.
     */
    private Device deviceClick;
    /**
     * Statuses looked up by getBs() during binding; it must be non-null whenever rows bind.
     */
    private List<DeviceStatus> mDeviceStatus;

    /**
     * Stores the highlighted device and rebinds the first row whose getBs() matches it, and the
     * first row matching the previously highlighted device.
     */
    public void setItemTextColor(Device device){
        // The old value is kept so its row is rebound in the default color; device must be
        // non-null because its getBs() is read.
        Device previous = this.deviceClick;
        this.deviceClick = device;
        if(previous != null){
            for(int i = 0 ; i < mListDevice.size(); i++){
                if(mListDevice.get(i).getBs().equals(previous.getBs())){
                    notifyItemChanged(i);
                    break;
                }
            }
        }
        for(int i = 0 ; i < mListDevice.size(); i++){
            if(mListDevice.get(i).getBs().equals(device.getBs())){
                notifyItemChanged(i);
                break;
            }
        }
    }

    public DeviceAdapter2(Context context, List<Device> mListDevice, List<DeviceStatus> deviceStatusList) {
        this.context = context;
        this.mListDevice = mListDevice;
        this.mDeviceStatus = deviceStatusList;
        // Later changes to mListDevice, including those made by the filter, do not reach this
        // snapshot.
        listfull = new ArrayList<>(mListDevice);

    }

    public void setOnItemClick(DanhSachXeItemListener xeItemListener) {
        this.danhSachXeItemListener = xeItemListener;
    }

    /**
     * Rebinds only the first row whose key equals the status's key; it does nothing when none
     * matches.
     */
    public void setDevicePosition(DeviceStatus device){
        for(int i = 0 ; i < mListDevice.size(); i++){
            if(device.getBs().equals(mListDevice.get(i).getBs())){
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Swaps in a new status list and rebinds every row.
     */
    public void setDeviceStatus(List<DeviceStatus> mDeviceStatus1){
        this.mDeviceStatus = mDeviceStatus1;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Always returns the same filter instance.
        return mFilter;
    }

    Filter mFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Device> filtered = new ArrayList<>();

            // Empty or null text brings back every row of the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(listfull);
            } else {
                // Lowercased and trimmed: " Ab1 " becomes "ab1" and matches any key containing it
                // in any letter case, such as "XAB12".
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (Device item : listfull) {
                    if (item.getBs().toLowerCase().contains(filterPattern)) {
                        filtered.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filtered;

            return results;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Applied on the UI thread; the shared list is replaced in place before every row is
            // rebound.
            mListDevice.clear();
            mListDevice.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    };

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View rootView = LayoutInflater.from(context).inflate(R.layout.custom_spinner_device_vlc_2, parent, false);
        return new RecyclerViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        Device item = mListDevice.get(position);
        // Color changes only once a device has been highlighted: success for the matching row and
        // black for the rest.
        if(deviceClick!= null){
            if(deviceClick.getBs().equals(item.getBs())){
                holder.txtdv.setTextColor(context.getResources().getColor(R.color.success));
            }else{
                holder.txtdv.setTextColor(Color.BLACK);
            }
        }
        // Defaults for a row with no matching status, reapplied on every bind because holders are
        // recycled.
        holder.tvUpdateTime.setVisibility(View.GONE);
        holder.imgIcon.setImageResource(R.drawable.ic_xe);
        holder.txtTrangThai.setText(context.getString(R.string.no_status));
        holder.txtdv.setText(item.getBs());

        // For each status sharing the row's key, the checks run in a fixed order and the first
        // match wins: no GPS, then getTrangThaiMay() false, then moving (possibly overspeed), then
        // stopped, then getLostgsm() true. The moving and stopped checks require getLostgsm()
        // false. Example: getStatusGps() true, getTrangThaiMay() false and getLostgsm() true skip
        // every earlier check and end on filter_mat_lien_lac with ic_breakcar_new.
        for (DeviceStatus status : mDeviceStatus) {
            if (status.getBs().equals(item.getBs())) {
                holder.tvUpdateTime.setText(FeatureActivity1.convertUpdateTime(status.getTimeUpdate()));
                holder.tvUpdateTime.setVisibility(View.VISIBLE);
                if (!status.getStatusGps()) {
                    holder.txtTrangThai.setText(context.getString(R.string.filter_xe_mat_gps));
                    holder.imgIcon.setImageResource(R.mipmap.ic_lostgps_new);
                    continue;
                }

                if (!status.getTrangThaiMay() && !status.getLostgsm()) {
                    holder.txtTrangThai.setText(context.getString(R.string.filter_xe_tat_may));
                    holder.imgIcon.setImageResource(R.mipmap.ic_triplock_new);
                    continue;
                }

                if (!status.getDungDo() && !status.getLostgsm()) {
                    holder.txtTrangThai.setText(context.getString(R.string.filter_xe_chay));
                    holder.imgIcon.setImageResource(R.mipmap.ic_runcar_new);
                    if(status.getIsOverSpeed()){
                        holder.txtTrangThai.setText(context.getString(R.string.filter_xe_qua_toc_do));
                        holder.imgIcon.setImageResource(R.mipmap.ic_overspeed_new);
                    }
                    continue;
                }

                if (status.getDungDo() && !status.getLostgsm()) {
                    holder.txtTrangThai.setText(context.getString(R.string.filter_xe_dung_do));
                    holder.imgIcon.setImageResource(R.mipmap.ic_stopcar_new);
                    continue;
                }
                if (status.getLostgsm()) {
                    holder.txtTrangThai.setText(context.getString(R.string.filter_mat_lien_lac));
                    holder.imgIcon.setImageResource(R.mipmap.ic_breakcar_new);
                    continue;
                }
            }
        }
        // With a listener set, the tapped row's text turns option_color_dark before forwarding; a
        // later bind overwrites that with success or black once deviceClick is set. The item is
        // read from mListDevice at click time using the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (danhSachXeItemListener != null) {
                    if(context.getResources() != null){
                        holder.txtdv.setTextColor(context.getResources().getColor(R.color.option_color_dark));
                    }
                    danhSachXeItemListener.onClick(v,mListDevice.get(position),position);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Unlike CameraAdapter2, this reads the list without a null check, which matches the
        // constructor requiring a non-null list.
        return mListDevice.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView txtdv;
        TextView txtTrangThai;
        TextView tvUpdateTime;
        TextView tvCameraNumber;
        ImageView imgIcon;
        LinearLayout ll_camerainfo;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.iconcustomdevice);
            txtdv = itemView.findViewById(R.id.txtdv);
            txtTrangThai = itemView.findViewById(R.id.txttrangthai);
            tvUpdateTime = itemView.findViewById(R.id.tvUpdateTime);
            ll_camerainfo = itemView.findViewById(R.id.ll_camerainfo);
            // Hidden once at creation, and this adapter never makes it visible.
            ll_camerainfo.setVisibility(View.GONE);

        }
    }
}
