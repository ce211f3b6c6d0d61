/*
 * Maps a playback stream response from Gson: a status code, a description, a list of playback data
 * items and the user watching playback. listUserStream merges the user request streams of every
 * data item into one list with one entry per token. getListInfoUserStream passes that merged list
 * to UserRequestStreamList to turn it into strings.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailStream {
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("data")
    private List<PlayBackDataStatus> data;
    @Expose
    @SerializedName("userWatchingPlayback")
    private UserWatchingPlayBack userWatchingPlayBack;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PlayBackDataStatus> getData() {
        return data;
    }

    public void setData(List<PlayBackDataStatus> data) {
        this.data = data;
    }

    public UserWatchingPlayBack getUserWatchingPlayBack() {
        return userWatchingPlayBack;
    }

    public void setUserWatchingPlayBack(UserWatchingPlayBack userWatchingPlayBack) {
        this.userWatchingPlayBack = userWatchingPlayBack;
    }

    /**
     * When data is null, the result is an empty list rather than null.
     */
    public List<UserRequestStreamList> listUserStream() {
        HashMap<String, UserRequestStreamList> temp = new HashMap<>();
        if (data != null) {
            for (PlayBackDataStatus playBackDataStatus : data) {
                List<UserRequestStreamList> requestStreamLists = playBackDataStatus.getUserRequestStreamListList();
                for (UserRequestStreamList stream : requestStreamLists) {
                    // Keyed by token, so a stream seen again under the same token replaces the
                    // earlier one and only the last one is kept.
                    temp.put(stream.getToken(), stream);
                }
            }
        }
        // The order follows HashMap iteration, not the order of data.
        return new ArrayList<UserRequestStreamList>(temp.values());
    }

    public List<String> getListInfoUserStream() {
        // Works on the token-deduplicated list, so each token appears once in the input to the
        // string conversion.
        return UserRequestStreamList.getListInfoUserStream(listUserStream());
    }
}
