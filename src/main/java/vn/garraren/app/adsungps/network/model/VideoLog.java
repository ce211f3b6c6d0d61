package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recording uploaded to the cloud: camera index, start time (server format) and file URL.
 */
public class VideoLog {

    @SerializedName("cameraIndex")
    @Expose
    private int cameraIndex;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("url")
    @Expose
    private String url;

    public int getCameraIndex() {
        return cameraIndex;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
