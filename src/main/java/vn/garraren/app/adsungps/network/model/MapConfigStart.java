/*
 * Package-private holder for one Gson-mapped value, the LevelMoreFilter key. The value stays null
 * when that key is absent from the input.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class MapConfigStart {


    @Expose
    @SerializedName("LevelMoreFilter")
    private Integer levelMoreFilter;

    public Integer getLevelMoreFilter() {
        return levelMoreFilter;
    }

    public void setLevelMoreFilter(Integer levelMoreFilter) {
        this.levelMoreFilter = levelMoreFilter;
    }


}
