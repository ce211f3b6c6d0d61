package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Live status of every vehicle of a company (/api/Device/GetDeviceStatusByCompanyId). Gson fills
 * the list with DeviceStatusModel objects, so screens that cast an item to DeviceStatusModel (the
 * vehicle action sheet) get one.
 */
public class DeviceStatusResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Datas")
    @Expose
    private List<DeviceStatusModel> datas;

    public int getStatus() {
        return status;
    }

    /**
     * The same list object every time, seen through its base type; callers add and remove items
     * on it.
     */
    @SuppressWarnings("unchecked")
    public List<DeviceStatus> getDatas() {
        return (List<DeviceStatus>) (List<?>) datas;
    }
}
