/*
 * Gson fills Status, Description and DeviceList. Description and DeviceList stay null when their
 * keys are missing, and status stays 0.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Vehicle list of the /api/Device/GetBy* calls and /device/GetByExpireDate.
 */
public class DeviceResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("DeviceList")
    @Expose
    private List<Device> deviceList;

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }
}
