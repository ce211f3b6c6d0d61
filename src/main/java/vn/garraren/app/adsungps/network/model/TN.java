/*
 * A Gson-mapped wrapper around one nullable Boolean read from the JSON key "ThuAm".
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TN {
    @SerializedName("ThuAm")
    @Expose
    private Boolean ThuAm;

    public TN(Boolean thuAm) {
        ThuAm = thuAm;
    }

    /**
     * Returns the boxed value, which can be null.
     */
    public Boolean isThuAm() {
        return ThuAm;
    }

    public void setThuAm(Boolean thuAm) {
        ThuAm = thuAm;
    }
}
