/*
 * Gson copies the Status, Description and GeneralReportList keys into the fields, and each getter
 * returns its field as parsed without checks.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Summary report rows (/api/Qc31Report/GeneralCompanyReportBySerial).
 */
public class GeneralReportResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Null, not an empty list, when the key is missing from the JSON.
     */
    @SerializedName("GeneralReportList")
    @Expose
    private List<GeneralReport> generalReportList;

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public List<GeneralReport> getGeneralReportList() {
        return generalReportList;
    }
}
