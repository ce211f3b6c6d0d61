package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the device WiFi call that names the device.
 */
public class WifiSerial {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("serial")
    @Expose
    private String serial;

    public int getStatus() {
        return status;
    }

    public String getSerial() {
        return serial;
    }
}
