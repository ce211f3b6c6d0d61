/*
 * Gson fills Status and Data. Data has no default and is null when the key is missing.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Camera devices of a company or group (CameraService.getCameraByGroupId).
 */
public class CameraResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Data")
    @Expose
    private List<Camera> data;

    public int getStatus() {
        return status;
    }

    public List<Camera> getData() {
        return data;
    }
}
