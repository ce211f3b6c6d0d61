/*
 * Models one device record read from a JSON API through Gson, where each field is filled from the
 * key named in its SerializedName annotation, and adds helpers computed from those fields.
 * containsText matches a lowercase query against the plate, serial, id and phone numbers. EndTime
 * is the shared input of thoiGianConPhi, thoiGianConPhiDay, getDayHaveFee and getFitBeginEnd. Each
 * of these parses it with Utils.stringToDate and, when that gives null, returns null or the
 * unchanged range. is2GDevice classifies the device from its Version string alone.
 */
package vn.garraren.app.adsungps.network.model;

import android.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.garraren.app.adsungps.util.Log;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Fields absent from the JSON keep Java defaults: null for String and Object fields, 0 for int and
 * false for boolean, so callers cannot tell a missing number from a real zero. Fields typed Object
 * receive whatever generic value Gson builds for the JSON found there, such as a string, number,
 * map or null.
 */
public class Device {

    @SerializedName("DeviceType")
    @Expose
    private DeviceType deviceType;
    @SerializedName("BangMauNhienLieu")
    @Expose
    private Object bangMauNhienLieu;
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("GuidId")
    @Expose
    private String guidId;
    @SerializedName("CompanyId")
    @Expose
    private int companyId;
    @SerializedName("PhoneOfDevice")
    @Expose
    private String phoneOfDevice;
    @SerializedName("CameraUsing")
    @Expose
    private CameraUsing cameraUsing;
    @SerializedName("DriverId")
    @Expose
    private int driverId;
    @SerializedName("ServicePack")
    @Expose
    private ServicePack servicePack;
    @SerializedName("GroupId")
    @Expose
    private int groupId;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("ModelName")
    @Expose
    private String modelName;
    /**
     * Used by containsText and toListBs, and written to the log by is2GDevice when Version is
     * missing.
     */
    @SerializedName("Bs")
    @Expose
    private String bs;
    /**
     * Kept as text and parsed again on every call of the date helpers below, so a change made
     * through setEndTime takes effect at once.
     */
    @SerializedName("EndTime")
    @Expose
    private String endTime;
    @SerializedName("Serial")
    @Expose
    private String serial;
    @SerializedName("VinSerial")
    @Expose
    private Object vinSerial;
    @SerializedName("OwnerPhone")
    @Expose
    private String ownerPhone;
    @SerializedName("DeviceNote")
    @Expose
    private Object deviceNote;
    @SerializedName("IsCamera")
    @Expose
    private boolean isCamera;
    @SerializedName("MapGuidId")
    @Expose
    private int mapGuidId;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("WaitRegisterTime")
    @Expose
    private String waitRegisterTime;
    @SerializedName("UsernameChangeCompany")
    @Expose
    private Object usernameChangeCompany;
    /**
     * Read by is2GDevice, where null, or text containing cam or 4g in any case, makes that method
     * return false.
     */
    @SerializedName("Version")
    @Expose
    private String version;
    @SerializedName("FuelPer100Km")
    @Expose
    private int fuelPer100Km;
    @SerializedName("IsNhienLieu")
    @Expose
    private boolean isNhienLieu;
    @SerializedName("FuelCreateTime")
    @Expose
    private String fuelCreateTime;
    @SerializedName("CreateTime")
    @Expose
    private String createTime;
    @SerializedName("FuelSerial")
    @Expose
    private String fuelSerial;
    @SerializedName("ThoiGianPhatGanNhat")
    @Expose
    private String thoiGianPhatGanNhat;
    @SerializedName("FuelHeight")
    @Expose
    private int fuelHeight;
    @SerializedName("GroupName")
    @Expose
    private String groupName;
    @SerializedName("Seat")
    @Expose
    private int seat;
    @SerializedName("LimitSpeed")
    @Expose
    private Object limitSpeed;
    @SerializedName("DeviceChangeDate")
    @Expose
    private String deviceChangeDate;
    @SerializedName("BgtTranport")
    @Expose
    private boolean bgtTranport;
    @SerializedName("Sgtvt")
    @Expose
    private Object sgtvt;
    @SerializedName("MoneyTime")
    @Expose
    private String moneyTime;
    @SerializedName("TypeValue")
    @Expose
    private int typeValue;
    @SerializedName("SimNgoai")
    @Expose
    private boolean simNgoai;
    @SerializedName("ThoiHanDangKiem")
    @Expose
    private Object thoiHanDangKiem;
    @SerializedName("ThoiHanBaoHiem")
    @Expose
    private Object thoiHanBaoHiem;
    @SerializedName("ThoiHanPhuHieu")
    @Expose
    private Object thoiHanPhuHieu;
    @SerializedName("ThoiHanDangKiemDhtt")
    @Expose
    private Object thoiHanDangKiemDhtt;
    @SerializedName("NotView")
    @Expose
    private boolean notView;

    public ServicePack getServicePack() {
        return servicePack;
    }

    public void setServicePack(ServicePack servicePack) {
        this.servicePack = servicePack;
    }

    public CameraUsing getCameraUsing() {
        return cameraUsing;
    }

    public void setCameraUsing(CameraUsing cameraUsing) {
        this.cameraUsing = cameraUsing;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isNotView() {
        return notView;
    }

    public void setNotView(boolean notView) {
        this.notView = notView;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Object getVinSerial() {
        return vinSerial;
    }

    public void setVinSerial(Object vinSerial) {
        this.vinSerial = vinSerial;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPhoneOfDevice() {
        return phoneOfDevice;
    }

    public void setPhoneOfDevice(String phoneOfDevice) {
        this.phoneOfDevice = phoneOfDevice;
    }

    public String getMoneyTime() {
        return moneyTime;
    }

    public void setMoneyTime(String moneyTime) {
        this.moneyTime = moneyTime;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public Object getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(Object limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public boolean isBgtTranport() {
        return bgtTranport;
    }

    public void setBgtTranport(boolean bgtTranport) {
        this.bgtTranport = bgtTranport;
    }

    public Object getSgtvt() {
        return sgtvt;
    }

    public void setSgtvt(Object sgtvt) {
        this.sgtvt = sgtvt;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSimNgoai() {
        return simNgoai;
    }

    public void setSimNgoai(boolean simNgoai) {
        this.simNgoai = simNgoai;
    }

    public int getFuelPer100Km() {
        return fuelPer100Km;
    }

    public void setFuelPer100Km(int fuelPer100Km) {
        this.fuelPer100Km = fuelPer100Km;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public Object getDeviceNote() {
        return deviceNote;
    }

    public void setDeviceNote(Object deviceNote) {
        this.deviceNote = deviceNote;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public boolean isNhienLieu() {
        return isNhienLieu;
    }

    public void setNhienLieu(boolean nhienLieu) {
        isNhienLieu = nhienLieu;
    }

    public Object getBangMauNhienLieu() {
        return bangMauNhienLieu;
    }

    public void setBangMauNhienLieu(Object bangMauNhienLieu) {
        this.bangMauNhienLieu = bangMauNhienLieu;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getWaitRegisterTime() {
        return waitRegisterTime;
    }

    public void setWaitRegisterTime(String waitRegisterTime) {
        this.waitRegisterTime = waitRegisterTime;
    }

    public Object getUsernameChangeCompany() {
        return usernameChangeCompany;
    }

    public void setUsernameChangeCompany(Object usernameChangeCompany) {
        this.usernameChangeCompany = usernameChangeCompany;
    }

    public String getGuidId() {
        return guidId;
    }

    public void setGuidId(String guidId) {
        this.guidId = guidId;
    }

    public String getThoiGianPhatGanNhat() {
        return thoiGianPhatGanNhat;
    }

    public void setThoiGianPhatGanNhat(String thoiGianPhatGanNhat) {
        this.thoiGianPhatGanNhat = thoiGianPhatGanNhat;
    }

    public String getFuelSerial() {
        return fuelSerial;
    }

    public void setFuelSerial(String fuelSerial) {
        this.fuelSerial = fuelSerial;
    }

    public int getFuelHeight() {
        return fuelHeight;
    }

    public void setFuelHeight(int fuelHeight) {
        this.fuelHeight = fuelHeight;
    }

    public String getFuelCreateTime() {
        return fuelCreateTime;
    }

    public void setFuelCreateTime(String fuelCreateTime) {
        this.fuelCreateTime = fuelCreateTime;
    }

    public Object getThoiHanDangKiem() {
        return thoiHanDangKiem;
    }

    public void setThoiHanDangKiem(Object thoiHanDangKiem) {
        this.thoiHanDangKiem = thoiHanDangKiem;
    }

    public Object getThoiHanBaoHiem() {
        return thoiHanBaoHiem;
    }

    public void setThoiHanBaoHiem(Object thoiHanBaoHiem) {
        this.thoiHanBaoHiem = thoiHanBaoHiem;
    }

    public Object getThoiHanPhuHieu() {
        return thoiHanPhuHieu;
    }

    public void setThoiHanPhuHieu(Object thoiHanPhuHieu) {
        this.thoiHanPhuHieu = thoiHanPhuHieu;
    }

    public Object getThoiHanDangKiemDhtt() {
        return thoiHanDangKiemDhtt;
    }

    public void setThoiHanDangKiemDhtt(Object thoiHanDangKiemDhtt) {
        this.thoiHanDangKiemDhtt = thoiHanDangKiemDhtt;
    }

    public int getMapGuidId() {
        return mapGuidId;
    }

    public void setMapGuidId(int mapGuidId) {
        this.mapGuidId = mapGuidId;
    }

    public String getDeviceChangeDate() {
        return deviceChangeDate;
    }

    public void setDeviceChangeDate(String deviceChangeDate) {
        this.deviceChangeDate = deviceChangeDate;
    }

    /**
     * Returns true as soon as any of bs, serial, id, phoneOfDevice or ownerPhone contains text,
     * checked in that order and skipping null fields. Only the fields are lowercased, so text must
     * already be lowercase: a query such as "AB" never matches. A null text throws
     * NullPointerException from String.contains once a non-null field is reached, while an empty
     * text matches any device with at least one of these fields set.
     */
    public boolean containsText(String text){
        if (bs != null && bs.toLowerCase().contains(text))
            return true;
        if (serial != null && serial.toLowerCase().contains(text))
            return true;
        if (id != null && id.toLowerCase().contains(text))
            return true;
        if (phoneOfDevice != null && phoneOfDevice.toLowerCase().contains(text))
            return true;
        if (ownerPhone != null && ownerPhone.toLowerCase().contains(text))
            return true;
        return false;
    }

    /**
     * Gives the milliseconds from today to the end time, both passed through the same
     * Utils.adjustTime(date, 0, 0, 0) call so they are compared on equal terms; the result is
     * negative once the end time has passed. It returns null whenever Utils.stringToDate gives
     * null for EndTime, so callers must check before unboxing.
     */
    public Long thoiGianConPhi(){
        Date endDate = Utils.stringToDate(getEndTime(), null);
        if (endDate != null) {
            Date today = Utils.adjustTime(new Date(), 0, 0, 0);
            Date endTime = Utils.adjustTime(endDate, 0, 0, 0);
            return endTime.getTime() - today.getTime();
        }
        return null;
    }

    /**
     * Converts thoiGianConPhi to whole days by dividing by 86,400,000 ms per day and rounding with
     * Math.round, which rounds halves upward: 129,600,000 ms (1.5 days) gives 2, and -129,600,000
     * ms gives -1. A null input passes through as null.
     */
    public Long thoiGianConPhiDay(){
        Long delta = thoiGianConPhi();
        // The Long is unboxed and divided by a double literal, so the division happens in floating
        // point and Math.round(double) yields a long that is boxed back into the Long result.
        if (delta != null)
            return Math.round(delta / 8.64E07);
        return null;
    }

    /**
     * @return null if the whole range lies more than the allowed period past the end time,
     * otherwise the range, with its end cut to at most that period past the end time
     */
    public Pair<Date, Date> getFitBeginEnd(Date beginDate, Date endDate){
        // If Utils.stringToDate gives null for EndTime, the checks are skipped and the requested
        // range is returned as is. beginDate and endDate must be non-null whenever it parses,
        // since both are dereferenced.
        Date freeEndTime = Utils.stringToDate(getEndTime(), null);
        if (freeEndTime != null) {
            // 504,000,000 ms, that is 140 hours, is how far past the end time a range may reach.
            final long MAX_AFTER_END = 504000000L;
            // Both ends must lie past the limit for the range to be rejected; with end time T, a
            // range from T+150h to T+160h returns null.
            if ((beginDate.getTime() - freeEndTime.getTime()) > MAX_AFTER_END &&
                    (endDate.getTime() - freeEndTime.getTime()) > MAX_AFTER_END){
                return null;
            }

            // Only the end is clipped: with end time T, a range from T+100h to T+200h becomes
            // T+100h to T+140h, while the begin is kept as given, even if it lies before T.
            if ((endDate.getTime() - freeEndTime.getTime()) > MAX_AFTER_END){
                return new Pair<>(beginDate, new Date(freeEndTime.getTime()+MAX_AFTER_END));
            }
        }
        return new Pair<>(beginDate, endDate);
    }

    /**
     * Collects getBs of each device in list order, one entry per device, so null plates appear as
     * null entries and duplicates are kept; a null list throws NullPointerException.
     */
    public static List<String> toListBs(List<Device> devices){
        List<String> rs = new ArrayList<>();
        for (Device d: devices){
            rs.add(d.getBs());
        }
        return rs;
    }

    /**
     * Counts whole days from the current moment to the adjusted end time. The field endTime is
     * read on the next line because the local Date of the same name is declared only after it and
     * shadows the field from there on. Unlike thoiGianConPhi, the current time is not passed
     * through Utils.adjustTime, so partial days count: 1.5 days ahead gives 1 and 0.2 days past
     * gives -1, since Math.floor rounds down. Returns null when the end time does not parse.
     */
    public Integer getDayHaveFee(){
        Date endDate = Utils.stringToDate(endTime, null);
        if (endDate != null) {
            Date endTime = Utils.adjustTime(endDate, 0, 0, 0);
            Long delta = endTime.getTime() - new Date().getTime();
            // Dividing by double literals keeps the fractional day before Math.floor, so the cast
            // to int only drops an already-integral value.
            return (int)Math.floor(delta/1000./60./60./24.);
        }
        return null;
    }

    /**
     * Treats a device as 2G only when Version is present and contains neither "cam" nor "4g",
     * compared case-insensitively; for example "CAM-1" and "V4G" both give false, while a version
     * lacking both gives true.
     */
    public boolean is2GDevice(){
        if (getVersion() == null){
            // A missing Version is logged with the plate number and counted as not 2G, so such
            // devices land in the same branch as camera and 4G ones instead of throwing on
            // toLowerCase.
            Log.e("Device", "Bien so = " + getBs());
            return false;
        }

        if (getVersion().toLowerCase().contains("cam"))
            return false;
        if (getVersion().toLowerCase().contains("4g"))
            return false;

        return true;
    }
}
