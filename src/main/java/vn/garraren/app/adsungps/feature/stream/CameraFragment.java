/*
 * Shows the camera snapshots logged by one tracked device over a chosen time window: a thumbnail
 * strip, a large selected image, a map marker where each shot was taken, and a full-screen
 * swipeable viewer with save and share. getDeviceByCompanyId fills the device list held by
 * TabCamerand10Activity and picks deviceClick. It then calls getImageBySerial, whose response
 * replaces the static cameraLogs list and is copied into listfull, and the camera filter menu
 * rebuilds cameraLogs from listfull. The thumbnail adapter, the pager, the arrows, the swipes and
 * the pager's scroll listener all share the selectedPosition index, and binding the selected
 * thumbnail is what moves the big image and the map marker. Loading starts only from onMapReady
 * through setUpLoadData, and the active flag set around onStart and onStop decides whether network
 * callbacks still update the views.
 */
package vn.garraren.app.adsungps.feature.stream;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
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
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.CustomDialogInterfaceCancel;
import vn.garraren.app.adsungps.adapter.DanhSachXeItemListener;
import vn.garraren.app.adsungps.adapter.SnapHelperOneByOne;
import vn.garraren.app.adsungps.dialog.BottomSheetCameraFragment;
import vn.garraren.app.adsungps.dialog.ChosenDateTimeDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.getAddressFromLatLng;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Fragment that is also the map's ready callback and click listener, so the map it finds in its
 * child fragment manager reports back to this instance and triggers the first load.
 */
@SuppressLint("SetTextI18n")
public class CameraFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Both date pickers use this one tag, so each create method first looks up whatever picker is
     * already registered under it before building a new one.
     */
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    private ImageView imgTabCar;
    private ImageView imgCameraSelected;
    private TextView tvBienSo;
    private TextView tvFilterCamera;
    private TextView tvBeginTime;
    private TextView tvEndTime;
    private ChosenDateTimeDialog chosenDateTimeDialog;
    /**
     * Start and end of the request window; addControl seeds them with the display text, and every
     * request path converts the labels to the yyyy-MM-ddTHH:mm:ss API form before calling
     * getImageBySerial.
     */
    private String beginTime = "";
    private String endTime = "";
    private CamomileSpinner spinner;
    private CamomileSpinner spinnerLoadImage;
    private SwitchDateTimeDialogFragment dateTimeFragmentFrom;
    private SwitchDateTimeDialogFragment dateTimeFragmentTo;
    /**
     * Static, so it is shared across instances; showCar replaces it on each open, and it is set to
     * null on close, cancel and onDestroy, which the search watcher checks before filtering.
     */
    private static DeviceAdapter deviceAdapter;
    /**
     * The list currently on screen, either the whole server result or one camera's subset of
     * listfull. getImageBySerial swaps the reference, while the filter menu and setUpLoadData
     * clear and refill it in place, so adapters built on the same object see those refills after a
     * notify call.
     */
    private static List<CameraLog> cameraLogs = new ArrayList<>();
    /**
     * Unfiltered copy of the last successful image result; it feeds the filter menu counts and
     * lets setUpLoadData redisplay results without a new request, since being static it outlives a
     * fragment instance.
     */
    public static List<CameraLog> listfull = new ArrayList<>();
    private LinearLayout loading;
    private TextView tvErrorNotify;
    private LinearLayout llimgs;
    private LinearLayout llCameraSelected;
    private RecyclerView recyclerImageCamera;
    private ImageView imgBackRecycler;
    private ImageView imgNextRecycler;
    private LinearLayout llPopUp;
    private ImageView camera_image_popup;
    private ImageView imgbtExitPopUp;
    private ImageView imgThreeDot;
    private RecyclerView recyclerCrollImage;
    private PhotoView photoView;
    PhotoViewAttacher pAttacher;
    private TextView tvUpdateTimePopup;
    private TextView tvDiaChi;
    private TextView tvIndex;
    private LinearLayout llerror;
    private Button btnReload;
    private TextView tvTimeOnCamera;
    /**
     * Index of deviceClick in the device list, set wherever a device is chosen.
     */
    private static int positionSelected = 0;
    private static int positionImage = 0;
    private CameraImageAdapter cameraImageAdapter;
    private PhotoScrollAdapter photoScrollAdapter;
    /**
     * Which request failed last, so btnReload repeats that one: 1 is the device list, 2 is the
     * image log; with 0 the reload button does nothing.
     */
    private int apiError = 0;
    /**
     * True from onCreateView and onStart until onStop; network callbacks and worker threads check
     * it before touching views.
     */
    boolean active = false;
    /**
     * Timestamp for a one-second debounce. Only showCar and the three-dot button record it;
     * btnReload and the two picker openers only compare against it.
     */
    private long mLastClickTime = 0;
    /**
     * Set by nextImage and backImage and cleared when the newly selected thumbnail is bound.
     */
    private boolean bNextBack = false;
    private GoogleMap mMap;
    private UiSettings mUiSettings;
    private Marker mMarker;
    private FragmentContainerView map_fragment;
    private BottomSheetCameraFragment bottomSheetCameraFragment;
    private RelativeLayout viewFragment;
    private RelativeLayout rLoading;
    private LinearLayout ll_map;
    private LinearLayout ll_option;
    /**
     * True while the full-screen viewer is open; it stops a second open and disables swipe
     * navigation on the big image.
     */
    private boolean fullImage = false;
    /**
     * Eye-button toggle: 0 means the activity's option bar and navigation view are shown, 1 means
     * hidden; the viewer's exit button leaves them hidden when it is 1.
     */
    private int change = 0;
    /**
     * Folder for saved and shared images; DownTask and ShareTask both write their file here.
     */
    private final String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    /**
     * Index into cameraLogs of the image shown large. Adapters compare each position against it to
     * draw the highlight, and it is reset to 0 on each new request and each filter choice.
     */
    private int selectedPosition = 0;
    private int scrollX = 0;

    public DeviceAdapter getDeviceAdapter() {
        return deviceAdapter;
    }

    /**
     * The ImageView belongs to the host screen; addEvent turns it into the button that opens the
     * device picker.
     */
    public static CameraFragment getInstance(ImageView imgTabCar) {
        return new CameraFragment(imgTabCar);
    }

    /**
     * Keeps the host's tab view so addEvent can attach the picker listener to it; with null, no
     * listener is attached.
     */
    public CameraFragment(ImageView imgtabcar) {
        this.imgTabCar = imgtabcar;
    }

    /**
     * Used by the framework when it recreates the fragment; imgTabCar is then null.
     */
    public CameraFragment() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Together with onStop, this brackets the period in which callbacks may update the views.
     */
    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    /**
     * Parses the 24-hour kk:mm dd/MM/yyyy form in the device's default time zone; on a mismatch it
     * prints the trace and returns null.
     */
    public Date convertStringToDate1(String nhap) {
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm dd/MM/yyyy");
        try {
            return sdf.parse(nhap);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prepares the start-time picker, which is shown later from the time dialog's from-field. The
     * cap set here is the moment this runs, so the positive handler checks again against the live
     * clock and against the dialog's current end text; a rejected date shows a warning and leaves
     * the field unchanged.
     */
    public void createDateTimePickerFrom() {
        // Reuses a picker already registered under the shared tag; only when none is found is a
        // new one built with the current language code.
        dateTimeFragmentFrom = (SwitchDateTimeDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(TAG_DATETIME_FRAGMENT);
        if (dateTimeFragmentFrom == null) {
            dateTimeFragmentFrom = SwitchDateTimeDialogFragment.newInstance(
                    Utils.getStringResourceById(R.string.label_datetime_dialog_begin),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel), null, LanguageUtils.getCurrentLanguage().getCode()
            );
        }
        dateTimeFragmentFrom.setTimeZone(TimeZone.getDefault());
        // Upper bound fixed at creation time; the dialog may be opened much later, which is why
        // onPositiveButtonClick compares with a fresh Date.
        dateTimeFragmentFrom.setMaximumDateTime(new Date());
        dateTimeFragmentFrom.set24HoursMode(true);

        // Optionally define a simple format
        try {
            dateTimeFragmentFrom.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
            // Do nothing
        }

        // Set listener for all actions
        dateTimeFragmentFrom.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                // A positive compareTo means the picked moment is later than now, so it is
                // refused.
                if (date.compareTo(new Date()) > 0) {
                    //Không dc lon hon ngay o hien tai
                    WarningDialog warningDialog = new WarningDialog(getActivity());
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(String.format(getString(R.string.dialog_invalid_time)));
                    warningDialog.setContent(String.format("Thời gian đã chọn không được lớn hơn ngày giờ hiện tại!"));
                    warningDialog.setPisitiveButton(getString(R.string.ok), new CustomDialogInterface() {
                        @Override
                        public void onClick(View view) {
                            warningDialog.dissmissDialog();
                        }
                    });
                } else if (convertStringToDate(chosenDateTimeDialog.getTextTo()).compareTo(date) < 0) {
                    WarningDialog warningDialog = new WarningDialog(getActivity());
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(String.format(getString(R.string.dialog_invalid_time)));
                    warningDialog.setContent(String.format("Thời gian bắt đầu không được lớn hơn thời gian kết thúc!"));
                    warningDialog.setPisitiveButton(getString(R.string.ok), new CustomDialogInterface() {
                        @Override
                        public void onClick(View view) {
                            warningDialog.dissmissDialog();
                        }
                    });
                } else {
                    // Written in the HH:mm:00 dd-MM-yyyy form that convertStringToDate reads back,
                    // in the same zone, so the text round-trips to the same minute.
                    chosenDateTimeDialog.setTextFrom(formatDateTime(date));
                }

            }

            @Override
            public void onNegativeButtonClick(Date date) {
                // Date is get on cancel in case you need
            }

            @Override
            public void onNeutralButtonClick(Date date) {
            }
        });

        // Default
        dateTimeFragmentFrom.setDefaultDateTime(new Date());
    }

    /**
     * Prepares the end-time picker. Its cap is 23:59 on the date
     * FeatureActivity1.getDateFormatDisplay returns, and the positive handler still refuses
     * moments after now and moments before the dialog's start text.
     */
    public void createDateTimePickerTo() {
        dateTimeFragmentTo = (SwitchDateTimeDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(TAG_DATETIME_FRAGMENT);
        if (dateTimeFragmentTo == null) {
            dateTimeFragmentTo = SwitchDateTimeDialogFragment.newInstance(
                    Utils.getStringResourceById(R.string.label_datetime_dialog_end),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel), null, LanguageUtils.getCurrentLanguage().getCode()
            );
        }
        dateTimeFragmentTo.setTimeZone(TimeZone.getDefault());
        //chuyen doi ngay thanh date
        String dateFormat = "23:59 " + FeatureActivity1.getDateFormatDisplay();
        Date date = convertStringToDate1(dateFormat);
        dateTimeFragmentTo.setMaximumDateTime(date);
        dateTimeFragmentTo.set24HoursMode(true);

        // Set listener for all actions
        dateTimeFragmentTo.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                // Same future check as the start picker, with the warning text taken from
                // resources.
                if (date.compareTo(new Date()) > 0) {
                    //Không dc lon hon ngay o hien tai
                    WarningDialog warningDialog = new WarningDialog(getActivity());
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(String.format(getString(R.string.dialog_invalid_time)));
                    warningDialog.setContent(String.format(getString(R.string.time_warning2)));
                    warningDialog.setPisitiveButton(getString(R.string.ok), new CustomDialogInterface() {
                        @Override
                        public void onClick(View view) {
                            warningDialog.dissmissDialog();
                        }
                    });
                } else if (date.compareTo(convertStringToDate(chosenDateTimeDialog.getTextFrom())) < 0) {
                    //Không dc lon hon ngay bat dau
                    WarningDialog warningDialog = new WarningDialog(getActivity());
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(String.format(getString(R.string.dialog_invalid_time)));
                    warningDialog.setContent(String.format(getString(R.string.time_warning1)));
                    warningDialog.setPisitiveButton(getString(R.string.ok), new CustomDialogInterface() {
                        @Override
                        public void onClick(View view) {
                            warningDialog.dissmissDialog();
                        }
                    });
                } else {
                    chosenDateTimeDialog.setTextTo(formatDateTime(date));
                }
            }

            @Override
            public void onNegativeButtonClick(Date date) {
                // Date is get on cancel in case you need

            }

            @Override
            public void onNeutralButtonClick(Date date) {
            }
        });

        // Default
        dateTimeFragmentTo.setDefaultDateTime(new Date());
    }

    /**
     * Seconds are written as the literal 00, so any seconds in the Date are dropped; GMT+7 matches
     * the zone used by convertStringToDate and convertDateToString.
     */
    private String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:00 dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return sdf.format(date);
    }

    /**
     * Order matters: the dialog must exist before the pickers' handlers can use it, addControl
     * must bind the views before addEvent wires them, and no data is fetched here because loading
     * waits for onMapReady.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        chosenDateTimeDialog = new ChosenDateTimeDialog(getActivity(), true);
        active = true;
        addControl(view);
        addEvent();
        createDateTimePickerFrom();
        createDateTimePickerTo();

        // The map is a child fragment, so it is looked up through getChildFragmentManager; if it
        // is absent, onMapReady never runs and setUpLoadData is never called.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
        if (supportMapFragment != null) {
            supportMapFragment.getMapAsync(this);
        }
        return view;
    }


    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when no such resource id exists.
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
     * Entry point for data, called from onMapReady. With a device already in
     * TabCamerand10Activity.deviceClick it redisplays listfull without a request; otherwise it
     * loads the company's devices, which then requests the chosen device's images.
     */
    private void setUpLoadData() {
        // Converts the display texts to the API form, e.g. 00:00:00 dd-MM-yyyy becomes
        // yyyy-MM-ddT00:00:00.
        beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
        endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
        if (TabCamerand10Activity.deviceClick != null) {
            Log.d("CameraFragment", "Lấy hình ảnh: " + cameraLogs.size());
            if (cameraLogs != null || cameraLogs.size() > 0) {
                // Refills the shared list in place from listfull, so both new adapters start from
                // the unfiltered set and the filter label matches it.
                cameraLogs.clear();
                cameraLogs.addAll(listfull);
                cameraImageAdapter = new CameraImageAdapter(getActivity(), cameraLogs);
                recyclerImageCamera.setAdapter(cameraImageAdapter);
                photoScrollAdapter = new PhotoScrollAdapter(getActivity(), cameraLogs);
                recyclerCrollImage.setAdapter(photoScrollAdapter);
                if (active) {
                    imgBackRecycler.setVisibility(View.GONE);
                    ll_option.setVisibility(View.VISIBLE);
                    viewFragment.setVisibility(View.VISIBLE);
                    displayFilterCamera();
                }
            }
            // Empty here means listfull held nothing, for example when the previous request for
            // this device returned no images.
            if (cameraLogs.size() == 0) {
                Log.d("CameraFragment", "Không có hình");
                if (active) {
                    ll_option.setVisibility(View.VISIBLE);
                    viewFragment.setVisibility(View.GONE);
                    llerror.setVisibility(View.VISIBLE);
                    String notify = String.format(getString(R.string.camera_no_data_date), "<b>" + TabCamerand10Activity.deviceClick.getBs() + "</b>,<br/>");
                    tvErrorNotify.setText(Html.fromHtml(notify));
                }
            }

            if (active) {
                loading.setVisibility(View.GONE);
            }
        } else {
            Log.d("CameraFragment", "Load lại null");
            getDeviceByCompanyId();
        }
    }

    /**
     * Requests the company's devices, keeps only cameras, sorts them by getBs, picks deviceClick
     * and then requests its images. A non-empty TabCamerand10Activity.BienSoCamera wins and is
     * consumed here; otherwise the first sorted device is taken, and with none the error panel
     * shows device_not_found.
     */
    private void getDeviceByCompanyId() {
        loading.setVisibility(View.VISIBLE);
        Call<DeviceResponse> deviceResponseCall = API.getAPIMainService().getDeviceByCompanyForMenuImg(MyApp.token, FeatureActivity1.companySelected.getId());
        deviceResponseCall.enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                // Cleared before the success check, so an unsuccessful response leaves the list
                // empty and the code below treats it as having no devices.
                TabCamerand10Activity.mListDevice.clear();
                if (response.isSuccessful()) {
                    // GroupCarId 0 keeps every camera device. Any other value keeps only
                    // those whose group id equals it.
                    if (TabCamerand10Activity.GroupCarId == 0) {
                        for (Device device : response.body().getDeviceList()) {
                            if (device.isCamera()) {
                                TabCamerand10Activity.mListDevice.add(device);
                            }
                        }
                    } else {
                        for (Device device : response.body().getDeviceList()) {
                            if (device.isCamera()) {
                                if (device.getGroupId() == TabCamerand10Activity.GroupCarId) {
                                    TabCamerand10Activity.mListDevice.add(device);
                                }
                            }
                        }
                    }
                } else {
                    // A 401 finishes the host activity, but the rest of this callback still runs
                    // on the emptied list.
                    if (response.code() == 401) {
                        getActivity().finish();
                    }
                }

                if (TabCamerand10Activity.mListDevice.size() > 0) {
                    // String.compareTo orders by character code, so for example every
                    // uppercase-leading getBs sorts before a lowercase-leading one.
                    Collections.sort(TabCamerand10Activity.mListDevice, new Comparator<Device>() {
                        @Override
                        public int compare(Device device, Device t1) {
                            return device.getBs().compareTo(t1.getBs());
                        }
                    });
                }
                // When no device matches the remembered value, deviceClick keeps whatever it held
                // before, and that device's images are requested.
                if (!TabCamerand10Activity.BienSoCamera.equals("")) {
                    for (int i = 0; i < TabCamerand10Activity.mListDevice.size(); i++) {
                        if (TabCamerand10Activity.mListDevice.get(i).getBs().equals(TabCamerand10Activity.BienSoCamera)) {
                            TabCamerand10Activity.deviceClick = TabCamerand10Activity.mListDevice.get(i);
                            positionSelected = i;
                            break;
                        }
                    }
                    beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                    endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
                    if (TabCamerand10Activity.deviceClick != null) {
                        getImageBySerial(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.deviceClick.getSerial(), beginTime, endTime);
                    } else if (active) {
                        loading.setVisibility(View.GONE);
                    }
                    // Cleared so the remembered value selects a device only once.
                    TabCamerand10Activity.BienSoCamera = "";
                } else {
                    // Without a remembered value the first device after sorting becomes the
                    // selection, and positionSelected is 0.
                    if (TabCamerand10Activity.mListDevice.size() > 0) {
                        TabCamerand10Activity.deviceClick = TabCamerand10Activity.mListDevice.get(0);
                        positionSelected = 0;
                    } else {
                        TabCamerand10Activity.deviceClick = null;
                    }
                    if (TabCamerand10Activity.deviceClick != null) {
                        beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                        endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
                        getImageBySerial(FeatureActivity1.companySelected.getId(),
                                TabCamerand10Activity.deviceClick.getSerial(),
                                beginTime,
                                endTime);
                    } else {
                        // no camera
                        if (active) {
                            ll_option.setVisibility(View.GONE);
                            llerror.setVisibility(View.VISIBLE);
                            tvErrorNotify.setText(getActivity().getString(R.string.device_not_found));
                            viewFragment.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Marks the device request for retry. An UnknownHostException opens the activity's
            // lost-connection dialog instead of the inline error panel with its reload button.
            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                apiError = 1;
                if (active) {
                    if (t instanceof UnknownHostException) {
                        ((BaseActivity) getActivity()).showDialogLostConnect();
                    } else {
                        ll_option.setVisibility(View.VISIBLE);
                        viewFragment.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        tvErrorNotify.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                        tvErrorNotify.setText(Html.fromHtml(getString(R.string.error_load_data)));
                    }
                }
            }
        });
    }

    /**
     * Binds every view and sets the starting state: both spinners run, the loading bar, result
     * view and option row are hidden, and the time labels cover today in GMT+7, from 00:00:00 to
     * 23:59:00.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addControl(View view) {
        map_fragment = view.findViewById(R.id.map_fragment);
        // The eye button stays hidden for this screen, although addEvent still gives it a toggle
        // listener.
        TabCamerand10Activity.imgEyes.setVisibility(View.GONE);
        photoView = view.findViewById(R.id.photoView);
        spinner = view.findViewById(R.id.spinner);
        spinner.start();
        spinnerLoadImage = view.findViewById(R.id.spinnerLoadImage);
        spinnerLoadImage.start();
        viewFragment = view.findViewById(R.id.viewFragment);
        rLoading = view.findViewById(R.id.rLoading);
        ll_map = view.findViewById(R.id.ll_map);
        ll_option = view.findViewById(R.id.lloption);
        llerror = view.findViewById(R.id.llerror);
        llimgs = view.findViewById(R.id.llimgs);
        llCameraSelected = view.findViewById(R.id.llCameraSelected);

        loading = view.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        tvErrorNotify = view.findViewById(R.id.tvErrorNotify);
        tvBeginTime = (TextView) view.findViewById(R.id.tvBeginTime);
        // beginTime and endTime keep the display form here; every request path converts the labels
        // again before use.
        String timeSelected = "00:00:00 " + getDate1();
        tvBeginTime.setText(timeSelected);
        beginTime = timeSelected;
        tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);
        String timeSelected1 = "23:59:00 " + getDate1();
        tvEndTime.setText(timeSelected1);
        endTime = timeSelected1;
        recyclerImageCamera = view.findViewById(R.id.recyclerImageCamera);
        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity(), RecyclerView.HORIZONTAL, false, 2);
        recyclerImageCamera.setLayoutManager(linearLayoutManager);
        imgCameraSelected = view.findViewById(R.id.imgCameraSelected);
        tvBienSo = view.findViewById(R.id.tvBienSo);
        tvFilterCamera = view.findViewById(R.id.tvFilterCamera);
        imgBackRecycler = view.findViewById(R.id.imgBackRecycler);
        imgNextRecycler = view.findViewById(R.id.imgNextRecycler);
        llPopUp = view.findViewById(R.id.llPopUp);
        camera_image_popup = view.findViewById(R.id.camera_image_popup);
        imgbtExitPopUp = view.findViewById(R.id.imgbtExitPopUp);
        imgThreeDot = view.findViewById(R.id.imgThreeDot);
        viewFragment.setVisibility(View.GONE);
        ll_option.setVisibility(View.GONE);
        // The PhotoView attacher gives the popup image pinch-zoom and pan gestures.
        pAttacher = new PhotoViewAttacher(camera_image_popup);
        //LL ERROR
        btnReload = view.findViewById(R.id.btnReload);
        //Thoi gian hien thi tren anh
        tvTimeOnCamera = view.findViewById(R.id.tvTimeOnCamera);
        //RECYCLER VIEW HORIZONTAL POPUP
        recyclerCrollImage = view.findViewById(R.id.recyclerCrollImage);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerCrollImage.setLayoutManager(linearLayoutManager1);
        // Keeps the strip in step with the full-screen pager. When a scroll state change finds a
        // new fully visible page, the old and new thumbnails are re-bound, the strip scrolls there
        // and the arrows update; the viewer's captions are then refreshed for the last fully
        // visible page.
        recyclerCrollImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both finders return -1 while no item is fully on screen, as happens partway
                // through a swipe, and such states are ignored below.
                int firstVisibleItemPosition = linearLayoutManager1.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager1.findLastCompletelyVisibleItemPosition();
                linearLayoutManager1.findLastVisibleItemPosition();
                if (firstVisibleItemPosition != -1 && firstVisibleItemPosition != selectedPosition) {
                    cameraImageAdapter.notifyItemChanged(selectedPosition);
                    selectedPosition = firstVisibleItemPosition;
                    cameraImageAdapter.notifyItemChanged(selectedPosition);
                    recyclerImageCamera.smoothScrollToPosition(selectedPosition);
                    if (selectedPosition > 0) {
                        //Hien thị vị trí đang chon >0
                        imgBackRecycler.setVisibility(View.VISIBLE);
                    } else {
                        imgBackRecycler.setVisibility(View.GONE);
                    }

                    // The next arrow disappears on the last index: with 5 logs, index 4 hides it
                    // and index 3 shows it.
                    if (selectedPosition < cameraLogs.size() - 1) {
                        imgNextRecycler.setVisibility(View.VISIBLE);
                    } else {
                        imgNextRecycler.setVisibility(View.GONE);
                    }
                }
                if (lastVisibleItemPosition != -1) {
                    setUpFullPopup(lastVisibleItemPosition);
                }
            }

        });
        SnapHelperOneByOne snapHelperOneByOne = new SnapHelperOneByOne();
        snapHelperOneByOne.attachToRecyclerView(recyclerCrollImage);
        tvUpdateTimePopup = view.findViewById(R.id.tvUpdateTimePopup);
        tvIndex = view.findViewById(R.id.tvIndex);
        tvDiaChi = view.findViewById(R.id.tvDiaChi);
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Opens a full-screen device chooser over TabCamerand10Activity.mListDevice, at most once per
     * second. Picking a row makes it deviceClick, requests its images for the current window,
     * clears the search text and closes the dialog; the dialog is shown only when the list has
     * entries.
     */
    private void showCar() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_car_v3, null, false);
        RecyclerView recyclerDevice = view.findViewById(R.id.lvOption);
        LinearLayoutManagerWithSmoothScroller smoothScroller = new LinearLayoutManagerWithSmoothScroller(getContext(), 0.5f);
        recyclerDevice.setLayoutManager(smoothScroller);
        recyclerDevice.addItemDecoration(new DividerItemDecoration(recyclerDevice.getContext(), smoothScroller.getOrientation()));
        EditText edtCar = view.findViewById(R.id.edtSearch);
        ImageView imgClose = view.findViewById(R.id.imgCloseDialog);
        TextView tvNotice = view.findViewById(R.id.tvthongbao);
        // The full-screen device-default theme makes the chooser cover the whole screen;
        // FLAG_FULLSCREEN is then cleared so the status bar, painted black, stays visible.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                deviceAdapter = null;
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setStatusBarColor(Color.BLACK);
        // A new adapter on each open. Its constructor snapshots the device list as the search
        // source, while filtering rewrites mListDevice, the same list object the activity holds,
        // so a search narrows TabCamerand10Activity.mListDevice itself until the text is cleared.
        deviceAdapter = new DeviceAdapter(getContext(), TabCamerand10Activity.mListDevice, TabCamerand10Activity.mDeviceStatus);
        recyclerDevice.setAdapter(deviceAdapter);
        // position is the row's index in the possibly filtered list, and that index is stored as
        // positionSelected.
        deviceAdapter.setOnItemClick(new DanhSachXeItemListener() {
            @Override
            public void onClick(View view, Device data, int position) {
                TabCamerand10Activity.deviceClick = data;
                positionSelected = position;
                beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
                getImageBySerial(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.deviceClick.getSerial(), beginTime, endTime);
                edtCar.clearFocus();
                edtCar.setText("");
                dialog.dismiss();
            }

            @Override
            public void onClick(View view, DeviceStatus data, int position) {

            }
        });


        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtCar.clearFocus();
                // setText("") runs while deviceAdapter is still set, so the watcher filters with
                // empty text and restores the full device list before the adapter reference is
                // dropped.
                edtCar.setText("");
                deviceAdapter = null;
                hideKeyboard(edtCar);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Each keystroke runs the adapter's filter with the whole current text; the null check
        // skips filtering once the dialog has dropped the adapter.
        edtCar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (deviceAdapter != null) {
                    deviceAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
        // The notice text is made visible only on the branch where the dialog is not shown.
        if (TabCamerand10Activity.mListDevice.size() > 0) {
            tvNotice.setVisibility(View.GONE);
            dialog.show();
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Drops adapter references; deviceAdapter is static and would otherwise outlive this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraImageAdapter = null;
        deviceAdapter = null;
    }

    private String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return simpleDateFormat.format(new Date());
    }

    /**
     * Today's date in GMT+7 as dd-MM-yyyy, the date half of both time labels.
     */
    private String getDate1() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return simpleDateFormat.format(new Date());
    }

    /**
     * Requests one device's camera log between two API-form timestamps. A successful response with
     * status 1 replaces cameraLogs, rebuilds the thumbnail adapter and copies the list into
     * listfull on a worker thread; an empty list, another status or a failure shows the error
     * panel instead.
     */
    private void getImageBySerial(int companyId, String serial, String timeBegin, String timeOver) {
        // Reset before the request so the first log of the new result is the one highlighted and
        // shown large.
        selectedPosition = 0;
        if (active) {
            viewFragment.setVisibility(View.GONE);
            llerror.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
        ApiClient.getCameraByGroupId().getCameraLogBySerialV2(MyApp.token, companyId, serial, timeBegin, timeOver).enqueue(new Callback<CameraLogResponse>() {
            @Override
            public void onResponse(Call<CameraLogResponse> call, Response<CameraLogResponse> response) {
                if (response.isSuccessful()) {
                    // Only status 1 is read as data; any other status goes to the no-data message.
                    if (response.body().getStatus() == 1) {
                        // The reference is swapped, so adapters built earlier keep the previous
                        // list object.
                        cameraLogs = response.body().getCameraLogList();
                        // listfull is emptied here and refilled by filterCameraThreed, so it stays
                        // empty until that thread has run.
                        listfull.clear();
                        if (cameraLogs.size() > 0) {
                            // Binding position 0, which selectedPosition now points at, is what
                            // loads the big image and the map marker for the first log.
                            cameraImageAdapter = new CameraImageAdapter(getActivity(), cameraLogs);
                            recyclerImageCamera.setAdapter(cameraImageAdapter);
                            filterCameraThreed();
                            if (active) {
                                imgBackRecycler.setVisibility(View.GONE);
                                ll_option.setVisibility(View.VISIBLE);
                                viewFragment.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty result shows the option row, so the user can pick another
                            // window, together with a message naming the device.
                            if (active) {
                                ll_option.setVisibility(View.VISIBLE);
                                viewFragment.setVisibility(View.GONE);
                                llerror.setVisibility(View.VISIBLE);
                            }
                            if (TabCamerand10Activity.deviceClick != null) {
                                if (active) {
                                    String notify = String.format(getString(R.string.camera_no_data_date), "<b>" + TabCamerand10Activity.deviceClick.getBs() + "</b>,<br/>");
                                    tvErrorNotify.setText(Html.fromHtml(notify));
                                }
                            }
                        }
                        loading.setVisibility(View.GONE);
                    } else if (active) {
                        ll_option.setVisibility(View.VISIBLE);
                        viewFragment.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        tvErrorNotify.setVisibility(View.VISIBLE);
                        if (TabCamerand10Activity.deviceClick != null) {
                            String notify = String.format(getString(R.string.camera_no_data_date), "<b>" + TabCamerand10Activity.deviceClick.getBs() + "</b>,<br/>");
                            tvErrorNotify.setText(Html.fromHtml(notify));
                        }
                    }
                } else {
                    // A 401 finishes the host activity.
                    if (response.code() == 401) {
                        ((BaseActivity) getActivity()).finish();
                    }
                }

            }

            // Marks the image request for retry. An UnknownHostException goes to the
            // lost-connection dialog; other failures show the reload button.
            @Override
            public void onFailure(Call<CameraLogResponse> call, Throwable t) {
                Log.d("CameraFragment", "Lỗi: " + t.getMessage());
                apiError = 2;
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    if (active) {
                        ll_option.setVisibility(View.VISIBLE);
                        viewFragment.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                        tvErrorNotify.setVisibility(View.VISIBLE);
                        if (TabCamerand10Activity.deviceClick != null) {
                            tvErrorNotify.setText(Html.fromHtml(getString(R.string.error_load_data)));
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies cameraLogs into listfull on a new thread and then posts displayFilterCamera through
     * tvFilterCamera; an exception's message is posted as a toast. Nothing runs while the fragment
     * is not active.
     */
    private void filterCameraThreed() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    try {
                        listfull.addAll(cameraLogs);
                        tvFilterCamera.post(() -> displayFilterCamera());
                    } catch (Exception e) {
                        tvFilterCamera.post(() -> Toast.makeText(getContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Builds a PhotoScrollAdapter over cameraLogs on a new thread and attaches it to the pager;
     * any exception is swallowed.
     */
    private void photoScrollThreed() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    try {
                        photoScrollAdapter = new PhotoScrollAdapter(getActivity(), cameraLogs);
                        recyclerCrollImage.setAdapter(photoScrollAdapter);
                    } catch (Exception e) {

                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Builds a CameraImageAdapter over cameraLogs on a new thread and attaches it to the strip;
     * any exception is swallowed.
     */
    private void cameraImageThreed() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    try {
                        cameraImageAdapter = new CameraImageAdapter(getActivity(), cameraLogs);
                        recyclerImageCamera.setAdapter(cameraImageAdapter);
                    } catch (Exception e) {

                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Sets the filter label from deviceClick's type. With exactly one camera it names the first
     * log's location, e.g. 12 logs from location 2 give "camera 2 (12)"; with more than one it
     * shows the all string and the total. A type below 1 or an empty list leaves the label as it
     * was.
     */
    private void displayFilterCamera() {
        if (TabCamerand10Activity.deviceClick != null) {
            if (TabCamerand10Activity.deviceClick.getDeviceType().getType() >= 1) {
                if (TabCamerand10Activity.deviceClick.getDeviceType().getCameraCount() == 1) {
                    if (cameraLogs.size() > 0) {
                        if (cameraLogs.get(0) != null) {
                            if (active) {
                                tvFilterCamera.setText("camera " + cameraLogs.get(0).getCameraLocation() + " (" + cameraLogs.size() + ")");
                            }
                        }
                    }
                } else if (TabCamerand10Activity.deviceClick.getDeviceType().getCameraCount() > 1) {
                    //Nhiều camera sẽ hiển thị
                    if (active) {
                        if (cameraLogs.size() > 0) {
                            tvFilterCamera.setText(getString(R.string.all) + " (" + cameraLogs.size() + ")");
                        }

                    }

                }
            }
        }

    }

    /**
     * Wires every control; it must run after addControl, because each listener uses views bound
     * there.
     */
    private void addEvent() {
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a tap within one second of the last recorded click; this listener does
                // not record its own time.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // Repeats whichever request failed last; the image retry rebuilds the window from
                // the current labels.
                if (apiError == 1) {
                    getDeviceByCompanyId();
                } else if (apiError == 2) {
                    beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                    endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));
                    getImageBySerial(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.deviceClick.getSerial(), beginTime, endTime);
                }

            }
        });
        // Each tap flips the activity's option bar and navigation view between hidden and shown,
        // tracking the state in change.
        TabCamerand10Activity.imgEyes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                if (change == 0) {
                    TabCamerand10Activity.llOption.setVisibility(View.GONE);
                    TabCamerand10Activity.navigationView.setVisibility(View.GONE);
                    change++;
                } else {
                    TabCamerand10Activity.llOption.setVisibility(View.VISIBLE);
                    TabCamerand10Activity.navigationView.setVisibility(View.VISIBLE);
                    change = 0;
                }
            }
        });
        // Opens the per-camera filter menu built from listfull. Each menu item shows its count,
        // and picking one rebuilds cameraLogs in place and scrolls the strip back to the start.
        tvFilterCamera.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View view) {
                // Stops any scroll in progress before the strip's list is rewritten by a menu
                // choice.
                forceStopRecyclerViewScroll(recyclerImageCamera);
                PopupMenu popupMenu = new PopupMenu(getContext(), tvFilterCamera);
                popupMenu.getMenuInflater().inflate(R.menu.tuychon_camera, popupMenu.getMenu());
                Menu menu = popupMenu.getMenu();
                int cam1Count = 0;
                int cam2Count = 0;
                int cam3Count = 0;
                int cam4Count = 0;
                // Counts logs for camera locations 1 to 4 and makes the menu item for each
                // location present visible; other location values are not counted.
                for (int i = 0; i < listfull.size(); i++) {
                    if (listfull.get(i).getCameraLocation() == 1) {
                        cam1Count++;
                        menu.findItem(R.id.cam1).setVisible(true);
                    } else if (listfull.get(i).getCameraLocation() == 2) {
                        cam2Count++;
                        menu.findItem(R.id.cam2).setVisible(true);
                    } else if (listfull.get(i).getCameraLocation() == 3) {
                        cam3Count++;
                        menu.findItem(R.id.cam3).setVisible(true);
                    } else if (listfull.get(i).getCameraLocation() == 4) {
                        cam4Count++;
                        menu.findItem(R.id.cam4).setVisible(true);
                    }
                }
                // Titles are set for all four items, including hidden ones, so a count of 0 can
                // appear only on items the menu layout already shows.
                menu.findItem(R.id.cam1).setTitle("camera 1 (" + cam1Count + ")");
                menu.findItem(R.id.cam2).setTitle("camera 2 (" + cam2Count + ")");
                menu.findItem(R.id.cam3).setTitle("camera 3 (" + cam3Count + ")");
                menu.findItem(R.id.cam4).setTitle("camera 4 (" + cam4Count + ")");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each choice clears cameraLogs in place and refills it from listfull, so
                        // the thumbnail adapter, which holds that same list, only needs
                        // notifyDataSetChanged.
                        switch (menuItem.getItemId()) {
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
                        }
                        // Rebinds every thumbnail; position 0 is now selected, so its bind updates
                        // the big image and the marker.
                        cameraImageAdapter.notifyDataSetChanged();
                        recyclerImageCamera.scrollToPosition(0);
                        return false;
                    }
                });
                // The menu is shown only for devices of type 1 or above with more than one camera;
                // with a single camera the all item is hidden and dismiss is called, so no menu
                // appears.
                if (TabCamerand10Activity.deviceClick.getDeviceType().getType() >= 1) {
                    if (TabCamerand10Activity.deviceClick.getDeviceType().getCameraCount() == 1) {
                        menu.findItem(R.id.all).setVisible(false);
                        popupMenu.dismiss();
                    } else if (TabCamerand10Activity.deviceClick.getDeviceType().getCameraCount() > 1) {
                        menu.findItem(R.id.all).setVisible(true);
                        menu.findItem(R.id.all).setTitle(getString(R.string.all) + " (" + listfull.size() + ")");
                        popupMenu.show();
                    }
                }
            }
        });

        // imgTabCar is null when the no-argument constructor was used, and then no picker button
        // is wired. The picker opens only while no load is in progress.
        if (imgTabCar != null) imgTabCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loading.getVisibility() == View.GONE) {
                    showCar();
                }
            }
        });

        // Opens the time-window dialog filled with the current labels. Apply copies the dialog
        // texts back to the labels, converts them and requests images only for windows of at most
        // one day; a longer window shows a warning while the labels keep the new texts.
        ll_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chosenDateTimeDialog.startLoadingAlertDialog();
                chosenDateTimeDialog.setTextFrom(tvBeginTime.getText().toString());
                chosenDateTimeDialog.setTextTo(tvEndTime.getText().toString());
                chosenDateTimeDialog.setPositiveButton(getString(R.string.ap_dung), new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        // The labels are updated before the length check, so a refused window
                        // still appears on screen.
                        tvBeginTime.setText(chosenDateTimeDialog.getTextFrom());
                        tvEndTime.setText(chosenDateTimeDialog.getTextTo());
                        beginTime = convertDateToString(convertStringToDate(tvBeginTime.getText().toString()));
                        endTime = convertDateToString(convertStringToDate(tvEndTime.getText().toString()));

                        // The T is put back as a space so FeatureActivity1's API-format parser can
                        // read both ends; the difference is in milliseconds.
                        long diff = FeatureActivity1.convertStringToDateFormatApi(endTime.replace("T", " ")).getTime()
                                - FeatureActivity1.convertStringToDateFormatApi(beginTime.replace("T", " ")).getTime();

                        // Example: 00:00:00 to 23:59:00 is 86,340,000 ms, about 0.9993 days, and
                        // is accepted; exactly 24 hours gives 1.0 and is still accepted; 24 hours
                        // and 1 minute gives about 1.0007 and is refused.
                        double numOfDays = diff / (1000.0 * 60 * 60 * 24);
                        if (numOfDays <= 1.0) {
                            if (TabCamerand10Activity.deviceClick != null) {
                                getImageBySerial(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.deviceClick.getSerial(), beginTime, endTime);
                            }
                        } else {
                            //Hiển thị dialog thick  vào day khong dc vuot qua 1 ngay
                            WarningDialog warningDialog = new WarningDialog(getActivity());
                            warningDialog.startLoadingAlertDialog();
                            warningDialog.setTitle(String.format(getString(R.string.dialog_invalid_time)));
                            warningDialog.setContent(String.format(getString(R.string.only_view_hanh_trinh_hinhanh)));
                            warningDialog.setPisitiveButton(getString(R.string.ok), new CustomDialogInterface() {
                                @Override
                                public void onClick(View view) {
                                    warningDialog.dissmissDialog();
                                }
                            });
                        }
                        // Closes the time dialog in both branches, after the request or warning
                        // has been started.
                        chosenDateTimeDialog.dissmissDialog();
                    }
                });
                chosenDateTimeDialog.setNegativeButton(getString(R.string.close_dialog), new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        chosenDateTimeDialog.dissmissDialog();
                    }
                });

                chosenDateTimeDialog.setOnCancelClick(new CustomDialogInterfaceCancel() {
                    @Override
                    public void onClick(DialogInterface dialogInterface) {
                        chosenDateTimeDialog.dissmissDialog();
                    }
                });

                // Each opener starts its picker at the calendar view, presets it from the dialog's
                // current text, passes it through the role object's
                // updateMinAndMaxInDatePickerDialog and shows it under the shared tag.
                chosenDateTimeDialog.setOnClickChosenTimeFrom(new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        dateTimeFragmentFrom.startAtCalendarView();
                        dateTimeFragmentFrom.setDefaultDateTime(convertStringToDate(chosenDateTimeDialog.getTextFrom()));
                        MyApp.getInstance().getRole().updateMinAndMaxInDatePickerDialog(dateTimeFragmentFrom);
                        dateTimeFragmentFrom.show(getActivity().getSupportFragmentManager(), TAG_DATETIME_FRAGMENT);
                    }
                });

                chosenDateTimeDialog.setOnClickChosenTimeTo(new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        dateTimeFragmentTo.startAtCalendarView();
                        dateTimeFragmentTo.setDefaultDateTime(convertStringToDate(chosenDateTimeDialog.getTextTo()));
                        MyApp.getInstance().getRole().updateMinAndMaxInDatePickerDialog(dateTimeFragmentTo);
                        dateTimeFragmentTo.show(getActivity().getSupportFragmentManager(), TAG_DATETIME_FRAGMENT);
                    }
                });
            }
        });

        // The arrow buttons and the swipes on the big image use the same next and back steps.
        imgNextRecycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextImage();
            }
        });

        imgBackRecycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backImage();
            }
        });

        // A tap on the big image opens the full-screen viewer; swipes step through images only
        // while the viewer is closed, right going back and left going forward.
        imgCameraSelected.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onClick(float x, float y) {
                super.onClick(x, y);
                if (!fullImage) {
                    TabCamerand10Activity.bar.setVisibility(View.GONE);
                    TabCamerand10Activity.navigationView.setVisibility(View.GONE);
                    TabCamerand10Activity.llOption.setVisibility(View.GONE);
                    llPopUp.setVisibility(View.VISIBLE);
                    // Immersive sticky flags hide the status and navigation bars while the viewer
                    // is open, and the orientation is locked to portrait.
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Fills the viewer's pager and captions for the currently selected log before
                    // fullImage blocks further opens.
                    setUpFullPopup(selectedPosition);
                    fullImage = true;
                }

            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                if (!fullImage) {
                    backImage();
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (!fullImage) {
                    nextImage();
                }
            }
        });
        // Closes the full-screen viewer. The activity's bars come back unless the eye toggle hid
        // them, the top bar is shown in every case, and after a 100 ms delay the big image is
        // reloaded for selectedPosition.
        imgbtExitPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When change is 1 the eye toggle has hidden these bars, so closing the viewer
                // leaves them hidden.
                if (change != 1) {
                    TabCamerand10Activity.bar.setVisibility(View.VISIBLE);
                    TabCamerand10Activity.llOption.setVisibility(View.VISIBLE);
                    TabCamerand10Activity.navigationView.setVisibility(View.VISIBLE);

                }

                TabCamerand10Activity.bar.setVisibility(View.VISIBLE);
                llPopUp.setVisibility(View.GONE);
                // Image URL: the base from Url.GetImageTaiXe, then the company id, the log's image
                // path and the session token as api_key, formatted as query parameters.
                final String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getContext()), FeatureActivity1.companySelected.getId(),
                        cameraLogs.get(selectedPosition).getImagePath(), MyApp.token);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                // Both listener methods return false, so Glide still applies the placeholder or
                // the loaded image itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(getContext())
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
                                }).centerCrop()
                                .placeholder(R.drawable.camera_alpha)
                                .into(imgCameraSelected);

                    }
                }, 100);
                // Re-enables swipes and opening the viewer again.
                fullImage = false;
            }
        });

        // Opens a bottom sheet whose first action shares and second action saves the selected
        // image, at most once per second.
        imgThreeDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The URL is captured when the sheet opens, so moving to another image afterwards
                // does not change what is shared or saved.
                final String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getContext()), FeatureActivity1.companySelected.getId(),
                        cameraLogs.get(selectedPosition).getImagePath(), MyApp.token);
                bottomSheetCameraFragment = new BottomSheetCameraFragment(getActivity(), new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        ShareTask shareTask = new ShareTask();
                        shareTask.execute(url);
                    }
                }, new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        // The permission request is asynchronous, so DownTask starts straight away
                        // whether or not the user has answered yet.
                        clickRequestPermission();
                        DownTask downTask = new DownTask();
                        downTask.execute(url);
                    }
                });
                bottomSheetCameraFragment.show(getChildFragmentManager(), "TAG");
            }
        });
    }

    /**
     * Below API 23 storage permissions are granted at install time, so nothing is checked. From 23
     * on, both storage permissions are requested only when neither is granted; if one of them is
     * held, no request is made.
     */
    private void clickRequestPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            //do not need to check the permission
            return;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //if you dont have required permissions ask for it (only required for API 23+)
            Toast.makeText(getActivity(), "Vui lòng cấp quyền", Toast.LENGTH_SHORT).show();
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            // Request code 200 is the value the activity's permission result callback receives.
            ActivityCompat.requestPermissions(getActivity(), permissions, 200);
        }

    }

    /**
     * Refreshes the full-screen viewer: a new pager adapter scrolled to selectedPosition, plus the
     * time, address and "(n/total)" captions for the given position. Every view update is posted
     * to the main thread, including the pager work sent from a short-lived thread.
     */
    private void setUpFullPopup(int position) {
        //Cập nhật lại dữ liệu của anh full
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh adapter is built on the current cameraLogs, so a filter change since the
                // last open is reflected in the pager.
                recyclerCrollImage.post(()->{
                    photoScrollAdapter = new PhotoScrollAdapter(getContext(), cameraLogs);
                    recyclerCrollImage.setAdapter(photoScrollAdapter);
                    recyclerCrollImage.scrollToPosition(selectedPosition);

                });
            }
        });
        thread.start();
        //Thoi gian cap nhat
        String updateTime = FeatureActivity1.convertUpdateTime(cameraLogs.get(position).getTimeUpdate());
        // The update time is converted once on the calling thread and only the setText is posted.
        tvUpdateTimePopup.post(()->tvUpdateTimePopup.setText(updateTime));
        //Địa chỉ
        LatLng latLng = new LatLng(cameraLogs.get(position).getLocation().getLat().floatValue(), cameraLogs.get(position).getLocation().getLng().floatValue());
        // A null address becomes "", so the check below only needs the length.
        String address = cameraLogs.get(position).getLocation().getAddress() == null ? "" : cameraLogs.get(position).getLocation().getAddress();
        // An address shorter than 5 characters, a null one included because it was mapped to "",
        // triggers reverse geocoding in the background. Its result is posted after the fixed
        // fallback text and replaces it while this log is still shown; any exception keeps it.
        tvDiaChi.setTag(latLng);
        // address cannot be null at this point; the length test alone decides whether reverse
        // geocoding starts.
        if (address == null || address.length() < 5) {
            address = "Không xác định được vị trí";
            try {
                new getAddressFromLatLng(getContext(), found -> tvDiaChi.post(() -> {
                    if (latLng.equals(tvDiaChi.getTag())) {
                        tvDiaChi.setText(found);
                    }
                })).execute(latLng);
            } catch (Exception e) {

            }
        }
        // The lambda needs an effectively final copy, because address may have been reassigned
        // above.
        String finalAddress = address;
        // The fallback or stored address is posted now; a geocoding result, if one arrives, is
        // posted later and replaces it.
        tvDiaChi.post(()->tvDiaChi.setText(finalAddress));

        //Cập nhật lại vị trí
        final int imageNumber = position + 1;
        // One-based count: position 2 of 10 logs shows "(3/10)".
        String index = imageNumber + "/" + cameraLogs.size();
        tvIndex.post(new Runnable() {
            @Override
            public void run() {
                tvIndex.setText(String.format("(%s)", index));
            }
        });

    }

    /**
     * Moves the selection one step toward the start: re-binds the old and new items so the
     * highlight and the big image move, then scrolls the strip. From 3 it goes to 2 and shows both
     * arrows; from 1 or 0 it ends at 0 and hides the back arrow.
     */
    private void backImage() {
        bNextBack = true;
        spinnerLoadImage.setVisibility(View.GONE);
        // selectedPosition is never negative when this starts, so the old item is always re-bound.
        if (selectedPosition >= 0) {
            cameraImageAdapter.notifyItemChanged(selectedPosition);
        }
        selectedPosition--;


        if (selectedPosition >= 0) {
            cameraImageAdapter.notifyItemChanged(selectedPosition);
        }
        if (selectedPosition > 0) {
            imgNextRecycler.setVisibility(View.VISIBLE);
            imgBackRecycler.setVisibility(View.VISIBLE);
        } else {
            // Clamps the -1 reached by stepping back from 0.
            selectedPosition = 0;
            imgBackRecycler.setVisibility(View.GONE);
        }

        recyclerImageCamera.smoothScrollToPosition(selectedPosition);
    }


    /**
     * Moves the selection one step toward the end. With 5 logs, 3 goes to 4 and hides the next
     * arrow; at 4 the step to 5 is clamped back to 4.
     */
    private void nextImage() {
        spinnerLoadImage.setVisibility(View.GONE);
        cameraImageAdapter.notifyItemChanged(selectedPosition);
        selectedPosition++;
        bNextBack = true;


        if (selectedPosition == cameraLogs.size() - 1) {
            imgNextRecycler.setVisibility(View.GONE);
            imgBackRecycler.setVisibility(View.VISIBLE);
        } else if (selectedPosition > cameraLogs.size() - 1) {
            selectedPosition = cameraLogs.size() - 1;
            imgBackRecycler.setVisibility(View.VISIBLE);
            imgNextRecycler.setVisibility(View.GONE);
        } else {
            imgBackRecycler.setVisibility(View.VISIBLE);
        }

        // Binding the new selected item calls setUpImageCameraInfo, which updates the big image
        // and the marker.
        cameraImageAdapter.notifyItemChanged(selectedPosition);
        recyclerImageCamera.smoothScrollToPosition(selectedPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Device list for the chooser: each row shows getBs, a status label and icon from the matching
     * DeviceStatus, and rows can be narrowed by a case-insensitive substring search.
     */
    public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.RecyclerViewHolder> implements Filterable {
        private Context context;
        private List<Device> mListDevice;
        private List<DeviceStatus> mDeviceStatus;
        /**
         * The adapter's own search snapshot; it hides the fragment's static listfull inside this
         * class.
         */
        private List<Device> listfull;

        /**
         * Replaces the status list and rebinds every row with it.
         */
        public void setDeviceStatus(List<DeviceStatus> deviceStatusList) {
            mDeviceStatus = deviceStatusList;
            notifyDataSetChanged();
        }

        private DanhSachXeItemListener danhSachXeItemListener;

        public void setOnItemClick(DanhSachXeItemListener itemClick) {
            this.danhSachXeItemListener = itemClick;
        }

        public DeviceAdapter(Context context, List<Device> mListDevice, List<DeviceStatus> mDeviceStatus) {
            this.context = context;
            this.mListDevice = mListDevice;
            this.mDeviceStatus = mDeviceStatus;
            // Copied at construction, so later searches always start from the devices present when
            // the dialog opened.
            this.listfull = new ArrayList<>(mListDevice);
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_spinner_device_vlc_2, parent, false);
            return new RecyclerViewHolder(view);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull DeviceAdapter.RecyclerViewHolder holder, int position) {
            // The current deviceClick is drawn in option_color_dark and other rows in black; with
            // no deviceClick the text color is left as the recycled view had it.
            Device data = mListDevice.get(position);
            if (TabCamerand10Activity.deviceClick != null) {
                if (TabCamerand10Activity.deviceClick.getBs().equals(data.getBs())) {
                    if (getActivity().getResources() != null) {
                        holder.txtdv.setTextColor(getActivity().getResources().getColor(R.color.option_color_dark));
                    }
                } else {
                    holder.txtdv.setTextColor(Color.BLACK);
                }
            }
            holder.tvUpdateTime.setVisibility(View.GONE);
            holder.imgIcon.setImageResource(R.drawable.ic_xe);
            holder.txtTrangThai.setText(context.getString(R.string.no_status));
            holder.txtdv.setText(data.getBs());
            // Each status whose getBs equals the row's is applied in turn, so with duplicates the
            // last match wins; a row with no match keeps the no_status text and the ic_xe icon.
            for (DeviceStatus status : mDeviceStatus) {
                if (status.getBs().equals(data.getBs())) {
                    holder.tvUpdateTime.setText(FeatureActivity1.convertUpdateTime(status.getTimeUpdate()));
                    holder.tvUpdateTime.setVisibility(View.VISIBLE);

                    // Branch order: getStatusGps false gives the lost-GPS label. Otherwise, if
                    // neither getTrangThaiMay nor getLostgsm is true, tat_may; if getDungDo is
                    // true and getLostgsm false, dung_do; if getLostgsm is true, mat_lien_lac;
                    // else chay, replaced by qua_toc_do when getIsOverSpeed is true.
                    if (!status.getStatusGps()) {
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_mat_gps));
                        holder.imgIcon.setImageResource(R.mipmap.ic_lostgps_new);
                    } else {
                        if ((status.getTrangThaiMay())
                                || (status.getLostgsm())) {
                            if ((status.getDungDo())
                                    || (status.getLostgsm())) {
                                if ((status.getDungDo())
                                        && (!status.getLostgsm())) {
                                    holder.txtTrangThai.setText(getString(R.string.filter_xe_dung_do));
                                    holder.imgIcon.setImageResource(R.mipmap.ic_stopcar_new);
                                } else if (status.getLostgsm()) {
                                    holder.txtTrangThai.setText(getString(R.string.filter_mat_lien_lac));
                                    holder.imgIcon.setImageResource(R.mipmap.ic_breakcar_new);
                                }
                            } else {
                                holder.txtTrangThai.setText(getString(R.string.filter_xe_chay));
                                holder.imgIcon.setImageResource(R.mipmap.ic_runcar_new);

                                if (status.getIsOverSpeed()) {
                                    holder.txtTrangThai.setText(getString(R.string.filter_xe_qua_toc_do));
                                    holder.imgIcon.setImageResource(R.mipmap.ic_overspeed_new);
                                }
                            }
                        } else {
                            holder.txtTrangThai.setText(getString(R.string.filter_xe_tat_may));
                            holder.imgIcon.setImageResource(R.mipmap.ic_triplock_new);
                        }
                    }
                }
            }

            // position is the index at bind time in the possibly filtered list, and the click
            // reports the device at that index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (danhSachXeItemListener != null) {
                        if (getActivity().getResources() != null) {
                            holder.txtdv.setTextColor(getActivity().getResources().getColor(R.color.option_color_dark));
                        }
                        danhSachXeItemListener.onClick(view, mListDevice.get(position), position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mListDevice.size();
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            ImageView imgIcon;
            TextView txtdv, txtTrangThai, tvUpdateTime, tvCameraNumber;
            LinearLayout ll_camerainfo;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                imgIcon = itemView.findViewById(R.id.iconcustomdevice);
                txtdv = itemView.findViewById(R.id.txtdv);
                txtTrangThai = itemView.findViewById(R.id.txttrangthai);
                tvUpdateTime = itemView.findViewById(R.id.tvUpdateTime);
                ll_camerainfo = itemView.findViewById(R.id.ll_camerainfo);
                ll_camerainfo.setVisibility(View.GONE);
            }
        }

        /**
         * performFiltering runs on the Filter's worker thread and only reads the snapshot;
         * publishResults runs on the UI thread and rewrites mListDevice in place.
         */
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Device> fillteredList = new ArrayList<>();
                // The empty check runs before trimming, so text of only spaces trims to "" and,
                // since every string contains "", matches every device.
                if (charSequence == null || charSequence.length() == 0) {
                    fillteredList.addAll(listfull);
                } else {
                    // Example: typing " Ab " searches for "ab", which matches any getBs containing
                    // "ab" in any case.
                    String filteredParten = charSequence.toString().toLowerCase().trim();
                    for (Device device : listfull) {
                        if (device.getBs().toLowerCase().contains(filteredParten)) {
                            fillteredList.add(device);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = fillteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // mListDevice is the list object shared with the activity, so this also changes
                // what other users of that list see.
                mListDevice.clear();
                mListDevice.addAll((ArrayList) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Sends the view a synthetic ACTION_CANCEL at (0,0) stamped with the current uptime, ending
     * whatever touch gesture it is tracking.
     */
    public static void forceStopRecyclerViewScroll(RecyclerView recyclerView) {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0,
                0);
        recyclerView.dispatchTouchEvent(cancel);
    }


    /**
     * Parses the "HH:mm:ss dd-MM-yyyy" form written by addControl and formatDateTime, in GMT+7,
     * the zone they write it in. It returns null when the text does not match that pattern.
     */
    public Date convertStringToDate(String nhap) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        try {
            return sdf.parse(nhap);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats in GMT+7 and swaps the space for T, e.g. a label 08:30:00 dd-MM-yyyy becomes
     * yyyy-MM-ddT08:30:00. Callers pass convertStringToDate's result straight in, so the label
     * texts must match its HH:mm:ss dd-MM-yyyy pattern.
     */
    private String convertDateToString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        String dateToString = simpleDateFormat.format(date);
        // The yyyy-MM-dd HH:mm:ss pattern always contains one space, so this replacement runs on
        // every call.
        if (dateToString.contains(" ")) {
            dateToString = dateToString.replace(" ", "T");
        }
        return dateToString;
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

    }

    /**
     * Configures the map, starts it at a fixed point at zoom 10 with 200 px of top padding,
     * installs the info window renderer and only then calls setUpLoadData, so no data loads before
     * the map exists.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setTiltGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        // The compass was turned off above; this later call is the one that takes effect.
        mUiSettings.setCompassEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setIndoorEnabled(true);
        mMap.setOnMapClickListener(this);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10.777595, 106.606764), 10));
        mMap.setPadding(0, 200, 0, 0);

        // getInfoWindow returns a full custom view, so getInfoContents is not used and returns
        // null.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            View myContentView = null;

            @Override
            public View getInfoWindow(Marker marker) {
                // A new view is inflated on each call, so the texts always come from the marker
                // being shown.
                myContentView = getLayoutInflater().inflate(R.layout.infowindownlayout, null);
                TextView tvDiachi = ((TextView) myContentView.findViewById(R.id.tvDiachi));
                TextView tvThoiDiem = ((TextView) myContentView.findViewById(R.id.tvThoiDiem));
                TextView tvtitle = ((TextView) myContentView.findViewById(R.id.tvtitle));
                String address = marker.getSnippet();
                String time = marker.getTitle();
                // Title and snippet are set by setUpImageCameraInfo: tvThoiDiem receives the
                // snippet's address under the item_xe_label_diachi label, and tvDiachi receives
                // the title's time under item_time.
                tvThoiDiem.setText(Html.fromHtml("<b>" + getString(R.string.item_xe_label_diachi) + " </b><font color='red'>" + address + "</font>"));
                tvDiachi.setText(Html.fromHtml("<b>" + getString(R.string.item_time) + " </b><font color='red'>" + time + "</font>"));
                if (TabCamerand10Activity.deviceClick != null) {
                    tvtitle.setText(TabCamerand10Activity.deviceClick.getBs());
                }
                return myContentView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        setUpLoadData();
    }

    /**
     * A tap anywhere on the map reopens the current marker's info window.
     */
    @Override
    public void onMapClick(@NonNull LatLng latLng) {
        if (mMarker != null) {
            mMarker.showInfoWindow();
        }
    }

    /**
     * Shows one log as the big image and on the map: loads the image, sets the getBs label and the
     * time, then clears the map and drops a single marker at the log's point at the current zoom.
     * It is called while the selected thumbnail is bound; before the map is ready only the image
     * and texts change.
     */
    private void setUpImageCameraInfo(CameraLog cameraLog, int position) {

        // Same URL format as the thumbnail, so Glide can serve the big image from its cache when
        // the key matches.
        final String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getContext()), FeatureActivity1.companySelected.getId(),
                cameraLog.getImagePath(), MyApp.token);
        Glide.with(getContext()).load(url).into(imgCameraSelected);
        if (TabCamerand10Activity.deviceClick != null) {
            tvBienSo.setText(TabCamerand10Activity.deviceClick.getBs());
        }

        // Coordinates are narrowed to float and widened back, so the marker carries float
        // precision; the geocode callback compares against this same value.
        LatLng latLng = new LatLng(cameraLog.getLocation().getLat().floatValue(), cameraLog.getLocation().getLng().floatValue());
        String address = cameraLog.getLocation().getAddress() == null ? "" : cameraLog.getLocation().getAddress();
        // Uses the same 5-character rule as setUpFullPopup. The marker shows
        // placeholder_find_address until the background lookup returns; its result replaces it
        // while the marker is still at this point, and an exception keeps the placeholder.
        if (address == null || address.length() < 5) {
            // The placeholder text shows in the info window until a geocoding result arrives.
            address = getString(R.string.placeholder_find_address);
            try {
                new getAddressFromLatLng(getContext(), found -> {
                    if (mMarker != null && latLng.equals(mMarker.getPosition())) {
                        mMarker.setSnippet(found);
                        mMarker.showInfoWindow();
                    }
                }).execute(latLng);
            } catch (Exception e) {

            }
        }
        // This converted time is used both for the text over the image and for the marker title.
        String updateTime = FeatureActivity1.convertUpdateTime(cameraLog.getTimeUpdate());
        tvTimeOnCamera.setText(updateTime);

        if (mMap != null) {
            // Clearing removes the previous marker, so at most one marker exists and mMarker
            // always refers to it.
            mMap.clear();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(latLng.latitude, latLng.longitude));
            markerOptions.title(updateTime);
            markerOptions.snippet(address);
            mMarker = mMap.addMarker(markerOptions);
            mMarker.showInfoWindow();
            // Keeps the user's current zoom and only moves the camera to the new point.
            float zoomLevel = mMap.getCameraPosition().zoom;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mMarker.getPosition().latitude, mMarker.getPosition().longitude), zoomLevel));
        } else {
            Log.d("CameraFragmentPro", "aaaa");
        }
    }


    /**
     * Thumbnail strip adapter. It highlights the item at the fragment's selectedPosition and,
     * while binding that item, hands it to setUpImageCameraInfo, so any notifyItemChanged on the
     * selected index also refreshes the big image and the marker.
     */
    public class CameraImageAdapter extends RecyclerView.Adapter<CameraImageAdapter.RecyclerViewHolder> {
        private final Context context;
        private final List<CameraLog> cameraLogs;

        public CameraImageAdapter(Context context, List<CameraLog> cameraLogs) {
            this.context = context;
            this.cameraLogs = cameraLogs;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_camera_item1, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CameraImageAdapter.RecyclerViewHolder holder, int position) {
            // Item width is a fraction of screen width: on a 1080 px phone, 1080 / 3.2 = 337.5
            // rounds to 338 px, about three items per screen; tablets divide by 5.2, about five.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            if (DeviceProperties.isTablet(MyApp.getContext())) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams((int) Math.round(width / 5.2), ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams((int) Math.round(width / 3.2), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            CameraLog cameraLog = cameraLogs.get(position);
            final String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(context), FeatureActivity1.companySelected.getId(),
                    cameraLogs.get(position).getImagePath(), MyApp.token);
            // Binding the selected item does more than draw: it reloads the big image and rebuilds
            // the map marker.
            if (selectedPosition == position) {
                holder.rCameraInfo.setBackgroundResource(R.drawable.sharp_rect_radius_button);
                setUpImageCameraInfo(cameraLog, position);
                // The flag is read only here and is cleared on the first bind of a selected item
                // after a next or back step.
                if (bNextBack) {
                    //Lưu trạng thái để biết lần đầu hay ko
                    Log.d("BaoCaoFragment", selectedPosition + " scroll tới đây");
                    bNextBack = false;
                }

            } else {
                holder.rCameraInfo.setBackgroundColor(Color.WHITE);
            }
            Glide.with(context)
                    .load(url).placeholder(R.drawable.camera_alpha).centerCrop()
                    .into(holder.camera_image);

            String updateTime = FeatureActivity1.convertUpdateTime(cameraLog.getTimeUpdate());
            // The converted time is split on spaces: part 0 goes into the camera label, and part 1
            // becomes the date line with '-' turned into '/'. The text must contain a space, or
            // index 1 is out of range.
            String nameCamera = "Camera " + cameraLog.getCameraLocation() + " - " + updateTime.split(" ")[0];

            holder.tvCameraNameAndTime.setText(nameCamera);
            holder.tvCameraDate.setText(updateTime.split(" ")[1].replace("-", "/"));
            // position is captured at bind time; a tap re-binds the old index to drop its
            // highlight, draws the new highlight at once and re-binds the new item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedPosition != position) {
                        //Thay đổi hình anh vừa chọn
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        holder.rCameraInfo.setBackgroundResource(R.drawable.sharp_rect_radius_button);
                        notifyItemChanged(selectedPosition);
                        // Arrows: the last index hides next and shows back unless it is also index
                        // 0, index 0 hides back, and any middle index shows both.
                        if (selectedPosition == cameraLogs.size() - 1) {
                            imgNextRecycler.setVisibility(View.GONE);
                            imgBackRecycler.setVisibility(selectedPosition > 0 ? View.VISIBLE : View.GONE);
                        } else if (selectedPosition == 0) {
                            //Ẩn vị trí ở trí đầu tiên
                            imgBackRecycler.setVisibility(View.GONE);
                        } else {
                            imgBackRecycler.setVisibility(View.VISIBLE);
                            imgNextRecycler.setVisibility(View.VISIBLE);
                        }
                        recyclerImageCamera.smoothScrollToPosition(selectedPosition);

                    }
                }
            });
        }

        /**
         * A null list counts as empty.
         */
        @Override
        public int getItemCount() {
            if (cameraLogs == null) {
                return 0;
            }
            return cameraLogs.size();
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
     * Full-screen pager adapter: one zoomable PhotoView per log, loaded as a bitmap from the same
     * image URL as the thumbnails. Being static, it uses only the context and list it is given.
     */
    public static class PhotoScrollAdapter extends RecyclerView.Adapter<PhotoScrollAdapter.RecyclerViewHolder> {
        private final Context context;
        private final List<CameraLog> cameraLogs;

        public PhotoScrollAdapter(Context context, List<CameraLog> cameraLogs) {
            this.context = context;
            this.cameraLogs = cameraLogs;
        }

        @NonNull
        @Override
        public PhotoScrollAdapter.RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo_image, parent, false);
            return new PhotoScrollAdapter.RecyclerViewHolder(view);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull PhotoScrollAdapter.RecyclerViewHolder holder, int position) {
            // The list is used by reference, so it changes whenever cameraLogs is refilled in
            // place.
            CameraLog cameraLog = cameraLogs.get(position);
            final String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(context), FeatureActivity1.companySelected.getId(),
                    cameraLog.getImagePath(), MyApp.token);
            // Both listener methods return false, so Glide still delivers the bitmap into the
            // PhotoView itself.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })

                    .into(holder.photoView);
        }

        @Override
        public int getItemCount() {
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
     * Downloads the image, decodes it and writes it into downloadPath, named after the current
     * time with spaces, '-' and ':' removed. The toast is posted to the main looper because
     * doInBackground runs on a worker thread. It returns null when the connection fails or the
     * image cannot be decoded.
     */
    class DownTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // Utils.fetchBitmap may return null, and then nothing is written.
                Bitmap myBitMap = Utils.fetchBitmap(strings[0]);
                if (myBitMap == null) {
                    return null;
                }

                try {
                    // The file is named from FeatureActivity1.convertDateToString of now with
                    // spaces, dashes and colons removed.
                    String date = FeatureActivity1.convertDateToString(new Date());
                    date = date.replace(" ", "").replace("-", "").replace(":", "");
                    File file = new File(downloadPath, date + ".jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    myBitMap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Once the file is flushed and closed, a confirmation toast is posted to the
                    // main looper.
                    new Handler(getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Hình được lưu tại bộ nhớ trong DCIM/Camera", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("CameraFragment1", e.getMessage().toString());
                }

                // The bitmap is returned even when writing the file failed; only a failed fetch
                // returns null.
                return myBitMap;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches and saves the image exactly as DownTask does, then offers the saved file to other
     * apps through a share chooser. It returns the bitmap, or null when the fetch fails or decodes
     * nothing.
     */
    class ShareTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                Bitmap myBitMap = Utils.fetchBitmap(strings[0]);
                if (myBitMap == null) {
                    return null;
                }
                try {
                    String date = FeatureActivity1.convertDateToString(new Date());
                    date = date.replace(" ", "").replace("-", "").replace(":", "");
                    File file = new File(downloadPath, date + ".jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    myBitMap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Readable by all users, in addition to the content URI below.
                    file.setReadable(true, false);
                    // The content URI comes from the app's FileProvider, and the read-grant flag
                    // lets the receiving app open it without storage permission.
                    final Uri uri = FileProvider.getUriForFile(getContext(), "vn.garraren.app.adsungpsnew.provider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // NEW_TASK is set on the share intent, which the chooser wraps.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("image/jpg");
                    // startActivity is called straight from doInBackground on the worker thread;
                    // if saving fails, no chooser is opened.
                    startActivity(Intent.createChooser(intent, "Share image via"));
                } catch (IOException e) {
                    e.printStackTrace();

                }

                return myBitMap;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
