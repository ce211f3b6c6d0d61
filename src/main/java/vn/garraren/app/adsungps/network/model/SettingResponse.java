/*
 * Gson sets the status code and the nested NotifyExpire object from the Status and Data keys, and
 * the getters return them as parsed.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.garraren.app.adsungps.model.NotifyExpire;

/** Answer of /api/Company/GetSettingById/{companyId}. */
public class SettingResponse {
    /**
     * Stays 0 when Status is absent.
     */
    @Expose
    @SerializedName("Status")
    private int status;
    /** The company's expiry notice setting. */
    @Expose
    @SerializedName("Data")
    private NotifyExpire data;

    public int getStatus() {
        return status;
    }

    public NotifyExpire getData() {
        return data;
    }
}
