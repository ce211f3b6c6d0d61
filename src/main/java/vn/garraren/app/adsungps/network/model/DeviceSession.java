/*
 * Holds one device session record exchanged as JSON through Gson, with each field bound to a
 * capitalised key through @SerializedName and marked with @Expose. Gson fills the fields by
 * reflection, so absent keys leave them null, while the constructor sets only the begin and end
 * times for objects built by app code. Nested locations map into Point objects, and time values
 * stay as raw strings.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceSession{

    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("Serial")
    private String serial;
    @Expose
    @SerializedName("GroupId")
    private Integer groupId;
    /**
     * Both location fields are filled from nested JSON objects under their keys and stay null when
     * a key is absent.
     */
    @Expose
    @SerializedName("BeginLocation")
    private Point beginLocation;
    @Expose
    @SerializedName("EndLocation")
    private Point endLocation;
    @Expose
    @SerializedName("BeginTime")
    private String beginTime;
    @Expose
    @SerializedName("EndTime")
    private String endTime;
    /**
     * Integer, as are the other distance and total fields: 1500.0 is read as 1500, while a
     * fractional or out-of-int-range number makes parsing fail with a JsonSyntaxException.
     */
    @Expose
    @SerializedName("DistanceGps")
    private Integer distanceGps;
    @Expose
    @SerializedName("OverTime")
    private String overTime;
    /**
     * Float: the parsed JSON number is narrowed to float precision, so a value with many digits
     * can come back slightly rounded; the fuel use field behaves the same.
     */
    @Expose
    @SerializedName("Fuel")
    private Float fuel;
    @Expose
    @SerializedName("DriverId")
    private Integer driverId;
    @Expose
    @SerializedName("Bs")
    private String bs;
    @Expose
    @SerializedName("FuelUse")
    private Float fuelUse;
    @Expose
    @SerializedName("DistanceCo")
    private Integer distanceCo;
    @Expose
    @SerializedName("TongThoiGian")
    private Integer tongThoiGian;

    /**
     * Gson bypasses this constructor when parsing because the class has no no-argument
     * constructor, so these two values then come only from the JSON. Written with default Gson
     * settings, an object built here gives just the BeginTime and EndTime keys, as null fields are
     * omitted.
     */
    public DeviceSession(String beginTime, String endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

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

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the held Point reference, so edits made through it change this session too.
     */
    public Point getBeginLocation() {
        return beginLocation;
    }

    public void setBeginLocation(Point beginLocation) {
        this.beginLocation = beginLocation;
    }

    public Point getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(Point endLocation) {
        this.endLocation = endLocation;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getDistanceGps() {
        return distanceGps;
    }

    public void setDistanceGps(Integer distanceGps) {
        this.distanceGps = distanceGps;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public Float getFuel() {
        return fuel;
    }

    public void setFuel(Float fuel) {
        this.fuel = fuel;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public Float getFuelUse() {
        return fuelUse;
    }

    public void setFuelUse(Float fuelUse) {
        this.fuelUse = fuelUse;
    }

    public Integer getDistanceCo() {
        return distanceCo;
    }

    public void setDistanceCo(Integer distanceCo) {
        this.distanceCo = distanceCo;
    }

    public Integer getTongThoiGian() {
        return tongThoiGian;
    }

    public void setTongThoiGian(Integer tongThoiGian) {
        this.tongThoiGian = tongThoiGian;
    }
}
