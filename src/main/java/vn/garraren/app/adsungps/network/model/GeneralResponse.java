package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Plain answer of the create/update/delete calls: Status 1 means done, Message carries the
 * server's text (for example "TRUNG_BS", "TRUNG_ID", "TRUNG_USER").
 */
public class GeneralResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Message")
    @Expose
    private String message;

    public GeneralResponse() {
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
