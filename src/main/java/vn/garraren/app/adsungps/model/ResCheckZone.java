/*
 * Gson model of the check-zone reply: the Status code and the company's zones, each read from its
 * own key. checkZoneList is null when the key is absent.
 */
package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of GetCheckZoneByCompany. Status 1 means success.
 */
public class ResCheckZone {
    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("CheckZoneList")
    @Expose
    private List<CheckZone> checkZoneList;

    public int getStatus() {
        return status;
    }

    public List<CheckZone> getCheckZoneList() {
        return checkZoneList;
    }
}
