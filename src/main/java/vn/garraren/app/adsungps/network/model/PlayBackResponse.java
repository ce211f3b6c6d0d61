/*
 * Gson reads the lowercase keys status, description and data into the fields, and the getters
 * return them as parsed; the recordings sit inside the nested PlayBackData object.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of getListPlaybackForMenuPlayback: the recordings on the device's card for one day.
 */
public class PlayBackResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Null if data is missing from the answer.
     */
    @SerializedName("data")
    @Expose
    private PlayBackData data;

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public PlayBackData getData() {
        return data;
    }
}
