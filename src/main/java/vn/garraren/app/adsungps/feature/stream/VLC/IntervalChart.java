package vn.garraren.app.adsungps.feature.stream.VLC;

/**
 * A recorded span on the playback time line, begin and end in the same time units as the
 * server's intervals.
 */
public class IntervalChart {
    private Integer begin;
    private Integer end;

    public IntervalChart(Integer begin, Integer end) {
        this.begin = begin;
        this.end = end;
    }

    public Integer getBegin() {
        return begin;
    }

    public Integer getEnd() {
        return end;
    }
}
