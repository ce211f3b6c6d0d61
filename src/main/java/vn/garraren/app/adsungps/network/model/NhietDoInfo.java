package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One temperature alarm of a vehicle: when it began and ended (server time "yyyy-MM-ddTHH:mm:ss"),
 * where, and a note.
 */
public class NhietDoInfo {

    @SerializedName("TimeBegin")
    @Expose
    private String timeBegin;
    @SerializedName("TimeEnd")
    @Expose
    private String timeEnd;
    @SerializedName("AddrBegin")
    @Expose
    private String addrBegin;
    @SerializedName("AddrEnd")
    @Expose
    private String addrEnd;
    @SerializedName("Note")
    @Expose
    private String note;

    public String getTimeBegin() {
        return timeBegin;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getAddrBegin() {
        return addrBegin;
    }

    public String getAddrEnd() {
        return addrEnd;
    }

    public String getNote() {
        return note;
    }
}
