package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One permission of the account role: Name is the function key, Access its level.
 */
public class Func {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Access")
    @Expose
    private int access;

    public String getName() {
        return name;
    }

    public int getAccess() {
        return access;
    }
}
