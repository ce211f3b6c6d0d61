/*
 * Plays back recorded camera video of one device for a chosen day. The device comes from
 * TabCamerand10Activity or from a group load. setUpSpinnerCamera lists its cameras in ds, and
 * getImageTooltip starts a chain: camera-log fetch, then checkCameraWork, then getListPlayBack,
 * whose merged intervals setUpTimeLine draws as filled blocks on a scrollable 24-hour LineChart at
 * 8 x units per hour. When a chart drag ends inside a block, playVideoPlayBack calls getPlayBack,
 * which plays the returned stream with LibVLC on a TextureView and renews it every 40 s through
 * getPlayBackMaintain. State is shared through many static fields here and in
 * TabCamerand10Activity, and most delayed work runs on its own Handler, cleared when the device,
 * camera, day or chart position changes so stale callbacks do not start playback. recordPlayBack
 * is true while no recording runs; while it is false, device, camera and day changes and time-list
 * jumps are refused.
 */
package vn.garraren.app.adsungps.feature.stream;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.gmail.samehadar.iosdialog.CamomileSpinner;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uk.co.senab.photoview.PhotoView;
import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CameraItemCLick;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.CustomTimeLineInterface;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.VLC.IntervalChart;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraCluster;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.CameraResponse;
import vn.garraren.app.adsungps.network.model.CameraUsing;
import vn.garraren.app.adsungps.network.model.DetailStream;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.DeviceTranferResponse;
import vn.garraren.app.adsungps.network.model.Interval;
import vn.garraren.app.adsungps.network.model.PlayBackDataStatus;
import vn.garraren.app.adsungps.network.model.PlayBackResponse;
import vn.garraren.app.adsungps.network.model.PlayBackV2Response;
import vn.garraren.app.adsungps.network.model.ServicePack;
import vn.garraren.app.adsungps.network.model.StopPlayBackResponse;
import vn.garraren.app.adsungps.network.model.StopStreamResponse;
import vn.garraren.app.adsungps.network.model.UserRequestStreamList;
import vn.garraren.app.adsungps.network.model.UserWatchingPlayBack;
import vn.garraren.app.adsungps.network.model.VideoInterval;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit.CameraService;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;

public class PlayBackFragment extends Fragment {

    /**
     * Lists the cameras of the selected device held in ds. Selecting a row sets cameraClick, the
     * zero-based camera sent to every playback request.
     */
    private Spinner spCamera;
    /**
     * Layout sections whose visibility switches between the loading, error, chart and video
     * states. rVideo and rBackgroundControl also get their LinearLayout weights changed by the
     * fullscreen click and by restoreFullscreen.
     */
    private RelativeLayout rOption, rVideo,rControl,
            rBackgroundControl, rEnableLinechart, rControlFull, rLoading, rViewChart;
    /**
     * tvDate shows the chosen day as dd-MM-yyyy, and TimeLineAdapter compares interval end dates
     * with its text. tvVideoNotify is the message over the video area and tvErrorNotify the
     * message on the error panel.
     */
    private TextView tvDate , tvBienSoTaiDuLieu, tvBienSo, tvDateLine, tvtimelinetooltip, tvCount, tvGoiCuoc, tvTaiDuLieu, tvErrorNotify, tvVideoNotify;
    /**
     * imgthumbnail is not taken from the fragment layout. setUpTooltip reads it from each new
     * tooltip, so it is null until the first chart drag starts.
     */
    private ImageView imgPlay, imgStop, imgReplay, imgShowTime, stop, record, recordhorizontal,snapshot,snapshothorizontal, fullscreen, portrait, imgthumbnail, imgError, imgbtExitPopUp;
    /**
     * llDisplayNoticeVideo covers the video with a message. snapShot, setRecord, the fullscreen
     * click and the background tap treat it being GONE as the sign that video is on screen.
     */
    private LinearLayout loading, llControllhorizontal, llerror, lltooltip, llTaiDuLieu, ll_BienSo, llDisplayNoticeVideo;
    /**
     * btnTranfer is the view with id btnChuyen. What its click does depends on PARAM_TRANFERS.
     */
    private Button btnReload, btnTranfer, btnTaiDuLieu;
    private PhotoView photoView;
    private SpinKitView skLoadingVideo, spinkitRecord;
    private RelativeLayout viewFragment;
    /**
     * Chosen day as dd-MM-yyyy, the same text as tvDate. convertDate and convertDateNo reshape it
     * for the API calls, and it is appended after a time before convertDateTimeToInteger parses
     * it.
     */
    private String  choseDate="";
    /**
     * True between onStart and onStop. Network callbacks can arrive while the fragment is stopped,
     * so they check it before calling getString or toggling the loading dialogs.
     */
    boolean active = false;
    /**
     * Built once per view by createLoadDialog. showLoadDialog and showLoadingStop toggle them
     * rather than open them.
     */
    private AlertDialog loadingStop, loadingDialog;
    private SpinnerCameraAdapter spinnerApdater;
    private TextureView ttvPlayBack;
    /**
     * Created in onSurfaceTextureAvailable, so it stays null until the TextureView has a surface,
     * and it is replaced whenever a new surface arrives. onDestroy releases it and sets it back to
     * null.
     */
    private MediaPlayer mMediaPlayer;
    private Media media;
    /**
     * One LibVLC instance per fragment. setUpMediaPlayer creates it if absent, every player is
     * built from it, and onDestroy releases it after the player.
     */
    private LibVLC mLibVLC;
    private LineChart lineChart;
    private LoadingAlertDialog loadingAlertDialog,loadingAlerDialogStop;
    /**
     * Rebuilt by setUpTooltip at each drag start. onChartGestureEnd dismisses it, and
     * onChartTranslate updates the views taken from it.
     */
    SimpleTooltip tooltip;
    /**
     * Built by searchSevice only when the search response has a CameraUsing entry.
     */
    private BottomSheetGoiCuoc bottomSheetGoiCuoc;
    /**
     * Static, so getCameraAdapter returns the adapter of the last device dialog opened by any
     * instance of this fragment; it is null until showCar runs.
     */
    private static CameraAdapter cameraAdapter;
    /**
     * Tab view of the hosting screen, given at construction. With the no-argument constructor it
     * is null, and addEvent then attaches no listener to it.
     */
    private final ImageView imgTabCar;

    /**
     * Package details filled by searchSevice and handed to BottomSheetGoiCuoc. All five are reset
     * to empty before every search, so a failed search leaves no data from the previous device.
     */
    private static String dungLuong = "";
    private static String moTa = "";
    /**
     * Index of the selected device in TabCamerand10Activity.mListCamera. A group load sets it to 0
     * and a pick in showCar sets it to the tapped row.
     */
    private static int positionSelected;
    /**
     * True while no recording runs. setRecord clears it when recording starts. Stopping, stream
     * errors, status replies of getPlayBack and onDestroy set it back. Being public and static, it
     * outlives any one fragment instance.
     */
    public static boolean recordPlayBack = true;
    private static String tenGoiCuoc = "";
    private static String thoiGianConLai = "";
    private static String thoiGianDaXem = "";
    /**
     * Interval list from the last successful getListPlayBack reply, one entry per camera. Each new
     * reply resets it first.
     */
    private static List<VideoInterval> videoIntervals = new ArrayList<>();
    /**
     * Stream URL last started by getPlayBack, with rtmp replaced by rtsp.
     */
    private static String URL_MAIN = "";
    /**
     * Intervals of the selected camera. setUpTimeLine clears the list and then points the field at
     * the matching entry's list from the server.
     */
    private static List<Interval> mListInterval = new ArrayList<>();
    /**
     * Chart points built by dataValue, four per merged interval. setUpTimeLine refills it and
     * passes it to setUpLineChart.
     */
    private static List<Entry> mTimeLine = new ArrayList<>();
    /**
     * Chart x at the middle of the visible range, in units of 1/8 hour. It is recomputed on every
     * drag event and used to centre the chart when it is rebuilt.
     */
    private static float center = 0.0F;
    /**
     * Chart centre in hours, rounded to 4 decimals, and clamped to 0..24 while dragging. Play,
     * replay and restart times all come from it plus choseDate.
     */
    private static float centerRealtime = 0.0F;
    /**
     * Work list for setUpTimeLine: the begin and end seconds of all intervals, flattened in pairs,
     * which the merge steps then edit in place.
     */
    private static List<Integer> intDanhSachCoVideo = new ArrayList<>();
    /**
     * Nonzero values left over from the merge, in order, paired back into intervalChart.
     */
    private static List<Integer> intDanhSachCoVideoHienThi = new ArrayList<>();
    /**
     * Merged intervals in epoch seconds. They drive the chart blocks, the inside-interval checks
     * before playback and the time-list sheet.
     */
    private static List<IntervalChart> intervalChart = new ArrayList<>();
    /**
     * Whole-day camera log of the device, filled by getImageTooltip. setUpTimeLine copies the
     * entries of the selected camera into mArrayImageByCamera for tooltip thumbnails.
     */
    private static ArrayList<CameraLog> mArrayImage = new ArrayList<>();
    private static ArrayList<CameraLog> mArrayImageByCamera = new ArrayList<>();

    /**
     * Asks for external-storage write access. The result is only logged, so snapShot and setRecord
     * check the permission again on each tap.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
    registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (isGranted) {
                // PERMISSION GRANTED

                Log.d("Granted", "is granted");
            } else {
                // PERMISSION NOT GRANTED
                Log.d("Granted", "no granted");

            }
        });

    private int PARAMS_STOP = 0;
    /**
     * Set to 30 when loading the group's devices fails for any reason other than an unknown host.
     * btnReload then retries that group load instead of a data load.
     */
    private int apiError = 0;
    /**
     * Count of reloads after an unexpected Stopped event. It is reset only when it passes 10.
     */
    int timeLoad = 0;
    /**
     * Arms the reload on an unexpected Stopped event. getPlayBack sets it after a stream starts,
     * and each deliberate stop clears it right after mMediaPlayer.stop().
     */
    private boolean checkReloadError = false;
    /**
     * Runs the 3 s reload after an unexpected Stopped event.
     */
    private Handler handlerError = new Handler();
    /**
     * One timestamp shared by the debounce checks of all buttons, so a tap on one button also
     * blocks a tap on another within 1 s.
     */
    private long mLastClickTime = 0L;
    /**
     * Folder for snapshots and recordings, under the external storage root.
     */
    String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    /**
     * True in the normal layout. The fullscreen click sets it false and restoreFullscreen sets it
     * back; the portrait and exit buttons act only while it is false.
     */
    private boolean isFullscreen = true;
    /**
     * Used only in fullscreen. The fullscreen click leaves it true, so the first portrait tap
     * picks the portrait branch; each later tap flips it.
     */
    private boolean isPortrait = true;
    /**
     * Runs the 4 s auto-hide of the controls. Pausing cancels it so the controls stay visible.
     */
    private Handler handlerPlay = new Handler();
    /**
     * Mode of btnTranfer: 1 reloads the interval list, 2 stops live streams and polls until
     * playback is ready, and 0 makes the click do nothing.
     */
    private int PARAM_TRANFERS = 0;
    /**
     * Number of polls done so far by the mode-2 switch.
     */
    private int timeCount = 0;
    /**
     * Runs the 5 s task that toggles the stop-loading dialog closed after a stop request.
     */
    private Handler handlerStop = new Handler();
    /**
     * True while the 40 s keep-alive may renew the stream. A successful stopPlayBack reply sets it
     * false, and the next status-1 reply of getPlayBack sets it true again.
     */
    private boolean isStopPlayBack = true;
    /**
     * Day shown in the date picker. It starts at the current moment in the device's default time
     * zone and keeps the last picked day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the picked year, month and day into myCalendar. updateLabel then reformats choseDate
     * and reloads.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };
    /**
     * Runs the 3 s retry of getListPlayBack while the server answers status 2.
     */
    private Handler handleListPlayBack = new Handler(Looper.getMainLooper());
    /**
     * Retry counter shared by two loops: getListPlayBack counts status-2 list retries with it and
     * getPlayBack counts status-2 URL retries. getImageTooltip and each drag start reset it.
     */
    private int retryCount = 0;
    /**
     * Outcome of the last list load: 0 no intervals, 1 timeline built, 2 still being prepared by
     * the server, 3 any other status.
     */
    private int hasData = 0;
    /**
     * Runs the 40 s keep-alive that calls getPlayBackMaintain.
     */
    private Handler handleMaintain = new Handler(Looper.getMainLooper());
    /**
     * Runs the 5 s retry of getPlayBack while the server answers status 2.
     */
    private Handler handlerReloadPlayBack = new Handler(Looper.getMainLooper());
    private Handler handlerCount = new Handler(Looper.getMainLooper());
    private double count = 0.0;
    private double countOld = 0.0;
    /**
     * Runs playVideoPlayBack 3 s after a drag ends. The next drag start cancels it.
     */
    private Handler handleDeplayPlayBack = new Handler(Looper.getMainLooper());
    /**
     * Runs the delayed camera-log load of getImageTooltip. Camera changes, date changes, surface
     * loss and onStart cancel it.
     */
    private Handler handleFirst = new Handler();


    /**
     * Keeps the tab view so addEvent can open the device chooser from it.
     */
    public PlayBackFragment(ImageView imgTabCar){
        this.imgTabCar = imgTabCar;
    }
    /**
     * Used by the framework when it recreates the fragment; imgTabCar is then null.
     */
    public PlayBackFragment(){
        this(null);
    }
    public static PlayBackFragment getInstance(ImageView imgTabCar){
        return new PlayBackFragment(imgTabCar);
    }
    /**
     * Returns the static adapter, which is null until showCar has run in any instance.
     */
    public CameraAdapter getCameraAdapter(){
        return cameraAdapter;
    }

        /**
         * Reorders dd-MM-yyyy into yyyy-MM-dd for the interval-list API by splitting on dashes.
         * Text without two dashes throws ArrayIndexOutOfBoundsException.
         */
        private String convertDate(String str) {
            String[] sp = str.split("-");
            String ngay = sp[0]; //ngay/date
            String thang = sp[1]; //thang/month
            String nam = sp[2]; //nam/year
            return nam + "-" + thang + "-" + ngay;
        }

        /**
         * Reorders dd-MM-yyyy into MM/dd/yyyy. getImageTooltip puts a fixed time of day before it
         * when it sends the camera-log range.
         */
        private String convertDateNo(String str) {
            String[] sp = str.split("-");
            String ngay = sp[0]; //ngay/date
            String thang = sp[1]; //thang/month
            String nam = sp[2]; //nam/year
            return thang + "/" + ngay + "/" + nam;
        }

        /**
         * Today as dd-MM-yyyy in GMT+7, the zone every conversion here uses between epoch seconds
         * and chart times.
         */
        private String getDate() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
            return dateFormat.format(new Date());
        }

        /**
         * Builds the playback and stop loading dialogs. The toggles below need them, so this runs
         * first in onCreateView.
         */
        private  void createLoadDialog(){
            loadingAlertDialog = new LoadingAlertDialog();
            loadingAlerDialogStop = new LoadingAlertDialog();
            loadingDialog = loadingAlertDialog.createLoadingDialog(getActivity());
            loadingStop = loadingAlerDialogStop.createLoadingDialog(getActivity());
        }

        /**
         * Toggles the loading dialog: it shows it when hidden and dismisses it when shown. Callers
         * pair two calls, one to open and one to close. Nothing happens while active is false.
         */
        private void showLoadDialog(){
            if (active) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                } else {
                    loadingDialog.dismiss();
                }
            }
        }

        /**
         * The same toggle for the stop dialog. The stop button's confirm opens it, and the
         * handlerStop task closes it after 5 s.
         */
        private void showLoadingStop(){
            if (active) {
                if (!loadingStop.isShowing()) {
                    loadingStop.show();
                } else {
                    loadingStop.dismiss();
                }
            }
        }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and sets up in a fixed order: dialogs, views, listeners, data load, then
     * the player. addControl must run before addEvent, setUpLoadData and setUpMediaPlayer, because
     * all three use the views it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_back2, container, false);
        createLoadDialog();
        CamomileSpinner spinner = view.findViewById(R.id.spinner);
        spinner.start();
        // Only a prompt. Setup goes on whether access is granted or not.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showDialogPermission();
        }
        addControl(view);
        addEvent();
        setUpLoadData();
        setUpMediaPlayer();


        return view;
    }

    /**
     * Marks the fragment active and drops a camera-log load that is still pending from an earlier
     * start.
     */
    @Override
    public void onStart() {
        super.onStart();
        active = true;
        handleFirst.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the permission text from a string resource with the storage and tab names in bold. OK
     * asks at runtime, the negative button closes, and the neutral button opens the system
     * settings page.
     */
    private void showDialogPermission() {
        String note = String.format(getString(R.string.name_permission_storage), "<b>" + getString(R.string.storage) +"</b>", "<b>" + getString(R.string.tab_playback) + "</b>");
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.grant_access))
                .setMessage(Html.fromHtml(note))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                })
                .setNegativeButton(getString(R.string.close_dialog), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setNeutralButton(getString(R.string.go), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingPermission();
                    }
                })
                .create().show();
    }

    /**
     * Opens the system details page of a package name fixed in the code, not one read from the
     * context.
     */
    private void settingPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "vn.garraren.app.adsungpsnew", null);
        intent.setData(uri);
        startActivity(intent);

    }
    /**
     * Cameras of the selected device, rebuilt by setUpSpinnerCamera. The spinner, the stop loop,
     * the stream-stop loop and the viewer lists all read it.
     */
    private  List<Cam> ds = new ArrayList<>();

    /**
     * Shows today's date, then uses the device already chosen in TabCamerand10Activity. Without
     * one, it turns auto-load off and loads the company's devices after 500 ms.
     */
    private void setUpLoadData() {
        tvDate.setText(getDate());
        choseDate = getDate();
        if (TabCamerand10Activity.cameraPlayBackClick != null) {
            Log.d("PlayBack", "cameraplayBack khác null");
            setUpSpinnerCamera(TabCamerand10Activity.cameraPlayBackClick);
        } else {
            TabCamerand10Activity.checkAutoLoad = false;
            Log.d("PlayBack", "cameraplayBack null");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A GroupCarId of 0 is sent as -1.
                    if (TabCamerand10Activity.GroupCarId == 0) {
                        getCameraByGroupId(FeatureActivity1.companySelected.getId(), -1);
                    } else {
                        getCameraByGroupId(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.GroupCarId);
                    }
                }
            }, 500);
        }
    }

    // Queries the device's streaming status and closes the stop-loading dialog
    private void checkCameraWorkPlayBack(Camera camera) {
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, camera.getSerial()).enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                if (response.isSuccessful()) {

                    if (response.body().getStatus() == 1) {
                        Log.d("PlayBack", "Không có lỗi!" + response.body().getStatus() + "/" + response.body().getDescription());
                        UserWatchingPlayBack userWatchingPlayBack = response.body().getUserWatchingPlayBack();
                        if (userWatchingPlayBack!= null) {
                            String token = userWatchingPlayBack.getToken();
                            boolean checkTokenmy = token.equals(MyApp.token);
                        }

                    } else if (response.body().getStatus() == 0) {
                        Log.d("PlayBack", "Không có lỗi!" + response.body().getStatus() + "/" + response.body().getDescription());
                    }
                    // Cancels the 5 s task so it cannot toggle the stop dialog again after this
                    // callback does.
                    handlerStop.removeCallbacksAndMessages(null);

                } else {
                    handlerStop.removeCallbacksAndMessages(null);
                    Toast.makeText(getContext(), "Đã gặp sự cố! " + response.code(), Toast.LENGTH_SHORT).show();
                }
                // Toggles, so this closes the stop dialog if the stop click opened it.
                showLoadingStop();
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {
                Log.d("PlayBack", "Có lỗi xảy ra!" + t.getMessage());
                Toast.makeText(getContext(), "Đã gặp sự cố!", Toast.LENGTH_SHORT).show();
                handlerStop.removeCallbacksAndMessages(null);
                showLoadingStop();
            }
        });
    }

    /**
     * Called after getPlayBack gets status 6. It lists other users' stream requests on this
     * device's cameras in tvVideoNotify. An empty list or a failed request changes nothing.
     */
    private void checkCameraWorkCamera(Camera camera) {
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, camera.getSerial()).enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        List<PlayBackDataStatus> data = response.body().getData();
                        List<String> userList = new ArrayList<>();

                        if (data != null) {
                            int size = data.size();
                            for (int i = 0; i < data.size(); i++) {
                                // Matches each server camera against the cameras in ds, so
                                // requests for cameras not shown in the spinner are ignored.
                                for (int j = 0; j < ds.size(); j++) {
                                    if (data.get(i).getCamera() == ds.get(j).getCamera()) {


                                        for (int k = 0; k < data.get(i).getUserRequestStreamListList().size(); k++) {
                                            // Skips this app's own token. Other users appear as
                                            // end-user device, IP and the first four token
                                            // characters followed by two underscores; contains()
                                            // drops duplicates.
                                            if (!data.get(i).getUserRequestStreamListList().get(k).getToken().equals(MyApp.token)) {
                                                UserRequestStreamList userRequestStreamList = data.get(i).getUserRequestStreamListList().get(k);

                                                String user = userRequestStreamList.getEndUserDevice() +
                                                        "; " + userRequestStreamList.getIp() + "; " +
                                                        userRequestStreamList.getToken().substring(0, 4) + "__";
                                                if (!userList.contains(user))
                                                    userList.add(user);

                                            }
                                        }
                                    }
                                }

                            }

                            String text = "";
                            for (int i = 0; i < userList.size(); i++) {
                                Log.d("getPlayBack", userList.get(i));
                                text = text + "<br/>- " + userList.get(i);
                            }
                            if (!text.equals("")) {

                                String notifyText = "Xe <b>" + camera.getBs() + "</b>. " +
                                        "Do giới hạn phần cứng thiết bị và đường truyền, " +
                                        "thiết bị không thế phát trực tiếp và xem lại cùng lúc. " +
                                        "Nếu thiết bị đó của bạn vui lòng bấm tắt trước khi xem. " +
                                        "Danh sách thiết bị đang xem: <br/> " +
                                        text;
                                tvVideoNotify.setText(Html.fromHtml(notifyText));
                                recordPlayBack = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {
                // Retries at once only when the failure message is exactly timeout. Other failures
                // leave the text as it was.
                if ("timeout".equals(t.getMessage())){
                    checkCameraWorkCamera(camera);
                }
            }
        });
    }

    /**
     * Zero-based camera of the selected spinner row, sent as the camera to the playback API. It is
     * static and starts at 0.
     */
    private static int cameraClick;

    /**
     * Spinner adapter over ds. Items have no id or object, so the selection listener reads the
     * chosen entry from ds by position.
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
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View layout;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.custom_item_string, null);

            TextView tvItemName = layout.findViewById(R.id.tvitem);

            // The label adds 1 to getCamera(), so the zero-based value shows as a camera number.
            tvItemName.setText("Camera " + (camList.get(i).getCamera() + 1));

            return layout;
        }
    }

    /**
     * Decides from the device's streaming status whether playback can start. Status 0 loads the
     * interval list at once. Status 1 shows the error panel with btnTranfer: another user watching
     * playback is named, this app's own session goes on to load the list, other users' stream
     * requests are listed, and with none of these the button offers a switch. Any other status
     * shows a load error. HTTP 401 closes the activity.
     */
    private void checkCameraWork(Camera cameraClick) {
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, cameraClick.getSerial()).enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 0) {
                        Log.d("PlayBackPro", "check camera work = 0");
                        // Mode 1 makes btnTranfer reload the list. Leaving mode 2 also ends any
                        // switch polling still running.
                        PARAM_TRANFERS = 1;
                        btnTranfer.setVisibility(View.GONE);
                        getListPlayBack(cameraClick.getSerial(), convertDate(choseDate));
                    } else if (response.body().getStatus() == 1) {
                        PARAM_TRANFERS = 1;
                        if (active)
                            btnTranfer.setText(getString(R.string.video_life_time));
                        btnTranfer.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        llTaiDuLieu.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        imgError.setVisibility(View.GONE);
                        rControlFull.setVisibility(View.GONE);

                        List<PlayBackDataStatus> data = response.body().getData();
                        UserWatchingPlayBack userWatchingPlayBack = response.body().getUserWatchingPlayBack();
                        if (userWatchingPlayBack != null) {
                            // Another token holds playback; only the first four characters of that
                            // token are shown.
                            if (!userWatchingPlayBack.getToken().equals(MyApp.token)) {
                                String deviceWatchingBy = "- " + userWatchingPlayBack.getEndUserDevice() + "; " + userWatchingPlayBack.getIp() + " ;" + userWatchingPlayBack.getToken().substring(0, 4);
                                String contentStr = "Xe <b>" + cameraClick.getBs() + "</b>. Do giới hạn phần cứng thiết bị và đường truyền, tại 1 thời điểm không thể cùng lúc" + " <b><i>Xem lại</i></b>" + " trên nhiều thiết bị. Danh sách thiết bị đang xem: <br/> " + deviceWatchingBy;

                                tvErrorNotify.setText(Html.fromHtml(contentStr));
                            } else {
                                Log.d("PlayBackPro", "check camera work = 1");
                                btnTranfer.setVisibility(View.GONE);
                                btnReload.setVisibility(View.GONE);
                                getListPlayBack(cameraClick.getSerial(), convertDate(choseDate));
                            }
                        } else {
                            List<String> danhSachXem = new ArrayList<>();

                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    for (int j = 0; j < ds.size(); j++) {
                                        if (data.get(i).getCamera() == ds.get(j).getCamera()) {
                                            for (int k = 0; k < data.get(i).getUserRequestStreamListList().size(); k++) {
                                                if (!data.get(i).getUserRequestStreamListList().get(k).getToken().equals(MyApp.token)) {
                                                    UserRequestStreamList userRequestStreamList = data.get(i).getUserRequestStreamListList().get(k);
                                                    String user = userRequestStreamList.getEndUserDevice() + "; " + userRequestStreamList.getIp() + "; " + userRequestStreamList.getToken().substring(0, 4) + "__";

                                                    if (!danhSachXem.contains(user))
                                                        danhSachXem.add(user);
                                                }
                                            }
                                        }
                                    }
                                }

                                String deviceWatching = "";
                                for (int i = 0; i < danhSachXem.size(); i++) {
                                    deviceWatching = deviceWatching + "<br/>- " + danhSachXem.get(i);
                                }

                                // No other viewer was found, so the button offers the switch.
                                // PARAM_TRANFERS 2 makes the btnTranfer click stop the live
                                // streams and poll.
                                if (!deviceWatching.equals("")) {
                                    String contentStr = "Xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>. Do giới hạn phần cứng thiết bị và đường truyền, thiết bị không thế phát " + "<b><i>trực tiếp</i></b>" + " và <b></i>xem lại</i></b>" + " cùng lúc. Nếu thiết bị đó của bạn vui lòng bấm tắt trước khi xem. Danh sách thiết bị đang xem: <br/> " + deviceWatching;

                                    tvErrorNotify.setText(Html.fromHtml(contentStr));
                                } else {
                                    String contentStr = "Xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b> đang ở chế độ <b></i>Xem trực tiếp</i></b>. Bạn có muốn chuyển sang chế độ " + "<b><i>Xem lại</i><b>?";
                                    tvErrorNotify.setText(Html.fromHtml(contentStr));
                                    PARAM_TRANFERS = 2;
                                    if (active)
                                        btnTranfer.setText(R.string.chuyen);
                                }
                            }
                        }
                        recordPlayBack = true;
                    } else {
                        btnTranfer.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        llTaiDuLieu.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        imgError.setVisibility(View.VISIBLE);
                        rControlFull.setVisibility(View.GONE);

                        String htmlString =
                                "Xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b> gặp sự cố khi " + "tải dữ liệu. Vui lòng thử lại!";

                        tvErrorNotify.setText(Html.fromHtml(htmlString));
                    }
                } else {
                    // 401 finishes the hosting activity. Other failed codes leave the panel as it
                    // was.
                    if (response.code() == 401) {
                        ((BaseActivity) getActivity()).finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {
                // Only an unknown host is reported, through BaseActivity's lost-connection dialog.
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                }
            }
        });
    }

    /**
     * While recording (recordPlayBack false), the handlers keep running so the stream is renewed
     * in the background. Otherwise the pending 3 s and 5 s reloads, the keep-alive, the delayed
     * start and the list retry are dropped. Fullscreen is undone so the activity's bars come back.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!recordPlayBack) {

            Log.d("PlayBack", "onStop k tắt");
        } else {
            Log.d("PlayBack", "onStop tắt mất tiêu");
            handleMaintain.removeCallbacksAndMessages(null);
            handlerError.removeCallbacksAndMessages(null);
            handlerReloadPlayBack.removeCallbacksAndMessages(null);
            handleDeplayPlayBack.removeCallbacksAndMessages(null);
            handleListPlayBack.removeCallbacksAndMessages(null);
        }

        if (!isFullscreen) {
            restoreFullscreen();
        }

        active = false;
    }

    /**
     * On return, if nothing is recording and the player still plays, it restarts the 40 s
     * keep-alive that onStop dropped. The start time is recomputed from the current chart position
     * at each renewal.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (recordPlayBack) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                Runnable runnableMaintain = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("PlayBack", "Lấy lại duy trì 40s");

                        if (TabCamerand10Activity.cameraPlayBackClick != null) {
                            // Worked value: centerRealtime 12.5 becomes 12:30, then 12:30 plus
                            // choseDate, then epoch seconds at GMT+7.
                            String inputRealtime = convertFloatToTime(centerRealtime);
                            inputRealtime = inputRealtime + " " + choseDate;
                            int center = convertDateTimeToInteger(inputRealtime);
                            getPlayBackMaintain(1, center);
                            handleMaintain.postDelayed(this, 40000);
                        } else {
                            handleMaintain.removeCallbacksAndMessages(null);
                        }
                    }
                };
                handleMaintain.postDelayed(runnableMaintain, 40000);
            }
        }
    }

    /**
     * Loads the company's devices into TabCamerand10Activity.mListCamera. The second argument
     * carries the group id, or -1 when setUpLoadData saw GroupCarId 0.
     */
    private void getCameraByGroupId(int id, int pageIndex) {
        ApiClient.getCameraByGroupId().getCameraByGroupId(MyApp.token, id, pageIndex)
                .enqueue(new Callback<CameraResponse>() {
                    @Override
                    public void onResponse(Call<CameraResponse> call, Response<CameraResponse> response) {
                        // The shared list is replaced before the response is checked, so a failed
                        // HTTP status leaves it empty.
                        TabCamerand10Activity.mListCamera = new ArrayList<>();
                        if (response.isSuccessful()) {
                            if (response.body().getData().size() > 0) {

                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    // Keeps devices with no service pack, and devices whose pack
                                    // has a getData() other than 0.
                                    if (response.body().getData().get(i).getServicePack() != null) {
                                        if (response.body().getData().get(i).getServicePack().getData() != 0)
                                            TabCamerand10Activity.mListCamera.add(response.body().getData().get(i));
                                    } else {
                                        TabCamerand10Activity.mListCamera.add(response.body().getData().get(i));
                                    }
                                }

                                if (TabCamerand10Activity.mListCamera.size() > 0) {
                                    // Sorted by getBs() with String.compareTo, so the device
                                    // selected below is the first in that order.
                                    Collections.sort(TabCamerand10Activity.mListCamera, new Comparator<Camera>() {
                                        @Override
                                        public int compare(Camera o1, Camera o2) {
                                            return o1.getBs().compareTo(o2.getBs());
                                        }
                                    });

                                    viewFragment.setVisibility(View.VISIBLE);
                                    btnReload.setVisibility(View.VISIBLE);
                                    llTaiDuLieu.setVisibility(View.VISIBLE);
                                    loading.setVisibility(View.VISIBLE);
                                    llerror.setVisibility(View.GONE);

                                    // Selects the first device and builds its camera list.
                                    // setUpSpinnerCamera also starts the pack search.
                                    TabCamerand10Activity.cameraPlayBackClick = TabCamerand10Activity.mListCamera.get(0);
                                    positionSelected = 0;

                                    setUpSpinnerCamera(TabCamerand10Activity.cameraPlayBackClick);
                                } else {
                                    TabCamerand10Activity.cameraPlayBackClick = null;
                                    viewFragment.setVisibility(View.GONE);
                                    llerror.setVisibility(View.VISIBLE);
                                    btnReload.setVisibility(View.GONE);
                                    tvErrorNotify.setText(getActivity().getString(R.string.device_not_found));
                                    llTaiDuLieu.setVisibility(View.GONE);
                                    loading.setVisibility(View.GONE);
                                    if (TabCamerand10Activity.mListCamera == null) {
                                        Log.d("PlayBackPro", "Có null");
                                    } else {
                                        Log.d("PlayBackPro", "Không null");
                                    }
                                }
                            } else {
                                TabCamerand10Activity.cameraPlayBackClick = null;
                                viewFragment.setVisibility(View.GONE);
                                llerror.setVisibility(View.VISIBLE);
                                btnReload.setVisibility(View.GONE);
                                if (active)
                                    tvErrorNotify.setText(getActivity().getString(R.string.device_not_found));
                                llTaiDuLieu.setVisibility(View.GONE);
                                loading.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CameraResponse> call, Throwable t) {
                        // An unknown host opens the lost-connection dialog. Any other failure sets
                        // apiError to 30, so btnReload retries this load.
                        if (t instanceof UnknownHostException) {
                            ((BaseActivity) getActivity()).showDialogLostConnect();
                        } else {
                            apiError = 30;
                            viewFragment.setVisibility(View.GONE);
                            llerror.setVisibility(View.VISIBLE);
                            btnReload.setVisibility(View.VISIBLE);
                            tvErrorNotify.setText("Đã có lỗi xảy ra trong quá trình tải dữ liệu. \nVui lòng thử lại!");
                            llTaiDuLieu.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Looks up every view of the layout. rControlFull is searched within viewFragment. It also
     * hides TabCamerand10Activity.imgEyes, which addEvent wires to a toast that the feature is not
     * available.
     */
    private void addControl(View view) {

        TabCamerand10Activity.imgEyes.setVisibility(View.GONE);

        spinkitRecord = view.findViewById(R.id.spinkitRecord);
        spCamera = view.findViewById(R.id.spCamera);
        rLoading = view.findViewById(R.id.rLoading);
        viewFragment = view.findViewById(R.id.viewFragment);
        viewFragment.setVisibility(View.GONE);
        rViewChart = view.findViewById(R.id.rViewChart);
        rVideo = view.findViewById(R.id.rVideo);
        rControl = view.findViewById(R.id.rControl);
        rControlFull = viewFragment.findViewById(R.id.rControlFull);
        rEnableLinechart = view.findViewById(R.id.rEnableLinechart);
        loading = view.findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);

        llTaiDuLieu = view.findViewById(R.id.llTaiDuLieu);
        btnTaiDuLieu = view.findViewById(R.id.btnTaiDuLieu);
        llerror = view.findViewById(R.id.llerror);
        tvErrorNotify = view.findViewById(R.id.tvErrorNotify);
        tvBienSoTaiDuLieu = view.findViewById(R.id.tvBienSoTaiDuLieu);


        tvDate = view.findViewById(R.id.tvDate);
        tvDateLine = view.findViewById(R.id.tvDateLine);
        tvBienSo = view.findViewById(R.id.tvBienSo);
        imgError = view.findViewById(R.id.imgError);
        imgError.setVisibility(View.VISIBLE);
        imgReplay = view.findViewById(R.id.imgReplay);
        imgPlay = view.findViewById(R.id.imgPlay);
        imgStop = view.findViewById(R.id.imgStop);
        lineChart = view.findViewById(R.id.lineChart);
        rOption = view.findViewById(R.id.rOption);
        ttvPlayBack = view.findViewById(R.id.ttvPlayBack);
        rBackgroundControl = view.findViewById(R.id.rBackgroundControl);
        llDisplayNoticeVideo = (LinearLayout) view.findViewById(R.id.llDisplayNoticeVideo);
        skLoadingVideo = (SpinKitView) view.findViewById(R.id.skLoadingVideo);
        tvVideoNotify = (TextView) view.findViewById(R.id.tvVideoNotify);
        ll_BienSo = (LinearLayout) view.findViewById(R.id.ll_BienSo);
        tvCount = (TextView) view.findViewById(R.id.tvCount);
        llControllhorizontal = view.findViewById(R.id.llControllhorizontal);
        stop = view.findViewById(R.id.stop);
        snapshot = view.findViewById(R.id.snapshot);
        fullscreen = view.findViewById(R.id.fullscreen);
        record = view.findViewById(R.id.record);
        tvGoiCuoc = view.findViewById(R.id.tvGoiCuoc);
        // Disabled until searchSevice finds a service pack.
        tvGoiCuoc.setEnabled(false);

        imgbtExitPopUp = view.findViewById(R.id.imgbtExitPopUp);
        snapshothorizontal = view.findViewById(R.id.snapshothorizontal);
        recordhorizontal = view.findViewById(R.id.recordhorizontal);
        portrait = view.findViewById(R.id.portrait);

        tvTaiDuLieu = view.findViewById(R.id.tvTaiDuLieu);
        btnReload = view.findViewById(R.id.btnReload);
        btnTranfer = view.findViewById(R.id.btnChuyen);

        imgShowTime = view.findViewById(R.id.imgShowTime);

    }

    /**
     * Rebuilds ds from the device's first camera cluster and resets the spinner. Working cameras
     * come from getValue(); when getMaxcount() is larger, the rest come from getError(), marked
     * with 1. Example: maxcount 4, value [1, 3], error [2, 4] gives 1, 3, 2, 4, shown sorted as
     * Camera 1 to Camera 4. When maxcount is smaller than the value list, ds stays empty.
     */
    private void setUpSpinnerCamera (Camera camera){
        // Starts the pack search first. Its callback fills tvGoiCuoc later.
        searchSevice(camera.getSerial());
        ds.clear();
        ArrayList<CameraCluster> cameras= camera.getCameras();
        // Only the first cluster is read. A device without clusters throws here.
        String key = cameras.get(0).getKey();
        List<Integer> lst_Cam= cameras.get(0).getValue();
        List<Integer> lst_Error= cameras.get(0).getError();
        int maxcam = cameras.get(0).getMaxcount();
        /**
         * To check
         * maxcam có == size lst_Cam
         * > size lst_Cam
         */

        if (maxcam == lst_Cam.size()) {
            for (int i = 0; i < lst_Cam.size(); i++) {
                // The second argument is the list value minus one. The spinner label adds 1 to
                // getCamera(), and getCamera() becomes cameraClick when the row is selected.
                ds.add(new Cam("", lst_Cam.get(i) - 1, key, camera.getBs(), lst_Cam.get(i), false, 0, 0, false, false));
            }
        } else if (maxcam > lst_Cam.size()) {
            if (lst_Cam.size() == 0){
                for (int i = 0; i < maxcam; i++) {
                    // No working camera: all maxcam entries come from the error list, which must
                    // hold at least maxcam values.
                    ds.add(new Cam("1", lst_Error.get(i) - 1, key, camera.getBs(), lst_Error.get(i), false, 0, 0, false, false));
                }
            }else if(lst_Cam.size() > 0) {
                for (int i = 0; i < lst_Cam.size(); i++) {
                    ds.add(new Cam("", lst_Cam.get(i) - 1, key, camera.getBs(), lst_Cam.get(i), false, 0, 0, false, false));
                }
                int errorCount = maxcam - lst_Cam.size();
                for (int i = 0; i < errorCount; i++) {
                    ds.add(new Cam("1", lst_Error.get(i) - 1, key, camera.getBs(), lst_Error.get(i), false, 0, 0, false, false));
                }
            }
        }

        // Sorts by getCamera() so rows appear in camera order whatever the split between working
        // and error cameras.
        Collections.sort(ds, new Comparator<Cam>() {
            public int compare(Cam c1, Cam c2) {
                return c1.getCamera() - c2.getCamera();
            }
        });
        spinnerApdater = new SpinnerCameraAdapter(getContext(), ds);
        // A new adapter is set on every device change. The spinner reports its first row as
        // selected, which runs the listener below and sets cameraClick.
        spCamera.setAdapter(spinnerApdater);

        spCamera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While recording, the choice is undone. The row whose camera equals cameraClick
                // is selected again and a toast asks to stop recording first.
                if (recordPlayBack){
                    cameraClick = ds.get(position).getCamera();
                    // Stops the player and disarms the Stopped-event reload. Then it drops the 5 s
                    // reload, the list retry, the keep-alive, the delayed start and the log load,
                    // so none of them fires for the old camera.
                    if(mMediaPlayer!=null){
                        mMediaPlayer.stop();
                        checkReloadError = false;
                    }
                    handlerReloadPlayBack.removeCallbacksAndMessages(null);
                    handleListPlayBack.removeCallbacksAndMessages(null);
                    handleMaintain.removeCallbacksAndMessages(null);
                    handleDeplayPlayBack.removeCallbacksAndMessages(null);
                    handleFirst.removeCallbacksAndMessages(null);

                    // With auto-load on and a device chosen, the new camera's data loads at once.
                    // Otherwise only the prompt naming the device is shown, and btnTaiDuLieu
                    // starts the load.
                    if (TabCamerand10Activity.checkAutoLoad == true && TabCamerand10Activity.cameraPlayBackClick != null){
                        getImageTooltip();
                    }else if (active==true){
                        String strTv = getString(R.string.playback_chose_vehicle);
                        String pv= String.format(strTv,"<b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>");
                        tvBienSoTaiDuLieu.setText(Html.fromHtml(pv));
                    }

                }else{
                    for (int i=0; i<ds.size(); i++) {
                        if (ds.get(i).getCamera() == cameraClick){
                            spCamera.setSelection(i);
                        }
                    }
                    Toast.makeText(getContext(),"Vui lòng tắt ghi hình trước khi chuyển camera",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Hides the spinner loader, then shows the prompt or starts the load according to
        // checkAutoLoad.
        loading.setVisibility(View.GONE);
        displayView();
    }
    //Bắt đầu mở mediaPlayer
    private void setUpMediaPlayer (){
        // Creates LibVLC once with these options; the player itself waits for the surface.
        // --rtsp-tcp carries RTSP over TCP, the two no-drop/no-skip options keep late frames, and
        // -vvv turns on verbose logging.
        ArrayList<String> options = new ArrayList<>();
        options.add("--no-drop-late-frames");
        options.add("--no-skip-frames");
        options.add("-vvv");
        options.add("--codec=avcodec");
        options.add("--rtsp-tcp");
        if (mLibVLC == null) {
            mLibVLC = new LibVLC(getContext(), options);
        }
        ttvPlayBack.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // Runs each time the view gets a surface. Any older player is unhooked and
                // released before a new one is bound to this surface and size.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setEventListener(null);
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer(mLibVLC);
                mMediaPlayer.getVLCVout().setVideoSurface(surfaceTexture);
                mMediaPlayer.getVLCVout().setWindowSize(i, i1);
                mMediaPlayer.getVLCVout().attachViews();
                mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {

                    @Override
                    public void onEvent(MediaPlayer.Event event) {

                        // Only Stopped leads to any action. The other events are only logged.
                        switch (event.type) {
                            case MediaPlayer.Event.EncounteredError:
                                Log.i("LogStream", "Event Error");
                                break;
                            case MediaPlayer.Event.Playing:
                                Log.i("LogStream", "Event Playing ");
                                break;
                            case MediaPlayer.Event.Buffering:
                                Log.i("PlayBack", "Event Buffering " + event.getBuffering());
                                break;
                            case MediaPlayer.Event.Stopped:
                                Log.i("PlayBack", "Event Stopped");

                                // checkReloadError is true only after getPlayBack has started a
                                // stream and no deliberate stop has followed, so this branch
                                // handles a stream that ended on its own.
                                if (checkReloadError == true){
                                    // A recording in progress ended with the stream, so the record
                                    // state and UI are reset.
                                    if (recordPlayBack==false){
                                        rEnableLinechart.setVisibility(View.GONE);
                                        record.setColorFilter(Color.WHITE);
                                        spinkitRecord.setVisibility(View.GONE);
                                        recordPlayBack=true;
                                    }
                                    // The retry time is fixed here from centerRealtime and
                                    // choseDate, not read again when the retry runs.
                                    String centerRealtimeConvert = convertFloatToTime(centerRealtime);
                                    String dateTimeConvert = centerRealtimeConvert + " " + choseDate;
                                    int time = convertDateTimeToInteger(dateTimeConvert);
                                    Runnable run = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d("PlayBack", "Lỗi! load lại 3s");
                                            // The runnable reads timeLoad when it runs, after the
                                            // increment below. Retries 1 to 3 ask for the same
                                            // second, and retries 4 to 10 ask for one second
                                            // later.
                                            if (timeLoad <= 3) {
                                                if (TabCamerand10Activity.cameraPlayBackClick != null) {
                                                    getPlayBack(0,time);
                                                }
                                            } else {
                                                if (timeLoad > 3) {
                                                    if (TabCamerand10Activity.cameraPlayBackClick != null) {
                                                        getPlayBack(0,(time+1));
                                                    }
                                                }
                                            }
                                        }
                                    };
                                    timeLoad++;
                                    // Up to 10 retries, 3 s apart. The 11th unexpected stop shows
                                    // the session-ended message with the replay button and resets
                                    // the counter.
                                    if (timeLoad <= 10){
                                        handlerError.postDelayed(run, 3 * 1000);
                                    } else {
                                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                                        tvVideoNotify.setText("Hết phiên kết nối!");
                                        skLoadingVideo.setVisibility(View.GONE);
                                        imgReplay.setVisibility(View.VISIBLE);
                                        handlerError.removeCallbacks(run);
                                        timeLoad = 0;
                                    }
                                }
                                break;
                            case MediaPlayer.Event.Paused:
                                Log.i("LogStream", "Event Pause ");
                                break;
                            case MediaPlayer.Event.Opening:
                                Log.i("PlayBack", "Event Opening");
                                break;
                            case MediaPlayer.Event.RecordChanged:
                                Log.i("LogStream", event.getRecordPath() + "/" + event.getRecording());
                                break;
                        }
                    }
                });
            }
            // Keeps the video output size in step with the view. The player exists here, since it
            // is created when the surface first becomes available.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                mMediaPlayer.getVLCVout().setWindowSize(i, i1);
            }

            // Drops the delayed work that would restart or renew playback, and detaches the player
            // from the dying surface. The player itself is released only in onDestroy or when the
            // next surface arrives.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                handleMaintain.removeCallbacksAndMessages(null);
                handlerError.removeCallbacksAndMessages(null);
                handlerReloadPlayBack.removeCallbacksAndMessages(null);
                handleDeplayPlayBack.removeCallbacksAndMessages(null);
                handleFirst.removeCallbacksAndMessages(null);
                if (mMediaPlayer != null) {
                    mMediaPlayer.getVLCVout().detachViews();
                }
                // Returning true lets TextureView release the SurfaceTexture once the player has
                // let go of it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    /**
     * With auto-load off, shows the prompt panel that waits for btnTaiDuLieu. With auto-load on,
     * starts the data load for the selected device.
     */
    private void displayView(){
        if (TabCamerand10Activity.checkAutoLoad == false){
            Log.d("PlayBack", "Vào false" );
            viewFragment.setVisibility(View.VISIBLE);
            rViewChart.setVisibility(View.GONE);
            rVideo.setVisibility(View.GONE);
            llTaiDuLieu.setVisibility(View.VISIBLE);
            if (active==true){
                String strTv = getString(R.string.playback_chose_vehicle);
                String pv= String.format(strTv,"<b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>");
                tvBienSoTaiDuLieu.setText(Html.fromHtml(pv));
            }
        } else {
            if (TabCamerand10Activity.cameraPlayBackClick != null) {
                getImageTooltip();
            }
            Log.d("PlayBack", "Vào true" );
        }
    }


    /**
     * Opens the full-screen device chooser over TabCamerand10Activity.mListCamera, with statuses
     * from mDeviceStatus. A pick stops playback, drops pending work, stores the device and
     * position, and rebuilds the camera spinner. The dialog is shown only when the list has
     * devices.
     */
    private void showCar() {

        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();


        LayoutInflater li = getLayoutInflater();
        final View dialogView = li.inflate(R.layout.custom_dialog_car_v3, null, false);

        RecyclerView lvOption = dialogView.findViewById(R.id.lvOption);
        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), 0.5f);
        lvOption.setLayoutManager(linearLayoutManager);
        lvOption.addItemDecoration(new DividerItemDecoration(lvOption.getContext(), linearLayoutManager.getOrientation()));

        EditText edtCar = (EditText) dialogView.findViewById(R.id.edtSearch);
        ImageView closeImage = dialogView.findViewById(R.id.imgCloseDialog);
        TextView tvNotice = (TextView) dialogView.findViewById(R.id.tvthongbao);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        AlertDialog alertDialog = dialogBuilder.create();


        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setStatusBarColor(Color.BLACK);
        // The adapter wraps the shared list itself, not a copy, so its filter rewrites
        // TabCamerand10Activity.mListCamera in place.
        cameraAdapter = new CameraAdapter(getContext(), TabCamerand10Activity.mListCamera, TabCamerand10Activity.mDeviceStatus);
        lvOption.setAdapter(cameraAdapter);
        cameraAdapter.setOnItemClick(new CameraItemCLick() {
            @Override
            public void onClick(View view, Camera cameraPlayBackClick, int position) {

                // Before the device changes, the player stops with the reload disarmed. The
                // keep-alive, the 3 s and 5 s reloads, the delayed start and the list retry are
                // dropped.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    checkReloadError = false;
                }

                handleMaintain.removeCallbacksAndMessages(null);
                handlerError.removeCallbacksAndMessages(null);
                handlerReloadPlayBack.removeCallbacksAndMessages(null);
                handleDeplayPlayBack.removeCallbacksAndMessages(null);
                handleListPlayBack.removeCallbacksAndMessages(null);

                positionSelected = position;
                TabCamerand10Activity.cameraPlayBackClick = cameraPlayBackClick;
                setUpSpinnerCamera(TabCamerand10Activity.cameraPlayBackClick);


                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                edtCar.clearFocus();
                edtCar.setText("");
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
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

        // Each keystroke filters the device list by getBs(), ignoring case.
        edtCar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (cameraAdapter != null) {
                    cameraAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Without devices the dialog is not shown.
        if (TabCamerand10Activity.mListCamera != null && TabCamerand10Activity.mListCamera.size() > 0) {
            alertDialog.show();
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Looks up the device's service pack and usage by serial, fills tvGoiCuoc and the static pack
     * fields, and builds the details sheet. Used minutes are the pack total minus the remainder,
     * each rounded by convertMinute: 3600 s and 1290 s give 60 - 22 = 38.
     */
    private void searchSevice(String serial) {
        tenGoiCuoc = "";
        moTa = "";
        dungLuong = "";
        thoiGianDaXem = "";
        thoiGianConLai = "";
        API.getAPIMainService().searchDevice(MyApp.token, serial).enqueue(new Callback<DeviceTranferResponse>() {
            @Override
            public void onResponse(Call<DeviceTranferResponse> call, Response<DeviceTranferResponse> response) {
                if(response.isSuccessful()){

                    ServicePack servicePack = response.body().getDeviceTranfer().getServicePack();
                    CameraUsing cameraUsing = response.body().getDeviceTranfer().getCameraUsing();

                    // No pack: the label is cleared and disabled, and the static fields stay empty
                    // from the reset above.
                    if(servicePack == null){
                        tvGoiCuoc.setEnabled(false);
                        tvGoiCuoc.setText("");

                    }else{
                        tvGoiCuoc.setEnabled(true);
                        tvGoiCuoc.setText(servicePack.getName());
                        tenGoiCuoc = servicePack.getName();
                        moTa = servicePack.getNote();
                        dungLuong = convertMinute(servicePack.getData()) + " phút";

                        if(cameraUsing != null){
                            thoiGianDaXem = convertMinute(servicePack.getData()) - convertMinute(cameraUsing.getRemain()) + " phút";
                            thoiGianConLai = convertMinute(cameraUsing.getRemain()) + " phút";
                        }else {
                            thoiGianDaXem = "";
                            thoiGianConLai = "";
                        }

                    }
                    // The details sheet is built only when usage data is present.
                    if(cameraUsing != null){
                        bottomSheetGoiCuoc = new BottomSheetGoiCuoc(tenGoiCuoc, moTa, dungLuong, thoiGianDaXem, thoiGianConLai, cameraUsing, new CustomDialogInterface() {
                            @Override
                            public void onClick(View view) {
                                bottomSheetGoiCuoc.dismiss();
                            }
                        });
                    }

                }else {
                    // A failed HTTP status, like a network failure below, clears and disables the
                    // label.
                    tvGoiCuoc.setEnabled(false);
                    tvGoiCuoc.setText("");
                }
            }

            @Override
            public void onFailure(Call<DeviceTranferResponse> call, Throwable t) {
                Log.d("GoiCuoc", serial + " fail: " + t.getMessage());
                tvGoiCuoc.setEnabled(false);
                tvGoiCuoc.setText("");

            }
        });
    }

    // Seconds to minutes, rounding half a minute up; negative input gives 0
    private int convertMinute(int second){
        if(second < 0){
            return 0;
        }
        // Example: 89 s is 1 min 29 s and gives 1, while 90 s is 1 min 30 s and gives 2.
        int minute = (second / 60 );
        int secondConvert = second % 60;
        if(secondConvert >= 30){
            minute += 1;
        }
        return minute;
    }
    /**
     * Turns HH:mm plus choseDate, as built from convertFloatToTime(centerRealtime), into the epoch
     * seconds the playback API takes.
     */
    private int convertDateTimeToInteger(String dateString){
        // "kk" is the 1–24 hour field, so "24:00" parses as the start of that day. Parsing uses
        // GMT+7, the zone the chart times are shown in. A parse failure returns 0, and the cast to
        // int wraps any second count above Integer.MAX_VALUE.
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        try {
           long seconds = sdf.parse(dateString).getTime() / 1000;
            return  (int) seconds;
        } catch (ParseException e) {
            e.printStackTrace();
            return  0;
        }
    }


    /**
     * Clears the shared flags so a later instance starts with no recording and no armed reload. It
     * drops the list, delayed-start, reload, keep-alive and stop-dialog work, then releases the
     * player before the LibVLC it was built from.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        checkReloadError = false;
        recordPlayBack = true;
        handleListPlayBack.removeCallbacksAndMessages(null);
        handleDeplayPlayBack.removeCallbacksAndMessages(null);
        handlerReloadPlayBack.removeCallbacksAndMessages(null);
        handleMaintain.removeCallbacksAndMessages(null);
        handlerStop.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            // The listener is removed first so no player event reaches this fragment during
            // release.
            mMediaPlayer.setEventListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }

    }
    /**
     * Undoes fullscreen. It shows the activity's bar, navigation and options again, restores
     * weights 57 and 90, and puts back the TextureView size that the fullscreen click stored in
     * CacheMemory. Callers use it only while isFullscreen is false, after that size was stored.
     */
    private void restoreFullscreen(){

        rControl.setVisibility(View.GONE);
        TabCamerand10Activity.bar.setVisibility(View.VISIBLE);
        TabCamerand10Activity.navigationView.setVisibility(View.VISIBLE);
        TabCamerand10Activity.llOption.setVisibility(View.VISIBLE);
        rOption.setVisibility(View.VISIBLE);
        rViewChart.setVisibility(View.VISIBLE);
        ll_BienSo.setVisibility(View.VISIBLE);
        rControlFull.setVisibility(View.VISIBLE);
        imgbtExitPopUp.setVisibility(View.GONE);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rVideo.getLayoutParams();
        param.weight = 57;
        rVideo.setLayoutParams(param);

        LinearLayout.LayoutParams paramControl = (LinearLayout.LayoutParams) rBackgroundControl.getLayoutParams();
        paramControl.weight = 90;
        rBackgroundControl.setLayoutParams(paramControl);

        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) ttvPlayBack.getLayoutParams();
        param1.width = CacheMemory.getInstance().getCacheMemoryVitri("width");
        param1.height = CacheMemory.getInstance().getCacheMemoryVitri("height");
        ttvPlayBack.setLayoutParams(param1);


        // 0 clears the immersive and fullscreen flags set when entering fullscreen.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isFullscreen = true;
        isPortrait = true;
    }

    /**
     * Hides the soft keyboard for the window of the given view.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Saves the current TextureView frame to downloadPath. It needs storage access, a player, and
     * no notice over the video. The name joins Cam, the zero-based cameraClick, getBs() and
     * FeatureActivity1's current time text with spaces, dashes and colons removed.
     */
    private void snapShot(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (mMediaPlayer != null) {
                if (llDisplayNoticeVideo.getVisibility() == ttvPlayBack.GONE){

                    File theFolder = new File(downloadPath);
                    // mkdirs also creates any missing parent folders.
                    if (!theFolder.exists()) {
                        theFolder.mkdirs();
                    }

                    String timeStamp = FeatureActivity1.convertDateToString(new Date())
                            .replace(" ","")
                            .replace("-", "")
                            .replace(":", "");

                    String nameFile = "Cam"+ cameraClick + "_" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "_" + timeStamp + ".jpg";

                    File pictureFile = new File(downloadPath, nameFile);
                    // getBitmap returns a new bitmap of the frame the TextureView currently shows.
                    Bitmap bitmap = ttvPlayBack.getBitmap();
                    OutputStream out = null;
                    try
                    {
                        out = new FileOutputStream(pictureFile);
                        // Written as PNG, which is lossless, so the quality value 90 has no
                        // effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();

                        Toast.makeText(getContext(), "Hình ảnh đã lưu ở thư mục: DCIM/Camera", Toast.LENGTH_SHORT).show();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Thất bại. Vui lòng kiểm tra lại bộ nhớ!", Toast.LENGTH_SHORT).show();

                    }
                    finally
                    {
                        // Closes the stream when an exception skipped the close in the try block.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }else {
                    Toast.makeText(getContext(), "Video chưa khởi động hoặc đang tải", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getContext(), "Chưa chưa khởi dộng.", Toast.LENGTH_SHORT).show();
            }
        } else {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * Toggles LibVLC recording into downloadPath. Starting needs storage access, a player, no
     * notice over the video and a playing stream; it turns the record icons red, shows the spinner
     * and sets recordPlayBack false. Stopping calls record(null) and restores the icons. When the
     * player or the video is missing, the state is reset to not recording.
     */
    private void setRecord() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (mMediaPlayer != null) {
                if (llDisplayNoticeVideo.getVisibility() == ttvPlayBack.GONE){

                    if(mMediaPlayer.isPlaying()){
                        if(recordPlayBack){
                            rEnableLinechart.setVisibility(View.VISIBLE);
                            // rEnableLinechart is shown while recording and hidden when recording
                            // stops. Its own click listener does nothing.
                            mMediaPlayer.record(downloadPath);
                            record.setColorFilter(Color.RED);
                            recordhorizontal.setColorFilter(Color.RED);
                            spinkitRecord.setVisibility(View.VISIBLE);
                            Log.d("PlayBackPro", "Click record " + recordPlayBack);
                            recordPlayBack = false;
                        }else {
                            rEnableLinechart.setVisibility(View.GONE);
                            mMediaPlayer.record(null);
                            record.setColorFilter(Color.WHITE);
                            recordhorizontal.setColorFilter(Color.WHITE);
                            spinkitRecord.setVisibility(View.GONE);
                            Log.d("PlayBackPro", "Click hủy record " + recordPlayBack);
                            recordPlayBack = true;


                            Toast.makeText(getContext(), "Video đã lưu ở thư mục: DCIM/Camera", Toast.LENGTH_SHORT).show();

                        }

                    }else {
                        Toast.makeText(getContext(), "Video chưa khởi động hoặc đang tải.", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(getContext(), "Video chưa khởi động hoặc đang tải.", Toast.LENGTH_SHORT).show();
                    recordPlayBack = true;
                    record.setColorFilter(Color.WHITE);
                    spinkitRecord.setVisibility(View.GONE);
                }

            }else{
                recordPlayBack = true;
                record.setColorFilter(Color.WHITE);
                spinkitRecord.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Chưa chưa khởi dộng.", Toast.LENGTH_SHORT).show();
            }



        } else {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    /**
     * Like convertDateTimeToInteger but with seconds, for the HH:mm:ss dd-MM-yyyy strings of the
     * time list. A parse failure returns 0.
     */
    public  int convertDatetimeToInt(String dateString){
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        try {
            long seconds = sdf.parse(dateString).getTime() / 1000;
            return  (int) seconds;
        } catch (ParseException e) {
            e.printStackTrace();
            return  0;
        }
    }

    /**
     * Reads the platform dimension status_bar_height. It returns 0 when the resource id is not
     * found.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Asks the service to end live streaming of one camera. The reply is not acted on here; the
     * switch polling in btnTranfer's click sees the outcome through checkCameraWork.
     */
    private void stopStream(String streamId, int channel) {
        ApiClient2.getPlayback().stopStream(MyApp.token, streamId, channel).enqueue(new Callback<StopStreamResponse>() {
            @Override
            public void onResponse(Call<StopStreamResponse> call, Response<StopStreamResponse> response) {
                if (response.isSuccessful() && response.body().getStatus() != 1) {
                    response.body().getStatus();
                }
            }

            @Override
            public void onFailure(Call<StopStreamResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Stretches the bottom sheet to the full window height and expands it, so the whole time list
     * fits.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Height in pixels from the default display's metrics.
     */
    private int getWindowHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    // Wires the click listeners of the playback controls; every click is ignored within 1 s of the previous one.
    private void addEvent() {
            // Opens the time-list sheet. It shows the count of merged intervals, their total
            // length and one row per interval, searchable by text.
            imgShowTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
                    bottomSheetDialog.setContentView(R.layout.custom_time_playback);
                    setupFullHeight(bottomSheetDialog);
                    bottomSheetDialog.show();

                    RecyclerView recyclerView = bottomSheetDialog.findViewById(R.id.recyclerTimeLine);
                    LinearLayoutManagerWithSmoothScroller linearLayoutManagerWithSmoothScroller = new LinearLayoutManagerWithSmoothScroller(recyclerView.getContext(), 0.5f);
                    recyclerView.setLayoutManager(linearLayoutManagerWithSmoothScroller);

                    TextView soluongkc = bottomSheetDialog.findViewById(R.id.tvsoluongkc);
                    soluongkc.setText(intervalChart.size() + "");

                    // Total in seconds. Example: intervals of 600 s and 125 s give 725 s, which
                    // timeConversion shows as 12 minutes 05 seconds.
                    int sumTime = 0;
                    TextView tongthoigian = bottomSheetDialog.findViewById(R.id.tvtongthoigian);
                    for (int i = 0; i < intervalChart.size(); i++) {
                        sumTime += (intervalChart.get(i).getEnd() - intervalChart.get(i).getBegin());
                    }

                    tongthoigian.setText(timeConversion(sumTime));

                    TextView titledate = bottomSheetDialog.findViewById(R.id.tvtitledate);
                    titledate.setText(tvDate.getText().toString());
                    ImageView imgClose = bottomSheetDialog.findViewById(R.id.img_close);
                    EditText edtSearch = bottomSheetDialog.findViewById(R.id.edtSearch);
                    // Given a copy, so filtering in the sheet never changes the static
                    // intervalChart.
                    TimeLineAdapter timeLineAdapter = new TimeLineAdapter(getContext(), new ArrayList<>(intervalChart), new CustomTimeLineInterface() {
                        @Override
                        public void onClick(View view, String timeCurrent) {
                            // A row tap while not recording centres the chart on the interval
                            // start, stops the player and asks for playback from that second.
                            // While recording it only shows a toast. The sheet closes either way.
                            if (recordPlayBack) {
                                // timeCurrent is HH:mm:ss dd-MM-yyyy, and its time part becomes a
                                // chart x value.
                                float valueX = convertValueX(timeCurrent.split(" ")[0]);
                                centerRealtime = valueX;
                                tvDateLine.setText(timeCurrent);
                                lineChart.centerViewTo(valueX, 0f, YAxis.AxisDependency.RIGHT);
                                if (mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.stop();
                                    checkReloadError = false;
                                }
                                getPlayBack(0, convertDatetimeToInt(timeCurrent));
                            } else {
                                Toast.makeText(getContext(), "Vui lòng tắt ghi hình trước khi chuyển video.", Toast.LENGTH_SHORT).show();
                            }

                            bottomSheetDialog.dismiss();

                        }

                        @Override
                        public void onClick(View view, Interval interval) {

                        }
                    });

                    recyclerView.setAdapter(timeLineAdapter);
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            edtSearch.clearFocus();
                            edtSearch.setText("");
                            hideKeyboard(edtSearch);
                            bottomSheetDialog.dismiss();
                        }
                    });

                    // Each keystroke filters rows to those whose formatted begin or end contains
                    // the text.
                    edtSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            timeLineAdapter.getFilter().filter(charSequence);
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            });

        // Mode 1 hides the panel and reloads the interval list. Mode 2 switches the device from
        // live view: it stops the live stream of each camera in ds, then polls every 3 s after a
        // first wait of 1 s.
        btnTranfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (TabCamerand10Activity.cameraPlayBackClick != null) {
                    if (PARAM_TRANFERS == 1) {
                        viewFragment.setVisibility(View.GONE);
                        rLoading.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);
                        llTaiDuLieu.setVisibility(View.GONE);
                        getListPlayBack(TabCamerand10Activity.cameraPlayBackClick.getSerial(), convertDate(choseDate));
                    } else if (PARAM_TRANFERS == 2) {
                            timeCount = 0;
                            showLoadDialog();
                            loadingAlertDialog.setContent(getString(R.string.transfering));
                            for (int i = 0; i < ds.size(); i++) {
                                stopStream(TabCamerand10Activity.cameraPlayBackClick.getSerial(), ds.get(i).getCamera());
                            }
                            Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Polling ends once PARAM_TRANFERS leaves 2. Each poll reloads
                                    // through getImageTooltip, and checkCameraWork sets 1 there,
                                    // returning to 2 only while live viewing still blocks
                                    // playback. timeCount allows 16 polls, so failure is reported
                                    // about 49 s after the click (1 s plus 16 × 3 s).
                                    if (PARAM_TRANFERS == 2) {
                                        if (timeCount <= 15) {
                                            timeCount += 1;
                                            Log.d("PlayBackPro", "Còn load lại");
                                            if (TabCamerand10Activity.cameraPlayBackClick != null) {
                                                getListPlayBackSupport(TabCamerand10Activity.cameraPlayBackClick.getSerial(), convertDate(choseDate));
                                                getImageTooltip();
                                            }

                                            handler.postDelayed(this, 3000);
                                        } else {
                                            // Gives up: the mode is reset and the loading dialog
                                            // is toggled closed.
                                            PARAM_TRANFERS = 0;
                                            showLoadDialog();
                                            Toast.makeText(getContext(), "Chuyển Xem lại thất bại", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        // The switch finished through checkCameraWork. This second
                                        // toggle closes the dialog the click opened.
                                        showLoadDialog();
                                        handler.removeCallbacks(this::run);
                                    }
                                }
                            };
                            handler.postDelayed(runnable, 1000);

                    }
                }
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // apiError 30 means the device list itself failed to load.
                if (apiError == 30) {
                    getCameraByGroupId(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.GroupCarId);
                } else {
                    if (TabCamerand10Activity.cameraPlayBackClick != null) {
                        getImageTooltip();
                    }
                }

            }
        });
        rEnableLinechart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // imgStop appears after stopPlayBack stops the shown camera. A tap asks for playback again
        // at the current chart position.
        imgStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                imgStop.setVisibility(View.GONE);
                int time = convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + choseDate);
                getPlayBack(0, time);
            }
        });

        // Stopping is refused while recording. Otherwise, with a playing stream, a confirm dialog
        // asks the service to stop playback of every camera in ds. The stop dialog opens, and the
        // handlerStop task closes it after 5 s.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (!recordPlayBack) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.record))
                            .setMessage("Bạn đang thực hiện ghi hình. Vui lòng tắt trước khi chuyển video")
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })


                            .show();

                } else {
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {

                            WarningDialog warningDialog = new WarningDialog(getActivity());
                            warningDialog.startLoadingAlertDialog();
                            warningDialog.setTitle(getString(R.string.tab_playback));
                            warningDialog.setContent(Html.fromHtml("Bạn có muốn tắt xem lại xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>"));
                            warningDialog.setPisitiveButton(getString(R.string.status_true), new CustomDialogInterface() {
                                @Override
                                public void onClick(View view) {
                                    showLoadingStop();
                                    if (active) {
                                        loadingAlerDialogStop.setContent(getString(R.string.shuttingdown));
                                    }

                                    for (int i = 0; i < ds.size(); i++) {
                                        // Each camera gets its own stop call. Only the call whose
                                        // camera equals cameraClick also stops the local player in
                                        // stopPlayBack.
                                        stopPlayBack(ds.get(i).getDevice(), ds.get(i).getCamera(), cameraClick);
                                    }

                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoadingStop();
                                        }
                                    };
                                    handlerStop.postDelayed(runnable, 5000);
                                    warningDialog.dissmissDialog();
                                }
                            });
                            warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                                @Override
                                public void onClick(View view) {
                                    warningDialog.dissmissDialog();
                                }
                            });

                        } else {
                            Toast.makeText(getContext(), "Đảm bảo camera hoạt động trước khi tắt xem lại", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "Đảm bảo camera hoạt động trước khi tắt xem lại", Toast.LENGTH_SHORT).show();

                    }
                }
            }


        });


        // Works only in fullscreen. With isPortrait true it sizes the video to the current screen
        // metrics and requests portrait; otherwise it swaps width and height and requests
        // landscape. Both branches hide the system bars.
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (!isFullscreen) {
                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    if (isPortrait) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ttvPlayBack.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        ttvPlayBack.setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isPortrait = false;
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ttvPlayBack.getLayoutParams();
                        params.width = height;
                        params.height = width;
                        ttvPlayBack.setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        isPortrait = true;
                    }
                }

            }
        });
        tvGoiCuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The sheet exists only for packs with usage data, so it is null-checked.
                if (bottomSheetGoiCuoc != null) bottomSheetGoiCuoc.show(getChildFragmentManager(), "TAG");
            }
        });
        // Pauses or resumes the player. Pausing keeps the controls shown by cancelling their 4 s
        // auto-hide, and resuming hides them.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("PlayBackPro", "" + recordPlayBack);
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        imgPlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                        rControl.setVisibility(View.VISIBLE);
                        handlerPlay.removeCallbacksAndMessages(null);

                    } else {
                        rControl.setVisibility(View.GONE);
                        imgPlay.setImageResource(R.drawable.ic_baseline_pause);
                        mMediaPlayer.play();

                    }
                }

            }


        });

        // The exit button is shown only in fullscreen, and restoreFullscreen hides it again.
        imgbtExitPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (!isFullscreen) {
                    restoreFullscreen();
                }

            }
        });


        // Enters fullscreen when video is on screen. It hides the activity's chrome, the chart and
        // the info rows, gives the video full weight, sizes the TextureView to the screen's height
        // by width, requests landscape and sets isFullscreen false.
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (mMediaPlayer != null) {
                    if (llDisplayNoticeVideo.getVisibility() == View.GONE) {
                        imgbtExitPopUp.setVisibility(View.VISIBLE);
                        rControl.setVisibility(View.GONE);
                        TabCamerand10Activity.bar.setVisibility(View.GONE);
                        TabCamerand10Activity.navigationView.setVisibility(View.GONE);
                        TabCamerand10Activity.llOption.setVisibility(View.GONE);
                        rOption.setVisibility(View.GONE);
                        rViewChart.setVisibility(View.GONE);
                        ll_BienSo.setVisibility(View.GONE);
                        rControlFull.setVisibility(View.GONE);

                        // Saved before the weights change, since restoreFullscreen sizes the
                        // TextureView from these two values.
                        CacheMemory.getInstance().addCameMeroryVitri("width", rBackgroundControl.getWidth());
                        CacheMemory.getInstance().addCameMeroryVitri("height", rBackgroundControl.getHeight());
                        // Full view video
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) rVideo.getLayoutParams();
                        layoutParams1.weight = 100;
                        rVideo.setLayoutParams(layoutParams1);

                        LinearLayout.LayoutParams layoutParamsBackground = (LinearLayout.LayoutParams) rBackgroundControl.getLayoutParams();
                        layoutParamsBackground.weight = 100;
                        rBackgroundControl.setLayoutParams(layoutParamsBackground);

                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels;
                        int height = displayMetrics.heightPixels;

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ttvPlayBack.getLayoutParams();
                        params.width = height;
                        params.height = width;
                        ttvPlayBack.setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        isFullscreen = false;
                    } else {
                        Toast.makeText(getContext(), "Video chưa khởi động hoặc đang tải.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Chưa chưa khởi dộng.", Toast.LENGTH_SHORT).show();

                }


            }
        });
        // Asks for playback at the current chart position plus one second.
        imgReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                int time = convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + choseDate);
                getPlayBack(0, time + 1);
            }
        });

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                setRecord();
            }
        });

        recordhorizontal.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            setRecord();
        });

        snapshot.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            snapShot();

        });

        snapshothorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                snapShot();
            }
        });

        // The eye button has no role in playback. A tap only shows a toast.
        TabCamerand10Activity.imgEyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Tính năng không áp dụng", Toast.LENGTH_SHORT).show();

            }
        });
        // Wired only when the tab view was passed in. Opening the device chooser is refused while
        // recording.
        if (imgTabCar != null) imgTabCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                if (recordPlayBack) {

                    showCar();
                } else {
                    Toast.makeText(getContext(), "Vui lòng tắt ghi hình trước khi chọn xe", Toast.LENGTH_SHORT).show();

                }

            }
        });


        // Turns auto-load on before the debounce check, so even an ignored tap leaves it on. Later
        // camera and date changes then load at once.
        btnTaiDuLieu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabCamerand10Activity.checkAutoLoad = true;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                rLoading.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                llerror.setVisibility(View.GONE);
                llTaiDuLieu.setVisibility(View.GONE);
                if (TabCamerand10Activity.cameraPlayBackClick != null) {
                    getImageTooltip();
                }

            }
        });
        // Date picker that starts at myCalendar and allows no day later than today. It is refused
        // while recording.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordPlayBack) {
                    DatePickerDialog date_picker = new DatePickerDialog(getContext(), dateSetListener, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    date_picker.getDatePicker().setMaxDate(new Date().getTime());
                    date_picker.show();
                } else {
                    Toast.makeText(getContext(), "Vui lòng tắt ghi hình trước khi chuyển ngày.", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // A tap on the video fades the controls in and, in fullscreen, shows the horizontal strip.
        // When video is on screen, the play icon follows the player state and the controls fade
        // out after 4 s; each tap posts another hide.
        rBackgroundControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Transition transition = new Fade();
                transition.setDuration(150);
                transition.addTarget(rControl);
                TransitionManager.beginDelayedTransition((ViewGroup) v, transition);
                if (!isFullscreen) {
                    llControllhorizontal.setVisibility(View.VISIBLE);
                } else {
                    llControllhorizontal.setVisibility(View.GONE);
                }

                if (mMediaPlayer != null) {
                    if (llDisplayNoticeVideo.getVisibility() == View.GONE) {
                        if (mMediaPlayer.isPlaying()) {
                            imgPlay.setImageResource(R.drawable.ic_baseline_pause);
                        } else {
                            imgPlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                        }
                        rControl.setVisibility(View.VISIBLE);
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Transition transition = new Fade();
                                transition.setDuration(150);
                                transition.addTarget(rControl);
                                TransitionManager.beginDelayedTransition((ViewGroup) v, transition);
                                rControl.setVisibility(View.GONE);
                            }
                        };
                        handlerPlay.postDelayed(runnable, 4000);
                    } else {
                        rControl.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    /**
     * Formats seconds with the hour, minute and second strings. Examples: 3725 gives 01 h 02 min
     * 05 s, 45 gives only 45 s, and 120 gives 02 min, since zero seconds are left out when there
     * are minutes but no hours.
     */
    public String timeConversion(long value) {
        String durationText;
        // The long is cast to int, so values above Integer.MAX_VALUE wrap.
        int dur = (int) value;
        int hrs = dur / 3600;
        int mns = (dur / 60) % 60;
        int scs = (dur % 60) / 1;

        if (hrs > 0){
            durationText = String.format("%02d " + this.getString(R.string.hour) +" %02d " + this.getString(R.string.minute) +" %02d " + this.getString(R.string.second), hrs, mns, scs);
        } else if ( hrs == 0 && mns == 0){
            durationText = String.format("%02d "+ this.getString(R.string.second), scs);
        } else {
            if (scs != 0){
                durationText = String.format("%02d " + this.getString(R.string.minute) +" %02d " + this.getString(R.string.second), mns, scs);
            } else {
                durationText = String.format("%02d " + this.getString(R.string.minute), mns);
            }

        }
        return durationText;
    }

    /**
     * Asks the service to stop playback of one camera. Any successful HTTP reply sets
     * isStopPlayBack false, so the keep-alive stops renewing. Status 1 or 2 also drops the reload
     * and keep-alive work, and when stopCamera is the camera on screen, the video is hidden,
     * imgStop shown and the player stopped with the reload disarmed.
     */
    public void stopPlayBack(String serial, int stopCamera, int currentCamera) {
        ApiClient2.getPlayback().stopPlayBack(MyApp.token, serial, stopCamera).enqueue(new Callback<StopPlayBackResponse>() {
            @Override
            public void onResponse(Call<StopPlayBackResponse> call, Response<StopPlayBackResponse> response) {
                if (response.isSuccessful()) {
                    isStopPlayBack = false;
                    if (response.body().getStatus() == 1 || response.body().getStatus() == 2 ) {
                        handlerReloadPlayBack.removeCallbacksAndMessages(null);
                        handleMaintain.removeCallbacksAndMessages(null);
                        handlerError.removeCallbacksAndMessages(null);
                        if (stopCamera == currentCamera ){
                            ttvPlayBack.setVisibility(View.GONE);
                            imgStop.setVisibility(View.VISIBLE);
                            tvCount.setVisibility(View.GONE);  // An luong
                            if (mMediaPlayer != null) {
                                mMediaPlayer.stop();
                                checkReloadError = false;
                            }
                            Log.d("PlayBack", "Đóng linechart ok men");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StopPlayBackResponse> call, Throwable t) {

            }
        });
    }


    // Update dữ liệu khi thay đổi ngày
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        Locale myLocale = Locale.US;

        // Locale.US gives ASCII digits, matching the dd-MM-yyyy parsing done with choseDate
        // elsewhere.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, myLocale);
        tvDate.setText(sdf.format(myCalendar.getTime()));
        choseDate = sdf.format(myCalendar.getTime());

        SimpleDateFormat sdfApi = new SimpleDateFormat("yyyy-MM-dd");

        // Pending work for the old day is dropped. With auto-load on, the new day's data loads at
        // once.
        handlerReloadPlayBack.removeCallbacksAndMessages(null);
        handleListPlayBack.removeCallbacksAndMessages(null);
        handleMaintain.removeCallbacksAndMessages(null);
        handleDeplayPlayBack.removeCallbacksAndMessages(null);
        handleFirst.removeCallbacksAndMessages(null);
        if (TabCamerand10Activity.checkAutoLoad) {
            getImageTooltip();
        }
    }

    /**
     * The same list request as getListPlayBack, sent during the switch polling. A success is only
     * logged.
     */
    private void getListPlayBackSupport(String serial, String chooseDate) {
        ApiClient2.getPlayback().getListPlayback(MyApp.token, serial, chooseDate).enqueue(new Callback<PlayBackResponse>() {
            @Override
            public void onResponse(Call<PlayBackResponse> call, Response<PlayBackResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("PlayBack", "Tải dữ liệu hỗ trợ đồng thời cho stop");
                }

            }

            @Override
            public void onFailure(Call<PlayBackResponse> call, Throwable t) {

            }
        });
    }

    // Api tải lịch sử PlayBack
    private void getListPlayBack(String serial, String chooseDate) {
        Log.d("PlayBack", "Thời gian getListPlayBack: " + chooseDate);
        if (TabCamerand10Activity.cameraPlayBackClick != null) {
            tvBienSo.setText(TabCamerand10Activity.cameraPlayBackClick.getBs());
        }
        // While the server answers status 2, the request is retried through handleListPlayBack.
        ApiClient2.getPlayback().getListPlayback(MyApp.token, serial, chooseDate).enqueue(new Callback<PlayBackResponse>() {
            @Override
            public void onResponse(Call<PlayBackResponse> call, Response<PlayBackResponse> response) {
                // Reset first, so a failed or empty reply leaves no intervals from an earlier
                // request.
                videoIntervals = new ArrayList<>();
                // Retry task using the same serial and day as this call.
                Runnable load = () -> {
                    getListPlayBack(serial, chooseDate);
                };
                if (response.isSuccessful()) {
                    // Nếu trả về có giữ liệu
                    if (response.body().getStatus() == 1) {
                        retryCount = 0;
                        videoIntervals = response.body().getData().getVideoInterval();

                        // Nếu danh sách máy trả về có dữ liệu
                        if (videoIntervals != null && videoIntervals.size() > 0) {
                            tvErrorNotify.setText("");
                            setUpTimeLine(videoIntervals);
                        } else {
                            hasData = 0;
                            viewFragment.setVisibility(View.VISIBLE);
                            rLoading.setVisibility(View.VISIBLE);
                            rViewChart.setVisibility(View.GONE);
                            rVideo.setVisibility(View.GONE);
                            rControlFull.setVisibility(View.GONE);
                            rOption.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            llerror.setVisibility(View.VISIBLE);
                            imgError.setVisibility(View.VISIBLE);
                            btnTranfer.setVisibility(View.GONE);
                            tvErrorNotify.setText(Html.fromHtml("Không tìm thấy dữ liệu từ xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>" + " trong ngày và camera đã chọn!"));
                            tvTaiDuLieu.setText("");
                        }
                        // Nếu trả về đang xử lý
                    } else if (response.body().getStatus() == 2) {
                        hasData = 2;
                        viewFragment.setVisibility(View.VISIBLE);
                        rOption.setVisibility(View.VISIBLE);
                        rVideo.setVisibility(View.GONE);
                        rViewChart.setVisibility(View.GONE);
                        rLoading.setVisibility(View.VISIBLE);
                        rControlFull.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);
                        llTaiDuLieu.setVisibility(View.GONE);
                        // retryCount values 0 to 7 allow 8 retries 3 s apart, about 24 s, before
                        // the unstable-connection message. The count is reset either way.
                        if (retryCount <= 7) {
                            retryCount++;
                            handleListPlayBack.postDelayed(load, 3000);
                        } else {
                            loading.setVisibility(View.GONE);
                            llerror.setVisibility(View.VISIBLE);
                            imgError.setVisibility(View.VISIBLE);
                            if (active) {
                                String message = String.format(getString(R.string.nd10_unstable_connection), "<b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>");
                                tvErrorNotify.setText(Html.fromHtml(message));
                            }
                            retryCount = 0;
                        }
                    } else {
                        // Any other status shows the server's description after the device's
                        // getBs() text.
                        retryCount = 0;
                        hasData = 3;
                        rControlFull.setVisibility(View.GONE);
                        viewFragment.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        llTaiDuLieu.setVisibility(View.GONE);
                        rLoading.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.VISIBLE);
                        imgError.setVisibility(View.VISIBLE);
                        btnTranfer.setVisibility(View.GONE);
                        if (active) {
                            tvErrorNotify.setText(Html.fromHtml("Xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b><br/> " + response.body().getDescription()));
                        }
                        tvTaiDuLieu.setText("");
                    }
                }
                // Nếu phản hồi những trường hợp khác
                else {
                    retryCount = 0;
                    Log.d("PlayBack", "Not success " + response.code());
                    rControlFull.setVisibility(View.GONE);
                    viewFragment.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    llTaiDuLieu.setVisibility(View.GONE);
                    rLoading.setVisibility(View.VISIBLE);
                    llerror.setVisibility(View.VISIBLE);
                    imgError.setVisibility(View.VISIBLE);
                    btnTranfer.setVisibility(View.GONE);
                    if (active) {
                        String message = String.format(getString(R.string.nd10_unstable_connection), "<b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>");
                        tvErrorNotify.setText(Html.fromHtml(message));
                    }

                    tvTaiDuLieu.setText("");
                }
            }

            @Override
            public void onFailure(Call<PlayBackResponse> call, Throwable t) {
                // A failure also ends the retries.
                retryCount = 0;
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    rControlFull.setVisibility(View.GONE);
                    viewFragment.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    llTaiDuLieu.setVisibility(View.GONE);
                    rLoading.setVisibility(View.VISIBLE);
                    llerror.setVisibility(View.VISIBLE);
                    imgError.setVisibility(View.VISIBLE);
                    btnTranfer.setVisibility(View.GONE);
                    if (active) {
                        String message = String.format(getString(R.string.nd10_unstable_connection), "<b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>");
                        tvErrorNotify.setText(Html.fromHtml(message));
                    }
                    tvTaiDuLieu.setText("");
                }
            }
        });
    }

    /**
     * API lấy url play back
     *
     * @param duyTri
     * @param time
     */
    private void getPlayBack(int duyTri, int time) {

        // Asks the service for a stream of cameraClick on the selected device, starting at time in
        // epoch seconds; duyTri 0 starts and 1 renews. Status 1 plays the returned URL and
        // schedules renewals every 40 s. Status 2 retries every 5 s, 5 names the other device
        // watching, 6 shows the description and lists other viewers, and any other status shows
        // the description.
        tvVideoNotify.setText("Đang tải video từ thiết bị. Vui lòng đợi trong giây lát ...");
        skLoadingVideo.setVisibility(View.VISIBLE);

        // Reload video sau 5s
        Runnable runnableReload = new Runnable() {
            @Override
            public void run() {
                Log.d("PlayBack", "reload 5s " + convertInttoDate(time));

                getPlayBack(duyTri, time);
            }
        };


        // Duy trì url
        Runnable runnableMaintain = new Runnable() {
            @Override
            public void run() {

                // Cho vào trạng thái stop thì ko duy trì nữa
                if (isStopPlayBack) {
                    if (TabCamerand10Activity.cameraPlayBackClick != null) {
                        // Renews with the time of the original start, not with the position
                        // reached since.
                        getPlayBackMaintain(1, time);
                        handleMaintain.postDelayed(this, 40 * 1000);
                    } else {
                        handleMaintain.removeCallbacksAndMessages(null);
                    }
                } else {
                    Log.d("PlayBack", "Đang ở trạng thái stop nên bỏ duy trì");
                    handleMaintain.removeCallbacks(this);
                }
            }
        };


        // The serial is read from TabCamerand10Activity.cameraPlayBackClick, so a device must be
        // selected before this call.
        ApiClient2.getPlayback().getPlayback(MyApp.token, cameraClick, TabCamerand10Activity.cameraPlayBackClick.getSerial(), time, duyTri, TabCamerand10Activity.deviceName).enqueue(new Callback<PlayBackV2Response>() {
            @Override
            public void onResponse(Call<PlayBackV2Response> call, Response<PlayBackV2Response> response) {
                if (response.isSuccessful()) {

                    // status = 5 => đang có thiết bị khác xem
                    // status = 1 => play;
                    // status = 2 => show loading, khong chop thi het han;
                    if (response.body().getStatus() == 1) {
                        // Without a player (no surface yet, or the fragment destroyed and its
                        // player released) there is nothing to play into.
                        if (mMediaPlayer == null) return;
                        // replace swaps every occurrence of rtmp in the URL. LibVLC then opens the
                        // stream as RTSP, over TCP per the options in setUpMediaPlayer.
                        URL_MAIN = response.body().getRtmp().replace("rtmp", "rtsp");
                        media = new Media(mLibVLC, Uri.parse(URL_MAIN));
                        mMediaPlayer.setMedia(media);
                        media.release();
                        mMediaPlayer.play();

                        retryCount = 0;
                        llDisplayNoticeVideo.setVisibility(View.GONE);

                        // Kích hoạt
                        isStopPlayBack = true;
                        handleMaintain.postDelayed(runnableMaintain, 40 * 1000);
                        // From here on, an unexpected Stopped event triggers the 3 s reload.
                        checkReloadError = true;
                        ttvPlayBack.setVisibility(View.VISIBLE);
                        imgReplay.setVisibility(View.GONE);
                        recordPlayBack = true;
                    } else if (response.body().getStatus() == 2) {
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        ttvPlayBack.setVisibility(View.GONE);
                        // retryCount counts 5 s retries while the server answers status 2. After 10
                        // retries (about 50 s) it stops and offers replay; status 1 resets the
                        // count.
                        if (retryCount < 10) {
                            retryCount++;
                            //Nhét giây vô
                            handlerReloadPlayBack.postDelayed(runnableReload, 5000);
                            skLoadingVideo.setVisibility(View.VISIBLE);
                            imgReplay.setVisibility(View.GONE);
                        } else {
                            // Quá 50s chưa thấy link cũng dừng
                            retryCount = 0;
                            tvVideoNotify.setText("Quá thời gian kết nối!");
                            skLoadingVideo.setVisibility(View.GONE);
                            imgReplay.setVisibility(View.VISIBLE);
                        }
                        handleMaintain.removeCallbacksAndMessages(null);
                        handlerCount.removeCallbacksAndMessages(null);
                        Log.d("PlayBackPro", "record playback chạy lộn vào getPlayBack " + recordPlayBack);
                        // No stream plays while waiting, so a running recording's UI is reset.
                        if (!recordPlayBack) {
                            Log.d("PlayBackPro", "Vào trong" + recordPlayBack);
                            record.setColorFilter(Color.WHITE);
                            recordhorizontal.setColorFilter(Color.WHITE);
                            spinkitRecord.setVisibility(View.GONE);
                            recordPlayBack = true;
                        }
                    } else if (response.body().getStatus() == 5) {
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        UserWatchingPlayBack userWatchingPlayBack = response.body().getUserWatchingPlayBack();
                        // The other device is shown in brackets as end-user device, IP and the
                        // first four token characters followed by one underscore.
                        String name = "[" + userWatchingPlayBack.getEndUserDevice() + "; " + userWatchingPlayBack.getIp() + "; "
                                + userWatchingPlayBack.getToken().substring(0, 4) + "_]";
                        tvVideoNotify.setVisibility(View.VISIBLE);
                        tvVideoNotify.setText(Html.fromHtml("Do giới hạn phần cứng và đường truyền nên tại 1 thời điểm không thể cùng lúc Xem lại trên 2 thiết bị. Danh sách thiết bị đang xem: " + name));
                        imgReplay.setVisibility(View.VISIBLE);
                        ttvPlayBack.setVisibility(View.GONE);
                        skLoadingVideo.setVisibility(View.GONE);
                        recordPlayBack = true;
                    } else if (response.body().getStatus() == 6) {
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        ttvPlayBack.setVisibility(View.GONE);
                        skLoadingVideo.setVisibility(View.GONE);
                        tvVideoNotify.setVisibility(View.VISIBLE);
                        imgReplay.setVisibility(View.GONE);
                        tvVideoNotify.setText(response.body().getDescription());
                        recordPlayBack = true;
                        // Code sai quy trinh phai reload lai camera
                        checkCameraWorkCamera(TabCamerand10Activity.cameraPlayBackClick);
                    } else {
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        ttvPlayBack.setVisibility(View.GONE);
                        skLoadingVideo.setVisibility(View.GONE);
                        tvVideoNotify.setVisibility(View.VISIBLE);
                        tvVideoNotify.setText(response.body().getDescription());
                        imgReplay.setVisibility(View.GONE);

                        if (!recordPlayBack) {
                            record.setColorFilter(Color.WHITE);
                            recordhorizontal.setColorFilter(Color.WHITE);
                            spinkitRecord.setVisibility(View.GONE);
                            recordPlayBack = true;
                            rEnableLinechart.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayBackV2Response> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    ttvPlayBack.setVisibility(View.GONE);
                    skLoadingVideo.setVisibility(View.GONE);
                    tvVideoNotify.setText("Đã có lỗi xảy ra. Vui lòng kiểm tra lại kết nối!");
                    imgReplay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Function maintain
    private void getPlayBackMaintain(int duyTri, int time) {
        // Repeats the playback request with duyTri 1 for the same camera and start time. The reply
        // is ignored.
        ApiClient2.getPlayback().getPlayback(MyApp.token, cameraClick, TabCamerand10Activity.cameraPlayBackClick.getSerial(), time, duyTri, TabCamerand10Activity.deviceName).enqueue(new Callback<PlayBackV2Response>() {
            @Override
            public void onResponse(Call<PlayBackV2Response> call, Response<PlayBackV2Response> response) {

            }

            @Override
            public void onFailure(Call<PlayBackV2Response> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the chart from the server intervals of the selected camera. Begin and end seconds are
     * flattened into one list, overlaps are clipped, equal neighbouring bounds of touching
     * intervals are cancelled, zeros are removed, and the rest are paired back into intervalChart.
     * The chart then centres on the first interval's start.
     */
    private void setUpTimeLine(List<VideoInterval> mVideoInterval) {

        mListInterval.clear();
        mTimeLine.clear();

        //  Danh sách Interval
        for (int i = 0; i < mVideoInterval.size(); i++) {
            // getCamera() of each entry is compared with the zero-based cameraClick, and the last
            // match wins.
            if (mVideoInterval.get(i).getCamera().intValue() == cameraClick) {
                mListInterval = mVideoInterval.get(i).getIntervalFit();
            }
        }

        // mListInterval was cleared above, so with no matching camera it is empty and the no-data
        // branch runs.
        if (mListInterval.size() > 0) {
            hasData = 1;
            intDanhSachCoVideo.clear();
            intDanhSachCoVideoHienThi.clear();
            intervalChart.clear();
            // Mảng thumnail theo camera riêng
            mArrayImageByCamera.clear();

            // Lọc thumbnail theo camera đang click
            for (int i = 0; i < mArrayImage.size(); i++) {
                // Log entries number cameras from 1, hence cameraClick + 1.
                if (mArrayImage.get(i).getCameraLocation().intValue() == cameraClick + 1) {
                    mArrayImageByCamera.add(mArrayImage.get(i));
                }
            }

            Log.d("PlayBackPro", "Tổng số hình: " + mArrayImageByCamera.size());

            // Sau khi check list Interval Server trả về
            // Gọi tạo timeline
            String intToFirstInterval = convertIntegerToDate(mListInterval.get(0).getBegin());
            // Time part of the first interval's begin becomes the initial centre. Example:
            // 08:30:00 gives x = 8.5 × 8 = 68.
            center = convertValueX(intToFirstInterval.split(" ")[0]);

            tvDateLine.setText(intToFirstInterval);

            // Tạo danh sách Interval xuất ra giờ
            for (int i = 0; i < mListInterval.size(); i++) {
                int beingInt = mListInterval.get(i).getBegin();
                int endInt = mListInterval.get(i).getEnd();

                String begin = convertInttoDate(beingInt);
                String end = convertInttoDate(endInt);

                String timeBegin = begin.split(" ")[0];
                String timeEnd = end.split(" ")[0];

                // Flattened as [b0, e0, b1, e1, ...], in server order.
                intDanhSachCoVideo.add(beingInt);
                intDanhSachCoVideo.add(endInt);
            }

            //  Lọc số nhỏ hơn và lớn hơn
            for (int i = 0; i < intDanhSachCoVideo.size(); i++) {
                // Clips overlaps by lowering a bound that is larger than the next one. Example:
                // [100, 250] and [200, 300] give [100, 250, 200, 300], which becomes [100, 200,
                // 200, 300].
                if (i != intDanhSachCoVideo.size() - 1) {
                    if (intDanhSachCoVideo.get(i) > intDanhSachCoVideo.get(i + 1)) {
                        intDanhSachCoVideo.set(i, intDanhSachCoVideo.get(i + 1));
                    }
                }
            }

            //  Lọc số bằng nhau
            for (int i = 0; i < intDanhSachCoVideo.size(); i++) {
                // Equal neighbours mark a join. [100, 200, 200, 300] becomes [100, 0, 0, 300],
                // which after the zero filter pairs into one block from 100 to 300.
                if (i != intDanhSachCoVideo.size() - 1) {
                    if (intDanhSachCoVideo.get(i).intValue() == intDanhSachCoVideo.get(i + 1).intValue()) {
                        intDanhSachCoVideo.set(i, 0);
                        intDanhSachCoVideo.set(i + 1, 0);
                    }
                }
            }

            //   Lọc số Zero
            for (int i = 0; i < intDanhSachCoVideo.size(); i++) {
                if (intDanhSachCoVideo.get(i) != 0) {
                    intDanhSachCoVideoHienThi.add(intDanhSachCoVideo.get(i));
                }
            }

            //  Cho Interval Vô Linechart
            for (int i = 0; i < intDanhSachCoVideoHienThi.size(); i += 2) {
                // Pairs the remaining values two by two. An odd last value has no partner and is
                // dropped.
                if (i != intDanhSachCoVideoHienThi.size() - 1) {
                    intervalChart.add(new IntervalChart(intDanhSachCoVideoHienThi.get(i), intDanhSachCoVideoHienThi.get(i + 1)));
                }
            }

            //  Tách giờ From - To
            for (int i = 0; i < intervalChart.size(); i++) {
                String begin = convertIntegerToDate(intervalChart.get(i).getBegin()).split(" ")[1];
                String end = convertIntegerToDate(intervalChart.get(i).getEnd()).split(" ")[1];
            }

            //  Dữ liệu Linechart
            for (int i = 0; i < intervalChart.size(); i++) {
                String begin = convertIntegerToDate(intervalChart.get(i).getBegin());
                String end = convertIntegerToDate(intervalChart.get(i).getEnd());
                String endInitBegin = begin.split(" ")[0];
                String endInitEnd = end.split(" ")[0];

                // For every block except the first, an end time of day earlier than its begin
                // means the block runs past midnight, so it is drawn to 24:00:00, x 192.
                if (i != 0) {
                    if (convertValueX(endInitEnd) < convertValueX(endInitBegin)) {
                        endInitEnd = "24:00:00";
                    }
                }
                Log.d("PlayBackProMax", "End: " + endInitBegin+ "--" + endInitEnd);
                // Each block adds four points; see dataValue.
                mTimeLine.addAll(dataValue(convertValueX(endInitBegin), convertValueX(endInitEnd)));
            }

            Log.d("PlayBack", "Có bao nhiêu khoảng có video " + intervalChart.size());

            rLoading.setVisibility(View.GONE);
            rViewChart.setVisibility(View.VISIBLE);
            rVideo.setVisibility(View.VISIBLE);
            rControlFull.setVisibility(View.VISIBLE);
            // The video area shows the prompt to drag the timeline. Nothing plays until a drag
            // ends.
            llDisplayNoticeVideo.setVisibility(View.VISIBLE);
            tvVideoNotify.setText("Vui lòng trượt thanh bên dưới để bắt đầu Video.");
            skLoadingVideo.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            llerror.setVisibility(View.GONE);
            llTaiDuLieu.setVisibility(View.GONE);
            viewFragment.setVisibility(View.VISIBLE);
            rOption.setVisibility(View.VISIBLE);

            Log.d("PlayBack", "có size");
        } else {
            Log.d("PlayBack", "Không có size");
            hasData = 0;

            rLoading.setVisibility(View.VISIBLE);
            rViewChart.setVisibility(View.GONE);
            rVideo.setVisibility(View.GONE);
            rControlFull.setVisibility(View.GONE);
            viewFragment.setVisibility(View.VISIBLE);
            llerror.setVisibility(View.VISIBLE);
            imgError.setVisibility(View.VISIBLE);
            // loading off
            tvTaiDuLieu.setText("");
            tvErrorNotify.setText(Html.fromHtml("Không tìm thấy dữ liệu từ xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b> trong ngày và camera đã chọn!"));
            btnTranfer.setVisibility(View.GONE);
        }
        // Runs in both branches, so an empty result also resets the chart, with no points.
        setUpLineChart((ArrayList<Entry>) mTimeLine);
    }

    /**
     * Tooltip, hiện hoặc ẩn thumbnail theo check
     * @param check
     */
    private void setUpTooltip(boolean check) {
        // Modal tooltip above the chart. imgthumbnail, tvtimelinetooltip and lltooltip are read
        // again from each new tooltip, so onChartTranslate updates the one on screen.
        tooltip = new SimpleTooltip.Builder(getContext())
                .anchorView(lineChart)
                .modal(true)
                .showArrow(false)
                .gravity(Gravity.TOP)
                .contentView(R.layout.tooltip_custom)
                .build();
        imgthumbnail = (ImageView) tooltip.findViewById(R.id.imgthumbnail);

        if (check) {
            imgthumbnail.setVisibility(View.VISIBLE);
        } else {
            imgthumbnail.setVisibility(View.GONE);
        }

        tvtimelinetooltip = (TextView) tooltip.findViewById(R.id.tvtimelinetooltip);
        tvtimelinetooltip.setVisibility(View.VISIBLE);
        lltooltip = (LinearLayout) tooltip.findViewById(R.id.lltooltip);
        tooltip.show();
    }
    /**
     * Milliseconds as mm:ss. Minutes do not wrap at 60, so 3725000 ms gives 62:05.
     */
    public String getDurationTimer(long milliseconds) {
        long second = (milliseconds / 1000) % 60;
        long minute = (milliseconds / 1000) / 60;
        return String.format("%02d:%02d", minute, second);
    }
    /**
     * Four points tracing a raised block: up from y 2 to 3.5 at start, across, and down at end.
     * With the fill down to y 2, only the block is coloured and the gap to the next block stays
     * flat at 2.
     */
    private ArrayList<Entry> dataValue(float start, float end) {
        ArrayList<Entry> dataVals = new ArrayList<Entry>();
        dataVals.add(new Entry(start, 2));
        dataVals.add(new Entry(start, 3.5f));
        dataVals.add(new Entry(end, 3.5f));
        dataVals.add(new Entry(end, 2));
        return dataVals;
    }
    /**
     * Epoch seconds to HH:mm:ss dd-MM-yyyy in GMT+7. Multiplying by 1000L keeps the product in
     * long.
     */
    private String convertIntegerToDate(Integer date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        long timestamp = date * 1000L;
        return sdf.format(new Date(timestamp));
    }
    /**
     * Same output as convertIntegerToDate, but for a long input. The adapters use it for their
     * rows and filters.
     */
    public String convertIntegerToDateFull(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        long timestamp = date * 1000L;
        return sdf.format(new Date(timestamp));
    }
    /**
     * Epoch seconds to HH:mm:ss dd-MM-yyyy, rounding any seconds up to the next minute. Example:
     * 10:15:20 gives 10:16:00, and 23:59:30 gives 24:00:00 with the date left unchanged.
     */
    public String convertInttoDate(Integer value) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        long timestamp = value * 1000L;
        int hour, minute, second;
        String time = sdf.format(new Date(timestamp));
        String chuoi1 = time.split(" ")[0];

        hour = Integer.valueOf(chuoi1.split(":")[0]);
        minute = Integer.valueOf(chuoi1.split(":")[1]);
        second = Integer.valueOf(chuoi1.split(":")[2]);
        // Round up to the next whole minute
        if(second > 0) {
            // Rounds up to the next minute, carrying into the hour at 60.
            minute++;
            if(minute == 60) {
                hour++;
                minute = 0;
            }
        }

        String hourStr = "";

        if (hour < 10)
            hourStr = "0" + hour;
        else
            hourStr = String.valueOf(hour);
        String minuteStr = "";

        if (minute < 10)
            minuteStr = "0" + minute;
        else
            minuteStr = String.valueOf(minute);
        String secStr;

        secStr = "00";

        return hourStr + ":" + minuteStr + ":" + secStr + " " + time.split(" ")[1];
    }
    /**
     * Builds one stepped data set with a transparent line and solid red fill down to y 2, so only
     * the blocks show. The x range -8.75 to 200.75 frames the day's 0 to 192. Scale minimum 12
     * leaves about 17.5 units, a little over 2 hours, in view. Scaling and highlighting are off,
     * so a drag only scrolls.
     */
    private void setUpLineChart(ArrayList<Entry> entries) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet value = new LineDataSet(entries, "");
        value.setMode(LineDataSet.Mode.STEPPED);
        value.setFillColor(Color.parseColor("#BB0000"));
        value.setDrawFilled(true);
        value.setFillAlpha(255);
        value.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // The fill reaches down to y 2, the base of every block.
                return 2f;
            }
        });
        value.setDrawValues(false);
        value.setLineWidth(0.5f);
        value.setDrawCircles(false);
        value.setColor(Color.TRANSPARENT);
        dataSets.add(value);

        LineData datas = new LineData(dataSets);
        lineChart.setData(datas);
        lineChart.invalidate();
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.getDescription().setText("");
        lineChart.setHorizontalScrollBarEnabled(true);
        lineChart.setScrollContainer(true);
        lineChart.setHardwareAccelerationEnabled(false);
        // Both y axes are fixed to 1..4 with nothing drawn, so the blocks at 2..3.5 keep the same
        // height.
        lineChart.getAxisRight().setLabelCount(2);
        lineChart.getAxisRight().setAxisMinimum(1f);
        lineChart.getAxisRight().setAxisMaximum(4f);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawLabels(false);
        lineChart.getAxisLeft().setLabelCount(2);
        lineChart.getAxisLeft().setAxisMinimum(1f);
        lineChart.getAxisLeft().setAxisMaximum(4f);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawLabels(false);
        // Labels come from MyXAxisValueFormater. Granularity 1 keeps ticks on whole units, and the
        // multiples of 8 among them are hours.
        lineChart.getXAxis().setValueFormatter(new MyXAxisValueFormater());
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setAxisMaximum(200.75f);
        lineChart.getXAxis().setAxisMinimum(-8.75f);
        lineChart.getXAxis().setGranularityEnabled(true);
        lineChart.getXAxis().setGranularity(1);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getLegend().setEnabled(false);
        lineChart.setScaleMinima(12f, 0);
        lineChart.getXAxis().setLabelCount(10);
        // center was set by setUpTimeLine to the first interval's start, or is left from the last
        // drag.
        lineChart.centerViewTo(center, 0f, YAxis.AxisDependency.RIGHT);
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {

            // A drag start stops playback at once. The player stops with the reload disarmed, the
            // pending start, reload and renewal are dropped, retryCount is reset, and the tooltip
            // appears.
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                center = (lineChart.getHighestVisibleX() + lineChart.getLowestVisibleX()) / 2;
                // Math.round on a float returns an int, and dividing by 10000 keeps 4 decimals.
                // Example: centre 100.3 gives 12.5375 hours.
                centerRealtime = (float) Math.round((center / 8) * 10000) / 10000;
                setUpTooltip(true);
                imgStop.setVisibility(View.GONE);
                rControl.setVisibility(View.GONE);
                llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                skLoadingVideo.setVisibility(View.GONE);
                tvVideoNotify.setText("Thả ra để bắt đầu video");
                imgReplay.setVisibility(View.GONE);
                handleDeplayPlayBack.removeCallbacksAndMessages(null);
                handlerReloadPlayBack.removeCallbacksAndMessages(null);
                handleMaintain.removeCallbacksAndMessages(null);
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    checkReloadError = false;
                }
                retryCount = 0;
            }

            // A drag end waits 3 s before playVideoPlayBack, so a new drag within that time
            // cancels the start.
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

                center = (lineChart.getHighestVisibleX() + lineChart.getLowestVisibleX()) / 2;
                centerRealtime = (float) Math.round((center / 8) * 10000) / 10000;
                tooltip.dismiss();
                tvVideoNotify.setText("Đang kết nối thiết bị ...");
                skLoadingVideo.setVisibility(View.VISIBLE);
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        playVideoPlayBack();
                    }
                };
                handleDeplayPlayBack.postDelayed(mRunnable, 3000);
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            // During a drag, clamps centerRealtime to 0..24 hours and shows it under the chart and
            // in the tooltip. Inside a block, the tooltip shows a thumbnail from the camera log
            // with the same hour and minute. Outside, it switches to the other background and
            // hides its text and image.
            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                center = (lineChart.getHighestVisibleX() + lineChart.getLowestVisibleX()) / 2;
                centerRealtime = (float) Math.round((center / 8) * 10000) / 10000;
                if (centerRealtime <= 0f) {
                    centerRealtime = 0f;
                } else if (centerRealtime >= 24f) {
                    centerRealtime = 24f;
                }

                // convertFloatToTime rounds up to the minute: 12.51 h is 12:30:36 and shows as
                // 12:31.
                tvDateLine.setText(convertFloatToTime(centerRealtime) + " " + choseDate);
                if (tooltip.isShowing()) {
                    tvtimelinetooltip.setText(convertFloatToTime(centerRealtime));
                }

                boolean insideInterval = false;
                for (int i = 0; i < intervalChart.size(); i++) {
                    String begin = convertIntegerToDate(intervalChart.get(i).getBegin()).split(" ")[0];
                    String end = convertIntegerToDate(intervalChart.get(i).getEnd()).split(" ")[0];
                    if (i != 0) {
                        if (convertValueX(end) < convertValueX(begin)) {
                            end = "24:00:00";
                        }
                    }

                    float beginX = convertValueX(begin);
                    float endX = convertValueX(end);
                    Log.d("VanDeVeHinh", beginX + "/" + endX);
                    // beginX and endX are chart units, so dividing by 8 compares them in hours
                    // with centerRealtime.
                    if (centerRealtime >= beginX / 8 && centerRealtime <= endX / 8) {
                        insideInterval = true;
                    }
                }
                if (insideInterval == false) {
                    imgthumbnail.setVisibility(View.INVISIBLE);
                    tvtimelinetooltip.setVisibility(View.INVISIBLE);
                    lltooltip.setBackgroundResource(R.drawable.bg_tooltip1);
                } else {
                    lltooltip.setBackgroundResource(R.drawable.bg_tooltip);
                    imgthumbnail.setVisibility(View.VISIBLE);
                    tvtimelinetooltip.setVisibility(View.VISIBLE);
                    String timeRC = convertFloatToTime(centerRealtime).replace(":", "");
                    if (mArrayImageByCamera.size() > 0) {
                        for (int i = 0; i < mArrayImageByCamera.size(); i++) {
                            // getTimeUpdate() is split at T into date and time. The hour and
                            // minute form HHmm to compare with the rounded centre time.
                            String splitTime = mArrayImageByCamera.get(i).getTimeUpdate().split("T")[1];
                            String timeDtb = splitTime.split(":")[0] + splitTime.split(":")[1];
                            // Thumbnail URL built from the image endpoint of Url.GetImageTaiXe,
                            // the company id, the log entry's image path and the app token.
                            String urlImg = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getContext()), FeatureActivity1.companySelected.getId(), mArrayImageByCamera.get(i).getImagePath(), MyApp.token);
                            if (timeRC.equals(timeDtb)) {
                                // Each later match in the same minute replaces Glide's earlier
                                // request on this view, so the last match is shown.
                                Glide.with(getContext())
                                        .load(urlImg)
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                return false;
                                            }
                                        }).centerCrop().into(imgthumbnail);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs 3 s after a drag ends. It starts playback at the centre time when that time lies inside
     * a merged block; otherwise it says there is no video at that time.
     */
    private void playVideoPlayBack() {
        boolean insideInterval = false;
        for (int i = 0; i < intervalChart.size(); i++) {
            String begin = convertIntegerToDate(intervalChart.get(i).getBegin()).split(" ")[0];
            String end = convertIntegerToDate(intervalChart.get(i).getEnd()).split(" ")[0];
            if (i != 0) {
                if (convertValueX(end) < convertValueX(begin)) {
                    end = "24:00:00";
                }
            }

            float beginX = convertValueX(begin);
            float endX = convertValueX(end);
            if (centerRealtime >= beginX / 8 && centerRealtime <= endX / 8) {
                insideInterval = true;
            }
        }
        if (insideInterval == false) {
            llDisplayNoticeVideo.setVisibility(View.VISIBLE);
            skLoadingVideo.setVisibility(View.GONE);
            tvVideoNotify.setText("Không có video trong thời gian đã chọn!");
        } else {
            // Start second: centerRealtime as HH:mm plus choseDate, parsed in GMT+7.
            getPlayBack(0, convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + choseDate));
        }
    }
    // Converts "HH:mm:ss" to a chart x position (8 units per hour)
    private float convertValueX(String time) {
        // Example: 10:15:30 gives (10 + 0.25 + 0.0083) × 8 ≈ 82.07, and 24:00:00 gives 192. Text
        // without three numeric colon-separated parts returns 0.
        int hour = 0, minute = 0, second = 0;
        try {
            hour = Integer.valueOf(time.split(":")[0]);
            minute = Integer.valueOf(time.split(":")[1]);
            second = Integer.valueOf(time.split(":")[2]);
        } catch (Exception e) {
            return 0f;
        }

        float x = hour + (minute * 1.0f) / 60 + (second * 1.0f) / 3600;
        return x * 8;
    }
    /**
     * Hours to HH:mm:ss, truncating at each step with no rounding.
     */
    private String convertFloatToTimeNo(float hour) {
        int iHour = (int) hour;
        float fMinute = (hour - iHour) * 60;
        int iMinute = (int) fMinute;
        float fSecond = (fMinute - iMinute) * 60;
        int iSecond = (int) fSecond;
        return String.format("%02d:%02d:%02d", iHour, iMinute, iSecond);
    }
    /**
     * Hours to HH:mm, rounding any leftover seconds up to the next minute. Examples: 12.5 gives
     * 12:30, 12.51 gives 12:31, and 23.999 gives 24:00. Negative values skip the zero padding.
     */
    private String convertFloatToTime(float hour) {
        int iHour = (int) hour;
        float fMinute = (hour - iHour) * 60;
        int iMinute = (int) fMinute;
        float fSecond = (fMinute - iMinute) * 60;
        int iSecond = (int) fSecond;
        if (iSecond > 0) {
            iMinute++;
            if (iMinute == 60) {
                iHour++;
                iMinute = 0;
            }
        }

        if (iHour >= 0)
            return String.format("%02d:%02d", iHour, iMinute);
        else
            return iHour + ":" + iMinute;
    }


    /**
     * Starts a data load for the selected device. It shows the loading panel, then after 2 s
     * fetches the whole day's camera log, keeps its entries for thumbnails and goes on to
     * checkCameraWork, which leads to the interval list. A log failure shows the error panel with
     * reload.
     */
    private void getImageTooltip()   {
        retryCount = 0;
        viewFragment.setVisibility(View.VISIBLE);
        rOption.setVisibility(View.VISIBLE);
        rVideo.setVisibility(View.GONE);
        rViewChart.setVisibility(View.GONE);
        rControlFull.setVisibility(View.GONE);
        rLoading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        llerror.setVisibility(View.GONE);
        llTaiDuLieu.setVisibility(View.GONE);

        tvTaiDuLieu.setText(Html.fromHtml(String.format(getString(R.string.playback_loading_msg), " <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>")));

        // Load the whole day's camera log after a short delay
        Runnable runnable = new Runnable() {
            @Override
            public void run(){
                // Cleared when the task runs, so a reload discards thumbnails from the earlier day
                // or device.
                mArrayImage.clear();
                CameraService cameraService = ApiClient.getCameraByGroupId();
                cameraService.getCameraLogBySerialV2(MyApp.token, FeatureActivity1.companySelected.getId(),
                        TabCamerand10Activity.cameraPlayBackClick.getSerial(), "00:00:00" + " " + convertDateNo(choseDate), "23:59:59" + " " + convertDateNo(choseDate)).enqueue(new Callback<CameraLogResponse>() {
                    @Override
                    public void onResponse(Call<CameraLogResponse> call, Response<CameraLogResponse> response) {
                        if (response.isSuccessful()) {
                            CameraLogResponse cameraLogResponse = response.body();
                            if (cameraLogResponse.getCameraLogList().size() > 0) {
                                mArrayImage.addAll(cameraLogResponse.getCameraLogList());
                            }
                            // Only a successful reply continues to checkCameraWork.
                            checkCameraWork(TabCamerand10Activity.cameraPlayBackClick);
                        }
                    }

                    @Override
                    public void onFailure(Call<CameraLogResponse> call, Throwable t) {
                        loading.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        imgError.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                        btnTranfer.setVisibility(View.GONE);
                        if (active) {
                            String message = String.format(getString(R.string.nd10_unstable_connection), "<b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>");
                            tvErrorNotify.setText(Html.fromHtml(message));
                        }

                    }
                });
            }
        };

        // handleFirst holds the task, so camera and date changes within 2 s cancel it.
        handleFirst.postDelayed(runnable,2000);


    }


    /**
     * Lists merged intervals in the time sheet with a number, start, end and length. A row tap
     * passes its start as HH:mm:ss dd-MM-yyyy. The adapter filters a working list against a full
     * snapshot taken at construction.
     */
    public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.RecyclerViewHolder> implements Filterable {

        private final Context context;
        /**
         * Inside the adapter this field shadows the fragment's static intervalChart.
         */
        private final List<IntervalChart> intervalChart;
        private final CustomTimeLineInterface timeLineClick;
        private List<IntervalChart> listfull;

        public TimeLineAdapter(Context context, List<IntervalChart> intervalChart, CustomTimeLineInterface timeLineClick) {
            this.context = context;
            this.intervalChart = intervalChart;
            this.timeLineClick = timeLineClick;


            if (intervalChart != null) {
                listfull = new ArrayList<>(intervalChart);
            }
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_playback_khoangthoigian, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            final IntervalChart intervalChart = this.intervalChart.get(position);
            holder.tvstt.setText("" + (position + 1));
            String start = convertIntegerToDateFull(intervalChart.getBegin().intValue());
            String end = convertIntegerToDateFull(intervalChart.getEnd().intValue());
            holder.tvbatdau.setText(start.split(" ")[0]);
            // The end shows only its time when its date equals tvDate, and the full text
            // otherwise, so a block running past midnight shows its date.
            if (end.split(" ")[1].equals(tvDate.getText().toString())) {
                holder.tvketthuc.setText(end.split(" ")[0]);
            } else
                holder.tvketthuc.setText(end);

            // Length in seconds, formatted by timeConversion.
            int hieu = intervalChart.getEnd().intValue() - intervalChart.getBegin().intValue();
            holder.tvsophut.setText(timeConversion(hieu)+"");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeLineClick.onClick(view, start);
                }
            });
        }


        @Override
        public int getItemCount() {
            return intervalChart.size();
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private TextView tvstt, tvbatdau, tvketthuc, tvsophut;

            public RecyclerViewHolder(View view) {
                super(view);
                tvstt = (TextView) view.findViewById(R.id.tvstt);
                tvbatdau = (TextView) view.findViewById(R.id.tvbatdau);
                tvketthuc = (TextView) view.findViewById(R.id.tvketthuc);
                tvsophut = (TextView) view.findViewById(R.id.tvsophut);
            }
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        Filter mFilter = new Filter() {
            // Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matches the lowercased, trimmed query as a substring of the formatted begin or
                // end. Empty text restores all rows.
                List<IntervalChart> filteredList = new ArrayList<>();

                if (charSequence == null || charSequence.length() == 0) {
                    filteredList.addAll(listfull);
                } else {
                    String filterPattern = charSequence.toString().toLowerCase().trim();

                    for (IntervalChart item : listfull) {
                        String start = convertIntegerToDateFull(item.getBegin().intValue());
                        String end = convertIntegerToDateFull(item.getEnd().intValue());
                        if (start.contains(filterPattern) || end.contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            // Automatic on UI thread
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {

                // Replaces the contents of the working list, which is the copy made in the
                // imgShowTime click.
                intervalChart.clear();
                intervalChart.addAll((ArrayList<IntervalChart>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Labels x values that truncate to a multiple of 8 from 0 to 192 as 0h to 24h; all other
     * positions get a bar. Example: 72 gives 9h.
     */
    public class MyXAxisValueFormater implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The text size is set again on every label call.
            axis.setTextSize(12f);

            switch ((int) value) {
                case 0:
                    return "0h";
                case 8:
                    return "1h";

                case 16:
                    return "2h";

                case 24:
                    return "3h";

                case 32:
                    return "4h";

                case 40:
                    return "5h";

                case 48:
                    return "6h";

                case 56:
                    return "7h";

                case 64:
                    return "8h";

                case 72:
                    return "9h";

                case 80:
                    return "10h";

                case 88:
                    return "11h";

                case 96:
                    return "12h";


                case 104:
                    return "13h";

                case 112:
                    return "14h";

                case 120:
                    return "15h";

                case 128:
                    return "16h";

                case 136:
                    return "17h";

                case 144:
                    return "18h";

                case 152:
                    return "19h";

                case 160:
                    return "20h";

                case 168:
                    return "21h";

                case 176:
                    return "22h";


                case 184:
                    return "23h";


                case 192:
                    return "24h";
            }

            return "|";

        }
    }

    /**
     * Device list of showCar, showing getBs(), the camera count, a status text and an icon.
     * Filtering and clicks work on mListDevice, the list passed in. listfull is a snapshot taken
     * at construction.
     */
    public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.RecyclerViewHolder> implements Filterable {

        private CameraItemCLick danhSachXeItemListener;
        private final List<Camera> mListDevice;
        private List<DeviceStatus> mDeviceStatus;
        private final Context context;
        private List<Camera> listfull;

        public CameraAdapter(Context context, List<Camera> mListDevice, List<DeviceStatus> mDeviceStatus) {
            this.context = context;
            this.mListDevice = mListDevice;
            this.mDeviceStatus = mDeviceStatus;

            if (mListDevice != null) {
                listfull = new ArrayList<>(mListDevice);
            }
        }

        public void setOnItemClick(CameraItemCLick listener) {
            this.danhSachXeItemListener = listener;
        }

        /**
         * Replaces the status list and redraws every row.
         */
        public void setDeviceStatus(List<DeviceStatus> mDeviceStatus) {
            this.mDeviceStatus = mDeviceStatus;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_spinner_device_vlc_2, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.txtdv.setText(mListDevice.get(position).getBs());
            // The camera count is getMaxcount() of the first cluster.
            holder.tvCameraNumber.setText("(" + mListDevice.get(position).getCameras().get(0).getMaxcount() + ")");

            // The selected device is highlighted when its getBs() text matches.
            if (TabCamerand10Activity.cameraPlayBackClick != null) {
                if (TabCamerand10Activity.cameraPlayBackClick.getBs().equals(mListDevice.get(position).getBs())) {

                    holder.txtdv.setTextColor(getActivity().getResources().getColor(R.color.option_color_dark));
                } else
                    holder.txtdv.setTextColor(Color.BLACK);
            }
            holder.tvUpdateTime.setVisibility(View.GONE);

            holder.imgIcon.setImageResource(R.drawable.ic_xe);
            holder.ll_camerainfo.setVisibility(View.GONE);

            // Rows start with a no-status text and a generic icon. A status entry with the same
            // getBs() overrides them.
            if (active) {
                holder.txtTrangThai.setText(getString(R.string.no_status));
            }
            for (DeviceStatus deviceStatus : mDeviceStatus) {
                if (deviceStatus.getBs().equals(mListDevice.get(position).getBs())) {
                    holder.ll_camerainfo.setVisibility(View.VISIBLE);
                    holder.tvUpdateTime.setText(FeatureActivity1.convertUpdateTime(deviceStatus.getTimeUpdate()));
                    holder.tvUpdateTime.setVisibility(View.VISIBLE);
                    // Checks run in order, and once one applies the loop continues with the next
                    // status entry. First comes getStatusGps false, then getTrangThaiMay false,
                    // then getDungDo false (where getIsOverSpeed switches the text), then
                    // getDungDo true, then getLostgsm. The middle three apply only when getLostgsm
                    // is false.
                    if (deviceStatus.getStatusGps() == false) {//mất gps
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_mat_gps));
                        holder.imgIcon.setImageResource(R.mipmap.ic_lostgps_new);
                        continue;
                    }
                    if (deviceStatus.getTrangThaiMay() == false && deviceStatus.getLostgsm() == false) {  //tắt máy
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_tat_may));
                        holder.imgIcon.setImageResource(R.mipmap.ic_triplock_new);
                        continue;
                    }

                    if (deviceStatus.getDungDo() == false && deviceStatus.getLostgsm() == false) {  //xe đang chạy
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_chay));
                        holder.imgIcon.setImageResource(R.mipmap.ic_runcar_new);

                        if (deviceStatus.getIsOverSpeed()) {   //quá tốc độ
                            holder.txtTrangThai.setText(getString(R.string.filter_xe_qua_toc_do));
                            holder.imgIcon.setImageResource(R.mipmap.ic_overspeed_new);
                        }
                        continue;
                    }
                    if (deviceStatus.getDungDo() && deviceStatus.getLostgsm() == false) { //xe đang dừng
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_dung_do));
                        holder.imgIcon.setImageResource(R.mipmap.ic_stopcar_new);
                        continue;
                    }
                    if (deviceStatus.getLostgsm()) {//mất lien lạc
                        holder.txtTrangThai.setText(getString(R.string.filter_mat_lien_lac));
                        holder.imgIcon.setImageResource(R.mipmap.ic_breakcar_new);
                        continue;
                    }
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (danhSachXeItemListener != null) {
                        // Passes the device at the bound position in the current, possibly
                        // filtered, list.
                        danhSachXeItemListener.onClick(view, mListDevice.get(position), position);
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            if (mListDevice != null) {
                return mListDevice.size();
            } else
                return 0;
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView txtdv, txtTrangThai, tvUpdateTime, tvCameraNumber;
            ImageView imgIcon;
            LinearLayout ll_camerainfo;

            public RecyclerViewHolder(View view) {
                super(view);
                imgIcon = (ImageView) view.findViewById(R.id.iconcustomdevice);
                txtdv = (TextView) view.findViewById(R.id.txtdv);
                txtTrangThai = (TextView) view.findViewById(R.id.txttrangthai);
                tvUpdateTime = (TextView) view.findViewById(R.id.tvUpdateTime);
                tvCameraNumber = (TextView) view.findViewById(R.id.tvCameraNumber);
                ll_camerainfo = (LinearLayout) view.findViewById(R.id.ll_camerainfo);
            }
        }

        @Override
        public Filter getFilter() {
            // Null when the adapter was built with a null list.
            if (listfull != null) {
                return mFilter;
            } else
                return null;
        }

        Filter mFilter = new Filter() {
            // Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Camera> filteredList = new ArrayList<>();
                // Empty text restores all devices. Otherwise the lowercased query must be a
                // substring of the lowercased getBs() text.
                if (charSequence == null || charSequence.length() == 0) {
                    filteredList.addAll(listfull);
                } else {
                    String filterPattern = charSequence.toString().toLowerCase().trim();
                    for (Camera item : listfull) {
                        if (item.getBs().toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            // Automatic on UI thread
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Clears and refills the list passed to the constructor, which showCar passes as
                // TabCamerand10Activity.mListCamera. The shared list therefore holds only the
                // filtered devices until the query is cleared.
                mListDevice.clear();
                mListDevice.addAll((ArrayList<Camera>) results.values);
                notifyDataSetChanged();
            }
        };
    }

}
