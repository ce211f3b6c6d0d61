/*
 * Gson fills the status and the alarm list from the Status and Data keys; the getters hand them
 * out as parsed.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Temperature alarms of one vehicle (/api/CanhBao/LayThongTinLogCanhBaoNhietDoTheoXe).
 */
public class NhietDoInfoResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    /**
     * Null when Data is absent from the answer.
     */
    @SerializedName("Data")
    @Expose
    private List<NhietDoInfo> data;

    public int getStatus() {
        return status;
    }

    public List<NhietDoInfo> getData() {
        return data;
    }
}
