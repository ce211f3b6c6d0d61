/*
 * Holds one row of a vehicle general report as Gson reads it from the keys in the @SerializedName
 * annotations, plus working and waiting times derived on read. totalLoaded is kept in seconds
 * while its getter and setter use minutes, so code going through the accessors converts in both
 * directions. getDefault builds a zeroed record that getSum uses as an accumulator, adding each
 * row's numbers through the accessors; text fields other than serial and bs keep their empty
 * defaults, and the list field stays null. getThoiGianLamViecFit and getThoiGianChoViec compute
 * values on each call and feed the totals in getSum.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralReportII {
    @Expose
    @SerializedName("LoadedCount")
    private Integer loadedCount;
    @Expose
    @SerializedName("UnLoadedCount")
    private Integer unLoadedCount;
    /**
     * Held in seconds. The getter rounds to minutes and the setter multiplies by 60, so only Gson,
     * the all-fields constructor and getDefault write the raw value.
     */
    @Expose
    @SerializedName("TotalLoaded")
    private Integer totalLoaded;
    @Expose
    @SerializedName("SoHieu")
    private String soHieu;
    @Expose
    @SerializedName("Serial")
    private String serial;
    @Expose
    @SerializedName("Bs")
    private String bs;
    @Expose
    @SerializedName("ActivityType")
    private String activityType;
    @Expose
    @SerializedName("DateTime")
    private String dateTime;
    @Expose
    @SerializedName("Distance")
    private Double distance;
    @Expose
    @SerializedName("PauseSum")
    private Integer pauseSum;
    @Expose
    @SerializedName("OverSpeedSum")
    private Integer overSpeedSum;
    @Expose
    @SerializedName("OpenDoorSum")
    private Integer openDoorSum;
    @Expose
    @SerializedName("Run4hSum")
    private Integer run4hSum;
    @Expose
    @SerializedName("Run10hSum")
    private Integer run10hSum;
    @Expose
    @SerializedName("RunTimeSpan")
    private String runTimeSpan;
    /**
     * A Double, compared directly with thoiGianLamViec in getThoiGianLamViecFit and rounded when
     * it replaces it.
     */
    @Expose
    @SerializedName("ThoiGianXeChay")
    private Double thoiGianXeChay;
    @Expose
    @SerializedName("FuelUse")
    private Double fuelUse;
    @Expose
    @SerializedName("DistanceCo")
    private Double distanceCo;
    @Expose
    @SerializedName("MayLanhCount")
    private Integer mayLanhCount;
    @Expose
    @SerializedName("TotalMoMayLanh")
    private Integer totalMoMayLanh;
    @Expose
    @SerializedName("ThoiGianMoMay")
    private String thoiGianMoMay;
    @Expose
    @SerializedName("ThoiGianTatMay")
    private String thoiGianTatMay;
    @Expose
    @SerializedName("SlRaVaoTram")
    private Integer slRaVaoTram;
    @Expose
    @SerializedName("TruyenTongCuc")
    private List<TruyenTongCuc> truyenTongCuc = null;
    @Expose
    @SerializedName("NhienLieuDauNgay")
    private Double nhienLieuDauNgay;
    @Expose
    @SerializedName("NhienLieuTieuThu")
    private Double nhienLieuTieuThu;
    /**
     * Raw working time as read. getSum accumulates the fitted value from getThoiGianLamViecFit,
     * not this field.
     */
    @Expose
    @SerializedName("ThoiGianLamViec")
    private Integer thoiGianLamViec;

    /**
     * Sets only serial and driving time. Every other field stays null, so getTotalLoaded and
     * getThoiGianChoViec return null for such an object.
     */
    public GeneralReportII(String serial, Double thoiGianXeChay) {
        this.serial = serial;
        this.thoiGianXeChay = thoiGianXeChay;
    }

    public GeneralReportII() {
    }

    public Integer getLoadedCount() {
        return loadedCount;
    }

    public void setLoadedCount(Integer loadedCount) {
        this.loadedCount = loadedCount;
    }

    public Integer getUnLoadedCount() {
        return unLoadedCount;
    }

    public void setUnLoadedCount(Integer unLoadedCount) {
        this.unLoadedCount = unLoadedCount;
    }

    // Stored in seconds, exposed in minutes
    public Integer getTotalLoaded() {
        // Dividing by 60.0 avoids integer division, so Math.round rounds half up: 90 seconds gives
        // 1.5 and returns 2, and 89 seconds returns 1. A null field returns null rather than 0.
        if (totalLoaded != null) return (int) Math.round(totalLoaded / 60.0);
        return null;
    }

    public void setTotalLoaded(Integer totalLoaded) {
        // The argument is in minutes, so 3 is stored as 180 seconds. A getTotalLoaded then
        // setTotalLoaded round trip drops any seconds below a whole minute: 150 seconds reads as 3
        // and is written back as 180.
        this.totalLoaded = totalLoaded * 60;
    }

    public String getSoHieu() {
        return soHieu;
    }

    public void setSoHieu(String soHieu) {
        this.soHieu = soHieu;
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

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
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

    public Double getThoiGianXeChay() {
        return thoiGianXeChay;
    }

    public void setThoiGianXeChay(Double thoiGianXeChay) {
        this.thoiGianXeChay = thoiGianXeChay;
    }

    public Double getFuelUse() {
        return fuelUse;
    }

    public void setFuelUse(Double fuelUse) {
        this.fuelUse = fuelUse;
    }

    public Double getDistanceCo() {
        return distanceCo;
    }

    public void setDistanceCo(Double distanceCo) {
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

    public List<TruyenTongCuc> getTruyenTongCuc() {
        return truyenTongCuc;
    }

    public void setTruyenTongCuc(List<TruyenTongCuc> truyenTongCuc) {
        this.truyenTongCuc = truyenTongCuc;
    }

    public Double getNhienLieuDauNgay() {
        return nhienLieuDauNgay;
    }

    public void setNhienLieuDauNgay(Double nhienLieuDauNgay) {
        this.nhienLieuDauNgay = nhienLieuDauNgay;
    }

    public Double getNhienLieuTieuThu() {
        return nhienLieuTieuThu;
    }

    public void setNhienLieuTieuThu(Double nhienLieuTieuThu) {
        this.nhienLieuTieuThu = nhienLieuTieuThu;
    }

    public Integer getThoiGianLamViec() {
        return thoiGianLamViec;
    }

    // Working time is never less than the driving time
    public Integer getThoiGianLamViecFit() {
        // Raises a positive working time to the rounded driving time when it is smaller: working
        // 40 with driving 45.6 returns 46. A working time of 0 is returned as 0 whatever the
        // driving time is.
        if (thoiGianLamViec > 0 && thoiGianLamViec < thoiGianXeChay)
            return (int) Math.round(thoiGianXeChay);
        return thoiGianLamViec;
    }
    public void setThoiGianLamViec(Integer thoiGianLamViec) {
        this.thoiGianLamViec = thoiGianLamViec;
    }

    /**
     * Assigns each argument straight to its field. totalLoaded is therefore taken as seconds here,
     * unlike setTotalLoaded, which takes minutes.
     */
    public GeneralReportII(Integer loadedCount, Integer unLoadedCount, Integer totalLoaded, String soHieu, String serial, String bs, String activityType, String dateTime, Double distance, Integer pauseSum, Integer overSpeedSum, Integer openDoorSum, Integer run4hSum, Integer run10hSum, String runTimeSpan, Double thoiGianXeChay, Double fuelUse, Double distanceCo, Integer mayLanhCount, Integer totalMoMayLanh, String thoiGianMoMay, String thoiGianTatMay, Integer slRaVaoTram, List<TruyenTongCuc> truyenTongCuc, Double nhienLieuDauNgay, Double nhienLieuTieuThu, Integer thoiGianLamViec) {
        this.loadedCount = loadedCount;
        this.unLoadedCount = unLoadedCount;
        this.totalLoaded = totalLoaded;
        this.soHieu = soHieu;
        this.serial = serial;
        this.bs = bs;
        this.activityType = activityType;
        this.dateTime = dateTime;
        this.distance = distance;
        this.pauseSum = pauseSum;
        this.overSpeedSum = overSpeedSum;
        this.openDoorSum = openDoorSum;
        this.run4hSum = run4hSum;
        this.run10hSum = run10hSum;
        this.runTimeSpan = runTimeSpan;
        this.thoiGianXeChay = thoiGianXeChay;
        this.fuelUse = fuelUse;
        this.distanceCo = distanceCo;
        this.mayLanhCount = mayLanhCount;
        this.totalMoMayLanh = totalMoMayLanh;
        this.thoiGianMoMay = thoiGianMoMay;
        this.thoiGianTatMay = thoiGianTatMay;
        this.slRaVaoTram = slRaVaoTram;
        this.truyenTongCuc = truyenTongCuc;
        this.nhienLieuDauNgay = nhienLieuDauNgay;
        this.nhienLieuTieuThu = nhienLieuTieuThu;
        this.thoiGianLamViec = thoiGianLamViec;
    }

    /**
     * Each number starts at zero and each string as empty, so getSum can unbox and add to them.
     * truyenTongCuc is left null, and sumChoViec is set to 0.
     */
    public static GeneralReportII getDefault() {
        GeneralReportII generalReport = new GeneralReportII();
        generalReport.loadedCount = 0;
        generalReport.unLoadedCount = 0;
        generalReport.totalLoaded = 0;
        generalReport.soHieu = "";
        generalReport.serial = "";
        generalReport.bs = "";
        generalReport.activityType = "";
        generalReport.dateTime = "";
        generalReport.distance = 0.0;
        generalReport.pauseSum = 0;
        generalReport.overSpeedSum = 0;
        generalReport.openDoorSum = 0;
        generalReport.run4hSum = 0;
        generalReport.run10hSum = 0;
        generalReport.runTimeSpan = "";
        generalReport.thoiGianXeChay = 0.0;
        generalReport.fuelUse = 0.0;
        generalReport.distanceCo = 0.0;
        generalReport.mayLanhCount = 0;
        generalReport.totalMoMayLanh = 0;
        generalReport.thoiGianMoMay = "";
        generalReport.thoiGianTatMay = "";
        generalReport.slRaVaoTram = 0;
        generalReport.truyenTongCuc = null;
        generalReport.nhienLieuDauNgay = 0.0;
        generalReport.nhienLieuTieuThu = 0.0;
        generalReport.thoiGianLamViec = 0;
        generalReport.sumChoViec = 0;
        return generalReport;
    }
    /**
     * Adds each row into a fresh default record through the getters and setters, so the derived
     * getters decide what is added. totalLoaded goes in as whole minutes per row, working time as
     * the fitted value, and waiting time as getThoiGianChoViec computes it. An empty list returns
     * zeros with serial and bs set to null.
     */
    public static GeneralReportII getSum(List<GeneralReportII> dataListChart) {
        GeneralReportII d = getDefault();
        // On the total, serial and bs are null, while soHieu, dateTime and the other strings keep
        // the empty strings from getDefault.
        d.setSerial(null);
        d.setBs(null);
        for (GeneralReportII r :
                dataListChart) {
            d.setLoadedCount(d.getLoadedCount() + r.getLoadedCount());
            d.setUnLoadedCount(d.getUnLoadedCount() + r.getUnLoadedCount());
            // Each row is rounded to minutes before it is added, and the sum is stored back as
            // seconds. Rows of 150 and 90 seconds give 3, then 3 + 2 = 5 minutes, stored as 300
            // seconds.
            d.setTotalLoaded(d.getTotalLoaded() + r.getTotalLoaded());
            d.setDistance(d.getDistance() + r.getDistance());
            d.setPauseSum(d.getPauseSum() + r.getPauseSum());
            d.setOverSpeedSum(d.getOverSpeedSum() + r.getOverSpeedSum());
            d.setOpenDoorSum(d.getOpenDoorSum() + r.getOpenDoorSum());
            d.setRun4hSum(d.getRun4hSum() + r.getRun4hSum());
            d.setRun10hSum(d.getRun10hSum() + r.getRun10hSum());
            d.setThoiGianXeChay(d.getThoiGianXeChay() + r.getThoiGianXeChay());
            d.setFuelUse(d.getFuelUse() + r.getFuelUse());
            d.setDistanceCo(d.getDistanceCo() + r.getDistanceCo());
            d.setMayLanhCount(d.getMayLanhCount() + r.getMayLanhCount());
            d.setTotalMoMayLanh(d.getTotalMoMayLanh() + r.getTotalMoMayLanh());
            d.setSlRaVaoTram(d.getSlRaVaoTram() + r.getSlRaVaoTram());
            d.setNhienLieuDauNgay(d.getNhienLieuDauNgay() + r.getNhienLieuDauNgay());
            d.setNhienLieuTieuThu(d.getNhienLieuTieuThu() + r.getNhienLieuTieuThu());
            // Uses the fitted working time, so a row whose working time is below its driving time
            // adds its rounded driving time instead.
            d.setThoiGianLamViec(d.getThoiGianLamViec() + r.getThoiGianLamViecFit());
            // getSumChoViec reads the accumulator field, while getThoiGianChoViec derives this
            // row's own waiting time.
            d.setSumChoViec(d.getSumChoViec() + r.getThoiGianChoViec());
        }
        return d;
    }
    /**
     * Waiting time is the fitted working time minus loaded minutes, clamped at zero. A fitted
     * value of 120 with totalLoaded of 5400 seconds (90 minutes) gives 30; a fitted value of 80
     * would give -10 and return 0. It returns null when either raw field is null.
     */
    public Integer getThoiGianChoViec() {
        Integer sumChoViec = null;
        if (thoiGianLamViec != null && totalLoaded != null) {
            sumChoViec = getThoiGianLamViecFit() - getTotalLoaded();
            if (sumChoViec < 0) {
                sumChoViec = 0;
            }
        }
        return sumChoViec;
    }

    public Integer getSumChoViec() {
        return sumChoViec;
    }

    public void setSumChoViec(Integer sumChoViec) {
        this.sumChoViec = sumChoViec;
    }

    /**
     * The waiting-time total filled by getSum. Unlike the other fields, it has no Gson annotations
     * and no constructor sets it.
     */
    private Integer sumChoViec;

}
