package vn.garraren.app.adsungps.feature.reports.model;

/**
 * One fuel change event of the fuel report: its number in the day, time, signed change in litres
 * as text ("-12", "30") and address.
 */
public class FuelMode {
    private int index;
    private String time;
    private String diff;
    private String location;

    public FuelMode(int index, String time, String diff, String location) {
        this.index = index;
        this.time = time;
        this.diff = diff;
        this.location = location;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDiff() {
        return diff;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
