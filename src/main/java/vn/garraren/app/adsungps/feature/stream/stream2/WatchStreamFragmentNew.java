/*
 * Shows the live camera streams of one selected vehicle device as a grid of up to four
 * StreamItemView tiles inside llRoot. An options bar offers full screen, stop, snapshot, recording
 * and service-pack details, alongside a warning tooltip, an address line and a floating map. The
 * host activity drives the flow: onListCameraDevice resets the screen and may auto-select a
 * serial, onSelectedDevice finds the Camera and calls seleteDevice, which rebuilds the tiles
 * through createView, and onStatusDevice feeds address, speed and map updates for the selected
 * serial. Tiles report back through StreamItemViewCallback, and most option actions work on
 * whichever tile selectedItemView finds selected in currentItemView. Warning state is split
 * between imgWraning's tag, holding the current warning text or an empty string, and
 * mapWraningTooltip, which is non-null while a tooltip is active.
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
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.gmail.samehadar.iosdialog.CamomileSpinner;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.model.AlertStreamBan;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.network.AsyncTask.GetAddressFromLatLngCallback;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.DetailStream;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.MoreInfo;
import vn.garraren.app.adsungps.network.model.PlayBackDataStatus;
import vn.garraren.app.adsungps.network.model.StreamResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.floatingview.FloatingMagnetView;
import vn.garraren.app.adsungps.widget.floatingview.FloatingView;
import vn.garraren.app.adsungps.widget.floatingview.MagnetViewListener;

public class WatchStreamFragmentNew extends BaseCameraFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private GoogleMap googleMap;

    /**
     * The vehicle whose streams are shown; null means no vehicle is chosen, which checkValidDevice
     * turns into the choose-vehicle or device-not-found panel.
     */
    private Camera camera;
    /**
     * Tiles in creation order, which is also the order of the layout slots; the swipe handlers
     * move between neighbours by index in this list, so the order must match the on-screen order.
     */
    private List<StreamItemView> currentItemView;
    private OptionStreamView optionStreamView;
    private View rootView;
    private Call<GeocodeResponse> callGeocode;
    private MapFloatingView mapFloatingView;
    private ImageView btnShowFloatMap;
    private TextView txtSevicePackName;
    /**
     * Set by resetAllData when the company or group changes and cleared by changeColorOption once
     * tiles exist; while true, onChangeColorOptionStream keeps the activity's option bar white
     * instead of recolouring it.
     */
    boolean changeCompanyOrGroupColor = false;
    private RelativeLayout llRoot;
    /**
     * Copy of the last non-empty device list from onListCameraDevice; when no camera is selected,
     * a non-empty copy means "choose a vehicle" and null means "device not found".
     */
    private List<Camera> deviceCheck = null;

    private ImageView imgWraning;
    /**
     * Last status received through onStatusDevice for any serial; the warning checks in
     * onStreamResponse read it even before the selected camera has a matching status.
     */
    private DeviceStatusModel deviceStatusModel;
    /**
     * Status of the selected camera only, set when a status with the camera's serial arrives and
     * cleared by seleteDevice, so the floating-map button shows nothing for a new vehicle until
     * its own status comes in.
     */
    private DeviceStatusModel statusModel;

    /**
     * Created in registerPermission during onCreateView; their callbacks retry the snapshot or the
     * recording once storage permission is granted.
     */
    ActivityResultLauncher<String> requestPermissionCaptureLauncher;
    ActivityResultLauncher<String> requestPermissionRecordLauncher;
    /**
     * Holds the switch-to-live dialog so switchPlayback can see that the same prompt is already on
     * screen and not stack a second one.
     */
    private AlertDialog commonDialog;

    public Camera getCamera() {
        return camera;
    }

    /**
     * Stores both strings in the arguments bundle so onCreate can read them back after the
     * fragment is recreated by the system.
     */
    public static WatchStreamFragmentNew newInstance(String param1, String param2) {
        WatchStreamFragmentNew fragment = new WatchStreamFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public WatchStreamFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Copies the two argument strings into mParam1 and mParam2 when arguments exist; without
     * arguments both stay null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_watch_stream_new, container, false);
        llRoot = rootView.findViewById(R.id.llRoot);
        optionStreamView = rootView.findViewById(R.id.optionStreamView);
        imgWraning = rootView.findViewById(R.id.imgWarning);
        // An empty tag means "no warning"; onStreamResponse later stores the joined warning text
        // here, and the resume and rotation handlers read it back.
        imgWraning.setTag("");
        ((View) imgWraning.getParent()).setVisibility(View.GONE);
        imgWraning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null tooltip means one is active, so a tap hides it; otherwise the tap
                // re-shows the text kept in the tag, and an empty tag just results in no tooltip.
                if (mapWraningTooltip != null) {
                    showOrDismissWarning(null);
                } else {
                    showOrDismissWarning((String) imgWraning.getTag());
                }
            }
        });

        btnShowFloatMap = rootView.findViewById(R.id.btnShowFloatMap);
        // statusModel is only filled by onStatusDevice for the selected serial, so the map cannot
        // open before a matching status has arrived.
        btnShowFloatMap.setOnClickListener(v -> {
            if (statusModel != null){
                mapFloatingView.show(statusModel);
            }
        });

        // The activity flag is set after the request, so later creations of this view skip
        // fetching the group's cameras again while the flag stays true.
        if (!getCameraActivity().isStreamOrStoreGetCameraByGroupId) {
            getCameraActivity().getCameraByGroupId();
            getCameraActivity().isStreamOrStoreGetCameraByGroupId = true;
        }

        optionStreamView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The selected tile is looked up once per click and shared by every case below; it
                // is null when no tile is selected.
                StreamItemView item = selectedItemView();
                switch (view.getId()) {
                    case R.id.btnFullScreen:
                        if (item != null) {
                            // Entering full screen hides the bottom bar; the btnClose branch of
                            // the tile callback in createView makes it visible again.
                            getCameraActivity().requestFullScreen(true);
                            rootView.findViewById(R.id.llBottom).setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getActivity(), Utils.getStringResourceById(R.string.notify_chose_camera), Toast.LENGTH_LONG).show();
                        }

                        break;
                    case R.id.btnStop:
                        // checkStreamRecording already shows its own dialog when any tile is
                        // recording, so the stop flow is simply skipped in that case.
                        if (!checkStreamRecording()) {
                            if (currentItemView != null) {
                                boolean isStream = false;
                                // The confirmation dialog appears only if at least one tile is in
                                // the Playing state; otherwise a toast reports that no camera is
                                // ready.
                                for (StreamItemView itemView : currentItemView) {
                                    Log.d("RenderDataStream", "Data " + itemView.getState());
                                    if (itemView.getState() == StreamItemView.State.Playing) {
                                        isStream = true;
                                        break;
                                    }
                                }
                                if (isStream) {
                                    Utils.showDialogNotice(getActivity(), -1, Utils.getStringResourceById(R.string.title_thongbao), "", "OK", "Hủy", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // After confirmation every tile not in the Error
                                                // state gets a server stop request, including tiles
                                                // that were not playing, so all channels of the
                                                // device are told to stop.
                                                for (StreamItemView view : currentItemView) {
                                                    Log.d("RenderDataStream", "Data " + view.getState());
                                                    if (view.getState() != StreamItemView.State.Error){
                                                        stopStreamOnServer(view);
                                                    }
                                                }
                                                // The 10 * 1000L countdown gives the device 10000 ms
                                                // to close its sessions before checkBeforeStopTrue
                                                // asks the server whether the device is still live.
                                                Utils.showCountdown(getActivity(), 10 * 1000L, null, "Vui lòng chờ cho đến khi thiết lập hoàn tất", new Utils.CountdownCallback() {
                                                    @Override
                                                    public void onFinish() {
                                                       checkBeforeStopTrue();
                                                    }
                                                });
                                            }
                                        }
                                    }).setMessage(Html.fromHtml("Bạn có muốn tắt xem trực tiếp xe này không?"));
                                } else {
                                    Toast.makeText(getActivity(), "Không có camera nào sẵn sàng", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    case R.id.btnCapture:
                        if (item != null) {
                            // From Android Q the snapshot is taken without a storage permission
                            // check; on older versions WRITE_EXTERNAL_STORAGE is needed, and when
                            // it is missing the launcher asks for it and its callback retries
                            // snapshotSelectedItem.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    snapShotSelectedItem();
                                } else {
                                    snapShotSelectedItem();
                                }
                            } else {
                                if (Utils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    snapShotSelectedItem();
                                } else {
                                    requestPermissionCaptureLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            }

                        } else {
                            Toast.makeText(getActivity(), Utils.getStringResourceById(R.string.notify_chose_camera), Toast.LENGTH_LONG).show();
                        }

                        break;
                    case R.id.btnRecord:
                        if (item != null) {
                            boolean stop = false;
                            // The record button toggles: an idle tile starts recording, with a
                            // storage check below TIRAMISU, and a recording tile is stopped; the
                            // button then shows !stop, so a failed stop leaves it in the recording
                            // state.
                            if (!item.isRecording()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    recordSelectedItem();
                                } else {
                                    if (Utils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        recordSelectedItem();
                                    } else {
                                        requestPermissionRecordLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                }
                            } else {
                                stop = item.stopRecord();
                                optionStreamView.setRecoding(!stop);
                            }
                        } else {
                            Toast.makeText(getActivity(), Utils.getStringResourceById(R.string.notify_chose_camera), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.txtPackName: // hiển thị gói cước
                        if (camera != null) {
                            // The bottom sheet gets the camera's service pack and camera usage and
                            // is shown only while the activity is alive, because showing a
                            // fragment on a finishing activity's manager can throw.
                            final BottomSheetGoiCuoc bottomSheetGoiCuoc = BottomSheetGoiCuoc.newInstance(camera.getServicePack(), camera.getCameraUsing());
                            bottomSheetGoiCuoc.setCloseBottomSheetListener(new CustomDialogInterface() {
                                @Override
                                public void onClick(View v) {
                                    bottomSheetGoiCuoc.dismiss();
                                }
                            });
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                bottomSheetGoiCuoc.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "TAG");
                            }
                        }
                        break;
                }
            }
        });

        // The floating map wraps the floatView container and takes this fragment as its owner; the
        // map button and onStatusDevice call into it.
        mapFloatingView = new MapFloatingView(rootView.findViewById(R.id.floatView), this);

        // The permission launchers are created here, before any option click can reach the capture
        // or record branches that launch them.
        registerPermission();
        return rootView;
    }

    /**
     * Asks the server for the device's streaming detail after the stop countdown; status 1 with
     * data picks one of two toasts depending on whether PlayBackDataStatus.isLive still reports a
     * session for this token, status 0 shows a completion toast, and null data, other statuses or
     * a network failure show nothing. Needs camera to be non-null.
     */
    private void checkBeforeStopTrue(){
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, camera.getSerial()).enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DetailStream detailStream = response.body();

                    if (detailStream.getStatus() == 1) { // đang live
                        List<PlayBackDataStatus> data = detailStream.getData();
                        if (data != null) {
                            if (PlayBackDataStatus.isLive(data, MyApp.token)) {
                                Toast.makeText(getActivity(), "Tắt xem trực tiếp gặp sự cố, vui lòng thực hiện lại", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Quá trình tắt xem trực tiếp trên thiết bị của bạn hoàn tất", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else if (detailStream.getStatus() == 0) { // đang offline
                        Toast.makeText(getActivity(), "Quá trình tắt xem trực tiếp hoàn tất", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {

            }
        });
    }

    /**
     * Checks the server first and, only when the device is live for this token, asks for
     * confirmation before stopping the selected tile; the message wraps the tab name, camera
     * number and plate in <b> tags, which Html.fromHtml renders as bold.
     */
    private void checkBeforeStop() {
        // kiểm tra thiết bị có đang live không
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, camera.getSerial()).enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DetailStream detailStream = response.body();

                    if (detailStream.getStatus() == 1) {
                        if (PlayBackDataStatus.isLive(detailStream.getData(), MyApp.token)) {
                            final StreamItemView item = selectedItemView();
                            if (item != null) {
                                String msg = String.format(Utils.getStringResourceById(R.string.stop_nd10), "<b>" + Utils.getStringResourceById(R.string.tab_livestream) + "</b>", "<b>" + item.getStreamItemModel().getNumber() + "</b>", "<b>" + camera.getBs() + "</b>");
                                Utils.showDialogNotice(getActivity(), -1, Utils.getStringResourceById(R.string.title_thongbao), "", "OK", "Hủy", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            stopStreamOnServer(item);
                                        }
                                    }
                                }).setMessage(Html.fromHtml(msg));
                            } else {
                                Toast.makeText(getActivity(), Utils.getStringResourceById(R.string.notify_chose_camera), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {

            }
        });
    }

    /**
     * Sends a stop request for every tile and counts replies in one-element arrays, because the
     * anonymous callback can only change state through a final reference. When the reply count
     * equals the tile count, loading is dismissed and the result is graded 1 if all succeeded, 0
     * if some did and -1 if none did; three tiles with two successes give 0.
     */
    private void stopStreamAllOnServer() {
        final int[] countSuccess = {0};
        final int[] count = {0};

        MyApp.getInstance().showLoading(getActivity(), "stopStreamOnServer");
        for (StreamItemView view : currentItemView) {
            view.stopStreamOnServer(new StreamItemView.StopStreamCallback() {
                @Override
                public void onStopStream(boolean stop) {
                    if (stop) countSuccess[0]++;
                    count[0]++;
                    if (count[0] == currentItemView.size()) {
                        MyApp.getInstance().dismissLoading(getActivity(), "stopStreamOnServer");
                        int check = countSuccess[0] == currentItemView.size() ? 1 : countSuccess[0] > 0 ? 0 : -1;
                    }
                }
            });
        }
    }

    /**
     * The loading dialog is shown under the "stopStreamOnServer" key even when view is null, and
     * it is dismissed by that same key only from the tile's callback while an activity is still
     * attached.
     */
    private void stopStreamOnServer(StreamItemView view) {
        MyApp.getInstance().showLoading(getActivity(), "stopStreamOnServer");
        if (view != null) {
            view.stopStreamOnServer(new StreamItemView.StopStreamCallback() {
                @Override
                public void onStopStream(boolean stop) {
                    if (getActivity() != null) {
                        MyApp.getInstance().dismissLoading(getActivity(), "stopStreamOnServer");
                    }
                }
            });
        }
    }

    /**
     * Stops playback on every tile and waits for all replies the same way; only when every tile
     * succeeded does a 10-second countdown run and then each tile calls getPlayStream to start
     * live viewing again, so a single failure leaves all tiles without a restart.
     */
    private void stopPlaybackAllOnServer() {
        final int[] countSuccess = {0};
        final int[] count = {0};
        MyApp.getInstance().showLoading(getActivity(), "stopPlaybackAllOnServer");
        for (StreamItemView view : currentItemView) {
            view.stopPlaybackOnServer(new StreamItemView.StopStreamCallback() {
                @Override
                public void onStopStream(boolean stop) {
                    if (stop) countSuccess[0]++;
                    count[0]++;
                    if (count[0] == currentItemView.size()) {
                        if (getActivity() != null) {
                            MyApp.getInstance().dismissLoading(getActivity(), "stopPlaybackAllOnServer");
                        }
                        if (countSuccess[0] == currentItemView.size()) {

                            // kiểm tra xe live xong mới cho setup
                            Utils.showCountdown(getActivity(), 10*1000L, null, "Vui lòng chờ cho đến khi thiết lập hoàn tất", new Utils.CountdownCallback() {
                                @Override
                                public void onFinish() {
                                    for (StreamItemView view : currentItemView) {
                                        view.getPlayStream();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public RelativeLayout getLlRoot() {
        return llRoot;
    }

    /**
     * checkValidDevice refreshes the empty-state panel, the tiles are resumed, and a warning that
     * onPause dismissed is rebuilt from the non-empty text kept in the tag.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkValidDevice();
        if (currentItemView != null && currentItemView.size() > 0) {
            for (StreamItemView view : currentItemView) {
                view.onResume();
            }
        }

        if (mapWraningTooltip != null) {
            if (!((String) imgWraning.getTag()).isEmpty()) {
                showOrDismissWarning((String) imgWraning.getTag());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentItemView != null && currentItemView.size() > 0) {
            // Pausing each tile mirrors the resume loop above, letting the stream views suspend
            // playback while the fragment is not in front.
            for (StreamItemView view : currentItemView) {
                view.onPause();
            }
        }

        // Closes the warning tooltip while paused; mapWraningTooltip is kept so onResume shows it again.
        if (mapWraningTooltip != null) {
            if (!((String) imgWraning.getTag()).isEmpty() && mapWraningTooltip.isShowing()) {
                mapWraningTooltip.dismiss();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A company change drops the selected vehicle and its tiles, then checkValidDevice shows the
     * prompt that matches the device list still held in deviceCheck.
     */
    @Override
    public void onChangeCompany() {
        super.onChangeCompany();
        resetAllData();
        checkValidDevice();
    }

    /**
     * Same reset as for a company change, applied when the group changes.
     */
    @Override
    public void onChangeGroup(int groupId) {
        super.onChangeGroup(groupId);
        resetAllData();
        checkValidDevice();
    }


    /**
     * Clears the vehicle, removes the tile views from the layout, whitens the option bar and
     * clears warnings; currentItemView keeps its entries until createView builds a new list.
     */
    private void resetAllData() {
        camera = null;
        llRoot.removeAllViews();
        getCameraActivity().llOption.setBackgroundColor(Color.WHITE);
        changeCompanyOrGroupColor = true;
        resetWarning();
    }

    /**
     * Dismissing first and then clearing the tag keeps onResume and onConfigurationChanged from
     * re-showing an old warning.
     */
    private void resetWarning() {
        showOrDismissWarning(null);
        ((View) imgWraning.getParent()).setVisibility(View.GONE);
        imgWraning.setTag("");
    }

    /**
     * With a non-empty list the devices are copied into deviceCheck and the panel asks the user to
     * pick a vehicle, its button opening the activity's device list. With null or an empty list
     * deviceCheck becomes null and the device-not-found panel shows a button whose listener does
     * nothing.
     */
    private void resetAllData(List<Camera> devices) {
        if (getCameraActivity().llOption != null) {
            getCameraActivity().llOption.setBackgroundColor(Color.WHITE);
        }

        if (devices != null && devices.size() > 0) {
            deviceCheck = new ArrayList<>();
            deviceCheck.addAll(devices);
            Log.d("RenderDataStream", "Reset dữ liệu có danh sách camera " + devices.size());

            setError(null,
                    Utils.getStringResourceById(R.string.please_choose_a_vehihle),
                    Utils.getStringResourceById(R.string.bao_cao_hint_chon_xe), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ((CameraND10Acitivity) getActivity()).openListDevice();
                            }
                        }
                    });
        } else {
            deviceCheck = null;
            Log.d("RenderDataStream", "Reset dữ liệu có danh sách camera là null hoặc không có " + CameraND10Acitivity.tabSelected);
            setError(null, Utils.getStringResourceById(R.string.device_not_found), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * The snapshot callback builds the file name from the plate, the camera number and the current
     * time, e.g. plate ABC on camera 2 gives "ABC_Camera_2_" followed by hour, minute, second,
     * day, month and year joined by underscores. The quoted underscores in the pattern are literal
     * text.
     */
    private void snapShotSelectedItem() {
        final StreamItemView item = selectedItemView();
        if (item != null) {
            item.getSnapShotAndSave(new StreamItemView.SnapshotBitmap.BitmapCallback() {
                @Override
                public void OnBitmap(final Bitmap bitmap) {
                    StreamItemModel streamItemModel = item.getStreamItemModel();
                    final String name = String.format("%s_Camera_%s_%s", streamItemModel.getBs(), String.valueOf(streamItemModel.getNumber()), Utils.dateToString(new Date(), "HH'_'mm'_'ss'_'dd'_'MM'_'yyyy"));
                    // The floating preview is attached to the current activity and detaches itself
                    // when removed; its share button passes the same bitmap and name to
                    // Utils.shareBitmap.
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

                    FloatingView.get().updateImage(bitmap, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btnShare:

                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        Utils.shareBitmap(getActivity(), bitmap, name);
                                    }
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The result of startRecord drives the record button, and the centred toast with the camera
     * number appears only when recording actually started.
     */
    private void recordSelectedItem() {
        StreamItemView item = selectedItemView();
        if (item != null) {
            boolean record = item.startRecord();
            optionStreamView.setRecoding(record);
            if (record) {
                Toast toast = Toast.makeText(getActivity(), "Đang ghi hình camera " + item.getStreamItemModel().getNumber(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        }
    }

    /**
     * Collects the numbers of recording tiles in list order, and returns an empty list when no
     * tiles exist yet.
     */
    private List<Integer> listCameraRecording() {
        List<Integer> cams = new ArrayList<>();
        if (currentItemView != null) {
            for (StreamItemView view : currentItemView) {
                if (view.isRecording()) {
                    cams.add(view.getStreamItemModel().getNumber());
                }
            }
        }
        return cams;
    }

    /**
     * When any tile records, a dialog lists their numbers joined by ", ", e.g. cameras 1 and 3
     * give "1, 3"; the return value tells callers to abort their action.
     */
    public boolean checkStreamRecording() {
        List<Integer> cams = listCameraRecording();
        if (cams.size() > 0) {
            Utils.showDialogNotice(getActivity(), -1, Utils.getStringResourceById(R.string.title_thongbao), String.format("Đang ghi hình camera %s. Vui lòng dừng ghi hình trước khi thực hiện thao tác", TextUtils.join(", ", cams)), "OK", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        return cams.size() > 0;
    }

    /**
     * Each launcher's callback repeats the action that asked for permission, and only when it was
     * granted; a refusal simply drops the action.
     */
    private void registerPermission() {
        requestPermissionCaptureLauncher = Utils.registerPermission(this, "Quyền Bộ nhớ", new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean isGranted) {
                if (isGranted) {
                    snapShotSelectedItem();
                }
            }
        });
        requestPermissionRecordLauncher = Utils.registerPermission(this, "Quyền Bộ nhớ", new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean isGranted) {
                if (isGranted) {
                    recordSelectedItem();
                }
            }
        });
    }

    /**
     * Opens the floating map without a status, unlike the map button, which requires statusModel.
     */
    private void showFloatMap() {
        mapFloatingView.show(null);
    }

    /**
     * Turning to landscape puts the selected tile in full screen, and turning back to portrait
     * closes whichever tile is full screen. An active warning is dismissed and rebuilt so the
     * tooltip is positioned against the anchor's new place.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        StreamItemView item = selectedItemView();
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (item != null) item.fullScreen(getActivity());
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                StreamItemView old = fullScreenItemView();
                if (old != null) old.exitFullScreen();
                break;
        }

        if (mapWraningTooltip != null) {
            if (!((String) imgWraning.getTag()).isEmpty()) {
                showOrDismissWarning(null);
                showOrDismissWarning((String) imgWraning.getTag());
            }
        }
    }

    /**
     * Three outcomes: no camera with known devices shows the choose-vehicle prompt, no camera
     * without devices shows device-not-found, and a selected camera passes type -1 with a null
     * message, which makes setError hide the panel.
     */
    private void checkValidDevice() {
        if (camera == null) { // chưa có xe nào được chọn
            if (deviceCheck != null && deviceCheck.size() > 0) {
                setError(null,
                        Utils.getStringResourceById(R.string.please_choose_a_vehihle),
                        Utils.getStringResourceById(R.string.bao_cao_hint_chon_xe), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ((CameraND10Acitivity) getActivity()).openListDevice();
                                }
                            }
                        });
            } else {
                setError(null, Utils.getStringResourceById(R.string.device_not_found), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        } else {
            setError(-1, null, null);
        }
    }

    /**
     * A null type becomes the ic_nothing drawable. The panel shows when type is positive or a
     * message is given, the image only when type is positive, and the button only when an action
     * exists. For example (-1, null, ...) hides the panel, and (null, "text", ..., listener) shows
     * image, text and button.
     */
    public void setError(Integer type, String message, String buttonText, View.OnClickListener action) {
        if (type == null) type = R.drawable.ic_nothing;
        if (type > 0 || message != null) {
            rootView.findViewById(R.id.llerror).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvErrorNotify)).setText(message);
            ((ImageView) rootView.findViewById(R.id.imgNothing)).setVisibility(type > 0 ? View.VISIBLE : View.GONE);
            ((ImageView) rootView.findViewById(R.id.imgNothing)).setBackgroundResource(type);
            Button button = rootView.findViewById(R.id.btnReload);
            ((Button) rootView.findViewById(R.id.btnReload)).setText(buttonText);
            button.setVisibility(action == null ? View.GONE : View.VISIBLE);
            button.setOnClickListener(action);
        } else {
            rootView.findViewById(R.id.llerror).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the reload string as button text; every panel built through this overload with a
     * non-null action therefore shows a reload-labelled button.
     */
    public void setError(Integer type, String message, View.OnClickListener action) {
        setError(type, message, Utils.getStringResourceById(R.string.reload), action);
    }

    /**
     * The non-null message makes setError take its visible branch even when type is not positive;
     * the TextView text is then replaced with the styled span.
     */
    public void setErrorSpanned(Integer type, Spanned span, String buttonText, View.OnClickListener action) {
        setError(type, "fdfdf", buttonText, action);

        ((TextView) rootView.findViewById(R.id.tvErrorNotify)).setText(span);
    }

    /**
     * Same as above with the reload string as the button label.
     */
    public void setErrorSpanned(Integer type, Spanned span, View.OnClickListener action) {
        setError(type, "fdfdf", Utils.getStringResourceById(R.string.reload), action);
        ((TextView) rootView.findViewById(R.id.tvErrorNotify)).setText(span);
    }

    /**
     * A null text hides the label while the spinner still follows show; the spinner is started or
     * stopped together with the overlay's visibility.
     */
    public void showLoading(boolean show, String text) {
        rootView.findViewById(R.id.rLoading).setVisibility(show ? View.VISIBLE : View.GONE);
        TextView txtLoading = rootView.findViewById(R.id.txtLoading);
        txtLoading.setVisibility(text == null ? View.GONE : View.VISIBLE);
        txtLoading.setText(text);
        CamomileSpinner spinner = rootView.findViewById(R.id.spinner);
        if (show) {
            spinner.start();
        } else {
            spinner.stop();
        }
    }

    /**
     * camera must be set before createView, which reads its stream list. statusModel is cleared so
     * the previous vehicle's status is not shown on the map button, and checkValidDevice then
     * hides the error panel because a camera is present. A null camera fails on the first access.
     */
    public void seleteDevice(Camera camera) {
        this.camera = camera;
        statusModel = null;
        createView();
        optionStreamView.txtPackName.setText(camera.getServicePack() != null && camera.getServicePack().getName() != null ? camera.getServicePack().getName() : "");
        optionStreamView.setDisable(false);
        checkValidDevice();
    }

    /**
     * Both resets run: the first clears tiles and warnings, the second stores the list and picks
     * the empty-state prompt. On the live tab a pending serialInit is then auto-selected and the
     * address is looked up from the activity's coordinates; a null list instead shows a load error
     * whose button asks the activity to fetch the cameras again.
     */
    @Override
    public void onListCameraDevice(List<Camera> devices) {
        super.onListCameraDevice(devices);
        resetAllData();
        resetAllData(devices);

        if (devices != null) {
            if (CameraND10Acitivity.tabSelected == 1) { // mở xe lên xem
                if (getCameraActivity().serialInit != null && !getCameraActivity().serialInit.isEmpty()) {
                    onSelectedDevice(getCameraActivity().serialInit);
                    Log.d("RenderDataStream", "reset lại data khi có serial Init");
                    // Cancelling the earlier lookup keeps a slow reply for an older position from
                    // overwriting the address of this one.
                    if (callGeocode != null) callGeocode.cancel();
                    if (getCameraActivity().lat != null && getCameraActivity().lng != null) {
                        ((TextView) rootView.findViewById(R.id.txtMainAddress)).setText(Utils.getStringResourceById(R.string.placeholder_find_address));
                        callGeocode = MyApp.getAddressFromLatLng(getCameraActivity().lat.floatValue(), getCameraActivity().lng.floatValue(), new GetAddressFromLatLngCallback() {
                            @Override
                            public void onSuccess(String address) {
                                // The lookup can finish after the activity is gone or the view is
                                // torn down, so both callbacks return early rather than touch a
                                // missing view.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                TextView txtMainAddress = rootView.findViewById(R.id.txtMainAddress);
                                if (txtMainAddress == null) {
                                    return;
                                }

                                txtMainAddress.setText(address);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                TextView txtMainAddress = rootView.findViewById(R.id.txtMainAddress);
                                if (txtMainAddress == null) {
                                    return;
                                }
                                txtMainAddress.setText(Utils.getStringResourceById(R.string.placeholder_find_address));
                            }
                        });
                    }


                    // serialInit is cleared so later list refreshes do not select this vehicle
                    // again, and checkValidDevice then hides the prompt if a camera was found.
                    getCameraActivity().serialInit = null;
                    checkValidDevice();
                }
            }
        } else {
            Log.d("RenderDataInter", "Đã có lỗi xảy ra");
            setError(null, Utils.getStringResourceById(R.string.map_taidulieu), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CameraND10Acitivity cameraActivity = (CameraND10Acitivity) getActivity();
                    if (cameraActivity == null || getActivity().isFinishing()) {
                        return;
                    }
                    cameraActivity.getCameraByGroupId();
                }
            });
        }
    }

    /**
     * Every status is remembered in deviceStatusModel, but only one whose serial matches the
     * selected camera updates the address, the tiles' speed, statusModel and the floating map.
     * Statuses arriving with no camera selected stop after being stored.
     */
    @Override
    public void onStatusDevice(final DeviceStatusModel status) {
        super.onStatusDevice(status);
        this.deviceStatusModel = status;
        if (camera == null) {
            return;
        }

        if (status.getSerial().equals(camera.getSerial())) {
            if (callGeocode != null) {
                callGeocode.cancel();
            }
            ((TextView) rootView.findViewById(R.id.txtMainAddress)).setText(Utils.getStringResourceById(R.string.placeholder_find_address));

            // Each address lookup replaces the previous call; a success updates both the main
            // address line and every tile's address overlay, while a failure only resets the main
            // line to the placeholder text.
            callGeocode = MyApp.getAddressFromLatLng(status.getLocation().getLat().floatValue(), status.getLocation().getLng().floatValue(), new GetAddressFromLatLngCallback() {
                @Override
                public void onSuccess(String address) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        TextView txtMainAddress = rootView.findViewById(R.id.txtMainAddress);
                        if (txtMainAddress != null) {
                            txtMainAddress.setText(address);
                        }
                    }
                    if (currentItemView != null && currentItemView.size() > 0) {
                        for (StreamItemView view : currentItemView) {
                            view.updateAddress(address);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        TextView txtMainAddress = rootView.findViewById(R.id.txtMainAddress);
                        if (txtMainAddress != null) {
                            txtMainAddress.setText(Utils.getStringResourceById(R.string.placeholder_find_address));
                        }
                    }
                }
            });
            if (currentItemView != null && currentItemView.size() > 0) {
                for (StreamItemView view : currentItemView) {
                    // Speed is rounded to the nearest whole number for the tile overlay, so a
                    // fractional value such as 42.6 shows as 43.
                    view.updateSpeed(Math.round(status.getSpeed()));
                }
            }

            statusModel = status;
            // A map that is not showing is dismissed, and an open map receives the new status so
            // it follows the vehicle.
            if (!mapFloatingView.isShowing()) {
                mapFloatingView.dismiss();
            } else {
                mapFloatingView.updateStatus(status);
            }
        }
    }

    /**
     * Tiles call back into the fragment through this interface for selection, swipes between
     * full-screen tiles, stream info, recording results, enabling the options and switching from
     * playback to live.
     */
    interface StreamItemViewCallback {
        void onClick(View view);

        void onSwipeRight(StreamItemView view);

        void onSwipeLeft(StreamItemView view);

        void onStreamResponse(StreamResponse response, final int number);

        void recordStop(String path, StreamItemModel streamItemModel);

        void recordStart(boolean start, StreamItemModel streamItemModel);

        void enableOption(boolean enable, StreamItemModel streamItemModel);

        void switchPlayback(StreamItemView view);

        void timePlayerChanged(long current);
    }

    /**
     * Non-null while a warning tooltip is active; showOrDismissWarning(null) sets it back to null,
     * while onPause only dismisses it so onResume can rebuild it.
     */
    private SimpleTooltip mapWraningTooltip = null;

    /**
     * Releases the old tiles, clears the layout and builds one tile per valid stream of the
     * camera. Layout by count: one fills llRoot, two are stacked halves, three are two top
     * quarters over a bottom half, four are quadrants. Any other count adds no tiles. Sizes come
     * from llRoot's size at call time, e.g. 1080x1600 gives 540x800 quadrants.
     */
    private void createView() {
        Log.d("RenderDataStream", "vào create View");
        List<StreamItemModel> items = camera.toListStreamValid();
        releaseAll();
        llRoot.removeAllViews();
        currentItemView = new ArrayList<>();
        StreamItemViewCallback streamItemViewCallback = new StreamItemViewCallback() {
            @Override
            public void onClick(View view) {
                // btnClose ends full screen, restoring the bottom bar hidden by the full-screen
                // option; any other click is a tap on a tile and goes through handlerSelectItem.
                if (view.getId() == R.id.btnClose) {
                    rootView.findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
                    getCameraActivity().requestFullScreen(false);
                } else {
                    StreamItemView itemView = (StreamItemView) view;
                    handlerSelectItem(itemView);
                }
            }

            @Override
            public void onSwipeRight(StreamItemView view) {
                StreamItemView item = fullScreenItemView();
                if (item != null) {
                    int number = currentItemView.indexOf(item);
                    if (number < 0) return;
                    number--;
                    if (number >= 0) {
                        item.exitFullScreen();
                        handlerSelectItem(currentItemView.get(number));
                        currentItemView.get(number).fullScreen(getActivity());
                    }
                }
            }

            @Override
            public void onSwipeLeft(StreamItemView view) {
                StreamItemView item = fullScreenItemView();
                if (item != null) {
                    int number = currentItemView.indexOf(item);
                    if (number < 0) return;
                    number++;
                    if (number < currentItemView.size()) {
                        item.exitFullScreen();
                        handlerSelectItem(currentItemView.get(number));
                        currentItemView.get(number).fullScreen(getActivity());
                    }
                }
            }

            @Override
            public void onStreamResponse(@NonNull StreamResponse streamInfo, int number) {
                // hiển thị cảnh báo nếu có
                ImageView imgWraning = rootView.findViewById(R.id.imgWarning);

                MoreInfo moreInfo = streamInfo.getMoreInfo();
                Log.e("StreamItemView", "1===" + new Gson().toJson(moreInfo));
                if (moreInfo != null) {
                    List<String> warnings = new ArrayList<>();

                    String streamTemp = moreInfo.getT();
                    if (streamTemp != null && !streamTemp.isEmpty()) {
                        // The temperature field is "current;limit": "75;70" warns because 75 >=
                        // 70, while "65;70" or a single value does not. Both parts must parse as
                        // numbers, since Double.valueOf throws on anything else. The warning is
                        // also subject to AlertStreamBan when a device status exists.
                        String[] arr = streamTemp.split(";");
                        // nhiệt độ vượt ngưỡng thì cảnh báo
                        if (arr.length >= 2 && Double.valueOf(arr[0]) >= Double.valueOf(arr[1])
                                && (deviceStatusModel == null || AlertStreamBan.isShowNoteTempStream(deviceStatusModel))) {
                            String info;
                            // The warning text comes from remote config; if reading it throws, a
                            // built-in Vietnamese sentence is used instead.
                            try {
                                info = AppConfigs.getInstance().getConfig().getString("note_stream_temp_remote_config");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                info = " Thiết bị đang quá tải!!!";
                            }
                            warnings.add("⚠\uFE0F" + info);
                        }
                    }

                    double voltage = moreInfo.getE();
                    String msg = null;

                    // Only one power message is chosen: at most 10.5 with a stream error gives the
                    // cannot-live message, otherwise at most 10.9 gives the dropping-voltage one,
                    // e.g. 10.7 or 10.3 without error; above that, an engine-stopped status with a
                    // working stream gives the third. It is added only if AlertStreamBan allows
                    // power notes for deviceStatusModel.
                    if (voltage <= 10.5 && streamInfo.isError()) {    // ko thể live do điện áp acquy thấp
                        msg = "⚠\uFE0F Camera không thể live do điện áp ắc quy thấp";
                    } else if (voltage <= 10.9) {    // sụt giảm điện acquy
                        msg = "⚠\uFE0F Nguồn điện ắc quy của thiết bị đang sụt giảm";
                    } else if (statusModel != null && !streamInfo.isError() && statusModel.isEngineStop()){ // tắt máy mà xem không lỗi
                        msg = "⚠\uFE0F Xe tắt máy xem live gây sụt giảm nguồn điện ắc quy";
                    }

                    if (msg != null && AlertStreamBan.isShowNotePowerStream(deviceStatusModel)) {
                        warnings.add(msg);
                    }

                    if (warnings.size() > 0) {
                        ((View) imgWraning.getParent()).setVisibility(View.VISIBLE);    // mở ảnh cảnh báo lên
                        // Warnings are joined with "\r\n" into one tooltip text; the same text as
                        // the current tag returns early, so repeated stream responses do not
                        // rebuild an identical tooltip.
                        final String tagId = TextUtils.join("\r\n", warnings);    // gán ảnh cảnh báo là đã xuất hiện cảnh báo hay chưa
                        if (tagId.equals(imgWraning.getTag())) {    // không cần xử lý nếu vẫn đang hiển thị cảnh báo cũ
                            return;
                        }
                        imgWraning.setTag(tagId);
                        showOrDismissWarning(tagId);
                        return;
                    }
                }

                showOrDismissWarning(null);
                ((View) imgWraning.getParent()).setVisibility(View.GONE);
                imgWraning.setTag("");
            }

            @Override
            public void recordStop(String path, StreamItemModel streamItemModel) {
                StreamItemView itemSelected = selectedItemView();
                if (itemSelected != null && itemSelected.getStreamItemModel() != null && streamItemModel.getNumber() == selectedItemView().getStreamItemModel().getNumber()) {
                    optionStreamView.setRecoding(itemSelected.isRecording());
                }

                if (path != null && !path.isEmpty()) {
                    MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_placeholder);
                    }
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
                            switch (v.getId()) {
                                case R.id.btnPlay:
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // The file is opened through the app's FileProvider authority
                                    // as a content URI with a read grant, so the receiving video
                                    // player can read it.
                                    intent.setDataAndType(FileProvider.getUriForFile(getContext(), "vn.garraren.app.adsungpsnew.provider", new File(path)), "video/mp4");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                    break;
                                case R.id.btnShare:

                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        Utils.shareVideo(getActivity(), path);
                                    }
                                    break;
                                case R.id.btnDelete:
                                    // The preview is detached only when the file exists, and the
                                    // centred toast appears only if delete() returns true.
                                    File delete = new File(path);
                                    if (delete.exists()) {
                                        FloatingView.get().detach(getActivity());
                                        if (delete.delete()) {
                                            Toast toast = Toast.makeText(getActivity(), "Xóa thành công", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    }
                                    break;
                            }
                        }
                    });
                }

            }

            @Override
            public void recordStart(boolean start, StreamItemModel streamItemModel) {

            }

            @Override
            public void enableOption(boolean enable, StreamItemModel streamItemModel) {
                StreamItemView itemSelected = selectedItemView();
                if (itemSelected != null && itemSelected.getStreamItemModel() != null && streamItemModel.getNumber() == selectedItemView().getStreamItemModel().getNumber()) {
                    optionStreamView.setDisable(!enable);
                }
            }

            @Override
            public void switchPlayback(StreamItemView view) {
                if (CameraND10Acitivity.fragmentName.equals("stream-fragment")) {
                    if (commonDialog != null && commonDialog.isShowing()) {
                        TextView msg = commonDialog.findViewById(android.R.id.message);
                        if (msg != null && msg.getText().toString().equals("Thiết bị đang ở chế độ xem lại bạn có muốn chuyển qua chế độ xem trực tiếp ?")) {
                            return;
                        }
                    }
                   commonDialog = Utils.showDialogNotice(getActivity(), -1, Utils.getStringResourceById(R.string.title_thongbao), "Thiết bị đang ở chế độ xem lại bạn có muốn chuyển qua chế độ xem trực tiếp ?", "Chuyển", "Hủy", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                stopPlaybackAllOnServer();
                            }
                        }
                    });
                }
            }

            @Override
            public void timePlayerChanged(long current) {

            }
        };
        // Only the single-tile case builds its view inline; the other layouts use createItemView
        // with the alignment rules for their slots.
        RelativeLayout.LayoutParams params;
        if (items.size() == 1) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The count is 1, the number of valid streams, as createItemView passes it; full
            // screen shows it in the "number/count" label.
            StreamItemView item = new StreamItemView(getActivity(), items.get(0), streamItemViewCallback, 1);
            item.setLayoutParams(params);
            item.setShowSpeed(true);
            currentItemView.add(item);

            llRoot.addView(item);
        } else if (items.size() == 2) {
            // Two tiles split llRoot's height between top and bottom, and only the lower one shows
            // speed.
            StreamItemView item1 = createItemView(RelativeLayout.LayoutParams.MATCH_PARENT, llRoot.getHeight() / 2, items.get(0), streamItemViewCallback, RelativeLayout.ALIGN_PARENT_TOP);
            StreamItemView item2 = createItemView(RelativeLayout.LayoutParams.MATCH_PARENT, llRoot.getHeight() / 2, items.get(1), streamItemViewCallback, RelativeLayout.ALIGN_PARENT_BOTTOM);
            item2.setShowSpeed(true);

            llRoot.addView(item1);
            llRoot.addView(item2);

            currentItemView.add(item1);
            currentItemView.add(item2);
        } else if (items.size() == 3) {
            // With three tiles the two upper ones take half the width each and the third spans the
            // full width below, showing speed.
            StreamItemView item1 = createItemView(llRoot.getWidth() / 2, llRoot.getHeight() / 2, items.get(0), streamItemViewCallback, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT);
            StreamItemView item2 = createItemView(llRoot.getWidth() / 2, llRoot.getHeight() / 2, items.get(1), streamItemViewCallback, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
            StreamItemView item3 = createItemView(RelativeLayout.LayoutParams.MATCH_PARENT, llRoot.getHeight() / 2, items.get(2), streamItemViewCallback, RelativeLayout.ALIGN_PARENT_BOTTOM);
            item3.setShowSpeed(true);
            llRoot.addView(item1);
            llRoot.addView(item2);
            llRoot.addView(item3);

            currentItemView.add(item1);
            currentItemView.add(item2);
            currentItemView.add(item3);
        } else if (items.size() == 4) {
            // Four equal quadrants; the bottom-right tile, last in list order, shows speed.
            StreamItemView item1 = createItemView(llRoot.getWidth() / 2, llRoot.getHeight() / 2, items.get(0), streamItemViewCallback, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT);
            StreamItemView item2 = createItemView(llRoot.getWidth() / 2, llRoot.getHeight() / 2, items.get(1), streamItemViewCallback, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);

            StreamItemView item3 = createItemView(llRoot.getWidth() / 2, llRoot.getHeight() / 2, items.get(2), streamItemViewCallback, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT);
            StreamItemView item4 = createItemView(llRoot.getWidth() / 2, llRoot.getHeight() / 2, items.get(3), streamItemViewCallback, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
            item4.setShowSpeed(true);

            llRoot.addView(item1);
            llRoot.addView(item2);
            llRoot.addView(item3);
            llRoot.addView(item4);

            currentItemView.add(item1);
            currentItemView.add(item2);
            currentItemView.add(item3);
            currentItemView.add(item4);
        }

        // Recolours the option bar black now that tiles exist, which also clears the reset flag.
        changeColorOption();
    }

    /**
     * A non-empty message replaces any visible tooltip with a new one anchored to the warning
     * icon; it ignores touches inside and outside, so it stays up until code dismisses it. A null
     * or empty message dismisses it and nulls the field, which is the "no tooltip" state the click
     * handler checks.
     */
    private void showOrDismissWarning(String message) {
        if (message != null && !message.isEmpty()) {
            if (mapWraningTooltip != null && mapWraningTooltip.isShowing()) {
                mapWraningTooltip.dismiss();
            }
            mapWraningTooltip = new SimpleTooltip.Builder(getContext())
                    .anchorView(rootView.findViewById(R.id.imgWarning))
                    .text(message)
                    .maxWidth(800f)
                    .gravity(Gravity.START)
                    .margin(R.dimen.comm_size_1dp)
                    .dismissOnOutsideTouch(false)
                    .dismissOnInsideTouch(false)
                    .cornerRadius(5f)
                    .arrowColor(Color.parseColor("#e6FF0000"))
                    .textColor(getResources().getColor(R.color.base_white_color))
                    .backgroundColor(Color.parseColor("#e6FF0000"))
                    .build();
            mapWraningTooltip.show();
        } else {
            if (mapWraningTooltip != null && mapWraningTooltip.isShowing()) {
                mapWraningTooltip.dismiss();
            }
            mapWraningTooltip = null;
        }
    }

    /**
     * The previous selection is captured before selectValid runs on the tapped tile. If the tile
     * refuses selection nothing changes; re-tapping the same camera number returns early;
     * otherwise the old tile is unselected and the option bar takes the new tile's record state
     * and click listener.
     */
    public void handlerSelectItem(StreamItemView selected) {
        StreamItemView old = selectedItemView();
        if (selected.selectValid()) {
            if (old != null) {
                if (selected.getStreamItemModel().getNumber() != old.getStreamItemModel().getNumber()) {
                    old.onUserUnSelect();
                } else {
                    return;
                }
            }

            optionStreamView.setRecoding(selected.isRecording());
            selected.setOptionClickListener(optionStreamView.getClickListener());
        }
    }

    @Override
    public void onChangeColorOptionStream() {
        super.onChangeColorOptionStream();
        Log.d("RenderDataStream", "Thay đổi màu sắc " + changeCompanyOrGroupColor);
        if (changeCompanyOrGroupColor) {
            getCameraActivity().llOption.setBackgroundColor(Color.WHITE);

        } else {
            changeColorOption();
        }
    }

    /**
     * Black with tiles present, which also ends the reset state, and white otherwise.
     */
    private void changeColorOption() {
        if (currentItemView != null && currentItemView.size() > 0 && getCameraActivity().llOption != null) {
            getCameraActivity().llOption.setBackgroundColor(Color.BLACK);
            changeCompanyOrGroupColor = false;
        } else {
            getCameraActivity().llOption.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Opens a folder through the FileProvider with the directory MIME type and starts the activity
     * only if some app resolves the intent.
     */
    private void openFolder(Context c, String path) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Use content provider to access the folder
        Uri folderUri = FileProvider.getUriForFile(getContext(), "vn.garraren.app.adsungpsnew.provider", new File(path));

        // Without Flag_Grant_Read_URI_PERMISSION and type, you will be
        // getting parse error. We need read to see the content
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_ACTIVITY_NEW_TASK workaround to fix Calling startActivity()
        // from outside of an Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(folderUri, "vnd.android.document/directory");
        if (intent.resolveActivityInfo(c.getPackageManager(), 0) != null) {
            c.startActivity(intent);
        }
    }

    /**
     * Each rule is added to the layout params, e.g. ALIGN_PARENT_TOP plus ALIGN_PARENT_LEFT gives
     * the top-left slot. The tile also gets the count of valid streams, the same total createView
     * works from, so camera must be non-null.
     */
    private StreamItemView createItemView(int width, int heigth, StreamItemModel streamItemModel, StreamItemViewCallback streamItemViewCallback, int... rules) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, heigth);
        for (int rule : rules) params.addRule(rule);
        List<StreamItemModel> items = camera.toListStreamValid();
        StreamItemView item1 = new StreamItemView(getActivity(), streamItemModel, streamItemViewCallback, items.size());
        item1.setLayoutParams(params);
        return item1;
    }

    /**
     * Returns the first selected tile in list order, or null when there are no tiles or none is
     * selected.
     */
    public StreamItemView selectedItemView() {
        if (currentItemView != null) {
            for (StreamItemView view : currentItemView) {
                if (view.isSelected()) return view;
            }
        }
        return null;
    }

    /**
     * Returns the first tile in FullScreen mode, or null; swipes and rotation rely on it to find
     * the current full-screen tile.
     */
    public StreamItemView fullScreenItemView() {
        if (currentItemView != null) {
            for (StreamItemView view : currentItemView) {
                if (view.getMode() == StreamItemView.Mode.FullScreen) return view;
            }
        }
        return null;
    }

    @Override
    public void onSelectedDevice(String serial) {
        List<Camera> listCameraStream = getCameraActivity().getListCameraStream();
        if (listCameraStream != null) {
            Camera camera = Camera.getCameraBySerial(listCameraStream, serial);
            if (camera != null) {
                seleteDevice(camera);
            }
            DeviceStatusModel model = getCameraActivity().getHashMapStatusBySerial().get(serial);
            if (model != null) {
                onStatusDevice(model);
            }
        }
        resetWarning();
    }

    private void updateServicePack() {
    }

    /**
     * Releases every tile's player; createView calls it before dropping the old tiles so they do
     * not keep running.
     */
    public void releaseAll() {
        if (currentItemView != null && currentItemView.size() > 0) {
            for (StreamItemView view : currentItemView) {
                view.release();
            }
        }
    }

    /**
     * Shows a fixed two-line warning tooltip that is not kept in mapWraningTooltip, so
     * showOrDismissWarning cannot dismiss it.
     */
    private void showTipOpenDefault() {
        new SimpleTooltip.Builder(getActivity())
                .anchorView(rootView.findViewById(R.id.imgWarning))
                .text("⚠\uFE0F Nguon điện ác quy của thiết bị đang sụt giảm\r\n" + "⚠\uFE0F Thiết bị đang quá nhiệt")
                .maxWidth(800f)
                .gravity(Gravity.START)
                .margin(R.dimen.comm_size_1dp)
                .dismissOnOutsideTouch(false)
                .cornerRadius(5f)
                .arrowColor(Color.parseColor("#e6FF0000"))
                .textColor(getResources().getColor(R.color.base_white_color))
                .backgroundColor(Color.parseColor("#e6FF0000"))
                .build().show();
    }

    private void getAddress(DeviceStatusModel status) {
    }
}
