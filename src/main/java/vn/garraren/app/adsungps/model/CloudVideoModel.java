/*
 * Describes one camera video clip in a cloud list: camera number, time interval, upload percent
 * and, once uploaded, a file URL. It can be built from an Interval, from an Upload record still
 * being sent, or from a VideoLog that already has a URL. The last two give a 60-second clip from
 * the start time. getType folds the state into 2 for uploaded, 1 for uploading and 0 otherwise.
 * compareTo uses that type with the other fields to tell whether two clips are in the same state.
 */
package vn.garraren.app.adsungps.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.garraren.app.adsungps.network.model.Interval;
import vn.garraren.app.adsungps.network.model.Upload;
import vn.garraren.app.adsungps.network.model.VideoLog;
import vn.garraren.app.adsungps.util.Utils;

public class CloudVideoModel implements Comparable, Cloneable {
    @SerializedName("camNumber")
    @Expose
    private Integer camNumber;
    @SerializedName("interval")
    @Expose
    private Interval interval;
    @SerializedName("percent")
    @Expose
    private Integer percent = -1;
    @SerializedName("fileUrl")
    @Expose
    private String fileUrl;
    private String urlImage;


    public CloudVideoModel(Interval i, int camNum) {
        this.camNumber = camNum;
        this.interval = i;
    }

    public CloudVideoModel(Upload u) {
        this.camNumber = u.getCamera();
        int time = u.getTime();
        // Times are in seconds, so an upload at 3600 covers 3600 to 3660.
        this.interval = new Interval(time, time + 60);
        // A finished upload at 100 percent also stores -1, so it is not reported as uploading.
        if (u.isUploadingFile() && u.getPercent() < 100)
            this.percent = u.getPercent();
        else
            this.percent = -1;
    }

    public CloudVideoModel(VideoLog v) {
        this.camNumber = v.getCameraIndex();
        // getTime gives milliseconds; dividing by 1000.0 and rounding turns 1500 ms into 2 s,
        // because a half second rounds up.
        long begin = Math.round(Utils.stringToDate(v.getTime(), null).getTime() / 1000.0);
        begin = Math.round(Utils.stringToDate(v.getTime(), null).getTime() / 1000.0);
        begin = (int) Math.round(Utils.stringToDate(v.getTime(), null).getTime() / 1000.0);
        this.interval = new Interval((int) begin, (int) (begin + 60));
        this.fileUrl = v.getUrl();
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public Interval getInterval() {
        return interval;
    }

    public void setInterval(Interval interval) {
        this.interval = interval;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Integer getCamNumber() {
        return camNumber;
    }

    public void setCamNumber(Integer camNumber) {
        this.camNumber = camNumber;
    }

    public static CloudVideoModel getByTime(List<CloudVideoModel> list, long time, int camNum) {
        if (list != null) {
            for (CloudVideoModel v : list) {
                // Both the begin time and the camera are read from the interval; the model's own
                // camNumber is not checked here.
                if (v.getInterval().getBegin() == time && v.getInterval().getCamera() == camNum) {
                    return v;
                }
            }
        }
        return null;
    }

    public boolean isUploading() {
        return percent >= 0 && percent < 100;
    }

    public boolean isUploaded() {
        return fileUrl != null && !fileUrl.isEmpty();
    }

    /**
     * Uploaded takes precedence over uploading: a clip with a URL and percent 50 is type 2.
     */
    public int getType() {
        if (isUploaded()) return 2;
        else if (isUploading()) return 1;
        else return 0;
    }

    @Override
    public int compareTo(Object o) {
        CloudVideoModel a = (CloudVideoModel) o;
        if (a.isUploaded() || this.isUploaded()) {
            Log.d("fdf", "");
        }
        if (a.getType() == this.getType() &&
                Utils.compare(a.getInterval().getBegin(), this.interval.getBegin()) &&
                Utils.compare(a.getInterval().getEnd(), this.interval.getEnd()) &&
                Utils.compare(a.getPercent(), this.percent) &&
                Utils.compare(a.getFileUrl(), this.fileUrl) &&
                Utils.compare(a.getCamNumber(), this.camNumber)) {
            return 0;
        } else {
            return 1;
        }
    }
}
