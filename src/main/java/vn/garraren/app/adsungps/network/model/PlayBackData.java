/*
 * Holds a device's playback index as Gson reads it: a list of VideoInterval entries plus time
 * strings. Lookups by camera walk that list in order and return from the first entry whose camera
 * matches, giving either its raw intervals or its fitted intervals. isExistData reports whether
 * any camera has at least one fitted interval.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlayBackData {
    @Expose
    @SerializedName("device")
    private String device;
    @Expose
    @SerializedName("videoInterval")
    private List<VideoInterval> videoInterval = null;

    @Expose
    @SerializedName("timeUpdate")
    private String timeUpdate;

    @Expose
    @SerializedName("time")
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public List<VideoInterval> getVideoInterval() {
        return videoInterval;
    }

    public void setVideoInterval(List<VideoInterval> videoInterval) {
        this.videoInterval = videoInterval;
    }

    public String getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    /**
     * Returns true at the first camera with a non-empty fitted list; an empty videoInterval list
     * returns false.
     */
    public boolean isExistData(){
        for (VideoInterval vi :
                videoInterval) {
            if(vi.getIntervalFit().size() > 0) return true;
        }
        return false;
    }

    /**
     * Compares with intValue on the boxed camera number and returns the first match's fitted list,
     * or null when no entry has that camera.
     */
    public List<Interval> getIntervalByCamFit(int cam){
        for (VideoInterval vi :
                videoInterval) {
            if(vi.getCamera().intValue() == cam) return vi.getIntervalFit();
        }
        return null;
    }

    // cam == -2 returns the intervals of all cameras
    public List<Interval> getIntervalByCam(int cam){
        // For any other camera number, returns the first matching entry's own list, or null if no
        // entry has that camera. For -2, builds a new list that joins every camera's intervals in
        // list order and keeps duplicates.
        if (cam != -2) {
            for (VideoInterval vi :
                    videoInterval) {
                if (vi.getCamera().intValue() == cam) return vi.getInterval();
            }
        } else {
            List<Interval> listT = new ArrayList<>();
            for (VideoInterval vi :
                    videoInterval) {
                listT.addAll(vi.getInterval());
            }
            return listT;
        }
        return null;
    }
    /**
     * Returns the whole entry rather than its intervals, from the first entry whose camera
     * matches, or null if none does.
     */
    public VideoInterval getVideoIntervalByCam(int cam){
        for (VideoInterval vi :
                videoInterval) {
            if(vi.getCamera().intValue() == cam) return vi;
        }
        return null;
    }
}
