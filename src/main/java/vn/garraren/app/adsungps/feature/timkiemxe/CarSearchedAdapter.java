/*
 * Binds each device record from a search result list into a row of the item_car_searched layout
 * for a RecyclerView. The adapter keeps the caller's List by reference, so the owner can refill
 * that list and notify the adapter, and removeAt changes it in place. MyViewHolder looks up the
 * row's child views once when the row is inflated. onBindViewHolder then writes the record's
 * fields into those views, formats the group, change-date, update-time and fuel-date text, and
 * toggles the camera, fuel and SIM markers. It also attaches dial and copy actions for the owner's
 * phone number.
 */
package vn.garraren.app.adsungps.feature.timkiemxe;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranfer;
import vn.garraren.app.adsungps.util.Utils;

public class CarSearchedAdapter extends RecyclerView.Adapter<CarSearchedAdapter.MyViewHolder> {
    public Context mContext;
    /**
     * This is the same list instance passed to the constructor, so changes made by its owner and
     * by removeAt are both seen here, and the owner must notify the adapter after changing it.
     */
    private List<DeviceLambdaTranfer> mCarList;
    private View itemView;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_car_searched, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so RecyclerView reuses a
        // holder only for the position it was created for, and onCreateViewHolder runs at least
        // once for each distinct position shown.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // When the entry is null, every field keeps the text and visibility the holder already
        // had, and only the parent click listener below is set.
        final DeviceLambdaTranfer carSearched = mCarList.get(position);
        if (carSearched != null) {
            holder.name.setText(String.format(Locale.ENGLISH, "%d - %s", carSearched.getCompanyId(), carSearched.getCompanyName()));
            holder.bienso.setText(carSearched.getBs());
            holder.serial.setText(carSearched.getSerial());
            holder.sohieu.setText(carSearched.getId());
            holder.soDT.setText(carSearched.getPhoneDevice());
            if (carSearched.getGroupId() != 0) {
                String doiXe = "Đội:\n";
                Spannable spanDoi = new SpannableString(doiXe + carSearched.getGroupName());
                // Both spans cover only the label prefix, so the group name after it keeps the
                // view's normal size and color while the prefix shows at 90% size in gray.
                spanDoi.setSpan(new RelativeSizeSpan(0.9f), 0, doiXe.length(), 0); // set size
                spanDoi.setSpan(new ForegroundColorSpan(Color.GRAY), 0, doiXe.length(), 0);// set color
                holder.doiXe.setText(spanDoi);

            } else {
                holder.doiXe.setText("");
            }
            holder.ngayTao.setText(carSearched.getCreateTime());
            holder.txtOwnerPhone.setText(carSearched.getOwnerPhone());
            // Starts empty so that a null or empty change date skips the conversion and shows a
            // blank field.
            String convertedDeviceChangeDate = "";
            if (carSearched.getDeviceChangeDate() != null && !carSearched.getDeviceChangeDate().isEmpty()) {
                convertedDeviceChangeDate = Utils.serverTimeToDisplayTime(carSearched.getDeviceChangeDate(), "dd/MM/yyyy");
            }
            // A converted value equal to this fixed string is shown as blank, and an empty string
            // passes the check and is set as it is.
            if (!convertedDeviceChangeDate.equals("01/01/0001")) {
                holder.txtChangeDate.setText(convertedDeviceChangeDate);
            } else {
                holder.txtChangeDate.setText("");
            }

            // The lambda captures the record of this bind, and each non-null bind replaces the
            // listener, so a click acts on the record from the latest such bind.
            holder.imgCall.setOnClickListener(view -> {
                String phoneNumber = carSearched.getOwnerPhone();

                // An empty owner number shows a toast instead. ACTION_DIAL only fills the number
                // into the dial screen, and the user still places the call.
                if (!phoneNumber.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber.trim()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Không có số điện thoại", Toast.LENGTH_SHORT).show();
                }


            });

            holder.imgCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Số điện thoại chủ xe", carSearched.getOwnerPhone());
                    clipboard.setPrimaryClip(clip);

                    Toast toast = Toast.makeText(mContext, "Sao chép thành công", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
            holder.ngayDongPhi.setText(carSearched.getMoneyTime());
            holder.thoiHan.setText(carSearched.getMonthTime());
            holder.ngayHetHan.setText(carSearched.getEndTime());
            // convertToNgayThangNam calls contains on its argument without a null check, so the
            // fuel create time must not be null here.
            holder.ngayTaoNl.setText(convertToNgayThangNam(carSearched.getFuelCreateTime()));

            if (carSearched.getUpdateTime() != null) {
                // Each space becomes a line break, so a date and time separated by one space show
                // on two lines. A null value gives an empty field.
                holder.timeUpdate.setText(carSearched.getUpdateTime().replace(" ", "\n"));
            } else {
                holder.timeUpdate.setText("");
            }

            if (carSearched.getIsCamera()) {
                holder.icCamera.setVisibility(View.VISIBLE);
            } else {
                holder.icCamera.setVisibility(View.GONE);

            }

            if (carSearched.getIsOilUse()) {
                holder.icFuel.setVisibility(View.VISIBLE);
            } else {
                holder.icFuel.setVisibility(View.GONE);


            }

            if (carSearched.getSimNgoai()) {
                holder.tvCoSIM.setVisibility(View.VISIBLE);
            } else {
                holder.tvCoSIM.setVisibility(View.GONE);


            }


        }
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();

            }
        });


    }

    @Override
    public int getItemCount() {
        return mCarList.size();
    }

    /**
     * Removes the entry from the shared list and reports the removal, then asks RecyclerView to
     * rebind rows from that position on. The position must be between 0 and size - 1, or
     * List.remove throws.
     */
    public void removeAt(int position) {
        mCarList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mCarList.size());
    }

    // Turns "yyyy-MM-dd[Thh:mm:ss]" into "dd/MM/yyyy"
    public static String convertToNgayThangNam(String ngayThang) {
        // Keeps only the text before the first T, so a value that carries a time part is cut down
        // to its date. The argument must not be null.
        if (ngayThang.contains("T")) {
            ngayThang = ngayThang.split("T")[0];
        }
        // Each dash-separated token is placed in front of what was built so far, so the parts come
        // out reversed: for "aa-bb-cc", temp becomes "aa", then "bb/aa", then "cc/bb/aa". Input
        // without dashes comes back unchanged, and an empty string gives an empty string.
        StringTokenizer tokenizer = new StringTokenizer(ngayThang, "-");
        String temp = "";

        while (tokenizer.hasMoreTokens()) {
            Log.e("Reversed", "[Before] Reverse: " + temp);
            temp = tokenizer.nextToken() + (temp.equals("") ? "" : "/") + temp;
            Log.e("Reversed", "[After] Reverse: " + temp);
        }

        return temp;
    }

    public CarSearchedAdapter(Context mContext, List<DeviceLambdaTranfer> carList) {
        this.mContext = mContext;
        this.mCarList = carList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,
                soDT,
                tenCongTy,
                bienso,
                serial,
                sohieu,
                doiXe,
                ngayTao,
                txtChangeDate,
                txtOwnerPhone,
                ngayDongPhi,
                thoiHan,
                ngayHetHan,
                ngayTaoNl;

        public AppCompatImageView thumbnail, icCamera, icFuel;
        public TextView tvCoSIM, timeUpdate;

        private ImageView imgCall;
        private ImageView imgCopy;
        private ConstraintLayout parentLayout;


        /**
         * Every lookup runs once per inflated row. An id that is missing from item_car_searched
         * leaves its field null, and binding that field later throws.
         */
        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_ma_congty);
            tenCongTy = view.findViewById(R.id.tv_ten_congty);
            bienso = view.findViewById(R.id.tv_bienso);
            serial = view.findViewById(R.id.tv_serial);
            sohieu = view.findViewById(R.id.tv_sohieu);
            soDT = view.findViewById(R.id.tv_sdt_device);
            doiXe = view.findViewById(R.id.tv_doi_xe);
            ngayTao = view.findViewById(R.id.tv_ngay_tao);
            txtChangeDate = view.findViewById(R.id.txtChangeDate);
            txtOwnerPhone = view.findViewById(R.id.txtSdtChuXe);
            ngayDongPhi = view.findViewById(R.id.tv_ngay_dong_phi);
            thoiHan = view.findViewById(R.id.tv_thoi_han);
            ngayHetHan = view.findViewById(R.id.tv_ngay_het_han);
            ngayTaoNl = view.findViewById(R.id.tv_ngay_tao_nl);
            thumbnail = view.findViewById(R.id.icecream_icon);
            icCamera = view.findViewById(R.id.search_ic_camera);
            icFuel = view.findViewById(R.id.search_ic_fuel);
            tvCoSIM = view.findViewById(R.id.tv_co_sim_ngoai);
            timeUpdate = view.findViewById(R.id.tv_time_update);
            imgCall = view.findViewById(R.id.imgCall);
            imgCopy = view.findViewById(R.id.imgCopy);
            parentLayout = view.findViewById(R.id.recycler_view_parent_layout);
        }
    }


}
