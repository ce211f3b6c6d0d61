/*
 * Holds one device pause record exchanged as JSON through Gson, with each field bound to a
 * capitalised key through @SerializedName and marked with @Expose. The only constructor sets the
 * begin and end time strings and leaves every other field null until a setter fills it.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevicePause {
    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("Serial")
    private String serial;
    /**
     * Filled from the nested JSON object under this key; null when the key is absent.
     */
    @Expose
    @SerializedName("Point")
    private Point point;
    @Expose
    @SerializedName("BeginTime")
    private String beginTime;
    @Expose
    @SerializedName("EndTime")
    private String endTime;
    @Expose
    @SerializedName("DriverId")
    private Integer driverId;
    /**
     * Integer: a JSON number such as 40.0 is read as 40, while 40.5 makes parsing of the whole
     * record fail.
     */
    @Expose
    @SerializedName("Speed")
    private Integer speed;
    @Expose
    @SerializedName("Bs")
    private String bs;
    @Expose
    @SerializedName("DriverName")
    private String driverName;
    @Expose
    @SerializedName("Gplx")
    private String gplx;
    @Expose
    @SerializedName("PauseTime")
    private String pauseTime;
    @Expose
    @SerializedName("ActivityType")
    private String activityType;

    /**
     * Gson can create this class without a no-argument constructor, but it then allocates the
     * object without running this constructor, so the two times come only from the JSON. Written
     * with default Gson settings, an object built here gives just BeginTime and EndTime keys,
     * since null fields are left out.
     */
    public DevicePause(String beginTime, String endTime) {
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

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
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

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getGplx() {
        return gplx;
    }

    public void setGplx(String gplx) {
        this.gplx = gplx;
    }

    public String getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(String pauseTime) {
        this.pauseTime = pauseTime;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }
}
