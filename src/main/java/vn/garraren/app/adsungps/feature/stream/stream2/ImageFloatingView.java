/*
 * Shows a floating snapshot from a vehicle camera with its capture time, fetched for a playback
 * position. updateImage takes a position in milliseconds and throttles requests. It queries camera
 * logs in a window of 120 s either side of that position, takes the last log listed for the
 * requested camera index and hands it to updateCameraLog. updateCameraLog calls updateUrlAndTime,
 * which loads the image with Glide and resizes the image view to the image's aspect ratio. The
 * throttling fields, the pending call and the loaded bitmap are shared between these methods;
 * dismiss resets all of them and show resizes the card before revealing it.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient;
import vn.garraren.app.adsungps.util.Utils;

public class ImageFloatingView extends CardView {
    private ImageView imageView;
    private TextView txtTime;
    private ViewGroup rootLayout;

    /**
     * Playback position in ms of the last request sent; -1 means none, and because the check below
     * needs a value above 0, a reset never blocks the next request.
     */
    private long lastPositonRequest = -1;
    /**
     * Wall-clock time the last request was sent; null after dismiss, which turns off the 2-second
     * throttle.
     */
    private Date lastTimeRequest;
    private boolean isShowing = false;
    /**
     * Bitmap from the last successful load; its width and height set the view's aspect ratio, and
     * null falls back to 4:3.
     */
    private Bitmap bitmap;

    public ImageFloatingView(Context context) {
        super(context);
        initialize();
    }

    public ImageFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ImageFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // The layout is inflated into this card, so its first child is the layout's root and all
        // ids are looked up under it.
        final ViewGroup inflatedView = (ViewGroup) inflate(getContext(), R.layout.image_floating_view, this);
        rootLayout = (ViewGroup) inflatedView.getChildAt(0);
        imageView = rootLayout.findViewById(R.id.imageView);
        txtTime = rootLayout.findViewById(R.id.txtTime);
    }

    /**
     * Width is the parent's width divided by 2.5, capped at 600 px, and height keeps the bitmap's
     * ratio; e.g. a 1000 px parent gives 400 px, a 1280x720 bitmap then gives 225 px and no bitmap
     * gives 300 px. The parent must be a ViewGroup and the image view must sit in a LinearLayout.
     */
    private void updateLayoutParams() {
        int width = (int) Math.round(((ViewGroup) getParent()).getWidth() / 2.5);
        width = Math.min(width, 600);
        int height;
        if (bitmap != null) {
            height = width * bitmap.getHeight() / bitmap.getWidth();
        } else {
            height = width * 480 / 640;
        }
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).width = width;
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = height;
    }

    /**
     * Sizes the view from the previous bitmap first, then again in onResourceReady once the new
     * image's size is known.
     */
    public void updateUrlAndTime(String url, String time) {
        isShowing = true;
        updateLayoutParams();
        txtTime.setText(time);
        // Clearing the old request first stops a slower earlier load from landing in the view
        // after this one.
        Glide.with(getContext()).clear(imageView);
        Glide.with(getContext()).load(url).transition(DrawableTransitionOptions.withCrossFade()).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default target behaviour.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Assumes the loaded drawable is a BitmapDrawable, which is the only type this
                // cast accepts.
                bitmap = ((BitmapDrawable) resource).getBitmap();
                updateLayoutParams();
                // Returning false lets Glide still put the drawable into the image view with the
                // cross-fade.
                return false;
            }
        }).into(imageView);
    }

    /**
     * The latest camera log request; kept so a newer request or dismiss can cancel it, and so
     * onFailure can tell whether a failure belongs to it.
     */
    Call<CameraLogResponse> call;

    public void updateImage(long timer, String serial, int camera) {
        Date curTime = new Date(timer);
        // The label follows every position even when the throttles below skip the network request.
        txtTime.setText(Utils.dateToString(curTime, "HH:mm:ss"));

        // Query window is ±120 s around the position, e.g. 10:00:00 asks for 09:58:00 to 10:02:00.
        Date startDate = new Date(curTime.getTime() - 120 * 1000);
        final Date endDate = new Date(curTime.getTime() + 120 * 1000);
        // A position within 2 minutes of the last requested one is already covered by that window;
        // e.g. last 10:00:00 and now 10:01:30 differ by 90 s, so it returns.
        if (lastPositonRequest > 0) {
            long durOfLastRequest = Math.abs(timer - lastPositonRequest);
            if (durOfLastRequest < 2 * 60 * 1000) {
                return;
            }
        }

        // Even when the position jumps far, at most one request goes out per 2 s of real time.
        if (lastTimeRequest != null) {
            long delay = new Date().getTime() - lastTimeRequest.getTime();
            if (delay < 2 * 1000) {
                return;
            }
        }

        // Recorded before sending, so calls made while the request is in flight are already
        // throttled.
        lastPositonRequest = timer;
        lastTimeRequest = new Date();

        // Cancelling the earlier call stops its response from replacing the newer one.
        if (call != null)
            call.cancel();

        call = ApiClient.getCameraByGroupId().getCameraLogBySerialV2(MyApp.token, FeatureActivity1.companySelected.getId(), serial, Utils.dateToString(startDate, "yyyy-MM-dd HH:mm:ss"), Utils.dateToString(endDate, "yyyy-MM-dd HH:mm:ss"));
        call.enqueue(new Callback<CameraLogResponse>() {
            @Override
            public void onResponse(Call<CameraLogResponse> call, Response<CameraLogResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    CameraLogResponse cameraLogResponse = response.body();
                    // Only status 1 is treated as a usable result; anything else leaves the
                    // current image.
                    if (cameraLogResponse.getStatus() == 1) {
                        // Logs are grouped by camera index and only the list for the requested
                        // camera is used.
                        HashMap<Integer, List<CameraLog>> result = CameraLog.grouptingByCam(cameraLogResponse.getCameraLogList());
                        if (result != null) {
                            List<CameraLog> cameraLogs = result.get(camera);
                            if (cameraLogs != null) {
                                CameraLog lastCamera = null;
                                // After the loop, lastCamera holds the final entry of that
                                // camera's list.
                                for (CameraLog cameraLog : cameraLogs) {
                                    if (lastCamera != null) {

                                        Date t2 = Utils.stringToDate(lastCamera.getTimeUpdate(), null);
                                        Date t1 = Utils.stringToDate(cameraLog.getTimeUpdate(), null);
                                        if (t1 != null && t2 != null) {
                                            long camMinTime = Math.abs(t1.getTime() - timer);
                                            long camMinTime2 = Math.abs(t2.getTime() - timer);
                                        }
                                    }
                                    lastCamera = cameraLog;
                                }

                                // An empty list leaves lastCamera null, so the current image
                                // stays.
                                if (lastCamera != null)
                                    updateCameraLog(lastCamera);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CameraLogResponse> call, Throwable t) {
                // Only a real failure of the current call resets the position, so the next
                // updateImage may retry the same window; a cancelled or superseded call leaves it
                // alone.
                if (call != null && call == ImageFloatingView.this.call && !call.isCanceled()) {
                    lastPositonRequest = -1;
                }
            }
        });
    }

    /**
     * Logs whose time text does not parse are skipped, so the image and label stay as they were.
     */
    public void updateCameraLog(CameraLog cameraLog) {
        if (cameraLog != null) {
            Date d2 = Utils.stringToDate(cameraLog.getTimeUpdate(), null);
            if (d2 != null) {
                updateUrlAndTime(cameraLog.getImageUrl(), Utils.dateToString(d2, "HH:mm:ss"));
            }
        }
    }

    /**
     * Hides the card, cancels the pending request, restores the placeholder and resets both
     * throttles so the next updateImage requests at once.
     */
    public void dismiss() {
        setVisibility(GONE);
        if (call != null)
            call.cancel();
        Glide.with(getContext()).clear(imageView);
        bitmap = null;
        imageView.setImageResource(R.drawable.image_placeholder);
        lastPositonRequest = -1;
        lastTimeRequest = null;
        isShowing = false;
    }

    public void show() {
        // After dismiss the bitmap is null, so this sizes the view at 4:3.
        updateLayoutParams();
        setVisibility(VISIBLE);
    }
}
