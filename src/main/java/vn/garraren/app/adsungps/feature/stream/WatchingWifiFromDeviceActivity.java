/*
 * Lets the user pick cameras exposed by a device over its own Wi-Fi and hands their video
 * pipelines to an external viewer app through an explicit intent. A 5-second poll of the device's
 * serial endpoint drives the screen state: on success the device list of four cameras is shown,
 * and on network failure a list of two fixed TCP pipelines is shown instead. The text in
 * tvCheckConnect serves as the shared connection flag, read by the list click handler and the view
 * button. Picking a device camera fetches its pipeline command from the device before marking it
 * checked. A second handler re-calls the serial endpoint every 30 seconds as a keep-alive.
 */
package vn.garraren.app.adsungps.feature.stream;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.ItemWifiDeviceClick;
import vn.garraren.app.adsungps.dialog.LoadingDialog;
import vn.garraren.app.adsungps.feature.stream.VLC.CameraCMD;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.CMD;
import vn.garraren.app.adsungps.network.model.WifiSerial;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiWifiDeviceService;

public class WatchingWifiFromDeviceActivity extends BaseActivity {

    /**
     * Retrofit service for the device's local API; set once in onCreate before any request is
     * queued.
     */
    private ApiWifiDeviceService mApi;
    /**
     * Shown while a per-camera command request is in flight and dismissed in both callbacks.
     */
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView, recyclerViewV;
    private final List<String> cmds = new ArrayList<>();
    private final int camera = 0;
    /**
     * Device camera entries with ids 1 to 4, each with an empty pipeline that
     * getCMDWifiDeviceService fills from the device response; list index = id - 1.
     */
    private final List<CameraCMD> cameraCMDS = new ArrayList<>();
    /**
     * Fallback entries whose pipelines are fixed TCP client sources, one port per camera; used
     * when the serial poll fails at network level.
     */
    private final List<CameraCMD> cameraCMDSBoChuV = new ArrayList<>();
    /**
     * Must match exactly the text the serial callbacks write into tvCheckConnect, because several
     * checks compare against it to decide whether the device is connected.
     */
    private final String connectingStatus ="Đang kết nối với Wifi thiết bị...";
    /**
     * Adapter over cameraCMDS; it holds the same list reference, so changes made here show after a
     * notify.
     */
    private AppWifiApdater appWifiApdater;
    /**
     * Adapter over cameraCMDSBoChuV, sharing that list the same way.
     */
    private AppWifiApdater appWifiApdater1;
    /**
     * Status label whose text doubles as the connection state read by the click handlers.
     */
    private TextView tvCheckConnect;
    private Button seeAll, seeWeb;
    private LinearLayout llWeb;
    private TextView tvXemTrenApp;
    private TextView tvApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watching_wifi_from_device);
        mApi = API.getAPIWifiDeviceService();
        loadingDialog = new LoadingDialog(this);
        addControl();
        addEvent();
        //Tạo Arraylist cameraCMDS (4 camera)
        cameraCMDS.clear();
        cameraCMDS.add(new CameraCMD(1, "", false));
        cameraCMDS.add(new CameraCMD(2, "", false));
        cameraCMDS.add(new CameraCMD(3, "", false));
        cameraCMDS.add(new CameraCMD(4, "", false));

        //Tạo Arraylist cameraCMDSBoChuV (2 camera)
        cameraCMDSBoChuV.clear();
        cameraCMDSBoChuV.add(new CameraCMD(1,"tcpclientsrc host=192.168.45.1 port=5005 ! decodebin  ! autovideosink sync=true",false));
        cameraCMDSBoChuV.add(new CameraCMD(2,"tcpclientsrc host=192.168.45.1 port=5006 ! decodebin  ! autovideosink sync=true",false));

        // Device-list clicks are ignored while the label shows the connecting text, so a command
        // is only requested after a serial poll succeeded with status 1.
        appWifiApdater = new AppWifiApdater(WatchingWifiFromDeviceActivity.this, cameraCMDS, (cmd, posion, checkBox) -> {
            if (!tvCheckConnect.getText().toString().equals(connectingStatus)){
                getCMDWifiDeviceService(posion, checkBox);
            }
        });
        recyclerView.setAdapter(appWifiApdater);

        // TCP entries already carry their pipeline, so a click only flips the model flag and the
        // box, then rebinds so every row reflects the list.
        appWifiApdater1 = new AppWifiApdater(WatchingWifiFromDeviceActivity.this, cameraCMDSBoChuV, (cmd, posion, checkBox) -> {
            if (cmd.isCheckCamera()) {
                cameraCMDSBoChuV.get(posion).setCheckCamera(false);
                checkBox.setChecked(false);
            } else {
                cameraCMDSBoChuV.get(posion).setCheckCamera(true);
                checkBox.setChecked(true);
            }
            appWifiApdater1.notifyDataSetChanged();
        });
        recyclerViewV.setAdapter(appWifiApdater1);
        // Immediate first poll; the repeating poll below starts one second later.
        getSerialFromWifiDevice();



        // Kích hoạt chạy lệnh get serial 5s 1 lần
        handler = new Handler();
        // Re-posts itself after each run, giving a serial poll every 5 seconds until the callbacks
        // are removed in onDestroy.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getSerialFromWifiDevice();
                handler.postDelayed(this, 5000);
            }
        };
        handler.postDelayed(runnable, 1000);

        // Kích hoạt chạy lệnh Duy trì kết nối App lần đầu sau 30 giây
        handleMaintain = new Handler();
        // Keep-alive loop: first run 30 seconds after creation, then every 30 seconds.
        Runnable maintainCamera = new Runnable() {
            @Override
            public void run() {
                getCMDWifiDeviceMaintain();
                handleMaintain.postDelayed(this,30000);
            }
        };
        handleMaintain.postDelayed(maintainCamera,30000);


    }


    /**
     * Assigned in onCreate; onDestroy assumes both are non-null.
     */
    private Handler handler, handleMaintain ;

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message on each handler, which stops
        // both self-reposting loops.
        super.onDestroy();
        //Xóa khi người dùng thoát màn hình
        handler.removeCallbacksAndMessages(null);
        handleMaintain.removeCallbacksAndMessages(null);

    }

    //Bỏ chọn camera, hoặc gọi api lấy lệnh xem camera từ Wifi thiết bị
    private void getCMDWifiDeviceService(int camera, CheckBox checkBox) {
        // An already-checked camera is unchecked locally with no request; only an unchecked camera
        // triggers a command fetch.
        if (cameraCMDS.get(camera).isCheckCamera()){
            cameraCMDS.get(camera).setCheckCamera(false);
            checkBox.setChecked(false);
        }else {
            loadingDialog.startLoadingAlertDialog();
            // The camera index is sent as is, so the row showing Camera 3 (index 2) requests 2
            // from the device.
            mApi.getCmdFromWifiDevice(camera).enqueue(new Callback<CMD>() {
                @Override
                public void onResponse(Call<CMD> call, Response<CMD> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Status 1 means the device has a pipeline for that camera; it is
                            // stored as the description, which the view button later requires to
                            // be non-empty.
                            if (response.body().getStatus() == 1) {
                                cameraCMDS.get(camera).setDescription(response.body().getCmd());
                                if (!cameraCMDS.get(camera).isCheckCamera()){
                                    cameraCMDS.get(camera).setCheckCamera(true);
                                    checkBox.setChecked(true);
                                }

                            } else {
                                // Any other status leaves the model unchecked and the toast shows
                                // the 1-based number, e.g. index 2 shows 3.
                                checkBox.setChecked(false);
                                Toast.makeText(WatchingWifiFromDeviceActivity.this, "Không có camera " + (camera + 1), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Runs for every response, including unsuccessful or empty ones; the rebind
                    // resets each checkbox from the model, so a box left checked by the click is
                    // cleared when no pipeline was stored.
                    loadingDialog.dissmissDialog();
                    if (appWifiApdater != null) {
                        appWifiApdater.notifyDataSetChanged();
                    }
                }
                @Override
                public void onFailure(Call<CMD> call, Throwable t) {
                    // Network failure usually means the phone is not on the device's Wi-Fi; the
                    // model flag was already false here, so only the box needs unchecking.
                    new AlertDialog.Builder(WatchingWifiFromDeviceActivity.this)
                            .setTitle("Thông báo")
                            .setMessage("Vui lòng sử dụng wifi thiết bị!")
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            }).show();
                    checkBox.setChecked(false);
                    loadingDialog.dissmissDialog();

                }
            });
        }

    }

    /**
     * One poll of the device serial; an unsuccessful HTTP response or an empty body leaves the
     * screen unchanged.
     */
    private void getSerialFromWifiDevice() {
        mApi.getSerialFromWifiDevice().enqueue(new Callback<WifiSerial>() {
            @Override
            public void onResponse(Call<WifiSerial> call, Response<WifiSerial> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Status 1 writes a bold serial, so the label's plain text no longer
                        // equals connectingStatus and the device list becomes usable.
                        if (response.body().getStatus() == 1) {
                            Log.d("WifiPro", "Gửi API 30s 1 lần");
                            tvCheckConnect.setText(Html.fromHtml("Đã kết nối với thiết bị <b>" + response.body().getSerial() + "</b>"));
                            llWeb.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // Any other status writes the connecting text, which the click checks
                            // treat as not connected, and hides the device list.
                            tvCheckConnect.setText(Html.fromHtml("Đang kết nối với Wifi thiết bị..."));
                            llWeb.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // Both reachable-device branches hide the TCP list and reset its label.
                        tvXemTrenApp.setText("Xem trên App");
                        recyclerViewV.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onFailure(Call<WifiSerial> call, Throwable t) {
                // Transport failure switches to the TCP mode: connecting text, TCP label, and only
                // the fixed-pipeline list visible.
                tvCheckConnect.setText(Html.fromHtml("Đang kết nối với Wifi thiết bị..."));
                llWeb.setVisibility(View.VISIBLE);
                tvXemTrenApp.setText("Xem trên App (TCP)");
                recyclerView.setVisibility(View.GONE);
                recyclerViewV.setVisibility(View.VISIBLE);

            }
        });
    }



    /**
     * Wires the view button, which chooses its source list from the connection label, and the web
     * button.
     */
    private void addEvent() {
        seeAll.setOnClickListener(view -> {
            // Debounce: taps within 1000 ms of the last accepted tap are dropped, so one fast
            // double tap cannot launch the viewer twice.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Connecting text means TCP mode, so the fixed pipelines are used; otherwise the
            // device pipelines fetched earlier are used.
            if (tvCheckConnect.getText().toString().equals(connectingStatus)){
                Intent intent = new Intent("pl.effisoft.rpicamviewer2.PREVIEW");
                intent.putExtra("full_screen", true);
                try {
                    // Only checked TCP entries are sent; their pipelines are fixed, so no
                    // description check is needed.
                    List<CameraCMD> cameraCMDListKhongV = new ArrayList<>();
                    for (int i = 0; i < cameraCMDSBoChuV.size(); i++) {
                        if (cameraCMDSBoChuV.get(i).isCheckCamera()) {
                            cameraCMDListKhongV.add(cameraCMDSBoChuV.get(i));
                        }
                    }
                    if (cameraCMDListKhongV.size() > 0) {
                        // Extras are keyed by a 0-based suffix over the selected entries, not
                        // camera ids: with cameras 1 and 2 checked they go out as suffix 0 and 1,
                        // each with its own custom pipeline.
                        for (int i = 0; i < cameraCMDListKhongV.size(); i++) {
                            intent.putExtra("name" + i, "My pipeline name for cam " + i);
                            intent.putExtra("host" + i, "192.168.0.1");//Ip camera test
                            intent.putExtra("port" + i, 5000);
                            intent.putExtra("description" + i, "My pipeline description for cam 0");
                            intent.putExtra("uuid" + i, UUID.randomUUID().toString());
                            intent.putExtra("aspectRatio" + i, 1.6);
                            intent.putExtra("autoplay" + i, true);
                            intent.putExtra("advanced" + i, true);
                            intent.putExtra("custom_pipeline" + i, cameraCMDListKhongV.get(i).getDescription());
                            intent.putExtra("extraFeaturesEnabled" + i, false);
                            intent.putExtra("extraFeaturesSoundEnabled" + i, false);
                            intent.putExtra("extraResizeVideoEnabled" + i, false);
                            intent.putExtra("width" + i, 320);
                            intent.putExtra("height" + i, 200);

                            List<String> plugins = new ArrayList<>();
                            // An empty plugin list is sent for each camera.
                            intent.putExtra("plugins" + i, (ArrayList<String>) plugins);

                        }
                        // Targeting one package makes the launch fail with an exception when that
                        // app is missing, which the catch below turns into an install prompt.
                        intent.setPackage("pl.effisoft.rpicamviewer2");
                        startActivityForResult(intent, 0);
                    } else {
                        Toast.makeText(this.getApplicationContext(), "Vui lòng chọn camera...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    new AlertDialog.Builder(WatchingWifiFromDeviceActivity.this)
                            .setTitle("Thông báo")
                            .setMessage(Html.fromHtml("Bạn chưa cài đặt app <b>RaspberryPi Camera Viewer</b>. Vui lòng cài đặt ứng dụng trên để tiếp tục thao tác!"))
                            .setPositiveButton("Tải app", (dialog, which) -> {
                                getPackageName();
                                try {
                                    // Tries the store app link first and falls back to the web
                                    // store page when no app handles it.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pl.effisoft.rpicamviewer2")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pl.effisoft.rpicamviewer2")));
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }else {
                List<CameraCMD> cameraCMDList = new ArrayList<>();
                for (int i = 0; i < cameraCMDS.size(); i++) {
                    // A device camera counts only when checked and its fetched pipeline is
                    // non-empty, so a checked row whose fetch never stored a command is skipped.
                    if (cameraCMDS.get(i).isCheckCamera() && !cameraCMDS.get(i).getDescription().equals("")) {
                        cameraCMDList.add(cameraCMDS.get(i));
                    }
                }

                // With nothing selected no intent is built and a toast asks the user to pick a
                // camera.
                if (cameraCMDList.size() > 0) {
                    Intent intent = new Intent("pl.effisoft.rpicamviewer2.PREVIEW");
                    intent.putExtra("full_screen", true);

                    try {
                        // Same extra layout as the TCP branch, indexed over the filtered list.
                        for (int i = 0; i < cameraCMDList.size(); i++) {
                            intent.putExtra("name" + i, "My pipeline name for cam " + i);
                            intent.putExtra("host" + i, "192.168.0.1");//Ip camera test
                            intent.putExtra("port" + i, 5000);
                            intent.putExtra("description" + i, "My pipeline description for cam 0");
                            intent.putExtra("uuid" + i, UUID.randomUUID().toString());
                            intent.putExtra("aspectRatio" + i, 1.6);
                            intent.putExtra("autoplay" + i, true);
                            intent.putExtra("advanced" + i, true);
                            intent.putExtra("custom_pipeline" + i, cameraCMDList.get(i).getDescription());
                            intent.putExtra("extraFeaturesEnabled" + i, false);
                            intent.putExtra("extraFeaturesSoundEnabled" + i, false);
                            intent.putExtra("extraResizeVideoEnabled" + i, false);
                            intent.putExtra("width" + i, 320);
                            intent.putExtra("height" + i, 200);
                            List<String> plugins = new ArrayList<>();
                            intent.putExtra("plugins" + i, (ArrayList<String>) plugins);
                        }
                        intent.setPackage("pl.effisoft.rpicamviewer2");
                        startActivityForResult(intent, 0);
                    } catch (Exception ex) {
                        new AlertDialog.Builder(WatchingWifiFromDeviceActivity.this)
                                .setTitle("Thông báo")
                                .setMessage(Html.fromHtml("Bạn chưa cài đặt app <b>RaspberryPi Camera Viewer</b>. Vui lòng cài đặt ứng dụng trên để tiếp tục thao tác!"))
                                .setPositiveButton("Tải app", (dialog, which) -> {
                                    getPackageName();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pl.effisoft.rpicamviewer2")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pl.effisoft.rpicamviewer2")));
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                    }
                } else {
                    Toast.makeText(this.getApplicationContext(), "Vui lòng chọn camera...", Toast.LENGTH_SHORT).show();
                }
            }

        });
        //Open web
        seeWeb.setOnClickListener(view -> {
            // Opens the device's camera setup page in a browser, independent of the connection
            // status.
            // The device's address comes from Url.URL_WIFI, the one place its fixed IP is kept.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url.URL_WIFI + "/setupCamera")));
        });
    }


    /**
     * Keep-alive call to the serial endpoint; unlike the poll it only logs and never touches the
     * UI.
     */
    private void getCMDWifiDeviceMaintain() {
        mApi.getSerialFromWifiDevice().enqueue(new Callback<WifiSerial>() {
            @Override
            public void onResponse(Call<WifiSerial> call, Response<WifiSerial> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            Log.d("WatchingCameraPro", "Duy trì 30s App Wifi");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WifiSerial> call, Throwable t) {
                Log.d("WatchingCameraPro","Duy trì lỗi App Wifi "+ t.getMessage());
            }
        });
    }

    /**
     * Time of the last accepted view-button tap, on the elapsed-realtime clock so clock changes do
     * not affect the debounce.
     */
    long mLastClickTime= 0;
    /**
     * Binds views and sets up both vertical lists; the device list starts hidden until a poll
     * shows it.
     */
    private void addControl() {
        //setupActionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the up arrow is delivered to onOptionsItemSelected
        // as the home item.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Xem camera trên wifi thiết bị");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        seeAll = findViewById(R.id.seeAll);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewV= findViewById(R.id.recyclerViewV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(mLayoutManager);

        LinearLayoutManager mLayoutManagerV = new LinearLayoutManager(this);
        // Each list gets its own layout manager, since one manager cannot serve two RecyclerViews.
        DividerItemDecoration dividerItemDecorationV = new DividerItemDecoration(recyclerView.getContext(),mLayoutManagerV.getOrientation());
        recyclerViewV.addItemDecoration(dividerItemDecorationV);
        recyclerViewV.setLayoutManager(mLayoutManagerV);
        recyclerView.setVisibility(View.GONE);
        tvCheckConnect = findViewById(R.id.tvCheckConnect);
        seeWeb = findViewById(R.id.seeWeb);
        llWeb = findViewById(R.id.llWeb);

        tvXemTrenApp = findViewById(R.id.tvXemTrenApp);

        ImageView imgHuongDan = findViewById(R.id.imgHuongDan);
        // Help icon opens a dialog with usage notes and a button that opens the viewer app's store
        // page.
        imgHuongDan.setOnClickListener(view -> {
            Dialog dialog = new Dialog(WatchingWifiFromDeviceActivity.this);
            View viewH = getLayoutInflater().inflate(R.layout.huongdansudung_app_wifi, null);
            TextView tvContent = viewH.findViewById(R.id.tvContent);
            Button btnDown = viewH.findViewById(R.id.btnDown);
            Button btnClose = viewH.findViewById(R.id.btnClose);
            String content = "- Lưu ý kết nối wifi thiết bị trước khi sử dụng.<br/>" +
                    "- Nếu xem qua app vui lòng cài đặt ứng dụng <b>RaspberryPi Camera Viewer</b> để hỗ trợ xem (Nút tải bên dưới).<br/>" +
                    "- Tính năng xem trên web không hỗ trợ xem các đầu số cũ (TCP)";
            // The notes contain line-break and bold tags, so they are passed through
            // Html.fromHtml.
            tvContent.setText(Html.fromHtml(content));
            btnDown.setOnClickListener(viewHD -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pl.effisoft.rpicamviewer2")));
                } catch (Exception e) {
                    Toast.makeText(WatchingWifiFromDeviceActivity.this, "Lỗi đường dẫn", Toast.LENGTH_SHORT).show();
                }
            });
            btnClose.setOnClickListener(viewHD -> {
                dialog.dismiss();
            });
            dialog.setContentView(viewH);
            // Set after setContentView so the dialog fills the screen width and wraps its height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter for one camera list: one checkbox row per entry, with row and checkbox clicks passed
     * to the given callback.
     */
    public static class AppWifiApdater extends RecyclerView.Adapter<AppWifiApdater.RecyclerViewHolder> {

        private final List<CameraCMD> cameraCMDS;
        private final Context context;
        private final ItemWifiDeviceClick wifiDeviceClick;

        public AppWifiApdater(Context context, List<CameraCMD> cameraCMDS, ItemWifiDeviceClick itemWifiDeviceClick) {
            this.context = context;
            // Holds the caller's list itself, so the activity's changes show after a notify.
            this.cameraCMDS = cameraCMDS;
            // May be null, in which case clicks do nothing.
            this.wifiDeviceClick = itemWifiDeviceClick;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            // The checkbox always shows the model flag, so a notify discards any box state the
            // model does not hold.
            CameraCMD camera = cameraCMDS.get(position);
            holder.tvCameraName.setText("Camera " + camera.getId());
            holder.checkBox.setChecked(camera.isCheckCamera());
            holder.itemView.setOnClickListener(v -> {
                if (wifiDeviceClick != null) {
                    // The row click passes the entry read at bind time with its position and this
                    // row's checkbox, letting the callback update the box directly.
                    wifiDeviceClick.onClick(camera, position, holder.checkBox);
                }
            });

            holder.checkBox.setOnClickListener(v -> {
                if (wifiDeviceClick != null) {
                    // The checkbox click reads the entry again from the list and passes the same
                    // position and box.
                    wifiDeviceClick.onClick(cameraCMDS.get(position), position, holder.checkBox);
                }
            });
        }



        @Override
        public int getItemCount() {
            // Returns the list size, or 0 when the list is empty.
            if (cameraCMDS.size() > 0) {
                return cameraCMDS.size();
            } else {
                return 0;
            }
        }

        /**
         * Caches the name label and checkbox looked up once in the inflated row.
         */
        public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvCameraName;
            private final CheckBox checkBox;
            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);

                tvCameraName = itemView.findViewById(R.id.tvCameraName);
                checkBox = itemView.findViewById(R.id.checkBox);
            }
        }
    }
}
