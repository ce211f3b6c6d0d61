package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Extra device readings sent with a live stream: t is "current;limit" temperature, e the battery
 * voltage.
 */
public class MoreInfo {

    @SerializedName("t")
    @Expose
    private String t;
    @SerializedName("e")
    @Expose
    private double e;

    public String getT() {
        return t;
    }

    public double getE() {
        return e;
    }
}
