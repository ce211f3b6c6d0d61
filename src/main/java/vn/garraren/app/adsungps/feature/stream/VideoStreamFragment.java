/*
 * Shows a company's vehicle cameras as live video. It fetches the camera list, lets the user pick
 * a vehicle from a searchable dialog, and splits that vehicle's channels over one or two grid
 * adapters whose cells each drive a libVLC MediaPlayer. It offers snapshot, recording, fullscreen,
 * stop and playback-transfer actions on the selected cell. Control runs onCreateView → addControl
 * → addEvent → setUpLoadData → getCameraByGroupId, then showCamera builds the channel list ds and
 * setUpVideoStream hands it to StreamGridView, whose getView wires each cell. State is shared
 * through static fields of TabCamerand10Activity (cameraStreamClick, mListCamera, BienSoCamera,
 * lat, lng, GroupCarId and several views) and through this class's own statics, chiefly
 * countRecord, itemVideo and PARAM_TRANFERS. Stop and transfer are asynchronous: a server call is
 * followed by a Handler poll, first after 1 s and then every 2 s, for as long as PARAMS_STOP or
 * PARAM_TRANFERS keeps one value.
 */
package vn.garraren.app.adsungps.feature.stream;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.gmail.samehadar.iosdialog.CamomileSpinner;
import com.google.android.gms.maps.model.LatLng;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CameraItemCLick;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.CustomDialogInterfaceCancel;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.dialog.CountDownDialog;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.VLC.VLCViewMain;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.getAddressFromLatLng;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraCluster;
import vn.garraren.app.adsungps.network.model.CameraResponse;
import vn.garraren.app.adsungps.network.model.CameraUsing;
import vn.garraren.app.adsungps.network.model.DetailStream;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.DeviceTranferResponse;
import vn.garraren.app.adsungps.network.model.PlayBackDataStatus;
import vn.garraren.app.adsungps.network.model.ServicePack;
import vn.garraren.app.adsungps.network.model.StopPlayBackResponse;
import vn.garraren.app.adsungps.network.model.StopStreamResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.util.CacheMemory;

public class VideoStreamFragment extends Fragment {

    /**
     * Static, so it outlives any one fragment instance. It holds the adapter built by the most
     * recent showCar, which is what getCameraAdapter returns and what the car dialog's search box
     * filters through.
     */
    private static CameraAdapter cameraAdapter;
    /**
     * Static so the reverse-geocoding callback in getCameraByGroupId and
     * TabCamerand10Activity.getToaDo (reached through showDiachi) can write the address. It points
     * at the view bound by the latest addControl.
     */
    public static TextView tvDiaChi;
    private LinearLayout llDiaChi;
    /**
     * Tab icon that opens the vehicle picker. The no-argument constructor leaves it null, which is
     * why addEvent attaches its listener only when it is present.
     */
    private final ImageView imgTabCar;
    private RelativeLayout rLoading;
    private LinearLayout loading;
    private LinearLayout llChoseCar;
    private LinearLayout llerror;
    private TextView tvErrorNotify;
    private ImageView imgChoseCar;
    private RelativeLayout rDisplayVideoStream;
    private GridView gridView1;
    private StreamGridView streamGridView;
    private StreamGridView streamGridView1;
    /**
     * Transfer state read by the poll posted from a cell's btnTranfer: that poll keeps running
     * only while this value is 2. Inside this class it is only ever set to 1, which ends the poll.
     * It is public and static, so it can be set from outside this class.
     */
    public static int PARAM_TRANFERS = 0;
    /**
     * Number of recordings in progress. record() raises it when one starts and lowers it when one
     * stops or is found interrupted. While it is above 0, stopping the stream is refused and
     * switching cars asks for confirmation. onCreateView and onDestroy then also keep the current
     * stream instead of rebuilding or clearing it. Static, so it survives the fragment being
     * recreated.
     */
    public static int countRecord = 0;
    private GridView gridView2;
    private LinearLayout llcontrol;
    private ImageView stop;
    private ImageView snapshot;
    public static ImageView record;
    private TextView tvGoiCuoc;
    private ImageView fullscreen;
    private String fileName = "";


    private LinearLayout llcontrol_full;
    private ImageView imgCloseFullScreen;

    private ImageView snapshotfull;
    private ImageView playfull;
    public static ImageView recordfull;
    private ImageView portraitfull;

    private boolean isFullscreen = false;
    private boolean isPortrait = false;
    /**
     * Folder for both kinds of output: snapshots are written here as files, and recordings pass
     * this path to MediaPlayer.record. The snapshot code creates it with mkdirs when it is
     * missing.
     */
    String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";


    private BottomSheetGoiCuoc bottomSheetGoiCuoc;
    private CountDownDialog countDownDialog;
    private ApiMainService mainService;
    /**
     * Static service-pack details filled by searchSevice. All five are blanked at the start of
     * each lookup, so a failed lookup leaves empty strings rather than the previous vehicle's
     * values.
     */
    private static String tenGoiCuoc = "";
    private static String moTa = "";
    private static String dungLuong = "";
    private static String thoiGianDaXem = "";
    private static String thoiGianConLai = "";
    private SimpleTooltip tooltip;
    /**
     * Position, as returned by Cam.getPosition, of the grid cell last clicked. It is 0 when no
     * cell has been clicked since setUpVideoStream reset it. Snapshot, record and fullscreen
     * refuse to act at 0. With three or more channels, 1 or 3 picks streamGridView and 2 or 4
     * picks streamGridView1.
     */
    public static int itemVideo = 0;
    private String BienSo = "";
    /**
     * True between onCreateView or onStart and onStop. Network callbacks and retries check it
     * before touching views or calling again.
     */
    boolean active = false;

    private Handler handleGetCamera = new Handler();

    //Check permission
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // registerForActivityResult has to run before the fragment is created, which this
                // field initializer guarantees. The result is only logged: snapshot and record
                // re-check the permission on every click and launch this request again while it is
                // missing.
                if (isGranted) {
                    Log.d("Granted", "is granted");

                } else {
                    Log.d("Granted", "no granted");
                }
            });

    /**
     * One timestamp shared by showCar, the car-list item click, the stop button and setUpGoiCuoc.
     * Any of these within 1000 ms of the last accepted one is ignored. For example, opening the
     * car dialog at 5000 ms and picking a car at 5600 ms while recording returns early, because
     * the pick sees only 600 ms.
     */
    private long mLastClickTime = 0; //chống 2 lần click
    /**
     * Never changed in this class, so it stays true and onDestroy always shows llOption again when
     * it leaves fullscreen.
     */
    private boolean showOption = true;

    private LoadingAlertDialog loadingAlertDialog;
    private AlertDialog loadingStopStream;

    private void createLoadDialog() {
        loadingAlertDialog = new LoadingAlertDialog();
        // Builds the single loading dialog that showLoadStopStream toggles. It needs the activity,
        // so it is created in onCreateView rather than at field initialisation.
        loadingStopStream = loadingAlertDialog.createLoadingDialog(getActivity());
    }

    /**
     * Toggles rather than shows: a visible dialog is dismissed and a hidden one is shown, so calls
     * must come in pairs. btnTranfer shows it, and the end of the transfer poll in
     * getDetailDeviceStreamSupportTranfers dismisses it. Does nothing once the fragment is no
     * longer active.
     */
    private void showLoadStopStream() {
        if (!active) return;
        if (!loadingStopStream.isShowing()) {
            loadingStopStream.show();
        } else {
            loadingStopStream.dismiss();
        }
    }

    public static VideoStreamFragment getInstance(ImageView imgTabCar) {
        return new VideoStreamFragment(imgTabCar);
    }

    public CameraAdapter getCameraAdapter() {
        return cameraAdapter;
    }

    public VideoStreamFragment(ImageView imgTabCar) {
        this.imgTabCar = imgTabCar;
    }

    /**
     * Used by the framework when it recreates the fragment; imgTabCar is then null.
     */
    public VideoStreamFragment() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    int change = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the checks below, because showDialogPermission and setUpLoadData do nothing
        // while it is false.
        active = true;
        View view = inflater.inflate(R.layout.fragment_video_stream, container, false);
        createLoadDialog();
        // show confirm request permission
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // The dialog is only advisory. Storage access is checked again, and requested again,
            // by the snapshot and record buttons.
            showDialogPermission();
        }

        // A recording keeps playing across the return, so the grid is rebuilt only when nothing is
        // recording. The runnable is posted, so it runs after this method has finished and
        // addControl has bound the views. The 300 ms also gives gridView1 time to be laid out;
        // showCamera reads its height as the cell height.
        if (countRecord <= 0) {
            //Trở lại từ fragment khác
            if (TabCamerand10Activity.cameraStreamClick != null) {
                Runnable runnable = () -> {
                    showCamera(TabCamerand10Activity.cameraStreamClick);
                };
                handleResume.postDelayed(runnable, 300);
            }
        }

        CamomileSpinner spinner = (CamomileSpinner) view.findViewById(R.id.spinner);
        spinner.start();

        // countDownDialog is the waiting dialog that waitingForStop shows and checkDetailStop
        // updates. mainService is used by searchSevice.
        countDownDialog = new CountDownDialog(getActivity());
        mainService = API.getAPIMainService();
        // Order matters: addControl binds the views that addEvent attaches listeners to and that
        // setUpLoadData then shows or hides.
        addControl(view);
        addEvent();
        if (active) {
            setUpLoadData();
        }
        Log.d("PlayBackPro", "Có biển số xe không " + TabCamerand10Activity.BienSoCamera);
        return view;
    }

    //Hỏi cấp quyền ghi bộ nhớ
    private void showDialogPermission() {
        if (active) {
            // The two bold fragments are inserted into the format string, and the result is
            // rendered through Html.fromHtml so the bold tags take effect.
            String content = String.format(getString(R.string.name_permission_storage),
                    "<b>" + getString(R.string.storage) + "</b>", "<b>" + getString(R.string.tab_livestream) + "</b>");
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.grant_access))
                    .setMessage(Html.fromHtml(content))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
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
                    }).create().show();
        }
    }


    /**
     * Chooses between reusing the current state and fetching. With a camera already selected
     * (returning to this screen), it only hides the loading view, since onCreateView posts
     * showCamera when nothing is recording. Otherwise it fetches the group's cameras, except when
     * a non-empty list is cached and no plate is preset; then it shows the pick-a-car prompt
     * without a network call. E.g. a cached list of 5 with BienSoCamera "" shows llChoseCar; the
     * same list with a preset plate fetches.
     */
    private void setUpLoadData() {
        if (TabCamerand10Activity.cameraStreamClick != null) {
            //Trường hợp đã chuyển màn hình
            rLoading.setVisibility(View.GONE);
        } else {
            //Trường hợp mới vào app lần đầu tiên
            rLoading.setVisibility(View.VISIBLE);

            if (TabCamerand10Activity.mListCamera != null) {
                if (TabCamerand10Activity.mListCamera.size() > 0) {
                    if (!TabCamerand10Activity.BienSoCamera.equals("")) {
                        // GroupCarId 0 is sent as group id -1; any other value is passed
                        // through.
                        if (TabCamerand10Activity.GroupCarId == 0) {
                            getCameraByGroupId(FeatureActivity1.companySelected.getId(), -1);
                        } else {
                            getCameraByGroupId(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.GroupCarId);
                        }
                    } else {
                        llChoseCar.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);
                    }

                } else {
                    if (TabCamerand10Activity.GroupCarId == 0) {
                        getCameraByGroupId(FeatureActivity1.companySelected.getId(), -1);
                    } else {
                        getCameraByGroupId(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.GroupCarId);
                    }
                }
            } else {
                if (TabCamerand10Activity.GroupCarId == 0) {
                    getCameraByGroupId(FeatureActivity1.companySelected.getId(), -1);
                } else {
                    getCameraByGroupId(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.GroupCarId);
                }
            }
        }
    }

    /**
     * Refreshes TabCamerand10Activity.mListCamera after a car is picked, always using group -1.
     * The same filter applies as in getCameraByGroupId: a camera is kept when it has no service
     * pack or its pack's getData() is non-zero, and the list is then sorted by plate. An empty
     * response or a failed call leaves the old list as it was.
     */
    private void getCameraByGroupIdReset() {
        ApiClient.getCameraByGroupId().getCameraByGroupId(
                MyApp.token, FeatureActivity1.companySelected.getId(), -1).enqueue(new Callback<CameraResponse>() {
            @Override
            public void onResponse(Call<CameraResponse> call, Response<CameraResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getData().size() > 0) {
                        // Cleared in place rather than replaced, so every holder of this list
                        // object, including a CameraAdapter built on it, sees the new contents.
                        TabCamerand10Activity.mListCamera.clear();
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            if (response.body().getData().get(i).getServicePack() != null) {
                                if (response.body().getData().get(i).getServicePack().getData() != 0) {
                                    //Kiểm tra có gói cước mới add
                                    TabCamerand10Activity.mListCamera.add(response.body().getData().get(i));
                                }
                            } else {
                                TabCamerand10Activity.mListCamera.add(response.body().getData().get(i));
                            }
                        }

                        if (TabCamerand10Activity.mListCamera.size() > 0) {
                            // String.compareTo orders plates by character code, so "10A" sorts
                            // before "9A" and upper-case letters before lower-case ones.
                            Collections.sort(TabCamerand10Activity.mListCamera, new Comparator<Camera>() {
                                @Override
                                public int compare(Camera o1, Camera o2) {
                                    return o1.getBs().compareTo(o2.getBs());
                                }
                            });
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<CameraResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the group's cameras, rebuilds the shared list and decides what to show. A preset
     * plate (BienSoCamera) selects the first camera with that plate, reverse-geocodes lat and lng,
     * and starts the stream. The preset is then cleared so later loads do not reselect it. Without
     * a preset the user is asked to pick a car, or an error is shown when no camera passed the
     * filter. Failures offer a retry with the same ids.
     */
    private void getCameraByGroupId(int companyid, int groupid) {

        loading.setVisibility(View.VISIBLE);


        ApiClient.getCameraByGroupId().getCameraByGroupId(MyApp.token, companyid, groupid).enqueue(new Callback<CameraResponse>() {
            @Override
            public void onResponse(Call<CameraResponse> call, Response<CameraResponse> response) {
                // A new list is assigned even when the response was not successful, so such a call
                // leaves mListCamera empty rather than holding the old entries.
                TabCamerand10Activity.mListCamera = new ArrayList<>();
                if (response.isSuccessful()) {
                    // Keeps a camera when it has no service pack or its pack's getData() is not 0.
                    // E.g. cameras with pack data 0, pack data 1800 and no pack keep the second
                    // and third.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        if (response.body().getData().get(i).getServicePack() != null) {
                            if (response.body().getData().get(i).getServicePack().getData() != 0) {
                                //Kiểm tra có gói cước mới add
                                TabCamerand10Activity.mListCamera.add(response.body().getData().get(i));
                            }
                        } else {
                            TabCamerand10Activity.mListCamera.add(response.body().getData().get(i));
                        }
                    }
                }

                if (TabCamerand10Activity.mListCamera.size() > 0) {
                    Collections.sort(TabCamerand10Activity.mListCamera, new Comparator<Camera>() {
                        @Override
                        public int compare(Camera o1, Camera o2) {
                            return o1.getBs().compareTo(o2.getBs());
                        }
                    });
                }


                // The view work waits for active. If the fragment stopped in the meantime, the
                // list is still updated but the loading indicator stays visible.
                if (active) {
                    if (!TabCamerand10Activity.BienSoCamera.equals("")) {
                        Log.d("PlayBackPro", "Còn tồn tại " + TabCamerand10Activity.BienSoCamera);
                        // The first camera whose plate equals the preset wins. When none matches,
                        // cameraStreamClick keeps its previous value (null on the setUpLoadData
                        // path), and the picker prompt is shown below.
                        for (int i = 0; i < TabCamerand10Activity.mListCamera.size(); i++) {
                            if (TabCamerand10Activity.mListCamera.get(i).getBs().equals(TabCamerand10Activity.BienSoCamera)) {
                                TabCamerand10Activity.cameraStreamClick = TabCamerand10Activity.mListCamera.get(i);
                                break;
                            }
                        }


                        // Both coordinates must be non-zero; 0 in either counts as no position.
                        // E.g. lat 0 with lng 105.8 skips the address lookup.
                        if (!(TabCamerand10Activity.lat == 0f) && !(TabCamerand10Activity.lng == 0f)) {
                            LatLng latLng = new LatLng(TabCamerand10Activity.lat, TabCamerand10Activity.lng);
                            try {
                                getAddressFromLatLng.AddressCallback addressCallback = new getAddressFromLatLng.AddressCallback() {
                                    @Override
                                    public void onAddress(String address) {
                                        Log.d("OOOOOOKE", "Đã ra địa chỉ: " + address);
                                        // Writes into the static tvDiaChi, which is the view bound
                                        // by the latest addControl.
                                        tvDiaChi.setText(address);
                                    }
                                };
                                getAddressFromLatLng getAddressFromLatLng = new getAddressFromLatLng(getContext(), addressCallback);
                                getAddressFromLatLng.execute(latLng);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (TabCamerand10Activity.cameraStreamClick != null) {
                            showCamera(TabCamerand10Activity.cameraStreamClick);
                        } else {
                            llChoseCar.setVisibility(View.VISIBLE);
                            llerror.setVisibility(View.GONE);
                        }
                        // The preset is used once. Clearing the plate and coordinates makes the
                        // next load show the picker instead of selecting this plate again.
                        TabCamerand10Activity.BienSoCamera = "";
                        TabCamerand10Activity.lat = 0f;
                        TabCamerand10Activity.lng = 0f;
                        Log.d("PlayBackPro", "Còn tồn tại " + TabCamerand10Activity.BienSoCamera);


                    } else {
                        if (TabCamerand10Activity.mListCamera.size() > 0) {
                            llChoseCar.setVisibility(View.VISIBLE);
                            llerror.setVisibility(View.GONE);
                            positionSelected = 0;
                        } else {
                            // With no usable camera the selection is dropped, so onCreateView and
                            // setUpLoadData have no stale camera to show next time.
                            TabCamerand10Activity.cameraStreamClick = null;
                            llerror.setVisibility(View.VISIBLE);
                            llChoseCar.setVisibility(View.GONE);
                            tvErrorNotify.setText(getActivity().getString(R.string.device_not_found));
                        }
                    }
                    loading.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<CameraResponse> call, Throwable t) {
                // UnknownHostException is handled by BaseActivity's lost-connection dialog. Any
                // other failure shows a non-cancelable dialog whose OK button repeats this call
                // with the same company and group ids.
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle(getString(R.string.title_thongbao));
                    alertDialogBuilder.setMessage("Quá thời gian kết nối. Vui lòng thử lại!");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getCameraByGroupId(companyid, groupid);
                            dialog.dismiss();
                        }
                    });

                    alertDialogBuilder.setNegativeButton(getString(R.string.close_dialog), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }


            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no recording running, everything is undone: fullscreen state, pending delayed work
        // and the grid adapters. While recording, only the fullscreen system-UI flags and
        // landscape orientation are re-applied.
        if (countRecord <= 0) {
            //Remove màn hình
            if (isFullscreen) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                llcontrol.setVisibility(View.VISIBLE);
                TabCamerand10Activity.bar.setVisibility(View.VISIBLE);
                TabCamerand10Activity.navigationView.setVisibility(View.VISIBLE);

                if (showOption) {
                    TabCamerand10Activity.llOption.setVisibility(View.VISIBLE);
                }

                llcontrol_full.setVisibility(View.GONE);
                imgCloseFullScreen.setVisibility(View.GONE);
                isFullscreen = false;
                isPortrait = false;
            }
            // Drops the delayed showCamera posted in onCreateView, so it cannot run against a
            // destroyed view.
            handleResume.removeCallbacksAndMessages(null);
            handleGetCamera.removeCallbacksAndMessages(null);
            // Swaps in an empty adapter, so the grids show no cells.
            reloadStop();
        } else {
            Log.d("LogStream", "Có record hay không: " + isFullscreen);
            if (isFullscreen) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

    }


    /**
     * Binds this view's widgets and sets the starting state. The loading view is shown, while the
     * pick-a-car prompt and the video area are hidden. Both grids and the service-pack label are
     * disabled. Cells receive clicks through listeners set in StreamGridView.getView, not through
     * the grids. searchSevice enables tvGoiCuoc once it finds a service pack.
     */
    private void addControl(View view) {
        // imgEyes is made visible here and hidden again at the end of this method, so after
        // binding it is GONE.
        TabCamerand10Activity.imgEyes.setVisibility(View.VISIBLE);
        rLoading = view.findViewById(R.id.rLoading);
        rLoading.setVisibility(View.VISIBLE);
        loading = view.findViewById(R.id.loading);


        imgChoseCar = view.findViewById(R.id.imgChoseCar);
        llChoseCar = view.findViewById(R.id.llChoseCar);
        llChoseCar.setVisibility(View.GONE);
        llerror = view.findViewById(R.id.llerror);
        tvErrorNotify = view.findViewById(R.id.tvErrorNotify);
        rDisplayVideoStream = view.findViewById(R.id.rDisplayVideoStream);
        rDisplayVideoStream.setVisibility(View.INVISIBLE);

        gridView1 = view.findViewById(R.id.gridView1);
        gridView1.setEnabled(false);
        gridView2 = view.findViewById(R.id.gridView2);
        gridView2.setEnabled(false);



        llcontrol = view.findViewById(R.id.llcontrol);

        stop = view.findViewById(R.id.stop);
        snapshot = view.findViewById(R.id.snapshot);
        // record and recordfull are static, so the cell click handlers and record() can recolor
        // them: red while the selected cell records, white otherwise.
        record = view.findViewById(R.id.record);
        tvGoiCuoc = view.findViewById(R.id.tvGoiCuoc);
        tvGoiCuoc.setEnabled(false);
        fullscreen = view.findViewById(R.id.fullscreen);


        //region Fullscreen
        llcontrol = view.findViewById(R.id.llcontrol);

        llcontrol_full = view.findViewById(R.id.llcontrol_full);
        imgCloseFullScreen = view.findViewById(R.id.imgCloseFullScreen);

        snapshotfull = view.findViewById(R.id.snapshotfull);
        playfull = view.findViewById(R.id.playfull);
        recordfull = view.findViewById(R.id.recordfull);
        portraitfull = view.findViewById(R.id.portraitfull);

        tvDiaChi = view.findViewById(R.id.tvDiaChi);
        llDiaChi = view.findViewById(R.id.llDiaChi);

        //ẩn cho đi
        TabCamerand10Activity.imgEyes.setVisibility(View.GONE);
        //endregion

    }


    //region update car hoặc update Goi cuoc
    private static final Handler handleProgress = new Handler(Looper.getMainLooper());
    public static int llControlOutside = 0;
    /**
     * handlerReload, handlerMaintain and handlerError are static main-looper handlers handed to
     * every VLCViewMain in getView. hideItemStopStream and stopStream empty them with
     * removeCallbacksAndMessages(null), which affects all cells at once.
     */
    private final static Handler handlerReload = new Handler(Looper.getMainLooper());
    private final static Handler handlerMaintain = new Handler(Looper.getMainLooper());
    private final static Handler handlerError = new Handler(Looper.getMainLooper());
    private static int positionSelected = -1;

    /**
     * Builds a new fullscreen dialog on each call, listing TabCamerand10Activity.mListCamera with
     * a search box. It stores the new adapter in the static cameraAdapter and shows the dialog
     * only when the list has entries. Picking a car selects it, rebuilds the stream through
     * showCamera and refreshes the list. While recording, a warning dialog must confirm the switch
     * first.
     */
    private void showCar() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        final View contentView1 = getLayoutInflater().inflate(R.layout.custom_dialog_car_v3, null, false);
        RecyclerView lv = contentView1.findViewById(R.id.lvOption);
        LinearLayoutManagerWithSmoothScroller linearLayoutManagerWithSmoothScroller = new LinearLayoutManagerWithSmoothScroller(getContext(), 0.5f);
        lv.setLayoutManager(linearLayoutManagerWithSmoothScroller);
        lv.addItemDecoration(new DividerItemDecoration(lv.getContext(), linearLayoutManagerWithSmoothScroller.getOrientation()));

        EditText edtCar = contentView1.findViewById(R.id.edtSearch);

        ImageView icCloseDialog = contentView1.findViewById(R.id.imgCloseDialog);
        TextView tvThongBao = contentView1.findViewById(R.id.tvthongbao);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        builder.setView(contentView1);
        builder.setCancelable(false);
        AlertDialog alertDialogCar = builder.create();
        alertDialogCar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogCar.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialogCar.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialogCar.getWindow().setStatusBarColor(Color.BLACK);

        //Khai báo adapter
        cameraAdapter = new CameraAdapter(getContext(), TabCamerand10Activity.mListCamera, TabCamerand10Activity.mDeviceStatus);
        lv.setAdapter(cameraAdapter);

        //Bắt sự kiện
        cameraAdapter.setOnItemClick(new CameraItemCLick() {
            @Override
            public void onClick(View view, Camera cam, int position) {
                // While recording, the picked car becomes the selection only through the warning
                // dialog's positive button. That button also resets countRecord to 0 and whitens
                // both record icons before showCamera replaces the grid adapters.
                if (countRecord > 0) {
                    //Ngăn chặn tình trạng click
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    String content = "";
                    if (TabCamerand10Activity.cameraStreamClick.getBs().equals(cam.getBs())) {
                        content = String.format(getString(R.string.recording), getString(R.string.car));
                    } else {
                        content = String.format(getString(R.string.recording), getString(R.string.car));
                    }

                    WarningDialog warningDialog = new WarningDialog(getActivity());
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.record));
                    warningDialog.setContent(content);
                    warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                        @Override
                        public void onClick(DialogInterface dialogInterface) {
                            warningDialog.dissmissDialog();
                        }
                    });

                    warningDialog.setPisitiveButton(getString(R.string.chuyen), new CustomDialogInterface() {
                        @Override
                        public void onClick(View view) {
                            countRecord = 0;
                            record.setColorFilter(Color.WHITE);
                            recordfull.setColorFilter(Color.WHITE);
                            positionSelected = position;
                            TabCamerand10Activity.cameraStreamClick = cam;
                            showCamera(TabCamerand10Activity.cameraStreamClick);

                            // Update list costumer
                            getCameraByGroupIdReset();

                            alertDialogCar.dismiss();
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
                    //Trường hợp không quay hình chuyển sang xe khác
                    positionSelected = position;
                    TabCamerand10Activity.cameraStreamClick = cam;
                    showCamera(TabCamerand10Activity.cameraStreamClick);

                    // Update list costumer
                    getCameraByGroupIdReset();

                    alertDialogCar.dismiss();
                }
                // Setting empty text fires onTextChanged with an empty query. That refills the
                // shared list from the adapter's full copy, undoing any search.
                edtCar.clearFocus();
                edtCar.setText("");
            }
        });

        icCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtCar.clearFocus();
                edtCar.setText("");
                hideKeyboard(edtCar);
                if (alertDialogCar.isShowing()) {
                    alertDialogCar.dismiss();
                }
            }
        });

        edtCar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering follows android.widget.Filter: performFiltering runs off the UI
                // thread, and publishResults applies the result on it.
                if (cameraAdapter != null) {
                    cameraAdapter.getFilter().filter(charSequence);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The dialog opens only when mListCamera is non-null and has at least one entry.
        if (TabCamerand10Activity.mListCamera != null) {
            if (TabCamerand10Activity.mListCamera.size() > 0) {
                alertDialogCar.show();
                tvThongBao.setVisibility(View.GONE);
            } else
                tvThongBao.setVisibility(View.VISIBLE);
        } else
            tvThongBao.setVisibility(View.VISIBLE);
    }

    /**
     * For each DeviceStatus whose plate equals the selected camera's, passes its location as
     * floats to TabCamerand10Activity.getToaDo with tvDiaChi as the target view. Nothing happens
     * when no camera is selected.
     */
    private void showDiachi() {
        //Tiến hành lấy tọa độ và vẽ lên map
        if (TabCamerand10Activity.cameraStreamClick != null) {
            for (DeviceStatus ds : TabCamerand10Activity.mDeviceStatus) {
                if (TabCamerand10Activity.cameraStreamClick.getBs().equals(ds.getBs())) {
                    //update text diachi
                    TabCamerand10Activity.getToaDo(ds.getLocation().getLat().floatValue(),
                            ds.getLocation().getLng().floatValue(), tvDiaChi);
                }
            }
        }
    }

    //Nói với ui thay đổi
    private void expandAndCollapse(StreamGridView streamGridView, int height) {
        // Resizes every cell of one adapter to half the given height, body and texture alike, so
        // the two stay the same size. With gridView1 at 800 px each cell becomes 400 px, even in
        // an adapter with a single cell that getView had given the full height. A null adapter is
        // skipped.
        if (streamGridView != null) {
            for (int i = 0; i < streamGridView.relativeBodys.size(); i++) {
                //Cập nhật chiều cao vide stream trong Recycleview
                final RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) streamGridView.relativeBodys.get(i).getLayoutParams();
                relativeLayoutParams.height = height / 2;
                //-----
                streamGridView.relativeBodys.get(i).setLayoutParams(relativeLayoutParams);

                //Cập nhật chiều cao video stream trong Recycleview
                final RelativeLayout.LayoutParams relativeLayoutParams1 = (RelativeLayout.LayoutParams) streamGridView.textureViews.get(i).getLayoutParams();
                relativeLayoutParams1.height = relativeLayoutParams.height;
                //-----
                streamGridView.textureViews.get(i).setLayoutParams(relativeLayoutParams1);
            }
        }
    }


    /**
     * Attaches the fragment's button listeners. With three or more channels, positions 1 and 3
     * live in streamGridView and positions 2 and 4 in streamGridView1 (see setUpVideoStream).
     * Snapshot, record, fullscreen and close-fullscreen therefore map itemVideo the same way. With
     * fewer channels, every cell is in streamGridView.
     */
    private void addEvent() {
        TabCamerand10Activity.imgEyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // change records the eye toggle: 0 means the option row and navigation are shown,
                // 1 means they are hidden. showCamera and restoreFullscreen read it so they keep
                // the bars hidden when the user hid them.
                if (change == 0) {
                    TabCamerand10Activity.llOption.setVisibility(View.GONE);
                    TabCamerand10Activity.navigationView.setVisibility(View.GONE);
                    change ++;
                } else {
                    TabCamerand10Activity.llOption.setVisibility(View.VISIBLE);
                    TabCamerand10Activity.navigationView.setVisibility(View.VISIBLE);
                    change = 0;
                }

                // Resizes 300 ms later, when hiding or showing the bars may have changed
                // gridView1's height. Both adapters take gridView1's height: e.g. 900 px gives 450
                // px cells.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ds.size() >= 3) {
                            expandAndCollapse(streamGridView, gridView1.getHeight());
                            expandAndCollapse(streamGridView1, gridView1.getHeight());
                        } else {
                            expandAndCollapse(streamGridView, gridView1.getHeight());
                        }
                    }
                }, 300);
            }
        });
        if (imgTabCar != null) imgTabCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCar();
            }
        });
        imgChoseCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCar();
            }
        });
        snapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns when detached, since the permission check below needs an activity.
                if (getActivity() == null) return;
                //region Kiểm tra quyền ghi file
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // itemVideo above 0 means a cell was clicked, which also set ttvOutSide on the
                    // adapter that holds it.
                    if (itemVideo > 0) {
                        //tiến hành chụp hình

                        TextureView textureView = null;
                        String carNumberTemp = "";
                        if (ds.size() >= 3) {
                            if (itemVideo == 1 || itemVideo == 3) {
                                textureView = streamGridView.ttvOutSide;
                                carNumberTemp = streamGridView.carNumber;
                            } else if (itemVideo == 2 || itemVideo == 4) {
                                textureView = streamGridView1.ttvOutSide;
                                carNumberTemp = streamGridView1.carNumber;
                            }
                        } else {
                            textureView = streamGridView.ttvOutSide;
                            carNumberTemp = streamGridView.carNumber;
                        }
                        // The snapshot is skipped while the selected texture is GONE. A null
                        // texture, when itemVideo is outside 1 to 4 with three or more cameras,
                        // would throw here.
                        if (textureView.getVisibility() != View.GONE) {
                            File photoDir = new File(downloadPath);
                            if (!photoDir.exists()) {
                                photoDir.mkdirs();
                            }

                            // The text from convertDateToString is stripped of spaces, dashes and
                            // colons before it goes into the name. E.g. itemVideo 2 and plate ABC
                            // give Cam2_ABC_ followed by the stripped date and .jpg.
                            String dateExtension = FeatureActivity1.convertDateToString(new Date());
                            dateExtension = dateExtension.replace(" ", "");
                            dateExtension = dateExtension.replace("-", "");
                            dateExtension = dateExtension.replace(":", "");
                            fileName = "Cam" + itemVideo + "_" + carNumberTemp + "_"
                                    + dateExtension + ".jpg";
                            File photoFile = new File(
                                    downloadPath,
                                    fileName);

                            // getBitmap copies the texture's current frame. The finally block
                            // closes the stream again when an exception skipped the close inside
                            // the try.
                            Bitmap bitmap = textureView.getBitmap();
                            OutputStream fos = null;

                            try {
                                fos = new FileOutputStream(photoFile);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                fos.flush();
                                fos.close();
                                String content = String.format(getString(R.string.camerand10_save),
                                        getString(R.string.table_image));
                                Toast.makeText(getContext(),
                                        content, Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "Thất bại. Vui lòng kiểm tra lại bộ nhớ!", Toast.LENGTH_SHORT).show();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), "Trình phát trực tiếp chưa khởi động. Vui lòng kiểm tra trước khi thực hiện chụp hình", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getContext(), getString(R.string.stream_choose_camera), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //Yêu cầu cấp quyền
                    requestPermissionLauncher.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                //endregion
            }
        });
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) return;
                //region Kiểm tra quyền ghi file
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (itemVideo > 0) {
                        if (ds.size() >= 3) {
                            if (itemVideo == 1 || itemVideo == 3) {
                                record(streamGridView);
                            } else if (itemVideo == 2 || itemVideo == 4) {
                                record(streamGridView1);
                            }
                        } else {
                            record(streamGridView);
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.stream_choose_camera), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    requestPermissionLauncher.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                //endregion
            }
        });
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFullscreen) {
                    // Clearing doubleTapItem lets setUpFullScreen show its toast when it refuses
                    // to enter fullscreen.
                    doubleTapItem = false;
                    if (itemVideo > 0) {
                        //Trường hợp mở rộng từ button full screen
                        if (ds.size() >= 3) {
                            if (itemVideo == 1 || itemVideo == 3) {
                                setUpFullScreen(streamGridView);
                            } else if (itemVideo == 2 || itemVideo == 4) {
                                setUpFullScreen(streamGridView1);
                            }
                        } else {
                            setUpFullScreen(streamGridView);
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.stream_choose_camera), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        imgCloseFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullscreen) {
                    // Before restoring, the grid that setUpFullScreen hid is shown again:
                    // gridView2 for positions 1 and 3, gridView1 for positions 2 and 4.
                    if (ds.size() >= 3) {
                        if (itemVideo == 1 || itemVideo == 3) {
                            gridView2.setVisibility(View.VISIBLE);
                            restoreFullscreen(streamGridView);
                        } else if (itemVideo == 2 || itemVideo == 4) {
                            gridView1.setVisibility(View.VISIBLE);
                            restoreFullscreen(streamGridView1);
                        }
                    } else {
                        restoreFullscreen(streamGridView);
                    }
                }
            }
        });


        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // A running recording blocks the stop. Otherwise the device's streaming detail is
                // fetched, and getDetailDeviceStreamByDevice decides whether to ask for
                // confirmation.
                if (countRecord > 0) {
                    Toast.makeText(getContext(),
                            "Camera đang ở chế độ ghi hình. Vui lòng tắt trước khi thực hiện ngắt Xem trực tiếp", Toast.LENGTH_SHORT).show();
                } else {
                    getDetailDeviceStreamByDevice();
                }
            }
        });


        tvGoiCuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpGoiCuoc();
            }
        });

    }

    //Bổ sung
    //Check Permission
    private void requestStoragePermission() {
        if (getActivity() == null) return;
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Permission needed")
                    .setMessage("Vui lòng cấp quyền truy cập bộ nhớ trong để có thể sử dụng tính năng chụp ảnh và ghi hình")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() == null) return;
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        }
    }

    //Check gói cước
    private void searchSevice(String imeis) {
        // Looks up the device's service pack by serial, for the tvGoiCuoc label and the static
        // detail strings. The label is enabled, showing the pack name, only when a pack comes
        // back. An unsuccessful response, a null pack or a failure other than timeout disables and
        // blanks it. A failure whose message is exactly "timeout" repeats the lookup while active,
        // with no limit on attempts.
        tenGoiCuoc = "";
        moTa = "";
        dungLuong = "";
        thoiGianDaXem = "";
        thoiGianConLai = "";
        mainService.searchDevice(MyApp.token, imeis).enqueue(new Callback<DeviceTranferResponse>() {
            @Override
            public void onResponse(Call<DeviceTranferResponse> call, Response<DeviceTranferResponse> response) {
                if (response.isSuccessful()) {
                    ServicePack servicePack = null;
                    CameraUsing cameraUsing = null;
                    if (response.body() != null) {
                        servicePack = response.body().getDeviceTranfer().getServicePack();
                        cameraUsing = response.body().getDeviceTranfer().getCameraUsing();
                    }
                    if (servicePack == null) {
                        tvGoiCuoc.setEnabled(false);
                        tvGoiCuoc.setText("");
                    } else {
                        tvGoiCuoc.setEnabled(true);
                        tvGoiCuoc.setText(servicePack.getName() != null ? servicePack.getName() : "");

                        //Update info dialog
                        tenGoiCuoc = servicePack.getName() != null ? servicePack.getName() : "";
                        moTa = servicePack.getNote() != null ? servicePack.getNote() : "";
                        // Example: pack data of 3600 s and a remaining time of 1250 s give
                        // dungLuong "60 phút" and thoiGianConLai "21 phút" (1250 s is 20 min 50 s,
                        // rounded up). thoiGianDaXem becomes 60 − 21 = "39 phút".
                        dungLuong = convertMinute(servicePack.getData()) + " phút";

                        if (cameraUsing != null) {
                            thoiGianDaXem = (convertMinute(servicePack.getData()) - convertMinute(cameraUsing.getRemain())) + " phút";
                            thoiGianConLai = convertMinute(cameraUsing.getRemain()) + " phút";
                        } else {
                            thoiGianDaXem = "";
                            thoiGianConLai = "";
                        }
                    }
                } else {
                    tvGoiCuoc.setEnabled(false);
                    tvGoiCuoc.setText("");
                }
            }

            @Override
            public void onFailure(Call<DeviceTranferResponse> call, Throwable t) {
                Log.d("GoiCuoc", imeis + " fail: " + t.getMessage());
                if ("timeout".equals(t.getMessage())) {
                    if (active) {
                        searchSevice(imeis);
                    }
                } else {
                    tvGoiCuoc.setEnabled(false);
                    tvGoiCuoc.setText("");
                }
            }
        });
    }

    /**
     * Rounds seconds to the nearest minute, with half a minute rounding up. 150 gives 3, 149 gives
     * 2 and 29 gives 0; negative input gives 0.
     */
    private int convertMinute(int second) {
        int phut = 0;
        if (second < 0) {
            phut = 0;
        } else {
            int giay = second % 60;
            phut = second / 60;

            if (giay >= 30) {
                phut += 1;
            }
        }

        return phut;
    }

    //Event goi cuoc
    public void setUpGoiCuoc() {
        //Ngăn chặn tình trạng click
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
    }
    //endregion


    private void getDetailDeviceStreamSupportTranfers() {
        // Polled every 2 s by the transfer runnable while PARAM_TRANFERS is 2. Status 0 in the
        // device's streaming detail ends the transfer: the loading dialog toggles off,
        // PARAM_TRANFERS becomes 1 so the poll stops, and showCamera rebuilds the grid for the
        // same camera. A failed call while still at 2 also ends the poll and toggles the dialog.
        // Other statuses are only logged.
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, TabCamerand10Activity.cameraStreamClick.getSerial()).enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 0) {
                            showLoadStopStream();
                            PARAM_TRANFERS = 1;
                            showCamera(TabCamerand10Activity.cameraStreamClick);
                        }
                        Log.d("LogStream", "Xe này đang xài playback " + response.body().getStatus());
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {
                if (PARAM_TRANFERS == 2) {
                    PARAM_TRANFERS = 1;
                    showLoadStopStream();
                }
            }
        });
    }

    /**
     * Stop flow: the confirmation appears only if the device is streaming (status 1) and
     * MyApp.token is among the requesters. A failed request shows a message.
     */
    private void getDetailDeviceStreamByDevice() {
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, TabCamerand10Activity.cameraStreamClick.getSerial()).enqueue(new Callback<DetailStream>() {

            @Override
            public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                // Only the body is checked, not the status code. A null body, or any status other
                // than 1, does nothing.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) { //Đang hoạt động
                        List<PlayBackDataStatus> playBackDataStatus = response.body().getData();
                        boolean isExists = false;
                        if (playBackDataStatus != null && playBackDataStatus.size() > 0) {
                            for (int i = 0; i < playBackDataStatus.size(); i++) {
                                // Every requester of every entry is scanned; one entry whose token
                                // equals MyApp.token is enough.
                                for (int j = 0; j < playBackDataStatus.get(i).getUserRequestStreamListList().size(); j++) {
                                    if (playBackDataStatus.get(i).getUserRequestStreamListList().get(j).getToken().equals(MyApp.token)) {
                                        isExists = true;
                                    }
                                }
                            }
                        }

                        if (!isExists) {
                            //Show Toast kêu đảm bảo đèn đang sáng
                            Toast.makeText(getContext(), "Đảm bảo camera hoạt động trước khi tắt Xem trực tiếp", Toast.LENGTH_SHORT).show();
                        } else {
                            //Tiến hành chạy
                            WarningDialog warningDialog = new WarningDialog(getActivity());
                            warningDialog.startLoadingAlertDialog();
                            warningDialog.setTitle(getString(R.string.title_thongbao));
                            warningDialog.setContent(Html.fromHtml("Bạn có muốn tắt xem trực tiếp xe <b>"
                                    + TabCamerand10Activity.cameraStreamClick.getBs() + "</b> không?"));
                            warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                                @Override
                                public void onClick(View view) {
                                    warningDialog.dissmissDialog();
                                }
                            });
                            warningDialog.setPisitiveButton(getString(R.string.status_true), new CustomDialogInterface() {
                                @Override
                                public void onClick(View view) {
                                    //Tiến hành dừng video stream
                                    for (int i = 0; i < playBackDataStatus.size(); i++) {
                                        CacheMemory.getInstance().addCameMeroryVitri("StopReload" + playBackDataStatus.get(i).getCamera(), 0);
                                        stopStream(TabCamerand10Activity.cameraStreamClick.getSerial(), i);
                                    }

                                    warningDialog.dissmissDialog();

                                    //Update listcam
                                    if (ds.size() >= 3) {
                                        hideItemStopStream(streamGridView);
                                        hideItemStopStream(streamGridView1);
                                    } else {
                                        hideItemStopStream(streamGridView);
                                    }
                                    waitingForStop();
                                }
                            });

                            warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                                @Override
                                public void onClick(DialogInterface dialogInterface) {
                                    warningDialog.dissmissDialog();
                                }
                            });

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {
                if (getContext() == null) return;
                Toast.makeText(getContext(), "Gặp sự cố trong quá trình xử lý. Vui lòng thử lại!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows the countdown dialog and checks once right away. After 1 s, and every 2 s after that,
     * it repeats the check while PARAMS_STOP is 1. Any other value at a tick, 0 or 2, dismisses
     * the dialog and ends the loop. PARAMS_STOP is not reset here, so a tick before the first
     * reply reads the value left by an earlier run.
     */
    private void waitingForStop() {
        countDownDialog.startLoadingAlertDialog();
        checkDetailStop(TabCamerand10Activity.cameraStreamClick.getSerial());

        //Span 2s ngắt một lần. Dừng khi nào có PARAM = 0 || 2
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PARAMS_STOP == 1) {
                    checkDetailStop(TabCamerand10Activity.cameraStreamClick.getSerial());
                    handler.postDelayed(this, 2000);
                } else {
                    countDownDialog.dissmissDialog();
                    handler.removeCallbacks(this);
                }
            }
        }, 1000);
    }


    /**
     * Stop progress written by checkDetailStop: 1 while the device still streams for this token, 2
     * once it does not, 0 after a 401 or a failed request. Starts at 0.
     */
    private int PARAMS_STOP = 0;

    /**
     * Sets PARAMS_STOP from the device's streaming detail. If the status is anything other than 1,
     * the stream counts as stopped and PARAMS_STOP becomes 2. On a 401 it drops to 0 and the lost-connection dialog
     * is shown.
     */
    private void checkDetailStop(String serial) {
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, serial).enqueue(new
                                                                                                       Callback<DetailStream>() {
                                                                                                           @Override
                                                                                                           public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                                                                                                               if (response.isSuccessful()) {
                                                                                                                   if (response.body() != null) {
                                                                                                                       if (response.body().getStatus() == 1) { //Đang hoạt động
                                                                                                                           PARAMS_STOP = 1;
                                                                                                                           List<PlayBackDataStatus> playBackDataStatus = response.body().getData();
                                                                                                                           boolean isExists = false;
                                                                                                                           if (playBackDataStatus != null && playBackDataStatus.size() > 0) {
                                                                                                                               for (int i = 0; i < playBackDataStatus.size(); i++) {
                                                                                                                                   for (int j = 0; j < playBackDataStatus.get(i).getUserRequestStreamListList().size(); j++) {
                                                                                                                                       if (playBackDataStatus.get(i).getUserRequestStreamListList().get(j).getToken().equals(MyApp.token)) {
                                                                                                                                           isExists = true;
                                                                                                                                       }
                                                                                                                                   }
                                                                                                                               }
                                                                                                                           }

                                                                                                                           if (!isExists) {
                                                                                                                               Log.d("LogStream", "Không còn thấy stream");
                                                                                                                               PARAMS_STOP = 2; // 2 đã stop
                                                                                                                           } else {
                                                                                                                               Log.d("LogStream", "Còn thấy stream");
                                                                                                                               PARAMS_STOP = 1;
                                                                                                                           }
                                                                                                                       } else {
                                                                                                                           PARAMS_STOP = 2;
                                                                                                                       }
                                                                                                                   }
                                                                                                                   // The dialog is dismissed after every successful
                                                                                                                   // reply; the loop in waitingForStop keeps checking
                                                                                                                   // for as long as the value stays 1.
                                                                                                                   countDownDialog.dissmissDialog();
                                                                                                               } else {
                                                                                                                   // Error codes other than 401 leave PARAMS_STOP
                                                                                                                   // unchanged, so the loop continues or ends according
                                                                                                                   // to the last value it held.
                                                                                                                   if (response.code() == 401) {
                                                                                                                       PARAMS_STOP = 0;
                                                                                                                       ((BaseActivity) getActivity()).showDialogLostConnect();
                                                                                                                       countDownDialog.dissmissDialog();
                                                                                                                   }
                                                                                                               }
                                                                                                           }

                                                                                                           @Override
                                                                                                           public void onFailure(Call<DetailStream> call, Throwable t) {
                                                                                                               // A failed request rewrites the countdown dialog's
                                                                                                               // text and sets 0, which ends the loop at its next
                                                                                                               // tick and dismisses the dialog there.
                                                                                                               if (t instanceof UnknownHostException) {
                                                                                                                   countDownDialog.setContent(Html.fromHtml("Quá trình xử lý thất bại do mất kết nối mạng! ..."));
                                                                                                               } else {
                                                                                                                   countDownDialog.setContent(Html.fromHtml("Gặp sự cố trong quá trình xử lý. Vui lòng thử lại! ..."));
                                                                                                               }
                                                                                                               PARAMS_STOP = 0;
                                                                                                           }
                                                                                                       });
    }

    /**
     * Marks each cell whose reload button is GONE as stopped. Its texture turns INVISIBLE, keeping
     * its space, the stop image appears and the display overlay is hidden. Cells already showing
     * the reload button are left as they are. For any adapter, including null, the three shared
     * static handlers are then emptied, so no callback queued on them runs afterwards.
     */
    private void hideItemStopStream(StreamGridView streamGridView) {
        if (streamGridView != null) {
            for (int i = 0; i < streamGridView.textureViews.size(); i++) {
                if (streamGridView.btnReloads.get(i).getVisibility() == View.GONE) {
                    streamGridView.textureViews.get(i).setVisibility(View.INVISIBLE);
                    streamGridView.imgStops.get(i).setVisibility(View.VISIBLE);
                    streamGridView.llDesplayScreens.get(i).setVisibility(View.GONE);
                }
            }
        }
        //Xóa bỏ catch
        handlerReload.removeCallbacksAndMessages(null);
        handlerError.removeCallbacksAndMessages(null);
        handlerMaintain.removeCallbacksAndMessages(null);
    }


    //Stop Stream Click
    private void stopStream(String serial, int tracks) {
        // Asks the server to stop one track of the device's stream. A reply with status 1 or 2
        // empties the shared handlers again. Whether the stream really ended is tracked separately
        // by waitingForStop.
        ApiClient2.getPlayback().stopStream(MyApp.token, serial, tracks).enqueue(new Callback<StopStreamResponse>() {
            @Override
            public void onResponse(Call<StopStreamResponse> call, Response<StopStreamResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1 || response.body().getStatus() == 2) {
                            //Remove handler
                            handlerReload.removeCallbacksAndMessages(null);
                            handlerMaintain.removeCallbacksAndMessages(null);
                            handlerError.removeCallbacksAndMessages(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StopStreamResponse> call, Throwable t) {

            }
        });
    }



    //region Fullscreen video stream
    private void restoreFullscreen(StreamGridView streamGridView) {
        // Undoes setUpFullScreen for one adapter. It shows the other cells, restores the selected
        // cell's size from the width and height cached in CacheMemory, makes the system UI visible
        // and turns the screen back to portrait. It relies on setUpFullScreen having cached both
        // keys, since the cached values are unboxed into the layout params. The option row and
        // navigation return only when change is not 1, so they stay hidden when the eye toggle hid
        // them.
        for (int i = 0; i < streamGridView.relativeBodys.size(); i++) {
            if (streamGridView.relativeBodyOutside != streamGridView.relativeBodys.get(i)) {
                streamGridView.relativeBodys.get(i).setVisibility(View.VISIBLE);
            }
        }

        //region set lại chiều cao và chiều rộng
        final RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) streamGridView.relativeBodyOutside.getLayoutParams();
        relativeLayoutParams.height = CacheMemory.getInstance().getCacheMemoryVitri("height");
        relativeLayoutParams.width = CacheMemory.getInstance().getCacheMemoryVitri("width");
        streamGridView.relativeBodyOutside.setLayoutParams(relativeLayoutParams);

        final RelativeLayout.LayoutParams relativeLayoutParams2 =
                (RelativeLayout.LayoutParams) streamGridView.ttvOutSide.getLayoutParams();
        relativeLayoutParams2.height = CacheMemory.getInstance().getCacheMemoryVitri("height");
        relativeLayoutParams2.width = CacheMemory.getInstance().getCacheMemoryVitri("width");
        streamGridView.ttvOutSide.setLayoutParams(relativeLayoutParams2);
        //endregion

        //region set lại

        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        llcontrol.setVisibility(View.VISIBLE);
        TabCamerand10Activity.bar.setVisibility(View.VISIBLE);

        //Ẩn Toolbal show Item ở dưới
        if (change != 1) {
            TabCamerand10Activity.llOption.setVisibility(View.VISIBLE);
            TabCamerand10Activity.navigationView.setVisibility(View.VISIBLE);
        }

        streamGridView.tvTitleOutside.setVisibility(View.VISIBLE);
        streamGridView.relativeBodyOutside.setBackgroundResource(R.drawable.custom_background_grid_click);
        //endregion

        //region UI button
        imgCloseFullScreen.setVisibility(View.GONE);
        llcontrol_full.setVisibility(View.GONE);
        isFullscreen = false;
        isPortrait = false;
        //endregion
    }

    private void setUpFullScreen(StreamGridView streamGridView) {
        // Fullscreen needs three things: the selected cell's player is playing, its notice text is
        // GONE, and there is no StopReload mark for channel itemVideo − 1. Otherwise a toast
        // explains, unless doubleTapItem is set. The current cell size is cached first, so
        // restoreFullscreen can put it back.
        Integer isStop = CacheMemory.getInstance().getCacheMemoryVitri("StopReload" + (itemVideo - 1));
        if (streamGridView.mediaPlayerOutside.isPlaying() && streamGridView.tvThongBaoOutSide.getVisibility() == View.GONE && isStop == null) {
            if (ds.size() >= 3) {
                if (itemVideo == 1 || itemVideo == 3) {
                    gridView2.setVisibility(View.GONE);
                } else {
                    // With three or more channels, the grid that does not hold the selected cell
                    // is hidden: gridView2 for positions 1 and 3, gridView1 otherwise.
                    gridView1.setVisibility(View.GONE);
                }
            }
            //Đây là fullscreen
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            Log.d("portraitfull", height + "/" + width);

            CacheMemory.getInstance().addCameMeroryVitri("width", streamGridView.relativeBodyOutside.getWidth());
            CacheMemory.getInstance().addCameMeroryVitri("height", streamGridView.relativeBodyOutside.getHeight());

            //landsape
            final RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) streamGridView.relativeBodyOutside.getLayoutParams();
            // Width and height are swapped because the orientation switches to landscape next. On
            // a portrait display reporting 1080 by 2340, the cell becomes 2340 wide and 1080 high,
            // filling the landscape screen.
            relativeLayoutParams.height = width;
            relativeLayoutParams.width = height;
            streamGridView.relativeBodyOutside.setLayoutParams(relativeLayoutParams);

            final RelativeLayout.LayoutParams relativeLayoutParams2 = (RelativeLayout.LayoutParams) streamGridView.ttvOutSide.getLayoutParams();
            relativeLayoutParams2.height = width;
            relativeLayoutParams2.width = height;
            streamGridView.ttvOutSide.setLayoutParams(relativeLayoutParams2);

            // Only the selected cell stays visible, so the enlarged cell has the grid to itself.
            for (int i = 0; i < streamGridView.relativeBodys.size(); i++) {
                if (streamGridView.relativeBodyOutside != streamGridView.relativeBodys.get(i)) {
                    streamGridView.relativeBodys.get(i).setVisibility(View.GONE);
                }
            }

            //region full màn cả màn hình
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //endregion

            llcontrol.setVisibility(View.GONE);
            // Fullscreen hides the activity's bar, navigation and option row, and removes the
            // padding of frame_container so the video reaches the screen edges.
            TabCamerand10Activity.bar.setVisibility(View.GONE);
            TabCamerand10Activity.navigationView.setVisibility(View.GONE);
            TabCamerand10Activity.llOption.setVisibility(View.GONE);
            TabCamerand10Activity.frame_container.setPadding(0, 0, 0, 0);


            streamGridView.tvTitleOutside.setVisibility(View.GONE);
            streamGridView.relativeBodyOutside.setBackgroundColor(Color.BLACK);

            imgCloseFullScreen.setVisibility(View.VISIBLE);
            llcontrol_full.setVisibility(View.VISIBLE);
            streamGridView.imgPlayOutside.setVisibility(View.GONE);

            //Update UI button
            if (streamGridView.mediaPlayerOutside.isPlaying()) {
                playfull.setImageResource(R.drawable.ic_baseline_pause);
            } else {
                playfull.setImageResource(R.drawable.ic_baseline_play_arrow);
            }

            if (streamGridView.isRecord) {
                //Đang quay hình
                recordfull.setColorFilter(Color.RED);
            } else {
                recordfull.setColorFilter(Color.WHITE);
            }

            // While isFullscreen is set, cell clicks skip the selection highlight and hide the
            // play icon. eventFullScreen then binds the fullscreen buttons to this adapter.
            gridView1.setEnabled(false);
            gridView2.setEnabled(false);
            isFullscreen = true;
            eventFullScreen(streamGridView);
        } else {
            //Mở rộng tức thời
            if (!doubleTapItem) {
                Toast.makeText(getContext(), "Vui lòng khởi động video trước khi mở rộng màn hình.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Rebinds the four fullscreen buttons each time fullscreen opens, so they act on this
     * adapter's selected cell (ttvOutSide, mediaPlayerOutside) rather than on the adapter used
     * before.
     */
    private void eventFullScreen(StreamGridView streamGridView) {
        playfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and pause work only while the notice text is GONE; the button icon follows
                // the new player state.
                if (streamGridView.tvThongBaoOutSide.getVisibility() == View.GONE) {
                    if (streamGridView.mediaPlayerOutside.isPlaying()) {
                        streamGridView.mediaPlayerOutside.pause();
                        playfull.setImageResource(R.drawable.ic_baseline_play_arrow);
                    } else {
                        streamGridView.mediaPlayerOutside.play();
                        playfull.setImageResource(R.drawable.ic_baseline_pause);
                    }
                }
            }
        });

        snapshotfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) return;
                //region Kiểm tra quyền ghi file
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    //tiến hành chụp hình
                    TextureView textureView = streamGridView.ttvOutSide;
                    // Same folder and file naming as the main snapshot button, but without its
                    // visibility check. Fullscreen can only be entered while the selected cell
                    // plays.
                    File photoDir = new File(downloadPath);
                    if (!photoDir.exists()) {
                        photoDir.mkdirs();
                    }

                    String dateExtension = FeatureActivity1.convertDateToString(new Date());
                    dateExtension = dateExtension.replace(" ", "");
                    dateExtension = dateExtension.replace("-", "");
                    dateExtension = dateExtension.replace(":", "");
                    fileName = "Cam" + itemVideo + "_" + streamGridView.carNumber + "_"
                            + dateExtension + ".jpg";
                    File photoFile = new File(
                            downloadPath,
                            fileName);

                    Bitmap bitmap = textureView.getBitmap();
                    OutputStream fos = null;
                    try {
                        fos = new FileOutputStream(photoFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.flush();
                        fos.close();
                        Toast.makeText(getContext(),
                                "Hình ảnh đã lưu ở thư mục: DCIM/Camera", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Thất bại. Vui lòng kiểm tra lại bộ nhớ!", Toast.LENGTH_SHORT).show();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else {
                    //Yêu cầu cấp quyền
                    requestPermissionLauncher.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                //endregion
            }
        });

        recordfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) return;
                //region Kiểm tra quyền ghi file
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    //tiến hành ghi hình
                    record(streamGridView);
                } else {
                    requestPermissionLauncher.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                //endregion
            }
        });

        portraitfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Metrics are read at click time, so they reflect the current orientation. From
                // landscape at 2340 by 1080 with a 66 px status bar, the cell becomes 1080 wide
                // and 2274 high, and the screen turns portrait. Pressing again from portrait (1080
                // by 2340) gives 2340 wide and 1080 high and turns back to landscape. The status
                // bar is subtracted only in the portrait case.
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                Log.d("portraitfull", height + "/" + width);

                if (!isPortrait) { //isPortrail == false
                    final RelativeLayout.LayoutParams relativeLayoutParams =
                            (RelativeLayout.LayoutParams) streamGridView.relativeBodyOutside.getLayoutParams();
                    relativeLayoutParams.height = width - getStatusBarHeight();
                    relativeLayoutParams.width = height;
                    streamGridView.relativeBodyOutside.setLayoutParams(relativeLayoutParams);

                    final RelativeLayout.LayoutParams relativeLayoutParams1 =
                            (RelativeLayout.LayoutParams) streamGridView.ttvOutSide.getLayoutParams();
                    relativeLayoutParams1.height = width - getStatusBarHeight();
                    relativeLayoutParams1.width = height;
                    streamGridView.ttvOutSide.setLayoutParams(relativeLayoutParams1);

                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isPortrait = true;

                } else {
                    //isPortrail == true
                    final RelativeLayout.LayoutParams relativeLayoutParams =
                            (RelativeLayout.LayoutParams) streamGridView.relativeBodyOutside.getLayoutParams();
                    relativeLayoutParams.height = width;
                    relativeLayoutParams.width = height;
                    streamGridView.relativeBodyOutside.setLayoutParams(relativeLayoutParams);

                    final RelativeLayout.LayoutParams relativeLayoutParams1 =
                            (RelativeLayout.LayoutParams) streamGridView.ttvOutSide.getLayoutParams();
                    relativeLayoutParams1.height = width;
                    relativeLayoutParams1.width = height;
                    streamGridView.ttvOutSide.setLayoutParams(relativeLayoutParams1);

                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    isPortrait = false;
                }

            }
        });
    }


    //endregion

    //region Events
    private void record(StreamGridView streamGridView) {
        // Toggles recording on the given adapter's selected player. Starting passes downloadPath
        // to record, shows the record spinner, turns both icons red and adds 1 to countRecord.
        // Stopping passes null, reverts the UI, and subtracts 1 with a toast when the count is
        // above 0. If the player is not playing while countRecord is above 0, the recording is
        // treated as interrupted: the count drops by 1, the UI reverts and a toast is shown.
        if (streamGridView.mediaPlayerOutside.isPlaying()) {
            if (!streamGridView.isRecord) {
                streamGridView.isRecord = true;
                //Đổi màu
                record.setColorFilter(Color.RED);
                recordfull.setColorFilter(Color.RED);

                //record
                streamGridView.mediaPlayerOutside.record(downloadPath);
                streamGridView.spinkitRecordOutside.setVisibility(View.VISIBLE);

                //Set lại count record
                countRecord += 1;

            } else {
                streamGridView.isRecord = false;
                //Đổi màu
                record.setColorFilter(Color.WHITE);
                recordfull.setColorFilter(Color.WHITE);

                //stop record
                streamGridView.mediaPlayerOutside.record(null);
                streamGridView.spinkitRecordOutside.setVisibility(View.GONE);

                //Check record
                if (countRecord > 0) {
                    //Set lại chỉ số
                    countRecord -= 1;
                    String content = String.format(getString(R.string.camerand10_save), "Video");
                    Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (countRecord <= 0) {
                Toast.makeText(getContext(), "Trình phát trực tiếp chưa khởi động hoặc bị dừng. Vui lòng khởi động trước khi ghi hình!", Toast.LENGTH_SHORT).show();
            } else {
                countRecord -= 1;
                streamGridView.spinkitRecordOutside.setVisibility(View.GONE);
                record.setColorFilter(Color.WHITE);
                recordfull.setColorFilter(Color.WHITE);
                Toast.makeText(getContext(), "Ghi hình bị gián đoạn do đường truyền. " +
                        "Thiết bị sẽ lưu vào thư mục DCIM/Camera!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    private void settingPermission() {
        // Opens the system app-details settings screen for the package named in the URI, where
        // storage access can be granted by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "vn.garraren.app.adsungpsnew", null);
        intent.setData(uri);
        startActivity(intent);
    }

    //endregion
    @Override
    public void onStop() {
        super.onStop();
        // Clearing active makes pending network callbacks skip their view work, and stops
        // searchSevice from retrying after a timeout.
        active = false;
    }

    /**
     * Handler on the looper of the thread that creates the fragment. It carries the delayed
     * showCamera from onCreateView, and onDestroy empties it when nothing is recording.
     */
    private Handler handleResume = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LogStreamRecord", "" + countRecord);
    }

    //Làm mới lại giao diện
    private void reloadStop() {
        // Runs only when a grid was built. Both grids then get one new adapter with a null list,
        // whose getCount is 0, so they show no cells.
        if (streamGridView != null) {
            streamGridView = new StreamGridView(getContext(), null);
            if (gridView1 != null) {
                gridView1.setAdapter(streamGridView);
            }
            if (gridView2 != null) {
                gridView2.setAdapter(streamGridView);
            }
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the ChieuCaoHienTai key from CacheMemory. The height that getView uses comes
        // from the static field chieuCaoHienTai, not from this key.
        CacheMemory.getInstance().removeCacheMemoryVitri("ChieuCaoHienTai");
    }

    private Handler handlercountdown = new Handler();
    private int t = 10;

    /**
     * Height read by getView for grid cells: a single-cell adapter's cell gets all of it, and
     * cells in larger adapters get half. showCamera resets it to 0 and takes gridView1's measured
     * height, so it stays 0 while gridView1 has not yet been laid out.
     */
    public static int chieuCaoHienTai = 0;

    /**
     * Shows one vehicle. It refreshes the address and the service-pack label, turns the vehicle's
     * first camera cluster into the channel list ds, and hands that list to setUpVideoStream. Only
     * getCameras().get(0) is read, so the vehicle must have at least one cluster. Each Cam is
     * built from the cluster key, the plate and one channel number, passed once as is and once
     * minus 1. The first argument is empty for an active channel and "1" for an error channel.
     */
    private void showCamera(Camera camera) {
        chieuCaoHienTai = 0; //Reset lại chiếu cao
        TabCamerand10Activity.llOption.setBackgroundColor(Color.BLACK);
        // Keeps the option row and navigation hidden when the eye toggle had hidden them.
        if (change != 0){
            TabCamerand10Activity.llOption.setVisibility(View.GONE);
            TabCamerand10Activity.navigationView.setVisibility(View.GONE);
        }
        showDiachi();
        //Check gói cước
        searchSevice(camera.getSerial());
        // ds is the fragment field that the button handlers also read, using its size to choose
        // between one grid and two. It is cleared and refilled here.
        ds.clear();
        rLoading.setVisibility(View.GONE);
        rDisplayVideoStream.setVisibility(View.VISIBLE);
        //Tiến hành put Video stream
        Log.d("OOOOOOKE", "Chiều cao hiện tại: " + gridView1.getHeight());

        if (gridView1.getHeight() > 0 && chieuCaoHienTai == 0) {
            chieuCaoHienTai = gridView1.getHeight();
        }
        ArrayList<CameraCluster> cameraClusterList = camera.getCameras();
        String device = cameraClusterList.get(0).getKey();
        List<Integer> channelActive = cameraClusterList.get(0).getValue();
        List<Integer> channelError = cameraClusterList.get(0).getError();
        int maxCount = cameraClusterList.get(0).getMaxcount();

        // Three cases, by how many of maxCount channels are active. If all are active, one Cam per
        // active channel. If none is active, one Cam per error channel for all maxCount, so
        // channelError needs at least maxCount entries. If some are active, the active channels
        // come first, then the first maxCount − active error channels; e.g. maxCount 4, active [1,
        // 3], error [2, 4] gives four entries. With more active channels than maxCount, ds stays
        // empty.
        if (maxCount == channelActive.size()) {

            for (int i = 0; i < channelActive.size(); i++) {
                ds.add(new Cam("", channelActive.get(i) - 1, device, camera.getBs(),
                        channelActive.get(i), false, 0, 0, false, false));
            }

        } else if (maxCount > channelActive.size()) {

            if (channelActive.size() == 0) {
                for (int i = 0; i < maxCount; i++) {
                    ds.add(new Cam("1", channelError.get(i) - 1, device, camera.getBs(),
                            channelError.get(i), false, 0, 0, false, false));
                }
            } else {
                if (channelActive.size() > 0) {
                    for (int i = 0; i < channelActive.size(); i++) {
                        ds.add(new Cam("", channelActive.get(i) - 1, device, camera.getBs(),
                                channelActive.get(i), false, 0, 0, false, false));
                    }
                }

                int times = maxCount - channelActive.size();
                for (int i = 0; i < times; i++) {
                    ds.add(new Cam("1", channelError.get(i) - 1, device, camera.getBs(),
                            channelError.get(i), false, 0, 0, false, false));
                }
            }
        }

        Log.d("LogStream", "alo: " + ds.size());
        setUpVideoStream(ds);
    }


    //Tiến hành setup video stream
    private ArrayList<Cam> ds = new ArrayList<>();

    /**
     * Clears each channel's StopReload mark, resets the selection, sorts ds by getCamera and
     * builds the adapters. One or two channels all go to gridView1, with an empty adapter on a
     * hidden gridView2. Three or more are split by getPosition: 1 and 3 to gridView1, 2 and 4 to
     * gridView2, and any other position to neither. E.g. positions 1, 2 and 3 give gridView1 [1,
     * 3] and gridView2 [2]. An empty ds builds no adapter and leaves the previous ones in place.
     */
    private void setUpVideoStream(ArrayList<Cam> ds) {
        //Remove cache
        for (int i = 0; i < ds.size(); i++) {
            CacheMemory.getInstance().removeCacheMemoryVitri("StopReload" + ds.get(i).getCamera());
        }

        itemVideo = 0; //Reset lại videoPosition
        Collections.sort(ds, new Comparator<Cam>() {
            public int compare(Cam obj1, Cam obj2) {
                return obj1.getCamera() - obj2.getCamera();
            }
        });

        if (ds.size() == 1 || ds.size() == 2) {
            streamGridView = new StreamGridView(getContext(), ds);
            gridView1.setAdapter(streamGridView);
            streamGridView1 = new StreamGridView(getContext(), null);
            gridView2.setAdapter(streamGridView1);
            gridView2.setVisibility(View.GONE);
        } else if (ds.size() >= 3) {
            gridView2.setVisibility(View.VISIBLE);
            gridView1.setVisibility(View.VISIBLE);

            ArrayList<Cam> group1 = new ArrayList<>();
            ArrayList<Cam> group2 = new ArrayList<>();

            for (Cam cam : ds) {
                if (cam.getPosition() == 1 || cam.getPosition() == 3) {
                    group1.add(cam);
                } else if (cam.getPosition() == 2 || cam.getPosition() == 4) {
                    group2.add(cam);
                }
            }

            streamGridView = new StreamGridView(getContext(), group1);
            gridView1.setAdapter(streamGridView);
            streamGridView1 = new StreamGridView(getContext(), group2);
            gridView2.setAdapter(streamGridView1);
        }
    }

    private boolean doubleTapItem = false;

    //Khởi tạo lớp Gridview
    public class StreamGridView extends BaseAdapter {
        /**
         * Grid adapter for one group of channels. Each inflated cell gets a VLCViewMain that
         * drives its player and overlays, using the shared static handlers. Clicking a cell copies
         * its views and player into the Outside fields, so each adapter remembers its own selected
         * cell, and the fragment's buttons act on that cell.
         */
        private final Context context;
        private final List<Cam> camList;
        /**
         * The Outside fields hold this adapter's last clicked cell. They stay null until a cell is
         * clicked, and the buttons infer a click from itemVideo being above 0.
         */
        private MediaPlayer mediaPlayerOutside;
        private TextureView ttvOutSide;
        private ImageView imgPlayOutside;
        private ImageView imgStopOutside;
        private TextView tvTitleOutside;
        private TextView tvThongBaoOutSide;
        private RelativeLayout relativeBodyOutside;
        private SpinKitView spinkitRecordOutside;
        /**
         * Plate of the last inflated cell. All cells built by one showCamera carry the same plate,
         * so it names the vehicle in snapshot file names whichever cell set it.
         */
        private String carNumber;

        /**
         * Whether this adapter's selected cell is recording. Each cell click refreshes it from the
         * record spinner's visibility, and record() flips it.
         */
        private boolean isRecord = false;

        /**
         * Parallel lists filled in getView when a cell is first inflated: index k in each list
         * refers to the k-th cell created. expandAndCollapse, hideItemStopStream and the
         * fullscreen code walk them together.
         */
        private final ArrayList<RelativeLayout> relativeBodys = new ArrayList<>();
        private final ArrayList<TextureView> textureViews = new ArrayList<>();
        private final ArrayList<Button> btnReloads = new ArrayList<>();
        private final ArrayList<Button> btnTranfers = new ArrayList<>();
        private final ArrayList<LinearLayout> llDesplayScreens = new ArrayList<>();
        private final ArrayList<ImageView> imgStops = new ArrayList<>();
        private final ArrayList<TextView> tvThongBaos = new ArrayList<>();

        public StreamGridView(Context context, List<Cam> camList) {
            this.context = context;
            this.camList = camList;
        }

        @Override
        public int getCount() {
            if (camList == null) return 0;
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
            // All setup happens only when no view is recycled. A recycled view is returned as is,
            // so it keeps the Cam it was first bound to and is not added to the parallel lists
            // again.
            if (view == null) {
                //Khai báo ban đầu ở đây
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.custom_test_camerand10, null);

                TextureView textureview = view.findViewById(R.id.textureview);
                ImageView imgPlay = view.findViewById(R.id.imgPlay);
                RelativeLayout relativeBody = view.findViewById(R.id.relativeBody);
                SpinKitView spinkitLoading = view.findViewById(R.id.spinkitLoading);
                TextView tvThongBaoVideo = view.findViewById(R.id.tvThongBaoVideo);
                TextView tvCameraName = view.findViewById(R.id.tvCameraName);
                SpinKitView spinkitRecord = view.findViewById(R.id.spinkitRecord);

                Button btnReloadStream = view.findViewById(R.id.btnReloadStream);
                ImageView imgStop = view.findViewById(R.id.imgStop);
                LinearLayout llDesplayScreen = view.findViewById(R.id.ll_display_screen);
                Button btnTranfer = view.findViewById(R.id.btnTranfer);
                //Set height đúng ban đầu của khối video stream
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                // A single-cell adapter uses the full chieuCaoHienTai; larger ones use half. With
                // 800 px and three channels, gridView1's two cells get 400 px each and gridView2's
                // single cell gets 800 px.
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) relativeBody.getLayoutParams();
                if (camList.size() == 1) {
                    relativeLayoutParams.height = chieuCaoHienTai;
                } else {
                    relativeLayoutParams.height = chieuCaoHienTai / 2;
                }

                relativeBody.setLayoutParams(relativeLayoutParams);

                //Set thông tin cơ bản cho Camera
                Cam camera = camList.get(i);
                // The title is the plate, then " - C", then getCamera() + 1.
                tvCameraName.setText(camera.getBs() + " - C" + (camera.getCamera() + 1));
                carNumber = camera.getBs();

                //Khởi tạo lớp init media
                VLCViewMain vlcViewMain = new VLCViewMain(context);
                // VLCViewMain receives the cell's views and the three shared static handlers. Its
                // player and its buffer level are read back in the click listeners below.
                vlcViewMain.VlcViewVideo(textureview,
                        llDesplayScreen, camera, imgPlay, imgStop, spinkitLoading,
                        spinkitRecord, tvThongBaoVideo, btnReloadStream, btnTranfer, handlerReload, handlerMaintain, handlerError);

                relativeBodys.add(relativeBody);
                textureViews.add(textureview);
                llDesplayScreens.add(llDesplayScreen);
                btnReloads.add(btnReloadStream);
                imgStops.add(imgStop);
                btnTranfers.add(btnTranfer);
                tvThongBaos.add(tvThongBaoVideo);

                // Hides the play/pause icon. It is posted on handleProgress 5 s after the icon
                // appears, and removed when the player is paused so the icon stays.
                final Runnable progressRun = new Runnable() {
                    @Override
                    public void run() {
                        imgPlay.setVisibility(View.GONE);
                    }
                };

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap selects this cell by setting itemVideo. Outside fullscreen, it
                        // also clears the highlight from every cell of both adapters and then
                        // highlights this one.
                        itemVideo = camera.getPosition();
                        Log.d("LogStreamTest", "" + itemVideo);

                        if (!isFullscreen) {
                            if (streamGridView != null) {
                                for (RelativeLayout relativeLayout : streamGridView.relativeBodys) {
                                    relativeLayout.setBackgroundResource(R.drawable.custom_background_grid);
                                }
                            }

                            if (streamGridView1 != null) {
                                for (RelativeLayout relativeLayout : streamGridView1.relativeBodys) {
                                    relativeLayout.setBackgroundResource(R.drawable.custom_background_grid);
                                }
                            }

                            //Gán viền cho nó
                            relativeBody.setBackgroundResource(R.drawable.custom_background_grid_click);

                            //Thay đổi item ngoài cùng
                            if (spinkitLoading.getVisibility() == View.GONE && btnReloadStream.getVisibility() == View.GONE) {
                                if (vlcViewMain.getBuffer() == 100.0F) {
                                    if (imgPlay.getVisibility() == View.GONE) {
                                        imgPlay.setVisibility(View.VISIBLE);

                                        //Call handle tự động ẩn
                                        handleProgress.postDelayed(progressRun, 5000);
                                        //-------------

                                        //cập nhật trạng thái
                                        if (vlcViewMain.getMediaPlayerInstance().isPlaying()) {
                                            imgPlay.setImageResource(R.drawable.ic_baseline_pause_24);
                                            playfull.setImageResource(R.drawable.ic_baseline_pause_24);
                                        } else {
                                            imgPlay.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                                            playfull.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                                        }
                                    }
                                }
                            } else {
                                imgPlay.setVisibility(View.GONE);
                            }
                        } else {
                            imgPlay.setVisibility(View.GONE);
                        }

                        //Phần update tại chỗ
                        ttvOutSide = textureview;
                        mediaPlayerOutside = vlcViewMain.getMediaPlayerInstance();
                        spinkitRecordOutside = spinkitRecord;
                        relativeBodyOutside = relativeBody;
                        tvTitleOutside = tvCameraName;
                        imgPlayOutside = imgPlay;
                        imgStopOutside = imgStop;
                        tvThongBaoOutSide = tvThongBaoVideo;

                        // The record icon and isRecord follow the record spinner, so switching
                        // cells shows whether the newly selected cell is recording.
                        if (spinkitRecordOutside.getVisibility() == View.VISIBLE) {
                            record.setColorFilter(Color.RED);
                            isRecord = true;
                        } else {
                            record.setColorFilter(Color.WHITE);
                            isRecord = false;
                        }

                        //Phần fullScreen
                        if (isFullscreen) {
                            Log.d("LogStream", "Vô đây");
                        }

                    }
                });

                // Tapping the icon selects the cell the same way and toggles play and pause.
                // Pausing cancels the auto-hide so the play icon stays visible; playing re-arms it
                // for 5 s.
                imgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemVideo = camera.getPosition();
                        Log.d("LogStreamTest", "" + itemVideo);
                        //Click Chuyển item
                        if (!isFullscreen) {
                            if (streamGridView != null) {
                                for (RelativeLayout relativeLayout : streamGridView.relativeBodys) {
                                    relativeLayout.setBackgroundResource(R.drawable.custom_background_grid);
                                }
                            }

                            if (streamGridView1 != null) {
                                for (RelativeLayout relativeLayout : streamGridView1.relativeBodys) {
                                    relativeLayout.setBackgroundResource(R.drawable.custom_background_grid);
                                }
                            }

                            //Gán viền cho nó
                            relativeBody.setBackgroundResource(R.drawable.custom_background_grid_click);
                        }

                        //Click Stop-Play
                        if (vlcViewMain.getMediaPlayerInstance().isPlaying()) {
                            vlcViewMain.getMediaPlayerInstance().pause();
                            imgPlay.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                            handleProgress.removeCallbacks(progressRun);
                        } else {
                            vlcViewMain.getMediaPlayerInstance().play();
                            imgPlay.setImageResource(R.drawable.ic_baseline_pause_24);
                            //Set page case
                            handleProgress.postDelayed(progressRun, 5000);
                        }

                        //Phần update tại chỗ
                        ttvOutSide = textureview;
                        mediaPlayerOutside = vlcViewMain.getMediaPlayerInstance();
                        spinkitRecordOutside = spinkitRecord;
                        relativeBodyOutside = relativeBody;
                        tvTitleOutside = tvCameraName;
                        imgPlayOutside = imgPlay;
                        imgStopOutside = imgStop;
                        tvThongBaoOutSide = tvThongBaoVideo;
                        //sự kiện ghi hình gắn vào đây

                        if (spinkitRecordOutside.getVisibility() == View.VISIBLE) {
                            record.setColorFilter(Color.RED);
                            isRecord = true;
                        } else {
                            record.setColorFilter(Color.WHITE);
                            isRecord = false;
                        }
                    }
                });

                btnTranfer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Hiển thị dialog loading
                        showLoadStopStream();
                        if (active) {
                            loadingAlertDialog.setContent(getString(R.string.transfering));
                        }

                        //tiến hành stopPlaBack phát tất
                        for (int j = 0; j < camList.size(); j++) {
                            // The third argument is this cell's channel and is the same in every
                            // request; each request's own channel comes from camList.get(j).
                            stopPlayBack(camList.get(j).getDevice(), camList.get(j).getCamera(),
                                    camList.get(i).getCamera());
                        }

                        //bắn tín list quét toàn bộ
                        if (TabCamerand10Activity.cameraStreamClick != null) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (PARAM_TRANFERS == 2) {
                                        Log.d("LogStream","Chuyển sang dạng stream - đang load 3s");
                                        getDetailDeviceStreamSupportTranfers();
                                        handler.postDelayed(this, 2000);
                                    } else {
                                        // Not reposting is what ends the loop.
                                        handler.removeCallbacks(this::run);
                                    }
                                }
                            }, 1000);

                        }
                    }
                });

            }

            return view;
        }
    }

    public void stopPlayBack(String device, int channel, int oldChanel) {
        // Sends a stop-playback request for one device channel. The reply is not examined; the
        // transfer's outcome is read by the poll in btnTranfer's listener.
        ApiClient2.getPlayback().stopPlayBack(MyApp.token, device, channel).enqueue(new Callback<StopPlayBackResponse>() {
            @Override
            public void onResponse(Call<StopPlayBackResponse> call, Response<StopPlayBackResponse> response) {

            }

            @Override
            public void onFailure(Call<StopPlayBackResponse> call, Throwable throwable) {
            }
        });
    }

    //Tính thanh status bar
    private int getStatusBarHeight() {
        // Looks up the platform dimen status_bar_height and returns its pixel size, or 0 when the
        // identifier lookup returns 0.
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    //Adapter select camera
    public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.RecyclerViewHolder> implements Filterable {

        /**
         * Searchable vehicle list for the car dialog. mListDevice is the list object passed in,
         * which showCar passes as TabCamerand10Activity.mListCamera. mDeviceStatus supplies each
         * row's status.
         */
        private Context context;
        private List<Camera> mListDevice;
        private List<DeviceStatus> mDeviceStatus;

        public CameraAdapter(Context context, List<Camera> listDevice, List<DeviceStatus> deviceStatus) {
            this.context = context;
            this.mListDevice = listDevice;
            this.mDeviceStatus = deviceStatus;

            // listfull is a copy taken at construction and never refreshed, and every search
            // filters this copy. When the list passed in is null, listfull stays null and
            // getFilter returns null.
            if (mListDevice != null) {
                listfull = new ArrayList<>(mListDevice);
            }
        }

        private List<Camera> listfull;

        @Override
        public Filter getFilter() {
            if (listfull != null) {
                return mFilter;
            }
            return null;
        }

        private CameraItemCLick danhSachXeItemListener;

        public void setOnItemClick(CameraItemCLick danhSachXeItemListener) {
            this.danhSachXeItemListener = danhSachXeItemListener;
        }

        public void setDeviceStatus(List<DeviceStatus> mDeviceStatus) {
            // Replaces the status list and rebinds every row, so icons and status texts follow the
            // new data.
            this.mDeviceStatus = mDeviceStatus;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_spinner_device_vlc_2, parent, false);

            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            // The number in parentheses is the first camera cluster's maxcount. The selected car's
            // plate is drawn in option_color_dark and the others in black. With no selection, no
            // color is set here.
            holder.txtdv.setText(mListDevice.get(position).getBs());
            holder.tvCameraNumber.setText("(" + mListDevice.get(position).getCameras().get(0).getMaxcount() + ")");
            //Thiết lập cho item chọn
            if (TabCamerand10Activity.cameraStreamClick != null) {
                if (TabCamerand10Activity.cameraStreamClick.getBs().equals(mListDevice.get(position).getBs())) {
                    holder.txtdv.setTextColor(context.getResources().getColor(R.color.option_color_dark));
                } else {
                    holder.txtdv.setTextColor(Color.BLACK);
                }
            }

            // Defaults are set first: the no_status text, the car icon, and the info row hidden.
            // Every DeviceStatus with this plate then overwrites them, so the last match wins.
            holder.tvUpdateTime.setVisibility(View.GONE);
            holder.imgIcon.setImageResource(R.drawable.ic_xe);
            holder.txtTrangThai.setText(context.getString(R.string.no_status));
            holder.ll_camerainfo.setVisibility(View.GONE);

            //Bổ sung phần status
            for (DeviceStatus ds : mDeviceStatus) {
                if (ds.getBs().equals(mListDevice.get(position).getBs())) {
                    holder.ll_camerainfo.setVisibility(View.VISIBLE);
                    holder.tvUpdateTime.setVisibility(View.VISIBLE);
                    holder.tvUpdateTime.setText(FeatureActivity1.convertUpdateTime(ds.getTimeUpdate()));

                    // rõ ràng là không có gps
                    if (!ds.getStatusGps()) {
                        holder.txtTrangThai.setText(getString(R.string.filter_xe_mat_gps));
                        holder.imgIcon.setImageResource(R.mipmap.ic_lostgps_new);
                    } else {
                        //Có GPS
                        if (!ds.getTrangThaiMay() && !ds.getLostgsm()) {
                            holder.txtTrangThai.setText(getString(R.string.filter_xe_tat_may));
                            holder.imgIcon.setImageResource(R.mipmap.ic_triplock_new);
                        } else {
                            //có gps sang xe tắt máy
                            if (!ds.getDungDo() && !ds.getLostgsm()) {
                                //Xe đang chạy
                                holder.txtTrangThai.setText(getString(R.string.filter_xe_chay));
                                holder.imgIcon.setImageResource(R.mipmap.ic_runcar_new);
                                //Xe đang vượt tốc độ
                                if (ds.getIsOverSpeed()) {
                                    holder.txtTrangThai.setText(getString(R.string.filter_xe_qua_toc_do));
                                    holder.imgIcon.setImageResource(R.mipmap.ic_overspeed_new);
                                }
                            } else {
                                //Xe đang dừng
                                if (ds.getDungDo() && !ds.getLostgsm()) {
                                    holder.txtTrangThai.setText(getString(R.string.filter_xe_dung_do));
                                    holder.imgIcon.setImageResource(R.mipmap.ic_stopcar_new);
                                } else {
                                    //Kiểm tra mất kết nối
                                    if (ds.getLostgsm()) {
                                        holder.txtTrangThai.setText(getString(R.string.filter_mat_lien_lac));
                                        holder.imgIcon.setImageResource(R.mipmap.ic_breakcar_new);
                                    }
                                }
                            }
                        }
                    }

                }

            }

            //Sự kiện click
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time and looked up in mListDevice at click
                    // time, so the listener reports whichever camera sits at that index then.
                    if (danhSachXeItemListener != null) {
                        danhSachXeItemListener.onClick(view, mListDevice.get(position), position);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the dialog simply shows no rows.
            if (mListDevice != null) {
                return mListDevice.size();
            }
            return 0;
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
                tvCameraNumber = itemView.findViewById(R.id.tvCameraNumber);

                ll_camerainfo = itemView.findViewById(R.id.ll_camerainfo);
            }
        }

        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                //Tiến hành search
                List<Camera> filteredList = new ArrayList<>();
                // Matches are taken from listfull by a case-insensitive substring test on the
                // plate, after trimming the query. E.g. " a1 " matches "XA123". A null or empty
                // query returns all of listfull.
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

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Clears and refills mListDevice, which is the shared list object, so a search
                // changes TabCamerand10Activity.mListCamera until an empty query restores the full
                // copy.
                mListDevice.clear();
                mListDevice.addAll((List) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    //Keyboard
    private void hideKeyboard(View view) {
        // Closes the soft keyboard attached to the view's window, using the view's application
        // window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
}
