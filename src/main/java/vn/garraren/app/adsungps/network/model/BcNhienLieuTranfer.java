/*
 * Gson model for one timed reading of a device, with the JSON fields named below. Readings order
 * by their TimeUpdate text through compareTo. getxTime turns that text into epoch milliseconds and
 * caches the last good result in xTime.
 */
package vn.garraren.app.adsungps.network.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BcNhienLieuTranfer implements Comparable<BcNhienLieuTranfer> {

    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("Serial")
    @Expose
    private String serial;
    @SerializedName("Fuel")
    @Expose
    private Float fuel;
    @SerializedName("Speed")
    @Expose
    private Integer speed;
    @SerializedName("TimeUpdate")
    @Expose
    private String timeUpdate;
    @SerializedName("TichLuyKm")
    @Expose
    private Integer tichLuyKm;
    @SerializedName("FuelFollowKm")
    @Expose
    private Double fuelFollowKm;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Float getFuel() {
        return fuel;
    }

    public void setFuel(Float fuel) {
        this.fuel = fuel;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public String getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }


    public Integer getTichLuyKm() {
        return tichLuyKm;
    }

    public void setTichLuyKm(Integer tichLuyKm) {
        this.tichLuyKm = tichLuyKm;
    }


    public Double getFuelFollowKm() {
        return fuelFollowKm;
    }

    public void setFuelFollowKm(Double fuelFollowKm) {
        this.fuelFollowKm = fuelFollowKm;
    }


    /**
     * Compares the time strings character by character. For text in the yyyy-MM-dd'T'HH:mm:ss form
     * this matches time order, because every part is zero-padded and runs from year down to
     * second. A null timeUpdate on either side throws NullPointerException.
     */
    @Override
    public int compareTo(BcNhienLieuTranfer object) {
        return this.getTimeUpdate()
                .compareTo(object.getTimeUpdate());
    }


    /**
     * Holds the last successful parse. It starts at 0, so a first call with text that does not
     * parse returns 0.
     */
    private long xTime;
    public long getxTime(){
        // The formatter uses the device's default time zone, so the same text gives different
        // milliseconds in different zones. parse reads from the start, so any text after the
        // seconds, such as a fraction, is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date datePar = null;
        try {
            datePar = format.parse(getTimeUpdate());
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("ReportChartTime", " ->  +" + e.toString());
        }

        // Text that does not parse keeps the value last returned.
        if (datePar == null) {
            return xTime;
        }
        Log.e("ReportChartTime", " ->  value: " + datePar.getTime());

        return xTime =  datePar.getTime();

    }

}
