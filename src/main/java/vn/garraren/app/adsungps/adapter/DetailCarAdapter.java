/*
 * Renders one vehicle's list of Detail rows in a RecyclerView, using three layouts: section
 * titles, an address row and parameter rows. getItemViewType picks the layout from each Detail's
 * getPosition value, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * it and wires the dial and click actions. The address row's text comes from getToaDo, which reads
 * the DeviceStatus location and looks it up in CacheMemory, or else asks the geocode service and
 * caches the answer. setDetail swaps the whole list and redraws every row.
 */
package vn.garraren.app.adsungps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.model.Detail;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;

public class DetailCarAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Not final so that setDetail can replace it; the adapter keeps the caller's list object, not
     * a copy.
     */
    private List<Detail> details;
    /**
     * Fixed at construction, so setDetail never changes the coordinates the address row geocodes.
     */
    private final DeviceStatus deviceStatus;

    public DetailCarAdapter(Context mContext, List<Detail> detail, DeviceStatus deviceStatus) {
        this.context = mContext;
        this.details = detail;
        this.deviceStatus = deviceStatus;
    }

    /**
     * notifyDataSetChanged rebinds every row, which also runs getToaDo again for the address row;
     * by then the cache usually answers.
     */
    public void setDetail(List<Detail> data) {
        this.details = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the Detail's own position code, not on the adapter index. Codes 0,
        // 16 and 30 are titles (0), 17 is the address row (2), and any other code, such as 9, is a
        // parameter row (1).
        Detail detail = details.get(position);
        if (detail.getPosition() == 0 || detail.getPosition() == 16 || detail.getPosition() == 30) {
            return 0;
        } else if (detail.getPosition() == 17){
            return 2;
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /* Khởi tạo  view holder để gán view cho từng item position tại đây bao gồm title và item title */
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // These values must match getItemViewType, because onBindViewHolder casts the holder by
        // the same numbers.
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.custom_detail_title    , parent, false);
            return new RecyclerViewHolder1(view);
        } else if (viewType == 2) {
            View view = layoutInflater.inflate(R.layout.custom_detail_item_diachi, parent, false);
            return new RecyclerViewHolder3(view);
        }
         else {
            View view = layoutInflater.inflate(R.layout.custom_detail_item, parent, false);
            return new RecyclerViewHolder2(view);
        }
    }

    @SuppressLint("DefaultLocale")
    public String getDurationTimer(int timePause) {
        // Turns a count of minutes into hours and minutes, e.g. 125 gives hour 2 and min 5, so
        // "02h05p"; hours above 99 print in full, as 6000 gives "100h00p".
        long hour = timePause / 60;
        int min = timePause % 60;
        return String.format("%02dh%02dp", hour, min);
    }
    /**
     * Listener nhận sự kiện click item gói cước
     */
    private onClick onClick;

    /**
     * May be null or set after binding, because the row's click handler reads this field only when
     * it is clicked.
     */
    public void setItemClick(onClick onClick) {
        this.onClick = onClick;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Detail detail = details.get(position);
        if (getItemViewType(position) == 0) {
            RecyclerViewHolder1 holder1 = (RecyclerViewHolder1) holder;
            holder1.tvTitle.setText(detail.getName());
            // Of the three title codes, only 16 reaches this branch, so only that title shows its
            // description as a pause time; titles 0 and 30 hide it.
            if (detail.getPosition() != 0 && detail.getPosition() != 30) {
                holder1.tvTimePause.setVisibility(View.VISIBLE);
                holder1.tvTimePause.setText(detail.getDescription());
            } else {
                holder1.tvTimePause.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == 2) {
            RecyclerViewHolder3 holder1 = (RecyclerViewHolder3) holder;
            holder1.icon.setImageResource(detail.getIcon());
            holder1.tvParameterName.setText(detail.getName());
            // The description is set first, so the row shows something while the address lookup
            // below is still pending.
            holder1.tvParameterContent.setText(detail.getDescription());
            if(detail.getName().equals(context.getString(R.string.str_fuel_report_label_address))){
                // floatValue narrows both coordinates before they form the cache key, so points
                // that round to the same float share one cached address.
                getToaDo(deviceStatus.getLocation().getLat().floatValue(),deviceStatus.getLocation().getLng().floatValue(),holder1.tvParameterContent);
                
            }else {
                holder1.tvParameterContent.setText(detail.getDescription());
            }
        } else {
            RecyclerViewHolder2 holder1 = (RecyclerViewHolder2) holder;
            holder1.tvParameterName.setText(detail.getName());
            holder1.icon.setImageResource(detail.getIcon());
            holder1.tvParameterContent.setText(detail.getDescription());
            // Visibility runs opposite to the flag: false shows and tints the image's parent,
            // while true hides the parent and with it the image.
            if (!detail.isCheckShowIcon()) {
                ((View) holder1.img.getParent()).setVisibility(View.VISIBLE);
                // getColor resolves the resource into a colour value, which is what setColorFilter
                // takes.
                holder1.img.setColorFilter(context.getResources().getColor(R.color.option_color_dark)); // a colour, not its resource id
            } else {
                ((View) holder1.img.getParent()).setVisibility(View.GONE);
            }

            // A new listener is set on every bind, replacing the one a recycled holder carried; it
            // acts only for codes 9 and 14 and does nothing for other rows.
            holder1.img.setOnClickListener(view -> {
                final Intent intent = new Intent(Intent.ACTION_DIAL);
                // Codes 9 and 14 behave the same way: a non-empty description is trimmed and
                // dialled as a tel: URI, and an empty one shows a toast instead.
                if (detail.getPosition() == 9) {
                    if(!detail.getDescription().equals("")) {
                        intent.setData(Uri.parse("tel:" + detail.getDescription().trim()));
                        // NEW_TASK lets startActivity work when the stored context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Không có số điện thoại", Toast.LENGTH_SHORT).show();
                    }
                }
                if (detail.getPosition() == 14) {
                    if(!detail.getDescription().equals("")) {
                        intent.setData(Uri.parse("tel:" + detail.getDescription().trim()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Không có số điện thoại", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Only the row whose name equals the goicuoc string is enabled and forwards its clicks
            // to the listener; every other parameter row is disabled on bind.
            if(detail.getName().equals(context.getString(R.string.goicuoc))) {
                holder1.itemView.setEnabled(true);
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClick != null) {
                            onClick.onClickItem(v);
                        }
                    }
                });
            } else {
                holder1.itemView.setEnabled(false);
            }
        }
    }

    /**
     * Maps the device's version string to a model label by testing substrings in order, so the
     * first match wins. Order matters: "BM4GX" is tested before "4GX", so a version containing it
     * yields "BM-4G", not "TMS-4G". A null status or a null or empty version gives "", and a
     * version that matches nothing gives "TMS-T89".
     */
    private String ConvertVersionToDeviceType(DeviceStatus vehicleStatus) {
        if (vehicleStatus == null || vehicleStatus.getVersion() == null || vehicleStatus.getVersion().equals("")) {
            return "";
        }
        if (vehicleStatus.getVersion().contains("VA2")) {
            return "TMS-CAM2-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VS1")) {
            return "BM-CAM-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VS2")) {
            return "TMS-CAM-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VS3")) {
            return "BM-CAM-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VS4")) {
            return "TMS-CAM-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VS5")) {
            return "BM-CAM4-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VS6")) {
            return "TMS-CAM4-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VS7")) {
            return "BM-CAM4-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VS8")) {
            return "TMS-CAM4-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VS9")) {
            return "TMS-CAM2-NĐ10";
        } else if (vehicleStatus.getVersion().contains("VQ_")) {
            return "TMS-CAM-NĐ10";
        } else if (vehicleStatus.getVersion().contains("BM4GX") ||
                vehicleStatus.getVersion().contains("BM4GY") ||
                vehicleStatus.getVersion().contains("BM4GP") ||
                vehicleStatus.getVersion().contains("BM4GQ")
        ) {
            return "BM-4G";
        } else if (vehicleStatus.getVersion().contains("BM05") || vehicleStatus.getVersion().contains("BM05N")) {
            return "BM-05";
        } else if (vehicleStatus.getVersion().contains("BM01") || vehicleStatus.getVersion().contains("BM01N")) {
            return "BM-01";
        } else if (vehicleStatus.getVersion().contains("4GX") ||
                vehicleStatus.getVersion().contains("4GY") ||
                vehicleStatus.getVersion().contains("4GP") ||
                vehicleStatus.getVersion().contains("4GQ")) {
            return "TMS-4G";
        } else if(vehicleStatus.getVersion().contains("T100") || vehicleStatus.getVersion().contains("T100N")){
            return "TMS-T100";
        } else if(vehicleStatus.getVersion().contains("95RF") || vehicleStatus.getVersion().contains("T90S")|| vehicleStatus.getVersion().contains("T90N")){
            return "TMS-T90";
        }
        return "TMS-T89";
    }

    @Override
    public int getItemCount() {
        // The count follows whatever list setDetail last stored.
        return details.size();
    }
    /**
     * Holds the title layout's two text views, used for view type 0.
     */
    public static class RecyclerViewHolder1 extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvTimePause;

        public RecyclerViewHolder1(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTimePause = (TextView) itemView.findViewById(R.id.tvTimePause);
        }
    }

    /**
     * Holds the views of the general parameter layout, used for view type 1, including the
     * tappable image img.
     */
    public static class RecyclerViewHolder2 extends RecyclerView.ViewHolder {
        private final ImageView img , icon;
        private final TextView tvParameterContent, tvParameterName;

        public RecyclerViewHolder2(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            tvParameterName = (TextView) itemView.findViewById(R.id.tvParameterName);
            tvParameterContent = (TextView) itemView.findViewById(R.id.tvParameterContent);
            img = (ImageView) itemView.findViewById(R.id.img);

        }
    }
    /**
     * Holds the address layout's views, used for view type 2; it has no tappable image.
     */
    public static class RecyclerViewHolder3 extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView tvParameterName, tvParameterContent;

        public RecyclerViewHolder3(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            tvParameterName = (TextView) itemView.findViewById(R.id.tvParameterName);
            tvParameterContent = (TextView) itemView.findViewById(R.id.tvParameterContent);
        }
    }
    /**
     * The key joins both coordinates as "lat_lng". A cache hit sets the text at once; a miss
     * queues a Retrofit call whose reply updates the same TextView later.
     */
    private void getToaDo(double lat , double lng,TextView textView){
        // The same key is read from the cache again for the log and the text, so all reads must
        // agree.
        if(CacheMemory.getInstance().getToaDoHashMap(lat+"_"+lng) != null){
            String address_geo = CacheMemory.getInstance().getToaDoHashMap(lat+"_"+lng);
            textView.setText( CacheMemory.getInstance().getToaDoHashMap(lat+"_"+lng));
            Log.d("TestThuThietBi","Địa chỉ đã cache: "+address_geo);
        }else {
            API.getAPIGeoService().getAddressByCoodinate(lat,lng).enqueue(new Callback<GeocodeResponse>() {
                @Override
                public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                    // An unsuccessful reply or an empty body changes nothing, so the row keeps the
                    // description set during binding and nothing is cached.
                    if(response.isSuccessful() && response.body()!=null){
                        Log.d("TestThuThietBi","Địa chỉ: "+response.body().getAddress());
                        // Caching before setting the text means the next bind of this location
                        // skips the network.
                        CacheMemory.getInstance().addToaDoHashMap(lat+"_"+lng,response.body().getAddress());
                        textView.setText(response.body().getAddress());
                    }
                }

                @Override
                public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                    // Failures are not cached, so each later bind of the row tries the lookup
                    // again.
                    textView.setText(context.getString(R.string.placeholder_find_address));
                }
            });
        }

    }
}
