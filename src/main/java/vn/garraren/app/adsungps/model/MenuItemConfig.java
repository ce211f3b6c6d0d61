/*
 * Gson-mapped holder for one menu item's settings: an order number, a nested SlantedConfig and an
 * integer key. Each field is bound to the JSON name of the same spelling through @SerializedName
 * and included by @Expose. The fields are boxed, so a value absent from the JSON stays null.
 */
package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuItemConfig {
    @SerializedName("orderNumber")
    @Expose
    private Integer orderNumber;
    @SerializedName("slantedConfig")
    @Expose
    private SlantedConfig slantedConfig;
    @SerializedName("key")
    @Expose
    private Integer key;

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public SlantedConfig getSlantedConfig() {
        return slantedConfig;
    }

    public void setSlantedConfig(SlantedConfig slantedConfig) {
        this.slantedConfig = slantedConfig;
    }

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

}
