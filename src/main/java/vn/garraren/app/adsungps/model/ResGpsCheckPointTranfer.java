/*
 * Gson model of the check-point reply: a Status code and the named points, which
 * GpsCheckPointTranfer.getPointByName searches. The list is null when the GpsCheckPointTranfers
 * key is missing.
 */
package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of GpsCheckPointByCompany. Status 1 means success.
 */
public class ResGpsCheckPointTranfer {
    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("GpsCheckPointTranfers")
    @Expose
    private List<GpsCheckPointTranfer> gpsCheckPointTranfers;

    public int getStatus() {
        return status;
    }

    public List<GpsCheckPointTranfer> getGpsCheckPointTranfers() {
        return gpsCheckPointTranfers;
    }
}
