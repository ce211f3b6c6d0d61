/*
 * Shows up to four live camera streams of one vehicle in a single RecyclerView row, lets the user
 * select one tile, and drives snapshot, recording, audio, play/pause and fullscreen for that tile.
 * showCamera builds cameraList from the first CameraCluster of a Camera and sorts it by camera
 * index. It then asks searchDevice for the service pack and installs a new StreamAdapter, whose
 * one bound row gives each used tile its own VLC player. A tile click stores the tile number in
 * the static viTri and points the "Outside" fields at that tile's views and MediaPlayer, and the
 * snapshot, record, play and audio controls act through those fields, so a tile must be selected
 * first. The host activity receives fullscreen, portrait, record, map and tablet events through
 * ButtonInterface and ButtonClickMap, and lifecycle callbacks toggle the static active flag and
 * each Cam's reload flag.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.Cam;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.ButtonClickMap;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.ButtonInterface;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraCluster;
import vn.garraren.app.adsungps.network.model.CameraUsing;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.DeviceTranferResponse;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.ServicePack;
import vn.garraren.app.adsungps.network.model.StopPlayBackResponse;
import vn.garraren.app.adsungps.network.model.StopStreamResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.util.CacheMemory;

/**
 * State falls into three groups: selection state (viTri, isFullScreen, isPortrait and the Outside
 * view fields), camera data (cameraList and cameraClick), and per-row view references that
 * StreamAdapter refreshes each time it binds its row.
 */
public class WatchStreamFragment extends Fragment {

    /**
     * The five service-pack strings are filled by searchDevice and handed to BottomSheetGoiCuoc.
     * Because they are static, every instance of this fragment shares them, and each searchDevice
     * call clears all five to "" before its request goes out.
     */
    private static String tenGoiCuoc = "";
    private static String moTa = "";
    private static String dungLuong = "";
    private static String thoiGianDaXem = "";
    private static String thoiGianConLai = "";
    /**
     * Folder for both snapshots and recordings. snapShot creates it with mkdirs when it is
     * missing, and the record buttons pass the same path to the selected MediaPlayer.
     */
    String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    /**
     * Built in onCreateView as manufacturer + "/" + model and passed to every VLC.VlcViewVideo
     * call when a row is bound.
     */
    String deviceName = "";
    boolean isPortrait = false;

    /**
     * Created only in a successful searchDevice response that carries a CameraUsing. Until then it
     * stays null, and the tvGoiCuoc click does nothing.
     */
    private BottomSheetGoiCuoc bottomSheetGoiCuoc;
    private ApiMainService apiMainService;

    private Context mContext;

    /**
     * Number of the selected tile, from 1 to 4, or 0 when nothing is selected. With two cameras
     * the tiles in use are 1 and 3, which map to cameraList indexes 0 and 1. With three or four
     * cameras, tile n maps to index n - 1. It is reset to 0 by showCamera, handleChangeCompany and
     * onDestroy.
     */
    public static int viTri = 0;
    private RelativeLayout rChonXe;
    private RelativeLayout relativeView;
    private ImageView imgChoseCar;
    private LinearLayout llcontrol_full;
    private LinearLayout llControl;
    private TextView tvGoiCuoc;
    private TextView tvGoiCuocThuLai;
    private RecyclerView reyclerCamera;

    /**
     * The Outside fields point at the views of whichever tile was clicked last. They are
     * reassigned in each tile's click listener and stay null until the first click after the
     * fragment is created.
     */
    private RelativeLayout relativeMainOutside;
    private TextureView ttvOutside;
    private TextView tvNameOutside;
    private ImageView imgPlayOutSide;
    private LinearLayout llAudioOutside;
    private ImageView imgVolumeOutside;
    private ImageView imgVolumeOffOutside;
    private SpinKitView spAudioOutside;
    private SpinKitView skRecordoutside;

    /**
     * Player of the selected tile, taken from that tile's VLC via getMediaPlayerInstance. Record,
     * play and audio controls work on this player only.
     */
    private MediaPlayer mediaPlayerOutside;

    private ImageView recordfull;
    private ImageView playfull;
    private ImageView portraitfull;
    private ImageView snapshotfull;
    private ImageView imgMapSmall;

    private ImageView imgRecord;
    private ImageView imgSnapShot;
    private ImageView imgStop;
    private ImageView imgFullScreen;
    private ImageView imgCloseFullscreen;

    private LinearLayout llAudioFullscreen;
    private ImageView imgVolumeFullscreen;
    private SpinKitView spAudioFullscreen;

    private TextView tvDiaChi;
    private AlertDialog dialogStop;
    /**
     * Set true in onAttach and onResume, and false in onPause and onDestroy. searchDevice's
     * timeout retry and the expiry dialog check it before acting.
     */
    public static boolean active;
    /**
     * Last Camera handed to handleChangeCompany or reloadStream. The retry text, the transfer
     * buttons and every VLC created in a bind use it.
     */
    private Camera cameraClick;

    /**
     * All six callback fields refer to the same host context, cast in onAttach.
     */
    ButtonInterface btclick;
    ButtonInterface buttonRecord;
    ButtonInterface fullscreenInterface;
    ButtonInterface btnportrait;
    ButtonInterface btnTabletExpanse;
    ButtonClickMap btnClickMap;

    /**
     * Both dialogs are built once in onCreateView. showLoadStop and showLoadTranfer toggle them,
     * so every call that opens one must be matched by a later call that closes it.
     */
    private AlertDialog loadStop;
    private AlertDialog loadTranfer;
    /**
     * Time of the last accepted tvGoiCuoc click in elapsedRealtime milliseconds, used to drop
     * repeat clicks within one second.
     */
    private long mLastClickTime = 0;
    /**
     * Delayed callbacks for the stop flow and the transfer flow run here, so handleChangeCompany
     * and onDestroy can cancel them as a group.
     */
    private final Handler handlerStop = new Handler();
    private final Handler handlerTranfer = new Handler();

    /**
     * True between entering fullscreen (button or double tap) and pressing imgCloseFullscreen.
     * Tile clicks skip their highlight while it is true, and handlePlayPause keeps the tile
     * overlays hidden.
     */
    boolean isFullScreen = false;

    boolean tabletExpanse = false;
    /**
     * Last speed formatted with "%.0f". setSpeed updates it, and visibleSpeed copies it into a
     * freshly bound row, so a rebind starts with the latest value.
     */
    String speed = "0";

    /**
     * One Cam per shown camera, sorted by getCamera ascending. The same list object is handed to
     * each StreamAdapter, so changes made here are seen by the adapter.
     */
    private final List<Cam> cameraList = new ArrayList<>();
    /**
     * Passed to every VLC in a bind. A successful stopStream response clears all of its callbacks
     * for every tile, not just the stopped camera, and onDestroy clears it too.
     */
    private final Handler handlerMaintain = new Handler();
    private StreamAdapter adapter;
    /**
     * Four parallel lists, one entry per tile: index 0 is tile 1 and index 3 is tile 4.
     * onBindViewHolder clears and refills them, and handleViewStopStream reads them by the same
     * index.
     */
    private final List<RelativeLayout> rPlayStops = new ArrayList<>();
    private final List<Button> btnReloadStream = new ArrayList<>();
    private final List<TextureView> ttvs = new ArrayList<>();
    private final List<LinearLayout> llAudios = new ArrayList<>();
    /**
     * Point at the speed TextViews of the currently bound row. They stay null until the first
     * bind, which is why setSpeed checks each one.
     */
    private TextView tvSpeedOutline1;
    private TextView tvSpeedOutline2;
    private TextView tvSpeedOutline3;
    private TextView tvSpeedOutline4;
    private RelativeLayout rSpeedOutline1;
    private RelativeLayout rSpeedOutline2;
    private RelativeLayout rSpeedOutline3;
    private RelativeLayout rSpeedOutline4;

    /**
     * Marks tab 1 in CameraND10Acitivity's static tabSelected, sets active, and turns reload back
     * on for every Cam. If the fragment was paused while in fullscreen, the host is asked to
     * reapply its fullscreen layout through buttonFullScreenReset.
     */
    @Override
    public void onResume() {
        super.onResume();
        CameraND10Acitivity.tabSelected = 1;
        active = true;
        callMainTain();
        Log.d("ND10Number1", "watch stream");
        if (isFullScreen) {
            btnportrait.buttonFullScreenReset();
        }
    }

    /**
     * Clears active and turns reload off for every Cam, so the stream maintenance logic driven by
     * that flag can stand down while the fragment is not visible.
     */
    @Override
    public void onPause() {

        super.onPause();
        active = false;
        destroyMainTain();

        Log.d("ND10Number1", "pause watch stream");
    }

    /**
     * Sets reload to false on each Cam in cameraList. An empty list leaves nothing to change.
     */
    private void destroyMainTain() {

        if (cameraList.size() > 0) {
            for (int i = 0; i < cameraList.size(); i++) {
                cameraList.get(i).setReload(false);
            }
        }
    }

    /**
     * Counterpart of destroyMainTain: sets reload to true on each Cam so stream maintenance
     * resumes.
     */
    private void callMainTain() {

        if (cameraList.size() > 0) {
            for (int i = 0; i < cameraList.size(); i++) {
                cameraList.get(i).setReload(true);
            }
        }
    }

    /**
     * Drops pending maintenance, stop and transfer callbacks so they do not run against destroyed
     * views. viTri and active are static and outlive this instance, so they are reset here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerMaintain.removeCallbacksAndMessages(null);
        handlerStop.removeCallbacksAndMessages(null);
        handlerTranfer.removeCallbacksAndMessages(null);
        active = false;
        viTri = 0;
        Log.d("ND10Number1", "destroy watch stream");

    }

    /*
    Show dialog tải khi dừng xem
     */
    private void createLoadStopDialog() {

        LoadingAlertDialog loadingAlertDialog = new LoadingAlertDialog();
        loadStop = loadingAlertDialog.createLoadingDialog(getActivity());
        loadingAlertDialog.setContent(getString(R.string.stopping));
    }

    /*
    Show dialog chuyển thiết bị
     */
    private void createLoadTranfer() {
        // Builds the "moving" loading dialog used while the transfer buttons wait. It is not shown
        // here.
        LoadingAlertDialog loadingAlertDialog = new LoadingAlertDialog();
        loadTranfer = loadingAlertDialog.createLoadingDialog(getActivity());
        loadingAlertDialog.setContent(getString(R.string.moving));
    }

    /**
     * Toggles instead of showing: a showing dialog is dismissed, a hidden one is shown. A
     * transfer-button tap opens it, and the callback posted ten seconds later calls this again to
     * close it.
     */
    private void showLoadTranfer() {
        if (loadTranfer.isShowing()) {
            loadTranfer.dismiss();
        } else {
            loadTranfer.show();
        }
    }

    /**
     * Same toggle as showLoadTranfer for the stop dialog. handleCheckDetailStream pairs one call
     * now with one call ten seconds later.
     */
    private void showLoadStop() {
        if (loadStop.isShowing()) {
            loadStop.dismiss();
        } else {
            loadStop.show();
        }
    }

    /**
     * The host must implement ButtonInterface, or a RuntimeException is thrown. It must also
     * implement ButtonClickMap, because the cast for btnClickMap throws ClassCastException
     * otherwise. All six fields end up referring to the same host object.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        active = true;
        if (context instanceof ButtonInterface) {
            btclick = (ButtonInterface) context;
            fullscreenInterface = (ButtonInterface) context;
            buttonRecord = (ButtonInterface) context;
            btnportrait = (ButtonInterface) context;
            btnTabletExpanse = (ButtonInterface) context;
            btnClickMap = (ButtonClickMap) context;
        } else {
            throw new RuntimeException("must implement onViewSelected");
        }
    }

    /**
     * Order matters. Both dialogs need getActivity and are built here. addControl must run before
     * addEvent, because addEvent attaches listeners to the views addControl looks up. deviceName
     * is set before any adapter can bind and pass it to VLC.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_watch_stream, container, false);
        createLoadTranfer();
        mContext = getContext();
        apiMainService = API.getAPIMainService();
        createLoadStopDialog();
        deviceName = Build.MANUFACTURER + "/" + Build.MODEL;
        addControl(view);
        addEvent();
        return view;
    }

    /*
    Thêm sự kiện xly
     */
    private void addEvent() {

        // Retry text, shown after a failed searchDevice. It reruns the lookup for the serial of
        // the last cameraClick and does nothing while no camera has been chosen.
        tvGoiCuocThuLai.setOnClickListener(view -> {
            if (cameraClick != null) {
                searchDevice(cameraClick.getSerial());
            }
        });

        // Acts only when the selected player reports exactly two audio tracks. A volume of exactly
        // 100 is switched to 0; any other value, such as 0 or 50, is switched to 100. The
        // fullscreen icon and the tile's volume icons and spinner are updated together so both
        // views show the same state.
        llAudioFullscreen.setOnClickListener(view -> {
            if (mediaPlayerOutside != null) {
                if (mediaPlayerOutside.getAudioTracksCount() == 2) {
                    if (mediaPlayerOutside.getVolume() == 100) {
                        mediaPlayerOutside.setVolume(0);

                        imgVolumeFullscreen.setImageResource(R.drawable.ic_baseline_volume_off_24);
                        spAudioFullscreen.setVisibility(View.GONE);

                        imgVolumeOutside.setVisibility(View.GONE);
                        imgVolumeOffOutside.setVisibility(View.VISIBLE);
                        spAudioOutside.setVisibility(View.GONE);

                    } else {
                        mediaPlayerOutside.setVolume(100);

                        imgVolumeFullscreen.setImageResource(R.drawable.ic_baseline_volume_up_24);
                        spAudioFullscreen.setVisibility(View.VISIBLE);

                        imgVolumeOutside.setVisibility(View.VISIBLE);
                        imgVolumeOffOutside.setVisibility(View.GONE);
                        spAudioOutside.setVisibility(View.VISIBLE);

                    }
                }
            }
        });


        // Requires a selected tile and a camera status other than 0 or 2. A status of 1, or any
        // other value such as 3, reaches the fullscreen branch. Without a selection an orange
        // snackbar asks the user to pick a camera.
        imgFullScreen.setOnClickListener(view1 -> {
            if (viTri > 0) {
                if (getCameraStatus() == 0 || getCameraStatus() == 2) {
                    setUpSnackBar(view1, getString(R.string.no_camera1), R.color.orange);
                } else {
                    if (!isFullScreen) {
                        if (viTri > 0) {
                            // Hides everything except the selected tile. The pattern treats tiles
                            // 1 and 2 as children of clusterLayout1 and tiles 3 and 4 as children
                            // of clusterLayout2. Example: four cameras with tile 3 selected hides
                            // clusterLayout1 and tile 4. With two cameras tiles 2 and 4 are
                            // already gone, so only the other cluster is hidden.
                            if (viTri == 1) {
                                if (cameraList.size() == 2) {
                                    adapter.clusterLayout2.setVisibility(View.GONE);
                                } else if (cameraList.size() == 3 || cameraList.size() == 4) {
                                    adapter.rowLayout2.setVisibility(View.GONE);
                                    adapter.clusterLayout2.setVisibility(View.GONE);
                                }
                            } else if (viTri == 2) {
                                adapter.rowLayout1.setVisibility(View.GONE);
                                adapter.clusterLayout2.setVisibility(View.GONE);
                            } else if (viTri == 3) {
                                if (cameraList.size() == 2 || cameraList.size() == 3) {
                                    adapter.clusterLayout1.setVisibility(View.GONE);
                                } else if (cameraList.size() == 4) {
                                    adapter.clusterLayout1.setVisibility(View.GONE);
                                    adapter.rowLayout4.setVisibility(View.GONE);
                                }
                            } else if (viTri == 4) {
                                adapter.clusterLayout1.setVisibility(View.GONE);
                                adapter.rowLayout3.setVisibility(View.GONE);
                            }

                            // Visual switch to fullscreen: the tile gets a black background, the
                            // grid controls and the tile name are hidden, the close button and the
                            // fullscreen bar are shown, and the host is told through
                            // buttonFullScreen.
                            relativeMainOutside.setBackgroundColor(Color.BLACK);

                            llControl.setVisibility(View.GONE);
                            tvNameOutside.setVisibility(View.GONE);

                            imgCloseFullscreen.setVisibility(View.VISIBLE);
                            imgPlayOutSide.setVisibility(View.GONE);

                            fullscreenInterface.buttonFullScreen();
                            llcontrol_full.setVisibility(View.VISIBLE);
                            llAudioOutside.setVisibility(View.GONE);

                            // Copies the tile's audio state into the fullscreen controls. The
                            // fullscreen audio button appears only for a two-track player, with
                            // the speaker icon and spinner matching a volume of 100.
                            if (mediaPlayerOutside != null) {
                                if (mediaPlayerOutside.getAudioTracksCount() == 2) {
                                    llAudioFullscreen.setVisibility(View.VISIBLE);
                                    if (mediaPlayerOutside.getVolume() == 100) {
                                        imgVolumeFullscreen.setImageResource(R.drawable.ic_baseline_volume_up_24);
                                        spAudioFullscreen.setVisibility(View.VISIBLE);
                                    } else {
                                        imgVolumeFullscreen.setImageResource(R.drawable.ic_baseline_volume_off_24);
                                        spAudioFullscreen.setVisibility(View.GONE);
                                    }
                                } else {
                                    llAudioFullscreen.setVisibility(View.GONE);
                                }
                            }

                    /*
                    Set sự kiện khi click full screen
                     */
                            if (mediaPlayerOutside != null) {
                                // Sets the fullscreen play button to match the player. A playing
                                // stream shows the pause icon.
                                if (mediaPlayerOutside.isPlaying()) {
                                    playfull.setImageResource(R.drawable.ic_baseline_pause);
                                } else {
                                    playfull.setImageResource(R.drawable.ic_baseline_play_arrow);
                                }
                            }

                            // Only the successful path sets this flag. Later tile clicks then
                            // leave the backgrounds alone, and handlePlayPause hides overlays.
                            isFullScreen = true;
                        } else {
                            Toast.makeText(mContext, getString(R.string.notify_chose_camera), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                setUpSnackBar(view1, getString(R.string.stream_choose_camera), R.color.orange);
            }
        });

        /*
        Chụp ảnh camera
         */
        imgSnapShot.setOnClickListener(view -> {

            // Snapshots need a selected tile with status 1. Status 0 or 2 shows the no-camera
            // snackbar, while any other status passes the first check but takes no action.
            if (viTri > 0) {
                if (getCameraStatus() == 0 || getCameraStatus() == 2) {
                    setUpSnackBar(view, getString(R.string.no_camera1), R.color.orange);
                } else {
                    if (getCameraStatus() == 1) {
                        snapShot();
                    }
                }
            } else {
                setUpSnackBar(view, getString(R.string.stream_choose_camera), R.color.orange);
            }

        });

        /*
        Bắt đầu quay camera
         */
        imgRecord.setOnClickListener(view -> {
            // Start/stop toggle for the selected camera's recording. Starting sets the Cam flag,
            // turns both record icons red, shows the tile's record spinner, tells the host, and
            // calls record(downloadPath). Stopping reverses the visuals, shows a save snackbar,
            // and calls record(null), which ends the libVLC recording.
            if (viTri > 0) {
                if (getCameraStatus() == 0 || getCameraStatus() == 2) {
                    setUpSnackBar(view, getString(R.string.no_camera1), R.color.orange);
                } else {
                    if (getCameraStatus() == 1) {
                        /*
                    TH có 2 camera
                     */
                        if (cameraList.size() == 2) {
                            /*
                        Khi chọn vào camera 1
                         */
                            if (viTri == 1) {
                                // The Cam flag changes before buttonRecord receives cameraList, so
                                // the host sees the updated recording state in the list it is
                                // given.
                                if (!cameraList.get(0).isRecord()) {
                                    cameraList.get(0).setRecord(true);
                                    imgRecord.setColorFilter(Color.RED);
                                    recordfull.setColorFilter(Color.RED);
                                    skRecordoutside.setVisibility(View.VISIBLE);
                                    buttonRecord.buttonRecord(cameraList);
                                    mediaPlayerOutside.record(downloadPath);
                                } else {
                                    cameraList.get(0).setRecord(false);
                                    imgRecord.setColorFilter(Color.WHITE);
                                    recordfull.setColorFilter(Color.WHITE);
                                    skRecordoutside.setVisibility(View.GONE);
                                    buttonRecord.buttonExitRecord(cameraList);
                                    setUpSnackBar(view, String.format(getString(R.string.camerand10_save), "Video"), R.color.success);
                                    mediaPlayerOutside.record(null);
                                }

                            } else {
                                /*
                        Khi chọn vào camera 2
                         */
                                if (viTri == 3) {
                                    if (!cameraList.get(1).isRecord()) {
                                        cameraList.get(1).setRecord(true);
                                        imgRecord.setColorFilter(Color.RED);
                                        recordfull.setColorFilter(Color.RED);
                                        skRecordoutside.setVisibility(View.VISIBLE);
                                        buttonRecord.buttonRecord(cameraList);
                                        mediaPlayerOutside.record(downloadPath);
                                    } else {
                                        cameraList.get(1).setRecord(false);
                                        imgRecord.setColorFilter(Color.WHITE);
                                        recordfull.setColorFilter(Color.WHITE);
                                        skRecordoutside.setVisibility(View.GONE);
                                        buttonRecord.buttonExitRecord(cameraList);
                                        setUpSnackBar(view, String.format(getString(R.string.camerand10_save), "Video"), R.color.success);
                                        mediaPlayerOutside.record(null);
                                    }

                                }
                            }


                            /*
                        Khi hơn 2 camera
                         */
                        } else {

                            // General case for three or four cameras, where tile numbers match
                            // list positions one for one. Example: tile 2 toggles
                            // cameraList.get(1).
                            if (!cameraList.get(viTri - 1).isRecord()) {
                                cameraList.get(viTri - 1).setRecord(true);
                                imgRecord.setColorFilter(Color.RED);
                                recordfull.setColorFilter(Color.RED);
                                skRecordoutside.setVisibility(View.VISIBLE);
                                buttonRecord.buttonRecord(cameraList);
                                mediaPlayerOutside.record(downloadPath);
                            } else {
                                cameraList.get(viTri - 1).setRecord(false);
                                imgRecord.setColorFilter(Color.WHITE);
                                recordfull.setColorFilter(Color.WHITE);
                                skRecordoutside.setVisibility(View.GONE);
                                buttonRecord.buttonExitRecord(cameraList);
                                setUpSnackBar(view, String.format(getString(R.string.camerand10_save), "Video"), R.color.success);
                                mediaPlayerOutside.record(null);
                            }

                        }
                    }
                }
            } else {
                setUpSnackBar(view, getString(R.string.stream_choose_camera), R.color.orange);
            }

        });

        // Camera or vehicle selection is handled by the host through buttonClicked.
        imgChoseCar.setOnClickListener(view -> btclick.buttonClicked());

        // Reverses fullscreen using the same tile and camera-count table as the enter path, so
        // both must change together. It restores the selected background drawable and the grid
        // controls, tells the host, and hides the fullscreen audio button. The tile audio button
        // comes back only for a player with exactly two audio tracks.
        imgCloseFullscreen.setOnClickListener(view -> {

            if (viTri == 1) {
                if (cameraList.size() == 2) {
                    adapter.clusterLayout2.setVisibility(View.VISIBLE);
                } else if (cameraList.size() == 3 || cameraList.size() == 4) {
                    adapter.rowLayout2.setVisibility(View.VISIBLE);
                    adapter.clusterLayout2.setVisibility(View.VISIBLE);
                }
            } else if (viTri == 2) {
                adapter.rowLayout1.setVisibility(View.VISIBLE);
                adapter.clusterLayout2.setVisibility(View.VISIBLE);
            } else if (viTri == 3) {
                if (cameraList.size() == 2 || cameraList.size() == 3) {
                    adapter.clusterLayout1.setVisibility(View.VISIBLE);
                } else if (cameraList.size() == 4) {
                    adapter.clusterLayout1.setVisibility(View.VISIBLE);
                    adapter.rowLayout4.setVisibility(View.VISIBLE);
                }
            } else if (viTri == 4) {
                adapter.clusterLayout1.setVisibility(View.VISIBLE);
                adapter.rowLayout3.setVisibility(View.VISIBLE);
            }

            llControl.setVisibility(View.VISIBLE);

            imgCloseFullscreen.setVisibility(View.GONE);
            tvNameOutside.setVisibility(View.VISIBLE);
            relativeMainOutside.setBackgroundResource(R.drawable.custom_background_grid_click);
            llcontrol_full.setVisibility(View.GONE);
            fullscreenInterface.buttonExitFullScreen();

            llAudioFullscreen.setVisibility(View.GONE);
            if (mediaPlayerOutside != null) {
                if (mediaPlayerOutside.getAudioTracksCount() == 2) {
                    llAudioOutside.setVisibility(View.VISIBLE);
                }
            }

            isFullScreen = false;
        });

        imgStop.setOnClickListener(view -> {
        });


        // Clicks within 1000 ms of the last accepted one are ignored. The timestamp moves only
        // when a click is accepted. Example: accepted at 5000 ms, a click at 5600 is dropped, and
        // a click at 6100 is accepted.
        tvGoiCuoc.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();
            if (bottomSheetGoiCuoc != null)
                bottomSheetGoiCuoc.show(getChildFragmentManager(), "TAG");
        });

        /*
        Play FULL
         */
        playfull.setOnClickListener(view -> {
            // Assumes a tile has been selected, since mediaPlayerOutside is dereferenced without a
            // check. Both the fullscreen and the tile play icons are switched, and the tile
            // overlay is hidden either way.
            if (mediaPlayerOutside.isPlaying()) {
                mediaPlayerOutside.pause();
                playfull.setImageResource(R.drawable.ic_baseline_play_arrow);
                imgPlayOutSide.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            } else {
                mediaPlayerOutside.play();
                playfull.setImageResource(R.drawable.ic_baseline_pause);
                imgPlayOutSide.setImageResource(R.drawable.ic_baseline_pause_24);

            }
            imgPlayOutSide.setVisibility(View.GONE);

        });

        /*
        Chụp hình FULL
         */
        snapshotfull.setOnClickListener(view -> {

            // Because of the order of the || checks, a missing selection is caught first.
            // getCameraStatus is never reached with viTri 0, where a list of three or four cameras
            // would make it read index -1.
            if (viTri <= 0 || getCameraStatus() == 0 || getCameraStatus() == 2) {
                setUpSnackBar(view, getString(R.string.no_camera1), R.color.orange);
            } else {
                if (getCameraStatus() == 1) {
                    snapShot();
                }
            }

        });

        /*
        Bắt đầu quay FULL
         */
        recordfull.setOnClickListener(view -> {

            // Same recording toggle as imgRecord, reached from the fullscreen bar. With two
            // cameras, only tiles 1 and 3 change anything.
            if (viTri <= 0 || getCameraStatus() == 0 || getCameraStatus() == 2) {
                setUpSnackBar(view, getString(R.string.no_camera1), R.color.orange);
            } else {
                if (getCameraStatus() == 1) {
                    if (cameraList.size() == 2) {
                        if (viTri == 1) {
                            if (!cameraList.get(0).isRecord()) {
                                cameraList.get(0).setRecord(true);
                                imgRecord.setColorFilter(Color.RED);
                                recordfull.setColorFilter(Color.RED);
                                skRecordoutside.setVisibility(View.VISIBLE);
                                buttonRecord.buttonRecord(cameraList);
                                mediaPlayerOutside.record(downloadPath);

                            } else {
                                cameraList.get(0).setRecord(false);
                                imgRecord.setColorFilter(Color.WHITE);
                                recordfull.setColorFilter(Color.WHITE);
                                skRecordoutside.setVisibility(View.GONE);
                                buttonRecord.buttonExitRecord(cameraList);
                                setUpSnackBar(view, String.format(getString(R.string.camerand10_save), "Video"), R.color.success);
                                mediaPlayerOutside.record(null);
                            }

                        } else if (viTri == 3) {
                            if (!cameraList.get(1).isRecord()) {
                                cameraList.get(1).setRecord(true);
                                imgRecord.setColorFilter(Color.RED);
                                recordfull.setColorFilter(Color.RED);
                                skRecordoutside.setVisibility(View.VISIBLE);
                                buttonRecord.buttonRecord(cameraList);
                                mediaPlayerOutside.record(downloadPath);
                            } else {
                                cameraList.get(1).setRecord(false);
                                imgRecord.setColorFilter(Color.WHITE);
                                recordfull.setColorFilter(Color.WHITE);
                                skRecordoutside.setVisibility(View.GONE);
                                buttonRecord.buttonExitRecord(cameraList);
                                setUpSnackBar(view, String.format(getString(R.string.camerand10_save), "Video"), R.color.success);
                                mediaPlayerOutside.record(null);
                            }
                        }

                    } else {
                        if (!cameraList.get(viTri - 1).isRecord()) {
                            cameraList.get(viTri - 1).setRecord(true);
                            imgRecord.setColorFilter(Color.RED);
                            recordfull.setColorFilter(Color.RED);
                            skRecordoutside.setVisibility(View.VISIBLE);
                            buttonRecord.buttonRecord(cameraList);
                            mediaPlayerOutside.record(downloadPath);
                        } else {
                            cameraList.get(viTri - 1).setRecord(false);
                            imgRecord.setColorFilter(Color.WHITE);
                            recordfull.setColorFilter(Color.WHITE);
                            skRecordoutside.setVisibility(View.GONE);
                            buttonRecord.buttonExitRecord(cameraList);
                            setUpSnackBar(view, String.format(getString(R.string.camerand10_save), "Video"), R.color.success);
                            mediaPlayerOutside.record(null);
                        }
                    }
                }
            }
        });


        /*
        Hiển thị icone dọc ngang
         */

        portraitfull.setOnClickListener(view -> {
            // isPortrait records whether portrait was requested. handleFullScreenDoubleClick clears it.
            Log.d("LoiNayKhoQua", "Dựng đứng:" + isPortrait);
            // Alternates the host calls: a false flag leads to buttonPortrait and sets it true, a
            // true flag leads to buttonExitPortrait and sets it false.
            if (!isPortrait) {
                btnportrait.buttonPortrait();
                isPortrait = true;
            } else {
                btnportrait.buttonExitPortrait();
                isPortrait = false;
            }
        });


        // Passes the screen width and a height to the host map handler. A single camera uses half
        // the height of tile 1, more cameras use its full height. Example: a 600 px tile with one
        // camera sends 300. An adapter must already be bound, because rowLayout1 is read through
        // it.
        imgMapSmall.setOnClickListener(view -> {

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            // widthPixels is the full screen width in pixels, read from the default display's
            // metrics.
            int width = displayMetrics.widthPixels; // Get Screen width

            if (cameraList.size() == 1) {
                btnClickMap.handleMap(width, adapter.rowLayout1.getHeight() / 2, true);
            } else {
                btnClickMap.handleMap(width, adapter.rowLayout1.getHeight(), true);
            }
        });

    }

    /*
    Kiểm tra detail stream
     */
    private void handleStopCamera() {
        // Half a second later the recycler gets a new adapter with isStopvlc true, and that flag
        // is passed on to every VLC created when the row binds. The stop requests and the stop
        // dialog start right away without waiting for it.
        new Handler().postDelayed(() -> {
            adapter = new StreamAdapter(mContext, cameraList, true);
            reyclerCamera.setAdapter(adapter);
        }, 500);

        /*
        Stop stream
         */
        handleStopStream();


        handleCheckDetailStream();

    }


    /**
     * For each tile whose reload button is GONE, this shows the stop overlay, makes the video
     * INVISIBLE (it keeps its layout space) and hides the audio control. The four lists are read
     * by the same index, so they must all hold one entry per tile.
     */
    private void handleViewStopStream() {
        for (int i = 0; i < btnReloadStream.size(); i++) {
            if (btnReloadStream.get(i).getVisibility() == View.GONE) {
                rPlayStops.get(i).setVisibility(View.VISIBLE);
                ttvs.get(i).setVisibility(View.INVISIBLE);
                llAudios.get(i).setVisibility(View.GONE);
            }
        }
    }

    /*
    Stop all stream
     */
    private void handleStopStream() {

        for (int i = 0; i < cameraList.size(); i++) {
            if (cameraList.get(i).getStatusCamera() != 3) {
                stopStream(cameraList.get(i).getDevice(), cameraList.get(i).getCamera(), i);
            }
        }
    }

    /**
     * Opens the stop dialog now and posts a runnable on handlerStop. Ten seconds later it toggles
     * the dialog closed and shows a success snackbar anchored to imgStop.
     */
    private void handleCheckDetailStream() {

        showLoadStop();

        Runnable runnable = () -> {
            showLoadStop();
            String alertSuccess = String.format(getString(R.string.stop_nd10_success), getString(R.string.tab_livestream));
            setUpSnackBar(imgStop, alertSuccess, R.color.success);

        };

        handlerStop.postDelayed(runnable, 10000);

    }


    /*
    Ngừng playback
     */
    private void stopPlayBack(String serial, int index) {
        Call<StopPlayBackResponse> call = ApiClient2.getPlayback().stopPlayBack(MyApp.token, serial, index);
        call.enqueue(new Callback<StopPlayBackResponse>() {
            @Override
            public void onResponse(Call<StopPlayBackResponse> call, Response<StopPlayBackResponse> response) {
            }

            @Override
            public void onFailure(Call<StopPlayBackResponse> call, Throwable t) {
            }
        });
    }

    /*
    Ngừng stream
     */
    private void stopStream(String serial, int index, int viTriCamera) {
        Log.d("ND10Number1", "tat stream " + serial + "/" + index + "/" + viTriCamera);
        Call<StopStreamResponse> call = ApiClient2.getPlayback().stopStream(MyApp.token, serial, index);
        call.enqueue(new Callback<StopStreamResponse>() {
            @Override
            public void onResponse(Call<StopStreamResponse> call, Response<StopStreamResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1 || response.body().getStatus() == 2) {
                        handlerMaintain.removeCallbacksAndMessages(null);
                        cameraList.get(viTriCamera).setStop(true);
                        cameraList.get(viTriCamera).setStatusCamera(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<StopStreamResponse> call, Throwable t) {
            }
        });
    }

    /*
    Kiểm tra quay video
     */
    private boolean checkRecord(List<Cam> cam) {
        boolean stop = false;
        if (cam != null) {
            for (int i = 0; i < cam.size(); i++) {
                if (cam.get(i).isRecord()) {
                    stop = true;
                    break;
                }
            }
        }
        return stop;
    }

    /*
    Kiểm tra camera chạy
     */
    private boolean checkCameraWork(List<Cam> cam) {
        boolean check = false;
        if (cam != null) {
            for (int i = 0; i < cam.size(); i++) {
                if (cam.get(i).getStatusCamera() == 1) {
                    check = true;
                    break;
                }
            }
        }

        return check;
    }


    /*
    SnackBar màu
     */
    public void setUpSnackBar(View view, String message, int color) {
        Snackbar snackbar = Snackbar.make(view, Html.fromHtml(message), Snackbar.LENGTH_SHORT);
        snackbar.setDuration(5000);
        View snackbar_view = snackbar.getView();
        TextView textview = snackbar_view.findViewById(R.id.snackbar_text);
        textview.setTextColor(mContext.getResources().getColor(color));
        snackbar.show();

    }

    /*
    Lấy trạng thái camera đang chọn
     */
    private int getCameraStatus() {

        int statusCamera = 0;
        if (cameraList.size() == 2) {
            if (viTri == 1) {
                statusCamera = cameraList.get(0).getStatusCamera();
            } else if (viTri == 3) {
                statusCamera = cameraList.get(1).getStatusCamera();
            }
        } else {
            statusCamera = cameraList.get(viTri - 1).getStatusCamera();
        }

        return statusCamera;
    }

    /**
     * Saves the current frame of the selected tile's TextureView into downloadPath. The file name
     * is the tile label with "-" turned into "_", then "_", then the current time with spaces,
     * dashes and colons removed, then ".jpg". Example: the label "X - C2" becomes "X _ C2_"
     * followed by the digits.
     */
    private void snapShot() {
        File myDir = new File(downloadPath);
        if (!myDir.exists())
            myDir.mkdirs();

        String day = FeatureActivity1.convertDateToString(new Date());
        day = day.replace(" ", "");
        day = day.replace("-", "");
        day = day.replace(":", "");
        String mFileName = tvNameOutside.getText().toString().replace("-", "_");
        mFileName = mFileName + "_" + day + ".jpg";
        File mFile = new File(downloadPath, mFileName);
        Bitmap mBitmap = ttvOutside.getBitmap();
        try {
            OutputStream fOutputStream = new FileOutputStream(mFile);
            // The bitmap is encoded as PNG, a lossless format for which Android ignores the
            // quality value of 90.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
            String successMessage = String.format(getString(R.string.camerand10_save), getString(R.string.table_image));
            setUpSnackBar(imgSnapShot, successMessage, R.color.success);
        } catch (IOException e) {
            e.printStackTrace();
            setUpSnackBar(imgSnapShot, "Thất bại. Vui lòng kiểm tra lại bộ nhớ!", R.color.red_color);
        }
    }

    /**
     * Finds the fragment's views once per view creation. tvGoiCuoc starts disabled until
     * searchDevice finds a service pack. imgVip is handled here: each tap alternates between
     * hiding llControl with tabletExpanse and showing it again with tabletExitExpanse.
     */
    private void addControl(View view) {
        imgFullScreen = (ImageView) view.findViewById(R.id.imgFullScreen);
        imgSnapShot = (ImageView) view.findViewById(R.id.imgSnapShot);
        imgRecord = (ImageView) view.findViewById(R.id.imgRecord);
        imgStop = (ImageView) view.findViewById(R.id.imgStop);
        imgVolumeFullscreen = (ImageView) view.findViewById(R.id.imgVolumeFullscreen);
        reyclerCamera = (RecyclerView) view.findViewById(R.id.reyclerCamera);
        // Uses a vertical LinearLayoutManager. StreamAdapter reports a single item, so the
        // recycler shows one row holding all tiles.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(reyclerCamera.getContext());
        reyclerCamera.setLayoutManager(linearLayoutManager);


        imgChoseCar = (ImageView) view.findViewById(R.id.imgChoseCar);
        rChonXe = (RelativeLayout) view.findViewById(R.id.rChonXe);
        llControl = (LinearLayout) view.findViewById(R.id.llControl);
        imgCloseFullscreen = (ImageView) view.findViewById((R.id.imgCloseFullScreen));
        relativeView = (RelativeLayout) view.findViewById(R.id.relativeView);

        tvDiaChi = (TextView) view.findViewById(R.id.tvDiaChi);
        tvGoiCuoc = (TextView) view.findViewById(R.id.tvGoiCuoc);
        tvGoiCuoc.setEnabled(false);

        llcontrol_full = (LinearLayout) view.findViewById(R.id.llcontrol_full);

        playfull = (ImageView) view.findViewById(R.id.playfull);
        snapshotfull = (ImageView) view.findViewById(R.id.snapshotfull);
        recordfull = (ImageView) view.findViewById(R.id.recordfull);
        portraitfull = (ImageView) view.findViewById(R.id.portraitfull);

        llAudioFullscreen = (LinearLayout) view.findViewById(R.id.llAudioFullscreen);
        spAudioFullscreen = (SpinKitView) view.findViewById(R.id.spAudioFullscreen);
        imgVolumeFullscreen = (ImageView) view.findViewById(R.id.imgVolumeFullscreen);

        ImageView imgVip = (ImageView) view.findViewById(R.id.imgVip);
        imgVip.setOnClickListener(view1 -> {
            if (!tabletExpanse) {
                llControl.setVisibility(View.GONE);
                btnTabletExpanse.tabletExpanse();
                tabletExpanse = true;
            } else {
                llControl.setVisibility(View.VISIBLE);
                btnTabletExpanse.tabletExitExpanse();
                tabletExpanse = false;
            }
        });


        imgMapSmall = (ImageView) view.findViewById(R.id.imgMapSmall);

        tvGoiCuocThuLai = (TextView) view.findViewById((R.id.tvGoiCuocThuLai));
    }


    /*
    Thay đổi công ty
     */

    public void handleChangeCompany(Camera camera) {
        viTri = 0;

        cameraClick = camera;

        handlerStop.removeCallbacksAndMessages(null);
        if (camera == null) {
            Log.d("ND10Number1", "Đổi");
            cameraList.clear();
            llControl.setVisibility(View.GONE);
            adapter = new StreamAdapter(mContext, cameraList, false);
            reyclerCamera.setAdapter(adapter);
            relativeView.setVisibility(View.GONE);
            rChonXe.setVisibility(View.VISIBLE);
        } else {
            Log.d("ND10Number1", "Không Đổi");
            relativeView.setVisibility(View.VISIBLE);
            rChonXe.setVisibility(View.GONE);
            llControl.setVisibility(View.VISIBLE);

        /*
        Hiển thị camera
         */

            showCamera(camera);

        }


    }

    /**
     * Forwards coordinates to getToaDo, which fills tvDiaChi from the cache or the geocoding
     * service.
     */
    public void handleUpdateAddress(double lat, double lng) {
        /*
        Hiển thị toạ độ
         */
        getToaDo(lat, lng);
    }


    /*
      Tìm thiết bị
       */
    private void searchDevice(String serial) {
        tenGoiCuoc = "";
        moTa = "";
        dungLuong = "";
        thoiGianDaXem = "";
        thoiGianConLai = "";
        apiMainService.searchDevice(MyApp.token, serial).enqueue(new Callback<DeviceTranferResponse>() {
            @Override
            public void onResponse(
                    Call<DeviceTranferResponse> call,
                    Response<DeviceTranferResponse> response
            ) {
                if (response.isSuccessful() && response.body() != null) {


                    // Any successful body swaps the retry text back for the service-pack label.
                    tvGoiCuoc.setVisibility(View.VISIBLE);
                    tvGoiCuocThuLai.setVisibility(View.GONE);

                  /*
                Tên dich vụ +tên gói cước
                 */
                    ServicePack servicePack = response.body().getDeviceTranfer().getServicePack();
                    CameraUsing cameraUsing = response.body().getDeviceTranfer().getCameraUsing();

                    // Without a service pack the label is disabled and blank, and the five strings
                    // stay empty.
                    if (servicePack == null) {
                        tvGoiCuoc.setEnabled(false);
                        tvGoiCuoc.setText("");
                    } else {
                        tvGoiCuoc.setEnabled(true);
                        tvGoiCuoc.setText(servicePack.getName());
                        tenGoiCuoc = servicePack.getName();
                        moTa = servicePack.getNote();
                        // Values arrive in seconds and are shown in rounded minutes. Example: data
                        // 3600 and remain 1500 give "60 phút" total, "25 phút" left and "35 phút"
                        // watched. The subtraction 60 - 25 runs as int arithmetic before " phút"
                        // is appended, because - and + are evaluated left to right.
                        dungLuong = convertMinute(servicePack.getData()) + " phút";

                        if (cameraUsing != null) {
                            thoiGianDaXem = convertMinute(servicePack.getData()) - (convertMinute(cameraUsing.getRemain())) + " phút";
                            thoiGianConLai = convertMinute(cameraUsing.getRemain()) + " phút";
                        } else {
                            thoiGianDaXem = "";
                            thoiGianConLai = "";
                        }

                    }


                    // The sheet is rebuilt only when usage data exists, so if it is missing a
                    // previously built sheet stays in place. If the service pack is missing but
                    // usage exists, the sheet gets the empty strings. Its button closes the sheet.
                    if (cameraUsing != null) {
                        bottomSheetGoiCuoc = new BottomSheetGoiCuoc(tenGoiCuoc, moTa, dungLuong, thoiGianDaXem, thoiGianConLai, cameraUsing, view -> {
                            bottomSheetGoiCuoc.dismiss();
                        });
                    }

                }
            }

            @Override
            public void onFailure(Call<DeviceTranferResponse> call, Throwable t) {
                /*
                Lỗi time out
                 */
                if (t.getMessage() != null) {
                    if ("timeout".equals(t.getMessage())) {
                        if (active == true) {
                            searchDevice(serial);
                        }
                    } else {
                        tvGoiCuoc.setEnabled(false);
                        tvGoiCuoc.setText("");

                    }
                } else {
                    tvGoiCuoc.setEnabled(false);
                    tvGoiCuoc.setText("");
                }

                tvGoiCuoc.setVisibility(View.GONE);
                tvGoiCuocThuLai.setVisibility(View.VISIBLE);
            }
        });
    }


    /*
    Convert thành ngày
     */
    private Date parseNgay2(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, 7);
        return c.getTime();


    }


    /**
     * Parses text such as the CameraUsing end time with the pattern yyyy-MM-dd'T'kk:mm:ss, where
     * kk is the hour from 1 to 24, using the default locale and time zone. If parsing fails the
     * exception is swallowed and the current time is returned.
     */
    private Date formatDateToString(String ngay) {
        String pattern = "yyyy-MM-dd'T'kk:mm:ss";

        Date ngaySinh = new Date();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            ngaySinh = format.parse(ngay);
        } catch (Exception e) {
        }
        return ngaySinh;
    }


    /* Convert thành phút*/
    private int convertMinute(int seconds) {
        int time = 0;

        if (seconds < 0) {
            return 0;
        }

        int minutes = seconds / 60;
        int remainder = seconds % 60;

        if (remainder >= 30) {
            time = minutes + 1;
        } else {
            time = minutes;
        }

        return time;
    }

    /*
    Hiển thị toạ độ
    */
    public void getToaDo(double lat, double lng) {

        if (CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng) != null) {
            String diaChi = CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng);
            Log.d("ND10Number1", "Có cache " + diaChi);
            tvDiaChi.setText(diaChi);
        } else {


            /*
            Gọi API
             */
            Call<GeocodeResponse> geocodeResponseCall = API.getAPIGeoService().getAddressByCoodinate(lat, lng);

            geocodeResponseCall.enqueue(new Callback<GeocodeResponse>() {
                @Override
                public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        CacheMemory.getInstance().addToaDoHashMap("TOA_DO" + lat + "/" + lng, response.body().getAddress());
                        Log.d("ND10Number1", "Không có cache " + response.body().getAddress());
                        tvDiaChi.setText(response.body().getAddress());

                    }

                }

                @Override
                public void onFailure(Call<GeocodeResponse> call, Throwable t) {

                    Log.d("ND10Number1", "Địa chỉ bị lỗi 1 xí");

                }
            });
        }


    }


    /*
  Vị trí trên bảng điều khiển thiết bị
   */
    public void showAddress(DeviceStatus status) {

        // Coordinates go through floatValue before getToaDo, so keys built here have float
        // precision. The same spot sent through handleUpdateAddress as a full double can therefore
        // produce a different cache key. A null status shows the placeholder text and leaves the
        // speed unchanged.
        if (status != null) {
            getToaDo(status.getLocation().getLat().floatValue(), status.getLocation().getLng().floatValue());
            setSpeed(status);
        } else {
            tvDiaChi.setText(mContext.getString(R.string.placeholder_find_address));
        }
    }


    /*
    Tốc độ
     */
    private void setSpeed(DeviceStatus status) {
        speed = String.format("%.0f", status.getSpeed());
        if (tvSpeedOutline1 != null) {
            tvSpeedOutline1.setText(speed);
        }
        if (tvSpeedOutline2 != null) {
            tvSpeedOutline2.setText(speed);
        }

        if (tvSpeedOutline3 != null) {
            tvSpeedOutline3.setText(speed);
        }

        if (tvSpeedOutline4 != null) {
            tvSpeedOutline4.setText(speed);
        }

    }


    /*
    Reload streamming
     */
    public void reloadStream(Camera camera) {
        cameraClick = camera;
        if (camera.getCameraUsing() != null) {
            Date date = formatDateToString(cameraClick.getCameraUsing().getEndTime());
            long millis = new Date().getTime() - date.getTime();
            // Elapsed milliseconds divided by 86,400,000.0 give fractional days, so 8.5 days
            // passes the check. If the end time fails to parse it comes back as now, which gives
            // about 0 days and no dialog.
            double day = millis / (60 * 60 * 24 * 1000.0);
            if (day > 7) {
                // Rearranges the end time from the pattern YYYY-MM-DDThh:mm:ss into "hh:mm:ss
                // DD-MM-YYYY". The "T" becomes a space, the date part is split on "-" and
                // reversed, and the time is put first.
                String dateTime = cameraClick.getCameraUsing().getEndTime().replace("T", " ");

                String date1 = dateTime.split(" ")[0].split("-")[2] + "-"
                        + dateTime.split(" ")[0].split("-")[1] + "-"
                        + dateTime.split(" ")[0].split("-")[0];

                String time = dateTime.split(" ")[1];


                showDialogExpireCamera(cameraClick.getBs(), time + " " + date1);
            }
        }


        showCamera(camera);

    }

    /*
Hiển thị dialog hết hạn
 */
    private void showDialogExpireCamera(String bs, String ngay) {

        if (active == true) {
            String content = String.format(getString(R.string.mess_expire_camera), "<b>" + "xem trực tiếp" + "</b>");
            new AlertDialog.Builder(mContext)
                    .setTitle(bs + " đã hết phí ngày " + ngay.split(" ")[1])
                    .setMessage(Html.fromHtml(content))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.close_dialog),
                            (dialogInterface, i) -> dialogInterface.dismiss()).show();
        }
    }


    /**
     * Reads only the first CameraCluster. If max equals the number of working cameras, one entry
     * is added per working camera. If max is larger and none work, max entries come from the error
     * list. Otherwise the working cameras come first, followed by max minus that count error
     * entries. If max is smaller, the list stays empty. The error list must hold enough entries
     * for these reads.
     */
    private void showCamera(Camera camera) {
        viTri = 0;
        cameraList.clear();
        List<CameraCluster> listCameraCluster = camera.getCameras();
        String serial = listCameraCluster.get(0).getKey();
        List<Integer> cameras = listCameraCluster.get(0).getValue();
        List<Integer> cameraError = listCameraCluster.get(0).getError();
        int max = listCameraCluster.get(0).getMaxcount();


        if (max == cameras.size()) {
            for (int i = 0; i < cameras.size(); i++) {
                // Each entry gets the 1-based number from the cluster both minus one and as-is,
                // the serial and the plate from the Camera. Entries from the error list get "1" as
                // their first argument instead of "".
                cameraList.add(new Cam("", cameras.get(i) - 1, serial, camera.getBs(), cameras.get(i), false, 0, 0, false, true));
            }
        } else {

            if (max > cameras.size()) {
                if (cameras.size() == 0) {
                    for (int i = 0; i < max; i++) {
                        cameraList.add(new Cam("1", cameraError.get(i) - 1, serial, camera.getBs(), cameraError.get(i), false, 0, 0, false, true));
                    }
                } else {

                    for (int i = 0; i < cameras.size(); i++) {
                        cameraList.add(new Cam("", cameras.get(i) - 1, serial, camera.getBs(), cameras.get(i), false, 0, 0, false, true));
                    }
                    for (int i = 0; i < max - cameras.size(); i++) {
                        cameraList.add(new Cam("1", cameraError.get(i) - 1, serial, camera.getBs(), cameraError.get(i), false, 0, 0, false, true));
                    }
                }
            }
        }

        // Sorts ascending by getCamera, so tile 1 always shows the lowest number. Example: entries
        // for 3 and 1 end up as 1, 3. Plain subtraction works as the comparator because these
        // indexes are small.
        Collections.sort(cameraList, new Comparator<Cam>() {
            @Override
            public int compare(Cam item, Cam t1) {
                int camera1 = item.getCamera();
                int camera2 = t1.getCamera();
                return camera1 - camera2;
            }
        });

        Log.d("ND10Number1", "Số lượng camera " + cameraList.size());
        // The service-pack request is sent asynchronously before the adapter exists. Its callback
        // only touches fragment views, not the adapter.
        searchDevice(serial);
        rChonXe.setVisibility(View.GONE);
        // A new adapter is created only for a non-empty list, and its single row binds the players
        // for every camera. An empty list just hides the control bar.
        if (cameraList.size() > 0) {
            relativeView.setVisibility(View.VISIBLE);
            llControl.setVisibility(View.VISIBLE);
            adapter = new StreamAdapter(mContext, cameraList, false);
            reyclerCamera.setAdapter(adapter);
        } else {
            llControl.setVisibility(View.GONE);
        }
    }


    /**
     * Adapter with one item whose row holds four tiles. One camera uses tile 1, two use tiles 1
     * and 3, three use tiles 1 to 3, and four use all. Each bind creates a new VLC per used tile
     * and stores the row's layouts where the fragment's fullscreen code can read them through the
     * adapter.
     */
    public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.RecyclerViewHolder> {

        /**
         * Players of the last bind, one per tile. Slots that are not used stay null: with two
         * cameras, vlc2 and vlc4 are never set, but tiles 2 and 4 are hidden then.
         */
        private VLC vlc1, vlc2, vlc3, vlc4;
        private final Context context;
        /**
         * This field has the same name as the fragment's list and hides it inside the adapter. It
         * holds the list passed to the constructor, which callers pass as the fragment's
         * cameraList.
         */
        private final List<Cam> cameraList;
        private final boolean isStopvlc;


        /**
         * Assigned at the end of onBindViewHolder and read by the fragment's fullscreen enter,
         * exit and map code. They are null until the row has bound once.
         */
        private LinearLayout clusterLayout1;
        private LinearLayout clusterLayout2;
        private RelativeLayout rowLayout1;
        private RelativeLayout rowLayout2;
        private RelativeLayout rowLayout3;
        private RelativeLayout rowLayout4;

        /**
         * Schedules the five-second re-check that hides or shows a tile's play overlay after a
         * tap.
         */
        private final Handler handlePlayPause = new Handler();


        public StreamAdapter(Context context, List<Cam> cams, boolean isStopvlc) {
            this.context = context;
            this.cameraList = cams;
            this.isStopvlc = isStopvlc;

        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_nd10_2, parent, false);

            return new RecyclerViewHolder(view);
        }

        /**
         * Starts each bind by resetting all tiles to visible, then hides what the camera count
         * does not use and starts one player per used tile. setViTriCamera gives each Cam its tile
         * number using the same mapping as viTri, for example with two cameras Cam 0 gets 1 and
         * Cam 1 gets 3.
         */
        @Override
        public void onBindViewHolder(
                @NonNull RecyclerViewHolder holder, int position) {

            showAllViewCamera(holder);  // Hiển thị tất cả

            visibleSpeed(holder);

            Log.d("ND10Number1", "Số lượng: " + cameraList.size());
            if (cameraList.size() > 0) {
                // A single camera hides tile 2 and the whole second cluster, so tile 1 stands
                // alone in the first cluster.
                if (cameraList.size() == 1) {
                    holder.relative2.setVisibility(View.GONE);
                    holder.llCluster2.setVisibility(View.GONE);
                }

                cameraList.get(0).setViTriCamera(1);
                vlc1 = new VLC(context);
                vlc1.VlcViewVideo(isStopvlc, holder.ttv1, cameraList.get(0), deviceName, holder.spinkit1,
                        holder.tvThongBao1, holder.imgPlay1, handlerMaintain, holder.skRecord1, imgRecord, recordfull, buttonRecord,
                        cameraList, holder.btnReloadStream1, holder.imgPlayStop1, holder.rPlayStop1, holder.btnChuyen1, holder.rSpeed1
                        , holder.imgVolume1, holder.llAudio1, holder.spAudio1, holder.imgVolumeOff1, cameraClick);

                // Two cameras hide tiles 2 and 4, so each cluster shows one tile, and the second
                // camera plays in tile 3.
                if (cameraList.size() == 2) {
                    holder.relative2.setVisibility(View.GONE);
                    holder.relative4.setVisibility(View.GONE);

                    vlc3 = new VLC(context);
                    vlc3.VlcViewVideo(isStopvlc, holder.ttv3, cameraList.get(1), deviceName, holder.spinkit3,
                            holder.tvThongBao3, holder.imgPlay3, handlerMaintain, holder.skRecord3, imgRecord, recordfull,
                            buttonRecord, cameraList, holder.btnReloadStream3, holder.imgPlayStop3, holder.rPlayStop3, holder.btnChuyen3,
                            holder.rSpeed3, holder.imgVolume3, holder.llAudio3, holder.spAudio3, holder.imgVolumeOff3, cameraClick);
                    cameraList.get(1).setViTriCamera(3);

                } else if (cameraList.size() >= 3) {

                    vlc2 = new VLC(context);
                    vlc2.VlcViewVideo(isStopvlc, holder.ttv2, cameraList.get(1), deviceName, holder.spinkit2,
                            holder.tvThongBao2, holder.imgPlay2, handlerMaintain, holder.skRecord2, imgRecord, recordfull,
                            buttonRecord, cameraList, holder.btnReloadStream2, holder.imgPlayStop2, holder.rPlayStop2, holder.btnChuyen2,
                            holder.rSpeed2, holder.imgVolume2, holder.llAudio2, holder.spAudio2, holder.imgVolumeOff2, cameraClick);
                    cameraList.get(1).setViTriCamera(2);

                    vlc3 = new VLC(context);
                    vlc3.VlcViewVideo(isStopvlc, holder.ttv3, cameraList.get(2), deviceName, holder.spinkit3,
                            holder.tvThongBao3, holder.imgPlay3, handlerMaintain, holder.skRecord3, imgRecord, recordfull,
                            buttonRecord, cameraList, holder.btnReloadStream3, holder.imgPlayStop3, holder.rPlayStop3, holder.btnChuyen3,
                            holder.rSpeed3, holder.imgVolume3, holder.llAudio3, holder.spAudio3, holder.imgVolumeOff3, cameraClick);
                    cameraList.get(2).setViTriCamera(3);

                    // Tile 4 is hidden for three cameras. With four, the later showAllViewCamera
                    // call shows it again, and it also resets the record spinners and overlays and
                    // turns imgRecord white.
                    holder.relative4.setVisibility(View.GONE);
                    if (cameraList.size() == 4) {

                        vlc4 = new VLC(context);
                        vlc4.VlcViewVideo(isStopvlc, holder.ttv4, cameraList.get(3), deviceName, holder.spinkit4,
                                holder.tvThongBao4, holder.imgPlay4, handlerMaintain, holder.skRecord4, imgRecord, recordfull,
                                buttonRecord, cameraList, holder.btnReloadStream4, holder.imgPlayStop4, holder.rPlayStop4, holder.btnChuyen4,
                                holder.rSpeed4, holder.imgVolume4, holder.llAudio4, holder.spAudio4, holder.imgVolumeOff4, cameraClick);
                        showAllViewCamera(holder);
                        cameraList.get(3).setViTriCamera(4);
                    }

                }
            }

            // Labels are written after the players are set up, using the same tile mapping.
            showCameraName(cameraList, holder);

            /*
            Click map và double click
             */

            holder.relative1.setOnTouchListener(new View.OnTouchListener() {
                GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    public boolean onDoubleTap(MotionEvent e) {
                        handleFullScreenDoubleClick();

                        return super.onDoubleTap(e);
                    }
                });

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });
            // Selecting tile 1 highlights it when not in fullscreen and points every Outside field
            // and the player at tile 1. handlePlayPause then decides whether the play overlay
            // shows, and the record icons take Cam 0's recording state.
            holder.relative1.setOnClickListener(view -> {

                if (isFullScreen == false) {

                    holder.relative1.setBackgroundResource(R.drawable.custom_background_grid_click);
                    holder.relative2.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.relative3.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.relative4.setBackgroundResource(R.drawable.custom_background_grid);
                    // Hiding the overlay here lets handlePlayPause's GONE check pass, so each tap
                    // on a playing tile shows the overlay again.
                    holder.imgPlay1.setVisibility(View.GONE);
                }

                viTri = 1;

                tvNameOutside = holder.tvCameraName1;
                relativeMainOutside = holder.relative1;
                ttvOutside = holder.ttv1;

                mediaPlayerOutside = vlc1.getMediaPlayerInstance();

                skRecordoutside = holder.skRecord1;
                imgPlayOutSide = holder.imgPlay1;

                llAudioOutside = holder.llAudio1;
                imgVolumeOutside = holder.imgVolume1;
                spAudioOutside = holder.spAudio1;

                imgVolumeOffOutside = holder.imgVolumeOff1;

                handlePlayPause(vlc1.getStatus(), holder.imgPlay1, vlc1.getBuffer(), vlc1.getMediaPlayerInstance());

                if (cameraList.get(0).isRecord()) {
                    imgRecord.setColorFilter(Color.RED);
                    recordfull.setColorFilter(Color.RED);
                } else {
                    imgRecord.setColorFilter(Color.WHITE);
                    recordfull.setColorFilter(Color.WHITE);
                }
            });

            // Toggles tile 1's player and keeps the tile and fullscreen icons in step. After play,
            // the overlay hides itself five seconds later.
            holder.imgPlay1.setOnClickListener(view -> {

                if (vlc1.getMediaPlayerInstance().isPlaying()) {
                    vlc1.getMediaPlayerInstance().pause();
                    holder.imgPlay1.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                    playfull.setImageResource(R.drawable.ic_baseline_play_arrow);
                } else {
                    vlc1.getMediaPlayerInstance().play();
                    holder.imgPlay1.setImageResource(R.drawable.ic_baseline_pause_24);
                    new Handler().postDelayed(() -> holder.imgPlay1.setVisibility(View.GONE), 5000);
                    playfull.setImageResource(R.drawable.ic_baseline_pause);
                }

            });


            holder.relative2.setOnTouchListener(new View.OnTouchListener() {
                GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    public boolean onDoubleTap(MotionEvent e) {
                        handleFullScreenDoubleClick();

                        return super.onDoubleTap(e);
                    }
                });

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });
            // Same selection steps as tile 1, for tile 2, which is used only with three or four
            // cameras, so its recording state is read from index 1.
            holder.relative2.setOnClickListener(view -> {

                if (!isFullScreen) {
                    holder.relative1.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.relative2.setBackgroundResource(R.drawable.custom_background_grid_click);
                    holder.relative3.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.relative4.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.imgPlay2.setVisibility(View.GONE);
                }
                viTri = 2;
                tvNameOutside = holder.tvCameraName2;
                relativeMainOutside = holder.relative2;
                ttvOutside = holder.ttv2;
                skRecordoutside = holder.skRecord2;
                imgPlayOutSide = holder.imgPlay2;

                mediaPlayerOutside = vlc2.getMediaPlayerInstance();

                llAudioOutside = holder.llAudio2;
                imgVolumeOutside = holder.imgVolume2;
                spAudioOutside = holder.spAudio2;

                imgVolumeOffOutside = holder.imgVolumeOff2;

                handlePlayPause(vlc2.getStatus(), holder.imgPlay2, vlc2.getBuffer(), vlc2.getMediaPlayerInstance());
                if (cameraList.get(1).isRecord()) {
                    imgRecord.setColorFilter(Color.RED);
                    recordfull.setColorFilter(Color.RED);
                } else {
                    imgRecord.setColorFilter(Color.WHITE);
                    recordfull.setColorFilter(Color.WHITE);
                }

            });

            holder.imgPlay2.setOnClickListener(view -> {

                if (vlc2.getMediaPlayerInstance().isPlaying()) {
                    vlc2.getMediaPlayerInstance().pause();
                    holder.imgPlay2.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                    playfull.setImageResource(R.drawable.ic_baseline_play_arrow);
                } else {
                    vlc2.getMediaPlayerInstance().play();
                    holder.imgPlay2.setImageResource(R.drawable.ic_baseline_pause_24);
                    new Handler().postDelayed(() -> holder.imgPlay2.setVisibility(View.GONE), 5000);
                    playfull.setImageResource(R.drawable.ic_baseline_pause);
                }

            });


            holder.relative3.setOnTouchListener(new View.OnTouchListener() {
                GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    public boolean onDoubleTap(MotionEvent e) {
                        handleFullScreenDoubleClick();

                        return super.onDoubleTap(e);
                    }
                });

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });
            // Tile 3 is index 1 with two cameras and index 2 with more, so the record-icon check
            // branches on the list size.
            holder.relative3.setOnClickListener(view -> {

                if (!isFullScreen) {
                    holder.relative1.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.relative2.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.relative3.setBackgroundResource(R.drawable.custom_background_grid_click);
                    holder.relative4.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.imgPlay3.setVisibility(View.GONE);
                }
                viTri = 3;
                tvNameOutside = holder.tvCameraName3;
                relativeMainOutside = holder.relative3;

                ttvOutside = holder.ttv3;
                mediaPlayerOutside = vlc3.getMediaPlayerInstance();

                skRecordoutside = holder.skRecord3;
                imgPlayOutSide = holder.imgPlay3;

                llAudioOutside = holder.llAudio3;
                imgVolumeOutside = holder.imgVolume3;
                spAudioOutside = holder.spAudio3;

                imgVolumeOffOutside = holder.imgVolumeOff3;


                handlePlayPause(vlc3.getStatus(), holder.imgPlay3, vlc3.getBuffer(), vlc3.getMediaPlayerInstance());
                if (cameraList.size() == 2) {
                    if (cameraList.get(1).isRecord()) {
                        imgRecord.setColorFilter(Color.RED);
                        recordfull.setColorFilter(Color.RED);
                    } else {
                        imgRecord.setColorFilter(Color.WHITE);
                        recordfull.setColorFilter(Color.WHITE);
                    }
                } else if (cameraList.size() > 2) {
                    if (cameraList.get(2).isRecord()) {
                        imgRecord.setColorFilter(Color.RED);
                        recordfull.setColorFilter(Color.RED);
                    } else {
                        imgRecord.setColorFilter(Color.WHITE);
                        recordfull.setColorFilter(Color.WHITE);
                    }
                }
            });


            holder.imgPlay3.setOnClickListener(view -> {

                if (vlc3.getMediaPlayerInstance().isPlaying()) {
                    vlc3.getMediaPlayerInstance().pause();
                    holder.imgPlay3.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                    playfull.setImageResource(R.drawable.ic_baseline_play_arrow);
                } else {
                    vlc3.getMediaPlayerInstance().play();
                    holder.imgPlay3.setImageResource(R.drawable.ic_baseline_pause_24);
                    new Handler().postDelayed(() -> holder.imgPlay3.setVisibility(View.GONE), 5000);
                    playfull.setImageResource(R.drawable.ic_baseline_pause);
                }
            });


            // Tile 4 exists only with four cameras, so its recording state is read from index 3.
            holder.relative4.setOnClickListener(view -> {

                if (!isFullScreen) {
                    holder.relative1.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.relative2.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.relative3.setBackgroundResource(R.drawable.custom_background_grid);
                    holder.relative4.setBackgroundResource(R.drawable.custom_background_grid_click);
                    holder.imgPlay4.setVisibility(View.GONE);
                }
                viTri = 4;
                tvNameOutside = holder.tvCameraName4;
                relativeMainOutside = holder.relative4;
                ttvOutside = holder.ttv4;
                skRecordoutside = holder.skRecord4;
                imgPlayOutSide = holder.imgPlay4;

                mediaPlayerOutside = vlc4.getMediaPlayerInstance();

                llAudioOutside = holder.llAudio4;
                imgVolumeOutside = holder.imgVolume4;
                spAudioOutside = holder.spAudio4;

                imgVolumeOffOutside = holder.imgVolumeOff4;


                handlePlayPause(vlc4.getStatus(), holder.imgPlay4, vlc4.getBuffer(), vlc4.getMediaPlayerInstance());
                if (cameraList.get(3).isRecord()) {
                    imgRecord.setColorFilter(Color.RED);
                    recordfull.setColorFilter(Color.RED);
                } else {
                    imgRecord.setColorFilter(Color.WHITE);
                    recordfull.setColorFilter(Color.WHITE);
                }
            });
            holder.relative4.setOnTouchListener(new View.OnTouchListener() {
                GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    public boolean onDoubleTap(MotionEvent e) {
                        handleFullScreenDoubleClick();

                        return super.onDoubleTap(e);
                    }
                });

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });

            holder.imgPlay4.setOnClickListener(view -> {

                if (vlc4.getMediaPlayerInstance().isPlaying()) {
                    vlc4.getMediaPlayerInstance().pause();
                    holder.imgPlay4.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                    playfull.setImageResource(R.drawable.ic_baseline_play_arrow);
                } else {
                    vlc4.getMediaPlayerInstance().play();
                    holder.imgPlay4.setImageResource(R.drawable.ic_baseline_pause_24);
                    new Handler().postDelayed(() -> holder.imgPlay4.setVisibility(View.GONE), 5000);
                    playfull.setImageResource(R.drawable.ic_baseline_pause);
                }

            });

            // Transfer flow: shows the transfer dialog, sends a stop-playback request for every
            // camera, and ten seconds later closes the dialog and rebuilds the tiles from
            // cameraClick. The delay is posted on handlerTranfer so onDestroy can cancel it. The
            // other three tiles repeat this flow unchanged.
            holder.btnChuyen1.setOnClickListener(v -> {

                showLoadTranfer();
                Log.d("TestThuThietBi", "Biển số " + cameraList.get(0).getBs());
                for (int i = 0; i < cameraList.size(); i++) {
                    stopPlayBack(cameraList.get(i).getDevice(), cameraList.get(i).getCamera());
                }


                handlerTranfer.postDelayed(() -> {
                    Log.d("TestThuThietBi", "Biển số " + cameraClick.getBs());
                    showLoadTranfer();
                    showCamera(cameraClick);
                }, 10000);

            });

            holder.btnChuyen2.setOnClickListener(v -> {

                showLoadTranfer();
                for (int i = 0; i < cameraList.size(); i++) {
                    stopPlayBack(cameraList.get(i).getDevice(), cameraList.get(i).getCamera());
                }

                handlerTranfer.postDelayed(() -> {
                    showLoadTranfer();
                    showCamera(cameraClick);
                }, 10000);

            });

            holder.btnChuyen3.setOnClickListener(v -> {

                showLoadTranfer();
                for (int i = 0; i < cameraList.size(); i++) {
                    stopPlayBack(cameraList.get(i).getDevice(), cameraList.get(i).getCamera());
                }

                handlerTranfer.postDelayed(() -> {
                    showLoadTranfer();
                    showCamera(cameraClick);
                }, 10000);

            });

            holder.btnChuyen4.setOnClickListener(v -> {

                showLoadTranfer();
                for (int i = 0; i < cameraList.size(); i++) {
                    stopPlayBack(cameraList.get(i).getDevice(), cameraList.get(i).getCamera());
                }

                handlerTranfer.postDelayed(() -> {
                    showLoadTranfer();
                    showCamera(cameraClick);
                }, 10000);

            });

            // Exposes this row's tile and cluster layouts for the fullscreen code. They are
            // assigned on every bind, so they always refer to the row bound most recently.
            rowLayout1 = holder.relative1;
            rowLayout2 = holder.relative2;
            rowLayout3 = holder.relative3;
            rowLayout4 = holder.relative4;

            clusterLayout1 = holder.llCluster1;
            clusterLayout2 = holder.llCluster2;


            /*
            Dừng xem
             */
            rPlayStops.clear();
            // After the clear, the lists hold only this row's four tiles in tile order, matching
            // the indexes handleViewStopStream uses.
            rPlayStops.add(holder.rPlayStop1);
            rPlayStops.add(holder.rPlayStop2);
            rPlayStops.add(holder.rPlayStop3);
            rPlayStops.add(holder.rPlayStop4);


            /*
            Tải lại stream
             */
            btnReloadStream.clear();
            btnReloadStream.add(holder.btnReloadStream1);
            btnReloadStream.add(holder.btnReloadStream2);
            btnReloadStream.add(holder.btnReloadStream3);
            btnReloadStream.add(holder.btnReloadStream4);

            /*
            Lấy video
             */
            ttvs.clear();
            ttvs.add(holder.ttv1);
            ttvs.add(holder.ttv2);
            ttvs.add(holder.ttv3);
            ttvs.add(holder.ttv4);

            llAudios.clear();
            llAudios.add(holder.llAudio1);
            llAudios.add(holder.llAudio2);
            llAudios.add(holder.llAudio3);
            llAudios.add(holder.llAudio4);


            // Lets setSpeed reach this row's speed TextViews once the row is bound.
            tvSpeedOutline1 = holder.tvSpeed1;
            tvSpeedOutline2 = holder.tvSpeed2;
            tvSpeedOutline3 = holder.tvSpeed3;
            tvSpeedOutline4 = holder.tvSpeed4;
        }


        /**
         * Double-tap route into fullscreen. It acts only when the selected camera has status 1 and
         * shows no message otherwise. It also clears isPortrait, so the next tap on portraitfull calls
         * buttonPortrait.
         */
        private void handleFullScreenDoubleClick() {
            if (viTri > 0) {
                if (getCameraStatus() == 1) {
                    if (!isFullScreen) {
                        if (viTri > 0) {
                            if (viTri == 1) {
                                if (cameraList.size() == 2) {
                                    adapter.clusterLayout2.setVisibility(View.GONE);
                                } else if (cameraList.size() == 3 || cameraList.size() == 4) {
                                    adapter.rowLayout2.setVisibility(View.GONE);
                                    adapter.clusterLayout2.setVisibility(View.GONE);
                                }
                            } else if (viTri == 2) {
                                adapter.rowLayout1.setVisibility(View.GONE);
                                adapter.clusterLayout2.setVisibility(View.GONE);
                            } else if (viTri == 3) {
                                if (cameraList.size() == 2 || cameraList.size() == 3) {
                                    adapter.clusterLayout1.setVisibility(View.GONE);
                                } else if (cameraList.size() == 4) {
                                    adapter.clusterLayout1.setVisibility(View.GONE);
                                    adapter.rowLayout4.setVisibility(View.GONE);
                                }
                            } else if (viTri == 4) {
                                adapter.clusterLayout1.setVisibility(View.GONE);
                                adapter.rowLayout3.setVisibility(View.GONE);
                            }

                            relativeMainOutside.setBackgroundColor(Color.BLACK);

                            llControl.setVisibility(View.GONE);
                            tvNameOutside.setVisibility(View.GONE);

                            imgCloseFullscreen.setVisibility(View.VISIBLE);
                            imgPlayOutSide.setVisibility(View.GONE);

                            fullscreenInterface.buttonFullScreen();
                            llcontrol_full.setVisibility(View.VISIBLE);

                            llAudioOutside.setVisibility(View.GONE);
                            // Unlike the button path, this first makes the fullscreen audio button
                            // visible. It is hidden again only when a player exists without
                            // exactly two tracks.
                            llAudioFullscreen.setVisibility(View.VISIBLE);
                            if (mediaPlayerOutside != null) {
                                if (mediaPlayerOutside.getAudioTracksCount() == 2) {
                                    llAudioFullscreen.setVisibility(View.VISIBLE);
                                    if (mediaPlayerOutside.getVolume() == 100) {
                                        imgVolumeFullscreen.setImageResource(R.drawable.ic_baseline_volume_up_24);
                                        spAudioFullscreen.setVisibility(View.VISIBLE);
                                    } else {
                                        imgVolumeFullscreen.setImageResource(R.drawable.ic_baseline_volume_off_24);
                                        spAudioFullscreen.setVisibility(View.GONE);
                                    }
                                } else {
                                    llAudioFullscreen.setVisibility(View.GONE);
                                }
                            }

                    /*
                    Set sự kiện khi click full screen
                     */
                            if (mediaPlayerOutside != null) {
                                if (mediaPlayerOutside.isPlaying()) {
                                    playfull.setImageResource(R.drawable.ic_baseline_pause);
                                } else {
                                    playfull.setImageResource(R.drawable.ic_baseline_play_arrow);
                                }
                            }

                            isFullScreen = true;
                            isPortrait = false;
                        } else {
                            Toast.makeText(mContext, getString(R.string.notify_chose_camera), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

    /*
    Đặt tốc độ xe và ẩn khung tốc độ
     */
        private void visibleSpeed(RecyclerViewHolder holder) {
            holder.rSpeed1.setVisibility(View.GONE);
            holder.tvSpeed1.setText(speed);

            holder.rSpeed2.setVisibility(View.GONE);
            holder.tvSpeed2.setText(speed);

            holder.rSpeed3.setVisibility(View.GONE);
            holder.tvSpeed3.setText(speed);

            holder.rSpeed4.setVisibility(View.GONE);
            holder.tvSpeed4.setText(speed);
        }


        /**
         * In fullscreen the overlay is simply hidden. Otherwise it appears only for status 1 while
         * hidden and with a buffer of exactly 100. If the player is playing, it gets the pause
         * icon and a check five seconds later hides it, or shows it again if playback has stopped.
         * Any other status hides it.
         */
        public void handlePlayPause(
                int status, ImageView imgPlay, float buffer, MediaPlayer mediaPlayer
        ) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    if (mediaPlayer.isPlaying()) {
                        imgPlay.setVisibility(View.GONE);
                    } else {
                        if (!isFullScreen) {
                            imgPlay.setVisibility(View.VISIBLE);
                        }

                        handlePlayPause.removeCallbacks(this);
                    }

                }
            };

            if (isFullScreen) {
                imgPlay.setVisibility(View.GONE);
            } else {
                switch (status) {
                    case 1:
                        if (imgPlay.getVisibility() == View.GONE) {
                            if (buffer == 100) {
                                imgPlay.setVisibility(View.VISIBLE);
                                if (mediaPlayer.isPlaying()) {
                                    imgPlay.setImageResource(R.drawable.ic_baseline_pause_24);

                                    handlePlayPause.postDelayed(runnable, 5000);
                                }
                            }

                        }
                        break;
                    default:
                        imgPlay.setVisibility(View.GONE);
                        break;
                }
            }
        }


        /**
         * Holds each tile's views looked up by id from custom_nd10_2. The number suffix on a field
         * is its tile number.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout relative1, relative2, relative3, relative4;
            private final LinearLayout llCluster1, llCluster2;
            private final TextureView ttv1, ttv2, ttv3, ttv4;
            private final TextView tvThongBao1, tvThongBao2, tvThongBao3, tvThongBao4;

            private final SpinKitView spinkit1, spinkit2, spinkit3, spinkit4;
            private final TextView tvCameraName1, tvCameraName2, tvCameraName3, tvCameraName4;

            private final ImageView imgPlay1, imgPlay2, imgPlay3, imgPlay4;
            private final SpinKitView skRecord1, skRecord2, skRecord3, skRecord4;

            private final Button btnReloadStream1, btnReloadStream2, btnReloadStream3, btnReloadStream4;
            private final ImageView imgPlayStop1, imgPlayStop2, imgPlayStop3, imgPlayStop4;
            private final RelativeLayout rPlayStop1, rPlayStop2, rPlayStop3, rPlayStop4;

            private final Button btnChuyen1, btnChuyen2, btnChuyen3, btnChuyen4;

            private final RelativeLayout rSpeed1, rSpeed2, rSpeed3, rSpeed4;
            private final TextView tvSpeed1, tvSpeed2, tvSpeed3, tvSpeed4;

            private final ImageView imgVolume1, imgVolume2, imgVolume3, imgVolume4;
            private final ImageView imgVolumeOff1, imgVolumeOff2, imgVolumeOff3, imgVolumeOff4;

            private final LinearLayout llAudio1, llAudio2, llAudio3, llAudio4;
            private final SpinKitView spAudio1, spAudio2, spAudio3, spAudio4;


            public RecyclerViewHolder(View itemView) {
                super(itemView);
                relative1 = (RelativeLayout) itemView.findViewById(R.id.relative1);
                relative2 = (RelativeLayout) itemView.findViewById(R.id.relative2);
                relative3 = (RelativeLayout) itemView.findViewById(R.id.relative3);
                relative4 = (RelativeLayout) itemView.findViewById(R.id.relative4);

                llCluster1 = (LinearLayout) itemView.findViewById(R.id.llCluster1);
                llCluster2 = (LinearLayout) itemView.findViewById(R.id.llCluster2);

                ttv1 = (TextureView) itemView.findViewById(R.id.ttv1);
                ttv2 = (TextureView) itemView.findViewById(R.id.ttv2);
                ttv3 = (TextureView) itemView.findViewById(R.id.ttv3);
                ttv4 = (TextureView) itemView.findViewById(R.id.ttv4);

                tvThongBao1 = (TextView) itemView.findViewById(R.id.tvThongBao1);
                tvThongBao2 = (TextView) itemView.findViewById(R.id.tvThongBao2);
                tvThongBao3 = (TextView) itemView.findViewById(R.id.tvThongBao3);
                tvThongBao4 = (TextView) itemView.findViewById(R.id.tvThongBao4);

                spinkit1 = (SpinKitView) itemView.findViewById(R.id.spinkit1);
                spinkit2 = (SpinKitView) itemView.findViewById(R.id.spinkit2);
                spinkit3 = (SpinKitView) itemView.findViewById(R.id.spinkit3);
                spinkit4 = (SpinKitView) itemView.findViewById(R.id.spinkit4);

                tvCameraName1 = itemView.findViewById(R.id.tvCameraName1);
                tvCameraName2 = itemView.findViewById(R.id.tvCameraName2);
                tvCameraName3 = itemView.findViewById(R.id.tvCameraName3);
                tvCameraName4 = itemView.findViewById(R.id.tvCameraName4);

                imgPlay1 = itemView.findViewById(R.id.imgPlay1);
                imgPlay2 = itemView.findViewById(R.id.imgPlay2);
                imgPlay3 = itemView.findViewById(R.id.imgPlay3);
                imgPlay4 = itemView.findViewById(R.id.imgPlay4);

                skRecord1 = (SpinKitView) itemView.findViewById(R.id.skRecord1);
                skRecord2 = (SpinKitView) itemView.findViewById(R.id.skRecord2);
                skRecord3 = (SpinKitView) itemView.findViewById(R.id.skRecord3);
                skRecord4 = (SpinKitView) itemView.findViewById(R.id.skRecord4);

                btnReloadStream1 = (Button) itemView.findViewById(R.id.btnReloadStream1);
                btnReloadStream2 = (Button) itemView.findViewById(R.id.btnReloadStream2);
                btnReloadStream3 = (Button) itemView.findViewById(R.id.btnReloadStream3);
                btnReloadStream4 = (Button) itemView.findViewById(R.id.btnReloadStream4);

                imgPlayStop1 = (ImageView) itemView.findViewById(R.id.imgPlayStop1);
                imgPlayStop2 = (ImageView) itemView.findViewById(R.id.imgPlayStop2);
                imgPlayStop3 = (ImageView) itemView.findViewById(R.id.imgPlayStop3);
                imgPlayStop4 = (ImageView) itemView.findViewById(R.id.imgPlayStop4);

                rPlayStop1 = (RelativeLayout) itemView.findViewById(R.id.rPlayStop1);
                rPlayStop2 = (RelativeLayout) itemView.findViewById(R.id.rPlayStop2);
                rPlayStop3 = (RelativeLayout) itemView.findViewById(R.id.rPlayStop3);
                rPlayStop4 = (RelativeLayout) itemView.findViewById(R.id.rPlayStop4);


                btnChuyen1 = (Button) itemView.findViewById(R.id.btnChuyen1);
                btnChuyen2 = (Button) itemView.findViewById(R.id.btnChuyen2);
                btnChuyen3 = (Button) itemView.findViewById(R.id.btnChuyen3);
                btnChuyen4 = (Button) itemView.findViewById(R.id.btnChuyen4);


                rSpeed1 = (RelativeLayout) itemView.findViewById(R.id.rSpeed1);
                rSpeed2 = (RelativeLayout) itemView.findViewById(R.id.rSpeed2);
                rSpeed3 = (RelativeLayout) itemView.findViewById(R.id.rSpeed3);
                rSpeed4 = (RelativeLayout) itemView.findViewById(R.id.rSpeed4);

                tvSpeed1 = (TextView) itemView.findViewById(R.id.tvSpeed1);
                tvSpeed2 = (TextView) itemView.findViewById(R.id.tvSpeed2);
                tvSpeed3 = (TextView) itemView.findViewById(R.id.tvSpeed3);
                tvSpeed4 = (TextView) itemView.findViewById(R.id.tvSpeed4);

                imgVolume1 = (ImageView) itemView.findViewById(R.id.imgVolume1);
                imgVolume2 = (ImageView) itemView.findViewById(R.id.imgVolume2);
                imgVolume3 = (ImageView) itemView.findViewById(R.id.imgVolume3);
                imgVolume4 = (ImageView) itemView.findViewById(R.id.imgVolume4);

                imgVolumeOff1 = (ImageView) itemView.findViewById(R.id.imgVolumeOff1);
                imgVolumeOff2 = (ImageView) itemView.findViewById(R.id.imgVolumeOff2);
                imgVolumeOff3 = (ImageView) itemView.findViewById(R.id.imgVolumeOff3);
                imgVolumeOff4 = (ImageView) itemView.findViewById(R.id.imgVolumeOff4);


                llAudio1 = (LinearLayout) itemView.findViewById(R.id.llAudio1);
                llAudio2 = (LinearLayout) itemView.findViewById(R.id.llAudio2);
                llAudio3 = (LinearLayout) itemView.findViewById(R.id.llAudio3);
                llAudio4 = (LinearLayout) itemView.findViewById(R.id.llAudio4);

                spAudio1 = (SpinKitView) itemView.findViewById(R.id.spAudio1);
                spAudio2 = (SpinKitView) itemView.findViewById(R.id.spAudio2);
                spAudio3 = (SpinKitView) itemView.findViewById(R.id.spAudio3);
                spAudio4 = (SpinKitView) itemView.findViewById(R.id.spAudio4);

            }

        }


        /**
         * Each label is the plate, " - C" and getCamera() + 1, so getCamera 0 shows as "C1". The
         * second of two cameras is written to tile 3 to match the two-camera layout. Lists with
         * more than four cameras leave the labels unchanged.
         */
        public void showCameraName(List<Cam> cams, RecyclerViewHolder holder) {
            if (cams.size() == 1) {
                String name = cams.get(0).getBs() + " - " + "C" + (cams.get(0).getCamera() + 1);
                holder.tvCameraName1.setText(name);


            } else if (cams.size() == 2) {

                String name_0 = cams.get(0).getBs() + " - " + "C" + (cams.get(0).getCamera() + 1);
                holder.tvCameraName1.setText(name_0);


                String name_1 = cams.get(1).getBs() + " - " + "C" + (cams.get(1).getCamera() + 1);

                holder.tvCameraName3.setText(name_1);


            } else if (cams.size() == 3) {
                String name_0 = cams.get(0).getBs() + " - " + "C" + (cams.get(0).getCamera() + 1);
                holder.tvCameraName1.setText(name_0);

                String name_1 = cams.get(1).getBs() + " - " + "C" + (cams.get(1).getCamera() + 1);
                holder.tvCameraName2.setText(name_1);

                String name_2 = cams.get(2).getBs() + " - " + "C" + (cams.get(2).getCamera() + 1);
                holder.tvCameraName3.setText(name_2);


            } else if (cams.size() == 4) {

                String name_0 = cams.get(0).getBs() + " - " + "C" + (cams.get(0).getCamera() + 1);
                holder.tvCameraName1.setText(name_0);

                String name_1 = cams.get(1).getBs() + " - " + "C" + (cams.get(1).getCamera() + 1);
                holder.tvCameraName2.setText(name_1);

                String name_2 = cams.get(2).getBs() + " - " + "C" + (cams.get(2).getCamera() + 1);
                holder.tvCameraName3.setText(name_2);

                String name_3 = cams.get(3).getBs() + " - " + "C" + (cams.get(3).getCamera() + 1);
                holder.tvCameraName4.setText(name_3);

            }
        }


        /**
         * Resets a row before each bind: all four tiles and both clusters visible, record spinners
         * and stop overlays hidden, and the fragment's imgRecord icon white. recordfull is left
         * unchanged.
         */
        private void showAllViewCamera(RecyclerViewHolder holder) {
            holder.relative1.setVisibility(View.VISIBLE);
            holder.relative2.setVisibility(View.VISIBLE);
            holder.relative3.setVisibility(View.VISIBLE);
            holder.relative4.setVisibility(View.VISIBLE);

            holder.skRecord1.setVisibility(View.GONE);
            holder.skRecord2.setVisibility(View.GONE);
            holder.skRecord3.setVisibility(View.GONE);
            holder.skRecord4.setVisibility(View.GONE);
            holder.rPlayStop1.setVisibility(View.GONE);
            holder.rPlayStop2.setVisibility(View.GONE);
            holder.rPlayStop3.setVisibility(View.GONE);
            holder.rPlayStop4.setVisibility(View.GONE);
            imgRecord.setColorFilter(Color.WHITE);

            holder.llCluster1.setVisibility(View.VISIBLE);
            holder.llCluster2.setVisibility(View.VISIBLE);


        }

        /**
         * The adapter always reports one row whatever the list size. An empty list still binds
         * that row, but no players are created and no labels are written.
         */
        @Override
        public int getItemCount() {

            return 1;
        }
    }

}
