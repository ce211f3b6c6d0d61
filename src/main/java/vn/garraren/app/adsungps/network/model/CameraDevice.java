/*
 * Gson model of a camera device record: serial, Bs, Guid, company id, and the time and id of its
 * last image. It has plain getters and setters and no logic. Each field is filled from the JSON
 * key named in its SerializedName, matched by exact name, and a key missing from the JSON leaves
 * the field null. Expose matters only when the Gson instance excludes fields without that
 * annotation. Times are kept as the server's strings and are not parsed here.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CameraDevice {

    @SerializedName("Serial")
    @Expose
    private String serial;
    @SerializedName("Bs")
    @Expose
    private String bs;
    @SerializedName("Guid")
    @Expose
    private String guid;
    /**
     * A boxed Integer, so a missing CompanyId stays null, and unboxing it to int would throw
     * NullPointerException.
     */
    @SerializedName("CompanyId")
    @Expose
    private Integer companyId;
    @SerializedName("LastImageTime")
    @Expose
    private String lastImageTime;
    @SerializedName("LastTimeSyncFromT90")
    @Expose
    private String lastTimeSyncFromT90;
    @SerializedName("LastImageId")
    @Expose
    private String lastImageId;

    /**
     *
     * @return
     * The serial
     */
    public String getSerial() {
        return serial;
    }

    /**
     *
     * @param serial
     * The Serial
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     *
     * @return
     * The bs
     */
    public String getBs() {
        return bs;
    }

    /**
     *
     * @param bs
     * The Bs
     */
    public void setBs(String bs) {
        this.bs = bs;
    }

    /**
     *
     * @return
     * The guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     *
     * @param guid
     * The Guid
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     *
     * @return
     * The companyId
     */
    public Integer getCompanyId() {
        return companyId;
    }

    /**
     *
     * @param companyId
     * The CompanyId
     */
    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    /**
     *
     * @return
     * The lastImageTime
     */
    public String getLastImageTime() {
        return lastImageTime;
    }

    /**
     *
     * @param lastImageTime
     * The LastImageTime
     */
    public void setLastImageTime(String lastImageTime) {
        this.lastImageTime = lastImageTime;
    }

    /**
     *
     * @return
     * The lastTimeSyncFromT90
     */
    public String getLastTimeSyncFromT90() {
        return lastTimeSyncFromT90;
    }

    /**
     *
     * @param lastTimeSyncFromT90
     * The LastTimeSyncFromT90
     */
    public void setLastTimeSyncFromT90(String lastTimeSyncFromT90) {
        this.lastTimeSyncFromT90 = lastTimeSyncFromT90;
    }

    /**
     *
     * @return
     * The lastImageId
     */
    public String getLastImageId() {
        return lastImageId;
    }

    /**
     *
     * @param lastImageId
     * The LastImageId
     */
    public void setLastImageId(String lastImageId) {
        this.lastImageId = lastImageId;
    }

}
