/*
 * Carries one summary row exchanged as JSON through Gson, keyed by the names in each
 * @SerializedName, with a getter and setter per field. The constructor fills only dateTime and
 * serial, so an instance built in code leaves kmGps and kmCo at 0 and every boxed or Object field
 * null until set. Gson does not call that constructor when it builds instances, since it takes
 * arguments, and fills the fields straight from the JSON instead.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TongHopNLTranfer {
    @SerializedName("DateTime")
    @Expose
    private String dateTime;
    @SerializedName("Serial")
    @Expose
    private String serial;
    @SerializedName("Bs")
    @Expose
    private String bs;
    /**
     * Primitive, so a missing or null KmGps in the JSON leaves 0 rather than null; kmCo behaves
     * the same.
     */
    @SerializedName("KmGps")
    @Expose
    private long kmGps;
    @SerializedName("KmCo")
    @Expose
    private long kmCo;
    /**
     * Boxed, like OverTimeInday, NhienLieuTieuThu, ThoiGianLamViec and DungTichBinh, so a value
     * the JSON omits stays null and callers must null-check before unboxing.
     */
    @SerializedName("NhienLieuDauNgay")
    @Expose
    private Float nhienLieuDauNgay;
    @SerializedName("OverTimeInday")
    @Expose
    private Integer overTimeInday;
    @SerializedName("NhienLieuTieuThu")
    @Expose
    private Float nhienLieuTieuThu;
    /**
     * Object fields take whatever shape the JSON has: Gson turns an object into a map, an array
     * into a list, a number into a Double and text into a String.
     */
    @SerializedName("DeviceStatusType")
    @Expose
    private Object deviceStatusType;
    @SerializedName("FuelValue")
    @Expose
    private Object fuelValue;
    @SerializedName("ThayDoiNlTime")
    @Expose
    private Object thayDoiNlTime;
    @SerializedName("ActionLocation")
    @Expose
    private Object actionLocation;
    @SerializedName("ThoiGianLamViec")
    @Expose
    private Integer thoiGianLamViec;


    public TongHopNLTranfer(String dateTime, String serial) {
        this.dateTime = dateTime;
        this.serial = serial;
    }

    @SerializedName("DungTichBinh")
    @Expose
    private Integer dungTichBinh;
    public Integer getDungTichBinh() {
        return dungTichBinh;
    }

    public void setDungTichBinh(Integer dungTichBinh) {
        this.dungTichBinh = dungTichBinh;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    /**
     * Boxes the primitive field, so unlike the Float and Integer getters this never returns null.
     */
    public Long getKmGps() {
        return kmGps;
    }

    /**
     * Unboxes its Long argument, so passing null throws NullPointerException; setKmCo does the
     * same.
     */
    public void setKmGps(Long kmGps) {
        this.kmGps = kmGps;
    }

    public long getKmCo() {
        return kmCo;
    }

    public void setKmCo(Long kmCo) {
        this.kmCo = kmCo;
    }

    public Float getNhienLieuDauNgay() {
        return nhienLieuDauNgay;
    }

    public void setNhienLieuDauNgay(Float nhienLieuDauNgay) {
        this.nhienLieuDauNgay = nhienLieuDauNgay;
    }

    public Integer getOverTimeInday() {
        return overTimeInday;
    }

    public void setOverTimeInday(Integer overTimeInday) {
        this.overTimeInday = overTimeInday;
    }

    public Float getNhienLieuTieuThu() {
        return nhienLieuTieuThu;
    }

    public void setNhienLieuTieuThu(Float nhienLieuTieuThu) {
        this.nhienLieuTieuThu = nhienLieuTieuThu;
    }

    public Object getDeviceStatusType() {
        return deviceStatusType;
    }

    public void setDeviceStatusType(Object deviceStatusType) {
        this.deviceStatusType = deviceStatusType;
    }

    public Object getFuelValue() {
        return fuelValue;
    }

    public void setFuelValue(Object fuelValue) {
        this.fuelValue = fuelValue;
    }

    public Object getThayDoiNlTime() {
        return thayDoiNlTime;
    }

    public void setThayDoiNlTime(Object thayDoiNlTime) {
        this.thayDoiNlTime = thayDoiNlTime;
    }

    public Object getActionLocation() {
        return actionLocation;
    }

    public void setActionLocation(Object actionLocation) {
        this.actionLocation = actionLocation;
    }

    public Integer getThoiGianLamViec() {
        return thoiGianLamViec;
    }

    public void setThoiGianLamViec(Integer thoiGianLamViec) {
        this.thoiGianLamViec = thoiGianLamViec;
    }

}
