package vn.garraren.app.adsungps.feature.stream;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.ybq.android.spinkit.SpinKitView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraCluster;

public class PlayBackFragment extends Fragment {

    public class SpinnerCameraAdapter extends BaseAdapter {
        private Context context;
        private List<Cam> camList;

        public SpinnerCameraAdapter(Context context, List<Cam> camList) {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_string, null);
            TextView tvitem = (TextView) convertView.findViewById(R.id.tvitem);
            // The label is the zero-based index plus one, so a stored index of 2 shows "Camera 3".
            int cameraPos = camList.get(position).getCamera()+1;
            tvitem.setText("Camera " + cameraPos);

            return convertView;
        }
    }

    private RelativeLayout viewFragment;
    private Spinner spCamera;
    private RelativeLayout rViewChart,rVideo,rControlFull,rControl,rLoading,rOption,rBackgroundControl,rEnableLinechart;
    private LinearLayout llControllhorizontal,llTaiDuLieu;
    private MediaPlayer mMediaPlayer;
    private TextureView ttvPlayBack;
    private ImageView portrait, stop, snapshot, fullscreen, record, imgReplay, imgPlay, imgStop, imgbtExitPopUp, snapshothorizontal, recordhorizontal, imgError, imgShowTime;
    private static float centerRealtime = 0;
    public static boolean recordPlayBack = true;
    private android.os.Handler handleListPlayBack = new android.os.Handler(Looper.getMainLooper());
    private android.os.Handler handleMaintain = new android.os.Handler(Looper.getMainLooper());
    private android.os.Handler handlerReloadPlayBack = new android.os.Handler(Looper.getMainLooper());
    private android.os.Handler handleDeplayPlayBack = new android.os.Handler(Looper.getMainLooper());
    private TextView tvErrorNotify, tvDateLine, tvDate,tvBienSo, tvGoiCuoc, tvTaiDuLieu, tvBienSoTaiDuLieu;
    private LineChart lineChart;
    private SpinKitView spinkitRecord;
    private String choseDate = "";
    boolean active = false;
    private List<Cam> ds = new ArrayList<>();
    private LibVLC mLibVLC;
    private static int cameraClick;
    private SpinnerCameraAdapter spinnerApdater;
    private Button btnTaiDuLieu,btnTranfer,btnReload;
    private LinearLayout llerror, ll_BienSo,loading;

    private TextView tvCount, tvVideoNotify;
    private LinearLayout llDisplayNoticeVideo;
    private SpinKitView skLoadingVideo;

    private Handler handlerError = new Handler(); // Handle loading lại playBack
    private Handler handleFirst = new Handler();
    int timeLoad = 0; // Đếm số lần load lại
    private boolean checkReloadError = false; // Dùng kiểm tra có đang trong quá trình load lại kết nối bị lỗi hay không ?

    private void addControl(View view) {

        TabCamerand10Activity.imgEyes.setVisibility(View.GONE);

        spinkitRecord = view.findViewById(R.id.spinkitRecord);
        spCamera = view.findViewById(R.id.spCamera);
        rLoading = view.findViewById(R.id.rLoading);
        viewFragment = view.findViewById(R.id.viewFragment);
        viewFragment.setVisibility(View.GONE);
        rViewChart = view.findViewById(R.id.rViewChart);
        rVideo = view.findViewById(R.id.rVideo);
        rControl = view.findViewById(R.id.rControl);
        // rControlFull is looked up inside viewFragment, which stays hidden until displayView
        // makes it visible.
        rControlFull = viewFragment.findViewById(R.id.rControlFull);
        rEnableLinechart = view.findViewById(R.id.rEnableLinechart);
        loading = view.findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);

        llTaiDuLieu = view.findViewById(R.id.llTaiDuLieu);
        btnTaiDuLieu = view.findViewById(R.id.btnTaiDuLieu);
        llerror = view.findViewById(R.id.llerror);
        tvErrorNotify = view.findViewById(R.id.tvErrorNotify);
        tvBienSoTaiDuLieu = view.findViewById(R.id.tvBienSoTaiDuLieu);


        tvDate = view.findViewById(R.id.tvDate);
        tvDateLine = view.findViewById(R.id.tvDateLine);
        tvBienSo = view.findViewById(R.id.tvBienSo);
        imgError = view.findViewById(R.id.imgError);
        imgError.setVisibility(View.VISIBLE);
        imgReplay = view.findViewById(R.id.imgReplay);
        imgPlay = view.findViewById(R.id.imgPlay);
        imgStop = view.findViewById(R.id.imgStop);
        lineChart = view.findViewById(R.id.lineChart);
        rOption = view.findViewById(R.id.rOption);
        ttvPlayBack = view.findViewById(R.id.ttvPlayBack);
        rBackgroundControl = view.findViewById(R.id.rBackgroundControl);
        llDisplayNoticeVideo = (LinearLayout) view.findViewById(R.id.llDisplayNoticeVideo);
        skLoadingVideo = (SpinKitView) view.findViewById(R.id.skLoadingVideo);
        tvVideoNotify = (TextView) view.findViewById(R.id.tvVideoNotify);
        ll_BienSo = (LinearLayout) view.findViewById(R.id.ll_BienSo);
        tvCount = (TextView) view.findViewById(R.id.tvCount);
        llControllhorizontal = view.findViewById(R.id.llControllhorizontal);
        stop = view.findViewById(R.id.stop);
        snapshot = view.findViewById(R.id.snapshot);
        fullscreen = view.findViewById(R.id.fullscreen);
        record = view.findViewById(R.id.record);
        tvGoiCuoc = view.findViewById(R.id.tvGoiCuoc);
        tvGoiCuoc.setEnabled(false);

        imgbtExitPopUp = view.findViewById(R.id.imgbtExitPopUp);
        snapshothorizontal = view.findViewById(R.id.snapshothorizontal);
        recordhorizontal = view.findViewById(R.id.recordhorizontal);
        portrait = view.findViewById(R.id.portrait);

        tvTaiDuLieu = view.findViewById(R.id.tvTaiDuLieu);
        btnReload = view.findViewById(R.id.btnReload);
        btnTranfer = view.findViewById(R.id.btnChuyen);

        imgShowTime = view.findViewById(R.id.imgShowTime);

    }

    private void setUpSpinnerCamera (Camera camera){
        searchSevice(camera.getSerial());
        ds.clear();
        ArrayList<CameraCluster> cameras= camera.getCameras();
        // Only the first cluster is read, and the list must not be empty.
        String key = cameras.get(0).getKey();
        List<Integer> lst_Cam= cameras.get(0).getValue();
        List<Integer> lst_Error= cameras.get(0).getError();
        int maxcam = cameras.get(0).getMaxcount();
        /**
         * To check
         * maxcam có == size lst_Cam
         * > size lst_Cam
         */

        if (maxcam == lst_Cam.size()) {
            for (int i = 0; i < lst_Cam.size(); i++) {
                ds.add(new Cam("", lst_Cam.get(i) - 1, key, camera.getBs(), lst_Cam.get(i), false, 0, 0, false, false));
            }
        } else if (maxcam > lst_Cam.size()) {
            // When no camera is in the value list, all maxcam entries come from the error list, so
            // that list must hold at least maxcam items.
            if (lst_Cam.size() == 0){
                for (int i = 0; i < maxcam; i++) {
                    ds.add(new Cam("1", lst_Error.get(i) - 1, key, camera.getBs(), lst_Error.get(i), false, 0, 0, false, false));
                }
            }else if(lst_Cam.size() > 0) {
                for (int i = 0; i < lst_Cam.size(); i++) {
                    ds.add(new Cam("", lst_Cam.get(i) - 1, key, camera.getBs(), lst_Cam.get(i), false, 0, 0, false, false));
                }
                // Error entries fill the gap up to maxcam. For example, maxcam 4 with two good
                // cameras reads the first two error entries.
                int errorCount = maxcam - lst_Cam.size();
                for (int i = 0; i < errorCount; i++) {
                    ds.add(new Cam("1", lst_Error.get(i) - 1, key, camera.getBs(), lst_Error.get(i), false, 0, 0, false, false));
                }
            }
        }

        // Entries are ordered by zero-based index, so spinner positions follow camera number
        // rather than the order in which good and error cameras were appended.
        Collections.sort(ds, new Comparator<Cam>() {
            public int compare(Cam c1, Cam c2) {
                return c1.getCamera() - c2.getCamera();
            }
        });
        spinnerApdater = new SpinnerCameraAdapter(getContext(), ds);
        spCamera.setAdapter(spinnerApdater);

        spCamera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // recordPlayBack is true when no recording is running. Switching cameras is only
                // allowed then.
                if (recordPlayBack){
                    // cameraClick is static, so the chosen camera is shared by every instance of
                    // this fragment.
                    cameraClick = ds.get(position).getCamera();
                    if(mMediaPlayer!=null){
                        mMediaPlayer.stop();
                        checkReloadError = false;
                    }
                    // Pending work for the previous camera is dropped so it cannot act on the
                    // newly selected one.
                    handlerReloadPlayBack.removeCallbacksAndMessages(null);
                    handleListPlayBack.removeCallbacksAndMessages(null);
                    handleMaintain.removeCallbacksAndMessages(null);
                    handleDeplayPlayBack.removeCallbacksAndMessages(null);
                    handleFirst.removeCallbacksAndMessages(null);

                    if (TabCamerand10Activity.checkAutoLoad == true && TabCamerand10Activity.cameraPlayBackClick != null){
                        getImageTooltip();
                    }else if (active==true){
                        String strTv = getString(R.string.playback_chose_vehicle);
                        // This line and the matching line in displayView need cameraPlayBackClick
                        // to be non-null whenever active is true.
                        String pv= String.format(strTv,"<b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>");
                        tvBienSoTaiDuLieu.setText(Html.fromHtml(pv));
                    }

                }else{
                    // While recording, the spinner is moved back to the camera being recorded, and
                    // the toast asks the user to stop recording first.
                    for (int i=0; i<ds.size(); i++) {
                        if (ds.get(i).getCamera() == cameraClick){
                            spCamera.setSelection(i);
                        }
                    }
                    Toast.makeText(getContext(),"Vui lòng tắt ghi hình trước khi chuyển camera",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The loading view shown in addControl stays up until the spinner is filled.
        loading.setVisibility(View.GONE);
        displayView();
    }
    //Bắt đầu mở mediaPlayer
    private void setUpMediaPlayer (){
        ArrayList<String> options = new ArrayList<>();
        options.add("--no-drop-late-frames");
        options.add("--no-skip-frames");
        options.add("-vvv");
        options.add("--codec=avcodec");
        options.add("--rtsp-tcp");
        // The options are passed to LibVLC. --rtsp-tcp carries RTSP over TCP, and the two no-
        // options keep late frames instead of dropping or skipping them.
        mLibVLC = new LibVLC(getContext(), options);
        ttvPlayBack.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // A new player is built each time a surface becomes available, so mMediaPlayer
                // stays null until then. The camera-switch handler checks for that.
                mMediaPlayer = new MediaPlayer(mLibVLC);
                mMediaPlayer.getVLCVout().setVideoSurface(surfaceTexture);
                mMediaPlayer.getVLCVout().setWindowSize(i, i1);
                mMediaPlayer.getVLCVout().attachViews();
                mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {

                    @Override
                    public void onEvent(MediaPlayer.Event event) {

                        switch (event.type) {
                            case MediaPlayer.Event.EncounteredError:
                                Log.i("LogStream", "Event Error");
                                break;
                            case MediaPlayer.Event.Playing:
                                Log.i("LogStream", "Event Playing ");
                                break;
                            case MediaPlayer.Event.Buffering:
                                Log.i("PlayBack", "Event Buffering " + event.getBuffering());
                                break;
                            case MediaPlayer.Event.Stopped:
                                Log.i("PlayBack", "Event Stopped");

                                // The retry path only runs while checkReloadError is true.
                                // Stopping the player on a camera switch clears it, so a stop
                                // requested by the user does not start a reload.
                                if (checkReloadError == true){
                                    // A broken stream also ends any recording in progress. The
                                    // record controls are reset and recordPlayBack is set back to
                                    // true so the camera can be switched again.
                                    if (recordPlayBack==false){
                                        rEnableLinechart.setVisibility(View.GONE);
                                        record.setColorFilter(Color.WHITE);
                                        spinkitRecord.setVisibility(View.GONE);
                                        recordPlayBack=true;
                                    }
                                    // The resume time is computed once, when the stop happens.
                                    // Every retry posted from this event uses that same moment,
                                    // not the position at the time the retry runs.
                                    String centerRealtimeConvert = convertFloatToTime(centerRealtime);
                                    String dateTimeConvert = centerRealtimeConvert + " " + choseDate;
                                    int time = convertDateTimeToInteger(dateTimeConvert);
                                    Runnable run = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d("PlayBack", "Lỗi! load lại 3s");
                                            // timeLoad has already been incremented when this
                                            // runs. The first three stops replay from the captured
                                            // time, and from the fourth stop on the replay starts
                                            // at time+1.
                                            if (timeLoad < 3) {
                                                if (TabCamerand10Activity.cameraPlayBackClick != null) {
                                                    getPlayBack(0,time);
                                                }
                                            } else {
                                                if (timeLoad > 3) {
                                                    if (TabCamerand10Activity.cameraPlayBackClick != null) {
                                                        getPlayBack(0,(time+1));
                                                    }
                                                }
                                            }
                                        }
                                    };
                                    timeLoad++;
                                    // Up to ten stops each schedule a retry 3 s later. The
                                    // eleventh shows the session-ended notice and the replay
                                    // button, and resets the counter to zero for the next manual
                                    // attempt.
                                    if (timeLoad <= 10){
                                        handlerError.postDelayed(run, 3 * 1000);
                                    } else {
                                        llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                                        tvVideoNotify.setText("Hết phiên kết nối!");
                                        skLoadingVideo.setVisibility(View.GONE);
                                        imgReplay.setVisibility(View.VISIBLE);
                                        handlerError.removeCallbacks(run);
                                        timeLoad = 0;
                                    }
                                }
                                break;
                            case MediaPlayer.Event.Paused:
                                Log.i("LogStream", "Event Pause ");
                                break;
                            case MediaPlayer.Event.Opening:
                                Log.i("PlayBack", "Event Opening");
                                break;
                            case 286: // record state changed
                                Log.i("LogStream", event.getRecordPath() + "/" + event.getRecording());
                                break;
                        }
                    }
                });
            }
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                // This assumes onSurfaceTextureAvailable has already created mMediaPlayer.
                mMediaPlayer.getVLCVout().setWindowSize(i, i1);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Every scheduled retry, delayed playback and first-load callback is cancelled so
                // none of them runs against a surface that is gone.
                handleMaintain.removeCallbacksAndMessages(null);
                handlerError.removeCallbacksAndMessages(null);
                handlerReloadPlayBack.removeCallbacksAndMessages(null);
                handleDeplayPlayBack.removeCallbacksAndMessages(null);
                handleFirst.removeCallbacksAndMessages(null);
                // Returning false leaves releasing the SurfaceTexture to this code rather than to
                // TextureView.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    private void displayView(){
        // Without auto-load, the video and chart are hidden and the download prompt is shown
        // instead. Playback only starts from a chosen vehicle when auto-load is on.
        if (TabCamerand10Activity.checkAutoLoad == false){
            Log.d("PlayBack", "Vào false" );
            viewFragment.setVisibility(View.VISIBLE);
            rViewChart.setVisibility(View.GONE);
            rVideo.setVisibility(View.GONE);
            llTaiDuLieu.setVisibility(View.VISIBLE);
            if (active==true){
                String strTv = getString(R.string.playback_chose_vehicle);
                String pv= String.format(strTv,"<b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>");
                tvBienSoTaiDuLieu.setText(Html.fromHtml(pv));
            }
        } else {
            if (TabCamerand10Activity.cameraPlayBackClick != null) {
                getImageTooltip();
            }
            Log.d("PlayBack", "Vào true" );
        }
    }


}
