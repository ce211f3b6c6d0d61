/*
 * Shows a selected vehicle's recorded route for a chosen period on a Google map and replays it
 * point by point. Data loads in a chain of Retrofit calls: the company's car groups, then the
 * devices of the selected group, then the trip points of the selected device and period. The trip
 * is requested twice. The first result fills the table list and the total distance. The second is
 * smoothed on a worker thread and drawn as a polyline with arrows, start, end and stop markers.
 * Replay runs on a Timer whose task posts to the UI thread and moves PointIndex forward while
 * isPlay is set, animating the car marker and keeping the seek bar and readouts in step.
 */
package vn.garraren.app.adsungps.feature.lotrinh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.SphericalUtil;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.DanhSachXeItemListener;
import vn.garraren.app.adsungps.adapter.DeviceTripClick;
import vn.garraren.app.adsungps.adapter.GroupCarAdapter;
import vn.garraren.app.adsungps.adapter.RecyclerCompanyApdapter;
import vn.garraren.app.adsungps.dialog.ChosenDateTimeDialog;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;
import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.DeviceTrip;
import vn.garraren.app.adsungps.network.model.DeviceTripResponse;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.LogUtils;
import vn.garraren.app.adsungps.util.Pair;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Activity that hosts the map and receives its callbacks for marker clicks, map readiness, map
 * clicks and camera moves. Fields declared here are shared between network callbacks, timer ticks
 * and click handlers, all of which run on the UI thread except the smoothing thread in
 * filterDrawDeviceTrip.
 */
public class DrawHanhTrinhActivity extends BaseActivity implements
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnCameraMoveListener {
    /**
     * Copy of isPlay taken just before an action pauses replay, so that closing or cancelling a
     * warning dialog can resume playback where it stopped.
     */
    boolean playingBeforePause;
    CustomInfoViewAdapter customInfoWindow;
    /**
     * Preset range start as "yyyy-MM-dd HH:mm" in GMT+7, written by changeColorTime for periods 0
     * to 3; static, so the value survives between instances of the activity.
     */
    public static String beginTime = "";
    public static String endTime = "";
    /**
     * Today's date as "yyyy-MM-dd", set from getDate in onCreate and joined with beginTime and
     * endTime in the device callbacks.
     */
    public static String choseDate = "";

    private LinearLayout llControl;
    private TextView txtBienSoShow;
    private FloatingActionButton fab_display, fab_type, fab_width, fab_focus_car;

    private TextView tvErrorNotify;
    private LinearLayout llerror;
    private TextView tvNotify;
    private Button btnReload;

    private TextView tvDate, tvTime;
    TextView tvThoiDiem, tvThoiGian;

    /**
     * Rows for the company picker, filled the first time the picker opens; the dialog is cached
     * afterwards, so this list is not rebuilt while the activity lives.
     */
    private final ArrayList<CompanySearch> companySearches = new ArrayList<>();
    private final ArrayList<GroupCarSearch> groupCarSearches = new ArrayList<>();
    private GroupCarAdapter groupCarAdapter;
    /**
     * Selected car group id, where 0 means every group; static, so onDestroy and setUpGUIOption
     * reset it.
     */
    private static int GroupCarId;

    private RelativeLayout viewFragment;
    private Toolbar tbhanhtrinh;
    private ImageView imgCar, imgback, imgTable;
    private DrawerLayout activity_main_drawer;
    private LinearLayout llCompanyname, llGroupCarName;
    private TextView txtCompanyName, txtGroupCarName;
    private EditText edtSearch;
    private TextView toolbar_title;
    private CardView cardView;

    /**
     * True while the timer task should advance replay; every handler that pauses replay also swaps
     * the play/pause icon so the two stay in step.
     */
    private boolean isPlay;
    /**
     * Set in onStart and cleared in onDestroy; checkToken only finishes the activity while this is
     * true.
     */
    boolean active = false;

    private AlertDialog alertDialogCompany;
    private AlertDialog alertDialogCarGroup;
    /**
     * False until onMapReady has placed the first camera view; after that, later onMapReady calls
     * show point 0's readouts instead of moving the camera.
     */
    private boolean isShowMapCar = false;
    /**
     * True while the map is in normal mode, false while hybrid; flipped by fab_type.
     */
    private boolean isShowMapType = true;
    /**
     * True while the info panel is at its narrow width with the power and fuel boxes hidden.
     */
    private boolean isShowAllDisplay = true;
    /**
     * When true the camera does not follow the moving car; moveVehicle and drawTripOnMap only
     * recentre while this is false.
     */
    private boolean isShowFocusCar = false;
    private boolean isShowTable = true;
    private SeekBar mSeekbar;
    ArrayAdapter<String> spAdapter;

    /**
     * Index of the next trip point the timer draws; it can equal RecordSum after the last tick,
     * which tgbtPausePlay treats as finished and rewinds to 0.
     */
    private int PointIndex;
    /**
     * Number of 100 ms timer ticks between drawn points, set from the speed spinner together with
     * speedValue.
     */
    private int speedCount;
    /**
     * One-shot flag: when set, drawTripOnMap skips the orange segment into the next point with
     * index above 0 and then clears the flag, so a seek or restart draws no line across the jump.
     */
    private boolean passPoint;
    private static final int changeCar = 0;
    private LinearLayout llOptions, llOptionTime;
    private RelativeLayout relativeCar, relativeDisplay, relativeL, relativeV;
    SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private TextView txtTongQuangDuong, tvDiaChiTable, tvFromDisplay, tvToDisplay;
    /**
     * Static device list of the current group; RecyclerVehicleAdapter keeps this same list object
     * and its filter rewrites it in place.
     */
    private static List<Device> mDevices = new ArrayList<>();
    private Marker mMarker;
    private Marker mMarkerPoint;
    private RecyclerView recyclerVehicle;//danh sách xe
    private ApiMainService apiMainService;
    private RecyclerCompanyApdapter companyAdapter;
    private Spinner spSpeed;
    private TextView tvSpeed, tvV, tvL;
    /**
     * Length in ms of each car-marker glide in moveVehicle, kept equal to speedCount × 100 ms by
     * the spinner so one glide fills the time between two points.
     */
    private static int speedValue = 750;
    private RecyclerVehicleAdapter recyclerVehicleAdapter;
    private LinearLayout llShowDateTime;
    /**
     * Number of points in the smoothed trip; seek bar maximum is RecordSum - 1.
     */
    private int RecordSum;
    /**
     * Static pause flag read by the timer task, which skips drawing while it is set; onResume
     * clears it.
     */
    private static boolean isOnPause = false;
    private ImageView tgbtPausePlay;
    /**
     * Selected period: -1 none, 0 one hour, 1 four hours, 2 eight hours, 3 today, 4 custom range
     * from the date-time dialog.
     */
    public static int choseTime = -1;
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    ChosenDateTimeDialog chosenDateTimeDialog;
    public static final List<String> permissionKeys = Arrays.asList(
            "hanhtrinhtaxi",
            "hanhtrinhhtx",
            "motorjourney"
    );
    /**
     * Distance in metres between the last and first points of the table list, written by
     * handleDeviceTripList.
     */
    public static float tongQDuongDi = 0;

    /**
     * Device whose route is shown; null until the device list loads, and most actions show a
     * snackbar instead of acting while it is null.
     */
    private Device deviceClick = null;
    /**
     * BienSo, timeBeginCX and timeEndCX come from intent extras in setUpGUIOption; changeColorTime
     * uses them once for a custom range and then clears them.
     */
    private String BienSo = "";
    String timeBeginCX = "";
    String timeEndCX = "";
    /**
     * Set by the table adapter when a row's engine state is on and the row before it is off.
     */
    private boolean justOpenKey = false;

    /**
     * Works out the request range for choseTime and reloads the trip for deviceClick. Presets 0 to
     * 3 fill beginTime and endTime from the clock. Mode 4 shows the custom-range row and reads its
     * text, or, on the first call after an intent with times, fills that row from the intent
     * values first. The call from addControl runs with choseTime -1, so it only hides the custom
     * row.
     */
    public void changeColorTime() {
        llShowDateTime.setVisibility(View.GONE);
        Date today = new Date();
        // 3600000, 14400000 and 28800000 ms are 1, 4 and 8 hours before now; each preset ends at
        // the current time.
        Date oneHourAgo = new Date(new Date().getTime() - 3600000);
        Date fourHoursAgo = new Date(new Date().getTime() - 14400000);
        Date eightHoursAgo = new Date(new Date().getTime() - 28800000);
        if (deviceClick != null) {
            txtBienSoShow.setText(deviceClick.getBs());
        }
        switch (choseTime) {
            case 0:
                beginTime = formatTime(oneHourAgo);
                endTime = formatTime(new Date());
                break;
            case 1:
                beginTime = formatTime(fourHoursAgo);
                endTime = formatTime(new Date());
                break;
            case 2:
                beginTime = formatTime(eightHoursAgo);
                endTime = formatTime(new Date());
                break;
            case 3:
                // Today's range is built from adjustTime with 00:00:00 and 23:59:59, formatted in
                // GMT+7 as "yyyy-MM-dd HH:mm".
                beginTime = formatTime(Utils.adjustTime(today, 0, 0, 0));
                endTime = formatTime(Utils.adjustTime(today, 23, 59, 59));
                break;
            case 4:
                // Custom mode only reveals the From/To row here; the request below reads the texts
                // already shown in that row.
                llShowDateTime.setVisibility(View.VISIBLE);
                break;
        }
        if (deviceClick != null) {
            if (choseTime != 4) {
                // Replacing the space with "T" gives the API form "yyyy-MM-ddTHH:mm" that
                // getDeviceTrip parses.
                dateTimeBegin = beginTime.replace(" ", "T");//khởi tạo dateTimeBegin
                dateTimeEnd = endTime.replace(" ", "T");
                // Replay is stopped before reloading because the new result replaces the point
                // list the timer is reading.
                playingBeforePause = isPlay;
                if (isPlay) {//nếu đang chạy mà bấm 1h, 4h,8h
                    isPlay = false;
                    tgbtPausePlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                }
                getDeviceTrip(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), dateTimeBegin, dateTimeEnd);
            } else {
                // Without intent times, the range comes from the From/To texts ("HH:mm
                // dd-MM-yyyy"), which are parsed and reformatted to "yyyy-MM-ddTHH:mm"; ":59" is
                // appended to the end.
                if (BienSo.equals("") || timeBeginCX.equals("") || timeEndCX.equals("")) {
                    dateTimeBegin = convertDateToString(convertStringToDate(tvFromDisplay.getText().toString()));
                    dateTimeEnd = convertDateToString(convertStringToDate(tvToDisplay.getText().toString()));
                    getDeviceTrip(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), dateTimeBegin, dateTimeEnd + ":59");
                } else {
                    // Intent times have the shape "HH:mm:ss dd/MM/yyyy": splitting on the space
                    // and then on ":" keeps hour and minute, and "/" becomes "-" to match the
                    // From/To display format.
                    String hourBegin = timeBeginCX.split(" ")[0].split(":")[0];
                    String minuteBegin = timeBeginCX.split(" ")[0].split(":")[1];
                    String hourEnd = timeEndCX.split(" ")[0].split(":")[0];
                    String minuteEnd = timeEndCX.split(" ")[0].split(":")[1];

                    String beginDate = timeBeginCX.split(" ")[1].replace("/", "-");
                    String endDate = timeEndCX.split(" ")[1].replace("/", "-");
                    tvFromDisplay.setText(hourBegin + ":" + minuteBegin + " " + beginDate);
                    tvToDisplay.setText(hourEnd + ":" + minuteEnd + " " + endDate);

                    dateTimeBegin = convertDateToString(convertStringToDate(tvFromDisplay.getText().toString()));
                    dateTimeEnd = convertDateToString(convertStringToDate(tvToDisplay.getText().toString()));
                    getDeviceTrip(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), dateTimeBegin, dateTimeEnd + ":59");
                    // Clearing the intent values makes this branch run once; later custom reloads
                    // take the branch above.
                    BienSo = "";
                    timeBeginCX = "";
                    timeEndCX = "";

                    // After opening from an intent with a fixed range, the vehicle, period and
                    // range controls are hidden and the range row is disabled, and the info card
                    // is moved up to the freed space.
                    llOptions.setVisibility(View.GONE);
                    llOptionTime.setVisibility(View.GONE);
                    llShowDateTime.setEnabled(false);
                    relativeCar.setVisibility(View.GONE);
                    setMargins(cardView, 5, 15, 0, 0);
                }
            }
        }
    }

    /**
     * Sets margins only when the view's layout params carry margins; the numbers go straight to
     * setMargins, which takes pixels, so (5, 15, 0, 0) is 5 px left and 15 px top.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Today's date in GMT+7 as "yyyy-MM-dd", whatever the device's own zone.
     */
    private String getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return dateFormat.format(new Date());
    }

    /**
     * Formats in GMT+7 and swaps the space for "T". Dates come from convertStringToDate, which
     * parses in the device zone, so the text round-trips unchanged only when the device is on
     * GMT+7.
     */
    private String convertDateToString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return dateFormat.format(date).replace(" ", "T");
    }

    /**
     * Today's date in GMT+7 as "dd-MM-yyyy".
     */
    private String getDate1() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return dateFormat.format(new Date());
    }

    /**
     * Three separate dialogs so group, device and trip loads can show and hide independently;
     * onCreate builds them before any load starts.
     */
    private void createLoadDialog() {
        loadingGroupCar = new LoadingAlertDialog().createLoadingDialog(this);
        loadingDevice = new LoadingAlertDialog().createLoadingDialog(this);
        loadingDeviceTrip = new LoadingAlertDialog().createLoadingDialog(this);
    }

    /**
     * Toggle: each load calls this once when it starts and once when it ends, so the calls must
     * stay paired or the dialog is left in the wrong state.
     */
    private void showLoadGroupCar() {
        if (!loadingGroupCar.isShowing()) {
            loadingGroupCar.show();
        } else {
            loadingGroupCar.dismiss();
        }
    }

    private void showLoadDevice() {
        if (!loadingDevice.isShowing()) {
            loadingDevice.show();
        } else {
            loadingDevice.dismiss();
        }
    }

    /**
     * Loading dialogs used by the three toggle methods; created in createLoadDialog.
     */
    private AlertDialog loadingDevice, loadingGroupCar, loadingDeviceTrip;

    /**
     * Same toggle as the others, but it does nothing once the activity is finishing, so a late
     * network callback cannot show or dismiss a dialog on a closing window.
     */
    private void showLoadDeviceTrip() {
        if (!isFinishing()) {
            if (!loadingDeviceTrip.isShowing()) {
                loadingDeviceTrip.show();
            } else {
                loadingDeviceTrip.dismiss();
            }
        }
    }

    /**
     * Period selector whose positions 0 to 4 map directly to choseTime.
     */
    private SegmentedButtonGroup segmentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_hanh_trinh);
        // choseTime is static, so it is cleared here so a period from an earlier instance does not
        // trigger a load.
        choseTime = -1;
        // The loading dialogs must exist before anything calls a load method.
        createLoadDialog();
        chosenDateTimeDialog = new ChosenDateTimeDialog(this, true);
        apiMainService = API.getAPIMainService();
        choseDate = getDate();

        // addControl finds the views that addEvent then attaches listeners to, so the order
        // matters.
        addControl();
        addEvent();
        // The period row shows the reset mode: none chosen, so the first tap on any period loads it.
        segmentGroup.setPosition(-1, false);

        setSupportActionBar(tbhanhtrinh);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_theo_doi_lo_trinh));
        }
        toolbar_title.setText(tbhanhtrinh.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The toggle's close callback resets the drawer's search box; the drawer itself is opened
        // only from imgCar because it is locked below.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, activity_main_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Setting empty text fires the search TextWatcher, which filters with an empty
                // pattern and refills the vehicle list from the adapter's full copy.
                edtSearch.clearFocus();
                edtSearch.setText("");
                hideKeyboard(edtSearch);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        activity_main_drawer.addDrawerListener(toggle);
        // Locked closed so it cannot be swiped open; only imgCar opens and closes it.
        activity_main_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        toggle.syncState();

        // Car button toggles the end-side drawer; opening rebuilds the vehicle list from mDevices.
        imgCar.setOnClickListener(view -> {
            if (activity_main_drawer.isDrawerOpen(GravityCompat.END)) {
                activity_main_drawer.closeDrawer(GravityCompat.END);
            } else {
                activity_main_drawer.openDrawer(GravityCompat.END);
                // When the group has no devices, a notice replaces the empty list.
                if (mDevices.size() > 0) {
                    tvNotify.setVisibility(View.GONE);
                } else {
                    tvNotify.setVisibility(View.VISIBLE);
                    tvNotify.setText(getString(R.string.device_not_found));
                }
                // A new adapter per opening, so row highlighting reflects the current deviceClick
                // and the adapter's full copy matches the current mDevices.
                recyclerVehicleAdapter = new RecyclerVehicleAdapter(this, mDevices, new DanhSachXeItemListener() {
                    @Override
                    public void onClick(View view, DeviceStatus meter, int index) {

                    }

                    @Override
                    public void onClick(View view, Device device, int position) {
                        // Range strings for the selected row: custom mode reads the From/To texts;
                        // presets are recomputed by changeColorTime anyway.
                        if (choseTime == 4) {
                            dateTimeBegin = convertDateToString(convertStringToDate(tvFromDisplay.getText().toString()));
                            dateTimeEnd = convertDateToString(convertStringToDate(tvToDisplay.getText().toString()));
                        } else {
                            dateTimeBegin = choseDate + "T" + beginTime;
                            dateTimeEnd = choseDate + "T" + endTime;
                        }
                        hideKeyboard(edtSearch);
                        // Tapping a vehicle while replay runs pauses it and asks first; without
                        // replay the switch happens at once.
                        playingBeforePause = isPlay;
                        if (isPlay) {
                            isPlay = false;
                            tgbtPausePlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                            WarningDialog warningAlertDialog = new WarningDialog(DrawHanhTrinhActivity.this);
                            warningAlertDialog.startLoadingAlertDialog();
                            warningAlertDialog.setTitle(getString(R.string.warning));
                            String dialogContent = getString(R.string.lotrinh_dangchay);
                            String strPisitiveButton = getString(R.string.chuyen);
                            // Different plate: confirm switching vehicles; same plate: confirm
                            // reloading. Both texts embed the current plate in bold through
                            // Html.fromHtml.
                            if (!deviceClick.getBs().equals(device.getBs())) {
                                dialogContent = String.format(getString(R.string.lotrinh_dangchay), "<b>" + deviceClick.getBs() + "</b>");
                                strPisitiveButton = getString(R.string.chuyen);
                            } else {
                                dialogContent = String.format(getString(R.string.lotrinh_dangchay_tailai), "<b>" + deviceClick.getBs() + "</b>");
                                strPisitiveButton = getString(R.string.tailai);
                            }
                            warningAlertDialog.setContent(Html.fromHtml(dialogContent));
                            // Confirm: switch deviceClick, reload with the current period and
                            // remember the tapped row position.
                            warningAlertDialog.setPisitiveButton(strPisitiveButton, view12 -> {
                                txtBienSoShow.setText(device.getBs());
                                activity_main_drawer.closeDrawer(GravityCompat.END);
                                deviceClick = device;
                                changeColorTime();
                                positionSelected = position;
                                warningAlertDialog.dissmissDialog();
                            });
                            // Decline: resume replay if it was running, then restore the tapped
                            // row; the adapter's click handler had already bolded it and stored
                            // its views in imgiconoutside and txtbiensooutside.
                            warningAlertDialog.setNegativeButton(getString(R.string.close_dialog), view1 -> {
                                if (playingBeforePause) {
                                    isPlay = true;
                                    tgbtPausePlay.setImageResource(R.drawable.ic_baseline_pause);
                                }
                                if (deviceClick.getBs().equals(device.getBs())) {
                                    recyclerVehicleAdapter.getImgiconoutside().setImageResource(R.drawable.ic_car_color);
                                } else {
                                    recyclerVehicleAdapter.getImgiconoutside().setImageResource(R.drawable.ic_xe);
                                    recyclerVehicleAdapter.getTxtbiensooutside().setText(Html.fromHtml(device.getBs()));
                                    recyclerVehicleAdapter.getTxtbiensooutside().setTypeface(null, Typeface.NORMAL);
                                }
                                warningAlertDialog.dissmissDialog();
                            });
                            // Dismissing by back or outside tap restores the same state as
                            // declining.
                            warningAlertDialog.setCancelClick(dialogInterface -> {
                                if (playingBeforePause) {
                                    isPlay = true;
                                    tgbtPausePlay.setImageResource(R.drawable.ic_baseline_pause);
                                }
                                if (deviceClick.getBs().equals(device.getBs())) {
                                    recyclerVehicleAdapter.getImgiconoutside().setImageResource(R.drawable.ic_car_color);
                                } else {
                                    recyclerVehicleAdapter.getImgiconoutside().setImageResource(R.drawable.ic_xe);
                                    recyclerVehicleAdapter.getTxtbiensooutside().setTypeface(null, Typeface.NORMAL);
                                }
                                warningAlertDialog.dissmissDialog();
                            });
                        } else {
                            // No replay running: switch to the tapped vehicle and reload at once.
                            deviceClick = device;
                            txtBienSoShow.setText(device.getBs());
                            activity_main_drawer.closeDrawer(GravityCompat.END);
                            changeColorTime();
                        }
                    }
                });
                recyclerVehicle.setAdapter(recyclerVehicleAdapter);
                // Star taps on a row only show a toast.
                recyclerVehicleAdapter.setOnPrioritizedClickListener(new DanhSachXeItemListener() {
                    @Override
                    public void onClick(View view, DeviceStatus meter, int index) {

                    }

                    @Override
                    public void onClick(View view, Device meter, int index) {
                        Toast.makeText(DrawHanhTrinhActivity.this, "Tính năng ưu tiên hiện đang được cập nhật", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });


        // The map loads asynchronously; onMapReady fills mMap, and until then code that uses mMap
        // checks it for null.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment2);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // Starts the load chain: car groups (from cache or network), then devices, then the trip
        // when a period is chosen.
        setUpGUIOption();
        hideKeyboard(activity_main_drawer);
        hideKeyboard(edtSearch);
        // Keeps the soft keyboard hidden when the screen first appears, even though the layout has
        // a search field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Display format "HH:mm dd-MM-yyyy" in GMT+7, the same pattern convertStringToDate reads back.
     */
    private String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return sdf.format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm" in GMT+7, used for the preset ranges.
     */
    private String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return sdf.format(date);
    }

    /**
     * Clears the static pause flag so the timer draws again, and creates a timer only when none
     * exists; addControl normally has already made one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
        if (timerTrip != null) {
            Log.e("TripDrawActivity", "timerTrip != null----------------------------------------------!");
        } else {
            Log.e("TripDrumeawActivity", "timerTrip = null-------create new timer!");
            timerTrip = new Timer();
            // A new timer runs the shared task at a fixed rate of 16 ms with no delay.
            timerTrip.scheduleAtFixedRate(timerTaskTrip, 0, 16);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Asks the login service whether MyApp.token is still valid and finishes the activity if the
     * status is not 1 while it is active; network failures are only logged.
     */
    private void checkToken() {
        API.getAPILoginService().checktoken(MyApp.token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() != 1 && active) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stretches a bottom sheet to the full window height and expands it, so the trip table opens
     * full screen instead of peeking.
     */
    public static void setupFullHeight(BottomSheetDialog bottomSheetDialog, Context context) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            int windowHeight = Utils.getWindowHeight((Activity) context);
            if (layoutParams != null) {
                layoutParams.height = windowHeight;
            }
            bottomSheet.setLayoutParams(layoutParams);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }


    private List<DeviceTrip> mDeviceTripList = new ArrayList<>();
    private final List<DeviceTrip> mDeviceTripListTable = new ArrayList<>();
    MarkerOptions carMarker = new MarkerOptions();

    /**
     * Opens the trip table in a bottom sheet over mDeviceTripListTable. Tapping a row closes the
     * sheet and drops one table marker at that point with its time shown.
     */
    private void setUpShowTable() {
        BottomSheetDialog dialog = new BottomSheetDialog(DrawHanhTrinhActivity.this, R.style.AppBottomSheetDialogTheme);
        dialog.setContentView(R.layout.hanhtrinh_table);
        setupFullHeight(dialog, DrawHanhTrinhActivity.this);
        if (!DrawHanhTrinhActivity.this.isFinishing()) {
            dialog.show();
        }
        ImageView imgClose = dialog.findViewById(R.id.imgCloseDialog);
        RecyclerView recyclerTable = dialog.findViewById(R.id.recyclerTable);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        if (recyclerTable != null) {
            recyclerTable.setLayoutManager(layoutManager);
            recyclerTable.setAdapter(new RecyclerTableAdapter(this, mDeviceTripListTable, (view, position) -> {
                // A synthetic ACTION_CANCEL clears the row's pressed state before the sheet closes
                // under the finger.
                recyclerTable.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (mMap != null) {
                    // Only one table marker exists at a time: the previous one and its pending
                    // re-show runnables are removed first.
                    if (markerHT != null) {
                        markerHT.remove();
                        handleMarker.removeCallbacksAndMessages(null);
                    }
                    DeviceTrip deviceTrip1 = mDeviceTripListTable.get(position);
                    float lat = deviceTrip1.getLocation().getLat();
                    float lng = deviceTrip1.getLocation().getLng();
                    MarkerOptions markerOptions = new MarkerOptions();
                    // The snippet is the time after "T"; the null title sends the info window
                    // adapter into its time-only layout.
                    markerOptions.position(new LatLng(lat, lng)).snippet(deviceTrip1.getTimeUpdate().split("T")[1]).title(null);
                    markerHT = mMap.addMarker(markerOptions);
                    if (markerHT != null) {
                        markerHT.hideInfoWindow();
                        markerHT.showInfoWindow();
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(markerHT.getPosition().latitude, markerHT.getPosition().longitude)));
                        // Only on API 30 and 31, the table marker's window is checked again every
                        // 500 ms and re-shown, re-centring each time, until it reports shown. The
                        // runnable stops itself once shown; removing the marker and onDestroy
                        // clear the handler in case it never does.
                        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.R
                                || Build.VERSION.SDK_INT == Build.VERSION_CODES.S
                        ) {
                            if (!markerHT.isInfoWindowShown()) {
                                handleMarker.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!markerHT.isInfoWindowShown()) {
                                            markerHT.hideInfoWindow();
                                            markerHT.showInfoWindow();
                                            handleMarker.postDelayed(this, 500);
                                            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(markerHT.getPosition().latitude, markerHT.getPosition().longitude)));
                                        } else {
                                            handleMarker.removeCallbacksAndMessages(null);
                                        }
                                    }
                                }, 500);
                            }
                        }
                    }
                    // Centres on the row's coordinates, whether or not the marker was added.
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
                }
            }));
        }
        if (imgClose != null) {
            imgClose.setOnClickListener(view -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Attaches every click, text and change listener to the views found in addControl.
     */
    private void addEvent() {
        // Reload repeats the step that last failed, as recorded in apiError: 0 groups, 1 devices,
        // 2 trip for deviceClick with the last range.
        btnReload.setOnClickListener(view -> {
            if (apiError == 0) {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            } else if (apiError == 1) {
                checkClickGroupCar = false;
                getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
            } else if (apiError == 2) {
                getDeviceTrip(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), dateTimeBegin, dateTimeEnd);
            }
        });


        // Table button needs a vehicle and at least one trip row; otherwise an orange snackbar
        // explains which is missing.
        imgTable.setOnClickListener(view -> {
            if (deviceClick != null) {
                if (mDeviceTripListTable.size() > 0) {
                    setUpShowTable();
                } else {
                    Snackbar.make(view, getString(R.string.lotrinh_chuacolotrinh), Snackbar.LENGTH_SHORT)
                            .setAction("Action", null)
                            .setBackgroundTint(getResources().getColor(R.color.orange))
                            .show();
                }
            } else {
                Snackbar.make(view, getString(R.string.please_choose_a_vehihle), Snackbar.LENGTH_SHORT)
                        .setAction("Action", null)
                        .setBackgroundTint(getResources().getColor(R.color.orange))
                        .show();
            }
        });

        imgback.setOnClickListener(view -> finish());

        /*chọn công ty*/
        llCompanyname.setOnClickListener(view -> {
            // The company picker is built on first tap and kept in alertDialogCompany; later taps
            // only show or hide it.
            if (alertDialogCompany == null) {
                companySearches.clear();
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                View mView = getLayoutInflater().inflate(R.layout.custom_company_dialog, null);
                // This edtSearch is the dialog's own search box and shadows the drawer's field of
                // the same name inside this handler.
                EditText edtSearch = mView.findViewById(R.id.edtSearch);
                RecyclerView rvOption = mView.findViewById(R.id.lvOption);
                LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), 0.1f);
                rvOption.setLayoutManager(linearLayoutManager);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvOption.getContext(),
                        linearLayoutManager.getOrientation());
                rvOption.addItemDecoration(dividerItemDecoration);
                ImageView imgCloseDialog = mView.findViewById(R.id.imgCloseDialog);
                mBuilder.setView(mView);
                mBuilder.setOnCancelListener(dialogInterface -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                });
                // Rows are labelled "id-name" and carry their index in mListCompany plus the
                // company id, so a filtered row still maps back to the full list.
                if (FeatureActivity1.mListCompany != null) {
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        companySearches.add(new CompanySearch(i, FeatureActivity1.mListCompany.get(i).getId() + "-" + FeatureActivity1.mListCompany.get(i).getName(), FeatureActivity1.mListCompany.get(i).getId()));

                    }
                }
                // CompanyPosition is recomputed by id; requireNonNull throws if mListCompany is
                // null while a company is selected.
                if (FeatureActivity1.companySelected != null) {
                    for (int i = 0; i < Objects.requireNonNull(FeatureActivity1.mListCompany).size(); i++) {
                        if (FeatureActivity1.companySelected.getId() == FeatureActivity1.mListCompany.get(i).getId()) {
                            FeatureActivity1.CompanyPosition = i;
                        }
                    }
                }

                companyAdapter = new RecyclerCompanyApdapter(this, companySearches);

                rvOption.setAdapter(companyAdapter);

                alertDialogCompany = mBuilder.create();
                if (alertDialogCompany.getWindow() != null) {
                    alertDialogCompany.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialogCompany.show();
                }
                imgCloseDialog.setOnClickListener(view1 -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                    if (alertDialogCompany.isShowing()) {
                        alertDialogCompany.dismiss();
                    }
                });
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        companyAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                // Choosing the company already selected only closes the dialog; a different one
                // switches company, saves it and restarts the load chain with all groups.
                companyAdapter.setOnItemClickListener((view12, companySearch, position) -> {
                    if (FeatureActivity1.companySelected.getId() != companySearch.getCompanyId()) {
                        int p = companySearch.getCompanyPosition();
                        playingBeforePause = isPlay;
                        FeatureActivity1.CompanyPosition = p; // the list index, not the filtered row
                        FeatureActivity1.companySelected = FeatureActivity1.mListCompany.get(p);
                        // Saved under "company_selected" so the choice persists beyond this
                        // screen.
                        SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                        txtCompanyName.setText(FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName());
                        // Tells setUpGUIOption, on a later open, to drop the stored group id.
                        FeatureActivity1.changeCompany = true;
                        GroupCarId = 0;
                        getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                        // Refreshes the shared count of expired vehicles for the new company.
                        getExpireCar(String.valueOf(FeatureActivity1.companySelected.getId()));
                        hideKeyboard(edtSearch);
                    }
                    // Counters are reset so the new company gets its own three timeout retries.
                    retryCountGroup = 0;//sau khi click vao đôi công ty thì sẽ reset bộ đếm
                    retryCountDevice = 0;
                    alertDialogCompany.dismiss();
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                });
            } else {
                Log.d("Feature3", "show luôn");

                if (!alertDialogCompany.isShowing()) {
                    alertDialogCompany.show();

                } else {
                    alertDialogCompany.dismiss();
                }
            }
        });

        // Group picker is rebuilt on every tap from groupCarSearches, the list setUpCallData
        // fills.
        llGroupCarName.setOnClickListener(view -> {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            View mView = getLayoutInflater().inflate(R.layout.custom_groupcar_dialog, null);
            EditText edtSearch = mView.findViewById(R.id.edtSearch);
            ListView lvOption = mView.findViewById(R.id.lvOption);
            ImageView imgCloseDialog = mView.findViewById(R.id.imgCloseDialog);
            mBuilder.setView(mView);
            mBuilder.setOnCancelListener(dialogInterface -> {
                edtSearch.setText("");
                edtSearch.clearFocus();
            });

            groupCarAdapter = new GroupCarAdapter(this, groupCarSearches);

            lvOption.setAdapter(groupCarAdapter);

            alertDialogCarGroup = mBuilder.create();
            if (alertDialogCarGroup.getWindow() != null) {
                alertDialogCarGroup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Shown only when the list holds more than the "all" entry, that is when at least one
            // real group exists.
            if (groupCarSearches.size() > 1) {
                alertDialogCarGroup.show();
            }
            imgCloseDialog.setOnClickListener(view1 -> {
                edtSearch.setText("");
                edtSearch.clearFocus();
                hideKeyboard(edtSearch);
                if (alertDialogCarGroup.isShowing()) {
                    alertDialogCarGroup.dismiss();
                }
            });
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    groupCarAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            lvOption.setOnItemClickListener((adapterView, view1, position, id) -> {
                // getItem reads from the adapter's possibly filtered list, so the position matches
                // the row the user sees.
                GroupCarSearch groupCarSearch = (GroupCarSearch) groupCarAdapter.getItem(position);
                // Marks a device request as in progress until its callback sets the flag back.
                checkClickGroupCar = false;
                playingBeforePause = isPlay;
                GroupCarId = groupCarSearch.getId();
                txtGroupCarName.setText(groupCarSearch.getGroupCarName());
                getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
                alertDialogCarGroup.dismiss();
                edtSearch.setText("");
                edtSearch.clearFocus();
                hideKeyboard(edtSearch);
            });
        });

        // Toggles the info panel between full width (power and fuel boxes shown) and a fixed 230
        // dp width.
        fab_width.setOnClickListener(view -> {
            if (isShowAllDisplay) {
                fab_width.setImageResource(R.drawable.ic_show_all_color);
                relativeL.setVisibility(View.VISIBLE);
                relativeV.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeDisplay.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                relativeDisplay.setLayoutParams(layoutParams);
                isShowAllDisplay = false;
            } else {
                // 230 dp to pixels with rounding: at density 2.75, 230 × 2.75 + 0.5 = 633 px.
                int valueInPixels = (int) (230 * MyApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
                fab_width.setImageResource(R.drawable.ic_show_all);
                relativeL.setVisibility(View.GONE);
                relativeV.setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeDisplay.getLayoutParams();
                layoutParams.width = valueInPixels;
                relativeDisplay.setLayoutParams(layoutParams);
                isShowAllDisplay = true;
            }
        });

        // Shows or hides the info card with a slide animation; the icon tracks the state.
        fab_display.setOnClickListener(view -> {
            if (cardView.getVisibility() == View.VISIBLE) {
                fab_display.setImageResource(R.drawable.ic_mota);
                Animation anim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.hide_right_to_left);
                cardView.startAnimation(anim);
                cardView.setVisibility(View.GONE);
            } else {
                fab_display.setImageResource(R.drawable.ic_mota_color);
                Animation anim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.show_left_to_rigth);
                cardView.startAnimation(anim);
                cardView.setVisibility(View.VISIBLE);
            }
        });

        // Switches between normal and hybrid map and stores the map type, which onMapReady
        // restores next time.
        fab_type.setOnClickListener(view -> {
            if (mMap != null) {
                if (isShowMapType) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    fab_type.setImageResource(R.drawable.ic_type_map_color);
                    isShowMapType = false;
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    fab_type.setImageResource(R.drawable.ic_type_map);
                    isShowMapType = true;
                }
                SharedPrefs.getInstance().put("remember_type_map_route", mMap.getMapType());
            }
        });

        // Follow toggle: isShowFocusCar true means the camera stays put. Turning following back on
        // recentres on the car marker at once.
        fab_focus_car.setOnClickListener(view -> {
            if (deviceClick == null) {
                Snackbar.make(view, getString(R.string.please_choose_a_vehihle), Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).setBackgroundTint(getResources().getColor(R.color.orange)).show();
                return;
            }
            if (isShowFocusCar) {
                fab_focus_car.setImageResource(R.drawable.ic_focus_car);
                if (mMap != null) {
                    if (mMarker != null) {
                        focusCar(mMarker.getPosition().latitude, mMarker.getPosition().longitude);
                    }
                }
                isShowFocusCar = false;
            } else {
                fab_focus_car.setImageResource(R.drawable.ic_focus_car_black);
                isShowFocusCar = true;

            }
        });

        // Filters the drawer's vehicle list by plate as the user types; the adapter exists only
        // after the drawer has opened once.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (recyclerVehicleAdapter != null) {
                    recyclerVehicleAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Play/pause needs a loaded trip. Pausing also looks up the address of the point at the
        // seek bar's position.
        tgbtPausePlay.setOnClickListener(view -> {
            if (mDeviceTripList != null && mDeviceTripList.size() > 0) {
                if (!isPlay) {
                    // After a full replay PointIndex has reached RecordSum, so play starts again
                    // from point 0. passPoint survives point 0, which draws no segment, and
                    // suppresses the segment into point 1.
                    if (PointIndex >= RecordSum) {
                        PointIndex = 0;
                        passPoint = true;
                    }
                    isPlay = true;
                    tgbtPausePlay.setImageResource(R.drawable.ic_baseline_pause);
                } else {
                    isPlay = false;
                    tgbtPausePlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                    setPointAddress(mSeekbar.getProgress());
                }
            } else {
                Snackbar.make(view, getString(R.string.lotrinh_chonthoigian), Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).setBackgroundTint(getResources().getColor(R.color.orange)).show();
            }
        });

        // Seek bar that scrubs replay: moving it changes the next point the timer draws.
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progressChanged = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
                // Follows every change, including setProgress calls from drawTripOnMap, which pass
                // the value PointIndex already has.
                PointIndex = progress;

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // When the finger lifts, passPoint is set so no line is drawn across the jump. While
            // paused, the chosen point is drawn and its readouts shown at once; while playing, the
            // timer picks it up on its next step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!isPlay) {
                    passPoint = true;
                    setPointInfo(progressChanged);
                    drawTripOnMap(progressChanged);
                } else {
                    passPoint = true;
                }
            }
        });


        // Each position sets the matching choseTime and reloads; without a selected vehicle a
        // snackbar asks for one instead.
        segmentGroup.setOnPositionChangedListener(position -> {
            if (deviceClick != null) {
                switch (position) {
                    case 0:
                        choseTime = 0;
                        changeColorTime();
                        break;
                    case 1:
                        choseTime = 1;
                        changeColorTime();
                        break;
                    case 2:
                        choseTime = 2;
                        changeColorTime();
                        break;
                    case 3:
                        choseTime = 3;
                        changeColorTime();
                        break;
                    case 4:
                        choseTime = 4;
                        changeColorTime();
                        break;
                }

            } else {
                Snackbar.make(activity_main_drawer, getString(R.string.vui_long_chon_xe), Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).setBackgroundTint(getResources().getColor(R.color.orange)).show();
            }
        });

        // Ignores taps within 1000 ms of the last accepted one, so the date-time dialog cannot
        // open twice; the time is stored only when a vehicle is selected.
        llShowDateTime.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            if (deviceClick != null) {
                mLastClickTime = SystemClock.elapsedRealtime();
                showDialogChoseDateTime();
            }
        });
    }

    /**
     * Opens the From/To dialog with the current texts, pausing replay while it is open. Apply
     * checks the span and loads; close and back resume replay if it was running before.
     */
    public void showDialogChoseDateTime() {
        boolean wasPlaying = isPlay;
        if (wasPlaying) {
            isPlay = false;
            tgbtPausePlay.setImageResource(R.drawable.ic_baseline_play_arrow);
        }
        chosenDateTimeDialog.startLoadingAlertDialog();
        chosenDateTimeDialog.setTextFrom(tvFromDisplay.getText().toString());
        chosenDateTimeDialog.setTextTo(tvToDisplay.getText().toString());
        //OK
        chosenDateTimeDialog.setPositiveButton(getString(R.string.ap_dung), view -> {
            tvFromDisplay.setText(chosenDateTimeDialog.getTextFrom());
            tvToDisplay.setText(chosenDateTimeDialog.getTextTo());
            // The applied texts are parsed and reformatted into the API form that the checks below
            // and the request use.
            dateTimeBegin = convertDateToString(convertStringToDate(tvFromDisplay.getText().toString()));
            dateTimeEnd = convertDateToString(convertStringToDate(tvToDisplay.getText().toString()));
            if (deviceClick != null) {
                Date dEnd = FeatureActivity1.convertStringToDateFormatApiFTN(dateTimeEnd.replace("T", " "));
                Date dBegin = FeatureActivity1.convertStringToDateFormatApiFTN(dateTimeBegin.replace("T", " "));
                // Span in days: ends 36 hours apart give 129600000 ms / 86400000 = 1.5.
                long totalMillis = (dEnd.getTime() - dBegin.getTime());
                double khoangcach = (double) totalMillis / 86400000;
                WarningDialog warningAlertDialog = new WarningDialog(DrawHanhTrinhActivity.this);
                // Spans from 0 to 2 days inclusive load; a negative span or one over 2 days shows
                // a warning instead.
                if (khoangcach <= 2) {
                    if (khoangcach >= 0) {
                        // Seconds are appended so the range runs from the first second of the
                        // start minute to the last second of the end minute.
                        getDeviceTrip(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), dateTimeBegin + ":00", dateTimeEnd + ":59");
                    } else {
                        warningAlertDialog.startLoadingAlertDialog();
                        warningAlertDialog.setTitle(getString(R.string.dialog_invalid_time));
                        warningAlertDialog.setContent(getString(R.string.time_warning1));
                        warningAlertDialog.setPisitiveButton(getString(R.string.ok), view1 -> warningAlertDialog.dissmissDialog());
                        // Returning here skips the dismiss below, so the From/To dialog stays open
                        // for correction when the end is before the start.
                        return;
                    }
                } else {
                    // Over 2 days the warning shows, but the dialog is still dismissed below and
                    // no trip is requested.
                    warningAlertDialog.startLoadingAlertDialog();
                    warningAlertDialog.setTitle(getString(R.string.dialog_invalid_time));
                    warningAlertDialog.setContent(getString(R.string.only_view_hanh_trinh_24_gio));
                    warningAlertDialog.setPisitiveButton(getString(R.string.ok), view1 -> warningAlertDialog.dissmissDialog());
                }
            }
            chosenDateTimeDialog.dissmissDialog();
        });
        //NO
        chosenDateTimeDialog.setNegativeButton(getString(R.string.close_dialog), view -> {
            if (wasPlaying) {
                isPlay = true;
                tgbtPausePlay.setImageResource(R.drawable.ic_baseline_pause);
            }

            chosenDateTimeDialog.dissmissDialog();
        });
        //ESC
        chosenDateTimeDialog.setOnCancelClick(dialogInterface -> {
            if (wasPlaying) {
                isPlay = true;
                tgbtPausePlay.setImageResource(R.drawable.ic_baseline_pause);
            }
            chosenDateTimeDialog.dissmissDialog();
        });
        // The 1000 ms check reuses the time stored when the dialog was opened, so a picker tap in
        // the first second after opening is ignored.
        chosenDateTimeDialog.setOnClickChosenTimeFrom(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            Utils.showDatePicker(this, chosenDateTimeDialog.tvFrom, convertStringToDate(chosenDateTimeDialog.getTextFrom()), new SublimeListenerAdapter() {
                @Override
                public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                    if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                        // The chosen start keeps second 0; the end picker below uses second 59, so
                        // the range covers whole minutes.
                        Date date = Utils.adjustTime(selectedDate.getStartDate().getTime(), hourOfDay, minute, 0);
                        chosenDateTimeDialog.setTextFrom(formatDateTime(date));
                    }
                }

                @Override
                public void onCancelled() {
                }
            });
        });
        chosenDateTimeDialog.setOnClickChosenTimeTo(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            Utils.showDatePicker(this, chosenDateTimeDialog.tvTo, convertStringToDate(chosenDateTimeDialog.getTextTo()), new SublimeListenerAdapter() {
                @Override
                public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                    if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                        Date date = Utils.adjustTime(selectedDate.getStartDate().getTime(), hourOfDay, minute, 59);
                        chosenDateTimeDialog.setTextTo(formatDateTime(date));
                    }
                }

                @Override
                public void onCancelled() {
                }
            });
        });

    }

    /**
     * Parses "HH:mm dd-MM-yyyy" in the device's default time zone; on a parse error it prints the
     * trace and returns null.
     */
    public Date convertStringToDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Parses the intent time shape "HH:mm:ss dd/MM/yyyy" in the device zone, or returns null.
     */
    public Date convertStringToDateCX(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Same as convertStringToDate but with "/" in the date and "kk" hours, which run 1 to 24.
     */
    public Date convertStringToDate1(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("kk:mm dd/MM/yyyy");
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Statics outlive the activity, so choseTime and GroupCarId are reset here. The timer,
     * its task and the pending marker retries are stopped so nothing touches the map after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerTrip != null) {
            timerTrip.cancel();
        }
        timerTaskTrip.cancel();
        choseTime = -1;
        // choseOldTime gets -2 here, while its field starts at -1.
        choseOldTime = -2;
        GroupCarId = 0;
        active = false;
        handleMarker.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        // Token validity is checked through the application object each time the screen starts.
        MyApp.getInstance().checkToken();
    }

    /**
     * Hides the keyboard using the focused view's window token, or a throwaway view's when nothing
     * has focus.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Uses the view's application window token, so any attached view works, including a field in a
     * dialog.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Timeout retries for the device request; reset to 0 on any response.
     */
    private int retryCountDevice = 0;

    /**
     * API danh sách xe và trạng thái
     *
     * @param id       : id công ty
     * @param groupCar : id group xe=0 là tất cả
     */
    private void getDevice(int id, int groupCar) {
        // Turns the device loading dialog on; both callbacks turn it off again.
        showLoadDevice();
        apiMainService.getDeviceByCompany(MyApp.token, id).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                // The list is replaced before the response is checked, so an unsuccessful response
                // leaves the group with no devices.
                mDevices = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null) {
                    viewFragment.setVisibility(View.VISIBLE);
                    llControl.setVisibility(View.VISIBLE);
                    llerror.setVisibility(View.GONE);
                    // Group id 0 keeps every device the company returns; any other id keeps only
                    // devices whose getGroupId matches.
                    if (groupCar == 0) {
                        mDevices = response.body().getDeviceList();
                    } else {
                        for (int i = 0; i < response.body().getDeviceList().size(); i++) {
                            if (response.body().getDeviceList().get(i).getGroupId() == groupCar) {
                                mDevices.add(response.body().getDeviceList().get(i));
                            }
                        }
                    }
                    // The first device is selected by default; an empty group leaves no selection.
                    if (mDevices.size() > 0) {
                        deviceClick = mDevices.get(0);
                    } else {
                        deviceClick = null;

                    }
                    // A plate passed in the intent overrides the default selection when a device
                    // with that exact plate is in the list.
                    if (!BienSo.equals("")) {
                        txtBienSoShow.setText(BienSo);
                        for (Device d : mDevices) {
                            if (d.getBs().equals(BienSo)) {
                                deviceClick = d;
                            }
                        }
                        dateTimeBegin = choseDate + "T" + beginTime;
                        dateTimeEnd = choseDate + "T" + endTime;
                        if (!timeBeginCX.equals("") && !timeEndCX.equals("")) {
                            Log.d("HanhTrinhCX", "BienSo: " + BienSo + "/timeBeginCX:" + timeBeginCX + "/timeEndCX:" + timeEndCX);
                            // Intent times force custom mode, so changeColorTime below takes its
                            // intent branch and fills the From/To row.
                            choseTime = 4;
                            segmentGroup.setPosition(4, false);
                        }
                    }
                    // Reloads the trip for the selected device only when a period is already
                    // chosen; otherwise the map and readouts are cleared.
                    if (deviceClick != null && choseTime != -1) {
                        changeColorTime();
                    } else {
                        clearAll();
                    }
                } else {
                    // 401 means the session is rejected, and the screen closes.
                    if (response.code() == 401) {
                        finish();
                    }
                }
                // Second toggle call, which hides the device loading dialog.
                showLoadDevice();
                checkClickGroupCar = true;
                retryCountDevice = 0;
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                // Records the device step as the one Reload should repeat.
                apiError = 1;
                showLoadDevice();
                checkClickGroupCar = true;
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else if (t instanceof SocketTimeoutException) {
                    // A timeout restarts from the group request, which calls back into getDevice,
                    // up to 3 times. retryCountDevice is reset on any device response.
                    if (retryCountDevice < 3) {
                        getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                        retryCountDevice++;
                    } else {
                        viewFragment.setVisibility(View.GONE);
                        llControl.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        tvErrorNotify.setText(Html.fromHtml("Đã có lỗi xảy ra trong quá trình tải dữ liệu. \n Vui lòng thử lại."));
                    }
                } else {
                    viewFragment.setVisibility(View.GONE);
                    llControl.setVisibility(View.GONE);
                    llerror.setVisibility(View.VISIBLE);
                    tvErrorNotify.setText(Html.fromHtml("Đã có lỗi xảy ra trong quá trình tải dữ liệu. \n Vui lòng thử lại."));
                }
            }
        });
    }

    /**
     * Second request for the same range; its points feed the drawing and replay, and its callbacks
     * turn off the trip loading dialog that getDeviceTrip left showing.
     */
    private void drawKMAll(int companyId, String Serial, String begin, String end) {
        apiMainService.getDeviceTripBySerial(MyApp.token, companyId, Serial, begin, end).enqueue(new Callback<DeviceTripResponse>() {
            @Override
            public void onResponse(Call<DeviceTripResponse> call, Response<DeviceTripResponse> response) {

                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // Only a body with status 1 is drawn; any other result leaves the previous
                        // drawing in place.
                        handlrDrawTrip(response.body().getDeviceTripList());
                    }
                }
                showLoadDeviceTrip();
            }

            @Override
            public void onFailure(Call<DeviceTripResponse> call, Throwable t) {
                showLoadDeviceTrip();
            }
        });
    }

    /**
     * Copies the points into a new list so the smoothing below works on mDeviceTripList rather
     * than the response list.
     */
    private void handlrDrawTrip(List<DeviceTrip> deviceTrips) {
        mDeviceTripList = new ArrayList<>();
        mDeviceTripList.addAll(deviceTrips);
        filterDrawDeviceTrip(mDeviceTripList);
    }

    /**
     * Smooths stationary GPS drift on a worker thread, then resets replay state and redraws on the
     * UI thread. An empty list shows a toast and clears the map.
     */
    private void filterDrawDeviceTrip(List<DeviceTrip> deviceTrips) {
        if (deviceTrips.size() > 0) {
            // The loop changes the DeviceTrip objects in place; all view and map work waits for
            // runOnUiThread below.
            Thread t = new Thread(() -> {
                for (int i = 0; i < deviceTrips.size(); i++) {
                    double latI = deviceTrips.get(i).getLocation().getLat();
                    double lngI = deviceTrips.get(i).getLocation().getLng();
                    if (i > 0) {
                        // Distance in metres between this point and the one before it.
                        double distant = distFrom((float) latI, (float) lngI, deviceTrips.get(i - 1).getLocation().getLat().floatValue(), deviceTrips.get(i - 1).getLocation().getLng().floatValue());
                        // Engine on: only a pair where both points report speed 0 is merged.
                        if (deviceTrips.get(i).getMachineStatus()) {
                            if (deviceTrips.get(i).getSpeed() == 0 && deviceTrips.get(i - 1).getSpeed() == 0) {
                                // For a merged pair more than 2000 m apart, the earlier point
                                // takes the later location; closer pairs keep the earlier location
                                // and the earlier point takes the later engine state. Two stops 15
                                // m apart thus become one spot.
                                if (distant > 2000) {
                                    deviceTrips.get(i - 1).setLocation(deviceTrips.get(i).getLocation());
                                } else {
                                    deviceTrips.get(i - 1).setMachineStatus(deviceTrips.get(i).getMachineStatus());
                                    deviceTrips.get(i).setLocation(deviceTrips.get(i - 1).getLocation());
                                }
                            }
                        } else {
                            if (deviceTrips.get(i - 1).getSpeed() == 0) {
                                if (distant > 2000) {
                                    deviceTrips.get(i - 1).setLocation(deviceTrips.get(i).getLocation());
                                } else {
                                    deviceTrips.get(i - 1).setMachineStatus(deviceTrips.get(i).getMachineStatus());
                                    deviceTrips.get(i).setLocation(deviceTrips.get(i - 1).getLocation());
                                }
                            }
                        }
                    }
                }
                runOnUiThread(() -> {
                    // Replay restarts from a stopped state at point 0 for the new trip.
                    mSeekbar.setEnabled(true);
                    RecordSum = deviceTrips.size();
                    PointIndex = 0;
                    speedCount = 0;
                    isPlay = false;
                    passPoint = false;
                    // The seek bar runs from 0 to the last index: 120 points give a maximum of
                    // 119.
                    mSeekbar.setMax(RecordSum - 1);
                    mSeekbar.setProgress(0);
                    tgbtPausePlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                    spSpeed.setVisibility(View.VISIBLE);
                    setUpSpinSpeed();
                    // Index 1 selects "x 2", that is 800 ms and 8 ticks per point.
                    spSpeed.setSelection(1);
                    drawAllTrip();
                    // Asking for the map again runs onMapReady; when isShowMapCar is already true
                    // there, it fills the readouts for point 0.
                    mapFragment.getMapAsync(this);
                });
            });
            t.start();
        } else {
            //thong bao không có hàng trinh
            Toast.makeText(this, "Không có lộ trình trong thời gian đã chọn", Toast.LENGTH_SHORT).show();
            mSeekbar.setEnabled(false);
            clearAll();
        }
    }

    /**
     * Fills the speed spinner and maps each choice to a glide time and a tick count.
     */
    private void setUpSpinSpeed() {
        List<String> objects = new ArrayList<>();
        objects.add(0, "x 1");
        objects.add(1, "x 2");
        objects.add(2, "x 4");
        objects.add(3, "x 8");
        spAdapter = new CustomArrayAdapter(this, R.layout.custom_spinner_ht, objects);
        spSpeed.setAdapter(spAdapter);
        spSpeed.setSelection(1);
        spSpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each choice keeps speedValue = speedCount × 100 ms, matching the 100 ms timer
                // from addControl: "x 1" gives 12 ticks and 1200 ms, "x 8" gives 2 ticks and 200
                // ms.
                switch (i) {
                    case 0:
                        speedValue = 1200;
                        speedCount = 12;
                        break;
                    case 1:
                        speedValue = 800;
                        speedCount = 8;
                        break;

                    case 3:
                        speedValue = 200;
                        speedCount = 2;
                        break;
                    case 2:
                    default:
                        speedValue = 400;
                        speedCount = 4;
                        break;
                }
                Log.d("TripDrawActivity:", " speedValue = " + speedValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Timeout retries for the trip request; reset to 0 on any response.
     */
    private int retryCountDeviceTrip = 0;

    /**
     * Requests one device's trip for a range. It clamps the range to the account's allowed window,
     * turns the loading dialog on and, on success, fills the table and starts the second request
     * that draws the map.
     */
    private void getDeviceTrip(int companyId, String serial, String begin, String end) {
        // Nothing happens until a period is chosen and both range strings are non-empty.
        if (choseTime < 0 || begin == null || begin.isEmpty() || end == null || end.isEmpty()) {
            return;
        }
        Log.d("Hanhtrinhvip", begin + "/" + end);
        Date bDate = Utils.stringToDate(begin, "yyyy-MM-dd'T'HH:mm");
        Date eDate = Utils.stringToDate(end, "yyyy-MM-dd'T'HH:mm");
        // The role may narrow the interval; null means no part of it is viewable, and the period
        // selector is reset to none.
        Pair<Date, Date> interval = MyApp.getInstance().getRole().chuanHoaInterval(bDate, eDate);
        if (interval == null) {
            Toast.makeText(this, "Tài khoản bị giới hạn thời gian xem báo cáo vui lòng chọn thời gian khác", Toast.LENGTH_LONG).show();
            segmentGroup.setPosition(-1, true);
            return;
        }
        // The request sends the role-clamped interval from second :00 to second :59, so the last
        // minute is included.
        begin = Utils.dateToString(interval.a, "yyyy-MM-dd'T'HH:mm:00");
        end = Utils.dateToString(interval.b, "yyyy-MM-dd'T'HH:mm:59");
        // Loading stays on after a status-1 response until the drawKMAll callback turns it off;
        // error paths turn it off here.
        showLoadDeviceTrip();//loading
        String finalBegin = begin;
        String finalEnd = end;
        apiMainService.getDeviceTripBySerial(MyApp.token, companyId, serial, begin, end).enqueue(new Callback<DeviceTripResponse>() {
            @Override
            public void onResponse(Call<DeviceTripResponse> call, Response<DeviceTripResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        viewFragment.setVisibility(View.VISIBLE);
                        llControl.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);
                        // Table rows and the total distance come from this first response.
                        tableTripList(response.body().getDeviceTripList());
                        deviceTripThreed(companyId, serial, finalBegin, finalEnd);
                    } else {
                        showLoadDeviceTrip();
                        viewFragment.setVisibility(View.GONE);
                        llControl.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        tvErrorNotify.setText(Html.fromHtml(response.body().getDescription()));
                    }
                } else {
                    if (response.code() == 401) {
                        finish();
                    }
                    showLoadDeviceTrip();
                }
                retryCountDeviceTrip = 0;
            }

            @Override
            public void onFailure(Call<DeviceTripResponse> call, Throwable t) {
                showLoadDeviceTrip();
                // Records the trip step as the one Reload should repeat.
                apiError = 2;
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else if (t instanceof SocketTimeoutException) {
                    // A timeout is retried up to 3 times, so at most 4 requests, with the already
                    // formatted strings.
                    if (retryCountDeviceTrip < 3) {

                        getDeviceTrip(companyId, serial, finalBegin, finalEnd);
                        retryCountDeviceTrip++;
                    } else {
                        viewFragment.setVisibility(View.GONE);
                        llControl.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);

                        tvErrorNotify.setText(Html.fromHtml("Đã có lỗi xảy ra trong quá trình tải hành trình xe <b>" + deviceClick.getBs() + "</b>. Vui lòng thử lại!\n"));
                    }
                } else {
                    viewFragment.setVisibility(View.GONE);
                    llControl.setVisibility(View.GONE);
                    llerror.setVisibility(View.VISIBLE);
                    tvErrorNotify.setText(Html.fromHtml("Đã có lỗi xảy ra trong quá trình tải hành trình xe <b>" + deviceClick.getBs() + "</b>. Vui lòng thử lại!\n"));
                    Log.d("HanhTrinhLoiOKMen", t.getMessage());
                }
            }
        });
    }

    /**
     * Starts the drawing request with the same company, serial and range as the table request.
     */
    private void deviceTripThreed(int companyId, String serial, String begin, String end) {
        drawKMAll(companyId, serial, begin, end);
    }

    /**
     * Wrapper that passes the table response to handleDeviceTripList.
     */
    private void tableTripList(List<DeviceTrip> deviceTrips) {
        handleDeviceTripList(deviceTrips);
    }

    /**
     * Total route distance in km rounded to one decimal; setPointInfo shows it after the distance
     * covered so far.
     */
    private double tong = 0;

    /**
     * Distance is the last point's getTotalDistance minus the first's. 12345 m gives 12.345 km,
     * ×10 = 123.45, rounded to 123, /10 = 12.3 Km.
     */
    private void handleDeviceTripList(List<DeviceTrip> deviceTrips) {
        tongQDuongDi = 0;
        if (deviceTrips.size() > 0) {
            tongQDuongDi = deviceTrips.get(deviceTrips.size() - 1).getTotalDistance() - deviceTrips.get(0).getTotalDistance();
        } else {
            tongQDuongDi = 0;
        }
        tong = Math.round(((double) tongQDuongDi / 1000) * 10.0) / 10.0;
        @SuppressLint("DefaultLocale") String showTong = tong + " Km";
        txtTongQuangDuong.setText(showTong);
        mDeviceTripListTable.clear();
        mDeviceTripListTable.addAll(deviceTrips);
    }

    /**
     * Returns the screen to "nothing loaded": empty trip, stopped replay, blank readouts and an
     * empty map. The map is then recentred on the company through onMapReady.
     */
    public void clearAll() {
        mDeviceTripList.clear();
        if (mMap != null) {
            isShowMapCar = false;
            // mMap.clear removes every marker and polyline, so the lists holding marker handles
            // are emptied to match.
            mMap.clear();
            mMarkerPause.clear();
            mMarkerRec.clear();
        }
        PointIndex = 0;
        speedCount = 0;
        isPlay = false;
        tgbtPausePlay.setImageResource(R.drawable.ic_baseline_play_arrow);
        passPoint = false;
        mSeekbar.setProgress(0);
        spSpeed.setVisibility(View.GONE);
        tvSpeed.setText("");
        tvV.setText("");
        tvL.setText("");
        if (deviceClick != null) {
            txtBienSoShow.setText(deviceClick.getBs());
        } else {
            txtBienSoShow.setText("...");
        }

        txtTongQuangDuong.setText("0 Km");
        tvDate.setText("");
        tvTime.setText("");
        tvDiaChiTable.setText("...");
        // isShowMapCar was set false above, so onMapReady moves the camera back to the company
        // location.
        mapFragment.getMapAsync(this);
    }

    /**
     * Blanks the readouts without touching the map or replay state.
     */
    public void resetPoint() {
        tvSpeed.setText("");
        tvL.setText("");
        tvV.setText("");
        tvDate.setText("");
        tvTime.setText("");
        tvDiaChiTable.setText("");
    }

    /**
     * Replay clock. Each tick posts to the UI thread, counts ticks, and after speedCount ticks
     * draws PointIndex and moves it forward, but only while the map exists, replay is on and the
     * activity is not paused.
     */
    private final TimerTask timerTaskTrip = new TimerTask() {
        @Override
        public void run() {
            try {
                runOnUiThread(() -> {
                    // With speedCount 8 the counter goes 1 to 8 between draws, so a point is drawn
                    // every 8 ticks, 800 ms at the 100 ms period.
                    if (TimerTickCount >= speedCount) {
                        TimerTickCount = 0;
                        if (mMap != null && isPlay && !isOnPause) {
                            drawTripOnMap(PointIndex);
                            PointIndex++;
                        }
                    }
                    TimerTickCount++;
                });
            } catch (Exception e) {
                Log.e("TimerTask", "fail!");
            }
        }
    };
    /**
     * Ticks counted since the last drawn point.
     */
    private int TimerTickCount;
    int choseOldTime = -1;
    /**
     * Current request range in "yyyy-MM-ddTHH:mm" form; Reload uses these when the trip step
     * failed.
     */
    String dateTimeBegin = "";
    String dateTimeEnd = "";
    /**
     * Position of the vehicle row confirmed through the switch dialog.
     */
    private static int positionSelected = -1;


    private Timer timerTrip;
    /**
     * Marker placed from the trip table; removed on the next table pick or on a map click.
     */
    private Marker markerHT = null;
    /**
     * Main-thread handler for the table marker's re-show retries, cleared wherever that marker is
     * removed and in onDestroy.
     */
    Handler handleMarker = new Handler(Looper.getMainLooper());

    /**
     * Haversine distance in metres on a sphere of radius 6371 km; points 0.01° of latitude apart
     * give about 1112 m.
     */
    public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
        double earthRadius = 6371000;//meters
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (earthRadius * c);
    }

    /**
     * False while a device request started from the group picker or Reload is pending; set back to
     * true in both device callbacks.
     */
    boolean checkClickGroupCar = true;
    /**
     * Time of the last accepted tap on the range row, used by the 1000 ms tap guards.
     */
    private long mLastClickTime = 0;

    /**
     * Spinner adapter that inflates custom_spinner_ht for both the closed view and each dropdown
     * row, without reusing convertView.
     */
    public static class CustomArrayAdapter extends ArrayAdapter<String> {

        private final List<String> objects;
        private final Context context;

        public CustomArrayAdapter(@NonNull Context context, int resource, @NonNull List<String> objects) {
            super(context, resource, objects);
            this.objects = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mySpinner = layoutInflator.inflate(R.layout.custom_spinner_ht, parent, false);
            TextView main_text = mySpinner.findViewById(R.id.txtItem);
            main_text.setText(objects.get(position));
            return mySpinner;
        }
    }

    /**
     * Which load failed last: 0 groups, 1 devices, 2 trip.
     */
    private int apiError = 0;

    /**
     * Arrival heading at point 2 for travel from point 1. The bearing from 2 back to 1 is turned
     * 180°: heading due east, the reverse bearing is -90, and (-90 + 180) % 360 = 90.
     */
    public static double finalBearing(double lat1, double lon1, double lat2, double lon2) {
        double bearing = _bearing(lat2, lon2, lat1, lon1);
        bearing = (bearing + 180) % 360;
        return bearing;
    }

    /**
     * Initial great-circle bearing from point 1 to point 2 in degrees, -180 to 180, with 0 north
     * and 90 east.
     */
    private static double _bearing(double lat1, double lon1, double lat2, double lon2) {
        double lat1Rad = Math.toRadians(lat1);
        double lat2Rad = Math.toRadians(lat2);
        double deltaLonRad = Math.toRadians(lon2 - lon1);
        double y = Math.sin(deltaLonRad) * Math.cos(lat2Rad);
        double x = Math.cos(lat1Rad) * Math.sin(lat2Rad) - Math.sin(lat1Rad) * Math.cos(lat2Rad) * Math.cos(deltaLonRad);

        return Math.atan2(y, x) * 180.0 / Math.PI;
    }

    /**
     * Turn between two legs: each leg's arrival heading is brought into 0 to 360, and the result
     * is their plain absolute difference, e.g. legs heading 90 and 45 give 45.
     */
    private float findDiffBearing(double lat1, double lon1, double lat2, double lon2, double lat3, double lon3) {
        float brearing01 = (float) (_bearing(lat2, lon2, lat1, lon1)) + 180;
        brearing01 = brearing01 % 360;
        float brearing12 = (float) (_bearing(lat3, lon3, lat2, lon2)) + 180;
        brearing12 = brearing12 % 360;

        return brearing01 > brearing12 ? brearing01 - brearing12 : brearing12 - brearing01;
    }

    /**
     * Guard that keeps rotateMarker from starting a second rotation while one runs.
     */
    private boolean isMarkerRotating = false;

    /**
     * Glides the car marker from its current position to the point's location over speedValue ms,
     * one frame every 16 ms on the main thread. It points the marker along that leg and follows it
     * with the camera when following is on and the car is moving.
     */
    public void moveVehicle(final Marker myMarker, DeviceTrip deviceTrip) {
        final LatLng endPosition = new LatLng(deviceTrip.getLocation().getLat(), deviceTrip.getLocation().getLng());
        final LatLng startPosition = myMarker.getPosition();
        final Handler handler = new Handler(getMainLooper());
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = speedValue;
        final long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                elapsed = SystemClock.uptimeMillis() - start;
                // Fraction of the glide done: 400 ms into an 800 ms glide gives t = 0.5, the
                // midpoint of start and end.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);
                LatLng currentPosition = new LatLng(startPosition.latitude * (1 - t) + endPosition.latitude * t,
                        startPosition.longitude * (1 - t) + endPosition.longitude * t);
                if (!myMarker.getPosition().equals(currentPosition)) {
                    myMarker.setPosition(currentPosition);
                    float brearing = (float) _bearing(startPosition.latitude, startPosition.longitude, endPosition.latitude, endPosition.longitude);
                    myMarker.setRotation(brearing);
                    myMarker.setFlat(true);
                    myMarker.setDraggable(false);
                }
                // Camera follows only when the follow toggle allows it and the point's speed is
                // above 0.
                if (!isShowFocusCar) {
                    if (deviceTrip.getSpeed() > 0) {
                        focusCar(myMarker.getPosition().latitude, myMarker.getPosition().longitude);
                    }
                }
                // Frames repeat every 16 ms until t reaches 1: an 800 ms glide takes about 50
                // frames.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    myMarker.setVisible(true);
                }
            }
        });

    }

    /**
     * Turns a marker toward toRotation over half of speedValue, blending linearly from its current
     * rotation every 10 ms; a blended value below -180 is halved before it is applied.
     */
    private void rotateMarker(Marker marker, float toRotation) {
        if (!isMarkerRotating) {
            long duration = speedValue / 2;
            final Handler handler = new Handler();
            long start = SystemClock.uptimeMillis();
            float startRotation = marker.getRotation();
            Interpolator interpolator = new LinearInterpolator();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isMarkerRotating = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float nhantruotdo = interpolator.getInterpolation((float) elapsed / duration);
                    float rot = nhantruotdo * toRotation + (1 - nhantruotdo) * startRotation;
                    marker.setRotation(-rot > 180 ? rot / 2 : rot);
                    if (nhantruotdo < 1.0) {
                        // Post again 10ms later.
                        handler.postDelayed(this, 10);
                    } else {
                        isMarkerRotating = false;
                    }
                }
            });

        }

    }

    /**
     * True when mtimestamp is more than 9 whole minutes after previous. A 10-minute gap is true, 9
     * min 59 s counts as 9 and is false, and a parse failure is false.
     */
    private boolean checkXeMuc(String mtimestamp, String previous) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");  //Customize your date and format with SimpleDateFormat.
        try {
            Date date1 = format.parse(mtimestamp);
            Date date2 = format.parse(previous);
            long minuteDifference = (date1.getTime() - date2.getTime()) / 60000L;
            LogUtils.info("test_xe_muc", "Hiệu Thời gian: " + minuteDifference);
            if (minuteDifference > 9) {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /*hết hạn*/
    public void getExpireCar(String companyId) {
        FeatureActivity1.countExpireCar = 0;
        apiMainService.getByExpireDate(MyApp.token, companyId, 1).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        FeatureActivity1.countExpireCar = response.body().getDeviceList().size();
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Starts the replay timer and finds every view, then fills the default range and styles the
     * readouts. It runs from onCreate before addEvent.
     */
    private void addControl() {
        if (timerTrip != null) {
            timerTrip.cancel();
        }
        timerTrip = new Timer();
        // First tick after 1 s, then every 100 ms; the spinner's tick counts are based on this
        // period.
        timerTrip.schedule(timerTaskTrip, 1000, 100);
        segmentGroup = findViewById(R.id.segmentGroup);
        llControl = findViewById(R.id.llControl);
        viewFragment = findViewById(R.id.viewFragment);
        tbhanhtrinh = findViewById(R.id.tbhanhtrinh);
        toolbar_title = findViewById(R.id.toolbar_title);
        imgCar = findViewById(R.id.imgCar);
        imgback = findViewById(R.id.imgback);
        imgTable = findViewById(R.id.imgTable);
        activity_main_drawer = findViewById(R.id.activity_main_drawer);
        llCompanyname = findViewById(R.id.llCompanyname);
        txtCompanyName = findViewById(R.id.txtCompanyName);
        llGroupCarName = findViewById(R.id.llGroupCarName);
        txtGroupCarName = findViewById(R.id.txtGroupCarName);
        edtSearch = findViewById(R.id.edtSearch);
        txtBienSoShow = findViewById(R.id.txtBienSoShow);
        fab_display = findViewById(R.id.fab_display);
        fab_type = findViewById(R.id.fab_type);
        fab_width = findViewById(R.id.fab_width);
        fab_focus_car = findViewById(R.id.fab_focus_car);
        cardView = findViewById(R.id.cardview);
        txtTongQuangDuong = findViewById(R.id.txtTongQuangDuong);
        llOptions = findViewById(R.id.llOptions);
        relativeCar = findViewById(R.id.relativeCar);
        mSeekbar = findViewById(R.id.seekbar);
        mSeekbar.setEnabled(false);
        tgbtPausePlay = findViewById(R.id.tgbtPausePlay);
        spSpeed = findViewById(R.id.spSpeed);
        tvSpeed = findViewById(R.id.tvSpeed);
        tvV = findViewById(R.id.tvVon);
        tvL = findViewById(R.id.tvL);
        tvDiaChiTable = findViewById(R.id.tvDiaChiTable);
        tvDate = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        relativeL = findViewById(R.id.relativeL);
        relativeV = findViewById(R.id.relativeV);
        relativeDisplay = findViewById(R.id.relavitiveDisplay);
        tvFromDisplay = findViewById(R.id.tvFromDisplay);
        // Default custom range: from the start of the role's default end day, adjusted by the
        // role, up to that end time, both shown as "HH:mm dd-MM-yyyy".
        Date date = MyApp.getInstance().getRole().getDefaultTo();
        String timeBegin = Utils.dateToString(MyApp.getInstance().getRole().chuanHoaNgay(Utils.adjustTime(date, 0, 0, 0)), "HH:mm dd-MM-yyyy");
        String timeEnd = Utils.dateToString(date, "HH:mm dd-MM-yyyy");
        tvFromDisplay.setText(timeBegin);
        tvToDisplay = findViewById(R.id.tvToDisplay);
        tvToDisplay.setText(timeEnd);
        // Speed, power and fuel readouts use the bundled font asset.
        Typeface HVDfont = Typeface.createFromAsset(getAssets(), "fonts/led7frag_b_i.ttf");
        tvSpeed.setTypeface(HVDfont);
        tvV.setTypeface(HVDfont);
        tvL.setTypeface(HVDfont);
        llShowDateTime = findViewById(R.id.llShowDateTime);
        recyclerVehicle = findViewById(R.id.recyclerVehicle);
        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), 0.5f);
        recyclerVehicle.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerVehicle.getContext(),
                linearLayoutManager.getOrientation());
        recyclerVehicle.addItemDecoration(dividerItemDecoration);
        tvErrorNotify = findViewById(R.id.tvErrorNotify);
        btnReload = findViewById(R.id.btnReload);
        llerror = findViewById(R.id.llerror);
        tvNotify = findViewById(R.id.tvNotify);
        llOptionTime = findViewById(R.id.llOptionTime);
        // With choseTime still -1 this only hides the custom range row; no request starts because
        // getDeviceTrip needs a chosen period.
        changeColorTime();
    }

    /**
     * Reads the selected company and intent extras, then either reuses the cached group list or
     * fetches groups; both paths go on to load devices.
     */
    private void setUpGUIOption() {
        if (FeatureActivity1.companySelected != null) {
            // A company changed elsewhere invalidates the remembered group, so all groups are
            // shown.
            if (FeatureActivity1.changeCompany) {
                GroupCarId = 0;
                FeatureActivity1.changeCompany = false;
            }
            Bundle b = getIntent().getExtras();
            if (b != null) {
                BienSo = b.getString("BienSo", "");
                // The "GroupCarPosition" extra is stored as a group id and matched against group
                // ids in setUpCallData.
                GroupCarId = b.getInt("GroupCarPosition", 0);
                timeBeginCX = b.getString("timeBegin", "");
                timeEndCX = b.getString("timeEnd", "");
            }
            txtCompanyName.setText(FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName());
            // The cached groups are reused only when the first entry belongs to the selected
            // company.
            if (FeatureActivity1.mListCarGroup.size() > 0 && FeatureActivity1.mListCarGroup.get(0).getCompanyId() == FeatureActivity1.companySelected.getId()) {
                groupCarSearches.clear();
                viewFragment.setVisibility(View.VISIBLE);
                llControl.setVisibility(View.VISIBLE);
                llerror.setVisibility(View.GONE);
                setUpCallData(FeatureActivity1.mListCarGroup);
            } else {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            }
        }
    }


    int retryCountGroup = 0;

    /**
     * Fetches the company's car groups, caches them in FeatureActivity1.mListCarGroup and hands
     * them to setUpCallData, which then loads devices.
     */
    public void getAllGroupByCompanyId(int id) {
        // Cleared first because setUpCallData appends.
        groupCarSearches.clear();
        showLoadGroupCar();
        API.getAPIMainService().getGroupByCompany(MyApp.token, id).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<CarGroup> carGroupList = response.body().getGroupList();
                    FeatureActivity1.mListCarGroup = response.body().getGroupList();
                    viewFragment.setVisibility(View.VISIBLE);
                    llControl.setVisibility(View.VISIBLE);
                    llerror.setVisibility(View.GONE);
                    setUpCallData(carGroupList);
                } else {
                    if (response.code() == 401) {
                        finish();
                    }
                }
                retryCountGroup = 0;//sau khi gửi api thì lại reset bộ đếm
                showLoadGroupCar();
            }

            @Override
            public void onFailure(Call<CarGroupResponse> call, Throwable t) {
                showLoadGroupCar();
                // Records the group step as the one Reload should repeat.
                apiError = 0;
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else if (t instanceof SocketTimeoutException) {
                    // A timeout is retried up to 3 times; the counter resets on any response.
                    if (retryCountGroup < 3) {
                        getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                        retryCountGroup++;
                    } else {
                        viewFragment.setVisibility(View.GONE);
                        llControl.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        tvErrorNotify.setText(Html.fromHtml(getString(R.string.map_taidulieu)));
                    }
                } else {
                    viewFragment.setVisibility(View.GONE);
                    llControl.setVisibility(View.GONE);
                    llerror.setVisibility(View.VISIBLE);
                    tvErrorNotify.setText(Html.fromHtml(getString(R.string.map_taidulieu)));
                }

            }
        });
    }

    /**
     * Appends to groupCarSearches without clearing, so callers clear it first. Entry 0 is the
     * "all" group with 0 as its third argument, and each real group follows as i + 1 with its id.
     * The label is chosen by matching getId() against GroupCarId, and devices load for that
     * group.
     */
    private void setUpCallData(List<CarGroup> carGroupList) {
        groupCarSearches.add(new GroupCarSearch(0, getString(R.string.group_all), 0));
        for (int i = 0; i < carGroupList.size(); i++) {
            groupCarSearches.add(new GroupCarSearch(i + 1, carGroupList.get(i).getName(), carGroupList.get(i).getId()));
        }
        // Every matching entry sets the label, so the last match wins; with no match the label
        // keeps its previous text.
        for (GroupCarSearch g : groupCarSearches) {
            if (g.getId() == GroupCarId) {
                txtGroupCarName.setText(g.getGroupCarName());
            }
        }
        getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
    }

    /**
     * Request code 1 is the code enableMylocation uses; location is turned on only when the first
     * result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != 1) {
            return;
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enableMylocation();
        }
    }

    /**
     * Marker handles kept beside the map's own state: start, end and stop markers in mMarkerPause,
     * direction arrows in mMarkerRec.
     */
    private final ArrayList<Marker> mMarkerPause = new ArrayList<>();
    private final ArrayList<Marker> mMarkerRec = new ArrayList<>();

    /**
     * Stop markers carry a PausePoint tag: tapping one stops camera following so its window stays
     * in view. Other taps reopen the car's window. The click is consumed, returning true, for
     * every marker except a tagged car marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!isFinishing()) {
            if (marker.getTag() != null) {
                fab_focus_car.setImageResource(R.drawable.ic_focus_car_black);
                isShowFocusCar = true;
                marker.showInfoWindow();
            } else {
                mMarker.showInfoWindow();
            }
        } else {
            return true;
        }
        if (marker.equals(mMarker) && !isFinishing() && marker.getTag() != null) {
            mMarker.showInfoWindow();
        } else {
            return true;
        }
        return false;
    }

    /**
     * dp to pixels with the system density, truncated: 16 dp at density 2.75 gives 44 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Builds the whole info window: the car marker shows its plate, and every other marker shows a
     * stop or time layout with an address looked up in the background.
     */
    public class CustomInfoViewAdapter implements GoogleMap.InfoWindowAdapter {
        private final LayoutInflater mInflater;

        public CustomInfoViewAdapter(LayoutInflater mInflater) {
            this.mInflater = mInflater;
        }

        @Override
        public View getInfoWindow(@NonNull final Marker marker) {
            View v;
            // The car marker gets the plate layout unless it is also the table marker.
            if (marker.equals(mMarker) && !marker.equals(markerHT)) {
                v = getLayoutInflater().inflate(R.layout.infowindow_car_ht, null);
                TextView tvBienSo = v.findViewById(R.id.tvBienSo);
                tvBienSo.setText(txtBienSoShow.getText().toString());
            } else {
                v = getLayoutInflater().inflate(R.layout.infowindow_pause, null);
                TextView tvdiachi = v.findViewById(R.id.tvdiachi);
                TextView tvthoidiem = v.findViewById(R.id.tvthoidiem);
                TextView tvthoigian = v.findViewById(R.id.tvthoigian);
                TextView tvtile = v.findViewById(R.id.tvTitle);
                ImageView img = v.findViewById(R.id.img);
                // A non-empty title holds a stop's length in minutes; start, end, arrow and table
                // markers have no title and show only their time.
                if (marker.getTitle() != null && !marker.getTitle().equals("null") && !marker.getTitle().equals("")) {
                    PausePoint pausePoint = (PausePoint) marker.getTag();
                    if (pausePoint != null) {
                        if (pausePoint.isParked()) {
                            img.setImageResource(R.drawable.parking_small);
                            tvtile.setText(Utils.getStringResourceById(R.string.park_point));
                        } else {
                            img.setImageResource(R.drawable.parking_small_blue);
                            tvtile.setText(Utils.getStringResourceById(R.string.stop_point));
                        }
                    }
                    tvthoigian.setText(Html.fromHtml("<b>" + getString(R.string.text_thoi_gian_label) + "</b>" + marker.getTitle() + " " + getString(R.string.minute)));
                    tvthoidiem.setText(Html.fromHtml("<b>" + getString(R.string.thoidiem) + " </b>" + marker.getSnippet()));
                } else {
                    tvthoidiem.setVisibility(View.GONE);
                    tvthoigian.setText(Html.fromHtml("<b>" + getString(R.string.thoidiem) + " </b>" + marker.getSnippet()));
                    tvtile.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                }
                // The address fills in asynchronously; getToaDoMarker redraws the window when it
                // arrives.
                getToaDoMarker(marker.getPosition().latitude, marker.getPosition().longitude, tvdiachi, marker);
            }
            return v;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;
        UiSettings mUi = mMap.getUiSettings();
        mUi.setZoomControlsEnabled(false);
        mUi.setCompassEnabled(false);
        mUi.setMyLocationButtonEnabled(true);
        mUi.setScrollGesturesEnabled(true);
        mUi.setZoomGesturesEnabled(true);
        mUi.setTiltGesturesEnabled(true);
        mUi.setRotateGesturesEnabled(false);
        mUi.setCompassEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setIndoorEnabled(true);
        // Restores the map type fab_type saved, defaulting to normal.
        mMap.setMapType(SharedPrefs.getInstance().get("remember_type_map_route", Integer.class, GoogleMap.MAP_TYPE_NORMAL));
        fab_type.setImageResource(SharedPrefs.getInstance().get("remember_type_map_route", Integer.class, GoogleMap.MAP_TYPE_NORMAL) == GoogleMap.MAP_TYPE_NORMAL ? R.drawable.ic_type_map : R.drawable.ic_type_map_color);
        // Padding waits for layout so the card, toolbar and period bar heights are known and the
        // map keeps content out from under them.
        cardView.post(() -> {
            int topPadding = cardView.getHeight() + tbhanhtrinh.getHeight();
            int bottomPadding = segmentGroup.getHeight();
            mMap.setPadding(0, topPadding, 0, bottomPadding);
        });
        customInfoWindow = new CustomInfoViewAdapter(LayoutInflater.from(this));
        mMap.setInfoWindowAdapter(customInfoWindow);
        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraMoveListener(this);
        if (mapFragment.getView() != null) {
            locationButton = mapFragment.getView().findViewById(2);
        }
        // The first call centres on the selected company at zoom 12; later calls show point 0's
        // readouts.
        if (!isShowMapCar) {
            if (FeatureActivity1.companySelected != null) {
                LatLng place = new LatLng(FeatureActivity1.companySelected.getLocation().getLat().floatValue(), FeatureActivity1.companySelected.getLocation().getLng().floatValue());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 12));
            }
            isShowMapCar = true;
        } else {
            setPointInfo(0);
        }
    }

    private View locationButton;

    /**
     * Turns on the my-location layer when fine location is granted and hides the stored location
     * button; otherwise it asks with request code 1.
     */
    private void enableMylocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            if (locationButton != null) {
                locationButton.setVisibility(View.GONE);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

    }

    double tongNow = 0.0;

    /**
     * Fills speed, distance, power, fuel, date, time and address readouts for point i; does
     * nothing for an empty trip.
     */
    private void setPointInfo(int i) {
        if (mDeviceTripList != null && mDeviceTripList.size() > 0) {
            // Distance covered so far in km with one decimal: 4567 m since the first point shows
            // 4.6.
            tongNow = Math.round((mDeviceTripList.get(i).getTotalDistance() - mDeviceTripList.get(0).getTotalDistance()) / 1000.0 * 10.0) / 10.0;
            tvSpeed.setText(String.valueOf(mDeviceTripList.get(i).getSpeed()));
            txtTongQuangDuong.setText(tongNow + "/" + tong + " Km");
            tvV.setText(String.valueOf(mDeviceTripList.get(i).getPower()));
            tvL.setText(String.valueOf(Math.round(mDeviceTripList.get(i).getFuel() * 10.0) / 10.0));
            String datePart = mDeviceTripList.get(i).getTimeUpdate().split("T")[0];
            // "yyyy-MM-dd" is reversed to "dd-MM-yyyy" by swapping the three parts around "-".
            String reverse = datePart.split("-")[2] + "-" + datePart.split("-")[1] + "-" + datePart.split("-")[0];
            tvDate.setText(reverse);
            tvTime.setText(mDeviceTripList.get(i).getTimeUpdate().split("T")[1]);
            String address = mDeviceTripList.get(i).getLocation().getAddress();
            // When stopped, the stored address is shown or looked up; while playing, raw
            // coordinates are shown so no lookup runs for every tick.
            if (!isPlay) {
                Log.d("Hanhtrinhvip", "Đã dừng: " + isPlay);
                LatLng rec = new LatLng(mDeviceTripList.get(i).getLocation().getLat(), mDeviceTripList.get(i).getLocation().getLng());
                if (address == null || address.equals("")) {
                    getToaDo(rec.latitude, rec.longitude, tvDiaChiTable);
                } else {
                    tvDiaChiTable.setText(address);
                }
            } else {
                tvDiaChiTable.setText(mDeviceTripList.get(i).getLocation().getLat() + "; " + mDeviceTripList.get(i).getLocation().getLng());

            }
        }
    }

    /**
     * Shrinks bounds by a fraction of their diagonal: each corner moves half of diagonal × meters
     * toward the other, so 0.2 shortens the diagonal by 20%.
     */
    public LatLngBounds reduceBy(LatLngBounds bound, double meters) {
        double distance = SphericalUtil.computeDistanceBetween(bound.northeast, bound.southwest) * meters;
        double headingNE = SphericalUtil.computeHeading(bound.northeast, bound.southwest);
        LatLng newNE = SphericalUtil.computeOffset(bound.northeast, distance / 2, headingNE);
        double headingSW = SphericalUtil.computeHeading(bound.southwest, bound.northeast);
        LatLng newSW = SphericalUtil.computeOffset(bound.southwest, distance / 2, headingSW);
        return LatLngBounds.builder().include(newNE).include(newSW).build();
    }

    /**
     * Draws the whole smoothed trip: blue polyline, start marker, car marker at point 0, direction
     * arrows, end marker and stop markers. The camera is then fitted to the route.
     */
    private void drawAllTrip() {
        Log.d("Hanhtrinhvip", "Vào đây");
        // Clears earlier drawings and the handle lists together so they stay in step.
        mMap.clear();
        mMarkerPause.clear();
        mMarkerRec.clear();
        if (mDeviceTripList.size() > 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float density = metrics.density;
            double lat_check_muiten = 0;
            double lng_check_muiten = 0;
            PolylineOptions trip = new PolylineOptions();
            trip.color(Color.parseColor("#0D8BC3"));
            // Line width of 3 dp in pixels.
            trip.width(3 * density);
            double lat = lat_check_muiten = mDeviceTripList.get(0).getLocation().getLat();
            double lng = lng_check_muiten = mDeviceTripList.get(0).getLocation().getLng();
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (int i = 0; i < mDeviceTripList.size(); i++) {
                lat = mDeviceTripList.get(i).getLocation().getLat();
                lng = mDeviceTripList.get(i).getLocation().getLng();
                trip.add(new LatLng(lat, lng));
                bounds.include(new LatLng(lat, lng));
                // Point 0 gets the start marker and the car marker; the car marker handle becomes
                // mMarker, which replay moves.
                if (i == 0) {
                    MarkerOptions anndiemdi = new MarkerOptions();
                    anndiemdi.position(new LatLng(lat, lng));
                    anndiemdi.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_small2));
                    anndiemdi.snippet(mDeviceTripList.get(i).getTimeUpdate().split("T")[1]);
                    Marker markerAnnDiemDi = mMap.addMarker(anndiemdi);
                    mMarkerPause.add(markerAnnDiemDi);

                    MarkerOptions mCarMarker = new MarkerOptions();
                    mCarMarker.position(new LatLng(lat, lng));
                    mCarMarker.anchor(0.5f, 0.5f);
                    mCarMarker.icon(BitmapDescriptorFactory.fromResource(mDeviceTripList.get(i).getIconOnMap(deviceClick)));
                    mMarker = mMap.addMarker(mCarMarker);
                    mMarker.setAnchor(0.5f, 0.5f);
                    mMarker.setInfoWindowAnchor(0.5f, 0.5f);
                    mMarker.showInfoWindow();

                    // With more than one point, the car options get a heading toward point 1; the
                    // marker above was already added from these options.
                    if (RecordSum > 1) {
                        mCarMarker.rotation((float) finalBearing(lat, lng, mDeviceTripList.get(i + 1).getLocation().getLat(),
                                mDeviceTripList.get(i + 1).getLocation().getLng()));
                    }
                } else {
                    // Arrows are placed only after a moving point, speed over 1. The distance is
                    // measured from the last arrow, and the turn is measured across this point.
                    if (mDeviceTripList.get(i - 1).getSpeed() > 1) {
                        double latBefore = mDeviceTripList.get(i - 1).getLocation().getLat();
                        double lngBefore = mDeviceTripList.get(i - 1).getLocation().getLng();
                        double distance = distFrom((float) lat_check_muiten, (float) lng_check_muiten, (float) lat, (float) lng);

                        float brearing = 0;
                        if (i < mDeviceTripList.size() - 1) {
                            brearing = findDiffBearing(latBefore, lngBefore, lat, lng, mDeviceTripList.get(i + 1).getLocation().getLat(), mDeviceTripList.get(i + 1).getLocation().getLng());
                        }
                        // Longer gaps need smaller turns: over 1000 m always, over 500 m with more
                        // than 15°, over 300 m with more than 25°, over 150 m with more than 35°.
                        // 400 m with a 30° turn gets an arrow.
                        if (distance > 1000 || (distance > 500 && brearing > 15) || (distance > 300 && brearing > 25) || (distance > 150 && brearing > 35)) {
                            MarkerOptions muiten = new MarkerOptions();
                            lat_check_muiten = lat;
                            lng_check_muiten = lng;
                            muiten.position(new LatLng(lat, lng));
                            muiten.icon(BitmapDescriptorFactory.fromResource(R.drawable.muiten));
                            muiten.rotation((float) finalBearing(latBefore, lngBefore, lat, lng));
                            muiten.anchor(0.5f, 0.5f);
                            Marker markerRec = mMap.addMarker(muiten);
                            mMarkerRec.add(markerRec);

                        }
                    } else {
                        // The end marker is added here only at the last point when the point
                        // before it was not moving; drawTripOnMap adds one when replay reaches the
                        // end.
                        if (i >= RecordSum - 1) {
                            MarkerOptions veditdiem = new MarkerOptions();
                            veditdiem.position(new LatLng(lat, lng));
                            veditdiem.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_small));
                            veditdiem.snippet(mDeviceTripList.get(i).getTimeUpdate().split("T")[1]);
                            Marker markerEnd = mMap.addMarker(veditdiem);
                            mMarkerPause.add(markerEnd);
                        }
                    }
                }
            }
            Polyline polyline = mMap.addPolyline(trip);
            // Z-index 0 keeps this full route under replay's orange segments, which use 1.
            polyline.setZIndex(0);
            // If the bounds cannot be built or applied, the camera falls back to the first point
            // at zoom 15.
            try {
                LatLngBounds bound = bounds.build();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bound, 50);
                mMap.moveCamera(cameraUpdate);
            } catch (Exception ex) {
                ex.printStackTrace();
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDeviceTripList.get(0).getLocation().getLat(), mDeviceTripList.get(0).getLocation().getLng()), 15));
            }
        } else {
            // Without points the camera goes to the company location.
            LatLng place = new LatLng(FeatureActivity1.companySelected.getLocation().getLat().floatValue(), FeatureActivity1.companySelected.getLocation().getLng().floatValue());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 12));
        }
        drawPPVer2();
    }

    /**
     * Centres on a position and zooms in to 12.5 only when the map is zoomed out further; closer
     * zooms are kept.
     */
    private void focusCar(double mlat, double mlng) {
        if (mMap != null) {
            if (mMap.getCameraPosition().zoom < 12.5f) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mlat, mlng), 12.5f));
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mlat, mlng)));
            }
        }
    }

    /**
     * Returns the resource image rotated by rotationDegree with gText drawn in white on a red box,
     * in 12 dp bold text.
     */
    public Bitmap drawTextToBitmap(int gResId, String gText, float rotationDegree) {
        Resources resources = this.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap tmpBitMap = BitmapFactory.decodeResource(resources, gResId);
        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        Bitmap bitmap = tmpBitMap.copy(Bitmap.Config.ARGB_8888, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // text size in pixels
        int pixel = (int) (12 * scale);
        paint.setTextSize(pixel);
        paint.getFontMetrics(fontMetrics);
        paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
        android.graphics.Rect textRect = new Rect(30, 30, 1000, 500);
        // getTextBounds overwrites the rectangle's starting values with the text's own bounds.
        paint.getTextBounds(gText, 0, gText.length(), textRect);
        int textX = (bitmap.getWidth() - textRect.width()) / 2;
        int textY = (bitmap.getHeight() / 2) + (textRect.height() * 7 / 2);
        paint.setColor(Color.RED);
        canvas.drawRect(textX - 5, textY + fontMetrics.top, textX + paint.measureText(gText) + 5, textY + fontMetrics.bottom, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(gText, textX, textY, paint);
        return bitmap;
    }


    /**
     * One replay step for point i. It draws the orange segment from i - 1 unless passPoint asks to
     * skip it, stops at the last point, moves the car marker, pans when the next point is off
     * screen and updates the readouts.
     */
    private void drawTripOnMap(int i) {

        if (mDeviceTripList.size() > 0) {
            double lat = mDeviceTripList.get(i).getLocation().getLat();
            double lng = mDeviceTripList.get(i).getLocation().getLng();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float density = metrics.density;
            carMarker.anchor(0.5f, 0.5f);

            final PolylineOptions trip = new PolylineOptions();
            trip.color(getResources().getColor(R.color.orange));
            trip.width(3 * density);
            // Point 0 gets a start marker again, because replay does not clear the map.
            if (i == 0) {
                MarkerOptions anndiemdi = new MarkerOptions();
                anndiemdi.position(new LatLng(lat, lng));
                anndiemdi.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_small2));
                mMap.addMarker(anndiemdi);
                if (!isShowFocusCar) {
                    focusCar(mDeviceTripList.get(0).getLocation().getLat(), mDeviceTripList.get(0).getLocation().getLng());
                }
            }

            if (i > 0) {
                double latBefore = mDeviceTripList.get(i - 1).getLocation().getLat();
                double lngBefore = mDeviceTripList.get(i - 1).getLocation().getLng();
                double distance = distFrom((float) latBefore, (float) lngBefore, (float) lat, (float) lng);
                // passPoint is used once here: a scrub or restart skips one segment and drawing
                // resumes after it.
                if (!passPoint) {
                    trip.add(new LatLng(latBefore, lngBefore), new LatLng(lat, lng));
                    Polyline polyline = mMap.addPolyline(trip);
                    polyline.setZIndex(1);
                } else {
                    passPoint = false;
                }
                Log.d("DrawTripOnMap:", " Distance = " + distance);
            }

            // Moving the seek bar also runs its listener, which sets PointIndex to the same value.
            mSeekbar.setProgress(PointIndex);
            // At the last index replay stops, an end marker with its time is added, and passPoint
            // is set so a restart skips the first segment.
            if (PointIndex >= RecordSum - 1) {
                MarkerOptions veditdiem = new MarkerOptions();
                veditdiem.position(new LatLng(lat, lng));
                veditdiem.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_small));
                veditdiem.snippet(mDeviceTripList.get(i).getTimeUpdate().split("T")[1]);
                Marker markerEnd = mMap.addMarker(veditdiem);
                mMarkerPause.add(markerEnd);
                isPlay = false;
                tgbtPausePlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                Log.d("DrawTripOnMap:", " Finished!");
                passPoint = true;
            }

            if (mMarker != null) {
                // The icon is chosen per point for the selected device.
                mMarker.setIcon(BitmapDescriptorFactory.fromResource(mDeviceTripList.get(i).getIconOnMap(deviceClick)));
                mMarker.setAnchor(0.5f, 0.5f);
                mMarker.setInfoWindowAnchor(0.5f, 0.5f);
                moveVehicle(mMarker, mDeviceTripList.get(i));
            }
            // When the next point lies outside the visible map, the camera pans to the car.
            if (i < RecordSum - 1) {
                LatLngBounds bound = mMap.getProjection().getVisibleRegion().latLngBounds;
                if (!bound.contains(new LatLng(mDeviceTripList.get(i + 1).getLocation().getLat(), mDeviceTripList.get(i + 1).getLocation().getLng()))) {
                    Log.d("DrawTripOnMap", "Cuối con đường");
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));
                }
            }
            setPointInfo(i);
            // At the end of a finished replay the address of the last point is resolved.
            if (PointIndex >= RecordSum - 1 && !isPlay) {
                setPointAddress(i);
            }
        }
    }

    /**
     * Shows point i's stored address, or looks one up from its coordinates when the stored one is
     * null or empty.
     */
    private void setPointAddress(int i) {
        String address = mDeviceTripList.get(i).getLocation().getAddress();
        Log.d("Hanhtrinhvip", "Vào setPointAddress" + address);
        LatLng rec = new LatLng(mDeviceTripList.get(i).getLocation().getLat(), mDeviceTripList.get(i).getLocation().getLng());
        if (address == null || address.equals("")) {
            getToaDo(rec.latitude, rec.longitude, tvDiaChiTable);
        } else {
            tvDiaChiTable.setText(address);
        }
    }

    /**
     * Reverse geocodes a point into tv, using the shared cache keyed "lat_lng". On failure a
     * placeholder is shown, and an unsuccessful response leaves tv unchanged.
     */
    private void getToaDo(double lat, double lng, final TextView tv) {
        if (CacheMemory.getInstance().getToaDoHashMap(lat + "_" + lng) != null) {
            tv.setText(CacheMemory.getInstance().getToaDoHashMap(lat + "_" + lng));
        } else {
            API.getAPIGeoService().
                    getAddressByCoodinate(lat, lng).enqueue(new Callback<GeocodeResponse>() {
                @Override
                public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Log.d("SocketProData", "Thay đổi tọa độ: " + response.body().getAddress());
                        CacheMemory.getInstance().addToaDoHashMap(lat + "_" + lng, response.body().getAddress());
                        tv.setText(response.body().getAddress());
                    }
                }

                @Override
                public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                    tv.setText(getString(R.string.placeholder_find_address));
                }
            });
        }

    }

    /**
     * Turns runs of stopped points into stop markers: a run starts at a point with speed 0 or
     * below and ends at the next moving point. Runs longer than 59 s get a marker, and a run still
     * open at the last point gets none.
     */
    public void drawPPVer2() {//pause and park
        int numberOfPoint = mDeviceTripList.size();
        PausePoint pausePoint = null;
        for (int i = 0; i < numberOfPoint; i++) {
            if (mDeviceTripList.get(i).getSpeed() <= 0) {
                // The first stopped point of a run fixes its start time and location.
                if (pausePoint == null) {
                    pausePoint = new PausePoint();
                    pausePoint.setTitle(getString(R.string.hanhtrinh_title_pause));
                    pausePoint.setBeginTime(mDeviceTripList.get(i).getTimeUpdate());
                    pausePoint.setLat(mDeviceTripList.get(i).getLocation().getLat());
                    pausePoint.setLng(mDeviceTripList.get(i).getLocation().getLng());
                    pausePoint.setParked(false);
                }
                // Any point in the run with the engine off makes the whole run a parking stop.
                if (!mDeviceTripList.get(i).getMachineStatus()) {
                    pausePoint.setTitle(getString(R.string.hanhtrinh_title_park));
                    pausePoint.setParked(true);
                }
            } else {
                if (pausePoint != null) {
                    long duration = 0L;
                    try {
                        // Length in seconds from the run's start to the first moving point; a
                        // parse error leaves it at 0, so no marker is drawn.
                        duration = (getTimeStampFromDateTime(mDeviceTripList.get(i).getTimeUpdate(), "yyyy-MM-dd'T'HH:mm:ss")
                                - getTimeStampFromDateTime(pausePoint.getBeginTime(), "yyyy-MM-dd'T'HH:mm:ss")) / 1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (duration > 59) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(pausePoint.getLat(), pausePoint.getLng()));
                        // The title holds whole minutes, which the info window shows: a 185 s stop
                        // gives "3".
                        markerOptions.title(duration / 60 + "");
                        String snp = String.format(getString(R.string.hanhtrinh_snp_pause), duration / 60, pausePoint.getBeginTime().split("T")[1], "");
                        markerOptions.snippet(pausePoint.getBeginTime().split("T")[1]);
                        if (pausePoint.isParked) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_small));
                        } else {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_small_blue));
                        }
                        Marker pauseMarker = mMap.addMarker(markerOptions);
                        pauseMarker.setTag(pausePoint);
                        mMarkerPause.add(pauseMarker);
                    }
                    // Clears the run so the next stopped point starts a new one.
                    pausePoint = null;
                }
            }
        }
    }

    /**
     * dùng để sử lí thời gian một hành trình trả về tông ms
     *
     * @param time: chuỗi thời gian
     * @return long:tổng ms của thời gian
     */
    public static long getTimeStampFromDateTime(String time, String pattern) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // Both times in a difference are read in UTC, so the device zone does not change the
        // result.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = dateFormat.parse(time);
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    /**
     * A map tap reopens the car's window and removes the table marker with its pending re-shows.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (!isFinishing()) {
            if (mMarker != null) {
                mMarker.showInfoWindow();
            }
            if (markerHT != null) {
                markerHT.remove();
                handleMarker.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Like getToaDo but with "TOA_DO" + lat + "/" + lng as the cache key and a bold address label.
     * After an address arrives it redraws the marker's window if it is open, because the map draws
     * info windows as a snapshot.
     */
    public void getToaDoMarker(double lat, double lng, final TextView tv, final Marker m) {
        if (CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng) != null) {
            String txt = CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng);
            Log.d("ND10Number1", "Có cache " + txt);
            tv.setText(Html.fromHtml("<b>" + getString(R.string.item_xe_label_diachi) + " </b>" + txt));
        } else {
            API.getAPIGeoService().
                    getAddressByCoodinate(lat, lng).enqueue(new Callback<GeocodeResponse>() {
                @Override
                public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        CacheMemory.getInstance().addToaDoHashMap("TOA_DO" + lat + "/" + lng, response.body().getAddress());
                        Log.d("ND10Number1", "Không có cache " + response.body().getAddress());
                        tv.setText(Html.fromHtml("<b>" + getString(R.string.item_xe_label_diachi) + " </b>" + response.body().getAddress()));
                        if (m.isInfoWindowShown()) {
                            m.hideInfoWindow();
                            m.showInfoWindow();
                        }

                    }
                }

                @Override
                public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                    tv.setText(Html.fromHtml("<b>" + getString(R.string.item_xe_label_diachi) + " </b> "));
                }
            });
        }
    }

    @Override
    public void onCameraMove() {

    }

    /**
     * A stop on the route: start time, location, and whether the engine was off (parking). Stored
     * as the stop marker's tag for the info window.
     */
    public static class PausePoint {
        String beginTime;
        String title;
        double lat;
        double lng;
        String address;
        long duration;
        boolean isParked;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public boolean isParked() {
            return isParked;
        }

        public void setParked(boolean parked) {
            isParked = parked;
        }
    }

    /**
     * Trip table rows over mDeviceTripListTable: time, state label and speed. A tap reports the
     * row position to the callback.
     */
    public class RecyclerTableAdapter extends RecyclerView.Adapter<RecyclerTableAdapter.RecyclerViewHolder> {

        private final Context context;
        private final DeviceTripClick recyclerViewCallback;

        private final List<DeviceTrip> deviceTrips;


        public RecyclerTableAdapter(Context context, List<DeviceTrip> deviceTrips, DeviceTripClick recyclerViewCallback) {
            this.context = context;
            this.deviceTrips = deviceTrips;
            this.recyclerViewCallback = recyclerViewCallback;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_recycler_table_ht, parent, false);
            return new RecyclerViewHolder(view);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            // Sets justOpenKey on the activity when this row turns the engine on after an
            // engine-off row.
            DeviceTrip deviceTrip = deviceTrips.get(position);
            if (position > 0) {
                if (deviceTrip.getMachineStatus() && !deviceTrips.get(position - 1).getMachineStatus()) {
                    justOpenKey = true;
                }
            }
            holder.tvDateTimeTable.setText(FeatureActivity1.convertUpdateTime(deviceTrip.getTimeUpdate()));
            // Moving rows show the normal-running label; stopped rows show stopped, or parking
            // when the engine is off.
            if (deviceTrip.getSpeed() > 0) {
                holder.tvStateTable.setText(getString(R.string.normal_running));
                holder.tvStateTable.setBackgroundResource(R.drawable.sharp_text);
            } else {
                holder.tvStateTable.setText(getString(R.string.ht_stopped));
                holder.tvStateTable.setBackgroundResource(R.drawable.sharp_text_stop);
                if (!deviceTrip.getMachineStatus()) {
                    holder.tvStateTable.setText(getString(R.string.parking));
                    holder.tvStateTable.setBackgroundResource(R.drawable.sharp_text_parking);
                }
            }
            Log.d("Botay1", "Add danh sách hành trình");
            holder.tvSpeedTable.setText(String.format("%d km/h", deviceTrip.getSpeed()));
            // Speeds of 80 km/h and above are coloured gold, and lower speeds are black.
            if (deviceTrip.getSpeed() >= 80) {
                holder.tvSpeedTable.setTextColor(Color.parseColor("#FFD700"));
            } else {
                holder.tvSpeedTable.setTextColor(Color.BLACK);
            }
            holder.itemView.setOnClickListener(view -> {
                if (recyclerViewCallback != null) {
                    Log.d("Botay1", "Gọi call back sự kiện hành trình");
                    // The position captured at bind time is passed on, and it indexes
                    // mDeviceTripListTable in the click handler.
                    recyclerViewCallback.onClick(view, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return deviceTrips == null ? 0 : deviceTrips.size();
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView tvDateTimeTable, tvSpeedTable, tvStateTable;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                tvDateTimeTable = itemView.findViewById(R.id.tvDateTimeTable);
                tvSpeedTable = itemView.findViewById(R.id.tvSpeedTable);
                tvStateTable = itemView.findViewById(R.id.tvStateTable);
            }
        }
    }

    /**
     * Drawer vehicle list with plate search. The row matching deviceClick is bolded, and a tapped
     * row's views are kept so the switch dialog can restore them.
     */
    public class RecyclerVehicleAdapter extends RecyclerView.Adapter<RecyclerVehicleAdapter.RecyclerViewHolder> implements Filterable {

        private final Context context;
        private final List<Device> devices;

        private final DanhSachXeItemListener listener;
        private DanhSachXeItemListener onPrioritizedListener;

        /**
         * Copy taken at construction; filtering always starts from this copy, not from the list it
         * rewrites.
         */
        private final List<Device> listfull;
        private ImageView imgiconoutside;
        private TextView txtbiensooutside;

        /**
         * Views of the last tapped row, read by the switch dialog to undo that row's highlight.
         */
        private ImageView getImgiconoutside() {
            return imgiconoutside;
        }

        private TextView getTxtbiensooutside() {
            return txtbiensooutside;
        }

        public void setOnPrioritizedClickListener(DanhSachXeItemListener listener) {
            this.onPrioritizedListener = listener;
        }

        public RecyclerVehicleAdapter(Context context, List<Device> devices, DanhSachXeItemListener listener) {
            this.context = context;
            this.devices = devices;
            this.listener = listener;
            listfull = new ArrayList<>(devices);
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_car, parent, false);
            return new RecyclerViewHolder(view);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            // Resets the row look first, because rows are reused, before highlighting the selected
            // plate.
            holder.imgcar.setImageResource(R.drawable.ic_xe);
            holder.txtBienSo.setTypeface(null, Typeface.NORMAL);
            if (deviceClick != null) {
                if (deviceClick.getBs().equals(devices.get(position).getBs())) {
                    holder.imgcar.setImageResource(R.drawable.ic_car_color);
                    holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
                }
            }
            Log.d("BoTay", "Add danh sách hành trình");
            holder.txtBienSo.setText(devices.get(position).getBs());
            holder.itemView.setOnClickListener(view -> {
                // The tapped row is remembered and highlighted before the listener runs, so the
                // dialog can undo it.
                imgiconoutside = holder.imgcar;
                txtbiensooutside = holder.txtBienSo;
                holder.imgcar.setImageResource(R.drawable.ic_car_color);
                holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
                if (listener != null) {
                    Log.d("BoTay", "Sự kiện của hành trinh");
                    listener.onClick(view, devices.get(position), position);
                }
            });
            holder.ic_star.setOnClickListener(view -> {
                if (onPrioritizedListener != null) {
                    onPrioritizedListener.onClick(view, devices.get(position), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        Filter mFilter = new Filter() {
            // Case-insensitive substring match on the plate, with the pattern trimmed; empty or
            // null text returns the full copy.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Device> filterList = new ArrayList<>();
                if (charSequence == null || charSequence.length() == 0) {
                    filterList.addAll(listfull);
                } else {
                    String filterPattern = charSequence.toString().toLowerCase().trim();
                    for (Device device : listfull) {
                        if (device.getBs().toLowerCase().contains(filterPattern)) {
                            filterList.add(device);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filterList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the contents of the list passed in, which is mDevices itself, so the
                // activity's device list holds the filtered rows until an empty search restores
                // them.
                devices.clear();
                devices.addAll((List) filterResults.values);
                notifyDataSetChanged();
            }
        };

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {

            TextView txtBienSo;
            ImageView imgcar, ic_star;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                txtBienSo = itemView.findViewById(R.id.txtBienSo);
                imgcar = itemView.findViewById(R.id.imgcar);
                ic_star = itemView.findViewById(R.id.ic_star);
            }
        }
    }
}
