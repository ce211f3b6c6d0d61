/*
 * Gson fills Status and DeviceSessionLogList. The list has no default and is null when the key is
 * missing, and status stays 0.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Trips (sessions) of one vehicle over a time range (/api/LogManager/DeviceSessionLogBySerial).
 */
public class DeviceSessionResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("DeviceSessionLogList")
    @Expose
    private List<DeviceSession> deviceSessionLogList;

    public int getStatus() {
        return status;
    }

    public List<DeviceSession> getDeviceSessionLogList() {
        return deviceSessionLogList;
    }
}
