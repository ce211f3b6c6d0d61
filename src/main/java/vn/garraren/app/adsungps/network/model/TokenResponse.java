package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /Auth/CheckToken. Status 1 means the token is still valid; otherwise Description says
 * why. The getter keeps the callers' spelling getDesription.
 */
public class TokenResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Description")
    @Expose
    private String description;

    public int getStatus() {
        return status;
    }

    public String getDesription() {
        return description;
    }
}
