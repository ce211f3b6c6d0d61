/*
 * Shows the camera snapshots a chosen vehicle uploaded within a chosen time range, with a
 * thumbnail strip, a large image, a map marker for where each shot was taken and a full-screen
 * swipeable view. Loading runs as a chain of callbacks: setUpGUIOption reuses or fetches the
 * company's vehicle groups, setUpCallData builds the group choices and calls getDeviceByCompanyId,
 * and that picks a camera vehicle and calls getImageBySerial to fetch its logs. The static
 * cameraLogs list and the selectedPosition index are shared by the thumbnail adapter, the arrows,
 * the camera filter menu and the popup pager, so a change to either is seen by all of them.
 * GroupCarId, deviceClick, cameraLogs and groupCarSearches are static and outlive one instance,
 * and FeatureActivity1's static company and group state is read and written here too.
 */
package vn.garraren.app.adsungps.feature.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gmail.samehadar.iosdialog.CamomileSpinner;
import com.google.android.gms.common.util.DeviceProperties;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoView;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.DanhSachXeItemListener;
import vn.garraren.app.adsungps.adapter.GroupCarAdapter;
import vn.garraren.app.adsungps.adapter.RecyclerCompanyApdapter;
import vn.garraren.app.adsungps.adapter.SnapHelperOneByOne;
import vn.garraren.app.adsungps.dialog.BottomSheetCameraFragment;
import vn.garraren.app.adsungps.dialog.ChosenDateTimeDialog;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;
import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.OnSwipeTouchListener;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.getAddressFromLatLng;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

public class XemHinhAnhActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    /**
     * A public constant list holding one permission key. Arrays.asList gives a fixed-size list, so
     * calling add or remove on it throws UnsupportedOperationException.
     */
    public static final List<String> permissionKeys = Arrays.asList(
            "reportenterprise.camerafollow"
    );
    /**
     * Choices for the company dialog. It is filled only the first time that dialog is built,
     * because later taps reuse alertCompany and never reach the filling loop again.
     */
    private final ArrayList<CompanySearch> companySearches = new ArrayList<>();
    private final List<Device> mListDevice = new ArrayList<>();
    /**
     * Target folder for both DownTask and ShareTask. Each saved image is named from the current
     * time, so two saves within the same time unit of that name would target the same file.
     */
    private final String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    /**
     * Selected vehicle group id, where 0 means every group. getDeviceByCompanyId filters on it. It
     * is reset to 0 when the company changes, when setUpGUIOption sees
     * FeatureActivity1.changeCompany, and in onDestroy.
     */
    public static int GroupCarId = 0;
    /**
     * Group dialog entries, built by setUpCallData with an "all groups" entry first. Because
     * setUpCallData only appends, every caller clears this list before calling it.
     */
    public static ArrayList<GroupCarSearch> groupCarSearches = new ArrayList<>();
    /**
     * Unfiltered copy of the logs from the last successful image request. The camera filter menu
     * counts from it and rebuilds cameraLogs from it, so filtering never loses logs that the
     * current filter hides.
     */
    List<CameraLog> listfull = new ArrayList<>();
    /**
     * The same tag is used by both the begin and the end picker, both when looking up an existing
     * fragment and when showing one.
     */
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    /**
     * The vehicle whose images are on screen. Its serial feeds getImageBySerial and its plate
     * marks the highlighted row in the vehicle drawer; being static lets the static
     * RecyclerVehicleAdapter read it.
     */
    private static Device deviceClick = null;
    /**
     * Logs currently shown, possibly narrowed by the camera filter. The filter menu clears and
     * refills this same object, so adapters holding it see the change after notifyDataSetChanged.
     * getImageBySerial instead swaps in the server's list object, which is why it builds a new
     * CameraImageAdapter each time.
     */
    private static List<CameraLog> cameraLogs = new ArrayList<>();
    private SwitchDateTimeDialogFragment dateTimeFragmentFrom;
    private SwitchDateTimeDialogFragment dateTimeFragmentTo;
    private DrawerLayout activity_main_drawer;
    private LinearLayout llCompanyname;
    private TextView txtCompanyName;
    private TextView txtGroupCarName;
    private PhotoScrollAdapter photoScrollAdapter;
    private ImageView imgBack;
    private TextView tvTitle;
    private PhotoView photoView;
    private CameraImageAdapter cameraImageAdapter;
    private RecyclerCompanyApdapter companyAdapter;
    private GroupCarAdapter groupCarAdapter;
    private ChosenDateTimeDialog chosenDateTimeDialog;
    private RecyclerView recyclerImageCamera;
    private RecyclerVehicleAdapter recyclerVehicleAdapter;
    private RecyclerView recyclerVehicle;
    private LinearLayout llimgs;
    private AppBarLayout bar;
    private ImageView imgCameraSelected;
    private TextView tvBienSo;
    private LinearLayout llCameraSelected;
    private TextView tvFilterCamera;
    private LinearLayout llPopUp;
    private PhotoView camera_image_popup;
    private ImageView imgbtExitPopUp;
    private EditText edtSearch;
    private TextView tvDiaChi;
    private RecyclerView recyclerCrollImage;
    private TextView tvUpdateTimePopup;
    private TextView tvIndex;
    private CamomileSpinner spinner;
    private CamomileSpinner spinnerLoadImage;
    private RelativeLayout viewFragment;
    private RelativeLayout rLoading;
    private LinearLayout ll_map;
    private LinearLayout ll_option;
    private TextView tvBeginTime;
    private TextView tvEndTime;
    /**
     * Starts as on-screen text such as "00:00:00 dd-MM-yyyy" from addControl, and is later
     * overwritten with the request form produced by convertDateToString, such as
     * "yyyy-MM-ddTHH:mm:59".
     */
    private String beginTime = "";
    private String endTime = "";
    /**
     * Plate number passed in the launch intent. When it is non-empty, getDeviceByCompanyId selects
     * the vehicle with that plate instead of the first one, then clears it so later reloads fall
     * back to the first vehicle.
     */
    private String BienSoCamera = "";
    private TextView tvTimeOnCamera;
    private Button btnReload;
    /**
     * Index of the selected vehicle in mListDevice. The drawer scrolls to it each time it opens.
     */
    private int positionCar = 0;
    private LinearLayout llGroupCarName;
    private ImageView imgNextRecycler;
    private ImageView imgBackRecycler;
    private LinearLayout llerror;
    private TextView tvErrorNotify;
    private ImageView imgThreeDot;
    private GoogleMap mMap;
    private Marker mMarker;
    private AlertDialog alertCompany;
    private AlertDialog alertGroupCar;
    private LinearLayout loading;
    private AlertDialog loadingGroupCar;
    private AlertDialog loadingImage;
    private AlertDialog loadingDevice;
    /**
     * Timestamp from SystemClock.elapsedRealtime shared by the two picker openers and the
     * three-dot menu; a tap within 1000 ms of the last accepted one is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Records which request failed last so btnReload repeats that one: 0 is the group request, 1
     * the image request and 3 the device request.
     */
    private int apiError = 0;
    boolean checkClickGroupCar = true;
    /**
     * True between onStart and onStop. Callbacks check it before touching views or finishing, so
     * results that arrive while the screen is hidden skip those updates.
     */
    boolean active = false;
    BottomSheetCameraFragment bottomSheetCameraFragment;
    private boolean bNextBack = false;
    /**
     * True while the full-screen popup is open. Swipes on the large image are ignored then, and
     * picking a vehicle from the drawer closes the popup first.
     */
    private boolean fullImage = false;
    /**
     * Index into cameraLogs of the highlighted thumbnail. Binding, the arrows, the popup pager's
     * scroll listener and the three-dot menu all read or move it, and getImageBySerial and the
     * camera filter reset it to 0.
     */
    private int selectedPosition = 0;

    private int scrollX = 0;
    Bitmap bitmap = null;

    /**
     * Parses text in the "kk:mm dd/MM/yyyy" form, where kk is the hour counted 1 to 24. On a
     * mismatch it prints the stack trace and returns null. It is used only for the end picker's
     * upper limit.
     */
    public Date convertStringToDate1(String dateString) {
        Date date = null;

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("kk:mm dd/MM/yyyy");
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Prepares the begin picker: it takes the fragment already registered under the tag, or
     * creates one, then sets its zone, limits, format and button listener. The listener accepts a
     * date only if it is not in the future and not after the end text in chosenDateTimeDialog, and
     * writes accepted dates back into that dialog.
     */
    public void createDateTimePickerFrom() {

        // Check if the DateTimeFragment is available in order to get the picker back
        dateTimeFragmentFrom = (SwitchDateTimeDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG_DATETIME_FRAGMENT);

        if (dateTimeFragmentFrom == null) {
            // If we are launching for the first time
            // then get a new instance of SwitchDateTimeDialogFragment
            dateTimeFragmentFrom = SwitchDateTimeDialogFragment.newInstance(
                    Utils.getStringResourceById(R.string.label_datetime_dialog_begin),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    null,
                    LanguageUtils.getCurrentLanguage().getCode()
            );

        }

        dateTimeFragmentFrom.setTimeZone(TimeZone.getDefault());
        // The limit is the moment this method runs. The positive-button check below compares
        // against the clock at the moment of the tap, so a later-opened picker still rejects
        // future times.
        dateTimeFragmentFrom.setMaximumDateTime(new Date());
        dateTimeFragmentFrom.set24HoursMode(true);

        // setSimpleDateMonthAndDayFormat throws a checked exception when it rejects the pattern.
        // The exception is ignored, leaving the picker's own month and day format in place.
        try {
            dateTimeFragmentFrom.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
        }

        // Set listener for date
        dateTimeFragmentFrom.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                // A future instant is refused with a warning and the dialog text stays unchanged.
                if (date.compareTo(new Date()) > 0) {
                    final WarningDialog warningDialog = new WarningDialog(XemHinhAnhActivity.this);
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                    warningDialog.setContent(getString(R.string.time_warning2));
                    warningDialog.setPisitiveButton(getString(R.string.ok), view12 -> warningDialog.dissmissDialog());

                } else {
                    // The current end text must be in "HH:mm:ss dd-MM-yyyy" form, which
                    // formatDateTime and addControl both produce. Example: with end 07:00 and a
                    // picked begin of 08:30 on the same day, dateTo is earlier, so the warning
                    // appears.
                    Date dateTo = convertStringToDate(chosenDateTimeDialog.getTextTo());
                    // Only a strictly earlier end is rejected, so a begin equal to the end is
                    // accepted.
                    if (dateTo.compareTo(date) < 0) {
                        final WarningDialog warningDialog = new WarningDialog(XemHinhAnhActivity.this);
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                        warningDialog.setContent(getString(R.string.time_warning1));
                        warningDialog.setPisitiveButton(getString(R.string.ok), view1 -> warningDialog.dissmissDialog());
                    } else {
                        // The accepted time is written with seconds set to 00; see formatDateTime.
                        chosenDateTimeDialog.setTextFrom(formatDateTime(date));
                    }
                }


            }

            @Override
            public void onNegativeButtonClick(Date date) {
            }

            @Override
            public void onNeutralButtonClick(Date date) {

            }
        });

        // Just set default date
        dateTimeFragmentFrom.setDefaultDateTime(new Date());
    }

    /**
     * Prepares the end picker in the same way as createDateTimePickerFrom, with the opposite order
     * check: the picked end must not be earlier than the dialog's begin text.
     */
    public void createDateTimePickerTo() {

        // Check if the DateTimeFragment is available in order to get the picker back
        dateTimeFragmentTo = (SwitchDateTimeDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG_DATETIME_FRAGMENT);

        if (dateTimeFragmentTo == null) {
            // If we are launching for the first time
            // then get a new instance of SwitchDateTimeDialogFragment
            dateTimeFragmentTo = SwitchDateTimeDialogFragment.newInstance(
                    Utils.getStringResourceById(R.string.label_datetime_dialog_end),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    null,
                    LanguageUtils.getCurrentLanguage().getCode()
            );

        }

        dateTimeFragmentTo.setTimeZone(TimeZone.getDefault());
        // The upper limit is 23:59 on the date returned by FeatureActivity1.getDateFormatDisplay,
        // parsed by convertStringToDate1. That string must follow dd/MM/yyyy for the parse to
        // succeed; otherwise null is passed as the maximum.
        String convertMax = ("23:59 " + FeatureActivity1.getDateFormatDisplay());
        dateTimeFragmentTo.setMaximumDateTime(
                convertStringToDate1(convertMax)
        );
        dateTimeFragmentTo.set24HoursMode(true);

        try {
            dateTimeFragmentTo.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
        }

        // Set listener for date
        dateTimeFragmentTo.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                // Even though the picker allows up to 23:59, this check refuses any instant after
                // the current clock. Example: at 15:00, picking 18:00 on the same day shows the
                // time_warning2 message.
                if (date.compareTo(new Date()) > 0) {
                    final WarningDialog warningDialog = new WarningDialog(XemHinhAnhActivity.this);
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                    warningDialog.setContent(getString(R.string.time_warning2));
                    warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());

                } else {

                    Date dateFrom = convertStringToDate(chosenDateTimeDialog.getTextFrom());
                    // Example: with begin 09:00 in the dialog, an end of 08:00 on the same day is
                    // refused; 09:00 itself is accepted.
                    if (date.compareTo(dateFrom) < 0) {
                        final WarningDialog warningDialog = new WarningDialog(XemHinhAnhActivity.this);
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                        warningDialog.setContent(getString(R.string.time_warning1));
                        warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                    } else {

                        chosenDateTimeDialog.setTextTo(formatDateTime(date));
                    }
                }


            }

            @Override
            public void onNegativeButtonClick(Date date) {
            }

            @Override
            public void onNeutralButtonClick(Date date) {
            }
        });

        // Just set default date
        dateTimeFragmentTo.setDefaultDateTime(new Date());
    }

    /**
     * Formats a picked date for the dialog in the fixed GMT+7 zone, with seconds forced to 00.
     * Example: 14:37:52 becomes "14:37:00 dd-MM-yyyy". The result matches the pattern
     * convertStringToDate reads, so the text can be parsed back.
     */
    private String formatDateTime(Date date) {
        SimpleDateFormat mFormatter = new SimpleDateFormat("HH:mm:00 dd-MM-yyyy");
        mFormatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return mFormatter.format(date);
    }


    /**
     * Creates the three loading dialogs once. onCreate runs it before anything that can start a
     * request, because showLoadGroupCar, showLoadImage and showLoadDevice call isShowing on these
     * fields.
     */
    private void createLoadDialog() {

        loadingGroupCar = new LoadingAlertDialog().createLoadingDialog(this);
        loadingImage = new LoadingAlertDialog().createLoadingDialog(this);
        loadingDevice = new LoadingAlertDialog().createLoadingDialog(this);


    }

    /**
     * Toggles the dialog instead of only showing it. Each request calls it once when it starts and
     * once in its callback, so the first call shows the dialog and the second dismisses it.
     */
    private void showLoadGroupCar() {
        if (!loadingGroupCar.isShowing()) {
            loadingGroupCar.show();
        } else {
            loadingGroupCar.dismiss();
        }
    }

    private void showLoadImage() {
        if (!loadingImage.isShowing()) {
            loadingImage.show();
        } else {
            loadingImage.dismiss();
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
     * Sets the screen up in a fixed order: loading dialogs and the date dialog, then views,
     * toolbar, listeners, drawer, both pickers and the map, and finally setUpGUIOption, which
     * starts the loading chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xem_hinh_anh);


        createLoadDialog();
        chosenDateTimeDialog = new ChosenDateTimeDialog(this, true);

        Log.d("RenderData", "Vào Activity");


        // addControl must run before the title is set and before addEvent, since both use the view
        // fields it assigns.
        addControl();
        ImageView imgCar_Main = findViewById(R.id.imgCar);
        setSupportActionBar((Toolbar) findViewById(R.id.tbxemhinh));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tvTitle.setText(getString(R.string.table_image));
        addEvent();


        activity_main_drawer = findViewById(R.id.activity_main_drawer);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(XemHinhAnhActivity.this, activity_main_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            // Closing the drawer clears its search text. The text watcher then filters with an
            // empty string, which puts every vehicle back into the list.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Reset SearchView

                edtSearch.clearFocus();
                edtSearch.setText("");
                hideKeyboard(edtSearch);


            }
        };
        activity_main_drawer.addDrawerListener(mDrawerToggle);
        // The drawer cannot be opened by swiping; the car icon below opens and closes it in code,
        // which the locked mode still allows.
        activity_main_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.syncState();

        // toggle the vehicle drawer and fill its list when opened
        imgCar_Main.setOnClickListener(view -> {
            if (activity_main_drawer.isDrawerOpen(GravityCompat.END)) {
                activity_main_drawer.closeDrawer(GravityCompat.END);
            } else {
                activity_main_drawer.openDrawer(GravityCompat.END);

                // A new adapter is built on each opening from the current mListDevice. The adapter
                // keeps its own snapshot of all devices for filtering, while its filter rewrites
                // mListDevice itself.
                recyclerVehicleAdapter = new RecyclerVehicleAdapter(XemHinhAnhActivity.this, mListDevice, new DanhSachXeItemListener() {
                    @Override
                    public void onClick(View view, Device device, int index) {
                        positionCar = index;
                        deviceClick = device;
                        // The on-screen range is turned into the request form before loading, e.g.
                        // "08:15:00 dd-MM-yyyy" becomes "yyyy-MM-ddT08:15:59".
                        beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                        endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
                        getImageBySerial(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), beginTime, endTime);
                        edtSearch.clearFocus();
                        edtSearch.setText("");

                        // If the full-screen popup is open, it is closed and the system bars
                        // restored, so the new vehicle's images show in the normal layout.
                        if (fullImage) {
                            fullImage = false;
                            llPopUp.setVisibility(View.GONE);
                            bar.setVisibility(View.VISIBLE);
                            //chuyển về ban đầu
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }


                        activity_main_drawer.closeDrawer(GravityCompat.END);

                    }

                    @Override
                    public void onClick(View view, DeviceStatus status, int index) {
                    }
                });
                recyclerVehicle.setAdapter(recyclerVehicleAdapter);
                // Scrolls the drawer so the selected vehicle is in view.
                recyclerVehicle.scrollToPosition(positionCar);
            }

        });


        // Create the dialog
        createDateTimePickerFrom();
        createDateTimePickerTo();


        // If the map fragment is absent, mMap stays null and loadMarkerMap skips all marker work.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }


        setUpGUIOption();


    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Attaches every click, touch and text listener. It reads the view fields assigned by
     * addControl, so it must run after it.
     */
    private void addEvent() {
        llCompanyname.setOnClickListener(view -> {
            // The company dialog is built on the first tap only; later taps just show or hide the
            // same dialog.
            if (alertCompany == null) {

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(XemHinhAnhActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.custom_company_dialog, null); // add custom layout

                EditText edtSearchCompany = dialogLayout.findViewById(R.id.edtSearch);


                RecyclerView lvOption = dialogLayout.findViewById(R.id.lvOption);


                LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), 0.1f);
                lvOption.setLayoutManager(linearLayoutManager);
                lvOption.addItemDecoration(new DividerItemDecoration(lvOption.getContext(), linearLayoutManager.getOrientation()));


                ImageView imgCloseDialog = dialogLayout.findViewById(R.id.imgCloseDialog);
                builderSingle.setView(dialogLayout);
                builderSingle.setOnCancelListener(dialog12 -> {
                    edtSearchCompany.setText("");
                    edtSearchCompany.clearFocus();
                    hideKeyboard(edtSearchCompany);
                });


                if (FeatureActivity1.mListCompany != null) {
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        // Each entry keeps the index into FeatureActivity1.mListCompany, an
                        // "id-name" label and the company id. The index is what a later tap uses
                        // to read the company back out of that list.
                        companySearches.add(new CompanySearch(i, FeatureActivity1.mListCompany.get(i).getId() + "-" + FeatureActivity1.mListCompany.get(i).getName(), FeatureActivity1.mListCompany.get(i).getId()));
                    }
                }

                //load lại vị trí phòng bạn đang chọn

                if (FeatureActivity1.companySelected != null) {

                    if (FeatureActivity1.mListCompany != null) {
                        for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {

                            // Recomputes FeatureActivity1.CompanyPosition as the index of the
                            // current company. If ids repeat, the last match wins.
                            if (FeatureActivity1.companySelected.getId() == FeatureActivity1.mListCompany.get(i).getId()) {
                                FeatureActivity1.CompanyPosition = i;
                            }


                        }
                    }

                }

                //you add your adapter
                companyAdapter = new RecyclerCompanyApdapter(this, companySearches);
                lvOption.setAdapter(companyAdapter);

                alertCompany = builderSingle.create();


                Objects.requireNonNull(alertCompany.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertCompany.show();

                //setup view dialog resources
                imgCloseDialog.setOnClickListener(view14 -> {
                    edtSearchCompany.setText("");
                    edtSearchCompany.clearFocus();
                    hideKeyboard(edtSearchCompany);

                    if (alertCompany.isShowing()) {
                        alertCompany.dismiss();
                    }
                });

                edtSearchCompany.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Filters the list on every keystroke.
                        companyAdapter.getFilter().filter(s);
                    }
                });

                companyAdapter.setOnItemClickListener((mItemView, mCompanySearch, position1) -> {

                    // Only choosing a different company clears the vehicle, the group and the
                    // vehicle position. Choosing the same one still reloads its groups below.
                    if (mCompanySearch.getCompanyId() != FeatureActivity1.companySelected.getId()) {

                        FeatureActivity1.CompanyPosition = mCompanySearch.getCompanyPosition();
                        FeatureActivity1.companySelected = FeatureActivity1.mListCompany.get(FeatureActivity1.CompanyPosition);
                        // Saves the choice under "company_selected" in SharedPrefs and sets
                        // FeatureActivity1.changeCompany, which setUpGUIOption reads to reset
                        // GroupCarId.
                        SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                        txtCompanyName.setText(FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName());
                        FeatureActivity1.changeCompany = true;
                        deviceClick = null;

                        GroupCarId = 0;
                        positionCar = 0;

                    }
                    // Restarts the loading chain: groups, then devices, then images.
                    getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());


                    edtSearchCompany.setText("");
                    edtSearchCompany.clearFocus();
                    hideKeyboard(edtSearchCompany);
                    alertCompany.dismiss();

                });


            } else {
                if (alertCompany.isShowing()) {
                    alertCompany.dismiss();
                } else {
                    alertCompany.show();
                }
            }


        });

        // Unlike the company dialog, the group dialog is rebuilt on every tap from the current
        // groupCarSearches.
        llGroupCarName.setOnClickListener(view -> {

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(XemHinhAnhActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.custom_groupcar_dialog, null); // add custom layout

            EditText edtSearchGroCar = dialogLayout.findViewById(R.id.edtSearch);
            ImageView imgCloseDialog = dialogLayout.findViewById(R.id.imgCloseDialog);


            ListView lvOption = dialogLayout.findViewById(R.id.lvOption);


            builderSingle.setView(dialogLayout);
            builderSingle.setOnCancelListener(dialog -> {
                edtSearchGroCar.setText("");
                edtSearchGroCar.clearFocus();
                hideKeyboard(edtSearchGroCar);
            });

            //you add your adapter
            groupCarAdapter = new GroupCarAdapter(this, groupCarSearches);
            lvOption.setAdapter(groupCarAdapter);
            alertGroupCar = builderSingle.create();


            Objects.requireNonNull(alertGroupCar.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The list always holds the "all groups" entry, so the dialog is shown only when at
            // least one server group follows it.
            if (groupCarSearches.size() > 1) {
                alertGroupCar.show();
            }

            //setup view dialog resources
            imgCloseDialog.setOnClickListener(view1 -> {
                edtSearchGroCar.setText("");
                edtSearchGroCar.clearFocus();
                hideKeyboard(edtSearchGroCar);
                if (alertGroupCar.isShowing()) {
                    alertGroupCar.dismiss();
                }
            });
            edtSearchGroCar.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    groupCarAdapter.getFilter().filter(s);
                }
            });

            lvOption.setOnItemClickListener((parent, mItemView, position, id) -> {

                // The item comes from the adapter, so the position refers to the list as currently
                // filtered by the search text, and its id is the server group id.
                GroupCarSearch mGroupCarSearch = (GroupCarSearch) groupCarAdapter.getItem(position);
                // Tapping the group that is already selected only closes the dialog; a different
                // group reloads the vehicles.
                if (GroupCarId != mGroupCarSearch.getId()) {
                    GroupCarId = mGroupCarSearch.getId();
                    checkClickGroupCar = false;

                    txtGroupCarName.setText(mGroupCarSearch.getGroupCarName());

                    //group car here
                    getDeviceByCompanyId();

                }

                edtSearchGroCar.setText("");
                edtSearchGroCar.clearFocus();
                hideKeyboard(edtSearchGroCar);
                alertGroupCar.dismiss();

            });


        });


        imgBack.setOnClickListener(view -> finish());

        edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The vehicle adapter is null until the drawer is opened for the first time, so typing
            // before that filters nothing.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (recyclerVehicleAdapter != null) {
                    recyclerVehicleAdapter.getFilter().filter(s);
                }
            }
        });


        tvFilterCamera.setOnClickListener(view -> {
            // Stops any scroll of the thumbnail strip before the menu is built.
            forceStopRecyclerViewScroll(recyclerImageCamera);

            PopupMenu popup = new PopupMenu(this, tvFilterCamera);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.tuychon_camera, popup.getMenu());
            Menu menu = popup.getMenu();


            int camera01 = 0;
            int camera02 = 0;
            int camera03 = 0;
            int camera04 = 0;

            // Counts logs per camera location 1 to 4 and shows the menu item for each location
            // that has logs. Example: locations 1, 1 and 2 give titles "camera 1 (2)" and "camera
            // 2 (1)", with cameras 3 and 4 titled "(0)". Other location values are not counted.
            for (int i = 0; i < listfull.size(); i++) {
                if (listfull.get(i).getCameraLocation() == 1) {
                    camera01++;
                    menu.findItem(R.id.cam1).setVisible(true);
                } else if (listfull.get(i).getCameraLocation() == 2) {
                    camera02++;
                    menu.findItem(R.id.cam2).setVisible(true);
                } else if (listfull.get(i).getCameraLocation() == 3) {
                    camera03++;
                    menu.findItem(R.id.cam3).setVisible(true);
                } else if (listfull.get(i).getCameraLocation() == 4) {
                    camera04++;
                    menu.findItem(R.id.cam4).setVisible(true);
                }

            }
            menu.findItem(R.id.cam1).setTitle("camera 1 (" + camera01 + ")");
            menu.findItem(R.id.cam2).setTitle("camera 2 (" + camera02 + ")");
            menu.findItem(R.id.cam3).setTitle("camera 3 (" + camera03 + ")");
            menu.findItem(R.id.cam4).setTitle("camera 4 (" + camera04 + ")");

            // Each choice rebuilds cameraLogs in place from listfull and resets the selection to
            // the first log, then refreshes the strip and scrolls it to the start.
            popup.setOnMenuItemClickListener(item -> {

                switch (item.getItemId()) {
                    case R.id.all:
                        cameraLogs.clear();
                        selectedPosition = 0;
                        cameraLogs.addAll(listfull);
                        tvFilterCamera.setText(menu.findItem(R.id.all).getTitle());

                        break;
                    case R.id.cam1:
                        cameraLogs.clear();
                        selectedPosition = 0;
                        for (int i = 0; i < listfull.size(); i++) {
                            if (listfull.get(i).getCameraLocation() == 1) {
                                cameraLogs.add(listfull.get(i));
                            }
                        }
                        tvFilterCamera.setText(menu.findItem(R.id.cam1).getTitle());
                        break;
                    case R.id.cam2:

                        cameraLogs.clear();
                        selectedPosition = 0;

                        for (int i = 0; i < listfull.size(); i++) {
                            if (listfull.get(i).getCameraLocation() == 2) {
                                cameraLogs.add(listfull.get(i));
                            }
                        }

                        tvFilterCamera.setText(menu.findItem(R.id.cam2).getTitle());
                        break;
                    case R.id.cam3:
                        cameraLogs.clear();
                        selectedPosition = 0;

                        for (int i = 0; i < listfull.size(); i++) {
                            if (listfull.get(i).getCameraLocation() == 3) {
                                cameraLogs.add(listfull.get(i));
                            }
                        }

                        tvFilterCamera.setText(menu.findItem(R.id.cam3).getTitle());
                        break;
                    case R.id.cam4:
                        cameraLogs.clear();
                        selectedPosition = 0;

                        for (int i = 0; i < listfull.size(); i++) {
                            if (listfull.get(i).getCameraLocation() == 4) {
                                cameraLogs.add(listfull.get(i));
                            }
                        }

                        tvFilterCamera.setText(menu.findItem(R.id.cam4).getTitle());
                        break;
                    default:
                        break;


                }
                cameraImageAdapter.notifyDataSetChanged();
                recyclerImageCamera.scrollToPosition(0);

                return false;
            });

            // The menu is shown only for a device type of 1 or more with more than one camera;
            // there the "all" item shows the total count. For a single camera the "all" item is
            // hidden and the menu is not shown. deviceClick must be non-null when the label is
            // tapped.
            if (deviceClick.getDeviceType().getType() >= 1) {
                if (deviceClick.getDeviceType().getCameraCount() == 1) {
                    menu.findItem(R.id.all).setVisible(false);
                    popup.dismiss();
                } else if (deviceClick.getDeviceType().getCameraCount() > 1) {
                    menu.findItem(R.id.all).setVisible(true);
                    menu.findItem(R.id.all).setTitle(getString(R.string.all) + " (" + listfull.size() + ")");
                    popup.show();
                }


            }


        });
        // The range dialog opens with the texts currently shown on screen.
        ll_option.setOnClickListener(view -> {
            chosenDateTimeDialog.startLoadingAlertDialog();
            chosenDateTimeDialog.setTextFrom(tvBeginTime.getText().toString());
            chosenDateTimeDialog.setTextTo(tvEndTime.getText().toString());
            chosenDateTimeDialog.setPositiveButton(getString(R.string.ap_dung), view12 -> {
                tvBeginTime.setText(chosenDateTimeDialog.getTextFrom());

                tvEndTime.setText(chosenDateTimeDialog.getTextTo());

                // Both texts are turned into request form and the span is computed in days.
                // Example: 00:00:00 to 23:59:59 on the same day becomes 00:00:59 to 23:59:59, a
                // span of 86340 s, or about 0.9993 days, so the images load. A span over one day
                // shows a warning instead of loading.
                beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
                double countDate = (FeatureActivity1.convertStringToDateFormatApi(endTime.replace("T", " ")).getTime() - FeatureActivity1.convertStringToDateFormatApi(beginTime.replace("T", " ")).getTime()) / (1000.0 * 60 * 60 * 24);

                if (countDate <= 1) {
                    getImageBySerial(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), beginTime, endTime);
                } else {

                    final WarningDialog warningDialog = new WarningDialog(XemHinhAnhActivity.this);
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                    warningDialog.setContent(getString(R.string.only_view_hanh_trinh_hinhanh));
                    warningDialog.setPisitiveButton(getString(R.string.ok), view1 -> warningDialog.dissmissDialog());
                }

                chosenDateTimeDialog.dissmissDialog();
            });

            chosenDateTimeDialog.setNegativeButton(getString(R.string.close_dialog), view13 ->
                    chosenDateTimeDialog.dissmissDialog());
            chosenDateTimeDialog.setOnCancelClick(dialog -> {
                chosenDateTimeDialog.dissmissDialog();
            });

            //chosen day from
            chosenDateTimeDialog.setOnClickChosenTimeFrom(view15 -> {
                // Prevent Fast Double-Tap
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                if (dateTimeFragmentFrom.isAdded()) return;

                mLastClickTime = SystemClock.elapsedRealtime();


                // Show the date picker dialog fragment
                dateTimeFragmentFrom.startAtCalendarView();
                // The picker opens on the begin time currently in the dialog.
                dateTimeFragmentFrom.setDefaultDateTime(convertStringToDate(chosenDateTimeDialog.getTextFrom()));
                //min max here
                MyApp.getInstance().getRole().updateMinAndMaxInDatePickerDialog(dateTimeFragmentFrom);

                dateTimeFragmentFrom.show(getSupportFragmentManager(), TAG_DATETIME_FRAGMENT);
            });

            //choose day to
            chosenDateTimeDialog.setOnClickChosenTimeTo(view16 -> {
                // Prevent Fast Double-Tap
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                if (dateTimeFragmentTo.isAdded()) return;
                mLastClickTime = SystemClock.elapsedRealtime();


                // Show the date picker dialog fragment
                dateTimeFragmentTo.startAtCalendarView();
                dateTimeFragmentTo.setDefaultDateTime(convertStringToDate(chosenDateTimeDialog.getTextTo()));
                MyApp.getInstance().getRole().updateMinAndMaxInDatePickerDialog(dateTimeFragmentTo);

                dateTimeFragmentTo.show(getSupportFragmentManager(), TAG_DATETIME_FRAGMENT);
            });

        });


        // A tap on the large image opens the full-screen popup at the selected log; a swipe right
        // or left moves to the previous or next log, but only while the popup is closed.
        imgCameraSelected.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onClick(float x, float y) {
                super.onClick(x, y);


                bar.setVisibility(View.GONE);
                llPopUp.setVisibility(View.VISIBLE);

                //hien thi toàn màn hình
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                // The screen is held in portrait while the popup is open.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                setUpFullPopup(selectedPosition);

                fullImage = true;
            }

            public void onSwipeRight() {
                super.onSwipeRight();
                if (!fullImage) {
                    backImage();
                }

            }

            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (!fullImage) {
                    nextImage();
                }


            }

        });
        // Closing the popup restores the bars and the toolbar, then reloads the selected image
        // into the large view 100 ms later through a Handler on the main thread. cameraLogs must
        // not be empty here, since the selected log is read directly.
        imgbtExitPopUp.setOnClickListener(view -> {
            fullImage = false;
            llPopUp.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);


            // Image URLs everywhere in this screen are built the same way: the base from
            // Url.GetImageTaiXe, then the company id, the log's image path and MyApp.token as
            // query values.
            String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(MyApp.getContext()), FeatureActivity1.companySelected.getId(), cameraLogs.get(selectedPosition).getImagePath(), MyApp.token);

            //chuyển về ban đầu
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            new Handler().postDelayed(() -> Glide.with(MyApp.getContext())
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                    }).centerCrop().placeholder(R.drawable.camera_alpha)
                    .into(imgCameraSelected), 100);


        });


        //3 chấm
        imgThreeDot.setOnClickListener(view -> {

            // Prevent Fast Double-Tap
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }

            // Covers a tap that arrives while the previous sheet is still attached.
            if (bottomSheetCameraFragment != null && bottomSheetCameraFragment.isAdded()) // tránh việc click quá nhanh nên sinh ra 2 fragment
                return;

            mLastClickTime = SystemClock.elapsedRealtime();

            String urlString = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(MyApp.getContext()), FeatureActivity1.companySelected.getId(), cameraLogs.get(selectedPosition).getImagePath(), MyApp.token);
            //show dialog
            String filename = FeatureActivity1.convertDateToString(new Date()).replace(" ", "").replace("-", "").replace(":", "");
            File shareFile = new File(downloadPath, filename + ".jpg");
            // The first callback shares the selected image and the second saves it. The toast is
            // shown as soon as the save task starts, before the download has finished.
            bottomSheetCameraFragment = new BottomSheetCameraFragment(XemHinhAnhActivity.this, view12 -> {
                new ShareTask().execute(urlString);
            }, view1 -> {
                //tải về trong máy
                new DownTask().execute(urlString);
                Toast.makeText(this, "Hình được lưu tại bộ nhớ trong DCIM/Camera", Toast.LENGTH_SHORT).show();

            });

            bottomSheetCameraFragment.show(getSupportFragmentManager(), "TAG");

        });

        // Repeats whichever request set apiError last; for the image request it needs a selected
        // vehicle.
        btnReload.setOnClickListener(view -> {

            if (apiError == 0) {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            } else if (apiError == 1) {
                if (deviceClick != null) {
                    beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                    endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
                    getImageBySerial(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), beginTime, endTime);
                }
            } else if (apiError == 3) {
                getDeviceByCompanyId();
            }


        });


        //next image
        imgNextRecycler.setOnClickListener(view -> nextImage());

        //back image
        imgBackRecycler.setOnClickListener(view -> backImage());
    }

    /**
     * Copies the freshly loaded logs into listfull, the unfiltered set behind the camera filter
     * menu. This runs on the UI thread, the same thread as the filter menu that reads it. The copy
     * is skipped while the activity is stopped.
     */
    private void filterCameraThreed() {

        // Retrofit delivers Android callbacks on the main thread, so this normally runs at once.
        // listfull was cleared in getImageBySerial just before, so after addAll it holds exactly
        // the new logs. Any exception from the label update is shown as a toast.
        runOnUiThread(() -> {
            if (active) {
                try {
                    listfull.addAll(cameraLogs);
                    disPlayFilterCamera();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Moves the selection one log back: the old thumbnail is redrawn without highlight, the new
     * one with it. Example: from 1 to 0, both are redrawn and the back arrow is hidden. At 0 the
     * index briefly becomes -1 and is clamped back to 0.
     */
    private void backImage() {
        bNextBack = true;
        spinnerLoadImage.setVisibility(View.GONE);
        if (selectedPosition >= 0) {
            cameraImageAdapter.notifyItemChanged(selectedPosition);
        }

        selectedPosition -= 1;
        if (selectedPosition >= 0) {
            cameraImageAdapter.notifyItemChanged(selectedPosition);
        }
        // Any position past the first shows both arrows.
        if (selectedPosition > 0) {
            ((View) imgNextRecycler.getParent()).setVisibility(View.VISIBLE);
            ((View) imgBackRecycler.getParent()).setVisibility(View.VISIBLE);
        } else {
            selectedPosition = 0;
            ((View) imgBackRecycler.getParent()).setVisibility(View.GONE);
        }
        recyclerImageCamera.smoothScrollToPosition(selectedPosition);
    }

    /**
     * Moves the selection one log forward and redraws both thumbnails. Example with 3 logs: from 1
     * to 2, the last index, the next arrow hides. From 2, the index becomes 3, is clamped back to
     * 2 and the next arrow stays hidden.
     */
    private void nextImage() {

        spinnerLoadImage.setVisibility(View.GONE);
        cameraImageAdapter.notifyItemChanged(selectedPosition);
        selectedPosition += 1;
        //hiển thị nút back với next
        bNextBack = true;
        if (selectedPosition == cameraLogs.size() - 1) { //nếu đang ở vị trí cuối cùng
            ((View) imgNextRecycler.getParent()).setVisibility(View.GONE); //ẩn nút next đi
            ((View) imgBackRecycler.getParent()).setVisibility(View.VISIBLE);
        } else if (selectedPosition > cameraLogs.size() - 1) {
            selectedPosition = cameraLogs.size() - 1;
            ((View) imgBackRecycler.getParent()).setVisibility(View.VISIBLE);
            ((View) imgNextRecycler.getParent()).setVisibility(View.GONE);
        } else {
            ((View) imgBackRecycler.getParent()).setVisibility(View.VISIBLE);
        }
        // Redrawing the newly selected thumbnail also updates the large image and map, because
        // binding the selected item calls setUpImageCameraInfo.
        cameraImageAdapter.notifyItemChanged(selectedPosition);

        recyclerImageCamera.smoothScrollToPosition(selectedPosition);
    }

    // Silent and hard scroll stop on RecyclerView
    public static void forceStopRecyclerViewScroll(RecyclerView recyclerView) {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        recyclerView.dispatchTouchEvent(cancelEvent);
    }


    /**
     * Looks up every view, sets the default range to today from 00:00:00 to 23:59:59 in the GMT+7
     * date, and sets up the thumbnail strip, the vehicle list and the snapping popup pager.
     */
    private void addControl() {

        FragmentContainerView mapFragment = findViewById(R.id.map_fragment);


        bar = findViewById(R.id.bar);
        tvTitle = findViewById(R.id.tvTitle);
        llCompanyname = findViewById(R.id.llCompanyname);
        llGroupCarName = findViewById(R.id.llGroupCarName);
        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtGroupCarName = findViewById(R.id.txtGroupCarName);
        imgBack = findViewById(R.id.imgBack);
        tvIndex = findViewById(R.id.tvIndex);
        tvBeginTime = findViewById(R.id.tvBeginTime);
        // The default texts follow "HH:mm:ss dd-MM-yyyy", the pattern convertStringToDate expects
        // later.
        beginTime = "00:00:00 " + getDate1();
        tvBeginTime.setText(beginTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        endTime = "23:59:59 " + getDate1();
        tvEndTime.setText(endTime);
        btnReload = findViewById(R.id.btnReload);
        photoView = findViewById(R.id.photoView);
        tvTimeOnCamera = findViewById(R.id.tvTimeOnCamera);
        spinnerLoadImage = findViewById(R.id.spinnerLoadImage);
        spinnerLoadImage.start();
        viewFragment = findViewById(R.id.viewFragment);
        rLoading = findViewById(R.id.rLoading);
        ll_map = findViewById(R.id.ll_map);
        ll_option = findViewById(R.id.lloption);

        llCameraSelected = findViewById(R.id.llCameraSelected);
        //hiện thông báo lỗi
        llerror = findViewById(R.id.llerror);
        llimgs = findViewById(R.id.llimgs);
        tvErrorNotify = findViewById(R.id.tvErrorNotify);
        //recycler view all image


        recyclerImageCamera = findViewById(R.id.recyclerImageCamera);
        // The thumbnail strip scrolls horizontally and the vehicle list vertically, both through
        // LinearLayoutManagerWithSmoothScroller.
        recyclerImageCamera.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), LinearLayoutManagerWithSmoothScroller.HORIZONTAL, false, 2f));


        recyclerVehicle = findViewById(R.id.recyclerVehicle);
        recyclerVehicle.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), LinearLayoutManagerWithSmoothScroller.VERTICAL, false, 2f));


        imgCameraSelected = findViewById(R.id.imgCameraSelected);
        tvBienSo = findViewById(R.id.tvBienSo);
        tvFilterCamera = findViewById(R.id.tvFilterCamera);


        imgBackRecycler = findViewById(R.id.imgBackRecycler);
        imgNextRecycler = findViewById(R.id.imgNextRecycler);


        llPopUp = findViewById(R.id.llPopUp);
        camera_image_popup = findViewById(R.id.camera_image_popup);
        imgbtExitPopUp = findViewById(R.id.imgbtExitPopUp);
        imgThreeDot = findViewById(R.id.imgThreeDot);
        edtSearch = findViewById(R.id.edtSearch);
        tvDiaChi = findViewById(R.id.tvDiaChi);
        recyclerCrollImage = findViewById(R.id.recyclerCrollImage);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this, LinearLayoutManagerWithSmoothScroller.HORIZONTAL, false);


        recyclerCrollImage.setLayoutManager(horizontalLayoutManagaer);
        SnapHelperOneByOne snapHelperOneByOne = new SnapHelperOneByOne();
        // The snap helper settles the popup pager on single items, so one image fills the view
        // after each swipe.
        snapHelperOneByOne.attachToRecyclerView(recyclerCrollImage);

        tvUpdateTimePopup = findViewById(R.id.tvUpdateTimePopup);

        // When the pager's scroll state changes, the first fully visible item becomes the
        // selection, which updates the thumbnail strip and the arrows, and the last fully visible
        // item refreshes the popup's time, address and counter. A result of -1 means no item is
        // fully visible, and that step is skipped.
        recyclerCrollImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int firstPos = horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition();
                int lastPos = horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition();
                int midPos = horizontalLayoutManagaer.findLastVisibleItemPosition();

                if (firstPos != -1) {
                    if (firstPos != selectedPosition) {
                        cameraImageAdapter.notifyItemChanged(selectedPosition);
                        selectedPosition = firstPos;
                        recyclerImageCamera.smoothScrollToPosition(selectedPosition);
                        cameraImageAdapter.notifyItemChanged(selectedPosition);
                        if (selectedPosition > 0) {

                            ((View) imgBackRecycler.getParent()).setVisibility(View.VISIBLE);
                        } else {
                            ((View) imgBackRecycler.getParent()).setVisibility(View.GONE);
                        }
                        // The next arrow shows unless the selection is the last log.
                        if (selectedPosition < cameraLogs.size() - 1) {
                            ((View) imgNextRecycler.getParent()).setVisibility(View.VISIBLE);
                        } else ((View) imgNextRecycler.getParent()).setVisibility(View.GONE);

                    }
                }
                if (lastPos != -1) {
                    setUpFullPopup(lastPos);

                }
            }
        });

    }

    /**
     * Fills the popup for one log on a worker thread. View changes are posted to their views; the
     * update time is converted, and the address is taken from the log, or looked up when the
     * stored one is missing or shorter than 5 characters. Example: position 0 of 12 logs shows
     * "(1/12)".
     */
    public void setUpFullPopup(int position) {
        new Thread(() -> {


            // The pager adapter is rebuilt on the shared cameraLogs list and scrolled to
            // selectedPosition, which can differ from the position this call describes.
            recyclerCrollImage.post(() -> {
                photoScrollAdapter = new PhotoScrollAdapter(XemHinhAnhActivity.this, cameraLogs);
                recyclerCrollImage.setAdapter(photoScrollAdapter);
                recyclerCrollImage.scrollToPosition(selectedPosition);
            });


            String updateOnServer = FeatureActivity1.convertUpdateTime(cameraLogs.get(position).getTimeUpdate());


            tvUpdateTimePopup.post(() -> tvUpdateTimePopup.setText(updateOnServer));
            String strAddress;
            LatLng latLng = new LatLng(cameraLogs.get(position).getLocation().getLat().floatValue(), cameraLogs.get(position).getLocation().getLng().floatValue());


            if (cameraLogs.get(position).getLocation().getAddress() == null || cameraLogs.get(position).getLocation().getAddress().length() < 5) {


                try {


                    getAddressFromLatLng getAddressFromLatLng = new getAddressFromLatLng(XemHinhAnhActivity.this);
                    AsyncTask<LatLng, Void, String> task = getAddressFromLatLng.execute(latLng);
                    // task.get blocks this worker thread until the lookup returns. Any exception
                    // from it shows the placeholder text instead of an address.
                    strAddress = task.get();


                } catch (Exception ignore) {
                    strAddress = getString(R.string.placeholder_find_address);
                }

            } else {
                strAddress = cameraLogs.get(position).getLocation().getAddress();
            }
            String finalStrAddress = strAddress;
            tvDiaChi.post(() -> tvDiaChi.setText(finalStrAddress));
            tvIndex.post(() -> tvIndex.setText(String.format("(%s)", ((position + 1) + "/" + cameraLogs.size()))));
        }).start();

    }

    /**
     * Reads the plate extra on each resume, with "" when it is missing. getDeviceByCompanyId uses
     * it and then clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                BienSoCamera = extras.getString("BienSoCamera", ""); // "" when the extra is missing
            }
        } catch (Exception e) {

            Log.d("CameraFragment", e.toString() + ".....");

        }
    }

    /**
     * Today's date as "dd-MM-yyyy" in the fixed GMT+7 zone, the date half of the default range
     * texts.
     */
    private String getDate1() {
        SimpleDateFormat mFormatter = new SimpleDateFormat("dd-MM-yyyy");
        mFormatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return mFormatter.format(new Date());
    }

    /**
     * Starts loading only when FeatureActivity1 already has a selected company; without one
     * nothing is requested.
     */
    private void setUpGUIOption() {
        if (FeatureActivity1.companySelected != null) {
            if (FeatureActivity1.changeCompany) {
                GroupCarId = 0;
                FeatureActivity1.changeCompany = false;
            }

            txtCompanyName.setText(FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName());
            // The cached group list is reused only when its first group belongs to the current
            // company; otherwise the groups are fetched again.
            if (FeatureActivity1.mListCarGroup.size() > 0 && FeatureActivity1.mListCarGroup.get(0).getCompanyId() == FeatureActivity1.companySelected.getId()) {
                groupCarSearches.clear();
                setUpCallData(FeatureActivity1.mListCarGroup);
            } else {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            }


        }
    }


    /**
     * Fetches the company's groups. On status 1 the list is cached in
     * FeatureActivity1.mListCarGroup and handed to setUpCallData, which goes on to load devices.
     * Any other status or a failed HTTP code ends the chain with only the loading dialog toggled
     * off.
     */
    private void getAllGroupByCompanyId(int companyId) {

        groupCarSearches.clear();

        showLoadGroupCar();
        API.getAPIMainService().getGroupByCompany(MyApp.token, companyId).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(@NonNull Call<CarGroupResponse> call, @NonNull Response<CarGroupResponse> response) {
                if (response.isSuccessful()) {
                    CarGroupResponse mResult = response.body();

                    if (mResult != null) {
                        if (mResult.getStatus() == 1) {
                            List<CarGroup> mGroupList = response.body().getGroupList();

                            FeatureActivity1.mListCarGroup = response.body().getGroupList();

                            setUpCallData(mGroupList);

                        }
                    }

                }
                // Second call of the toggle, dismissing the dialog shown at the start.
                showLoadGroupCar();

            }

            @Override
            public void onFailure(@NonNull Call<CarGroupResponse> call, @NonNull Throwable t) {
                showLoadGroupCar();
                apiError = 0;
                // An unknown host means no network and gets the lost-connection dialog; any other
                // failure shows the error panel with the reload button.
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else {
                    ll_option.setVisibility(View.GONE);
                    viewFragment.setVisibility(View.INVISIBLE);
                    llerror.setVisibility(View.VISIBLE);
                    btnReload.setVisibility(View.VISIBLE);
                    tvErrorNotify.setText(Html.fromHtml(getString(R.string.error_load_data)));
                }


            }
        });
    }

    /**
     * Rebuilds the group choices. The first entry, built with zeros, is the "all groups" choice.
     * Server groups follow at positions 1, 2, and so on, each with its server group id, the value
     * GroupCarId takes. The list is only appended to, so callers must clear groupCarSearches
     * first.
     */
    private void setUpCallData(List<CarGroup> mGroupList) {
        groupCarSearches.add(new GroupCarSearch(0, getString(R.string.group_all), 0));
        for (int i = 0; i < mGroupList.size(); i++) {
            groupCarSearches.add(new GroupCarSearch(i + 1, mGroupList.get(i).getName(), mGroupList.get(i).getId()));

        }
        for (GroupCarSearch info : groupCarSearches) {
            // The label takes the entry whose id equals GroupCarId. If none matches, the
            // label keeps its old text.
            if (info.getId() == GroupCarId) {
                txtGroupCarName.setText(info.getGroupCarName());
            }

        }

        // Continues the chain by loading the company's devices.
        getDeviceByCompanyId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GroupCarId is static, so it is reset here to keep the next instance from
        // inheriting this one's group.
        GroupCarId = 0;

    }

    /**
     * Loads the company's devices, keeps the camera devices in group GroupCarId (any group when it
     * is 0), sorts them by plate and selects one: the plate from the intent if set, otherwise the
     * first. The selection then loads its images. With no devices left, the device_not_found
     * message is shown.
     */
    private void getDeviceByCompanyId() {
        showLoadDevice();

        API.getAPIMainService().getDeviceByCompanyForMenuImg(MyApp.token, FeatureActivity1.companySelected.getId()).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {

                // The old list is emptied before the result is checked, so an unsuccessful
                // response leaves no devices.
                mListDevice.clear();
                if (response.isSuccessful() && response.body() != null) {

                    if (GroupCarId == 0) {
                        for (Device item : response.body().getDeviceList()) {
                            if (item.isCamera())
                                mListDevice.add(item);
                        }
                    } else {
                        for (Device item : response.body().getDeviceList()) {
                            if (item.isCamera() && item.getGroupId() == GroupCarId) {
                                mListDevice.add(item);
                            }

                        }

                    }


                    if (mListDevice.size() > 0) {
                        Collections.sort(mListDevice, new Comparator<Device>() {
                            public int compare(Device obj1, Device obj2) {
                                // String.compareTo is case-sensitive and character by character,
                                // so "A10" sorts before "A9" and every uppercase letter before
                                // lowercase ones.
                                return obj1.getBs().compareTo(obj2.getBs());
                            }
                        });
                    }

                    // If no device has the intent's plate, deviceClick keeps its previous value
                    // and images load only if that value is non-null.
                    if (!BienSoCamera.equals("")) {
                        for (int i = 0; i < mListDevice.size(); i++) {
                            if (mListDevice.get(i).getBs().equals(BienSoCamera)) {
                                deviceClick = mListDevice.get(i);
                                positionCar = i;
                                break;
                            }
                        }
                        beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                        endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
                        if (deviceClick != null) {
                            getImageBySerial(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), beginTime, endTime);
                        }

                        BienSoCamera = "";
                    } else {
                        if (mListDevice.size() > 0) {
                            deviceClick = (mListDevice.get(0));
                        } else {
                            deviceClick = null;
                        }


                        if (deviceClick != null) {

                            ll_option.setVisibility(View.VISIBLE);
                            llerror.setVisibility(View.GONE);
                            viewFragment.setVisibility(View.GONE);
                            beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                            endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
                            getImageBySerial(FeatureActivity1.companySelected.getId(), deviceClick.getSerial(), beginTime, endTime);
                        } else {
                            ll_option.setVisibility(View.GONE);
                            llerror.setVisibility(View.VISIBLE);
                            tvErrorNotify.setText(getString(R.string.device_not_found));
                            viewFragment.setVisibility(View.GONE);
                        }

                    }


                } else {
                    // An HTTP 401 closes the screen.
                    if (response.code() == 401) {
                        finish();
                    }
                }

                showLoadDevice();
                checkClickGroupCar = true;
            }

            @Override
            public void onFailure(Call<DeviceResponse> call1, Throwable t) {
                showLoadDevice();
                checkClickGroupCar = true;
                apiError = 3;
                // Only a failure whose message equals "timeout" shows the reload panel; every
                // other failure shows the lost-connection dialog.
                if (Objects.equals(t.getMessage(), "timeout")) {
                    if (active) {
                        ll_option.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        tvErrorNotify.setText(getString(R.string.error_load_data));
                        viewFragment.setVisibility(View.GONE);
                        btnReload.setVisibility(View.VISIBLE);
                    }
                } else {
                    showDialogLostConnect();
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Set before the token check so callbacks that arrive from now on may update views.
        active = true;
        MyApp.getInstance().checkToken();
        Log.d("CheckStart", "XemHinhAnh: CheckToken");


    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    private void checkToken() {
        API.getAPILoginService().checktoken(MyApp.token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<TokenResponse> call, @NonNull Response<TokenResponse> response) {

                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getStatus() != 1
                            && active) {

                        finish();
                    }
                    Log.d("RUNTIME", "Check token: " + response.body().getStatus() + "/" + response.body().getDesription());

                }
            }


            @Override
            public void onFailure(@NonNull Call<TokenResponse> call, @NonNull Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());

            }

        });
    }


    /**
     * Loads the logs of one vehicle for a range in request form. The selection resets to 0 and
     * cameraLogs is cleared in place, so the current strip empties while waiting. On status 1 with
     * logs, a new adapter is built and listfull refilled; with no logs, or a status other than 1,
     * the no-data message names the vehicle's plate.
     */
    private void getImageBySerial(int companyId, String serial, String beginDate, String endDate) {

        showLoadImage();
        viewFragment.setVisibility(View.GONE);
        llerror.setVisibility(View.GONE);
        selectedPosition = 0;
        cameraLogs.clear();


        ApiClient.getCameraByGroupId().getCameraLogBySerialV2(MyApp.token, companyId, serial, beginDate, endDate).enqueue(new Callback<CameraLogResponse>() {
            @Override
            public void onResponse(Call<CameraLogResponse> call, Response<CameraLogResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {

                        // cameraLogs is replaced by the server's list, so a new CameraImageAdapter
                        // must be built on it. listfull is emptied here and refilled from the new
                        // list by filterCameraThreed.
                        cameraLogs = response.body().getCameraLogList();
                        listfull.clear();

                        if (cameraLogs.size() > 0) {


                            cameraImageAdapter = new CameraImageAdapter(XemHinhAnhActivity.this, cameraLogs);
                            recyclerImageCamera.setAdapter(cameraImageAdapter);

                            filterCameraThreed();

                            ((View) imgBackRecycler.getParent()).setVisibility(View.GONE);
                            ll_option.setVisibility(View.VISIBLE);
                            viewFragment.setVisibility(View.VISIBLE);

                        } else {

                            ll_option.setVisibility(View.VISIBLE);
                            viewFragment.setVisibility(View.GONE);
                            btnReload.setVisibility(View.GONE);
                            llerror.setVisibility(View.VISIBLE);
                            if (active) {
                                // The plate goes in bold, followed by a comma and a line break,
                                // into the camera_no_data_date text, and Html.fromHtml renders the
                                // markup.
                                String text = String.format(getString(R.string.camera_no_data_date), "<b>" + deviceClick.getBs() + "</b>,<br/>");
                                tvErrorNotify.setText(Html.fromHtml(text));
                            }


                        }


                    } else {


                        ll_option.setVisibility(View.VISIBLE);
                        viewFragment.setVisibility(View.GONE);
                        btnReload.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        if (active) {
                            String text = String.format(getString(R.string.camera_no_data_date), "<b>" + deviceClick.getBs() + "</b>,<br/>");
                            tvErrorNotify.setText(Html.fromHtml(text));
                        }


                    }
                }

                showLoadImage();


            }

            @Override
            public void onFailure(Call<CameraLogResponse> call, Throwable t) {
                showLoadImage();
                // Sets the failed request to the image request so btnReload repeats
                // getImageBySerial.
                apiError = 1;
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else {
                    if (active) {
                        ll_option.setVisibility(View.GONE);
                        viewFragment.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                        tvErrorNotify.setText(Html.fromHtml(getString(R.string.error_load_data)));
                    }
                }

            }
        });
    }


    /**
     * Called from filterCameraThreed on the UI thread; the text changes are posted. A single-camera device
     * shows "camera <location> (<count>)" from the first log. A multi-camera device shows the
     * "all" label with the total count.
     */
    private void disPlayFilterCamera() {
        // Without a selected vehicle the label is left as it is. Device types below 1 also leave
        // it unchanged.
        if (deviceClick != null) {


            if (deviceClick.getDeviceType().getType() >= 1) {

                if (deviceClick.getDeviceType().getCameraCount() == 1) {

                    // cameraLogs.get(0) needs at least one log; getImageBySerial starts this path
                    // only after checking the list is non-empty.
                    if (cameraLogs.get(0) != null) {
                        String text = "camera " + cameraLogs.get(0).getCameraLocation() + " (" + (cameraLogs.size()) + ")";

                        tvFilterCamera.post(() -> tvFilterCamera.setText(text));


                    }
                } else if (deviceClick.getDeviceType().getCameraCount() > 1) {

                    if (active) {

                        String text = getString(R.string.all) + " (" + cameraLogs.size() + ")";
                        tvFilterCamera.post(() -> tvFilterCamera.setText(text));
                    }
                }


            }
        }
    }


    public Date convertStringToDate(String dateString) {
        Date date = null;

        // Parses the on-screen "HH:mm:ss dd-MM-yyyy" text, seconds included as a field. On a
        // mismatch it returns null. Callers here pass the result straight into
        // convertDateToString, so the text must match this pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        // The same fixed zone as formatDateTime and convertDateToString, so the text always maps
        // to the same instant whatever the phone's zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //api date
    private String convertDateToString(Date date) {
        // Turns a date into the request form in GMT+7 with the seconds always written as 59 and a
        // "T" between date and time. Example: 08:15:00 becomes "yyyy-MM-ddT08:15:59"; 23:59:59
        // stays at :59.
        SimpleDateFormat formatterNgay = new SimpleDateFormat("yyyy-MM-dd HH:mm:59");
        formatterNgay.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        String datCurrent = formatterNgay.format(date);
        return datCurrent.replace(" ", "T");
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for loadMarkerMap, which skips marker work while mMap is still null.
        mMap = googleMap;

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(false);
        // The compass is turned off above and on again here; the later call wins, so the compass
        // is enabled.
        uiSettings.setCompassEnabled(true);
        uiSettings.setMapToolbarEnabled(false);

        mMap.setIndoorEnabled(true);
        mMap.setOnMapClickListener(this);
        // Starts at a fixed point at zoom level 10 until the first marker moves the camera.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10.777595, 106.606764), 10f));

        // Top padding of 200 pixels moves the map's controls and centre point below the top edge.
        mMap.setPadding(0, 200, 0, 0);

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.infowindownlayout, null);

                TextView tvDiaChi = view.findViewById(R.id.tvDiachi);
                TextView tvThoiDiem = view.findViewById(R.id.tvThoiDiem);
                TextView tvtitle = view.findViewById(R.id.tvtitle);


                // loadMarkerMap puts the address in the snippet and the update time in the title.
                // Here the view with id tvThoiDiem gets the address line and tvDiaChi the time
                // line, both with red values.
                String diachi_show = marker.getSnippet();
                String thoi_diem = marker.getTitle();
                tvThoiDiem.setText(Html.fromHtml("<b>" + getString(R.string.item_xe_label_diachi) + " </b><font color='red'>" + diachi_show + "</font>"));
                tvDiaChi.setText(Html.fromHtml("<b>" + getString(R.string.item_time) + " </b><font color='red'>" + thoi_diem + "</font>"));

                return view;
            }

            @Override
            public View getInfoContents(Marker arg0) {
                // Because getInfoWindow returns a view, the map uses it for the whole window and
                // this method's null is not used.
                return null;
            }
        });
    }


    /**
     * Updates the main area for one log: the large image and plate on one worker thread, then the
     * update time and the map marker from a second one. Both only post work to the UI, so results
     * may arrive in either order. It runs whenever the selected thumbnail is bound.
     */
    private void setUpImageCameraInfo(CameraLog cameraLog, int position) {

        new Thread(() -> {
            String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(XemHinhAnhActivity.this), FeatureActivity1.companySelected.getId(), cameraLog.getImagePath(), MyApp.token);
            imgCameraSelected.post(() -> Glide.with(XemHinhAnhActivity.this).load(url).into(imgCameraSelected));

            //show biển số
            tvBienSo.post(() -> tvBienSo.setText(deviceClick.getBs()));

        }).start();

        new Thread(() -> {
            String UpdateonServer = FeatureActivity1.convertUpdateTime(cameraLog.getTimeUpdate());
            tvTimeOnCamera.post(() -> tvTimeOnCamera.setText(UpdateonServer));
            Log.d("ND10Number1", "Đã vô được thread");
            // The map may only be touched on the main thread, so the marker step is moved there.
            runOnUiThread(() -> {
                LatLng latLng = new LatLng(cameraLog.getLocation().getLat().floatValue(), cameraLog.getLocation().getLng().floatValue());

                getToaDo(latLng.latitude, latLng.longitude, UpdateonServer, cameraLog.getLocation().getAddress());
            });


        }).start();
    }


    /**
     * Clears the map so only one marker exists, adds one for the log, then hides and shows its
     * info window to redraw it with the new texts. The camera moves to the marker at the current
     * zoom level.
     */
    private void loadMarkerMap(double Lat, double Lng, String timeUpdateSv, String address) {


        if (mMap != null) {
            tvDiaChi.setText(address);
            mMap.clear();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Lat, Lng));
            markerOptions.snippet(address);
            markerOptions.title(timeUpdateSv);
            Marker marker = mMap.addMarker(markerOptions);
            if (marker != null) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
                //khi zoom xong thì tự nhảy về giữa
                float zoom = mMap.getCameraPosition().zoom;
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), zoom));

            } else {
                Log.d("ND10Number1", "Không có Marker");
            }
        }
    }

    /**
     * Picks the address for a marker: the log's own when it is longer than 5 characters, else a
     * cached one keyed like "TOA_DO10.5/106.25", else a geocode request whose result is cached and
     * then shown. A failed request only logs, so no marker is placed.
     */
    public void getToaDo(double lat, double lng, String timeUpdateSV, String Address) {
        // The popup treats an address of 5 or more characters as present, while this check needs
        // more than 5, so an address of exactly 5 characters shows in the popup but is looked up
        // again here.
        if (Address != null && Address.length() > 5) {
            loadMarkerMap(lat, lng, timeUpdateSV, Address);
        } else {
            if (CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng) != null) {
                String address = CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng);
                Log.d("ND10Number1", "Có cache " + address);
                loadMarkerMap(lat, lng, timeUpdateSV, address);

            } else {


                API.getAPIGeoService().getAddressByCoodinate(lat, lng).enqueue(new Callback<GeocodeResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GeocodeResponse> call, @NonNull Response<GeocodeResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            CacheMemory.getInstance().addToaDoHashMap("TOA_DO" + lat + "/" + lng, response.body().getAddress());
                            Log.d("ND10Number1", "Không có cache " + response.body().getAddress());
                            loadMarkerMap(lat, lng, timeUpdateSV, response.body().getAddress());


                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GeocodeResponse> call, @NonNull Throwable t) {
                        Log.d("ND10Number1", "Địa chỉ bị lỗi 1 xí");
                    }
                });
            }

        }
    }


    @Override
    public void onMapClick(LatLng point) {
        if (mMarker != null) {
            mMarker.showInfoWindow();
        }
    }


    /**
     * Pager adapter for the full-screen popup: one zoomable PhotoView per log, loaded as a bitmap
     * from the same URL form used for thumbnails. It keeps the list it was given, so it shows
     * changes made in place to that list.
     */
    public static class PhotoScrollAdapter extends RecyclerView.Adapter<PhotoScrollAdapter.RecyclerViewHolder> {


        private final Context context;
        private final List<CameraLog> cameraLogs;


        public PhotoScrollAdapter(Context context, List<CameraLog> data) {
            this.context = context;
            cameraLogs = data;

        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_photo_image, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            CameraLog mCameraLog = cameraLogs.get(position);

            String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(context), FeatureActivity1.companySelected.getId(), mCameraLog.getImagePath(), MyApp.token);

            // Both listener methods return false, so Glide still delivers the result or error to
            // the PhotoView as usual.
            Glide.with(context).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.photoView);

        }


        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if (cameraLogs != null) {
                return cameraLogs.size();
            }
            return 0;
        }


        public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

            private final PhotoView photoView;


            public RecyclerViewHolder(@NonNull View itemView) {

                super(itemView);
                photoView = itemView.findViewById(R.id.itemPhoto);
            }
        }

    }

    /**
     * Thumbnail adapter. As an inner class it reads and writes the activity's selectedPosition and
     * arrow views, and binding the selected item calls setUpImageCameraInfo, so redrawing that
     * item also refreshes the large image, time and map marker.
     */
    public class CameraImageAdapter extends RecyclerView.Adapter<CameraImageAdapter.RecyclerViewHolder> {

        private final Context context;
        private final List<CameraLog> cameraLogs;


        public CameraImageAdapter(Context context, List<CameraLog> data) {
            this.context = context;
            cameraLogs = data;

        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.list_camera_item1, parent, false);
            int width = (parent.getMeasuredWidth() / 3);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            //width height
            WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            int widthS = displayMetrics.widthPixels;
            int heightS = displayMetrics.heightPixels;


            // Item width is a share of the screen width: a fifth-plus on tablets, a third-plus on
            // phones. Example: 1080 px wide gives Math.round(1080 / 3.2) = 338 px on a phone, so
            // three items and part of a fourth fit.
            if (DeviceProperties.isTablet(MyApp.getContext())) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams((int) Math.round(widthS / 5.2), ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams((int) Math.round(widthS / 3.2), ViewGroup.LayoutParams.MATCH_PARENT));
            }

            CameraLog mCameraLog = cameraLogs.get(position);


            String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(context), FeatureActivity1.companySelected.getId(), cameraLogs.get(position).getImagePath(), MyApp.token);
            // The selected item gets the framed background and drives the main area; every other
            // item is reset to white, since views are reused.
            if (selectedPosition == position) {
                holder.rCameraInfo.setBackgroundResource(R.drawable.sharp_rect_radius_button);

                setUpImageCameraInfo(mCameraLog, position);

            } else {
                holder.rCameraInfo.setBackgroundColor(Color.WHITE);

            }


            Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    Log.d("ImageCameraFragment", "LoadFailed " + position + "/" + e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).placeholder(R.drawable.camera_alpha).centerCrop().into(holder.camera_image);

            String camera_time = FeatureActivity1.convertUpdateTime(mCameraLog.getTimeUpdate());


            // The converted time is split on spaces: the first part follows the camera name and
            // the second, with "-" replaced by "/", goes to the date line. The text must contain a
            // space, otherwise element [1] does not exist.
            holder.tvCameraNameAndTime.setText("Camera " + mCameraLog.getCameraLocation() + " - " + camera_time.split(" ")[0]);
            holder.tvCameraDate.setText((camera_time.split(" ")[1]).replace("-", "/"));

            // A tap un-highlights the old item, selects this one, scrolls to it and sets the
            // arrows. The position is the one captured at bind time.
            holder.itemView.setOnClickListener(v -> {

                notifyItemChanged(selectedPosition);


                selectedPosition = position;
                holder.rCameraInfo.setBackgroundResource(R.drawable.sharp_rect_radius_button);

                notifyItemChanged(selectedPosition);
                recyclerImageCamera.smoothScrollToPosition(selectedPosition);
                // Example with one log: position 0 is also the last, so the next arrow hides and
                // the back arrow hides because the position is not above 0.
                if (selectedPosition == cameraLogs.size() - 1) {
                    ((View) imgNextRecycler.getParent()).setVisibility(View.GONE);
                    ((View) imgBackRecycler.getParent()).setVisibility(selectedPosition > 0 ? View.VISIBLE : View.GONE);
                } else if (selectedPosition != 0) {
                    ((View) imgBackRecycler.getParent()).setVisibility(View.VISIBLE);
                    ((View) imgNextRecycler.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) imgBackRecycler.getParent()).setVisibility(View.GONE);

                }
            });

        }

        @Override
        public int getItemCount() {
            if (cameraLogs == null) {
                return 0;
            } else {
                return cameraLogs.size();
            }

        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView camera_image;
            private final RelativeLayout rCameraInfo;
            private final TextView tvCameraNameAndTime;
            private final TextView tvCameraDate;


            public RecyclerViewHolder(@NonNull View itemView) {

                super(itemView);
                camera_image = itemView.findViewById(R.id.camera_image);
                rCameraInfo = itemView.findViewById(R.id.rCameraInfo);
                tvCameraNameAndTime = itemView.findViewById(R.id.tvCameraNameAndTime);
                tvCameraDate = itemView.findViewById(R.id.tvCameraDate);

            }
        }

    }

    /**
     * Vehicle list for the drawer with a plate search. The devices list is the caller's own list
     * and the filter rewrites it in place; listfull is a copy taken at construction and is what
     * the filter searches.
     */
    public static class RecyclerVehicleAdapter extends RecyclerView.Adapter<RecyclerVehicleAdapter.RecyclerViewHolder> implements Filterable {
        private final Context context;
        private final List<Device> devices;
        private final List<Device> listfull;
        private final DanhSachXeItemListener listener;
        private DanhSachXeItemListener onPrioritizedListener;
        private ImageView imgiconoutside;
        private TextView txtbiensooutside;

        public RecyclerVehicleAdapter(Context context, List<Device> devices, DanhSachXeItemListener listener) {
            this.context = context;
            this.devices = devices;
            this.listener = listener;
            // Copy taken once, so later changes to the caller's list after construction are not
            // seen by the filter.
            listfull = new ArrayList<>(devices);
        }

        private ImageView getImgiconoutside() {
            return imgiconoutside;
        }

        private TextView getTxtbiensooutside() {
            return txtbiensooutside;
        }

        public void setOnPrioritizedClickListener(DanhSachXeItemListener listener) {
            this.onPrioritizedListener = listener;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_car, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, @SuppressLint("RecyclerView") int position) {


            // Default styling is set first because rows are reused; then the row whose plate
            // equals deviceClick's plate gets the coloured icon and bold text.
            holder.imgcar.setImageResource(R.drawable.ic_xe);
            holder.txtBienSo.setTypeface(null, Typeface.NORMAL);
            if (deviceClick != null && deviceClick.getBs().equals(devices.get(position).getBs())) {
                holder.imgcar.setImageResource(R.drawable.ic_car_color);
                holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
            }

            holder.txtBienSo.setText(devices.get(position).getBs());

            // The tapped row is highlighted at once, before the listener runs; other rows keep
            // their styling until they are bound again.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {

                    imgiconoutside = holder.imgcar;
                    txtbiensooutside = holder.txtBienSo;
                    holder.imgcar.setImageResource(R.drawable.ic_car_color);
                    holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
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

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Device> filteredList = new ArrayList<>();
                // An empty or null query restores every device. Otherwise the query is lowercased
                // and trimmed and matched as a substring of each lowercased plate; "ab" matches
                // "XAB1".
                if (charSequence == null || charSequence.length() == 0) {

                    filteredList.addAll(listfull);
                } else {
                    String filterPattern = charSequence.toString().toLowerCase().trim();
                    for (Device item : listfull) {
                        if (item.getBs().toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter runs performFiltering off the main thread and this method on it, so the
                // shared list is only rewritten on the main thread.
                devices.clear();
                devices.addAll((ArrayList<Device>) filterResults.values);
                notifyDataSetChanged();
            }
        };

        public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

            TextView txtBienSo;
            ImageView ic_star;
            ImageView imgcar;


            public RecyclerViewHolder(@NonNull View itemView) {

                super(itemView);
                txtBienSo = itemView.findViewById(R.id.txtBienSo);
                imgcar = itemView.findViewById(R.id.imgcar);
                ic_star = itemView.findViewById(R.id.ic_star);


            }
        }
    }

    /**
     * Fetches the image at the given URL and writes it into downloadPath under a name made from
     * the current time with spaces, dashes and colons removed. It returns the bitmap, or null when
     * the fetch gives nothing or throws; a write failure is only printed.
     */
    class DownTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                Bitmap myBitmap = Utils.fetchBitmap(params[0]);
                if (myBitmap == null) {
                    return null;
                }

                try {

                    String uniqueFileName = FeatureActivity1.convertDateToString(new Date()).replace(" ", "").replace("-", "").replace(":", "");
                    File file = new File(downloadPath, uniqueFileName + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                return myBitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Saves the image like DownTask, then offers it to other apps through a share chooser. The
     * file is exposed through a FileProvider URI with read permission granted to the receiving
     * app.
     */
    class ShareTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                Bitmap myBitmap = Utils.fetchBitmap(params[0]);
                if (myBitmap == null) {
                    return null;
                }

                try {

                    String uniqueFileName = FeatureActivity1.convertDateToString(new Date()).replace(" ", "").replace("-", "").replace(":", "");
                    File file = new File(downloadPath, uniqueFileName + ".jpg");

                    try (FileOutputStream out = new FileOutputStream(file)) {
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    }
                    file.setReadable(true, false);
                    // getUriForFile throws IllegalArgumentException unless this authority matches
                    // a FileProvider whose paths cover downloadPath.
                    Uri uri = FileProvider.getUriForFile(MyApp.getContext(), "vn.garraren.app.adsungpsnew.provider",  file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The chooser is started from an application context path here, so a new task
                    // flag is set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("image/jpg");
                    startActivity(Intent.createChooser(intent, "Share image via"));


                } catch (IOException e) {
                    e.printStackTrace();
                }

                return myBitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


}
