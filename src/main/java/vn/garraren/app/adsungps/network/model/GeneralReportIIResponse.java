/*
 * Gson maps Status, Description and GeneralCompanyReportList onto the fields, and the getters pass
 * them on as parsed; a key missing from the answer leaves its field at 0 or null.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Summary report II rows (/api/Qc31Report/GeneralCompanyReportBySerialV3).
 */
public class GeneralReportIIResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("GeneralCompanyReportList")
    @Expose
    private List<GeneralReportII> generalCompanyReportList;

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the parsed list itself, not a copy.
     */
    public List<GeneralReportII> getGeneralCompanyReportList() {
        return generalCompanyReportList;
    }
}
