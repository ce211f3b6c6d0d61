/*
 * Gson fills the three fields from the keys named in @SerializedName. There are only getters, so a
 * parsed account changes only through the list getDeviceIds returns.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One account of /Administration/GetAllUser: user name, password and the serials it may see.
 */
public class AccountTranfer {

    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("Pwd")
    @Expose
    private String pwd;
    /**
     * When the key is absent the list stays empty rather than null, because Gson runs the
     * no-argument constructor and its field initialisers.
     */
    @SerializedName("DeviceIds")
    @Expose
    private List<String> deviceIds = new ArrayList<>();

    public AccountTranfer() {
    }

    public AccountTranfer(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getPwd() {
        return pwd;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }
}
