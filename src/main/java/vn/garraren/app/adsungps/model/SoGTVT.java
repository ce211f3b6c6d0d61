package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A provincial transport department from the asset loaihinhkd_sgtvt_data.json; its name is both
 * shown and sent.
 */
public class SoGTVT {
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
