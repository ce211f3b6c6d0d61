package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The cameras of one device: Value lists the working camera numbers, Error the failing ones, and
 * Maxcount how many cameras the device has. Serializable because Camera is.
 */
public class CameraCluster implements Serializable {

    @SerializedName("Key")
    @Expose
    private String key;
    @SerializedName("Value")
    @Expose
    private List<Integer> value;
    @SerializedName("Error")
    @Expose
    private List<Integer> error;
    @SerializedName("Maxcount")
    @Expose
    private int maxcount;

    public String getKey() {
        return key;
    }

    public List<Integer> getValue() {
        return value;
    }

    public List<Integer> getError() {
        return error;
    }

    public int getMaxcount() {
        return maxcount;
    }
}
