/*
 * Gson sets the status and address from the JSON keys, and the getters read them back.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /Geocode/GetAddress: Status 0 means no address was found.
 */
public class GeocodeResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    /**
     * Null if the answer carries no Address key.
     */
    @SerializedName("Address")
    @Expose
    private String address;

    public int getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }
}
