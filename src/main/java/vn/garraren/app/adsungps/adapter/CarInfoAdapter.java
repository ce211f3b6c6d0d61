/*
 * Backs a searchable list of vehicles, each row showing plate or ID, driver, model type, movement
 * status, speed, a looked-up address and a background color for fee expiry. ValueFilter narrows
 * the full device list into the displayed list. It matches on the same field the row title shows,
 * chosen by MyApp.isBienSo. getView binds one DeviceStatus per row and starts an async address
 * lookup into that row's address TextView. It also forwards row and map-button taps to the
 * OnClickDetailInfoListenner.
 */
package vn.garraren.app.adsungps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.quanlyxe.OnClickDetailInfoListenner;
import vn.garraren.app.adsungps.network.getAddressFromLatLng;
import vn.garraren.app.adsungps.network.model.DeviceStatus;

public class CarInfoAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * The list that getCount, getItem and getView read; publishResults replaces it with each
     * filter result.
     */
    private List<DeviceStatus> mListCar;
    private List<DeviceStatus> mListCarFull;
    private ValueFilter valueFilter;
    private OnClickDetailInfoListenner mOnClickDetailInfoListenner;

    public CarInfoAdapter(Context context, List<DeviceStatus> carList ,OnClickDetailInfoListenner onClickDetailInfoListenner) {
        mContext = context;
        mListCar = carList;
        // Both fields start as the same list. Filtering always reads mListCarFull and only
        // replaces mListCar, so the full set stays reachable.
        mListCarFull = carList;
        this.mOnClickDetailInfoListenner =  onClickDetailInfoListenner;
        // Builds the filter up front. getFilter otherwise creates it on its first call and returns
        // that same instance afterward.
        getFilter();
    }

    @Override
    public int getCount() {
        Log.e("taixe","Size = "+mListCar.size());
        return mListCar.size();
    }

    @Override
    public Object getItem(int position) {

        Log.e("taixe","Get = "+mListCar.get(position).getBs());
        return mListCar.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so the same device gets a different id
        // after filtering.
        Log.e("taixe","GetId = "+ position);
        return position;

    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<DeviceStatus> filterList = new ArrayList<>();
                for (int i = 0; i < mListCarFull.size(); i++) {
                    // The flag is read per item, the same one getView uses for the title, so
                    // matching follows what the rows display. For example, constraint "29a"
                    // matches the value "29A-12345" because both sides are upper-cased.
                    if (MyApp.isBienSo) {
                        if ((mListCarFull.get(i).getBs().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                            filterList.add(mListCarFull.get(i));
                        }
                    } else {
                        if ((mListCarFull.get(i).getId().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                            filterList.add(mListCarFull.get(i));
                        }
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty constraint hands back the full list object itself, restoring
                // every device.
                results.count = mListCarFull.size();
                results.values = mListCarFull;
            }
            return results;
        }

        /*
         * Invoked in the UI thread to publish the filtering results in the user interface.
         */

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the displayed list reference; notifyDataSetChanged then makes the list view
            // query getCount and getView again.
            mListCar = (ArrayList<DeviceStatus>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is passed in. Recycled rows reuse the
        // ViewHolder stored as the view's tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.list_car, null);

            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subTile1 = (TextView) view.findViewById(R.id.sub1);
            holder.subTile2 = (TextView) view.findViewById(R.id.sub2);
            holder.subTile3 = (TextView) view.findViewById(R.id.sub3);
            holder.modelType = (TextView) view.findViewById(R.id.model_type);
            holder.diaChiXe = (TextView) view.findViewById(R.id.diachi_xe);
            holder.imgCar = (ImageView) view.findViewById(R.id.img_car);
            holder.btnMenu = (ImageButton) view.findViewById(R.id.btn_menu_item);
            holder.toMap = (ImageButton) view.findViewById(R.id.toMap);
            holder.llContentLV = (LinearLayout) view.findViewById(R.id.ll_content_lv);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DeviceStatus device = mListCar.get(position);
        holder.title.setText(MyApp.isBienSo ? device.getBs():device.getId());

        SpannableString ss1 = new SpannableString(mContext.getString(R.string.item_xe_label_tai_xe) + "   " + device.getNameDriver());
        // Colors the characters from index 9 to the end. Strings of 9 characters or fewer get no
        // span, which keeps setSpan from receiving an empty or invalid range.
        if(ss1.length() > 9) ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#6600cc")), 9, ss1.length(), 0);
        holder.subTile2.setText(ss1);
        SpannableString ss = new SpannableString(mContext.getString(R.string.item_xe_label_loai) + "   " + device.getModeltype());
        if(ss.length() > 9) ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6600cc")), 9, ss.length(), 0);
        holder.modelType.setText(ss);
        // A recycled view may still have a lookup running for the device it showed before.
        // Cancelling it keeps AsyncTask from running that task's onPostExecute. The new task is
        // stored so the next bind can cancel it in turn.
        if (holder.addressTask != null) holder.addressTask.cancel(false);
        getAddressFromLatLng serverGetLatLng = new getAddressFromLatLng(mContext,holder.diaChiXe);
        holder.addressTask = serverGetLatLng;
        // The thread pool executor lets lookups for several rows run in parallel, rather than one
        // at a time on AsyncTask's default serial executor.
        serverGetLatLng.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LatLng(device.getLocation().getLat(),device.getLocation().getLng()));

        // Lost GSM contact takes priority over speed. Only a connected device is checked for
        // moving (speed above 0) or stopped. A stopped one shows its pause time with the "T"
        // separator replaced by a space.
        if (device.getLostgsm()) {
            holder.subTile1.setText(R.string.item_xe_mat_lien_lac);
            holder.subTile1.setTextColor(Color.parseColor("#770000"));
        } else {
            if (device.getSpeed() > 0) {
                holder.subTile1.setText(R.string.item_xe_xe_dang_chay);
                holder.subTile1.setTextColor(Color.parseColor("#333399"));
            } else {
                holder.subTile1.setText(String.format(mContext.getString(R.string.item_xe_time_xe_dung), device.getTimePause().replace("T", " ")));
                holder.subTile1.setTextColor(Color.parseColor("#ff9900"));
            }
        }

        // One decimal place; for example, a speed of 42.56 prints "42.6 km/h".
        holder.subTile3.setText(String.format("%.1f km/h",device.getSpeed()));
        String type = device.getType();
        if (type.equals("VanChuyenHang") || type.equals("XeTai") || type.equals("TaxiTai") || type.equals("XeDauKeo")) {
        }
        else if (type.equals("Taxi")) {
        }

        // Phí: red when expired, yellow when expiring within 30 days
        Date date=new Date();
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Milliseconds left until the fee end time. If endTime fails to parse, the exception is
        // caught and a stays 0, which lands in the yellow branch.
        long a = 0;
        String endTime = device.getEndTime();
        try {
            a = format.parse(endTime).getTime() - date.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }

        // A negative gap means the end time has passed, so the row turns red.
        if (a < 0){
            holder.llContentLV.setBackgroundColor(0xFFFF0000);
        }
        else if(a < 30L * 24 * 60 * 60 * 1000){
            holder.llContentLV.setBackgroundColor(0xFFFFFF00);
        }else {
            holder.llContentLV.setBackgroundColor(mContext.getResources().getColor(R.color.base_transparent_color));
        }

        Log.e("CarInfoAdapter","Thoi gian het phi: " + device.getEndTime() +
                "; Loại: " + device.getType() + "; a = " + a);

        // Listeners are set again on every bind, so a recycled row's taps refer to the device now
        // at this position, captured as the final local.
        holder.llContentLV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickDetailInfoListenner != null){
                    mOnClickDetailInfoListenner.onDetailClick(device);
                }
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ChonXemChiTiet","Xem chi tiết #Bs: "+device.getBs());
            }
        });

        holder.toMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickDetailInfoListenner != null){
                    mOnClickDetailInfoListenner.onToMapClick(device);
                }
            }
        });
        return view;
    }

    /**
     * Caches a row's views plus the address lookup currently writing into diaChiXe, so getView can
     * cancel that lookup when the row is rebound.
     */
    private class ViewHolder {
        public TextView title, subTile1, subTile2, subTile3,subTile4, diaChiXe, modelType;
        public ImageView imgCar;
        public ImageButton btnMenu,toMap;
        public LinearLayout llContentLV;
        public getAddressFromLatLng addressTask;
    }
}
