/*
 * Gson reads "Status" into status and "Datas" into datas. When the answer has no "Datas" key,
 * getDatas returns null, so callers should check it before use.
 */
package vn.garraren.app.adsungps.feature.quanlyxe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.garraren.app.adsungps.network.model.DeviceStatusModel;

/**
 * Answer of GetDeviceStatusByCompanyId / GetDeviceStatusByGroupId parsed into DeviceStatusModel
 * items. Status 1 means success.
 */
public class DeviceStatusModelResponse {
    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Datas")
    @Expose
    private List<DeviceStatusModel> datas;

    public int getStatus() {
        return status;
    }

    public List<DeviceStatusModel> getDatas() {
        return datas;
    }
}
