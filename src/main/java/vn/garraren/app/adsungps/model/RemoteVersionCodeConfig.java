/*
 * Gson-mapped remote settings for version checks: a minimum allowed version code, a list of banned
 * version codes and a free-text comment. Nothing here compares versions; the class only carries
 * the values, and any key missing from the JSON leaves its field null.
 */
package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteVersionCodeConfig {
    @SerializedName("minimumAllowedVersionCode")
    @Expose
    private Integer minimumAllowedVersionCode;
    @SerializedName("listBanVersionCode")
    @Expose
    private List<Integer> listBanVersionCode;
    @SerializedName("comment")
    @Expose
    private String comment;

    public Integer getMinimumAllowedVersionCode() {
        return minimumAllowedVersionCode;
    }

    public void setMinimumAllowedVersionCode(Integer minimumAllowedVersionCode) {
        this.minimumAllowedVersionCode = minimumAllowedVersionCode;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<Integer> getListBanVersionCode() {
        return listBanVersionCode;
    }

    public void setListBanVersionCode(List<Integer> listBanVersionCode) {
        this.listBanVersionCode = listBanVersionCode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
