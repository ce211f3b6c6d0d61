/*
 * Plays one camera's live stream into a TextureView with LibVLC, asking the ApiClient1 play-stream
 * endpoint for the stream address first. playVLCViewV2 builds a LibVLC instance and registers a
 * surface listener; each time a surface becomes available it creates a fresh MediaPlayer, attaches
 * it, and calls playStreamV2. The reply to that call decides whether to play, retry after 5 s, or
 * show an error with a reload button. While the stream plays, a 40 s loop repeats the same
 * request, and a Stopped event schedules another playStreamV2 unless the per-camera
 * "stopstreamposition" cache entry marks a deliberate stop. isSurfaceAttached, shared by all these
 * callbacks, halts retries and replies once the surface is destroyed.
 */
package vn.garraren.app.adsungps.feature.stream.VLC;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.network.model.StreamResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient1;
import vn.garraren.app.adsungps.util.CacheMemory;

public class VLCView {
    /**
     * The player and LibVLC passed to the constructor are replaced by playVLCViewV2 and by each
     * new surface, so the getters return whichever instance was created last.
     */
    private MediaPlayer mMediaPlayer;
    private LibVLC mLibVLC;
    private Context context;
    /**
     * Status code from the last successful HTTP reply in playStreamV2; it stays 0 until the first
     * such reply arrives.
     */
    private int status;
    private boolean onoff = true;
    /**
     * Set true when a surface appears and false when it is destroyed; the Stopped handler and
     * playStreamV2's reply check it before doing more work.
     */
    private boolean isSurfaceAttached = true;
    /**
     * The keep-alive runnable currently posted on handlermaintain, kept so that a new successful
     * play, a status 2 reply, or surface destruction can cancel it.
     */
    private Runnable maintainRunnable;
    private boolean isPlaying = true;
    /**
     * Latest Buffering percentage reported by the player, for example 100 once buffering finishes.
     */
    private float buffer = 0;
    /**
     * The rtsp form of the last address that started playing; it stays empty until a status 1
     * reply arrives.
     */
    private String url = "";

    AlertDialog.Builder builder;
    AlertDialog alert;
    boolean show = true;
    /**
     * Mirrors the recording flag of the latest RecordChanged event.
     */
    private boolean isRecordVlc = false;
    private Handler handlerBodem = new Handler();
    public VLCView(Context context, MediaPlayer mMediaPlayer, LibVLC mLibVLC) {
        this.context = context;
        this.mMediaPlayer = mMediaPlayer;
        this.mLibVLC = mLibVLC;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public float getBuffer() {
        return buffer;
    }

    public int getStatusVlc(){
        return status;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRecordVlcFunc() {
        return isRecordVlc;
    }

    public void playVLCViewV2(TextureView textureView, SpinKitView loadding, RelativeLayout showprogress, TextView txtmatketnoi, Handler handlerfragment, Handler handlermaintain, Handler handlerror, String device, int camera, String deviceName, Button btnreload) {

        // Forces RTSP over TCP, keeps late and skipped frames instead of dropping them, selects
        // the avcodec decoder, and turns on verbose logging.
        ArrayList<String> options = new ArrayList<>();
        options.add("--no-drop-late-frames");
        options.add("--no-skip-frames");
        options.add("-vvv");
        options.add("--codec=avcodec");
        options.add("--rtsp-tcp");
        // A new LibVLC is created on every call, and the players built in
        // onSurfaceTextureAvailable are bound to this instance.
        mLibVLC = new LibVLC(context, options);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                isSurfaceAttached = true;
                // A player is built per surface because onSurfaceTextureDestroyed releases the
                // previous one together with its surface.
                mMediaPlayer = new MediaPlayer(mLibVLC);
                mMediaPlayer.getVLCVout().setVideoSurface(surface);
                mMediaPlayer.getVLCVout().setWindowSize(width, height);
                mMediaPlayer.getVLCVout().attachViews();
                // The request is asynchronous and Retrofit delivers its reply later on the main
                // thread, so the event listener below is already set when playback starts.
                playStreamV2(device, camera, deviceName, handlerfragment, handlermaintain, txtmatketnoi, loadding, btnreload);
                mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
                    @Override
                    public void onEvent(MediaPlayer.Event event) {
                        switch (event.type) {
                            case MediaPlayer.Event.Buffering:
                                buffer = event.getBuffering();
                                Log.i("LogStream", "Event Buffering=" + event.getBuffering() + "/" + device);
                                // Below 100 keeps the spinner visible; at exactly 100 the spinner
                                // and the progress layout are both hidden.
                                if (event.getBuffering() < 100) {
                                    loadding.setVisibility(View.VISIBLE);
                                } else {
                                    loadding.setVisibility(View.GONE);
                                    showprogress.setVisibility(View.GONE);
                                }
                                break;
                            case MediaPlayer.Event.RecordChanged:
                                Log.i("LogStream", event.getRecordPath() + "/" + event.getRecording());
                                isRecordVlc = event.getRecording();
                                // Toasts appear only when recording ends: a non-empty path shows
                                // the saved message, and an empty path shows the failure message.
                                if (!event.getRecording()) {
                                    if (!event.getRecordPath().equals("")) {
                                        Toast.makeText(context, "Đã lưu ở thư mục DCIM/Camera ", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "Lỗi trong quá trình ghi hình không lưu được video", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case MediaPlayer.Event.EncounteredError:
                                Log.i("LogStream", "Event Error");
                                break;
                            case MediaPlayer.Event.Opening:
                                Log.i("LogStream", "Event Opening");
                                break;
                            case MediaPlayer.Event.Playing:
                                Log.i("LogStream", "Event Playing ");
                                txtmatketnoi.setVisibility(View.GONE);
                                break;
                            case MediaPlayer.Event.Paused:
                                Log.i("LogStream", "Event Pause ");
                                break;
                            case MediaPlayer.Event.Stopped:
                                // Shows the spinner again and re-requests the stream; it runs only
                                // when one of the branches below posts it.
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        loadding.setVisibility(View.VISIBLE);
                                        playStreamV2(device, camera, deviceName, handlerfragment, handlermaintain, txtmatketnoi, loadding, btnreload);
                                        Log.i("LogStream", "Event stop 3s " + device);
                                    }
                                };
                                // Three cases. With no cache entry, the runnable retries after
                                // 3000 ms. With an entry different from the camera, it retries
                                // after 1000 ms. With an entry equal to the camera (e.g. entry 2
                                // for camera 2), the stop counts as deliberate, so no retry is
                                // posted and the reconnect message and button are shown.
                                if (CacheMemory.getInstance().getCacheMemoryVitri("stopstreamposition" + camera) != null) {
                                    if (CacheMemory.getInstance().getCacheMemoryVitri("stopstreamposition" + camera) != camera) {
                                        if (isSurfaceAttached) {
                                            handlerror.postDelayed(runnable, 1000);
                                        } else {
                                            // Once the surface is gone, nothing is retried, and
                                            // any pending retry posted on handlerfragment is
                                            // dropped.
                                            handlerfragment.removeCallbacksAndMessages(null);
                                        }

                                    } else {
                                        Log.i("LogStream", "Event stop => chủ động dừng " + camera);
                                        txtmatketnoi.setVisibility(View.VISIBLE);
                                        txtmatketnoi.setText("Bạn đã chủ động ngắt kết nối camera này.");
                                        btnreload.setVisibility(View.VISIBLE);
                                        btnreload.setText("Kết nối lại");
                                        handlerror.removeCallbacks(runnable);
                                    }
                                } else {
                                    if (isSurfaceAttached) {
                                        handlerror.postDelayed(runnable, 3000);
                                    } else {
                                        handlerfragment.removeCallbacksAndMessages(null);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Keeps VLC's output size in step with the view, so the picture is scaled to the
                // new size.
                mMediaPlayer.getVLCVout().setWindowSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Cleared first so that a late playStreamV2 reply or Stopped event no longer
                // starts work on the released player.
                isSurfaceAttached = false;
                // Cancels the 40 s keep-alive so it stops calling the API for a view that is gone.
                handlermaintain.removeCallbacks(maintainRunnable);
                mMediaPlayer.stop();
                mMediaPlayer.getVLCVout().detachViews();
                // A new surface builds a new player, so this one is released with its surface.
                mMediaPlayer.release();
                Log.d("LogStream", "surface texture destroy " + device + "/" + camera);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // nút reload: kết nối lại camera
        btnreload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the entry lifts a deliberate stop, so later Stopped events and the
                // keep-alive loop resume for this camera.
                CacheMemory.getInstance().removeCacheMemoryVitri("stopstreamposition" + camera);
                txtmatketnoi.setText("Đang kết nối thiết bị...");
                playStreamV2(device, camera, deviceName, handlerfragment, handlermaintain, txtmatketnoi, loadding, btnreload);
            }
        });

    }

    /**
     * Requests the stream address for one device and camera, then acts on the reply's status.
     * Status 1 plays the stream and starts the keep-alive, status 2 retries after 5 s, and any
     * other status shows a message and the reload button. It reuses the mMediaPlayer and mLibVLC
     * set up by the surface listener.
     */
    private void playStreamV2(String device, int camera, String deviceName, Handler handlerfragment, Handler handlermaintain, TextView txtmatketnoi, SpinKitView loadding, Button btnreload) {
        ApiClient1.getPlayStream().getPlayStreamv2(MyApp.token, device, camera, deviceName).enqueue(new Callback<StreamResponse>() {
            @Override
            public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
                // A reply that comes after the surface is gone has no player to start.
                if (!isSurfaceAttached) return;
                // chạy play url lại nếu không thành công
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        playStreamV2(device, camera, deviceName, handlerfragment, handlermaintain, txtmatketnoi, loadding, btnreload);
                    }
                };
                // duy trì camera sau 40s
                // k chủ động dừng mới chạy maintain
                Runnable maintainVG = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable keeps rescheduling itself every 40 s until the cache entry
                        // equals the camera; at that point it removes itself and the loop ends.
                        if (CacheMemory.getInstance().getCacheMemoryVitri("stopstreamposition" + camera) != null) {
                            // check xem có phải trạng thái chủ động dừng hay không
                            if (CacheMemory.getInstance().getCacheMemoryVitri("stopstreamposition" + camera) != camera) {
                                Log.d("LogStream", "Chạy api duy trì 40s: " + device + "/" + camera);
                                PlayStreamv2maintain(device, camera, deviceName);
                                handlermaintain.postDelayed(this, 40000);
                            } else {
                                Log.d("LogStream", "Chủ động dừng duy trì " + camera);
                                handlermaintain.removeCallbacks(this);
                            }
                        } else {
                            Log.d("LogStream", "Chạy api duy trì 40s: " + device + "/" + camera);
                            PlayStreamv2maintain(device, camera, deviceName);
                            handlermaintain.postDelayed(this, 40000);
                        }
                    }
                };

                if (response.isSuccessful()) {
                    StreamResponse response1 = response.body();
                    if (response1.getStatus() == 1) {
                        // String.replace swaps every occurrence of "rtmp" in the address, not only
                        // the scheme, so that rtsp URI is what the player opens.
                        Media m = new Media(mLibVLC, Uri.parse(response1.getRtmp().replace("rtmp", "rtsp")));
                        // Turns hardware decoding on without forcing it, so VLC can fall back to
                        // software decoding.
                        m.setHWDecoderEnabled(true, false);
                        // Sets a 500 ms network buffer for this media only.
                        m.addOption(":network-caching=500");
                        mMediaPlayer.setMedia(m);
                        // The local Media reference is released once it has been handed to the
                        // player, and play starts from the player's own media.
                        m.release();
                        mMediaPlayer.play();

                        handlerfragment.removeCallbacks(runnable);
                        Log.d("LogStream", "hủy handlerfragment ở vlc");
                        VLCView.this.url = response1.getRtmp().replace("rtmp", "rtsp");
                        // Each successful play replaces the previous keep-alive loop.
                        handlermaintain.removeCallbacks(maintainRunnable);
                        maintainRunnable = maintainVG;
                        handlermaintain.postDelayed(maintainVG, 40000);
                        btnreload.setVisibility(View.GONE);
                    } else if (response1.getStatus() == 2) {
                        Log.d("LogStream", "reload lại link trong vòng 5s: " + device + "/" + camera);
                        handlerfragment.postDelayed(runnable, 5000);
                        handlermaintain.removeCallbacks(maintainRunnable);
                        txtmatketnoi.setVisibility(View.VISIBLE);
                        loadding.setVisibility(View.VISIBLE);
                        btnreload.setVisibility(View.GONE);
                    } else if (response1.getStatus() == 6) {
                        handlerfragment.removeCallbacks(runnable);
                        loadding.setVisibility(View.GONE);
                        txtmatketnoi.setVisibility(View.VISIBLE);
                        btnreload.setVisibility(View.VISIBLE);
                        txtmatketnoi.setText(response1.getDescription());
                    } else {
                        Log.d("LogStreamTo", "" + response1.getStatus());
                        handlerfragment.removeCallbacks(runnable);
                        loadding.setVisibility(View.GONE);
                        txtmatketnoi.setVisibility(View.VISIBLE);
                        btnreload.setVisibility(View.VISIBLE);
                        btnreload.setText("Thử lại");
                        // For every other status, one specific description is replaced with a
                        // longer local message; any other description is shown as it is.
                        if (response1.getDescription().equals("Camera không sẵn sàng")) {
                            txtmatketnoi.setText("Không cắm camera hoặc camera gặp sự cố. \n (Chú ý: Không thể xem trực tiếp nếu xe tắt máy)");
                        } else {
                            txtmatketnoi.setText(response1.getDescription());
                        }
                    }
                    // Only replies that parse as successful reach here, so HTTP errors and network
                    // failures leave the previous status in place.
                    status = response1.getStatus();
                } else {
                    // A non-2xx HTTP reply clears the cached "car" entry and shows the retry
                    // button.
                    CacheMemory.getInstance().removeCacheMemoryCar("car");
                    loadding.setVisibility(View.GONE);
                    btnreload.setVisibility(View.VISIBLE);
                    btnreload.setText("Thử lại");
                }
            }

            @Override
            public void onFailure(Call<StreamResponse> call, Throwable t) {
                loadding.setVisibility(View.GONE);
                btnreload.setVisibility(View.VISIBLE);
                btnreload.setText("Thử lại");
            }
        });
    }

    /**
     * Re-sends the play-stream request for the keep-alive loop. The reply and any failure are
     * ignored, so the request itself is the only effect.
     */
    private void PlayStreamv2maintain(String device, int camera, String deviceName) {
        ApiClient1.getPlayStream().getPlayStreamv2(MyApp.token, device, camera, deviceName).enqueue(new Callback<StreamResponse>() {
            @Override
            public void onResponse(Call<StreamResponse> call, Response<StreamResponse> response) {
            }

            @Override
            public void onFailure(Call<StreamResponse> call, Throwable t) {
            }
        });
    }

}
