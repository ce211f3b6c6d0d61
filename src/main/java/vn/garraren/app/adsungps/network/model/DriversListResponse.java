/*
 * Gson fills the status code and the driver list from the named JSON keys; the getters return both
 * as parsed.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Drivers of a company (/api/Driver/GetDriverByCompany).
 */
public class DriversListResponse {

    /**
     * Stays 0 when the answer lacks Status.
     */
    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("DriverList")
    @Expose
    private List<TaiXeInfo> driverList;

    public int getStatus() {
        return status;
    }

    public List<TaiXeInfo> getDriverList() {
        return driverList;
    }
}
