package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the device WiFi call that gives the player pipeline of one camera.
 */
public class CMD {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("cmd")
    @Expose
    private String cmd;

    public int getStatus() {
        return status;
    }

    public String getCmd() {
        return cmd;
    }
}
