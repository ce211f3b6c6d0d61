/*
 * Only Name is mapped; Gson skips any other keys in the JSON.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle type (/api/DeviceModel/GetAll).
 */
public class DeviceModel {

    @SerializedName("Name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
