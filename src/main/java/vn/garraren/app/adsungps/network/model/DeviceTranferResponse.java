package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /api/Device/SearchDevice: the device of one serial with its camera service pack.
 */
public class DeviceTranferResponse {

    @SerializedName("DeviceTranfer")
    @Expose
    private DeviceLambdaTranfer deviceTranfer;

    public DeviceLambdaTranfer getDeviceTranfer() {
        return deviceTranfer;
    }
}
