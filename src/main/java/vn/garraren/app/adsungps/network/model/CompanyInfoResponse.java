/*
 * Gson fills Status and CompanyList through the explicit no-argument constructor. The list is null
 * when the key is missing.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Companies the user may see (/api/Company/GetAllCompany).
 */
public class CompanyInfoResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("CompanyList")
    @Expose
    private List<CompanyInfo> companyList;

    public CompanyInfoResponse() {
    }

    public int getStatus() {
        return status;
    }

    public List<CompanyInfo> getCompanyList() {
        return companyList;
    }
}
