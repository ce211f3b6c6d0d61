/*
 * Shows, for one vehicle, camera channel and day, a grid of recorded video segments, and lets the
 * user ask the server to upload a segment, play uploaded ones and save them to device storage. A
 * date, camera or button action clears the lists and calls getImageBySerial and getListPlayBack.
 * The playback reply fills mDisplayVideo and calls getListVideoLog, which fills mDisplayLoad and
 * marks matching segments as loaded. Background threads then attach a snapshot image taken within
 * two minutes of each segment start. A 10-second handler poll in checkVideoUpLoad follows the
 * upload in progress through percent and flagLoading. The segmented control picks which of three
 * lists backs a new DownloadStorageAdapter, and the host activity must implement ButtonInterface.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.bumptech.glide.Glide;
import com.gmail.samehadar.iosdialog.CamomileSpinner;
import com.google.android.material.snackbar.Snackbar;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.BottomSheetSort;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.Cam;
import vn.garraren.app.adsungps.feature.stream.VLC.DisplayVideo;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.ButtonInterface;
import vn.garraren.app.adsungps.library.MovableFloatingActionButton;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraCluster;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.Interval;
import vn.garraren.app.adsungps.network.model.PlayBackData;
import vn.garraren.app.adsungps.network.model.PlayBackResponse;
import vn.garraren.app.adsungps.network.model.Upload;
import vn.garraren.app.adsungps.network.model.UploadFileResponse;
import vn.garraren.app.adsungps.network.model.UploadResponse;
import vn.garraren.app.adsungps.network.model.VideoInterval;
import vn.garraren.app.adsungps.network.model.VideoLog;
import vn.garraren.app.adsungps.network.model.VideoLogResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.util.Utils;

public class StorageFragment extends Fragment {
    private GridLayoutManager layoutManager;
    private RecyclerView recycler;
    private TextView tvBienSoShow,tvBienSoNotify,tvNotify,tvNotFound;
    private Button btnLoad,btnReload;
    /**
     * Index of the chosen segment: 0 shows mDisplayVideo, 1 shows mDisplayLoading and 2 shows
     * mDisplayLoad. It decides which list the adapter is built over, and which list the sort sheet
     * and the upload poll refresh.
     */
    private int segmentSelected = 0;
    /**
     * Set true in onCreateView and onResume, and false in onPause and onDestroy. Callbacks check
     * it before changing segment labels or opening dialogs, so replies that arrive while the
     * fragment is hidden skip those steps.
     */
    boolean active = false;
    /**
     * Upload progress from the latest poll reply. onBindViewHolder reads it for every item in the
     * loading state, and when an upload stops, a value of exactly 100 counts as success.
     */
    int percent = 0;
    /**
     * Runs the 10-second upload poll started in onCreateView. Its queue is cleared in onDestroy,
     * and also when a poll gets an unsuccessful HTTP reply, which ends polling for good.
     */
    private final Handler handleCheckVideoUpload = new Handler();
    /**
     * Target folder for DownloadFile. It is computed once, when the fragment is constructed.
     */
    private final String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    private TextView tvDate;
    private Spinner spCamera;
    private SegmentedButton segAll, segLoading, segLoaded;
    private SegmentedButtonGroup segmentGroup;
    private Context mContext;
    /**
     * Put true only while the poll reports an upload in progress. The first later poll that
     * reports no upload can then show the result and reload the video log once, and that reply
     * resets the flag.
     */
    private boolean flagLoading = false; // flag này để kiểm tra xem người dùng đã bấm nút tải tra khỏi cập nhật để cật nhật dữ liệu ngay
    /**
     * Status code of the latest playback reply: 1 means data is ready, 2 means the server is not
     * ready yet, and any other value is treated as no data.
     */
    private int status = 0;
    private CardView carError;
    private MovableFloatingActionButton floating;
    private LinearLayout llOption,llLoading;
    private ButtonInterface buttonInterface;
    private ImageView imgMatrix,imgSort;
    private boolean checkFloating = false; // phong to thu nho
    /**
     * Also read by onBindViewHolder: true means a one-column grid with tall items, false means
     * three columns.
     */
    private boolean matrix = false; // view list
    /**
     * Two options passed to BottomSheetSort: stt 0 is oldest-first and stt 1 is newest-first. The
     * option that matches sortCheckClick is marked when addEvent runs.
     */
    private List<SortCheck> sortChecks = new ArrayList<>();
    private BottomSheetSort bottomSheetSort;
    /**
     * true keeps every list sorted by ascending start time, false by descending start time. The
     * value survives segment switches and new loads.
     */
    private boolean sortCheckClick = true;
    /**
     * Set by handleCameraClick and cleared at the end of setUpListVideo. The spinner listener
     * checks it, but both of its branches send the same requests.
     */
    boolean isCamChange = false;
    private Camera camera; // xe đang được chọn

    /**
     * Dành cho spinner Camera * List Video
     */
    SpinnerCameraAdapter spinnerCameraAdapter;
    /**
     * Holds the day chosen in the date picker, which is used to seed the picker the next time it
     * opens.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the picked year, month and day into myCalendar, then lets updateLabel write tvDate
     * and reload the data.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabel();

    };

    /**
     * Latest RecyclerView scroll state. The camera spinner is enabled only while this is
     * SCROLL_STATE_IDLE.
     */
    int scrollState = 0;
    /**
     * Entry chosen in the spinner. Its zero-based getCamera() selects which channel's intervals,
     * snapshots and video logs are used, and it is shown as getCamera() + 1.
     */
    private Cam camClick;
    private boolean checkFirst = false; // check xem có tải danh sach video lần đầu hay không, để khi camera thay đổi vào check nếu đã load lần đầu mới đi tiếp
    /**
     * Backing list of the camera spinner. setUpSpinnerCamera rebuilds it and sorts it by camera
     * index.
     */
    private final List<Cam> ds = new ArrayList<>();
    boolean outThreed = false;

    /**
     * Sách video được gọi về tù ListPlayBack
     */
    private final Handler handleListPlayBack = new Handler();
    /**
     * Intervals for every channel from the latest status-1 playback reply. setUpListVideo picks
     * out the current channel's intervals.
     */
    private List<VideoInterval> videoIntervals = new ArrayList<>();
    /**
     * Counts status-2 replies in a row. Any other outcome resets it to 0.
     */
    private int retryCount = 0;

    /**
     * Danh sách video LocalUrl được gọi về từ VideoLog
     */
    private List<VideoLog> mVideoLogs = new ArrayList<>();
    /**
     * Each entry holds an interval, an image path, a video URL and the loaded and loading flags
     * that the adapter renders.
     */
    private final List<DisplayVideo> mDisplayVideo = new ArrayList<>(); // Danh sách video
    private final List<DisplayVideo> mDisplayLoad = new ArrayList<>(); // Danh sách video áp dụng khi đã xem
    /**
     * As filled in this file it holds at most one item: the segment currently uploading.
     */
    private final List<DisplayVideo> mDisplayLoading = new ArrayList<>(); // Danh sách video áp dụng khi chưa xem
    /**
     * Current adapter. It is replaced whenever the shown list changes, and image threads read it
     * to refresh rows after setting a URL.
     */
    private DownloadStorageAdapter downloadAdapter;
    private AlertDialog dialog;
    /**
     * Run gates for the image threads t and t1. A spinner change and onDestroy set them false, so
     * loops stop at their next check. Each thread sets its gate back to true on the UI thread when
     * it finishes.
     */
    boolean isAllow = true,isAllow1 = true;
    /**
     * Schedules the 300 ms rerun of setImageByDisplayVideo; handlerImageLoad does the same for
     * setImageByDisplayVideoLoaded.
     */
    Handler handleImage = new Handler();
    private final Handler handlerImageLoad = new Handler();
    Thread t,t1;
    /**
     * Every snapshot record returned for the current serial and day. mCameraImageByCam keeps only
     * those whose camera location equals camClick's index plus one.
     */
    private List<CameraLog> mCameraLogs = new ArrayList<>();
    private final List<CameraLog> mCameraImageByCam = new ArrayList<>(); // lấy danh sách ảnh theo camera
    /**
     * Cleared on each spinner selection so queued image work for the old channel is dropped.
     */
    private final Handler handlerLoadImage = new Handler();

    /**
     * alertLoading is toggled by showLoadingDialog around each upload request. Both dialogs are
     * created in onCreateView.
     */
    AlertDialog alertLoading,load;// Loading khi tải
    /**
     * Factory with no arguments; all state is filled later by handleChangeCompany and
     * handleCameraClick.
     */
    public static StorageFragment newInstance() {
        return new StorageFragment();
    }

    /**
     * Marks this tab as the third in the activity's static tabSelected. It then restores the
     * host's expanded or collapsed layout from checkFloating, so the choice survives tab switches.
     */
    @Override
    public void onResume() {
        super.onResume();
        CameraND10Acitivity.tabSelected = 3;
        active = true;
        Log.d("ND10Number1", "storage");
        if (active){
            if (checkFloating){
                buttonInterface.collapseVideoStorage();
            }else{
                buttonInterface.expanseVideoStorage();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued runnables from the poll, playback-retry and image handlers. Clearing the
        // gates makes running image threads leave their loops at the next check.
        super.onDestroy();
        Log.d("ND10Number1", "destroy storage");
        handleListPlayBack.removeCallbacksAndMessages(null);
        handleCheckVideoUpload.removeCallbacksAndMessages(null);
        handleImage.removeCallbacksAndMessages(null);
        handlerLoadImage.removeCallbacksAndMessages(null);
        active = false;
        isAllow = false;
        isAllow1 = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only marks the fragment inactive. The poll keeps running, but its replies skip label
        // updates.
        active = false;
    }

    /**
     * Hiển thị dialog cho các loading
     */
    private void createLoadingDialog() {
        // Must run before any showLoadingDialog call. onCreateView does this before wiring
        // listeners.
        alertLoading = new LoadingAlertDialog().createLoadingDialog(getActivity());
        load =  new LoadingAlertDialog().createLoadingDialog(getActivity());
    }
    /**
     * Each call flips the dialog's state instead of showing it. Callers call it once before a
     * request and once on every callback path, so the two calls must stay paired or the dialog
     * stays open.
     */
    private void showLoadingDialog() {
        if (alertLoading.isShowing()) {
            alertLoading.dismiss();
        }else{
            alertLoading.show();
        }
    }
    private void showLoadVideoLogs() {
        if (load.isShowing()) {
            load.dismiss();
        }else{
            load.isShowing();
        }
    }
    /**
     * Lấy ra activity pPlayer loài màn hình
     */
    @Override
    public void onAttach(@NonNull Context context) {
        // Attaching to an activity that does not implement ButtonInterface fails at once with a
        // RuntimeException, because addEvent and onResume use buttonInterface without null checks.
        super.onAttach(context);
        if (context instanceof ButtonInterface) {
            buttonInterface = (ButtonInterface) context;
        }else {
            throw new RuntimeException("must implement onViewSelected");
        }
    }
    /**
     * Public so the host can stop a fling, for example before switching layouts.
     */
    public void stopScrollRecycler(){
        forceStopRecyclerViewScroll(recycler); //*--- Hàm để cho recycler không bị lag ----*//
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context and dialogs are set before addControl and addEvent because the listeners
        // they install use mContext and the dialogs. The upload poll starts 1 s after the view is
        // created.
        View view = inflater.inflate(R.layout.fragment_storage, container, false);
        active = true;
        mContext = getContext();
        createLoadingDialog();
        addControl(view);
        addEvent();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Skips the request until a camera has been chosen, but still reschedules itself.
                if (camera != null){
                    checkVideoUpLoad(camera);
                }else{
                    Log.d("CameraND10Vip","check upload => Không vao check");
                }
                // Reposting from inside run keeps the 10 s poll alive until the handler's queue is
                // cleared.
                handleCheckVideoUpload.postDelayed(this,10000);
            }
        };
        handleCheckVideoUpload.postDelayed(r,1000);
        return view;
    }

    /**
     * Sorts in place by interval start second, earliest first. For example, begins 300, 100, 200
     * become 100, 200, 300. An empty list is left untouched. Callers must notify or rebuild the
     * adapter afterwards.
     */
    private void sortAscending(List<DisplayVideo> dv){
        if (dv.size() > 0) {
            Collections.sort(dv, new Comparator<DisplayVideo>() {
                @Override
                public int compare(DisplayVideo o1, DisplayVideo o2) {
                    return o1.getIntervalChart().getBegin() - o2.getIntervalChart().getBegin();
                }
            });
        }
    }
    /**
     * Mirror of sortAscending: o2 minus o1 puts the latest start first, so 100, 300, 200 become
     * 300, 200, 100.
     */
    private void sortDecrease(List<DisplayVideo> dv){
        if (dv.size() > 0) {
            Collections.sort(dv, new Comparator<DisplayVideo>() {
                @Override
                public int compare(DisplayVideo o1, DisplayVideo o2) {
                    return o2.getIntervalChart().getBegin() - o1.getIntervalChart().getBegin();
                }
            });
        }
    }

    /**
     * Kiểm tra nếu quá trình tải xong thì load video lhai lập tức
     */
    private void checkVideoUpLoad(Camera camera){
        // Cleared before each poll so the uploading list only reflects this reply.
        mDisplayLoading.clear();
        // The reply leads to one of three paths. An upload in progress marks the matching segment
        // as loading. No upload after flagLoading was set means an upload has just ended, and its
        // result is shown. No upload and no flag only resets the label.
        ApiClient2.getPlayback().checkVideoUpload(MyApp.token,camera.getSerial()).enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(@NonNull Call<UploadResponse> call, @NonNull Response<UploadResponse> response) {
                if (response.isSuccessful() && response.body() != null){
                    if (response.body().getStatus() == 1){
                        Upload upload = response.body().getUpload();
                        if (upload != null){
                            Log.d("CameraND10Vip","Check upload video 45s: " + camera.getBs() + "/" + upload.getTime() + "/" + upload.getPercent() + "/" + upload.getCamera() + "/" + upload.isUploadingFile());
                            percent = upload.getPercent();
                            // Only one upload is tracked, so the loop below stops at the first
                            // segment whose start second equals upload.getTime().
                            if (upload.isUploadingFile()){ // Nếu một video đang được upload => tính toán lại flaglouòing
                                flagLoading = true;
                                /*
                                Tìm ra video đang load
                                danh sách chỉ có một video load
                                 */
                                for (int i =0; i<mDisplayVideo.size(); i++){
                                    // Both values are start times in epoch seconds. A segment
                                    // matches only when they are exactly equal and an adapter
                                    // exists to refresh it.
                                    if (mDisplayVideo.get(i).getIntervalChart().getBegin() == upload.getTime()){
                                        if (downloadAdapter != null){
                                            mDisplayVideo.get(i).setLoaded(false);
                                            mDisplayVideo.get(i).setLoading(true);
                                            downloadAdapter.changeItem(i);
                                            if (segmentSelected == 1) {
                                                mDisplayLoading.add(mDisplayVideo.get(i));
                                            }
                                            break;
                                        }
                                    }
                                }
                                // In segment 1 the recycler is rebound to the uploading list. The
                                // loop body runs once for the single item, giving it a fresh
                                // adapter.
                                if (segmentSelected == 1){
                                    if (mDisplayLoading.size() > 0){
                                        for (int i =0; i<mDisplayLoading.size(); i++){
                                            recycler.setVisibility(View.VISIBLE);
                                            Log.d("CameraND10Vip2",mDisplayLoading.get(i).getIntervalChart().getBegin() + "?" + mDisplayLoading.get(i).isLoading() + "/");
                                            downloadAdapter = new DownloadStorageAdapter(mContext, mDisplayLoading);
                                            recycler.setAdapter(downloadAdapter);
                                        }
                                    }
                                }
                                /* Kiểm tra xem người dùng có đang ở màn hình tốt cả*/
                                if (active){
                                    final String segAllLoading = getString(R.string.cloud_loading);
                                    // The label always shows a count of 1, because only one upload
                                    // is tracked.
                                    final String loading = segAllLoading + "(1)";
                                    segLoading.setText(loading);
                                }
                            }else{
                                if (flagLoading){ // Nếu không thì kiểm tra xem người dùng có đọng bấm khi chưa load xong hay không, nếu có thì reload dữ liệu luôn
                                    // percent was just set from this same reply. Exactly 100
                                    // counts as success; any other value counts as failure.
                                    if (percent == 100){ // nếu load thành công thì hiển thì snapkbal thông báo thành công
                                        /* Tìm ra video do load thành công */
                                        for (int i =0; i<mDisplayVideo.size(); i++){
                                            if (mDisplayVideo.get(i).getIntervalChart().getBegin() == upload.getTime() && downloadAdapter != null){
                                                mDisplayVideo.get(i).setLoaded(true);/* Cập nhật item hiện thời*/
                                                mDisplayVideo.get(i).setLoading(false); /* Cập nhật item hiện thời*/
                                                downloadAdapter.changeItem(i);
                                                break;
                                            }
                                        }
                                        // The message names the plate and the one-based channel of
                                        // camClick, with the bold part passed as HTML.
                                        final String msg = String.format(getString(R.string.storage_success),"<b>" + camClick.getBs() + " - Camera " + (camClick.getCamera() + 1) + "</b>");
                                        setUpSnackBar(recycler,msg,R.color.green_dark);
                                    }else{ // Nếu thất bại thì cũng hiển thị snackbal thất bại
                                        setUpSnackBar(recycler,getString(R.string.videostorage_fail),R.color.orange);
                                        /* Tìm ra video do load lỗi */
                                        for (int i =0; i<mDisplayVideo.size(); i++){
                                            if (mDisplayVideo.get(i).getIntervalChart().getBegin() == upload.getTime() && downloadAdapter != null){
                                                mDisplayVideo.get(i).setLoaded(false);/* Cập nhật item hiện thời*/
                                                mDisplayVideo.get(i).setLoading(false); /* Cập nhật item hiện thời*/
                                                downloadAdapter.changeItem(i);
                                                break;
                                            }
                                        }
                                        // On failure in segment 1, the uploading list is emptied
                                        // and rebound so the failed item disappears.
                                        if (segmentSelected == 1) {
                                            mDisplayLoading.clear();
                                            downloadAdapter = new DownloadStorageAdapter(mContext, mDisplayLoading);
                                            recycler.setAdapter(downloadAdapter);
                                        }
                                    }

                                    /* Lấy lại danh sách video upload lông */
                                    if (camClick != null){
                                        // Reloads the uploaded-video list for the shown day, so a
                                        // finished upload appears in the uploaded segment. tvDate
                                        // holds dd-MM-yyyy, and convertDate turns it into
                                        // yyyy-MM-dd.
                                        getListVideoLog(camera.getSerial(),camClick.getCamera(),convertDate(tvDate.getText().toString()) + "T00:00:00",convertDate(tvDate.getText().toString()) + "T23:59:59");
                                    }
                                }
                                if (active){
                                    final String segAllLoading = getString(R.string.cloud_loading);
                                    segLoading.setText(segAllLoading);
                                }
                                /*
                                    Điều kiện này phải qua cuối cùng --- quan trọng nhất
                                 */
                                flagLoading = false; // Kiểm tra xong vẫn set flagLoading về false
                            }
                        }
                    }
                }else{
                    // A 401 also closes the activity. Because this if has no braces, it covers
                    // only the nested if, so every unsuccessful reply stops the poll through the
                    // removal below.
                    if (response.code() == 401)
                        if (getActivity() != null){
                            getActivity().finish();
                        }
                    handleCheckVideoUpload.removeCallbacksAndMessages(null);
                }
            }
            // Network failures are ignored, and the next 10 s tick tries again.
            @Override
            public void onFailure(@NonNull Call<UploadResponse> call, @NonNull Throwable t) {
            }
        });
    }
    /**
     * Kiểm tra video được upload lên chưa
     */
    private void checkVideoLoaded(Camera camera,DisplayVideo displayVideo){
        // Runs before an upload request. If the device is already uploading, a snackbar names that
        // channel and start time. Otherwise a confirm dialog offers to start the upload. The
        // loading dialog is toggled on here and toggled again on every callback path.
        showLoadingDialog();
        ApiClient2.getPlayback().checkVideoUpload(MyApp.token,camera.getSerial()).enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(@NonNull Call<UploadResponse> call, @NonNull Response<UploadResponse> response) {
                if (response.isSuccessful() && response.body() != null){
                    if (response.body().getStatus() == 1){
                        Upload upload = response.body().getUpload();
                        if (upload != null){
                            if (upload.isUploadingFile()){
                                // upload.getCamera() is zero-based, so one is added for display,
                                // and the start second is formatted in GMT+7.
                                final String msg = String.format(getString(R.string.storage_down1),"<b>" + "Camera " + (upload.getCamera() + 1) + " - " + convertIntegerToDateFull(upload.getTime()) + " </b>");
                                setUpSnackBar(recycler,msg,R.color.orange);
                            }else{
                                final String msg = String.format(getString(R.string.storage_down),"<br/> <font color='gray'>","</font>");
                                new AlertDialog.Builder(mContext)
                                        .setTitle(getString(R.string.title_thongbao))
                                        .setMessage(Html.fromHtml(msg))
                                        .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                                            // Sends camClick's channel together with the tapped
                                            // segment's start second.
                                            uploadFileToServerRequest(camera.getSerial(),camClick.getCamera(),displayVideo.getIntervalChart().getBegin());
                                        })
                                        .setNegativeButton(R.string.close_dialog, (dialogInterface, i) -> dialogInterface.dismiss())
                                        .show();
                            }
                        }
                    }
                }
                showLoadingDialog();
            }
            @Override
            public void onFailure(@NonNull Call<UploadResponse> call, @NonNull Throwable t) {
                showLoadingDialog();
            }
        });
    }
    /**
     * Gửi yêu cầu upload video của camera lên server
     */
    private void uploadFileToServerRequest(String serial, int cam, int beginTimeStart){
        // Asks the server to upload from the given start second, with 60 as the last argument.
        // Status 1 shows a success snackbar on the segment bar; any other status shows the
        // server's description in red. Progress is then reported by the 10 s poll.
        showLoadingDialog();
        ApiClient2.getPlayback().uploadFileToServerRequest(MyApp.token, serial,cam,beginTimeStart,60).enqueue(new Callback<UploadFileResponse>() {
            @Override
            public void onResponse(@NonNull Call<UploadFileResponse> call, @NonNull Response<UploadFileResponse> response) {
                if (response.isSuccessful() && response.body() != null){
                    if (response.body().getStatus() == 1){
                        setUpSnackBar(segmentGroup,getString(R.string.storage_loading),R.color.success);
                    }else{
                        setUpSnackBar(segmentGroup,response.body().getDescription(),R.color.red_color);
                    }
                }
                showLoadingDialog();
            }
            @Override
            public void onFailure(@NonNull Call<UploadFileResponse> call, @NonNull Throwable t) {
                showLoadingDialog();
            }
        });
    }
    /**
     * Hiển thị Snackbal
     */
    public void setUpSnackBar(View view, String msk, int colorRes){
        // The message is parsed as HTML so callers can bold parts of it. setDuration(10000)
        // replaces LENGTH_SHORT with 10 seconds. The text colour comes from colorRes through
        // mContext.
        Snackbar snackbar = Snackbar.make(view, Html.fromHtml(msk), Snackbar.LENGTH_SHORT);
        snackbar.setDuration(10000);
        snackbar.setAction(getString(R.string.close_dialog), view1 -> snackbar.dismiss());
        View sn = snackbar.getView();
        TextView tv = sn.findViewById(R.id.snackbar_text);
        tv.setTextColor(mContext.getResources().getColor(colorRes));
        snackbar.show();
    }

    /**
     * Dừng lăn của recycle
     */
    public static void forceStopRecyclerViewScroll(@NonNull RecyclerView recyclerView) {
        // Sends a synthetic ACTION_CANCEL at 0,0 with the current uptime, which ends any touch or
        // fling in progress before the layout or data changes.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
    }
    private void addEvent(){
        // Rebuilds the two sort options from sortCheckClick, so the sheet opens with the current
        // order marked. This runs once, when the view is created.
        sortChecks.clear();
        if (sortCheckClick){
            sortChecks.add(new SortCheck(0,true));
            sortChecks.add(new SortCheck(1,false));
        }else{
            sortChecks.add(new SortCheck(0,false));
            sortChecks.add(new SortCheck(1,true));
        }
        // Choosing an order sorts mDisplayVideo and mDisplayLoad in place and refreshes the
        // visible range for segment 0 or 2. The uploading segment has at most one item, so it is
        // not sorted. The choice is saved in sortCheckClick for lists built later.
        imgSort.setOnClickListener(view -> {
            bottomSheetSort = new BottomSheetSort(mContext,sortChecks, (view1, check) -> {
                if (check.getStt() == 0){ // Nếu là lấy theo thời gian từ quá khứ lến hiện tại
                    if (downloadAdapter != null){
                        /* Cập nhật danh sách */
                        sortAscending(mDisplayVideo);
                        sortAscending(mDisplayLoad);
                        if (segmentSelected == 0){
                            downloadAdapter.notifyItemRangeChanged(0,mDisplayVideo.size());
                        }else if (segmentSelected == 2){
                            downloadAdapter.notifyItemRangeChanged(0,mDisplayLoad.size());
                        }
                    }
                    sortCheckClick = true;
                }else{ // Nếu là từ hiện tại xuống quá khứ
                    if (downloadAdapter != null){
                        /* Cập nhật danh sách */
                        sortDecrease(mDisplayVideo);
                        sortDecrease(mDisplayLoad);
                        if (segmentSelected == 0){
                            downloadAdapter.notifyItemRangeChanged(0,mDisplayVideo.size());
                        }else if (segmentSelected == 2){
                            downloadAdapter.notifyItemRangeChanged(0,mDisplayLoad.size());
                        }
                    }
                    sortCheckClick = false;
                }
                Log.d("CameraND10Vip1", "Sắp xếp dữ liệu " + sortCheckClick);
                bottomSheetSort.dismiss();
            });
            bottomSheetSort.show(getChildFragmentManager(), "StorageFragment");
        });
        /*
            Mở rộng màn hình tải về và thu about song màn hình
         */
        imgMatrix.setOnClickListener(v -> {
            forceStopRecyclerViewScroll(recycler); //---- Hàm để cho recycler không bị lag ----//
            if (!matrix){ // Mở rộng
                matrix = true;
                layoutManager = new GridLayoutManager(mContext,1);
                recycler.setLayoutManager(layoutManager);
                imgMatrix.setImageResource(R.drawable.grid);
            }else{
                matrix = false;
                layoutManager = new GridLayoutManager(mContext,3);
                recycler.setLayoutManager(layoutManager);
                imgMatrix.setImageResource(R.drawable.ic_baseline_dehaze_24);// Thu about
            }
        });
        /*
           Mở rộng màn hình và thu about màn hình tải về
         */
        floating.setOnClickListener(view -> {
            if (!checkFloating){ // Mở rộng
                llOption.setVisibility(View.GONE);
                buttonInterface.collapseVideoStorage();
                checkFloating = true;
                floating.setImageResource(R.drawable.ic_baseline_fullscreen_exit_24);
            }else{ // Thu about
                llOption.setVisibility(View.VISIBLE);
                buttonInterface.expanseVideoStorage();
                checkFloating = false;
                floating.setImageResource(R.drawable.ic_baseline_fullscreen_24);
            }
        });
        /*
          Nút tải dữ liệu
         */
        btnLoad.setOnClickListener(view -> {
            // After the first explicit load, later date and spinner changes reload on their own.
            // The load expects camera and camClick to be set already.
            checkFirst = true;
            mCameraLogs.clear();
            mCameraImageByCam.clear();
            mDisplayVideo.clear();
            mVideoLogs.clear();
            // The snapshot window for the shown day runs from 00:00:00 to 23:59:00, in the "time
            // yyyy-MM-dd" form that the log API takes.
            getImageBySerial(FeatureActivity1.companySelected.getId(),"00:00:00 " + convertDate(tvDate.getText().toString()),"23:59:00 " + convertDate(tvDate.getText().toString()),camera.getSerial());
            getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
        });
        /*
          Nút tải lại
         */
        btnReload.setOnClickListener(view -> {
            // Same requests as btnLoad, but checkFirst is left as it is.
            mCameraLogs.clear();
            mCameraImageByCam.clear();
            mDisplayVideo.clear();
            mVideoLogs.clear();
            getImageBySerial(FeatureActivity1.companySelected.getId(),"00:00:00 " + convertDate(tvDate.getText().toString()),"23:59:00 " + convertDate(tvDate.getText().toString()),camera.getSerial());
            getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
        });
        /*
          Hiển thị DatePiker lên
         */
        tvDate.setOnClickListener(v -> {
            forceStopRecyclerViewScroll(recycler); // ----Hàm để cho recycler không bị lag ----//
            DatePickerDialog dialog = new DatePickerDialog(mContext, dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Days after today cannot be picked; the chosen day reaches dateSetListener.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();
        });
        // Every switch builds a new adapter over the chosen list and records segmentSelected. An
        // empty list only hides the recycler. Segments 0 and 2 are re-sorted first using
        // sortCheckClick.
        segmentGroup.setOnPositionChangedListener(position -> {
            if (position == 0) {
              if (mDisplayVideo.size() > 0){
                    carError.setVisibility(View.GONE);
                    recycler.setVisibility(View.VISIBLE);
                    llLoading.setVisibility(View.GONE);
                    Log.d("CameraND10Vip1", "SortCheck khi chuyen tat ca: " + sortCheckClick);
                    if (sortCheckClick){
                        sortAscending(mDisplayVideo);
                    }else{
                        sortDecrease(mDisplayVideo);
                    }
                    downloadAdapter = new DownloadStorageAdapter(mContext, mDisplayVideo);
                    recycler.setAdapter(downloadAdapter);
                }else{
                    recycler.setVisibility(View.GONE);
                }
                segmentSelected = 0;

            } else if (position == 1) {
                mDisplayLoading.clear();
                // Copies only the first segment flagged as loading. For example, if the second of
                // three videos is loading, segment 1 shows just that one.
                for (DisplayVideo dv : mDisplayVideo){
                    if (dv.isLoading()){
                        mDisplayLoading.add(dv);
                        break;
                    }
                }
                if (mDisplayLoading.size() > 0){
                    carError.setVisibility(View.GONE);
                    recycler.setVisibility(View.VISIBLE);
                    llLoading.setVisibility(View.GONE);
                    downloadAdapter = new DownloadStorageAdapter(mContext, mDisplayLoading);
                    recycler.setAdapter(downloadAdapter);
                }else{
                    recycler.setVisibility(View.GONE);
                }
                segmentSelected = 1;
            } else {
              if (mDisplayLoad.size() > 0){
                    carError.setVisibility(View.GONE);
                    recycler.setVisibility(View.VISIBLE);
                    llLoading.setVisibility(View.GONE);
                    Log.d("CameraND10Vip1", "SortCheck khi chuyen da xem: " + sortCheckClick);
                    if (sortCheckClick){
                        sortAscending(mDisplayLoad);
                    }else{
                        sortDecrease(mDisplayLoad);
                    }
                    downloadAdapter = new DownloadStorageAdapter(mContext, mDisplayLoad);
                    recycler.setAdapter(downloadAdapter);
                }else{
                    recycler.setVisibility(View.GONE);
                }
                segmentSelected = 2;
            }
        });
        tvBienSoShow.setOnClickListener(v -> {

        });
    }
    /**
     * Xử lý sao khi click vào camera
     */
    public void handleCameraClick(Camera camServer){
        // Setting the spinner adapter in setUpSpinnerCamera leads to onItemSelected, which reloads
        // data when checkFirst is true. Before the first load, only a prompt naming the plate is
        // shown.
        isCamChange = true;
        camera = camServer;
        setUpSpinnerCamera(camera);
        if (camera.getCameraUsing() != null) {
            final Date endNewDate = formatDateToString(camera.getCameraUsing().getEndTime());
            // Milliseconds since the subscription end, divided by 8.64E7 milliseconds per day. For
            // example, an end 10 days ago gives 864,000,000 / 8.64E7 = 10.0, which is above 7, so
            // the dialog opens.
            long abc = new Date().getTime() - endNewDate.getTime();
            double day = abc / 8.64E07; // chia ra ngay
            if (day > 7.0) {
                // Turns "yyyy-MM-ddThh:mm:ss" into "hh:mm:ss" followed by the day as dd-MM-yyyy.
                // showDialogExpireCamera later takes the part after the space.
                final String date = camera.getCameraUsing().getEndTime().replace("T", " ");
                String editDate = date.split(" ")[0].split("-")[2] + "-" + date.split(" ")[0].split("-")[1] + "-" + date.split(" ")[0].split("-")[0];// ngay thang
                String time = date.split(" ")[1]; // thời gian
                showDialogExpireCamera(camera.getBs(),time + " " + editDate);
            }
        }
        if (checkFirst){ // Nếu đã gọi về danh sách video lần đầu => ban đầu vào cũng bằng false
            Log.d("ND10Number1", "Click camera " + camServer.getBs());
        }else{
            tvBienSoNotify.setText(getString(R.string.title_thongbao));
            final String msgNotify1 = "<b>" + camera.getBs() + "</b>";
            String msgNotify = String.format(getString(R.string.playback_chose_vehicle), msgNotify1);
            tvNotify.setText(Html.fromHtml(msgNotify));
        }
    }
    private void showDialogExpireCamera(String mess,String png){
        if (active){
            // Only shown while the fragment is active. The title joins the plate, a fixed phrase
            // and the second token of png.
            String mssg = String.format(getString(R.string.mess_expire_camera),"<b>lưu trữ video</b>");
            new AlertDialog.Builder(mContext)
                    .setTitle(mess + " đã hết phí ngày " +png.split(" ")[1])
                    .setMessage(Html.fromHtml(mssg))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.close_dialog), (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }
    private Date formatDateToString(String dateString){
        // Parses with kk hours in the device's default zone. If parsing fails, the current time is
        // used, so the day difference becomes 0 and no expiry dialog appears.
        SimpleDateFormat sdfo = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss");
        Date date;
        try {
            date = sdfo.parse(dateString);
        }catch (Exception e){
            date = new Date();
        }
        return date;
    }
    /**
     * Khi thay đổi thời gian chọn để cập nhật video
     */
    private void updateLabel() {
        // tvDate's dd-MM-yyyy text is the one source of the day for every request, so it is
        // written before any reload.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        final String date = sdf.format(myCalendar.getTime());
        tvDate.setText(date);
        if (checkFirst){
            // Pending status-2 retries for the old day are cancelled before the lists are cleared,
            // so they cannot refill them.
            handleListPlayBack.removeCallbacksAndMessages(null); // remove tiến trình run
            mCameraLogs.clear();
            mCameraImageByCam.clear();
            mDisplayVideo.clear();
            mDisplayLoad.clear();
            mDisplayLoading.clear();
            mVideoLogs.clear();
            getImageBySerial(FeatureActivity1.companySelected.getId(),"00:00:00 " + convertDate(tvDate.getText().toString()),"23:59:00 " + convertDate(tvDate.getText().toString()),camera.getSerial());
            getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
        }
    }
    /**
     * Reverses dd-MM-yyyy into yyyy-MM-dd by splitting on '-'. Text with fewer than two dashes
     * throws an ArrayIndexOutOfBoundsException.
     */
    private String convertDate(String s){
        final  String day = s.split("-")[0];
        final String month = s.split("-")[1];
        final String year = s.split("-")[2];
        return year + "-" + month + "-" + day;
    }
    private void addControl(View view) {
        CamomileSpinner camomileSpinner = view.findViewById(R.id.spLoad);
        camomileSpinner.start();
        tvDate = view.findViewById(R.id.tvDate);
        tvDate.setText(getDate());
        spCamera = view.findViewById(R.id.spCamera);
        recycler = view.findViewById(R.id.recycler);
        carError = view.findViewById(R.id.carError);
        tvBienSoShow = view.findViewById(R.id.tvBienSoShow);
        tvBienSoNotify = view.findViewById(R.id.tvBienSoNotify);
        tvNotify = view.findViewById(R.id.tvNotify);
        tvNotFound = view.findViewById(R.id.tvNotFound);
        btnLoad = view.findViewById(R.id.btnLoad);
        btnReload = view.findViewById(R.id.btnReload);
        llLoading = view.findViewById(R.id.llLoading);
        // Starts in the three-column layout, which matches matrix being false.
        layoutManager = new GridLayoutManager(mContext,3);
        recycler.setLayoutManager(layoutManager);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("CameraND10Vip", "ALo: " + newState);
                scrollState = newState;
                // Disabling the camera spinner during scrolls keeps a channel switch from clearing
                // lists while the adapter is moving.
                spCamera.setEnabled(scrollState == RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        segmentGroup = view.findViewById(R.id.segmentGroup);
        segAll = view.findViewById(R.id.segAll);
        segLoading = view.findViewById(R.id.segLoading);
        segLoaded = view.findViewById(R.id.segLoaded);
        floating = view.findViewById(R.id.floating);
        llOption = view.findViewById(R.id.llOption);
        imgMatrix = view.findViewById(R.id.imgMatrix);
        imgSort = view.findViewById(R.id.imgSort);
    }
    private String getDate() {
        // Today's date in the fixed GMT+7 zone, in the same dd-MM-yyyy form that updateLabel
        // writes.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        df.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return df.format(new Date());
    }
    /*
     Xử lý khi thay company
     */
    public void handleChangeCompany(Camera cam){
        // Returns to the state before the first load: lists and segment labels are reset, and
        // automatic reloads wait until btnLoad is pressed again.
        checkFirst = false;// Nếu có thay đổi thi lần đầu load của danh sách video mới diễn ra lại từ đầu
        /* Đặt mọi thứ về như ban đầu khi chọn camera mới*/
        final String seg = getString(R.string.all);
        segAll.setText(seg);
        // Khôi phục lại các nút trên thanh segment
        final String segAllLoad = getString(R.string.cloud_loading);
        segLoaded.setText(getString(R.string.cloud_loaded));
        segLoading.setText(segAllLoad);
        /* Xóa danh sách hiện thời*/
        mDisplayVideo.clear();
        mDisplayLoad.clear();
        mDisplayLoading.clear();
        /* Kết thúc khởi tao */
        if (cam != null){
            camera = cam;
            tvBienSoShow.setText(camera.getBs());
            recycler.setVisibility(View.GONE);
            carError.setVisibility(View.VISIBLE);
            tvBienSoNotify.setText(getString(R.string.title_thongbao));
            final String msgNotify1 = "<b>" + camera.getBs() + "</b>";
            String msgNotify = String.format(getString(R.string.playback_chose_vehicle), msgNotify1);
            tvNotify.setText(Html.fromHtml(msgNotify));
            tvNotFound.setVisibility(View.GONE);
            visibleButton(true,false);
            setUpSpinnerCamera(camera);
        }else{
            camera = null;
            recycler.setVisibility(View.GONE);
            carError.setVisibility(View.GONE);
            tvBienSoShow.setText("");
            tvNotFound.setVisibility(View.VISIBLE);
        }
    }
    /*
    Set up các camera lên spiner bằng danh sách camera trên server trả về
     */
    private void setUpSpinnerCamera(Camera camera){
        // Reads only the first cluster of the camera. Requires getCameras() to have at least one
        // entry and getBs() to be set.
        Log.d("ND10Number1", "biển số: " + camera.getBs());
        tvBienSoShow.setText(camera.getBs());
        ds.clear();// xóa dữ liệu Spinner ban đầu
        /*
          Lấy danh sách camera và gọi về setUpSpinner,
          2 spiner xảy ra trường hợp maxCount == value.size thì danh sách camera chỉ hoạt dộng được thôi,
          maxCount > value.size => danh sách camera vừa hoạt đoọng được, vừa không hoạt động được
         */
        final ArrayList<CameraCluster> cameraClusterList = camera.getCameras();
        // Entries built from value get "" as the first Cam argument, and entries from error get
        // "1". Each entry's index is its number minus 1.
        String key = cameraClusterList.get(0).getKey();
        List<Integer> value = cameraClusterList.get(0).getValue();
        List<Integer> error = cameraClusterList.get(0).getError();
        int maxCount = cameraClusterList.get(0).getMaxcount();

        // When maxCount matches the value count, only value entries are made. When maxCount is
        // smaller than the value count, no branch runs and the spinner is empty.
        if (maxCount == value.size()){  // Khi danh sách camera chỉ có camera hoạt động
            for (int a = 0 ; a <  value.size() ; a++){
                ds.add(new Cam("", value.get(a) - 1, key, camera.getBs(),value.get(a),false,0,0,false,false));
            }
        }else if (maxCount > value.size()){ // Khi danh sách camera có cả camera hoạt động và không hoạt động
            // With no working numbers, maxCount entries are taken from error, so error needs at
            // least maxCount items.
            if (value.size() == 0){ // nếu danh sách camera chỉ một camera không hoạt động
                for (int a = 0 ; a <  maxCount ; a++){
                    ds.add(new Cam("1", error.get(a) - 1, key, camera.getBs(),error.get(a),false,0,0,false,false));
                }
            }else{ // nếu có cả camera hoạt động và không hoạt động
                // Example: value [1,3], error [2] and maxCount 3 add indexes 0 and 2, then one
                // error entry with index 1. Sorting gives the order 0, 1, 2.
                for (int a = 0 ; a <  value.size() ; a++){
                    ds.add(new Cam("", value.get(a) - 1, key, camera.getBs(),value.get(a),false,0,0,false,false));
                }
                int count = maxCount - value.size(); // số camera không hoạt động
                for (int b = 0 ; b <  count ; b++){
                    ds.add(new Cam("1", error.get(b) - 1, key, camera.getBs(),error.get(b),false,0,0,false,false));
                }
            }
        }
        /*
           Sawps xep thu tu tăng dần camera
         */
        Collections.sort(ds, new Comparator<Cam>() {
            @Override
            public int compare(Cam o1, Cam o2) {
                // Orders entries by zero-based index so the spinner lists Camera 1, 2, 3 and so
                // on.
                return o1.getCamera() - o2.getCamera();
            }
        });
        spinnerCameraAdapter = new SpinnerCameraAdapter(ds,mContext);
        spCamera.setAdapter(spinnerCameraAdapter);
        spCamera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new selection cancels queued image reloads and closes the image gates before
                // any list is cleared.
                handlerLoadImage.removeCallbacksAndMessages(null);
                camClick = ds.get(i);
                 /* viết ra hàm này - không được xóa tiến trình nếu tồn taị chuyên đổi camera dữ liều thì tiến trình check ảnh dữ liệu lại => ảnh bị đơ ra
                        bộ hành đây để không sử lý tiến trình om ảnh */
                isAllow=false;
                isAllow1 = false;
                // Before the first load nothing is fetched; only camClick changes. After it, the
                // lists are cleared and both requests are sent again for the same day.
                if (checkFirst){
                    handleListPlayBack.removeCallbacksAndMessages(null);
                    // Nulling the adapter makes running image threads skip row refreshes until a
                    // new adapter is built.
                    downloadAdapter = null;
                    mCameraImageByCam.clear();// xóa ảnh theo camera khi thay đổi camera
                    mDisplayVideo.clear(); // Xóa danh sách video
                    mDisplayLoad.clear(); // Xóa danh sách video đã tải
                    mDisplayLoading.clear(); // Xóa danh sách video đang tải

                    mVideoLogs.clear();
                    if (!isCamChange){
                        Log.d("CameraND10Vip2","Vào hình local");
                        getImageBySerial(FeatureActivity1.companySelected.getId(),"00:00:00 " + convertDate(tvDate.getText().toString()),"23:59:00 " + convertDate(tvDate.getText().toString()),camera.getSerial());
                        getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
                    }else{
                        Log.d("CameraND10Vip2","Load lại hình");
                        getImageBySerial(FeatureActivity1.companySelected.getId(),"00:00:00 " + convertDate(tvDate.getText().toString()),"23:59:00 " + convertDate(tvDate.getText().toString()),camera.getSerial());
                        getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
                    }

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Đặt ảnh sẵn có lên camera;
     */
    private void setImageLocal(){
        // Reuses cached snapshots only when the first record belongs to the current serial and its
        // day matches tvDate. Otherwise both requests are sent again.
        if (mCameraLogs.size() > 0 && mCameraLogs.get(0).getSerial().equals(camera.getSerial())){ // Nếu là camera nào là ảnh của camera đó
            String timeParse = mCameraLogs.get(0).getTimeUpdate().split("T")[0];
            // Turns the record's yyyy-MM-dd into dd-MM-yyyy so it can be compared with tvDate
            // directly.
            String temp = timeParse.split("-")[2] + "-" + timeParse.split("-")[1] + "-" + timeParse.split("-")[0];
            Log.d("CameraND10Vip1","Quần què thời gian: " + temp.equals(tvDate.getText().toString()));
            if (temp.equals(tvDate.getText().toString())){ // nếu là ảnh của thơi gian đó
                Log.d("CameraND10Vip2","Không load lại hình");
                setUpImage(mCameraLogs);
            }else{ // nếu không phải ảnh của thời gian đó thì load lại hình
                Log.d("CameraND10Vip2","load lại hình");
                mCameraLogs.clear();
                getImageBySerial(FeatureActivity1.companySelected.getId(),"00:00:00 " + convertDate(tvDate.getText().toString()),"23:59:00 " + convertDate(tvDate.getText().toString()),camera.getSerial());
                getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
            }
        }else{ // là getimage của camera khác hoặc là danh sách null
            Log.d("CameraND10Vip2","load lại hình");
            getImageBySerial(FeatureActivity1.companySelected.getId(),"00:00:00 " + convertDate(tvDate.getText().toString()),"23:59:00 " + convertDate(tvDate.getText().toString()), camera.getSerial());
            getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
        }
    }
    /**
     * Hàm này lấy ra danh sách video theo thời gia
     * status 1: có dữ liệu
     * status 2: gọi lại sau 3 giây
     */
    private void getListPlayBack(String device, String date) {
        // Shows the loading panel and hides the grid and the error card until the reply arrives.
        carError.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);
        tvBienSoNotify.setText(camera.getBs());
        // Same device and date on each retry. The runnable goes through handleListPlayBack so date
        // and camera changes can cancel it.
        Runnable run = () -> getListPlayBack(device, date);
        ApiClient2.getPlayback().getListPlayback(MyApp.token,device, date).enqueue(new Callback<PlayBackResponse>() {
            @Override
            public void onResponse(@NonNull Call<PlayBackResponse> call, @NonNull Response<PlayBackResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        status = 1;
                        PlayBackData playBackData = response.body().getData();
                        videoIntervals = playBackData.getVideoInterval();
                       // The uploaded-video request is sent before setUpListVideo builds
                       // mDisplayVideo. The two replies are handled in whatever order they arrive.
                       getListVideoLog(device,camClick.getCamera(),convertDate(tvDate.getText().toString()) + "T00:00:00",convertDate(tvDate.getText().toString()) + "T23:59:59");
                        // A status-1 reply with no intervals is shown as no data, with the reload
                        // button.
                        if (videoIntervals != null && videoIntervals.size() > 0) {
                            recycler.setVisibility(View.VISIBLE);
                            llLoading.setVisibility(View.GONE);
                            carError.setVisibility(View.GONE);
                            setUpListVideo(videoIntervals);
                        } else {
                            llLoading.setVisibility(View.GONE);
                            recycler.setVisibility(View.GONE);
                            carError.setVisibility(View.VISIBLE);
                            tvNotify.setText(getString(R.string.no_data1));
                            visibleButton(false,true);
                            if (active){
                                segAll.setText(getString(R.string.all));
                            }
                        }
                        // Any status-1 reply ends the retry run.
                        retryCount = 0;
                    } else if (response.body().getStatus() == 2){ // lặp lại để gọi về dữ liệu sau 3 giây
                        status = 2;
                        if (active){
                            segAll.setText(getString(R.string.all));
                        }
                        carError.setVisibility(View.GONE);
                        llLoading.setVisibility(View.VISIBLE);
                        // Status 2 is retried every 3 s while retryCount is 0 to 7, so there are at
                        // most 8 retries, about 24 s. The ninth status-2 reply shows the no-data
                        // card and resets the counter.
                        if (retryCount <= 7){
                            retryCount ++ ;
                            handleListPlayBack.postDelayed(run,3000);
                        }else{
                            retryCount = 0;
                            handleListPlayBack.removeCallbacks(run);
                            carError.setVisibility(View.VISIBLE);
                            tvNotify.setText(getString(R.string.no_data1));
                            visibleButton(false,true);
                            getListVideoLog(device,camClick.getCamera(),convertDate(tvDate.getText().toString()) + "T00:00:00",convertDate(tvDate.getText().toString()) + "T23:59:59");
                        }
                    }else{
                        // Any status other than 1 or 2 is shown as no data, but the uploaded list
                        // is still requested.
                        status = response.body().getStatus();
                        if (active){
                            segAll.setText(getString(R.string.all));
                        }
                        llLoading.setVisibility(View.GONE);
                        recycler.setVisibility(View.GONE);
                        carError.setVisibility(View.VISIBLE);
                        tvNotify.setText(getString(R.string.no_data1));
                        getListVideoLog(device,camClick.getCamera(),convertDate(tvDate.getText().toString()) + "T00:00:00",convertDate(tvDate.getText().toString()) + "T23:59:59");

                        visibleButton(false,true);
                        retryCount = 0;
                    }
                }else{
                    // Other HTTP errors change nothing on screen; only a 401 closes the activity.
                    if (response.code() == 401)
                        if (getActivity() != null){
                            getActivity().finish();
                        }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PlayBackResponse> call, @NonNull Throwable t) {
                // A network failure shows the no-data card and the reload button and does not
                // retry.
                if (active){
                    segAll.setText(getString(R.string.all));
                }
                llLoading.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
                carError.setVisibility(View.VISIBLE);
                tvNotify.setText(getString(R.string.no_data1));
                visibleButton(false,true);
            }
        });
    }
    /**
     * Danh sách video đã có trên server
     */
    private void getListVideoLog(String device, int cam, String dateStart, String dateEnd){
        // Asks for videos already on the server for one channel between dateStart and dateEnd,
        // both given as yyyy-MM-ddThh:mm:ss. A non-empty list goes to setUpVideoLoaded; an empty
        // one resets the uploaded label without a count. Failures are ignored.
        mVideoLogs.clear();
        ApiClient2.getPlayback().getVideoLog(MyApp.token,device,cam,dateStart,dateEnd).enqueue(new Callback<VideoLogResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoLogResponse> call, @NonNull Response<VideoLogResponse> response) {
                if (response.isSuccessful() && response.body() != null){
                    mVideoLogs = response.body().getVideoLogList();
                    if (mVideoLogs.size() > 0){
                        setUpVideoLoaded(mVideoLogs);
                    }else{
                        segLoaded.setText(getString(R.string.cloud_loaded));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<VideoLogResponse> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Hiển thị video lên list dành  cho video có trên server
     */
    private void setUpVideoLoaded(List<VideoLog> videoLogs){
        // Starts two threads. One builds the uploaded list and posts it to the UI. The other marks
        // the matching entries of mDisplayVideo as loaded and copies their video URL.
        Log.d("CameraND10Vip1","Vào video Load");
        mDisplayLoad.clear(); // Xóa dữ liệu trong danh sách cũ đi
        /*
         Xử lý danh sách video được load thành công
         */
        Thread load = new Thread(() -> {
            final List<DisplayVideo> loaded = new ArrayList<>();
            for (int i = 0; i<videoLogs.size(); i++){ // vòng lập danh sách video
                final  VideoLog videoLog = videoLogs.get(i);
                // The log time "yyyy-MM-ddThh:mm:ss" is rearranged to "hh:mm:ss yyyy-MM-dd", the
                // form that convertDateTimeToInt parses.
                String timeF = videoLogs.get(i).getTime().split("T")[1] + " " + videoLogs.get(i).getTime().split("T")[0];// thời gian đẻ convert
                final  Interval interval = new Interval(convertDateTimeToInt(timeF),null);
                // Each entry has no end time, so onBindViewHolder shows the default length of 60 s
                // as 01:00. The loaded flag is true and the URL comes from the log.
                loaded.add(new DisplayVideo("",interval,true,false,videoLog.getUrl(),1,videoLog.getTime()));
            }
            // The swap and the image scan run on the UI thread, so the adapter never sees
            // mDisplayLoad change while binding.
            recycler.post(() -> {
                mDisplayLoad.clear();
                mDisplayLoad.addAll(loaded);
                setImageByDisplayVideo(mDisplayLoad);
            });
            if (loaded.size() == 0){
                if (active) {
                    segLoaded.post(() -> segLoaded.setText(getString(R.string.cloud_loaded)));
                }
            }else{
                if (active){
                    segLoaded.post(() -> {
                        final String segAllLoaded = getString(R.string.cloud_loaded);
                        // The count is read inside the posted runnable, after the swap posted
                        // earlier has filled mDisplayLoad, because posts to the main queue run in
                        // order.
                        final String updateLoaded = segAllLoaded + "(" + mDisplayLoad.size() + ")"; // biến dùng cho update số lượng đã load
                        segLoaded.setText(updateLoaded);
                    });
                }
            }
            // In segment 2, the new list is sorted by the current order and rebound.
            if (segmentSelected == 2){
                Log.d("CameraND10Vip", "Vô đây thì tốt quá");
                recycler.post(() -> {
                    if (sortCheckClick){
                        sortAscending(mDisplayLoad);
                    }else{
                        sortDecrease(mDisplayLoad);
                    }
                    recycler.setVisibility(View.VISIBLE);
                    carError.setVisibility(View.GONE);
                    downloadAdapter = new DownloadStorageAdapter(mContext, mDisplayLoad);
                    recycler.setAdapter(downloadAdapter);
                });
            }
            /*
            Tạo một danh sách load mới bỏ vào thì không bị thiếu phạǹ tử
            */
            if (segmentSelected == 1) {
                // In segment 1 the uploading list is emptied. The adapter is created here, but it
                // is attached on the UI thread.
                mDisplayLoading.clear();
                downloadAdapter = new DownloadStorageAdapter(mContext, mDisplayLoading);
                recycler.post(() -> recycler.setAdapter(downloadAdapter));
            }
        });
        load.start();
        /*
         Đánh dấu các video trong danh sách đã có trên server
         */
        Thread p = new Thread(() -> {
            for (int i = 0 ; i < videoLogs.size() ; i++){
                String timeF = videoLogs.get(i).getTime().split("T")[1] + " " + videoLogs.get(i).getTime().split("T")[0];// thời gian đẻ convert
                Log.d("CameraND10Vip1","Danh sách có video: " + convertDateTimeToInt(timeF));
                for (int j = 0; j < mDisplayVideo.size(); j++){
                    // A log marks a segment only when its start second equals the segment's begin
                    // and its camera index equals camClick's. Each match is refreshed through a
                    // post.
                    if (convertDateTimeToInt(timeF) == mDisplayVideo.get(j).getIntervalChart().getBegin() && videoLogs.get(i).getCameraIndex() == camClick.getCamera()){
                        mDisplayVideo.get(j).setLoaded(true);
                        mDisplayVideo.get(j).setLoading(false);
                        mDisplayVideo.get(j).setUrlVideo(videoLogs.get(i).getUrl());
                        int finalJ = j;
                        recycler.post(() -> {
                            if (downloadAdapter != null) downloadAdapter.changeItem(finalJ);
                        });
                    }
                }
            }
        });
        p.start();

    }

    /**
     * Hiển thị video lên list dành cho video lấy ở PlayBack
     */
    private void setUpListVideo(List<VideoInterval> videoIntervals){
        // An empty interval list goes straight to the no-data state. Otherwise the current
        // channel's intervals become new DisplayVideo entries with no image or video URL.
        if (videoIntervals.size() > 0){
            mDisplayVideo.clear();// Xóa dữ liệu trong danh sách cũ đi
            /*Tiến hành truyền intervel vào */
            List<Interval> ds1 = new ArrayList<>();
            for (VideoInterval video : videoIntervals){ /* Tìm ra camera hiện thời*/
                // If several entries have the same camera, the last one wins.
                if (video.getCamera().intValue() == camClick.getCamera()){
                    ds1 = video.getInterval();
                }
            }
            /* run vòng lăp số lượng Interval*/
            if (ds1 != null && ds1.size() > 0){
                for (Interval intervals: ds1){
                    DisplayVideo displayVideo = new DisplayVideo("",intervals,false,false,"",0,"");
                    mDisplayVideo.add(displayVideo);
                }
            }
            // If the channel has no intervals, the else branch shows no data. Otherwise the list
            // is sorted, the segment's adapter is rebuilt and the All label shows the count.
            if (mDisplayVideo.size() > 0){
                if (sortCheckClick){
                    sortAscending(mDisplayVideo);
                }else{
                    sortDecrease(mDisplayVideo);
                }
                Log.d("CameraND10Vip2","vào setUpListPlayBack và sắp xếp " + sortCheckClick);
                carError.setVisibility(View.GONE);
                if (segmentSelected == 0){
                    downloadAdapter  = new DownloadStorageAdapter(mContext, mDisplayVideo);
                    recycler.setAdapter(downloadAdapter);
                }else if (segmentSelected == 1){
                    downloadAdapter  = new DownloadStorageAdapter(mContext, mDisplayLoading);
                    recycler.setAdapter(downloadAdapter);
                }else if (segmentSelected == 2){
                    downloadAdapter  = new DownloadStorageAdapter(mContext, mDisplayLoad);
                    recycler.setAdapter(downloadAdapter);
                }
            /* Cập nhật số lượng video được hiển thị lên tiêu đề All*/
                if (active){
                    final String segAllLoaded = getString(R.string.all);
                    String updateLoad = segAllLoaded + "(" +mDisplayVideo.size() +")";
                    segAll.setText(updateLoad);
                }
                // The image scan only starts if the snapshots have already arrived. If they arrive
                // later, setUpImage starts it.
                if (mDisplayVideo.size() > 0 && mCameraImageByCam.size() > 0){
                    Log.d("CameraND10Vip1","Vào setUpListVideo");
                    setImageByDisplayVideo(mDisplayVideo);
                }
                // For segments 0 and 2 the grid is shown again once both videos and snapshots
                // exist. getListPlayBack has already made it visible before this call.
                if (downloadAdapter != null && mDisplayVideo.size() > 0 && mCameraImageByCam.size() > 0 && segmentSelected == 0){
                    recycler.setVisibility(View.VISIBLE);
                }else if(downloadAdapter != null && mDisplayLoad.size() > 0 && mCameraImageByCam.size() > 0 && segmentSelected == 2){
                    recycler.setVisibility(View.VISIBLE);
                }
            }else{ // trường hợp khi thay camera nhưng check
                segAll.setText(getString(R.string.all));
                carError.setVisibility(View.VISIBLE);
                tvNotify.setText(getString(R.string.no_data1));
                recycler.setVisibility(View.GONE);
                llLoading.setVisibility(View.GONE);
                visibleButton(false,true);
            }
            Log.d("CameraND10Vip", "Số lượng video có thể tải " + mDisplayVideo.size() + "/" + (ds1 != null ? ds1.size() : 0));
            isCamChange = false;
        }else{ // trường hợp khi thay camera nhưng check
            segAll.setText(getString(R.string.all));
            carError.setVisibility(View.VISIBLE);
            tvNotify.setText(getString(R.string.no_data1));
            recycler.setVisibility(View.GONE);
            llLoading.setVisibility(View.GONE);
            visibleButton(false,true);
        }
    }
    /**
     * Xử lý ảnh khi đầu ra là DisplayVideo
     */
    private void setImageByDisplayVideo(List<DisplayVideo> dv){
        if (dv.size() > 0 && mCameraImageByCam.size() > 0){
            Log.d("CameraND10Vip1","Vao task xu ly: " + isAllow);
        // The loop reads a copy of the snapshots, so clearing mCameraImageByCam does not disturb
        // the indexing. The emptiness checks on the live list still let a clear stop the loop.
        final List<CameraLog> images = new ArrayList<>(mCameraImageByCam);
        t = new Thread(() -> {
            Log.d("CameraND10Vip1","Vao trong thread: " + isAllow);
            for (int i = 0; i< dv.size(); i++){
                // Stops when the gate is closed, the live snapshots have been cleared, or the
                // camera's serial no longer matches the copied records.
                if (!isAllow || mCameraImageByCam.isEmpty() || !camera.getSerial().equals(images.get(0).getSerial())) break;
                if (dv.get(i).getIntervalChart() != null){
                    int begin = dv.get(i).getIntervalChart().getBegin();
                    // Matches snapshots taken strictly within 120 s of the segment start. For
                    // example, begin 1000 accepts 881 to 1119; an image at 1100 matches, one at
                    // 1120 does not.
                    final int start = begin - 120;
                    final int end = begin + 120;
                    // Segments that already have an image are skipped, so a rerun only fills the
                    // ones still missing.
                    if (dv.get(i).getURL().equals("") && mCameraImageByCam.size() > 0){
                        for (int j = 0; j< images.size(); j++){ // tiến trình chay image
                            if (!isAllow) break;
                            if (!camera.getSerial().equals(images.get(0).getSerial())) break;
                            DownloadStorageAdapter adapter = downloadAdapter;
                            if (adapter != null && adapter.getItemCount() > 0 && images.get(j).getTimeUpdate() != null){
                                // The snapshot time is reordered from yyyy-MM-ddThh:mm:ss to the
                                // hh:mm:ss yyyy-MM-dd form that convertDateTimeToInt parses.
                                final String dateParse = images.get(j).getTimeUpdate().split("T")[1] + " " +images.get(j).getTimeUpdate().split("T")[0];
                                // ảnh không thuộc camera đang chọn thì dừng
                                if (mCameraImageByCam.size() == 0 || camClick.getCamera() + 1 != images.get(0).getCameraLocation().intValue()) break;
                                if (start < convertDateTimeToInt(dateParse) && convertDateTimeToInt(dateParse) < end){ /* Trường hợp này là ảnh xóa ảnh cũ đi nếu có*/
                                    if (mCameraImageByCam.size() == 0) break;
                                    // The first match in list order is taken, and the inner loop
                                    // stops after it.
                                    dv.get(i).setURL(images.get(j).getImagePath());
                                    if (downloadAdapter != null && downloadAdapter.getItemCount() > 0 && getActivity() != null){ /* Buộc item phải layout lại để cập nhật ảnh vào item*/
                                        int finalI = i;
                                        // The row refresh runs on the UI thread and is skipped if
                                        // the gate closed in the meantime.
                                        getActivity().runOnUiThread(() -> {
                                            if (!isAllow) return;
                                            downloadAdapter.changeItem(finalI);
                                        });
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (getActivity() != null){
                getActivity().runOnUiThread(() -> {
                    // Reopens the gate on the UI thread so the next call, or the queued rerun, can
                    // start another pass.
                    isAllow = true;
                    Log.d("CameraND10Vip1","Hoàn thành tiến trình " + isAllow);
                });
            }
        });
        t.start();
        // After 300 ms the scan runs once more if the gate is open. The rerun queues its own
        // follow-up, but the removeCallbacksAndMessages right after it cancels that, so each
        // outside call gives at most two passes.
        Runnable run = () -> {
          if (isAllow){
              Log.d("CameraND10Vip1","Thực hiện tiến trình xoay vòng ");
              setImageByDisplayVideo(dv);
              handleImage.removeCallbacksAndMessages(null);
          }else{
              handleImage.removeCallbacksAndMessages(null);
              Log.d("CameraND10Vip1","Không thực hiện tiến trình xoay vòng ");
          }
        };
            handleImage.postDelayed(run,300);
    }else{
            Log.d("CameraND10Vip1","Không lọt vào tiến trình");
        }
    }
    /**
     * Xử lý ảnh khi đầu ra là DisplayVideo - chạy ảnh cho video đã loaded => cassn sẽ khá
     */
    private void setImageByDisplayVideoLoaded(List<DisplayVideo> dv){
    // Same ±120 s matching as setImageByDisplayVideo, used for uploaded segments and gated by
    // isAllow1. It reads the live mCameraImageByCam from the last index down and does not check
    // the first record's camera location.
    if (dv.size() > 0 && mCameraImageByCam.size() > 0){
        Log.d("CameraND10Vip1","Vao task xu ly: " + isAllow);
        t1 = new Thread(() -> {
            Log.d("CameraND10Vip1","Vao trong thread: " + isAllow);
            for (int i = 0; i< dv.size(); i++){
                if (!isAllow1 || !camera.getSerial().equals(mCameraImageByCam.get(0).getSerial())) break;
                if (dv.get(i).getIntervalChart() != null) {
                    int begin = dv.get(i).getIntervalChart().getBegin();
                    final int start = begin - 120;
                    final int end = begin + 120;
                    if (dv.get(i).getURL().equals("") && mCameraImageByCam.size() > 0) {
                        for (int j = mCameraImageByCam.size() - 1; j >= 0; j--) {
                            if (!isAllow1) break;
                            if (mCameraImageByCam.size() == 0 || !camera.getSerial().equals(mCameraImageByCam.get(0).getSerial())) break;
                            if (mCameraImageByCam.get(j).getTimeUpdate() != null) {
                                final String dateParse = mCameraImageByCam.get(j).getTimeUpdate().split("T")[1] + " " + mCameraImageByCam.get(j).getTimeUpdate().split("T")[0];
                                if (start < convertDateTimeToInt(dateParse) && convertDateTimeToInt(dateParse) < end) { /* Trường hợp này là ảnh xóa ảnh cũ đi nếu có*/
                                    dv.get(i).setURL(mCameraImageByCam.get(j).getImagePath());
                                    DownloadStorageAdapter adapter = downloadAdapter;
                                    if (adapter != null && adapter.getItemCount() > 0 && getActivity() != null){ /* Buộc item phải layout lại để cập nhật ảnh vào item*/
                                        int finalI = i;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isAllow1) return;
                                                downloadAdapter.changeItem(finalI);
                                            }
                                        });
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (getActivity() != null){
                getActivity().runOnUiThread(() -> {
                    isAllow1 = true;
                });
            }
        });
        t1.start();
        Runnable run = () -> {
            if (isAllow1){
                Log.d("CameraND10Vip1","Thực hiện tiến trình xoay vòng ");
                setImageByDisplayVideoLoaded(dv);
                handlerImageLoad.removeCallbacksAndMessages(null);
            }else{
                handlerImageLoad.removeCallbacksAndMessages(null);
                Log.d("CameraND10Vip1","Không thực hiện tiến trình xoay vòng ");
            }
        };
        // Like handleImage: one rerun after 300 ms if isAllow1 is open at that moment. The
        // follow-up it queues is removed straight away.
        handlerImageLoad.postDelayed(run,300);
    }else{
        Log.d("CameraND10Vip1","Không lọt vào tiến trình");
    }
}
    /**
     * Convert time sang type int (dành choPlayback)
     */
    public int convertDateTimeToInt(String timestamp) {
        // Parses "kk:mm:ss yyyy-MM-dd" in the device's default zone and returns epoch seconds cast
        // to int. A parse failure returns 0. Every start-time match in this file compares values
        // produced here or by the playback API.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("kk:mm:ss yyyy-MM-dd");
        int seconds = 0;
        try {
            Date tempTime = simpleDateFormat.parse(timestamp);
            seconds = tempTime != null ? (int) (tempTime.getTime() / 1000) : 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }
    private void getImageBySerial(int companyId,String dateStart,String dateEnd,String serial) {
        // Fetches the snapshot records for the company, serial and time window, replaces
        // mCameraLogs and filters them through setUpImage. setUpImage appends, so callers clear
        // mCameraImageByCam first.
        ApiClient.getCameraByGroupId().getCameraLogBySerialV2(MyApp.token,companyId,serial, dateStart, dateEnd).enqueue(new Callback<CameraLogResponse>() {
            @Override
            public void onResponse(@NonNull Call<CameraLogResponse> call, @NonNull Response<CameraLogResponse> response) {
                mCameraLogs.clear();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        mCameraLogs = response.body().getCameraLogList();
                        setUpImage(mCameraLogs); // set ảnh xuống
                    }
                }else{
                    if (response.code() == 401) // nếu xảy lỗi trùng token
                        if (getActivity() != null){
                            getActivity().finish();
                        }
                }
            }
            @Override
            public void onFailure(@NonNull Call<CameraLogResponse> call, @NonNull Throwable t) {
                if (active && t.getMessage() != null) {
                    t.getMessage().equals("timeout");
                }
            }
        });
    }
    /**
     * Hiển thị alart để nếu khi load
     */
    private void alertShowImage(int companyId,String dateStart,String dateEnd,String serial){
        // Offers a retry of getImageBySerial with the same arguments.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.title_thongbao))
                .setMessage(getString(R.string.storage_image))
                .setPositiveButton(getString(R.string.reload), (dialogInterface, i) -> {
                    getImageBySerial(companyId,dateStart,dateEnd,serial);
                })
                .setNegativeButton(getString(R.string.close_dialog), (dialogInterface, i) -> dialogInterface.dismiss()).show();
        dialog = builder.create();
    }
    /**
     * Convert thời gian sang thời gian thật
     */
    public String convertIntegerToDateFull(long time) {
        // The seconds are multiplied by 1000 as a long, and the result is formatted in GMT+7 as
        // "HH:mm:ss dd-MM-yyyy". Callers split on the space when they need only the date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        java.util.Date mDate = new java.util.Date(time * 1000);
        return simpleDateFormat.format(mDate);
    }
    /**
     * Lọc ảnh theo camera đang chọn và gán ảnh vào danh sách video
     */
    private void setUpImage(List<CameraLog> cameraLogs){
        /*
          Lấy ảnh của camera
        */
        Log.d("CameraND10Vip2","Vô đây và sắp xếp theo: " + sortCheckClick);
        // Camera locations are one-based, so camClick index 0 keeps records whose location is 1.
        for (CameraLog log: cameraLogs){
            if (camClick.getCamera() + 1 == log.getCameraLocation().intValue()){
                mCameraImageByCam.add(log);
            }
        }
        /*
                Run images job
             */
        if (downloadAdapter != null){
            if (mDisplayVideo.size() > 0){
                Log.d("CameraND10Vip1","setUp tất cả danh sách");
                if (segmentSelected != 1){
                    setImageByDisplayVideo(mDisplayVideo);

                }
            }
            if (mDisplayLoad.size() > 0){
                Log.d("CameraND10Vip1","setUp danh sách có video");
                if (segmentSelected != 1){
                    setImageByDisplayVideoLoaded(mDisplayLoad);
                }
            }
        }
}
    private String getUrl(String cameraImage) {
        // Builds the image URL with the company id, the image path and the session token as query
        // parameters; Glide loads it in onBindViewHolder.
        return String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(mContext),
                FeatureActivity1.companySelected.getId(), cameraImage,MyApp.token);
    }
    /**
     * The two flags set load and reload button visibility independently.
     */
    private void visibleButton( boolean btnLoads, boolean btnReloads){
        if (btnLoads){
            btnLoad.setVisibility(View.VISIBLE);
        }else{
            btnLoad.setVisibility(View.GONE);

        }
        if (btnReloads){
            btnReload.setVisibility(View.VISIBLE);
        }else{
            btnReload.setVisibility(View.GONE);

        }
    }
    /**
     * Hàm convert second to time
     */
    private String converTime(int time){
        // Turns seconds into mm:ss. For example, 75 gives "01:15" and 45 gives "00:45". Minutes do
        // not wrap at an hour, so 3700 gives "61:40".
        if (time >= 60){
            return String.format("%02d:%02d",time / 60, time % 60);
        }else{
            return String.format("%02d:%02d",0,time);
        }
    }

    private String convertDateToString(Date date){
        // Formats with kk hours in GMT+7 and puts a T in place of the space. mp4load then strips
        // spaces, dashes and colons but keeps the T in the file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("kk:mm:ss yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        String time = simpleDateFormat.format(date);
        return time.replace(" ","T");
    }


    /**
     * Runs mp4load on the background executor of the fabric concurrency AsyncTask. execute passes
     * the full video URL as the only argument.
     */
    class DownloadFile extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... string) {
            try {
                mp4load(string[0]);
            }catch (Exception e){
                Toast.makeText(mContext,"Tải về thất bại!",Toast.LENGTH_SHORT).show();
            }
            return null;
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
        }
        /**
         * Opens a GET connection and names the file after the current GMT+7 time with an .mp4
         * suffix. It hands the connection and the stream to Utils.copyAndClose. Snackbars are
         * posted to the recycler so they appear on the UI thread.
         */
        public void mp4load(String url){
            File file = null;
            try{
                URL u = new URL(url);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                String date = convertDateToString(new Date()).replace(" ","").replace("-","").replace(":","");
                final  String name = date + ".mp4";
                file = new File(downloadPath, name);
                if (!file.exists()){
                    file.createNewFile();
                }
                FileOutputStream f = new FileOutputStream(file);
                Utils.copyAndClose(c, f);
                recycler.post(() -> {
                    final String msg = "Video được lưu tại: <b>DCIM/Camera</b>";
                    setUpSnackBar(recycler,msg,R.color.success);

                });
            }catch(IOException e){
                e.printStackTrace();
                // On an IOException, a partly written file is deleted before the failure message
                // is shown.
                if (file != null) file.delete();
                recycler.post(() -> setUpSnackBar(recycler,"Tải về thất bại!",R.color.orange));
            }
        }
    }
    /**
     * Adapter hiển thị tải dữ liệu về
     */
    public class DownloadStorageAdapter extends RecyclerView.Adapter<DownloadStorageAdapter.RecyclerViewHolder> {

        /**
         * Keeps the list reference it is given, so changes made to that list elsewhere appear
         * after a notify call.
         */
        private final Context context;
        private final List<DisplayVideo> mDisplayVideo;
        public DownloadStorageAdapter(Context context, List<DisplayVideo> mDisplayVideo) {
            this.context = context;
            this.mDisplayVideo = mDisplayVideo;
        }


        /**
         * Indexes past the end are ignored. A background thread may post a refresh after the list
         * has been cleared or swapped.
         */
        private void changeItem(int i) {
            if (i <= mDisplayVideo.size() - 1){
                notifyItemChanged(i);
            }
        }

        private int getLength(){ // lấy số lượng phần tử của danh sách
            return mDisplayVideo.size();
        }
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_download_stream, viewGroup, false);
            return new RecyclerViewHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Item height follows the screen width: width/1.8 in the one-column layout and
            // width/3.2 in three columns. For example, 1080 px gives 600 or 337.
            final WindowManager wm2 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm2.getDefaultDisplay().getMetrics(metrics);
            final int widthMax = metrics.widthPixels;
            final DisplayVideo displayVideo = mDisplayVideo.get(position);
            // Holders are reused, so every bind resets visibility before applying this item's
            // state.
            holder.imgUpload.setVisibility(View.VISIBLE);
            holder.imgPlay.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            if (matrix){
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.relative.getLayoutParams();
                param.height = (int) ((widthMax) / 1.8);
                holder.relative.setLayoutParams(param);
            }else {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.relative.getLayoutParams();
                param.height = (int) ((widthMax) / 3.2);
                holder.relative.setLayoutParams(param);
            }
            /*
            Update thời gian và ngày tháng của video
             */
            if (displayVideo.getIntervalChart() != null){
                // Shows only the dd-MM-yyyy part of the GMT+7 start time.
                final String date = convertIntegerToDateFull((displayVideo.getIntervalChart().getBegin())).split(" ")[0];
                holder.tvDateTime.setText(date);
            }
            /*
            Update thời gian video
             */
            if (displayVideo.getIntervalChart() != null){
                // The length is end minus begin in seconds, and 60 when either is missing;
                // converTime formats it.
                int time = 60;
                if (displayVideo.getIntervalChart().getBegin() != null && displayVideo.getIntervalChart().getEnd() != null){
                    time = displayVideo.getIntervalChart().getEnd() - displayVideo.getIntervalChart().getBegin();
                }
                holder.tvTime.setText(converTime(time));
            }
            /*
            Hiển thị ảnh
             */
            if (!displayVideo.getURL().equals("")){
                // An empty image path leaves the view INVISIBLE, so the item keeps its size while
                // the snapshot is still missing.
                holder.image.setVisibility(View.VISIBLE);
                Glide.with(context).load(getUrl(displayVideo.getURL())).into(holder.image);
            }else{
                holder.image.setVisibility(View.INVISIBLE);
            }
            /*
            Setup layout
             */
            if (displayVideo.isLoaded()){
                holder.imgPlay.setVisibility(View.VISIBLE);
                holder.imgUpload.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.imgDown.setVisibility(View.VISIBLE);
                holder.tvPercent.setText("");
            }else{
                if (displayVideo.isLoading()){
                    holder.imgPlay.setVisibility(View.GONE);
                    holder.imgUpload.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setProgress(percent);
                    holder.tvPercent.setText(percent + "");
                    holder.imgDown.setVisibility(View.GONE);
                }else{
                    holder.imgPlay.setVisibility(View.GONE);
                    holder.imgUpload.setVisibility(View.VISIBLE);/* Trường hợp 2 chưa load*/
                    holder.progress.setVisibility(View.GONE);
                    holder.imgDown.setVisibility(View.GONE);
                    holder.tvPercent.setText("");
                }
            }
            /*
             sự kiện click
             */
            holder.imgUpload.setOnClickListener(view -> {
                /* Hàm này được dùng để check lại xem video được upload lên cloud chưa ? nếu chưa update một lần nữa */
                if (camera != null) checkVideoLoaded(camera,displayVideo);
            });
            // Opens VideoDownLoadPlayer with the server video URL. The title is made from
            // camClick's one-based channel and the start time, or left empty when begin is null.
            holder.imgPlay.setOnClickListener(view -> {
                Log.d("Url", "Có url không: " + displayVideo.getUrlVideo());
                Intent intent = new Intent(context, VideoDownLoadPlayer.class);
                intent.putExtra("Url", displayVideo.getUrlVideo());
                String title = displayVideo.getIntervalChart().getBegin() != null ?  "Camera " + (camClick.getCamera() + 1) + " - "+ convertIntegerToDateFull((displayVideo.getIntervalChart().getBegin())) : "";
                intent.putExtra("Title", title);
                startActivity(intent);
            });
            // The download menu prefixes the relative video path with Url.URL_STORAGE. An empty
            // path shows a wait message instead of starting DownloadFile.
            holder.imgDown.setOnClickListener(it -> {
                PopupMenu popup = new PopupMenu(mContext, it);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.tuychon_down, popup.getMenu());
                final String path;
                if (!displayVideo.getUrlVideo().equals("")){
                    path = Url.URL_STORAGE  + displayVideo.getUrlVideo();
                    Log.d("ND10Number1", path);
                }else{
                    path = "";
                }
                Log.d("ND10Number1", path);
                popup.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.down) {
                        if (!displayVideo.getUrlVideo().equals("")){
                            new DownloadFile().execute(path);
                        }else{
                            setUpSnackBar(it,"Video không có sẵn hoặc đang đợi cập nhật. Vui lòng đợi trong giây lát!",R.color.success);
                        }

                    }
                    // Returning false marks the menu click as not consumed.
                    return false;
                });
                popup.show();
            });

        }
        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if (mDisplayVideo != null) {
                return mDisplayVideo.size();
            }
            return 0;
        }
        /**
         * r is found in the layout but never used in onBindViewHolder.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder  {
            ImageView image;
            TextView tvDateTime,tvTime,tvPercent;
            RelativeLayout relative;
            ImageView imgPlay,imgUpload,imgDown;
            RelativeLayout r;
            ProgressBar progress;
            public RecyclerViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                tvDateTime = itemView.findViewById(R.id.tvDateTime);
                relative = (RelativeLayout) itemView.findViewById(R.id.relative);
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
     * Adapter cho spiner Camera
     */
    public static class  SpinnerCameraAdapter extends BaseAdapter{

        /**
         * Spinner rows show "Camera n", where n is the entry's zero-based index plus one; an
         * existing convertView is reused.
         */
        private final Context context;
        private final List<Cam> camList;
        public SpinnerCameraAdapter(List<Cam> camList,Context context){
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_item_string, null);
            }
            /* set text lên */
            TextView txtTitle = convertView.findViewById(R.id.tvitem);
            txtTitle.setText("Camera " + (camList.get(position).getCamera() + 1));
            return convertView;
        }
    }
}
