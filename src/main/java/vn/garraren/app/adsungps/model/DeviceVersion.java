package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the version-to-model table (the "VersionDevice" node and the remote config value
 * "config_json_version_to_model"). A device whose version string contains one of the keys is of
 * the given model. Example JSON: {"keys": ["ND10", "ND10S"], "model": "ND10"}.
 */
public class DeviceVersion {
    @SerializedName("keys")
    @Expose
    private List<String> keys;
    @SerializedName("model")
    @Expose
    private String model;

    public List<String> getKeys() {
        return keys;
    }

    public String getModel() {
        return model;
    }
}
