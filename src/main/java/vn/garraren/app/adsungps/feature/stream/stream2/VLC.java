/*
 * Plays one camera's live stream through LibVLC inside a TextureView and keeps the on-screen
 * controls in step with the stream's state. VlcViewVideo must be called first: it builds the
 * LibVLC instance and wires the surface, button and player-event listeners, and the MediaPlayer
 * itself is created only when the surface becomes available. Each play attempt goes through
 * playStreamV2, which asks the server for a stream address and, depending on the returned status,
 * plays it, retries after 5 seconds, or shows a message with a reload or transfer button. Two
 * handlers carry the timing: handleReload schedules retries, and the caller's maintainHandler
 * repeats the stream request while the camera's reload flag is set. The status and buffer fields
 * record the latest playback state for callers.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.snackbar.Snackbar;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.stream.Cam;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.ButtonInterface;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.StreamResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient1;

public class VLC {
    /**
     * Playback state read by getStatus(): set to 1 when buffering reaches 100, 2 while the server
     * reports the device is still preparing, and 0 after a Stopped event or an unrecognised server
     * status.
     */
    private int status = 0;
    /**
     * False from the destruction of the surface until a new one becomes available.
     */
    private boolean isSurfaceAttached = true;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object; the retry runnables below touch views and therefore need that to be the
     * main thread.
     */
    private final Handler handleReload = new Handler(); //Khi bi ngat doan
    /**
     * Retry task for a status-2 reply; rebuilt on every playStreamV2 call, so only the latest one
     * is kept in this field.
     */
    private Runnable runnable; //Khi bi ngat doan
    /**
     * Repeating task that re-sends the stream request; it is posted on the caller's
     * maintainHandler and re-posts itself, so it runs until removed from that handler.
     */
    private Runnable runnableMaintain;
    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    /**
     * Last buffering percentage reported by a Buffering event, from 0 up to 100.
     */
    private float buffer = 0;
    private final Context context;

    public VLC(Context context) {
        this.context = context;
    }

    public MediaPlayer getMediaPlayerInstance() {
        return mMediaPlayer;
    }

    public int getStatus(){
        return this.status;
    }

    public float getBuffer(){
        return this.buffer;
    }

    /**
     * Sets up playback for cam: creates the LibVLC instance and registers listeners on the texture
     * view and the reload, play-stop and audio controls. Nothing is played until the surface
     * becomes available. If isStopvlc is true, the play-stop overlay is shown instead, and
     * playback waits for a tap on imgPlayStop.
     */
    public void VlcViewVideo(boolean isStopvlc, TextureView mTextureView, Cam cam, String endUserDevice, SpinKitView spinKitView, TextView tvThongBao, ImageView imgPlay, Handler maintainHandler, SpinKitView skRecord, ImageView imgRecord, ImageView imgRecordFull, ButtonInterface buttonInterface, List<Cam> camList, Button btnReload, ImageView imgPlayStop, RelativeLayout rPlayStop, Button btnChuyen, RelativeLayout rSpeed, ImageView imgVolume, LinearLayout llAudio, SpinKitView spVolume,ImageView imgMute, Camera cameraContext) {
        // Each run re-sends the stream request only when cam.isReload() is true. The task re-posts
        // itself either way, so with the flag false it keeps waking every 30 seconds without
        // sending a request.
        runnableMaintain = () -> {
            if (cam.isReload()) {
                Log.d("ND10Number1","Duy tri camera "+ cam.getCamera());
                playStreamV2Maintain(cam.getDevice(), cam.getCamera(), endUserDevice);
            } else{
                Log.d("ND10Number1","Hủy duy tri camera " + cam.getCamera() + "/" + cam.isReload());
            }
            // The first run is scheduled 45 seconds after a successful start in playStreamV2;
            // later runs follow at 30-second intervals.
            maintainHandler.postDelayed(runnableMaintain, 30000);
        };
        // LibVLC command-line options: keep late frames instead of dropping or skipping them,
        // verbose logging, the avcodec decoder, and RTSP over TCP. The last one matters because
        // most stream addresses below are rewritten from rtmp to rtsp.
        ArrayList<String> options = new ArrayList<>();
        options.add("--no-drop-late-frames");
        options.add("--no-skip-frames");
        options.add("-vvv");
        options.add("--codec=avcodec");
        options.add("--rtsp-tcp");

        // A new LibVLC is built on every call of this method, and the player created later in
        // onSurfaceTextureAvailable is bound to it.
        mLibVLC = new LibVLC(context, options);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player exists only after the first surface becomes available, and a later
                // surface is attached to the same player. Until then getMediaPlayerInstance()
                // returns null, which is why the size and destroy callbacks check for null.
                isSurfaceAttached = true;
                if (mMediaPlayer == null) mMediaPlayer = new MediaPlayer(mLibVLC);
                mMediaPlayer.getVLCVout().setVideoSurface(surface);
                mMediaPlayer.getVLCVout().setWindowSize(width, height);
                // Starts the stream request right away unless the caller asked for the stopped
                // state. In that case only the overlay with the play-stop button is shown.
                if(!isStopvlc) {
                    playStreamV2(mTextureView, cam, endUserDevice, spinKitView, tvThongBao, imgPlay, maintainHandler, runnableMaintain, skRecord, imgRecord, imgRecordFull, buttonInterface, camList, btnReload, btnChuyen, rSpeed, imgVolume, llAudio, spVolume, cameraContext);
                } else {
                    rPlayStop.setVisibility(View.VISIBLE);
                    spinKitView.setVisibility(View.GONE);
                    imgPlayStop.setVisibility(View.VISIBLE);
                }
                // Views are attached after the surface and window size are set, so the video
                // output is bound to this texture.
                mMediaPlayer.getVLCVout().attachViews();
                // Registered on every surface availability; each registration replaces the
                // previous listener on the same player.
                mMediaPlayer.setEventListener(event -> {
                    switch (event.type) {
                        case MediaPlayer.Event.Opening:
                            Log.i("ND10Number1", "Event Opening");
                            break;

                        case MediaPlayer.Event.Playing:
                            Log.i("ND10Number1", "Event Playing ");
                            break;

                        case MediaPlayer.Event.Paused:
                            Log.i("ND10Number1", "Event Pause ");
                            break;

                        case MediaPlayer.Event.Buffering:
                            // Below 100 the spinner stays visible. Reaching 100 is what marks the
                            // stream as playing, both in status and in the camera's own state.
                            buffer = event.getBuffering();
                            Log.i("ND10Number1", "Event Buffering= " + event.getBuffering() + "-" + cam.getCamera());
                            if (event.getBuffering() < 100.0) {
                                spinKitView.setVisibility(View.VISIBLE);
                                imgPlay.setVisibility(View.GONE);
                            } else {
                                spinKitView.setVisibility(View.GONE);
                                status = 1;
                                cam.setStatusCamera(1);
                                imgPlay.setImageResource(R.drawable.ic_baseline_pause_24);

                            }
                            // The audio control is shown only when the player reports exactly 2
                            // audio tracks. Any other count, including 0 or 1, hides it.
                            if(mMediaPlayer.getAudioTracksCount() != 2){
                                llAudio.setVisibility(View.GONE);
                            } else{
                                llAudio.setVisibility(View.VISIBLE);
                                spVolume.setVisibility(View.VISIBLE);
                                imgVolume.setBackgroundResource(R.drawable.ic_baseline_volume_up_24);
                            }

                            break;

                        case MediaPlayer.Event.EncounteredError://Lỗi Stream
                            Log.i("ND10Number1", "Event Error");
                            break;

                        case MediaPlayer.Event.Stopped:
                            // A Stopped event resets status to 0, whether the stop came from the
                            // network, from the surface being destroyed, or from a user stop.
                            status = 0;
                            Log.i("ND10Number1", "Event Stop");
                            // Built fresh for each Stopped event. It requests a new stream rather
                            // than restarting the old media, so a new server-side address is
                            // obtained.
                            Runnable lambda = () -> {
                                Log.i("ND10Number1", "Reload 5s 1 lan");
                                playStreamV2(mTextureView, cam, endUserDevice, spinKitView, tvThongBao, imgPlay, maintainHandler, runnableMaintain, skRecord, imgRecord, imgRecordFull, buttonInterface, camList, btnReload, btnChuyen, rSpeed, imgVolume, llAudio, spVolume, cameraContext);
                            };
                            // Automatic recovery only happens while a surface exists and the user
                            // has not stopped the camera. With reload enabled it retries every 5
                            // seconds; otherwise it stops the maintain task and leaves a reload
                            // button and an auto-stop notice.
                            if (isSurfaceAttached && !(cam.isStop())) {
                                if (cam.isReload()) {
                                    handleReload.postDelayed(lambda, 5000);
                                } else {
                                    spinKitView.setVisibility(View.GONE);
                                    maintainHandler.removeCallbacks(runnableMaintain);
                                    mTextureView.setVisibility(View.INVISIBLE);
                                    btnReload.setVisibility(View.VISIBLE);
                                    cam.setStatusCamera(0);
                                    tvThongBao.setText(context.getString(R.string.camera_auto_stop));
                                }
                            }

                            // Any recording in progress is ended on every stop, even when no
                            // reload follows. The record icons are whitened only if this camera is
                            // the one at the position WatchStreamFragment currently shows.
                            if (cam.isRecord()) {
                                cam.setRecord(false);
                                skRecord.setVisibility(View.GONE);
                                buttonInterface.buttonExitRecord(camList);
                                if (WatchStreamFragment.viTri == cam.getViTriCamera()) {
                                    imgRecord.setColorFilter(Color.WHITE);
                                    imgRecordFull.setColorFilter(Color.WHITE);
                                }
                                setUpSnackBar(imgRecord, Html.fromHtml(context.getString(R.string.recording2)), R.color.green_dark);
                            }

                            // Audio controls are hidden until a later Buffering event counts the
                            // tracks again.
                            llAudio.setVisibility(View.GONE);
                            break;
                        case MediaPlayer.Event.RecordChanged:
                            Log.i("ND10Number1", event.getRecordPath() + "/" + event.getRecording());
                            break;
                    }
                });
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mMediaPlayer != null) mMediaPlayer.getVLCVout().setWindowSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.detachViews();
                }
                // Clearing with a null token removes every pending callback and message on both
                // handlers. For maintainHandler that includes anything else the caller posted
                // there, not only this camera's maintain task.
                handleReload.removeCallbacksAndMessages(null);
                maintainHandler.removeCallbacksAndMessages(null);
                // Surface đã hủy: sự kiện Stop sau đó không được tự reload
                isSurfaceAttached = false;
                // Returning true lets the TextureView release the SurfaceTexture once the player
                // has been stopped and detached.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // Manual retry after an error or an auto-stop: shows the loading state and requests a
        // fresh stream.
        btnReload.setOnClickListener(view -> {
            spinKitView.setVisibility(View.VISIBLE);
            tvThongBao.setText(context.getString(R.string.loading_video_from_device));
            btnReload.setVisibility(View.GONE);
            playStreamV2(mTextureView, cam, endUserDevice, spinKitView, tvThongBao, imgPlay, maintainHandler, runnableMaintain, skRecord, imgRecord, imgRecordFull, buttonInterface, camList, btnReload, btnChuyen, rSpeed,imgVolume, llAudio, spVolume, cameraContext);
        });

        // Clears the camera's stop flag before requesting the stream. Both the Stopped-event
        // reload and the status-2 retry check that flag, so automatic retries resume as well.
        imgPlayStop.setOnClickListener(view -> {
            cam.setStop(false);
            rPlayStop.setVisibility(View.GONE);
            spinKitView.setVisibility(View.VISIBLE);
            playStreamV2(mTextureView, cam, endUserDevice, spinKitView, tvThongBao, imgPlay, maintainHandler, runnableMaintain, skRecord, imgRecord, imgRecordFull, buttonInterface, camList, btnReload, btnChuyen, rSpeed,imgVolume, llAudio, spVolume, cameraContext);
            Log.d("ND10Number1", "imgStop "+cam.isStop());
        });

        // Toggles mute. A volume of exactly 100 goes to 0; any other value, such as 0 or 50, is
        // set back to 100.
        llAudio.setOnClickListener(view -> {
            if (mMediaPlayer.getVolume() == 100){
                spVolume.setVisibility(View.GONE);
                imgVolume.setVisibility(View.GONE);
                imgMute.setVisibility(View.VISIBLE);
                mMediaPlayer.setVolume(0);
            }else {
                spVolume.setVisibility(View.VISIBLE);
                imgVolume.setVisibility(View.VISIBLE);
                imgMute.setVisibility(View.GONE);
                imgVolume.setBackgroundResource(R.drawable.ic_baseline_volume_up_24);
                mMediaPlayer.setVolume(100);
            }
        });


    }

    /**
     * Sends the same stream request as playStreamV2, but both the response and the failure are
     * ignored. Only the request being made matters here; the player and views are not touched.
     */
    private void playStreamV2Maintain(String deviceNumber, int cameraNumber, String endUserDevice) {
        ApiClient1
                .getPlayStream()
                .getPlayStreamv2(MyApp.token, deviceNumber, cameraNumber, endUserDevice)
                .enqueue(new Callback<StreamResponse>() {
                    @Override
                    public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<StreamResponse> call, Throwable t) {

                    }
                });

    }

    /**
     * Asks the server for a stream for cam.getDevice() and cam.getCamera(), then changes the
     * player and views according to the response status: 1 plays, 2 waits and retries, 6 reports
     * the camera as in use, and any other value shows an error with a reload button. A network
     * failure shows a message and a reload button.
     */
    private void playStreamV2(TextureView mTextureView, Cam cam, String endUserDevice, SpinKitView spinKitView,
                              TextView tvThongBao, ImageView imgPlay, Handler maintainHandler, Runnable runnableMaintain,
                              SpinKitView skRecord, ImageView imgRecord, ImageView imgRecordFull, ButtonInterface buttonInterface,
                              List<Cam> camList, Button btnReload, Button btnChuyen, RelativeLayout rSpeed, ImageView imgVolume,
                              LinearLayout llAudio, SpinKitView spVolume, Camera cameraContext) {
        // The retry checks cam.isStop() when it runs, not when it is posted, so stopping the
        // camera during the 5-second wait cancels the retry.
        runnable = () -> {
            if (!cam.isStop()) {
                playStreamV2(mTextureView, cam, endUserDevice, spinKitView, tvThongBao, imgPlay, maintainHandler, runnableMaintain, skRecord, imgRecord, imgRecordFull, buttonInterface, camList, btnReload, btnChuyen, rSpeed,imgVolume, llAudio, spVolume, cameraContext);
                Log.d("ND10Number1", "Reload lại camera: " + cam.getCamera());
            } else {
                Log.d("ND10Number1", "không reload lại khi stop");
            }
        };

        ApiClient1.getPlayStream().getPlayStreamv2(MyApp.token, cam.getDevice(), cam.getCamera(), endUserDevice).enqueue(new Callback<StreamResponse>() {
            @Override
            public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
                Log.d("ND10Number1","bố m bay vô đây stream");
                // A reply without a body, or an unsuccessful one, changes nothing, so the current
                // views, such as the spinner, stay as they were.
                if (null != response.body()) {
                    if (response.isSuccessful()) {
                        StreamResponse sr = response.body();
                        if (response.body().getStatus() == 1) {
                            // A stream granted after the surface is gone is not played.
                            if (!isSurfaceAttached) return;
                            Media media;
                            if (cameraContext.getTn() != null) {
                                if (cameraContext.getTn().isThuAm()) {
                                    if(CameraND10Acitivity.configUrlStream == 2)
                                        media = new Media(mLibVLC, Uri.parse(sr.getRtmp()));
                                    else if( CameraND10Acitivity.configUrlStream == 1)
                                        media = new Media(mLibVLC, Uri.parse(sr.getUrl()));
                                    else
                                        media = new Media(mLibVLC, Uri.parse(sr.getRtmp().replace("rtmp","rtsp")));
                                } else {
                                    media = new Media(mLibVLC, Uri.parse(sr.getRtmp().replace("rtmp","rtsp")));
                                }
                            } else {
                                media = new Media(mLibVLC, Uri.parse(sr.getRtmp().replace("rtmp","rtsp")));
                            }
                            // LibVLC for Android counts references on Media: the player keeps its
                            // own once setMedia is called, so the local reference can be released
                            // before play().
                            mMediaPlayer.setMedia(media);
                            media.release();
                            mMediaPlayer.play();
                            tvThongBao.setText("");
                            // Removing before posting keeps a single maintain chain alive even
                            // when several successful replies arrive one after another.
                            maintainHandler.removeCallbacks(runnableMaintain);
                            maintainHandler.postDelayed(runnableMaintain, 45000);
                            btnReload.setVisibility(View.GONE);
                            btnChuyen.setVisibility(View.GONE);
                            mTextureView.setVisibility(View.VISIBLE);
                            rSpeed.setVisibility(View.VISIBLE);
                            cam.setStop(false);
                        } else if (response.body().getStatus() == 2) {
                            // Status 2: the device is not ready yet. Shows the loading state, ends
                            // any recording, and polls again after 5 seconds unless the camera was
                            // stopped.
                            rSpeed.setVisibility(View.GONE);
                            imgPlay.setVisibility(View.GONE);
                            spinKitView.setVisibility(View.VISIBLE);
                            btnReload.setVisibility(View.GONE);
                            btnChuyen.setVisibility(View.GONE);
                            tvThongBao.setText(context.getString(R.string.loading_video_from_device));
                            mTextureView.setVisibility(View.INVISIBLE);
                            maintainHandler.removeCallbacks(runnableMaintain);
                            status = 2;
                            cam.setStatusCamera(2);
                            if (cam.isRecord()) {
                                cam.setRecord(false);
                                skRecord.setVisibility(View.GONE);
                                buttonInterface.buttonExitRecord(camList);
                                setUpSnackBar(imgRecord, Html.fromHtml((cam.getCamera() + 1) + ": Ghi hình bị gián đoạn do sự cố đường truyền.Thiết bị sẽ tự động lưu lại ghi hình này trong thư mục <b>DCIM/Camera</b>"), R.color.green_dark);
                                if (WatchStreamFragment.viTri == cam.getViTriCamera()) {
                                    imgRecord.setColorFilter(Color.WHITE);
                                    imgRecordFull.setColorFilter(Color.WHITE);
                                }
                            }
                            if (!cam.isStop()) {
                                handleReload.postDelayed(runnable, 5000);
                            }
                        } else if(response.body().getStatus() == 6){
                            rSpeed.setVisibility(View.GONE);
                            cam.setStatusCamera(6);
                            spinKitView.setVisibility(View.GONE);
                            imgPlay.setVisibility(View.GONE);
                            mTextureView.setVisibility(View.INVISIBLE);
                            maintainHandler.removeCallbacks(runnableMaintain);
                            tvThongBao.setText(sr.getDescription());
                            if (sr.getStreamData() != null) {
                                // When another session's token holds the stream, the notice names
                                // who is watching instead of offering a transfer. Only a reload
                                // button is shown.
                                if (!sr.getStreamData().getToken().equals(MyApp.token)) {
                                    btnReload.setVisibility(View.VISIBLE);
                                    btnChuyen.setVisibility(View.GONE);
                                    String message = String.format(sr.getDescription() + ". " + "\n%s :" + "["+sr.getStreamData().getEndUserDevice()+"; "+ sr.getStreamData().getIp().replace("::ffff:","")+"; "+sr.getStreamData().getToken().substring(0,8)+"*****" + "]", context.getString(R.string.camerand10_watching));
                                    tvThongBao.setText(message);
                                } else {
                                    // The holder's token equals this app's token, so the stream is
                                    // held by this same login elsewhere. The transfer button is
                                    // offered instead of reload, and the same happens when no
                                    // stream data is returned.
                                    String str = String.format(context.getString(R.string.camerand10_notify_tranfer), context.getString(R.string.tab_livestream));
                                    String message2 = sr.getDescription() + " " + "\n" + str;
                                    tvThongBao.setText(message2);
                                    btnReload.setVisibility(View.GONE);
                                    btnChuyen.setVisibility(View.VISIBLE);
                                }
                            } else {
                                String str = String.format(context.getString(R.string.camerand10_notify_tranfer), context.getString(R.string.tab_livestream));
                                String message2 = sr.getDescription() + " " + "\n" + str;
                                tvThongBao.setText(message2);
                                btnReload.setVisibility(View.GONE);
                                btnChuyen.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any other status is treated as an error: playback views are hidden,
                            // status becomes 0, and any recording is ended with an orange notice.
                            rSpeed.setVisibility(View.GONE);
                            spinKitView.setVisibility(View.GONE);
                            imgPlay.setVisibility(View.GONE);
                            btnReload.setVisibility(View.VISIBLE);
                            btnChuyen.setVisibility(View.GONE);
                            mTextureView.setVisibility(View.INVISIBLE);
                            status = 0;
                            cam.setStatusCamera(0);
                            if (cam.isRecord()) {
                                cam.setRecord(false);
                                skRecord.setVisibility(View.GONE);
                                setUpSnackBar(imgRecord, Html.fromHtml((cam.getCamera() + 1) + ": Ghi hình bị gián đoan do sự cố đường truyền. Thiết bị sẽ tự động lưu lại ghi hình này trong thư muc <b>DCIM/Camera</b>"), R.color.orange);
                                buttonInterface.buttonExitRecord(camList);

                                if (WatchStreamFragment.viTri == cam.getViTriCamera()) {
                                    imgRecord.setColorFilter(Color.WHITE);
                                    imgRecordFull.setColorFilter(Color.WHITE);
                                }
                            }
                            // One exact description from the server is replaced with the localized
                            // no-camera message. Every other description is shown as received.
                            if (sr.getDescription().equals("Camera không sẵn sàng")) {
                                tvThongBao.setText(String.format(context.getString(R.string.error_no_camera), "\n", context.getString(R.string.tab_livestream)));
                            } else {
                                tvThongBao.setText(sr.getDescription());
                            }

                            maintainHandler.removeCallbacks(runnableMaintain);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StreamResponse> call, Throwable t) {
                rSpeed.setVisibility(View.GONE);
                // On a network failure every pending task on maintainHandler is dropped, not only
                // the maintain runnable, and no automatic retry is scheduled.
                maintainHandler.removeCallbacksAndMessages(null);
                btnReload.setVisibility(View.VISIBLE);
                btnChuyen.setVisibility(View.GONE);
                spinKitView.setVisibility(View.GONE);
                mTextureView.setVisibility(View.GONE);
                // UnknownHostException maps to the no-network message. A SocketTimeoutException,
                // or any error whose message is exactly "timeout", maps to the timeout message.
                // Anything else shows the raw exception message.
                if (t instanceof UnknownHostException) {
                    tvThongBao.setText(context.getString(R.string.ket_noi_mang));
                } else if (t instanceof SocketTimeoutException || (null != t.getMessage() && t.getMessage().equals("timeout"))) {
                    tvThongBao.setText(context.getString(R.string.server_connection_timeout));
                } else {
                    tvThongBao.setText("Lỗi: " + t.getMessage());
                    btnReload.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows a short Snackbar anchored to view and colours its text with the given color resource.
     */
    public void setUpSnackBar(View view, Spanned message, int color){
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View snackview = snackbar.getView();
        // snackbar_text is the Material Components id of the Snackbar's message TextView, which is
        // the view whose colour is changed here.
        TextView textView = snackview.findViewById(R.id.snackbar_text);
        textView.setTextColor(context.getResources().getColor(color));
        snackbar.show();
    }
}
