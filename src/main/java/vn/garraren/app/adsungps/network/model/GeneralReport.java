/*
 * Gson model for one report row of a vehicle, keyed by Serial and Bs, holding counts, distances,
 * fuel figures, time values and a nested TruyenTongCuc list. Every numeric field is a boxed Float
 * or Integer, so a key missing from the JSON leaves that field null rather than zero. It can be
 * built by Gson through the no-argument constructor or by hand with the two-argument one, and its
 * fields are read and changed through plain getters and setters.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralReport {

    @SerializedName("Serial")
    @Expose
    private String serial;
    @SerializedName("Bs")
    @Expose
    private String bs;
    @SerializedName("ActivityType")
    @Expose
    private String activityType;
    @SerializedName("DateTime")
    @Expose
    private String dateTime;
    /**
     * This is null, not 0, when Distance is missing; unbox it only after a null check.
     */
    @SerializedName("Distance")
    @Expose
    private Float distance;
    @SerializedName("PauseSum")
    @Expose
    private Integer pauseSum;
    @SerializedName("OverSpeedSum")
    @Expose
    private Integer overSpeedSum;
    @SerializedName("OpenDoorSum")
    @Expose
    private Integer openDoorSum;
    @SerializedName("Run4hSum")
    @Expose
    private Integer run4hSum;
    @SerializedName("Run10hSum")
    @Expose
    private Integer run10hSum;
    /**
     * Run time arrives in two forms, RunTimeSpan as text and ThoiGianXeChay as a Float; neither is
     * converted to the other here.
     */
    @SerializedName("RunTimeSpan")
    @Expose
    private String runTimeSpan;
    @SerializedName("ThoiGianXeChay")
    @Expose
    private Float thoiGianXeChay;

    @SerializedName("FuelUse")
    @Expose
    private Float fuelUse;

    @SerializedName("DistanceCo") // Quãng đường có tải
    @Expose
    private Float distanceCo;

    @SerializedName("MayLanhCount") // Số lần mở máy lạnh
    @Expose
    private Integer mayLanhCount;

    @SerializedName("TotalMoMayLanh") // Tổng thời gian mở máy lạnh
    @Expose
    private Integer totalMoMayLanh;

    /**
     * Both engine times are kept as raw strings; nothing in this class parses them, unlike the
     * numeric TotalMoMayLanh above.
     */
    @SerializedName("ThoiGianMoMay") // Thời gian mở máy
    @Expose
    private String thoiGianMoMay;

    @SerializedName("ThoiGianTatMay")// Thời gian tắt máy
    @Expose
    private String thoiGianTatMay;

    @SerializedName("SlRaVaoTram") // Số lần vào trạm
    @Expose
    private Integer slRaVaoTram;

    /**
     * Starts null and stays null if the JSON has no TruyenTongCuc key, so iterate over it only
     * after a null check.
     */
    @SerializedName("TruyenTongCuc") // Truyền tổng cục
    @Expose
    private List<TruyenTongCuc> truyenTongCuc = null;

    /**
     * The fuel and working-time fields below are boxed too and follow the same null-when-absent
     * rule.
     */
    @SerializedName("NhienLieuDauNgay")
    @Expose
    private Float nhienLieuDauNgay;

    @SerializedName("NhienLieuTieuThu")
    @Expose
    private Float nhienLieuTieuThu;

    @SerializedName("ThoiGianLamViec")
    @Expose
    private Integer thoiGianLamViec;


    /**
     * Leaves every field at its initializer, which is null for all of them; Gson can use it and
     * then fill in only the keys that are present.
     */
    public GeneralReport() {

    }

    /**
     * Sets only serial and thoiGianXeChay; every other field, the counts and the list included,
     * stays null, so code reading such a row must handle null. Example: new GeneralReport(s, 2.5f)
     * has getThoiGianXeChay() equal to 2.5 and getDistance() null.
     */
    public GeneralReport(String serial, Float timeRun) {
        this.serial = serial;
        this.thoiGianXeChay = timeRun;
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

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Integer getPauseSum() {
        return pauseSum;
    }

    public void setPauseSum(Integer pauseSum) {
        this.pauseSum = pauseSum;
    }

    public Integer getOverSpeedSum() {
        return overSpeedSum;
    }

    public void setOverSpeedSum(Integer overSpeedSum) {
        this.overSpeedSum = overSpeedSum;
    }

    public Integer getOpenDoorSum() {
        return openDoorSum;
    }

    public void setOpenDoorSum(Integer openDoorSum) {
        this.openDoorSum = openDoorSum;
    }

    public Integer getRun4hSum() {
        return run4hSum;
    }

    public void setRun4hSum(Integer run4hSum) {
        this.run4hSum = run4hSum;
    }

    public Integer getRun10hSum() {
        return run10hSum;
    }

    public void setRun10hSum(Integer run10hSum) {
        this.run10hSum = run10hSum;
    }

    public String getRunTimeSpan() {
        return runTimeSpan;
    }

    public void setRunTimeSpan(String runTimeSpan) {
        this.runTimeSpan = runTimeSpan;
    }

    /**
     * Returns the Float passed to the two-argument constructor or read from ThoiGianXeChay.
     */
    public Float getThoiGianXeChay() {
        return thoiGianXeChay;
    }

    public void setThoiGianXeChay(Float thoiGianXeChay) {
        this.thoiGianXeChay = thoiGianXeChay;
    }

    public Float getFuelUse() {
        return fuelUse;
    }

    public void setFuelUse(Float fuelUse) {
        this.fuelUse = fuelUse;
    }

    public Float getDistanceCo() {
        return distanceCo;
    }

    public void setDistanceCo(Float distanceCo) {
        this.distanceCo = distanceCo;
    }

    public Integer getMayLanhCount() {
        return mayLanhCount;
    }

    public void setMayLanhCount(Integer mayLanhCount) {
        this.mayLanhCount = mayLanhCount;
    }

    public Integer getTotalMoMayLanh() {
        return totalMoMayLanh;
    }

    public void setTotalMoMayLanh(Integer totalMoMayLanh) {
        this.totalMoMayLanh = totalMoMayLanh;
    }

    public String getThoiGianMoMay() {
        return thoiGianMoMay;
    }

    public void setThoiGianMoMay(String thoiGianMoMay) {
        this.thoiGianMoMay = thoiGianMoMay;
    }

    public String getThoiGianTatMay() {
        return thoiGianTatMay;
    }

    public void setThoiGianTatMay(String thoiGianTatMay) {
        this.thoiGianTatMay = thoiGianTatMay;
    }

    public Integer getSlRaVaoTram() {
        return slRaVaoTram;
    }

    public void setSlRaVaoTram(Integer slRaVaoTram) {
        this.slRaVaoTram = slRaVaoTram;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this report.
     */
    public List<TruyenTongCuc> getTruyenTongCuc() {
        return truyenTongCuc;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list are visible here, and
     * null is accepted.
     */
    public void setTruyenTongCuc(List<TruyenTongCuc> truyenTongCuc) {
        this.truyenTongCuc = truyenTongCuc;
    }

    public Float getNhienLieuDauNgay() {
        return nhienLieuDauNgay;
    }

    public void setNhienLieuDauNgay(Float nhienLieuDauNgay) {
        this.nhienLieuDauNgay = nhienLieuDauNgay;
    }

    public Float getNhienLieuTieuThu() {
        return nhienLieuTieuThu;
    }

    public void setNhienLieuTieuThu(Float nhienLieuTieuThu) {
        this.nhienLieuTieuThu = nhienLieuTieuThu;
    }

    public Integer getThoiGianLamViec() {
        return thoiGianLamViec;
    }

    public void setThoiGianLamViec(Integer thoiGianLamViec) {
        this.thoiGianLamViec = thoiGianLamViec;
    }

}
