/*
 * Gson model for a driver's run-time record, carrying the run time, the Gplx string, a status code
 * and a description, each read and written through getters and setters.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverRunTimeFromStartOfWeek {

    /**
     * RunTime and Status are boxed, so they stay null when their JSON keys are absent, and
     * unboxing them into an int then throws NullPointerException.
     */
    @SerializedName("RunTime")
    @Expose
    private Integer runTime;
    @SerializedName("Gplx")
    @Expose
    private String gplx;
    @SerializedName("Status")
    @Expose
    private Integer status;
    @SerializedName("Description")
    @Expose
    private String description;

    public Integer getRunTime() {
        return runTime;
    }

    public void setRunTime(Integer runTime) {
        this.runTime = runTime;
    }

    public String getGplx() {
        return gplx;
    }

    public void setGplx(String gplx) {
        this.gplx = gplx;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
