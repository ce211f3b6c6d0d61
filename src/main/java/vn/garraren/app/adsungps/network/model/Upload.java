package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * State of the device's upload of a recording to the cloud: camera (0-based), start time in seconds
 * of the day, whether a file is being uploaded and how far it is.
 */
public class Upload {

    @SerializedName("camera")
    @Expose
    private int camera;
    @SerializedName("time")
    @Expose
    private int time;
    @SerializedName("uploadingFile")
    @Expose
    private boolean uploadingFile;
    @SerializedName("percent")
    @Expose
    private int percent;

    public int getCamera() {
        return camera;
    }

    public int getTime() {
        return time;
    }

    public boolean isUploadingFile() {
        return uploadingFile;
    }

    public int getPercent() {
        return percent;
    }
}
