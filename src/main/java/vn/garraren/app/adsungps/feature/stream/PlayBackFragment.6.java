package vn.garraren.app.adsungps.feature.stream;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.model.PlayBackResponse;
import vn.garraren.app.adsungps.network.model.StopPlayBackResponse;
import vn.garraren.app.adsungps.network.model.VideoInterval;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;

public class PlayBackFragment extends Fragment {
    private Handler handlerReloadPlayBack = new Handler(Looper.getMainLooper());
    private Handler handleDeplayPlayBack = new Handler(Looper.getMainLooper());
    private Handler handleFirst = new Handler();
    boolean active = false;
    private Handler handleListPlayBack = new Handler(Looper.getMainLooper());
    // Dem so lan thu lai khi du lieu dang duoc xu ly
    private int timeStamp = 0;
    /**
     * Last list outcome: 0 means status 1 with no intervals, 2 means still processing, 3 means any
     * other status.
     */
    private int hasData = 0;
    private Handler handleMaintain = new Handler(Looper.getMainLooper());
    private Handler handlerError = new Handler();
    private boolean checkReloadError = false;

    final Calendar myCalendar = Calendar.getInstance();
    private String choseDate = "";

    private ImageView stop;
    private boolean isStopPlayBack = true;

    private static List<VideoInterval> videoIntervals = new ArrayList<>();

    private TextureView ttvPlayBack;
    private TextView tvDate;
    private TextView tvBienSo;

    private ImageView imgStop;

    private Button btnTranfer;
    private LinearLayout llTaiDuLieu;
    private TextView tvTaiDuLieu;
    private TextView tvCount;
    private RelativeLayout rViewChart;
    private RelativeLayout viewFragment;
    private LinearLayout llerror;
    private LinearLayout loading;
    private RelativeLayout rLoading;
    private ImageView imgError;
    private RelativeLayout rOption;
    private RelativeLayout rVideo;
    private RelativeLayout rControlFull;
    private TextView tvErrorNotify;

    private MediaPlayer mMediaPlayer;

    /**
     * Splits whole seconds into hours, minutes and seconds. With 3725 the result is 1 h 2 min 5 s.
     * With 125 it is 2 min 5 s. With 120 the seconds are dropped, leaving just 2 min. With 45 only
     * seconds are shown. Once hours are present, zero seconds are still printed. The value is cast
     * to int first, so very large longs wrap.
     */
    public String timeConversion(long value) {
        String songTime;
        int dur = (int) value;
        int hrs = (int) (dur / 3600);
        int mns = (int) ((dur / 60) % 60);
        int scs = (int) ((dur % 60) / 1);

        if (hrs > 0){
            songTime = String.format("%02d " + this.getString(R.string.hour) +" %02d " + this.getString(R.string.minute) +" %02d " + this.getString(R.string.second), hrs, mns, scs);
        } else if ( hrs == 0 && mns == 0){
            songTime = String.format("%02d "+ this.getString(R.string.second), scs);
        } else {
            if (scs != 0){
                songTime = String.format("%02d " + this.getString(R.string.minute) +" %02d " + this.getString(R.string.second), mns, scs);
            } else {
                songTime = String.format("%02d " + this.getString(R.string.minute), mns);
            }

        }
        return songTime;
    }

    /**
     * Asks the server to stop playback for one camera of a plate. A failed call is ignored, so the
     * UI stays as it was.
     */
    public void stopPlayBack(String bienSo, int stopCamera, int currentCamera) {
        ApiClient2.getPlayback().stopPlayBack(MyApp.token, bienSo, stopCamera).enqueue(new Callback<StopPlayBackResponse>() {
            @Override
            public void onResponse(Call<StopPlayBackResponse> call, Response<StopPlayBackResponse> response) {
                if (response.isSuccessful()) {
                    // Set for any successful HTTP response, whatever the body status.
                    isStopPlayBack = false;
                    // Status 1 or 2 both count as stopped. Pending reload, maintain and error
                    // callbacks are dropped so they cannot restart the view.
                    if (response.body().getStatus() == 1 || response.body().getStatus() == 2 ) {
                        handlerReloadPlayBack.removeCallbacksAndMessages(null);
                        handleMaintain.removeCallbacksAndMessages(null);
                        handlerError.removeCallbacksAndMessages(null);
                        // The player and surface are only torn down when the stopped camera is the
                        // one on screen. Stopping another camera leaves the current view running.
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

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, myLocale);
        // The label and choseDate share the dd-MM-yyyy form. Locale.US keeps the digits ASCII
        // whatever the device locale is.
        tvDate.setText(sdf.format(myCalendar.getTime()));
        choseDate = sdf.format(myCalendar.getTime());

        SimpleDateFormat sdfApi = new SimpleDateFormat("yyyy-MM-dd");

        // Pending callbacks from the previous date are dropped. Otherwise a delayed poll or reload
        // could redraw data for the old date after the change.
        handlerReloadPlayBack.removeCallbacksAndMessages(null);
        handleListPlayBack.removeCallbacksAndMessages(null);
        handleMaintain.removeCallbacksAndMessages(null);
        handleDeplayPlayBack.removeCallbacksAndMessages(null);
        handleFirst.removeCallbacksAndMessages(null);
        // A new load starts only when auto-load is on. Otherwise the screen waits with the
        // callbacks cleared.
        if (TabCamerand10Activity.checkAutoLoad) {
            getImageTooltip();
        }
    }

    /**
     * Sends the same list request, but the result is only logged and nothing on screen changes.
     */
    private void getListPlayBackSupport(String bienSo, String chooseDate) {
        ApiClient2.getPlayback().getListPlayback(MyApp.token, bienSo, chooseDate).enqueue(new Callback<PlayBackResponse>() {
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
    private void getListPlayBack(String bienSo, String chooseDate) {
        Log.d("PlayBack", "Thời gian getListPlayBack: " + chooseDate);
        // The plate label is only refreshed when a camera has been chosen.
        if (TabCamerand10Activity.cameraPlayBackClick != null) {
            tvBienSo.setText(TabCamerand10Activity.cameraPlayBackClick.getBs());
        }
        ApiClient2.getPlayback().getListPlayback(MyApp.token, bienSo, chooseDate).enqueue(new Callback<PlayBackResponse>() {
            @Override
            public void onResponse(Call<PlayBackResponse> call, Response<PlayBackResponse> response) {
                // Empties the list left from the previous call before any branch runs. So every
                // outcome except status 1 with intervals leaves this static list, shared by all
                // instances, empty.
                videoIntervals.clear();
                // Each retry repeats the request with the same plate and date it was built with,
                // even if the user has since picked another date. Only clearing handleListPlayBack
                // stops it.
                Runnable load = () -> {
                    getListPlayBack(bienSo, chooseDate);
                };
                if (response.isSuccessful()) {
                    // Nếu trả về có giữ liệu
                    if (response.body().getStatus() == 1) {
                        // Reset on success so a later status-2 phase gets the full retry budget
                        // again.
                        timeStamp = 0;
                        // The reference is replaced, not filled, so it may become null here. The
                        // check below covers that.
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
                        // Retries while the server reports status 2. The counter runs from 0 to 8,
                        // so there are at most 8 extra requests 3000 ms apart, about 24 s, before
                        // the unstable-connection error shows and the counter resets.
                        if (timeStamp <= 7) {
                            timeStamp++;
                            handleListPlayBack.postDelayed(load, 3000);
                        } else {
                            loading.setVisibility(View.GONE);
                            llerror.setVisibility(View.VISIBLE);
                            imgError.setVisibility(View.VISIBLE);
                            // The message goes through getString, which needs the fragment
                            // attached. When inactive the text is left unchanged.
                            if (active) {
                                String message = String.format(getString(R.string.nd10_unstable_connection), "<b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>");
                                tvErrorNotify.setText(Html.fromHtml(message));
                            }
                            timeStamp = 0;
                        }
                    } else {
                        timeStamp = 0;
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
                    timeStamp = 0;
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
                timeStamp = 0;
                // An unresolved host only raises the lost-connection dialog. The layout stays in
                // whatever state it was in.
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



}
