/*
 * Base activity for the vehicle list and map screens. It loads device statuses for the selected
 * company and group over Retrofit and keeps them in rootDeviceStatus, keyed by serial. It then
 * keeps that map current from a SignalR hub, merging each "Update" push into the stored entry. A
 * successful load, and each push when isFilterAndSort is true, ends in updateFilter: it snapshots
 * the map, then groups, filters and optionally sorts it on a background task before passing the
 * result to the subclass through onListFiler. The company and group pickers, the sort sheet and
 * the plate/number toggle change the selection held in FeatureActivity1 and SharedPrefs, close the
 * socket and reload. A Firebase listener supplies the device version array that the detail dialog
 * uses.
 */
package vn.garraren.app.adsungps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import retrofit2.Call;
import retrofit2.Response;

import vn.garraren.app.adsungps.adapter.DetailCarAdapterNew;
import vn.garraren.app.adsungps.dialog.BottomSheetSortDSX;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.camera.XemHinhAnhActivity;
import vn.garraren.app.adsungps.feature.quanlyxe.DeviceStatusModelResponse;
import vn.garraren.app.adsungps.feature.stream.stream2.CameraND10Acitivity;
import vn.garraren.app.adsungps.language.LocaleManager;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.model.DeviceVersion;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.ThongBao;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.DeviceStatusListCallback;
import vn.garraren.app.adsungps.network.retrofit2.SignalRHubConnectionCallback;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.HttpUtils;
import vn.garraren.app.adsungps.util.Pair;
import vn.garraren.app.adsungps.util.ShareTrip;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Implements Handler.Callback so messages with TIMEOUT_CHECK_SOCKET or TIMEOUT_RECONNECT_SOCKET
 * reach handleMessage. Subclasses supply the company and group labels, the search text and the
 * hooks that receive lists, errors and pushed updates.
 */
public abstract class BaseListAndMapActivity extends AppCompatActivity implements Handler.Callback {
    public static final String TAG = BaseListAndMapActivity.class.getSimpleName();
    public AlertDialog detailDialog;
    private final boolean isReconnectSocket = true;
    /**
     * Pattern has no zone or milliseconds, so values are formatted in the device's default time
     * zone.
     */
    DateFormat formatForAPI = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Holds one of the stt values 0 to 3 offered by showSort. It is restored from KEYSORT in
     * onCreate and read by the filter task when sorting.
     */
    public int sortSelected = 0;
    BottomSheetSortDSX bottomSheetSortDSX = null;
    private final String KEYSORT = "KEY_SORT";
    /**
     * Replaced by a new map on each successful status load, so devices absent from the new
     * response disappear. Socket pushes overwrite single entries by serial, and the filter task
     * reads only a copy of the values.
     */
    public HashMap<String, DeviceStatusModel> rootDeviceStatus = new HashMap<>();
    /**
     * Hub name passed to createHubProxy in setUpSocket2.
     */
    public static final String SignalRHub = "DeviceStatusHub";
    private HubConnection mHubConnection;
    private HubProxy mHubProxy;
    /**
     * Counts timeout retries of getDeviceStatus. It is reset to 0 on any response and whenever the
     * company or group changes, so each new selection gets its own three retries.
     */
    private int timeDeviceStatus = 0;
    /**
     * Counts timeout retries of the group request and is reset to 0 on any response.
     */
    private int retryCount = 0;
    private Activity activity;
    /**
     * Kept together with versionDeviceListener so onDestroy can detach the Firebase listener it
     * registered.
     */
    private DatabaseReference versionDeviceRef;
    private ValueEventListener versionDeviceListener;

    public Handler handlerReconnect;
    /**
     * Message code handled by handleMessage to attempt a reconnect.
     */
    public static final int TIMEOUT_RECONNECT_SOCKET = 1000;

    public Handler handlerCheckConnect;
    /**
     * Message code handled by handleMessage to force a disconnect followed by a reconnect.
     */
    public static final int TIMEOUT_CHECK_SOCKET = 1001;
    /**
     * Static, so it is shared by every instance; closeSocket2 on any instance clears every pending
     * reconnect runnable posted here.
     */
    private static final Handler handlerReconnectpro = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used where an Activity is needed inside anonymous callbacks, such as the inflater and
        // ShareTrip in showDetail.
        activity = this;

        Window window = this.getWindow();
        window.setStatusBarColor(Color.BLACK);
        // Runs in onCreate so remoteVersion already holds the local config list before any detail
        // dialog reads it.
        setUpDeviceVesion();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Restores the last sort choice saved by showSort.
        sortSelected = SharedPrefs.getInstance().get(KEYSORT, Integer.class);
    }

    /**
     * Hiển thị list công ty
     */
    public void clickCompany() {
        // The label's current text serves as the selection state: a pick equal to it is ignored.
        TextView txtCompanyName = txtCompany();
        List<String> names = new ArrayList<>();
        for (CompanyInfo c : FeatureActivity1.mListCompany) {
            names.add(c.getIdAndName());
        }
        String idAndName = txtCompany().getText().toString();
        // The current label text is passed so the dialog can mark the active company.
        Utils.showDialogGroup(this, getString(R.string.choosecompany), FeatureActivity1.mListCompany, idAndName, new Utils.SelectedCallback() {
            @Override
            public void onSelected(String item) {
                Log.d("TableDeviceFragment", "chọn item" + item);
                if (!item.equals(txtCompanyName.getText().toString())) {
                    // The bitmap cache is reset to an empty map when the company changes.
                    CacheMemory.getInstance().setCacheBitmapOnMap(new HashMap<>());
                    CompanyInfo companyInfo = Utils.getCompanyByIdAndName(FeatureActivity1.mListCompany, item);
                    // Stops the hub connection and pending reconnects for the old company before
                    // the new loads start.
                    closeSocket2();
                    if (companyInfo != null) {
                        FeatureActivity1.companySelected = companyInfo;
                        // A new company starts with a fresh timeout retry budget for
                        // getDeviceStatus.
                        timeDeviceStatus = 0;
                        //luu
                        SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                        txtCompanyName.setText(companyInfo.getIdAndName());
                        // Group list, expiry check and status load are all asynchronous; they run
                        // in parallel and do not wait for each other.
                        getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                        getExpireCar(String.valueOf(FeatureActivity1.companySelected.getId()));
                        // A new company is loaded with all its groups (-1): the group shown
                        // belongs to the previous company.
                        getDeviceStatus(companyInfo.getId(), -1, true);

                        // Subclass hook, called right after the requests are started, not after
                        // they finish.
                        onCompanyChange(companyInfo);
                    }
                }
            }
        });
    }

    public void clickGroup() {
        TextView txtGroupCarName = txtGroup();
        List<String> groupCarNames = new ArrayList<>();
        // The first entry is the all-groups label; Utils.getGroupByName finds no group for it, so
        // idGroup stays -1.
        groupCarNames.add(getString(R.string.group_all));
        if (FeatureActivity1.mListCarGroup != null) {
            for (CarGroup carGroup : FeatureActivity1.mListCarGroup) {
                groupCarNames.add(carGroup.getName());
            }
        }
        String stringName = txtGroupCarName.getText().toString();
        Utils.showDialogGroup(this, getString(R.string.choosegroupcar), groupCarNames, stringName, new Utils.SelectedCallback() {
            @Override
            public void onSelected(String item) {
                if (!item.equals(txtGroupCarName.getText().toString())) {
                    txtGroupCarName.setText(item);

                    // When the group list has not loaded yet, carGroup is null and the load covers
                    // all groups.
                    CarGroup carGroup = FeatureActivity1.mListCarGroup != null ? Utils.getGroupByName(FeatureActivity1.mListCarGroup, item) : null;
                    closeSocket2();
                    // Any id not above 0 makes getDeviceStatus use the company endpoint. For
                    // example, -1 loads the whole company and 7 loads group 7.
                    int idGroup = -1; // những xe tat ca group
                    if (carGroup != null) {
                        idGroup = carGroup.getId();
                    }
                    timeDeviceStatus = 0;

                    // Without a selected company no load is made, but the label and onGroupChange
                    // still change.
                    if (FeatureActivity1.companySelected != null) {
                        getDeviceStatus(FeatureActivity1.companySelected.getId(), idGroup, true);
                    }
                    onGroupChange(carGroup);

                }
            }
        });
    }

    /**
     * Empty default; subclasses override it to react after a company switch.
     */
    public void onCompanyChange(CompanyInfo companyInfo) {
    }

    public void onGroupChange(CarGroup carGroup) {
        //nếu cần xử lí thì sửa
    }

    /**
     * Delegates to Utils.getSettingServerAndCheckExpire with the selected company's id and does
     * nothing when no company is selected.
     */
    public void getExpireCar(String identityScan) {
        if (FeatureActivity1.companySelected != null) {
            Utils.getSettingServerAndCheckExpire(this, FeatureActivity1.companySelected.getId());
        }
    }

    /**
     * When nothing has focus, a new View is created so there is still a view whose window token is
     * passed to hideSoftInputFromWindow.
     */
    public static void hideKeyboard(Activity act) {
        InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = act.getCurrentFocus();
        if (view == null)
            view = new View(act);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * xử lí ẩn bàn phim
     */
    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides only when the input method manager reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * chọn hiển thị thông tin theo biển số hoặc số tài
     */
    public void dialogHienThiBienSovaSoTai(EditText edtDSX) {
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.item_search_value_bienso));
        options.add(getString(R.string.item_search_value_so_hieu_xe));
        // Position 0 is plate number and position 1 is vehicle number, matching the order of
        // options.
        int checkedItem = MyApp.isBienSo ? 0 : 1;
        new AlertDialog.Builder(this).setTitle(R.string.option_so_tai_bien_so)
                .setSingleChoiceItems(options.toArray(new String[0]), checkedItem, null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reads the radio selection from the dialog's list, because the item
                        // listener passed to setSingleChoiceItems is null.
                        boolean isBienSo = ((AlertDialog) dialog).getListView().getCheckedItemPosition() == 0;
                        // Persisting, updating the hint and notifying the subclass happen only
                        // when the mode actually changed.
                        if (isBienSo != MyApp.isBienSo) {
                            MyApp.isBienSo = isBienSo;
                            // Saved under "remember_bienso_sotai" so MyApp.isBienSo can be
                            // restored later.
                            SharedPrefs.getInstance().put("remember_bienso_sotai", MyApp.isBienSo);
                            if (edtDSX != null) {
                                edtDSX.setHint(getString(MyApp.isBienSo ? R.string.dsx_fine_car : R.string.ds_xe_hint_nhap_so_tai));
                            }
                            onChangeBSOrSh(MyApp.isBienSo);
                        }
                        // The toast confirms the current mode even when nothing changed.
                        Toast.makeText(BaseListAndMapActivity.this,
                                getString(MyApp.isBienSo ? R.string.hien_thi_thong_tin_theo_bien_so : R.string.hien_thi_thong_tin_theo_so_tai),
                                Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    /**
     * hiển thị bottom sheet chọn kiểu sắp xếp
     */
    public void showSort() {
        // Options 0 and 1 sort by the current display field, plate or vehicle number; options 2
        // and 3 always use the find_car_hint_bien_so label.
        String typeName = MyApp.isBienSo ? getString(R.string.find_xe_bs) : getString(R.string.so_hieu);
        List<SortCheck> sortChecks = new ArrayList<>();
        sortChecks.add(new SortCheck(0, typeName + " " + getString(R.string.increasing) + " A->Z", R.drawable.sortaz));
        sortChecks.add(new SortCheck(1, typeName + " " + getString(R.string.decreasing) + " Z->A", R.drawable.sortza));
        sortChecks.add(new SortCheck(2, getString(R.string.find_car_hint_bien_so) + " A->Z", R.drawable.sortaz));
        sortChecks.add(new SortCheck(3, getString(R.string.find_car_hint_bien_so) + " Z->A", R.drawable.sortza));
        // Each stt value 0 to 3 maps straight to sortSelected; any other stt leaves the previous
        // choice.
        bottomSheetSortDSX = new BottomSheetSortDSX(MyApp.getContext(), sortChecks, sortSelected, (view, check) -> {
            switch (check.getStt()) {
                case 0:
                    sortSelected = 0;
                    break;
                case 1:
                    sortSelected = 1;
                    break;
                case 2:
                    sortSelected = 2;
                    break;
                case 3:
                    sortSelected = 3;
                    break;
            }
            // Persisted before refiltering so onCreate restores the same order next time.
            SharedPrefs.getInstance().put(KEYSORT, sortSelected);
            // Reruns grouping and filtering, sorting only if isSortListDevice returns true.
            updateFilter();
            bottomSheetSortDSX.dismiss();
        });
        bottomSheetSortDSX.show(getSupportFragmentManager(), "TAG");
        bottomSheetSortDSX.setOnDissmissListener(view -> bottomSheetSortDSX.dismiss());
    }

    /**
     * Label whose text names the selected group; getSelectedGroupId and clickGroup read it.
     */
    public abstract TextView txtGroup();

    /**
     * Label whose text holds the selected company's id-and-name string; clickCompany compares
     * picks against it.
     */
    public abstract TextView txtCompany();

    /**
     * Returns null when the group list is not loaded, -1 when the label matches no group (as with
     * the all-groups label), or the group's id. The timeout retry in getDeviceStatus turns null
     * into -1.
     */
    public Integer getSelectedGroupId() {
        String name = txtGroup().getText().toString();
        if (FeatureActivity1.mListCarGroup != null) {
            CarGroup carGroup = Utils.getGroupByName(FeatureActivity1.mListCarGroup, name);
            if (carGroup != null) {
                return carGroup.getId();
            }
            return -1;
        }

        return null;
    }

    /**
     * Convenience overload that always shows the loading indicator.
     */
    public void getDeviceStatus(int companyId, int groupCarId, boolean isUpdate) {
        getDeviceStatus(companyId, groupCarId, isUpdate, true);
    }

    /**
     * Lấy trạng thái của tất cả thiết bị theo id công ty
     */
    public void getDeviceStatus(int companyId, int groupCarId, boolean isUpdate, boolean isShowLoadingBar) {
        Date now = new Date();
        if (lastGetAllStatus != null && !isUpdate) {
            if ((now.getTime() - lastGetAllStatus.getTime()) < 30 * 1000) {
                //chỉ cho phep goi api 30s 1 lan
                return;
            }
        }
        if (isUpdate) {
            Log.e("BaseListAndMapActivity", "bat dau check xe 2g");
            // Starts the separate 2G device request; its result arrives independently of the
            // status call.
            checkAndShow2GDevice(companyId);
        }
        // The timestamp is set before the request, so the 30 s window counts from when the call
        // starts, whether it succeeds or fails.
        lastGetAllStatus = new Date();
        if (isShowLoadingBar) {
            setStateLoadingStatus(true);
        }

        if (isUpdate) clearEdt();

        // The company endpoint is the default; it is replaced only when a real group id (above 0)
        // is given.
        Call<DeviceStatusModelResponse> callBack = API.getAPIMainService().getDeviceStatusModelByCompany(MyApp.token, companyId);

        if (groupCarId > 0) {
            callBack = API.getAPIMainService().getDeviceStatusModelByGroup(MyApp.token, companyId, groupCarId);
        }


        // Retrofit on Android runs these callbacks on the main thread, so views and
        // rootDeviceStatus can be touched directly.
        callBack.enqueue(new retrofit2.Callback<DeviceStatusModelResponse>() {
            @Override
            public void onResponse(Call<DeviceStatusModelResponse> call, Response<DeviceStatusModelResponse> response) {
                if (isShowLoadingBar) {
                    setStateLoadingStatus(false);
                }
                if (response.isSuccessful() && response.body() != null) {
                    List<DeviceStatusModel> statusModels = new ArrayList<>();
                    // Only status 1 counts as data. Any other status leaves statusModels empty,
                    // and the socket is still set up below with that empty list.
                    if (response.body().getStatus() == 1) {
                        statusModels = response.body().getDatas();
                        onListDeviceStatus(statusModels, isUpdate);
                        if (statusModels.size() > 0) {
                            // A non-empty list passes -1 and no message. An empty list shows
                            // device_not_found with a retry that repeats the same call with the
                            // same arguments.
                            setError(-1, null, null);
                        } else {
                            setError(null, getString(R.string.device_not_found), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getDeviceStatus(companyId, groupCarId, isUpdate);
                                }
                            });
                        }
                        rootDeviceStatus = new HashMap<>();
                        // If the subclass is showing one device, the loop swaps in the fresh
                        // object with the same serial so the shown details are refreshed.
                        DeviceStatusModel needStatusModel = getDeviceStatusShow();
                        for (DeviceStatusModel deviceStatusModel : statusModels) {
                            rootDeviceStatus.put(deviceStatusModel.getSerial(), deviceStatusModel);
                            if (needStatusModel != null) {
                                if (needStatusModel.getSerial().equals(deviceStatusModel.getSerial())) {
                                    needStatusModel = deviceStatusModel;
                                }

                            }

                        }
                        if (needStatusModel != null) {
                            showNeedDeviceStatus(needStatusModel);
                        }
                    }
                    // Opens the hub connection for the same company and group once the snapshot is
                    // in place, so pushes are merged onto fresh data.
                    setUpSocket(companyId, groupCarId, statusModels);
                    updateFilter();
                } else if (response.code() == 401) {
                    // A 401 closes the screen without setting up the socket.
                    finish();
                }
                timeDeviceStatus = 0;
            }

            @Override
            public void onFailure(Call<DeviceStatusModelResponse> call, Throwable t) {
                setStateLoadingStatus(false);
                t.printStackTrace();
                // Only a failure whose message is exactly "timeout" is retried. With the counter
                // at 0, 1 and 2 a retry is made; the fourth consecutive timeout shows
                // map_taidulieu with a manual retry instead.
                if (t.getMessage() != null && t.getMessage().equals("timeout")) {
                    if (timeDeviceStatus < 3) {
                        Log.d("TestThuThietBi", "Load lại device status " + getSelectedGroupId());
                        Integer groupSelected = getSelectedGroupId();
                        groupSelected = groupSelected == null ? -1 : groupSelected;
                        if (FeatureActivity1.companySelected != null) {
                            // The retry uses the current selection and always passes isUpdate
                            // true, so it bypasses the 30 s throttle.
                            getDeviceStatus(FeatureActivity1.companySelected.getId(), groupSelected, true);
                        }
                        timeDeviceStatus++;
                    } else {
                        setError(null, getString(R.string.map_taidulieu), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getDeviceStatus(companyId, groupCarId, isUpdate);
                            }
                        });
                    }
                } else if (t instanceof UnknownHostException) {
                    // Unknown host shows a dialog whose OK button closes the activity.
                    showDialogLostConnect();
                }
                // Every failure, retried or not, is also passed to MyApp.handlerThrowable.
                MyApp.getInstance().handlerThrowable(BaseListAndMapActivity.this, t);
            }
        });
    }

    private void setUpDeviceVesion() {
        // Registers a live listener on the "VersionDevice" node. Each snapshot holds a JSON string
        // that Gson parses into the DeviceVersion array, replacing remoteVersion.
        versionDeviceRef = FirebaseDatabase.getInstance().getReference("VersionDevice");
        versionDeviceListener = versionDeviceRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                Log.d(TAG, "realtime database = " + value);

                Gson gson = new Gson();
                remoteVersion = gson.fromJson(value, DeviceVersion[].class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d(TAG, "realtime database = " + error.getMessage());
            }
        });
        // Until the first snapshot is delivered, remoteVersion holds the version list from
        // AppConfigs, copied into an array.
        List<DeviceVersion> list = AppConfigs.getInstance().getListVersionConfig();
        DeviceVersion[] versions = new DeviceVersion[list.size()];
        list.toArray(versions);
        remoteVersion = versions;
    }

    /**
     * Clears the subclass's search field; called at the start of each update load.
     */
    public abstract void clearEdt();

    public abstract void getTheNumberOfCars(HashMap<Integer, Integer> theNumberOfCars);

    /**
     * Receives the raw list before rootDeviceStatus is rebuilt; isBack carries the isUpdate flag
     * of the load.
     */
    public abstract void onListDeviceStatus(List<DeviceStatusModel> statusModels, boolean isBack);

    /**
     * Code -1 with null message and listener is passed when devices were found; otherwise a
     * message and retry listener are given.
     */
    public abstract void setError(Integer code, String mesenger, View.OnClickListener onClickListener);

    /**
     * Called on the UI thread with the merged model after it is stored in rootDeviceStatus.
     */
    public abstract void onSocketDeviceStatus(DeviceStatusModel mDeviceStatusModel);

    public abstract void showNeedDeviceStatus(DeviceStatusModel deviceStatusModel);

    /**
     * Decides whether the no-argument updateFilter sorts the result.
     */
    public abstract boolean isSortListDevice();

    /**
     * When true, every socket push triggers a full refilter of the snapshot.
     */
    public abstract boolean isFilterAndSort();

    /**
     * May return null when no single device is on display; the status load then skips
     * showNeedDeviceStatus.
     */
    public abstract DeviceStatusModel getDeviceStatusShow();

    /**
     * Read inside doInBackground, so it runs on the filter task's background thread.
     */
    public abstract String textSearch();

    public abstract void onChangeBSOrSh(boolean isBienSo);

    /**
     * Version array passed to DeviceStatusModel.toDetail when building the detail list.
     */
    public DeviceVersion[] remoteVersion;
    /**
     * Latest filter task, kept so the next updateFilter can cancel it first.
     */
    private ProgessInBackground progessInBackground;

    /**
     * The argument goes straight into the task as its sort flag, bypassing isSortListDevice.
     */
    public void updateFilter(boolean updateItem) {
        // cancel(false) asks the previous task to stop without interrupting its thread, so at most
        // one run is meant to deliver its result.
        if (progessInBackground != null) {
            progessInBackground.cancel(false);
        }
        progessInBackground = new ProgessInBackground();
        progessInBackground.execute(updateItem);
    }

    public void updateFilter() {
        boolean isSort = isSortListDevice();
        if (progessInBackground != null) {
            progessInBackground.cancel(false);
        }
        progessInBackground = new ProgessInBackground();
        progessInBackground.execute(isSort);
    }

    /**
     * Builds and shows the detail dialog for one device. The dialog is stored in detailDialog,
     * replacing any earlier one, and the close button dismisses that stored instance.
     */
    public void showDetail(DeviceStatusModel device) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.custom_list_detail, null, false);

        RecyclerView recyclerView = alertLayout.findViewById(R.id.recyclerDetail);
        ImageView closeDialog = alertLayout.findViewById(R.id.imgCloseDialog);
        ImageButton mBtnShareDialog = alertLayout.findViewById(R.id.btnShare);
        mBtnShareDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareTrip shareTrip = new ShareTrip(activity, device);
                shareTrip.showDialogShare();
            }
        });

        // 0.5f is passed to the smooth-scrolling layout manager.
        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), 0.5f);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(this.getDrawable(R.drawable.divider_item_decoration_layer));
        recyclerView.addItemDecoration(dividerItemDecoration);
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity, R.style.default_dialog_style);
        dialogBuilder.setView(alertLayout);
        detailDialog = dialogBuilder.create();
        //bỏ viền dialog
        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (detailDialog.getWindow() != null) {
            detailDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //hiện thông báo giờ
            detailDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            Window window = detailDialog.getWindow();
            //đổi màu sắc của statusBar
            window.setStatusBarColor(Color.BLACK);

        }
        // Detail rows are built from the device together with remoteVersion, so they reflect the
        // latest Firebase or local version list.
        DetailCarAdapterNew detailAdapter = new DetailCarAdapterNew(activity, device.toDetail(remoteVersion), device);
        recyclerView.setAdapter(detailAdapter);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailDialog.isShowing()) {
                    detailDialog.dismiss();
                }
            }
        });
        detailDialog.show();
    }

    /**
     * Saves the device and driver through Utils.saveInfoTranferActivity, then opens
     * CameraND10Acitivity on the livestream tab with the serial, coordinates and address in the
     * bundle.
     */
    public void linkNd10Activity(DeviceStatus deviceStatus, String driverId) {
        Utils.saveInfoTranferActivity(deviceStatus, driverId);
        Intent mCameraIntent = new Intent(this, CameraND10Acitivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bottom_tab_link_key", R.id.livestream);
        bundle.putString("serial_link_key", deviceStatus.getSerial());
        bundle.putFloat("lat", deviceStatus.getLocation().getLat());
        bundle.putFloat("lng", deviceStatus.getLocation().getLng());
        bundle.putString("address", deviceStatus.getLocation().getAddress());
        mCameraIntent.putExtras(bundle);
        startActivity(mCameraIntent);
    }

    /**
     * Tries the camera image permissions first and then the older image-view permissions; the
     * second path adds mode_view_key 1. With neither permission nothing opens.
     */
    public void linkImageActivity(DeviceStatus deviceStatus, String driverId) {
        if (deviceStatus == null) return;
        Utils.saveInfoTranferActivity(deviceStatus, driverId);
        if (FeatureActivity1.checkRoleBottom(this, CameraND10Acitivity.permissionKeysImage)) {
            // mở màn bên phía camera
            Intent mCameraIntent = new Intent(this, CameraND10Acitivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("bottom_tab_link_key", R.id.camera);
            bundle.putString("serial_link_key", deviceStatus.getSerial());
            mCameraIntent.putExtras(bundle);
            startActivity(mCameraIntent);
        } else if (FeatureActivity1.checkRoleBottom(this, XemHinhAnhActivity.permissionKeys)) {
            // mở màn ảnh cũ
            Intent mCameraIntent = new Intent(this, CameraND10Acitivity.class);
            mCameraIntent.putExtra("mode_view_key", 1);

            Bundle bundle = new Bundle();
            bundle.putInt("bottom_tab_link_key", R.id.camera);
            bundle.putString("serial_link_key", deviceStatus.getSerial());
            mCameraIntent.putExtras(bundle);
            startActivity(mCameraIntent);
        }
    }

    /**
     * Uses its own tag, distinct from setStateLoadingStatus, when calling MyApp's showLoading and
     * dismissLoading.
     */
    public void setStateLoadingGroup(boolean b) {
        if (b) {
            MyApp.getInstance().showLoading(this, "setStateLoadingGroup");
        } else {
            MyApp.getInstance().dismissLoading(this, "setStateLoadingGroup");
        }
    }

    /**
     * Null until the first status call, so that call is never throttled.
     */
    private Date lastGetAllStatus;

    public void setStateLoadingStatus(boolean b) {
        if (b) {
            MyApp.getInstance().showLoading(this, "setStateLoadingStatus");
        } else {
            MyApp.getInstance().dismissLoading(this, "setStateLoadingStatus");
        }
    }

    /**
     * get địa chỉ theo toạ độ
     */
    public Call<GeocodeResponse> getToaDo(double lat, double lng, TextView textAddress) {
        if (CacheMemory.getInstance().getToaDoHashMap(lat + "_" + lng) != null) {
            textAddress.setText(CacheMemory.getInstance().getToaDoHashMap(lat + "_" + lng));
            return null;
        }
        Call<GeocodeResponse> call = API.getAPIGeoService().getAddressByCoodinate(lat, lng);
        call.enqueue(new retrofit2.Callback<GeocodeResponse>() {
            @Override
            public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                // Only a successful reply is cached. An unsuccessful HTTP reply leaves the text as
                // it was, while a network failure shows the placeholder.
                if (response.isSuccessful() && response.body() != null) {
                    CacheMemory.getInstance().addToaDoHashMap(lat + "_" + lng, response.body().getAddress());
                    textAddress.setText(response.body().getAddress());
                }
            }

            @Override
            public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                textAddress.setText(getString(R.string.placeholder_find_address));
            }
        });
        return call;
    }

    /**
     * Restores the label and reloads groups from the company already held in FeatureActivity1;
     * without a selected company it does nothing.
     */
    public void setupDefaultCompanyAndGroup() {
        if (FeatureActivity1.companySelected != null) {
            txtCompany().setText(FeatureActivity1.companySelected.getIdAndName());
            getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
        }
    }

    /**
     * get nhóm xe từ Api
     */
    public void getAllGroupByCompanyId(int companyId) {
        setStateLoadingGroup(true);
        API.getAPIMainService().getGroupByCompany(MyApp.token, companyId).enqueue(new retrofit2.Callback<CarGroupResponse>() {
            @Override
            public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                setStateLoadingGroup(false);
                if (response.isSuccessful() && response.body() != null) {
                    List<CarGroup> carGroupList = response.body().getGroupList();
                    FeatureActivity1.mListCarGroup = response.body().getGroupList();
                } else if (response.code() == 401) {
                    finish();
                }

                // Any response, successful or not, resets the retry budget.
                retryCount = 0;


            }

            @Override
            public void onFailure(Call<CarGroupResponse> call, Throwable t) {
                setStateLoadingGroup(false);
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else if (t instanceof SocketTimeoutException || (t.getMessage() != null && t.getMessage().equals("timeout"))) {
                    if (retryCount < 3) {
                        retryCount++;

                        if (FeatureActivity1.companySelected != null) {
                            getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                        }

                    } else {
                        showDialogTimeoutGroup();

                    }
                } else {
                    // Any other failure is treated as lost connectivity and shows the dialog that
                    // closes the screen.
                    showDialogLostConnect();
                }
                MyApp.getInstance().handlerThrowable(BaseListAndMapActivity.this, t);
            }
        });
    }


    /**
     * Reload calls the group request again. Because retryCount is still 3, another timeout brings
     * this dialog back at once instead of retrying silently. Exit closes the activity.
     */
    private void showDialogTimeoutGroup() {
        WarningDialog warningDialog = new WarningDialog(this);
        warningDialog.startLoadingAlertDialog();
        warningDialog.setEnable(false);
        warningDialog.setTitle(getString(R.string.detail_car_memory_error));
        warningDialog.setContent(getString(R.string.server_connection_timeout));
        warningDialog.setPisitiveButton(getString(R.string.reload), view -> {
            if (FeatureActivity1.companySelected != null) {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());

            }
            warningDialog.dissmissDialog();
        });
        warningDialog.setNegativeButton(getString(R.string.exit), view -> {
            warningDialog.dissmissDialog();
            finish();
        });
    }

    /**
     * Socket stream nhận dữ liệu mỗi lần có notify 1 xe và thay đổi so với dữ liệu gốc
     */
    private void setUpSocket(int companyId, int selectedGroupId, List<DeviceStatusModel> deviceStatusModels) {

        if (MyApp.token == null) {
            return;
        }
        setUpSocket2(MyApp.token, companyId, selectedGroupId, new SignalRHubConnectionCallback() {
            @Override
            public void onSuccess(DeviceStatusModel deviceStatusModel) {
                // The body runs on the UI thread, so rootDeviceStatus and the views are only
                // changed there.
                runOnUiThread(() -> {
                    if (deviceStatusModel.getBs().equals("68HC00029")) {
                        Log.d("", "");
                    }
                    DeviceStatusModel localDeviceStatusModel = rootDeviceStatus.get(deviceStatusModel.getSerial());
                    // A copy of the pushed model is stored; the pushed object itself is not kept.
                    DeviceStatusModel newDeviceStatusModel = new DeviceStatusModel(deviceStatusModel);

                    if (localDeviceStatusModel != null) {
                        // intervalTimePause always comes from the stored entry, whatever the push
                        // holds.
                        newDeviceStatusModel.setIntervalTimePause(localDeviceStatusModel.getIntervalTimePause());
                        // A push may omit fields; each null field is filled from the stored entry
                        // so partial updates don't erase known data.
                        if (newDeviceStatusModel.getServicePack() == null) {
                            newDeviceStatusModel.setServicePack(localDeviceStatusModel.getServicePack());
                        }
                        if (newDeviceStatusModel.getCameraUsing() == null) {
                            newDeviceStatusModel.setCameraUsing(localDeviceStatusModel.getCameraUsing());
                        }
                        if (newDeviceStatusModel.getHardwareInfo() == null) {
                            newDeviceStatusModel.setHardwareInfo(localDeviceStatusModel.getHardwareInfo());
                        }
                        // A create time of "0001-01-01T00:00:00" is treated as absent and the
                        // stored create time is kept.
                        if (newDeviceStatusModel.getCreateTime().equals("0001-01-01T00:00:00")) {
                            newDeviceStatusModel.setCreateTime(localDeviceStatusModel.getCreateTime());
                        }
                        if (newDeviceStatusModel.getDeviceType() == null) {
                            newDeviceStatusModel.setDeviceType(localDeviceStatusModel.getDeviceType());
                        }
                        if (newDeviceStatusModel.getSdtChuXe() == null) {
                            newDeviceStatusModel.setSdtChuXe(localDeviceStatusModel.getSdtChuXe());
                        }
                    }

                    // A push for an unknown serial is added as a new entry with only the pushed
                    // fields.
                    rootDeviceStatus.put(newDeviceStatusModel.getSerial(), newDeviceStatusModel);
                    onSocketDeviceStatus(newDeviceStatusModel);
                    // The filtered list is rebuilt only when the subclass asks for it; otherwise
                    // only onSocketDeviceStatus sees the change.
                    if (isFilterAndSort()) {
                        updateFilter();
                    }
                });
            }

            // Empty here; the 15 s reconnect is scheduled in setUpSocket2's error handler.
            @Override
            public void onFailure(Throwable throwable) {

            }
        }, new DeviceStatusListCallback() {
            @Override
            public void onSuccess(List<DeviceStatus> listDeviceStatus) {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the Firebase listener so it stops updating remoteVersion after destruction.
        if (versionDeviceRef != null && versionDeviceListener != null) {
            versionDeviceRef.removeEventListener(versionDeviceListener);
        }
        closeSocket2();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The socket is closed whenever the screen stops; a later successful getDeviceStatus opens
        // it again through setUpSocket.
        closeSocket2();
    }

    public void closeSocket2() {
        handlerReconnectpro.removeCallbacksAndMessages(null);
        if (mHubConnection != null) {
            // mHubConnection is not cleared here, so reconnectSocket can still restart the same
            // connection.
            mHubConnection.disconnect();
            mHubConnection.stop();
        }
        Log.d("SocketPro", "Chủ động ngắt kết nối 2 và hủy callback reconnect");
    }

    /**
     * kết nối lại socket nếu đang ngắt kết nối
     */
    public void reconnectSocket() {
        if (mHubConnection == null) {
            return;
        }
        Log.d("LogStream", "trang thai ket noi lại " + mHubConnection.getState().name());
        if (mHubConnection.getState().name().equals("Disconnected")) {
            try {
                ServerSentEventsTransport transport = new ServerSentEventsTransport(mHubConnection.getLogger());
                mHubConnection.start(transport);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handlerReconnect.removeMessages(TIMEOUT_RECONNECT_SOCKET);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.d("LogStream", "Cho phép kết nối lại!");
        if (msg.what == TIMEOUT_CHECK_SOCKET) {
            Log.d(TAG, "dang kiem tra du lieu ");
            if (mHubConnection != null) {
                isHandleDisconnect = false;
                mHubConnection.disconnect();
                reconnectSocket();
            }
        } else if (msg.what == TIMEOUT_RECONNECT_SOCKET) {
            Log.d(TAG, "dang ket noi lại ");
            reconnectSocket();
        }
        return true;
    }


    /**
     * lấy phiên bản app hiện tại
     */
    public String getCurrentVersion() {
        String result = null;
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        result = info.versionName;
        Log.d("getCurrentVersion", " result = " + result);
        return result;
    }


    /**
     * Set to false in handleMessage just before a forced disconnect.
     */
    public Boolean isHandleDisconnect = false;


    /**
     * The dialog cannot be cancelled, and OK finishes the activity. It is not shown once the
     * activity is finishing, and errors from show are caught.
     */
    public void showDialogLostConnect() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.title_thongbao));
        dialog.setMessage(getString(R.string.ket_noi_mang));
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BaseListAndMapActivity.this.finish();
            }
        });
        AlertDialog alertDialog = dialog.create();
        if (!isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the company's devices and collects each 2G device whose thoiGianConPhi is at least
     * -2678400000. When thoiGianConPhiDay is negative, its negation is appended, so -3 gives "(Hết
     * phí 3 ngày)". The table is shown only if something was collected, and on2GDevice gets the
     * list, or null when the fetch returned null.
     */
    public void checkAndShow2GDevice(int companyId) {
        Utils.getDeviceByCompany(companyId, new Utils.DeviceByCompanyCallback() {
            @Override
            public void onResult(List<Device> listDevice) {
                if (listDevice != null) {
                    Log.e("BaseListAndMapActivity", "ket thuc check xe 2g " + listDevice.size());
                    List<Pair<String, String>> devices = new ArrayList<>();
                    for (Device device : listDevice) {
                        Long thoiGianCon = device.thoiGianConPhi();
                        if (device.is2GDevice() && thoiGianCon != null && thoiGianCon >= -2678400000L) {
                            Long giayConLai = device.thoiGianConPhiDay();
                            String text = "NC thiết bị lên 4G" + ((giayConLai != null && giayConLai < 0) ? String.format("(Hết phí %s ngày)", "" + (-giayConLai)) : "");
                            devices.add(new Pair<>(device.getBs(), text));
                        }
                    }
                    if (devices.size() > 0) {
                        showNotiTable(devices);
                    }
                    on2GDevice(devices);
                } else {
                    on2GDevice(null);
                }
            }
        });
    }

    /**
     * Callback pair for ThongBao lists: onSuccess gets the list and onFaile signals failure.
     */
    public interface ThongBaoCallBack {
        void onSuccess(List<ThongBao> thongBaoList);

        void onFaile();
    }

    /**
     * vị trí filter theo group, dùng cùng text search khi lọc
     */
    public int positionFilter = 0;

    /**
     * Receives the task's result on the UI thread from onPostExecute.
     */
    public abstract void onListFiler(Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>> pairItem);

    /**
     * Runs Utils.grouptingAndFilterDevices on a snapshot of the devices with positionFilter and
     * textSearch, then optionally Utils.sortData with sortSelected.
     */
    class ProgessInBackground extends AsyncTask<Boolean, Void, Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>>> {
        private List<DeviceStatusModel> rootSnapshot;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copies the map's values on the calling thread before the background step starts, so
            // the background work reads this list rather than the live map.
            rootSnapshot = rootDeviceStatus != null ? new ArrayList<>(rootDeviceStatus.values()) : null;
        }

        @Override
        protected Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>> doInBackground(Boolean... booleans) {
            // Sorting is the default when execute is called without an argument.
            boolean isSort = true;
            if (booleans != null && booleans.length > 0) {
                isSort = booleans[0];
            }
            List<DeviceStatusModel> deviceStatusList = new ArrayList<>();
            // A null snapshot falls back to an empty list, so the grouping still runs and returns
            // an empty result.
            Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>> pairItem = Utils.grouptingAndFilterDevices(rootSnapshot != null ? rootSnapshot : deviceStatusList, positionFilter, textSearch());
            if (isSort) {
                // When sorting is requested, a new pair is built with the filtered devices passed
                // through Utils.sortData using sortSelected.
                return new Pair<>(pairItem.a, Utils.sortData(pairItem.b, sortSelected));
            }
            return pairItem;
        }

        @Override
        protected void onPostExecute(Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>> hashMapListPair) {
            super.onPostExecute(hashMapListPair);
            Log.d("CapNhatLienTucBienSo", "Cập nhật liên tục base: /" + hashMapListPair.b.size());
            onListFiler(hashMapListPair);
        }
    }

    /**
     * Empty default; called when an entry in the 2G notice table is picked.
     */
    public void onSelectNoti(Pair<String, String> noti) {
    }

    /**
     * Empty default; receives the collected 2G notices, which may be an empty list, or null.
     */
    public void on2GDevice(List<Pair<String, String>> noti) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.setLocale(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens a SignalR connection for one company and group. Any existing connection is
     * disconnected and stopped first, so only one is active per activity. Pushes are delivered
     * through signalRHubConnectionCallback.
     */
    public void setUpSocket2(String token, int companyId, int groupCarId, SignalRHubConnectionCallback signalRHubConnectionCallback, DeviceStatusListCallback deviceStatusListCallback) {
        // Group 0 is sent as -1, the same value used for all groups; other ids pass through
        // unchanged.
        int group = groupCarId == 0 ? -1 : groupCarId;
        // Without internet it only logs and schedules no retry; a later load has to call it again.
        if (!HttpUtils.isConnectingToInternet(this)) {
            Log.d("SocketPro", "Internet");
        } else {
            try {
                if (mHubConnection != null) {
                    mHubConnection.disconnect();
                    mHubConnection.stop();
                    Log.d("SocketPro", "Hủy hubconnection đã tồn tại nếu tạo mới");
                }
                // The Android platform component is loaded before the HubConnection is built.
                Platform.loadPlatformComponent(new AndroidPlatformComponent());
                // For example, company 12 with all groups gives
                // "token=<token>&companyId=12&groupId=-1".
                String queryString = "token=" + token + "&companyId=" + companyId + "&groupId=" + group;
                mHubConnection = new HubConnection(Url.SignalRHubUrl, queryString, true, new Logger() {
                    @Override
                    public void log(String message, LogLevel level) {
                        Log.d("Log Socket Pro", "log tu signalR message = " + message + " level = " + level.name());
                    }
                });

                mHubConnection.connected(() -> {
                    Log.d("SocketPro", "Kết nối thành công với công ty " + companyId);
                });
                mHubConnection.closed(() -> {
                    Log.d("SocketPro", "Đóng kết nối");
                });
                // On error, the caller is told, pending check messages are cleared, and a rebuild
                // is scheduled in 15 s. The rebuild runs only if the same company is still
                // selected, and closeSocket2 cancels it through the static handler.
                mHubConnection.error(error -> {
                    Log.d("SocketPro", "Lỗi kết nối " + String.valueOf(error));
                    signalRHubConnectionCallback.onFailure(error);
                    if (handlerCheckConnect != null) {
                        handlerCheckConnect.removeCallbacksAndMessages(null);
                    }
                    Runnable reconnect = () -> {
                        Log.d("SocketPro", "Thử kết nối lại 15s 1 lần ");
                        if (FeatureActivity1.companySelected != null && companyId == FeatureActivity1.companySelected.getId()) {
                            setUpSocket2(token, companyId, groupCarId, signalRHubConnectionCallback, deviceStatusListCallback);
                        }
                    };
                    if (handlerReconnectpro != null)
                        handlerReconnectpro.postDelayed(reconnect, 15 * 1000);
                });
                // The proxy is created before start.
                mHubProxy = mHubConnection.createHubProxy(SignalRHub);

                ServerSentEventsTransport serverSentEventsTransport = new ServerSentEventsTransport(mHubConnection.getLogger());
                // Uses the server-sent-events transport, the same transport reconnectSocket uses.
                mHubConnection.start(serverSentEventsTransport);

                mHubProxy.on("Update", new SubscriptionHandler1<Object>() {
                    @Override
                    public void run(Object object) {
                        try {
                            // Pushes arriving on a connection opened for a different company than
                            // the one now selected are ignored.
                            if (companyId != FeatureActivity1.companySelected.getId()) {
                                return;
                            }
                            Gson gson = new Gson();
                            // The payload arrives untyped, so it is written back to JSON and read
                            // again as DeviceStatusModel.
                            DeviceStatusModel deviceStatusModel = gson.fromJson(gson.toJson(object), DeviceStatusModel.class);
                            // The model's own company id must also match the selection before it
                            // is passed on.
                            if (deviceStatusModel != null && deviceStatusModel.getCompanyId() == FeatureActivity1.companySelected.getId() && signalRHubConnectionCallback != null) {
                                Log.d("SocketProData", "Dữ liệu " + deviceStatusModel.getBs() + "/" + deviceStatusModel.getDungTichBinh());
                                signalRHubConnectionCallback.onSuccess(deviceStatusModel);
                            }
                        } catch (Exception e) {
                            Log.d("SocketPro", "Lỗi catch lấy dữ liệu:" + e.getMessage());
                        }
                    }
                }, Object.class);
            } catch (Exception e) {
                Log.d("SocketPro", "Lỗi cacth hoàn toàn");
            }
        }
    }

    /**
     * hiển thị thông báo khi có device 2g
     */
    public void showNotiTable(List<Pair<String, String>> notiList) {
        Utils.showNotiTable(this, notiList, (dataPair) -> onSelectNoti(dataPair));
    }
}
