package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON body of /Auth/LoginV4: the user name and password typed on the login screen.
 */
public class UserLoginRequest {

    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("Pwd")
    @Expose
    private String pwd;

    public UserLoginRequest(String username, String pwd) {
        this.username = username;
        this.pwd = pwd;
    }
}
