/*
 * Shows the selected company's drivers in a searchable list that also supports pull-to-refresh.
 * onCreateView wires up the views and starts the load. getListDriver calls the driver-list service
 * and stores the result in rootDrivers. updateDrivers then narrows that list to the hosting
 * ListDriverActivity's group id and hands it to the nested DriverAdapter. Typing in the search box
 * runs the adapter's Filter over the adapter's own full copy, so searching never alters
 * rootDrivers. Tapping a row opens a bottom sheet that can dial the driver, open the edit or
 * detail dialog, switch to a card-writing tab, or delete the driver after confirmation; a
 * successful delete reloads the list.
 */
package vn.garraren.app.adsungps.feature.quanlytaixe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomTaiXeListener;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.DriversListResponse;
import vn.garraren.app.adsungps.network.model.GeneralResponse;
import vn.garraren.app.adsungps.network.model.TaiXeInfo;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.CommonErrorView;

/**
 * The view fields are assigned in onCreateView, and every listener and network callback below
 * reads them, so none of that code works before onCreateView has run.
 */
public class ListDriverFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;
    private View rootView;
    private ImageView btnClear;
    private CommonErrorView errorView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the latest server list before any group or text filtering. It is replaced with an
     * empty list whenever a load fails or returns no usable data.
     */
    public List<TaiXeInfo> rootDrivers;
    private EditText edtSearch;
    public ListDriverFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle so that they survive fragment recreation and are
     * restored in onCreate.
     */
    public static ListDriverFragment newInstance(String param1, String param2) {
        ListDriverFragment fragment = new ListDriverFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the bare constructor, and then
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_driver, container, false);
        errorView = rootView.findViewById(R.id.errorView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerTaiXe);
        LinearLayoutManagerWithSmoothScroller mLayoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity(), 0.5f);
        recyclerView.setLayoutManager(mLayoutManager);
        // The divider uses the layout manager's orientation so that the lines fall between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Cleared here and set to true by getListDriver when a request starts.
        isLoadFrist = false;
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reads the company currently selected in FeatureActivity1 at the moment of the
                // refresh, not the id captured at the first load.
                getListDriver(FeatureActivity1.companySelected.getId());

            }
        });
        edtSearch = rootView.findViewById(R.id.edtSearch);
        btnClear = rootView.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the box and resets the adapter filter so that all drivers in the current
                // group show again.
                edtSearch.setText("");
                searchText("");
            }
        });
        edtSearch.addTextChangedListener(textWatcher);
        // First load for the currently selected company. The adapter is created only after that
        // load succeeds.
        fetchData(FeatureActivity1.companySelected.getId());

        return rootView;
    }

    /**
     * Only onTextChanged does anything. On each edit it hides the clear button's parent while the
     * box is empty and reruns the filter. The watcher is a field so that updateDrivers can detach
     * and reattach this same instance.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            ((View) btnClear.getParent()).setVisibility(edtSearch.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
            searchText(edtSearch.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Does nothing until a successful load has created the adapter. After that, filtering runs off
     * the main thread and the results are published back on it, as android.widget.Filter does.
     */
    public void searchText(String keyWord){
        if (recyclerView.getAdapter() != null) {
            ((DriverAdapter) recyclerView.getAdapter()).mFilter.filter(keyWord);
        }
    }

    /**
     * Public entry point used by the first load and by deleteDriver after a successful delete.
     */
    public void fetchData(int companyId) {
        getListDriver(companyId);
    }

    /**
     * Set to true each time getListDriver starts a request.
     */
    public boolean isLoadFrist = false;

    /**
     * Puts errorView into its loading state and then enqueues the request. Both callbacks return
     * early when the fragment is no longer added, because they touch views and resources. Every
     * retry button reuses the companyId captured in this call.
     */
    private void getListDriver(final int companyId) {
        isLoadFrist = true;
        errorView.setLoading(Utils.getStringResourceById(R.string.camera_loading_msg), null, null);
        API.getAPIMainService().getDanhSachTaiXe(MyApp.token, companyId).enqueue(new Callback<DriversListResponse>() {
            @Override
            public void onResponse(Call<DriversListResponse> call, Response<DriversListResponse> response) {
                if (!isAdded()) return;
                // The spinner is only active for swipe-triggered loads, so this clears it only in
                // that case.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Starts as the generic error and becomes not_data only when status is 1 and the
                // list is empty. A null list or any other status keeps the generic message. For
                // example, status 1 with 3 drivers goes to updateDrivers and returns; status 1
                // with 0 drivers shows not_data; status 0 shows common_error.
                String errorMsg = Utils.getStringResourceById(R.string.common_error);
                if (response.body() != null && response.isSuccessful()) {
                    DriversListResponse driversListResponse = response.body();
                    if (driversListResponse.getStatus() == 1) {
                        rootDrivers = driversListResponse.getDriverList();
                        if (rootDrivers != null) {
                            if (rootDrivers.size() > 0) {
                                errorView.dismiss();
                                updateDrivers();
                                return;
                            } else {
                                errorMsg = Utils.getStringResourceById(R.string.not_data);
                            }
                        }
                    }
                }
                // Every outcome that did not return above ends here. rootDrivers is reset so
                // updateDrivers never sees a previous list, and errorView offers a retry for the
                // same company.
                if (!errorMsg.isEmpty()) {
                    rootDrivers = new ArrayList<>();
                    errorView.setError(null, errorMsg, Utils.getStringResourceById(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getListDriver(companyId);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DriversListResponse> call, Throwable t) {
                if (!isAdded()) return;
                // UnknownHostException also shows the lost-connection dialog. The cast requires
                // the host activity to extend BaseActivity.
                MyApp.getInstance().dismissLoading(getActivity(), "getDanhSachTaiXe");
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                }
                rootDrivers = new ArrayList<>();
                errorView.setError(null, Utils.getStringResourceById(R.string.common_error), Utils.getStringResourceById(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDriver(companyId);
                    }
                });
            }
        });
    }

    /**
     * The watcher is detached while the box is cleared, so clearing does not run a filter against
     * the old adapter contents. rootDrivers is then narrowed to the activity's group. This
     * requires a ListDriverActivity host and a non-null rootDrivers, because filterByGroupId
     * iterates it.
     */
    public void updateDrivers() {
        edtSearch.removeTextChangedListener(textWatcher);
        edtSearch.setText("");
        edtSearch.addTextChangedListener(textWatcher);
        List<TaiXeInfo> taiXeInfos = filterByGroupId(rootDrivers, ((ListDriverActivity) getActivity()).getGroupId());
        if (taiXeInfos.size() > 0) {
            errorView.dismiss();
            if (recyclerView.getAdapter() == null) {
                // The list is copied because filterByGroupId returns rootDrivers itself when the
                // group is -1, and the adapter's filter clears and refills the list it holds.
                // Without the copy, a search would empty rootDrivers.
                DriverAdapter driverAdapter = new DriverAdapter(getActivity(), new ArrayList<>(taiXeInfos), new CustomTaiXeListener() {
                    // Left empty; row taps are handled in onBindViewHolder instead.
                    @Override
                    public void onClick(View view, TaiXeInfo obj, int count) {
                    }
                });
                recyclerView.setAdapter(driverAdapter);
            } else {
                ((DriverAdapter) recyclerView.getAdapter()).updateData(taiXeInfos);
            }
        } else {
            // No drivers in this group. Retry reruns updateDrivers on the stored list without a
            // network call, so the result changes only if the group id or rootDrivers has changed
            // in the meantime.
            errorView.setError(null, Utils.getStringResourceById(R.string.not_data), Utils.getStringResourceById(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDrivers();
                }
            });
        }
    }

    /**
     * Builds a bottom sheet for one driver. Each action dismisses the sheet before it acts; delete
     * dismisses it after showing its confirmation dialog.
     */
    private void showBottomOption(final TaiXeInfo obj) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
        bottomSheetDialog.setContentView(R.layout.item_taixe);
        bottomSheetDialog.show();
        TextView tvTenTaiXe = (TextView) bottomSheetDialog.findViewById(R.id.tvTenTaiXe);
        tvTenTaiXe.setText(obj.getName());
        TextView txtCall = (TextView) bottomSheetDialog.findViewById(R.id.txtCall);
        TextView tvChiTiet = (TextView) bottomSheetDialog.findViewById(R.id.tvChiTiet);
        TextView tvGhiThe = (TextView) bottomSheetDialog.findViewById(R.id.tvGhiThe);
        TextView tvEdit = (TextView) bottomSheetDialog.findViewById(R.id.tvEdit);
        TextView tvDelete = (TextView) bottomSheetDialog.findViewById(R.id.tvDelete);
        TextView tvClose = (TextView) bottomSheetDialog.findViewById(R.id.tvClose);
        final LinearLayout llWriteNFC = bottomSheetDialog.findViewById(R.id.llWriteNFC);
        // The NFC-writing row appears only when WriteDriverCardNFCFragment reports that the device
        // supports Mifare Classic.
        llWriteNFC.setVisibility(WriteDriverCardNFCFragment.deviceSupportsMifareClassic(getActivity()) ? View.VISIBLE : View.GONE);
        // Hidden when the first phone is null or empty, so the click handler's trim() only runs on
        // a present number.
        txtCall.setVisibility(obj.getPhone1() == null || obj.getPhone1().isEmpty() ? View.GONE : View.VISIBLE);
        txtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + obj.getPhone1().trim()));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(callIntent);
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Edit and detail both open WriteDriverCardFragment as a dialog prefilled with
                // this driver. They differ only in the second argument: "" here and "detail" in
                // the detail handler.
                WriteDriverCardFragment writeDriverCardFragment = WriteDriverCardFragment.newInstance("dialog", "");
                writeDriverCardFragment.setInitTaixe(obj);
                writeDriverCardFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });
        llWriteNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                ((ListDriverActivity) getActivity()).displayTab(1);
                // The tab is shown first and its fragment fetched afterwards. If getFragment
                // returns null, the driver is not passed on. The cast assumes tab 1 holds a
                // WriteDriverCardNFCFragment.
                Fragment f = ((ListDriverActivity) getActivity()).getFragment(1);
                if (f != null) {
                    ((WriteDriverCardNFCFragment) f).setInitTaixe(obj);
                }
            }
        });
        tvChiTiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                WriteDriverCardFragment writeDriverCardFragment = WriteDriverCardFragment.newInstance("dialog", "detail");
                writeDriverCardFragment.setInitTaixe(obj);
                writeDriverCardFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the positive button deletes; any other button just closes the
                        // dialog.
                        if (id == DialogInterface.BUTTON_POSITIVE) {
                            deleteDriver(obj.getId());
                        }
                    }
                };
                Utils.showDialogNotice(getActivity(), -1,
                        Utils.getStringResourceById(R.string.title_thongbao),
                        "Bạn chắc chắn muốn xóa tài xế này ra khỏi danh sách?", "OK", "Hủy", listener);
                bottomSheetDialog.dismiss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        tvGhiThe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                ((ListDriverActivity) getActivity()).displayTab(0);
                // Same pattern as the NFC row, but for tab 0, which is cast to
                // WriteDriverCardFragment.
                Fragment f = ((ListDriverActivity) getActivity()).getFragment(0);
                if (f != null) {
                    ((WriteDriverCardFragment) f).setInitTaixe(obj);
                }
            }
        });
    }

    /**
     * A groupId of -1 means no group filter, and the same list instance is returned rather than a
     * copy. Otherwise a new list is built that keeps the original order. For example, drivers with
     * groups [2, 5, 2] and groupId 2 give the first and third drivers. The list must be non-null
     * unless groupId is -1.
     */
    public static List<TaiXeInfo> filterByGroupId(List<TaiXeInfo> list, int groupId) {
        if (groupId == -1) return list;
        List<TaiXeInfo> taiXeInfos = new ArrayList<>();
        for (TaiXeInfo taiXeInfo : list) {
            if (taiXeInfo.getGroupId() == groupId) {
                taiXeInfos.add(taiXeInfo);
            }
        }
        return taiXeInfos;
    }


    private void deleteDriver(int id) {
        MyApp.getInstance().dismissLoading(getActivity(), "deleteDriver");

        // Deletes within the company currently selected in FeatureActivity1, not a company
        // captured earlier.
        API.getAPIMainService().xoaTaiXe(MyApp.token, FeatureActivity1.companySelected.getId(), id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                MyApp.getInstance().dismissLoading(getActivity(), "deleteDriver");
                String errorMsg = Utils.getStringResourceById(R.string.common_error);
                if (response.isSuccessful() && response.body() != null) {
                    GeneralResponse generalResponse = response.body();
                    // Status 1 reloads the whole list from the server rather than removing the row
                    // locally, and then shows the success dialog.
                    if (generalResponse.getStatus() == 1) {
                        fetchData(FeatureActivity1.companySelected.getId());
                        Utils.showDialogSuccessOrFail(getActivity(), true, "Xóa tài xế thành công");
                        return;
                    } else {
                        // Any other status shows the server's message. When the server sends none,
                        // errorMsg becomes empty and no dialog is shown at all.
                        if (generalResponse.getMessage() != null) {
                            errorMsg = generalResponse.getMessage();
                        } else {
                            errorMsg = "";
                        }
                    }
                }
                if (!errorMsg.isEmpty()) {
                    Utils.showDialogSuccessOrFail(getActivity(), false, errorMsg);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                MyApp.getInstance().dismissLoading(getActivity(), "deleteDriver");
                // A lost host gets the connection dialog; every other failure gets the generic
                // failure dialog.
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    Utils.showDialogSuccessOrFail(getActivity(), false, Utils.getStringResourceById(R.string.common_error));
                }
            }
        });
    }

    /**
     * Keeps two lists: taiXeInfos is what the rows display, and listfull is the unfiltered
     * snapshot the filter searches. The class is inner rather than static so that row taps can
     * call the fragment's showBottomOption.
     */
    public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.RecyclerViewHolder> implements Filterable {
        private Context context;
        private CustomTaiXeListener customTaiXeListener;
        private List<TaiXeInfo> taiXeInfos;
        private List<TaiXeInfo> listfull;

        public DriverAdapter(Context context, List<TaiXeInfo> taiXeInfos, CustomTaiXeListener customTaiXeListener) {
            this.context = context;
            this.taiXeInfos = taiXeInfos;
            // The separate copy keeps listfull intact when publishResults clears and refills
            // taiXeInfos.
            listfull = new ArrayList<>(taiXeInfos);
            this.customTaiXeListener = customTaiXeListener;
        }

        /**
         * Gives both lists fresh copies of data. Any earlier search result is discarded, and every
         * row in data is shown.
         */
        public void updateData(List<TaiXeInfo> data) {
            taiXeInfos = new ArrayList<>(data);
            listfull = new ArrayList<>(data);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.driversinfo_row, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DriverAdapter.RecyclerViewHolder holder, final int position) {
            // position indexes the filtered list, so rows always match what the current search
            // shows.
            final TaiXeInfo taiXeInfo = taiXeInfos.get(position);
            // Each text field falls back to a fixed placeholder when its value is null or empty.
            // Otherwise the value gets a label prefix, except the name, which is shown as is.
            holder.di_name.setText(taiXeInfo.getName() != null && !taiXeInfo.getName().isEmpty() ? taiXeInfo.getName() : "Chưa khai báo tên");
            holder.di_gplx.setText(taiXeInfo.getGplx() != null && !taiXeInfo.getGplx().isEmpty() ? "GPLX: " + taiXeInfo.getGplx() : "Chưa khai báo GPLX");
            holder.di_ma_nv.setText(taiXeInfo.getMnv() != null && !taiXeInfo.getMnv().isEmpty() ? "Mã NV: " + taiXeInfo.getMnv() : "Chưa khai báo mã nhân viên");
            holder.di_so_dt.setText(taiXeInfo.getPhone1() != null && !taiXeInfo.getPhone1().isEmpty() ? "SĐT: " + taiXeInfo.getPhone1() : "Chưa khai báo SĐT");
            holder.di_bienso.setText(taiXeInfo.getBs());
            // The plate text is set as given, and its whole row is hidden when the plate is blank.
            holder.llBs.setVisibility(taiXeInfo.getBs() == null || taiXeInfo.getBs().isEmpty() ? View.GONE : View.VISIBLE);
            // A new listener is set on every bind and captures this position's driver, so a
            // recycled view never opens the previous driver.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomOption(taiXeInfo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return taiXeInfos.size();
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * A field rather than a getter call, because searchText reaches it directly through the
         * adapter cast.
         */
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<TaiXeInfo> filteredList = new ArrayList<>();
                // An empty or null query restores the full snapshot.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(listfull);
                } else {
                    // The query is lowercased and trimmed, and a driver matches if any of name,
                    // licence, staff code or first phone contains it, ignoring null fields. For
                    // example, " an " becomes "an" and matches the name "Tran An". A query of only
                    // spaces becomes "", which matches every driver with at least one non-null
                    // field.
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    for (TaiXeInfo item : listfull) {
                        if ((item.getName() != null && item.getName().toLowerCase().contains(filterPattern))
                                || (item.getGplx() != null && item.getGplx().toLowerCase().contains(filterPattern))
                                || (item.getMnv() != null && item.getMnv().toLowerCase().contains(filterPattern))
                                || (item.getPhone1() != null && item.getPhone1().toLowerCase().contains(filterPattern))) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list in place. results.values is always the ArrayList
                // built in performFiltering, so the raw cast holds.
                taiXeInfos.clear();
                taiXeInfos.addAll((ArrayList) results.values);
                notifyDataSetChanged();
            }
        };

        /**
         * Looks up the row's views once per holder so that binding avoids repeated findViewById
         * calls.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {

            private TextView di_name;
            private TextView di_gplx;
            private TextView di_ma_nv;
            private TextView di_so_dt;
            private TextView di_bienso;
            private LinearLayout llBs;
            private LinearLayout backgroundClick;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                di_name = (TextView) itemView.findViewById(R.id.di_name);
                di_gplx = (TextView) itemView.findViewById(R.id.di_gplx);
                di_ma_nv = (TextView) itemView.findViewById(R.id.di_ma_nv);
                di_so_dt = (TextView) itemView.findViewById(R.id.di_so_dt);
                di_bienso = (TextView) itemView.findViewById(R.id.di_bienso);
                llBs = (LinearLayout) itemView.findViewById(R.id.llBS);
                backgroundClick = (LinearLayout) itemView.findViewById(R.id.backgroundClick);
            }
        }
    }
}
