/*
 * Lists Camera rows keyed by getBs(). Each row shows the key text, the first camera's
 * getMaxcount(), an optional volume icon, and a status text and icon taken from the DeviceStatus
 * with the same key. A highlighted device, set through setItemTextColor, is drawn in the success
 * color, and only the affected rows are rebound. Filtering searches a snapshot taken at
 * construction and rewrites the displayed list in place. Row clicks go to a CameraItemCLick
 * listener with the item and its position.
 */
package vn.garraren.app.adsungps.feature.stream.stream2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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
import vn.garraren.app.adsungps.adapter.CameraItemCLick;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.DeviceStatus;

public class CameraAdapter2 extends RecyclerView.Adapter<CameraAdapter2.RecyclerViewHolder> implements Filterable {


    private final Context context;
    /**
     * Displayed rows; this is the list object passed in, and the filter rewrites it in place, so
     * the caller's list changes too.
     */
    private final List<Camera> mListDevice;
    /**
     * Copy of the initial rows that filtering searches; it stays null when the constructor
     * receives null, and getFilter then returns null.
     */
    private List<Camera> listfull;
    private CameraItemCLick danhSachXeItemListener;
    /**
     * Device whose row gets the success color; rows are matched by getBs(), not by object
     * identity.
     */
    private Camera deviceClick;
    /**
     * Statuses matched to rows by getBs() during binding; binding iterates it, so it must be
     * non-null by then.
     */
    private List<DeviceStatus> mDeviceStatus;
    private int selected = -1;

    /**
     * Stores the highlighted device and rebinds the first row with the same getBs(), and the first
     * row of the previously highlighted device. Nothing is rebound if no row matches.
     */
    public void setItemTextColor(Camera device){
        // The old value is kept so its row can be rebound without the highlight; device must be
        // non-null because its getBs() is read.
        Camera previous = this.deviceClick;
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
    /**
     * Keeps the lists by reference, while listfull is a separate copy so filtering can bring back
     * rows removed from mListDevice.
     */
    public CameraAdapter2(Context context, List<Camera> mListDevice, List<DeviceStatus> deviceStatusList) {
        this.context = context;
        this.mListDevice = mListDevice;
        this.mDeviceStatus = deviceStatusList;
        if(mListDevice!=null) {
            listfull = new ArrayList<Camera>(mListDevice);
        }
    }

    public void setOnItemClick(CameraItemCLick xeItemListener) {
        this.danhSachXeItemListener = xeItemListener;
    }

    /**
     * Replaces the status source and rebinds every row.
     */
    public void setDeviceStatus(List<DeviceStatus> mDeviceStatus1){
        this.mDeviceStatus = mDeviceStatus1;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the first row whose getBs() equals the status's; nothing happens when none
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

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View rootView = LayoutInflater.from(context).inflate(R.layout.custom_spinner_device_vlc_2, parent, false);
        return new RecyclerViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        Camera item = mListDevice.get(position);
        // Text color is set only once a highlighted device exists: the matching row gets
        // R.color.success and the others get black.
        if(deviceClick!= null){
            if(deviceClick.getBs().equals(item.getBs())){
                holder.txtdv.setTextColor(context.getResources().getColor(R.color.success));
            }else{
                holder.txtdv.setTextColor(Color.BLACK);
            }
        }
        // The volume icon shows only when getTn() is non-null and isThuAm() returns true; a null
        // at either level hides it.
        if(item.getTn() != null && item.getTn().isThuAm() != null) {
            if (item.getTn().isThuAm()) {
                holder.imgVolume.setVisibility(View.VISIBLE);
            } else {
                holder.imgVolume.setVisibility(View.GONE);
            }
        }else{
            holder.imgVolume.setVisibility(View.GONE);
        }
        holder.txtdv.setText(item.getBs());

        // Reads only the first camera, so getCameras() must hold at least one entry; a
        // getMaxcount() of 4 shows "(4)".
        holder.tvCameraNumber.setText("("+item.getCameras().get(0).getMaxcount()+")");

        // Defaults for a row with no matching status; they are reset on every bind because holders
        // are reused from other rows.
        holder.img.setColorFilter(Color.BLACK);
        holder.tvUpdateTime.setVisibility(View.GONE);
        holder.imgIcon.setImageResource(R.drawable.ic_xe);
        holder.txtTrangThai.setText(context.getString(R.string.no_status));
        holder.ll_camerainfo.setVisibility(View.GONE);

        // Each status with the same key applies the first rule that fits, in this order:
        // getStatusGps() false; getTrangThaiMay() false with getLostgsm() false; getDungDo() false
        // with getLostgsm() false, overridden by getIsOverSpeed(); getDungDo() true with
        // getLostgsm() false; getLostgsm() true. continue ends the checks for that status, so when
        // several statuses share a key the last one wins. Example: GPS true, getTrangThaiMay()
        // true, getDungDo() false, getLostgsm() false and overspeed true gives
        // filter_xe_qua_toc_do with ic_overspeed_new.
        for (DeviceStatus status : mDeviceStatus) {
            if (status.getBs().equals(mListDevice.get(position).getBs())) {
                holder.ll_camerainfo.setVisibility(View.VISIBLE);
                holder.tvUpdateTime.setVisibility(View.VISIBLE);
                holder.tvUpdateTime.setText(FeatureActivity1.convertUpdateTime(status.getTimeUpdate()));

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
        // Captures the item and the bound position; clicks are dropped while no listener is set.
        holder.itemView.setOnClickListener(v -> {
            Log.d("ND10Number1","Danh sach selected "+selected);
            if (danhSachXeItemListener != null) {
                danhSachXeItemListener.onClick(v, item, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        if(mListDevice!=null){
            return mListDevice.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        // Returns null when the constructor got a null list, since there is no snapshot to search.
        if (listfull != null){
            return mFilter;
        }
        return null;
    }
    Filter mFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Camera> filtered = new ArrayList<>();

            // Empty or null text restores every row.
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(listfull);
            } else {
                // Case-insensitive substring match on getBs(): input " AB " becomes "ab" and keeps
                // a row whose key is "xAB1".
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (Camera item : listfull) {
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
            // Runs on the UI thread; it refills the shared list in place and rebinds all rows.
            mListDevice.clear();
            mListDevice.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    };
    /**
     * Caches the row's views once, so binding does not repeat findViewById lookups.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView txtdv;
        TextView txtTrangThai;
        TextView tvUpdateTime;
        TextView tvCameraNumber;
        ImageView img;
        ImageView imgVolume;
        ImageView imgIcon;
        LinearLayout ll_camerainfo;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgVolume = itemView.findViewById(R.id.imgVolume);
            img = itemView.findViewById(R.id.img);
            imgIcon = itemView.findViewById(R.id.iconcustomdevice);
            txtdv = itemView.findViewById(R.id.txtdv);
            txtTrangThai = itemView.findViewById(R.id.txttrangthai);
            tvUpdateTime = itemView.findViewById(R.id.tvUpdateTime);
            tvCameraNumber = itemView.findViewById(R.id.tvCameraNumber);
            ll_camerainfo = itemView.findViewById(R.id.ll_camerainfo);
        }
    }
}
