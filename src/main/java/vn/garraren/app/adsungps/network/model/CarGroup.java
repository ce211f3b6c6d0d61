/*
 * Gson fills the three fields. A missing Id or CompanyId leaves 0, which is indistinguishable from
 * a real 0, and a missing Name leaves null.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle group of a company (/api/Group/GetGroupByCompany).
 */
public class CarGroup {

    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("CompanyId")
    @Expose
    private int companyId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCompanyId() {
        return companyId;
    }
}
