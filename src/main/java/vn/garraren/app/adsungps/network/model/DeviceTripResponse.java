/*
 * Gson writes the JSON keys Status, Description and DeviceTripList into the three private fields
 * by reflection; the getters return them as stored, so callers see the parsed values unchanged.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GPS points of one vehicle over a time range (/api/Device/GetDeviceTripBySerial).
 */
public class DeviceTripResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Left null if the answer has no DeviceTripList key.
     */
    @SerializedName("DeviceTripList")
    @Expose
    private List<DeviceTrip> deviceTripList;

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public List<DeviceTrip> getDeviceTripList() {
        return deviceTripList;
    }
}
