/*
 * Holds one vehicle status snapshot read from the server's JSON, with each field bound to its JSON
 * key by @SerializedName and reached through plain getters and setters. Three methods derive
 * values from those fields. getxTime turns the TimeUpdate text into epoch milliseconds and keeps
 * the last good result in xTime. getStatusType reduces the GPS, speed and engine flags to one
 * status code. getIconOnMap combines that code with a vehicle kind, taken from a Device, app-wide
 * model-name lists and a saved preference, to pick a map drawable.
 */
package vn.garraren.app.adsungps.network.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

public class DeviceTrip {

    public double getTemperature2() {
        return temperature2;
    }

    public void setTemperature2(double temperature2) {
        this.temperature2 = temperature2;
    }

    public String getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Any value above zero makes getStatusType report MOVING, as long as GPS is reported on.
     */
    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Read by getStatusType: false gives ENGINE_OFF only when GPS is on and speed is zero or less.
     */
    public boolean getMachineStatus() {
        return machineStatus;
    }

    public void setMachineStatus(boolean machineStatus) {
        this.machineStatus = machineStatus;
    }

    public boolean isAirMachineStatus() {
        return airMachineStatus;
    }

    public void setAirMachineStatus(boolean airMachineStatus) {
        this.airMachineStatus = airMachineStatus;
    }

    public boolean getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(boolean doorStatus) {
        this.doorStatus = doorStatus;
    }

    public double getFuel() {
        return fuel;
    }

    public void setFuel(double fuel) {
        this.fuel = fuel;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * When false, getStatusType returns LOST_GPS whatever the speed or engine state.
     */
    public boolean getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(boolean gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(long totalDistance) {
        this.totalDistance = totalDistance;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public long getDistanceCo() {
        return distanceCo;
    }

    public void setDistanceCo(long distanceCo) {
        this.distanceCo = distanceCo;
    }

    public long getTotalDistanceCo() {
        return totalDistanceCo;
    }

    public void setTotalDistanceCo(long totalDistanceCo) {
        this.totalDistanceCo = totalDistanceCo;
    }

    public boolean isStatusMeter() {
        return statusMeter;
    }

    public void setStatusMeter(boolean statusMeter) {
        this.statusMeter = statusMeter;
    }

    public boolean isStatusDevice() {
        return statusDevice;
    }

    public void setStatusDevice(boolean statusDevice) {
        this.statusDevice = statusDevice;
    }

    public long getCurentMoneySession() {
        return curentMoneySession;
    }

    public void setCurentMoneySession(long curentMoneySession) {
        this.curentMoneySession = curentMoneySession;
    }

    public long getCurrentMeterKm() {
        return currentMeterKm;
    }

    public void setCurrentMeterKm(long currentMeterKm) {
        this.currentMeterKm = currentMeterKm;
    }

    public long getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }

    public long getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(long totalKm) {
        this.totalKm = totalKm;
    }

    public String getThoiGianCho() {
        return thoiGianCho;
    }

    public void setThoiGianCho(String thoiGianCho) {
        this.thoiGianCho = thoiGianCho;
    }

    public long getTongCuoc() {
        return tongCuoc;
    }

    public void setTongCuoc(long tongCuoc) {
        this.tongCuoc = tongCuoc;
    }

    public int getGsmSignal() {
        return gsmSignal;
    }

    public void setGsmSignal(int gsmSignal) {
        this.gsmSignal = gsmSignal;
    }

    public boolean isHongNgoai() {
        return hongNgoai;
    }

    public void setHongNgoai(boolean hongNgoai) {
        this.hongNgoai = hongNgoai;
    }

    public String getTrangThaiDHo() {
        return trangThaiDHo;
    }

    public void setTrangThaiDHo(String trangThaiDHo) {
        this.trangThaiDHo = trangThaiDHo;
    }


    /**
     * Cache of the last successfully parsed TimeUpdate in epoch milliseconds; it starts at 0, so a
     * failed parse before any success yields 0.
     */
    private long xTime;
    /**
     * Parses TimeUpdate with the pattern yyyy-MM-dd'T'HH:mm:ss into epoch milliseconds and stores
     * the result in xTime on every successful parse; otherwise the last stored xTime is returned.
     * The pattern has no zone, so the text is read in the
     * device's default time zone. Parsing stops after the seconds, so any fraction or offset
     * written after them is ignored.
     */
    public long getxTime() {
        // A new formatter is built on each call, so no formatter instance is shared between
        // callers or threads; the pattern expects a literal T between the date and the time.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d = null;
        try {
            // Only ParseException is caught; on that path d stays null and the cached value is
            // returned below.
            d = df.parse(getTimeUpdate());
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("ReportChartTime"," ->  +" +e.toString());
        }

        // A failed parse does not clear the cache: if one call stored a value and the next
        // TimeUpdate cannot be parsed, that earlier value is returned unchanged.
        if (d == null) {
            return xTime;
        }
        Log.e("ReportChartTime"," ->  value: " + d.getTime());
        xTime=  d.getTime();
        return xTime;
    }

    // 1 LOST_GSM, 2 LOST_GPS, 3 TURN_OFF, 4 OVER SPEED, 5 MOVE, 6 STOP
    public int getStatusType(){
        // The checks run in priority order and the first match wins: GPS off beats everything,
        // then any positive speed, then engine off, else stopped. Example: gpsStatus true, speed 0
        // and machineStatus false fall through the first two checks and return ENGINE_OFF; with
        // speed 40 instead the result is MOVING even with the engine off.
        if (!gpsStatus)
           return DeviceStatusModel.LOST_GPS;
        if (speed > 0)
            return DeviceStatusModel.MOVING;
        if (!getMachineStatus())
            return DeviceStatusModel.ENGINE_OFF;
        return DeviceStatusModel.STOPED;
    }

    /**
     * Builds a drawable name of the form avatar_status_map and resolves it in R.drawable through
     * Utils.getResId. Example: type value 1, a model name in neither list, an icon setting that is
     * neither only-car nor only-truck, GPS on and speed above zero give truck_moving_map.
     */
    public int getIconOnMap(Device device){
        int avatarType = device.getTypeValue();
        String avatar = "car";
        // Only type value 1 changes the default; every other value, including 0 and negatives,
        // keeps car.
        switch (avatarType) {
            case 1:
                avatar = "truck";
                break;
        }
        // The model-name checks run after the type check and in this order, so they override it,
        // and a model name found in both lists ends as mixer.
        if (MyApp.getInstance().listTextDetectShipIcon.contains(device.getModelName())) {
            avatar = "ship";
        }
        if (MyApp.getInstance().listTextDetectXeBon.contains(device.getModelName())) {
            avatar = "mixer";
        }
        // The saved setting defaults to -1 when nothing is stored, and any negative value is
        // treated as ICON_TYPE_BOTH.
        int iconType = SharedPrefs.getInstance().get(SharedPrefs.REMEMBER_DISPLAY_ICON_MAP, Integer.class, -1);
        if (iconType < 0) {
            iconType = DeviceStatusModel.ICON_TYPE_BOTH;
        }
        // The only-car and only-truck settings overwrite whatever avatar was chosen above, ship
        // and mixer included; other settings leave it as is.
        switch (iconType){
            case DeviceStatusModel.ICON_TYPE_ONLY_CAR:
                avatar = "car";
                break;
            case DeviceStatusModel.ICON_TYPE_ONLY_TRUCK:
                avatar = "truck";
                break;
        }
        // If the status code matches none of the cases, the postfix stays empty, giving a name
        // such as car__map.
        String postfixIcon = "";
        switch (getStatusType()){
            case DeviceStatusModel.LOST_GSM:
                postfixIcon = "lost_gsm";
                break;
            case DeviceStatusModel.LOST_GPS:
                postfixIcon = "lost_gps";
                break;
            case DeviceStatusModel.ENGINE_OFF:
                postfixIcon = "turnoff";
                break;
            case DeviceStatusModel.OVER_SPEED:
                postfixIcon = "over_speed";
                break;
            case DeviceStatusModel.MOVING:
                postfixIcon = "moving";
                break;
            case DeviceStatusModel.STOPED:
                postfixIcon = "stop";
                break;
        }
        // The name is looked up among the fields of R.drawable, so the result depends on a
        // drawable of exactly that name being present.
        return Utils.getResId(avatar + "_" + postfixIcon + "_map", R.drawable.class);
    }

    //nhiệt độ 2
    @SerializedName("Temperature2")
    @Expose
    private double temperature2;

    //Ngày GIờ cập nhật xe
    @SerializedName("TimeUpdate")
    @Expose
    private String timeUpdate;

    //Vị trí xe
    @SerializedName("Location")
    @Expose
    private Location location;

    //Tốc đọ xe
    @SerializedName("Speed")
    @Expose
    private int speed;

    /**
     * The five fields below are carried as received; none of the strings are parsed anywhere in
     * this class.
     */
    @SerializedName("ThoiGianCho")
    @Expose
    private String thoiGianCho;

    @SerializedName("TongCuoc")
    @Expose
    private long tongCuoc;

    @SerializedName("GsmSignal")
    @Expose
    private int gsmSignal;

    @SerializedName("HongNgoai")
    @Expose
    private boolean hongNgoai;

    @SerializedName("TrangThaiDHo")
    @Expose
    private String trangThaiDHo;


    //tắt mở máy
    @SerializedName("MachineStatus")
    @Expose
    private boolean machineStatus;

    //Tình trạng máy lạnh
    @SerializedName("AirMachineStatus")
    @Expose
    private boolean airMachineStatus;

    //Tình trạng cửa mở đóng
    @SerializedName("DoorStatus")
    @Expose
    private boolean doorStatus;

    //lít nhiên liệu
    @SerializedName("Fuel")
    @Expose
    private double fuel;

    //Điện áp nguồn hoạt động của xe
    @SerializedName("Power")
    @Expose
    private double power;

    //Nhiệt độ
    @SerializedName("Temperature")
    @Expose
    private double temperature;

    //status GPS
    @SerializedName("GpsStatus")
    @Expose
    private boolean gpsStatus;

    //Khoảng cách di chuyển trong ngày
    @SerializedName("Distance")
    @Expose
    private long distance;

    //Góc di chuyển
    @SerializedName("Angle")
    @Expose
    private double angle;

    //Quãng đường có tải
    @SerializedName("DistanceCo")
    @Expose
    private long distanceCo;

    //Tổng km có tải
    @SerializedName("TotalDistanceCo")
    @Expose
    private long totalDistanceCo;

    @SerializedName("TotalDistance")
    @Expose
    private long totalDistance;

    //Trạng thái tính cước có hoạt động không
    @SerializedName("StatusMeter")
    @Expose
    private boolean statusMeter;

    //Trạng thái thiêt bị có hoạt động không
    @SerializedName("StatusDevice")
    @Expose
    private boolean statusDevice;

    //Tiền của 1 phiên (cước)
    @SerializedName("CurentMoneySession")
    @Expose
    private long curentMoneySession;

    //Quãng đường có tải
    @SerializedName("CurrentMeterKm")
    @Expose
    private long currentMeterKm;

    // Tổng tiền lũy kế
    @SerializedName("TotalMoney")
    @Expose
    private long totalMoney;

    // Tổng số km lũy kế
    @SerializedName("TotalKm")
    @Expose
    private long totalKm;
}
