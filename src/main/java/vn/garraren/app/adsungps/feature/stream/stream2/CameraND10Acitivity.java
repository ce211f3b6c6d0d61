/*
 * Hosts four camera pages in a ViewPager2 that only the bottom navigation can move; each page is
 * shown only if the user's role grants its permission key. Changing the company or group starts
 * two requests, getDevice and getCameraByGroupId, and each one pushes its result to every page
 * recorded in the adapter's fragmentHashMap. Device status comes in through onListDeviceStatus and
 * onSocketDeviceStatus, is kept in hashMapStatusBySerial, and is merged into the rows of the
 * device picker dialog. Pages call back through ButtonInterface to switch full screen and
 * orientation and to lock navigation while they record. The static tabSelected and fragmentName
 * fields publish which page is showing.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseListAndMapActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.GroupCarAdapter;
import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.quanlyxe.KeyboardDismissingRecyclerView;
import vn.garraren.app.adsungps.feature.stream.Cam;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.ButtonClickMap;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.ButtonInterface;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.CameraAdapter2;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.DeviceAdapter2;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.DeviceStreamAdapter;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraResponse;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.DeviceStatusResponse;
import vn.garraren.app.adsungps.network.model.RoleResponse;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Pair;
import vn.garraren.app.adsungps.util.Utils;

public class CameraND10Acitivity extends BaseListAndMapActivity implements ButtonInterface, ButtonClickMap, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private ViewPager2 bottomViewPager;

    private BottomNavigationView bottomNavigationView;

    MyViewPagerAdapter adapter;

    private int GroupCarId = 0;
    private GoogleMap mMap;
    Marker marker;
    DeviceAdapter2 deviceAdapter2;
    CameraAdapter2 cameraAdapter2;
    CameraAdapter2 cameraAdapterPlayBack;
    CameraAdapter2 cameraAdapterStorage;
    AlertDialog showDeviceAlertDialog;
    /**
     * Set true in onCreate and false in onDestroy. Network callbacks check it before they update
     * adapters or call finish, so a late response does nothing to an activity that has been torn
     * down.
     */
    boolean active = false;
    AlertDialog alertDevice;
    AlertDialog alertPlayBack;
    AlertDialog dialogCarGroup;
    AlertDialog dialogCompany;
    AlertDialog alertVideoStorage;
    float xDown = 0;
    float yDown = 0;
    private GroupCarAdapter groupCarAdapter;
    private TextView txtGroupCarName;
    public LinearLayout llOption;
    private LinearLayout llGroupCarName;
    private LinearLayout llCompanyname;
    private TextView txtCompanyName;
    private ImageView imgCar;
    /**
     * Counts consecutive timeouts in getCameraByGroupId. It goes back to 0 on any response, and
     * also after the third retry gives way to the reload dialog.
     */
    private int retryCountCamera = 0;
    /**
     * Cleared on every camera response and then replaced by the server's list object when the
     * status is 1. It backs the stream and playback pickers and is the list that the
     * filterByServicePack calls start from.
     */
    private List<Camera> listCameraStream = new ArrayList<>();
    /**
     * Holds every camera from the last successful response, sorted by getBs(). Its first entry
     * becomes the default cloud-video selection.
     */
    private final List<Camera> mListCameraVideoStorage = new ArrayList<>();
    public static final String IMAGES_FOLDER_NAME = "GarrarenGPS";

    /**
     * Quy định đã chuyển ND10 loại nào
     */
    public static final String MODE_VIEW_KEY = "mode_view_key";

    /**
     * Default mode when the intent has no MODE_VIEW_KEY. The bottom navigation is shown only in
     * this mode and is hidden for NORMAL_CAMERA_MODE.
     */
    public static final int ND10_MODE = 0;

    /**
     * ND10 là Camera cũ
     */
    public static final int NORMAL_CAMERA_MODE = 1;


    public boolean isStreamOrStoreGetCameraByGroupId = false;
    private int retryCountDevice = 0;
    private int viewModeType;
    private List<Device> deviceList = new ArrayList<>();
    /**
     * Static page index in the listSource order camera, livestream, playback, videostorage (0 to
     * 3). It is -1 before the first setup and 0 after onDestroy. Callbacks read it to decide which
     * adapter or retry path applies.
     */
    public static int tabSelected = -1;
    ListView lvOption;
    EditText editText;
    String serialInit = null;
    Integer selected = null;
    public static final String SERIAL_LINK_KEY = "serial_link_key";
    Float lat;
    Float lng;
    /**
     * Menu ids the role grants, in listSource order. The first one chooses the default page when
     * the intent carries no extras.
     */
    List<Integer> listIdMenuVisible = new ArrayList<>();
    public static final String BOTTOM_TAB_LINK_KEY = "bottom_tab_link_key";
    /**
     * Debounce timestamp shared by every picker dialog. A tap inside the window (1000 ms, or 2000
     * ms for the stream list) after any picker opened is ignored, whichever picker it opens.
     */
    long mLastClickTime = 0;
    boolean fullScreenMap = false;
    private List<DeviceStatus> mDeviceStatus = new ArrayList<>();
    private int selectedCamera = -1;
    private int selectedCameraPlayBack = -1;
    public static ArrayList<GroupCarSearch> groupCarSearches = new ArrayList<>();
    private int deviceSelected = 0;

    private Device deviceClick = null;
    /**
     * Rebuilt as a new map at the start of each getDevice call, so it is empty while the request
     * is in flight. It is filled keyed by serial, so a duplicate serial keeps the last device.
     */
    public HashMap<String, Device> hashMapDeviceBySerial = new HashMap<>();

    /**
     * Latest status per serial, merged from list and socket updates. Within this class, entries
     * are only added or overwritten, never removed.
     */
    private HashMap<String, DeviceStatusModel> hashMapStatusBySerial = new HashMap<>();

    private int widthStream = 0;
    private int heightStream = 0;
    private boolean onMap = false;
    private Camera cameraStreamClick;
    private Camera cameraPlayBackClick;
    private Camera cameraStorageClick;

    /**
     * Static defaults of 0 and 2 for the two URL switches. checkConfigFirebase overwrites both
     * whenever a remote config instance exists, and a key missing from that config reads as the
     * library's default long, 0.
     */
    public static long configUrlStream = 0;
    public static long configUrlPlayback = 2;
    Toolbar tbcamerand10;
    Cam camPlayback;
    /**
     * Last camera list reported by buttonRecord or buttonExitRecord. openListDevice checks it to
     * refuse switching camera while any entry is recording.
     */
    List<Cam> cams;
    /**
     * Static tag of the page now shown, such as "stream-fragment". It is reset to empty in
     * onCreate and then set again by setUpViewPager.
     */
    public static String fragmentName = "";

    /**
     * Each list holds one key. A page is permitted when the role's getFuncByKeys returns non-null
     * for its list.
     */
    public static final List<String> permissionKeysImage = Collections.singletonList("camera-stream");
    public static final List<String> permissionKeysStream = Collections.singletonList("stream-video");
    public static final List<String> permissionKeysPlayback = Collections.singletonList("playback-video");
    public static final List<String> permissionKeysCloud = Collections.singletonList("cloud-video");

    /**
     * Builds a new list on each call, in the fixed order image, stream, playback, cloud, giving
     * four keys, so a caller can modify the result without touching the constants.
     */
    public static List<String> permissionKeys() {
        List<String> permKeys = new ArrayList<>();
        permKeys.addAll(permissionKeysImage);
        permKeys.addAll(permissionKeysStream);
        permKeys.addAll(permissionKeysPlayback);
        permKeys.addAll(permissionKeysCloud);
        return permKeys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addControl must run before addEvent and setUpViewPager, since both read the view fields
        // it assigns. The view mode is read only after the pager is built, so it changes nothing
        // but the navigation bar's visibility.
        setContentView(R.layout.activity_camera_nd10_acitivity);
        tbcamerand10 = findViewById(R.id.tbcamerand10);

        fragmentName = "";
        setSupportActionBar(tbcamerand10);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.active = true;
        addControl();
        addEvent();
        setUpViewPager();
        checkConfigFirebase();
        setupDefaultCompanyAndGroup();
        viewModeType = ND10_MODE;
        if (getIntent() != null && getIntent().hasExtra(MODE_VIEW_KEY)) {
            viewModeType = getIntent().getIntExtra(MODE_VIEW_KEY, ND10_MODE);
        }
        bottomNavigationView.setVisibility(viewModeType == NORMAL_CAMERA_MODE ? View.GONE : View.VISIBLE);
    }

    private void checkConfigFirebase() {
        // Copies the two remote flags into the static fields. With no config instance, the
        // previous static values stay, which are 0 and 2 on a fresh process.
        FirebaseRemoteConfig firebaseRemoteConfig = AppConfigs.getInstance().getConfig();
        if (firebaseRemoteConfig != null) {
            long stream = firebaseRemoteConfig.getLong("change_url_stream");
            long playback = firebaseRemoteConfig.getLong("change_url_playback");
            configUrlStream = stream;
            configUrlPlayback = playback;
        }
    }

    /**
     * Until the groups are loaded the base returns null; this answers -1 (every group) then, which
     * is what the group bar shows, so the int callers here and in the pages always get a number.
     */
    @Override
    public Integer getSelectedGroupId() {
        Integer groupId = super.getSelectedGroupId();
        return groupId != null ? groupId : -1;
    }

    public List<Camera> getListCameraStream() {
        return listCameraStream;
    }

    public void getCameraByGroupId(int companyId, int groupId) {
        // The loading indicator is tagged "getCameraByGroupId", and both callbacks dismiss it with
        // the same tag.
        MyApp.getInstance().showLoading(this, "getCameraByGroupId");
        ApiClient.getCameraByGroupId().getCameraByGroupId(MyApp.token, companyId, groupId).enqueue(new retrofit2.Callback<CameraResponse>() {
            @Override
            public void onResponse(Call<CameraResponse> call, Response<CameraResponse> response) {
                MyApp.getInstance().dismissLoading(CameraND10Acitivity.this, "getCameraByGroupId");
                // Both lists are emptied before parsing. A non-successful response or a status
                // other than 1 therefore leaves the stream list empty, not stale.
                listCameraStream.clear();
                mListCameraVideoStorage.clear();
                if (response.isSuccessful() && response.body() != null) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        if (response.body().getData().get(i).getServicePack() != null) {
                            mListCameraVideoStorage.add(response.body().getData().get(i));
                        } else {
                            mListCameraVideoStorage.add(response.body().getData().get(i));
                        }
                    }
                    CameraResponse data = response.body();
                    if (data.getStatus() == 1) {
                        // The response's own list object becomes the stream list. Each page then
                        // receives only the cameras that Utils.filterByServicePack keeps.
                        listCameraStream = data.getData();
                    }
                    if (adapter != null && adapter.fragmentHashMap != null)
                        for (Fragment fragment : adapter.fragmentHashMap.values()) {
                            if (fragment instanceof BaseCameraFragment) {
                                ((BaseCameraFragment) fragment).onListCameraDevice(Utils.filterByServicePack(listCameraStream));
                            }
                        }
                    // Sorting by getBs() orders the storage picker; for plates "30B" and "29A",
                    // "29A" comes first and becomes cameraStorageClick. When the response has no
                    // cameras, the stream selection is cleared.
                    if (mListCameraVideoStorage.size() > 0) {
                        Collections.sort(mListCameraVideoStorage, new Comparator<Camera>() {
                            @Override
                            public int compare(Camera cam1, Camera cam2) {
                                return cam1.getBs().compareTo(cam2.getBs());
                            }
                        });
                        cameraStorageClick = mListCameraVideoStorage.get(0);
                    } else {
                        cameraStreamClick = null;
                    }
                } else {
                    if (adapter != null && adapter.fragmentHashMap != null)
                        for (Fragment fragment : adapter.fragmentHashMap.values()) {
                            ((BaseCameraFragment) fragment).onListCameraDevice(null);
                        }
                }
                retryCountCamera = 0;
            }

            @Override
            public void onFailure(Call<CameraResponse> call, Throwable t) {
                Log.d("TestThuThietBi", String.valueOf(t.getMessage()));
                if (adapter != null && adapter.fragmentHashMap != null)
                    for (Fragment fragment : adapter.fragmentHashMap.values()) {
                        ((BaseCameraFragment) fragment).onListCameraDevice(null);
                    }
                MyApp.getInstance().dismissLoading(CameraND10Acitivity.this, "getCameraByGroupId");
                // Retrying happens only while a stream, playback or storage page is showing and
                // the failure message is exactly "timeout". With the counter at 0, 1 and 2, the
                // company's groups are reloaded; the fourth timeout opens the reload dialog and
                // resets the counter.
                if (tabSelected == 1 || tabSelected == 2 || tabSelected == 3) {
                    if (t.getMessage() != null && t.getMessage().equals("timeout")) {
                        if (retryCountCamera < 3) {
                            retryCountCamera++;
                            getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                        } else {
                            resetGetDevice(companyId, groupId);
                            retryCountCamera = 0;
                        }
                    }
                }
            }
        });
    }

    public void getCameraByGroupId() {
        // Requires FeatureActivity1.companySelected to be set. The group falls back to -1 through
        // getSelectedGroupId.
        getCameraByGroupId(FeatureActivity1.companySelected.getId(), getSelectedGroupId());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Status is refreshed on every resume once a company is chosen. The system UI flags are
        // then set again to match the layout, judged from whether R.id.bar is hidden.
        if (FeatureActivity1.companySelected != null)
            getDeviceStatus(FeatureActivity1.companySelected.getId(), getSelectedGroupId(), false, false);
        if (isFullScreenMode()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void resetGetDevice(int companyId, int groupId) {
        Log.d("CameraND10Vip", "caid này device");
        // A dialog that cannot be cancelled. Reload fetches the selected company's groups again,
        // and close finishes the activity.
        new AlertDialog.Builder(this).setTitle(getString(R.string.title_thongbao))
                .setMessage(getString(R.string.map_taidulieu)).setCancelable(false)
                .setPositiveButton(getString(R.string.reload), (dialog, which) -> {
                    getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                }).setNegativeButton(getString(R.string.close_dialog), (dialog, which) -> finish()).show();
    }

    @Override
    public void getAllGroupByCompanyId(int companyId) {
        // The label is reset to all groups before the base reloads them, matching the -1 that
        // getSelectedGroupId returns until a group is chosen.
        txtGroupCarName.setText(getString(R.string.group_all));
        super.getAllGroupByCompanyId(companyId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApp.getInstance().checkToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showDeviceAlertDialog = null;
        active = false;
        // tabSelected is static, so it is reset here to keep the next instance from starting with
        // this one's page index.
        tabSelected = 0;
        cams = null;
        camPlayback = null;
        deviceClick = null;
        mDeviceStatus.clear();
        listCameraStream.clear();
        deviceList.clear();
        mListCameraVideoStorage.clear();
        closeSocket2();
    }

    private void setUpViewPager() {

        RoleResponse roleResponse = MyApp.getInstance().getRole();
        // Without a role nothing is built: the adapter stays null, the navigation gets no listener
        // and no items are hidden. currentFragment and checkRecording then return null and false.
        if (roleResponse == null) {
            return;
        }

        if (roleResponse.getFuncByKeys(permissionKeysImage) != null) {
            listIdMenuVisible.add(R.id.camera);
        }
        if (roleResponse.getFuncByKeys(permissionKeysStream) != null) {
            listIdMenuVisible.add(R.id.livestream);
        }
        if (roleResponse.getFuncByKeys(permissionKeysPlayback) != null) {
            listIdMenuVisible.add(R.id.playback);
        }
        if (roleResponse.getFuncByKeys(permissionKeysCloud) != null) {
            listIdMenuVisible.add(R.id.videostorage);
        }

        // Maps each menu id to its page position. For example, a role granting only stream and
        // playback gives listIdMenuVisible [livestream, playback], and tabSelected =
        // indexOf(livestream) = 1.
        List<Integer> listSource = Arrays.asList(R.id.camera, R.id.livestream, R.id.playback, R.id.videostorage);
        if (listIdMenuVisible.size() > 0) {
            tabSelected = listSource.indexOf(listIdMenuVisible.get(0));
        }

        // Any extras bundle overrides the permission-based choice. A missing or unknown
        // BOTTOM_TAB_LINK_KEY gives indexOf -1, which is clamped to page 0. The plate and
        // coordinates of a deep link are read here too; getFloat gives 0 when absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int id = bundle.getInt(BOTTOM_TAB_LINK_KEY, -1);
            serialInit = bundle.getString(SERIAL_LINK_KEY, "");
            lat = bundle.getFloat("lat");
            lng = bundle.getFloat("lng");
            tabSelected = listSource.indexOf(id);
            if (serialInit != null) {
                Log.d("BoTay", "Đã link qua ND10 " + serialInit + "/" + tabSelected);
            }
            if (tabSelected < 0) {
                tabSelected = 0;
            }
        }
        // The page-change callback is registered only after setCurrentItem, so the starting page's
        // title, keep-screen-on setting, checked item and fragmentName are applied by the branches
        // below.
        adapter = new MyViewPagerAdapter(this);
        bottomViewPager.setAdapter(adapter);
        bottomViewPager.setCurrentItem(tabSelected, false);
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tabSelected == 0) {
            bottomViewPager.setKeepScreenOn(false);
            bottomNavigationView.getMenu().findItem(R.id.camera).setChecked(true);
            tvTitle.setText(getString(R.string.tab_camera));
            fragmentName = "camera-fragment";
        } else if (tabSelected == 1) {
            bottomViewPager.setKeepScreenOn(true);
            tvTitle.setText(getString(R.string.tab_livestream));
            fragmentName = "stream-fragment";
            bottomNavigationView.getMenu().findItem(R.id.livestream).setChecked(true);
        } else if (tabSelected == 2) {
            bottomViewPager.setKeepScreenOn(true);
            tvTitle.setText(getString(R.string.tab_playback));
            fragmentName = "playback-fragment";
            // Each start tab is checked in the bar, which openListDevice reads.
            bottomNavigationView.getMenu().findItem(R.id.playback).setChecked(true);
        } else if (tabSelected == 3) {
            bottomViewPager.setKeepScreenOn(false);
            tvTitle.setText(getString(R.string.cloud_video));
            fragmentName = "cloudvideo-fragment";
            bottomNavigationView.getMenu().findItem(R.id.videostorage).setChecked(true);
        }

        // Swiping is off, so only the navigation listener changes pages. With an offscreen limit
        // of 4, all four pages stay created, and broadcasts through fragmentHashMap reach each of
        // them.
        bottomViewPager.setUserInputEnabled(false);
        bottomViewPager.setOffscreenPageLimit(4);
        bottomViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // tabSelected follows the shown tab.
                tabSelected = position;
                switch (position) {
                    case 0: {
                        bottomNavigationView.getMenu().findItem(R.id.camera).setChecked(true);
                        tvTitle.setText(getString(R.string.tab_camera));
                        bottomViewPager.setKeepScreenOn(false);
                        llOption.setVisibility(View.VISIBLE);
                        fragmentName = "camera-fragment";
                        break;
                    }
                    case 1: {
                        bottomNavigationView.getMenu().findItem(R.id.livestream).setChecked(true);
                        tvTitle.setText(getString(R.string.tab_livestream));
                        bottomViewPager.setKeepScreenOn(true);
                        llOption.setVisibility(View.VISIBLE);
                        fragmentName = "stream-fragment";
                        break;
                    }
                    case 2: {
                        bottomNavigationView.getMenu().findItem(R.id.playback).setChecked(true);
                        tvTitle.setText(getString(R.string.tab_playback));
                        bottomViewPager.setKeepScreenOn(true);
                        llOption.setVisibility(View.VISIBLE);
                        fragmentName = "playback-fragment";
                        break;
                    }
                    // The storage page leaves llOption's visibility alone; collapseVideoStorage
                    // and expanseVideoStorage drive it for that page.
                    case 3: {
                        bottomNavigationView.getMenu().findItem(R.id.videostorage).setChecked(true);
                        tvTitle.setText(getString(R.string.cloud_video));
                        bottomViewPager.setKeepScreenOn(false);
                        fragmentName = "cloudvideo-fragment";
                        break;
                    }
                }
            }
        });

        bottomNavigationView.setOnItemSelectedListener(item -> {
            // Returning false rejects the selection, so the checked item and the page stay put
            // while the stream or playback page is recording.
            if (checkRecording()) {
                return false;
            }
            switch (item.getItemId()) {
                case R.id.camera:
                    bottomViewPager.setCurrentItem(0, false);
                    llOption.setBackgroundColor(Color.WHITE);
                    break;
                case R.id.livestream: {
                    bottomViewPager.setCurrentItem(1, false);
                    // For the live page, each page recolours its own option bar; the other pages
                    // reset the bar to white here.
                    if (adapter != null && adapter.fragmentHashMap != null)
                        for (Fragment fragment : adapter.fragmentHashMap.values()) {
                            if (fragment instanceof BaseCameraFragment) {
                                ((BaseCameraFragment) fragment).onChangeColorOptionStream();
                            }
                        }
                    break;
                }
                case R.id.playback: {
                    bottomViewPager.setCurrentItem(2, false);
                    llOption.setBackgroundColor(Color.WHITE);
                    break;
                }
                case R.id.videostorage: {
                    bottomViewPager.setCurrentItem(3, false);
                    llOption.setBackgroundColor(Color.WHITE);
                    break;
                }
            }

            return true;
        });
        // Hides menu items the role does not grant. The adapter still has four pages either way.
        checkPermissionApp();
    }

    /**
     * Only the stream and playback pages can block navigation. Any other page, or no page yet,
     * answers false.
     */
    private boolean checkRecording() {
        if (currentFragment() instanceof WatchStreamFragmentNew) {
            return ((WatchStreamFragmentNew) currentFragment()).checkStreamRecording();
        } else if (currentFragment() instanceof WatchPlayBackFragmentNew) {
            return ((WatchPlayBackFragmentNew) currentFragment()).checkPlaybackRecording(true);
        }
        return false;
    }

    private void checkPermissionApp() {
        RoleResponse roleResponse = MyApp.getInstance().getRole();
        if (roleResponse == null) {
            return;
        }
        bottomNavigationView.getMenu().findItem(R.id.camera).setVisible(roleResponse.getFuncByKeys(permissionKeysImage) != null);
        bottomNavigationView.getMenu().findItem(R.id.livestream).setVisible(roleResponse.getFuncByKeys(permissionKeysStream) != null);
        bottomNavigationView.getMenu().findItem(R.id.playback).setVisible(roleResponse.getFuncByKeys(permissionKeysPlayback) != null);
        bottomNavigationView.getMenu().findItem(R.id.videostorage).setVisible(roleResponse.getFuncByKeys(permissionKeysCloud) != null);
    }


    /**
     * True as soon as one entry records. A null or empty list is false.
     */
    private boolean checkRecord(List<Cam> list) {
        boolean record = false;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isRecord()) {
                    record = true;
                    break;
                }
            }
            return record;
        } else {
            return record;
        }
    }

    private boolean checkRecordPlayBack(Cam playBack) {
        if (playBack != null) {
            return playBack.isRecord();
        }
        return false;
    }

    /**
     * Looks up the fragment recorded for the pager's current position. This is null until
     * createFragment has run for that position, or when the adapter was never built.
     */
    private Fragment currentFragment() {
        if (adapter == null) {
            return null;
        }
        return adapter.fragmentHashMap.get(bottomViewPager.getCurrentItem());
    }

    /**
     * Needs the adapter; it is null when setUpViewPager returned early.
     */
    private Fragment getFragment(int position) {
        return adapter.fragmentHashMap.get(position);
    }

    private void addEvent() {
        // Company and group pickers refuse to open while a page is recording, so the data under a
        // running recording does not change.
        llCompanyname.setOnClickListener(view -> {
            if (checkRecording()) {
                return;
            }
            clickCompany();
        });

        llGroupCarName.setOnClickListener(view -> {
            if (checkRecording()) {
                return;
            }
            clickGroup();
        });
        imgCar.setOnClickListener(v -> {
            Log.d("ND10Number1", "Số lượng: " + listCameraStream.size());
            openListDevice();
        });
    }

    /**
     * The picker's content follows the navigation's checked item. Both listeners keep that item in
     * step with the pager, so the cast of currentFragment matches the case.
     */
    public void openListDevice() {
        View showDiag = imgCar;
        if (checkRecording()) {
            return;
        }
        ArrayList<Device> devices;
        List<Camera> cameras;
        StorageFragmentNew storageFragmentNew;
        WatchPlayBackFragmentNew watchPlaybackFragmentNew;
        WatchStreamFragmentNew watchStreamFragmentNew;
        WatchCameraFragment watchCameraFragment;
        switch (bottomNavigationView.getSelectedItemId()) {
            case R.id.camera: {
                watchCameraFragment = (WatchCameraFragment) currentFragment();
                // The snapshot page lists devices from the serial map, in HashMap order, merged
                // with their latest status by Utils.megerData.
                devices = new ArrayList<>(hashMapDeviceBySerial.values());
                if (watchCameraFragment != null) {
                    String selectedBs = "";
                    if (watchCameraFragment.getSelected() != null) {
                        selectedBs = watchCameraFragment.getSelected().getBs();
                    }
                    Log.d("BoTay", "Dữ liệu hiện tại " + selectedBs);
                    showListStream(Utils.megerData(devices, hashMapStatusBySerial), selectedBs);
                }
                break;
            }
            case R.id.livestream: {
                // Stream and playback refuse to switch camera while any camera reported through
                // buttonRecord is recording, and they show an orange snackbar instead.
                if (checkRecord(cams)) {
                    setUpSnackBar(showDiag, getString(R.string.recording1), R.color.orange);
                    break;
                }
                cameras = Utils.filterByServicePack(listCameraStream);
                watchStreamFragmentNew = (WatchStreamFragmentNew) currentFragment();
                String selectedBs = "";
                if (watchStreamFragmentNew != null) {
                    if (watchStreamFragmentNew.getCamera() != null) {
                        selectedBs = watchStreamFragmentNew.getCamera().getBs();
                    }
                    showListStream(Utils.megerDataStream(cameras, hashMapStatusBySerial), selectedBs);
                }
                break;
            }
            case R.id.playback: {
                if (checkRecord(cams)) {
                    setUpSnackBar(showDiag, getString(R.string.recording1), R.color.orange);
                    break;
                }
                cameras = Utils.filterByServicePack(listCameraStream);
                watchPlaybackFragmentNew = (WatchPlayBackFragmentNew) currentFragment();
                String selectedBs = "";
                if (watchPlaybackFragmentNew != null) {
                    if (watchPlaybackFragmentNew.getCamera() != null) {
                        selectedBs = watchPlaybackFragmentNew.getCamera().getBs();
                    }
                    showListStream(Utils.megerDataStream(cameras, hashMapStatusBySerial), selectedBs);
                }
                break;
            }
            case R.id.videostorage: {
                storageFragmentNew = (StorageFragmentNew) currentFragment();
                // The page looks the choice up in its camera list: list those cameras and mark the
                // current plate.
                String selectedBs = "";
                if (storageFragmentNew != null && storageFragmentNew.getCamera() != null) {
                    selectedBs = storageFragmentNew.getCamera().getBs();
                }
                showListStream(Utils.megerDataStream(Utils.filterByServicePack(listCameraStream), hashMapStatusBySerial), selectedBs);
                break;
            }

        }

    }

    @Override
    public void onCompanyChange(CompanyInfo item) {
        // The base updates the selection first; then devices and cameras are fetched in parallel,
        // and their results can arrive in either order.
        super.onCompanyChange(item);
        getDevice(item.getId(), getSelectedGroupId(), null);
        getCameraByGroupId(FeatureActivity1.companySelected.getId(), getSelectedGroupId());
    }

    @Override
    public void onGroupChange(CarGroup group) {
        super.onGroupChange(group);
        getDevice(FeatureActivity1.companySelected.getId(), getSelectedGroupId(), null);
        getCameraByGroupId(FeatureActivity1.companySelected.getId(), getSelectedGroupId());
    }

    private void closeMapStream() {
        if (mMap != null) {
            mMap.clear();
        }
        onMap = false;
    }

    private void setUpListCarVideoStorage() {
        // Debounced by the shared timestamp: a tap less than 1000 ms after any picker opened is
        // dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        View layout = getLayoutInflater().inflate(R.layout.custom_dialog_car_v3, null, false);
        RecyclerView lvOption = layout.findViewById(R.id.lvOption);

        LinearLayoutManagerWithSmoothScroller mLayoutManager2 = new LinearLayoutManagerWithSmoothScroller(this, 1.0F);
        lvOption.setLayoutManager(mLayoutManager2);
        lvOption.addItemDecoration(new DividerItemDecoration(this, mLayoutManager2.getOrientation()));
        EditText edtSearch = layout.findViewById(R.id.edtSearch);
        ImageView imgCloseDialog = layout.findViewById(R.id.imgCloseDialog);
        AlertDialog.Builder customDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

        customDialog.setView(layout);
        customDialog.setCancelable(false);

        alertVideoStorage = customDialog.create();
        alertVideoStorage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (alertVideoStorage.getWindow() != null) {
            alertVideoStorage.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertVideoStorage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            alertVideoStorage.getWindow().setStatusBarColor(Color.BLACK);
            alertVideoStorage.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // The adapter gets a snapshot of the status values. Later changes reach it only through
        // setDeviceStatus in getDeviceStatus while page 3 is selected.
        List listStatusNew = new ArrayList(hashMapStatusBySerial.values());

        cameraAdapterStorage = new CameraAdapter2(CameraND10Acitivity.this, mListCameraVideoStorage, listStatusNew);
        lvOption.setAdapter(cameraAdapterStorage);
        cameraAdapterStorage.setOnItemClick((view, item, positio) -> {
            // ViewPager2's FragmentStateAdapter tags fragments "f" plus the item id, and the
            // default id equals the position, so this finds the page at position 3. The choice is
            // remembered only when that page is found.
            StorageFragment storageFragment = (StorageFragment) getSupportFragmentManager().findFragmentByTag("f" + adapter.getItemId(3));
            if (storageFragment != null) {
                cameraStorageClick = item;
                storageFragment.handleCameraClick(item);
            }
            // The search is cleared and the keyboard hidden before dismissing, so the next opening
            // starts unfiltered.
            edtSearch.clearFocus();
            edtSearch.setText("");
            hideKeyboard(edtSearch);
            alertVideoStorage.dismiss();
        });

        imgCloseDialog.setOnClickListener(view -> {
            edtSearch.clearFocus();
            edtSearch.setText("");
            hideKeyboard(edtSearch);
            if (alertVideoStorage.isShowing()) {
                alertVideoStorage.dismiss();
            }

        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (cameraAdapterStorage != null)
                    cameraAdapterStorage.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Highlights the last chosen storage camera, when there is one, so the user sees the
        // current choice.
        if (mListCameraVideoStorage.size() > 0) {
            if (cameraStorageClick != null) {
                cameraAdapterStorage.setItemTextColor(cameraStorageClick);
            }
        }
        alertVideoStorage.show();
    }

    /**
     * colorRes must be a colour resource id, not a colour value.
     */
    public void setUpSnackBar(View view, String message, int colorRes) {
        // Colours the text of the Material snackbar's own message view; the snackbar's background
        // keeps its theme.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(colorRes));
        snackbar.show();
    }

    private void showListCarStream() {
        // This picker has a longer debounce of 2000 ms, measured from the last opening of any
        // picker.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        View layout = getLayoutInflater().inflate(R.layout.custom_dialog_car_v3, null, false);
        RecyclerView lvOption = layout.findViewById(R.id.lvOption);

        LinearLayoutManagerWithSmoothScroller mLayoutManager2 = new LinearLayoutManagerWithSmoothScroller(this, 1.0F);
        lvOption.setLayoutManager(mLayoutManager2);
        lvOption.addItemDecoration(new DividerItemDecoration(this, mLayoutManager2.getOrientation()));
        EditText edtSearch = layout.findViewById(R.id.edtSearch);
        ImageView imgCloseDialog = layout.findViewById(R.id.imgCloseDialog);
        AlertDialog.Builder customDialog = new AlertDialog.Builder(this, R.style.default_dialog_style);

        customDialog.setView(layout);
        customDialog.setCancelable(false);

        showDeviceAlertDialog = customDialog.create();
        showDeviceAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (showDeviceAlertDialog.getWindow() != null) {
            showDeviceAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            showDeviceAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showDeviceAlertDialog.getWindow().setStatusBarColor(Color.BLACK);
            showDeviceAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        cameraAdapter2 = new CameraAdapter2(CameraND10Acitivity.this, listCameraStream, mDeviceStatus);
        lvOption.setAdapter(cameraAdapter2);
        cameraAdapter2.setOnItemClick((view, item, positio) -> {
            // The stream page is found by the tag of the current position. A camera without a
            // status row gets a null status, which is still passed to showAddress.
            WatchStreamFragment stream = (WatchStreamFragment) getSupportFragmentManager().findFragmentByTag("f" + bottomViewPager.getCurrentItem());
            DeviceStatus deviceStatus = null;
            // Linear search by plate; the first matching status wins.
            for (int i = 0; i < mDeviceStatus.size(); i++) {
                if (item.getBs().equals(mDeviceStatus.get(i).getBs())) {
                    deviceStatus = mDeviceStatus.get(i);
                    break;
                }
            }
            if (stream != null) {
                stream.reloadStream(item);
                stream.showAddress(deviceStatus);
            }
            // The choice is remembered even when no page was found, so the next opening highlights
            // it. The map marker is refreshed only while the map is showing.
            selectedCamera = positio;
            cameraStreamClick = item;

            changeColorCamera(cameraStreamClick);
            if (onMap) {
                for (DeviceStatus status : mDeviceStatus) {
                    if (status.getBs().equals(cameraStreamClick.getBs())) {
                        reloadMarker(status);
                        break;
                    }
                }
            }

            edtSearch.clearFocus();
            edtSearch.setText("");
            hideKeyboard(edtSearch);
            showDeviceAlertDialog.dismiss();
        });

        imgCloseDialog.setOnClickListener(view -> {
            edtSearch.clearFocus();
            edtSearch.setText("");
            hideKeyboard(edtSearch);

            if (showDeviceAlertDialog.isShowing()) {
                showDeviceAlertDialog.dismiss();
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (cameraAdapter2 != null)
                    cameraAdapter2.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        if (listCameraStream.size() > 0) {
            if (cameraStreamClick != null) {
                cameraAdapter2.setItemTextColor(cameraStreamClick);
            }
        }
        showDeviceAlertDialog.show();
    }

    private DeviceStreamAdapter getDeviceStreamAdapter() {
        // Returns an adapter only while the open picker is the one showListStream built.
        // showListCarStream shares the same dialog field but installs a CameraAdapter2, which
        // gives null here.
        if (showDeviceAlertDialog != null && showDeviceAlertDialog.isShowing()) {
            RecyclerView recyclerView = showDeviceAlertDialog.findViewById(R.id.lvOption);
            if (recyclerView != null && recyclerView.getAdapter() instanceof DeviceStreamAdapter) {
                return (DeviceStreamAdapter) recyclerView.getAdapter();
            }
        }
        return null;
    }

    private void showListStream(List<DeviceStreamListModel> list, String selectedBs) {
        // The debounce check comes before the timestamp update, so a second tap within 1000 ms
        // neither opens a dialog nor extends the window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // The row matching the current plate is looked up before the dialog is built. When found,
        // the list scrolls to it. -1 leaves the list at the top.
        final int position = DeviceStreamListModel.indexOf(list, selectedBs);
        mLastClickTime = SystemClock.elapsedRealtime();
        View layout = getLayoutInflater().inflate(R.layout.custom_dialog_car_v3, null, false);
        KeyboardDismissingRecyclerView lvOption = layout.findViewById(R.id.lvOption);
        LinearLayoutManagerWithSmoothScroller mLayoutManager2 = new LinearLayoutManagerWithSmoothScroller(this, 1.0F);
        lvOption.setLayoutManager(mLayoutManager2);
        lvOption.addItemDecoration(new DividerItemDecoration(this, mLayoutManager2.getOrientation()));
        EditText edtCar = layout.findViewById(R.id.edtSearch);
        ImageView imgCloseDialog = layout.findViewById(R.id.imgCloseDialog);
        ImageView clearText = layout.findViewById(R.id.imgclosesearch);
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtCar.setText("");
            }
        });

        AlertDialog.Builder customDialog = new AlertDialog.Builder(this, R.style.default_dialog_style);

        customDialog.setView(layout);
        customDialog.setCancelable(false);

        showDeviceAlertDialog = customDialog.create();
        showDeviceAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (showDeviceAlertDialog.getWindow() != null) {
            showDeviceAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            showDeviceAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showDeviceAlertDialog.getWindow().setStatusBarColor(Color.BLACK);
            showDeviceAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // On a choice, the dialog closes first. The page gets the serial 500 ms later on the main
        // thread, and that step is skipped if the activity is finishing by then.
        DeviceStreamAdapter deviceStreamAdapter = new DeviceStreamAdapter(this, list, selectedBs, new DeviceStreamAdapter.Callback() {
            @Override
            public void onData(DeviceStreamListModel model) {
                Utils.hideKeyboard(edtCar);
                showDeviceAlertDialog.dismiss();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        ((BaseCameraFragment) currentFragment()).onSelectedDevice(model.getSerial());
                    }
                }, 500);
            }

        });
        lvOption.setAdapter(deviceStreamAdapter);
        imgCloseDialog.setOnClickListener(view -> {
            edtCar.clearFocus();
            edtCar.setText("");
            hideKeyboard(edtCar);

            if (showDeviceAlertDialog.isShowing()) {
                showDeviceAlertDialog.dismiss();
            }
        });

        if (position >= 0) {
            lvOption.scrollToPosition(position);
        }

        edtCar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The clear icon is visible only while there is text. Each change refilters the
                // adapter, and onSocketDeviceStatus reads that same text back when it rewrites
                // rows.
                if (s.length() > 0) {
                    clearText.setVisibility(View.VISIBLE);
                } else {
                    clearText.setVisibility(View.INVISIBLE);
                }
                deviceStreamAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        edtCar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The search box's background tracks focus, switching between the selected and
                // normal drawables.
                layout.findViewById(R.id.llEdittext).setBackgroundResource(b ? R.drawable.custom_backgroud_edittext_selected : R.drawable.custom_backgroud_edittext);
            }
        });
        showDeviceAlertDialog.show();
    }

    private void showListCarPlayBack() {
        // Same debounce and cleanup as the storage picker, but it lists the stream cameras and
        // targets the page at position 2.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        View layout = getLayoutInflater().inflate(R.layout.custom_dialog_car_v3, null, false);
        RecyclerView lvOption = layout.findViewById(R.id.lvOption);

        LinearLayoutManagerWithSmoothScroller mLayoutManager2 = new LinearLayoutManagerWithSmoothScroller(this, 1.0F);
        lvOption.setLayoutManager(mLayoutManager2);
        lvOption.addItemDecoration(new DividerItemDecoration(this, mLayoutManager2.getOrientation()));
        EditText edtSearch = layout.findViewById(R.id.edtSearch);
        ImageView imgCloseDialog = layout.findViewById(R.id.imgCloseDialog);
        AlertDialog.Builder customDialog = new AlertDialog.Builder(this, R.style.default_dialog_style);

        customDialog.setView(layout);
        customDialog.setCancelable(false);

        alertPlayBack = customDialog.create();
        alertPlayBack.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (alertPlayBack.getWindow() != null) {
            alertPlayBack.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertPlayBack.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            alertPlayBack.getWindow().setStatusBarColor(Color.BLACK);
            alertPlayBack.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        cameraAdapterPlayBack = new CameraAdapter2(CameraND10Acitivity.this, listCameraStream, mDeviceStatus);
        lvOption.setAdapter(cameraAdapterPlayBack);
        cameraAdapterPlayBack.setOnItemClick((view, item, positio) -> {
            // The choice is recorded as cameraPlayBackClick only when the playback page exists.
            // The position is kept either way.
            WatchPlayBackFragment playback = (WatchPlayBackFragment) getSupportFragmentManager().findFragmentByTag("f" + adapter.getItemId(2));
            if (playback != null) {
                cameraPlayBackClick = item;
                playback.handleCameraClick(item);
            }
            selectedCameraPlayBack = positio;
            edtSearch.clearFocus();
            edtSearch.setText("");
            hideKeyboard(edtSearch);
            alertPlayBack.dismiss();
        });

        imgCloseDialog.setOnClickListener(view -> {
            edtSearch.clearFocus();
            edtSearch.setText("");
            hideKeyboard(edtSearch);
            if (alertPlayBack.isShowing()) {
                alertPlayBack.dismiss();
            }

        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (cameraAdapterPlayBack != null) {
                    cameraAdapterPlayBack.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        if (listCameraStream.size() > 0) {
            if (cameraPlayBackClick != null) {
                cameraAdapterPlayBack.setItemTextColor(cameraPlayBackClick);
            }
        }
        alertPlayBack.show();
    }

    private void changeColorCamera(Camera item) {
        // Black when the first sub-camera has a positive getMaxcount, white when no camera is
        // given, and otherwise unchanged. The camera must have at least one sub-camera.
        if (item != null) {
            if (item.getCameras().get(0).getMaxcount() > 0) {
                llOption.setBackgroundColor(Color.BLACK);
            }
        } else {
            llOption.setBackgroundColor(Color.WHITE);

        }
    }

    private void getDeviceStatus(int companyId) {
        API.getAPIMainService().getDeviceStatusByCompany(MyApp.token, companyId).enqueue(new retrofit2.Callback<DeviceStatusResponse>() {
            @Override
            public void onResponse(Call<DeviceStatusResponse> call, Response<DeviceStatusResponse> response) {
                // The old list is cleared and replaced by the response's list. Only the adapter of
                // the page now selected gets the new list; the others keep what they had.
                mDeviceStatus.clear();
                if (response.isSuccessful() && response.body() != null) {
                    mDeviceStatus = response.body().getDatas();
                    if (active) {
                        if (tabSelected == 0 && deviceAdapter2 != null) {
                            deviceAdapter2.setDeviceStatus(mDeviceStatus);
                        }
                        if (tabSelected == 1 && cameraAdapter2 != null) {
                            cameraAdapter2.setDeviceStatus(mDeviceStatus);
                        }
                        if (tabSelected == 2 && cameraAdapterPlayBack != null) {
                            cameraAdapterPlayBack.setDeviceStatus(mDeviceStatus);
                        }
                        if (tabSelected == 3 && cameraAdapterStorage != null) {
                            cameraAdapterStorage.setDeviceStatus(mDeviceStatus);
                        }

                    }
                } else {
                    // An unauthorised response ends the screen, but only while it is still active.
                    if (response.code() == 401) {
                        if (active) {
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceStatusResponse> call, Throwable t) {
                // Only a "timeout" failure opens the retry dialog; other failures are ignored. The
                // retry queries the selected company again.
                if (t.getMessage() != null && t.getMessage().equals("timeout")) {
                    new AlertDialog.Builder(CameraND10Acitivity.this)
                            .setTitle(getString(R.string.detail_car_memory_error))
                            .setMessage("Gặp sự cố trong quá trình lấy trạng thái xe. Vui lòng thử lại!")
                            .setPositiveButton(getString(R.string.reload), (dialog, which) -> {
                                getDeviceStatus(FeatureActivity1.companySelected.getId());
                            })
                            .setNegativeButton(getString(R.string.close_dialog), (dialog, which) -> finish()).show();
                }
            }
        });
    }

    public void getDevice(int iDcom, int iDgroup, ListDeviceCallback callback) {
        // The map is replaced before the request is sent, so lookups during loading see no
        // devices.
        hashMapDeviceBySerial = new HashMap<>();
        Call<DeviceResponse> requestAll = API.getAPIMainService().getDeviceByCompanyForMenuImg(MyApp.token, iDcom);
        Call<DeviceResponse> c = null;
        // A negative group id, such as -1 for every group, uses the company-wide request. Building
        // that Call without enqueuing it sends nothing.
        if (iDgroup >= 0) {
            c = API.getAPIMainService().getDeviceByGroupForMenuImg(MyApp.token, iDcom, iDgroup);
        } else c = requestAll;
        c.enqueue(new retrofit2.Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                String msg = getString(R.string.map_taidulieu);
                if (response.isSuccessful() && response.body() != null) {
                    DeviceResponse deviceResponse = response.body();
                    if (deviceResponse.getStatus() == 1) {
                        List<Device> devices = deviceResponse.getDeviceList();

                        // Each device is keyed by serial. The optional callback hears first, then
                        // every page gets the list and resets its view with the same list.
                        for (Device device : devices) {
                            hashMapDeviceBySerial.put(device.getSerial(), device);
                        }

                        if (callback != null) {
                            callback.onListDevice(devices, null);
                        }

                        if (adapter != null && adapter.fragmentHashMap != null)
                            for (Fragment fragment : adapter.fragmentHashMap.values()) {
                                if (fragment instanceof BaseCameraFragment) {
                                    Log.d("ND10Number1", "Thay đổi dữ liệu ND10");
                                    BaseCameraFragment baseCamera = ((BaseCameraFragment) fragment);
                                    baseCamera.onListDevice(devices, null);
                                    baseCamera.onResetInterface(devices);
                                }
                            }
                        // Returning here skips the error path below. A status other than 1
                        // replaces the default message with the server's description.
                        return;
                    } else {
                        msg = deviceResponse.getDescription();
                    }

                }
                if (callback != null) {
                    callback.onListDevice(null, msg);
                }

                if (adapter != null && adapter.fragmentHashMap != null)
                    for (Fragment fragment : adapter.fragmentHashMap.values()) {
                        if (fragment instanceof BaseCameraFragment) {

                            ((BaseCameraFragment) fragment).onListDevice(null, msg);
                        }
                    }
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {

                // A transport failure is reported only to the optional callback; the pages are not
                // told.
                String msg = MyApp.getInstance().handlerThrowable(null, t);
                if (callback != null) {
                    callback.onListDevice(null, msg);
                }
            }
        });
    }

    private void hideKeyboard(View view) {
        // Uses the token of the view's window, so it works for views inside the picker dialogs as
        // well.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    private void enableMenu(boolean b) {
        // Toggles every item, including the ones checkPermissionApp hid.
        for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
            bottomNavigationView.getMenu().getItem(i).setEnabled(b);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is ignored while a page records; otherwise it goes through onBackPressed, which
        // first closes a full-screen stream. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            if (checkRecording()) {
                return true;
            } else {
                onBackPressed();
            }
        }

        return true;
    }

    private void addControl() {
        bottomNavigationView = findViewById(R.id.navigation);
        bottomViewPager = findViewById(R.id.view_pager2);
        imgCar = findViewById(R.id.imgCar);
        llCompanyname = findViewById(R.id.llCompanyname);
        llGroupCarName = findViewById(R.id.llGroupCarName);
        txtGroupCarName = findViewById(R.id.txtGroupCarName);
        txtCompanyName = findViewById(R.id.txtCompanyName);
        llOption = findViewById(R.id.llOption);
    }

    /**
     * Returns the live map, so callers see later status updates and any change they make.
     */
    public HashMap<String, DeviceStatusModel> getHashMapStatusBySerial() {
        return hashMapStatusBySerial;
    }

    @Override
    public void onListDeviceStatus(List<DeviceStatusModel> list, boolean timeout) {
        // Merges a batch of statuses by serial, later entries overwriting earlier ones. The
        // timeout flag is not used.
        for (DeviceStatusModel de : list) {
            hashMapStatusBySerial.put(de.getSerial(), de);
        }
    }

    @Override
    public void onSocketDeviceStatus(DeviceStatusModel status) {
        if (status != null) {
            // The page now shown gets the update first; the picker rows and the map follow.
            if (currentFragment() instanceof BaseCameraFragment) {
                ((BaseCameraFragment) currentFragment()).onStatusDevice(status);
            }

            DeviceStreamAdapter deviceStreamAdapter = getDeviceStreamAdapter();
            if (deviceStreamAdapter != null) {
                // A copy of the adapter's full, unfiltered list is edited, so the search filter
                // can be applied again over the whole set.
                List<DeviceStreamListModel> filterList = deviceStreamAdapter.getListModelsFull();
                List<DeviceStreamListModel> newList = new ArrayList<>();
                newList.addAll(filterList);

                EditText edtSearch = showDeviceAlertDialog.findViewById(R.id.edtSearch);

                // Only the first row with this serial is rebuilt: title, camera count, serial and
                // audio flag are kept, while icon, status text, status type and update time come
                // from the new status. A serial not in the list leaves the dialog untouched.
                int index = Utils.firstIndexBySerial(newList, status.getSerial());

                if (index >= 0) {
                    DeviceStreamListModel oldModel = newList.get(index);
                    String trangThai = status != null ? status.getStatusTypeString() : null;
                    Integer icon = status != null ? status.getStatusTypeIcon() : null;
                    int statusType = status != null ? status.getStatusType() : -1;
                    Date timeUpdate = status != null ? Utils.stringToDate(status.getTimeUpdate(), null) : null;
                    DeviceStreamListModel newModel = new DeviceStreamListModel(oldModel.getTitle(), icon, trangThai, oldModel.getCameraCount(), oldModel.getSerial(), statusType, timeUpdate, oldModel.isAudio());
                    newList.remove(index);
                    newList.add(index, newModel);
                    // The current search text is passed along so the visible rows stay filtered
                    // after the update.
                    deviceStreamAdapter.updateAll(newList, edtSearch.getText().toString());
                }
            }

            // The map is updated last, after the page and picker used the new status.
            hashMapStatusBySerial.put(status.getSerial(), status);
        }
    }

    /**
     * The bar's two labels are handed to the base. The empty overrides below do nothing, and the
     * getters return null or false.
     */
    @Override
    public TextView txtGroup() {
        return txtGroupCarName;
    }

    @Override
    public TextView txtCompany() {
        return txtCompanyName;
    }

    @Override
    public void clearEdt() {
    }

    @Override
    public DeviceStatusModel getDeviceStatusShow() {
        return null;
    }

    @Override
    public String textSearch() {
        return null;
    }

    @Override
    public void onListFiler(Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>> list) {
    }

    @Override
    public void getTheNumberOfCars(HashMap<Integer, Integer> map) {
    }

    @Override
    public void onChangeBSOrSh(boolean change) {
    }

    @Override
    public boolean isSortListDevice() {
        // Luôn bỏ qua
        return false;
    }

    @Override
    public boolean isFilterAndSort() {
        return false;
    }

    @Override
    public void setError(Integer id, String message, View.OnClickListener listener) {
    }

    @Override
    public void handleMap(int tab, int currentCount, boolean isShowingTabMap) {
    }

    @Override
    public void showNeedDeviceStatus(DeviceStatusModel status) {
    }

    @Override
    public void buttonClicked() {
        // The stream picker opens on this callback, subject to its 2000 ms debounce.
        showListCarStream();
    }

    @Override
    public void tabletExpanse() {
        // Hides the toolbar, navigation and option bar, sets immersive sticky flags and forces
        // landscape. buttonFullScreen does the same, and tabletExitExpanse and
        // buttonExitFullScreen undo it in portrait.
        tbcamerand10.setVisibility(View.GONE);
        bottomNavigationView.setVisibility(View.GONE);
        llOption.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void tabletExitExpanse() {
        tbcamerand10.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.VISIBLE);
        llOption.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public void buttonFullScreen() {
        tbcamerand10.setVisibility(View.GONE);
        llOption.setVisibility(View.GONE);
        bottomNavigationView.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void buttonFullScreenReset() {
        // Sets the immersive flags again without touching orientation or view visibility.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void buttonExitFullScreen() {
        tbcamerand10.setVisibility(View.VISIBLE);
        llOption.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void intoFullscreen() {
        // Hides R.id.bar, which isFullScreenMode reads, so onResume keeps the full-screen flags
        // after this call.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        findViewById(R.id.bar).setVisibility(View.GONE);
        findViewById(R.id.llOption).setVisibility(View.GONE);
        findViewById(R.id.navigation).setVisibility(View.GONE);
    }

    @Override
    public void buttonRecord(List<Cam> cam) {
        // Navigation is locked as soon as one camera records. buttonExitRecord unlocks only when
        // none records: with two cameras and one still recording, the lock stays.
        this.cams = cam;
        boolean isRecord = false;
        for (Cam c : cam) {
            if (c.isRecord()) {
                isRecord = true;
                break;
            }
        }
        if (isRecord) {
            enableMenu(false);
            bottomNavigationView.setItemBackgroundResource(R.drawable.disable_bottom);
        }
    }

    @Override
    public void buttonExitRecord(List<Cam> cam) {
        this.cams = cam;
        boolean isRecord = false;
        for (Cam c : cam) {
            if (c.isRecord()) {
                isRecord = true;
                break;
            }
        }
        if (!isRecord) {
            Log.d("ND10Number1", "Record đã tắt hết bỏ các enable");
            enableMenu(true);
            bottomNavigationView.setItemBackgroundResource(R.drawable.enable_bottom);
        }
    }

    @Override
    public void buttonPortrait() {
        // Keeps the immersive flags while forcing portrait; buttonExitPortrait keeps them and
        // returns to landscape, so the view stays full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void buttonExitPortrait() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void buttonCameraImage() {
        // Full screen for the image page stays in portrait, unlike the stream full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tbcamerand10.setVisibility(View.GONE);
        bottomNavigationView.setVisibility(View.GONE);
        llOption.setVisibility(View.GONE);
    }

    @Override
    public void buttonCameraimageExit() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tbcamerand10.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.VISIBLE);
        llOption.setVisibility(View.VISIBLE);
    }

    public void requestFullScreen(boolean isFullScreen) {
        // Hides or shows R.id.bar together with the option bar and navigation, so isFullScreenMode
        // stays in step with the flags set here.
        if (isFullScreen) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            findViewById(R.id.bar).setVisibility(View.GONE);
            findViewById(R.id.llOption).setVisibility(View.GONE);
            findViewById(R.id.navigation).setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            findViewById(R.id.bar).setVisibility(View.VISIBLE);
            findViewById(R.id.llOption).setVisibility(View.VISIBLE);
            findViewById(R.id.navigation).setVisibility(View.VISIBLE);
        }
    }

    private boolean isFullScreenMode() {
        return findViewById(R.id.bar).getVisibility() == View.GONE;
    }

    @Override
    public void buttonRecordPlayBack(Cam cam) {
        // Playback locking is unconditional: each call locks, and each exit call unlocks, whatever
        // state the camera reports.
        camPlayback = cam;
        enableMenu(false);
        bottomNavigationView.setItemBackgroundResource(R.drawable.disable_bottom);

    }

    @Override
    public void buttonExitRecordPlayBack(Cam cam) {
        camPlayback = cam;
        enableMenu(true);
        bottomNavigationView.setItemBackgroundResource(R.drawable.enable_bottom);
    }

    @Override
    public void collapseVideoStorage() {
        llOption.setVisibility(View.GONE);
    }

    @Override
    public void expanseVideoStorage() {
        llOption.setVisibility(View.VISIBLE);
    }


    private void reloadMarker(DeviceStatus status) {
        // The icon is taken from the first rule that matches. For example, with GSM and GPS
        // present, not parked, speed 40 and no overspeed, the running car icon is used. Lost GSM
        // beats every other state.
        int image = R.drawable.ic_background_car;
        if (status.getLostgsm()) {
            image = R.drawable.break_car_map;
        } else if (!status.getStatusGps()) {
            image = R.drawable.lostgps_car_map;
        } else if (!status.getDungDo() && !status.getLostgsm() && (status.getSpeed() > 0)) {
            if (status.getIsOverSpeed()) {
                image = R.drawable.car_over_speed_map;
            } else {
                image = R.drawable.run_car_map;
            }
        } else if ((!status.getTrangThaiMay() && !status.getLostgsm())) {
            image = R.drawable.lock_car_map;
        } else if (status.getDungDo() && !status.getLostgsm()) {
            image = R.drawable.stop_car_map;
        }
        Bitmap bitmap = null;
        // Loops until drawTextToBitMap returns a bitmap. The icon is rotated by the heading plus
        // 180 degrees.
        while (bitmap == null) {
            bitmap = setMarkerDrawable(image, status.getBs(),
                    (float) status.getAngle() + 180);
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(status.getPosition());
        // Only one marker exists at a time: the previous one is removed, and the camera zooms to
        // level 14 on the new one.
        if (this.marker != null) {
            this.marker.remove();
        }
        this.marker = mMap.addMarker(markerOptions);
        if (this.marker != null) {
            this.marker.setAnchor(0.5f, 0.5f);
            this.marker.setInfoWindowAnchor(0.5f, 0.5f);
            this.marker.setIcon(bitmapDescriptor);
            this.marker.setPosition(status.getPosition());
            this.marker.setTitle(status.getBs());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(this.marker.getPosition().latitude, this.marker.getPosition().longitude), 14));
        }
    }

    public Bitmap setMarkerDrawable(int drawable, String text, float angle) {
        return drawTextToBitMap(drawable, text, angle);
    }

    public Bitmap drawTextToBitMap(int gResId, String gText, float angle) {
        Resources resources = getResources();
        // Text size is 12 dp in pixels; at a density of 3.0 that is 36 px.
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The rotated copy is made from the decoded bitmap's full size with filtering. It is then
        // copied again as mutable ARGB_8888 so the Canvas can draw on it.
        mutableBitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        mutableBitmap = mutableBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);

        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        int textSize = (int) (12 * scale);
        paint.setTextSize(textSize);
        paint.getFontMetrics(fontMetrics);

        paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));

        Rect textRect = new Rect(30, 30, 1000, 500);
        // getTextBounds overwrites the rectangle's starting values with the text's bounds.
        paint.getTextBounds(gText, 0, gText.length(), textRect);

        // Text is centred horizontally and set 3.5 text heights below the middle: for a 120 px
        // tall icon and 10 px tall text, y = 60 + 35 = 95.
        int x = (mutableBitmap.getWidth() - textRect.width()) / 2;
        int y = (mutableBitmap.getHeight()) / 2 + textRect.height() * 7 / 2;

        paint.setColor(Color.RED);
        // A red band padded 5 px on each side, spanning the font's top to bottom around the
        // baseline, sits behind the white plate text.
        canvas.drawRect(x - 5, y + fontMetrics.top, x + paint.measureText(gText) + 5, y + fontMetrics.bottom, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(gText, x, y, paint);
        return mutableBitmap;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is set only here, and reloadMarker draws on it.
        mMap = googleMap;
        UiSettings settings = mMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(true);
        settings.setScrollGesturesEnabled(true);

        settings.setZoomGesturesEnabled(true);
        settings.setTiltGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(true);
        settings.setMapToolbarEnabled(false);
        mMap.setOnMarkerClickListener(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.hideInfoWindow();
        // Returning true consumes the click, so the map neither centres on the marker nor opens
        // its info window.
        return true;
    }

    private void checkToken(String token) {
        API.getAPILoginService().checktoken(token).enqueue(new retrofit2.Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Any status other than 1 ends the screen while it is active. The result is
                    // logged either way.
                    if (response.body().getStatus() != 1) {
                        if (active) {
                            finish();
                        }
                    }
                    Log.d("Feature1", "Check token: " + response.body().getStatus() + "/" + response.body().getDesription());
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            int length = grantResults.length;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = currentFragment();
        // While the stream page has an item in full screen, back closes that item through its
        // close button and keeps the screen open.
        if (currentFragment instanceof WatchStreamFragmentNew) {
            StreamItemView streamItemView =  ((WatchStreamFragmentNew) currentFragment).fullScreenItemView();
            if (streamItemView != null) {
                streamItemView.btnClose.callOnClick();
                return;
            }
        }
        super.onBackPressed();
    }

    public static class MyViewPagerAdapter extends FragmentStateAdapter {

        /**
         * Records each fragment this adapter creates, keyed by position. The activity broadcasts
         * through it and reads the current page from it.
         */
        public HashMap<Integer, Fragment> fragmentHashMap = new HashMap<>();

        public MyViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            BaseCameraFragment fragment = null;
            // Positions 0 to 3 are the snapshot, live stream, playback and cloud storage pages.
            // getItemCount is 4, so the default branch is not reached.
            switch (position) {
                case 0:
                    fragment = WatchCameraFragment.newInstance("", "");
                    break;
                case 1:
                    fragment = WatchStreamFragmentNew.newInstance("", "");
                    break;
                case 2:
                    fragment = WatchPlayBackFragmentNew.newInstance("", "");
                    break;
                case 3:
                    fragment = StorageFragmentNew.newInstance();
                    break;
                default:
                    fragment = WatchCameraFragment.newInstance("", "");
                    break;
            }
            fragmentHashMap.put(position, fragment);
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // The inherited id equals the position, which is what the "f" plus id tag lookups in
            // the pickers rely on.
            return super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            // Always four pages, even when the role hides some navigation items.
            return 4;
        }
    }

    public interface ListDeviceCallback {
        /**
         * On success the list is set and the exception is null. On any failure the list is null
         * and the exception holds a message for the user.
         */
        void onListDevice(List<Device> list, String exception);
    }

}
