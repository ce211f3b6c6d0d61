package vn.garraren.app.adsungps.feature.stream;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraResponse;
import vn.garraren.app.adsungps.network.model.DetailStream;
import vn.garraren.app.adsungps.network.model.PlayBackDataStatus;
import vn.garraren.app.adsungps.network.model.UserRequestStreamList;
import vn.garraren.app.adsungps.network.model.UserWatchingPlayBack;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;

/**
 * Playback screen for one camera. Before loading recordings it asks the streaming server whether
 * the device is free. The recordPlayBack, positionSelected and centerRealtime fields are static,
 * so they are shared by every instance of this fragment.
 */
public class PlayBackFragment extends Fragment {
    private static int positionSelected;
    public static boolean recordPlayBack = true;
    private RelativeLayout viewFragment, rControlFull;
    private LinearLayout llerror, llTaiDuLieu, loading;
    private TextView tvErrorNotify;
    private Button btnReload, btnTranfer;

    private String choseDate = "";
    boolean active = false;
    private int apiError = 0;
    private Handler handlerError = new Handler();
    private List<Cam> ds = new ArrayList<>();
    private MediaPlayer mMediaPlayer;
    private ImageView imgError;
    private boolean isFullscreen = true;
    private int PARAM_TRANFERS = 0;
    private Handler handleListPlayBack = new Handler(Looper.getMainLooper());
    private Handler handleMaintain = new Handler(Looper.getMainLooper());
    private Handler handlerReloadPlayBack = new Handler(Looper.getMainLooper());
    private Handler handleDeplayPlayBack = new Handler(Looper.getMainLooper());

    private static float centerRealtime = 0f;

    /**
     * Branches on the device status. 0 loads the playback list at once. 1 means the device is
     * busy: it is either taken by this same token (load anyway) or by others (list them). Any
     * other status shows a retry error.
     */
    private void checkCameraWork(Camera cameraClick) {
        ApiClient2.getPlayback().getDetailDeviceStreamingByDevice(MyApp.token, cameraClick.getSerial()).enqueue(new Callback<DetailStream>() {
            @Override
            public void onResponse(Call<DetailStream> call, Response<DetailStream> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 0) {
                        Log.d("PlayBackPro", "check camera work = 0");
                        // Status 0 and 1 set PARAM_TRANFERS to 1. Only the branch that offers
                        // switching into playback sets it to 2.
                        PARAM_TRANFERS = 1;
                        btnTranfer.setVisibility(View.GONE);
                        getListPlayBack(cameraClick.getSerial(), convertDate(choseDate));
                    } else if (response.body().getStatus() == 1) {
                        PARAM_TRANFERS = 1;
                        // Text is set only while active (between onResume and onStop). Visibility
                        // changes below still run after the fragment has stopped.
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
                            // A matching token means this same session already holds playback, so
                            // loading continues instead of showing the busy message.
                            if (!userWatchingPlayBack.getToken().equals(MyApp.token)) {
                                UserWatchingPlayBack userTemp = userWatchingPlayBack;
                                // Only the first 4 characters of the other viewer's token are
                                // shown. substring throws if that token is shorter than 4.
                                String deviceWatchingBy = "- " + userTemp.getEndUserDevice() + "; " + userTemp.getIp() + " ;" + userTemp.getToken().substring(0, 4);
                                String contentStr = "Xe <b>" + cameraClick.getBs() + "</b>. Do giới hạn phần cứng thiết bị và đường truyền, tại 1 thời điểm không thể cùng lúc" + " <b><i>Xem lại</i></b>" + " trên nhiều thiết bị. Danh sách thiết bị đang xem: <br/> " + deviceWatchingBy;

                                String hehe = contentStr;
                                tvErrorNotify.setText(Html.fromHtml(hehe));
                            } else {
                                Log.d("PlayBackPro", "check camera work = 1");
                                btnTranfer.setVisibility(View.GONE);
                                btnReload.setVisibility(View.GONE);
                                getListPlayBack(cameraClick.getSerial(), convertDate(choseDate));
                            }
                        } else {
                            // With no single playback owner, collects the other sessions that
                            // stream any camera also listed in ds. Entries are deduplicated by
                            // their formatted text, and this session's token is left out.
                            List<String> danhSachXem = new ArrayList<>();

                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    for (int j = 0; j < ds.size(); j++) {
                                        if (data.get(i).getCamera() == ds.get(j).getCamera()) {
                                            for (int k = 0; k < data.get(i).getUserRequestStreamListList().size(); k++) {
                                                if (!data.get(i).getUserRequestStreamListList().get(k).getToken().equals(MyApp.token)) {
                                                    UserRequestStreamList in = data.get(i).getUserRequestStreamListList().get(k);
                                                    String inStr = in.getEndUserDevice() + "; " + in.getIp() + "; " + in.getToken().substring(0, 4) + "__";

                                                    if (!danhSachXem.contains(inStr))
                                                        danhSachXem.add(inStr);
                                                }
                                            }
                                        }
                                    }
                                }

                                String deviceWatching = "";
                                for (int i = 0; i < danhSachXem.size(); i++) {
                                    deviceWatching = deviceWatching + "<br/>- " + danhSachXem.get(i);
                                }

                                // Other viewers exist, so the message lists them. An empty list
                                // means only live view is running, and the user is offered a
                                // switch to playback (PARAM_TRANFERS = 2).
                                if (!deviceWatching.equals("")) {
                                    String contentStr = "Xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>. Do giới hạn phần cứng thiết bị và đường truyền, thiết bị không thế phát " + "<b><i>trực tiếp</i></b>" + " và <b></i>xem lại</i></b>" + " cùng lúc. Nếu thiết bị đó của bạn vui lòng bấm tắt trước khi xem. Danh sách thiết bị đang xem: <br/> " + deviceWatching;

                                    String hehe = contentStr;
                                    tvErrorNotify.setText(Html.fromHtml(hehe));
                                } else {
                                    String contentStr = "Xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b> đang ở chế độ <b></i>Xem trực tiếp</i></b>. Bạn có muốn chuyển sang chế độ " + "<b><i>Xem lại</i><b>?";
                                    String hehe = contentStr;
                                    tvErrorNotify.setText(Html.fromHtml(hehe));
                                    PARAM_TRANFERS = 2;
                                    if (active)
                                        btnTranfer.setText(R.string.chuyen);
                                }
                            }
                        }
                        // Set on every status-1 path, so onStop will clear the scheduled handlers.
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
                    // 401 means the token was rejected, so the host activity is closed. Other HTTP
                    // errors change nothing on screen.
                    if (response.code() == 401) {
                        ((BaseActivity) getActivity()).finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailStream> call, Throwable t) {
                // Only an unreachable host is reported. Other failures leave the current views as
                // they are.
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // When recordPlayBack is false, handler callbacks stay queued and keep firing while the
        // fragment is stopped.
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

        // Leaving the screen while not fullscreen restores the fullscreen layout first.
        if (!isFullscreen) {
            restoreFullscreen();
        }

        // Cleared here so the callbacks above stop updating text after the fragment has stopped.
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A keep-alive chain is restarted only if playback was already running when the fragment
        // resumed. The first call comes 40 s later, not at once.
        if (recordPlayBack) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                Runnable abc = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("PlayBack", "Lấy lại duy trì 40s");

                        // The runnable reposts itself every 40 s. It ends the chain once no
                        // playback camera is selected.
                        if (TabCamerand10Activity.cameraPlayBackClick != null) {
                            // The current player position is turned into a time string and
                            // combined with the chosen date. The result is converted to an integer
                            // and sent as the maintain point.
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
                handleMaintain.postDelayed(abc, 40000);
            }
        }
    }

    private void getCameraByGroupId(int id, int pageIndex) {
        ApiClient.getCameraByGroupId().getCameraByGroupId(MyApp.token, id, pageIndex)
                .enqueue(new Callback<CameraResponse>() {
                    @Override
                    public void onResponse(Call<CameraResponse> call, Response<CameraResponse> response) {
                        // The shared list is replaced before the response is checked, so an
                        // unsuccessful response leaves it empty.
                        TabCamerand10Activity.mListCamera = new ArrayList<>();
                        if (response.isSuccessful()) {
                            if (response.body().getData().size() > 0) {

                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    // A camera is kept when it has no service pack or its pack
                                    // data is non-zero. Cameras whose pack data is 0 are dropped.
                                    if (response.body().getData().get(i).getServicePack() != null) {
                                        if (response.body().getData().get(i).getServicePack().getData() != 0)
                                            TabCamerand10Activity.mListCamera.add(response.body().getData().get(i));
                                    } else {
                                        TabCamerand10Activity.mListCamera.add(response.body().getData().get(i));
                                    }
                                }

                                if (TabCamerand10Activity.mListCamera.size() > 0) {
                                    // Sorted by getBs text so the first entry is stable. compareTo
                                    // throws if a camera's getBs is null.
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

                                    // The first camera in sorted order becomes the default
                                    // selection, matching position 0 in the spinner.
                                    TabCamerand10Activity.cameraPlayBackClick = TabCamerand10Activity.mListCamera.get(0);
                                    positionSelected = 0;

                                    setUpSpinnerCamera(TabCamerand10Activity.cameraPlayBackClick);
                                } else {
                                    // No usable cameras after filtering: the selection is cleared,
                                    // and the error view replaces the player.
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
                                // The server returned no cameras. The message is set only while
                                // active, because getActivity() may be null once the fragment has
                                // stopped.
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
                        if (t instanceof UnknownHostException) {
                            ((BaseActivity) getActivity()).showDialogLostConnect();
                        } else {
                            // apiError is set only for failures other than an unknown host. A
                            // reload button is offered.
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
}
