/*
 * Shows one camera snapshot taken near a given moment for one device, and sizes its own height to
 * the image's aspect ratio. updateImage shows the placeholder, asks the camera log API for logs
 * from two minutes before to two minutes after that moment, keeps the logs for the requested
 * camera and picks the one closest in time. updateCameraLog caches that log and passes its image
 * URL to updateUrlAndTime, which loads it with Glide. Before each load the height comes from the
 * last bitmap, or from a 640 by 480 ratio when there is none, and the loaded image's real ratio
 * corrects it once it arrives.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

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
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.Utils;

public class CustomImageWithTimeView extends AppCompatImageView {

    /**
     * Last image shown, or the decoded placeholder after a failed load; only its width and height
     * ratio is used, by updateLayoutParams.
     */
    private Bitmap bitmap;
    public CustomImageWithTimeView(Context context) {
        super(context);
    }

    public CustomImageWithTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomImageWithTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The request in flight, kept so that a newer updateImage call can cancel it.
     */
    Call<CameraLogResponse> logsCall;

    public void updateImage(long timeMilisecond, String deviceId, int camera) {
        // With no device id, nothing is requested and the current image stays.
        if (deviceId == null) return;
        Date date = new Date(timeMilisecond);
        // The placeholder goes up at once, so an old snapshot is not shown while the new one
        // loads.
        setImageResource(R.drawable.image_placeholder);
        // 120000 ms is two minutes; a request for 10:00:00 asks for logs from 09:58:00 to
        // 10:02:00.
        Date fromDate = new Date(timeMilisecond - 120000);
        Date toDate = new Date(timeMilisecond + 120000);

        // Cancelling the older request keeps a slow reply for an earlier time from replacing the
        // newer one.
        if (logsCall != null) {
            logsCall.cancel();
        }

        // Needs FeatureActivity1.companySelected to be set; both ends of the window are sent as
        // yyyy-MM-dd HH:mm:ss text.
        logsCall = ApiClient.getCameraByGroupId().getCameraLogBySerialV2(MyApp.token, FeatureActivity1.companySelected.getId(),deviceId, Utils.dateToString(fromDate, "yyyy-MM-dd HH:mm:ss"), Utils.dateToString(toDate, "yyyy-MM-dd HH:mm:ss"));
        logsCall.enqueue(new Callback<CameraLogResponse>() {
            @Override
            public void onResponse(Call<CameraLogResponse> call, Response<CameraLogResponse> response) {

                if (response.isSuccessful() && response.body() != null) {
                    CameraLogResponse res = response.body();
                    // Any status other than 1 leaves the placeholder.
                    if (res.getStatus() == 1) {
                        HashMap<Integer, List<CameraLog>> map = CameraLog.grouptingByCam(res.getCameraLogList());
                        if (map != null) {
                            // Logs are grouped by camera number, so an unknown camera gives null
                            // and nothing loads.
                            List<CameraLog> listCameraLog = map.get(camera);
                            if (listCameraLog != null) {
                                // pick the log whose time is closest to the requested time
                                CameraLog suitableItem = null;
                                // The first item is always taken; later items with unreadable
                                // times are skipped, an item replaces a best match whose own time
                                // is unreadable, and otherwise it wins only if strictly closer.
                                // For 10:00:00, logs at 09:59:30 and 10:00:20 are 30 s and 20 s
                                // away, so the second wins, and a third at 09:59:40 ties at 20 s
                                // and is skipped.
                                for (CameraLog item : listCameraLog) {

                                    if (suitableItem != null) {
                                        Date dateItem = Utils.stringToDate(suitableItem.getTimeUpdate(), null);
                                        Date dateItemEqual = Utils.stringToDate(item.getTimeUpdate(), null);
                                        if (dateItemEqual == null)
                                            continue;
                                        if (dateItem != null) {
                                            long differeneItemMiliEqual = Math.abs(dateItemEqual.getTime() - timeMilisecond);
                                            long differeneItemMili = Math.abs(dateItem.getTime() - timeMilisecond);
                                            if (differeneItemMiliEqual >= differeneItemMili)
                                                continue;
                                        }
                                    }
                                    suitableItem = item;
                                }
                                // Null only when the camera's list is empty.
                                if(suitableItem != null)
                                    updateCameraLog(suitableItem, timeMilisecond, camera);
                            }

                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<CameraLogResponse> call, Throwable t) {
                if(call!=null)
                    call.isCanceled();
            }
        });

    }

    public void updateCameraLog(CameraLog cameraLog, long timeSelected, int camera) {
        // The key joins the requested time, the camera and the serial; time 1000, camera 2 and
        // serial S1 give cloudimage1000_2_S1.
        CacheMemory.getInstance().putCloudImage("cloudimage" + timeSelected + "_" + camera + "_" + cameraLog.getSerial(), cameraLog);
        Date date = Utils.stringToDate(cameraLog.getTimeUpdate(), null);
        // The log is cached in any case, but its image loads only if its time can be read.
        if (date != null) {
            updateUrlAndTime(cameraLog.getImageUrl());
        }
    }

    public void updateUrlAndTime(String imageUrl) {
        // The height is set before the load, so the view keeps its space while the image arrives.
        updateLayoutParams();
        // Clearing cancels any earlier Glide request into this view, so it cannot land after the
        // new one.
        Glide.with(getContext()).clear(CustomImageWithTimeView.this);
        Glide.with(getContext())
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
              .addListener(new RequestListener<Drawable>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                      setImageResource(R.drawable.image_placeholder);
                      // The placeholder's own ratio is then used for the next updateLayoutParams.
                      bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.image_placeholder);
                      // Returning true keeps Glide from replacing the placeholder set here.
                      return true;
                  }

                  @Override
                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                      // The cast assumes Glide hands back a BitmapDrawable.
                      bitmap = ((BitmapDrawable) resource).getBitmap();
                      // For a view 1080 px wide and a 1280 by 720 image, 1080 * 720 / 1280 gives
                      // 607 after integer division.
                      int imageHeight = getMeasuredWidth() * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                      // A new layout is asked for only when the height really changes; the parent
                      // is asked too, so it can make room.
                      if (getLayoutParams().height != imageHeight) {
                          getLayoutParams().height = imageHeight;
                          requestLayout();
                          getParent().requestLayout();
                      }
                      // Returning false lets Glide put the drawable into the view with the
                      // crossfade.
                      return false;
                  }
              })
                .into(CustomImageWithTimeView.this);
    }

    private void updateLayoutParams() {
        // getWidth is 0 before the first layout, which gives a height of 0.
        int width = getWidth();
        int imageHeight = 0;

        if (bitmap != null) {
            imageHeight = width * bitmap.getHeight() / bitmap.getWidth();
        } else {
            // With no bitmap yet, a 4:3 ratio is used; a width of 1080 gives 810.
            imageHeight = width * 480 / 640;
        }

        ViewGroup.LayoutParams oldLP = getLayoutParams();
        // Changes the current LayoutParams object in place; the new height takes effect at the
        // next layout pass.
        oldLP.height = imageHeight;

    }
}
