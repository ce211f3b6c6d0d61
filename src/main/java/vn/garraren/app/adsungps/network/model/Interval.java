/*
 * Represents a time span with inclusive begin and end, read by Gson from the begin and end keys.
 * Static helpers work over lists of spans: whether a time falls in any of them, the first span
 * that holds a time, and their summed length. The camera field has no Gson annotations and the
 * constructor does not set it, so it stays 0 until setCamera is called.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.garraren.app.adsungps.feature.stream.stream2.WatchPlayBackFragmentNew;
import vn.garraren.app.adsungps.util.Log;

public class Interval {
    private int camera;

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    @Expose
    @SerializedName("begin")
    private Integer begin;

    @Expose
    @SerializedName("end")
    private Integer end;

    public Interval(Integer begin, Integer end) {
        this.begin = begin;
        this.end = end;
    }

    public Integer getBegin() {
        return begin;
    }

    public void setBegin(Integer begin) {
        this.begin = begin;
    }

    public Integer getEnd() {
        return end;
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    /**
     * Both ends count. With begin 10 and end 20, times 10 and 20 match and 21 does not.
     */
    public boolean isExistTime(long time){
        return time >= begin && time<= end;
    }

    /**
     * Stops at the first span that holds the time; an empty list returns false.
     */
    public static boolean isExistTime(List<Interval> lstInterval, long time){
        for (Interval interval:
                lstInterval) {
            if(interval.isExistTime(time)) return true;
        }
        return false;
    }

    /**
     * Returns the first span in list order that holds the time and logs its bounds, or returns
     * null if no span holds it.
     */
    public static Interval getIntervalByTime(List<Interval> lstInterval, long time){
        for (Interval interval:
                lstInterval) {
            if(interval.isExistTime(time)) {
                Log.d(WatchPlayBackFragmentNew.TAG, "interval ch\u1ecdn = "+ interval.getBegin()+" end = "+interval.getEnd() );
                return interval;
            }
        }
        return null;
    }

    /**
     * Adds end minus begin for each span, so [10,25] and [30,40] give 15 + 10 = 25. Overlapping
     * spans are each counted in full.
     */
    public static long getTotalInterval(List<Interval> lstInterval){
        long sum = 0;
        for (Interval interval : lstInterval){
            sum+= (interval.getEnd() - interval.getBegin());
        }
        return sum;
    }
}
