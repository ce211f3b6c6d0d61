/*
 * Shows recorded video from a vehicle's cameras for one chosen day. It asks a server for the
 * recorded time intervals, draws them as red blocks on a draggable 24-hour LineChart, and plays
 * the moment under the chart's centre through LibVLC into a TextureView. A tap on btnLoad runs
 * checkCameraWorkFirst, which checks whether the device is busy with another viewer or a live
 * stream; getListPlayBack and setUpTimeLine then build the blocks. Dragging the chart moves
 * centerRealtime, and three seconds after the drag ends getVideoPlayBack calls getPlayBack, whose
 * reply hands a stream URL to the player and starts a request repeated every 40 s. Player events,
 * server status codes and several Handlers drive the retries, sharing camClick, centerRealtime,
 * retryCount and isHandleError.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.gmail.samehadar.iosdialog.CamomileSpinner;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomTimeLineInterface;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.Cam;
import vn.garraren.app.adsungps.feature.stream.VLC.IntervalChart;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.ButtonInterface;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraCluster;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.CameraUsing;
import vn.garraren.app.adsungps.network.model.DetailStream;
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
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.network.retrofit2.API;

/**
 * Must be attached to a host that implements ButtonInterface, which receives the fullscreen,
 * portrait and recording callbacks. The public handleChangeCompany and handleCameraClick set the
 * Camera this fragment works on, and most handlers read camera and camClick, so one of them has to
 * run before the load buttons are used.
 */
public class WatchPlayBackFragment extends Fragment {
    /**
     * Static, so the last interval list fetched is shared by every instance of this fragment.
     * getListPlayBack replaces it on each reply and passes it to setUpTimeLine.
     */
    private static List<VideoInterval> videoIntervals = new ArrayList<>();
    /**
     * Each Handler carries one kind of delayed job so it can be cancelled on its own:
     * handleListPlayBack the list retries, handleShowPlay hiding the play button, handleError
     * reconnects after a Stopped event, handleMaintain the 40 s repeat request, handleReload the
     * status-2 retries of getPlayBack, handleDeplayPlayBack the 3 s wait after a chart drag, and
     * handleTranfer the 10 s and 3 s waits.
     */
    private final Handler handleListPlayBack = new Handler();
    /**
     * Holds the day picked in the date dialog; it starts at the current time and the dialog opens
     * on its year, month and day. The requests read tvDate, not this calendar.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private final Handler handleShowPlay = new Handler();
    private final Handler handleError = new Handler();
    private final Handler handleMaintain = new Handler();
    private final Handler handleReload = new Handler();
    private final Handler handleDeplayPlayBack = new Handler();
    private final Handler handleTranfer = new Handler();
    /**
     * Flattened endpoints of the chosen camera's intervals, begin then end for each, in epoch
     * seconds; setUpTimeLine rewrites it in place to merge touching or overlapping spans.
     */
    private final List<Integer> intDanhSachCoVideo = new ArrayList<>();
    /**
     * The endpoints left after merging, with the zeroed ones dropped; consecutive pairs become the
     * entries of intervalChart.
     */
    private final List<Integer> intDanhSachCoVideoHienThi = new ArrayList<>();
    /**
     * Merged recording spans in epoch seconds. The chart blocks, the time sheet, getVideoPlayBack
     * and the tooltip check in onChartTranslate all read it.
     */
    private final List<IntervalChart> intervalChart = new ArrayList<>();
    /**
     * Camera log entries of the chosen day for camClick's camera; onChartTranslate matches their
     * hour and minute against the centred time to pick a thumbnail.
     */
    private final List<CameraLog> cameraLogs = new ArrayList<>();
    /**
     * One Cam per camera of the selected vehicle, sorted by camera index. It backs the spinner and
     * is the list the stop and transfer loops walk.
     */
    private final List<Cam> ds = new ArrayList<>();
    private BottomSheetGoiCuoc bottomSheetGoiCuoc;
    private ButtonInterface btnInterface;
    SimpleTooltip tooltip;
    private TextureView ttv;
    private SpinKitView skLoadingVideo;
    private Spinner spCamera;
    private LinearLayout llDisplayNoticeVideo;
    private LinearLayout ll_BienSo;
    private LinearLayout llLoading;
    private TextView tvDate;
    private Camera camera;
    private Context mContext;
    private TextView tvDateLine;
    private ImageView imgStop;
    private ImageView stop;
    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    private TextView tvBienSo;
    private TextView tvVideoNotify;
    private RelativeLayout viewFragment;
    private TextView tvBienSoNotify;
    private TextView tvNotify;
    private LinearLayout llError;
    private TextView tvNotFound;
    private LineChart lineChart;
    private LinearLayout llOptionCamera;
    private Button btnLoad;
    private Button btnReload;
    private Button btnTranfer;
    private Button btnChuyen;
    private Button btnWatchTimeVideo;
    private ImageView snapshot;
    private ImageView record;
    private ImageView fullscreen;
    private TextView tvGoiCuoc;
    private RelativeLayout rControl;
    private RelativeLayout rControlFull;
    private RelativeLayout rBackground;
    private ImageView imgPlay;
    private AlertDialog dialogStop;
    private LinearLayout llControllhorizontal;
    private RelativeLayout rEnableLinechart;
    private LinearLayout llDrawChart;
    private ImageView snapshothorizontal;
    private ImageView portrait;
    private ImageView recordhorizontal;
    private ImageView imgbtExitPopUp;
    private ImageView imgReplay;
    private ImageView imgShowTime;
    private ImageView imgthumbnail;
    private TextView tvtimelinetooltip;
    private LinearLayout lltooltip;
    private SpinKitView spAudio;
    private ImageView imgVolume;
    /**
     * True from onAttach or onResume until onPause or onDestroy. The retries after a "timeout"
     * failure, the image error dialog and the tooltip image reloads check it.
     */
    private boolean active = false;
    String deviceName = "";
    /**
     * Shared by the tvGoiCuoc, imgReplay and imgShowTime taps, so a tap on any one of them blocks
     * taps on all three for 1 s.
     */
    private long mLastClickTime = 0;
    /**
     * Folder for snapshots and recordings under the external storage root; snapShot creates it
     * when absent.
     */
    String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    /**
     * Set by the fullscreen button and cleared by imgbtExitPopUp; onResume asks the host to
     * restore fullscreen while it is set.
     */
    boolean isFullScreen = false;
    boolean isPortrait = false;
    /**
     * Counts Stopped events since the last Buffering event. The first 7 schedule a reconnect and
     * the eighth shows the no-session notice.
     */
    int timeReload = 0;
    /**
     * Retry counter shared by getListPlayBack (status 2, up to 8 retries) and getPlayBack (status
     * 2, up to 10 retries). Successes, final failures and the start of a chart drag reset it to 0.
     */
    private int retryCount = 0;
    /**
     * Chart x at the centre of the visible range, in units of 8 per hour, so 52 means 06:30.
     * setUpTimeLine seeds it with the first interval's start so the chart opens there.
     */
    private float center = 0.0f;
    /**
     * Hours from midnight at the chart centre, which onChartTranslate rounds to four decimals and
     * clamps to 0–24. Playback requests are built from it with convertFloatToTime and the date in
     * tvDate.
     */
    private float centerRealtime = 0.0f;
    private String URL_MAIN = "";
    int t = 0;
    /**
     * Becomes true on a btnLoad tap and false in handleChangeCompany. While false, camera and date
     * changes only show the prompt; once set they load the timeline by themselves.
     */
    private boolean checkFirst = false;
    /**
     * Set only once getPlayBack has started a stream. btnLoad, the date picker, the spinner and
     * the time sheet clear it before stopping the player, so the reconnect runnable queued by the
     * Stopped event that follows finds it false and only logs.
     */
    private boolean isHandleError = false;
    /**
     * The camera picked in the spinner; it carries the per-camera flags (record, stop, reload,
     * status) that the player events and buttons read and write.
     */
    private Cam camClick;
    private AlertDialog loadTranfer;
    private AlertDialog loadStop;
    /**
     * Intervals of camClick's camera taken from the last list reply; setUpTimeLine assigns the
     * reply's list itself, not a copy.
     */
    private List<Interval> mListInterval = new ArrayList<>();
    /**
     * Chart points, four per merged span, built by setUpTimeLine and handed to setUpLineChart.
     */
    private final List<Entry> mTimeLine = new ArrayList<>();
    private LinearLayout llAudio;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The Media built from URL_MAIN for the latest stream start; it is released right after being
     * set on the player.
     */
    private Media media;

    @Override
    public void onResume() {
        // The host's static tabSelected is set to 2 on each resume. Re-enabling reload on camClick
        // lets the 40 s repeat request and the reconnect after a Stopped event send requests
        // again.
        super.onResume();
        active = true;
        CameraND10Acitivity.tabSelected = 2;
        Log.d("ND10Number1", "playback");
        handleCamClickOnResume();
        // Runs only while isFullScreen is set, that is, after the fullscreen button switched the layout and
        // before imgbtExitPopUp switched it back.
        if (isFullScreen) {
            btnInterface.buttonFullScreenReset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ND10Number1", "destroy playback");
        // Cancels every delayed reconnect, keep-alive, list poll and transfer so none runs after
        // destruction, the time sheet's 3 s delay and handleStop's 10 s delay among them (both on
        // handleTranfer). The player and its LibVLC are released; later replies find no player.
        handleListPlayBack.removeCallbacksAndMessages(null);
        handleTranfer.removeCallbacksAndMessages(null);
        handleMaintain.removeCallbacksAndMessages(null);
        handleDeplayPlayBack.removeCallbacksAndMessages(null);
        handleReload.removeCallbacksAndMessages(null);
        handleShowPlay.removeCallbacksAndMessages(null);
        handleError.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The LibVLC instance goes after the player that was built from it.
        if (mLibVLC != null) {
            mLibVLC.release();
        }
        active = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        active = true;
        // The host must implement ButtonInterface; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof ButtonInterface) {
            btnInterface = (ButtonInterface) context;
        } else {
            throw new RuntimeException("must implement onViewSelected");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // With reload cleared, the running repeat job only logs instead of requesting, and a
        // pending reconnect skips getPlayBack.
        active = false;
        handleCamClickOnPause();
        Log.d("ND10Number1", "on Pause");
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    private void handleCamClickOnPause() {
        if (camClick != null) {
            camClick.setReload(false);
        }
    }

    private void handleCamClickOnResume() {
        if (camClick != null) {
            camClick.setReload(true);
        }
    }

    private void createLoadTranfer(){
        LoadingAlertDialog loadingAlertDialog = new LoadingAlertDialog();
        loadTranfer =  loadingAlertDialog.createLoadingDialog(getActivity());
        loadingAlertDialog.setContent(getString(R.string.moving));
    }

    /**
     * Toggles: a call while the dialog shows dismisses it, otherwise shows it. The transfer
     * buttons call it once to show and again from the delayed job to hide.
     */
    private void showLoadTranfer() {
        if (loadTranfer.isShowing()) {
            loadTranfer.dismiss();
        } else {
            loadTranfer.show();
        }
    }

    private void createLoadStopDialog(){
        LoadingAlertDialog loadingAlertDialog = new LoadingAlertDialog();
        loadStop =  loadingAlertDialog.createLoadingDialog(getActivity());
        loadingAlertDialog.setContent(getString(R.string.stopping));
    }

    /**
     * Same toggle for the stop dialog; handleStop shows it and its 10 s job hides it.
     */
    private void showLoadStop() {
        if (loadStop.isShowing()) {
            loadStop.dismiss();
        } else {
            loadStop.show();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the loading dialogs need the activity, addControl must find the views
        // before addEvent wires them, and setUpMediaplayer attaches its surface listener to the
        // ttv found by addControl.
        View v = inflater.inflate(R.layout.fragment_watch_play_back, container, false);
        mContext = getContext();
        createLoadStopDialog();
        createLoadTranfer();
        // Device label sent with each playback request: manufacturer and model joined by a slash.
        deviceName = Build.MANUFACTURER + '/' + Build.MODEL;
        addControl(v);
        addEvent();
        setUpMediaplayer();
        timer = new Timer();
        return v;
    }

    private void addEvent() {
        // Flips the volume between 100 and 0 and swaps the speaker icon; any volume other than 100
        // counts as muted and is raised to 100.
        llAudio.setOnClickListener(v -> {
            if (mMediaPlayer.getVolume() == 100) {
                mMediaPlayer.setVolume(0);
                spAudio.setVisibility(View.GONE);
                imgVolume.setBackgroundResource(R.drawable.ic_baseline_volume_off_24);
            } else {
                mMediaPlayer.setVolume(100);
                spAudio.setVisibility(View.VISIBLE);
                imgVolume.setBackgroundResource(R.drawable.ic_baseline_volume_up_24);
            }
        });

        btnChuyen.setOnClickListener(v -> {
            // Asks the server to stop the live stream of each camera of the vehicle; the replies
            // are ignored, and after a fixed 10 s wait playback is requested at the centred time.
            for (int i = 0; i < ds.size(); i++) {
                stopStream(camClick.getDevice(), ds.get(i).getCamera());
            }
            showLoadTranfer();
            // Posted on handleTranfer, which onDestroy clears and removeAllhandle does not.
            handleTranfer.postDelayed(() -> {
                showLoadTranfer();
                getPlayBack(0, convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + tvDate.getText().toString()));
            }, 10000);
        });
        btnLoad.setOnClickListener(v -> {
            // Marks that the user has asked for data, so later camera and date changes reload by
            // themselves.
            checkFirst = true;
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.detachViews();
                // Cleared together with the pending reconnects on handleError, so the Stopped
                // event from this stop does not start an automatic reload.
                isHandleError = false;
                handleError.removeCallbacksAndMessages(null);
            }
            Log.d("ND10Number1", "Nhấp tải dữ liệu: " + camera.getBs());
            // Thumbnails for the tooltip are fetched alongside the device check; the two requests
            // run independently.
            getImageToolTip(camera);
            checkCameraWorkFirst(camera);
        });
        btnReload.setOnClickListener(v -> {
            // Reruns the whole device check, which ends in getListPlayBack when checkFirst is set.
            checkCameraWorkFirst(camera);
        });
        btnTranfer.setOnClickListener(v -> {
            // Like btnChuyen, stops each camera's live stream and waits 10 s, but then checks the
            // device state in checkCameraTransfer before loading the list.
            for (int i = 0; i < ds.size(); i++) {
                stopStream(camClick.getDevice(), ds.get(i).getCamera());
            }
            showLoadTranfer();
            handleTranfer.postDelayed(() -> {
                showLoadTranfer();
                checkCameraTransfer();
            }, 10000);
        });
        btnWatchTimeVideo.setOnClickListener(v -> {
            // Loads the interval list straight away, without the busy-device check.
            getListPlayBack(camClick.getDevice(), convertDate(tvDate.getText().toString()));
        });
        tvDate.setOnClickListener(v -> {
            // The date cannot change while recording or before a camera is picked.
            if (camClick == null || camClick.isRecord()) {
                setUpSnackBar(tvDate, getString(R.string.recording1), R.color.orange);
            } else {
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // Days after today cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }

        });
        tvGoiCuoc.setOnClickListener(v -> {
            // Ignores taps within 1 s of the previous one.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (bottomSheetGoiCuoc != null) {
                bottomSheetGoiCuoc.show(getChildFragmentManager(), "TAG");
            }

        });
        snapshot.setOnClickListener(v -> snapShot());

        // Hides the play/pause overlay; it is posted 3 s after the overlay appears.
        Runnable runnableShowPlay = () -> {
            imgPlay.setVisibility(View.GONE);
        };
        rControl.setOnClickListener(v -> {
            handleShowPlay.removeCallbacksAndMessages(null);
            // The overlay appears only while camClick's status is 1, the value set when a stream
            // fully buffers or a playback request succeeds. Any pending hide is cancelled first so
            // the 3 s count restarts.
            if (camClick.getStatusCamera() == 1) {
                imgPlay.setVisibility(View.VISIBLE);
                handleShowPlay.postDelayed(runnableShowPlay, 3000);
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()){
                        imgPlay.setImageResource(R.drawable.ic_baseline_pause);
                    } else{
                        imgPlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                    }
                }
            } else {
                imgPlay.setVisibility(View.GONE);
            }
            Log.d("ND10Number1", "Click control");
        });

        imgPlay.setOnClickListener(v -> {
            // Pausing keeps the overlay up; resuming hides it again after 3 s.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                imgPlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                handleShowPlay.removeCallbacksAndMessages(null);
            } else {
                mMediaPlayer.play();
                imgPlay.setImageResource(R.drawable.ic_baseline_pause);
                handleShowPlay.postDelayed(runnableShowPlay, 3000);
            }
        });


        stop.setOnClickListener(view -> {
            // Stopping is refused while recording or when camClick's status is not 1; otherwise a
            // confirmation dialog leads to handleStop.
            if (camClick.isRecord()) {
                setUpSnackBar(view, getString(R.string.recording1), R.color.orange);
            } else if (camClick.getStatusCamera() != 1) {
                Log.d("ND10Number1", "Trạng thái: " + camClick.getStatusCamera());
                setUpSnackBar(view, getString(R.string.no_camera), R.color.orange);
            } else {
                // The dialog is built on first use and then reused, each tap showing it if hidden
                // and dismissing it if shown.
                if (dialogStop == null) {
                    String m = String.format(getString(R.string.stop_nd10), "<b>" + getString(R.string.tab_playback) + "</b>", "<b>" + camClick.getBs() + "</b>");
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getString(R.string.title_thongbao))
                            .setMessage(Html.fromHtml(m))
                            .setPositiveButton(mContext.getString(R.string.ok), (dialog, which) -> {
                                handleStop();
                            })
                            .setNegativeButton(mContext.getString(R.string.close_dialog), (dialog, which) -> {
                                dialog.dismiss();
                            }).create();
                    dialogStop = builder.create();
                    dialogStop.show();
                } else {
                    if (!dialogStop.isShowing()) {
                        dialogStop.show();
                    } else {
                        dialogStop.dismiss();
                    }
                }

            }
        });
        imgStop.setOnClickListener(v -> {
            // Shown after a user stop; a tap requests playback again at the centred time.
            imgStop.setVisibility(View.GONE);
            getPlayBack(0, convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + tvDate.getText().toString()));
            skLoadingVideo.setVisibility(View.VISIBLE);
        });
        record.setOnClickListener(view -> {
            // Works only while camClick's status is 1 and toggles its record flag. Starting locks
            // the spinner and chart, shows rEnableLinechart, tells the host and has LibVLC record
            // into downloadPath; stopping goes through exitRecord.
            if (camClick.getStatusCamera() == 1) {
                Log.d("ND10Number1", "Record: " + camClick.isRecord());
                if (camClick.isRecord()) {
                    exitRecord();
                    // record with null ends the recording started with a directory in the other
                    // branch.
                    mMediaPlayer.record(null);
                    setUpSnackBar(view, String.format(getString(R.string.camerand10_save), "Video"), R.color.success);
                } else {
                    camClick.setRecord(true);
                    btnInterface.buttonRecordPlayBack(camClick);
                    record.setColorFilter(Color.RED);
                    recordhorizontal.setColorFilter(Color.RED);
                    spCamera.setEnabled(false);
                    lineChart.setEnabled(false);
                    rEnableLinechart.setVisibility(View.VISIBLE);
                    mMediaPlayer.record(downloadPath);
                }
            } else {
                setUpSnackBar(view, getString(R.string.no_camera), R.color.orange);
            }
        });
        // Same as the record button, for the horizontal control bar.
        recordhorizontal.setOnClickListener(view -> {
            if (camClick.getStatusCamera() == 1) {
                Log.d("ND10Number1", "Record: " + camClick.isRecord());
                if (camClick.isRecord()) {
                    exitRecord();
                    mMediaPlayer.record(null);
                    setUpSnackBar(view, String.format(getString(R.string.camerand10_save), "Video"), R.color.success);
                } else {
                    camClick.setRecord(true);
                    btnInterface.buttonRecordPlayBack(camClick);
                    record.setColorFilter(Color.RED);
                    recordhorizontal.setColorFilter(Color.RED);
                    spCamera.setEnabled(false);
                    lineChart.setEnabled(false);
                    rEnableLinechart.setVisibility(View.VISIBLE);
                    mMediaPlayer.record(downloadPath);
                }
            } else {
                setUpSnackBar(view, getString(R.string.no_camera), R.color.orange);
            }
        });
        fullscreen.setOnClickListener(v -> {
            // Entering fullscreen hides the option, plate, control and chart panels, stretches
            // rBackground to its parent and shows the horizontal controls; a second tap while
            // fullscreen does nothing.
            if (camClick.getStatusCamera() == 1) {
                if (!isFullScreen) {
                    btnInterface.buttonFullScreen();
                    llOptionCamera.setVisibility(View.GONE);
                    ll_BienSo.setVisibility(View.GONE);
                    rControlFull.setVisibility(View.GONE);
                    llDrawChart.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rBackground.getLayoutParams();
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rBackground.setLayoutParams(params);
                    llControllhorizontal.setVisibility(View.VISIBLE);
                    imgbtExitPopUp.setVisibility(View.VISIBLE);
                    isFullScreen = true;
                }
            } else {
                setUpSnackBar(v, getString(R.string.no_camera1), R.color.orange);
            }
        });
        snapshothorizontal.setOnClickListener(view -> {
            snapShot();
        });
        // Toggles isPortrait. Both branches let rBackground fill its parent, and the panels hidden on
        // entry are not shown again here.
        portrait.setOnClickListener(v -> {
            if (!isPortrait) {
                btnInterface.buttonPortrait();
                llOptionCamera.setVisibility(View.GONE);
                ll_BienSo.setVisibility(View.GONE);
                rControlFull.setVisibility(View.GONE);
                llDrawChart.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rBackground.getLayoutParams();
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rBackground.setLayoutParams(params);
                isPortrait = true;
            } else {
                btnInterface.buttonExitPortrait();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rBackground.getLayoutParams();
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rBackground.setLayoutParams(params);
                isPortrait = false;
            }
        });
        // Restores the panels hidden by the fullscreen button and gives rBackground back the
        // height computed by setSizeLayout.
        imgbtExitPopUp.setOnClickListener(v -> {
            if (isFullScreen) {
                btnInterface.buttonExitFullScreen();
                llOptionCamera.setVisibility(View.VISIBLE);
                ll_BienSo.setVisibility(View.VISIBLE);
                rControlFull.setVisibility(View.VISIBLE);
                llDrawChart.setVisibility(View.VISIBLE);
                setSizeLayout();
                llControllhorizontal.setVisibility(View.GONE);
                imgbtExitPopUp.setVisibility(View.GONE);
                isFullScreen = false;
            }
        });
        rEnableLinechart.setOnClickListener(view -> {

        });
        imgReplay.setOnClickListener(view -> {
            Log.d("ND10Number1", "Click replay");
            // Debounced by the shared mLastClickTime.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Replays from the centred time, which convertFloatToTime gives to the minute and
            // convertDateTimeToInteger turns into epoch seconds.
            getPlayBack(0,
                    convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + tvDate.getText().toString()));
        });
        imgShowTime.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // The sheet is sized to the full window height. Its count and total are taken from
            // intervalChart, which the sheet's search leaves whole.
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext, R.style.AppBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(R.layout.custom_time_playback);
            setupFullHeight(bottomSheetDialog);
            bottomSheetDialog.show();
            RecyclerView rcTimeLine = bottomSheetDialog.findViewById(R.id.recyclerTimeLine);
            LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(mContext, 0.5f);
            if (rcTimeLine != null) {
                rcTimeLine.setLayoutManager(layoutManager);
            }
            TextView tvsoluongkc = bottomSheetDialog.findViewById(R.id.tvsoluongkc);
            // The count and the total come from the merged spans, so two touching recordings count
            // as one.
            String sl = intervalChart.size() + "";
            if (tvsoluongkc != null) {
                tvsoluongkc.setText(sl);
            }
            TextView tvtongthoigian = bottomSheetDialog.findViewById(R.id.tvtongthoigian);
            int capacity = 0;
            // Sum of the span lengths in seconds: spans of 300 s and 600 s give 900, which
            // timeConversion shows as 15 minutes.
            for (int i = 0; i < intervalChart.size(); i++) {
                int time = intervalChart.get(i).getEnd() - intervalChart.get(i).getBegin();
                capacity = capacity + time;
            }
            if (tvtongthoigian != null) {
                tvtongthoigian.setText(timeConversion(capacity));
            }
            TextView tvtitledate = bottomSheetDialog.findViewById(R.id.tvtitledate);
            if (tvtitledate != null) {
                tvtitledate.setText(tvDate.getText().toString());
            }
            ImageView imgclose = bottomSheetDialog.findViewById(R.id.img_close);
            EditText edtSearch = bottomSheetDialog.findViewById(R.id.edtSearch);
            // The adapter filters its own copy of the fragment's intervalChart list.
            TimeLineAdapter timeLineAdapter = new TimeLineAdapter(mContext, intervalChart, new CustomTimeLineInterface() {
                @Override
                public void onClick(View view, Interval interval) {

                }

                @Override
                public void onClick(View view, String timeLine) {
                    // Pending reload and repeat jobs are cancelled first so an older retry cannot
                    // be sent after the new request.
                    handleReload.removeCallbacksAndMessages(null);
                    handleMaintain.removeCallbacksAndMessages(null);
                    skLoadingVideo.setVisibility(View.VISIBLE);
                    if (!camClick.isRecord()) {
                        centerRealtime = convertValueX(timeLine.split(" ")[0]);
                        tvDateLine.setText(timeLine);
                        // The chart is centred on the picked start before playback is requested.
                        lineChart.centerViewTo(centerRealtime, 0, YAxis.AxisDependency.RIGHT);
                        isHandleError = false;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            mMediaPlayer.detachViews();
                        }
                        // The search text is cleared before the sheet closes.
                        if (edtSearch != null) {
                            edtSearch.clearFocus();
                            edtSearch.setText("");
                            hideKeyboard(edtSearch);
                        }
                        Log.d("TestThuThietBi", "Thời gian " + convertDatetimeToInt(timeLine));
                        // The request waits 3 s after the player stop. The delay runs on
                        // handleTranfer, which removeAllhandle does not cancel.
                        handleTranfer.postDelayed(() -> {
                            getPlayBack(0, convertDatetimeToInt(timeLine));
                        }, 3000);
                    } else {
                        setUpSnackBar(tvDate, getString(R.string.recording1), R.color.orange);
                    }
                    bottomSheetDialog.dismiss();
                }
            });
            if (rcTimeLine != null) {
                rcTimeLine.setAdapter(timeLineAdapter);
            }
            if (imgclose != null) {
                // The search text is cleared before the sheet closes.
                imgclose.setOnClickListener(c -> {
                    if (edtSearch != null) {
                        edtSearch.clearFocus();
                        edtSearch.setText("");
                        hideKeyboard(edtSearch);
                    }

                    bottomSheetDialog.dismiss();
                });
            }

            if (edtSearch != null) {
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke reruns the adapter's filter over the full list it was
                        // built with.
                        timeLineAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });
    }

    /**
     * Parses "kk:mm:ss dd-MM-yyyy" text in GMT+7, the zone the timeline is shown in, into epoch
     * seconds. Returns 0 when parsing fails.
     */
    public int convertDatetimeToInt(String timeLine) {
        SimpleDateFormat df = new SimpleDateFormat("kk:mm:ss dd-MM-yyyy");
        df.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        long timestamp = 0;
        try {
            Date d = df.parse(timeLine);
            if (d != null) {
                timestamp = d.getTime() / 1000;
            } else {
                timestamp = 0;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return (int) timestamp;
    }

    private void hideKeyboard(View view) {
        // Hides the soft keyboard opened for the search field, using the field's window token.
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        // design_bottom_sheet is the Material container of the sheet; its height is set to the
        // window height and the sheet expanded, so the list opens at full height.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = null;
        if (bottomSheet != null) {
            behavior = BottomSheetBehavior.from(bottomSheet);
        }
        ViewGroup.LayoutParams layoutParams = null;
        if (bottomSheet != null) {
            layoutParams = bottomSheet.getLayoutParams();
        }

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        if (bottomSheet != null) {
            bottomSheet.setLayoutParams(layoutParams);
        }
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getActivity() != null) {
            (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        // Stays 0 when the fragment has no activity, since the metrics are then never filled.
        return displayMetrics.heightPixels;
    }

    private void stopStream(String device, int camera) {
        // Request to stop one camera's live stream; both callbacks do nothing, so the caller's
        // fixed wait is the only pacing.
        Call<StopStreamResponse> stopStreamResponseCall = ApiClient2.getPlayback().stopStream(MyApp.token, device, camera);
        stopStreamResponseCall.enqueue(new Callback<StopStreamResponse>() {
            @Override
            public void onResponse(Call<StopStreamResponse> call, Response<StopStreamResponse> response) {

            }

            @Override
            public void onFailure(Call<StopStreamResponse> call, Throwable t) {

            }
        });
    }

    private void snapShot() {
        // Saves the frame shown in the TextureView; refused when no camera is picked or its status
        // is not 1.
        if (camClick != null) {
            if (camClick.getStatusCamera() != 1) {
                setUpSnackBar(rBackground, getString(R.string.no_camera1), R.color.orange);
            } else {
                File folder = new File(downloadPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The timestamp text with spaces, dashes and colons removed, so the file name is
                // tvBienSo's text, the 1-based camera number and digits.
                String time = FeatureActivity1.convertDateToString(new Date()).replace(" ", "").replace("-", "").replace(":", "");
                String bienSoCam = tvBienSo.getText().toString() + "_" + (camClick.getCamera() + 1);
                String name = bienSoCam + "_" + time + ".jpg";
                File file = new File(downloadPath, name);
                // getBitmap copies the frame currently shown in the TextureView.
                Bitmap bmp = ttv.getBitmap();
                try {
                    OutputStream out = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    String messageSuccess = String.format(getString(R.string.camerand10_save), getString(R.string.table_image));
                    setUpSnackBar(rBackground, messageSuccess, R.color.success);
                } catch (IOException e) {
                    e.printStackTrace();
                    setUpSnackBar(rBackground, "Thất bại. Vui lòng kiểm tra lại bộ nhớ!", R.color.red_color);
                }
            }

        } else {
            setUpSnackBar(rBackground, getString(R.string.no_camera1), R.color.orange);
        }
    }

    private void exitRecord() {
        // Undoes what starting a recording did in the UI: clears the flag, tells the host,
        // restores the white icons and unlocks the spinner and chart. It does not end LibVLC's
        // recording itself.
        camClick.setRecord(false);
        btnInterface.buttonExitRecordPlayBack(camClick);
        record.setColorFilter(Color.WHITE);
        recordhorizontal.setColorFilter(Color.WHITE);
        spCamera.setEnabled(true);
        lineChart.setEnabled(true);
        rEnableLinechart.setVisibility(View.GONE);
    }

    private void handleStop() {
        // Sends a stop for each camera; the loading dialog closes and the success snackbar shows
        // after a fixed 10 s, whatever the replies were.
        llAudio.setVisibility(View.GONE);
        showLoadStop();
        for (int i = 0; i < ds.size(); i++) {
            stopPlayBack(ds.get(i).getDevice(), ds.get(i).getCamera());
        }
        handleTranfer.postDelayed(() -> {
            showLoadStop();
            String messageSuccess = String.format(getString(R.string.stop_nd10_success), getString(R.string.tab_playback));
            setUpSnackBar(stop, messageSuccess, R.color.success);
        }, 10000);
    }

    private void setUpMediaplayer() {
        // VLC options: late frames are neither dropped nor skipped, logging is verbose, the
        // avcodec decoder is chosen and RTSP runs over TCP.
        ArrayList<String> options = new ArrayList<>();
        options.add("--no-drop-late-frames");
        options.add("--no-skip-frames");


        options.add("-vvv");
        options.add("--codec=avcodec");
        options.add("--rtsp-tcp");
        mLibVLC = new LibVLC(mContext, options);


        ttv.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {

                // The player is created only once the TextureView has a surface; until then
                // mMediaPlayer is null, which the callers test.
                mMediaPlayer = new MediaPlayer(mLibVLC);
                mMediaPlayer.getVLCVout().setVideoSurface(surfaceTexture);
                mMediaPlayer.getVLCVout().setWindowSize(i, i1);
                mMediaPlayer.getVLCVout().attachViews();
                mMediaPlayer.setEventListener(event -> {
                    // Player events drive the overlay, camClick's status and the reconnect logic.
                    switch (event.type) {
                        case MediaPlayer.Event.Opening:
                            Log.i("ThongTinGoiCuoc", "Event Opening");
                            break;
                        case MediaPlayer.Event.Buffering:
                            Log.i("ThongTinGoiCuoc", "Event Buffering " + event.getBuffering() + "/" + mMediaPlayer.getAudioTracksCount());
                            // Buffering at 100 means the stream is showing: status goes to 1 and
                            // the video replaces the spinner. Any lower value hides the video
                            // behind the spinner.
                            if (event.getBuffering() == 100.0F) {
                                imgPlay.setImageResource(R.drawable.ic_baseline_pause);
                                camClick.setStatusCamera(1);
                                llDisplayNoticeVideo.setVisibility(View.GONE);
                                skLoadingVideo.setVisibility(View.GONE);
                                ttv.setVisibility(View.VISIBLE);
                            } else {
                                llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                                skLoadingVideo.setVisibility(View.VISIBLE);
                                tvVideoNotify.setVisibility(View.GONE);
                                ttv.setVisibility(View.GONE);
                            }
                            // The audio toggle shows only when the player reports exactly two
                            // audio tracks.
                            if (mMediaPlayer.getAudioTracksCount() != 2) {
                                llAudio.setVisibility(View.GONE);
                            } else {
                                llAudio.setVisibility(View.VISIBLE);
                                Log.d("ThongTinGoiCuoc", "Dữ liệu: " + mMediaPlayer.getVolume());
                            }
                            rControl.setVisibility(View.VISIBLE);
                            imgReplay.setVisibility(View.GONE);
                            // A Buffering event resets the Stopped counter, so the budget of 7
                            // reconnects counts stops without buffering in between.
                            timeReload = 0;
                            break;
                        case MediaPlayer.Event.Playing:
                            Log.i("ND10Number1", "Event Playing ");
                            spAudio.setVisibility(View.VISIBLE);
                            imgVolume.setBackgroundResource(R.drawable.ic_baseline_volume_up_24);
                            spAudio.setVisibility(View.VISIBLE);
                            break;
                        case MediaPlayer.Event.Paused:
                            Log.i("ND10Number1", "Event Pause ");
                            break;
                        case MediaPlayer.Event.Stopped:
                            Log.i("ND10Number1", "Event Stopped");
                            // A stop ends any recording in the UI and sets status 0.
                            exitRecord();
                            llAudio.setVisibility(View.GONE);
                            rControl.setVisibility(View.VISIBLE);
                            imgPlay.setVisibility(View.GONE);
                            camClick.setStatusCamera(0);
                            skLoadingVideo.setVisibility(View.VISIBLE);
                            // Runs 3 s later and reconnects at the centred time only if a stream
                            // had been started and camClick still allows reloads.
                            Runnable runnable = () -> {
                                if (isHandleError && camClick.isReload()) {
                                    int timeReconnect = convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + tvDate.getText().toString());
                                    getPlayBack(0, timeReconnect);
                                    Log.d("ND10Number1", "Xử lý bị lỗi cho load");
                                } else {
                                    Log.d("ND10Number1", "Xử lý bị lỗi không cho load");
                                }
                            };
                            timeReload++;
                            // isStop is set by stopPlayBack after a user stop; the stop then stays
                            // final and imgStop offers a restart instead of a reconnect.
                            if (!camClick.isStop()) {
                                if (timeReload <= 7) {
                                    handleError.postDelayed(runnable, 3000);
                                } else {
                                    llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                                    ttv.setVisibility(View.INVISIBLE);
                                    skLoadingVideo.setVisibility(View.GONE);
                                    String m = getString(R.string.no_session_nd10);
                                    tvVideoNotify.setText(m);
                                    handleMaintain.removeCallbacksAndMessages(null);
                                    imgReplay.setVisibility(View.VISIBLE);
                                }
                            } else {
                                llDisplayNoticeVideo.setVisibility(View.GONE);
                                String m = getString(R.string.playback_bar);
                                imgReplay.setVisibility(View.GONE);
                                tvVideoNotify.setText(m);
                                ttv.setVisibility(View.INVISIBLE);
                                imgStop.setVisibility(View.VISIBLE);
                                handleMaintain.removeCallbacksAndMessages(null);
                            }
                            break;
                        case MediaPlayer.Event.EncounteredError:
                            Log.i("ND10Number1", "Event Error");
                            break;
                        case MediaPlayer.Event.RecordChanged:
                            Log.i("ND10Number1", event.getRecordPath() + "/" + event.getRecording());
                            break;
                        default:
                            break;
                    }
                });
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {
                // Keeps the video output size in step with the view.
                mMediaPlayer.getVLCVout().setWindowSize(i, i1);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                // Stops pending list retries when the surface goes; returning false tells
                // TextureView not to release the SurfaceTexture itself.
                handleListPlayBack.removeCallbacksAndMessages(null);
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

            }
        });
    }

    public void setUpSnackBar(View v, String m, int color) {
        // The message is parsed as HTML, the 5000 ms duration replaces LENGTH_SHORT, and color is
        // a colour resource applied to the text.
        Snackbar snackbar = Snackbar.make(v, Html.fromHtml(m), Snackbar.LENGTH_SHORT);
        snackbar.setDuration(5000);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(mContext.getResources().getColor(color));
        snackbar.show();
    }

    private void setUpTooltip() {
        // A new modal tooltip above the chart is built on each drag start; its views are kept in
        // fields for onChartTranslate and onChartGestureEnd.
        tooltip = new SimpleTooltip.Builder(getContext())
                .anchorView(lineChart).modal(true)
                .showArrow(false)
                .gravity(Gravity.TOP)
                .contentView(R.layout.tooltip_custom)
                .build();

        imgthumbnail = (ImageView) tooltip.findViewById(R.id.imgthumbnail);
        tvtimelinetooltip = (TextView) tooltip.findViewById(R.id.tvtimelinetooltip);
        tvtimelinetooltip.setVisibility(View.VISIBLE);
        lltooltip = (LinearLayout) tooltip.findViewById(R.id.lltooltip);
        tooltip.show();
    }

    /**
     * Copies the picked date into myCalendar and reloads through updateLabel.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabel();
    };

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String date = sdf.format(myCalendar.getTime());
        tvDate.setText(date);
        // Cập nhật play back
        if (mMediaPlayer != null) {
            // Same stop sequence as a camera change, with every pending job cancelled as well.
            mMediaPlayer.stop();
            mMediaPlayer.detachViews();
            isHandleError = false;
            removeAllhandle();
        }
        // Thumbnails follow the new date.
        if (active) {
            getImageToolTip(camera);
        }
        if (checkFirst) {
            getListPlayBack(camClick.getDevice(), convertDate(tvDate.getText().toString()));
        }
    }

    /**
     * Cancels error reconnects, repeat requests, the post-drag delay, status-2 reloads and list
     * retries.
     */
    private void removeAllhandle(){
        handleError.removeCallbacksAndMessages(null);
        handleMaintain.removeCallbacksAndMessages(null);
        handleDeplayPlayBack.removeCallbacksAndMessages(null);
        handleReload.removeCallbacksAndMessages(null);
        handleListPlayBack.removeCallbacksAndMessages(null);
    }

    private void setSizeLayout() {
        // Posted so the view has been measured; rBackground gets the parent height divided by 2.5,
        // so 1000 px gives 400 px.
        viewFragment.post(() -> {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rBackground.getLayoutParams();
            params.height = (int) (viewFragment.getHeight() / 2.5f);
            rBackground.setLayoutParams(params);
        });
    }

    private void addControl(View v) {

        // Finds the views used elsewhere; the loading spinner starts turning at once.
        CamomileSpinner camomileSpinner = v.findViewById(R.id.spLoad);
        camomileSpinner.start();
        rBackground = v.findViewById(R.id.rBackground);
        viewFragment = v.findViewById(R.id.viewFragment);
        tvNotify = v.findViewById(R.id.tvNotify);
        tvNotFound = v.findViewById(R.id.tvNotFound);
        btnLoad = v.findViewById(R.id.btnLoad);
        btnReload = v.findViewById(R.id.btnReload);
        btnTranfer = v.findViewById(R.id.btnTranfer);
        btnWatchTimeVideo = v.findViewById(R.id.btnWatchTimeVideo);
        llError = v.findViewById(R.id.llError);
        llLoading = v.findViewById(R.id.llLoading);
        tvBienSoNotify = v.findViewById(R.id.tvBienSoNotify);
        llOptionCamera = v.findViewById(R.id.llOptionCamera);
        spCamera = v.findViewById(R.id.spCamera);
        tvDate = v.findViewById(R.id.tvDate);
        tvDateLine = v.findViewById(R.id.tvDateLine);
        lineChart = v.findViewById(R.id.lineChart);
        tvBienSo = v.findViewById(R.id.tvBienSo);
        ttv = v.findViewById(R.id.ttv);
        tvVideoNotify = v.findViewById(R.id.tvVideoNotify);
        skLoadingVideo = v.findViewById(R.id.skLoadingVideo);
        llDisplayNoticeVideo = v.findViewById(R.id.llDisplayNoticeVideo);
        stop = v.findViewById(R.id.stop);
        snapshot = v.findViewById(R.id.snapshot);
        record = v.findViewById(R.id.record);
        fullscreen = v.findViewById(R.id.fullscreen);
        tvGoiCuoc = v.findViewById(R.id.tvGoiCuoc);
        rControl = v.findViewById(R.id.rControl);
        imgPlay = v.findViewById(R.id.imgPlay);
        // Fullscreen
        llControllhorizontal = v.findViewById(R.id.llControllhorizontal);
        imgStop = v.findViewById(R.id.imgStop);
        rEnableLinechart = v.findViewById(R.id.rEnableLinechart);
        ll_BienSo = v.findViewById(R.id.ll_BienSo);
        rControlFull = v.findViewById(R.id.rControlFull);
        llDrawChart = v.findViewById(R.id.llDrawChart);
        snapshothorizontal = v.findViewById(R.id.snapshothorizontal);
        recordhorizontal = v.findViewById(R.id.recordhorizontal);
        portrait = v.findViewById(R.id.portrait);
        imgbtExitPopUp = v.findViewById(R.id.imgbtExitPopUp);
        imgReplay = v.findViewById(R.id.imgReplay);
        imgShowTime = v.findViewById(R.id.imgShowTime);
        btnChuyen = v.findViewById(R.id.btnChuyen);
        llAudio = v.findViewById(R.id.llAudio);
        imgVolume = v.findViewById(R.id.imgVolume);
        spAudio = v.findViewById(R.id.spAudio);
    }

    /**
     * Service pack values shown in BottomSheetGoiCuoc; static, so every instance shares them.
     * searchDevice resets them to empty before each request.
     */
    private static String tenGoiCuoc = "";
    private static String moTa = "";
    private static String dungLuong = "";
    private static String thoiGianDaXem = "";
    private static String thoiGianConLai = "";

    private void searchDevice(String serial) {
        tenGoiCuoc = "";
        moTa = "";
        dungLuong = "";
        thoiGianDaXem = "";
        thoiGianConLai = "";

        // The reply carries the service pack and usage for the device serial.
        Call<DeviceTranferResponse> calllActiveSerial = API.getAPIMainService().searchDevice(MyApp.token, serial);
        calllActiveSerial.enqueue(new Callback<DeviceTranferResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeviceTranferResponse> call, @NonNull Response<DeviceTranferResponse> response) {
                // With no body the pack label is cleared and disabled.
                if (!response.isSuccessful() || response.body() == null) {
                    tvGoiCuoc.setEnabled(false);
                    tvGoiCuoc.setText("");
                } else {
                    ServicePack servicePack = response.body().getDeviceTranfer().getServicePack();
                    CameraUsing cameraUsing = response.body().getDeviceTranfer().getCameraUsing();

                    // Without a service pack the label is disabled too, and the static values stay
                    // empty from the reset above.
                    if (servicePack == null) {
                        tvGoiCuoc.setEnabled(false);
                        tvGoiCuoc.setText("");
                    } else {

                        tvGoiCuoc.setEnabled(true);
                        tvGoiCuoc.setText(servicePack.getName());
                        tenGoiCuoc = servicePack.getName();
                        moTa = servicePack.getNote();
                        dungLuong = convertMinute(servicePack.getData()) + " phút";
                        if (cameraUsing != null) {
                            // The int subtraction runs before the string join. With data 3600 s
                            // and remain 1230 s: 60 minutes in total, 1230 s rounds to 21, so 39
                            // minutes watched.
                            thoiGianDaXem = convertMinute(servicePack.getData()) - convertMinute(cameraUsing.getRemain()) + " phút";
                            thoiGianConLai = convertMinute(cameraUsing.getRemain()) + " phút";
                        } else {
                            thoiGianDaXem = "";
                            thoiGianConLai = "";
                        }
                    }

                    // The sheet is rebuilt only when usage data came back; a tap on tvGoiCuoc
                    // shows whichever sheet was built last, or nothing.
                    if (cameraUsing != null) {
                        bottomSheetGoiCuoc = new BottomSheetGoiCuoc(tenGoiCuoc, moTa, dungLuong, thoiGianDaXem, thoiGianConLai, cameraUsing, view -> {
                            bottomSheetGoiCuoc.dismiss();
                        });
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeviceTranferResponse> call, @NonNull Throwable t) {
                Log.d("GoiCuoc", serial + " fail: " + t.getMessage());
                // A failure whose message is exactly "timeout" is retried at once while active;
                // other failures clear the label.
                if (t.getMessage() != null && t.getMessage().equals("timeout")) {
                    if (active) {
                        searchDevice(serial);
                    }
                } else {
                    tvGoiCuoc.setEnabled(false);
                    tvGoiCuoc.setText("");
                }
            }
        });
    }

    /**
     * Whole minutes, rounded half up at 30 s: 89 s gives 1 and 90 s gives 2; negative input gives
     * 0.
     */
    private int convertMinute(int seconds) {
        int total = 0;
        if (seconds < 0) {
            total = 0;
        } else {
            total = seconds / 60;
            if (seconds % 60 >= 30) {
                total++;
            }
        }

        return total;
    }

    /**
     * Reorders dd-MM-yyyy into yyyy-MM-dd for the list request; text without two dashes throws.
     */
    private String convertDate(String date) {
        String day = date.split("-")[0];
        String month = date.split("-")[1];
        String year = date.split("-")[2];
        return year + "-" + month + "-" + day;
    }

    /**
     * Epoch seconds to "HH:mm:ss dd-MM-yyyy" in GMT+7. Multiplying by 1000L keeps the product a
     * long; as an int it would overflow above about 2.1 million seconds.
     */
    private String convertIntegerToDate(Integer time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return formatter.format(new Date(time * 1000L));
    }

    /**
     * Asks the server for the day's recorded intervals of device; time is a yyyy-MM-dd day.
     */
    private void getListPlayBack(final String device, final String time) {
        imgStop.setVisibility(View.GONE);
        tvBienSoNotify.setText(camera.getBs());
        tvBienSo.setText(camera.getBs());

        // Re-sends the same request; posted for status 2.
        Runnable runnableReconnect = () -> {
            getListPlayBack(device, time);
        };
        Call<PlayBackResponse> PlayBackResponseCall = ApiClient2.getPlayback().getListPlayback(MyApp.token, device, time);
        PlayBackResponseCall.enqueue(new Callback<PlayBackResponse>() {
            @Override
            public void onResponse(Call<PlayBackResponse> call, Response<PlayBackResponse> response) {
                // The old list is replaced by an empty one before the response is checked, so any
                // status other than 1 leaves it empty.
                videoIntervals = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null) {
                    // Status 1 with intervals builds the timeline; with none it shows the no-data
                    // message and only the reload button.
                    if (response.body().getStatus() == 1) {
                        retryCount = 0;
                        videoIntervals = response.body().getData().getVideoInterval();
                        if (videoIntervals != null && videoIntervals.size() > 0) {
                            setUpTimeLine(videoIntervals);
                        } else {
                            viewFragment.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);
                            llOptionCamera.setVisibility(View.VISIBLE);
                            llError.setVisibility(View.VISIBLE);
                            tvNotify.setText(Html.fromHtml(getString(R.string.no_data1)));
                            visibleButton(false, true, false, false);
                        }
                    } else if (response.body().getStatus() == 2) {
                        // Status 2: the request is repeated every 3 s with the loading panel up.
                        viewFragment.setVisibility(View.GONE);
                        llLoading.setVisibility(View.VISIBLE);
                        llOptionCamera.setVisibility(View.VISIBLE);
                        llError.setVisibility(View.GONE);
                        // Up to 8 retries, counted in retryCount, which getPlayBack shares.
                        if (retryCount <= 7) {
                            retryCount = retryCount + 1;
                            handleListPlayBack.postDelayed(runnableReconnect, 3000);
                        } else {
                            // Retries used up: the unstable-connection notice replaces the spinner
                            // and the counter restarts.
                            llLoading.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                            String m = String.format(getString(R.string.nd10_unstable_connection), "<b>" + camClick.getBs() + "</b>");
                            tvNotify.setText(Html.fromHtml(m));
                            visibleButton(false, true, false, false);
                            retryCount = 0;
                        }
                    } else {
                        // Any other status shows the server's description.
                        viewFragment.setVisibility(View.GONE);
                        llLoading.setVisibility(View.GONE);
                        llOptionCamera.setVisibility(View.VISIBLE);
                        llError.setVisibility(View.VISIBLE);
                        tvNotify.setText(response.body().getDescription());
                        visibleButton(false, true, false, false);
                        retryCount = 0;
                    }
                } else if (response.code() == 401) {
                    // A 401 reply closes the host activity.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayBackResponse> call, Throwable t) {
                // Socket timeouts and failures whose message is "timeout" get the
                // unstable-connection notice; other failures show the exception message. Each case
                // leaves only the reload button.
                if (t instanceof SocketTimeoutException) {
                    viewFragment.setVisibility(View.GONE);
                    llLoading.setVisibility(View.GONE);
                    llOptionCamera.setVisibility(View.VISIBLE);
                    llError.setVisibility(View.VISIBLE);

                    visibleButton(false, true, false, false);
                    String m = String.format(getString(R.string.nd10_unstable_connection), "<b>" + camClick.getBs() + "</b>");
                    tvNotify.setText(Html.fromHtml(m));

                } else {
                    if (Objects.equals(t.getMessage(), "timeout")) {
                        viewFragment.setVisibility(View.GONE);
                        llLoading.setVisibility(View.GONE);
                        llOptionCamera.setVisibility(View.VISIBLE);
                        llError.setVisibility(View.VISIBLE);

                        visibleButton(false, true, false, false);
                        String m = String.format(getString(R.string.nd10_unstable_connection), "<b>" + camClick.getBs() + "</b>");
                        tvNotify.setText(Html.fromHtml(m));
                    } else {
                        viewFragment.setVisibility(View.GONE);

                        llLoading.setVisibility(View.GONE);
                        llOptionCamera.setVisibility(View.VISIBLE);
                        llError.setVisibility(View.VISIBLE);

                        visibleButton(false, true, false, false);
                        tvNotify.setText(t.getMessage());
                    }
                }

            }
        });
    }

    /**
     * Four points that the STEPPED chart mode turns into one filled block from y 2 to 3.5 between
     * start and end.
     */
    private ArrayList<Entry> dataValue(float start, float end) {
        ArrayList<Entry> dataVals = new ArrayList<>();
        dataVals.add(new Entry(start, 2.0f));
        dataVals.add(new Entry(start, 3.5f));
        dataVals.add(new Entry(end, 3.5f));
        dataVals.add(new Entry(end, 2.0f));
        return dataVals;
    }

    /**
     * Turns "HH:mm:ss" into chart x at 8 units per hour: "06:30:00" gives 6.5 × 8 = 52. Text that
     * does not split into three numbers gives 0.
     */
    private float convertValueX(String timeStamp) {
        float hour;
        float number = 8;
        try {
            hour = Integer.parseInt(timeStamp.split(":")[0]);
            int minute = Integer.parseInt(timeStamp.split(":")[1]);
            int second = Integer.parseInt(timeStamp.split(":")[2]);
            return (hour + (minute / 60f) + (second / 3600f)) * number;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds the chart data for camClick's camera from the list reply and switches the screen
     * either to the player layout or to the no-data panel.
     */
    private void setUpTimeLine(List<VideoInterval> videoIntervals) {
        // The service pack lookup is refreshed with each new timeline.
        searchDevice(camera.getSerial());
        Log.d("ND10Number1", "Vô getList playback");
        mListInterval.clear();
        mTimeLine.clear();
        // The last entry whose camera equals camClick's wins; if none matches, the list cleared
        // above stays empty and the else branch runs.
        for (int i = 0; i < videoIntervals.size(); i++) {
            if (videoIntervals.get(i).getCamera() == camClick.getCamera()) {
                mListInterval = videoIntervals.get(i).getInterval();
            }
        }
        if (mListInterval.size() > 0) {
            intDanhSachCoVideo.clear();
            intDanhSachCoVideoHienThi.clear();
            intervalChart.clear();
            // The chart opens centred on the first interval's start and tvDateLine shows it.
            String time = convertIntegerToDate(mListInterval.get(0).getBegin());
            center = convertValueX(time.split(" ")[0]);
            tvDateLine.setText(time);
            for (int i = 0; i < mListInterval.size(); i++) {
                int begin = mListInterval.get(i).getBegin();
                int end = mListInterval.get(i).getEnd();
                intDanhSachCoVideo.add(begin);
                intDanhSachCoVideo.add(end);
            }

            // Where a value exceeds the next one, it is pulled down to it, so an overlapping end
            // becomes the next begin: for [100,250] and [200,300] the flat list 100,250,200,300
            // becomes 100,200,200,300.
            for (int i = 0; i < intDanhSachCoVideo.size(); i++) {
                if (i != intDanhSachCoVideo.size() - 1 && intDanhSachCoVideo.get(i) > intDanhSachCoVideo.get(i + 1)) {
                    intDanhSachCoVideo.set(i, intDanhSachCoVideo.get(i + 1));
                }
            }
            // Gộp các khoảng liền nhau: hai đầu mút trùng nhau được đặt về 0
            for (int i = 0; i < intDanhSachCoVideo.size(); i++) {
                // For 100,200,200,300 the middle pair is zeroed, leaving 100,0,0,300, which the
                // next loops turn into one span 100–300.
                if (i != intDanhSachCoVideo.size() - 1 && intDanhSachCoVideo.get(i).intValue() == intDanhSachCoVideo.get(i + 1).intValue()) {
                    intDanhSachCoVideo.set(i, 0);
                    intDanhSachCoVideo.set(i + 1, 0);
                }
            }

            // Zero marks the endpoints removed by the merge.
            for (int i = 0; i < intDanhSachCoVideo.size(); i++) {
                if (intDanhSachCoVideo.get(i) != 0) {
                    intDanhSachCoVideoHienThi.add(intDanhSachCoVideo.get(i));
                }
            }
            // Endpoints are taken two at a time; an odd last endpoint forms no span.
            for (int i = 0; i < intDanhSachCoVideoHienThi.size(); i++) {
                if (i != intDanhSachCoVideoHienThi.size() - 1) {
                    intervalChart.add(new IntervalChart(intDanhSachCoVideoHienThi.get(i), intDanhSachCoVideoHienThi.get(i + 1)));
                    i++;
                }
            }
            for (int i = 0; i < intervalChart.size(); i++) {
                String timeLine = convertIntegerToDate(intervalChart.get(i).getBegin());
                String timeGet;
                timeGet = timeLine.split(" ")[0];
                String timePush = convertIntegerToDate(intervalChart.get(i).getEnd());
                String timesPush = timePush.split(" ")[0];
                // Past the first span, an end whose clock time is earlier than its begin has
                // crossed midnight, so the block is drawn to 24:00.
                if (i != 0 && convertValueX(timesPush) < convertValueX(timeGet)) {
                    timesPush = "24:00:00";
                }
                Log.d("PlayBackProMax", "End: " + timeGet + "--" + timesPush);
                mTimeLine.addAll(dataValue(convertValueX(timeGet), convertValueX(timesPush)));
            }
            llDisplayNoticeVideo.setVisibility(View.VISIBLE);
            skLoadingVideo.setVisibility(View.GONE);
            viewFragment.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
            llError.setVisibility(View.GONE);
            // rBackground is sized once the layout has a height.
            setSizeLayout();
            tvVideoNotify.setVisibility(View.VISIBLE);
            String text = getString(R.string.playback_bar);
            tvVideoNotify.setText(text);
        } else {
            llDisplayNoticeVideo.setVisibility(View.VISIBLE);
            skLoadingVideo.setVisibility(View.GONE);
            viewFragment.setVisibility(View.GONE);
            llLoading.setVisibility(View.GONE);
            llOptionCamera.setVisibility(View.VISIBLE);
            llError.setVisibility(View.VISIBLE);
            String m = getString(R.string.no_data1);
            tvNotify.setText(Html.fromHtml(m));
            visibleButton(false, true, false, false);
        }
        // Runs in both branches, so a day with no data redraws the chart empty.
        setUpLineChart((ArrayList<Entry>) mTimeLine);
    }

    /**
     * Reorders dd-MM-yyyy into MM/dd/yyyy for the log request.
     */
    private String convertDateNo(String date) {
        String day = date.split("-")[0];
        String month = date.split("-")[1];
        String year = date.split("-")[2];
        return month + "/" + day + "/" + year;
    }

    /**
     * Fetches camera logs for the whole day in tvDate, from 00:00:00 to 23:59:59.
     */
    private void getImageToolTip(Camera camera) {
        cameraLogs.clear();
        Call<CameraLogResponse> cameraLogResponseCall = ApiClient.getCameraByGroupId().getCameraLogBySerialV2(MyApp.token,
                FeatureActivity1.companySelected.getId(), camera.getSerial(), "00:00:00 " + convertDateNo(tvDate.getText().toString()),
                "23:59:59 " + convertDateNo(tvDate.getText().toString()));
        cameraLogResponseCall.enqueue(new Callback<CameraLogResponse>() {
            @Override
            public void onResponse(Call<CameraLogResponse> call, Response<CameraLogResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<CameraLog> cameraLogTemp = response.body().getCameraLogList();
                    for (CameraLog cameraLog : cameraLogTemp) {
                        // Log locations are 1-based while Cam camera indexes are 0-based.
                        if (cameraLog.getCameraLocation() == camClick.getCamera() + 1) {
                            cameraLogs.add(cameraLog);
                        }
                    }
                    Log.d("ND10Number1", "Số lượng hình " + cameraLogs.size() + "/" + cameraLogTemp.size());
                }
            }

            @Override
            public void onFailure(Call<CameraLogResponse> call, Throwable t) {
                // While active, a failure opens a dialog whose positive button repeats the same
                // request.
                if (active) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.detail_car_memory_error))
                            .setMessage("Lỗi lấy hình camera " + (camClick.getCamera() + 1))
                            .setPositiveButton(getString(R.string.tailai), (dialog, which) -> {
                                getImageToolTip(camera);
                            })
                            .setNegativeButton(getString(R.string.close_dialog), (dialog, which) -> {
                                dialog.dismiss();
                            }).show();
                }
            }
        });
    }


    /**
     * Requests a stream for camClick starting at time, in epoch seconds, and acts on the status in
     * the reply; the UI passes streamType 0.
     */
    private void getPlayBack(int streamType, int time) {
        Log.d("TestThuThietBi", "Thời gian " + time);
        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
        String m = getString(R.string.loading_video_from_device);
        tvVideoNotify.setText(m);
        skLoadingVideo.setVisibility(View.VISIBLE);
        // A new request clears the stop flag so a later Stopped event may reconnect.
        camClick.setStop(false);
        // Re-sends the same request with the same start time; posted for status 2.
        Runnable runnableReload = () -> {
            int timeReconnect = time;
            getPlayBack(streamType, timeReconnect);
            Log.d("TestThuThietBi", "Alo " + timeReconnect);
        };
        // Repeat job: every 40 s it re-sends the request with streamType 1 and the same start time
        // while camClick allows reloads. It posts itself again in both branches, so only clearing
        // handleMaintain ends it.
        Runnable runnableMaintain = new Runnable() {
            @Override
            public void run() {
                if (camClick.isReload()) {
                    Log.d("ND10Number1", "Duy trì playback");
                    //Kích hoạt duy trì ở đây
                    getPlayBackMaintain(1, time);
                } else {
                    Log.d("ND10Number1", "Playback không cho duy trì");
                    handleMaintain.removeCallbacks(this);
                }
                handleMaintain.postDelayed(this, 40000);
            }
        };
        // camClick's device and camera index plus deviceName identify this viewer to the server.
        Call<PlayBackV2Response> playBackResponseCall = ApiClient2.getPlayback().getPlayback(MyApp.token, camClick.getCamera(),
                camClick.getDevice(), time, streamType, deviceName);
        playBackResponseCall.enqueue(new Callback<PlayBackV2Response>() {
            @Override
            public void onResponse(@NonNull Call<PlayBackV2Response> call, @NonNull Response<PlayBackV2Response> response) {
                // A reply that arrives after the fragment left starts nothing.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // A tooltip left from a drag is reset to its plain look.
                        if (lltooltip != null) {
                            lltooltip.setBackgroundResource(R.drawable.bg_tooltip1);
                            tvtimelinetooltip.setVisibility(View.INVISIBLE);
                            imgthumbnail.setVisibility(View.INVISIBLE);
                        }

                        ttv.setVisibility(View.VISIBLE);
                        rControl.setVisibility(View.VISIBLE);
                        btnChuyen.setVisibility(View.GONE);
                        PlayBackV2Response pb = response.body();
                        camClick.setStatusCamera(1);
                        camClick.setReload(true);
                        camClick.setStop(false);
                        // configUrlPlayback picks the URL: 2 uses the RTMP address, 1 the plain
                        // URL, and any other value the RTMP address with "rtmp" replaced by
                        // "rtsp".
                        if (CameraND10Acitivity.configUrlPlayback == 2) {
                            URL_MAIN = pb.getRtmp();
                        } else if (CameraND10Acitivity.configUrlPlayback == 1) {
                            URL_MAIN = pb.getUrl();
                        } else {
                            URL_MAIN = pb.getRtmp().replace("rtmp", "rtsp");
                        }
                        if (mMediaPlayer != null) {
                            // A fresh Media is built from URL_MAIN for each start and handed to
                            // the player before it plays.
                            media = new Media(mLibVLC, Uri.parse(URL_MAIN));
                            mMediaPlayer.setMedia(media);
                            media.release();
                            mMediaPlayer.play();
                        } else {
                            // With no player yet, a new LibVLC and surface listener are set up and
                            // the same request is sent again.
                            setUpMediaplayer();
                            getPlayBack(streamType, time);
                        }
                        // Success resets the shared retry counter and replaces any earlier repeat
                        // job with a new one.
                        retryCount = 0;
                        llDisplayNoticeVideo.setVisibility(View.GONE);
                        handleMaintain.removeCallbacksAndMessages(null);
                        handleMaintain.postDelayed(runnableMaintain, 40000);
                        // From here on a Stopped event may trigger a reconnect.
                        isHandleError = true;
                    } else if (response.body().getStatus() == 2) {
                        // Status 2: retried every 5 s up to 10 times, then the timeout notice and
                        // the replay button show. The repeat job is cancelled either way.
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        ttv.setVisibility(View.INVISIBLE);
                        rControl.setVisibility(View.GONE);
                        btnChuyen.setVisibility(View.GONE);
                        camClick.setStatusCamera(2);
                        if (retryCount < 10) {
                            retryCount = retryCount + 1;
                            handleReload.postDelayed(runnableReload, 5000);
                            skLoadingVideo.setVisibility(View.VISIBLE);
                            imgReplay.setVisibility(View.GONE);
                        } else {
                            retryCount = 0;
                            tvVideoNotify.setText("Quá thời gian kết nối!");
                            skLoadingVideo.setVisibility(View.GONE);
                            imgReplay.setVisibility(View.VISIBLE);
                        }
                        handleMaintain.removeCallbacksAndMessages(null);
                    } else if (response.body().getStatus() == 5) {
                        // Status 5: another device holds the playback session; its device, IP and
                        // the first four characters of its token are listed.
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        UserWatchingPlayBack userWatchingPlayBack = response.body().getUserWatchingPlayBack();
                        String m = "[" + userWatchingPlayBack.getEndUserDevice() + "; " + userWatchingPlayBack.getIp() + "; "
                                + userWatchingPlayBack.getToken().substring(0, 4) + "_]";
                        tvVideoNotify.setVisibility(View.VISIBLE);
                        tvVideoNotify.setText(Html.fromHtml("Do giới hạn phần cứng và đường truyền nên tại 1 thời điểm không thể cùng lúc <b>Xem lại</b> trên 2 thiết bị. Nếu thiết bị đó của bạn vui lòng tắt trước khi xem. <br> Danh sách thiết bị đang xem: <br>" + m));
                        ttv.setVisibility(View.INVISIBLE);
                        skLoadingVideo.setVisibility(View.GONE);
                        imgReplay.setVisibility(View.VISIBLE);
                        camClick.setStatusCamera(5);
                        rControl.setVisibility(View.GONE);
                        btnChuyen.setVisibility(View.GONE);

                    } else if (response.body().getStatus() == 6) {
                        // Status 6 shows the server's description and starts
                        // checkCameraWorkCamera, whose reply may later replace this text.
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        ttv.setVisibility(View.INVISIBLE);
                        skLoadingVideo.setVisibility(View.GONE);
                        tvVideoNotify.setVisibility(View.VISIBLE);
                        tvVideoNotify.setText(response.body().getDescription());
                        camClick.setStatusCamera(6);
                        imgReplay.setVisibility(View.VISIBLE);
                        rControl.setVisibility(View.GONE);
                        btnChuyen.setVisibility(View.GONE);
                        if (camera != null) {
                            checkCameraWorkCamera(camera);
                        }
                        // For one fixed server message, compared exactly, btnChuyen is offered and
                        // a prompt is appended to the text.
                        if (response.body().getDescription().equals("Thiết bị không hỗ trợ xem livestream và playback cùng lúc!")) {
                            btnChuyen.setVisibility(View.VISIBLE);
                            String m = response.body().getDescription() + "\n .Vui lòng bấm chuyển nếu muốn xem lại video!";
                            tvVideoNotify.setText(m);
                        }
                    } else if (response.body().getStatus() == 4) {
                        // Status 4 shows the description with the replay button.
                        camClick.setStatusCamera(4);
                        imgReplay.setVisibility(View.VISIBLE);
                        rControl.setVisibility(View.GONE);
                        btnChuyen.setVisibility(View.GONE);
                        skLoadingVideo.setVisibility(View.GONE);
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        tvVideoNotify.setText(response.body().getDescription());
                    } else {
                        // Any other status sets status 0 and shows the description.
                        tvVideoNotify.setText(response.body().getDescription());
                        camClick.setStatusCamera(0);
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        imgReplay.setVisibility(View.VISIBLE);
                        ttv.setVisibility(View.GONE);
                        skLoadingVideo.setVisibility(View.GONE);
                        rControl.setVisibility(View.GONE);
                        btnChuyen.setVisibility(View.GONE);
                    }
                } else {
                    // Unsuccessful replies other than 401 change nothing on screen.
                    if (response.code() == 401) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PlayBackV2Response> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Lists other sessions that hold the vehicle's cameras, so the status-6 notice can say who
     * blocks playback.
     */
    private void checkCameraWorkCamera(final Camera camera) {
        Call<DetailStream> detailStreamCall = ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, camera.getSerial());
        detailStreamCall.enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(@NonNull Call<DetailStream> call, @NonNull Response<DetailStream> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        List<PlayBackDataStatus> playBackDataStatusList = response.body().getData();
                        List<String> temp = new ArrayList<>();
                        if (playBackDataStatusList != null && playBackDataStatusList.size() > 0) {
                            for (int i = 0; i < playBackDataStatusList.size(); i++) {
                                // Only cameras present in ds count, and this session's own token
                                // is skipped; each entry shows device, IP and four token
                                // characters, without duplicates.
                                for (int j = 0; j < ds.size(); j++) {
                                    if (playBackDataStatusList.get(i).getCamera() == ds.get(j).getCamera()) {
                                        for (int k = 0; k < playBackDataStatusList.get(i).getUserRequestStreamListList().size(); k++) {
                                            if (!playBackDataStatusList.get(i).getUserRequestStreamListList().get(k).getToken().equals(MyApp.token)) {
                                                UserRequestStreamList userRequestStreamList = playBackDataStatusList.get(i).getUserRequestStreamListList().get(k);
                                                String m = userRequestStreamList.getEndUserDevice() + "; "
                                                        + userRequestStreamList.getIp() + "; "
                                                        + userRequestStreamList.getToken().substring(0, 4) + "__";
                                                if (!temp.contains(m)) {
                                                    temp.add(m);
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                            String message = "";
                            for (int i = 0; i < temp.size(); i++) {
                                Log.d("getPlayBack", temp.get(i));
                                message = message + "<br/>- " + temp.get(i);
                            }
                            // With someone to name, the notice is replaced and btnChuyen hidden;
                            // with nobody, the earlier text stays.
                            if (!message.equals("")) {
                                String m = "Xe <b>" + camera.getBs() + "</b>. Do giới hạn phần cứng thiết bị và đường truyền, thiết bị không thế phát trực "
                                        + "tiếp và xem lại cùng lúc. Nếu thiết bị đó của bạn vui lòng bấm tắt trước khi xem. Danh sách thiết bị đang xem: <br/> " + message;
                                tvVideoNotify.setText(Html.fromHtml(m));
                                btnChuyen.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DetailStream> call, @NonNull Throwable t) {
                // Only a "timeout" failure is retried, and only while active.
                if (t.getMessage() != null && t.getMessage().equals("timeout")) {
                    if (active) {
                        checkCameraWorkCamera(camera);
                    }
                }
            }
        });
    }

    /**
     * Re-sends the playback request with the vehicle serial as device; both callbacks ignore the
     * result.
     */
    private void getPlayBackMaintain(int streamType, int time) {
        Call<PlayBackV2Response> playBackResponseCall = ApiClient2.getPlayback().getPlayback(MyApp.token, camClick.getCamera(),
                camera.getSerial(), time, streamType, deviceName);
        playBackResponseCall.enqueue(new Callback<PlayBackV2Response>() {
            @Override
            public void onResponse(@NonNull Call<PlayBackV2Response> call, @NonNull Response<PlayBackV2Response> response) {
            }

            @Override
            public void onFailure(@NonNull Call<PlayBackV2Response> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Turns hours into "HH:mm", rounding any leftover seconds up to the next minute: 9.5 gives
     * "09:30"; 9.51 gives minute 30 with about 36 s left, so "09:31"; 23.999 becomes "24:00".
     */
    private String convertFloatToTime(float time) {
        int hour = (int) time;
        float percent = (time - hour) * 60;
        int minute = (int) percent;
        float percentSecond = (percent - minute) * 60;
        int second = (int) percentSecond;
        if (second > 0) {
            minute++;
            if (minute == 60) {
                hour++;
                minute = 0;
            }
        }
        // Negative hours are written without padding.
        if (hour >= 0) {
            return String.format("%02d:%02d", hour, minute);
        } else {
            return hour + ":" + minute;
        }
    }

    /**
     * Plays from centerRealtime if it falls inside a recorded span; otherwise shows the no-video
     * notice.
     */
    private void getVideoPlayBack() {
        boolean haveVideo = false;
        for (int i = 0; i < intervalChart.size(); i++) {
            String timeLine = convertIntegerToDate(intervalChart.get(i).getBegin());
            String timeGet = timeLine.split(" ")[0];
            String timePush = convertIntegerToDate(intervalChart.get(i).getEnd());
            String timesPush = timePush.split(" ")[0];
            if (i != 0 && convertValueX(timesPush) < convertValueX(timeGet)) {
                timesPush = "24:00:00";
            }

            // Both sides are in hours via convertValueX / 8. For centerRealtime 6.5 and a span
            // 06:00:00–07:00:00, 48/8 = 6 ≤ 6.5 ≤ 56/8 = 7, so playback starts at 06:30.
            if (centerRealtime >= convertValueX(timeGet) / 8 && centerRealtime <= convertValueX(timesPush) / 8) {
                haveVideo = true;
            }
        }
        if (!haveVideo) {
            llDisplayNoticeVideo.setVisibility(View.VISIBLE);
            skLoadingVideo.setVisibility(View.GONE);
            String m = getString(R.string.not_video_nd10);
            tvVideoNotify.setVisibility(View.VISIBLE);
            tvVideoNotify.setText(m);
        } else {
            getPlayBack(0, convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + tvDate.getText().toString()));
        }
    }

    /**
     * Parses "kk:mm dd-MM-yyyy" in GMT+7, the zone the chart is shown in, into epoch seconds.
     * Seconds are not part of the pattern. Returns 0 on parse failure.
     */
    private int convertDateTimeToInteger(String datetime) {
        SimpleDateFormat fmt = new SimpleDateFormat("kk:mm dd-MM-yyyy");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        Date date = null;
        try {
            date = fmt.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        long timestamp = date.getTime() / 1000;
        return (int) timestamp;
    }

    /**
     * X-axis labels: a value of 8·h is labelled with h, so 56 gives "7h", and 0 to 192 covers "0h"
     * to "24h". Any other whole value, such as 52, is drawn as "|".
     */
    public static class MyXAxisValueFormater implements IAxisValueFormatter {


        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The text size is set again on each call.
            axis.setTextSize(12);
            int hourSend = (int) value;
            switch (hourSend) {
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
     * Draws mTimeLine as filled red steps, fixes the y range and the day-wide x range, and wires
     * the drag gestures that choose the playback time.
     */
    private void setUpLineChart(ArrayList<Entry> mTimeLine) {
        ArrayList<ILineDataSet> sets = new ArrayList<>();

        LineDataSet lineDataSet1 = new LineDataSet(mTimeLine, "");
        lineDataSet1.setMode(LineDataSet.Mode.STEPPED);
        lineDataSet1.setFillColor(Color.parseColor("#BB0000"));
        lineDataSet1.setDrawFilled(true);
        lineDataSet1.setFillAlpha(255);
        // The fill stops at y 2, the base of each block from dataValue.
        lineDataSet1.setFillFormatter((dataSet, dataProvider) -> 2f);

        lineDataSet1.setDrawValues(false);
        lineDataSet1.setLineWidth(0.5f);
        lineDataSet1.setDrawCircles(false);
        lineDataSet1.setColor(Color.TRANSPARENT);

        sets.add(lineDataSet1);
        LineData data = new LineData(sets);
        lineChart.setData(data);
        lineChart.invalidate();
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.getDescription().setText("");
        lineChart.setHorizontalScrollBarEnabled(true);
        lineChart.setScrollContainer(true);
        lineChart.setHardwareAccelerationEnabled(false);
        lineChart.getAxisRight().setLabelCount(2);
        // y is fixed at 1–4 so the blocks from 2 to 3.5 sit mid-height.
        lineChart.getAxisRight().setAxisMinimum(1);
        lineChart.getAxisRight().setAxisMaximum(4);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawLabels(false);
        lineChart.getAxisLeft().setLabelCount(2);
        lineChart.getAxisLeft().setAxisMinimum(1);
        lineChart.getAxisLeft().setAxisMaximum(4);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawLabels(false);
        lineChart.getXAxis().setValueFormatter(new MyXAxisValueFormater());
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        // x spans −8.75 to 200.75, a little beyond 0 and 192, the 0h and 24h marks.
        lineChart.getXAxis().setAxisMaximum(200.75f);
        lineChart.getXAxis().setAxisMinimum(-8.75f);
        lineChart.getXAxis().setGranularityEnabled(true);
        lineChart.getXAxis().setGranularity(1f);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getLegend().setEnabled(false);
        // A minimum x zoom of 12 shows about 209.5 / 12 ≈ 17.5 units, a little over two hours.
        lineChart.setScaleMinima(12, 0f);
        lineChart.getXAxis().setLabelCount(10);
        // Opens centred on center, which setUpTimeLine set to the first span's start.
        lineChart.centerViewTo(center, 0, YAxis.AxisDependency.RIGHT);
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // A drag start opens the tooltip, cancels the pending playback jobs, stops the
                // player and shows the hint; retries start again from zero.
                setUpTooltip();
                handleDeplayPlayBack.removeCallbacksAndMessages(null);
                handleMaintain.removeCallbacksAndMessages(null);
                handleReload.removeCallbacksAndMessages(null);
                handleError.removeCallbacksAndMessages(null);
                imgPlay.setVisibility(View.GONE);
                imgReplay.setVisibility(View.GONE);
                imgStop.setVisibility(View.GONE);
                ttv.setVisibility(View.INVISIBLE);
                llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                skLoadingVideo.setVisibility(View.VISIBLE);

                String m = getString(R.string.playback_watch);
                tvNotify.setVisibility(View.VISIBLE);
                tvVideoNotify.setText(m);

                // List retries are dropped too, so none runs during the drag.
                handleListPlayBack.removeCallbacksAndMessages(null);
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                retryCount = 0;

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // lltooltip and its child views come from setUpTooltip, so this relies on
                // onChartGestureStart having run first.
                String m = getString(R.string.connect_device);
                tvVideoNotify.setText(m);
                skLoadingVideo.setVisibility(View.VISIBLE);
                lltooltip.setBackgroundResource(R.drawable.bg_tooltip1);
                imgthumbnail.setVisibility(View.INVISIBLE);
                tvtimelinetooltip.setVisibility(View.INVISIBLE);
                Runnable runnable = () -> {
                    lltooltip.setBackgroundResource(R.drawable.bg_tooltip1);
                    imgthumbnail.setVisibility(View.INVISIBLE);
                    tvtimelinetooltip.setVisibility(View.INVISIBLE);
                    getVideoPlayBack();
                };
                // Playback waits 3 s after the drag; a new drag within that time cancels it in
                // onChartGestureStart.
                handleDeplayPlayBack.postDelayed(runnable, 3000);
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

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

                // Midpoint of the visible x range.
                center = (lineChart.getHighestVisibleX() + lineChart.getLowestVisibleX()) / 2;
                // Chart x to hours with four decimals: center 52 gives 6.5.
                centerRealtime = (Math.round((center / 8) * 10000)) / 10000f;

                // Clamped so dragging past the axis ends still gives a time within the day.
                if (centerRealtime <= 0) {
                    centerRealtime = 0.0f;
                } else if (centerRealtime >= 24) {
                    centerRealtime = 24.0f;
                }
                String time = convertFloatToTime(centerRealtime) + " " + tvDate.getText().toString();
                tvDateLine.setText(time);
                if (tooltip.isShowing()) {
                    tvtimelinetooltip.setText(convertFloatToTime(centerRealtime));
                }
                int isHave = 0;
                // The thumbnail shows when the time lies between the first span's begin and the
                // last span's end, gaps included.
                if (intervalChart.size() > 0) {
                    String timeLine = convertIntegerToDate(intervalChart.get(0).getBegin());
                    String timeGet;
                    timeGet = timeLine.split(" ")[0];
                    String timePush = convertIntegerToDate(intervalChart.get(intervalChart.size() - 1).getEnd());
                    String timesPush = timePush.split(" ")[0];

                    if (centerRealtime >= convertValueX(timeGet) / 8 && centerRealtime <= convertValueX(timesPush) / 8) {
                        isHave = 1;
                    }
                }
                if (isHave == 0) {
                    imgthumbnail.setVisibility(View.INVISIBLE);
                    tvtimelinetooltip.setVisibility(View.INVISIBLE);
                    lltooltip.setBackgroundResource(R.drawable.bg_tooltip1);
                } else {
                    lltooltip.setBackgroundResource(R.drawable.bg_tooltip);
                    imgthumbnail.setVisibility(View.VISIBLE);
                    tvtimelinetooltip.setVisibility(View.VISIBLE);
                    String timeHour = convertFloatToTime(centerRealtime);
                    // "06:30" becomes "0630" for comparison with a log's hour and minute.
                    timeHour = timeHour.replace(":", "");
                    if (cameraLogs.size() > 0) {
                        for (int j = 0; j < cameraLogs.size(); j++) {
                            // The text after the T in getTimeUpdate is the log's clock time; its
                            // first two fields form the same HHmm.
                            String timePic = cameraLogs.get(j).getTimeUpdate().split("T")[1];
                            String timeMoment = timePic.split(":")[0] + timePic.split(":")[1];
                            String imageUrl = String.format("%s?companyId=%s&url=%s&api_key=%s",
                                    Url.GetImageTaiXe(getContext()), FeatureActivity1.companySelected.getId(),
                                    cameraLogs.get(j).getImagePath(), MyApp.token);
                            // Each matching log loads into imgthumbnail, so the last match
                            // requested is the one left shown.
                            if (timeHour.equals(timeMoment)) {
                                Glide.with(mContext)
                                        .load(imageUrl)
                                        .centerCrop().into(imgthumbnail);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Today's date as dd-MM-yyyy in GMT+7.
     */
    private String getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return formatter.format(new Date());
    }

    /**
     * Switches to vehicle c and resets to the prompt with today's date and only the Load button;
     * null hides the panels and shows tvNotFound. checkFirst is cleared so nothing loads until
     * Load is tapped again.
     */
    public void handleChangeCompany(Camera c) {
        checkFirst = false;
        if (c != null) {
            camera = c;
            viewFragment.setVisibility(View.GONE);
            llOptionCamera.setVisibility(View.VISIBLE);
            llError.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
            tvNotFound.setVisibility(View.GONE);
            tvBienSoNotify.setText(getString(R.string.title_thongbao));
            String m = String.format(getString(R.string.playback_chose_vehicle), "<b>" + camera.getBs() + "</b>");
            tvNotify.setText(Html.fromHtml(m));
            tvDate.setText(getDate());
            visibleButton(true, false, false, false);
            setUpSpinnerCamera(camera);
        } else {
            camera = null;
            viewFragment.setVisibility(View.GONE);
            llError.setVisibility(View.GONE);
            llLoading.setVisibility(View.GONE);
            llOptionCamera.setVisibility(View.GONE);
            tvNotFound.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Parses the yyyy-MM-ddTkk:mm:ss end time in the device's zone; unreadable text gives the
     * current time, so handleCameraClick sees a near-zero difference and shows no dialog.
     */
    private Date formatDateToString(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss");
        Date date;
        try {
            date = format.parse(dateTime);
        } catch (Exception e) {
            date = new Date();
        }

        return date;
    }

    /**
     * The title uses the second space-separated part of date.
     */
    private void showDialogExpireCamera(String bs, String date) {
        if (active) {
            String mess = String.format(getString(R.string.mess_expire_camera), "<b>" + "xem lại" + "</b>");
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                    .setTitle(bs + " đã hết phí ngày " + date.split(" ")[1])
                    .setMessage(Html.fromHtml(mess))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.close_dialog), (dialog1, which) -> dialog1.dismiss());
            dialog.show();
        }
    }

    /**
     * Warns when the usage period ended more than 7 days ago, then makes c the current vehicle,
     * cancels pending jobs and rebuilds the camera spinner.
     */
    public void handleCameraClick(Camera c) {

        if (c.getCameraUsing() != null) {
            Date date = formatDateToString(c.getCameraUsing().getEndTime());
            long diff = (new Date().getTime() - date.getTime());
            // Milliseconds divided by 86,400,000 give days; 8.5 days past the end shows the
            // dialog, exactly 7 does not.
            double difdays = diff / (24 * 60 * 60 * 1000.0);
            if (difdays > 7) {
                // The end time's date part is reordered to dd-MM-yyyy and passed after its clock
                // time, so the dialog title shows the date.
                String dateEnd = c.getCameraUsing().getEndTime().replace("T", " ");
                String dateFinal = dateEnd.split(" ")[0].split("-")[2]
                        + "-" + dateEnd.split(" ")[0].split("-")[1]
                        + "-" + dateEnd.split(" ")[0].split("-")[0];
                String dateShow = dateEnd.split(" ")[1];
                showDialogExpireCamera(c.getBs(), (dateShow + " " + dateFinal));
            }
        }
        Log.d("ND10Number1", "Click camera " + c.getBs());
        removeAllhandle();
        camera = c;
        setUpSpinnerCamera(camera);
        if (timerTask != null) {
            timerTask.cancel();
        }

        // Before the first Load the prompt is shown for the new vehicle; afterwards loading is
        // left to the spinner's selection listener.
        if (checkFirst) {
            Log.d("ND10Number1", "Click camera " + c.getBs());
        } else {
            tvBienSoNotify.setText(getString(R.string.title_thongbao));
            String m = String.format(getString(R.string.playback_chose_vehicle), "<b>" + camera.getBs() + "</b>");
            tvNotify.setText(Html.fromHtml(m));
        }
    }

    /**
     * Second step of a transfer, after the live streams were told to stop: loads the list if the
     * device is free or held by this session.
     */
    private void checkCameraTransfer() {
        Call<DetailStream> detailStreamCall = ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, camera.getSerial());
        detailStreamCall.enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }

                // Status 0 means free; status 1 passes when nobody or this token watches; any
                // other status shows a retry hint.
                if (response.body().getStatus() == 0) {
                    getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
                } else if (response.body().getStatus() == 1) {
                    UserWatchingPlayBack userWatchingPlayBack = response.body().getUserWatchingPlayBack();
                    if (userWatchingPlayBack != null) {
                        if (userWatchingPlayBack.getToken().equals(MyApp.token)) {
                            getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
                        } else {
                            setUpSnackBar(btnTranfer, "Quá trình chuyển gặp vấn đề. Vui lòng <b>THỬ LẠI</b> hoặc <b>CHUYỂN</b>!", R.color.orange);
                        }
                    } else {
                        getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
                    }
                } else {
                    setUpSnackBar(btnTranfer, "Quá trình chuyển gặp vấn đề. Vui lòng <b>THỬ LẠI</b> hoặc <b>CHUYỂN</b>!", R.color.orange);
                }
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {
                setUpSnackBar(btnTranfer, "Quá trình chuyển thất bại. Vui lòng thử lại", R.color.red_color);
            }
        });
    }

    /**
     * First step of a load: shows the loading panel, asks the server what the device is streaming
     * and then chooses between loading the list, the prompt, or a busy message with the matching
     * buttons.
     */
    private void checkCameraWorkFirst(final Camera camera) {
        viewFragment.setVisibility(View.GONE);
        tvBienSoNotify.setText(camera.getBs());
        llError.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);

        Call<DetailStream> detailStreamCall = ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, camera.getSerial());
        detailStreamCall.enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(@NonNull Call<DetailStream> call, @NonNull Response<DetailStream> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Status 0: nothing streaming. With checkFirst the list loads; otherwise the
                    // prompt returns with today's date.
                    if (response.body().getStatus() == 0) {
                        if (checkFirst) {
                            getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
                        } else {
                            viewFragment.setVisibility(View.GONE);
                            llOptionCamera.setVisibility(View.VISIBLE);
                            llError.setVisibility(View.VISIBLE);
                            llLoading.setVisibility(View.GONE);
                            tvNotFound.setVisibility(View.GONE);
                            tvBienSoNotify.setText(getString(R.string.title_thongbao));
                            String m = String.format(getString(R.string.playback_chose_vehicle), "<b>" + camera.getBs() + "</b>");
                            tvNotify.setText(Html.fromHtml(m));
                            tvDate.setText(getDate());
                            visibleButton(true, false, false, false);
                        }
                    } else if (response.body().getStatus() == 1) {
                        List<PlayBackDataStatus> playBackDataStatusList = response.body().getData();
                        UserWatchingPlayBack userWatchingPlayBack = response.body().getUserWatchingPlayBack();
                        // Someone is watching playback; if it is this token, the same choice as
                        // for status 0 follows.
                        if (userWatchingPlayBack != null) {
                            llError.setVisibility(View.VISIBLE);
                            llLoading.setVisibility(View.GONE);
                            if (userWatchingPlayBack.getToken().equals(MyApp.token)) {
                                // Gọi camera bthg
                                if (checkFirst) {
                                    getListPlayBack(camera.getSerial(), convertDate(tvDate.getText().toString()));
                                } else {
                                    viewFragment.setVisibility(View.GONE);
                                    llOptionCamera.setVisibility(View.VISIBLE);
                                    llError.setVisibility(View.VISIBLE);
                                    llLoading.setVisibility(View.GONE);
                                    tvNotFound.setVisibility(View.GONE);
                                    tvBienSoNotify.setText(getString(R.string.title_thongbao));
                                    String m = String.format(getString(R.string.playback_chose_vehicle), "<b>" + camera.getBs() + "</b>");
                                    tvNotify.setText(Html.fromHtml(m));
                                    tvDate.setText(getDate());
                                    visibleButton(true, false, false, false);
                                }
                            } else {
                                // Another device holds playback: its device, IP and first four
                                // token characters are shown with the reload and watch-time
                                // buttons.
                                String m = "- " + userWatchingPlayBack.getEndUserDevice() + "; " + userWatchingPlayBack.getIp()
                                        + " ;" + userWatchingPlayBack.getToken().substring(0, 4);
                                String view = "Do giới hạn phần cứng thiết bị và đường truyền, tại 1 thời điểm không thể cùng lúc " +
                                        "<b><i>Xem lại</i></b> trên 2 thiết bị. Danh sách thiết bị đang xem: <br/> "
                                        + m;

                                tvNotify.setText(Html.fromHtml(view));
                                visibleButton(false, true, false, true);
                            }
                        } else {
                            // No playback viewer: collect the distinct other sessions found in the
                            // stream request lists.
                            ArrayList<String> temp = new ArrayList<>();
                            StringBuilder u = new StringBuilder();
                            for (int i = 0; i < playBackDataStatusList.size(); i++) {
                                for (int j = 0; j < playBackDataStatusList.get(i).getUserRequestStreamListList().size(); j++) {
                                    if (!playBackDataStatusList.get(i).getUserRequestStreamListList().get(j).getToken().equals(MyApp.token)) {
                                        UserRequestStreamList userRequestStreamList = playBackDataStatusList.get(i).getUserRequestStreamListList().get(j);
                                        String m = userRequestStreamList.getEndUserDevice() + "; "
                                                + userRequestStreamList.getIp() + "; "
                                                + userRequestStreamList.getToken().substring(0, 4) + "__";
                                        if (!temp.contains(m)) {
                                            temp.add(m);
                                        }
                                    }
                                }
                            }

                            // Each entry is prefixed with a line break and a dash.
                            for (int i = 0; i < temp.size(); i++) {
                                String m = u + "<br/>- " + temp.get(i);
                                u = new StringBuilder(m);
                            }
                            // Other sessions are streaming: name them and offer reload and
                            // watch-time. With none listed, the transfer button is offered
                            // instead.
                            if (!u.toString().equals("")) {
                                String m = "Do giới hạn phần cứng thiết bị và đường truyền, thiết bị không thế phát <b><i>trực tiếp</i></b> và <b></i>xem lại</i></b>"
                                        + " cùng lúc. Nếu thiết bị đó của bạn vui lòng bấm tắt trước khi xem. Danh sách thiết bị đang xem: <br/> " + u;
                                llError.setVisibility(View.VISIBLE);
                                llLoading.setVisibility(View.GONE);
                                tvNotify.setText(Html.fromHtml(m));
                                visibleButton(false, true, false, true);
                            } else {
                                String m = "Thiết bị đang ở chế độ <b></i>Xem trực tiếp</i></b>. Bạn có muốn chuyển sang chế độ <b><i>Xem lại</i><b>?";
                                tvNotify.setText(Html.fromHtml(m));
                                visibleButton(false, true, true, false);
                                llError.setVisibility(View.VISIBLE);
                                llLoading.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Any other status shows the generic load error and the reload button.
                        llError.setVisibility(View.VISIBLE);
                        tvNotify.setText(getString(R.string.map_taidulieu));
                        llLoading.setVisibility(View.GONE);
                        visibleButton(false, true, false, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {
                // Timeouts show the load error and other failures the network message; both leave
                // only the reload button.
                llLoading.setVisibility(View.GONE);
                if (t instanceof SocketTimeoutException) {
                    llError.setVisibility(View.VISIBLE);
                    tvNotify.setText(getString(R.string.map_taidulieu));
                    llLoading.setVisibility(View.GONE);
                    visibleButton(false, true, false, false);
                } else {
                    if (Objects.equals(t.getMessage(), "timeout")) {
                        llError.setVisibility(View.VISIBLE);
                        tvNotify.setText(getString(R.string.map_taidulieu));
                        llLoading.setVisibility(View.GONE);
                        visibleButton(false, true, false, false);
                    } else {
                        llError.setVisibility(View.VISIBLE);
                        tvNotify.setText(getString(R.string.ket_noi_mang));
                        llLoading.setVisibility(View.GONE);
                        visibleButton(false, true, false, false);
                    }
                }
            }
        });
    }


    /**
     * Asks the server to stop playback on one camera. On a reply with a body the player stops and
     * camClick is marked stopped, so the Stopped event offers imgStop instead of reconnecting.
     */
    private void stopPlayBack(String device, final int camera) {
        Call<StopPlayBackResponse> stopPlayBackResponseCall = ApiClient2.getPlayback().stopPlayBack(MyApp.token, device, camera);
        stopPlayBackResponseCall.enqueue(new Callback<StopPlayBackResponse>() {
            @Override
            public void onResponse(Call<StopPlayBackResponse> call, Response<StopPlayBackResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }

                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.detachViews();
                    camClick.setStop(true);
                    imgStop.setVisibility(View.VISIBLE);
                    llDisplayNoticeVideo.setVisibility(View.GONE);
                }

                // Pending jobs are cancelled even when there was no player.
                removeAllhandle();


            }

            @Override
            public void onFailure(Call<StopPlayBackResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Shows or hides btnLoad, btnReload, btnTranfer and btnWatchTimeVideo, in the order of the
     * arguments.
     */
    private void visibleButton(boolean load, boolean reLoad, boolean tranfer, boolean watchTimeVideo) {
        if (load) {
            btnLoad.setVisibility(View.VISIBLE);
        } else {
            btnLoad.setVisibility(View.GONE);
        }
        if (reLoad) {
            btnReload.setVisibility(View.VISIBLE);
        } else {
            btnReload.setVisibility(View.GONE);
        }
        if (tranfer) {
            btnTranfer.setVisibility(View.VISIBLE);
        } else {
            btnTranfer.setVisibility(View.GONE);
        }
        if (watchTimeVideo) {
            btnWatchTimeVideo.setVisibility(View.VISIBLE);
        } else {
            btnWatchTimeVideo.setVisibility(View.GONE);
        }
    }


    /**
     * Builds ds from the vehicle's first camera cluster and installs the spinner.
     */
    private void setUpSpinnerCamera(Camera camera) {
        Log.d("ND10Number1", "biển số: " + camera.getBs());
        ds.clear();
        ArrayList<CameraCluster> cameraClusters = camera.getCameras();
        // Only the first cluster is read; its key is the device id given to every Cam.
        String device = cameraClusters.get(0).getKey();
        List<Integer> camera1 = cameraClusters.get(0).getValue();
        List<Integer> camera2 = cameraClusters.get(0).getError();

        int max = cameraClusters.get(0).getMaxcount();
        // Cameras from getValue get a blank first argument, those from getError "1"; indexes
        // become 0-based. When max equals the getValue count, only getValue is used.
        if (max == camera1.size()) {
            for (int i = 0; i < camera1.size(); i++) {
                ds.add(new Cam("", camera1.get(i) - 1, device,
                        camera.getBs(), camera1.get(i), false, 0, 0, false, false));
            }
        } else {
            if (max > camera1.size()) {
                // With getValue empty, max entries come from getError; otherwise getValue is
                // topped up from getError to max. Example: max 4, value [1,3], error [2,4] gives
                // indexes 0 and 2, then 1 and 3, sorted 0–3. If max is below the getValue count,
                // ds stays empty.
                if (camera1.size() == 0) {
                    for (int i = 0; i < max; i++) {
                        ds.add(new Cam("1", camera2.get(i) - 1, device,
                                camera.getBs(), camera2.get(i), false, 0, 0, false, false));

                    }

                } else {
                    for (int i = 0; i < camera1.size(); i++) {
                        ds.add(new Cam("", camera1.get(i) - 1, device,
                                camera.getBs(), camera1.get(i), false, 0, 0, false, false));
                    }
                    int f = max - camera1.size();
                    for (int i = 0; i < f; i++) {
                        ds.add(new Cam("1", camera2.get(i) - 1, device,
                                camera.getBs(), camera2.get(i), false, 0, 0, false, false));
                    }
                }
            }
        }
        // Sorted by camera index so spinner order matches camera numbers.
        Collections.sort(ds, new Comparator<Cam>() {
            @Override
            public int compare(Cam lhs, Cam rhs) {
                return lhs.getCamera() - rhs.getCamera();
            }
        });

        SpinnerCameraAdapter spinnerCarAdapter = new SpinnerCameraAdapter(ds, mContext);
        spCamera.setAdapter(spinnerCarAdapter);
        spCamera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its first position after an adapter is set, which is how
                // camClick first gets a value.
                camClick = ds.get(position);
                // Changing camera stops the old stream with isHandleError cleared and every
                // pending job cancelled.
                if (mMediaPlayer != null) {
                    llAudio.setVisibility(View.GONE);
                    mMediaPlayer.stop();
                    mMediaPlayer.detachViews();
                    isHandleError = false;
                    removeAllhandle();
                }
                if (active) {
                    getImageToolTip(camera);
                }
                // After the first Load, the new camera goes through the device check again.
                if (checkFirst) {
                    ttv.setVisibility(View.INVISIBLE);
                    checkCameraWorkFirst(camera);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Formats seconds with the localised unit strings: 3725 gives hours, minutes and seconds 01 02
     * 05; 45 gives seconds only; 120 gives minutes only; 125 gives minutes and seconds.
     */
    public String timeConversion(long totalSeconds) {
        int MINUTES_IN_AN_HOUR = 60;
        int SECONDS_IN_A_MINUTE = 60;
        int seconds = (int) (totalSeconds % SECONDS_IN_A_MINUTE);
        int totalMinutes = (int) (totalSeconds / SECONDS_IN_A_MINUTE);
        int minutes = totalMinutes % MINUTES_IN_AN_HOUR;
        int hours = totalMinutes / MINUTES_IN_AN_HOUR;
        String timeString = "";
        if (hours > 0) {
            timeString = String.format("%02d " + getString(R.string.hour) + " %02d " + getString(R.string.minute) + " %02d " + getString(R.string.second), hours, minutes, seconds);
        } else if (hours == 0 && minutes == 0) {
            timeString = String.format("%02d " + getString(R.string.second), seconds);
        } else if (seconds != 0) {
            timeString = String.format("%02d " + getString(R.string.minute) + " %02d " + getString(R.string.second), minutes, seconds);
        } else {
            timeString = String.format("%02d " + getString(R.string.minute), minutes);
        }

        return timeString;
    }

    /**
     * Like convertIntegerToDate but public and taking a long; the time sheet uses it.
     */
    public String convertIntegerToDateFull(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return formatter.format(new Date(time * 1000L));
    }

    public String convertIntegerToDateFullTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return formatter.format(new Date(time * 1000L));
    }

    public String testTime(Date timeLine) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return formatter.format(timeLine);
    }

    /**
     * Spinner rows show "Camera " with the 1-based index; a new row is inflated on each call.
     */
    public static class SpinnerCameraAdapter extends BaseAdapter {
        private final List<Cam> camList;
        private final Context context;

        public SpinnerCameraAdapter(List<Cam> ds, Context mContext) {
            this.context = mContext;
            this.camList = ds;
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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.custom_item_string, null);
            TextView name = (TextView) row.findViewById(R.id.tvitem);
            name.setText("Camera " + (camList.get(i).getCamera() + 1));
            return row;
        }

    }

    /**
     * Rows of the time sheet: number, begin, end and duration; a row click passes the begin text
     * to the callback.
     */
    public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.RecyclerViewHolder> implements Filterable {
        private final Context context;
        private final List<IntervalChart> intervalChart;
        private final CustomTimeLineInterface customDialogInterface;
        private List<IntervalChart> listfull;

        public TimeLineAdapter(Context context, List<IntervalChart> intervalChart, CustomTimeLineInterface customDialogInterface) {
            this.context = context;
            // Both lists are copies: intervalChart is what is shown, listfull the base the filter
            // searches.
            this.intervalChart = new ArrayList<>(intervalChart);
            this.customDialogInterface = customDialogInterface;
            listfull = new ArrayList<>(intervalChart);

        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_playback_khoangthoigian, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            // stt is the row's position in the filtered list, starting at 1.
            IntervalChart intervalItem = intervalChart.get(position);
            String stt = "" + (position + 1);
            holder.tvstt.setText(stt);

            String begin = convertIntegerToDateFull(intervalItem.getBegin());
            String end = convertIntegerToDateFull(intervalItem.getEnd());
            holder.tvbatdau.setText(begin.split(" ")[0]);
            // The end shows its clock time alone when it falls on tvDate's day, and the full text
            // when it runs into another day.
            if (end.split(" ")[1].equals(tvDate.getText().toString())) {
                holder.tvketthuc.setText(end.split(" ")[0]);
            } else {
                holder.tvketthuc.setText(end);
            }
            int x = (intervalItem.getEnd() - intervalItem.getBegin());
            String sophut = timeConversion(x) + "";
            holder.tvsophut.setText(sophut);
            // The callback gets the begin as "HH:mm:ss dd-MM-yyyy".
            holder.itemView.setOnClickListener(v -> {
                customDialogInterface.onClick(v, begin);
            });
        }

        @Override
        public int getItemCount() {
            return intervalChart.size();
        }


        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Matches the lower-cased, trimmed query as plain text inside each span's formatted begin
         * or end, so "08:1" matches 08:15:00 and also 10:08:12. An empty query brings back every
         * span.
         */
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<IntervalChart> filteredList = new ArrayList<>();
                if (charSequence == null || charSequence.length() == 0) {
                    filteredList.addAll(listfull);
                } else {
                    String filterPattern = charSequence.toString().toLowerCase().trim();
                    for (IntervalChart item : listfull) {
                        String timeBegin = convertIntegerToDateFull(item.getBegin());
                        String timeEnd = convertIntegerToDateFull(item.getEnd());
                        if (timeBegin.contains(filterPattern) || (timeEnd.contains(filterPattern))) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Replaces the contents of the adapter's own list; the fragment's intervals stay.
                intervalChart.clear();
                intervalChart.addAll((ArrayList) results.values);
                notifyDataSetChanged();
            }
        };

        /**
         * Holds the four text views of one row.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvstt;
            private final TextView tvbatdau;
            private final TextView tvketthuc;
            private final TextView tvsophut;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                tvstt = itemView.findViewById(R.id.tvstt);
                tvbatdau = itemView.findViewById(R.id.tvbatdau);
                tvketthuc = itemView.findViewById(R.id.tvketthuc);
                tvsophut = itemView.findViewById(R.id.tvsophut);
            }
        }
    }

}
