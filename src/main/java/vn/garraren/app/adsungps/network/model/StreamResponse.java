package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of playStream/playStreamv2: status 1 means the stream is up; url/rtmp give where to play
 * it, data who else is watching, moreInfo the device readings, error whether the device reported a
 * fault.
 */
public class StreamResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("rtmp")
    @Expose
    private String rtmp;
    @SerializedName("data")
    @Expose
    private StreamData streamData;
    @SerializedName("moreInfo")
    @Expose
    private MoreInfo moreInfo;
    @SerializedName("error")
    @Expose
    private boolean error;

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getRtmp() {
        return rtmp;
    }

    public StreamData getStreamData() {
        return streamData;
    }

    public MoreInfo getMoreInfo() {
        return moreInfo;
    }

    public boolean isError() {
        return error;
    }
}
