package vn.garraren.app.adsungps.feature.stream;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.ybq.android.spinkit.SpinKitView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.stream.VLC.IntervalChart;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.Interval;
import vn.garraren.app.adsungps.network.model.PlayBackV2Response;
import vn.garraren.app.adsungps.network.model.UserWatchingPlayBack;
import vn.garraren.app.adsungps.network.model.VideoInterval;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;

public class PlayBackFragment extends Fragment {
    private Media media;

    private boolean isStopPlayBack = true;

    private RelativeLayout rViewChart;

    private LineChart lineChart;

    /**
     * These fields are static, so every instance of this fragment shares them and they outlive the
     * fragment.
     */
    private static List<Interval> mListInterval = new ArrayList<>();

    private static float center = 0;

    private static List<Integer> intDanhSachCoVideo = new ArrayList<>();

    private static List<Integer> intDanhSachCoVideoHienThi = new ArrayList<>();

    private static List<IntervalChart> intervalChart = new ArrayList<>();

    private int timeStamp = 0;

    private RelativeLayout viewFragment;

    private Handler handlerReloadPlayBack = new Handler(Looper.getMainLooper());

    private Handler handleMaintain = new Handler(Looper.getMainLooper());

    private LinearLayout loading;

    SimpleTooltip tooltip;

    private ImageView imgthumbnail;

    private TextView tvtimelinetooltip;

    private LinearLayout lltooltip;

    private static ArrayList<CameraLog> mArrayImage = new ArrayList<>();

    private static ArrayList<CameraLog> mArrayImageByCamera = new ArrayList<>();

    private TextView tvErrorNotify;

    private Button btnTranfer;

    private ImageView imgReplay;

    private ImageView record;

    private RelativeLayout rLoading;

    private LinearLayout llDisplayNoticeVideo;

    private TextView tvVideoNotify;

    private ImageView recordhorizontal;

    private boolean checkReloadError = false;

    private RelativeLayout rOption;

    private RelativeLayout rControlFull;

    private RelativeLayout rVideo;

    private LinearLayout llerror;

    private LinearLayout llTaiDuLieu;

    private ImageView imgError;

    private SpinKitView skLoadingVideo;

    private static int cameraClick;

    private TextView tvTaiDuLieu;

    private RelativeLayout rEnableLinechart;

    private Handler handlerCount = new Handler(Looper.getMainLooper());

    private SpinKitView spinkitRecord;

    public static boolean recordPlayBack = true;

    private int hasData = 0;

    private LibVLC mLibVLC;

    private MediaPlayer mMediaPlayer;

    private TextureView ttvPlayBack;

    private TextView tvDateLine;

    /**
     * API lấy url play back
     *
     * @param duyTri
     * @param time
     */
    private void getPlayBack(int duyTri, int time) {

        tvVideoNotify.setText("Đang tải video từ thiết bị. Vui lòng đợi trong giây lát ...");
        skLoadingVideo.setVisibility(View.VISIBLE);

        // Reload video sau 5s
        Runnable runnableReload = new Runnable() {
            @Override
            public void run() {
                Log.d("PlayBack", "reload 5s " + convertInttoDate(time));

                getPlayBack(duyTri, time);
            }
        };


        // Duy trì url
        Runnable runnableMaintain = new Runnable() {
            @Override
            public void run() {

                // Cho vào trạng thái stop thì ko duy trì nữa
                if (isStopPlayBack) {
                    Log.d("PlayBack", "Duy trì 40s " + TabCamerand10Activity.cameraPlayBackClick.getBs());
                    // Without a selected camera, all pending keep-alive callbacks are dropped.
                    if (TabCamerand10Activity.cameraPlayBackClick != null) {
                        getPlayBackMaintain(1, time);
                        // Each tick renews with duyTri = 1 and the same time, then schedules the
                        // next tick in 40 s.
                        handleMaintain.postDelayed(this, 40 * 1000);
                    } else {
                        handleMaintain.removeCallbacksAndMessages(null);
                    }
                } else {
                    Log.d("PlayBack", "Đang ở trạng thái stop nên bỏ duy trì");
                    handleMaintain.removeCallbacks(this);
                }
            }
        };


        // duyTri and time go straight to the server; the 5 s reload reuses the same values.
        ApiClient2.getPlayback().getPlayback(MyApp.token, cameraClick, TabCamerand10Activity.cameraPlayBackClick.getSerial(), time, duyTri, TabCamerand10Activity.deviceName).enqueue(new Callback<PlayBackV2Response>() {
            @Override
            public void onResponse(Call<PlayBackV2Response> call, Response<PlayBackV2Response> response) {
                if (response.isSuccessful()) {

                    // status = 5 => đang có thiết bị khác xem
                    // status = 1 => play;
                    // status = 2 => show loading, khong chop thi het han;
                    if (response.body().getStatus() == 1) {
                        // Every "rtmp" substring in the returned address becomes "rtsp" before
                        // LibVLC opens it, not only the scheme.
                        URL_MAIN = response.body().getRtmp().replace("rtmp", "rtsp");
                        media = new Media(mLibVLC, Uri.parse(URL_MAIN));
                        mMediaPlayer.setMedia(media);
                        // Our Media reference is released right after setMedia; from here on the
                        // player holds the media.
                        media.release();
                        mMediaPlayer.play();

                        timeStamp = 0;
                        llDisplayNoticeVideo.setVisibility(View.GONE);

                        // Kích hoạt
                        handleMaintain.postDelayed(runnableMaintain, 40 * 1000);
                        checkReloadError = true;
                        ttvPlayBack.setVisibility(View.VISIBLE);
                        imgReplay.setVisibility(View.GONE);
                        recordPlayBack = true;
                    } else if (response.body().getStatus() == 2) {
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        ttvPlayBack.setVisibility(View.GONE);
                        // timeStamp counts 5 s retries while the server answers status 2. After 10
                        // retries (about 50 s) it stops and offers replay; status 1 resets the
                        // count.
                        if (timeStamp < 10) {
                            timeStamp++;
                            //Nhét giây vô
                            handlerReloadPlayBack.postDelayed(runnableReload, 5000);
                            skLoadingVideo.setVisibility(View.VISIBLE);
                            imgReplay.setVisibility(View.GONE);
                        } else {
                            // Quá 50s chưa thấy link cũng dừng
                            timeStamp = 0;
                            tvVideoNotify.setText("Quá thời gian kết nối!");
                            skLoadingVideo.setVisibility(View.GONE);
                            imgReplay.setVisibility(View.VISIBLE);
                        }
                        // No URL has been issued yet, so any pending keep-alive or count callbacks
                        // are cancelled.
                        handleMaintain.removeCallbacksAndMessages(null);
                        handlerCount.removeCallbacksAndMessages(null);
                        Log.d("PlayBackPro", "record playback chạy lộn vào getPlayBack " + recordPlayBack);
                        if (!recordPlayBack) {
                            Log.d("PlayBackPro", "Vào trong" + recordPlayBack);
                            record.setColorFilter(Color.WHITE);
                            recordhorizontal.setColorFilter(Color.WHITE);
                            spinkitRecord.setVisibility(View.GONE);
                            recordPlayBack = true;
                        }
                    } else if (response.body().getStatus() == 5) {
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        UserWatchingPlayBack userWatchingPlayBack = response.body().getUserWatchingPlayBack();
                        String name = "[" + userWatchingPlayBack.getEndUserDevice() + "; " + userWatchingPlayBack.getIp() + "; "
                                + userWatchingPlayBack.getToken().substring(0, 4) + "_]";
                        tvVideoNotify.setVisibility(View.VISIBLE);
                        // The device list is embedded in text parsed as HTML.
                        tvVideoNotify.setText(Html.fromHtml("Do giới hạn phần cứng và đường truyền nên tại 1 thời điểm không thể cùng lúc Xem lại trên 2 thiết bị. Danh sách thiết bị đang xem: " + name));
                        imgReplay.setVisibility(View.VISIBLE);
                        ttvPlayBack.setVisibility(View.GONE);
                        skLoadingVideo.setVisibility(View.GONE);
                        recordPlayBack = true;
                    } else if (response.body().getStatus() == 6) {
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        ttvPlayBack.setVisibility(View.GONE);
                        skLoadingVideo.setVisibility(View.GONE);
                        tvVideoNotify.setVisibility(View.VISIBLE);
                        imgReplay.setVisibility(View.GONE);
                        tvVideoNotify.setText(response.body().getDescription());
                        recordPlayBack = true;
                        // Code sai quy trinh phai reload lai camera
                        checkCameraWorkCamera(TabCamerand10Activity.cameraPlayBackClick);
                    } else {
                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                        ttvPlayBack.setVisibility(View.GONE);
                        skLoadingVideo.setVisibility(View.GONE);
                        tvVideoNotify.setVisibility(View.VISIBLE);
                        tvVideoNotify.setText(response.body().getDescription());
                        imgReplay.setVisibility(View.GONE);

                        // The record controls are reset only if a recording was in progress
                        // (recordPlayBack false).
                        if (!recordPlayBack) {
                            record.setColorFilter(Color.WHITE);
                            recordhorizontal.setColorFilter(Color.WHITE);
                            spinkitRecord.setVisibility(View.GONE);
                            recordPlayBack = true;
                            rEnableLinechart.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayBackV2Response> call, Throwable t) {
                // Only an unknown host opens the lost-connection dialog. This needs the fragment
                // attached to a BaseActivity.
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    ttvPlayBack.setVisibility(View.GONE);
                    skLoadingVideo.setVisibility(View.GONE);
                    tvVideoNotify.setText("Đã có lỗi xảy ra. Vui lòng kiểm tra lại kết nối!");
                    imgReplay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Function maintain
    private void getPlayBackMaintain(int duyTri, int time) {
        // Renewal only: both the response and any failure are ignored.
        ApiClient2.getPlayback().getPlayback(MyApp.token, cameraClick, TabCamerand10Activity.cameraPlayBackClick.getSerial(), time, duyTri, TabCamerand10Activity.deviceName).enqueue(new Callback<PlayBackV2Response>() {
            @Override
            public void onResponse(Call<PlayBackV2Response> call, Response<PlayBackV2Response> response) {

            }

            @Override
            public void onFailure(Call<PlayBackV2Response> call, Throwable t) {

            }
        });
    }


    private static String URL_MAIN = "";


    private static List<Entry> mTimeLine = new ArrayList<>();

    /**
     * Builds the timeline from the server intervals of the camera cameraClick, then shows either
     * the player and chart or the no-data message.
     */
    private void setUpTimeLine(List<VideoInterval> mVideoInterval) {

        mListInterval.clear();
        mTimeLine.clear();

        //  Danh sách Interval
        for (int i = 0; i < mVideoInterval.size(); i++) {
            // If several entries match cameraClick, the last one wins.
            if (mVideoInterval.get(i).getCamera().intValue() == cameraClick) {
                mListInterval = mVideoInterval.get(i).getIntervalFit();
            }
        }

        if (mListInterval.size() > 0) {
            hasData = 1;
            intDanhSachCoVideo.clear();
            intDanhSachCoVideoHienThi.clear();
            intervalChart.clear();
            // Mảng thumnail theo camera riêng
            mArrayImageByCamera.clear();

            // Lọc thumbnail theo camera đang click
            for (int i = 0; i < mArrayImage.size(); i++) {
                // Thumbnails are matched by cameraLocation equal to cameraClick + 1.
                if (mArrayImage.get(i).getCameraLocation().intValue() == cameraClick + 1) {
                    mArrayImageByCamera.add(mArrayImage.get(i));
                }
            }

            Log.d("PlayBackPro", "Tổng số hình: " + mArrayImageByCamera.size());

            // Sau khi check list Interval Server trả về
            // Gọi tạo timeline
            String intToFirstInterval = convertIntegerToDate(mListInterval.get(0).getBegin());
            // The chart center comes from the first part (before the first space) of the first
            // interval's begin.
            center = convertValueX(intToFirstInterval.split(" ")[0]);

            tvDateLine.setText(intToFirstInterval);

            // Tạo danh sách Interval xuất ra giờ
            for (int i = 0; i < mListInterval.size(); i++) {
                int beingInt = mListInterval.get(i).getBegin();
                int endInt = mListInterval.get(i).getEnd();

                String begin = convertInttoDate(beingInt);
                String end = convertInttoDate(endInt);

                String timeBegin = begin.split(" ")[0];
                String timeEnd = end.split(" ")[0];

                // The intervals are flattened to [b0, e0, b1, e1, ...] for the merge passes below.
                intDanhSachCoVideo.add(beingInt);
                intDanhSachCoVideo.add(endInt);
            }

            //  Lọc số nhỏ hơn và lớn hơn
            for (int i = 0; i < intDanhSachCoVideo.size(); i++) {
                // An element larger than its successor is lowered to it. Example: [10, 20, 15, 30]
                // becomes [10, 15, 15, 30], so overlapping intervals now touch.
                if (i != intDanhSachCoVideo.size() - 1) {
                    if (intDanhSachCoVideo.get(i) > intDanhSachCoVideo.get(i + 1)) {
                        intDanhSachCoVideo.set(i, intDanhSachCoVideo.get(i + 1));
                    }
                }
            }

            //  Lọc số bằng nhau
            for (int i = 0; i < intDanhSachCoVideo.size(); i++) {
                if (i != intDanhSachCoVideo.size() - 1) {
                    if (intDanhSachCoVideo.get(i).intValue() == intDanhSachCoVideo.get(i + 1).intValue()) {
                        intDanhSachCoVideo.set(i, 0);
                        intDanhSachCoVideo.set(i + 1, 0);
                    }
                }
            }

            //   Lọc số Zero
            for (int i = 0; i < intDanhSachCoVideo.size(); i++) {
                // Zeros mark merged boundaries and are dropped, so a real begin or end of 0 is
                // dropped too.
                if (intDanhSachCoVideo.get(i) != 0) {
                    intDanhSachCoVideoHienThi.add(intDanhSachCoVideo.get(i));
                }
            }

            //  Cho Interval Vô Linechart
            for (int i = 0; i < intDanhSachCoVideoHienThi.size(); i += 2) {
                // Values are paired as begin/end; an odd trailing value gets no pair and is
                // ignored.
                if (i != intDanhSachCoVideoHienThi.size() - 1) {
                    intervalChart.add(new IntervalChart(intDanhSachCoVideoHienThi.get(i), intDanhSachCoVideoHienThi.get(i + 1)));
                }
            }

            //  Tách giờ From - To
            for (int i = 0; i < intervalChart.size(); i++) {
                String begin = convertIntegerToDate(intervalChart.get(i).getBegin()).split(" ")[1];
                String end = convertIntegerToDate(intervalChart.get(i).getEnd()).split(" ")[1];
            }

            //  Dữ liệu Linechart
            for (int i = 0; i < intervalChart.size(); i++) {
                String begin = convertIntegerToDate(intervalChart.get(i).getBegin());
                String end = convertIntegerToDate(intervalChart.get(i).getEnd());
                String endInitBegin = begin.split(" ")[0];
                String endInitEnd = end.split(" ")[0];

                // From the second interval on, an end earlier in the day than its begin is clamped
                // to "24:00:00". Example: 23:00:00–01:00:00 is drawn as 23:00:00–24:00:00.
                if (i != 0) {
                    if (convertValueX(endInitEnd) < convertValueX(endInitBegin)) {
                        endInitEnd = "24:00:00";
                    }
                }
                Log.d("PlayBackProMax", "End: " + endInitBegin+ "--" + endInitEnd);
                // Each interval adds its own run of entries between its begin and end x values;
                // runs are appended in interval order.
                List<Entry> mCreate = dataValue(convertValueX(endInitBegin), convertValueX(endInitEnd));
                mTimeLine.addAll(mCreate);
            }

            Log.d("PlayBack", "Có bao nhiêu khoảng có video " + intervalChart.size());

            rLoading.setVisibility(View.GONE);
            rViewChart.setVisibility(View.VISIBLE);
            rVideo.setVisibility(View.VISIBLE);
            rControlFull.setVisibility(View.VISIBLE);
            llDisplayNoticeVideo.setVisibility(View.VISIBLE);
            tvVideoNotify.setText("Vui lòng trượt thanh bên dưới để bắt đầu Video.");
            skLoadingVideo.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            llerror.setVisibility(View.GONE);
            llTaiDuLieu.setVisibility(View.GONE);
            viewFragment.setVisibility(View.VISIBLE);
            rOption.setVisibility(View.VISIBLE);

            Log.d("PlayBack", "có size");
        } else {
            Log.d("PlayBack", "Không có size");
            // hasData stays 0 when the camera has no intervals.
            hasData = 0;

            rLoading.setVisibility(View.VISIBLE);
            rViewChart.setVisibility(View.GONE);
            rVideo.setVisibility(View.GONE);
            rControlFull.setVisibility(View.GONE);
            viewFragment.setVisibility(View.VISIBLE);
            llerror.setVisibility(View.VISIBLE);
            imgError.setVisibility(View.VISIBLE);
            // loading off
            tvTaiDuLieu.setText("");
            tvErrorNotify.setText(Html.fromHtml("Không tìm thấy dữ liệu từ xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b> trong ngày và camera đã chọn!"));
            btnTranfer.setVisibility(View.GONE);
        }
        // The cast holds because mTimeLine is created as an ArrayList and only cleared and filled
        // in place. It also runs with an empty list when there is no data.
        setUpLineChart((ArrayList<Entry>) mTimeLine);
    }

    /**
     * Tooltip, hiện hoặc ẩn thumbnail theo check
     * @param check
     */
    private void setUpTooltip(boolean check) {
        // A new modal tooltip is built on every call, anchored above the chart without an arrow.
        tooltip = new SimpleTooltip.Builder(getContext())
                .anchorView(lineChart)
                .modal(true)
                .showArrow(false)
                .gravity(Gravity.TOP)
                .contentView(R.layout.tooltip_custom)
                .build();
        imgthumbnail = (ImageView) tooltip.findViewById(R.id.imgthumbnail);

        // check decides whether the thumbnail is shown; the time label is always shown.
        if (check) {
            imgthumbnail.setVisibility(View.VISIBLE);
        } else {
            imgthumbnail.setVisibility(View.GONE);
        }

        tvtimelinetooltip = (TextView) tooltip.findViewById(R.id.tvtimelinetooltip);
        tvtimelinetooltip.setVisibility(View.VISIBLE);
        lltooltip = (LinearLayout) tooltip.findViewById(R.id.lltooltip);
        tooltip.show();
    }
}
