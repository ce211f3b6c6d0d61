/*
 * Binds one device's list of Detail rows into a RecyclerView, with a header layout or a text
 * layout chosen from each row's type. Most text rows show the row's description, but some rows are
 * picked out by their localized name and load their value asynchronously: the address from a
 * geocoding service, the device change date, the time of the last camera image, and the driver run
 * time since the start of the week. Addresses are cached in CacheMemory and change dates in a map
 * keyed by serial. The last image and the weekly run time are each cached in a single time-stamped
 * pair. The device status must have a serial and, for address rows, a location before binding.
 */
package vn.garraren.app.adsungps.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.model.Detail;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.stream2.FullScreenImageViewActivity;
import vn.garraren.app.adsungps.network.model.CameraDeviceResp;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranfer;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranferResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.DriverRunTimeFromStartOfWeek;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.Pair;
import vn.garraren.app.adsungps.util.Utils;

public class DetailCarAdapterNew extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Rows shown by the list. getItemViewType and getItemCount read this list directly, so it must
     * not change without a notify call.
     */
    private List<Detail> details;
    /**
     * Supplies the serial, location and gplx value that every background request is built from.
     */
    private DeviceStatusModel deviceStatus;
    /**
     * Holds the last-image request in flight. Starting a new one cancels it, and its onFailure
     * then returns early instead of showing the error text.
     */
    private Call<CameraDeviceResp> getBySerialCall;

    private Call<DriverRunTimeFromStartOfWeek> getDriverRunTimeCall;

    private onClick onClick;

    /**
     * Field a holds the image's own update time parsed from the response, not the fetch time, so
     * the four-minute freshness check in updateLastImage measures the image's age.
     */
    private Pair<Date, CameraLog> cacheLastImage;
    /**
     * Field a holds the moment the response arrived, and the cached value is reused for 60 seconds
     * after it.
     */
    private Pair<Date, DriverRunTimeFromStartOfWeek> cacheDriverOfWeek;
    /**
     * Maps a device serial to its formatted change date. Only non-empty dates are stored, so a
     * device without one is requested again on every bind.
     */
    private HashMap<String, String> changeDateHashMap = new HashMap<>();
    /**
     * Holds the latest change-date request. getDeviceChangeDate cancels it before starting
     * another.
     */
    Call<DeviceLambdaTranferResponse>changeDateCall;

    public DeviceStatusModel getDeviceStatus() {
        return deviceStatus;
    }

    public DetailCarAdapterNew(Context context, List<Detail> details, DeviceStatusModel deviceStatus) {
        this.context = context;
        this.details = details;
        this.deviceStatus = deviceStatus;
    }

    /**
     * Replaces the row list and status references and rebinds every row. The last-image and
     * run-time caches are not keyed by serial and are kept here, so they are reused for a new
     * device within their time windows.
     */
    public void setDetail(List<Detail>details, DeviceStatusModel deviceStatus){
        this.details=details;
        this.deviceStatus=deviceStatus;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout choice rests entirely on each Detail's type value.
        return details.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any type other than HEADER_TYPE gets the text layout, but onBindViewHolder fills only
        // HEADER_TYPE and TEXT_TYPE rows.
        if (viewType == Detail.HEADER_TYPE) {
            View view = inflater.inflate(R.layout.detail_header_item_view, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.detail_text_item_view, parent, false);
            return new DetailViewHolder(view);
        }
    }
    /**
     * Splits a count of minutes into hours and minutes, padded to two digits. For example, 135
     * gives 2 and 15, formatted "02h15p". 6000 gives "100h00p", because the padding is a minimum
     * width, not a limit.
     */
    public String getDurationTimer(int total) {
        long hours = total / 60;
        int mins = total % 60;
        return String.format("%02dh%02dp",hours,mins);
    }
    public void setItemClick(onClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Detail detail = details.get(position);
        if (getItemViewType(position) == Detail.HEADER_TYPE) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.tvTitle.setText(detail.getName());
            headerViewHolder.tvTimePause.setText(detail.getDescription());
            // Only null hides the pause time. An empty description keeps the view visible with no
            // text.
            headerViewHolder.tvTimePause.setVisibility(detail.getDescription() != null ?
                    View.VISIBLE : View.GONE);
        } else if (getItemViewType(position) == Detail.TEXT_TYPE) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            detailViewHolder.icon.setImageResource(detail.getIcon());
            detailViewHolder.tvParameterName.setText(detail.getName());
            // Clearing the tag makes a pending geocode callback from an earlier binding of this
            // recycled view fail its key check. Otherwise it would overwrite this row's text.
            detailViewHolder.tvParameterContent.setTag(null);
            // Special rows are recognised by comparing the row name with localized strings, so
            // changing those string resources changes which branch runs. The device type
            // description is rendered as HTML.
            if (detail.getName().equals(context.getString(R.string.table_device_type)))
                detailViewHolder.tvParameterContent.setText(Utils.fromHtml(detail.getDescription()));
            else if (detail.getName().equals(context.getString(R.string.str_fuel_report_label_address))) {
                // The coordinates are narrowed to float and then widened back to double, so the
                // cache key in getToaDo is built from the float-rounded values.
                getToaDo(deviceStatus.getLocation().getLat().floatValue(), deviceStatus.getLocation().getLng().floatValue(), detailViewHolder.tvParameterContent);
            }else if (detail.getName().equals(Utils.getStringResourceById(R.string.table_text_change_date))){
                // A cached date is shown at once. On a miss, the request cancels any earlier
                // change-date request, so only the latest bound row gets its callback.
                String cache = changeDateHashMap.get(deviceStatus.getSerial());
                if (cache != null)
                    detailViewHolder.tvParameterContent.setText(cache);
                else getDeviceChangeDate(deviceStatus.getSerial(), detailViewHolder.tvParameterContent);
            }else if (detail.getName().equals(context.getString(R.string.string_last_time_update_image))) {
                updateLastImage(detailViewHolder.tvParameterContent);
            }else if (detail.getName().equals(context.getString(R.string.string_thoi_gian_lai_xe_trong_tuan))) {
                getDriverRunTimeFromStartOfWeek(detailViewHolder.tvParameterContent);
            } else {
                detailViewHolder.tvParameterContent.setText(detail.getDescription());
            }
            // The call button shows only when checkShowIcon is false and the description is
            // non-null, non-empty and not the text "null". The description is then used as the
            // number to dial.
            if (detail.isCheckShowIcon() || detail.getDescription() == null || detail.getDescription().isEmpty() || detail.getDescription().equals("null")) {
                ((View) detailViewHolder.img.getParent()).setVisibility(View.GONE);
            } else {
                ((View) detailViewHolder.img.getParent()).setVisibility(View.VISIBLE);
                detailViewHolder.img.setColorFilter(ContextCompat.getColor(context, R.color.gray_mo));
                detailViewHolder.img.setImageResource(R.drawable.icon_call3x);
                detailViewHolder.imgWord.setText(R.string.map_word_call);
                detailViewHolder.img.setOnClickListener(v -> {
                    if (detail.getDescription().equals("")) {
                        Toast.makeText(context, "Không có số điện thoại", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        // The trimmed description goes into a tel: URI. FLAG_ACTIVITY_NEW_TASK
                        // lets the dial screen start from a context that may not be an activity.
                        phoneIntent.setData(Uri.parse("tel:" + detail.getDescription().trim()));
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(phoneIntent);
                    }
                });
            }
            // These branches run after the call-button block and override its visibility, so the
            // package row and the last-image row always show the arrow button.
            if (detail.getName().equals(context.getString(R.string.goicuoc))) {
                ((View) detailViewHolder.img.getParent()).setVisibility(View.VISIBLE);
                detailViewHolder.img.setColorFilter(ContextCompat.getColor(context, R.color.option_color_dark));
                detailViewHolder.img.setImageResource(R.drawable.ic_baseline_arrow_forward_ios_24);
                detailViewHolder.imgWord.setText(R.string.map_word_view);
                detailViewHolder.itemView.setEnabled(true);
                detailViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BottomSheetGoiCuoc bottomSheetGoiCuoc = new BottomSheetGoiCuoc(deviceStatus);
                        bottomSheetGoiCuoc.setCloseBottomSheetListener(new CustomDialogInterface(){
                            @Override
                            public void onClick(View v) {
                                bottomSheetGoiCuoc.dismiss();
                            }
                        });
                        // The cast requires the adapter to be built with an AppCompatActivity
                        // context. Any other context throws ClassCastException when the row is
                        // clicked.
                        bottomSheetGoiCuoc.show(((AppCompatActivity) context)
                                .getSupportFragmentManager(), "TAG");
                    }
                });
            } else if (detail.getName().equals(context.getString(R.string.string_last_time_update_image))) {
                ((View) detailViewHolder.img.getParent()).setVisibility(View.VISIBLE);
                detailViewHolder.img.setColorFilter(ContextCompat.getColor(context, R.color.option_color_dark));
                detailViewHolder.img.setImageResource(R.drawable.ic_baseline_arrow_forward_ios_24);
                detailViewHolder.imgWord.setText(R.string.map_word_view);
                detailViewHolder.itemView.setEnabled(true);
                detailViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing opens until a last-image fetch has filled the cache. The single
                        // image is handed over through the viewer's static list and opened at
                        // position 0.
                        if (cacheLastImage != null && cacheLastImage.b != null) {
                            FullScreenImageViewActivity.cameraLogs = new ArrayList<>(Arrays.asList(cacheLastImage.b));
                            Intent intent = new Intent(Utils.unwrap(context), FullScreenImageViewActivity.class);
                            intent.putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", 0);
                            Utils.unwrap(context).startActivity(intent);
                        }
                    }
                });
            } else {
                // Disabling the row stops a click listener left from an earlier binding of this
                // recycled view from firing.
                detailViewHolder.itemView.setEnabled(false);
            }
        }
    }

    /**
     * Cache key is "lat_lng" built from the double values. An unsuccessful response leaves the
     * text as bound, while a network failure shows the placeholder. The callback writes into the
     * TextView captured at bind time only while it is still bound to this location.
     */
    private void getToaDo(double lat, double lng, TextView textView) {
        String key = lat + "_" + lng;
        textView.setTag(key);
        if (CacheMemory.getInstance().getToaDoHashMap(lat + "_" + lng) != null) {
            textView.setText(CacheMemory.getInstance().getToaDoHashMap(lat + "_" + lng));
        } else {
            API.getAPIGeoService().getAddressByCoodinate(lat, lng).enqueue(new Callback<GeocodeResponse>() {
                @Override
                public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The address is cached before the tag check, so a result that arrives
                        // after the view is recycled still serves the next lookup.
                        CacheMemory.getInstance().addToaDoHashMap(lat + "_" + lng, response.body().getAddress());
                        if (!key.equals(textView.getTag())) return;
                        textView.setText(response.body().getAddress());
                    }
                }

                @Override
                public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                    if (!key.equals(textView.getTag())) return;
                    textView.setText(context.getString(R.string.placeholder_find_address));
                }
            });
        }
    }

    /**
     * Shows the cached run time if it was fetched under 60 seconds ago. Otherwise it shows the
     * unknown text and requests a new value, cancelling any earlier request. runTime is scaled by
     * 60 before formatting.
     */
    private void getDriverRunTimeFromStartOfWeek(TextView textView) {
        if (cacheDriverOfWeek != null && (new Date().getTime() - cacheDriverOfWeek.a.getTime()) < 60 * 1000
                && cacheDriverOfWeek.b != null) {
            textView.setText(cacheDriverOfWeek.b.getRunTime() != null ? Utils.timeConversionNotDay(cacheDriverOfWeek.b.getRunTime() * 60, false) : "Không xác định");
        } else {
            textView.setText(Utils.getStringResourceById(R.string.str_unknow));
            if (getDriverRunTimeCall != null) getDriverRunTimeCall.cancel();
            // FeatureActivity1.companySelected must be set before this row binds, because its id
            // is read here without a check.
            getDriverRunTimeCall = API.getAPIMainService().getDriverRunTimeFromStartOfWeek(MyApp.token, FeatureActivity1.companySelected.getId(), deviceStatus.getSerial(), deviceStatus.getGplx());
            getDriverRunTimeCall.enqueue(new Callback<DriverRunTimeFromStartOfWeek>() {
                @Override
                public void onResponse(Call<DriverRunTimeFromStartOfWeek> call, Response<DriverRunTimeFromStartOfWeek> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        DriverRunTimeFromStartOfWeek model = response.body();
                        if (model != null && model.getRunTime() != null) {
                            cacheDriverOfWeek = new Pair<>(new Date(), model);
                            // The callback writes to the TextView captured at bind time without a
                            // tag check. An unsuccessful response leaves the unknown text in
                            // place.
                            textView.setText(cacheDriverOfWeek.b.getRunTime() != null ? Utils.timeConversionNotDay(cacheDriverOfWeek.b.getRunTime() * 60, false) : "Không xác định");
                        } else {
                            textView.setText(Utils.getStringResourceById(R.string.str_unknow));
                        }

                    }
                }

                @Override
                public void onFailure(Call<DriverRunTimeFromStartOfWeek> call, Throwable t) {
                    // A canceled call also reaches onFailure. Returning here keeps the superseded
                    // request from showing the error text.
                    if (call.isCanceled()) return;
                    textView.setText(Utils.getStringResourceById(R.string.common_error));
                }
            });
        }

    }

    /**
     * Reuses the cached image while its update time is under four minutes old. Otherwise it shows
     * the no-information text and fetches the device's latest camera image by serial, cancelling
     * the previous request.
     */
    private void updateLastImage(TextView textView) {
        if (cacheLastImage != null && (new Date().getTime() - cacheLastImage.a.getTime()) < 4 * 60 * 1000
                && cacheLastImage.b != null) {
            textView.setText(cacheLastImage.b.getTimeUpdate() != null ? Utils.dateToString(Utils.stringToDate(cacheLastImage.b.getTimeUpdate(), null), "HH:mm:ss dd/MM/yyyy") : "");
        } else {
            textView.setText("Không có thông tin");
            if (getBySerialCall != null) getBySerialCall.cancel();
            getBySerialCall = ApiClient.getCameraServiceNew().getBySerial(MyApp.token, deviceStatus.getSerial());
            getBySerialCall.enqueue(new Callback<CameraDeviceResp>() {
                @Override
                public void onResponse(Call<CameraDeviceResp> call, Response<CameraDeviceResp> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        CameraLog lastImage = response.body().getImage();
                        if (lastImage != null && lastImage.getTimeUpdate() != null) {
                            // The cache is replaced only when the image and its update time are
                            // present. A response without them shows the no-information text and
                            // keeps the old cache.
                            cacheLastImage = new Pair<>(Utils.stringToDate(lastImage.getTimeUpdate(), null), lastImage);
                            textView.setText(cacheLastImage.b.getTimeUpdate() != null ? Utils.dateToString(Utils.stringToDate(cacheLastImage.b.getTimeUpdate(), null), "HH:mm:ss dd/MM/yyyy") : "");
                        } else {
                            textView.setText("Không có thông tin");
                        }
                    }
                }

                @Override
                public void onFailure(Call<CameraDeviceResp> call, Throwable t) {
                    if (call.isCanceled()) return;
                    textView.setText(Utils.getStringResourceById(R.string.common_error));
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * The parent of img is shown or hidden as the whole action area, and imgWord labels that
     * action.
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView tvParameterName;
        private final TextView tvParameterContent;
        private final ImageView img;
        private final TextView imgWord;

        public DetailViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            tvParameterName = itemView.findViewById(R.id.tvParameterName);
            tvParameterContent = itemView.findViewById(R.id.tvParameterContent);
            img = itemView.findViewById(R.id.img);
            imgWord = itemView.findViewById(R.id.imgWord);
        }
    }

    public static class RecyclerViewHolder3 extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView tvParameterName;
        private final TextView tvParameterContent;

        public RecyclerViewHolder3(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            tvParameterName = itemView.findViewById(R.id.tvParameterName);
            tvParameterContent = itemView.findViewById(R.id.tvParameterContent);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final private TextView tvTitle, tvTimePause;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTimePause = itemView.findViewById(R.id.tvTimePause);
        }
    }
    /**
     * Cancels any pending change-date request, then formats a returned date as dd/MM/yyyy and
     * caches it for the serial. A null model or an empty date clears the text and caches nothing.
     * The callback writes to the captured TextView without a tag check.
     */
    public void getDeviceChangeDate(String serial,TextView textView){
        if (changeDateCall!=null){
            changeDateCall.cancel();
        }
        changeDateCall = Utils.getDeviceBySerial(serial, new Utils.DeviceBySerialCallback() {
            @Override
            public void onResult(DeviceLambdaTranfer model) {
                if (model != null) {
                    String data = model.getDeviceChangeDate();
                    if (data != null && !data.isEmpty()) {
                        String s = Utils.serverTimeToDisplayTime(data, "dd/MM/yyyy");
                        textView.setText(s);
                        changeDateHashMap.put(serial, s);
                    } else {
                        textView.setText("");
                    }
                } else {
                    textView.setText("");
                }

            }
        });
    }
}
