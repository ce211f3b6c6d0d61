/*
 * Gson sets the three strings from the token, ip and endUserDevice keys, and the getters return
 * them unchanged.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user currently watching a device's playback: token, IP and device text.
 */
public class UserWatchingPlayBack {

    /**
     * Each field stays null when its key is missing from the JSON.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("ip")
    @Expose
    private String ip;
    @SerializedName("endUserDevice")
    @Expose
    private String endUserDevice;

    public String getToken() {
        return token;
    }

    public String getIp() {
        return ip;
    }

    public String getEndUserDevice() {
        return endUserDevice;
    }
}
