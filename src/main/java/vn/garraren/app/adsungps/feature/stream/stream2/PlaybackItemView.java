/*
 * Plays one camera's recorded video in a LibVLC player drawn on a TextureView, after fetching the
 * stream link from the playback server through Retrofit, and shows loading, error, control, audio
 * and recording overlays over it. setData installs the click and surface listeners, and the
 * surface callback builds the MediaPlayer and its event listener. startPlayback sets timePlayback
 * and schedules getLinkRunnable, which calls getPlayback; handlerPlaybackRes then starts the
 * media, retries while queued, or shows an error. Player events drive setMediaState, which
 * switches the overlays, and a Playing event re-arms a 30-second link check. All timers share one
 * main-looper handler, viewState gates the polling, and a negative timePlayback (set by release)
 * blocks further requests.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;

import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.network.model.PlayBackV2Response;
import vn.garraren.app.adsungps.network.model.StopPlayBackResponse;
import vn.garraren.app.adsungps.network.model.UserRequestStreamList;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.PlayPauseView;

public class PlaybackItemView extends RelativeLayout {
    public static final String TAG = "PlaybackItemView";
    /**
     * Sent as the last argument of every link request: the manufacturer and model joined by a
     * slash.
     */
    public static final String DEVICE_INFO = Build.MANUFACTURER + "/" + Build.MODEL;
    /**
     * Milliseconds the control overlay stays visible after showPlay(true), before delayShowPlay
     * hides it.
     */
    public static final int SHOW_BUTTON_PLAY_TIMEOUT = 5000;
    //view
    private ViewGroup rootLayout;
    private TextureView textureView;
    private PlayPauseView btnPlay;
    private ImageView btnClose;
    private RelativeLayout rlControl;
    private ContentLoadingProgressBar progressBar;
    private RelativeLayout rlLoading, rlError;
    private OptionStreamView optionStreamView;
    private SpinKitView skvRecord;
    //data
    private StreamItemView.Mode mode = StreamItemView.Mode.Normal;
    private StreamItemModel playbackModel;
    private boolean isRecording;
    /**
     * Layout params saved by fullScreen and put back by exitFullScreen; while this is null,
     * exitFullScreen does nothing.
     */
    private RelativeLayout.LayoutParams storeParams;
    private ViewGroup storeParent;
    /**
     * May be null (setData accepts it unchecked), so most uses are guarded.
     */
    private WatchStreamFragmentNew.StreamItemViewCallback callback;
    private OnClickListener optionClickListener;
    //libvlc
    private LibVLC libVLC;
    private MediaPlayer mediaPlayer;
    /**
     * May be null (the model constructor passes null); when set, retries after status 4 or an
     * unknown status re-read the selected time from it.
     */
    private WatchPlayBackFragmentNew fragment;
    /**
     * The single in-flight link request: getPlayback cancels the previous one before sending, and
     * release cancels it.
     */
    private Call<PlayBackV2Response> playbackCall;
    /**
     * Last state given to setMediaState, null before the first. It picks checkLink 1 (Playing) or
     * 0, and ForceStopByUser stops onResume and the Stopped event from requesting again.
     */
    private StreamItemView.State mediaState;
    /**
     * Requested start time, sent as int seconds (the log builds a Date from timePlayback * 1000).
     * A negative value makes getPlayback return without a request.
     */
    public long timePlayback;
    
    public StreamItemView.Mode getMode() {
        return mode;
    }
    
    /**
     * FullScreen shows the option bar and the close row, wires optionClickListener, paints a black
     * background and raises elevation to 10 so the view draws above its siblings; Normal hides and
     * unbinds them. Both branches push the recording flag and mode so the option bar matches the
     * player.
     */
    public void setMode(StreamItemView.Mode mode) {
        this.mode = mode;
        if (mode == StreamItemView.Mode.FullScreen) {
            optionStreamView.setVisibility(VISIBLE);
            rootLayout.findViewById(R.id.llCloseFullScreen).setVisibility(VISIBLE);
            optionStreamView.setClickListener(optionClickListener);
            rootLayout.setBackgroundResource(R.color.black);
            setElevation(10f);
        } else {
            optionStreamView.setVisibility(GONE);
            rootLayout.findViewById(R.id.llCloseFullScreen).setVisibility(View.GONE);
            optionStreamView.setClickListener(null);
            setElevation(0f);
        }
        optionStreamView.setRecoding(isRecording);
        optionStreamView.setMode(mode);
    }
    
    /**
     * Main-looper handler shared by delayShowPlay, getLinkRunnable and showDragRunnable, so their
     * view changes run on the UI thread and one removeCallbacks cancels them by instance.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delayShowPlay = new Runnable() {
        @Override
        public void run() {
            // Hides the control overlay once the timeout after showPlay(true) elapses, unless it
            // is already hidden.
            if (rlControl.getVisibility() == VISIBLE)
                rlControl.setVisibility(GONE);
        }
    };
    
    public PlaybackItemView(Context context) {
        super(context);
        initialize();
    }
    
    public PlaybackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    public PlaybackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }
    
    public PlaybackItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }
    
    /**
     * Binds a model without a fragment, so retries do not refresh timePlayback from a selected
     * time.
     */
    public PlaybackItemView(Context context, @NonNull StreamItemModel model, @NonNull WatchStreamFragmentNew.StreamItemViewCallback callback) {
        super(context);
        initialize();
        setData(model, callback, null);
    }
    
    /**
     * Inflating attaches the layout to this view; its first child is the root all lookups go
     * through. The option bar and recording spinner start hidden until setMode or updateViewRecord
     * shows them.
     */
    private void initialize() {
        View inflated = inflate(getContext(), R.layout.playback_item_view, this);
        rootLayout = (ViewGroup) ((ViewGroup) inflated).getChildAt(0);
        textureView = rootLayout.findViewById(R.id.textureView);
        btnPlay = rootLayout.findViewById(R.id.btnPlay);
        rlControl = rootLayout.findViewById(R.id.rlControl);
        rlLoading = rootLayout.findViewById(R.id.rlLoading);
        rlError = rootLayout.findViewById(R.id.rlError);
        progressBar = rootLayout.findViewById(R.id.progress_bar);
        optionStreamView = rootLayout.findViewById(R.id.optionStreamView);
        optionStreamView.setVisibility(GONE);
        skvRecord = rootLayout.findViewById(R.id.skRecord);
        skvRecord.setVisibility(GONE);
        
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a player the button does nothing. Pausing sets button state 2 and leaves
                // the overlay up; playing sets state 1 and restarts the auto-hide timer.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        btnPlay.setState(2);
                    } else {
                        mediaPlayer.play();
                        btnPlay.setState(1);
                        showPlay(true);
                    }
                }
            }
        });
    }
    
    /**
     * getLayoutParams is cast to RelativeLayout.LayoutParams, so the parent must be a
     * RelativeLayout or this throws ClassCastException; the activity argument is not read.
     */
    public void fullScreen(Activity activity) {
        storeParams = (RelativeLayout.LayoutParams) getLayoutParams();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(StreamItemView.Mode.FullScreen);
    }
    
    /**
     * Restores the params saved by fullScreen, then switches back to Normal; with no saved params
     * the call changes nothing.
     */
    public void exitFullScreen() {
        if (storeParams != null) {
            setLayoutParams(storeParams);
            updateVerticalLayoutParams();
            setMode(StreamItemView.Mode.Normal);
        }
    }
    
    /**
     * Ignored unless the player has media in Playing or Paused (see selectValid). While playing,
     * each tap toggles the control overlay; the callback is then told options are enabled for this
     * model.
     */
    public void onUserSelect() {
        if (!selectValid())
            return;
        setSelected(true);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                if (rlControl.getVisibility() == VISIBLE)
                    hiddenPlay();
                else
                    showPlay(true);
            }
        }
        if (callback != null)
            callback.enableOption(true, playbackModel);
    }
    
    /**
     * Height follows width: 16:9 by default, so width 1080 gives 1080 * 9 / 16 = 607 by integer
     * division. While playing with a known track it uses the source ratio, e.g. 640x480 at width
     * 1080 gives 810. Only Normal mode is resized.
     */
    private void updateVerticalLayoutParams() {
        if (mode != StreamItemView.Mode.Normal)
            return;
        
        int width = getWidth();
        int height = width * 9 / 16;
        
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                IMedia.VideoTrack videoTrack = mediaPlayer.getCurrentVideoTrack();
                
                if (videoTrack != null) {
                    int sourceVideoSizeWidth = videoTrack.width;
                    int sourceVideoSizeHeight = videoTrack.height;
                    
                    if (sourceVideoSizeHeight > 0 && sourceVideoSizeWidth > 0) {
                        height = width * sourceVideoSizeHeight / sourceVideoSizeWidth;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (getLayoutParams() != null)
            getLayoutParams().height = height;
    }
    
    public boolean isRecording() {
        return isRecording;
    }
    
    /**
     * Makes the record directory one level deep and ignores the mkdir result. Recording starts
     * only while playing; isRecording takes the value record returns. The callback gets true
     * whenever the player was playing and false otherwise, and the return value carries the real
     * result.
     */
    public boolean startRecord() {
        File file = new File(StreamItemView.recordPath);
        if (!file.exists())
            file.mkdir();
        
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.isRecording = mediaPlayer.record(StreamItemView.recordPath);
            Log.d("ND10Number1", "ket qua start record = " + isRecording + " url = " + StreamItemView.recordPath);
            updateViewRecord();
            if (callback != null)
                callback.recordStart(true, this.playbackModel);
            return isRecording;
        }
        if (callback != null)
            callback.recordStart(false, this.playbackModel);
        return false;
    }
    
    /**
     * record(null) ends recording. The flag and the views are cleared whatever record returns; the
     * RecordChanged event later moves the finished file.
     */
    public boolean stopRecord() {
        if (mediaPlayer != null) {
            boolean result = mediaPlayer.record(null);
            Log.d("ND10Number1", "ket qua record = " + result);
            this.isRecording = false;
            updateViewRecord();
            return result;
            
        }
        return false;
    }
    
    /**
     * Keeps the red spinner and the option bar's record button in step with isRecording.
     */
    public void updateViewRecord() {
        skvRecord.setVisibility(isRecording ? VISIBLE : GONE);
        optionStreamView.setRecoding(isRecording);
    }
    
    public StreamItemModel getPlaybackModel() {
        return playbackModel;
    }
    
    public void setPlaybackModel(StreamItemModel playbackModel) {
        this.playbackModel = playbackModel;
    }
    
    /**
     * True as soon as a media is set, even if the player is paused or stopped; errors from the
     * player are logged and give false.
     */
    public boolean isPlayback() {
        try {
            if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public interface StopStreamCallback {
        void onStopStream(boolean isSuccess);
    }
    
    public void stopPlaybackOnServer(@NonNull StopStreamCallback streamCallback) {
        // The server takes the zero-based channel, so camera number 1 is sent as 0. Only HTTP
        // success with body status 1 counts as stopped; then ForceStopByUser stops the player and
        // the link polling.
        ApiClient2.getPlayback().stopPlayBack(MyApp.token, playbackModel.getSerial(), playbackModel.getNumber() - 1).enqueue(new Callback<StopPlayBackResponse>() {
            @Override
            public void onResponse(Call<StopPlayBackResponse> call, Response<StopPlayBackResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    setMediaState(StreamItemView.State.ForceStopByUser);
                    streamCallback.onStopStream(true);
                } else
                    streamCallback.onStopStream(false);
            }
            
            @Override
            public void onFailure(Call<StopPlayBackResponse> call, Throwable t) {
                streamCallback.onStopStream(false);
            }
        });
    }
    
    /**
     * Only Playing or Paused shows the overlay. Any pending hide is cancelled first; with isDelay
     * the hide is re-armed for SHOW_BUTTON_PLAY_TIMEOUT, without it the overlay stays until
     * hiddenPlay.
     */
    private void showPlay(boolean isDelay) {
        // player states 3 and 4: playing and paused
        if (mediaPlayer != null && (mediaPlayer.getPlayerState() == Media.State.Playing || mediaPlayer.getPlayerState() == Media.State.Paused)) {
            rlControl.setVisibility(VISIBLE);
            handler.removeCallbacks(delayShowPlay);
            if (isDelay)
                handler.postDelayed(delayShowPlay, SHOW_BUTTON_PLAY_TIMEOUT);
        }
    }
    
    /**
     * Needs selectValid and a current video track. The ratio, e.g. 1280 / 720 ≈ 1.78, is passed to
     * SnapshotBitmap with the texture view. The name joins getBs, the camera number and the
     * current hour, minute, second, day, month and year, all separated by underscores.
     */
    public void getSnapShotAndSave(StreamItemView.SnapshotBitmap.BitmapCallback bitmapCallback) {
        if (!selectValid())
            return;
        IMedia.VideoTrack videoTrack = mediaPlayer.getCurrentVideoTrack();
        if (videoTrack == null)
            return;
        double videoRatio = ((double) videoTrack.width / (double) videoTrack.height);
        Log.d("ND10Number1", "ty le video = " + videoRatio);
        Log.d("ND10Number1", "ty le view = " + ((double) textureView.getWidth() / (double) textureView.getHeight()));
        String name = String.format("%s_Camera_%s_%s", playbackModel.getBs(), String.valueOf(playbackModel.getNumber()), Utils.dateToString(new Date(), "HH'_'mm'_'ss'_'dd'_'MM'_'yyyy"));
        new StreamItemView.SnapshotBitmap(textureView, videoRatio, getContext(), bitmapCallback).execute(name);
    }
    
    /**
     * Each check guards the next: player, then media, then its URI, before reading the player
     * state.
     */
    public boolean selectValid() {
        if (mediaPlayer == null)
            return false;
        if (mediaPlayer.getMedia() == null)
            return false;
        if (mediaPlayer.getMedia().getUri() == null)
            return false;
        Log.d("ND10Number1", "trang thai hien tai cua player = " + mediaPlayer.getPlayerState());
        return mediaPlayer.getPlayerState() == Media.State.Playing || mediaPlayer.getPlayerState() == Media.State.Paused;
    }
    
    /**
     * Hides the overlay now and cancels the pending timed hide so it cannot fire later.
     */
    private void hiddenPlay() {
        rlControl.setVisibility(GONE);
        handler.removeCallbacks(delayShowPlay);
    }
    
    public StreamItemView.State getMediaState() {
        return mediaState;
    }
    
    /**
     * Playing clears the overlays, enables options and rebuilds the audio toggle. Pause shows
     * controls without auto-hide. Buffering shows the spinner and hides the controls. GetLink
     * shows the loading overlay. Error only shows the error overlay, whose text comes from a
     * separate setError call.
     */
    public void setMediaState(StreamItemView.State mediaState) {
        this.mediaState = mediaState;
        switch (mediaState) {
            case Playing: {
                rlLoading.setVisibility(GONE);
                rlError.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                if (callback != null)
                    callback.enableOption(true, playbackModel);
                checkAudio();
            }
            break;
            case Error: {
                rlLoading.setVisibility(GONE);
                rlError.setVisibility(VISIBLE);
            }
            break;
            case Pause: {
                rlLoading.setVisibility(GONE);
                rlError.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                showPlay(false);
            }
            break;
            case Buffering: {
                rlLoading.setVisibility(GONE);
                rlError.setVisibility(GONE);
                hiddenPlay();
                progressBar.setVisibility(VISIBLE);
            }
            break;
            case GetLink: {
                rlLoading.setVisibility(VISIBLE);
                rlError.setVisibility(GONE);
            }
            break;
            case ForceStopByUser: {
                rlLoading.setVisibility(GONE);
                // A forced stop cancels the link polling and stops the player; the Stopped event
                // that follows sees this state and shows no error.
                handler.removeCallbacks(getLinkRunnable);
                if (mediaPlayer != null)
                    mediaPlayer.stop();
                // After release timePlayback is -1, so a torn-down view shows no message.
                if (timePlayback >= 0) {
                    rlError.setVisibility(VISIBLE);
                    setError("Camera đã ngắt xem lại bởi người dùng vui lòng chọn thời gian nếu muốn xem tiếp", null, null);
                }
            }
            default:
                break;
        }
    }
    
    /**
     * Dừng phát luồng video
     */
    public void stopMediaPlayer() {
        // mediaState stays as it was, so the Stopped event that follows shows the error overlay
        // unless the state is ForceStopByUser.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        handler.removeCallbacks(getLinkRunnable);
    }
    
    /**
     * The audio row appears only when the media has audio tracks. The volume button toggles
     * between 0 and 100, and its icon shows mute when volume is 0 or lower. Each Playing state
     * installs a new listener in place of the old one.
     */
    private void checkAudio() {
        LinearLayout llAudio = rootLayout.findViewById(R.id.llAudio);
        if (mediaPlayer != null) {
            if (mediaPlayer.getAudioTracksCount() > 0) {
                llAudio.setVisibility(VISIBLE);
                ImageView btnVolume = rootLayout.findViewById(R.id.btnVolume);
                btnVolume.setImageResource(mediaPlayer.getVolume() <= 0 ? R.drawable.ic_baseline_volume_off_24 : R.drawable.ic_baseline_volume_up_24);
                btnVolume.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(mediaPlayer.getVolume() > 0 ? 0 : 100);
                            btnVolume.setImageResource(mediaPlayer.getVolume() <= 0 ? R.drawable.ic_baseline_volume_off_24 : R.drawable.ic_baseline_volume_up_24);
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
    
    public void setOptionClickListener(OnClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }
    
    /**
     * Call this before playback: it binds the model, callback and fragment, wires the click
     * handlers, and replaces any earlier LibVLC instance with a new one built from the shared
     * options.
     */
    public void setData(@NonNull StreamItemModel data, WatchStreamFragmentNew.StreamItemViewCallback callback, WatchPlayBackFragmentNew fragment) {
        this.playbackModel = data;
        this.callback = callback;
        this.fragment = fragment;
        setVisibility(VISIBLE);
        updateVerticalLayoutParams();
        // A tap on the video reports this view to the callback first, then runs the select logic.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onClick(PlaybackItemView.this);
                onUserSelect();
            }
        });
        
        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button works only in FullScreen and hands the button view itself to
                // the callback.
                if (mode == StreamItemView.Mode.FullScreen) {
                    if (callback != null)
                        callback.onClick(view);
                }
            }
        });
        
        if (libVLC != null)
            libVLC.release();
        libVLC = new LibVLC(getContext(), StreamItemView.options);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                PlaybackItemView.this.onSurfaceTextureAvailable(surface, width, height, data);
            }
            
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Keeps libVLC's output the size of the texture; a null aspect ratio lets it fit
                // the video to the new size.
                Log.i("ND10Number2", "onSurfaceTextureSizeChanged width = " + width + " height = " + height);
                if (mediaPlayer != null) {
                    mediaPlayer.getVLCVout().setWindowSize(width, height);
                    mediaPlayer.setAspectRatio(null);
                }
            }
            
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Log.i("ND10Number2", "onSurfaceTextureDestroyed");
                // Detaching stops libVLC drawing into a surface that is going away;
                // onSurfaceTextureAvailable attaches again when a new one appears.
                if (mediaPlayer != null)
                    mediaPlayer.getVLCVout().detachViews();
                // Returning true lets the TextureView release the SurfaceTexture.
                return true;
            }
            
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // When the texture already exists, its listener will not fire onSurfaceTextureAvailable
        // again, so the player is attached here directly.
        if (textureView.isAvailable() && textureView.getSurfaceTexture() != null) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight(), data);
        }
        
        setMode(StreamItemView.Mode.Normal);
    }
    
    /**
     * Builds the player lazily, also rebuilding LibVLC if release cleared it. Views are attached
     * only once; later calls just update the window size. Each call replaces the event listener,
     * and the model is only used in its log lines.
     */
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height, StreamItemModel model) {
        Log.i("ND10Number2", "onSurfaceTextureAvailable width = " + width + " height = " + height);
        if (mediaPlayer == null) {
            if (libVLC == null)
                libVLC = new LibVLC(getContext(), StreamItemView.options);
            mediaPlayer = new MediaPlayer(libVLC);
        }
        if (!mediaPlayer.getVLCVout().areViewsAttached()) {
            Log.i("ND10Number2", "attachViews width = " + width + " height = " + height);
            mediaPlayer.getVLCVout().setVideoSurface(surface);
            mediaPlayer.getVLCVout().setWindowSize(width, height);
            mediaPlayer.getVLCVout().attachViews();
        } else {
            mediaPlayer.getVLCVout().setWindowSize(width, height);
            mediaPlayer.setAspectRatio(null);
        }
        // Events are mapped onto setMediaState; TimeChanged and PositionChanged are left out of
        // the raw log because they fire constantly.
        mediaPlayer.setEventListener(event -> {
            if (event.type != MediaPlayer.Event.TimeChanged && event.type != MediaPlayer.Event.PositionChanged) {
                Log.i("ND10Number1", "Event raw " + event.type);
            }
            switch (event.type) {
                // opening
                case MediaPlayer.Event.Opening: {
                    Log.i("ND10Number1", "Event Opening " + model.getNumber());
                    setMediaState(StreamItemView.State.Buffering);
                }
                break;
                // paused
                case MediaPlayer.Event.Paused: {
                    Log.i("ND10Number1", "Event Pause " + model.getNumber());
                    setMediaState(StreamItemView.State.Pause);
                }
                break;
                // record changed
                case MediaPlayer.Event.RecordChanged: {
                    Log.i("ND10Number1", "RecordChanged " + event.getRecordPath() + "/" + event.getRecording());
                    String path = event.getRecordPath();
                    // When recording ends with a path other than the record directory itself, the
                    // file libVLC wrote is moved into the directory under an .mp4 name built like
                    // the snapshot name; the callback hears of it only if the rename works.
                    if (!event.getRecording() && path != null && !path.equals(StreamItemView.recordPath)) {
                        this.isRecording = false;
                        updateViewRecord();
                        File sourceFile = new File(path);
                        String name = String.format("%s_Camera_%s_%s.mp4", playbackModel.getBs(), String.valueOf(playbackModel.getNumber()), Utils.dateToString(new Date(), "HH'_'mm'_'ss'_'dd'_'MM'_'yyyy"));
                        File destFile = new File(StreamItemView.recordPath, name);
                        if (sourceFile.renameTo(destFile)) {
                            callback.recordStop(destFile.getPath(), playbackModel);
                        }
                    }
                }
                break;
                // playing
                case MediaPlayer.Event.Playing: {
                    Log.i("ND10Number1", "Event Playing " + model.getNumber());
                    // While playing, the link is checked again every 30000 ms with checkLink 1;
                    // each new Playing event restarts the wait.
                    handler.removeCallbacks(getLinkRunnable);
                    handler.postDelayed(getLinkRunnable, 30000);
                }
                break;
                // stopped
                case MediaPlayer.Event.Stopped: {
                    // Unless the user forced the stop, this shows an error whose button requests
                    // the link again, then clears every pending handler task (polling, auto-hide
                    // and the drag message).
                    if (getMediaState() != StreamItemView.State.ForceStopByUser) {
                    setMediaState(StreamItemView.State.Error);
                        handler.removeCallbacks(getLinkRunnable);
                        setError("Quá trình tải xem lại gặp sự cố hoặc hết thời gian xem. Bạn có thể xem lại hoặc chọn thời gian khác để xem!", Utils.getStringResourceById(R.string.tab_playback), view -> {
                        getPlayback();
                    });
                        handler.removeCallbacksAndMessages(null);
                    }
                    // Recording is stopped and the callback told, with no file and options
                    // disabled, whatever the state was.
                    stopRecord();
                    if (callback != null)
                        callback.recordStop(null, playbackModel);
                    if (callback != null)
                        callback.enableOption(false, playbackModel);
                }
                break;
                // buffering
                case MediaPlayer.Event.Buffering: {
                    Log.i("ND10Number1", "Event Buffering " + model.getNumber() + " " + event.getBuffering());
                    // Buffering at 100 percent is treated as playing, and the height is recomputed
                    // from the real track size; any lower value shows the spinner.
                    if (event.getBuffering() >= 100.0f) {
                        setMediaState(StreamItemView.State.Playing);
                            updateVerticalLayoutParams();
                    } else
                        setMediaState(StreamItemView.State.Buffering);
                }
                break;
                // encountered error
                case MediaPlayer.Event.EncounteredError: {
                    Log.i("ND10Number1", "Event Error " + model.getNumber());
                }
                break;
                // time changed
                case MediaPlayer.Event.TimeChanged: {
                    // Forwards libVLC's current time, in milliseconds, to the callback only while
                    // the player is actually playing.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        long time = mediaPlayer.getTime();
                        if (callback != null) {
                            callback.timePlayerChanged(time);
                        }
                    }
                }
                break;
            }
        });
    }
    
    /**
     * Requests the link only while the view is resumed, so a paused or destroyed view lets the
     * polling die out. It is posted by startPlayback (3 s), the Playing event and an
     * already-playing response (30 s), and status 2 (5 s).
     */
    private final Runnable getLinkRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("ND10Number2", "get Link Runnable");
            if (viewState == StreamItemView.ViewState.RESUME)
                getPlayback(mediaState == StreamItemView.State.Playing ? 1 : 0);
        }
    };
    private StreamItemView.ViewState viewState = StreamItemView.ViewState.RESUME;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Repeated calls, e.g. while the user drags the timeline, keep resetting both timers, so only
     * the last time is requested: the waiting message appears after 1 s of quiet and the request
     * after 3 s.
     */
    public void startPlayback(long timePlayback) {
        startShowEndDrag(1000);
        this.timePlayback = timePlayback;
        handler.removeCallbacks(getLinkRunnable);
        handler.postDelayed(getLinkRunnable, 3000);
    }
    
    public void startShowEndDrag(long delay) {
        handler.removeCallbacks(showDragRunnable);
        handler.postDelayed(showDragRunnable, delay);
    }
    
    private final Runnable showDragRunnable = new Runnable() {
        @Override
        public void run() {
            // A null button text hides the retry button, leaving only the message.
            setError("Đang gửi yêu cầu xem lại", null, null);
        }
    };
    
    /**
     * Counts consecutive status 2 (queued) replies; any other status and the retry button reset it
     * to 0.
     */
    private int numberWaitGetLink = 0;
    
    /**
     * The previous call is cancelled before the timePlayback check, so a negative time also aborts
     * a request already in flight. The channel is sent zero-based and the time cast to int
     * seconds.
     */
    public void getPlayback(int checkLink) {
        if (playbackModel == null)
            return;
        if (playbackCall != null)
            playbackCall.cancel();
        if (timePlayback < 0)
            return;
        Log.d(WatchPlayBackFragmentNew.TAG, "dang yeu cau video tại " + Utils.dateToString(new Date(timePlayback * 1000), null));
        playbackCall = ApiClient2.getPlayback().getPlayback(MyApp.token, playbackModel.getNumber() - 1, playbackModel.getSerial(), (int) timePlayback, checkLink, DEVICE_INFO);
        playbackCall.enqueue(new Callback<PlayBackV2Response>() {
            @Override
            public void onResponse(@NonNull Call<PlayBackV2Response> call, @NonNull Response<PlayBackV2Response> response) {
                if (response.isSuccessful() && response.body() != null) {
                    handlerPlaybackRes(response.body());
                } else {
                    setError(Utils.getStringResourceById(R.string.common_error), "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPlayback();
                        }
                    });
                }
            }
            
            @Override
            public void onFailure(@NonNull Call<PlayBackV2Response> call, @NonNull Throwable t) {
                // Cancellation also reaches onFailure; skipping it keeps a superseded request from
                // showing an error.
                if (!call.isCanceled())
                    setError(Utils.getStringResourceById(R.string.common_error), Utils.getStringResourceById(R.string.retry), v -> getPlayback());
            }
        });
    }
    
    /**
     * Derives checkLink from the state: 1 while Playing, else 0 (including a null state).
     */
    public void getPlayback() {
        getPlayback(mediaState == StreamItemView.State.Playing ? 1 : 0);
    }
    
    public void updateSpeed(int speed) {
        ((TextView) rootLayout.findViewById(R.id.txtSpeed)).setText(String.valueOf(speed));
    }
    
    /**
     * Status 1 plays the returned URL, 2 means queued and polls again, 6 means the device is busy
     * with live viewers, 4 means the chosen time expired, and any other value is an error with the
     * server's description.
     */
    private void handlerPlaybackRes(@NonNull PlayBackV2Response response) {
        if (response.getStatus() != 2)
            this.numberWaitGetLink = 0;
        if (response.getStatus() == 1) {
            Media media = new Media(libVLC, Uri.parse(response.getRtmp().replace("rtmp", "rtsp")));
            // For models whose getTn().isThuAm() is true, config value 1 switches the media to
            // getUrl() and value 2 (also the default when no config is loaded) to the raw rtmp
            // url; any other value keeps the rtsp media.
            if (playbackModel.getTn() != null && playbackModel.getTn().isThuAm() != null && playbackModel.getTn().isThuAm()) {
                long playbackType;
                if (AppConfigs.getInstance().getConfig() != null)
                    playbackType = AppConfigs.getInstance().getConfig().getLong("change_url_stream");
                else
                    playbackType = 2;
                if (playbackType == 2) {
                    // Type 2 plays the raw rtmp url in place of the rtsp one.
                    media.release();
                    media = new Media(libVLC, Uri.parse(response.getRtmp()));
                } else if (playbackType == 1) {
                    media.release();
                    media = new Media(libVLC, Uri.parse(response.getUrl()));
                }
            }
            
            // If the same URI is already playing, the new media is dropped and only the 30-second
            // check is re-armed, so polling does not restart a running stream.
            if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
                Uri uri = mediaPlayer.getMedia().getUri();
                if (uri != null && uri.toString().equals(media.getUri().toString()) && mediaPlayer.isPlaying()) {
                    Log.i("ND10Number1", "Media đang chạy ");
                    media.release();
                    handler.removeCallbacks(getLinkRunnable);
                    handler.postDelayed(getLinkRunnable, 30000);
                    return;
                }
            }
            if (mediaPlayer != null) {
                // The player keeps the media it is given, so the local reference is released right
                // after setMedia.
                mediaPlayer.setMedia(media);
                media.release();
                mediaPlayer.play();
            }
        } else if (response.getStatus() == 2) {
            //đang trong hàng đợi
            if (this.numberWaitGetLink >= WatchPlayBackFragmentNew.MAX_NUMBER_WAIT_GET_LINK) {
                String message = String.format("Không thể kết nối đến thiết bị <b>%s</b> vui lòng thử lại sau", playbackModel.getBs());
                setError(Utils.fromHtml(message), "Thử lại", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        numberWaitGetLink = 0;
                        getPlayback();
                    }
                });
            } else {
                setLoading(Utils.getStringResourceById(R.string.connect_device));
                handler.removeCallbacks(getLinkRunnable);
                handler.postDelayed(getLinkRunnable, 5000);
                numberWaitGetLink++;
            }
        } else if (response.getStatus() == 6) {
            // The message lists the usernames of the live viewers; its button uses the default
            // retry label and asks again with checkLink 0. With an empty map nothing is shown.
            HashMap<String, String> usernames = response.userStreamHashMap();
            //            {truyen qua checklink va nhan ve danh sach user se dang phat luong realtime, truyen checklink = 0
            if (usernames.size() > 0) {
                String format = "Do giới hạn phần cứng thiết bị và đường truyền, thiết bị không thế phát <b><i>trực tiếp</i></b> và <b></i>xem lại</i></b> cùng lúc. Nếu thiết bị đó của bạn vui lòng bấm tắt trước khi xem. Danh sách thiết bị đang xem  <b><i>trực tiếp</i></b>: <b>[%s]</b>";
                format = String.format(format, TextUtils.join(", ", new ArrayList<>(usernames.values())));
                setError(Utils.fromHtml(format), "", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPlayback(0);
                    }
                });
                //nếu chỉ có 1 thiết bị phát và nó phát thiết bị của bạn
                List<UserRequestStreamList> listStreamUser = response.listUser();
                // When the only live viewer has this app's token, the message changes to an offer
                // to switch, which hides the error and calls switchPlayback(null).
                if (listStreamUser.size() == 1 && listStreamUser.get(0).getToken().equals(MyApp.token)) {
                    setError(Utils.fromHtml("Thiết bị đang ở chế độ xem <b>Trực tiếp</b> bạn có muốn chuyển qua chế độ xem <b>Xem lại</b> ?"), "Chuyển", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissError();
                            if (callback != null)
                                callback.switchPlayback(null);
                        }
                    });
                }
            }
        } else if (response.getStatus() == 4) {
            // The retry takes the fragment's selected time first, if there is a fragment, so a new
            // time can replace the expired one.
            setError(Utils.getStringResourceById(R.string.exp_time_playback), Utils.getStringResourceById(R.string.retry), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null)
                        timePlayback = fragment.currentTimeSelected();
                    getPlayback();
                }
            });
        } else {
            setMediaState(StreamItemView.State.Error);
            setError(response.getDescription(), Utils.getStringResourceById(R.string.retry), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null)
                        timePlayback = fragment.currentTimeSelected();
                    getPlayback();
                }
            });
        }
    }
    
    /**
     * Rebuilds a fresh media from the current URI and plays it from the start; it does nothing
     * without a player, a media, a URI or LibVLC.
     */
    private void resumePlayer() {
        if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
            Uri uri = mediaPlayer.getMedia().getUri();
            if (uri != null && libVLC != null) {
                Media media = new Media(libVLC, uri);
                mediaPlayer.setMedia(media);
                media.release();
                mediaPlayer.play();
            }
        }
    }
    
    /**
     * The GetLink state shows the loading overlay before its text is set.
     */
    private void setLoading(String message) {
        setMediaState(StreamItemView.State.GetLink);
        TextView txtLoading = rootLayout.findViewById(R.id.txtLoading);
        txtLoading.setText(message);
    }
    
    /**
     * Shows the error overlay without changing mediaState. A null button text hides the button; an
     * empty one shows it blank.
     */
    public void setError(String messageError, String textButton, OnClickListener clickListener) {
        rootLayout.findViewById(R.id.rlError).setVisibility(VISIBLE);
        TextView txtError = rootLayout.findViewById(R.id.txtError);
        txtError.setText(messageError);
        
        Button btnRetry = rootLayout.findViewById(R.id.btnRetry);
        btnRetry.setText(textButton);
        btnRetry.setOnClickListener(clickListener);
        btnRetry.setVisibility(textButton == null ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Same as the String version, but an empty or null label falls back to the retry text, and a
     * null label still hides the button.
     */
    public void setError(Spanned messageError, String textButton, OnClickListener clickListener) {
        rootLayout.findViewById(R.id.rlError).setVisibility(VISIBLE);
        TextView txtError = rootLayout.findViewById(R.id.txtError);
        txtError.setText(messageError);
        
        Button btnRetry = rootLayout.findViewById(R.id.btnRetry);
        btnRetry.setText(textButton == null || textButton.isEmpty() ? Utils.getStringResourceById(R.string.retry) : textButton);
        btnRetry.setOnClickListener(clickListener);
        btnRetry.setVisibility(textButton == null ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Only hides the overlay and clears its text; the retry listener stays attached.
     */
    public void dismissError() {
        rootLayout.findViewById(R.id.rlError).setVisibility(GONE);
        TextView txtError = rootLayout.findViewById(R.id.txtError);
        txtError.setText("");
    }
    
    /**
     * Stops polling and the control timer, cancels any pending link request and releases the
     * player. timePlayback = -1 then blocks any further link request.
     */
    public void release() {
        handler.removeCallbacks(getLinkRunnable);
        handler.removeCallbacks(delayShowPlay);
        if (playbackCall != null)
            playbackCall.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Clearing both references lets onSurfaceTextureAvailable build a new player and LibVLC if
        // a surface appears again.
        mediaPlayer = null;
        if (libVLC != null) {
            libVLC.release();
        }
        libVLC = null;
        timePlayback = -1;
    }
    
    /**
     * PAUSE stops getLinkRunnable from requesting even if it is posted again later; errors from
     * pausing the player are only logged.
     */
    public void onPause() {
        viewState = StreamItemView.ViewState.PAUSE;
        handler.removeCallbacks(getLinkRunnable);
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Asks for the link at once, with checkLink from the state, unless the user forced a stop;
     * after release timePlayback is -1, so nothing is sent.
     */
    public void onResume() {
        viewState = StreamItemView.ViewState.RESUME;
        if (mediaState != StreamItemView.State.ForceStopByUser) {
            getPlayback();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewState = StreamItemView.ViewState.DESTROY;
        release();
    }
}
