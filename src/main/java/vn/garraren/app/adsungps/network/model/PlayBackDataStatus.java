/*
 * Pairs a device and camera number with a list of UserRequestStreamList entries, as Gson reads
 * them from the device, camera and userResquestStreamList keys. Two static helpers work over a
 * list of these objects. isLive asks whether a token counts as live in any of them, and listUser
 * gathers the users from all of them without repeating a token.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBackDataStatus {
    @Expose
    @SerializedName("device")
    private String device;
    @Expose
    @SerializedName("camera")
    private int camera;
    @Expose
    @SerializedName("userResquestStreamList")
    private List<UserRequestStreamList> userRequestStreamListList;

    public PlayBackDataStatus(String device, int camera, List<UserRequestStreamList> userRequestStreamListList) {
        this.device = device;
        this.camera = camera;
        this.userRequestStreamListList = userRequestStreamListList;
    }

    public PlayBackDataStatus() {
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public List<UserRequestStreamList> getUserRequestStreamListList() {
        return userRequestStreamListList;
    }

    public void setUserRequestStreamListList(List<UserRequestStreamList> userRequestStreamListList) {
        this.userRequestStreamListList = userRequestStreamListList;
    }

    /**
     * Skips null statuses and statuses without a user list, passes each remaining list to
     * UserRequestStreamList.isLive, and stops at the first true.
     */
    public static boolean isLive(List<PlayBackDataStatus> list, String token) {
        for (PlayBackDataStatus playBackDataStatus :
                list) {
            if (playBackDataStatus != null && playBackDataStatus.getUserRequestStreamListList() != null) {
                if (UserRequestStreamList.isLive(playBackDataStatus.getUserRequestStreamListList(), token))
                    return true;
            }
        }
        return false;
    }

    // Distinct users across all statuses, keyed by token
    public static List<UserRequestStreamList> listUser(List<PlayBackDataStatus> list) {
        // When two entries share a token, the later one replaces the earlier. The result follows
        // HashMap order, not input order, and a null list gives an empty result.
        Map<String, UserRequestStreamList> mapToken = new HashMap<>();
        if(list!=null) {
            for (PlayBackDataStatus playBackDataStatus :
                    list) {
                for (UserRequestStreamList uR :
                        playBackDataStatus.getUserRequestStreamListList()) {
                    mapToken.put(uR.getToken(), uR);
                }
            }
        }
        return new ArrayList<>(mapToken.values());
    }
}
