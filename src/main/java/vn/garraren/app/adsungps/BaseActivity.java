/*
 * Shared base for the app's screens, covering locale wrapping, a remote device-version list,
 * loading indicators, notice fetching, expiry checks, a SignalR device-status connection, a
 * one-time upgrade prompt and session logout. Subclasses get results through the empty hooks
 * onExpireDevices, onThongBao and updateLanguage. setUpSocket2 builds a hub connection for one
 * company and, on error, schedules a rebuild every 15 s on a static handler while that company
 * stays selected; closeSocket2 cancels those retries. handleMessage drives a second reconnect path
 * from TIMEOUT_CHECK_SOCKET and TIMEOUT_RECONNECT_SOCKET messages, gated by the static
 * isReconnectSocket. Session state lives in static fields of FeatureActivity1, which clearSession
 * wipes.
 */
package vn.garraren.app.adsungps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.shasin.notificationbanner.Banner;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ClientTransport;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.BottomSheetMutilpleLanguage;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.LoadingCustomDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.LoginActivity;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.language.LocaleManager;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.model.DeviceVersion;
import vn.garraren.app.adsungps.model.NotifyExpire;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.ThongBao;
import vn.garraren.app.adsungps.network.model.ThongBaoResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.DeviceStatusListCallback;
import vn.garraren.app.adsungps.network.retrofit2.SignalRHubConnectionCallback;
import vn.garraren.app.adsungps.util.HttpUtils;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Implementing Handler.Callback lets a Handler built with this activity as its callback route its
 * messages to handleMessage.
 */
public class BaseActivity extends AppCompatActivity implements Handler.Callback {
    /**
     * Hub name given to createHubProxy; it must match the hub name on the server side or no
     * "Update" messages arrive.
     */
    public static final String SignalRHub = "DeviceStatusHub";
    public static final String TAG = BaseActivity.class.getSimpleName();
    public static final String THONG_BAO = "THONG_BAO";
    public String COMPANY_KEY = "  company_key_garraren";
    /**
     * Static, so one value gates reconnects for every activity; when false, handleMessage only
     * logs and drops the message.
     */
    public static boolean isReconnectSocket = true;
    private SVProgressHUD mSVProgressHUD;
    private AlertDialog loadingGroupCar;
    private AlertDialog loadingDeviceStatus;

    /**
     * Message codes compared against Message.what in handleMessage.
     */
    public static final int TIMEOUT_RECONNECT_SOCKET = 1000;
    public static final int TIMEOUT_CHECK_SOCKET = 1001;
    public static HashMap<String, String> hashMapLocation = new HashMap<>();
    DateFormat formatForAPI = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public Handler handlerReconnect1 = new Handler();
    // khai bao socket
    public Handler handlerReconnect, handlerCheckConnect;
    /**
     * Both handlers are static and shared by all activities, so removeCallbacksAndMessages(null)
     * on them drops work queued by any instance.
     */
    private static final Handler handlerConnect = new Handler();
    private static final Handler handlerReconnectpro = new Handler();
    private String mConnectionID;
    private HubConnection mHubConnection;
    private HubProxy mHubProxy;
    /**
     * Filled first from AppConfigs in setUpDeviceVesion, then replaced by every Firebase snapshot
     * of the version node.
     */
    public DeviceVersion[] remoteVersion;
    /**
     * Kept so onDestroy can detach exactly the listener registered in setUpDeviceVesion.
     */
    private ValueEventListener versionListener;

    private Banner lostConnectBanner;
    private Snackbar snackbar1;
    public Boolean isHandleDisconnect = false;
    private Activity activity;
    LoadingCustomDialog loading, loadthongbao;
    private int numberLostConnect = 10;
    private Handler handlerNetwork = new Handler();

    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loading = new LoadingCustomDialog(this);
        loadthongbao = new LoadingCustomDialog(this);

        getWindow().setStatusBarColor(Color.BLACK);

        // Registers the Firebase version listener, which onDestroy removes again.
        setUpDeviceVesion();

        //Cho nay để chuyển sang sáng hay tối
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    public interface ExpireCallBack {
        void onSuccess();

        void onFailure();
    }

    public interface ThongBaoCallBack {
        void onFaile();

        void onSuccess(List<ThongBao> list);
    }

    /**
     * Returns at once when the given activity is finishing. Found devices go to onExpireDevices;
     * the toast appears only when isView is true and the list is non-null and empty, so a null
     * list shows nothing.
     */
    public void getExpireCar(Activity context, String time, NotifyExpire expire, boolean isView) {
        if (context.isFinishing()) {
            return;
        }
        // The shared counter is reset before each new check so counts from an earlier run do not
        // carry over.
        FeatureActivity1.countExpireCar = 0;
        Utils.getExpireDateAndShowDialog(context, time, expire, new Utils.GetExpireDateCallback() {
            @Override
            public void onResult(List<Device> lstExpire) {
                onExpireDevices(lstExpire);
                if (lstExpire != null && lstExpire.isEmpty() && isView) {
                    Toast.makeText(context, "Không có xe nào đang hết phí!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Hook for subclasses; it receives the list from getExpireCar, which may be null or empty.
     */
    public void onExpireDevices(List<Device> alertExpires) {
    }

    /**
     * Divides by the logical density and rounds, so 3 px at density 1.5 gives 2 dp.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // This uses the logical density. For example, with density 2, 100 px gives 50 dp.
        return Math.round(px / displayMetrics.density);
    }

    /**
     * Reads the platform dimen by name; when the resource is not found the id is 0 and the method
     * returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sets or clears only the given bits, e.g. flags 0b0110 with bits 0b0010 and on false gives
     * 0b0100. setAttributes is needed to apply the changed copy to the window.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * The local config list is assigned synchronously, so remoteVersion holds it before any
     * snapshot; Firebase delivers listener callbacks later on the main thread, and each change of
     * the node overwrites it.
     */
    private void setUpDeviceVesion() {
        FirebaseDatabase.getInstance().getReference("VersionDevice").addValueEventListener(versionListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The node holds a JSON string of the array; Gson returns null for a null string,
                // so a missing node leaves remoteVersion null.
                String value = dataSnapshot.getValue(String.class);
                Gson gson = new Gson();
                remoteVersion = gson.fromJson(value, DeviceVersion[].class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        List<DeviceVersion> versionList = AppConfigs.getInstance().getListVersionConfig();
        DeviceVersion deviceVersion[] = new DeviceVersion[versionList.size()];
        // Copies the list into an array of the same size so remoteVersion has the array type the
        // Firebase path also produces.
        versionList.toArray(deviceVersion);
        remoteVersion = deviceVersion;
    }

    /**
     * The dialog is created once and reused. Its window is made transparent with no dim each time
     * it is shown; hiding calls dismiss only when it is showing.
     */
    public void setStateLoadingStatus(boolean flag) {
        if (loadingDeviceStatus == null) {
            loadingDeviceStatus = new LoadingAlertDialog().createLoadingDialog(this);
            loadingDeviceStatus.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    loadingDeviceStatus.getWindow()
                            .getDecorView()
                            .setBackgroundResource(android.R.color.transparent);
                    loadingDeviceStatus.getWindow().setDimAmount(0f);
                }
            });
        }

        if (flag) {
            loadingDeviceStatus.show();
        } else {
            if (loadingDeviceStatus.isShowing()) {
                loadingDeviceStatus.dismiss();
            }
        }
    }

    public void onThongBao(List<ThongBao> list, String msg) {
    }

    /**
     * With a non-empty smsToken the getNotice endpoint is used, otherwise getThongBao. Results are
     * filtered, added to the app-wide list, stripped of ignored and already shown notices, and the
     * rest are shown one by one. Failed or unsuccessful calls show nothing.
     */
    protected void getThongBao(String smsToken, Activity context, List<CompanyInfo> lstCompany) {
        if (context.isFinishing()) {
            return;
        }
        Call<ThongBaoResponse> call = API.getAPILoginService().getThongBao();
        if (smsToken != null && !smsToken.isEmpty()) {
            call = API.getAPILoginService().getNotice(smsToken);
        }
        call.enqueue(new Callback<ThongBaoResponse>() {
            @Override
            public void onResponse(Call<ThongBaoResponse> call, Response<ThongBaoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<ThongBao> lstThongBao = new ArrayList<>();

                    List<ThongBao> thongBaoList = response.body().getThongBaoList();
                    if (thongBaoList != null) {
                        // The second argument is 1 when a token was given and 0 otherwise,
                        // matching the endpoint chosen above.
                        lstThongBao = Utils.filterThongBao(thongBaoList, (smsToken != null && !smsToken.isEmpty()) ? 1 : 0, lstCompany);
                    }

                    if (lstThongBao.size() > 0) {
                        if (!context.isFinishing()) {
                            // The app-wide list gets every filtered notice, including ones the
                            // user ignored or was already shown.
                            MyApp.getInstance().getThongBaoList().addAll(lstThongBao);
                            List<Integer> listIdThongBaoDaHien = MyApp.getInstance().listIdThongBaoDaHien;

                            //kiểm tra xem có thông báo nào đã bỏ qua không
                            List<ThongBao> listNew = Utils.ignoreThongBao(lstThongBao, SharedPrefs.getInstance().getIgnoreThongBao());
                            // Two passes: with filtered ids 3, 5 and 7, 5 ignored in preferences
                            // and 7 already shown this session, only notice 3 is displayed.
                            listNew = Utils.ignoreThongBao(listNew, listIdThongBaoDaHien);

                            for (final ThongBao thongBao : listNew) {
                                if (!context.isFinishing()) {
                                    // The id is recorded before display so later fetches in the
                                    // same process skip this notice.
                                    listIdThongBaoDaHien.add(thongBao.getId());
                                    Utils.showThongBao(context, thongBao);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ThongBaoResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored locale is applied again because a configuration change resets the resources
        // to the system locale.
        LocaleManager.setLocale(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context makes resources resolve in the chosen language from the start,
        // before onCreate runs.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    /**
     * After a language change, reloads the manifest label; a labelRes of 0 means the label is not
     * a resource, so the title is left as is.
     */
    protected void resetTitles() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (info.labelRes != 0) {
                setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaching stops Firebase from calling back into this destroyed activity and writing
        // remoteVersion.
        if (versionListener != null) {
            FirebaseDatabase.getInstance().getReference("VersionDevice").removeEventListener(versionListener);
        }
        super.onDestroy();
    }

    /**
     * Replaces any existing connection with a new one for the given company and group. Errors go
     * to callback.onFailure and start the 15 s retry; "Update" messages go to callback.onSuccess
     * only while that company is still selected. deviceStatusListCallback is only passed on to the
     * retry.
     */
    public void setUpSocket2(String key,
                             int companyId,
                             int groupId,
                             SignalRHubConnectionCallback callback,
                             DeviceStatusListCallback deviceStatusListCallback) {
        int queryGroupId = groupId;
        // Group 0 is sent as -1, e.g. companyId 4, groupId 0 gives
        // "token=...&companyId=4&groupId=-1".
        if (groupId == 0) {
            queryGroupId = -1;
        }
        // When offline this only logs: no connection is made and no retry is scheduled.
        if (!HttpUtils.isConnectingToInternet(this)) {
            Log.d("SocketPro", "Internet");
        } else
            try {

                // The previous connection is stopped first so two connections never deliver
                // updates to the same callbacks.
                if (mHubConnection != null) {
                    mHubConnection.disconnect();
                    mHubConnection.stop();
                    Log.d("SocketPro","Hủy hubconnection đã tồn tại nếu tạo mới");
                }
                // The Android platform component is loaded before the HubConnection is built so
                // the client uses Android's HTTP stack.
                Platform.loadPlatformComponent(new AndroidPlatformComponent());
                String queryString = "token=" + key + "&companyId=" + companyId + "&groupId=" + queryGroupId;
                // The logger discards all client log output.
                mHubConnection = new HubConnection(Url.SignalRHubUrl, queryString, true, new Logger() {
                    @Override
                    public void log(String message, LogLevel level) {

                    }
                });
                mHubConnection.connected(() -> {
                    // A successful connection clears anything pending on the shared connect
                    // handler.
                    handlerConnect.removeCallbacksAndMessages(null);
                    Log.d("SocketPro", "Kết nối thành công với công ty " + companyId);
                });
                mHubConnection.closed(() -> {
                    Log.d("SocketPro", "Đóng kết nối");
                });
                mHubConnection.error(error -> {
                    Log.d("SocketPro", "Lỗi kết nối " + error);
                    callback.onFailure(error);

                    //Thử lại 15s là lấy socket từ đầu
                    final Runnable runnable = () -> {
                        Log.d("SocketPro", "Thử kết nối lại 15s 1 lần ");
                        // The rebuild runs only if the same company is still selected; after a
                        // switch or a logout (companySelected null) the retry ends.
                        if (FeatureActivity1.companySelected != null && companyId == (FeatureActivity1.companySelected.getId())) {
                            setUpSocket2(key, companyId, groupId, callback, deviceStatusListCallback);
                        }
                    };
                    // 15000 ms, i.e. 15 s, on the static handler; closeSocket2 removes this
                    // runnable before it fires.
                    handlerReconnectpro.postDelayed(runnable, 15000);
                });

                // The proxy is created before start because the SignalR client sends its hub names
                // when the connection starts.
                mHubProxy = mHubConnection.createHubProxy(SignalRHub);
                // Server-sent events is set as the transport rather than letting the client
                // negotiate one.
                ClientTransport clientTransport = new ServerSentEventsTransport(mHubConnection.getLogger());
                mHubConnection.start(clientTransport);

                mHubProxy.on("Update", new SubscriptionHandler1<Object>() {
                    @Override
                    public void run(Object messge) {
                        try {
                            // A null selection throws here and is caught and logged below, so the
                            // message is dropped.
                            if (companyId == FeatureActivity1.companySelected.getId()) {
                                Gson gson = new Gson();

                                // The payload arrives as a generic object tree; serializing it
                                // back to JSON and parsing again maps it onto DeviceStatusModel.
                                DeviceStatusModel deviceStatusModel = gson.fromJson(gson.toJson(messge), DeviceStatusModel.class);
                                if (callback != null) {
                                    Log.d("SocketProData", "Dữ liệu " + deviceStatusModel.getBs());
                                    callback.onSuccess(deviceStatusModel);
                                }
                            }
                        } catch (Exception e) {
                            Log.d("SocketPro", "Lỗi catch lấy dữ liệu:" + e.getMessage());
                        }
                    }
                }, Object.class);
            } catch (Exception e) {
                // Any failure while building or starting the connection is only logged; no retry
                // is scheduled from here.
                Log.d("SocketPro", "Lỗi cacth hoàn toàn");
            }
    }

    /**
     * Cancels queued work on both static handlers, including pending 15 s rebuilds from any
     * activity, then stops the connection. mHubConnection is kept, so reconnectSocket can still
     * restart it.
     */
    public void closeSocket2() {
        handlerConnect.removeCallbacksAndMessages(null);
        handlerReconnectpro.removeCallbacksAndMessages(null);
        if (mHubConnection != null) {
            mHubConnection.disconnect();
            mHubConnection.stop();
        }
        Log.d("SocketPro", "Chủ động ngắt kết nối 2 và hủy callback reconnect");
    }

    /**
     * True only when there is an active network and it reports connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    //tu dong ket noi lai
    public void reconnectSocket() {
        // Does nothing without a connection. A Disconnected connection is restarted with a new
        // transport; in any other state pending TIMEOUT_RECONNECT_SOCKET messages on
        // handlerReconnect are removed, so that field must be assigned before this path runs.
        if (mHubConnection != null) {
            Log.d("LogStream", "trang thai ket noi lại " + mHubConnection.getState().name());
            if (mHubConnection.getState() == ConnectionState.Disconnected) {
                try {
                    ClientTransport clientTransport = new ServerSentEventsTransport(mHubConnection.getLogger());
                    mHubConnection.start(clientTransport);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handlerReconnect.removeMessages(TIMEOUT_RECONNECT_SOCKET);
            }
        }
    }

    /**
     * Clears the session, opens the login screen and finishes this activity.
     */
    public void logOut() {
        clearSession();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /** The login flag and the chosen company are cleared: the next user logs in and starts on a company of his own. */
    private static void clearSession() {
        SharedPrefs.getInstance().put("remember_login_status", false);
        FeatureActivity1.companySelected = null;
        FeatureActivity1.mListCompany = null;
        FeatureActivity1.mListCarGroup = new ArrayList<>();
        SharedPrefs.getInstance().remove("company_selected");
    }

    /**
     * TIMEOUT_CHECK_SOCKET forces a disconnect, then reconnectSocket finds the state Disconnected
     * and starts again. TIMEOUT_RECONNECT_SOCKET only calls reconnectSocket. Returning true marks
     * the message as handled either way.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (isReconnectSocket) {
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
        } else {
            Log.d("LogStream", "Không cho phép kết nối lại!");
        }
        return true;
    }

    public static boolean isDaXemThongBao = false;
    public static boolean isDontShowAgain = false;

    /**
     * Returns the installed versionName, e.g. "6.0" for this build.
     */
    public String getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String result = pInfo.versionName;
        Log.d("getCurrentVersion", " result = " + result);
        return result;
    }

    /**
     * Runs once per install: the "is_check_update" flag is stored in SharedPrefs, and after it is
     * set this method returns at once on every later call.
     */
    public void checkToUpgradeLastestVersion() {
        if (SharedPrefs.getInstance().get("is_check_update", Boolean.class)) {//đã kiểm tra version rồi thì không cho chạy nữa
            return;
        }
        FeatureActivity1.currentVersion = getCurrentVersion();
        Log.d("UpgradeLastestVersion", " Current version = " + FeatureActivity1.currentVersion);
        // The store page is read off the main thread; its answer is handled when it arrives.
        new GetLatestVersion() {
            @Override
            protected void onPostExecute(String latestVersion) {
                Log.d("UpgradeLastestVersion", " Latest version = " + latestVersion);
                // When the activity finished while the request ran, nothing is shown and the flag
                // stays unset, so the check runs again next time.
                if (!isFinishing()) {
                    offerLatestVersion(latestVersion);
                }
            }
        }.execute("");
    }

    /**
     * A null answer or a current version that is not older sets the flag with no dialog; an older
     * current version sets it and shows the prompt.
     */
    private void offerLatestVersion(String latestVersion) {
        try {
            if (latestVersion != null) {
                // Versions are compared part by part as numbers, so "6.9" against "6.10" gives
                // 9 < 10 and the dialog is shown. A version that does not parse throws and is
                // caught before the flag is set, so the check runs again next time.
                if (compareVersions(FeatureActivity1.currentVersion, latestVersion) < 0) {

                    // The flag is set before the dialog so choosing close does not bring the
                    // prompt back.
                    SharedPrefs.getInstance().put("is_check_update", true);
                    //Cập nhật lại phiên bản
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(String.format(getString(R.string.update_title), "GPS Tracker"));
                    alertDialog.setMessage(getString(R.string.update_mesage));
                    alertDialog.setPositiveButton(getString(R.string.user_btn_cap_nhat), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            // Opens the store page for the application id, then finishes this
                            // activity and ends the process.
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=vn.garraren.app.adsungpsnew"));
                            startActivity(myIntent);
                            dialog.dismiss();
                            finish();
                            System.exit(0);
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.infowindow_door_close), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    SharedPrefs.getInstance().put("is_check_update", true);
                }
            } else {
                SharedPrefs.getInstance().put("is_check_update", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dot-separated numeric parts from left to right; missing parts count as 0, so "6.0"
     * vs "6" gives 0 and "6.0" vs "6.0.1" gives a negative result. A non-numeric part throws
     * NumberFormatException.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    /**
     * On OK, the login screen is started, the session cleared and the given activity finished; the
     * dialog cannot be dismissed any other way.
     */
    public void showDialogSessionConnect(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.title_thongbao));
        builder.setMessage("Tài khoản của bạn đã hết phiên đăng nhập.");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // CLEAR_TASK works only with NEW_TASK: no expired screen stays behind the login.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        clearSession();
                        context.finish();
                    }
                });

        AlertDialog alert11 = builder.create();
        if (!alert11.isShowing()) {
            alert11.show();
        }
    }

    /**
     * UnknownHostException gives a network toast, a SocketTimeoutException or a "timeout" message
     * gives a snackbar on the given view, and anything else toasts the given message. A null
     * message is handled, but t itself must be non-null to reach getMessage.
     */
    public void showSnackbarLostConnect(Context context, String message, View view, Throwable t) {
        if (t instanceof UnknownHostException) {
            Toast.makeText(context, "Bạn gặp sự cố về mạng. Vui lòng kiểm tra lại đường truyền!", Toast.LENGTH_SHORT).show();
        } else {
            if (t instanceof SocketTimeoutException || "timeout".equals(t.getMessage())) {
                Snackbar.make(view, R.string.login_fail_timeout, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null)
                        .show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog cannot be cancelled; OK dismisses it and finishes this activity.
     */
    public void showDialogLostConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Utils.getStringResourceById(R.string.title_thongbao));
        builder.setMessage(Utils.getStringResourceById(R.string.ket_noi_mang));
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * On a tap the language is switched, the updateLanguage hook runs and the sheet is dismissed.
     */
    public void showSelectLanguage() {
        BottomSheetMutilpleLanguage bottomSheetMutilpleLanguage = new BottomSheetMutilpleLanguage(this, LanguageUtils.getLanguageData(), (dialogFragment, view, language, position) -> {
            // the tapped language is taken
            LanguageUtils.changeLanguage(language);
            updateLanguage();
            dialogFragment.dismiss();
        });

        bottomSheetMutilpleLanguage.show(getSupportFragmentManager(), "");
    }

    /**
     * Hook for subclasses to refresh their texts after a language change.
     */
    public void updateLanguage() {

    }

    /**
     * Creates the HUD once per activity and reuses it for every progress call.
     */
    private void initLoadingDialog() {
        if (mSVProgressHUD == null) {
            mSVProgressHUD = new SVProgressHUD(this);
        }
    }

    public void showProgressDialog() {
        // Any HUD already showing is dismissed first, so a new call replaces the status instead of
        // stacking.
        dissmissProgressDialog();
        initLoadingDialog();
        mSVProgressHUD.showWithStatus(Utils.getStringResourceById(R.string.loading) + "...", SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    public void showProgressDialog(@Nullable String message) {
        // A null or empty message falls back to the default loading text.
        if (TextUtils.isEmpty(message)) {
            showProgressDialog();
            return;
        }
        dissmissProgressDialog();
        initLoadingDialog();
        mSVProgressHUD.showWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    /**
     * Shows the success style of the HUD in place of any status it shows now.
     */
    public void showProgressSuccess(String message) {
        dissmissProgressDialog();
        initLoadingDialog();
        mSVProgressHUD.showSuccessWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    /**
     * Shows the error style of the HUD in place of any status it shows now.
     */
    public void showProgressError(String message) {
        dissmissProgressDialog();
        initLoadingDialog();
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    public void dissmissProgressDialog() {
        // Does nothing when the HUD was never created or is not showing.
        if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
        }
    }
}
