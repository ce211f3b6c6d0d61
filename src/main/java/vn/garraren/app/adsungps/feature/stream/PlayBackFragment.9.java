package vn.garraren.app.adsungps.feature.stream;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CameraItemCLick;
import vn.garraren.app.adsungps.adapter.CustomTimeLineInterface;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.VLC.IntervalChart;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraCluster;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit.CameraService;

public class PlayBackFragment extends Fragment {

    /**
     * Being static, the log list is shared by every instance of this fragment and outlives any one
     * of them. It is cleared only when a delayed request actually starts.
     */
    private static ArrayList<CameraLog> mArrayImage = new ArrayList<CameraLog>();
    private RelativeLayout viewFragment;
    private LinearLayout loading, llerror, llTaiDuLieu;
    private RelativeLayout rControlFull, rOption;
    private RelativeLayout rVideo, rViewChart, rLoading;
    private TextView tvTaiDuLieu;
    private TextView tvDate;
    private String choseDate = "";
    private static List<IntervalChart> intervalChart = new ArrayList<>();
    boolean active = false;
    private int timeStamp = 0;
    /**
     * It is created without a Looper argument, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private  Handler handleFirst = new Handler() ;


    private void getImageTooltip()   {
        timeStamp = 0;
        viewFragment.setVisibility(View.VISIBLE);
        rOption.setVisibility(View.VISIBLE);
        rVideo.setVisibility(View.GONE);
        rViewChart.setVisibility(View.GONE);
        rControlFull.setVisibility(View.GONE);
        rLoading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        llerror.setVisibility(View.GONE);
        llTaiDuLieu.setVisibility(View.GONE);

        tvTaiDuLieu.setText(Html.fromHtml(String.format(getString(R.string.playback_loading_msg), " <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>")));

        // Load the whole day's camera log after a short delay
        Runnable runnable = new Runnable() {
            @Override
            public void run(){
                // Cleared inside the delayed task, so entries from the previous load stay in the
                // list during the 2-second wait.
                mArrayImage.clear();
                CameraService cameraService = ApiClient.getCameraByGroupId();
                // The request covers the whole chosen day, from 00:00:00 to 23:59:59, with the
                // converted date appended after each time.
                cameraService.getCameraLogBySerialV2(MyApp.token, FeatureActivity1.companySelected.getId(),
                        TabCamerand10Activity.cameraPlayBackClick.getSerial(), "00:00:00" + " " + convertDateNo(choseDate), "23:59:59" + " " + convertDateNo(choseDate)).enqueue(new Callback<CameraLogResponse>() {
                    @Override
                    public void onResponse(Call<CameraLogResponse> call, Response<CameraLogResponse> response) {
                        if (response.isSuccessful()) {
                            CameraLogResponse cameraLogResponse = response.body();
                            if (cameraLogResponse.getCameraLogList().size() > 0) {
                                mArrayImage.addAll(cameraLogResponse.getCameraLogList());
                            }
                            // This is called on every successful response, including one with an
                            // empty log list.
                            checkCameraWork(TabCamerand10Activity.cameraPlayBackClick);
                        }
                    }

                    @Override
                    public void onFailure(Call<CameraLogResponse> call, Throwable t) {

                    }
                });
            }
        };

        // Nothing removes earlier posts, so calling this twice within 2 seconds sends two
        // requests.
        handleFirst.postDelayed(runnable,2000);


    }


    public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.RecyclerViewHolder> implements Filterable {

        private final Context context;
        /**
         * This field shadows the fragment's static intervalChart, so inside the adapter the name
         * refers to the list passed in.
         */
        private final List<IntervalChart> intervalChart;
        private final CustomTimeLineInterface customDialogInterface;
        private List<IntervalChart> listfull;

        public TimeLineAdapter(Context context, List<IntervalChart> intervalChart, CustomTimeLineInterface customContactInterface) {
            this.context = context;
            this.intervalChart = intervalChart;
            this.customDialogInterface = customContactInterface;


            if (intervalChart != null) {
                // The snapshot must be a separate copy because publishResults clears and refills
                // the list passed in, and filtering has to start from the full set each time. If
                // the list is null, the snapshot stays null.
                listfull = new ArrayList<>(intervalChart);
            }
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_playback_khoangthoigian, parent, false);
            RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // This local variable shadows the adapter's list field of the same name.
            final IntervalChart intervalChart = this.intervalChart.get(position);
            holder.tvstt.setText("" + (position + 1));
            String start = convertIntegerToDateFull(intervalChart.getBegin().intValue());
            String end = convertIntegerToDateFull(intervalChart.getEnd().intValue());
            // Only the part before the first space is shown for the start.
            holder.tvbatdau.setText(start.split(" ")[0]);
            // The second space-separated part of the end text is compared with the shown date. An
            // interval ending on that day shows only its first part, while one ending on another
            // day shows the full text.
            if (end.split(" ")[1].equals(tvDate.getText().toString())) {
                holder.tvketthuc.setText(end.split(" ")[0]);
            } else
                holder.tvketthuc.setText(end);

            // The duration is end minus begin, in the same integer units as the stored values.
            int hieu = intervalChart.getEnd().intValue() - intervalChart.getBegin().intValue();
            holder.tvsophut.setText(timeConversion(hieu)+"");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler receives the formatted start text, not the interval object.
                    customDialogInterface.onClick(view, start);
                }
            });
        }


        @Override
        public int getItemCount() {
            return intervalChart.size();
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private TextView tvstt, tvbatdau, tvketthuc, tvsophut;

            public RecyclerViewHolder(View view) {
                super(view);
                tvstt = (TextView) view.findViewById(R.id.tvstt);
                tvbatdau = (TextView) view.findViewById(R.id.tvbatdau);
                tvketthuc = (TextView) view.findViewById(R.id.tvketthuc);
                tvsophut = (TextView) view.findViewById(R.id.tvsophut);
            }
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        Filter mFilter = new Filter() {
            // Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<IntervalChart> filteredList = new ArrayList<>();

                if (charSequence == null || charSequence.length() == 0) {
                    filteredList.addAll(listfull);
                } else {
                    // Only the pattern is lowercased. It is matched as a substring of the
                    // formatted start or end text.
                    String filterPattern = charSequence.toString().toLowerCase().trim();

                    for (IntervalChart item : listfull) {
                        String start = convertIntegerToDateFull(item.getBegin().intValue());
                        String end = convertIntegerToDateFull(item.getEnd().intValue());
                        if (start.contains(filterPattern) || end.contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            // Automatic on UI thread
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {

                // This changes the list given to the constructor in place, so its owner sees the
                // filtered contents too.
                intervalChart.clear();
                intervalChart.addAll((ArrayList<IntervalChart>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public class MyXAxisValueFormater implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // This runs on every label request, so the text size is reapplied for each tick.
            axis.setTextSize(12f);

            // The axis uses eight units per hour, so 0 to 192 spans 24 hours and one unit is 7.5
            // minutes. For example, 104 / 8 = 13 gives "13h". The float is truncated, so 104.9
            // also reads "13h".
            switch ((int) value) {
                case 0:
                    return "0h";
                case 8:
                    return "1h";

                case 16:
                    return "2h";

                case 24:
                    return "3h";

                case 32:
                    return "4h";

                case 40:
                    return "5h";

                case 48:
                    return "6h";

                case 56:
                    return "7h";

                case 64:
                    return "8h";

                case 72:
                    return "9h";

                case 80:
                    return "10h";

                case 88:
                    return "11h";

                case 96:
                    return "12h";


                case 104:
                    return "13h";

                case 112:
                    return "14h";

                case 120:
                    return "15h";

                case 128:
                    return "16h";

                case 136:
                    return "17h";

                case 144:
                    return "18h";

                case 152:
                    return "19h";

                case 160:
                    return "20h";

                case 168:
                    return "21h";

                case 176:
                    return "22h";


                case 184:
                    return "23h";


                case 192:
                    return "24h";
            }

            // Any value that is not a whole-hour mark, such as 100, is drawn as a plain tick.
            return "|";

        }
    }

    public class SpinnerCameraAdapter extends BaseAdapter {
        private List<Cam> camList;
        private Context context;

        public SpinnerCameraAdapter(Context context, List<Cam> camList) {
            this.context = context;
            this.camList = camList;
        }

        @Override
        public int getCount() {
            return camList.size();
        }

        /**
         * Items carry no object or id here, so a selection must be read by position from camList.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View myview1 = null;
            // A new row is inflated on every call, and the recycled view argument is not used.
            myview1 = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_item_string, null);
            final TextView tvitem = (TextView) myview1.findViewById(R.id.tvitem);
            // The label is one-based: a getCamera() value of 0 shows "Camera 1".
            tvitem.setText("Camera " + (this.camList.get(i).getCamera() + 1));
            return myview1;
        }
    }

    public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.RecyclerViewHolder> implements Filterable {

        private CameraItemCLick danhSachXeItemListener;
        private final List<Camera> mListDevice;
        private List<DeviceStatus> mDeviceStatus;
        private final Context context;
        private List<Camera> listfull;

        public CameraAdapter(Context context, List<Camera> mListDevice, List<DeviceStatus> mDeviceStatus) {
            this.context = context;
            this.mListDevice = mListDevice;
            this.mDeviceStatus = mDeviceStatus;

            if (mListDevice != null) {
                // A separate copy is needed because publishResults empties mListDevice before
                // refilling it.
                listfull = new ArrayList<>(mListDevice);
            }
        }

        public void setOnItemClick(CameraItemCLick listener) {
            this.danhSachXeItemListener = listener;
        }

        public void setDeviceStatus(List<DeviceStatus> mDeviceStatus) {
            this.mDeviceStatus = mDeviceStatus;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_spinner_device_vlc_2, parent, false);
            RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.txtdv.setText(mListDevice.get(position).getBs());
            // Every Camera must have a non-empty getCameras() whose first element is a
            // CameraCluster. Otherwise get(0) or the cast throws while binding.
            holder.tvCameraNumber.setText("(" + ((CameraCluster) mListDevice.get(position).getCameras().get(0)).getMaxcount() + ")");

            // This highlights the row of the camera chosen for playback. With no chosen camera,
            // the text color is left as it was.
            if (TabCamerand10Activity.cameraPlayBackClick != null) {
                if (TabCamerand10Activity.cameraPlayBackClick.getBs().equals(mListDevice.get(position).getBs())) {

                    holder.txtdv.setTextColor(getActivity().getResources().getColor(R.color.option_color_dark));
                } else
                    holder.txtdv.setTextColor(0xff000000);
            }
            // Holders are recycled, so the icon, update time and info row are reset to defaults
            // before the status loop may override them.
            holder.tvUpdateTime.setVisibility(View.GONE);

            holder.imgIcon.setImageResource(R.drawable.ic_xe);
            holder.ll_camerainfo.setVisibility(View.GONE);

            if (active) {
                holder.txtTrangThai.setText(getString(R.string.no_status));
            }
            // Each status matching this plate is checked in a fixed priority: lost GPS, then
            // engine off, then moving (where overspeed overrides), then stopped, then lost
            // contact. Every branch ends with continue, so if several entries share the plate, the
            // last one wins.
            for (DeviceStatus deviceStatus : mDeviceStatus) {
                if (deviceStatus.getBs().equals(mListDevice.get(position).getBs())) {
                    holder.ll_camerainfo.setVisibility(View.VISIBLE);
                    holder.tvUpdateTime.setText(FeatureActivity1.convertUpdateTime(deviceStatus.getTimeUpdate()));
                    holder.tvUpdateTime.setVisibility(View.VISIBLE);
                    if (deviceStatus.getStatusGps() == false) {//mất gps
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_mat_gps));
                        holder.imgIcon.setImageResource(R.mipmap.ic_lostgps_new);
                        continue;
                    }
                    if (deviceStatus.getTrangThaiMay() == false && deviceStatus.getLostgsm() == false) {  //tắt máy
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_tat_may));
                        holder.imgIcon.setImageResource(R.mipmap.ic_triplock_new);
                        continue;
                    }

                    if (deviceStatus.getDungDo() == false && deviceStatus.getLostgsm() == false) {  //xe đang chạy
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_chay));
                        holder.imgIcon.setImageResource(R.mipmap.ic_runcar_new);

                        if (deviceStatus.getIsOverSpeed()) {   //quá tốc độ
                            holder.txtTrangThai.setText(getString(R.string.filter_xe_qua_toc_do));
                            holder.imgIcon.setImageResource(R.mipmap.ic_overspeed_new);
                        }
                        continue;
                    }
                    if (deviceStatus.getDungDo() && deviceStatus.getLostgsm() == false) { //xe đang dừng
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_dung_do));
                        holder.imgIcon.setImageResource(R.mipmap.ic_stopcar_new);
                        continue;
                    }
                    // Reached when GPS is present and getLostgsm() is true, since each earlier
                    // state except lost GPS requires getLostgsm() to be false.
                    if (deviceStatus.getLostgsm()) {//mất lien lạc
                        holder.txtTrangThai.setText(getString(R.string.filter_mat_lien_lac));
                        holder.imgIcon.setImageResource(R.mipmap.ic_breakcar_new);
                        continue;
                    }
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (danhSachXeItemListener != null) {
                        // The position captured at binding is used to read the current list at
                        // click time.
                        danhSachXeItemListener.onClick(view, mListDevice.get(position), position);
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            if (mListDevice != null) {
                return mListDevice.size();
            } else
                return 0;
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView txtdv, txtTrangThai, tvUpdateTime, tvCameraNumber;
            ImageView imgIcon;
            LinearLayout ll_camerainfo;

            public RecyclerViewHolder(View view) {
                super(view);
                imgIcon = (ImageView) view.findViewById(R.id.iconcustomdevice);
                txtdv = (TextView) view.findViewById(R.id.txtdv);
                txtTrangThai = (TextView) view.findViewById(R.id.txttrangthai);
                tvUpdateTime = (TextView) view.findViewById(R.id.tvUpdateTime);
                tvCameraNumber = (TextView) view.findViewById(R.id.tvCameraNumber);
                ll_camerainfo = (LinearLayout) view.findViewById(R.id.ll_camerainfo);
            }
        }

        @Override
        public Filter getFilter() {
            // With no snapshot (a null list was given), there is no filter and callers get null.
            if (listfull != null) {
                return mFilter;
            } else
                return null;
        }

        Filter mFilter = new Filter() {
            // Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Camera> filteredList = new ArrayList<>();
                if (charSequence == null || charSequence.length() == 0) {
                    filteredList.addAll(listfull);
                } else {
                    // This is a case-insensitive substring match on the plate.
                    String filterPattern = charSequence.toString().toLowerCase().trim();
                    for (Camera item : listfull) {
                        if (item.getBs().toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            // Automatic on UI thread
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // This refills the caller's list in place; listfull is left unchanged, so a later
                // empty query restores every item.
                mListDevice.clear();
                mListDevice.addAll((ArrayList<Camera>) results.values);
                notifyDataSetChanged();
            }
        };
    }

}
