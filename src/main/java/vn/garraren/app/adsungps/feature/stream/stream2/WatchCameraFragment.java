/*
 * Shows camera snapshots for one chosen vehicle over a chosen time range, using a thumbnail strip,
 * a large preview, a per-camera filter and a map marker at the place each shot was taken. The host
 * activity supplies the devices and reports back through onListDevice, onResetInterface and
 * onSelectedDevice. Picking a vehicle or pressing load runs getImageBySerial, which may split the
 * range across two image services and merges both replies in handlerRes. The selected snapshot is
 * stored as the tag of the large preview view, and selectImage, the row highlight, next/back
 * navigation and the full-screen launcher all read it from there. Each selection also
 * reverse-geocodes the shot's position and places a marker once the map is ready.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.gmail.samehadar.iosdialog.CamomileSpinner;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.SnapHelperOneByOne;
import vn.garraren.app.adsungps.dialog.BottomSheetCameraFragment;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.OnSwipeTouchListener;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.ButtonInterface;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.AsyncTask.GetAddressFromLatLngCallback;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.getAddressFromLatLng;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.CameraLogResponseNew;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.Location;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.CommonErrorView;
import vn.garraren.app.adsungps.widget.CustomRangeDateHeaderView;

/**
 * The host must implement ButtonInterface and be a CameraND10Acitivity. onAttach enforces the
 * first, and getCameraActivity casts to the second with no fallback.
 */
public class WatchCameraFragment extends BaseCameraFragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String SHOW_TOOLTIP_FULL_IMAGE = "show_tooltip_full_image";
    private String mParam1;
    private String mParam2;
    private FragmentContainerView map_fragment;
    private RecyclerView recyclerImageCamera;
    private RecyclerView recyclerCrollImage;
    private ImageView imgCameraSelected, imgbtExitPopUp;
    private TextView tvBienSo, tvUpdateTimePopup;
    private ImageView btnExten, imgBackRecycler, imgNextRecycler;
    private LinearLayout llFilterCamera;
    private TextView tvTimeOnCamera, tvFilterCamera;
    private TextView tvIndex;
    private RelativeLayout llPopup;
    /**
     * Host callbacks for the full-screen button and for closing the popup, set in onAttach from
     * the attaching context.
     */
    ButtonInterface btCameraImage;
    private Button btnLoad;
    private CustomRangeDateHeaderView timeHeader;
    private GoogleMap mMap;
    private ImageView imgThreeDot;
    private TextView tvDiaChi;
    private BottomSheetCameraFragment bottomSheetCameraFragment;
    private CommonErrorView errorView;
    private Device selected;
    /**
     * True from onAttach or onResume until onPause or onDestroy.
     */
    boolean active = false;
    String TAG_DATETIME_FRAGMENT = WatchCameraFragment.class.getName();
    /**
     * Merged snapshots of the current load. It stays null until a reply with status 1 arrives, so
     * after loading, null means no usable reply and an empty list means the vehicle has no
     * snapshots in the range.
     */
    private List<CameraLog> cameraLogs = null;
    private final List<CameraLog> listfullCamera = new ArrayList<>();
    /**
     * In-flight requests to the old and new image services. A non-null value means that request
     * has not finished yet; each callback checks the other field to decide whether it is the one
     * that must run handlerRes.
     */
    Call<CameraLogResponse> callOld = null;
    Call<CameraLogResponseNew> callNew = null;
    /**
     * Copy of the last device list passed to onResetInterface. Whether it is empty decides which
     * prompt checkValidDevice shows.
     */
    private List<Device> deviceCheck = new ArrayList<>();
    /**
     * Position last reported by the detail strip's scroll listener; handlerRes resets it to 0 on
     * every new result.
     */
    private int selectedPosition = 0;

    public WatchCameraFragment() {
        // Required empty public constructor
    }

    public Device getSelected() {
        return selected;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WatchCameraFragment.
     */
    public static WatchCameraFragment newInstance(String param1, String param2) {
        // The arguments go into the fragment's argument bundle, so they are kept when the system
        // recreates the fragment.
        WatchCameraFragment fragment = new WatchCameraFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab index must be set before checkValidDevice, because that method only opens a
        // pending device while tab 0 is the selected one.
        active = true;
        CameraND10Acitivity.tabSelected = 0;
        // Show Full Button On Full Image
        if (showImage)
            btCameraImage.buttonFullScreenReset();
        // Kiem tra neu tab ngay hom nay thi mo thiet bi duoc chon o Tracking
        checkValidDevice();
    }

    @Override
    public CameraND10Acitivity getCameraActivity() {
        return (CameraND10Acitivity) getActivity();
    }

    /**
     * Opens a device serial handed over from elsewhere, but only once the activity's device map
     * has entries. It then clears serialInit so later resumes neither reopen nor reload it. If no
     * plate is shown yet, it puts a prompt in the error view: pick a vehicle when devices exist,
     * otherwise a retry that resets the default company and group.
     */
    private void checkValidDevice() {

        if (CameraND10Acitivity.tabSelected == 0
                && getCameraActivity().serialInit != null
                && !getCameraActivity().serialInit.isEmpty()
                && getHashMapDeviceBySerial() != null
                && getHashMapDeviceBySerial().size() > 0) {
            // Mo thiet bi sau khi goi API hoan tat danh sach thiet bi
            onSelectedDevice(getCameraActivity().serialInit);
            getCameraActivity().serialInit = null;

        }
        // An empty plate text means no vehicle is chosen; getDevice clears the text before every
        // device reload.
        if (tvBienSo.getText() == null || tvBienSo.getText().length() == 0) {
            if (this.deviceCheck != null && this.deviceCheck.size() > 0) {
                errorView.setError(
                        null,
                        Utils.getStringResourceById(R.string.please_choose_a_vehihle),
                        Utils.getStringResourceById(R.string.bao_cao_hint_chon_xe),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    ((CameraND10Acitivity) getActivity()).openListDevice();
                                }
                            }
                        });
            } else {
                errorView.setError(
                        null,
                        "Không tìm thấy thiết bị",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null && getActivity() != null) {
                                    getCameraActivity().setupDefaultCompanyAndGroup();
                                }
                            }
                        });
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter field is dropped and the map is cleared so no markers stay after the
        // fragment is destroyed.
        active = false;
        cameraImageAdapter = null;
        if (mMap != null) {
            mMap.clear();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        active = true;
        // The fragment cannot run without the full-screen callbacks, so a host without
        // ButtonInterface fails at attach time instead of later.
        if (context instanceof ButtonInterface) {
            btCameraImage = (ButtonInterface) context;
        } else {
            throw new RuntimeException("must implement onViewSelected");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        // Interrupts only the most recent thread started by upLoadImage that fills time and
        // address.
        if (infoThread != null)
            infoThread.interrupt();

    }

    /**
     * Root of the inflated layout. showLoading, the filter arrow and several listeners look up
     * views in it, so it must be set before addControl runs.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_watch_camera, container, false);
        // addControl must run before addEvent, because addEvent attaches listeners to the views
        // addControl looks up.
        addControl(rootView);
        addEvent();
        // init google map
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map_fragment);
        if (mapFragment != null) {
            // onMapReady arrives later. Until then mMap is null, and every map method here skips
            // its work.
            mapFragment.getMapAsync(this);
        }
        // Get Device from Group And Company
        if (FeatureActivity1.companySelected != null && getActivity() != null) {
            // The device list comes back asynchronously through onListDevice and onResetInterface,
            // not as a return value.
            getDevice(FeatureActivity1.companySelected.getId(), ((CameraND10Acitivity) getActivity()).getSelectedGroupId());
        }
        return rootView;
    }

    /**
     * Checks the range, fits it to the vehicle's fee period and creation time, cancels any running
     * load and sends one or two requests. For device type 2 the range is split at a configured
     * switch time. Example: a range of 08:00 to 18:00 with a switch at 12:00 the same day asks the
     * old service for 08:00 to 11:59:59 and the new one for 12:00 to 18:00. A switch before 08:00
     * uses only the new service; a later or missing switch uses only the old one. Every other
     * device type always uses the old service.
     */
    private void getImageBySerial() {
        if (FeatureActivity1.companySelected == null) {
            return;
        }
        if (selected == null) {
            Toast.makeText(getActivity(), Utils.getStringResourceById(R.string.please_choose_a_vehihle), Toast.LENGTH_LONG).show();
            return;
        }

        // checkValidTime shows its own dialog when it rejects the range, so this only has to stop.
        if (!checkValidTime())
            return;
        Date startDate = timeHeader.getBeginDate();
        Date endDate = timeHeader.getEndDate();
        Pair<Date, Date> pair = selected.getFitBeginEnd(startDate, endDate);
        // A null pair means the range lies wholly outside the vehicle's fee period. The message
        // shows the plate and the end date, and its button opens the vehicle list.
        if (pair == null) {
            String mess = String.format("<b>%s</b> đã hết phí ngày %s. " + Utils.getStringResourceById(R.string.mess_expire_camera), selected.getBs(), Utils.serverTimeToDisplayTime(selected.getEndTime(), "dd/MM/yyyy"), "<b>hình ảnh</b>");

            errorView.setErrorSpanned(null, Utils.fromHtml(mess), "Chọn xe khác", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        ((CameraND10Acitivity) getActivity()).openListDevice();
                    }
                }
            });
            return;
        }
        // Ngày tạo
        Date createDate = Utils.stringToDate(selected.getCreateTime(), null);
        // Either end that falls before the vehicle's creation time is moved up to it; if both ends
        // are earlier, the range collapses to that single instant.
        if (createDate != null && pair.first.getTime() < createDate.getTime()) {
            pair = new Pair(createDate, pair.second);
        }
        if (createDate != null && pair.second.getTime() < createDate.getTime()) {
            pair = new Pair(pair.first, createDate);
        }

        showLoading(true, Utils.getStringResourceById(R.string.loading_image));
        // Without remote config (not fetched) the old storage serves the whole range.
        String lastDateStr = AppConfigs.getInstance().getConfig() == null ? null : AppConfigs.getInstance().getConfig().getString("time_string_get_new_image_storage");
        Date lastDate = Utils.stringToDate(lastDateStr, null);
        Pair<Date, Date> newPair = null;
        Pair<Date, Date> oldPair = null;
        // Cancelling both requests first makes their callbacks return early, so replies from an
        // older load never add to cameraLogs or finish the new load.
        if (callOld != null) {
            callOld.cancel();
        }
        if (callNew != null) {
            callNew.cancel();
        }
        callOld = null;
        callNew = null;
        // Xu Ly
        cameraLogs = null;
            if (selected.getDeviceType() != null && selected.getDeviceType().getType() == 2) {
                if (lastDate != null && lastDate.getTime() < pair.first.getTime()) {
                    newPair = new Pair(pair.first, pair.second);
                } else if (lastDate != null && lastDate.getTime() <= pair.second.getTime()) {
                    // The old range ends one second before the switch time, so no second is
                    // requested from both services.
                    oldPair = new Pair(pair.first, Utils.addToTime(lastDate, Calendar.SECOND, -1));
                    newPair = new Pair(lastDate, pair.second);
                } else {
                    oldPair = new Pair(pair.first, pair.second);
                }
            } else {
                oldPair = new Pair(pair.first, pair.second);
            }

        // Both services get the end time formatted with its seconds fixed at 59, which takes in
        // the whole last minute: an end of 17:30:12 is sent as 17:30:59.
        if (newPair != null) {
            // Call Api New
            Call<CameraLogResponseNew> callNew = ApiClient.getCameraServiceNew().getListImage(MyApp.token,
                    selected.getSerial(),
                    Utils.dateToString(newPair.first, "yyyy-MM-dd HH:mm:ss"),
                    Utils.dateToString(newPair.second, "yyyy-MM-dd HH:mm:59")
            );
            // The local and the field share a name; storing the call in the field marks this
            // request as pending for the join below.
            this.callNew = callNew;
            callNew.enqueue(new Callback<CameraLogResponseNew>() {
                @Override
                public void onResponse(Call<CameraLogResponseNew> call, Response<CameraLogResponseNew> response) {
                    // A cancelled request leaves all state alone, because a newer load has already
                    // taken over.
                    if (call.isCanceled()) {
                        return;
                    }
                    WatchCameraFragment.this.callNew = null;
                    if (response.isSuccessful() && response.body() != null) {
                        CameraLogResponseNew res = response.body();
                        // Only status 1 adds logs. Other statuses and HTTP errors still count as
                        // finished, so the load can complete.
                        if (res.getStatus() == 1) {
                            if (cameraLogs == null) {
                                cameraLogs = new ArrayList<>();
                            }
                            cameraLogs.addAll(res.getCameraLogList());
                        }
                    }
                    // While the old request is still pending, its callback finishes the load, so
                    // handlerRes runs exactly once, after the last reply.
                    if (callOld != null) {
                        return;
                    }
                    handlerRes();
                }

                @Override
                public void onFailure(Call<CameraLogResponseNew> call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    // A failure also marks this side as finished, so the other reply can still
                    // complete the load.
                    WatchCameraFragment.this.callNew = null;
                    if (callOld != null) {
                        return;
                    }
                    handlerRes();
                }
            });
        }
        //Call old
        if (oldPair != null) {
            // Unlike the new service, the old one also takes the company id.
            Call<CameraLogResponse> callOld = ApiClient.getCameraByGroupId().getCameraLogBySerialV2(MyApp.token,
                    FeatureActivity1.companySelected.getId(),
                    selected.getSerial(),
                    Utils.dateToString(oldPair.first, "yyyy-MM-dd HH:mm:ss"),
                    Utils.dateToString(oldPair.second, "yyyy-MM-dd HH:mm:59"));
            this.callOld = callOld;
            callOld.enqueue(new Callback<CameraLogResponse>() {
                @Override
                public void onResponse(Call<CameraLogResponse> call, Response<CameraLogResponse> response) {
                    if (call.isCanceled()) {
                        return;
                    }
                    // Mirrors the new-service callback: clear this side, add the logs on status 1,
                    // and finish only if the other side is done.
                    WatchCameraFragment.this.callOld = null;
                    if (response.isSuccessful() && response.body() != null) {
                        CameraLogResponse res = response.body();
                        if (res.getStatus() == 1) {
                            if (cameraLogs == null) {
                                cameraLogs = new ArrayList<>();
                            }
                            cameraLogs.addAll(res.getCameraLogList());
                        }
                    }
                    // If only this request was sent, callNew is already null, so this reply
                    // finishes the load on its own.
                    if (callNew != null) {
                        return;
                    }
                    handlerRes();
                }

                @Override
                public void onFailure(Call<CameraLogResponse> call, Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    // A failure also releases the join, as in the new-service callback.
                    WatchCameraFragment.this.callOld = null;
                    if (callNew != null) {
                        return;
                    }
                    handlerRes();
                }
            });
        }
    }

    /**
     * Runs once per load, after every request sent has answered. With logs it sorts them, builds
     * the camera filter, installs a new adapter and selects the first snapshot. With no logs it
     * shows a message whose click reloads the same vehicle and range.
     */
    private void handlerRes() {
        // Xu Ly
        listfullCamera.clear();
        selectedPosition = 0;
        showLoading(false, Utils.getStringResourceById(R.string.loading_image));
        String msg = Utils.getStringResourceById(R.string.map_taidulieu);
        if (cameraLogs != null) {
            if (!cameraLogs.isEmpty()) {
                CameraLog.sortByDate(cameraLogs, CameraLog.LATEST);
                // Hide Message When Has Data
                errorView.setError(-1, null, null);
                // The tag keeps the label-to-camera pairs that getCameraByTitleFilter matches
                // later. The label starts at the first entry, which is the all entry whenever more
                // than one camera is present.
                List<Pair<String, Integer>> list = getListPopupMenu();
                tvFilterCamera.setTag(list);
                tvFilterCamera.setText((list != null && list.size() > 0) ? list.get(0).first : "");
                llFilterCamera.setVisibility((list != null && list.size() > 0) ? View.VISIBLE : View.GONE);
                // A fresh adapter is built on each load and holds cameraLogs itself; later
                // filtering swaps the list inside this adapter through setCameraLogList.
                CameraImageAdapter adapter = new CameraImageAdapter(getActivity(), cameraLogs);
                recyclerImageCamera.setAdapter(adapter);
                selectImage(cameraLogs.get(0));
                return;
            }
            // Reached only when a reply had status 1 but brought no logs. The no-data message
            // names the plate in bold; a null list keeps the generic loading-data message.
            msg = String.format(Utils.getStringResourceById(R.string.camera_no_data_date), "<b>" + selected.getBs() + "</b><br/>");
        }
        errorView.setErrorSpanned(null, Html.fromHtml(msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageBySerial();
            }
        });
    }

    /**
     * The device map belongs to the host activity and is filled by its device request.
     */
    public HashMap<String, Device> getHashMapDeviceBySerial() {
        return getCameraActivity().hashMapDeviceBySerial;
    }

    public void getDevice(int companyId, int groupId) {
        // Clearing the plate makes checkValidDevice treat the fragment as having no vehicle until
        // the user picks one again.
        tvBienSo.setText("");
        showLoading(true, Utils.getStringResourceById(R.string.loading_device));
        getCameraActivity().getDevice(companyId, groupId, null);
    }

    @Override
    public void onResetInterface(List<Device> deviceList) {
        super.onResetInterface(deviceList);
        Log.d("RenderDataStream", "Reset interface WatchCameraFragment");
        // A copy is kept, so later changes to the caller's list do not change which prompt is
        // shown.
        this.deviceCheck = new ArrayList<>();
        this.deviceCheck.addAll(deviceList);
        if (deviceList.size() > 0)
            errorView.setError(
                    null,
                    Utils.getStringResourceById(R.string.please_choose_a_vehihle),
                    Utils.getStringResourceById(R.string.bao_cao_hint_chon_xe),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                ((CameraND10Acitivity) getActivity()).openListDevice();
                            }
                        }
                    });
        else {
            errorView.setError(
                    null,
                    "Không tìm thấy thiết bị",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                getCameraActivity().setupDefaultCompanyAndGroup();
                            }
                        }
                    });
        }
    }

    @Override
    public void onListDevice(List<Device> devices, String errorMsg) {
        super.onListDevice(devices, errorMsg);
        showLoading(false, Utils.getStringResourceById(R.string.loading_device));
        // A null list means the request failed, and errorMsg is shown. An empty list shows not
        // found. Both offer a retry with the current company and group; a non-empty list goes
        // through checkValidDevice.
        if (devices != null) {
            if (devices.size() > 0)
                checkValidDevice();
            else {
                errorView.setError(
                        null,
                        Utils.getStringResourceById(R.string.device_not_found),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    getDevice(FeatureActivity1.companySelected.getId(), ((CameraND10Acitivity) getActivity()).getSelectedGroupId());
                                }
                            }
                        });
            }
        } else {
            errorView.setError(
                    null,
                    errorMsg,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                getDevice(FeatureActivity1.companySelected.getId(), ((CameraND10Acitivity) getActivity()).getSelectedGroupId());
                            }
                        }
                    });
        }
    }

    /**
     * Maps the filter label back to a camera number, or returns -1 for the all entry or when
     * nothing matches. A trailing down-triangle character is removed from the label before
     * matching. Example: the text "Camera 2(5)" with the pair ("Camera 2(5)", 2) in the tag
     * returns 2.
     */
    public int getCameraByTitleFilter() {
        String text = tvFilterCamera.getText().toString().replace("\u25BC", "");
        if (tvFilterCamera.getTag() != null) {
            List<Pair<String, Integer>> filters = (List<Pair<String, Integer>>) tvFilterCamera.getTag();
            for (Pair<String, Integer> pair : filters) {
                if (pair.first.equals(text)) {
                    return pair.second;
                }
            }
        }
        return -1;
    }

    @SuppressLint("NonConstantResourceId")
    private CameraImageAdapter getCameraImageAdapter() {
        // The only adapter ever set on this list is the CameraImageAdapter built in handlerRes, so
        // the cast holds; before the first load the result is null.
        if (recyclerImageCamera.getAdapter() != null) {
            return (CameraImageAdapter) recyclerImageCamera.getAdapter();
        }
        return null;
    }

    @SuppressLint("NonConstantResourceId")
    private void updateAllImage() {
        int cameraSelected = getCameraByTitleFilter();
        List<CameraLog> filterList = null;
        HashMap<Integer, List<CameraLog>> logsByCamera = CameraLog.grouptingByCam(this.cameraLogs);
        if (cameraSelected >= 0) {
            filterList = logsByCamera.get(cameraSelected);
        } else {
            filterList = this.cameraLogs;
        }
        CameraLog.sortByDate(filterList, CameraLog.LATEST);
        if (getCameraImageAdapter() != null) {
            getCameraImageAdapter().setCameraLogList(filterList);
        }
        if (filterList != null) {
            selectImage(filterList.get(0));
        }
    }

    /**
     * The overlay and the spinner follow show. The text is hidden only when msg is null, so a hide
     * call that passes a message still sets that text inside the hidden overlay.
     */
    public void showLoading(boolean show, String msg) {
        rootView.findViewById(R.id.rLoading).setVisibility(show ? View.VISIBLE : View.GONE);
        TextView txtLoad = rootView.findViewById(R.id.txtLoading);
        txtLoad.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        txtLoad.setText(msg);
        CamomileSpinner spinner = rootView.findViewById(R.id.spinner);
        if (show) {
            spinner.start();
        } else {
            spinner.stop();
        }
    }

    /**
     * Sends a synthetic ACTION_CANCEL so the list drops any touch gesture it is tracking, such as
     * a drag in progress.
     */
    public static void forceStopRecyclerViewScroll(RecyclerView rv) {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        rv.dispatchTouchEvent(cancel);
    }

    /**
     * Builds labels with counts. Example: camera 1 with 3 logs and camera 2 with 5 gives the all
     * label with (8), then "Camera 1(3)" and "Camera 2(5)"; with a single camera, only its own
     * entry appears. The camera order follows HashMap iteration. With no groups, it hides the
     * filter and returns null.
     */
    private List<Pair<String, Integer>> getListPopupMenu() {
        HashMap<Integer, List<CameraLog>> logsByCamera = CameraLog.grouptingByCam(this.cameraLogs);
        if (logsByCamera.size() == 0) {
            llFilterCamera.setVisibility(View.GONE);
            return null;
        }
        List<Pair<String, Integer>> listmenu = new ArrayList<>();
        if (logsByCamera.size() > 1) {
            listmenu.add(new Pair<String, Integer>(Utils.getStringResourceById(R.string.all) + "(" + this.cameraLogs.size() + ")", -1));
        }
        for (Map.Entry<Integer, List<CameraLog>> entry : logsByCamera.entrySet()) {
            List<CameraLog> listGrouping = entry.getValue();
            listmenu.add(new Pair<>("Camera " + entry.getKey() + "(" + listGrouping.size() + ")", entry.getKey()));
        }
        return listmenu;
    }


    /**
     * The menu is rebuilt from the current logs each time it opens. Items carry only labels: on
     * click, the chosen title becomes the filter text and is mapped back to a camera through the
     * tag, and the images reload only when the camera actually changed.
     */
    private void displayFilterCamera() {
        List<Pair<String, Integer>> list = this.getListPopupMenu();
        if (list == null) {
            return;
        }

        if (getActivity() != null) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), tvFilterCamera);
            for (Pair<String, Integer> pair : list) {
                popupMenu.getMenu().add(pair.first);
            }

            popupMenu.setOnMenuItemClickListener(item -> {
                int camPrev = this.getCameraByTitleFilter();
                tvFilterCamera.setText(item.getTitle());
                if (camPrev != getCameraByTitleFilter()) {
                    updateAllImage();
                }
                return false;
            });

            popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    // Turns the arrow back by 180 degrees, undoing the turn made when the filter
                    // was opened.
                    ImageView imgArrow = rootView.findViewById(R.id.imgArrow);
                    imgArrow.animate()
                            .rotationBy(180.0f)
                            .setDuration(300)
                            .setInterpolator(new LinearInterpolator())
                            .start();
                }
            });

            popupMenu.show();
        }
    }

    /**
     * Folder where both download and share write their image files, under the external storage
     * root.
     */
    private final String downloadPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";

    private void addEvent() {
        imgCameraSelected.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onClick(float x, float y) {
                super.onClick(x, y);
                // Full screen receives the current, possibly filtered, list through a static field
                // and the start index through an extra; the index it returns is handled in
                // fullScreenImageLauncher.
                if (selectedImage() != null) {
                    List<CameraLog> currentList = currentList();
                    if (currentList != null) {
                        FullScreenImageViewActivity.cameraLogs = currentList;
                        Intent intent = new Intent(getActivity(), FullScreenImageViewActivity.class);
                        intent.putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", selectedIndex());
                        fullScreenImageLauncher.launch(intent);
                    }
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                // Swiping left moves to the next item of the adapter's list, swiping right to the
                // previous one.
                nextImage();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                backImage();
            }
        });
        imgNextRecycler.setOnClickListener(v -> nextImage());

        imgBackRecycler.setOnClickListener(v -> backImage());

        llFilterCamera.setOnClickListener(v -> {
            // Stops the thumbnail list's gesture first, so the list is not scrolling while the
            // menu is open.
            forceStopRecyclerViewScroll(recyclerImageCamera);
            ImageView imgArrow = rootView.findViewById(R.id.imgArrow);
            imgArrow.animate()
                    .rotationBy(180.0f)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .start();
            displayFilterCamera();
        });

        // Changing the range does not reload. When a vehicle is chosen, it only shows a hint to
        // press the load button; the callback always returns true.
        timeHeader.setCallback((date, tag) -> {
            if (selected != null) {
                errorView.setError(-1, "Nhấn \"Tải hình\" để bắt đầu tải hình ảnh", null);
            }
            return true;
        });

        imgbtExitPopUp.setOnClickListener(v -> {
            llPopup.setVisibility(View.GONE);
            btCameraImage.buttonCameraimageExit();
            showImage = false;
        });

        // An empty listener still makes the popup clickable, so taps on it are consumed and never
        // reach the views behind it.
        llPopup.setOnClickListener(v -> {

        });

        imgThreeDot.setOnClickListener(v -> {
            // Taps within 1000 ms of the last accepted tap are ignored, so a quick double tap
            // opens only one sheet.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Shares the image shown.
            if (selectedImage() == null) return;
            // The full-image URL carries the company id, the image path and the session token as
            // query parameters.
            String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getContext()), FeatureActivity1.companySelected.getId(), selectedImage().getImagePath(), MyApp.token);
            // The first sheet action shares and the second downloads; both dismiss the sheet and
            // hand the same URL to a background AsyncTask.
            bottomSheetCameraFragment = new BottomSheetCameraFragment(getActivity(), v1 -> {
                bottomSheetCameraFragment.dismiss();
                new ShareTask().execute(url);
                btCameraImage.buttonFullScreenReset();

            }, v1 -> {
                bottomSheetCameraFragment.dismiss();
                new DownloadTask().execute(url);
                btCameraImage.buttonFullScreenReset();

            });
            bottomSheetCameraFragment.show(getChildFragmentManager(), TAG_DATETIME_FRAGMENT);
        });

        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageBySerial();
            }
        });

        // Both an upward swipe and a tap on the grid button open the grid.
        rootView.findViewById(R.id.btnShowGrid).setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
                super.onSwipeTop();
                showGridView();
            }

            @Override
            public void onClick(float x, float y) {
                super.onClick(x, y);
                showGridView();
            }
        });
        tvBienSo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((CameraND10Acitivity) getActivity()).openListDevice();
                }
            }
        });
        btnExten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selected-camera panel and turns the arrow 180 degrees to match its
                // state.
                LinearLayout llCameraSelected1 = rootView.findViewById(R.id.llCameraSelected);
                if (llCameraSelected1.getVisibility() == View.GONE) {
                    llCameraSelected1.setVisibility(View.VISIBLE);
                    btnExten.setRotation(180);
                } else {
                    llCameraSelected1.setVisibility(View.GONE);
                    btnExten.setRotation(0);

                }
            }
        });
    }

    /**
     * Gives the dialog a copy of the adapter's current, possibly filtered, list and titles it with
     * the plate text. Nothing opens before the first load.
     */
    public void showGridView() {
        List<CameraLog> currentList = currentList();
        if (currentList == null) {
            return;
        }
        GridImageFragment gridImageFragment = GridImageFragment.newInstance(tvBienSo.getText().toString());
        gridImageFragment.setCameraLogs(new ArrayList<CameraLog>(currentList));
        if (getActivity() != null) {
            gridImageFragment.show(getActivity().getSupportFragmentManager(), "MyCustomDialog");
        }
    }

    private boolean checkValidTime() {
        Date startDate = timeHeader.getBeginDate();
        Date endDate = timeHeader.getEndDate();
        // The range length in days as a fraction. 00:00 to 23:59 on the same day gives about 0.999
        // and passes, exactly 24 hours gives 1.0 and passes, anything longer is rejected, and an
        // end before the start gives a negative value with its own message.
        double days = ((endDate.getTime() - startDate.getTime()) / ((double) 1000 * 60 * 60 * 24));// milis ~ ngay
        Log.d("ND10Number1", "Đo khoảng thời gian " + days);
        String mess = null;
        if (days > 1) {
            mess = Utils.getStringResourceById(R.string.only_view_hanh_trinh_hinhanh);
        }
        if (days < 0) {
            mess = Utils.getStringResourceById(R.string.time_warning1);
        }
        if (mess != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(Utils.getStringResourceById(R.string.dialog_invalid_time))
                    .setMessage(mess)
                    .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
            return false;
        }
        return true;
    }

    /**
     * An unknown serial only shows a toast and keeps the previous vehicle. A known serial shows
     * the load button, sets the plate and starts a load immediately.
     */
    @Override
    public void onSelectedDevice(String serial) {
        Device selectedDevice = getHashMapDeviceBySerial().get(serial);
        if (selectedDevice != null) {
            btnLoad.setVisibility(View.VISIBLE);
            selected = selectedDevice;
            tvBienSo.setText(selectedDevice.getBs());
            getImageBySerial();
        } else {
            Toast.makeText(getActivity(), "Thiết bị đã chọn không tồn tại vui lòng chọn lại", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * msg is parsed as HTML. color is a color resource id, applied only while an activity is
     * attached.
     */
    public void setUpSnackBar(View view, String msg, int color) {
        Snackbar snackbar = Snackbar.make(view, Html.fromHtml(msg), Snackbar.LENGTH_SHORT);
        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        if (getActivity() != null) {
            snackbarTextView.setTextColor(getActivity().getResources().getColor(color));
        }
        snackbar.show();
    }

    /**
     * Works on the adapter's list, so navigation stays within the active camera filter. It does
     * nothing at the last item or when nothing is selected.
     */
    private void nextImage() {
        List<CameraLog> currentList = currentList();
        int current = selectedIndex();
        if (currentList != null && (current >= 0)) {
            int next = current + 1;
            if (next < currentList.size()) {
                selectImage(currentList.get(next));
            }
        }
    }

    /**
     * Same rule as nextImage, moving one step back and stopping at index 0.
     */
    private void backImage() {
        List<CameraLog> currentList = currentList();
        int current = selectedIndex();
        if (currentList != null && (current >= 0)) {
            int back = current - 1;
            if (back >= 0) {
                selectImage(currentList.get(back));
            }
        }
    }

    /**
     * Looks up every view, sets up both horizontal lists, sets the default range and connects the
     * detail strip's scroll handling to the thumbnail list.
     */
    private void addControl(View v) {
        // LayoutList2
        map_fragment = v.findViewById(R.id.map_fragment);
        recyclerImageCamera = v.findViewById(R.id.recyclerImageCamera);
        // The thumbnail list scrolls horizontally; the extra float is passed through to the
        // smooth-scrolling layout manager unchanged.
        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity(), LinearLayoutManager.HORIZONTAL, false, 2.0f);
        recyclerImageCamera.setLayoutManager(linearLayoutManager);
        timeHeader = v.findViewById(R.id.timeHeader);
        recyclerCrollImage = v.findViewById(R.id.recyclerCrollImage);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerCrollImage.setLayoutManager(linearLayoutManager1);
        imgCameraSelected = v.findViewById(R.id.imgCameraSelected);
        tvBienSo = v.findViewById(R.id.tvBienSo);
        tvTimeOnCamera = v.findViewById(R.id.tvTimeOnCamera);
        CamomileSpinner spinner = v.findViewById(R.id.spinner);
        spinner.start();
        tvFilterCamera = v.findViewById(R.id.tvFilterCamera);
        llFilterCamera = v.findViewById(R.id.llFilterCamera);
        imgBackRecycler = v.findViewById(R.id.imgBackRecycler);
        imgNextRecycler = v.findViewById(R.id.imgNextRecycler);


        // The end of the default range is the role's default end; the start comes from that end
        // through adjustTime with zero fields, then the role's chuanHoaNgay.
        Date endDate = MyApp.getInstance().getRole().getDefaultTo();
        Date startDate = MyApp.getInstance().getRole().chuanHoaNgay(Utils.adjustTime(endDate,0,0,0));
        timeHeader.setBeginDate(startDate);
        timeHeader.setEndDate(endDate);
        //Popup
        llPopup = v.findViewById(R.id.llPopUp);
        imgbtExitPopUp = v.findViewById(R.id.imgbtExitPopUp);
        tvUpdateTimePopup = v.findViewById(R.id.tvUpdateTimePopup);
        btnExten = v.findViewById(R.id.btnExten);
        errorView = v.findViewById(R.id.errorView);
        //Detail Camera Info
        recyclerCrollImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Each change of scroll state picks the first completely visible item of the
                // detail strip. When it differs from the stored position, the old and new rows are
                // refreshed, the thumbnails scroll to it, the arrows and the index text are
                // updated and the image loads. Example: position 2 of 10 logs shows "3/10" with
                // both arrows visible. Positions index the full cameraLogs, not a filtered list.
                int position = linearLayoutManager1.findFirstCompletelyVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                    cameraImageAdapter.notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    cameraImageAdapter.notifyItemChanged(selectedPosition);
                    recyclerImageCamera.smoothScrollToPosition(selectedPosition);
                    if (selectedPosition > 0) ((View) imgBackRecycler.getParent()).setVisibility(View.VISIBLE);
                    else ((View) imgBackRecycler.getParent()).setVisibility(View.GONE);
                    if (selectedPosition < cameraLogs.size() - 1)
                        ((View) imgNextRecycler.getParent()).setVisibility(View.VISIBLE);
                    else ((View) imgNextRecycler.getParent()).setVisibility(View.GONE);
                    String index = (selectedPosition + 1) + "/" + cameraLogs.size();
                    tvIndex.setText(index);
                    tvIndex.setVisibility(View.VISIBLE);
                    upLoadImage(cameraLogs.get(selectedPosition));
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        SnapHelperOneByOne snapHelperOneByOne = new SnapHelperOneByOne();
        snapHelperOneByOne.attachToRecyclerView(recyclerCrollImage);
        tvIndex = v.findViewById(R.id.tvIndex);
        tvDiaChi = v.findViewById(R.id.tvDiaChi);
        imgThreeDot = v.findViewById(R.id.imgThreeDot);
        // Init Map Data

        map_fragment = v.findViewById(R.id.map_fragment);
        btnLoad = v.findViewById(R.id.btnLoad);

    }


    private long mLastClickTime = 0;

    /**
     * Turns off the map toolbar and opens at a fixed point at zoom 10. A top padding of 200 pixels
     * shifts the camera centre and the map controls down.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setIndoorEnabled(true);
        mMap.setOnMapClickListener(this);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10.777595, 106.606764), 10));
        mMap.setPadding(0, 200, 0, 0);


        // The window view is inflated only while the fragment is added. For markers tagged with a
        // CameraLog, it fills the title, the time and the address; a null return makes the map
        // fall back to its default window.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                try {
                    if (isAdded()) {
                        View myContentsView = getLayoutInflater().inflate(R.layout.infowindownlayout, null);
                        if (marker.getTag() != null && marker.getTag() instanceof CameraLog) {
                            CameraLog cameraLog = (CameraLog) marker.getTag();
                            TextView tvDiachi = myContentsView.findViewById(R.id.tvDiachi);
                            tvDiachi.setText(Utils.getStringResourceById(R.string.placeholder_find_address));
                            TextView tvTime = myContentsView.findViewById(R.id.tvThoiDiem);
                            TextView tvtitle = myContentsView.findViewById(R.id.tvtitle);
                            String time = Utils.serverTimeToDisplayTime(cameraLog.getTimeUpdate());
                            tvtitle.setText(time);
                            tvTime.setText(Html.fromHtml("<b>" + Utils.getStringResourceById(R.string.item_time) + " </b>" + "<font color='red'>" + time + "</font>"));
                            tvDiachi.setText(Html.fromHtml("<b>" + Utils.getStringResourceById(R.string.item_xe_label_diachi) + " </b>" + "<font color='red'>" + cameraLog.getLocation().getAddress() + "</font>"));
                        }
                        return myContentsView;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Return null to indicate that the default window (white bubble)
                // should be used

                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        mMap.setOnInfoWindowClickListener(this);

    }

    /**
     * Marker placed by initMarkerAndMap, kept so the next selection can remove it. loadMarkerMap
     * and setUpCameraUpdate use their own local markers.
     */
    Marker marker;

    /**
     * Starts two threads. One builds the full-image URL and posts the Glide load to the preview.
     * The other formats the time into both labels and then calls getToaDo on the UI thread. Errors
     * in the second, such as a time without "T", are swallowed. Each call replaces both thread
     * fields.
     */
    public void upLoadImage(CameraLog cameraLog) {
        imageThread = new Thread(() -> {
            String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getActivity()), FeatureActivity1.companySelected.getId(), cameraLog.getImagePath(), MyApp.token);
            if (getActivity() != null) {
                imgCameraSelected.post(() -> {
                    Glide.with(getActivity()).load(url).into(imgCameraSelected);
                });
            }

        });

        infoThread = new Thread(() -> {
            try {
                String time = convertUpdateTime(cameraLog.getTimeUpdate());
                tvTimeOnCamera.post(() -> {
                    tvTimeOnCamera.setText(time);
                });
                tvUpdateTimePopup.post(() -> {
                    tvUpdateTimePopup.setText(time);
                });
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        LatLng position = new LatLng(cameraLog.getLocation().getLat().floatValue(), cameraLog.getLocation().getLng().floatValue());
                        getToaDo(position.latitude, position.longitude, time, cameraLog.getLocation().getAddress());
                    });
                }
            } catch (Exception exception) {
            }
        });
        imageThread.start();
        infoThread.start();
    }

    Thread infoThread;
    Thread imageThread;

    /**
     * Clears every marker first, so only this one remains. Hiding and then showing the window
     * redraws it with the new title and snippet, and the camera animates to the marker at the
     * current zoom.
     */
    private void loadMarkerMap(double lat, double lng, String time, String address) {
        if (mMap != null) {
            tvDiaChi.setText(address);
            mMap.clear();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(lat, lng));
            markerOptions.snippet(address);
            markerOptions.title(time);
            Marker marker = mMap.addMarker(markerOptions);

            if (marker != null) {
                Log.d("ND10Number1", "Có marker");
                marker.hideInfoWindow();
                marker.showInfoWindow();
                float zoom = mMap.getCameraPosition().zoom;
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), zoom));
            } else {
                Log.d("ND10Number1", "Không có Marker");
            }
        }
    }

    /**
     * Does nothing when the log has no location. Any pending lookup is cancelled before a new one
     * starts. Success and failure both store an address on the log and then draw the marker, so
     * the marker appears even when the lookup fails.
     */
    private void showInfoWindows(CameraLog cameraLog) {

        Location location = cameraLog.getLocation();
        if (location == null) {
            return;
        }

        // Cancel the previous request first
        if (geoCode != null) {
            geoCode.cancel();
        }
        geoCode = MyApp.getAddressFromLatLng(location.getLat().floatValue(), location.getLng().floatValue(), new GetAddressFromLatLngCallback() {
            @Override
            public void onSuccess(String address) {
                location.setAddress(address);
                cameraLog.setLocation(location);
                initMarkerAndMap(cameraLog);
            }

            @Override
            public void onFailure(Exception ex) {
                location.setAddress(Utils.getStringResourceById(R.string.unknow_address));
                cameraLog.setLocation(location);
                initMarkerAndMap(cameraLog);
            }
        });
    }

    /**
     * Replaces the tracked marker with one at the log's position, tags it with the log so the
     * window adapter can fill its fields, and zooms to 15.
     */
    private void initMarkerAndMap(CameraLog cameraLog) {
        if (cameraLog == null) {
            return;
        }

        if (cameraLog.getLocation() == null) {
            return;
        }

        if (mMap == null) {
            return;
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }

        MarkerOptions markOption = new MarkerOptions();
        markOption.position(new LatLng(cameraLog.getLocation().getLat().floatValue(), cameraLog.getLocation().getLng().floatValue()));
        marker = mMap.addMarker(markOption);

        if (marker != null) {
            marker.setTag(cameraLog);

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), 15));
            marker.showInfoWindow();

            // On API 30 and 31, when the window is not shown right after showInfoWindow, it
            // retries every 500 ms with hide, show and a camera move until the window reports
            // shown. It then removes all pending callbacks of the handler.
            if ((Build.VERSION.SDK_INT == 30 || Build.VERSION.SDK_INT == 31) && !marker.isInfoWindowShown()) {
                handleMarker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                            marker.showInfoWindow();
                            handleMarker.postDelayed(this, 500);
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), 15));

                        } else {
                            handleMarker.removeCallbacksAndMessages(null);
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Main-thread handler that runs the window retry loop; onDestroyView empties it.
     */
    Handler handleMarker = new Handler(Looper.getMainLooper());

    @Override
    public void onMapClick(@NonNull LatLng latLng) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the callbacks stops the retry loop, so it cannot touch the map after the view
        // is gone.
        handleMarker.removeCallbacksAndMessages(null);
    }

    /**
     * An address longer than five characters is used as given. Otherwise the cache is checked
     * under a key built from the coordinates; for example 1.5 and 2.25 give "TOA_DO1.5/2.25". A
     * cache miss calls the geocode service, caches the result and draws the marker. A failed
     * lookup is only logged, and no marker is placed.
     */
    public void getToaDo(double lat, double lng, String time, String address) {


        if (address != null && address.length() > 5) {
            loadMarkerMap(lat, lng, time, address);
        } else {
            if (CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng) != null) {
                String addressCache = CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng);
                Log.d("ND10Number1", "Có cache " + addressCache);
                loadMarkerMap(lat, lng, time, addressCache);
            } else {
                API.getAPIGeoService().getAddressByCoodinate(lat, lng).enqueue(new Callback<GeocodeResponse>() {
                    @Override
                    public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            CacheMemory.getInstance().addToaDoHashMap("TOA_DO" + lat + "/" + lng, response.body().getAddress());
                            Log.d("ND10Number1", "Không có cache " + response.body().getAddress());
                            loadMarkerMap(lat, lng, time, response.body().getAddress());
                        }
                    }

                    @Override
                    public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                        Log.d("ND10Number1", "Địa chỉ bị lỗi 1 xí");
                    }
                });
            }
        }
    }

    /**
     * Uses the same cache key as getToaDo. When a remote result arrives and the marker's window is
     * open, hiding and showing it again redraws the window with the new text; a failed lookup
     * empties the text.
     */
    public void getToaDoInMarker(double lat, double lng, Marker marker, TextView textView) {

        if (CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng) != null) {
            String addressCache = CacheMemory.getInstance().getToaDoHashMap("TOA_DO" + lat + "/" + lng);
            textView.setText(addressCache);
        } else {
            API.getAPIGeoService().getAddressByCoodinate(lat, lng).enqueue(new Callback<GeocodeResponse>() {
                @Override
                public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {

                        CacheMemory.getInstance().addToaDoHashMap("TOA_DO" + lat + "/" + lng, response.body().getAddress());
                        textView.setText(response.body().getAddress());
                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                            marker.showInfoWindow();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                    Log.d("ND10Number1", "Địa chỉ bị lỗi 1 xí");
                    textView.setText("");
                }
            });
        }
    }

    private CameraImageAdapter cameraImageAdapter;

    /**
     * Keeps the list reference it is given, not a copy. currentList, navigation and the grid all
     * read it back through getCameraLogList.
     */
    public class CameraImageAdapter extends RecyclerView.Adapter<CameraImageAdapter.RecyclerViewHolder> {
        private final Context context;
        private List<CameraLog> cameraLogList;

        /**
         * Refreshes every row, because switching the filter can replace the whole list.
         */
        public void setCameraLogList(List<CameraLog> cameraLogList) {
            this.cameraLogList = cameraLogList;
            notifyDataSetChanged();
        }

        public List<CameraLog> getCameraLogList() {
            return cameraLogList;
        }

        public CameraImageAdapter(Context context, List<CameraLog> cameraLogList) {
            this.context = context;
            this.cameraLogList = cameraLogList;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_camera_item1, parent, false);
            int height = parent.getMeasuredHeight(); //parent is RecyclerView
            return new RecyclerViewHolder(view);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            CameraLog cameraLog = cameraLogList.get(position);
            int height = holder.itemView.getHeight();
            holder.updateData(cameraLog, position);
        }

        @Override
        public int getItemCount() {
            if (cameraLogList == null) {
                return 0;
            }
            return cameraLogList.size();
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private final ImageView camera_image;
            private final TextView tvCameraNameAndTime, tvCameraDate;
            private final LinearLayout llCameraInfo;
            private final TextView txtCamNumber;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                camera_image = itemView.findViewById(R.id.camera_image);
                tvCameraNameAndTime = itemView.findViewById(R.id.tvCameraNameAndTime);
                tvCameraDate = itemView.findViewById(R.id.tvCameraDate);
                llCameraInfo = itemView.findViewById(R.id.llCameraInfo);
                txtCamNumber = itemView.findViewById(R.id.txtCamNumber);
            }

            /**
             * A row is highlighted when its camera number and timeUpdate equal those of the
             * selected log. This compares values, not identity, so a different object with the
             * same values is highlighted too.
             */
            public void updateData(CameraLog cameraLog, int position) {
                CameraLog selected = selectedImage();
                if (selected != null && selected.getCameraLocation() == cameraLog.getCameraLocation() && selected.getTimeUpdate().equals(cameraLog.getTimeUpdate()))
                    llCameraInfo.setBackgroundResource(R.drawable.sharp_rect_radius_button);
                else
                    llCameraInfo.setBackgroundColor(Color.WHITE);
                camera_image.layout(0, 0, 0, 0);
                if (cameraLog != null) {

                    if (getActivity() != null) {
                        // Clearing first cancels any earlier load for this recycled row, so a late
                        // image cannot land in it.
                        Glide.with(getActivity()).clear(camera_image);
                        // Images load through a transition factory; the rounded corners come after
                        // CenterInside and curve only the top-right corner, radius 10.
                        Glide.with(getActivity()).load(cameraLog.getImagePreviewUrl())
                                .placeholder(R.drawable.image_placeholder)
                                .transition(DrawableTransitionOptions.with(new TransitionFactory<Drawable>() {
                                    @Override
                                    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
                                        Log.d("updateData", "Anh lay tu " + dataSource.name());
                                        // Hits from the memory cache or the disk resource cache
                                        // get no transition, so rows scrolled back into view
                                        // appear at once; other sources cross-fade over 500 ms.
                                        if (dataSource == DataSource.RESOURCE_DISK_CACHE || dataSource == DataSource.MEMORY_CACHE) {
                                            return null;
                                        }
                                        return new DrawableCrossFadeFactory.Builder(500).build().build(dataSource, isFirstResource);
                                    }
                                }))
                                .transform(
                                        new CenterInside(),
                                        new GranularRoundedCorners(0, 10, 0, 0)
                                )
                                .addListener(new RequestListener<Drawable>() {
                                    // Both callbacks return false, so Glide still handles the
                                    // target as normal.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(camera_image);

                    }
                    // The time of day and the date come from the same timeUpdate; a missing value
                    // leaves both texts empty.
                    String time = cameraLog.getTimeUpdate() != null ? Utils.dateToString(Utils.stringToDate(cameraLog.getTimeUpdate(), null), "HH:mm:ss") : "";
                    tvCameraNameAndTime.setText(time);

                    String date = cameraLog.getTimeUpdate() != null ? Utils.dateToString(Utils.stringToDate(cameraLog.getTimeUpdate(), null), "dd/MM/yyyy") : "";
                    tvCameraDate.setText(date);
                    txtCamNumber.setText(String.valueOf(cameraLog.getCameraLocation()));
                }
                // Rebound on every bind, so the click always selects the log currently shown in
                // this row.
                itemView.setOnClickListener(v -> {
                    selectImage(cameraLog);
                });
            }
        }
    }

    /**
     * One thread posts the full-image load. A second thread blocks on
     * getAddressFromLatLng(...).get() for the address, falling back to placeholder text, formats
     * the time, then posts a single marker titled with the time, with the address as snippet,
     * keeping the current zoom.
     */
    private void setUpCameraUpdate(CameraLog cameraLog) {
        new Thread(() -> {
            // Update Image
            String url = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getActivity()), FeatureActivity1.companySelected.getId(), cameraLog.getImagePath(), MyApp.token);
            imgCameraSelected.post(() -> {
                Glide.with(getActivity()).load(url).into(imgCameraSelected);
            });
        }).start();
        new Thread(() -> {
            // Map
            LatLng position = new LatLng(cameraLog.getLocation().getLat().floatValue(), cameraLog.getLocation().getLng().floatValue());
            String address;
            try {
                address = new getAddressFromLatLng(getActivity()).
                        execute(position).get();
            } catch (Exception exception) {
                address = Utils.getStringResourceById(R.string.placeholder_find_address);
            }
            // Load Time
            String time = convertUpdateTime(cameraLog.getTimeUpdate());
            tvTimeOnCamera.post(() -> {
                tvTimeOnCamera.setText(time);
            });
            String finalAddress = address;
            map_fragment.post(() -> {
                if (mMap != null) {
                    mMap.clear();
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(position.latitude, position.longitude));
                    markerOptions.title(time);
                    markerOptions.snippet(finalAddress);
                    Marker marker = mMap.addMarker(markerOptions);
                    if (marker != null) {
                        float zoom = mMap.getCameraPosition().zoom;

                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), zoom));
                        marker.hideInfoWindow();
                        marker.showInfoWindow();
                    }
                } else {
                    Log.d("ND10Number1", "Lỗi bản đồ");
                }
            });

        }).start();
    }

    private Call<GeocodeResponse> geoCode;

    @Override
    public void onInfoWindowClick(@NonNull Marker marker) {

    }


    /**
     * Full-image URL for an index into the full cameraLogs, not the filtered list.
     */
    private String getImageCameraLogs(int position) {
        return String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getActivity()), FeatureActivity1.companySelected.getId(), this.cameraLogs.get(position).getImagePath(), MyApp.token);
    }

    /**
     * Splits on "T" and rebuilds the date part in reverse order, putting the time first: "A-B-C"
     * before "T" with "hh:mm:ss" after it gives "hh:mm:ss C-B-A". Input without "T" or with fewer
     * than three date parts throws ArrayIndexOutOfBoundsException.
     */
    private String convertUpdateTime(String updateTime) {
        String dateStr = updateTime.split("T")[0];
        String time = updateTime.split("T")[1];
        String year = dateStr.split("-")[2];
        String month = dateStr.split("-")[1];
        String day = dateStr.split("-")[0];
        String date = year + "-" + month + "-" + day;
        return time + " " + date;
    }

    /**
     * indexOf relies on CameraLog equality; the result is -1 when nothing is selected or the
     * selection is not in the list.
     */
    private int getPositionByList(List<CameraLog> cameraLogs) {
        CameraLog select = selectedImage();
        if (select != null) {
            return cameraLogs.indexOf(select);
        }
        return -1;
    }

    /**
     * The large preview's tag is the single record of the selected snapshot; it is null until the
     * first selectImage.
     */
    @SuppressLint("NonConstantResourceId")
    private CameraLog selectedImage() {
        if (imgCameraSelected.getTag() != null && (imgCameraSelected.getTag() instanceof CameraLog)) {
            return (CameraLog) imgCameraSelected.getTag();
        }
        return null;
    }

    @SuppressLint("NonConstantResourceId")
    private int selectedIndex() {
        List<CameraLog> currentList = currentList();
        CameraLog selected = selectedImage();
        if (currentList != null && selected != null) {
            return currentList.indexOf(selected);
        }
        return -1;
    }

    @SuppressLint("NonConstantResourceId")
    private List<CameraLog> currentList() {
        CameraImageAdapter adapter = getCameraImageAdapter();
        if (adapter != null) {
            return adapter.getCameraLogList();
        }
        return null;
    }

    /**
     * The order matters. The old selection's row is refreshed before the tag changes, so it
     * redraws without the highlight; after the tag is set, the new row redraws highlighted and the
     * list scrolls to it. The labels, arrows and map follow the new selection.
     */
    private void selectImage(CameraLog cameraLog) {
        if (getActivity() != null) {
            imgCameraSelected.post(() -> {
                Glide.with(getActivity()).clear(imgCameraSelected);
                Glide.with(getActivity()).load(cameraLog.getImagePreviewUrl())
                        .transition(DrawableTransitionOptions.with(new TransitionFactory<Drawable>() {
                            @Override
                            public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
                                return new DrawableCrossFadeFactory.Builder(500).build().build(dataSource, isFirstResource);
                            }
                        }))
                        .into(imgCameraSelected);
            });

            int selected = selectedIndex();
            if (selected >= 0 && getCameraImageAdapter() != null) {
                getCameraImageAdapter().notifyItemChanged(selected);
            }

            imgCameraSelected.setTag(cameraLog);
            selected = selectedIndex();
            if (selected >= 0 && getCameraImageAdapter() != null) {
                getCameraImageAdapter().notifyItemChanged(selected);
                // Scroll View to selected position
                recyclerImageCamera.smoothScrollToPosition(selected);
            }

            tvTimeOnCamera.setText(Utils.serverTimeToDisplayTime(cameraLog.getTimeUpdate()));
            TextView txtCamNumber = rootView.findViewById(R.id.txtCamNumber);
            txtCamNumber.setText(String.valueOf(cameraLog.getCameraLocation()));

            checkViewBackAndNext();
            // Starts the reverse lookup, which then places the marker through initMarkerAndMap.
            showInfoWindows(cameraLog);
        }
    }

    /**
     * Shows or hides the arrows by position. Example: index 0 of 5 hides back and shows next, and
     * index 4 of 5 shows back and hides next. Nothing changes when the selection is missing from
     * the list.
     */
    private void checkViewBackAndNext() {
        CameraImageAdapter adapter = getCameraImageAdapter();
        int current = -1;
        if (adapter != null) {
            List<CameraLog> currentList = adapter.getCameraLogList();
            current = currentList.indexOf(selectedImage());
            if (current >= 0) {
                ((View) imgNextRecycler.getParent()).setVisibility(((current + 1) < currentList.size()) ? View.VISIBLE : View.GONE);
                ((View) imgBackRecycler.getParent()).setVisibility((current - 1) < 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * When true, onResume resets the host's full-screen button; closing the popup sets it back to
     * false.
     */
    boolean showImage = false;
    /**
     * Registered as a field, which satisfies the AndroidX rule that launchers are registered
     * before the fragment is created. The returned index points into the adapter's current list,
     * the same list that was handed to full screen.
     */
    ActivityResultLauncher<Intent> fullScreenImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // There are no request codes
            Intent data = result.getData();
            if (data != null && data.hasExtra("IMAGE_FULL_SCREEN_CURRENT_POS")) {
                int i = data.getIntExtra("IMAGE_FULL_SCREEN_CURRENT_POS", 0);
                CameraLog cameraLog = currentList().get(i);
                selectImage(cameraLog);
            }

        }
    });


    /**
     * Fetches the full image off the main thread and writes it under downloadPath. The file name
     * comes from the current time with spaces, dashes and colons removed. IO errors are only
     * logged, and the decoded bitmap is returned, or null if it was not saved.
     */
    class DownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                bitmap = Utils.fetchBitmap(strings[0]);
                try {
                    String date = FeatureActivity1.convertDateToString(new Date()).replace(" ", "").replace("-", "").replace(":", "");
                    File file = new File(downloadPath, date + ".jpg");
                    if (bitmap == null) {
                        throw new IOException("Image could not be decoded");
                    }
                    try (FileOutputStream fOut = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * The snackbar appears only when the image was saved; a null bitmap means the fetch, the
         * decode or the write failed.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                setUpSnackBar(imgThreeDot, Utils.getStringResourceById(R.string.notify_snapshot) + " DCIM/Camera", R.color.success);
            }
        }
    }

    /**
     * Fetches and saves the image as DownloadTask does, then shares the saved file through a
     * FileProvider content URI in a chooser, with a read grant for the receiving app. The share is
     * started from the background thread inside doInBackground.
     */
    class ShareTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                bitmap = Utils.fetchBitmap(strings[0]);
                try {
                    String date = FeatureActivity1.convertDateToString(new Date()).replace(" ", "").replace("-", "").replace(":", "");
                    File file = new File(downloadPath, date + ".jpg");
                    if (bitmap == null) {
                        throw new IOException("Image could not be decoded");
                    }
                    try (FileOutputStream fOut = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                    }
                    // Makes the saved file readable by everyone, in addition to the URI grant.
                    file.setReadable(true, false);
                    if (getActivity() != null) {
                        // The URI is built with a fixed provider authority; the
                        // FLAG_GRANT_READ_URI_PERMISSION flag below lets the receiving app read
                        // through it.
                        Uri imageUri = FileProvider.getUriForFile(
                                getActivity(),
                                "vn.garraren.app.adsungpsnew.provider", file);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        // NEW_TASK is set on the share intent before the chooser wraps it; the
                        // read grant is added next.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/jpg");
                        startActivity(Intent.createChooser(intent, "Share image via"));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
