/*
 * Plays one camera's live stream by asking the server for a stream address and handing it to a
 * LibVLC player drawn on a TextureView, while switching the loading spinner, notice text, reload
 * and transfer buttons to match each outcome. VlcViewVideo builds the LibVLC instance and wires
 * the surface and button listeners. A surface becoming available creates the player and calls
 * playStreamV2, whose asynchronous reply decides whether to play, retry in 5 s, report another
 * viewer or show an error. A per-camera "StopReload" entry in CacheMemory, the isSurfaceAttached
 * flag and three caller-owned Handlers together control the automatic retries and the 60 s
 * keep-alive request, and surface destruction clears all of them.
 */
package vn.garraren.app.adsungps.feature.stream.VLC;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.stream.Cam;
import vn.garraren.app.adsungps.feature.stream.TabCamerand10Activity;
import vn.garraren.app.adsungps.feature.stream.VideoStreamFragment;
import vn.garraren.app.adsungps.network.model.StreamResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient1;
import vn.garraren.app.adsungps.util.CacheMemory;

/**
 * Plays one camera's stream through LibVLC onto a TextureView and drives the loading, reload and
 * notice views around it. The player is made when the first surface becomes available, so
 * getMediaPlayerInstance returns null before that.
 */
public class VLCViewMain {
    /**
     * Replaced on every VlcViewVideo call; the player and every Media built in playStreamV2 are
     * created from it.
     */
    private LibVLC mLibVLC;
    /**
     * Stays null until the first surface arrives and is then reused when a later surface is
     * attached.
     */
    private MediaPlayer  mMediaPlayer;
    /**
     * Set to false only when the surface is destroyed; it blocks both the Stopped-event retry and
     * the success branch of playStreamV2, so a late reply does not start playback into a detached
     * view.
     */
    private boolean isSurfaceAttached=true;
    /**
     * Latest Buffering percentage reported by the player; 0 until the first Buffering event.
     */
    private float buffer=0;
    private Context context;


    /**
     * The context is kept for creating LibVLC, looking up string resources and showing toasts.
     */
    public VLCViewMain(Context context) {
        this.context = context;
    }

    public float getBuffer() {
        return buffer;
    }

    /**
     * Returns null if no surface has become available yet.
     */
    public MediaPlayer getMediaPlayerInstance() {
        return mMediaPlayer;
    }

    /**
     * Sets everything up but starts no request itself; the first request goes out from
     * onSurfaceTextureAvailable. The caller owns the three Handlers, which hold the reload,
     * keep-alive and error-retry runnables, and they are all cleared when the surface is
     * destroyed.
     */
    public void VlcViewVideo(TextureView mTextureView, LinearLayout ll_display_screen, Cam cam, ImageView imgPlay, ImageView imgStop, SpinKitView spinkitLoading, SpinKitView spinkitRecord, TextView tvThongBaoVideo, Button btnReloadStream, Button btnTranfer, Handler handlerReload, Handler handlerMaintain, Handler handlerError) {
        // Sends the keep-alive request and reposts itself every 60000 ms. It is first posted by
        // the success branch of playStreamV2, and it is removed by the other status branches and
        // by surface destruction.
        final Runnable runnableMaintain = new Runnable() {
            @Override
            public void run() {
                Log.d("LogStream", "Duy trì 1 phút " + cam.getDevice() + "-" + cam.getCamera());
                playStreamv2Maintain(cam.getDevice(), cam.getCamera(), TabCamerand10Activity.deviceName);
                handlerMaintain.postDelayed(this, 60000);
            }
        };
        // LibVLC flags: keep late frames instead of dropping or skipping them, verbose logging,
        // the avcodec decoder, and RTSP over TCP.
        ArrayList<String> options = new ArrayList<>();

        options.add("--no-drop-late-frames");
        options.add("--no-skip-frames");
        options.add("-vvv");
        options.add("--codec=avcodec");
        options.add("--rtsp-tcp");

        mLibVLC = new LibVLC(context, options);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player needs a surface, so it is created here rather than in the
                // constructor, once; a later surface is attached to the same player. playStreamV2
                // calls play() on it, which means the first request is sent only after this point.
                isSurfaceAttached = true;
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer(mLibVLC);
                }
                // The surface must be set before attachViews so that the video output has
                // somewhere to render; the window size comes from the view's current dimensions.
                mMediaPlayer.getVLCVout().setVideoSurface(surface);
                mMediaPlayer.getVLCVout().setWindowSize(width, height);
                mMediaPlayer.getVLCVout().attachViews();
                playStreamV2(cam.getDevice(), cam.getCamera(), TabCamerand10Activity.deviceName, spinkitLoading, spinkitRecord, mTextureView, tvThongBaoVideo, btnReloadStream, btnTranfer
                        , ll_display_screen, handlerReload, handlerMaintain, runnableMaintain);
                // Each new surface replaces the listener. Because playStreamV2 only enqueues a
                // request, this listener is already in place before play() can run.
                mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
                    @Override
                    public void onEvent(MediaPlayer.Event event) {
                        switch (event.type) {
                            case MediaPlayer.Event.Playing:
                                Log.i("LogStream", "Event Playing ");
                                break;
                            case MediaPlayer.Event.EncounteredError:
                                Log.i("LogStream", "Event Error");
                                break;
                            case MediaPlayer.Event.Buffering:
                                // Worked example: a value of 42.5 shows the spinner; a value of
                                // 100 hides the spinner and the play icon and switches that icon
                                // to pause.
                                buffer = event.getBuffering();
                                Log.i("LogStream", "Event Buffering= " + event.getBuffering() + "-" + cam.getCamera());
                                if (event.getBuffering() < 100.0F) {
                                    spinkitLoading.setVisibility(View.VISIBLE);
                                } else {
                                    spinkitLoading.setVisibility(View.GONE);
                                    imgPlay.setVisibility(View.GONE);
                                    imgPlay.setImageResource(R.drawable.ic_baseline_pause_24);
                                }
                                break;
                            case MediaPlayer.Event.Paused:
                                Log.i("LogStream", "Event Pause ");
                                break;
                            // The retry runs only while the surface is attached. If the camera's
                            // StopReload entry holds 0 there is no retry; if the entry is absent
                            // or holds any other value, errorRunnable is posted on handlerError
                            // after 3000 ms.
                            case MediaPlayer.Event.Stopped: {
                                spinkitLoading.setVisibility(View.VISIBLE);
                                imgPlay.setVisibility(View.GONE);
                                // retry the stream 3s after it stops
                                final Runnable errorRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("LogStream", "Chạy lại link lỗi 3s " + cam.getDevice() + "-" + cam.getCamera());
                                        playStreamV2(cam.getDevice(), cam.getCamera(), TabCamerand10Activity.deviceName, spinkitLoading, spinkitRecord, mTextureView, tvThongBaoVideo, btnReloadStream, btnTranfer
                                                , ll_display_screen, handlerReload, handlerMaintain, runnableMaintain);
                                    }
                                };
                                if (isSurfaceAttached) {
                                    if (CacheMemory.getInstance().getCacheMemoryVitri("StopReload" + cam.getCamera()) != null) {
                                        if (CacheMemory.getInstance().getCacheMemoryVitri("StopReload" + cam.getCamera()) != 0)
                                            handlerError.postDelayed(errorRunnable, 3000);
                                        else
                                            Log.d("LogStream", "Đang chủ động stop stream, không cho reload lại (ngắt duy trì-ngắt reload)) " + cam.getDevice() + "-" + cam.getCamera());
                                    } else
                                        handlerError.postDelayed(errorRunnable, 3000);
                                }
                                break;
                            }
                            case MediaPlayer.Event.Opening:
                                Log.i("LogStream", "Event Opening");
                                break;
                            // RECORD
                            case MediaPlayer.Event.RecordChanged:
                                Log.i("LogStream", event.getRecordPath() + "/" + event.getRecording());
                                break;
                        }
                    }
                });

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Keeps the video output size matched to the view after a resize.
                mMediaPlayer.getVLCVout().setWindowSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The flag is cleared before stop() so that a Stopped event caused by this stop
                // sees a detached surface and schedules no retry. Clearing the three Handlers then
                // drops any pending reload, keep-alive and error-retry runnables. Returning true
                // lets the TextureView release the SurfaceTexture itself.
                isSurfaceAttached = false;
                mMediaPlayer.stop();
                mMediaPlayer.getVLCVout().detachViews();
                handlerReload.removeCallbacksAndMessages(null);
                handlerMaintain.removeCallbacksAndMessages(null);
                handlerError.removeCallbacksAndMessages(null);

                Log.d("LogStream", "surface texture destroy (Hủy duy trì, hủy reload) " + cam.getDevice() + "/" + cam.getCamera());

                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Manual retry after an error or session notice: the button hides itself and the spinner
        // shows while the request is repeated.
        btnReloadStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReloadStream.setVisibility(View.GONE);
                spinkitLoading.setVisibility(View.VISIBLE);
                playStreamV2(cam.getDevice(), cam.getCamera(), TabCamerand10Activity.deviceName, spinkitLoading, spinkitRecord, mTextureView, tvThongBaoVideo, btnReloadStream, btnTranfer
                        , ll_display_screen, handlerReload, handlerMaintain, runnableMaintain);

            }
        });
        // Removing the StopReload entry switches automatic retries back on for later Stopped
        // events and status-2 replies before the stream is requested again.
        imgStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheMemory.getInstance().removeCacheMemoryVitri("StopReload" + cam.getCamera());
                spinkitLoading.setVisibility(View.VISIBLE);
                imgStop.setVisibility(View.GONE);
                imgPlay.setVisibility(View.GONE);
                playStreamV2(cam.getDevice(), cam.getCamera(), TabCamerand10Activity.deviceName, spinkitLoading, spinkitRecord, mTextureView, tvThongBaoVideo, btnReloadStream, btnTranfer
                        , ll_display_screen, handlerReload, handlerMaintain, runnableMaintain);
            }
        });
    }

    /**
     * Shows the loading notice, then enqueues the stream request with the session token, device,
     * camera index and device name. Every UI decision happens in the callbacks, by HTTP result and
     * then by the status field of the body.
     */
    private void playStreamV2(String device, int camera, String deviceName, SpinKitView spinkitLoading, SpinKitView spinkitRecord, TextureView mTextureView, TextView tvThongBaoVideo, Button btnReloadStream, Button btnTranfer,
                              LinearLayout ll_display_screen, Handler handlerReload, Handler handlerMaintain, Runnable runnableMaintain) {
        ll_display_screen.setVisibility(View.VISIBLE);
        tvThongBaoVideo.setVisibility(View.VISIBLE);
        tvThongBaoVideo.setText(context.getString(R.string.loading_video_from_device));
        Call<StreamResponse> call2 = ApiClient1.getPlayStream().getPlayStreamv2(MyApp.token, device, camera, deviceName);
        call2.enqueue(new Callback<StreamResponse>() {
            @Override
            public void onResponse(Call<StreamResponse> call2, Response<StreamResponse> response) {
                // A new runnable is made for each reply, and it reads
                // TabCamerand10Activity.deviceName when it runs rather than reusing the deviceName
                // parameter.
                final Runnable reloadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("LogStream", "reload video 5s " + device + "-" + camera);
                        playStreamV2(device, camera, TabCamerand10Activity.deviceName, spinkitLoading, spinkitRecord, mTextureView, tvThongBaoVideo, btnReloadStream, btnTranfer
                                , ll_display_screen, handlerReload, handlerMaintain, runnableMaintain);
                    }
                };
                if (response.isSuccessful()) {
                    StreamResponse streamResponse = response.body();
                    if (response.body().getStatus() == 1) { // stream thành công
                        if (!isSurfaceAttached) return;
                        btnReloadStream.setVisibility(View.GONE);
                        tvThongBaoVideo.setVisibility(View.GONE);
                        Media mMedia = new Media(mLibVLC, Uri.parse(streamResponse.getRtmp().replace("rtmp", "rtsp")));
                        // Asks for 500 ms of network caching for this media only.
                        mMedia.addOption(":network-caching=" + 500);
                        mMediaPlayer.setMedia(mMedia);
                        // The player keeps its own reference to the media after setMedia, so this
                        // releases only the local one.
                        mMedia.release();
                        mMediaPlayer.play();
                        // A successful start clears the camera's StopReload entry and schedules
                        // the first keep-alive 60 s later.
                        CacheMemory.getInstance().removeCacheMemoryVitri("StopReload" + camera);
                        handlerMaintain.postDelayed(runnableMaintain, 60000);
                        mTextureView.setVisibility(View.VISIBLE);
                        btnTranfer.setVisibility(View.GONE);
                    } else if (response.body().getStatus() == 2) {// reload tự động sau 5s
                        mTextureView.setVisibility(View.GONE);
                        btnTranfer.setVisibility(View.GONE);
                        spinkitLoading.setVisibility(View.VISIBLE);
                        tvThongBaoVideo.setVisibility(View.VISIBLE);
                        tvThongBaoVideo.setText(context.getString(R.string.loading_video_from_device));
                        btnReloadStream.setVisibility(View.GONE);

                        if(spinkitRecord.getVisibility()==View.VISIBLE){
                            spinkitRecord.setVisibility(View.GONE);
                            if(VideoStreamFragment.countRecord>0) {
                                VideoStreamFragment.countRecord--;
                                if(VideoStreamFragment.itemVideo == camera + 1) {
                                    VideoStreamFragment.record.setColorFilter(Color.WHITE);
                                }
                                VideoStreamFragment.recordfull.setColorFilter(Color.WHITE);
                                Toast.makeText(context, "Ghi hình camera " + (camera + 1)+" bị gián đoạn. Video sẽ tự động lưu vào bộ nhớ trong DCIM/Camera", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Same gate as the Stopped retry but with a 5000 ms delay: entry absent
                        // means retry, entry 0 means no retry, and entry 1 means retry.
                        if (CacheMemory.getInstance().getCacheMemoryVitri("StopReload" + camera) != null) {  // StopReload-đang dừng reload
                            if (CacheMemory.getInstance().getCacheMemoryVitri("StopReload" + camera) == 0)
                                handlerReload.removeCallbacks(reloadRunnable);
                            else
                                handlerReload.postDelayed(reloadRunnable, 5000);
                        } else
                            handlerReload.postDelayed(reloadRunnable, 5000);
                        // Any reply other than success stops the keep-alive from being
                        // rescheduled.
                        handlerMaintain.removeCallbacks(runnableMaintain);
                    } else if (response.body().getStatus() == 6) {// dừng stream web - chủ động chuyển chế độ
                        spinkitLoading.setVisibility(View.GONE);
                        tvThongBaoVideo.setVisibility(View.VISIBLE);
                        if (!streamResponse.getStreamData().getToken().equals(MyApp.token)) {
                            btnReloadStream.setVisibility(View.VISIBLE);
                            btnTranfer.setVisibility(View.GONE);
                            tvThongBaoVideo.setText(String.format("%s. \n%s :[%s; %s; %s*****]", streamResponse.getDescription(), context.getString(R.string.camerand10_watching), streamResponse.getStreamData().getEndUserDevice(), streamResponse.getStreamData().getIp().replace("::ffff:", ""), streamResponse.getStreamData().getToken().substring(0, 8)));
                        } else { // kiểm tra token
                            // With the same token, PARAM_TRANFERS is set to 2 and the transfer
                            // button is offered instead of reload.
                            VideoStreamFragment.PARAM_TRANFERS = 2;// tự động chuyển chế độ camara 10
                            String notice = String.format(context.getString(R.string.camerand10_notify_tranfer), context.getString(R.string.tab_livestream));
                            tvThongBaoVideo.setText(streamResponse.getDescription() + " \n." + notice);
                            btnReloadStream.setVisibility(View.GONE);
                            btnTranfer.setVisibility(View.VISIBLE);
                        }
                        handlerMaintain.removeCallbacks(runnableMaintain);
                    } else {// lỗi stream
                        btnTranfer.setVisibility(View.GONE);
                        mTextureView.setVisibility(View.GONE);
                        spinkitLoading.setVisibility(View.GONE);
                        tvThongBaoVideo.setVisibility(View.VISIBLE);
                        btnReloadStream.setVisibility(View.VISIBLE);
                        if (streamResponse.getDescription().equals("Camera không sẵn sàng")) {

                            tvThongBaoVideo.setText(String.format(context.getString(R.string.error_no_camera), "\n", context.getString(R.string.tab_livestream)));
                        } else {
                            tvThongBaoVideo.setText(streamResponse.getStatus() + ":" + streamResponse.getDescription());
                        }
                        handlerMaintain.removeCallbacks(runnableMaintain);
                        if(spinkitRecord.getVisibility()==View.VISIBLE){
                            spinkitRecord.setVisibility(View.GONE);
                            if(VideoStreamFragment.countRecord>0) {
                                VideoStreamFragment.countRecord--;
                                if(VideoStreamFragment.itemVideo == camera + 1)
                                    VideoStreamFragment.record.setColorFilter(Color.WHITE);
                                VideoStreamFragment.recordfull.setColorFilter(Color.WHITE);
                                Toast.makeText(context, "Ghi hình camera " + (camera + 1)+" bị gián đoạn. Video sẽ tự động lưu vào bộ nhớ trong DCIM/Camera", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (response.code() == 401) {// hết phiên
                    // 401 means the session expired. Other unsuccessful codes show a server error.
                    btnTranfer.setVisibility(View.GONE);
                    spinkitLoading.setVisibility(View.GONE);
                    tvThongBaoVideo.setVisibility(View.VISIBLE);
                    btnReloadStream.setVisibility(View.VISIBLE);
                    tvThongBaoVideo.setText(context.getString(R.string.session_timeout));

                } else {
                    // Non-401 HTTP failures get the generic server error text and the reload
                    // button.
                    btnTranfer.setVisibility(View.GONE);
                    spinkitLoading.setVisibility(View.GONE);
                    tvThongBaoVideo.setVisibility(View.VISIBLE);
                    btnReloadStream.setVisibility(View.VISIBLE);
                    tvThongBaoVideo.setText(context.getString(R.string.error_server));
                }
            }

            @Override
            public void onFailure(Call<StreamResponse> call2, Throwable t) {
                btnReloadStream.setVisibility(View.VISIBLE);
                spinkitLoading.setVisibility(View.GONE);
                btnTranfer.setVisibility(View.GONE);
                if (t instanceof UnknownHostException) {
                    tvThongBaoVideo.setText(context.getString(R.string.error_network));
                } else {
                    if (t instanceof SocketTimeoutException || "timeout".equals(t.getMessage())) {
                        tvThongBaoVideo.setText(context.getString(R.string.server_connection_timeout));
                    } else {
                        tvThongBaoVideo.setText(context.getString(R.string.error_server));
                    }
                }
            }
        });
    }

    /**
     * Repeats the same stream request on the 60 s keep-alive. Both callbacks are empty, so the
     * reply or failure has no effect here; only sending the request matters.
     */
    private void playStreamv2Maintain(String device, int camera, String deviceName) {
        Call<StreamResponse> call2 = ApiClient1.getPlayStream().getPlayStreamv2(MyApp.token, device, camera, deviceName);
        call2.enqueue(new Callback<StreamResponse>() {
            @Override
            public void onResponse(Call<StreamResponse> call2, Response<StreamResponse> response) {
            }

            @Override
            public void onFailure(Call<StreamResponse> call2, Throwable t) {
            }
        });
    }

}
