/*
 * Shows, for one vehicle, day and camera, the clips its recorder holds, the clip being uploaded
 * and the clips already on the server, as three tabs over one list. A reload fetches the day's
 * images into cameraLogs, then the recorded spans into videoIntervals. setUpListVideo then builds
 * the rows for the chosen camera, while getListVideoLog marks the rows already uploaded. A handler
 * asks about the running upload every 10 s, and checkVideoUpLoad flips row flags and refetches
 * when it ends. Most lists and flags are static and shared with TabCamerand10Activity, and
 * callbacks write to views only while active is true.
 */
package vn.garraren.app.adsungps.feature.stream;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidbolts.topsheet.TopSheetBehavior;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gmail.samehadar.iosdialog.CamomileSpinner;
import com.google.android.material.snackbar.Snackbar;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CameraItemCLick;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.SortCheckClickListener;
import vn.garraren.app.adsungps.dialog.BottomSheetSort;
import vn.garraren.app.adsungps.dialog.LoadingDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.VLC.DisplayVideo;
import vn.garraren.app.adsungps.feature.stream.VLC.VideoLogDetail;
import vn.garraren.app.adsungps.library.MovableFloatingActionButton;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraCluster;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.CameraResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.Interval;
import vn.garraren.app.adsungps.network.model.PlayBackResponse;
import vn.garraren.app.adsungps.network.model.Upload;
import vn.garraren.app.adsungps.network.model.UploadFileResponse;
import vn.garraren.app.adsungps.network.model.UploadResponse;
import vn.garraren.app.adsungps.network.model.VideoInterval;
import vn.garraren.app.adsungps.network.model.VideoLog;
import vn.garraren.app.adsungps.network.model.VideoLogResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;

/**
 * The fragment holds no saved state of its own. The selected vehicle, tab, day and row lists live
 * in static fields, so a recreated instance picks up where the last one stopped.
 */
public class VideoStorageFragment extends Fragment {
    //Khởi tạo
    private LoadingDialog dialog;
    /**
     * This is a separate dialog from the download dialog. It opens when an upload request is sent
     * and closes when a successful HTTP reply or a failure arrives.
     */
    private LoadingDialog loadingUploadVideo;
    /**
     * This is the picked day as "dd-MM-yyyy" text. addControl fills it with today when it is
     * empty, and convertDate turns it into "yyyy-MM-dd" for every API call. Because it is static,
     * the day survives when the fragment is recreated.
     */
    public static String choseDate = "";
    /**
     * The adapter is replaced whenever the visible tab list changes. Callbacks call
     * notifyItemChanged with indexes into mDisplayVideo, so those indexes match rows only while
     * tab 0 is showing.
     */
    private DownloadVipAdapter downloadVipAdapter;
    public  String Key ="DISPLAY";
    /**
     * This handler carries the 10 s upload poll posted in onCreateView. onDestroy removes every
     * message on it, which stops the poll.
     */
    private Handler handlerCheckVideoUpload = new Handler();
    /**
     * This holds the row the user last confirmed for upload, set just before the upload request
     * goes out.
     */
    private DisplayVideo displayLoading = null;
    /**
     * This is true from onCreateView/onStart until onStop. Async replies check it before touching
     * views or calling getString, so replies that land while the fragment is stopped leave the
     * screen alone.
     */
    boolean active = false;
    /**
     * This list holds at most one row, built by setUpLoading from the running upload. It is what
     * the uploading tab shows.
     */
    private List<DisplayVideo> mDisplayLoading = new ArrayList<>();
    /**
     * This handler carries the 2 s delayed refresh after an upload reaches 100%. showCar clears it
     * so a refresh for the previous vehicle does not run.
     */
    private Handler handlerCheck = new Handler();
    /**
     * This is the index in mDisplayVideo of the row being uploaded, with -1 meaning none.
     * setUpVideoLoaded copies the finished clip's URL into that row.
     */
    private int vitriDoi = -1;
    /**
     * This is the start of the uploaded span in epoch seconds, with 0 meaning unset.
     * setUpVideoLoaded compares its time of day with each clip's time.
     */
    private int timeBeginCheck = 0;
    private List<Cam> ds = new ArrayList<>();
    /**
     * These are the rows of mDisplayVideo flagged as loading. The list is rebuilt when tab 1 is
     * drawn by setUpListVideo or by the layout toggle, and the sort sheet reorders it.
     */
    private List<DisplayVideo> displayVideoList = new ArrayList<>();
    /**
     * This counts the 3 s retries of getListPlayBack. At 10 retries, about 30 s, the fragment
     * gives up and shows an error.
     */
    private int retryCount = 0;
    /**
     * This handler carries the getListPlayBack retries. It is cleared on a date change, on a
     * vehicle change and in onDestroy, so a retry for an old query does not run.
     */
    private Handler handleListPlayBack = new Handler();
    private int apiError = 0;
    private GridLayoutManager layoutManager;
    /**
     * The reload button and showCar share this timestamp. A click on either one ignores clicks on
     * both for 1000 ms.
     */
    private long mLastClickTime = 0;
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * DatePicker and Calendar both count months from 0, so the picked values go straight into
     * myCalendar before updateLabel reads it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    /**
     * Returns the static adapter that showCar creates. It is null until the vehicle picker has
     * been opened once.
     */
    public CameraAdapter getCameraAdapter() {
        return cameraAdapter;
    }

    // viết hàm khởi tạo
    public static VideoStorageFragment getInstance(ImageView img) {
        // imgTabCar may be null here. addEvent then skips wiring it, and the vehicle picker is
        // reached through tvBienSoShow only.
        return new VideoStorageFragment(img);
    }

    /**
     * This is the host's tab icon. Clicking it opens the vehicle picker.
     */
    private ImageView imgTabCar;

    public VideoStorageFragment(ImageView img) {
        imgTabCar = img;
    }

    /**
     * Used by the framework when it recreates the fragment; imgTabCar is then null.
     */
    public VideoStorageFragment() {
        this(null);
    }

    /**
     * These radio buttons are static, so they point at the views of the most recent onCreateView.
     * Their labels carry counts such as "(12)", written by several callbacks.
     */
    public static RadioButton radHienCo;
    public static RadioButton radDatai;
    public static RadioButton radDangTai;
    /**
     * This adapter is static and rebuilt each time showCar opens the picker. Its filter writes
     * into the list it was given.
     */
    private static CameraAdapter cameraAdapter;
    /**
     * Downloaded clips are written here, under DCIM/Camera on external storage, named after the
     * download time.
     */
    private String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    //Các khai báo dùng trong View tìm kiến xe
    private TextView tvNotifyTaiDuLieu;
    private TextView tvBienSoShow;//Điều hướng hiển thị danh sach xe
    private TextView tvDate;//Điều hướng hiển thị lịch
    private TextView txtNoticeUp;//Thông báo cập nhật trong 10 giây
    private TextView tvLoadingNotify; //Đạng load dữ liệu
    private TextView tvErrorNotify;//Không tìm thấy dữ liệu
    private CamomileSpinner sp; //hiển thị loading
    private MovableFloatingActionButton floating;
    private LinearLayout loading;//Loading
    private LinearLayout llerror;//Không tìm thấy dữ liệu
    private LinearLayout llTaiDuLieu;
    private Button btnReload;
    private Button btnTaiDuLieu;

    private ImageView imgSort;
    private RecyclerView recyclerVip; //Khởi tạo recyclerView
    //Layout hiển thị camera và overspeed
    private Spinner spCamera;//Hiển thị camera
    /**
     * llopt is the top sheet holding the vehicle, date, camera and tab controls. TopSheetBehavior
     * is attached to it in onCreateView.
     */
    public static LinearLayout llopt;//Lớp cha
    public static LinearLayout llOptionCam;//Lặp cha của overspeed và camera
    public static LinearLayout llOptionExtra;//Layout bắt sự kiện đóng mở overspeed
    public static RadioGroup radGroup;
    private ImageView imgMatrix;
    /**
     * viewFragment holds the clip list. Its top padding follows the sheet so rows stay visible
     * below it.
     */
    public static RelativeLayout viewFragment;
    private RelativeLayout rLoading;//Loading

    /**
     * This is an image path used as a fallback thumbnail. setUpListVideo sets it to the first
     * image of the camera, and setUpShowData sets it to the last.
     */
    public static String viewThumnail = "";
    public static List<VideoLogDetail> videoLogDetails = new ArrayList<>();
    /**
     * Set when a poll sees an upload running. The first poll that sees no upload running uses it
     * to report success or failure once, then clears it.
     */
    public static boolean updateFlag = false;
    /**
     * This is the last upload percent reported by the server. Every row drawn as loading shows
     * this one shared value.
     */
    public static int percent = 0;
    /**
     * This is the least top padding for viewFragment while the sheet slides. For example, a radio
     * group of 120 px plus options of 80 px plus 20 gives 220.
     */
    public static int minTopPadding = 0;
    public static TopSheetBehavior topSheetBehavior;
    /**
     * Once llopt has been measured, its height is cached here, so later setUpLoadData calls skip
     * the 500 ms wait.
     */
    public static int optHeight = 0;
    /**
     * This is the 0-based index of the chosen camera. Image logs store the camera as cameraClick +
     * 1, while the video-log and upload calls receive cameraClick itself.
     */
    public static int cameraClick = 0;
    /**
     * The visible tab: 0 for all recorded spans, 1 for the upload in progress, 2 for clips already
     * uploaded.
     */
    public static int tabRadioGroup = 0;
    /**
     * These are the day's images for every camera of the vehicle, refilled by getImageBySerial
     * before the playback list is fetched.
     */
    public static List<CameraLog> cameraLogs = new ArrayList<>();
    public static List<Interval> mListInterval = new ArrayList<>();
    /**
     * There is one row per recorded span of the chosen camera, of type 0. Upload and video-log
     * callbacks find rows by matching the span's begin time.
     */
    public static List<DisplayVideo> mDisplayVideo = new ArrayList<>();
    /**
     * These are the cameraLogs whose location equals cameraClick + 1. AsyncHandle scans them for
     * thumbnails.
     */
    public static List<CameraLog> mCameralogs = new ArrayList<>();
    /**
     * When true, a spinner selection redraws the tabs from the current lists through
     * setUpShowData. It is reset to false in onCreateView, in onStart and after use.
     */
    public static boolean saveData = false;

    /**
     * These are uploaded clips as type 1 rows. The description is the server time
     * "yyyy-MM-ddTHH:mm:ss" and urlVideo is the clip path.
     */
    public static List<DisplayVideo> mListVideoLogDisplay = new ArrayList<>();
    public static List<VideoLog> mVideoLogs = new ArrayList<>();
    //Adapter xử lý
    private SpinnerCameraAdapter spinnerCameraAdapter;
    private BottomSheetSort bottomSheetSort;
    //Danh sách video có vật lý để thông báo ra ngoài
    public static List<VideoInterval> videoIntervals = new ArrayList<>();
    /**
     * true means one large card per row; false means a three-column grid. It is static, so the
     * choice survives recreation.
     */
    public static boolean matrix = false;
    /**
     * There are two sort options. Option 0 means oldest first and sets sortCheckClick true; option
     * 1 means newest first. The checked one mirrors sortCheckClick.
     */
    public static List<SortCheck> sortChecks=new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_storage, container, false);
        // This dialog covers clip downloads and is closed by DownloadFile.
        dialog = new LoadingDialog(getActivity());
        loadingUploadVideo = new LoadingDialog(getActivity());
        // addControl must come first, because addEvent, setUpLoadData and TopSheetBehavior.from
        // all use the views it looks up.
        addControl(v);
        addEvent();
        saveData = false;
        active = true;
        // active was set just above, so clearLoad and the other gated writes inside setUpLoadData
        // do run.
        setUpLoadData();
        topSheetBehavior = TopSheetBehavior.from(llopt);
        TopSheetBehavior.TopSheetCallback topSheetCallback = new TopSheetBehavior.TopSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View topSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View topSheet, float slideProgress, Boolean isOpen) {
                // slideProgress times the sheet height gives the visible part in pixels; for
                // example, 0.5 of 400 px is 200. Below minTopPadding the padding holds at
                // minTopPadding + 10, so the radio group is not covered.
                int d = (int) (slideProgress * topSheet.getHeight());
                if (d > minTopPadding) {
                    viewFragment.setPadding(0, d, 0, 0);
                } else {
                    viewFragment.setPadding(0, minTopPadding + 10, 0, 0);
                }
            }
        };

        // The sheet starts expanded, so the first padding set by setUpLoadData matches the full
        // llopt height.
        topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);
        topSheetBehavior.setTopSheetCallback(topSheetCallback);

        //Kiểm tra video đang tải lên mỗi 10 giây
        Runnable checkVideoUploadRunnable = new Runnable() {
            @Override
            public void run() {
                if (TabCamerand10Activity.cameraVideoStorage != null) {
                    checkVideoUpLoad(TabCamerand10Activity.cameraVideoStorage.getSerial());
                }
                // The runnable re-posts itself, so checks keep running every 10 s until onDestroy
                // clears the handler. A check is skipped while no vehicle is chosen.
                handlerCheckVideoUpload.postDelayed(this, 10000);
            }
        };

        handlerCheckVideoUpload.postDelayed(checkVideoUploadRunnable, 500);
        return v;
    }

    //Thiết lập loading video đang tải
    private void setUpLoading(Upload upload) {
        // Builds the single row of the uploading tab. It is type 2, and its description is the
        // upload start as "HH:mm:ss dd-MM-yyyy". The thumbnail is the first image of the chosen
        // camera taken within 90 s of that start.
        List<CameraLog> mListCameralogs = new ArrayList<>();
        if (cameraLogs.size() > 0) {
            for (int i = 0; i < cameraLogs.size(); i++) {
                if (cameraLogs.get(i).getCameraLocation() == cameraClick + 1) {
                    mListCameralogs.add(cameraLogs.get(i));
                }
            }
        }
        mDisplayLoading.clear();
        DisplayVideo videoLoading = new DisplayVideo("", null, false, true, "", 2, convertIntegerToDateFull(upload.getTime()));
        // Both bounds are strict. For an upload time of 1000, images at 911 through 1089 qualify,
        // and 910 or 1090 do not.
        int timeMin = upload.getTime() - 90;
        int timeMax = upload.getTime() + 90;
        for (int i = 0; i < mListCameralogs.size(); i++) {
            if (mListCameralogs.get(i).getTimeUpdate() != null) {
                // The server time "yyyy-MM-ddTHH:mm:ss" is swapped into "HH:mm:ss yyyy-MM-dd", the
                // order convertDateTimeToInt parses. Images with no time are skipped.
                String time = mListCameralogs.get(i).getTimeUpdate().split("T")[1] + " " + mListCameralogs.get(i).getTimeUpdate().split("T")[0];
                if (timeMin < convertDateTimeToInt(time) && convertDateTimeToInt(time) < timeMax) {
                    videoLoading.setURL(mListCameralogs.get(i).getImagePath());
                    break;
                }
            }
        }
        mDisplayLoading.add(videoLoading);
        for (int i = 0; i < mDisplayLoading.size(); i++) {
            Log.d("VideoStorage", mDisplayLoading.get(i).getURL() + "/" + mDisplayLoading.get(i).getDescription());
        }
        // A new adapter over mDisplayLoading makes the list show only this row. setUpLoading is
        // called only while tab 1 is visible.
        downloadVipAdapter = new DownloadVipAdapter(getActivity(), mDisplayLoading);
        recyclerVip.setAdapter(downloadVipAdapter);
    }

    private void checkVideoUpLoad(String serial) {
        // Reads the upload state of the vehicle. While the server reports an upload running, the
        // matching row is marked loading and the percent is stored. When that upload stops, the
        // outcome is reported once through updateFlag: at 100% the row is marked loaded after 2 s
        // and the uploaded list is refetched; otherwise the row flags are reset.
        ApiClient2.getPlayback().checkVideoUpload(MyApp.token, serial).enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                // A reply that arrives after the fragment left changes nothing.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        Upload upload = response.body().getUpload();
                        if (upload != null) {
                            if (upload.isUploadingFile()) {
                                updateFlag = true;
                                if (mDisplayVideo.size() > 0) {
                                    for (int i = 0; i < mDisplayVideo.size(); i++) {
                                        // A row matches when its span begins at exactly the second
                                        // the upload was requested for, as sent by
                                        // uploadFileToServerRequest.
                                        if (mDisplayVideo.get(i).getIntervalChart().getBegin() == upload.getTime()) {
                                            mDisplayVideo.get(i).setLoading(true);
                                            mDisplayVideo.get(i).setLoaded(false);
                                            radDangTai.setText(getString(R.string.cloud_loading));
                                            txtNoticeUp.setVisibility(View.VISIBLE);
                                            downloadVipAdapter.notifyItemChanged(i);
                                            break;
                                        }
                                    }
                                }
                                if (tabRadioGroup == 1) {
                                    setUpLoading(upload);
                                }
                                // notifyItemChanged only schedules a rebind, so the bind runs
                                // after percent is set here and shows the new value.
                                percent = upload.getPercent();
                            } else {
                                percent = upload.getPercent();
                                if (updateFlag) {
                                    // 100% without an upload running counts as success; any other
                                    // percent counts as failure.
                                    if (percent == 100) {
                                        mDisplayLoading.clear();
                                        // The success steps run 2 s later on the main thread. They
                                        // mark the row loaded, remember its index and start time
                                        // for setUpVideoLoaded, refetch the uploaded clips, and
                                        // show a green message for 10 s.
                                        handlerCheck.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mDisplayVideo.size() > 0) {
                                                    for (int i = 0; i < mDisplayVideo.size(); i++) {
                                                        if (mDisplayVideo.get(i).getIntervalChart().getBegin() == upload.getTime()) {
                                                            vitriDoi = i;
                                                            // timeBeginCheck changes only when a row matches.
                                                            // Otherwise it keeps the time set by
                                                            // uploadFileToServerRequest, which the success
                                                            // message then shows.
                                                            timeBeginCheck = upload.getTime();
                                                            mDisplayVideo.get(i).setLoading(false);
                                                            mDisplayVideo.get(i).setLoaded(true);
                                                            break;
                                                        }
                                                    }
                                                }
                                                // The whole chosen day is queried. A picked
                                                // "dd-MM-yyyy" becomes the range from
                                                // "yyyy-MM-ddT00:00:00" to "yyyy-MM-ddT23:59:59".
                                                getListVideoLogLoaded(TabCamerand10Activity.cameraVideoStorage.getSerial(), cameraClick, convertDate(choseDate) + "T00:00:00", convertDate(choseDate) + "T23:59:59");
                                                if (active) {
                                                    String des = String.format("Video Camera %s - %s. Tải lên thành công. Vui lòng đợi cập nhật trong giây lát!", (cameraClick + 1) + "", convertIntegerToDateFull(timeBeginCheck));
                                                    Snackbar snackbar = Snackbar.make(radGroup, des, Snackbar.LENGTH_SHORT)
                                                            .setAction("Action", null);
                                                    snackbar.setBackgroundTint(getContext().getResources().getColor(R.color.green_dark));
                                                    snackbar.setDuration(10000);
                                                    snackbar.setAction(getString(R.string.close_dialog), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                        }
                                                    });
                                                    snackbar.show();
                                                }
                                            }
                                        }, 2000);
                                    } else {
                                        if (mDisplayVideo.size() > 0) {
                                            for (int i = 0; i < mDisplayVideo.size(); i++) {
                                                if (mDisplayVideo.get(i).getIntervalChart().getBegin() == upload.getTime()) {
                                                    mDisplayVideo.get(i).setLoading(false);
                                                    mDisplayVideo.get(i).setLoaded(false);
                                                    if (tabRadioGroup == 0) {
                                                        downloadVipAdapter.notifyItemChanged(i);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        Log.d("VideoStorage", "Tải về thất bại rồi nhé");
                                        getListVideoLogLoaded(TabCamerand10Activity.cameraVideoStorage.getSerial(), cameraClick, convertDate(choseDate) + "T00:00:00", convertDate(choseDate) + "T23:59:59");
                                        Snackbar snackbar = Snackbar.make(radGroup, "Đã có lỗi xảy ra trong quá trình tải video!", Snackbar.LENGTH_SHORT)
                                                .setAction("Action", null);
                                        snackbar.setBackgroundTint(getContext().getResources().getColor(R.color.red_color));
                                        snackbar.show();
                                    }
                                    if (active) {
                                        radDangTai.setText(getString(R.string.cloud_loading));
                                        txtNoticeUp.setVisibility(View.GONE);
                                        // Once the upload has ended, the uploading tab has nothing
                                        // to show, so it switches to the empty notice and an empty
                                        // adapter.
                                        if (tabRadioGroup == 1) {
                                            llTaiDuLieu.setVisibility(View.VISIBLE);
                                            tvNotifyTaiDuLieu.setVisibility(View.VISIBLE);
                                            tvNotifyTaiDuLieu.setText(getString(R.string.not_data));
                                            downloadVipAdapter = new DownloadVipAdapter(getActivity(), null);
                                            recyclerVip.setAdapter(downloadVipAdapter);
                                        } else {
                                            llTaiDuLieu.setVisibility(View.GONE);
                                        }
                                    }
                                    updateFlag = false;
                                } else {
                                    // This branch covers an upload that had already finished
                                    // before this fragment ever saw it running. If tab 1 is open,
                                    // its list is emptied.
                                    if (percent == 100 && tabRadioGroup == 1) {
                                        downloadVipAdapter = new DownloadVipAdapter(getActivity(), null);
                                        recyclerVip.setAdapter(downloadVipAdapter);
                                        if (active) {
                                            radDangTai.setText(getString(R.string.cloud_loading));
                                        }
                                    }
                                }


                            }
                        }
                        // A status-1 reply with no upload after one was seen running is reported
                        // as a failure.
                        if (updateFlag && upload == null) {
                            Snackbar snackbar = Snackbar.make(radGroup, "Đã có lỗi xảy ra trong quá trình tải video!", Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null);
                            snackbar.setBackgroundTint(getContext().getResources().getColor(R.color.red_color));
                            snackbar.show();
                            updateFlag = false;
                        }
                    }

                } else {
                    if (response.code() == 401) {
                        // A 401 reply closes the host activity.
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the uploaded clips of one camera for a time range and passes them to
     * setUpVideoLoaded. The Dã tải label gets the count, for example "(3)". Failures change
     * nothing.
     */
    private void getListVideoLogLoaded(String serial, int cameraLocation, String begin, String end) {
        ApiClient2.getPlayback().getVideoLog(MyApp.token, serial, cameraLocation,
                begin, end).enqueue(new Callback<VideoLogResponse>() {
            @Override
            public void onResponse(Call<VideoLogResponse> call, Response<VideoLogResponse> response) {
                if (response.isSuccessful() && isAdded()) {
                    if (response.body().getVideoLogList() != null) {
                        List<VideoLog> videoLogList = response.body().getVideoLogList();
                        radDatai.setText(getString(R.string.cloud_loaded) + "(" + videoLogList.size() + ")");
                        setUpVideoLoaded(videoLogList);
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoLogResponse> call, Throwable t) {

            }
        });
    }

    /**
     * First copies the URL of the clip whose time of day equals the uploaded span's start into the
     * row at vitriDoi. Then it rebuilds the uploaded rows from the whole list, and redraws tab 2
     * if it is open.
     */
    private void setUpVideoLoaded(List<VideoLog> list) {
        for (int i = 0; i < list.size(); i++) {
            if (vitriDoi != -1 && timeBeginCheck != 0) {
                String timeTai = list.get(i).getTime().split("T")[1];
                // convertIntegerToDateFull gives "HH:mm:ss dd-MM-yyyy", so the first part is the
                // time alone; for example "08:15:00". It is compared with the time part of a clip
                // such as "…T08:15:00".
                String timeTaiDoi = convertIntegerToDateFull(timeBeginCheck).split(" ")[0];
                Log.d("PlayBackPro", "Vị trí đổi: " + timeTai + "/" + timeTaiDoi);
                if (timeTai.equals(timeTaiDoi)) {
                    mDisplayVideo.get(vitriDoi).setUrlVideo(list.get(i).getUrl());
                    break;
                }
            }
        }
        downloadVipAdapter.notifyItemChanged(vitriDoi);
        mListVideoLogDisplay.clear();
        for (int i = 0; i < list.size(); i++) {
            VideoLog videoLog = list.get(i);
            // Uploaded rows have no span and no thumbnail yet. setUpLoaded fills thumbnails later
            // from the images near each clip's time.
            mListVideoLogDisplay.add(new DisplayVideo("", null, true, false, videoLog.getUrl(), 1, videoLog.getTime()));
        }
        Log.d("VideoStorage", "danh sách video khi đã load xong " + mListVideoLogDisplay.size());
        if (tabRadioGroup == 2 && active) {
            setUpLoaded(mListVideoLogDisplay);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // saveData is reset here so a spinner selection after coming back rebuilds rows from
        // videoIntervals.
        active = true;
        saveData = false;
        Log.d("VideoStorage1", active + "");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once active is false, callbacks still update lists but skip the views.
        active = false;
        Log.d("VideoStorage1", active + "");
    }

    /**
     * With a vehicle chosen, it sets the list padding and builds the camera spinner; the spinner's
     * first selection then loads the data. Without one, it hides the camera options and loads the
     * vehicle list of the selected company.
     */
    private void setUpLoadData() {
        if (active) {
            clearLoad();
            loading.setVisibility(View.GONE);
        }
        if (TabCamerand10Activity.cameraVideoStorage != null) {
            // A cached height lets the spinner be built at once. Otherwise the runnable waits 500
            // ms so llopt has been laid out and has a height.
            if (optHeight != 0) {
                viewFragment.setPadding(0, optHeight, 0, 0);
                setUpSpinnerCamera(TabCamerand10Activity.cameraVideoStorage);
            } else {
                Handler handler = new Handler();
                Runnable getHeight = new Runnable() {
                    @Override
                    public void run() {
                        viewFragment.setPadding(0, llopt.getHeight(), 0, 0);
                        if (llopt.getHeight() != 0) {
                            // Only a non-zero height is cached, so a view not yet laid out is
                            // measured again next time.
                            optHeight = llopt.getHeight();
                        }
                        minTopPadding = radGroup.getHeight() + llOptionExtra.getHeight() + 20;
                        setUpSpinnerCamera(TabCamerand10Activity.cameraVideoStorage);
                    }
                };
                // Đợi 0,5s để load view mới lấy được chiều cao của layout.
                handler.postDelayed(getHeight, 500);
            }
            Log.d("PlayBackPro","Đầu chỗ có cameraVideoStorage "+TabCamerand10Activity.cameraVideoStorage.getBs());
        } else {
            Log.d("PlayBackPro","Đầu chỗ không có cameraVideoStorage");
            if (active) {
                llOptionExtra.setVisibility(View.GONE);
                llOptionCam.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                TabCamerand10Activity.checkAutoLoadStorage = false;
                if (TabCamerand10Activity.GroupCarId == 0) {
                    // Group id -1 is passed when the host's group id is 0.
                    getCameraByGroupId(FeatureActivity1.companySelected.getId(), -1);
                } else {
                    getCameraByGroupId(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.GroupCarId);
                }
            }
        }
    }

    /**
     * Builds the camera choices from the first camera cluster of the vehicle. Connected cameras
     * get "" as first argument and the others "1". Server numbers run from 1 and are stored from
     * 0. For example, maxCount 4, value [1,3] and error [2,4] give cameras 0 and 2 marked "", then
     * 1 and 3 marked "1", sorted to 0,1,2,3.
     */
    private void setUpSpinnerCamera(Camera camera) {
        Log.d("PlayBackPro", camera.getBs()+"/"+cameraClick);
        ds.clear();
        tvBienSoShow.setText(camera.getBs());
        tvNotifyTaiDuLieu.setVisibility(View.GONE);
        tvNotifyTaiDuLieu.setText("");
        ArrayList<CameraCluster> cameraCluster = camera.getCameras();
        String key = cameraCluster.get(0).getKey();//Tên camera
        List<Integer> value = cameraCluster.get(0).getValue();//Mảng camera kết nối dc
        List<Integer> error = cameraCluster.get(0).getError();//Mảng camera không kết nối dc
        int maxCount = cameraCluster.get(0).getMaxcount();//Số lượng camera lớn nhất
        //Map vào spinner
        if (maxCount == value.size()) {
            for (int i = 0; i < value.size(); i++) {
                ds.add(new Cam("", value.get(i) - 1, key, camera.getBs(), 0, false, 0, 0, false, false));
            }
        } else if (maxCount > value.size()) {
            if (value.size() == 0) {
                for (int i = 0; i < maxCount; i++) {
                    ds.add(new Cam("1", error.get(i) - 1, key, camera.getBs(), 0, false, 0, 0, false, false));
                }
            } else {
                int countFalse = value.size();
                for (int i = 0; i < value.size(); i++) {
                    ds.add(new Cam("", value.get(i) - 1, key, camera.getBs(), 0, false, 0, 0, false, false));
                }
                // Only the first maxCount - value.size() error entries are used.
                countFalse = maxCount - countFalse;
                for (int i = 0; i < countFalse; i++) {
                    ds.add(new Cam("1", error.get(i) - 1, key, camera.getBs(), 0, false, 0, 0, false, false));
                }
            }
        }
        Collections.sort(ds, new Comparator<Cam>() {
            @Override
            public int compare(Cam a1, Cam a2) {
                return a1.getCamera() - a2.getCamera();
            }
        });
        Log.d("VideoPlayBack", "Số lượng cam " + ds.size());
        spinnerCameraAdapter = new SpinnerCameraAdapter(getContext(), ds);
        spCamera.setAdapter(spinnerCameraAdapter);
        // cameraClick is used as a spinner position. It names the same camera only while the
        // sorted list runs 0, 1, 2 without gaps.
        spCamera.setSelection(cameraClick);
        // Android calls onItemSelected once after the adapter is set, so the first load for a
        // vehicle also passes through here.
        spCamera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearLoad();
                Cam cam = ds.get(i);
                retryCount = 0;
                // Moving to another camera drops the previous camera's uploaded rows and label
                // before anything is refetched.
                if (cameraClick != cam.getCamera()) {
                    mListVideoLogDisplay.clear();
                    radDatai.setText(getString(R.string.cloud_loaded));
                    if (downloadVipAdapter != null) {
                        downloadVipAdapter.updateListDisplayVideo(mListVideoLogDisplay);
                    }
                }
                cameraClick = cam.getCamera();
                // When spans are already loaded, the rows are rebuilt locally for the new camera
                // and only the uploaded clips are fetched. Without spans, cached uploaded rows are
                // shown and the clips are fetched.
                if (videoIntervals.size() > 0) {
                    mVideoLogs.clear();
                    if (saveData == false) {
                        getListVideoLog(TabCamerand10Activity.cameraVideoStorage.getSerial(), cameraClick, convertDate(choseDate) + "T00:00:00", convertDate(choseDate) + "T23:59:59");
                        setUpListVideo(videoIntervals, cameraClick);
                        if (tabRadioGroup == 0) {
                            assignVideo();
                        }
                    } else {
                        Log.d("VideoStorage", "spinnercamera vào hiển thị mặc định ");
                        getListVideoLog(TabCamerand10Activity.cameraVideoStorage.getSerial(), cameraClick, convertDate(choseDate) + "T00:00:00", convertDate(choseDate) + "T23:59:59");
                        setUpShowData();
                        if (tabRadioGroup == 0) {
                            assignVideo();
                        }
                    }
                } else {
                    Log.d("VideoStorage", "spinnercamera Video interval không có danh sách " + mListVideoLogDisplay.size());
                    if (mListVideoLogDisplay.size() > 0) {
                        setUpLoaded(mListVideoLogDisplay);
                    }
                    getListVideoLog(TabCamerand10Activity.cameraVideoStorage.getSerial(), cameraClick, convertDate(choseDate) + "T00:00:00", convertDate(choseDate) + "T23:59:59");
                    // The button that loads the day is offered only when saveData was set.
                    if (saveData == true) {
                        if (active) {
                            llTaiDuLieu.setVisibility(View.VISIBLE);
                            btnTaiDuLieu.setVisibility(View.VISIBLE);
                        }
                        saveData = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Marks each row whose span begins at the same second as an uploaded clip. The clip time
     * "yyyy-MM-ddTHH:mm:ss" is swapped to "HH:mm:ss yyyy-MM-dd" and parsed to epoch seconds before
     * comparing. Each clip marks at most one row.
     */
    private void assignVideo() {
        Log.d("VideoStorage", "spinnercamera assignvideo");
        for (int i = 0; i < mListVideoLogDisplay.size(); i++) {
            String time = mListVideoLogDisplay.get(i).getDescription().split("T")[1] + " " + mListVideoLogDisplay.get(i).getDescription().split("T")[0];
            for (int j = 0; j < mDisplayVideo.size(); j++) {
                if (convertDateTimeToInt(time) == mDisplayVideo.get(j).getIntervalChart().getBegin()) {
                    mDisplayVideo.get(j).setLoaded(true);
                    mDisplayVideo.get(j).setLoading(false);
                    mDisplayVideo.get(j).setUrlVideo(mListVideoLogDisplay.get(i).getUrlVideo());
                    downloadVipAdapter.notifyItemChanged(j);
                    break;
                }
            }
        }
    }

    //Tải lại dữ liệu theo xe và ngày đã chọn
    private void setUpData() {
        if (TabCamerand10Activity.cameraVideoStorage != null) {
            clearLoad();
            // This API takes the time first, as "00:00:00 yyyy-MM-dd". The video-log calls take
            // "yyyy-MM-ddT00:00:00".
            getImageBySerial(FeatureActivity1.companySelected.getId(), "00:00:00 "+convertDate(choseDate), "23:59:59 "+convertDate(choseDate), TabCamerand10Activity.cameraVideoStorage.getSerial());
        }
    }

    //Get hình theo serial
    private void getImageBySerial(int companyId, String begin, String end, String serial) {
        // Shows the loading view, then fetches the day's images. A non-empty result chains into
        // getListPlayBack; an empty one shows the no-data text and fetches nothing more. After a
        // timeout, a dialog offers to retry with the same arguments or close the activity.
        displayViewLoadListPlayBack();
        ApiClient.getCameraByGroupId().getCameraLogBySerialV2(MyApp.token, companyId, serial, begin, end).enqueue(new Callback<CameraLogResponse>() {
            @Override
            public void onResponse(Call<CameraLogResponse> call, Response<CameraLogResponse> response) {
                // A reply that arrives after the fragment left changes nothing.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // Images are cleared before the check, so a reply with no images also empties
                    // the list.
                    cameraLogs.clear();
                    if (response.body().getCameraLogList() != null && response.body().getCameraLogList().size() > 0) {
                        List<CameraLog> cameraLogList = response.body().getCameraLogList();
                        cameraLogs.addAll(cameraLogList);
                        getListPlayBack(TabCamerand10Activity.cameraVideoStorage.getSerial(), convertDate(choseDate));
                    } else {
                        hideViewCamera();
                        String des = String.format(getString(R.string.camera_no_data_date), "</br><b>" + TabCamerand10Activity.cameraVideoStorage.getBs() + "</b>");
                        tvErrorNotify.setText(Html.fromHtml(des));
                    }
                    Log.d("PlayBackPro", "Tổng số hình: " + cameraLogs.size());
                } else {
                    if (response.code() == 401) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<CameraLogResponse> call, Throwable t) {
                // Only a failure whose message is exactly "timeout" opens the dialog. Other
                // failures leave the loading view as it is.
                if ("timeout".equals(t.getMessage()) && isAdded()) {
                    WarningDialog warningDialog = new WarningDialog(getActivity());
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.title_thongbao));
                    warningDialog.setContent(getString(R.string.loi_ket_noi));
                    warningDialog.setPisitiveButton(getString(R.string.status_true), new CustomDialogInterface() {
                        @Override
                        public void onClick(View view) {
                            getImageBySerial(companyId, begin, end, serial);
                            warningDialog.dissmissDialog();
                        }
                    });
                    warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                        @Override
                        public void onClick(View view) {
                            warningDialog.dissmissDialog();
                            getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    //Hiển thị danh sách video theo camera
    private void setUpListVideo(List<VideoInterval> videoIntervalList, int location) {
        Log.d("PlayBackPro", "Dữ liệu VideoInterval " + videoIntervalList.size());
        mDisplayVideo.clear();
        mCameralogs.clear();
        for (int i = 0; i < videoIntervalList.size(); i++) {
            // If several entries name the same camera, the last one wins.
            if (videoIntervalList.get(i).getCamera() == location) {
                 mListInterval = videoIntervalList.get(i).getIntervalFit();
            }
        }
        if (mListInterval != null && mListInterval.size() > 0) {
            for (int i = 0; i < mListInterval.size(); i++) {
                mDisplayVideo.add(new DisplayVideo("", mListInterval.get(i), false, false, "", 0, ""));
            }
        }
        for (int i = 0; i < cameraLogs.size(); i++) {
            if (cameraLogs.get(i).getCameraLocation() == location + 1) {
                mCameralogs.add(cameraLogs.get(i));
            }
        }
        if (mDisplayVideo.size() > 0) {
            if (active) {
                radHienCo.setText(getString(R.string.all) + "(" + mDisplayVideo.size() + ")");
            }
            if (mCameralogs.size() > 0) {
                viewThumnail = mCameralogs.get(0).getImagePath();
                // The first row takes the last image of the camera, while viewThumnail takes the
                // first.
                mDisplayVideo.get(0).setURL(mCameralogs.get(mCameralogs.size() - 1).getImagePath());
            }
        }
        if (active) {
            if (tabRadioGroup == 0) {
                if (mDisplayVideo.size() > 0) {
                    radHienCo.setText(getString(R.string.all) + "(" + mDisplayVideo.size() + ")");
                    llTaiDuLieu.setVisibility(View.GONE);
                    tvNotifyTaiDuLieu.setVisibility(View.GONE);
                } else {
                    radHienCo.setText(getString(R.string.all));
                    llTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setText(getString(R.string.not_data));
                }
                // Newest first is applied only when the user has not chosen oldest first.
                if(TabCamerand10Activity.sortCheckClick==false)
                {
                    sortDescreasing(mDisplayVideo);
                }
                downloadVipAdapter = new DownloadVipAdapter(getContext(), mDisplayVideo);
            } else if (tabRadioGroup == 1) {
                displayVideoList=new ArrayList<>();
                for(int i=0;i<mDisplayVideo.size();i++)
                {
                    if(mDisplayVideo.get(i).isLoading()==true)
                    {
                        displayVideoList.add(mDisplayVideo.get(i));
                    }
                }
                if (displayVideoList.size() > 0) {
                    tvNotifyTaiDuLieu.setVisibility(View.GONE);
                    llTaiDuLieu.setVisibility(View.GONE);
                }
                else if(TabCamerand10Activity.checkAutoLoadStorage ==true)
                {
                    llTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setText(getString(R.string.not_data));
                }
                if(TabCamerand10Activity.sortCheckClick==false)
                {
                    sortDescreasing(displayVideoList);
                }
                downloadVipAdapter = new DownloadVipAdapter(getContext(), displayVideoList);
            } else if (tabRadioGroup == 2) {
                Log.d("VideoStorage", "đã vào tab radio group " + tabRadioGroup);
                if (mListVideoLogDisplay.size() > 0) {
                    if(TabCamerand10Activity.sortCheckClick==false)
                    {
                        sortDescreasing(mListVideoLogDisplay);
                    }
                    radDatai.setText(getString(R.string.cloud_loaded)+"("+mListVideoLogDisplay.size()+")");
                } else {
                    radDatai.setText(getString(R.string.cloud_loaded));
                }
                downloadVipAdapter = new DownloadVipAdapter(getContext(), mListVideoLogDisplay);
            }
            Log.d("PlayBackPro", "Vào tab radio group " + tabRadioGroup);
            recyclerVip.setAdapter(downloadVipAdapter);

            // After 500 ms every row is rebound, which shows any thumbnail URLs that AsyncHandle
            // has written by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDisplayVideo.size() > 0) {
                        for (int i = 0; i < mDisplayVideo.size(); i++) {
                            downloadVipAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }, 500);
            // AsyncHandle writes thumbnail URLs into mDisplayVideo on a background thread, while
            // the list keeps being drawn.
            new AsyncHandle().execute();
            loading.setVisibility(View.GONE);
            viewFragment.setVisibility(View.VISIBLE);
            setUpSize();
        }
    }

    //Sắp xếp giảm dần
    private void sortDescreasing(List<DisplayVideo> list) {
        Collections.sort(list, new Comparator<DisplayVideo>() {
            @Override
            public int compare(DisplayVideo a2, DisplayVideo a1) {
                // Uploaded and uploading rows have no span and keep their order.
                if (a1.getIntervalChart() == null || a2.getIntervalChart() == null) return 0;
                return a1.getIntervalChart().getBegin() - a2.getIntervalChart().getBegin();
            }
        });
    }

    //Sắp xếp tăng dần
    private void sortIncreasing(List<DisplayVideo> list) {
        if(TabCamerand10Activity.sortCheckClick==true)
            Collections.sort(list, new Comparator<DisplayVideo>() {
                @Override
                public int compare(DisplayVideo a1, DisplayVideo a2) {
                    if (a1.getIntervalChart() == null || a2.getIntervalChart() == null) return 0;
                    return a1.getIntervalChart().getBegin() - a2.getIntervalChart().getBegin();
                }
            });
    }

    //Show danh video có vật lý và các video đang được tải lên
    private void setUpShowData() {
        if (active) {
            llTaiDuLieu.setVisibility(View.GONE);
            int soVideoDaTai = 0;
            int soVideoDangTai = 0;
            for (int i = 0; i < mDisplayVideo.size(); i++) {
                if (mDisplayVideo.get(i).isLoaded()) {
                    soVideoDaTai++;
                }
                if (mDisplayVideo.get(i).isLoading()) {
                    soVideoDangTai++;
                }
            }
            if (soVideoDaTai > 0) {
                radDatai.setText(getString(R.string.cloud_loaded) + "(" + soVideoDaTai + ")");
            } else {
                radDatai.setText(getString(R.string.cloud_loaded));
            }
            if (soVideoDangTai > 0) {
                radDangTai.setText(getString(R.string.cloud_loading));
                txtNoticeUp.setVisibility(View.VISIBLE);
            } else {
                radDangTai.setText(getString(R.string.cloud_loading));
                txtNoticeUp.setVisibility(View.GONE);
            }
            if (mDisplayVideo.size() > 0) {
                radHienCo.setText(getString(R.string.all) + "(" + mDisplayVideo.size() + ")");
            } else {
                radHienCo.setText(getString(R.string.all));
            }

            if (mCameralogs.size() > 0) {
                // Here the fallback thumbnail is the last image of the camera.
                viewThumnail  = mCameralogs.get(mCameralogs.size() - 1).getImagePath();
            }
            if (tabRadioGroup == 0) {
                if (mDisplayVideo.size() > 0) {
                    llTaiDuLieu.setVisibility(View.GONE);
                } else {
                    radHienCo.setText(getString(R.string.all));
                    llTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setText(getString(R.string.not_data));
                }
                if(TabCamerand10Activity.sortCheckClick==false)
                {
                    sortDescreasing(mDisplayVideo);
                }
                downloadVipAdapter = new DownloadVipAdapter(getContext(), mDisplayVideo);
                recyclerVip.setAdapter(downloadVipAdapter);
            } else if (tabRadioGroup == 1) {
                // Tab 1 here shows mDisplayLoading, the row from setUpLoading, while
                // setUpListVideo shows displayVideoList.
                if (mDisplayLoading.size() > 0) {
                    tvNotifyTaiDuLieu.setVisibility(View.GONE);
                    llTaiDuLieu.setVisibility(View.GONE);
                } else {
                    llTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setText(getString(R.string.not_data));
                }
                if(TabCamerand10Activity.sortCheckClick==false)
                {
                    sortDescreasing(mDisplayLoading);
                }
                downloadVipAdapter = new DownloadVipAdapter(getContext(), mDisplayLoading);
                recyclerVip.setAdapter(downloadVipAdapter);
            } else if (tabRadioGroup == 2) {
                if (mListVideoLogDisplay.size() > 0) {
                    tvNotifyTaiDuLieu.setVisibility(View.GONE);
                    llTaiDuLieu.setVisibility(View.GONE);
                } else {
                    llTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setVisibility(View.VISIBLE);
                    tvNotifyTaiDuLieu.setText(getString(R.string.not_data));
                }
                if(TabCamerand10Activity.sortCheckClick==false)
                {
                    sortDescreasing(mListVideoLogDisplay);
                }
                downloadVipAdapter = new DownloadVipAdapter(getContext(), mListVideoLogDisplay);
                recyclerVip.setAdapter(downloadVipAdapter);
            }
            loading.setVisibility(View.GONE);
            viewFragment.setVisibility(View.VISIBLE);
            saveData = false;
        }
    }

    private void loadFragment(Fragment fragment) {
        // Replaces whatever child fragment sits in frame_container with the given one.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both handlers stops the upload poll and the playback retries after the fragment
        // is gone.
        txtNoticeUp.setVisibility(View.GONE);
        handleListPlayBack.removeCallbacksAndMessages(null);
        handlerCheckVideoUpload.removeCallbacksAndMessages(null);
        mDisplayLoading.clear();
        Log.d("PlayBackPro", "OnDestroy listvideo"+TabCamerand10Activity.checkAutoLoadStorage+"/" + mListVideoLogDisplay.size());
    }

    //Lấy danh sách video đang có
    private void getListVideoLog(String serial, int cameraLocation, String startTime, String endTime) {
        mVideoLogs.clear();
        ApiClient2.getPlayback().getVideoLog(MyApp.token, serial, cameraLocation,
                startTime, endTime).enqueue(new Callback<VideoLogResponse>() {
            @Override
            public void onResponse(Call<VideoLogResponse> call, Response<VideoLogResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getVideoLogList() != null) {
                        // A null list leaves mVideoLogs as it was cleared at the start, so the
                        // count label drops its number.
                        mVideoLogs = response.body().getVideoLogList();
                    }
                    if (mVideoLogs.size() > 0) {
                        if (active) {
                            radDatai.setText(getString(R.string.cloud_loaded) + "(" + mVideoLogs.size() + ")");
                        }
                    } else {
                        if (active) {
                            radDatai.setText(getString(R.string.cloud_loaded));
                        }
                    }
                    if (active) {
                        if (mVideoLogs.size() > 0) {
                            for (int i = 0; i < mVideoLogs.size(); i++) {
                                String timeUpdate = mVideoLogs.get(i).getTime().split("T")[1] + " " + mVideoLogs.get(i).getTime().split("T")[0];
                                for (int j = 0; j < mDisplayVideo.size(); j++) {
                                    if (convertDateTimeToInt(timeUpdate) == mDisplayVideo.get(j).getIntervalChart().getBegin()) {
                                        // A reply for a camera the user has already left does not
                                        // mark rows of the current camera. The break still stops
                                        // the search at the first row with that start.
                                        if (cameraLocation == cameraClick) {
                                            mDisplayVideo.get(j).setLoaded(true);
                                            mDisplayVideo.get(j).setLoading(false);
                                            mDisplayVideo.get(j).setUrlVideo(mVideoLogs.get(i).getUrl());
                                            downloadVipAdapter.notifyItemChanged(j);
                                        }
                                        break;
                                    }
                                }
                            }

                            mListVideoLogDisplay.clear();
                            for (int i = 0; i < mVideoLogs.size(); i++) {
                                VideoLog videoLog = mVideoLogs.get(i);
                                mListVideoLogDisplay.add(new DisplayVideo("", null, true, false, videoLog.getUrl(), 1, videoLog.getTime()));
                            }

                            if (tabRadioGroup == 2) {
                                setUpLoaded(mListVideoLogDisplay);
                            }
                        } else {
                            if (tabRadioGroup == 2) {
                                downloadVipAdapter = new DownloadVipAdapter(getContext(), mListVideoLogDisplay);
                                recyclerVip.setAdapter(downloadVipAdapter);
                            }
                        }
                    }
                    Log.d("PlayBackPro", "Dữ liệu video Logs" + mVideoLogs.size());
                }
            }

            @Override
            public void onFailure(Call<VideoLogResponse> call, Throwable t) {
                // A failure only hides the loading view; the labels keep their previous values.
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sorts uploaded rows by their time text and gives each row without a thumbnail the first
     * image found within 90 s of its time. It then updates the label and installs an adapter over
     * the list. An empty list shows the no-data notice.
     */
    private void setUpLoaded(List<DisplayVideo> list) {
        List<CameraLog> mListCameralogs = new ArrayList<>();
        for (int i = 0; i < cameraLogs.size(); i++) {
            if (cameraLogs.get(i).getCameraLocation() == cameraClick + 1) {
                mListCameralogs.add(cameraLogs.get(i));
            }
        }
        if (list.size() > 0) {
            if (TabCamerand10Activity.sortCheckClick) {
                Collections.sort(list, new Comparator<DisplayVideo>() {
                    @Override
                    public int compare(DisplayVideo a1, DisplayVideo a2) {
                        // Descriptions have the form "yyyy-MM-ddTHH:mm:ss", so text order is time
                        // order; "…T08:00:00" sorts before "…T09:30:00" on the same day.
                        return a1.getDescription().compareTo(a2.getDescription());
                    }
                });
            } else {
                Collections.sort(list, new Comparator<DisplayVideo>() {
                    @Override
                    public int compare(DisplayVideo a1, DisplayVideo a2) {
                        return a2.getDescription().compareTo(a1.getDescription());
                    }
                });
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getURL().equals("")) {
                    int videoTime = convertDateTimeToInt(list.get(i).getDescription().split("T")[1] +" " +list.get(i).getDescription().split("T")[0]);
                    int timeMin = videoTime - 90;
                    int timeMax = videoTime + 90;
                    // With oldest first, the scan runs from the last image to the first; otherwise
                    // it runs from first to last.
                    if (TabCamerand10Activity.sortCheckClick) {
                        for (int j = mListCameralogs.size() - 1; j >= 0; j--) {
                            if (mListCameralogs.get(j).getTimeUpdate() != null) {
                                String time = mListCameralogs.get(j).getTimeUpdate().split("T")[1] + " " + mListCameralogs.get(j).getTimeUpdate().split("T")[0];
                                if (timeMin < convertDateTimeToInt(time) && convertDateTimeToInt(time) < timeMax) {
                                    list.get(i).setURL(mListCameralogs.get(j).getImagePath());
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < mListCameralogs.size(); j++) {
                            if (mListCameralogs.get(j).getTimeUpdate() != null) {
                                String time = mListCameralogs.get(j).getTimeUpdate().split("T")[1] + " " + mListCameralogs.get(j).getTimeUpdate().split("T")[0];
                                if (timeMin < convertDateTimeToInt(time) && convertDateTimeToInt(time) < timeMax) {
                                    list.get(i).setURL(mListCameralogs.get(j).getImagePath());
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
        if (active) {
            if (list.size() > 0) {
                radDatai.setText(getString(R.string.cloud_loaded) + "(" + list.size() + ")");
                displayViewVideo();
            } else {
                radDatai.setText(getString(R.string.cloud_loaded));
                llTaiDuLieu.setVisibility(View.VISIBLE);
                tvNotifyTaiDuLieu.setVisibility(View.VISIBLE);
                tvNotifyTaiDuLieu.setText(getString(R.string.not_data));
            }
            downloadVipAdapter = new DownloadVipAdapter(getContext(), list);
            recyclerVip.setAdapter(downloadVipAdapter);
        }
    }

    /**
     * Resets the three tab labels to their bare text and hides the load button and its panel.
     * Nothing changes while the fragment is stopped.
     */
    private void clearLoad() {
        if (active) {
            radDatai.setText(getString(R.string.cloud_loaded));
            radDangTai.setText(getString(R.string.cloud_loading));
            radHienCo.setText(getString(R.string.all));
            llTaiDuLieu.setVisibility(View.GONE);
            btnTaiDuLieu.setVisibility(View.GONE);
        }
    }

    /**
     * Parses "HH:mm:ss yyyy-MM-dd" as GMT+7 and returns epoch seconds. A time read this way is
     * 25200 seconds less than the same text read as UTC. Text that does not parse returns 0.
     */
    public int convertDateTimeToInt(String time) {
        long unixTime = 0;
        String pattern = "kk:mm:ss yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        try {
            Date date = dateFormat.parse(time);
            unixTime = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) unixTime;
    }

    /**
     * Shows each choice as "Camera N", with N the stored index plus 1; for example, index 0 shows
     * "Camera 1". getItem returns null and getItemId returns 0, so callers read the chosen camera
     * from the list by position.
     */
    public class SpinnerCameraAdapter extends BaseAdapter {
        private Context context;
        private List<Cam> camList;

        public SpinnerCameraAdapter(Context context, List<Cam> camList) {
            this.context = context;
            this.camList = camList;
        }

        @Override
        public int getCount() {
            return camList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated for every call; the recycled view passed in is not reused.
            view = inflater.inflate(R.layout.custom_item_string, null);
            TextView camera = (TextView) view.findViewById(R.id.tvitem);
            if (camList.size() > 0) {
                camera.setText("Camera " + (camList.get(i).getCamera() + 1));
            }
            return view;
        }
    }


    //Lấy danh sách camera thuộc Tag
    private void getCameraByGroupId(int idCompany, int idGroup) {
        ApiClient.getCameraByGroupId().getCameraByGroupId(MyApp.token, idCompany, idGroup).enqueue(new Callback<CameraResponse>() {
            @Override
            public void onResponse(Call<CameraResponse> call, Response<CameraResponse> response) {
                TabCamerand10Activity.mListCameraStorage = new ArrayList<>();
                if (response.isSuccessful()) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // Both branches add the vehicle, so every vehicle in the reply is kept,
                        // with or without a service pack.
                        if (response.body().getData().get(i).getServicePack() != null) {
                            TabCamerand10Activity.mListCameraStorage.add(response.body().getData().get(i));
                        } else {
                                TabCamerand10Activity.mListCameraStorage.add(response.body().getData().get(i));
                        }
                    }
                    if (TabCamerand10Activity.mListCameraStorage.size() > 0) {
                        Collections.sort(TabCamerand10Activity.mListCameraStorage, new Comparator<Camera>() {
                            @Override
                            public int compare(Camera a1, Camera a2) {
                                return a1.getBs().compareTo(a2.getBs());
                            }
                        });
                    }
                    if (active) {
                        if (TabCamerand10Activity.mListCameraStorage.size() > 0) {
                            displayViewCamera();
                        } else {
                            hideViewCamera();
                            if (active) {
                                btnReload.setVisibility(View.GONE);
                                tvErrorNotify.setText(getString(R.string.device_not_found));
                            }
                            // With no vehicle chosen, the upload poll skips its request and
                            // setUpData does nothing.
                            TabCamerand10Activity.cameraVideoStorage = null;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CameraResponse> call, Throwable t) {
                if (active) {
                    // An unknown host opens the host activity's lost-connection dialog. Other
                    // failures show the server error text.
                    if (t instanceof UnknownHostException) {
                        ((BaseActivity) getActivity()).showDialogLostConnect();
                    } else {
                        hideViewCamera();
                        tvErrorNotify.setText(getString(R.string.error_server));
                    }
                }
            }
        });
    }

    //Hàm hiển thị camera
    private void displayViewCamera() {
        // Shows the controls and the load button panel but keeps the list hidden until data
        // arrives.
        llopt.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        llTaiDuLieu.setVisibility(View.VISIBLE);
        viewFragment.setVisibility(View.GONE);
        llerror.setVisibility(View.GONE);
        llOptionExtra.setVisibility(View.VISIBLE);
        llOptionCam.setVisibility(View.VISIBLE);
        tvNotifyTaiDuLieu.setVisibility(View.VISIBLE);
    }

    //Hàm ẩn camera
    private void hideViewCamera() {
        // Shows the error panel in place of the list. The caller sets the error text afterwards.
        if (active) {
            llopt.setVisibility(View.VISIBLE);
            viewFragment.setVisibility(View.GONE);
            llerror.setVisibility(View.VISIBLE);
            llTaiDuLieu.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }
    }

    //Get list PlayBack
    private void getListPlayBack(String serial, String date) {
        ApiClient2.getPlayback().getListPlayback(MyApp.token, serial, date).enqueue(new Callback<PlayBackResponse>() {
            @Override
            public void onResponse(Call<PlayBackResponse> call, Response<PlayBackResponse> response) {
                // A retry runs only while the fragment is started.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("PlayBackPro", "reload 3s");
                        if (active) {
                            getListPlayBack(serial, date);
                        }
                    }
                };
                // Spans are emptied before the reply is checked, so any reply that is not a
                // success leaves no spans from an earlier query.
                videoIntervals.clear();
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        // A missing list keeps the emptied one, which the other readers expect.
                        if (response.body().getData().getVideoInterval() != null) {
                            videoIntervals = response.body().getData().getVideoInterval();
                        }
                        if (videoIntervals != null && videoIntervals.size() > 0) {
                            Log.d("PlayBackPro", "Xong get list play back " + cameraClick);
                            displayViewVideo();
                            getListVideoLog(TabCamerand10Activity.cameraVideoStorage.getSerial(), cameraClick, convertDate(choseDate) + "T00:00:00", convertDate(choseDate) + "T23:59:59");
                            setUpListVideo(videoIntervals, cameraClick);
                        } else {
                            hideViewCamera();
                            tvErrorNotify.setText(Html.fromHtml("Xe <b>" + TabCamerand10Activity.cameraVideoStorage.getBs() + "</b>. Không có dữ liệu trong ngày và camera đã chọn!"));
                        }
                        // A definite answer resets the counter, so the next query gets its own 10
                        // retries.
                        retryCount = 0;
                    } else if (response.body().getStatus() == 2) {
                        if (retryCount < 10) {
                            retryCount++;
                            handleListPlayBack.postDelayed(runnable, 3000);
                        } else {
                            retryCount = 0;
                            handleListPlayBack.removeCallbacks(runnable);
                            hideViewCamera();
                            tvErrorNotify.setText(Html.fromHtml("Kết nối không ổn định. Quá thời gian tìm kiếm dữ liệu từ xe " + TabCamerand10Activity.cameraVideoStorage.getBs() + ". Vui lòng thử lại hoặc chọn ngày và camera khác"));
                        }
                    } else {
                        retryCount = 0;
                        hideViewCamera();
                        tvErrorNotify.setText(Html.fromHtml("Xe <b>" + TabCamerand10Activity.cameraVideoStorage.getBs() + "</b><br/> " + response.body().getDescription()));
                    }
                } else {
                    if (response.code() == 401) {
                        ((BaseActivity) getActivity()).finish();
                    } else {
                        Log.d("PlayBackPro", "Mã lỗi " + response.code());
                        if (retryCount < 10) {
                            retryCount++;
                            handleListPlayBack.postDelayed(runnable, 3000);
                        } else {
                            retryCount = 0;
                            hideViewCamera();
                            tvErrorNotify.setText(R.string.error_server);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayBackResponse> call, Throwable t) {
                // A transport failure resets the counter and shows the same error text, whether or
                // not it was a timeout.
                apiError = 1;
                retryCount = 0;
                if ("timeout".equals(t.getMessage())) {
                    hideViewCamera();
                    tvErrorNotify.setText(Html.fromHtml("Xe <b>" + TabCamerand10Activity.cameraVideoStorage.getBs() + "</b>. Đã gặp sự cố trong quá trình tải dữ liệu. Vui lòng thử lại!"));
                } else {
                    hideViewCamera();
                    tvErrorNotify.setText(Html.fromHtml("Xe <b>" + TabCamerand10Activity.cameraVideoStorage.getBs() + "</b>. Đã gặp sự cố trong quá trình tải dữ liệu. Vui lòng thử lại!"));
                }
                Log.d("PlayBackPro", "getListPlayBack " + t.getMessage());
            }
        });
    }

    /**
     * Formats a time as GMT+7 "HH:mm:ss yyyy-MM-dd" with the space turned into "T". mp4load then
     * strips it down to digits for a file name.
     */
    private String convertDateToString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm:ss yyyy-MM-dd");
        TimeZone timeZone = TimeZone.getTimeZone("GMT+7");
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date).replace(" ", "T");
    }

    /**
     * Hides the list and error panels and shows the loading text with the plate in bold.
     */
    private void displayViewLoadListPlayBack() {
        llerror.setVisibility(View.GONE);
        viewFragment.setVisibility(View.GONE);
        llTaiDuLieu.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        if (active) {
            String des = String.format(getString(R.string.playback_loading_msg), " <b>" + TabCamerand10Activity.cameraVideoStorage.getBs() + "</b>");
            tvLoadingNotify.setText(Html.fromHtml(des));
        }
    }

    /**
     * After showing the list, it waits 500 ms for layout and then sets the padding and
     * minTopPadding from the measured heights.
     */
    private void displayViewVideo() {
        if (active) {
            radGroup.setVisibility(View.VISIBLE);
            viewFragment.setVisibility(View.VISIBLE);
            llTaiDuLieu.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            llerror.setVisibility(View.GONE);
            Handler handler = new Handler();
            Runnable getHeight = new Runnable() {
                @Override
                public void run() {
                    viewFragment.setPadding(0, llopt.getHeight(), 0, 0);
                    minTopPadding = radGroup.getHeight() + llOptionExtra.getHeight() + 20;
                }
            };
            handler.postDelayed(getHeight, 500);
        }
    }

    /**
     * Wires the sort sheet, the one/three column toggle, the vehicle picker, reload, the load
     * button and the date picker.
     */
    private void addEvent() {
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetSort=new BottomSheetSort(getContext(), sortChecks, new SortCheckClickListener() {
                    @Override
                    public void onClick(View view, SortCheck sortCheck) {
                         // Option 0 sets oldest first, so later rebuilds and thumbnail scans
                         // follow the same order.
                         if(sortCheck.getStt()==0)
                         {
                             TabCamerand10Activity.sortCheckClick=true;
                             if(tabRadioGroup==0)
                             {
                                 Collections.sort(mDisplayVideo, new Comparator<DisplayVideo>() {
                                     @Override
                                     public int compare(DisplayVideo a1, DisplayVideo a2) {
                                         return a1.getIntervalChart().getBegin() - a2.getIntervalChart().getEnd();
                                     }
                                 });
                                 if(downloadVipAdapter!=null)
                                 {
                                     downloadVipAdapter.updateListDisplayVideo(mDisplayVideo);
                                 }
                             } else  if(tabRadioGroup==1)
                             {
                                 if(displayVideoList!=null&&displayVideoList.size()>0)
                                 {
                                     Collections.sort(displayVideoList, new Comparator<DisplayVideo>() {
                                         @Override
                                         public int compare(DisplayVideo a1, DisplayVideo a2) {
                                             return a1.getIntervalChart().getBegin() - a2.getIntervalChart().getEnd();
                                         }
                                     });
                                     Log.d("SortBy",displayVideoList.size()+"");
                                     if(downloadVipAdapter!=null)
                                     {
                                         downloadVipAdapter.updateListDisplayVideo(displayVideoList);
                                     }
                                 }
                             } else  if(tabRadioGroup==2)
                             {
                                 Collections.sort(mListVideoLogDisplay, new Comparator<DisplayVideo>() {
                                     @Override
                                     public int compare(DisplayVideo a1, DisplayVideo a2) {
                                         return a1.getDescription().compareTo(a2.getDescription());
                                     }
                                 });
                                 Log.d("SortBy",displayVideoList.size()+"");
                                 if(downloadVipAdapter!=null)
                                 {
                                     downloadVipAdapter.updateListDisplayVideo(mListVideoLogDisplay);
                                 }
                             }
                         } else
                         {
                             TabCamerand10Activity.sortCheckClick=false;
                             if(tabRadioGroup==0)
                             {
                                 Collections.sort(mDisplayVideo, new Comparator<DisplayVideo>() {
                                     @Override
                                     public int compare(DisplayVideo a1, DisplayVideo a2) {
                                         return a2.getIntervalChart().getBegin() - a1.getIntervalChart().getEnd();
                                     }
                                 });
                                 if(downloadVipAdapter!=null)
                                 {
                                     downloadVipAdapter.updateListDisplayVideo(mDisplayVideo);
                                 }
                             } else  if(tabRadioGroup==1)
                             {
                                 if(displayVideoList!=null&&displayVideoList.size()>0)
                                 {
                                     Collections.sort(displayVideoList, new Comparator<DisplayVideo>() {
                                         @Override
                                         public int compare(DisplayVideo a1, DisplayVideo a2) {
                                             return a2.getIntervalChart().getBegin() - a1.getIntervalChart().getEnd();
                                         }
                                     });
                                     if(downloadVipAdapter!=null)
                                     {
                                         downloadVipAdapter.updateListDisplayVideo(displayVideoList);
                                     }
                                 }
                             } else  if(tabRadioGroup==2)
                             {
                                 Collections.sort(mListVideoLogDisplay, new Comparator<DisplayVideo>() {
                                     @Override
                                     public int compare(DisplayVideo a1, DisplayVideo a2) {
                                         return a2.getDescription().compareTo(a1.getDescription());
                                     }
                                 });
                                 Log.d("SortBy",displayVideoList.size()+"");
                                 if(downloadVipAdapter!=null)
                                 {
                                     downloadVipAdapter.updateListDisplayVideo(mListVideoLogDisplay);
                                 }
                             }
                         }
                         bottomSheetSort.dismiss();
                    }
                });
                bottomSheetSort.show(getChildFragmentManager(),"TAG");
                bottomSheetSort.setOnDissmissListener(new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetSort.dismiss();
                    }
                });
            }
        });

        // Switching column count also rebuilds the adapter, so every row binds again with the card
        // and icon sizes of the new mode.
        imgMatrix.setOnClickListener(view -> {
            if (matrix == false) {
                layoutManager = new GridLayoutManager(getContext(), 1);
                recyclerVip.setLayoutManager(layoutManager);
                matrix = true;
                imgMatrix.setImageResource(R.drawable.grid);
            } else {
                layoutManager = new GridLayoutManager(getContext(), 3);
                recyclerVip.setLayoutManager(layoutManager);
                matrix = false;
                imgMatrix.setImageResource(R.drawable.ic_baseline_dehaze_24);
            }
            if(tabRadioGroup==0)
            {
                downloadVipAdapter = new DownloadVipAdapter(getContext(), mDisplayVideo);
            } else if(tabRadioGroup==1)
            {
                displayVideoList=new ArrayList<>();
                for(int i=0;i<mDisplayVideo.size();i++)
                {
                    if(mDisplayVideo.get(i).isLoading()==true)
                    {
                        displayVideoList.add(mDisplayVideo.get(i));
                    }
                }
                downloadVipAdapter = new DownloadVipAdapter(getContext(), displayVideoList);
            } else if(tabRadioGroup==2)
            {
                downloadVipAdapter = new DownloadVipAdapter(getContext(), mListVideoLogDisplay);
            }
            recyclerVip.setAdapter(downloadVipAdapter);
        });
        tvBienSoShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCar();
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PlayBackPro", "Click reload");
                // Clicks within 1000 ms of the last one are ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (TabCamerand10Activity.cameraVideoStorage != null) {
                    setUpData();
                }
            }
        });
        // Giving llopt a click listener makes it clickable, so taps on the sheet are consumed
        // instead of reaching the views below.
        llopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnTaiDuLieu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this, a date change reloads on its own through updateLabel.
                TabCamerand10Activity.checkAutoLoadStorage = true;
                if (TabCamerand10Activity.cameraVideoStorage != null) {
                    setUpData();
                }
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Days after today cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });
        if (imgTabCar != null) imgTabCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCar();
            }
        });
    }

    /**
     * Expands the sheet and makes the option rows visible again after a reload.
     */
    public void setUpSize() {
        topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);
        llopt.setVisibility(View.VISIBLE);
        llOptionCam.setVisibility(View.VISIBLE);
        llOptionExtra.setVisibility(View.VISIBLE);
    }

    /**
     * Reorders "dd-MM-yyyy" into "yyyy-MM-dd", so day d, month m and year y become "y-m-d". Text
     * with fewer than two dashes throws ArrayIndexOutOfBoundsException.
     */
    private String convertDate(String time) {
        String day = time.split("-")[0];
        String month = time.split("-")[1];
        String year = time.split("-")[2];
        return year + "-" + month + "-" + day;
    }

    /**
     * Looks up every view and restores the date, tab, sort choice and column mode from the static
     * fields. The radio listener is attached before the saved tab is checked.
     */
    private void addControl(View v) {
        sortChecks.clear();
        if(TabCamerand10Activity.sortCheckClick==true)
        {
            sortChecks.add(new SortCheck(0, true));
            sortChecks.add(new SortCheck(1, false));
        }else
        {
            sortChecks.add(new SortCheck(0, false));
            sortChecks.add(new SortCheck(1, true));
        }

        sp = (CamomileSpinner) v.findViewById(R.id.spinner);
        sp.start();
        spCamera = (Spinner) v.findViewById(R.id.spCamera);
        tvDate = (TextView) v.findViewById(R.id.tvDate);
        // An empty day means none has been picked yet, so today in GMT+7 is used and stored.
        if (choseDate.equals("")) {
            tvDate.setText(getDate());
            choseDate = getDate();
        } else {
            tvDate.setText(choseDate);
        }
        llopt = (LinearLayout) v.findViewById(R.id.ll1);
        llTaiDuLieu = (LinearLayout) v.findViewById(R.id.llTaiDuLieu);
        loading = (LinearLayout) v.findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        tvNotifyTaiDuLieu = (TextView) v.findViewById(R.id.tvBienSoTaiDuLieu);
        tvNotifyTaiDuLieu.setVisibility(View.GONE);
        tvLoadingNotify = (TextView) v.findViewById(R.id.tvLoadingNotify);
        tvBienSoShow = (TextView) v.findViewById(R.id.tvBienSoShow);
        viewFragment = (RelativeLayout) v.findViewById(R.id.viewFragment);
        viewFragment.setVisibility(View.GONE);
        rLoading = v.findViewById(R.id.rLoading);
        btnTaiDuLieu = (Button) v.findViewById(R.id.btnTaiDuLieu);
        llerror = (LinearLayout) v.findViewById(R.id.llerror);
        tvErrorNotify = (TextView) v.findViewById(R.id.tvErrorNotify);
        btnReload = (Button) v.findViewById(R.id.btnReload);
        llOptionCam = (LinearLayout) v.findViewById(R.id.llOptionCam);
        llOptionExtra = (LinearLayout) v.findViewById(R.id.llOptionExtra);
        txtNoticeUp = (TextView) v.findViewById(R.id.txtNoticeUp);
        radGroup = (RadioGroup) v.findViewById(R.id.radGroup);
        imgSort=v.findViewById(R.id.imgSort);


        radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    // Choosing the all tab re-sorts mDisplayVideo in the current order and hands
                    // it to the adapter.
                    case R.id.radHienCo:
                        if(TabCamerand10Activity.sortCheckClick==true)
                        {
                            Collections.sort(mDisplayVideo, new Comparator<DisplayVideo>() {
                                @Override
                                public int compare(DisplayVideo a1, DisplayVideo a2) {
                                    return a1.getIntervalChart().getBegin() - a2.getIntervalChart().getEnd();
                                }
                            });
                        } else
                            Collections.sort(mDisplayVideo, new Comparator<DisplayVideo>() {
                                @Override
                                public int compare(DisplayVideo a1, DisplayVideo a2) {
                                    return a2.getIntervalChart().getBegin() - a1.getIntervalChart().getEnd();
                                }

                            });
                        if(downloadVipAdapter!=null)
                        {
                            downloadVipAdapter.updateListDisplayVideo(mDisplayVideo);
                        }
                        if (tabRadioGroup != 0) {
                            if (mDisplayVideo.size() > 0) {
                                llTaiDuLieu.setVisibility(View.GONE);
                                tvNotifyTaiDuLieu.setVisibility(View.GONE);
                            } else {
                                if(TabCamerand10Activity.checkAutoLoadStorage==true)
                                {
                                    llTaiDuLieu.setVisibility(View.VISIBLE);
                                    tvNotifyTaiDuLieu.setVisibility(View.VISIBLE);
                                    tvNotifyTaiDuLieu.setText(getString(R.string.not_data));
                                }
                            }
                        }
                        tabRadioGroup = 0;
                        break;
                    case R.id.radDangTai:
                        // The list is swapped only when the tab actually changes, so checking tab
                        // 1 again keeps the current adapter.
                        if (tabRadioGroup != 1) {
                            downloadVipAdapter = new DownloadVipAdapter(getActivity(), mDisplayLoading);
                            recyclerVip.setAdapter(downloadVipAdapter);
                        }
                        tabRadioGroup = 1;
                        break;
                    case R.id.radDaTai:
                        Log.d("VideoStorage", "danh sách hiển thị: " + mListVideoLogDisplay.size());
                        if (tabRadioGroup != 2) {
                            setUpLoaded(mListVideoLogDisplay);
                        }
                        tabRadioGroup = 2;
                        break;
                }
            }
        });
        radHienCo = (RadioButton) v.findViewById(R.id.radHienCo);
        radDatai = (RadioButton) v.findViewById(R.id.radDaTai);
        radDangTai = (RadioButton) v.findViewById(R.id.radDangTai);
        // tabRadioGroup already holds the restored tab, so if checking the button fires the
        // listener, its guarded branches skip their reload.
        if(tabRadioGroup==0)
        {
            radHienCo.setChecked(true);
        } else if(tabRadioGroup==1)
        {
            radDangTai.setChecked(true);
        } else if(tabRadioGroup==2)
        {
            radDatai.setChecked(true);
        }
        imgMatrix = (ImageView) v.findViewById(R.id.imgMatrix);
        floating = v.findViewById(R.id.floating);
        // Collapsing hides the host's option bar and leaves the radio group, the extra options and
        // 40 px of the sheet visible. Expanding restores both.
        floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topSheetExpanded) {
                    TabCamerand10Activity.llOption.setVisibility(View.GONE);
                    topSheetBehavior.setPeekHeight(radGroup.getHeight() + llOptionExtra.getHeight() + 40);
                    topSheetBehavior.setState(TopSheetBehavior.STATE_COLLAPSED);
                    floating.setImageResource(R.drawable.ic_baseline_fullscreen_exit_24);
                    topSheetExpanded = false;

                } else {
                    TabCamerand10Activity.llOption.setVisibility(View.VISIBLE);
                    topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);
                    floating.setImageResource(R.drawable.ic_baseline_fullscreen_24);
                    topSheetExpanded = true;
                }
            }
        });
        recyclerVip = (RecyclerView) v.findViewById(R.id.recyclerVip);
        // The restored mode sets the layout manager and the toggle icon together, so they agree.
        if (matrix) {
            layoutManager = new GridLayoutManager(getContext(), 1);
            imgMatrix.setImageResource(R.drawable.grid);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
            imgMatrix.setImageResource(R.drawable.ic_baseline_dehaze_24);
        }
        recyclerVip.setLayoutManager(layoutManager);
    }


    boolean topSheetExpanded = true;

    //Dialog show xe

    private void showCar() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_car_v3, null, false);
        RecyclerView lvOption = (RecyclerView) dialogView.findViewById(R.id.lvOption);
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), 0.5f);
        lvOption.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(lvOption.getContext(),
                layoutManager.getOrientation());
        lvOption.addItemDecoration(dividerItemDecoration);
        final EditText edtCar = (EditText) dialogView.findViewById(R.id.edtSearch);
        ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgCloseDialog);
        TextView tvthongbao = (TextView) dialogView.findViewById(R.id.tvthongbao);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setStatusBarColor(Color.BLACK);
        // The adapter is given the shared vehicle list itself, so search filtering rewrites that
        // list.
        cameraAdapter = new CameraAdapter(getContext(), TabCamerand10Activity.mListCameraStorage, TabCamerand10Activity.mDeviceStatus);
        lvOption.setAdapter(cameraAdapter);
        cameraAdapter.setOnItemClick(new CameraItemCLick() {
            @Override
            public void onClick(View view, Camera camera, int position) {
                mDisplayVideo.clear();
                videoIntervals.clear();
                TabCamerand10Activity.cameraVideoStorage = camera;
                // Choosing a vehicle turns on automatic loading, so later date changes reload too.
                TabCamerand10Activity.checkAutoLoadStorage = true;
                handleListPlayBack.removeCallbacksAndMessages(null);
                handlerCheck.removeCallbacksAndMessages(null);
                setUpSpinnerCamera(TabCamerand10Activity.cameraVideoStorage);
                setUpData();
                edtCar.clearFocus();
                edtCar.setText("");
                hideKeyboard(edtCar);
                alertDialog.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtCar.clearFocus();
                edtCar.setText("");
                hideKeyboard(edtCar);
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        edtCar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (cameraAdapter != null)
                    cameraAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (TabCamerand10Activity.mListCameraStorage != null && TabCamerand10Activity.mListCameraStorage.size() > 0) {
            alertDialog.show();
            tvthongbao.setVisibility(View.GONE);
        } else {
            tvthongbao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the soft keyboard opened by the search field.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                0);
    }
    /**
     * Returns today as "dd-MM-yyyy" in GMT+7, the format choseDate uses.
     */
    private String getDate() {
        SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");
        TimeZone timeZone = TimeZone.getTimeZone("GMT+7");
        spf.setTimeZone(timeZone);
        Date date = new Date();
        String date1 = spf.format(date);
        return date1;
    }

    /**
     * Formats the picked day and stops any pending playback retry. A different day clears the
     * uploaded rows, stores the day, and reloads when automatic loading is on.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvDate.setText(sdf.format(myCalendar.getTime()));
        handleListPlayBack.removeCallbacksAndMessages(null);
        if (!choseDate.equals(tvDate.getText().toString())) {
            mListVideoLogDisplay.clear();
            choseDate = tvDate.getText().toString();
            if (TabCamerand10Activity.checkAutoLoadStorage == true) {
                setUpData();
            }
        }
    }

    //DownloadVipAdapter
    public class DownloadVipAdapter extends RecyclerView.Adapter<DownloadVipAdapter.RecyclerViewHolder> {
        private Context context;
        private List<DisplayVideo> displayVideos;
        /** Thumbnails already loaded again once after failing; a second failure is left. */
        private final HashSet<String> reloadedUrls = new HashSet<>();
        /**
         * A null list is ignored and the current one is kept.
         */
        public void updateListDisplayVideo(List<DisplayVideo> list)
        {
            if(list!=null)
            {
                displayVideos=list;
                notifyDataSetChanged();
            }
        }
        public DownloadVipAdapter(Context context, List<DisplayVideo> displayVideos) {
            this.context = context;
            this.displayVideos = displayVideos;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
           View view=LayoutInflater.from(context).inflate(R.layout.item_download_stream,viewGroup,false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            // The screen width is read on each bind to size the card and the thumbnail.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            final DisplayVideo displayVideo = displayVideos.get(position);
            holder.tvDateTime.setVisibility(View.VISIBLE);
            if (displayVideo.getType() == 0) {
                String time = convertIntegerToDateFull(displayVideo.getIntervalChart().getBegin()).split(" ")[0];
                holder.tvDateTime.setText(time);

                // The length is end minus begin in seconds. For example, begin 1000 and end 1065
                // give 65, shown as "01:05".
                int time2 = displayVideo.getIntervalChart().getEnd() - displayVideo.getIntervalChart().getBegin();
                holder.tvTime.setText(timeConversion(time2 + 0));
            } else if (displayVideo.getType() == 1) {
                holder.tvDateTime.setText(displayVideo.getDescription().split("T")[1]);
                // Uploaded clips show a fixed "01:00" label. Uploads are requested for 60 seconds
                // at the upload call below.
                holder.tvTime.setText("01:00");
            } else {
                holder.tvDateTime.setText(displayVideo.getDescription());
                // The description of type 2 is "HH:mm:ss dd-MM-yyyy", so the part before the space
                // is the time.
                String time = displayVideo.getDescription().split(" ")[0];
                holder.tvDateTime.setText(time);
                holder.tvTime.setVisibility(View.GONE);
            }
            holder.image.setVisibility(View.VISIBLE);
            if (matrix == true) {
                holder.imgPlay.getLayoutParams().height = 150;
                holder.imgPlay.getLayoutParams().width = 150;
                holder.imgUpload.getLayoutParams().height = 150;
                holder.imgUpload.getLayoutParams().width = 150;

                holder.tvDateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.relative.getLayoutParams();
                // In one-column mode a card is width / 1.8 tall; a 1080 px screen gives 600 px,
                // and the thumbnail is loaded at 1080 by 600.
                params.height = (int) (width / 1.8);
                holder.relative.setLayoutParams(params);
                if (!displayVideo.getURL().equals("")) {
                    String url = getUrl(displayVideo.getURL());
                    Glide.with(context)
                            .load(url)
                            .override(width, (int) (width / 1.8))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // add returns true only the first time a URL is added, so a
                                    // failed thumbnail is rebound and retried once. A second
                                    // failure stays.
                                    if (reloadedUrls.add(url)) notifyItemChanged(position);
                                    return false;
                                }

                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .centerCrop()
                            .into(holder.image);
                } else {
                    Glide.with(context)
                            .load(getUrl(viewThumnail))
                            .into(holder.image);
                    // Rows without an image keep their space but show nothing.
                    holder.image.setVisibility(View.INVISIBLE);
                }
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.relative.getLayoutParams();
                // In three-column mode a card is width / 3.2 tall, 337 px on a 1080 px screen,
                // with a thumbnail of width / 3 by that height.
                params.height = (int) (width / 3.2);
                holder.relative.setLayoutParams(params);
                if (!displayVideo.getURL().equals("")) {
                    String url = getUrl(displayVideo.getURL());
                    Glide.with(context)
                            .load(url)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    if (reloadedUrls.add(url)) notifyItemChanged(position);
                                    return false;
                                }
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .override(width / 3, (int) (width / 3.2))
                            .centerCrop()
                            .into(holder.image);
                } else {
                    Glide.with(context)
                            .load(getUrl(viewThumnail))
                            .into(holder.image);
                    holder.image.setVisibility(View.INVISIBLE);
                }
            }
            // Every icon is reset before the flags are applied, because recycled holders keep the
            // state of their last row.
            holder.imgPlay.setVisibility(View.GONE);
            holder.imgDown.setVisibility(View.GONE);
            holder.progress.setVisibility(View.INVISIBLE);
            holder.tvPercent.setVisibility(View.INVISIBLE);
            holder.imgUpload.setVisibility(View.VISIBLE);
            // Loading and not loaded shows progress with the shared percent. Loaded and not
            // loading shows play and download. Anything else shows the upload icon.
            if (!displayVideo.isLoaded() && displayVideo.isLoading()) {
                holder.imgUpload.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.tvPercent.setVisibility(View.VISIBLE);
                holder.progress.setProgress(percent);
                holder.tvPercent.setText(percent + "%");
            } else if (displayVideo.isLoaded() && !displayVideo.isLoading()) {
                holder.imgUpload.setVisibility(View.GONE);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.tvPercent.setVisibility(View.INVISIBLE);
                holder.imgPlay.setVisibility(View.VISIBLE);
                holder.imgDown.setVisibility(View.VISIBLE);
            }
            holder.imgUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Upload is offered only for rows neither loaded nor loading. A tap on another
                    // row does nothing.
                    if (!displayVideo.isLoaded() && !displayVideo.isLoading()) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setTitle(context.getString(R.string.title_thongbao));
                        alertDialog.setMessage(Html.fromHtml("Bạn có muốn tải video từ thiết bị lên máy chủ? <br/><font color='gray'>Lưu ý: Thời gian tải lên máy chủ phụ thuộc vào tốc độ của sim.</font>"));
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                displayLoading = displayVideo;
                                // Asks the server to pull 60 seconds from the recorder, starting
                                // at the row's span. position is the adapter position and is later
                                // used as an index into mDisplayVideo.
                                uploadFileToServerRequest(TabCamerand10Activity.cameraVideoStorage.getSerial(), cameraClick, displayVideo.getIntervalChart().getBegin(), 60, position);
                                Log.d("SortBy", "Loading:"+displayLoading.getIntervalChart().getBegin());
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setNegativeButton("Thoát", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create().show();
                    }
                }
            });
            holder.imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Play opens the player with the clip path and a title such as "CAM 2 -
                    // 08:15:00". For uploaded clips the time comes from the description.
                    String url = displayVideo.getUrlVideo();
                    String time = "";
                    if (!url.equals("")) {
                        if (displayVideo.getType() == 0) {
                            time = convertIntegerToDateFull(displayVideo.getIntervalChart().getBegin()).split(" ")[0];
                        }
                        // Played by the fuller stored-video player of stream2, which takes the same "Url" and "Title".
                        Intent intent = new Intent(context, vn.garraren.app.adsungps.feature.stream.stream2.VideoDownLoadPlayer.class);
                        intent.putExtra("Url", displayVideo.getUrlVideo());
                        if (displayVideo.getType() == 0) {
                            intent.putExtra("Title", "CAM " + (cameraClick + 1) + " - " + time);
                        } else {
                            intent.putExtra("Title", "CAM " + (cameraClick + 1) + " - " + displayVideo.getDescription().split("T")[1]);
                        }
                        intent.putExtra("Time", time);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "Chưa có link", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.imgDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu =new PopupMenu(getContext(),holder.imgDown);
                    popupMenu.getMenuInflater().inflate(R.menu.tuychon_down, popupMenu.getMenu());
                    popupMenu.getMenu();
                    // The clip path is relative, so a fixed server address is put in front of it
                    // to form the download link.
                    String url2 = "http://stream.example:4430"+displayVideo.getUrlVideo();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Only the download item acts. It shows the loading dialog and starts
                            // DownloadFile.
                            if (menuItem.getItemId()==R.id.down){
                                dialog.startLoadingAlertDialog();
                                new DownloadFile().execute(url2);
                            }

                            return false;
                        }
                    });
                    popupMenu.show();

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows.
            if (displayVideos != null && displayVideos.size() > 0) {
                return displayVideos.size();
            } else {
                return 0;
            }
        }

        /**
         * Holds the row's views, looked up once per holder.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView tvDateTime;
            RelativeLayout relative;
            ImageView imgPlay;
            ImageView imgUpload;
            ImageView imgDown;
            ProgressBar progress;
            TextView tvPercent;
            TextView tvTime;
            RelativeLayout r;
            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                tvDateTime = itemView.findViewById(R.id.tvDateTime);
                relative = itemView.findViewById(R.id.relative);
                imgPlay = itemView.findViewById(R.id.imgPlay);
                imgUpload = itemView.findViewById(R.id.imgUpload);
                imgDown = itemView.findViewById(R.id.imgDown);
                progress = itemView.findViewById(R.id.progress);
                tvPercent = itemView.findViewById(R.id.tvPercent);
                tvTime = itemView.findViewById(R.id.tvTime);
                r = itemView.findViewById(R.id.r);
            }
        }
    }

    /**
     * Formats epoch seconds as "HH:mm:ss dd-MM-yyyy" in GMT+7. For example, 3600 seconds past the
     * epoch shows 08:00:00 as its time.
     */
    public String convertIntegerToDateFull(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        TimeZone timeZone = TimeZone.getTimeZone("GMT+7");
        formatter.setTimeZone(timeZone);
        return formatter.format(new Date(time * 1000L));
    }

    //Asyn Handle Hình ảnh
    class AsyncHandle extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < mDisplayVideo.size(); i++) {
                    //Tìm hình trong khoảng 90 giây quanh thời điểm bắt đầu video
                    int time = mDisplayVideo.get(i).getIntervalChart().getBegin();
                    int timeMin = time - 90;
                    int timeMax = time + 90;
                    if (TabCamerand10Activity.sortCheckClick) {
                        for (int j = mCameralogs.size() - 1; j >= 0; j--) {
                            if (mCameralogs.get(j).getTimeUpdate() != null) {
                                String timeUpdate = mCameralogs.get(j).getTimeUpdate().split("T")[1] + " " + mCameralogs.get(j).getTimeUpdate().split("T")[0];
                                if (timeMin < convertDateTimeToInt(timeUpdate) && convertDateTimeToInt(timeUpdate) < timeMax) {
                                    mDisplayVideo.get(i).setURL(mCameralogs.get(j).getImagePath());
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < mCameralogs.size(); j++) {
                            if (mCameralogs.get(j).getTimeUpdate() != null) {
                                String timeUpdate = mCameralogs.get(j).getTimeUpdate().split("T")[1] + " " + mCameralogs.get(j).getTimeUpdate().split("T")[0];
                                if (timeMin < convertDateTimeToInt(timeUpdate) && convertDateTimeToInt(timeUpdate) < timeMax) {
                                    mDisplayVideo.get(i).setURL(mCameralogs.get(j).getImagePath());
                                    break;
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void bitmap) {
            super.onPostExecute(bitmap);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    //utils
    public int getImage(String imageName) {


        // Looks up a drawable by name in the app's package. getIdentifier returns 0 when no
        // drawable has that name.
        return getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
    }

    //Hàm convert Time
    public String timeConversion(long totalSeconds) {

        final int MINUTES_IN_AN_HOUR = 60;
        final int SECONDS_IN_A_MINUTE = 60;

        int seconds = (int) totalSeconds % SECONDS_IN_A_MINUTE;
        int totalMinutes = (int) totalSeconds / SECONDS_IN_A_MINUTE;
        int minutes = totalMinutes % MINUTES_IN_AN_HOUR;
        int hours = totalMinutes / MINUTES_IN_AN_HOUR;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds / 1);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds / 1);
        }
    }

    //Hàm upload file :
    private void uploadFileToServerRequest(String serial, int cameraLocation, int time, int duration, int vitri) {
        loadingUploadVideo.startLoadingAlertDialog();
        ApiClient2.getPlayback().uploadFileToServerRequest(MyApp.token, serial, cameraLocation, time, duration).enqueue(new Callback<UploadFileResponse>() {
            @Override
            public void onResponse(Call<UploadFileResponse> call, Response<UploadFileResponse> response) {
                // A reply that arrives after the fragment left changes nothing.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        Snackbar snackbar = Snackbar.make(radGroup, "Đang tải video lên", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null);
                        snackbar.setBackgroundTint(getActivity().getResources().getColor(R.color.option_color_dark));
                        snackbar.setDuration(10000);
                        snackbar.setActionTextColor(Color.MAGENTA);
                        snackbar.setAction(getString(R.string.close_dialog), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        snackbar.show();
                        Upload upload = response.body().getUpload();
                        if (upload != null) {
                            Log.d("PlayBackPro", "Bấm vào upload file " + upload.isUploadingFile() + "-" + upload.getPercent());
                        } else {
                            Log.d("PlayBackPro", "Bấm vào upload file: Chưa cập nhật ra null");
                        }
                        //Cập nhật vị trí lên khi cần check percent
                        vitriDoi = vitri;
                        timeBeginCheck = time;
                        // vitri is an index into mDisplayVideo, the list the all tab shows.
                        mDisplayVideo.get(vitri).setLoading(true);
                        // Zero is shown until the next poll reports the real percent.
                        percent = 0;
                        if (downloadVipAdapter != null)
                            downloadVipAdapter.notifyItemChanged(vitri);
                    } else {
                        Snackbar snackbar = Snackbar.make(radGroup, response.body().getDescription(), Snackbar.LENGTH_SHORT)
                                .setAction("Action", null);
                        snackbar.setBackgroundTint(getActivity().getResources().getColor(R.color.red_color));
                        snackbar.show();
                    }
                    loadingUploadVideo.dissmissDialog();
                    Log.d("PlayBackPro", response.body().getStatus() + "/" + response.body().getDescription() + "/" + duration);
                }
            }

            @Override
            public void onFailure(Call<UploadFileResponse> call, Throwable t) {
                // A reply that arrives after the fragment left changes nothing.
                if (!isAdded()) return;
                Log.d("PlayBackPro", t.getMessage());
                Snackbar snackbar = Snackbar.make(radGroup, "Tải video lên thất bại!", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null);
                snackbar.setBackgroundTint(getActivity().getResources().getColor(R.color.red_color));
                snackbar.show();
                loadingUploadVideo.dissmissDialog();
            }
        });
    }

    //Camera Adapter
    public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.RecyclerViewholder> implements Filterable {
        private final Context context;
        private CameraItemCLick danhSachXeItemListener;
        private final List<Camera> mListDevice;
        private List<DeviceStatus> mDeviceStatus;
        private List<Camera> listfull;

        public CameraAdapter(Context context, List<Camera> mListDevice, List<DeviceStatus> mDeviceStatus) {
            this.context = context;
            this.mListDevice = mListDevice;
            this.mDeviceStatus = mDeviceStatus;
            // listfull is a copy taken at construction. Filtering always starts from it, so
            // clearing the query brings every vehicle back.
            if (mListDevice != null)
                listfull = new ArrayList<>(mListDevice);
        }

        public void setOnItemClick(CameraItemCLick itemClick) {
            danhSachXeItemListener = itemClick;
        }

        public void setDeviceStatus(List<DeviceStatus> deviceStatuses) {
            this.mDeviceStatus = deviceStatuses;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_spinner_device_vlc_2, viewGroup, false);
            return new RecyclerViewholder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewholder viewholder, final int position) {
            viewholder.txtdv.setText(mListDevice.get(position).getBs());
            viewholder.tvCameraNumber.setText("(" + mListDevice.get(position).getCameras().get(0).getMaxcount() + ")");
            if (TabCamerand10Activity.cameraVideoStorage != null) {
                // The chosen vehicle is matched by plate text and coloured; the others are black.
                if (TabCamerand10Activity.cameraVideoStorage.getBs().equals(mListDevice.get(position).getBs())) {
                    //chọn xe
                    viewholder.txtdv.setTextColor(getActivity().getResources().getColor(R.color.option_color_dark));
                } else {
                    viewholder.txtdv.setTextColor(Color.BLACK);
                }
            }
            // Status defaults are set first, so a vehicle with no status entry shows "no status"
            // and no update time.
            viewholder.tvUpdateTime.setVisibility(View.GONE);
            viewholder.imgIcon.setImageResource(R.drawable.ic_xe);
            if (active)
                viewholder.txtTrangThai.setText(getString(R.string.no_status));
            viewholder.ll_camerainfo.setVisibility(View.GONE);
            for (DeviceStatus s : mDeviceStatus) {
                if (s.getBs().equals(mListDevice.get(position).getBs())) {
                    viewholder.ll_camerainfo.setVisibility(View.VISIBLE);
                    viewholder.tvUpdateTime.setVisibility(View.VISIBLE);
                    viewholder.tvUpdateTime.setText(FeatureActivity1.convertUpdateTime(s.getTimeUpdate()));
                    // Checks run in this order: no GPS, engine off, moving, stopped, then lost
                    // GSM. Overspeed overrides moving. The first check that holds sets the text
                    // and icon.
                    if (!s.getStatusGps()) {
                        viewholder.txtTrangThai.setText(getString(R.string.filter_xe_mat_gps));
                        viewholder.imgIcon.setImageResource(R.mipmap.ic_lostgps_new);
                    } else if (!s.getTrangThaiMay() && !s.getLostgsm()) {
                        viewholder.txtTrangThai.setText(getString(R.string.filter_xe_tat_may));
                        viewholder.imgIcon.setImageResource(R.mipmap.ic_triplock_new);
                    } else if (!s.getDungDo() && !s.getLostgsm()) {
                        viewholder.txtTrangThai.setText(getString(R.string.filter_xe_chay));
                        viewholder.imgIcon.setImageResource(R.mipmap.ic_runcar_new);
                        if (s.getIsOverSpeed()) {
                            viewholder.txtTrangThai.setText(getString(R.string.filter_xe_qua_toc_do));
                            viewholder.imgIcon.setImageResource(R.mipmap.ic_overspeed_new);
                        }
                    } else if (s.getDungDo() && !s.getLostgsm()) {
                        viewholder.txtTrangThai.setText(getString(R.string.filter_xe_dung_do));
                        viewholder.imgIcon.setImageResource(R.mipmap.ic_stopcar_new);
                    } else if (s.getLostgsm()) {
                        viewholder.txtTrangThai.setText(getString(R.string.filter_mat_lien_lac));
                        viewholder.imgIcon.setImageResource(R.mipmap.ic_breakcar_new);
                    }
                }
            }
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (danhSachXeItemListener != null) {
                        // The position is read when the row is bound, so a click uses the list as
                        // it was filtered at that time.
                        danhSachXeItemListener.onClick(view, mListDevice.get(position), position);

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (mListDevice != null) {
                return mListDevice.size();
            } else {
                return 0;
            }
        }

        @Override
        public Filter getFilter() {
            // With no list given there is no copy, so null is returned and the search field's text
            // watcher cannot filter.
            if (listfull != null) {
                return mFilter;
            } else {
                return null;
            }
        }

        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                List<Camera> filerList = new ArrayList<>();
                // An empty query restores every vehicle. Otherwise the match is a case-insensitive
                // substring of the plate, so "ab" matches "XAB12".
                if (charSequence == null || charSequence.length() == 0) {
                    filerList.addAll(listfull);
                } else {
                    String filterPattern = charSequence.toString().toLowerCase().trim();
                    for (Camera cameraCaption : listfull) {
                        if (cameraCaption.getBs().toLowerCase().contains(filterPattern)) {
                            filerList.add(cameraCaption);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filerList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The results are written into the list the adapter was given, replacing its
                // contents in place.
                mListDevice.clear();
                mListDevice.addAll((ArrayList<Camera>) filterResults.values);
                notifyDataSetChanged();
            }
        };

        public class RecyclerViewholder extends RecyclerView.ViewHolder {
            ImageView imgIcon;
            TextView txtdv;
            TextView txtTrangThai;
            TextView tvUpdateTime;
            LinearLayout ll_camerainfo;
            TextView tvCameraNumber;


            public RecyclerViewholder(@NonNull View itemView) {
                super(itemView);
                imgIcon = itemView.findViewById(R.id.iconcustomdevice);
                txtdv = itemView.findViewById(R.id.txtdv);
                txtTrangThai = itemView.findViewById(R.id.txttrangthai);
                tvUpdateTime = itemView.findViewById(R.id.tvUpdateTime);
                tvCameraNumber = itemView.findViewById(R.id.tvCameraNumber);
                ll_camerainfo = itemView.findViewById(R.id.ll_camerainfo);
            }
        }
    }


    //Hàm lấy url
    private String getUrl(String url) {
        return String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getContext()),
                FeatureActivity1.companySelected.getId(),
                url, MyApp.token);
    }

    /**
     * Downloads one clip on a background thread. The result is the link on success or null on
     * failure, and onPostExecute turns it into a saved or failed toast.
     */
    class DownloadFile extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            String fileUrl = strings[0];
            try {
                mp4load(fileUrl);
            } catch (Exception e) {
                // Any exception from the download turns the result into null, which onPostExecute
                // reports as a failure.
                fileUrl = null;
            }
            dialog.dissmissDialog();
            return fileUrl;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Toast.makeText(getContext(), s != null ? "Đã lưu ở bộ nhớ trong DCIM/Camera" : "Tải về thất bại!", Toast.LENGTH_SHORT).show();

        }

        /**
         * Streams the link to a new file named after the current time, copying 1 KB at a time. IO
         * errors are printed and thrown again.
         */
        public void mp4load(String link) throws IOException {
            try {
                URL url = new URL(link);

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();

                // The name is the time digits, a "T", then the date digits. For example, 08:15:30
                // gives "081530T" followed by eight digits.
                String chuoi = convertDateToString(new Date()).replace(" ", "").replace("-", "").replace(":", "");
                File file = new File(downloadPath, chuoi + ".mp4");
                // Two downloads within the same second use the same name, and the second
                // overwrites the first, since FileOutputStream truncates an existing file.
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                InputStream inputStream = httpURLConnection.getInputStream();

                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }

                fileOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

}
