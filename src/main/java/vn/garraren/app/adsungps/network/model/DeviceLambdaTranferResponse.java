/*
 * Gson fills Status and DeviceLambdaTranfers through the no-argument constructor. With no default,
 * the list is null when the key is missing.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Devices matching a server-side filter (/api/Tool/SearchDeviceLambdaV3, SearchLambdaNoFilter).
 */
public class DeviceLambdaTranferResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("DeviceLambdaTranfers")
    @Expose
    private List<DeviceLambdaTranfer> deviceLambdaTranfers;

    public DeviceLambdaTranferResponse() {
    }

    public int getStatus() {
        return status;
    }

    public List<DeviceLambdaTranfer> getDeviceLambdaTranfers() {
        return deviceLambdaTranfers;
    }
}
