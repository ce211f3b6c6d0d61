/*
 * A Gson-mapped stream record holding device, token, ip, endUserDevice and updateTime, all as
 * strings. getEndUserAndIp combines the end-user device and ip into one display label.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamData {

    @SerializedName("device")
    @Expose
    private String device;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("ip")
    @Expose
    private String ip;
    @SerializedName("endUserDevice")
    @Expose
    private String endUserDevice;
    @SerializedName("updateTime")
    @Expose
    private String updateTime;

    public StreamData(String device, String token, String ip, String endUserDevice, String updateTime) {
        this.device = device;
        this.token = token;
        this.ip = ip;
        this.endUserDevice = endUserDevice;
        this.updateTime = updateTime;
    }

    public StreamData() {
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getEndUserDevice() {
        return endUserDevice;
    }

    public void setEndUserDevice(String endUserDevice) {
        this.endUserDevice = endUserDevice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public String getEndUserAndIp(){
        if (endUserDevice!=null && ip!=null)
        return  String.format("%s - IP: %s",endUserDevice,ip.replace("::ffff:",""));
        return "";
    }
}
