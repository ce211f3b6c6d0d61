/*
 * Lets the user pick a vehicle, a day and a camera channel, then fetches that day's recorded spans
 * from the playback API and draws them as a scrollable timeline. Playback starts at the time under
 * the timeline's centre. A selected device goes through selectDevice, then checkStream, which may
 * first stop live streams, then getListPlayBack, which polls every 5 s while the server answers
 * status 2. After that, showPopupCameras picks a channel, and setData draws it and primes the
 * single player. Chart gestures call startPlayback, and the player's time updates move the chart
 * back through callback.timePlayerChanged. camera, playBackData, selectedInterval, isGesture, the
 * chart tag (the current channel's spans) and the txtCamera tag (channel number) are shared, and
 * an active recording blocks most actions through checkPlaybackRecording.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.CustomTimeLineInterface;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.DetailStream;
import vn.garraren.app.adsungps.network.model.Interval;
import vn.garraren.app.adsungps.network.model.PlayBackData;
import vn.garraren.app.adsungps.network.model.PlayBackDataStatus;
import vn.garraren.app.adsungps.network.model.PlayBackResponse;
import vn.garraren.app.adsungps.network.model.StopStreamResponse;
import vn.garraren.app.adsungps.network.model.StreamResponse;
import vn.garraren.app.adsungps.network.model.UserRequestStreamList;
import vn.garraren.app.adsungps.network.model.VideoInterval;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.util.Log;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.CommonErrorView;
import vn.garraren.app.adsungps.widget.CustomRangeDateHeaderView;
import vn.garraren.app.adsungps.widget.dialog.FancyGifDialog;
import vn.garraren.app.adsungps.widget.dialog.FancyGifDialogListener;
import vn.garraren.app.adsungps.widget.floatingview.FloatingMagnetView;
import vn.garraren.app.adsungps.widget.floatingview.FloatingView;
import vn.garraren.app.adsungps.widget.floatingview.MagnetViewListener;

public class WatchPlayBackFragmentNew extends BaseCameraFragment {
    public static final String TAG = "WatchPlayBackFragmentNew";
    /**
     * Message of the recording warning; checkPlaybackRecording also compares the visible dialog's
     * message with it so the same warning is not built a second time while one is showing.
     */
    private static final String NOTI_RECORDING = "Đang ghi hình. Vui lòng dừng ghi hình trước khi thực hiện thao tác";
    public static final float DEFAULT_ZOOM_TIMELINE = 10f;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Inflated once in onCreateView; many methods look up child views (llBottom, rOption, txtTime)
     * through it, so they can only run after the view exists.
     */
    private View rootView;
    //View
    private TextView txtDate;
    /**
     * Shows the chosen channel as "Camera N"; its tag holds the channel number N that
     * selectedCamera returns.
     */
    private TextView txtCamera;
    /**
     * Shared status panel: loading, error and prompt states with action buttons all go through it.
     */
    private CommonErrorView errorView;
    /**
     * Option toolbar; its click listener is also handed to playbackItemView, so player buttons and
     * toolbar buttons run the same switch.
     */
    private OptionStreamView optionPlaybackView;
    /**
     * Timeline whose x values are seconds since midnight of the selected day; its tag holds the
     * current channel's interval list.
     */
    private LineChart lineChart;
    /**
     * The only player in this screen; every option acts on it.
     */
    private PlaybackItemView playbackItemView;
    /**
     * Preview shown during a drag and updated with the frame at the time under the chart centre.
     */
    private ImageFloatingView imageFloatingView;
    /**
     * Shows the selected camera's getBs value.
     */
    private TextView txtBienSo;
    //Data

    public Camera getCamera() {
        return camera;
    }

    private Camera camera;
    /**
     * Last status-1 result of the playback list; showPopupCameras and startPlayback read
     * per-channel intervals from it.
     */
    private PlayBackData playBackData;
    /**
     * Kept so a new request, or the loading view's cancel button, can cancel the request still in
     * flight.
     */
    private Call<PlayBackResponse> listPlayBackCall;
    /**
     * Copy of the span that holds the latest playback start; timePlayerChanged adds the player
     * position to its begin to move the chart.
     */
    private Interval selectedInterval;
    /**
     * Last recording warning, checked so a second one is not built while it is still showing.
     */
    private FancyGifDialog alertDialog;

    public WatchPlayBackFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static WatchPlayBackFragmentNew newInstance(String param1, String param2) {
        WatchPlayBackFragmentNew fragment = new WatchPlayBackFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getArguments is null when the fragment was built with the plain constructor instead of
     * newInstance, so the fields stay null then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Set by registerPermission on each onCreateView; each continues the action that asked for the
     * permission.
     */
    ActivityResultLauncher<String> requestPermissionRecordLauncher;
    ActivityResultLauncher<String> requestPermissionCaptureLauncher;

    /**
     * Builds one launcher for capture and one for recording; a granted permission runs the
     * matching action, and a denied one does nothing further.
     */
    private void registerPermission() {
        requestPermissionCaptureLauncher = Utils.registerPermission(this, "Quyền Bộ nhớ", new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (result) {
                    snapShotSelectedItem();
                }
            }
        });
        requestPermissionRecordLauncher = Utils.registerPermission(this, "Quyền Bộ nhớ", new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (result) {
                    recordSelectedItem();
                }
            }
        });
    }

    /**
     * Wires every view, toolbar action and the timeline; the date starts at today and no camera is
     * selected until the activity calls back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered first so the launchers exist before any click handler below can call launch
        // on them.
        registerPermission();
        rootView = inflater.inflate(R.layout.fragment_watch_play_back_new, container, false);
        txtDate = ((TextView) rootView.findViewById(R.id.txtDate));
        // selectedDate parses this text back with the same dd/MM/yyyy pattern, so the two formats
        // must stay equal.
        txtDate.setText(Utils.dateToString(new Date(), "dd/MM/yyyy"));
        txtCamera = ((TextView) rootView.findViewById(R.id.txtCamNumber));
        errorView = rootView.findViewById(R.id.errorView);
        optionPlaybackView = rootView.findViewById(R.id.optionPlaybackView);
        lineChart = rootView.findViewById(R.id.lineChart);
        imageFloatingView = rootView.findViewById(R.id.imageFloatingView);
        playbackItemView = rootView.findViewById(R.id.playbackView);
        txtBienSo = ((TextView) rootView.findViewById(R.id.txtBienSo));
        // The table opens only once the chart has a tag, which showPopupCameras sets after drawing
        // a channel that has spans.
        rootView.findViewById(R.id.imgShowTime).setOnClickListener(view -> {
            if (lineChart != null && lineChart.getTag() != null) {
                List<Interval> intervals = (List<Interval>) lineChart.getTag();
                if (getActivity() != null) {
                    showTimelineTable(intervals);
                }
            }
        });
        // While recording, checkPlaybackRecording shows the warning and the device list is not
        // opened.
        rootView.findViewById(R.id.llTitle).setOnClickListener(view -> {
            if (checkPlaybackRecording(true)) return;
            if (getActivity() != null) {
                ((CameraND10Acitivity) getActivity()).openListDevice();
            }
        });
        // Changing the day is blocked while recording, because a reload releases the player.
        txtDate.setOnClickListener(view -> {
            if (checkPlaybackRecording(true)) return;
            // Picking is capped at 23:59:59 today and writes into txtDate; a change reloads the
            // list with the retry counter reset, but only once a camera is selected.
            Utils.showPicker(getActivity(), Utils.adjustTime(new Date(), 23, 59, 59), txtDate, "dd/MM/yyyy", new CustomRangeDateHeaderView.DateTimeCallback() {
                @Override
                public boolean onDateTimeChange(Date date, int from) {
                    if (camera != null) {
                        getListPlayBack(true);
                    }
                    return true;
                }
            });
        });

        // Channel choice is blocked while recording, because picking a channel releases the
        // player.
        txtCamera.setOnClickListener(view -> {
            if (checkPlaybackRecording(true)) return;
            showPopupCameras();
        });
        // selected is the single player view; the null checks show a toast instead of acting.
        optionPlaybackView.setClickListener(view -> {
            PlaybackItemView selected = playbackItemView;
            switch (view.getId()) {
                // Opens the service pack sheet for the current camera; nothing happens before a
                // camera is chosen or when the fragment has no activity.
                case R.id.txtPackName:
                    if (camera != null) {
                        BottomSheetGoiCuoc bottomSheetGoiCuoc = BottomSheetGoiCuoc.newInstance(camera.getServicePack(), camera.getCameraUsing());
                        bottomSheetGoiCuoc.setCloseBottomSheetListener(new CustomDialogInterface() {
                            @Override
                            public void onClick(View view) {
                                bottomSheetGoiCuoc.dismiss();
                            }
                        });
                        if (getActivity() != null)
                            bottomSheetGoiCuoc.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "TAG");

                    }
                    break;

                // Hides the bottom bar and option row; callback.onClick for btnClose shows them
                // again and leaves full screen.
                case R.id.btnFullScreen:
                    if (selected == null) {
                        Toast.makeText(getActivity(), "Vui lòng chọn camera cần thao tác", Toast.LENGTH_LONG).show();
                        return;
                    }
                    getCameraActivity().requestFullScreen(true);
                    rootView.findViewById(R.id.llBottom).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rOption).setVisibility(View.GONE);
                    break;
                case R.id.btnCapture:
                    if (selected == null) {
                        Toast.makeText(getActivity(), "Vui lòng chọn camera cần thao tác", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // From Android 10 the snapshot runs without a runtime permission; below it,
                    // WRITE_EXTERNAL_STORAGE is checked and, if missing, requested, and the
                    // capture launcher snapshots once it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //Save ảnh trong scoped storage -> vẫn thực hiện code bình thương
                        snapShotSelectedItem();
                    } else {
                        if (Utils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//check Permission Cho android < 10
                            snapShotSelectedItem();
                        } else {
                            requestPermissionCaptureLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    break;
                // Stopping is refused during a recording and only asked for while the player
                // reports isPlayback; OK asks the server to stop that playback.
                case R.id.btnStop:
                    if (checkPlaybackRecording(true)) return;
                    if (playbackItemView.isPlayback()) {
                        Utils.showDialogNotice(getActivity(), -1,
                                Utils.getStringResourceById(R.string.title_thongbao), "Bạn có muốn dừng xem lại trên thiết bị?",
                                "OK", "Hủy", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            selected.stopPlaybackOnServer(new PlaybackItemView.StopStreamCallback() {
                                                @Override
                                                public void onStopStream(boolean success) {

                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    break;
                // Toggles recording: a running one is stopped, and the toolbar shows recording as
                // !isStop, so a stop that fails keeps the recording state.
                case R.id.btnRecord:

                    if (selected == null) {
                        Toast.makeText(getActivity(), "Vui lòng chọn camera cần thao tác", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (selected.isRecording()) {
                        boolean isStop = selected.stopRecord();
                        optionPlaybackView.setRecoding(!isStop);
                    } else {
                        // Unlike capture, recording checks WRITE_EXTERNAL_STORAGE on every Android
                        // version before recordSelectedItem runs.
                        if (Utils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            recordSelectedItem();
                        } else {
                            requestPermissionRecordLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    break;
            }
        });
        // Player-side buttons reuse the toolbar handler, so full screen, capture, stop and record
        // behave the same from both places.
        playbackItemView.setOptionClickListener(optionPlaybackView.getClickListener());
        // The chart is set up once per created view; setData later only replaces its data and x
        // range.
        setUpLineChart();
        return rootView;
    }

    /**
     * Trả về true nếu đang ghi hình
     * false là không làm gì tiếp tục thao tác
     */
    public boolean checkPlaybackRecording(boolean isMessage) {
        // Returns true while the player records, so callers abort their action. With isMessage
        // false, as the gesture start and end pass, no dialog is built and the drag is simply
        // ignored.
        if (playbackItemView.isRecording()) {
            if (isMessage) {
                // A warning already visible with the same message is left as it is, so repeated
                // translate events do not stack dialogs.
                if (alertDialog != null && alertDialog.getDialog().isShowing() && alertDialog.getMessage().equals(NOTI_RECORDING))
                    return true;
                alertDialog = new FancyGifDialog.Builder(getActivity())
                        .setMessage(NOTI_RECORDING)
                        .setDescriptionTextColor(R.color.md_grey_800)
                        .setTitleTextColor(R.color.base_black_color)
                        .setPositiveBtnText("Ok")
                        .setPositiveBtnBackground(R.color.md_pink_400)
                        .setGifResource(R.drawable.warning)
                        .isCancellable(true)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }
            return true;
        }
        return false;
    }

    /**
     * Runs directly or from the record launcher after a grant; the toolbar mirrors startRecord's
     * result, and the centred toast appears only on success.
     */
    private void recordSelectedItem() {
        boolean isRecord = playbackItemView.startRecord();
        optionPlaybackView.setRecoding(isRecord);
        if (isRecord) {
            Toast toast = Toast.makeText(getActivity(), "Đang ghi hình! ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * The frame arrives asynchronously; the callback names it from the model's getBs value, the
     * channel number and the current time as HH_mm_ss_dd_MM_yyyy, so plate X on channel 2 gives
     * "X_Camera_2_" followed by that time. It then shows the bitmap in a floating view whose share
     * button shares it under that name.
     */
    private void snapShotSelectedItem() {
        playbackItemView.getSnapShotAndSave(new StreamItemView.SnapshotBitmap.BitmapCallback() {
            @Override
            public void OnBitmap(Bitmap bitmap) {
                StreamItemModel item = playbackItemView.getPlaybackModel();
                String name = String.format("%s_Camera_%s_%s", item.getBs(), String.valueOf(item.getNumber()), Utils.dateToString(new Date(), "HH'_'mm'_'ss'_'dd'_'MM'_'yyyy"));
                FloatingView.get().attach(WatchPlayBackFragmentNew.this.getActivity());
                FloatingView.get().add();
                FloatingView.get().listener(new MagnetViewListener() {
                    @Override
                    public void onRemove(FloatingMagnetView magnetView) {
                        // Removing the floating view detaches it from the activity, so the next
                        // snapshot or recording attaches it anew.
                        FloatingView.get().detach(WatchPlayBackFragmentNew.this.getActivity());
                    }

                    @Override
                    public void onClick(FloatingMagnetView magnetView) {

                    }
                });
                FloatingView.get().updateImage(bitmap, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btnShare:
                                if (WatchPlayBackFragmentNew.this.getActivity() != null)
                                    Utils.shareBitmap(WatchPlayBackFragmentNew.this.getActivity(), bitmap, name);
                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        });

    }

    /**
     * Picks the panel state. With no camera, a known device list prompts for a vehicle and opens
     * the list, and an empty or missing list shows device-not-found with a reload. With a camera,
     * an empty channel label clears the panel, and otherwise the label resets to the select_camera
     * string and a prompt appears.
     */
    private void checkValidDevice() {
        if (camera == null) {
            if (deviceCheck != null && deviceCheck.size() > 0) {
                errorView.setError(null, Utils.getStringResourceById(R.string.please_choose_a_vehihle), Utils.getStringResourceById(R.string.bao_cao_hint_chon_xe), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null && !getActivity().isFinishing())
                            ((CameraND10Acitivity) getActivity()).openListDevice();
                    }
                });
            } else {
                errorView.setError(null, Utils.getStringResourceById(R.string.device_not_found), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            ((CameraND10Acitivity) getActivity()).getCameraByGroupId();
                        }
                    }
                });
            }
        } else {
            if (txtCamera.getText().toString().isEmpty())//Kiểm tra nếu không chọn lại kênh
                errorView.setError(-1, null, null);
            else {
                txtCamera.setText(Utils.getStringResourceById(R.string.select_camera));
                errorView.setError(-1, Utils.getStringResourceById(R.string.please_choose_a_vehihle), Utils.getStringResourceById(R.string.select_device), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    /**
     * Releases the old player before replacing camera, and assigns camera before
     * resetViewNewSelect, which dereferences it. checkStream then leads to getListPlayBack when
     * the device is free, so cam must not be null.
     */
    public void selectDevice(Camera cam) {
        playbackItemView.release();
        this.camera = cam;
        resetViewNewSelect();
        checkValidDevice();
        checkStream();
        //Trường hợp load lại list
        //Kiểm tra lại stream có chưa
        //Hiện thông báo Chọn lại camera -> chọn xong phát playback
    }

    /**
     * Trả về giao diện mặc định khi load hoặc chọn lại Camera
     */
    private void resetViewNewSelect() {
        // Restores the default look for a newly chosen camera: channel label reset, option row
        // visible, toolbar enabled and plate shown.
        txtCamera.setText(Utils.getStringResourceById(R.string.select_camera));
        rootView.findViewById(R.id.rOption).setVisibility(View.VISIBLE);
        // The pack label is empty when the camera has no service pack or the pack has no name.
        optionPlaybackView.txtPackName.setText((camera.getServicePack() == null || camera.getServicePack().getName() == null) ? "" : camera.getServicePack().getName());
        optionPlaybackView.setDisable(false);
        txtBienSo.setText(camera.getBs());
    }

    /**
     * Tương ứng với selectedCam
     */
    private void showPopupCameras() {
        // Builds menu entries "Camera N" mapped to N; the map drops duplicate channel numbers.
        // Sorting is by string, so "Camera 10" comes before "Camera 2". Nothing opens before a
        // camera is selected.
        if (camera != null) {
            List<StreamItemModel> streams = camera.toListStreamValid();
            Map<String, Integer> hashMap = new HashMap<>();
            for (StreamItemModel item : streams) {
                hashMap.put("Camera " + item.getNumber(), item.getNumber());
            }
            List<String> nameMenu = new ArrayList<>(hashMap.keySet());

            Collections.sort(nameMenu, new Comparator<String>() {
                @Override
                public int compare(String option, String option1) {
                    return option.compareTo(option1);
                }
            });
            Utils.showPopupMenu(getActivity(), txtCamera, nameMenu, false, "", new Utils.PopupMenuCallback() {
                @Override
                public void onSelect(String s) {
                    txtCamera.setText(s);
                    // The tag keeps the channel number for selectedCamera; the label alone is not
                    // parsed.
                    txtCamera.setTag(hashMap.get(s));
                    // Before the list has loaded, picking only changes the label; no chart or
                    // player setup happens.
                    if (playBackData != null) {
                        errorView.dismiss();
                        playbackItemView.release();
                        Log.d("RenderData", "Dữ liệu này " + (selectedCamera() - 1));
                        // Channels are numbered from 1 but indexed from 0 in the playback data, so
                        // Camera 1 reads index 0.
                        VideoInterval videoIntervalSelectedCam = playBackData.getVideoIntervalByCam(selectedCamera() - 1);

                        // Midnight of the selected day in epoch seconds, the zero point of the
                        // chart's x axis.
                        long TIME_FILTER = Utils.adjustTime(selectedDate(), 0, 0, 0).getTime() / 1000;
                        // A channel with no recorded spans has no entry, so it gets an empty list.
                        List<Interval> tempIntervals = videoIntervalSelectedCam == null ? new ArrayList<>() : videoIntervalSelectedCam.getIntervalFit();

                        // The first fitted span's offset from midnight becomes the start position,
                        // so a first span at 08:30:00 gives 30600 and setData centres the chart
                        // there.
                        if (tempIntervals.size() > 0) {
                            long totalTimeTimeline = videoIntervalSelectedCam.getIntervalFit().get(0).getBegin() - TIME_FILTER;
                            setData(videoIntervalSelectedCam.toListEntry(selectedDate(), tempIntervals), totalTimeTimeline);
                            // The tag is what isExistTime, onChartTranslate and the timeline table
                            // read as the channel's spans.
                            lineChart.setTag(tempIntervals);
                            // The player gets a fresh model with serial, getBs value and channel
                            // number, and shows the playback_bar hint until a time is chosen on
                            // the chart.
                            StreamItemModel item = new StreamItemModel(camera.getSerial(), camera.getBs(), selectedCamera(), false, null);
                            playbackItemView.setData(item, callback, WatchPlayBackFragmentNew.this);
                            playbackItemView.setError(Utils.getStringResourceById(R.string.playback_bar), null, null);
                        } else {
                            // A channel without spans shows an error whose button reopens this
                            // menu.
                            errorView.setError(null, String.format("Camera %s không có video trong thời gian đã chọn", String.valueOf(selectedCamera())), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPopupCameras();
                                }
                            });
                        }
                    }
                }
            });
        }
    }


    /**
     * Trả về Số kênh đang chọn,
     */
    private int selectedCamera() {
        // -1 while no channel has been picked, because only the menu sets the tag; the data
        // lookups then subtract 1 from it.
        if (txtCamera.getTag() != null) {
            return (int) txtCamera.getTag();
        }
        return -1;
    }

    /**
     * Trả về ngày đang chọn,
     */
    private Date selectedDate() {
        // Reads txtDate with the dd/MM/yyyy pattern and moves it to 00:00:00; the chart's x values
        // and currentTimeSelected are offsets from this instant.
        Date date = null;
        if (txtCamera.getText() != null) {
            date = Utils.adjustTime(Utils.stringToDate(txtDate.getText().toString(), "dd/MM/yyyy"), 0, 0, 0);
        }
        return date;
    }

    /**
     * Asks the server which users stream the device. If only this token's live stream is active,
     * the panel offers a switch whose button re-checks and stops all streams. Other active streams
     * are listed, with a second button that loads the playback list anyway. Any other successful
     * answer loads the list directly, and an unsuccessful or failed call leaves the panel
     * unchanged.
     */
    private void checkStream() {
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, camera.getSerial())
                .enqueue(new Callback<DetailStream>() {
                    @Override
                    public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            DetailStream data = response.body();
                            if (data.getStatus() == 1) {
                                List<PlayBackDataStatus> listKenhXe = data.getData();

                                if (data.listUserStream().size() > 0) {
                                    if (PlayBackDataStatus.isLive(listKenhXe, MyApp.token) && data.listUserStream().size() == 1) {
                                        String message = String.format("Thiết bị <b>%s</b> đang ở chế độ xem <b>Trực tiếp</b> bạn có muốn chuyển qua chế độ xem <b>Xem lại</b> ?", camera.getBs());

                                        // The option row is hidden while the switch prompt is
                                        // shown, so no playback action can start in that state.
                                        rootView.findViewById(R.id.rOption).setVisibility(View.GONE);
                                        errorView.setErrorSpanned(-1, Utils.fromHtml(message), Utils.getStringResourceById(R.string.chuyen), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                checkStream();//Kiểm tra lại 1 lần nữa
                                                stopStreamAllOnServer(null);
                                            }
                                        });
                                        return;
                                    } else {
                                        List<UserRequestStreamList> maxStreamList = data.listUserStream();
                                        String message = String.format("Do giới hạn phần cứng thiết bị và đường truyền, thiết bị không thế phát <b><i>trực tiếp</i></b> và " +
                                                        "<b></i>xem lại</i></b> cùng lúc. Nếu thiết bị đó của bạn vui lòng bấm tắt trước khi xem. Danh sách thiết bị đang xem  <b><i>trực tiếp</i></b>: <b>[%s]</b>",
                                                maxStreamList.size() > 0 ? TextUtils.join(", ", UserRequestStreamList.getListInfoUserStream(maxStreamList)) : "");
                                        errorView.setErrorSpanned(-1, Utils.fromHtml(message), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                checkStream();//Kiểm tra lại 1 lần nữa
                                            }
                                        });
                                        // btnOther belongs to the error view and is made visible
                                        // here with its own click handler, which loads the list
                                        // without stopping anyone's stream.
                                        Button btnOther = ((Button) errorView.findViewById(R.id.btnOther));
                                        btnOther.setVisibility(View.VISIBLE);
                                        btnOther.setText("Xem thời gian có video");
                                        btnOther.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                getListPlayBack(true);
                                            }
                                        });
                                        return;
                                    }


                                }
                            }
                            getListPlayBack(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<DetailStream> call, Throwable t) {
                    }
                });
    }

    /**
     * With the 5 s delay below, 20 waits give roughly 100 s of polling before the device is
     * reported unreachable.
     */
    public static final int MAX_NUMBER_WAIT_GET_LINK = 20;
    /**
     * Receives the player's events: leaving full screen, recording start and stop, option
     * enabling, switching to playback and player time updates.
     */
    private final WatchStreamFragmentNew.StreamItemViewCallback callback = new WatchStreamFragmentNew.StreamItemViewCallback() {

        // btnClose undoes what the full screen button did: the bottom bar and option row come back
        // and full screen is released.
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnClose) {
                rootView.findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rOption).setVisibility(View.VISIBLE);
                getCameraActivity().requestFullScreen(false);
            }
        }

        // The chart is disabled while recording so the timeline cannot be dragged to a new time;
        // recordStop enables it again.
        @Override
        public void recordStart(boolean isStart, StreamItemModel stream) {
            if (isStart) {
                lineChart.setEnabled(false);
            }
        }

        // After a saved recording, a thumbnail, or the placeholder image when none can be made,
        // appears in a floating view with share, play and delete actions.
        @Override
        public void recordStop(String path, StreamItemModel stream) {
            lineChart.setEnabled(true);
            // The toolbar's recording state follows the player only while the player has a model.
            if (playbackItemView.getPlaybackModel() != null)
                optionPlaybackView.setRecoding(playbackItemView.isRecording());
            if (path != null && !path.isEmpty()) {

                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null)
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_placeholder);
                FloatingView.get().attach(getActivity());
                FloatingView.get().add();
                FloatingView.get().listener(new MagnetViewListener() {
                    @Override
                    public void onRemove(FloatingMagnetView magnetView) {
                        FloatingView.get().detach(getActivity());
                    }

                    @Override
                    public void onClick(FloatingMagnetView magnetView) {

                    }
                });
                FloatingView.get().updateImage(bitmap, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File deleteFile;
                        switch (v.getId()) {
                            case R.id.btnShare:
                                if (getActivity() != null)
                                    Utils.shareVideo(getActivity(), path);
                                break;
                            case R.id.btnPlay:
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Playing goes through a FileProvider content URI with a read
                                // grant, because plain file URIs cannot be handed to another app
                                // on newer Android; the authority must match the provider the app
                                // declares.
                                intent.setDataAndType(FileProvider.getUriForFile(getContext(), "vn.garraren.app.adsungpsnew.provider", new File(path)), "video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                                break;
                            // Delete detaches the floating view first, and the toast shows only
                            // when File.delete reports success.
                            case R.id.btnDelete:
                                deleteFile = new File(path);
                                Toast toast;
                                if (deleteFile.exists()) {
                                    FloatingView.get().detach(getActivity());

                                    boolean isDelete = deleteFile.delete();
                                    if (isDelete) {
                                        toast = Toast.makeText(getActivity(), "Xóa thành công", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        // Toolbar enabling follows the player only while the player holds a model.
        @Override
        public void enableOption(boolean enable, StreamItemModel stream) {
            if (playbackItemView.getPlaybackModel() != null)
                optionPlaybackView.setDisable(!enable);
        }

        @Override
        public void onStreamResponse(StreamResponse response, int code) {
            //Không làm gì trong phần này
        }

        @Override
        public void onSwipeLeft(StreamItemView streamItemView) {
            //Không làm gì trong phần này
        }

        @Override
        public void onSwipeRight(StreamItemView streamItemView) {
            //Không làm gì trong phần này
        }

        // Only when the activity's fragmentName is "playback-fragment" are all device streams
        // stopped; after the countdown the player itself calls getPlayback.
        @Override
        public void switchPlayback(StreamItemView streamItemView) {
            if (CameraND10Acitivity.fragmentName.equals("playback-fragment")) {
                stopStreamAllOnServer(playbackItemView);
            }
        }

        // Skipped while isGesture is true so player updates do not fight a user drag. Otherwise
        // the chart centre moves to begin plus the position, plus 7 s, without starting a new
        // playback.
        @Override
        public void timePlayerChanged(long duration) {

            // With begin 30600 s and duration 12000 ms, the time is 30612000 ms; adding 7000 and
            // dividing by 1000 gives 30619 s, so the chart centre lands 7 s ahead.
            if (selectedInterval != null && !isGesture) {
                Log.d(TAG, "interval chọn timePlayerChanged = " + selectedInterval.getBegin() + " end = " + selectedInterval.getEnd());
                //Cộng thêm duration vào thời gian bắt đầu của interval đang chọn
                long intervalTime = duration + (selectedInterval.getBegin() * 1000L);
                //Chuyển đến line đó -> setOnChart Gesture ko chạy

                moveChartToTimeSec((intervalTime + 7000L) / 1000, false);

            }

        }
    };

    /**
     * Main-thread handler that only runs the delayed retries of getListPlayBack.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Retry step; it passes false so the wait counter keeps counting.
     */
    private Runnable getLinkRunnable = new Runnable() {
        @Override
        public void run() {
            getListPlayBack(false);
        }
    };
    /**
     * Number of status-2 replies in a row; any other status resets it.
     */
    private int numberWaitGetLink = 0;

    /**
     * Trả về dữ liệu
     *
     * @param isReset true để đặt lại số lần chờ lấy link
     */
    private void getListPlayBack(boolean isReset) {
        // User-started loads pass true and start a fresh wait count; the retry runnable passes
        // false. Nothing is requested without a parsed date and a camera serial.
        if (isReset)//Lần đầu
            numberWaitGetLink = 0;
        Date selectedDate = selectedDate();
        if (selectedDate != null && camera != null && camera.getSerial() != null) {
            getListPlayBack(camera.getSerial(), Utils.dateToString(selectedDate, "yyyy-MM-dd"));
        }
    }

    /**
     * Cancels the previous call and any pending retry first, so only one request chain runs at a
     * time.
     */
    private void getListPlayBack(String serial, String date) {
        if (listPlayBackCall != null)
            listPlayBackCall.cancel();
        mHandler.removeCallbacks(getLinkRunnable);

        // The loading view's cancel button stops both the call and the retry, then falls back to
        // the choose-vehicle prompt.
        errorView.setLoading(String.format(Utils.getStringResourceById(R.string.loading_video_from_device_1), camera.getBs()), Utils.getStringResourceById(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listPlayBackCall != null) {
                    mHandler.removeCallbacks(getLinkRunnable);
                    listPlayBackCall.cancel();
                    errorView.setError(null, Utils.getStringResourceById(R.string.please_choose_a_vehihle), Utils.getStringResourceById(R.string.bao_cao_hint_chon_xe), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null && !getActivity().isFinishing())
                                ((CameraND10Acitivity) getActivity()).openListDevice();
                        }
                    });
                }
            }
        });
        // The date is sent as yyyy-MM-dd together with the app token and the device serial.
        listPlayBackCall = ApiClient2.getPlayback().getListPlayback(MyApp.token, serial, date);
        listPlayBackCall.enqueue(new Callback<PlayBackResponse>() {
            @Override
            public void onResponse(Call<PlayBackResponse> call, Response<PlayBackResponse> response) {
                if (response.body() != null) {
                    PlayBackResponse data = response.body();
                    // Any status but 2 ends a wait chain, so the next status-2 reply counts from
                    // zero.
                    if (data.getStatus() != 2)
                        numberWaitGetLink = 0;//Reset
                    if (data.getStatus() == 1) {
                        // Stored even when it holds no spans; showPopupCameras checks playBackData
                        // before using it.
                        playBackData = data.getData();//Có data
                        if (data.getData().isExistData()) {
                            rootView.findViewById(R.id.rOption).setVisibility(View.VISIBLE);
                            txtCamera.setText(Utils.getStringResourceById(R.string.select_camera));
                            errorView.setError(-1, Utils.getStringResourceById(R.string.select_camera_2), Utils.getStringResourceById(R.string.select_camera), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPopupCameras();
                                }
                            });
                        } else {
                            errorView.setError(null, String.format("Xe %s không có dữ liệu xem lại trong ngày đã chọn", camera.getBs()), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getListPlayBack(true);
                                }
                            });
                        }
                    } else if (data.getStatus() == 2) {
                        if (numberWaitGetLink >= MAX_NUMBER_WAIT_GET_LINK) {
                            errorView.setError(null, String.format("Không thể kết nối đến thiết bị %s vui lòng thử lại sau", camera.getBs()), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getListPlayBack(true);
                                }
                            });
                        } else {
                            mHandler.postDelayed(getLinkRunnable, 5_000);
                            numberWaitGetLink++;
                        }
                    } else {
                        // The server's description is used as the format string, with the camera's
                        // getBs value as its argument.
                        String des = response.body().getDescription();
                        errorView.setError(null, String.format(des, camera.getBs()), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getListPlayBack(true);
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(Call<PlayBackResponse> call, Throwable t) {
                // A canceled call was cut short by a newer request or by the cancel button, both
                // of which already set the panel.
                if (call.isCanceled())
                    return;
                errorView.setError(null, Utils.getStringResourceById(R.string.map_taidulieu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListPlayBack(true);
                    }
                });
            }
        });


    }


    /**
     * True between gesture start and end; it stops player updates from moving the chart and keeps
     * translate events from starting playback during the drag.
     */
    private boolean isGesture = false;//Đang sử lý sự kiện trượt

    public boolean isGesture() {
        return isGesture;
    }

    /**
     * THiết lập giao diện cho timeline
     */
    private void setUpLineChart() {
        // Turns the chart into a fixed-height scrollable strip: no scaling, no highlights, both y
        // axes hidden with range 0 to 3, and an x axis labelled by MyXAxisValueFormater.
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);

        lineChart.getDescription().setText("");

        lineChart.setHorizontalScrollBarEnabled(true);
        lineChart.setScrollContainer(true);

        lineChart.setMinOffset(0f);
        lineChart.setExtraLeftOffset(0f);
        lineChart.setHardwareAccelerationEnabled(false);


        lineChart.getAxisRight().setLabelCount(0);
        lineChart.getAxisRight().setAxisMinimum(0f);
        lineChart.getAxisRight().setAxisMaximum(3f);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawLabels(false);
        lineChart.getAxisRight().setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        lineChart.getAxisRight().setEnabled(false);


        lineChart.getAxisLeft().setLabelCount(2);
        lineChart.getAxisLeft().setAxisMinimum(0f);
        lineChart.getAxisLeft().setAxisMaximum(3f);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawLabels(false);
        lineChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        lineChart.getAxisLeft().setEnabled(false);

        lineChart.getXAxis().setValueFormatter(new MyXAxisValueFormater());
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setDrawAxisLine(false);

        lineChart.getXAxis().setGranularityEnabled(true);
        // A granularity of 60 limits x labels to whole minutes of the day.
        lineChart.getXAxis().setGranularity(60);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        lineChart.getXAxis().setLabelCount(7200);
        lineChart.getLegend().setEnabled(false);
        // A minimum x scale of 15 keeps about a fifteenth of the x range on screen; scaling is
        // disabled, so this zoom level stays.
        lineChart.setScaleMinima(15f, 0);
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            // A drag start during recording is ignored silently. Otherwise the preview and drag
            // hint appear and isGesture blocks player-driven chart moves.
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (checkPlaybackRecording(false)) return;
                imageFloatingView.show();
                playbackItemView.setError("Trượt để chọn thời gian cần xem", null, null);
                isGesture = true;
            }

            // On release, playback starts at the centre time only if a span covers it; either way
            // the preview hides and isGesture is cleared.
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (checkPlaybackRecording(false)) return;
                long currentMid = currentTimeSelected();
                if (isExistTime(currentMid)) {
                    startPlayback(currentTimeSelected());
                    playbackItemView.setError("Thả ra để gửi yêu cầu xem lại", null, null);

                } else {
                    playbackItemView.setError("Thời gian không có video vui lòng chọn thời gian khác", null, null);

                }
                imageFloatingView.dismiss();
                isGesture = false;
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

            // Runs while the chart moves: the time label follows the centre, the preview updates
            // only while visible, and covered times start playback directly only when no gesture
            // is active.
            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                Log.d(TAG, "MotionEvent = " + me.getAction() + " v = " + dX);

                if (checkPlaybackRecording(true)) return;
                List<Interval> tempIntervals = (List<Interval>) lineChart.getTag();
                long currentMid = currentTimeSelected();
                long currentMidMilisecond = currentMid * 1000;
                TextView txtTime = rootView.findViewById(R.id.txtTime);
                txtTime.setText(Utils.dateToString(new Date(currentMidMilisecond), "HH:mm:ss"));
                if (Interval.isExistTime(tempIntervals, currentMid)) {
                    if (imageFloatingView.getVisibility() == View.VISIBLE) {
                        imageFloatingView.updateImage(currentMidMilisecond, camera.getSerial(), selectedCamera());
                    }
                    playbackItemView.setError("Thả ra để gửi yêu cầu xem lại", null, null);
                    if (!isGesture) {
                        startPlayback(currentMid);
                    }


                } else {
                    playbackItemView.setError("Thời gian không có video vui lòng chọn thời gian khác", null, null);
                }
            }


        });


    }

    /**
     * Trả về thời gian được chọn theo giây
     * thời gian trung điểm của khung
     */
    public long currentTimeSelected() {
        // Centre of the visible x range in seconds since midnight, turned into epoch seconds; a
        // visible range of 30000 to 31000 gives 30500, so the result is midnight plus 30500 s.
        float v = (lineChart.getHighestVisibleX() - lineChart.getLowestVisibleX()) / 2f;
        float xStartVisible = lineChart.getLowestVisibleX() + v;
        long millis = (selectedDate().getTime() + Math.round(xStartVisible * 1000f));
        return millis / 1000;
    }

    /**
     * False before a channel with spans has been drawn, because the chart has no tag then.
     */
    private boolean isExistTime(long timeSec) {
        if (lineChart.getTag() != null) {
            List<Interval> tempIntervals = (List<Interval>) lineChart.getTag();
            return Interval.isExistTime(tempIntervals, timeSec);
        } else {
            return false;
        }

    }

    /**
     * Resets the player's time and marks the current stream as stopped by the user before asking
     * for playback at startTime in epoch seconds. It needs playBackData and a selected channel.
     */
    private void startPlayback(long startTime) {
        playbackItemView.timePlayback = -1;
        playbackItemView.setMediaState(StreamItemView.State.ForceStopByUser);
        playbackItemView.startPlayback(startTime);

        // The span is looked up in the channel's full interval list rather than the fitted one; if
        // none covers startTime, selectedInterval keeps its previous value.
        Interval interval = Interval.getIntervalByTime(playBackData.getVideoIntervalByCam(selectedCamera() - 1).getInterval(), startTime);
        if (interval != null) {
            selectedInterval = new Interval(interval.getBegin(), interval.getEnd());
        }
        android.util.Log.d(TAG, "dang yeu cau video tại dau video " + Utils.dateToString(new Date(selectedInterval.getBegin() * 1000L), null));
    }


    /**
     * Vẽ timeline
     *
     * @param list          các điểm của timeline
     * @param startPosition thời gian cần dời đến tính theo seconds
     */
    private void setData(List<Entry> list, long startPosition) {
        // Draws the spans as a stepped series filled in solid red from y 0.5, with the line itself
        // transparent, so only the filled blocks show. list must not be empty, because its first
        // and last entries set the axis range.
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        LineDataSet lineDataSet = new LineDataSet(list, "");
        lineDataSet.setMode(LineDataSet.Mode.STEPPED);
        lineDataSet.setFillColor(Color.parseColor("#BB0000"));
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillAlpha(255);
        lineDataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return 0.5f;
            }
        });
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(0.5f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setColor(Color.TRANSPARENT);


        iLineDataSets.add(lineDataSet);

        LineData lineData = new LineData(iLineDataSets);
        //Thời gian padding để phóng to không bị bay khỏi màn hình
        float timePadding = (list.get(list.size() - 1).getX() - list.get(0).getX()) / 10;
        // Padding is a tenth of the data width on each side, so entries from 30000 to 40000 give
        // an axis from 29000 to 41000.
        lineChart.getXAxis().setAxisMaximum(list.get(list.size() - 1).getX() + timePadding);
        lineChart.getXAxis().setAxisMinimum(list.get(0).getX() - timePadding);
        lineChart.setData(lineData);
        lineChart.invalidate();

        // Centring is posted 500 ms later on the main thread, after setData and invalidate have
        // returned, and uses the then-visible range.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                moveChartToMid(startPosition, false);
            }
        }, 500);

    }

    /**
     * startPosition is seconds since midnight; the view's left edge moves half the visible width
     * before it so that time sits in the centre, and the time label shows midnight plus
     * startPosition.
     */
    private void moveChartToMid(long startPosition, boolean isNeedPLayback) {

        float v = (lineChart.getHighestVisibleX() - lineChart.getLowestVisibleX()) / 2f;
        lineChart.moveViewToX(startPosition - v);
        if (getActivity() != null) {
            TextView txtTime = rootView.findViewById(R.id.txtTime);
            Date d = new Date((startPosition * 1000) + selectedDate().getTime());
            txtTime.setText(Utils.dateToString(d, "HH:mm:ss"));
        }
    }

    /**
     * Trượt đến thời gian cần chọn
     *
     * @param timeSec thời gian cần chọn, tính theo giây
     */
    private void moveChartToTimeSec(long timeSec, boolean isNeedPlayback) {
        // Converts epoch seconds to seconds since midnight of the selected day before centring;
        // only the timeline table asks for playback as well.
        moveChartToMid(timeSec - (selectedDate().getTime() / 1000), isNeedPlayback);
        if (isNeedPlayback) {
            startPlayback(timeSec);
        }
    }

    /**
     * Labels x values as seconds of the day: whole hours show as "Nh" in the darker colour, other
     * minute marks as "|" in the lighter one, and values outside 0 to 86400 stay blank, so the
     * padding has no labels. 7200 gives "2h" and 7260 gives "|".
     */
    public class MyXAxisValueFormater implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float originalValue, AxisBase axis) {
            axis.setTextSize(12f);
            if (originalValue >= 0 && originalValue <= 86400) {


                if (Math.round(originalValue) % 3600 == 0) {
                    int h = (int) (originalValue / 3600);
                    if (getActivity() != null) {
                        axis.setTextColor(getActivity().getResources().getColor(R.color.md_blue_grey_800));
                    }
                    return h + "h";
                }
                if (getActivity() != null) {
                    axis.setTextColor(getActivity().getResources().getColor(R.color.md_blue_grey_500));

                }
                return "|";
            } else {
                return "";
            }
        }


    }

    /**
     * Sends one stop request per valid stream, with channel index number minus 1, and counts
     * replies in one-element arrays that the callbacks can change. When every reply is in, loading
     * ends. If all succeeded, a 10 s countdown resumes either the given player or the list load,
     * and a failure only counts.
     */
    private void stopStreamAllOnServer(final PlaybackItemView selected) {
        final int count[] = new int[]{0};
        final int successCount[] = new int[]{0};
        // The loading tag must match the one passed to dismissLoading in the callbacks.
        MyApp.getInstance().showLoading(getActivity(), "stopStreamAllOnServer");
        for (StreamItemModel streamItemModel : camera.toListStreamValid()) {
            ApiClient2.getPlayback().stopStream(MyApp.token, streamItemModel.getSerial(), streamItemModel.getNumber() - 1).enqueue(new Callback<StopStreamResponse>() {
                @Override
                public void onResponse(Call<StopStreamResponse> call, Response<StopStreamResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1)
                        successCount[0]++;
                    count[0]++;
                    // The total is taken from a fresh toListStreamValid call on each reply, so
                    // completion depends on that list keeping its size.
                    if (count[0] == camera.toListStreamValid().size()) {
                        if (getActivity() != null)
                            MyApp.getInstance().dismissLoading(getActivity(), "stopStreamAllOnServer");
                        if (successCount[0] == camera.toListStreamValid().size())
                            Utils.showCountdown(getActivity(), 10_000, null, "Vui lòng chờ cho đến khi thiết lập hoàn tất", new Utils.CountdownCallback() {
                                @Override
                                public void onFinish() {
                                    if (selected != null)
                                        selected.getPlayback();
                                    else {
                                        getListPlayBack(true);
                                    }
                                }
                            });
                    }
                }

                @Override
                public void onFailure(Call<StopStreamResponse> call, Throwable t) {
                    count[0]++;
                    if (count[0] == camera.toListStreamValid().size()) {
                        if (getActivity() != null)
                            MyApp.getInstance().dismissLoading(getActivity(), "stopStreamAllOnServer");
                    }
                }
            });
        }
    }


    @Override
    public void onSelectedDevice(String serial) {//CLick vào thiết bị
        List<Camera> listCameraStream = getCameraActivity().getListCameraStream();
        if (listCameraStream != null) {
            // A serial missing from the list yields null, and that device is not selected.
            Camera pickCamera = Camera.getCameraBySerial(listCameraStream, serial);
            // A serial missing from the list gives null, which selectDevice cannot take.
            if (pickCamera != null)
                selectDevice(pickCamera);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        playbackItemView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playbackItemView.onResume();
    }

    /**
     * Copy of the last device list, or null when it was empty or missing; checkValidDevice uses it
     * to choose between the choose-vehicle prompt and device-not-found.
     */
    private List<Camera> deviceCheck = null;

    @Override
    public void onListCameraDevice(List<Camera> devices) {
        super.onListCameraDevice(devices);
        resetAllData();
        resetAllData(devices);
        if (devices != null) {
            checkValidDevice();
        } else {
            errorView.setError(null, Utils.getStringResourceById(R.string.map_taidulieu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null)
                        ((CameraND10Acitivity) getActivity()).getCameraByGroupId();
                }
            });
        }
    }

    /**
     * Returns to the no-camera state without showing a loading panel.
     */
    private void resetAllData() {
        //Chỉ về trạng thái ban đầu k loading
        camera = null;
        playbackItemView.release();
    }

    /**
     * An empty or null list shows device-not-found with a button that does nothing; otherwise the
     * list is copied and the panel prompts for a vehicle.
     */
    private void resetAllData(List<Camera> cams) {
        if (cams == null || cams.size() <= 0) {
            deviceCheck = null;
            android.util.Log.d("RenderDataStream", "Reset dữ liệu có danh sách camera là null hoặc không có " + CameraND10Acitivity.tabSelected);
            errorView.setError(null, Utils.getStringResourceById(R.string.device_not_found), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            deviceCheck = new ArrayList<>();
            deviceCheck.addAll(cams);
            android.util.Log.d("RenderDataStream", "Reset dữ liệu có danh sách camera " + cams.size());
            errorView.setError(null, Utils.getStringResourceById(R.string.please_choose_a_vehihle), Utils.getStringResourceById(R.string.bao_cao_hint_chon_xe), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && !getActivity().isFinishing())
                        ((CameraND10Acitivity) getActivity()).openListDevice();
                }
            });
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playbackItemView.fullScreen(getActivity());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playbackItemView.exitFullScreen();
        }

    }

    /**
     * Shows the channel's spans in a full-height sheet with their count, total length and the day.
     * Tapping a row, unless a recording blocks it, centres the chart on that span's begin, starts
     * playback there and closes the sheet. Typing filters the rows, and the close icon clears the
     * search and hides the keyboard first.
     */
    private void showTimelineTable(List<Interval> intervals) {
        if (getActivity() != null) {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(R.layout.custom_time_playback);

            Utils.setupFullHeight(bottomSheetDialog, getActivity());
            bottomSheetDialog.show();
            RecyclerView recyclerView = bottomSheetDialog.findViewById(R.id.recyclerTimeLine);
            LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity(), 0.5f);
            if (recyclerView != null)
                recyclerView.setLayoutManager(linearLayoutManager);
            TextView tvsoluong = (TextView) bottomSheetDialog.findViewById(R.id.tvsoluongkc);
            if (tvsoluong != null)
                tvsoluong.setText(String.valueOf(intervals.size()));
            TextView tvtongthoigian = (TextView) bottomSheetDialog.findViewById(R.id.tvtongthoigian);
            if (tvtongthoigian != null)
                tvtongthoigian.setText(Utils.timeConversion1(Interval.getTotalInterval(intervals)));
            TextView tvtitledate = (TextView) bottomSheetDialog.findViewById(R.id.tvtitledate);
            if (tvtitledate != null)
                tvtitledate.setText(Utils.dateToString(selectedDate(), "dd/MM/yyyy"));
            ImageView imgClose = bottomSheetDialog.findViewById(R.id.img_close);

            EditText edtSearch = bottomSheetDialog.findViewById(R.id.edtSearch);

            // The adapter filters a copy of this list, the one the chart tag holds, so a search
            // leaves every span on the chart.
            TimeLineAdapter timeLineAdapter = new TimeLineAdapter(getActivity(), intervals, selectedDate(), new CustomTimeLineInterface() {
                @Override
                public void onClick(View view, Interval interval) {
                    if (checkPlaybackRecording(true)) return;
                    int start = interval.getBegin();
                    moveChartToTimeSec(start, true);
                    bottomSheetDialog.dismiss();
                }

                @Override
                public void onClick(View view, String action) {

                }
            });
            if (recyclerView != null)
                recyclerView.setAdapter(timeLineAdapter);
            if (imgClose != null)
                imgClose.setOnClickListener(view -> {

                    if (edtSearch != null) {
                        edtSearch.clearFocus();
                        edtSearch.setText("");
                        Utils.hideKeyboard(edtSearch);
                    }
                    bottomSheetDialog.dismiss();
                });
            if (edtSearch != null)
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        timeLineAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {


                    }
                });
        }
    }


    /**
     * Keeps two copies of the spans: intervals is what the rows show, and listfull is the
     * unchanged source each filter pass starts from.
     */
    public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.RecyclerViewHolder> implements Filterable {
        private final Context context;
        private final List<Interval> intervals;
        private final List<Interval> listfull;
        private final CustomTimeLineInterface customDialogInterface;
        private final Date date;


        public TimeLineAdapter(Context context, List<Interval> intervals, Date date, CustomTimeLineInterface customDialogInterface) {
            this.context = context;
            this.intervals = new ArrayList<>(intervals);
            this.listfull = new ArrayList<>(intervals);
            this.customDialogInterface = customDialogInterface;
            this.date = date;

        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_playback_khoangthoigian, parent, false));
        }


        /**
         * Row numbers start at 1, times are shown without a date when they fall on the selected
         * day, length is end minus begin in seconds, and rows alternate white and grey.
         */
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            Interval item = intervals.get(position);
            holder.tvstt.setText("" + (position + 1));
            String startDate;
            String endDate;
            Date dateStart = new Date(item.getBegin() * 1000L);
            Date dateEnd = new Date(item.getEnd() * 1000L);

            startDate = Utils.dateToString(dateStart, isDate(this.date, dateStart) ? "HH:mm:ss" : "HH:mm:ss dd/MM/yyyy");
            endDate = Utils.dateToString(dateEnd, isDate(this.date, dateEnd) ? "HH:mm:ss" : "HH:mm:ss dd/MM/yyyy");
            holder.tvbatdau.setText(startDate);
            holder.tvketthuc.setText(endDate);
            // Begin and end are epoch seconds, so a span from 30600 to 31500 shows a length of 900
            // seconds.
            int diffNew = item.getEnd() - item.getBegin();
            holder.tvsophut.setText(Utils.timeConversion1(diffNew));
            holder.itemView.setBackgroundColor(context.getResources().getColor((position % 2 == 0) ? R.color.md_white_1000 : R.color.md_grey_200));
            holder.itemView.setOnClickListener(view -> customDialogInterface.onClick(view, item));

        }

        @Override
        public int getItemCount() {
            return intervals.size();
        }


        /**
         * Inclusive range from 00:00:00 to 23:59:59 of the selected day, so a span crossing
         * midnight shows its end with a date.
         */
        private boolean isDate(Date mSelectedDate, Date time) {
            long tMin = Utils.adjustTime(mSelectedDate, 00, 00, 00).getTime();
            long tMax = Utils.adjustTime(mSelectedDate, 23, 59, 59).getTime();
            if (time.getTime() >= tMin && time.getTime() <= tMax) {
                return true;
            } else
                return false;
        }


        /**
         * Returns the same filter each time, so the search box keeps reusing it.
         */
        @Override
        public Filter getFilter() {
            return mFilter;
        }

        Filter mFilter = new Filter() {
            // An empty query restores every span. Otherwise the trimmed, lowercased text must
            // appear in the begin or end string, formatted as in the rows, so "08:3" matches a
            // span starting at 08:30:00.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Interval> filteredList = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(listfull);
                } else {
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    String formattedBeginDate;
                    String formattedEndDate;
                    for (Interval item : listfull) {
                        Date dateStart = new Date(item.getBegin() * 1000L);
                        Date dateEnd = new Date(item.getEnd() * 1000L);
                        formattedBeginDate = Utils.dateToString(dateStart, isDate(TimeLineAdapter.this.date, dateStart) ? "HH:mm:ss" : "HH:mm:ss dd/MM/yyyy");
                        formattedEndDate = Utils.dateToString(dateEnd, isDate(TimeLineAdapter.this.date, dateEnd) ? "HH:mm:ss" : "HH:mm:ss dd/MM/yyyy");


                        if (formattedBeginDate != null && formattedEndDate != null)
                            if (formattedBeginDate.contains(filterPattern) || formattedEndDate.contains(filterPattern)) {
                                filteredList.add(item);
                            }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            // Filter delivers results on the UI thread, where the shown list is replaced and every
            // row is redrawn.
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the contents of the adapter's own list.
                intervals.clear();
                intervals.addAll((ArrayList) filterResults.values);
                notifyDataSetChanged();
            }
        };

        /**
         * Holds the four row text views: index, begin, end and length.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvstt;
            private final TextView tvbatdau;
            private final TextView tvketthuc;
            private final TextView tvsophut;


            public RecyclerViewHolder(View itemView) {
                super(itemView);
                tvstt = itemView.findViewById(R.id.tvstt);
                tvbatdau = itemView.findViewById(R.id.tvbatdau);
                tvketthuc = itemView.findViewById(R.id.tvketthuc);
                tvsophut = itemView.findViewById(R.id.tvsophut);

            }
        }
    }

}
