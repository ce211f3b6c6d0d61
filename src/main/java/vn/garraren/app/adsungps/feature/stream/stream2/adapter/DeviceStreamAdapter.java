/*
 * Backs a RecyclerView list of device streams that the user can narrow by title and tap to pick
 * one. Two lists are kept: listModelsFull holds every device and is the only input to the title
 * filter, while listModels holds the rows on screen. Filter results go through setListModels,
 * which diffs the incoming list against the shown one by serial, so the RecyclerView gets
 * fine-grained change events. Each row highlights the device whose title equals selected and
 * passes taps to the Callback.
 */
package vn.garraren.app.adsungps.feature.stream.stream2.adapter;

import android.content.Context;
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.stream.stream2.DeviceStreamListModel;
import vn.garraren.app.adsungps.util.Utils;

public class DeviceStreamAdapter extends RecyclerView.Adapter<DeviceStreamAdapter.RecyclerViewHolder> implements Filterable {
    public static final String TAG = DeviceStreamAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Rows currently shown. The constructor sets this to the caller's own list object, and each
     * setListModels call sets it to a private copy.
     */
    private List<DeviceStreamListModel> listModels;
    /**
     * Unfiltered source that the filter reads. It is always a private copy, so later changes to
     * the list passed in do not reach it.
     */
    private List<DeviceStreamListModel> listModelsFull;
    /**
     * Title of the highlighted device. It is compared with each row title using equals, so a null
     * or unmatched value highlights no row.
     */
    private String selected = "";
    private Callback callback;


    public DeviceStreamAdapter(Context context, List<DeviceStreamListModel> data, String selected, Callback callback) {
        this.context = context;
        this.listModels = data;
        this.listModelsFull = new ArrayList<>();
        listModelsFull.addAll(data);
        this.selected = selected;
        this.callback = callback;
    }

    public List<DeviceStreamListModel> getListModels() {
        return listModels;
    }

    public void setListModels(List<DeviceStreamListModel> listModels) {

        // The diff must be computed before the field is reassigned, because it compares the
        // incoming list with the rows still shown. The callback takes the new list first and the
        // old one second. For example, shown serials A, B, C and new serials A, C give one removal
        // at position 1.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtilCallback(listModels, this.listModels));
        // Copying keeps the adapter's rows separate from the argument, which for filter results is
        // the list built in performFiltering.
        this.listModels = new ArrayList<>();
        this.listModels.addAll(listModels);
        Log.d(TAG, "so phan tu danh sach xe them vao = " + this.listModels.size() + " ffd " + listModels.size());
        result.dispatchUpdatesTo(DeviceStreamAdapter.this);
    }

    public void updateAll(List<DeviceStreamListModel> deviceStreams, @Nullable String query) {
        // The full list is replaced before filtering, and the query is applied again so the shown
        // rows match the current search. A null query shows every device.
        listModelsFull = new ArrayList<>();
        listModelsFull.addAll(deviceStreams);
        // Filter.filter runs asynchronously, so the rows on screen change only once publishResults
        // runs.
        mFilter.filter(query);
    }

    public List<DeviceStreamListModel> getListModelsFull() {
        return listModelsFull;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_spinner_device_vlc_2, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.updateData(listModels.get(position));
    }

    @Override
    public int getItemCount() {
        if (listModels != null) {
            return listModels.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        // With no shown list there is no filter to offer, so callers get null.
        if (listModels != null) {
            return mFilter;
        } else {
            return null;
        }
    }

    Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<DeviceStreamListModel> filteredList = new ArrayList<>();
            // Null or empty input yields a copy of the full list.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(listModelsFull);
            } else {
                // The query is trimmed after the empty check, so a blank query such as three
                // spaces becomes an empty pattern that every title contains, which also gives the
                // full list. For example, the query " 51F " becomes "51f" and matches the title
                // "51F-11111".
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (DeviceStreamListModel item : listModelsFull) {
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread, after which the filtered list goes through the same diff
            // path as any other update.
            setListModels((List<DeviceStreamListModel>) filterResults.values);
        }
    };

    /**
     * Holds one row's views. updateData sets every view state on each bind because rows are
     * recycled and would otherwise keep a previous device's look.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView imgVolume, img, imgIcon;
        TextView txtdv, txtTrangThai, tvUpdateTime, tvCameraNumber;
        LinearLayout ll_camerainfo;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgVolume = (ImageView) itemView.findViewById(R.id.imgVolume);
            imgIcon = (ImageView) itemView.findViewById(R.id.iconcustomdevice);
            img = (ImageView) itemView.findViewById(R.id.img);
            txtdv = (TextView) itemView.findViewById(R.id.txtdv);
            txtTrangThai = (TextView) itemView.findViewById(R.id.txttrangthai);
            tvUpdateTime = itemView.findViewById(R.id.tvUpdateTime);
            tvCameraNumber = itemView.findViewById(R.id.tvCameraNumber);
            ll_camerainfo = itemView.findViewById(R.id.ll_camerainfo);
        }

        public void updateData(DeviceStreamListModel deviceStreamListModel) {

            // A selected row gets a success-coloured title on grey, and every other row gets a
            // black title on white.
            if (deviceStreamListModel.getTitle().equals(selected)) {
                txtdv.setTextColor(itemView.getContext().getResources().getColor(R.color.success));
            } else {
                txtdv.setTextColor(0xFF000000);
            }
            itemView.setBackgroundColor(context.getResources().getColor(deviceStreamListModel.getTitle().equals(selected) ? R.color.md_grey_200 : R.color.md_white_1000));
            // Audio is a nullable Boolean. The speaker icon shows only for true, and null is
            // treated like false.
            if (deviceStreamListModel.isAudio() != null) {
                if (deviceStreamListModel.isAudio()) {
                    imgVolume.setVisibility(View.VISIBLE);
                } else {
                    imgVolume.setVisibility(View.GONE);
                }
            } else {
                imgVolume.setVisibility(View.GONE);
            }
            txtdv.setText(deviceStreamListModel.getTitle());
            // The camera count is shown in brackets, so 4 becomes "(4)".
            tvCameraNumber.setText("(" + deviceStreamListModel.getCameraCount() + ")");
            img.setColorFilter(0xFF000000);
            tvUpdateTime.setVisibility(View.GONE);
            // Devices without an icon id fall back to the default vehicle drawable.
            imgIcon.setImageResource(deviceStreamListModel.getIdIcon() != null ? deviceStreamListModel.getIdIcon() : R.drawable.ic_xe);

            // The status string decides the info block. With a status, the block, the formatted
            // update time and the status are shown. Without one, the block and the time are hidden
            // and the no-status text is set.
            if (deviceStreamListModel.getStringStatus() != null) {
                ll_camerainfo.setVisibility(View.VISIBLE);
                tvUpdateTime.setVisibility(View.VISIBLE);
                tvUpdateTime.setText(Utils.dateToString(deviceStreamListModel.getTimeUpdate(), "HH:mm:ss dd/MM/yyyy"));
                txtTrangThai.setText(deviceStreamListModel.getStringStatus());
            } else {
                ll_camerainfo.setVisibility(View.GONE);
                tvUpdateTime.setVisibility(View.GONE);
                tvUpdateTime.setText("");
                txtTrangThai.setText(itemView.getContext().getString(R.string.no_status));
            }
            // The listener is replaced on each bind so it reports the device currently in this
            // row. The callback is read at click time, so setCallback also applies to rows already
            // bound.
            itemView.setOnClickListener(view -> {
                Log.d("ND10Number1", "Danh sach selected " + selected);
                if (callback != null) {
                    callback.onData(deviceStreamListModel);
                }
            });
        }
    }

    class DiffUtilCallback extends DiffUtil.Callback {
        List<DeviceStreamListModel> newList;
        List<DeviceStreamListModel> oldList;

        public DiffUtilCallback(List<DeviceStreamListModel> newList, List<DeviceStreamListModel> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            Log.d("Filter_Adapter", "getOldListSize() = " + oldList.size());
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            Log.d("Filter_Adapter", "getNewListSize() = " + newList.size());
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as the same device when their serials are equal.
            return newList.get(newItemPosition).getSerial().equals(oldList.get(oldItemPosition).getSerial());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents match only when compareTo returns zero; any other result makes the row
            // rebind.
            return newList.get(newItemPosition).compareTo(oldList.get(oldItemPosition)) == 0;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Uses the default payload, so a changed row is rebound in full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    /**
     * Receives the device whose row was tapped.
     */
    public interface Callback {
        void onData(DeviceStreamListModel data);
    }
}
