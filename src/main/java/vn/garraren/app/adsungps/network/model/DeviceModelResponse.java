/*
 * Gson fills Status and DeviceModelList through the no-argument constructor. The list is null when
 * the key is missing.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Vehicle types (/api/DeviceModel/GetAll).
 */
public class DeviceModelResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("DeviceModelList")
    @Expose
    private List<DeviceModel> deviceModelList;

    public DeviceModelResponse() {
    }

    public int getStatus() {
        return status;
    }

    public List<DeviceModel> getDeviceModelList() {
        return deviceModelList;
    }
}
