package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getListVideoLogs: the cloud recordings of a camera over a time range.
 */
public class VideoLogResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private List<VideoLog> videoLogList;

    public int getStatus() {
        return status;
    }

    public List<VideoLog> getVideoLogList() {
        return videoLogList;
    }
}
