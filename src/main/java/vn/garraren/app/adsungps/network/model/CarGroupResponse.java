/*
 * Gson fills Status and GroupList. The list has no default and is null when the key is missing.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Groups of a company (/api/Group/GetGroupByCompany).
 */
public class CarGroupResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("GroupList")
    @Expose
    private List<CarGroup> groupList;

    public int getStatus() {
        return status;
    }

    public List<CarGroup> getGroupList() {
        return groupList;
    }
}
