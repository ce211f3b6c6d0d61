/*
 * Shows a top-anchored dialog listing vehicles with a temperature alert, giving the plate, a
 * status text and a reading on each row, and keeps the readings current while it is open. The data
 * constructor turns a map of DeviceStatus into InfoQuaNhietDo rows held in mDeviceList, and
 * onCreateView hands that same list to ItemNhietDoAdapter. While the fragment is attached to
 * BanDoActivityNew it is registered for updates, and each updateData call rewrites matching rows
 * in place and asks the adapter to redraw. A close tap is reported through OnCanhBaoNhietDo rather
 * than handled here.
 */
package vn.garraren.app.adsungps.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.bando.BanDoActivityNew;
import vn.garraren.app.adsungps.feature.bando.OnUpdateDataForCanhBaoDialog;
import vn.garraren.app.adsungps.network.model.DeviceStatus;

public class CanhBaoNhietDoDialogFragment extends DialogFragment implements OnUpdateDataForCanhBaoDialog {
    private TextView mTitle, mThongBao;
    private ImageView mBtClose;
    private ListView mListViewNhietDo;
    /**
     * The adapter holds this same list object, so edits made here appear after
     * notifyDataSetChanged.
     */
    private List<InfoQuaNhietDo> mDeviceList;
    private ItemNhietDoAdapter mNhietDoAdapter;
    private Context mContext;
    /**
     * Receives the close-button tap and is set only by the data constructor.
     */
    OnCanhBaoNhietDo mListen;

    /**
     * Used when the system recreates the fragment; mDeviceList stays null, and onCreateView then
     * dismisses.
     */
    public CanhBaoNhietDoDialogFragment() {
    }

    public CanhBaoNhietDoDialogFragment(Context context, HashMap<String, DeviceStatus> deviceStatusHashMap, OnCanhBaoNhietDo listen) {
        this.mContext = context;
        mDeviceList = new ArrayList<>();
        // Row order follows the HashMap's iteration order, not insertion or plate order.
        for (DeviceStatus deviceStatus : deviceStatusHashMap.values()) {
            InfoQuaNhietDo infoQuaNhietDo = new InfoQuaNhietDo();
            infoQuaNhietDo.setmBienSo(deviceStatus.getBs());
            // A QuaNhietDo value of 1 picks the str_note_nhiet_do_qua_thap text, and every other
            // value picks str_note_nhiet_do_qua_cao.
            infoQuaNhietDo.setmTrangThai(deviceStatus.getQuaNhietDo() == 1 ? mContext.getString(R.string.str_note_nhiet_do_qua_thap) : mContext.getString(R.string.str_note_nhiet_do_qua_cao));
            // intValue drops any fractional part of the reading before it is stored as a float.
            infoQuaNhietDo.setmNhietDo(deviceStatus.getNhietDo().intValue());
            mDeviceList.add(infoQuaNhietDo);
        }

        this.mListen = listen;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mDeviceList == null) {
            // Recreated by the system without the data and callbacks it was built with.
            dismiss();
            return null;
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dialog_canh_bao_nhiet_do, container);
        setUpView(view);
        // Runs after setUpView, which first blanks this text, so the fixed heading is what
        // remains.
        mThongBao.setText("Cảnh báo nhiệt độ");

        // On first creation this builds the adapter over mDeviceList; a later call only refreshes
        // the existing adapter.
        setUpNhietDoAdapter(this.mDeviceList);

        // The window takes the full screen width and a content-fitted height, is pinned to the top
        // and has a light 0.3 dim behind it.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setDimAmount(0.3f);
        getDialog().getWindow().setGravity(Gravity.TOP);
        return view;
    }

    private void setUpView(View view) {
        this.mTitle = view.findViewById(R.id.tv_title_dialog);
        this.mThongBao = view.findViewById(R.id.tv_mo_ta_canh_bao_nhiet_do);
        this.mThongBao.setText("");

        this.mBtClose = view.findViewById(R.id.bt_close_cb_nhiet_do);
        this.mBtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CanhBaoNhietDo", "Close dialog");
                // This only notifies the listener; the fragment does not dismiss itself here, so
                // the host must do it.
                mListen.onCloseDialog();
            }
        });

        // listview
        this.mListViewNhietDo = view.findViewById(R.id.lvNhietDoList);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration happens only for this host activity, so no other host pushes updates
        // through updateData.
        if (context instanceof BanDoActivityNew) {
            // Lấy activity và đăng ký làm listener
            ((BanDoActivityNew) context).registerDataUpdateListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("dialog", "Hủy dialog");
        // onAttach registers only under BanDoActivityNew, so only that host is cast and unregistered
        if (getActivity() instanceof BanDoActivityNew)
            ((BanDoActivityNew) getActivity()).unregisterDataUpdateListener(this);
    }

    @Override
    // Khi activity mở rộng cập nhật data thì sẽ chạy vào đây
    public void updateData(DeviceStatus deviceStatus) {
        // Rows are matched by plate string, so every row with an equal plate is updated, and the
        // status text chosen at construction is kept.
        for (InfoQuaNhietDo infoQuaNhietDo : mDeviceList) {
            if (deviceStatus.getBs().equals(infoQuaNhietDo.getmBienSo())) {
                infoQuaNhietDo.setmNhietDo(deviceStatus.getNhietDo().intValue());
            }
        }

        mNhietDoAdapter.notifyDataSetChanged();
    }

    /**
     * Plain holder for one list row; the adapter numbers rows by position and does not read mSTT.
     */
    public class InfoQuaNhietDo {
        private int mSTT;
        private String mBienSo;
        private String mTrangThai;
        private float mNhietDo;

        public InfoQuaNhietDo() {
        }

        public InfoQuaNhietDo(String bienSo, String trangThai, float nhietDo) {
            this.mBienSo = bienSo;
            this.mTrangThai = trangThai;
            this.mNhietDo = nhietDo;
        }

        public int getmSTT() {
            return mSTT;
        }

        public void setmSTT(int mSTT) {
            this.mSTT = mSTT;
        }

        public String getmBienSo() {
            return mBienSo;
        }

        public void setmBienSo(String mBienSo) {
            this.mBienSo = mBienSo;
        }

        public String getmTrangThai() {
            return mTrangThai;
        }

        public void setmTrangThai(String mTrangThai) {
            this.mTrangThai = mTrangThai;
        }

        public float getmNhietDo() {
            return mNhietDo;
        }

        public void setmNhietDo(float mNhietDo) {
            this.mNhietDo = mNhietDo;
        }
    }

    /**
     * Binds InfoQuaNhietDo rows to the reused bao_duong_car_item layout and caches the four text
     * views in a ViewHolder tag, so recycled rows skip findViewById.
     */
    public class ItemNhietDoAdapter extends BaseAdapter implements View.OnClickListener {
        int i = 0;
        private List<InfoQuaNhietDo> mData;
        private LayoutInflater mInflater = null;
        private InfoQuaNhietDo tempValues = null;

        public ItemNhietDoAdapter(Context context, List<InfoQuaNhietDo> infoQuaNhietDoList) {
            this.mData = infoQuaNhietDoList;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (this.mData.size() < 0) {
                return 1;
            } else {
                return this.mData.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = this.mInflater.inflate(R.layout.bao_duong_car_item, null);
                holder = new ViewHolder();
                holder.tvSTT = view.findViewById(R.id.tvSTT);
                holder.tvBS = view.findViewById(R.id.tvBS);
                // The status text goes into the tvDinhMucKm view and the reading into tvQuaMucKm
                // of the shared item layout.
                holder.tvTrangThai = view.findViewById(R.id.tvDinhMucKm);
                holder.tvNhietDo = view.findViewById(R.id.tvQuaMucKm);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (this.mData.size() > 0) {
                try {
                    this.tempValues = null;
                    this.tempValues = this.mData.get(i);

                    // Rows are numbered from 1 by position, so row 0 shows "1".
                    holder.tvSTT.setText(String.format(i + 1 + ""));
                    holder.tvBS.setText(this.tempValues.getmBienSo());
                    holder.tvTrangThai.setText(this.tempValues.getmTrangThai());
                    // The stored reading is divided by ten as a float, so a stored 253 is shown as
                    // "25.3".
                    holder.tvNhietDo.setText(this.tempValues.getmNhietDo() / 10 + "");
                } catch (Exception e) {
                    Log.e("DateExpired", "fail!");
                }
            }
            return view;
        }

        @Override
        public void onClick(View v) {
        }

        public class ViewHolder {
            public TextView tvSTT;
            public TextView tvBS, tvTrangThai, tvNhietDo;
        }
    }

    public interface OnCanhBaoNhietDo {
        void onCloseDialog();
    }

    /**
     * The list argument is used only when no adapter exists yet; after that the adapter keeps its
     * first list and this call just redraws it.
     */
    public void setUpNhietDoAdapter(List<InfoQuaNhietDo> infoQuaNhietDos) {
        if (mNhietDoAdapter == null) {
            this.mNhietDoAdapter = new ItemNhietDoAdapter(mContext, infoQuaNhietDos);
            this.mListViewNhietDo.setAdapter(mNhietDoAdapter);
            Log.e("ExpiredListActivity", " creat new mCustomsAdapter");
        } else {
            mNhietDoAdapter.notifyDataSetChanged();
            Log.e("ExpiredListActivity", "notifyDataSetChanged");
        }
    }
}
