package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Answer of /api/Company/GetSettingById/{companyId}. */
public class SettingResponse {
    @Expose
    @SerializedName("Status")
    private int status;

    public int getStatus() {
        return status;
    }
}
