/*
 * Gson reads Status and the device list; getListDevice returns the held list itself.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Undeclared devices of a company (/api/Device/GetDeviceStateStart).
 */
public class BsSerialResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    /**
     * Empty by default, so a missing key gives an empty list; an explicit JSON null replaces it
     * with null.
     */
    @SerializedName("ListDevice")
    @Expose
    private List<BsSerial> listDevice = new ArrayList<>();

    public BsSerialResponse() {
    }

    public int getStatus() {
        return status;
    }

    public List<BsSerial> getListDevice() {
        return listDevice;
    }
}
