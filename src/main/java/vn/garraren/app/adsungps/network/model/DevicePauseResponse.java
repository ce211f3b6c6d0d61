/*
 * Gson fills Status and DevicePauseLogList through the no-argument constructor. The list has no
 * default and is null when the key is missing.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Stops of one vehicle over a time range (/api/Qc31Report/GetDevicePauseBySerial).
 */
public class DevicePauseResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("DevicePauseLogList")
    @Expose
    private List<DevicePause> devicePauseLogList;

    public DevicePauseResponse() {
    }

    public int getStatus() {
        return status;
    }

    public List<DevicePause> getDevicePauseLogList() {
        return devicePauseLogList;
    }
}
