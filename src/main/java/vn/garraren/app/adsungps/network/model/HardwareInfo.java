/*
 * Carries a device's hardware type, memory capacity and serial as Gson reads them from the
 * HardwareType, MemoryCapacity and Serial keys, with plain getters and setters and no derived
 * values. The numbers are boxed, so a key missing from the input leaves its field null.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HardwareInfo {
    @Expose
    @SerializedName("HardwareType")
    private Integer hardwareType;
    @Expose
    @SerializedName("MemoryCapacity")
    private Integer memoryCapacity;
    @Expose
    @SerializedName("Serial")
    private String serial;

    public Integer getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(Integer hardwareType) {
        this.hardwareType = hardwareType;
    }

    public Integer getMemoryCapacity() {
        return memoryCapacity;
    }

    public void setMemoryCapacity(Integer memoryCapacity) {
        this.memoryCapacity = memoryCapacity;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

}
