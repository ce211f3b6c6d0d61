/*
 * A Gson-mapped response body that holds a status code, description, url, rtmp, a
 * userWatchingPlayback object and a "data" list of PlayBackDataStatus entries. userStreamHashMap
 * and listUser both walk every entry's nested UserRequestStreamList items and key them by token.
 * When a token appears more than once, the last item seen replaces the earlier ones. Both return
 * an empty collection when the data list is null.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayBackV2Response {
    @SerializedName("status")
    @Expose
    private   int status;
    @SerializedName("description")
    @Expose
    private   String description;
    @SerializedName("url")
    @Expose
    private  String url;
    @SerializedName("rtmp")
    @Expose
    private String rtmp;

    public UserWatchingPlayBack getUserWatchingPlayBack() {
        return userWatchingPlayBack;
    }

    public void setUserWatchingPlayBack(UserWatchingPlayBack userWatchingPlayBack) {
        this.userWatchingPlayBack = userWatchingPlayBack;
    }

    /**
     * Declared after its accessors, but Gson binds it by the annotation, so its place in the class
     * does not matter; the five-argument constructor never sets it, so it stays null there until
     * the setter runs.
     */
    @SerializedName("userWatchingPlayback")
    @Expose
    private UserWatchingPlayBack userWatchingPlayBack;

    @SerializedName("data")
    @Expose
    private List<PlayBackDataStatus> playBackDataStatuses;
    /**
     * Gson uses this no-argument constructor when it deserializes; the fields stay at their
     * defaults until populated.
     */
    public PlayBackV2Response() {

    }

    public PlayBackV2Response(int status, String description, String url, List<PlayBackDataStatus> playBackDataStatuses, String rtmp) {
        this.status = status;
        this.description = description;
        this.url = url;
        this.playBackDataStatuses = playBackDataStatuses;
        this.rtmp = rtmp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<PlayBackDataStatus> getPlayBackDataStatus() {
        return playBackDataStatuses;
    }

    public void setPlayBackDataStatus(List<PlayBackDataStatus> playBackDataStatuses) {
        this.playBackDataStatuses = playBackDataStatuses;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    /**
     * Maps each token to its getStringUserAndIp text; each entry's getUserRequestStreamListList
     * must be non-null for the inner loop. For example, with entry A holding token t1 and entry B
     * also holding t1, the result has one key t1 carrying B's value.
     */
    public HashMap<String,String> userStreamHashMap(){
        HashMap<String,String> listUser=new HashMap<>();
        if (playBackDataStatuses!=null)
            for (PlayBackDataStatus playBackDataStatus:playBackDataStatuses){
                for (UserRequestStreamList userRequestStreamList:playBackDataStatus.getUserRequestStreamListList()){
                    listUser.put(userRequestStreamList.getToken(),userRequestStreamList.getStringUserAndIp());
                }
            }
        return listUser;
    }

    /**
     * Removes duplicate items by token in the same way, then returns the surviving items in
     * HashMap iteration order, not in response order.
     */
    public List<UserRequestStreamList> listUser(){
        HashMap<String, UserRequestStreamList> listUser=new HashMap<>();
        if (playBackDataStatuses!=null)
            for (PlayBackDataStatus playBackDataStatus:playBackDataStatuses){
                for (UserRequestStreamList userRequestStreamList:playBackDataStatus.getUserRequestStreamListList()){
                    listUser.put(userRequestStreamList.getToken(),userRequestStreamList);
                }
            }
        return new ArrayList<>( listUser.values());
    }
}
