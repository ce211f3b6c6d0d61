package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A serial of a device that is not yet declared (/api/Device/GetDeviceStateStart).
 */
public class BsSerial {

    @SerializedName("Serial")
    @Expose
    private String serial;

    public BsSerial() {
    }

    public BsSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }
}
