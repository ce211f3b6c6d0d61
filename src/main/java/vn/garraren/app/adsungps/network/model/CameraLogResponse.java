/*
 * Gson fills Status and CameraLogList. No default is set, so the list is null when the key is
 * missing, and status is 0.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Camera snapshots of one vehicle over a time range (CameraLogBySerialV2).
 */
public class CameraLogResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("CameraLogList")
    @Expose
    private List<CameraLog> cameraLogList;

    public int getStatus() {
        return status;
    }

    public List<CameraLog> getCameraLogList() {
        return cameraLogList;
    }
}
