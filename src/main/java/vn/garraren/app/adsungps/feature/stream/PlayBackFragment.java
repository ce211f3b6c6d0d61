package vn.garraren.app.adsungps.feature.stream;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.ybq.android.spinkit.SpinKitView;
import com.gmail.samehadar.iosdialog.CamomileSpinner;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoView;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.VLC.IntervalChart;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.DetailStream;
import vn.garraren.app.adsungps.network.model.Interval;
import vn.garraren.app.adsungps.network.model.PlayBackDataStatus;
import vn.garraren.app.adsungps.network.model.UserRequestStreamList;
import vn.garraren.app.adsungps.network.model.UserWatchingPlayBack;
import vn.garraren.app.adsungps.network.model.VideoInterval;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;

public class PlayBackFragment extends Fragment {

    private Spinner spCamera;
    private RelativeLayout rOption, rVideo,rControl,
            rBackgroundControl, rEnableLinechart, rControlFull, rLoading, rViewChart;
    private TextView tvDate , tvBienSoTaiDuLieu, tvBienSo, tvDateLine, tvtimelinetooltip, tvCount, tvGoiCuoc, tvTaiDuLieu, tvErrorNotify, tvVideoNotify;
    private ImageView imgPlay, imgStop, imgReplay, imgShowTime, stop, record, recordhorizontal,snapshot,snapshothorizontal, fullscreen, portrait, imgthumbnail, imgError, imgbtExitPopUp;
    private LinearLayout loading, llControllhorizontal, llerror, lltooltip, llTaiDuLieu, ll_BienSo, llDisplayNoticeVideo;
    private Button btnReload, btnTranfer, btnTaiDuLieu;
    private PhotoView photoView;
    private SpinKitView skLoadingVideo, spinkitRecord;
    private RelativeLayout viewFragment;
    private String  choseDate="";
    boolean active = false;
    private AlertDialog loadingStop, loadingDialog;
    private SpinnerCameraAdapter spinnerApdater;
    private TextureView ttvPlayBack;
    private MediaPlayer mMediaPlayer;
    private Media media;
    private LibVLC mLibVLC;
    private LineChart lineChart;
    private LoadingAlertDialog loadingAlertDialog,loadingAlerDialogStop;
    SimpleTooltip tooltip;
    private BottomSheetGoiCuoc bottomSheetGoiCuoc;
    private static CameraAdapter cameraAdapter;
    private final ImageView imgTabCar;

    /**
     * These static fields are shared by every instance of this fragment and outlive any single
     * view.
     */
    private static String dungLuong = "";
    private static String moTa = "";
    private static int positionSelected;
    public static boolean recordPlayBack = true;
    private static String tenGoiCuoc = "";
    private static String thoiGianConLai = "";
    private static String thoiGianDaXem = "";
    private static List<VideoInterval> videoIntervals = new ArrayList<>();
    private static String URL_MAIN = "";
    private static List<Interval> mListInterval = new ArrayList<>();
    private static List<Entry> mTimeLine = new ArrayList<>();
    private static float center = 0.0F;
    private static float centerRealtime = 0.0F;
    private static List<Integer> intDanhSachCoVideo = new ArrayList<>();
    private static List<Integer> intDanhSachCoVideoHienThi = new ArrayList<>();
    private static List<IntervalChart> intervalChart = new ArrayList<>();
    private static ArrayList<CameraLog> mArrayImage = new ArrayList<>();
    private static ArrayList<CameraLog> mArrayImageByCamera = new ArrayList<>();

    /**
     * Registering in a field initializer means the launcher exists before the fragment reaches
     * STARTED, which the activity-result API requires. The result is only logged, so nothing else
     * waits on it.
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
    private int apiError = 0;
    int timeLoad = 0;
    private boolean checkReloadError = false;
    private Handler handlerError = new Handler();
    private long mLastClickTime = 0L;
    String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    private boolean isFullscreen = true;
    private boolean isPortrait = true;
    private Handler handlerPlay = new Handler();
    private int PARAM_TRANFERS = 0;
    private int timeCount = 0;
    private Handler handlerStop = new Handler();
    private boolean isStopPlayBack = true;
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * DatePicker reports a zero-based month, which matches Calendar.MONTH, so it is stored without
     * adjustment.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };
    /**
     * These handlers post to the main looper, so their callbacks may touch views.
     */
    private Handler handleListPlayBack = new Handler(Looper.getMainLooper());
    private int timeStamp = 0;
    private int hasData = 0;
    private Handler handleMaintain = new Handler(Looper.getMainLooper());
    private Handler handlerReloadPlayBack = new Handler(Looper.getMainLooper());
    private Handler handlerCount = new Handler(Looper.getMainLooper());
    private double count = 0.0;
    private double countOld = 0.0;
    private Handler handleDeplayPlayBack = new Handler(Looper.getMainLooper());
    private Handler handleFirst = new Handler();


    public PlayBackFragment(ImageView imgTabCar){
        this.imgTabCar = imgTabCar;
    }
    public static PlayBackFragment getInstance(ImageView imgTabCar){
        return new PlayBackFragment(imgTabCar);
    }
    public CameraAdapter getCameraAdapter(){
        return cameraAdapter;
    }

        /**
         * This reorders a "DD-MM-YYYY" string into "YYYY-MM-DD". The input needs at least two
         * dashes, or the split index throws.
         */
        private String convertDate(String str) {
            String[] sp = str.split("-");
            String ngay = sp[0]; //ngay/date
            String thang = sp[1]; //thang/month
            String nam = sp[2]; //nam/year
            String dateConvert = nam + "-" + thang + "-" + ngay;
            return dateConvert;
        }

        /**
         * Same input as convertDate, producing "MM/DD/YYYY". For example, day 7, month 3 becomes
         * "03/07/YYYY".
         */
        private String convertDateNo(String str) {
            String[] sp = str.split("-");
            String ngay = sp[0]; //ngay/date
            String thang = sp[1]; //thang/month
            String nam = sp[2]; //nam/year
            String dateConvert =  thang + "/" + ngay + "/" + nam;
            return dateConvert;
        }

        /**
         * Today's date is taken in a fixed GMT+7 zone, not the device zone. The "dd-MM-yyyy"
         * output is the form that convertDate and convertDateNo split.
         */
        private String getDate() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
            Date date = new Date();
            return dateFormat.format(date);
        }

        /**
         * Both dialogs must exist before showLoadDialog or showLoadingStop runs, so this is called
         * first in onCreateView.
         */
        private  void createLoadDialog(){
            loadingAlertDialog = new LoadingAlertDialog();
            loadingAlerDialogStop = new LoadingAlertDialog();
            loadingDialog = loadingAlertDialog.createLoadingDialog(getActivity());
            loadingStop = loadingAlerDialogStop.createLoadingDialog(getActivity());
        }

        /**
         * This toggles the dialog: a hidden dialog is shown and a showing one is dismissed.
         * Callers must pair their calls, or a later call will invert the state. Nothing happens
         * unless active is true.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_back2, container, false);
        createLoadDialog();
        CamomileSpinner spinner = view.findViewById(R.id.spinner);
        spinner.start();
        // The permission dialog only explains and offers a request. The view is built whether or
        // not storage access is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showDialogPermission();
        }
        // setUpLoadData writes into tvDate, so view binding must come before it.
        addControl(view);
        addEvent();
        setUpLoadData();
        setUpMediaPlayer();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
        // Any callbacks still pending on handleFirst are dropped each time the fragment starts.
        handleFirst.removeCallbacksAndMessages(null);
    }

    private void showDialogPermission() {
        // Both arguments are wrapped in <b> tags, and Html.fromHtml renders them bold in the
        // message.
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
     * This opens the system details screen for the given package, so the user can grant storage
     * access by hand.
     */
    private void settingPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "vn.garraren.app.adsungpsnew", null);
        intent.setData(uri);
        startActivity(intent);

    }
    private  List<Cam> ds = new ArrayList<>();

    private void setUpLoadData() {
        tvDate.setText(getDate());
        choseDate = getDate();
        // When a camera was chosen elsewhere, its spinner is set up directly. Otherwise auto-load
        // is switched off and the list is fetched instead.
        if (TabCamerand10Activity.cameraPlayBackClick != null) {
            Log.d("PlayBack", "cameraplayBack khác null");
            setUpSpinnerCamera(TabCamerand10Activity.cameraPlayBackClick);
        } else {
            TabCamerand10Activity.checkAutoLoad = false;
            Log.d("PlayBack", "cameraplayBack null");

            // After a 500 ms delay the camera list is loaded by group. Group position 0 is sent as
            // -1, and any other position is sent unchanged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TabCamerand10Activity.GroupCarPosition == 0) {
                        getCameraByGroupId(FeatureActivity1.companySelected.getId(), -1);
                    } else {
                        getCameraByGroupId(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.GroupCarPosition);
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

                    // response.body() is read without a null check, so a successful response is
                    // expected to carry a body.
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
                    handlerStop.removeCallbacksAndMessages(null);

                } else {
                    handlerStop.removeCallbacksAndMessages(null);
                    Toast.makeText(getContext(), "Đã gặp sự cố! " + response.code(), Toast.LENGTH_SHORT).show();
                }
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
     * This collects the other devices that hold a stream on any channel listed in ds. The current
     * user's token is skipped, and repeats are dropped, so each device appears once.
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
                                for (int j = 0; j < ds.size(); j++) {
                                    if (data.get(i).getCamera() == ds.get(j).getCamera()) {


                                        for (int k = 0; k < data.get(i).getUserRequestStreamListList().size(); k++) {
                                            if (!data.get(i).getUserRequestStreamListList().get(k).getToken().equals(MyApp.token)) {
                                                UserRequestStreamList userRequestStreamList = data.get(i).getUserRequestStreamListList().get(k);

                                                // Only the first four characters of a token are
                                                // shown, so every foreign token needs at least four
                                                // characters.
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
                            // The notice is written only when at least one other viewer was found.
                            // Otherwise tvVideoNotify keeps its previous text.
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
                // Only a failure whose message is exactly "timeout" reissues the same request. Any
                // other failure is dropped without notice.
                if ("timeout".equals(t.getMessage())){
                    checkCameraWorkCamera(camera);
                }
            }
        });
    }

    private static int cameraClick;

    /**
     * getItem always returns null and getItemId always returns 0. Callers must look up the
     * selected camera through the position in camList.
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

            // The camera index is zero-based, so index 0 is labelled "Camera 1".
            tvItemName.setText("Camera " + (camList.get(i).getCamera() + 1));

            return layout;
        }
    }

}
