/*
 * Shows one camera's live stream as a grid tile or full-screen view, playing it with LibVLC into a
 * TextureView. setData wires touch handlers, creates the LibVLC instance and a surface listener
 * that builds the MediaPlayer, then calls getPlayStream. getPlayStream asks the server for a link,
 * and handlerStreamRes either starts playback, schedules a retry or shows an error. Player events
 * feed setState, which switches the loading, buffering, error and control overlays. A main-thread
 * handler re-runs getLinkRunnable to request the link again, and onPause, release and detach
 * cancel it. The view's context must be an Activity, since several paths cast getContext() to one.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.ContentLoadingProgressBar;

import com.github.ybq.android.spinkit.SpinKitView;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

import retrofit2.Call;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.stream.OnSwipeTouchListener;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.network.model.StopPlayBackResponse;
import vn.garraren.app.adsungps.network.model.StopStreamResponse;
import vn.garraren.app.adsungps.network.model.StreamData;
import vn.garraren.app.adsungps.network.model.StreamResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient1;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.PlayPauseView;
import vn.garraren.app.adsungps.widget.tutoshowcase.TutoShowcase;

public class StreamItemView extends RelativeLayout {
    /**
     * Preference flag that setMode(FullScreen) reads; the swipe tutorial is shown while it is
     * false, and displayTuto stores true once the tutorial is dismissed.
     */
    public static final String SHOW_SWIPE_TUTO_KEY = "SHOW_SWIPE_TUTO_KEY";
    public static final String TAG = "StreamItemView";

    /**
     * Normal is the grid tile. FullScreen shows the options bar, close row, address and arrows,
     * and hides the title.
     */
    enum Mode {
        Normal,
        FullScreen
    }

    /**
     * ForceStopByUser marks a stop requested through stopStreamOnServer. While it holds, a Stopped
     * player event skips the error path and onResume does not fetch a new link. No shown code sets
     * Stop.
     */
    enum State {
        Playing,
        GetLink,
        Buffering,
        Pause,
        Stop,
        Error,
        ForceStopByUser
    }

    private TextureView textureView;
    private PlayPauseView btnPlay;
    private RelativeLayout rlControl, rlLoading, rlError;
    private RelativeLayout rlSpeed;
    private TextView txtTitle;
    public ImageView btnClose;
    private ContentLoadingProgressBar progressBar;
    /**
     * Receives taps, swipes, option enabling, raw stream responses, record stops and
     * playback-switch requests. The listeners in setData call it without null checks, so setData
     * needs a non-null callback.
     */
    private WatchStreamFragmentNew.StreamItemViewCallback callback;
    private OptionStreamView optionStreamView;
    private StreamItemModel streamItemModel;
    private LibVLC libVLC;
    private MediaPlayer mediaPlayer;
    private ViewGroup rootLayout;
    private State state;
    /**
     * Allows one automatic reload after an unexpected Stopped event. Every status-1 link response
     * sets it back to true, and the first Stopped event clears it.
     */
    private boolean oneMoreLoad = true;
    private ViewGroup storeParent;
    /**
     * Filled by fullScreen and restored by exitFullScreen.
     */
    private android.widget.RelativeLayout.LayoutParams storeParams;
    /**
     * Decides the speed box's visibility in Normal mode only; FullScreen shows the box regardless.
     */
    private boolean isShowSpeed = false;
    /**
     * Global LibVLC options passed to every LibVLC instance created here. The list is static and
     * mutable, so a change affects every instance created afterwards; "--rtsp-tcp" asks for RTSP
     * over TCP.
     */
    public static List<String> options = new LinkedList<>(Arrays.asList("--no-drop-late-frames",
            "--no-skip-frames", "-vvv", "--codec=avcodec", "--rtsp-tcp"));
    /**
     * Sent with each stream request: the manufacturer and model joined by a slash, with a fixed
     * "(76)" suffix.
     */
    public static final String DEVICE_INFO = Build.MANUFACTURER + "/" + Build.MODEL + "(76)";

    public boolean isShowSpeed() {
        return isShowSpeed;
    }

    /**
     * Applies the flag at once. setMode also re-applies it when returning to Normal mode.
     */
    public void setShowSpeed(boolean showSpeed) {
        this.isShowSpeed = showSpeed;
        if (rlSpeed != null) {
            rlSpeed.setVisibility(showSpeed ? VISIBLE : GONE);
        }
    }

    /**
     * Set from the result of MediaPlayer.record. stopRecord clears it, and so does a RecordChanged
     * event that reports a finished file.
     */
    private boolean isRecording;

    private boolean isAttachedToWindow = false;
    private Mode mode = Mode.Normal;
    /**
     * getLinkRunnable only requests a new link while this is RESUME.
     */
    private ViewState viewState = ViewState.RESUME;

    public Mode getMode() {
        return mode;
    }

    /**
     * Needs initialize to have run, since it touches optionStreamView, rootLayout, txtTitle and
     * rlSpeed. In both modes it ends by passing the recording flag and the mode to
     * optionStreamView.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.FullScreen) {
            optionStreamView.setVisibility(VISIBLE);
            rootLayout.findViewById(R.id.llCloseFullScreen).setVisibility(VISIBLE);
            rootLayout.findViewById(R.id.llAddress).setVisibility(VISIBLE);
            rootLayout.findViewById(R.id.llArrow).setVisibility(VISIBLE);
            txtTitle.setVisibility(GONE);
            // The option listener is attached only here, so setOptionClickListener must be called
            // before entering full screen. After onUserUnSelect, it attaches null.
            optionStreamView.setClickListener(optionClickListener);
            rootLayout.setBackgroundResource(R.color.black);
            rlSpeed.setVisibility(VISIBLE);
            setElevation(10);

            // The tutorial reappears on each full-screen entry until it has been dismissed once.
            boolean showSwipeTuto = SharedPrefs.getInstance().get(SHOW_SWIPE_TUTO_KEY, Boolean.class);
            if (!showSwipeTuto) {
                displayTuto();
            }

        } else {
            optionStreamView.setVisibility(GONE);
            rootLayout.findViewById(R.id.llCloseFullScreen).setVisibility(GONE);
            rootLayout.findViewById(R.id.llAddress).setVisibility(GONE);
            rootLayout.findViewById(R.id.llArrow).setVisibility(GONE);
            txtTitle.setVisibility(VISIBLE);
            optionStreamView.setClickListener(null);

            // Back in Normal mode, the tile background again reflects whether the tile is
            // selected.
            if (isSelected()) {
                rootLayout.setBackgroundResource(R.drawable.custom_background_grid_click);
            }else {
                rootLayout.setBackgroundResource(R.drawable.custom_background_grid);
            }
            rlSpeed.setVisibility(isShowSpeed ? VISIBLE : GONE);
            setElevation(0);
        }
        optionStreamView.setRecoding(isRecording);
        optionStreamView.setMode(mode);
    }

    private View.OnClickListener optionClickListener;

    /**
     * Constructor
     */
    public StreamItemView(Context context, StreamItemModel data, WatchStreamFragmentNew.StreamItemViewCallback callback) {
        super(context);
        // initialize must run before setData, which reads textureView, txtTitle and the other
        // views it looks up.
        initialize();
        setData(data, callback);
    }

    public StreamItemView(Context context, StreamItemModel data,
                          WatchStreamFragmentNew.StreamItemViewCallback callback, int cameraCount) {
        super(context);
        // Assigned before setData because setData writes "number/cameraCount" into txtValue. The
        // three-argument constructor leaves it 0, so camera 2 shows as "2/0".
        this.cameraCount = cameraCount;
        initialize();
        setData(data, callback);
    }

    /**
     * These constructors only inflate the layout. setData must run before the view is attached,
     * because onAttachedToWindow reads streamItemModel.
     */
    public StreamItemView(Context context) {
        super(context);
        initialize();
    }

    public StreamItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public StreamItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public StreamItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    public StreamItemModel getStreamItemModel() {
        return streamItemModel;
    }

    private void initialize() {
        // Inflating with this view as root attaches the layout as child 0, and every later lookup
        // goes through that root.
        ViewGroup view = (ViewGroup) inflate(getContext(), R.layout.stream_item_view, this);
        rootLayout = (ViewGroup) view.getChildAt(0);
        textureView = rootLayout.findViewById(R.id.textureView);
        btnPlay = rootLayout.findViewById(R.id.btnPlay);
        rlControl = rootLayout.findViewById(R.id.rlControl);
        rlLoading = rootLayout.findViewById(R.id.rlLoading);
        rlError = rootLayout.findViewById(R.id.rlError);
        rlSpeed = rootLayout.findViewById(R.id.rlSpeed);
        rlSpeed.setVisibility(isShowSpeed ? VISIBLE : GONE);
        txtTitle = rootLayout.findViewById(R.id.txtTitle);
        progressBar = rootLayout.findViewById(R.id.progress_bar);
        optionStreamView = rootLayout.findViewById(R.id.optionStreamView);
        optionStreamView.setVisibility(GONE);
        skvRecord = rootLayout.findViewById(R.id.skRecord);
        skvRecord.setVisibility(GONE);

        // Pausing cancels the pending link refresh. Playing shows the controls with auto-hide and
        // restarts the 30 s refresh timer, so the refresh never fires while the user has paused.
        btnPlay.setOnClickListener(v -> {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnPlay.setState(2);
                    handler.removeCallbacks(getLinkRunnable);
                    Log.d("LogStream", "bấm Pause");
                } else {
                    mediaPlayer.play();
                    btnPlay.setState(1);
                    showPlay(true);
                    handler.removeCallbacks(getLinkRunnable);
                    handler.postDelayed(getLinkRunnable, 30000);
                    Log.d("LogStream", "Bấm Play");
                }
            }
        });
    }

    /**
     * getLayoutParams is cast to RelativeLayout.LayoutParams, so this works only when the parent
     * supplies that type. The activity argument is not read.
     */
    public void fullScreen(Activity activity) {
        storeParams = (LayoutParams) getLayoutParams();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(Mode.FullScreen);
    }

    /**
     * Does nothing until fullScreen has stored params once.
     */
    public void exitFullScreen() {
        if (storeParams != null) {
            setLayoutParams(storeParams);
            setMode(Mode.Normal);
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Public Movies folder used for recording. RecordChanged also compares against it to tell this
     * folder from a finished file's path.
     */
    public static final String recordPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES).toString() + File.separator + "GarrarenGPS";

    /**
     * mkdir creates only the last folder level, so Movies must already exist. record(dir) starts
     * writing into that folder and reports success; with no player, the method returns false and
     * changes nothing.
     */
    public boolean startRecord() {
        File recordFolder = new File(recordPath);
        if (!recordFolder.exists()) {
            recordFolder.mkdir();
        }

        if (mediaPlayer != null) {
            isRecording = mediaPlayer.record(recordPath);
            Log.d("ND10Number1", "ket qua start record = " + isRecording + " url = " + recordPath);
            updateViewRecord();

            return isRecording;
        }
        return false;
    }

    /**
     * record(null) ends the recording. The flag is cleared whatever the result, and the final file
     * path arrives later through the RecordChanged event.
     */
    public boolean stopRecord() {
        if (mediaPlayer != null) {
            boolean res = mediaPlayer.record(null);
            Log.d("ND10Number1", "ket qua record = " + res);
            isRecording = false;
            updateViewRecord();

            return res;
        }
        return false;
    }

    private SpinKitView skvRecord;

    /**
     * Keeps the record spinner and the options bar in step with the recording flag.
     */
    public void updateViewRecord() {
        skvRecord.setVisibility(isRecording() ? VISIBLE : GONE);
        optionStreamView.setRecoding(isRecording());
    }

    /**
     * The server counts cameras from zero, so camera number 1 is sent as channel 0. Retrofit
     * delivers the result on the main thread.
     */
    public void stopStreamOnServer(StopStreamCallback callback) {
        ApiClient2.getPlayback().stopStream(MyApp.token,
                streamItemModel.getSerial(),
                streamItemModel.getNumber() - 1).enqueue(new retrofit2.Callback<StopStreamResponse>() {
            @Override
            public void onResponse(Call<StopStreamResponse> call, Response<StopStreamResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("RenderDataStream", "Tắt STream camera " + (streamItemModel.getNumber() - 1));
                    StopStreamResponse res = response.body();
                    // Status 1 or 2 counts as stopped. Moving to ForceStopByUser then stops the
                    // local player and offers a resume button; every other outcome, network
                    // failure included, reports false and leaves the state unchanged.
                    if (res.getStatus() == 1 || res.getStatus() == 2) {
                        callback.onStopStream(true);
                        StreamItemView.this.setState(State.ForceStopByUser);
                        return;
                    }
                }
                callback.onStopStream(false);
            }

            @Override
            public void onFailure(Call<StopStreamResponse> call, Throwable t) {
                callback.onStopStream(false);
            }
        });
    }

    /**
     * Only status 1 counts as success here, and no local state changes either way.
     */
    public void stopPlaybackOnServer(StopStreamCallback callback) {
        ApiClient2.getPlayback().stopPlayBack(MyApp.token,
                streamItemModel.getSerial(),
                streamItemModel.getNumber() - 1).enqueue(new retrofit2.Callback<StopPlayBackResponse>() {
            @Override
            public void onResponse(Call<StopPlayBackResponse> call, Response<StopPlayBackResponse> response) {
                if (response.isSuccessful() && response.body() != null) {

                    StopPlayBackResponse res = response.body();
                    if (res.getStatus() == 1) {
                        callback.onStopStream(true);
                        return;
                    }
                }
                callback.onStopStream(false);
            }

            @Override
            public void onFailure(Call<StopPlayBackResponse> call, Throwable t) {
                callback.onStopStream(false);
            }
        });
    }

    public interface StopStreamCallback {
        void onStopStream(boolean status);
    }

    /**
     * The 5000 ms auto-hide delay for the controls. getLinkRunnable also passes it as the status-2
     * retry delay.
     */
    public static final int SHOW_BUTTON_PLAY_TIMEOUT = 5000;

    // Hides the play/pause controls after the timeout
    private final Runnable delayShowPlay = new Runnable() {
        @Override
        public void run() {
            if (rlControl.getVisibility() == VISIBLE) {
                rlControl.setVisibility(GONE);
            }
        }
    };

    /**
     * Works only when the player is Playing or Paused. The pending hide is removed first, so each
     * tap restarts the 5 s window; with isAutoHide false, as in the Pause state, the controls stay
     * until hidden.
     */
    private void showPlay(boolean isAutoHide) {
        if (mediaPlayer != null) {
            if (mediaPlayer.getPlayerState() == Media.State.Playing
                    || mediaPlayer.getPlayerState() == Media.State.Paused) {
                rlControl.setVisibility(VISIBLE);

                handler.removeCallbacks(delayShowPlay);

                if (isAutoHide) {
                    handler.postDelayed(delayShowPlay, SHOW_BUTTON_PLAY_TIMEOUT);
                }
            }
        }
    }

    /**
     * Takes the TextureView's current frame, crops away letterbox bars when the view and video
     * aspect ratios differ, and saves the result under the given name. The bitmap reaches the
     * callback in onPostExecute.
     */
    public static class SnapshotBitmap extends AsyncTask<String, Void, Bitmap> {
        private final TextureView textureView;
        private final Context context;
        private final BitmapCallback callback;
        private final double videoRatio;

        public SnapshotBitmap(TextureView textureView, double videoRatio, Context context, BitmapCallback callback) {
            this.textureView = textureView;
            this.context = context;
            this.callback = callback;
            this.videoRatio = videoRatio;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = textureView.getBitmap();
            // Compared as exact doubles, so any difference at all leads to cropping.
            double viewRatio = (double) textureView.getWidth() / textureView.getHeight();
            if (viewRatio != videoRatio) {

                int imageWidth;
                int imageHeigt;
                int marginLeft;
                int marginTop;

                // Here the video is wider than the view, so bars sit above and below. For a
                // 1080x1080 view and 16:9 video, scaledHeight is 607.5 and rounds to 608;
                // marginTop is round(472.5) = 473, integer-halved to 236.
                if (videoRatio > viewRatio) {
                    imageWidth = bitmap.getWidth();
                    double scaledHeight = imageWidth / videoRatio;
                    imageHeigt = (int) Math.round(scaledHeight);
                    marginTop = (int) (Math.round(textureView.getHeight() - scaledHeight) / 2);
                    marginLeft = 0;
                } else {
                    imageHeigt = bitmap.getHeight();
                    double scaledWidth = imageHeigt * videoRatio;
                    imageWidth = (int) Math.round(scaledWidth);
                    marginLeft = (int) (Math.round(textureView.getWidth() - scaledWidth) / 2);
                    marginTop = 0;
                }

                bitmap = Bitmap.createBitmap(bitmap, marginLeft, marginTop,
                        imageWidth, imageHeigt);
            }
            // The file name comes from the first argument given to execute.
            String name = strings[0];

            // A failed save is only printed; the bitmap still goes to the callback.
            try {
                Utils.saveImage(context, bitmap, name);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (callback != null) callback.OnBitmap(bitmap);
        }

        public interface BitmapCallback {
            void OnBitmap(Bitmap bitmap);
        }

    }

    /**
     * Returns without calling the callback when the stream is not playing or paused, or has no
     * current video track.
     */
    public void getSnapShotAndSave(SnapshotBitmap.BitmapCallback callback) {
        if (!selectValid()) return;

        IMedia.VideoTrack videoTrack = mediaPlayer.getCurrentVideoTrack();
        if (videoTrack == null) return;

        // The ratio comes from the decoded track size, not the view, so the crop matches the
        // picture actually drawn.
        double videoRatio = ((double) videoTrack.width) / videoTrack.height;
        Log.d("ND10Number1", "ty le video = " + videoRatio);
        Log.d("ND10Number1", "ty le view = " + ((double) textureView.getWidth() / textureView.getHeight()));

        // The quoted underscores in the pattern are literal, giving
        // "<bs>_Camera_<number>_HH_mm_ss_dd_MM_yyyy".
        String name = String.format("%s_Camera_%s_%s", streamItemModel.getBs(),
                streamItemModel.getNumber() + "",
                Utils.dateToString(new Date(), "HH'_'mm'_'ss'_'dd'_'MM'_'yyyy"));

        new SnapshotBitmap(textureView, videoRatio, getContext(), callback).execute(name);
    }

    /**
     * True only when the player holds media with a URI and is Playing or Paused. Selection and
     * snapshots are both gated on it.
     */
    public boolean selectValid() {
        if (mediaPlayer == null) return false;

        if (mediaPlayer.getMedia() == null) return false;

        if (mediaPlayer.getMedia().getUri() == null) return false;

        Log.d("ND10Number1", "trang thai hien tai cua player = " + mediaPlayer.getPlayerState());

        return mediaPlayer.getPlayerState() == Media.State.Playing
                || mediaPlayer.getPlayerState() == Media.State.Paused;
    }

    public void onUserSelect() {
        // A tile that is still loading or showing an error cannot be selected.
        if (!selectValid()) return;
        setSelected(true);
        if (mode == Mode.Normal) {
            rootLayout.setBackgroundResource(R.drawable.custom_background_grid_click);
        }
        // While the stream plays, each tap toggles the controls.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (rlControl.getVisibility() == VISIBLE) { // hiển thị nút play thì ẩn đi
                hiddenPlay();
            } else { // ngược lại thì hiển thị nó lên
                showPlay(true);
            }
        }

        if (callback != null) {
            callback.enableOption(true, streamItemModel);
        }
    }

    /**
     * Dropping the option listener means a later full-screen entry attaches none unless
     * setOptionClickListener is called again.
     */
    public void onUserUnSelect() {
        setSelected(false);
        if (mode == Mode.Normal) {
            rootLayout.setBackgroundResource(R.drawable.custom_background_grid);
        }
        optionClickListener = null;
    }

    private void hiddenPlay() {
        rlControl.setVisibility(GONE);
        handler.removeCallbacks(delayShowPlay);
    }

    public State getState() {
        return state;
    }

    /**
     * The field is assigned before any overlay work, so player events raised during this call
     * already see the new state. Stop has no case and only updates the field.
     */
    public void setState(State state) {
        this.state = state;
        switch (state) {
            // GetLink leaves the progress bar and buffering text as they were.
            case GetLink:
                rlLoading.setVisibility(VISIBLE);
                rlError.setVisibility(GONE);
                break;
            // Buffering hides the controls and shows the percentage text, which the Buffering
            // event fills in.
            case Buffering:
                rlLoading.setVisibility(GONE);
                rlError.setVisibility(GONE);
                hiddenPlay();

                progressBar.setVisibility(VISIBLE);
                findViewById(R.id.txtBuffering).setVisibility(VISIBLE);
                break;
            // Playing refreshes the volume button, because audio tracks are known only once the
            // media is decoding.
            case Playing:
                rlLoading.setVisibility(GONE);
                rlError.setVisibility(GONE);

                progressBar.setVisibility(GONE);
                findViewById(R.id.txtBuffering).setVisibility(GONE);
                if (callback != null) {
                    callback.enableOption(true, streamItemModel);
                }
                checkAudio();
                break;
            // Pause shows the controls with no auto-hide, so the play button stays visible.
            case Pause:
                rlLoading.setVisibility(GONE);
                rlError.setVisibility(GONE);

                progressBar.setVisibility(GONE);
                findViewById(R.id.txtBuffering).setVisibility(GONE);
                showPlay(false);
                break;
            // Only switches overlays; callers follow with setError to fill in the message and
            // retry button.
            case Error:
                rlLoading.setVisibility(GONE);
                rlError.setVisibility(VISIBLE);
                break;

            // Cancels the refresh and stops the player. The Stopped event that follows sees
            // ForceStopByUser and skips the error path; the resume button goes back to GetLink and
            // requests a new link.
            case ForceStopByUser:
                rlLoading.setVisibility(GONE);
                rlError.setVisibility(VISIBLE);
                handler.removeCallbacks(getLinkRunnable);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                setError("Camera đã ngắt stream xem bởi người dùng",
                        "Tiếp tục xem", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setState(State.GetLink);
                                getPlayStream();
                            }
                        });
                break;
        }
    }

    /**
     * Shows the volume toggle only when the stream has audio tracks. The toggle flips between 0
     * and 100 and updates its icon from the resulting volume, and each call replaces the listener.
     */
    private void checkAudio() {
        LinearLayout llAudio = rootLayout.findViewById(R.id.llAudio);
        if (mediaPlayer != null) {
            if (mediaPlayer.getAudioTracksCount() > 0) {
                llAudio.setVisibility(VISIBLE);
                ImageView btnVolume = rootLayout.findViewById(R.id.btnVolume);

                mediaPlayer.getVolume();
                btnVolume.setImageResource(mediaPlayer.getVolume() <= 0
                        ? R.drawable.ic_baseline_volume_off_24
                        : R.drawable.ic_baseline_volume_up_24);
                btnVolume.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(mediaPlayer.getVolume() > 0
                                    ? 0 : 100);
                            btnVolume.setImageResource(mediaPlayer.getVolume() <= 0
                                    ? R.drawable.ic_baseline_volume_off_24
                                    : R.drawable.ic_baseline_volume_up_24);
                        }
                    }
                });
            } else {
                llAudio.setVisibility(GONE);
            }
        } else {
            llAudio.setVisibility(GONE);
        }
    }

    enum ViewState {
        RESUME,
        PAUSE,
        DESTROY
    }

    public void setOptionClickListener(View.OnClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    /**
     * Total number of cameras, shown as the denominator in txtValue.
     */
    private int cameraCount;

    /**
     * Binds the model and callback, then installs the handlers. Calling it again releases the
     * previous LibVLC before creating a new one, and it ends by starting the link request, or
     * showing the camera error when the model is flagged.
     */
    public void setData(StreamItemModel data, WatchStreamFragmentNew.StreamItemViewCallback callback) {
        this.streamItemModel = data;
        this.callback = callback;

        // Plain clicks notify the host first, then try to select this tile.
        rootLayout.setOnClickListener(v -> {
            callback.onClick(StreamItemView.this);
            onUserSelect();
        });

        rootLayout.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                callback.onSwipeLeft(StreamItemView.this);
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                callback.onSwipeRight(StreamItemView.this);
            }

            // In full screen, a tap in the left quarter acts as a right swipe and one in the right
            // quarter as a left swipe. For width 1080, x < 270 goes right and x > 810 goes left;
            // callback.onClick fires for every tap before the zone is checked.
            @Override
            public void onClick(float x, float y) {
                super.onClick(x, y);

                if (mode != Mode.FullScreen) {
                    callback.onClick(StreamItemView.this);
                    onUserSelect();
                } else {
                    callback.onClick(StreamItemView.this);
                    int width = StreamItemView.this.getWidth();
                    if (x < width / 4f) {
                        onSwipeRight();
                    } else if (x > 3 * width / 4) {
                        onSwipeLeft();
                    } else {
                        callback.onClick(StreamItemView.this);
                        StreamItemView.this.onUserSelect();
                    }
                }
            }
        });

        TextView txtValue = findViewById(R.id.txtValue);
        txtValue.setText(streamItemModel.getNumber() + "/" + cameraCount);
        // Decrease maps to a right swipe and increase to a left swipe, matching the side taps.
        findViewById(R.id.btnDecrease).setOnClickListener(v -> callback.onSwipeRight(StreamItemView.this));
        findViewById(R.id.btnIncrease).setOnClickListener(v -> callback.onSwipeLeft(StreamItemView.this));

        btnClose = findViewById(R.id.btnClose);
        // Acts only in full screen, and passes the button view, not this tile, to
        // callback.onClick.
        btnClose.setOnClickListener(v -> {
            if (mode == Mode.FullScreen && callback != null) {
                callback.onClick(v);
            }
        });

        // Released first so that a repeated setData does not leave the old instance alive.
        if (libVLC != null) {
            libVLC.release();
        }
        libVLC = new LibVLC(getContext(), options);

        // The MediaPlayer is created only once a surface exists. A status-1 link response that
        // arrives earlier finds no player and does not start playback.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer(libVLC);
                }

                // After onSurfaceTextureDestroyed detaches the views, the new surface is attached
                // here. If the views are still attached, only the window size is updated and any
                // forced aspect ratio is cleared.
                if (!mediaPlayer.getVLCVout().areViewsAttached()) {
                    mediaPlayer.getVLCVout().setVideoSurface(surface);
                    mediaPlayer.getVLCVout().setWindowSize(width, height);
                    mediaPlayer.getVLCVout().attachViews();
                } else {
                    mediaPlayer.getVLCVout().setWindowSize(width, height);
                    mediaPlayer.setAspectRatio(null);
                }
                // Installed each time a surface becomes available, replacing the previous
                // listener.
                mediaPlayer.setEventListener(event -> {
                    // TimeChanged and PositionChanged fire constantly, so they are left out of the
                    // log.
                    if (event.type != MediaPlayer.Event.TimeChanged && event.type != MediaPlayer.Event.PositionChanged) {
                        Log.i("ND10Number1", "Event raw " + event.type);
                    }
                    switch (event.type) {
                        case MediaPlayer.Event.Opening:
                            Log.i("ND10Number1", "Event Opening " + data.getNumber());
                            setState(State.Buffering);
                            break;
                        // An unexpected stop shows an error and, if the activity is not finishing,
                        // oneMoreLoad holds and the stream fragment is current, reloads after 1 s.
                        // Because oneMoreLoad is then cleared, a second stop before a fresh
                        // status-1 response gets no automatic reload.
                        case MediaPlayer.Event.Stopped:
                            if (state != State.ForceStopByUser) {
                                setState(State.Error);

                                if (!((Activity) getContext()).isFinishing()) {
                                    if (oneMoreLoad && CameraND10Acitivity.fragmentName.equals("stream-fragment")) {
                                        handler.removeCallbacks(getLinkRunnable);
                                        handler.postDelayed(getLinkRunnable, 1000);
                                    }
                                }
                                oneMoreLoad = false;

                                setError("Đã có lỗi xảy ra (MPStop)", Utils.getStringResourceById(R.string.retry), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getPlayStream();
                                    }
                                });
                                Log.i("ND10Number2", "Event Stop Đã có lỗi xảy ra " + data.getNumber() + "/ load 1 lần " + oneMoreLoad + "/ Tên fragment: " + CameraND10Acitivity.fragmentName);
                            }

                            // Runs on every Stopped event, forced stops included. It ends any
                            // recording, reports a null path and disables the host's options.
                            stopRecord();
                            if (callback != null) {
                                callback.recordStop(null, streamItemModel);
                            }

                            if (callback != null) {
                                callback.enableOption(false, streamItemModel);
                            }
                            break;
                        case MediaPlayer.Event.EncounteredError:
                            Log.i("ND10Number1", "Event Error " + data.getNumber());
                            break;
                        // State.Playing is set from the Buffering event reaching 100, not here.
                        // The link refresh is scheduled for 30 s later and repeats every 30 s
                        // while the same URL keeps playing.
                        case MediaPlayer.Event.Playing:
                            Log.i("ND10Number1", "Event Playing " + data.getNumber());
                            Log.i(TAG, "Media playing progress camera = " + streamItemModel.getNumber());

                            handler.removeCallbacks(getLinkRunnable);
                            handler.postDelayed(getLinkRunnable, 30000);
                            checkAudio();
                            break;
                        case MediaPlayer.Event.Paused:
                            Log.i("ND10Number1", "Event Pause " + data.getNumber());
                            setState(State.Pause);
                            break;
                        case MediaPlayer.Event.Buffering:
                            Log.i("ND10Number3", "Event Buffering " + data.getNumber() + " " + event.getBuffering());
                            // getBuffering is a percentage, so 42.6 shows "43%" and stays
                            // Buffering, while 100 switches to Playing.
                            if (event.getBuffering() >= 100) {
                                setState(State.Playing);
                            } else {
                                ((TextView) findViewById(R.id.txtBuffering)).setText(Math.round(event.getBuffering()) + "%");
                                setState(State.Buffering);
                            }
                            break;
                        // The local recordPath shadows the static field, hence the qualified name
                        // below. Events that report the record folder itself are skipped; only a
                        // finished file is renamed into the folder as
                        // "<bs>_Camera_<number>_<time>.mp4".
                        case MediaPlayer.Event.RecordChanged:
                            Log.i("ND10Number1", "RecordChanged " + event.getRecordPath() + "/" + event.getRecording());

                            String recordPath = event.getRecordPath();
                            if (!event.getRecording() && recordPath != null
                                    && !recordPath.equals(StreamItemView.recordPath)) {
                                isRecording = false;
                                updateViewRecord();

                                File file = new File(recordPath);
                                String name = String.format("%s_Camera_%s_%s.mp4", streamItemModel.getBs(), streamItemModel.getNumber() + "",
                                        Utils.dateToString(new Date(), "HH'_'mm'_'ss'_'dd'_'MM'_'yyyy"));
                                File newFile = new File(StreamItemView.recordPath, name);
                                // The host receives the path only when the rename succeeds.
                                boolean rs = file.renameTo(newFile);
                                if (rs) {
                                    callback.recordStop(newFile.getPath(), streamItemModel);
                                }
                            }
                            break;
                    }
                });
            }

            // Keeps VLC's output size in step with the view.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    mediaPlayer.getVLCVout().setWindowSize(width, height);
                    mediaPlayer.setAspectRatio(null);
                }
            }

            // Detaching lets the next onSurfaceTextureAvailable attach a fresh surface, since
            // areViewsAttached is then false.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mediaPlayer != null) {
                    mediaPlayer.getVLCVout().detachViews();
                }
                // Returning true lets the TextureView release the SurfaceTexture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // Title format is "<bs>-C<number>".
        txtTitle.setText(data.getBs() + "-C" + data.getNumber());
        // A model flagged as failed skips the request and shows a retry button instead.
        if (!data.getIsError()) {
            getPlayStream();
        } else {
            setState(State.Error);
            setError("Không cắm camera hoặc camera gặp sự cố. \n (Chú ý: Không thể xem trực tiếp nếu xe tắt máy)",
                    Utils.getStringResourceById(R.string.retry), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPlayStream();
                        }
                    });
        }

        // Called last so the Normal-mode visibility and background apply after all views are
        // wired.
        setMode(Mode.Normal);
    }

    /**
     * 2000 ms is not a wait before this request; it only sets the retry delay used on status 2.
     */
    public void getPlayStream() {
        getPlayStream(2000);
    }

    /**
     * Holds the in-flight request. Starting a new one cancels the old, and onFailure ignores
     * cancelled calls, so only the latest response is handled.
     */
    private Call<StreamResponse> streamCall;

    /**
     * The server's channel is the camera number minus one, as in the stop requests.
     */
    public void getPlayStream(int delay) {
        if (streamItemModel == null) return;

        if (streamCall != null) {
            streamCall.cancel();
        }

        Log.i(TAG, "getPlayStream progress camera = " + streamItemModel.getNumber());
        this.streamCall = ApiClient1.getPlayStream().getPlayStreamv2(MyApp.token,
                streamItemModel.getSerial(), streamItemModel.getNumber() - 1, DEVICE_INFO);

        streamCall.enqueue(new retrofit2.Callback<StreamResponse>() {
            @Override
            public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
                // Responses that arrive after the view has left the window are dropped.
                if (!isAttachedToWindow) return;
                if (response.isSuccessful() && response.body() != null) {
                    StreamResponse res = response.body();
                    Log.i(TAG, "progress camera = " + streamItemModel.getNumber());
                    if (!((Activity) getContext()).isFinishing()) {
                        Log.i(TAG, "onResponse camera = isFinishing() = false " + streamItemModel.getNumber());
                        handlerStreamRes(res, delay);
                    }
                } else {
                    // An unsuccessful HTTP response or an empty body only shows a toast; the state
                    // stays as it was and no retry is scheduled.
                    Toast.makeText(getContext(), Utils.getStringResourceById(R.string.common_error) + " (RoB=null)", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StreamResponse> call, Throwable t) {
                // Cancellation comes from a newer request or from release, so it is not an error.
                if (call != null && call.isCanceled()) {
                    Log.e(TAG, "request bị hủy " + streamItemModel.getNumber());
                    return;
                }

                if (!isAttachedToWindow) return;

                // A timeout requests again at once, without counting attempts.
                if (t instanceof SocketTimeoutException) {
                    getPlayStream();
                    return;
                }

                // Any other failure shows the error overlay with retry, plus the exception message
                // as a toast.
                setState(State.Error);
                setError("Đã có lỗi xảy ra (gPSFail)", Utils.getStringResourceById(R.string.retry), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPlayStream();
                    }
                });
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "yeu cau camera loi camera = " + streamItemModel.getNumber() + t.getMessage());
            }
        });
    }

    /**
     * Writes into the speed box, whose visibility setShowSpeed and setMode control.
     */
    public void updateSpeed(int speed) {
        TextView txtSpeed = rootLayout.findViewById(R.id.txtSpeed);
        txtSpeed.setText(String.valueOf(speed));

    }

    /**
     * Writes into the address row, which is visible only in full screen.
     */
    public void updateAddress(String address) {
        TextView txtAddress = rootLayout.findViewById(R.id.txtAddress);
        txtAddress.setText(address);
    }

    /**
     * Halved below to give the 30 s refresh used when the same URL is already playing.
     */
    private static final long ONE_MINUTE = 60000;
    /**
     * Posted 30 s after playback starts or the play button is pressed, 1 s after an unexpected
     * stop, and after the given delay on status 2. It requests only while the activity is alive
     * and the view is resumed, passing 5000 ms as the next status-2 delay.
     */
    private final Runnable getLinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!((Activity) getContext()).isFinishing()) {
                if (viewState == ViewState.RESUME) {
                    Log.d("LogStream", "Stream vẫn tiếp tục chạy " + streamItemModel.getNumber());
                    getPlayStream(SHOW_BUTTON_PLAY_TIMEOUT);
                }
            }
        }
    };

    private void handlerStreamRes(StreamResponse res, int delay) {
        // The host sees every response, whatever its status.
        if (callback != null) {
            callback.onStreamResponse(res, streamItemModel.getNumber());
        }
        // Status 1 means a link is ready; a successful link re-arms the one automatic reload after
        // a stop.
        if (res.getStatus() == 1) {
            oneMoreLoad = true;

            // String.replace swaps every "rtmp" substring, including any inside the path, not only
            // the scheme.
            Media media = new Media(libVLC, Uri.parse(res.getRtmp().replace("rtmp", "rtsp")));
            // When the model's Tn reports isThuAm, the remote change_url_stream value picks the
            // source. 2, also used when no config is loaded, plays the raw rtmp URL; 1 plays the
            // url field; any other value keeps the rewritten rtsp URL.
            if (streamItemModel.getTn() != null && streamItemModel.getTn().isThuAm() != null
                    && streamItemModel.getTn().isThuAm()) {
                long change_url_stream;
                if (AppConfigs.getInstance().getConfig() != null) {
                    change_url_stream = AppConfigs.getInstance().getConfig().getLong("change_url_stream");
                } else {
                    change_url_stream = 2;
                }

                if (change_url_stream == 2) {
                    // Type 2 plays the raw rtmp url in place of the rtsp one.
                    media.release();
                    media = new Media(libVLC, Uri.parse(res.getRtmp()));
                } else if (change_url_stream == 1) {
                    media.release();
                    media = new Media(libVLC, Uri.parse(res.getUrl()));
                }
            }

            // The same "-vvv" flag is also in the global options.
            media.addOption("-vvv");

            // If the player already plays this exact URI, the new media is discarded and the
            // refresh rescheduled. Playback is not restarted, so the 30 s refreshes do not
            // interrupt a running stream.
            if (mediaPlayer != null) {
                if (mediaPlayer.getMedia() != null) {
                    Uri currentMediaUri = mediaPlayer.getMedia().getUri();
                    if (currentMediaUri != null) {
                        if (currentMediaUri.toString().equals(media.getUri().toString())) {
                            if (mediaPlayer.isPlaying()) {
                                Log.i("ND10Number1", "Media đang chạy ");
                                media.release();
                                handler.removeCallbacks(getLinkRunnable);
                                handler.postDelayed(getLinkRunnable, ONE_MINUTE / 2);
                                return;
                            }
                        }
                    }
                }
            }

            // With no player yet, which means no surface, nothing is played.
            if (mediaPlayer != null) {
                mediaPlayer.setMedia(media);
                // Volume goes back to 100 for each new media, undoing any mute from the volume
                // toggle.
                mediaPlayer.setVolume(100);

                // The local reference is released once the player has been given the media.
                media.release();
                mediaPlayer.play();
                Log.i(TAG, "Media begin play progress camera = " + streamItemModel.getNumber());
            }
        } else if (res.getStatus() == 2) {
            handler.removeCallbacks(getLinkRunnable);
            handler.postDelayed(getLinkRunnable, delay);
            setLoading(Utils.getStringResourceById(R.string.connect_device));
        } else if (res.getStatus() == 6) {
            String endUserAndIp = "";
            StreamData streamData = res.getStreamData();
            if (streamData != null) {
                endUserAndIp = streamData.getEndUserAndIp();
                if (streamData.getToken() != null
                        && streamData.getToken().equals(MyApp.token)
                        &&  callback != null) {
                    callback.switchPlayback(StreamItemView.this);
                }
            }
            setState(State.Error);
            setError(String.format("Camera đang ở chế độ xem lại[%s]", endUserAndIp),
                    Utils.getStringResourceById(R.string.retry), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPlayStream();
                        }
                    });
        } else {
            setState(State.Error);
            setError(res.getDescription(), Utils.getStringResourceById(R.string.retry), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPlayStream();
                }
            });
        }
    }

    /**
     * Rebuilds a Media from the current URI and starts it again, doing nothing if the player, its
     * media, the URI or LibVLC is missing.
     */
    private void resumePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.getMedia() != null) {
                Uri currentMediaUrl = mediaPlayer.getMedia().getUri();
                if (currentMediaUrl != null) {
                    if (libVLC != null) {
                        Media media = new Media(libVLC, currentMediaUrl);
                        mediaPlayer.setMedia(media);
                        media.release();
                        mediaPlayer.play();
                    }
                }
            }
        }
    }

    /**
     * State goes to GetLink first, so the loading overlay is visible before its text is set.
     */
    private void setLoading(String msg) {
        Log.d(TAG, "setLoading = " + msg);
        setState(State.GetLink);
        ((TextView) rootLayout.findViewById(R.id.txtLoading)).setText(msg);
    }

    /**
     * Leaves the state unchanged; callers pair it with setState(Error) or ForceStopByUser. A null
     * buttonText hides the retry button.
     */
    private void setError(String err, String buttonText, OnClickListener btnClick) {
        ((TextView) rootLayout.findViewById(R.id.txtError)).setText(err);
        Button btnRetry = rootLayout.findViewById(R.id.btnRetry);
        btnRetry.setText(buttonText);
        btnRetry.setOnClickListener(btnClick);
        btnRetry.setVisibility(buttonText != null ? VISIBLE : GONE);
    }

    /**
     * Main-looper handler, so the refresh and auto-hide tasks run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Setting mediaPlayer to null makes the next surface callback build a new player. LibVLC is
     * not released here; onDetachedFromWindow does that.
     */
    public void release() {
        handler.removeCallbacks(getLinkRunnable);
        handler.removeCallbacks(delayShowPlay);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (streamCall != null) {
            streamCall.cancel();
        }
    }

    public void onPause() {
        this.viewState = ViewState.PAUSE;
        handler.removeCallbacks(getLinkRunnable);
        // Clears every pending task on the handler, including the control auto-hide, so the
        // controls may stay visible.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests a fresh link unless the user stopped the stream, and that request cancels any call
     * still in flight.
     */
    public void onResume() {
        this.viewState = ViewState.RESUME;
        if (state != State.ForceStopByUser) {
            getPlayStream();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        // Recreates LibVLC if a detach released it. The surface listener reads the field when it
        // builds a player, so a new player uses the new instance.
        if (libVLC == null) {
            libVLC = new LibVLC(getContext(), options);
        }
        Log.i(TAG, "onAttachedToWindow bs = " + streamItemModel.getBs() + " camera = " + streamItemModel.getNumber());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // DESTROY stops any refresh still queued, and isAttachedToWindow false makes pending
        // responses be dropped.
        viewState = ViewState.DESTROY;
        release();
        if (libVLC != null) {
            libVLC.release();
            libVLC = null;
        }
        Log.i(TAG, "onDetachedFromWindow bs = " + streamItemModel.getBs() + " camera = " + streamItemModel.getNumber());
    }

    /**
     * Shows a non-cancelable, repeating swipe animation over this view. Only the close button
     * dismisses it, which triggers the listener that stores the preference flag.
     */
    protected void displayTuto() {
        TutoShowcase tutoShowcase = TutoShowcase.from((Activity) getContext())
                .setListener(new TutoShowcase.Listener() {
                    @Override
                    public void onDismissed() {
                        SharedPrefs.getInstance().put(SHOW_SWIPE_TUTO_KEY, true);
                    }
                }).setContentView(R.layout.tuto_showcase_tuto_sample)
                .setFitsSystemWindows(true)
                .setCancelable(false)
                .on(this)
                .displaySwipableLeftAndRight()
                .delayed(1000)
                .duration(1000)
                .animated(true)
                .repeat(true)
                .show();

        // The tutorial layout's own title and close button are filled in after show, through the
        // container.
        TextView textView = tutoShowcase.getContainer().findViewById(R.id.txtTitle);
        textView.setText("Vuốt sang trái/phải hoặc chạm vào bên trái/phải( trong vùng màu đỏ) để chuyển đổi camera");

        AppCompatButton btnClose = tutoShowcase.getContainer().findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> tutoShowcase.dismiss());
    }

}
