/*
 * Holds one camera's number and its list of recorded time intervals from JSON, and reshapes that
 * list for display. getIntervalFit merges touching or overlapping intervals into new copies,
 * getInterval stamps the camera number onto each stored interval, and toListEntry turns a given
 * interval list into chart points that draw a step line over one day.
 */
package vn.garraren.app.adsungps.network.model;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.garraren.app.adsungps.util.Utils;

public class VideoInterval {

    @SerializedName("camera")
    @Expose
    private Integer camera;
    @SerializedName("interval")
    @Expose
    private List<Interval> interval = null;

    public Integer getCamera() {
        return camera;
    }

    public void setCamera(Integer camera) {
        this.camera = camera;
    }

    /**
     * Expects interval to be set and sorted by begin. Each interval either starts a new copy or
     * moves the last copy's end; example: [10,20], [20,30], [40,50] gives [10,30], [40,50]. The
     * stored intervals are left unchanged.
     */
    public List<Interval> getIntervalFit() {
        List<Interval> result = new ArrayList<>();
        for (Interval i : interval) {
            if (result.size() == 0) {
                result.add(new Interval(i.getBegin(), i.getEnd()));
            } else {
                Interval intervalResult = result.get(result.size() - 1);
                if (i.getBegin() > intervalResult.getEnd()) {
                    result.add(new Interval(i.getBegin(), i.getEnd()));
                } else {
                    result.get(result.size() - 1).setEnd(i.getEnd());
                }
            }
        }
        return result;
    }


    /**
     * Writes camera into every element on each call and returns the stored list itself, so edits
     * by the caller change this object.
     */
    public List<Interval> getInterval() {
        if (interval.size() > 0) {
            for (Interval i : interval) {
                i.setCamera(camera);
            }
        }
        return interval;
    }

    public void setInterval(List<Interval> interval) {
        this.interval = interval;
    }

    private static final float HIGH = 2f;
    private static final float LOW = 0.5f;

    /**
     * x is seconds after dateBegin, y is HIGH inside a recording and LOW outside. Each interval
     * adds (begin, LOW), (begin, HIGH), (end, HIGH), (end, LOW), drawing vertical edges; an
     * interval 3600 to 7200 seconds after dateBegin gives x 3600 and 7200. Points follow
     * listData's order, so x rises only if listData is sorted and non-overlapping.
     */
    public List<Entry> toListEntry(Date date, List<Interval> listData) {
        List<Entry> listEntry = new ArrayList<>();
        Date dateBegin = Utils.adjustTime(date, 0, 0, 0);
        boolean startTimeFound = Interval.isExistTime(listData,dateBegin.getTime()/1000);

        Date dateEnd = Utils.adjustTime(date, 23, 59, 59);
        boolean endTimeFound = Interval.isExistTime(listData,dateEnd.getTime()/1000);
        // First point at x 0, raised when Interval.isExistTime reports dateBegin inside a listed
        // interval.
        listEntry.add(new Entry((float) (dateBegin.getTime()/1000 - (dateBegin.getTime()/1000)), startTimeFound ? HIGH : LOW));
        for (Interval v : listData) {
            listEntry.add(new Entry(v.getBegin().intValue() - (dateBegin.getTime()/1000), LOW));
            listEntry.add(new Entry(v.getBegin().intValue() - (dateBegin.getTime()/1000), HIGH));
            listEntry.add(new Entry(v.getEnd().intValue() - (dateBegin.getTime()/1000), HIGH));
            listEntry.add(new Entry(v.getEnd().intValue() - (dateBegin.getTime()/1000), LOW));

        }
        // Last point at dateEnd's offset from dateBegin, raised the same way for dateEnd.
        listEntry.add(new Entry((float) (dateEnd.getTime()/1000 - (dateBegin.getTime()/1000)), endTimeFound ? HIGH : LOW));
        return listEntry;
    }
}
