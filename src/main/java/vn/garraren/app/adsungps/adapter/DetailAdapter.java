/*
 * Shows a vehicle's details as one fixed list of 34 rows built from a single DeviceStatus.
 * getItemViewType maps each position to a type code, onCreateViewHolder inflates the matching
 * layout for that code, and onBindViewHolder fills each row from the field that belongs to its
 * position. Positions 0, 12 and 25 are section headers, 13 is the address row, and every other
 * position is a label/value row picked by a switch on its position. Changing the row order
 * therefore means editing getItemViewType, the header branch and the switch cases together, and
 * keeping getItemCount in step.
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

import androidx.recyclerview.widget.RecyclerView;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.bando.BanDoActivity;
import vn.garraren.app.adsungps.network.model.DeviceStatus;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder must cast the holder itself; the casts
 * hold only because getItemViewType and onCreateViewHolder use the same codes (0, 2, anything
 * else).
 */
public class DetailAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate layouts, resolve string resources and start the dialer activity from the
     * click listeners.
     */
    private Context context;
    /**
     * Single source for every row; the click listeners read this field when clicked, not when
     * bound, so after a swap they dial the numbers from the new status.
     */
    private DeviceStatus deviceStatus;

    /**
     * Only replaces the reference; rows already on screen keep their old text until the adapter is
     * told to rebind them.
     */
    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public DetailAdapter(Context context, DeviceStatus deviceStatus) {
        this.context = context;
        this.deviceStatus = deviceStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 or 2 falls through to the plain item layout, so type 1 and any
        // unexpected code both get RecyclerViewHolder2.
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(context);

        View view0 = null;
        if (viewType == 0) {
            view0 = inflater.inflate(R.layout.custom_detail_title, parent, false);
            viewHolder = new RecyclerViewHolder1(view0);
        } else if (viewType == 2) {
            view0 = inflater.inflate(R.layout.custom_detail_item_diachi, parent, false);
            viewHolder = new RecyclerViewHolder3(view0);
        } else {
            view0 = inflater.inflate(R.layout.custom_detail_item, parent, false);
            viewHolder = new RecyclerViewHolder2(view0);
        }

        return viewHolder;
    }

    /**
     * Header holder; tvTimePause is used only by the header at position 12.
     */
    public class RecyclerViewHolder1 extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvTimePause;

        public RecyclerViewHolder1(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTimePause = (TextView) itemView.findViewById(R.id.tvTimePause);
        }
    }

    /**
     * Generic label/value row, reused for all 30 type-1 positions, so each bind must overwrite the
     * icon, name, content and click listener.
     */
    public class RecyclerViewHolder2 extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView tvParameterName, tvParameterContent;

        public RecyclerViewHolder2(final View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            tvParameterName = (TextView) itemView.findViewById(R.id.tvParameterName);
            tvParameterContent = (TextView) itemView.findViewById(R.id.tvParameterContent);
        }
    }

    /**
     * Same views as RecyclerViewHolder2 but inflated from the address layout; only position 13
     * uses it.
     */
    public class RecyclerViewHolder3 extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView tvParameterName, tvParameterContent;

        public RecyclerViewHolder3(final View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            tvParameterName = (TextView) itemView.findViewById(R.id.tvParameterName);
            tvParameterContent = (TextView) itemView.findViewById(R.id.tvParameterContent);
        }
    }

    /**
     * Splits a minute count into hours and remaining minutes, zero-padded to two digits each; for
     * example 135 gives 135/60 = 2 and 135%60 = 15, so "02h15p".
     */
    public String getDurationTimer(int times) {
        long hours = times / 60;
        int minutes = times % 60;

        return String.format("%02dh%02dp", hours, minutes);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header rows: because a recycled header holder can move between positions 0, 12 and 25,
        // each branch sets tvTimePause visibility explicitly so the duration shown at 12 does not
        // linger on the other headers.
        if (getItemViewType(position) == 0) {
            RecyclerViewHolder1 viewHolder1 = (RecyclerViewHolder1) holder;

            if (position == 0) {
                viewHolder1.tvTitle.setText(context.getString(R.string.infomation));
                viewHolder1.tvTimePause.setVisibility(View.GONE);
            } else if (position == 12) {
                viewHolder1.tvTitle.setText(context.getString(R.string.status));
                viewHolder1.tvTimePause.setVisibility(View.VISIBLE);
                // The status header shows the same field as row 31 but through getDurationTimer,
                // so 135 minutes appears here as "02h15p".
                viewHolder1.tvTimePause.setText(context.getString(R.string.table_driver) + ": " + getDurationTimer(deviceStatus.getTglxlt().intValue()));
            } else if (position == 25) {
                viewHolder1.tvTitle.setText(context.getString(R.string.statistics));
                viewHolder1.tvTimePause.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == 2) {
            RecyclerViewHolder3 viewHolder3 = (RecyclerViewHolder3) holder;

            // The address row gets only its icon and label here; the content TextView is handed on
            // to be filled.
            viewHolder3.icon.setImageResource(R.drawable.icon_diachi);
            viewHolder3.tvParameterName.setText(R.string.str_fuel_report_label_address);
            // Latitude and longitude are narrowed to float and passed with the target TextView to
            // BanDoActivity.getToaDo1, which receives the view to write into.
            BanDoActivity.getToaDo1(deviceStatus.getLocation().getLat().floatValue(), deviceStatus.getLocation().getLng().floatValue(), viewHolder3.tvParameterContent);

        } else {
            RecyclerViewHolder2 viewHolder2 = (RecyclerViewHolder2) holder;
            // Clears any dial listener left over from positions 6 or 11 when this holder is
            // recycled for another row; without it, tapping an unrelated row would open the
            // dialer.
            viewHolder2.itemView.setOnClickListener(null);

            switch (position) {
                case 1:
                    viewHolder2.icon.setImageResource(R.drawable.icon_bien_so);
                    viewHolder2.tvParameterName.setText(R.string.find_xe_bs);
                    viewHolder2.tvParameterContent.setText(deviceStatus.getBs());
                    break;

                case 2:
                    viewHolder2.icon.setImageResource(R.drawable.icon_loai_xe);
                    viewHolder2.tvParameterName.setText(R.string.table_loai_xe);
                    viewHolder2.tvParameterContent.setText(deviceStatus.getModeltype());
                    break;

                case 3:
                    viewHolder2.icon.setImageResource(R.drawable.icon_barcode);
                    viewHolder2.tvParameterName.setText("VIN");
                    viewHolder2.tvParameterContent.setText(deviceStatus.getVin());
                    break;

                case 4:
                    viewHolder2.icon.setImageResource(R.drawable.icon_house);
                    viewHolder2.tvParameterName.setText(R.string.table_gtvt);
                    viewHolder2.tvParameterContent.setText(deviceStatus.getSoGtvt());
                    break;

                case 5:
                    viewHolder2.icon.setImageResource(R.drawable.icon_driver);
                    viewHolder2.tvParameterName.setText(R.string.table_driver);
                    viewHolder2.tvParameterContent.setText(deviceStatus.getNameDriver());
                    break;

                case 6:
                    viewHolder2.icon.setImageResource(R.drawable.icon_phone);
                    viewHolder2.tvParameterName.setText(R.string.sdt_driver);
                    viewHolder2.tvParameterContent.setText(deviceStatus.getDriverPhoneNumber());

                    // Opens the dialer with a tel: URI built from the trimmed driver number, so
                    // the user still has to confirm the call; the number is read when the row is
                    // tapped.
                    viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + deviceStatus.getDriverPhoneNumber().trim()));
                            context.startActivity(intent);
                        }
                    });
                    break;

                case 7:
                    viewHolder2.icon.setImageResource(R.drawable.icon_gplx);
                    viewHolder2.tvParameterName.setText(R.string.ds_tx_giay_phep_lai_xe);
                    viewHolder2.tvParameterContent.setText(deviceStatus.getGplx());
                    break;

                case 8:
                    viewHolder2.icon.setImageResource(R.drawable.icon_phone);
                    viewHolder2.tvParameterName.setText(R.string.table_device_phone);
                    viewHolder2.tvParameterContent.setText(deviceStatus.getPhone());
                    break;

                case 9:
                    viewHolder2.icon.setImageResource(R.drawable.icon_expry_date);
                    viewHolder2.tvParameterName.setText(R.string.table_date_het_phi);
                    // Expects an ISO-like "yyyy-MM-ddTHH:mm:ss" value: the T becomes a space, the
                    // date part before the first space is split on hyphens and reassembled as
                    // day/month/year; a date part with fewer than three hyphen-separated pieces
                    // makes the indexing throw.
                    String end_date = deviceStatus.getEndTime().replace("T", " ");
                    end_date = end_date.split(" ")[0].split("-")[2] + "/" + end_date.split(" ")[0].split("-")[1] + "/" + end_date.split(" ")[0].split("-")[0];
                    viewHolder2.tvParameterContent.setText(end_date);
                    break;

                case 10:
                    viewHolder2.icon.setImageResource(R.drawable.icon_create_time);
                    viewHolder2.tvParameterName.setText(R.string.table_ngay_tao);
                    String create_date = deviceStatus.getCreateTime().replace("T", " ");
                    create_date = String.format(create_date.split(" ")[0].split("-")[2] + "/" + create_date.split(" ")[0].split("-")[1] + "/" + create_date.split(" ")[0].split("-")[0]);
                    viewHolder2.tvParameterContent.setText(create_date);
                    break;

                case 11:
                    viewHolder2.icon.setImageResource(R.drawable.icon_phone);
                    viewHolder2.tvParameterName.setText(R.string.table_sdt_khach_hang);
                    viewHolder2.tvParameterContent.setText(deviceStatus.getSdtChuXe());
                    // Same dial behaviour as position 6, but for the owner number from
                    // getSdtChuXe.
                    viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + deviceStatus.getSdtChuXe().trim()));
                            context.startActivity(intent);
                        }
                    });

                    break;

                case 14:
                    viewHolder2.icon.setImageResource(R.drawable.icon_toado);
                    viewHolder2.tvParameterName.setText(R.string.table_toado);
                    // Shows the raw coordinate values as "lat; lng" without rounding, unlike the
                    // address row, which uses float copies.
                    viewHolder2.tvParameterContent.setText(String.valueOf(deviceStatus.getLocation().getLat()) + "; " + String.valueOf(deviceStatus.getLocation().getLng()));
                    break;

                case 15:
                    viewHolder2.icon.setImageResource(R.drawable.stopwatch);
                    viewHolder2.tvParameterName.setText(R.string.table_device_updatetime);

                    // Same parsing as the date rows, but it also needs a time part after the T,
                    // because split(" ")[1] is read; the result puts time first, as "HH:mm:ss
                    // dd/MM/yyyy".
                    String timestamp = deviceStatus.getTimeUpdate().replace("T", " ");
                    String date = timestamp.split(" ")[0].split("-")[2] + "/" + timestamp.split(" ")[0].split("-")[1] + "/" + timestamp.split(" ")[0].split("-")[0];
                    String time = timestamp.split(" ")[1];
                    timestamp = time + " " + date;
                    viewHolder2.tvParameterContent.setText(timestamp);
                    break;

                case 16:
                    viewHolder2.icon.setImageResource(R.drawable.icon_speed);
                    viewHolder2.tvParameterName.setText(R.string.lo_trinh_van_toc);
                    viewHolder2.tvParameterContent.setText(deviceStatus.getSpeed() + " Km/h");
                    break;

                case 17:
                    // Each status row of this kind picks one of two resource strings from a
                    // boolean getter; the String.format call receives the chosen text as its
                    // format and no arguments.
                    String gps = String.format((new StringBuilder()).append(deviceStatus.getStatusGps() ? context.getString(R.string.infowindow_gps_good) : context.getString(R.string.infowindow_gps_fail)).toString());
                    viewHolder2.icon.setImageResource(R.drawable.icon_gps);
                    viewHolder2.tvParameterName.setText("GPS");
                    viewHolder2.tvParameterContent.setText(gps);
                    break;

                case 18:
                    viewHolder2.icon.setImageResource(R.drawable.icon_gsm);
                    viewHolder2.tvParameterName.setText("GSM");
                    // Signal level is bucketed into three labels: up to 15 gets the first, 16 to
                    // 20 the second, above 20 the third; for example 18 falls in the middle
                    // bucket.
                    if (deviceStatus.getMucSong().intValue() <= 15) {
                        viewHolder2.tvParameterContent.setText("Yếu");
                    } else if (deviceStatus.getMucSong().intValue() > 15 && deviceStatus.getMucSong().intValue() <= 20) {
                        viewHolder2.tvParameterContent.setText("Tốt");
                    } else {
                        viewHolder2.tvParameterContent.setText("Rất tốt");
                    }
                    break;

                case 19:
                    viewHolder2.icon.setImageResource(R.drawable.icon_battery);
                    viewHolder2.tvParameterName.setText(R.string.dien_ap);
                    viewHolder2.tvParameterContent.setText(String.valueOf(deviceStatus.getDienAp()) + " (V)");
                    break;

                case 20:
                    String memory = String.format((new StringBuilder()).append(deviceStatus.getPlusmemory() ? context.getString(R.string.detail_car_memory_good) : context.getString(R.string.detail_car_memory_error)).toString());
                    viewHolder2.icon.setImageResource(R.drawable.icon_sd_card);
                    viewHolder2.tvParameterName.setText(R.string.the_nho);
                    viewHolder2.tvParameterContent.setText(memory);
                    break;

                case 21:
                    String engine = String.format((new StringBuilder()).append(deviceStatus.getTrangThaiMay() ? context.getString(R.string.infowindow_machine_on) : context.getString(R.string.infowindow_machine_off)).toString());
                    viewHolder2.icon.setImageResource(R.drawable.icon_machine);
                    viewHolder2.tvParameterName.setText(R.string.may);
                    viewHolder2.tvParameterContent.setText(engine);
                    break;

                case 22:
                    String air_condition = String.format((new StringBuilder()).append(deviceStatus.getTrangThaiMayLanh() ? context.getString(R.string.infowindow_machine_on) : context.getString(R.string.infowindow_machine_off)).toString());
                    viewHolder2.icon.setImageResource(R.drawable.icon_air_condition);
                    viewHolder2.tvParameterName.setText(R.string.may_lanh);
                    viewHolder2.tvParameterContent.setText(air_condition);
                    break;

                case 23:
                    viewHolder2.icon.setImageResource(R.drawable.ic_nhienlieu_ct);
                    viewHolder2.tvParameterName.setText(context.getString(R.string.device_detail_label_fuel).replace(":", ""));

                    // A missing fuel level is shown as "0.0 L" instead of the text "null L" that
                    // string concatenation would produce.
                    if (deviceStatus.getMucXang() != null) {
                        viewHolder2.tvParameterContent.setText(deviceStatus.getMucXang() + " L");
                    } else {
                        viewHolder2.tvParameterContent.setText("0.0 L");
                    }

                    break;

                case 24:
                    String cuaxe = String.format((new StringBuilder()).append(deviceStatus.getCuaXe() ? context.getString(R.string.infowindow_door_close) : context.getString(R.string.infowindow_door_open)).toString());
                    viewHolder2.icon.setImageResource(R.drawable.icon_car_door);
                    viewHolder2.tvParameterName.setText(R.string.cardoor);
                    viewHolder2.tvParameterContent.setText(cuaxe);
                    break;

                case 26:
                    viewHolder2.icon.setImageResource(R.drawable.icon_thermometer);
                    viewHolder2.tvParameterName.setText(R.string.str_nhiet_do);
                    // A missing value, zero, or a negative temperature all show the placeholder
                    // "XXX", so genuine readings at or below zero cannot be displayed.
                    if (deviceStatus.getNhietDo2() != null && deviceStatus.getNhietDo2() > 0) {
                        viewHolder2.tvParameterContent.setText(deviceStatus.getNhietDo2() + " ℃");
                    } else {
                        viewHolder2.tvParameterContent.setText("XXX");
                    }
                    break;

                case 27:
                    // The metre count is divided by 1000F and shown with one decimal; for example
                    // 2500 gives "2.5 km"; String.format uses the default locale, so the decimal
                    // separator can be a comma.
                    String state_kmcuoc = String.format("%.1f km", deviceStatus.getKmCuoc().intValue() / 1000F);
                    viewHolder2.icon.setImageResource(R.drawable.icon_hanhtrinhxe);
                    viewHolder2.tvParameterName.setText(R.string.km_cuoc);
                    viewHolder2.tvParameterContent.setText(state_kmcuoc);
                    break;

                case 28:
                    viewHolder2.icon.setImageResource(R.drawable.icon_pause_count);
                    String pauseCount = context.getString(R.string.device_detail_label_sl_dung_do);
                    viewHolder2.tvParameterName.setText(pauseCount.replace(":", " "));
                    viewHolder2.tvParameterContent.setText(deviceStatus.getPausecount() + " " + context.getString(R.string.str_unit_lan));
                    break;

                case 29:
                    viewHolder2.icon.setImageResource(R.drawable.icon_car_door);
                    String openDoor = context.getString(R.string.device_detail_label_sl_mo_cua);
                    viewHolder2.tvParameterName.setText(openDoor.replace(":", ""));
                    viewHolder2.tvParameterContent.setText(deviceStatus.getOpendoorcount() + " " + context.getString(R.string.str_unit_lan));
                    break;

                case 30:
                    viewHolder2.icon.setImageResource(R.drawable.icon_over_speed);
                    String overSpeed = context.getString(R.string.device_detail_label_sl_qua_toc_do);
                    viewHolder2.tvParameterName.setText(overSpeed.replace(":", ""));
                    viewHolder2.tvParameterContent.setText(deviceStatus.getOverspeedcount() + " " + context.getString(R.string.str_unit_lan));
                    break;

                case 31:
                    viewHolder2.icon.setImageResource(R.drawable.icon_tglxlt);

                    // Up to 60 minutes is shown as a plain count with the unit, so exactly 60
                    // stays "60"; above that it becomes hours, "h" and the remaining minutes
                    // without zero padding, so 125 becomes "2h5" plus the unit.
                    String sumTG = String.format((new StringBuilder()).append(deviceStatus.getTglxlt().intValue() <= 60 ? deviceStatus.getTglxlt() + " " + context.getString(R.string.str_unit_min) : (deviceStatus.getTglxlt().intValue() / 60) + "h" + (deviceStatus.getTglxlt().intValue() % 60) + " " + context.getString(R.string.str_unit_min)).toString());
                    viewHolder2.tvParameterName.setText(R.string.time_lai_xe_lien_tuc);
                    viewHolder2.tvParameterContent.setText(sumTG);
                    break;

                case 32:
                    viewHolder2.icon.setImageResource(R.drawable.delivery);

                    // Same formatting rule as row 31, applied to the in-day driving time from
                    // getTglxtn.
                    String valueL = String.format((new StringBuilder()).append(deviceStatus.getTglxtn().intValue() <= 60 ? deviceStatus.getTglxtn() + " " + context.getString(R.string.str_unit_min) : (deviceStatus.getTglxtn().intValue() / 60) + "h" + (deviceStatus.getTglxtn().intValue() % 60) + " " + context.getString(R.string.str_unit_min)).toString());
                    viewHolder2.tvParameterName.setText(R.string.time_lai_xe_trong_ngay);
                    viewHolder2.tvParameterContent.setText(valueL);
                    break;

                case 33:
                    viewHolder2.icon.setImageResource(R.drawable.icon_distance_day);

                    // Uses longValue instead of intValue before dividing by 1000F, so daily
                    // distances beyond the int range still convert; 15300 gives "15.3 km".
                    String valueK = String.format("%.1f km", deviceStatus.getKmNgay().longValue() / 1000F);
                    viewHolder2.tvParameterName.setText(R.string.km_trongngay);
                    viewHolder2.tvParameterContent.setText(valueK);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fixed size: positions 0 to 33, matching the highest switch case; no row depends on which
        // DeviceStatus fields are present.
        return 34;
    }

    @Override
    public int getItemViewType(int position) {

        // Header positions; these must match the header branch in onBindViewHolder, which sets
        // text only for 0, 12 and 25.
        if (position == 0 || position == 12 || position == 25) {
            return 0;
        }

        // Only the address row uses type 2, so only it gets RecyclerViewHolder3.
        if (position == 13) {
            return 2;
        }

        return 1;
    }
}
