/*
 * Holds one stream item as read from JSON by Gson: serial, error flag, bs, number and a TN object.
 * Each field carries an explicit key and @Expose, so it is still mapped when Gson is set to skip
 * fields without @Expose. Boxed types let absent keys stay null.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.garraren.app.adsungps.network.model.TN;

public class StreamItemModel {
    @SerializedName("serial")
    @Expose
    private String serial;
    /**
     * Boxed, so an absent key leaves null, and unboxing that null to boolean would throw.
     */
    @SerializedName("isError")
    @Expose
    private Boolean isError;
    @SerializedName("bs")
    @Expose
    private String bs;
    @SerializedName("number")
    @Expose
    private Integer number;

    /**
     * The JSON key is the upper-case "TN".
     */
    @SerializedName("TN")
    @Expose
    private TN tn;

    public TN getTn() {
        return tn;
    }

    public void setTn(TN tn) {
        this.tn = tn;
    }

    /**
     * Arguments come in the order serial, bs, number, isError, tn, which differs from the field
     * order. Gson can still build instances without a no-argument constructor, filling only the
     * keys present.
     */
    public StreamItemModel(String serial, String bs, Integer number, Boolean isError, TN tn) {
        this.serial = serial;
        this.bs = bs;
        this.number = number;
        this.isError = isError;
        this.tn = tn;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Boolean getIsError() {
        return isError;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }
}
