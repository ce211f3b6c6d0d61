package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Card-writing setup sent to a device: the drivers to write.
 */
public class LSetupModel {

    @SerializedName("Drivers")
    @Expose
    private List<TaiXeInfo> drivers;

    public void setDrivers(List<TaiXeInfo> drivers) {
        this.drivers = drivers;
    }
}
