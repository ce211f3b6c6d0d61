/*
 * Describes one client watching a stream, by token, IP address, device label and last request
 * time, as bound by Gson or built with the constructor. Static helpers work over a list of these:
 * isLive checks whether a token is present, and getListInfoUserStream turns each entry into a
 * display line through getStringUserAndIp.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserRequestStreamList {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("ip")
    @Expose
    private String ip;
    @SerializedName("endUserDevice")
    @Expose
    private String endUserDevice;
    @SerializedName("lastTimeRequest")
    @Expose
    private String lastTimeRequest;

    public UserRequestStreamList(String token, String ip, String endUserDevice, String lastTimeRequest) {
        this.token = token;
        this.ip = ip;
        this.endUserDevice = endUserDevice;
        this.lastTimeRequest = lastTimeRequest;
    }

    public UserRequestStreamList() {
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

    public String getLastTimeRequest() {
        return lastTimeRequest;
    }

    public void setLastTimeRequest(String lastTimeRequest) {
        this.lastTimeRequest = lastTimeRequest;
    }

    /**
     * Linear scan that returns true at the first entry whose token equals the given one; an empty
     * list or an absent token gives false, and an entry with a null token throws
     * NullPointerException.
     */
    public static boolean isLive(List<UserRequestStreamList> userList, String token) {
        for (UserRequestStreamList userRequestStreamList : userList) {
            if (userRequestStreamList.getToken().equals(token)) {
                return true;
            }
        }
        return false;
    }

    public String getStringUserAndIp(){
        if (endUserDevice != null && ip != null)
            return String.format("%s - IP: %s", endUserDevice,ip.replace("::ffff:", ""));
        else
            return "";
    }

    /**
     * Adds one line per user in input order, empty strings included, so the result always has
     * userList's size.
     */
    public static List<String> getListInfoUserStream(List<UserRequestStreamList> userList){
        List<String> listInfo = new ArrayList<>();

        if (userList.size() > 0){
            for (UserRequestStreamList user : userList) {
                listInfo.add(user.getStringUserAndIp());
            }
        }

        return listInfo;
    }
}
