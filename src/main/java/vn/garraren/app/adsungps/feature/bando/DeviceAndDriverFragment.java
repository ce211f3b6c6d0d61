/*
 * A bottom sheet that lists device status rows and narrows them with a three-way dropdown and a
 * search box. Data enters through setDatas, and updateData builds or refreshes the adapter. It
 * first narrows the rows by dropdown position in filterByDeviceLogout, then reapplies the search
 * text through the adapter's Filter. publishResults diffs the new rows against the shown ones with
 * StatusDiffUtilCallback and dispatches the changes. A row counts as logged out when its getGplx
 * value appears in the list from getDetectLogoutConfig. setDatas may be called before or after the
 * view exists, because onCreateView calls updateData itself when data is already set.
 */
package vn.garraren.app.adsungps.feature.bando;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.DropdownButton;

public class DeviceAndDriverFragment extends BottomSheetDialogFragment {
    private RecyclerView recyclerView;
    private EditText edtSearch;
    private View rootView;
    /**
     * The unfiltered list passed to setDatas, held by reference; the adapter makes its own copies.
     */
    private List<DeviceStatusModel> datas;
    private LinearLayout llerror;
    private DeviceAndDriverCallback callback;
    private DismissCallback dismissCallback;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private DropdownButton btnSelectType;
    /**
     * Order matters: filterByDeviceLogout uses the index, where 0 keeps every row, 1 keeps rows
     * whose getGplx is in the logout list, and 2 keeps the rest.
     */
    public static final List<String> TYPES = Arrays.asList("Tất cả","Chưa đăng nhập", "Đã đăng nhập");
    private int filterType = 0;
    private String mParam1;
    private String mParam2;

    public void setCallback(DeviceAndDriverCallback callback) {
        this.callback = callback;
    }

    public DeviceAndDriverFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DeviceAndDriverFragment.
     */
    public static DeviceAndDriverFragment newInstance(String param1, String param2) {
        DeviceAndDriverFragment fragment = new DeviceAndDriverFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Safe to call before onCreateView: updateData returns early while recyclerView is null, and
     * onCreateView calls it again later.
     */
    public void setDatas(List<DeviceStatusModel> datas) {
        this.datas = datas;
        updateData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_device_and_driver, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerExpire);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        ImageView imgClose = rootView.findViewById(R.id.imgClose);
        edtSearch = rootView.findViewById(R.id.edtSearch);
        llerror = rootView.findViewById(R.id.llerror);

        // Clearing the text fires the TextWatcher, so the adapter is filtered back to its full
        // list before the sheet closes.
        imgClose.setOnClickListener(view -> {
            if (edtSearch != null) {
                edtSearch.clearFocus();
                edtSearch.setText("");
            }
            dismiss();

        });
        btnSelectType = rootView.findViewById(R.id.btnSelectType);
        btnSelectType.setOptions(TYPES);
        // Position 0 makes filterByDeviceLogout return the whole list.
        btnSelectType.setPosition(0);
        btnSelectType.setListener(new DropdownButton.OnChangeTextListener() {
            @Override
            public void onChange(String value) {
                // The passed value is ignored; updateData reads the position from btnSelectType
                // and reruns both the dropdown and search filters.
                updateData();
            }
        });
        ImageView btnClear = rootView.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtSearch.setText("");
            }
        });
        edtSearch.setHint(Utils.getStringResourceById(R.string.hint_tim_kiem));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The adapter exists only after updateData has run with data, so typing before
                // that neither filters nor toggles the clear button. The button's parent is hidden
                // whenever the text is empty.
                if (recyclerView.getAdapter() != null) {
                    ((DeviceAndDriverAdapter) recyclerView.getAdapter()).mFilter.filter(charSequence);
                    ((View) btnClear.getParent()).setVisibility((edtSearch.getText().toString().isEmpty()) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
        // Covers setDatas having been called before the view was created.
        if (datas != null) {
            updateData();
        }
        return rootView;
    }

    private void updateData() {
        // Needs both the view and data; either may arrive first.
        if (recyclerView == null || datas == null) return;
        // The empty panel depends on the unfiltered list size, so the dropdown and the search
        // never change it.
        if (datas.size() > 0) {
            if (llerror != null)
                llerror.setVisibility(View.GONE);
        } else {
            if (llerror != null)
                llerror.setVisibility(View.VISIBLE);
        }
        // The first call creates the layout manager and adapter. Later calls replace only the
        // adapter's listfull and refilter, so publishResults can diff old rows against new.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            DeviceAndDriverAdapter adapter = new DeviceAndDriverAdapter(getContext(), filterByDeviceLogout(datas), callback);
            recyclerView.setAdapter(adapter);
            // The adapter starts showing the dropdown-narrowed rows; the current search text is
            // applied on top afterwards.
            adapter.mFilter.filter(edtSearch.getText().toString());
        } else {
            ((DeviceAndDriverAdapter) recyclerView.getAdapter()).updateFull(filterByDeviceLogout(datas));
            ((DeviceAndDriverAdapter) recyclerView.getAdapter()).mFilter.filter(edtSearch.getText().toString());
        }
    }

    /**
     * A negative position is treated as 0, and any position other than 0 or 1 takes the position-2
     * branch. Example: with logout list ["X"] and rows whose getGplx is "X" and "Y", position 1
     * returns the "X" row and position 2 returns the "Y" row.
     */
    private List<DeviceStatusModel> filterByDeviceLogout(List<DeviceStatusModel> deviceModels) {
        // The config is reread on every call, unlike the adapter, which reads it once at
        // construction.
        List<String> listTextDetectLogout = getDetectLogoutConfig();
        int position = btnSelectType.currentPosition();
        if (position < 0) {
            position = 0;
        }
        if (position == 0) {
            // Returns the caller's list itself; the adapter copies it in its constructor or
            // updateFull.
            return deviceModels;
        } else {
            List<DeviceStatusModel> deviceDrivers = new ArrayList<>();
            for (DeviceStatusModel deviceModel : deviceModels) {
                if (position == 1) {
                    if (listTextDetectLogout.contains(deviceModel.getGplx())) {
                        deviceDrivers.add(deviceModel);
                    }
                } else {
                    if (!listTextDetectLogout.contains(deviceModel.getGplx())) {
                        deviceDrivers.add(deviceModel);
                    }
                }
            }
            return deviceDrivers;
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Notified after the base class has finished its own dismiss handling.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The white navigation-bar background is applied only on API 27 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }

        return dialog;
    }

    /**
     * Builds a two-layer window background. The first layer is a GradientDrawable with no colour
     * set. The second is a white rectangle whose top inset equals the display height in pixels, so
     * it paints only the part of the window extending below the display height.
     */
    @TargetApi(Build.VERSION_CODES.O_MR1)
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            GradientDrawable dimDrawable = new GradientDrawable();
            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, displayMetrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Receives the model of the tapped row.
     */
    public interface DeviceAndDriverCallback {
        void onCallback(DeviceStatusModel deviceStatusModel);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Caches the row's views so binding does not repeat the lookups.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgStatus;
        private final TextView txtKm, txtGPLX, txtName, txtBS;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtKm = itemView.findViewById(R.id.txtKm);
            txtGPLX = itemView.findViewById(R.id.txtGPLX);
            txtName = itemView.findViewById(R.id.txtName);
            txtBS = itemView.findViewById(R.id.txtBS);
        }
    }

    /**
     * datas is what the RecyclerView shows and listfull is what the search filters from.
     * listTextDetectLogout is read once here, so row styling keeps the config from when the
     * adapter was created.
     */
    public class DeviceAndDriverAdapter extends RecyclerView.Adapter<RecyclerViewHolder> implements Filterable {

        private final Context context;
        private List<DeviceStatusModel> datas, listfull;
        private final List<String> listTextDetectLogout;
        private DeviceAndDriverCallback callback;

        public DeviceAndDriverAdapter(Context context, List<DeviceStatusModel> _datas, DeviceAndDriverCallback callback) {
            this.context = context;
            this.datas = new ArrayList<>(_datas);
            this.listfull = new ArrayList<>(_datas);
            this.callback = callback;
            listTextDetectLogout = getDetectLogoutConfig();
        }

        /**
         * Only the search source changes here; the shown rows change after the next filter pass
         * publishes.
         */
        private void updateFull(List<DeviceStatusModel> list) {
            this.listfull = new ArrayList<>(list);
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * The fragment calls this field directly rather than through getFilter.
         */
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<DeviceStatusModel> filteredList = new ArrayList<>();
                // Null or empty text restores every row of listfull.
                if (charSequence == null || charSequence.length() == 0) {
                    filteredList.addAll(listfull);
                } else {
                    // Lowercased and trimmed, so "  Ab " becomes "ab" and matches a row whose
                    // getBSOrSh is "XAB1".
                    String filterPattern = charSequence.toString().toLowerCase().trim();
                    for (DeviceStatusModel model : listfull) {
                        // getBSOrSh must be non-null here, since it is lowercased without a check.
                        // A row matches if the pattern occurs in its getBSOrSh, driver name or
                        // gplx.
                        if (model.getBSOrSh().toLowerCase().contains(filterPattern)
                                || model.getBSOrSh().toLowerCase().contains(filterPattern)
                                // a vehicle with no driver has no name or licence, so both are null-checked
                                || (model.getNameDriver() != null && model.getNameDriver().toLowerCase().contains(filterPattern))
                                || (model.getGplx() != null && model.getGplx().toLowerCase().contains(filterPattern))) {
                            filteredList.add(model);
                            continue;
                        }
                    }
                }

                // Per the Filter contract, performFiltering runs on a worker thread and
                // publishResults on the main thread, where datas is replaced.
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores a List of
                // DeviceStatusModel.
                List<DeviceStatusModel> dataFilter = (List<DeviceStatusModel>) filterResults.values;
                // The diff is computed against the old datas before it is replaced, so the
                // currently shown rows act as the old list.
                final StatusDiffUtilCallback diffCallback = new StatusDiffUtilCallback(dataFilter, datas);
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
                datas = new ArrayList<>();
                datas.addAll(dataFilter);
                // Dispatch comes after datas is replaced, so getItemCount already reports the new
                // size when the RecyclerView applies the inserts and removals.
                diffResult.dispatchUpdatesTo(DeviceAndDriverAdapter.this);
            }
        };


        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.device_and_driver_table_item_view, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            final DeviceStatusModel item = datas.get(position);
            // A logged-out row has its name and gplx blanked and a red background; other rows show
            // both values on white.
            boolean isDriverLogout = listTextDetectLogout.contains(item.getGplx());
            holder.imgStatus.setImageResource(item.getStatusTypeIconMap());
            holder.txtBS.setText(item.getBSOrSh());
            // getKmNgay must be non-null. It is truncated to a long, then divided by 1000 and
            // shown with one decimal; 12345 becomes "12.3". Locale.US keeps the decimal point a
            // dot.
            holder.txtKm.setText(String.format(Locale.US, "%.1f", item.getKmNgay().longValue() / 1000f));
            holder.txtName.setText(isDriverLogout ? "" : item.getNameDriver());
            holder.txtGPLX.setText(isDriverLogout ? "" : item.getGplx());
            holder.itemView.setBackgroundResource(isDriverLogout ? R.color.md_red_50 : R.color.base_white_color);
            // The listener is reset on every bind so a recycled view reports its current item.
            holder.itemView.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onCallback(item);
                }
            });

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * Compares the previously shown rows with a new filter result so only changed rows are
     * inserted, removed or rebound.
     */
    public class StatusDiffUtilCallback extends DiffUtil.Callback {

        List<DeviceStatusModel> newList;
        List<DeviceStatusModel> oldList;

        public StatusDiffUtilCallback(List<DeviceStatusModel> newList, List<DeviceStatusModel> oldList) {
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
            // Identity compares the new item's getBSOrSh with the old item's getSaveBSOrSh; the
            // new item's value must be non-null.
            return newList.get(newItemPosition).getBSOrSh().equals(oldList.get(oldItemPosition).getSaveBSOrSh());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            final DeviceStatusModel oldDevice = oldList.get(oldItemPosition);
            final DeviceStatusModel newDevice = newList.get(newItemPosition);
            // Only fields shown in the row are compared. Any difference here triggers a rebind of
            // that row.
            // Objects.equals: a vehicle with no driver has null name and licence (equals on null throws)
            return java.util.Objects.equals(newDevice.getGplx(), oldDevice.getGplx())
                    && java.util.Objects.equals(newDevice.getNameDriver(), oldDevice.getNameDriver())
                    && newDevice.getKmNgay().equals(oldDevice.getKmNgay())
                    && newDevice.getStatusTypeIcon() == oldDevice.getStatusTypeIcon();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The base implementation returns null, so a changed row is rebound in full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    /**
     * Get list detect driver logout config
     *
     * @return the configured texts that mark a logged-out driver, or an empty list
     */
    public static List<String> getDetectLogoutConfig() {
        // Returns an empty list when there is no AppConfigs instance, when the key's value is null
        // or empty, or when the JSON parses to null. For example, ["a","b"] yields two entries.
        // Gson throws on malformed JSON.
        List<String> listTextDetectLogout = new ArrayList<>();
        if (AppConfigs.getInstance() != null) {
            String jsonArray = AppConfigs.getInstance().getConfig().getString("list_text_detect_driver_logout");
            if (jsonArray != null && !jsonArray.isEmpty()) {
                // The TypeToken carries the generic element type, which erasure would otherwise
                // lose, so Gson builds a list of strings.
                listTextDetectLogout = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<String>>() {
                }.getType());
                if (listTextDetectLogout == null) {
                    listTextDetectLogout = new ArrayList<>();
                }
            }
        }
        return listTextDetectLogout;
    }
}
