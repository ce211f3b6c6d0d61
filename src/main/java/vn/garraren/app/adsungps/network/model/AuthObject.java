package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login and account calls on the auth host: Status 1 means success, Token is the
 * session token after a login, Description the server's message.
 */
public class AuthObject {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("Description")
    @Expose
    private String description;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getDescription() {
        return description;
    }
}
