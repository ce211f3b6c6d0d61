/*
 * Gson fills the fields from the keys named in @SerializedName, or the long constructor sets them
 * directly; selected setters then let callers change single values in place. Boxed fields
 * (Integer, Double, Long) are null when a key is missing or null, while primitive ones stay 0 or
 * false. So a boxed getter must be null-checked before unboxing. getPosition turns location into a
 * map point, and isInstallTemp and getTextTemp read only nhietDo2.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Live status of one vehicle, as GetDeviceStatusBy* and the realtime hub send it. DeviceStatusModel
 * extends it and copies every field through the long constructor, whose argument order it relies
 * on. Times are server text ("yyyy-MM-ddTHH:mm:ss"), distances metres, temperatures tenths of a
 * degree.
 */
public class DeviceStatus {

    /**
     * Compared against nhietDo2 in isInstallTemp; getTextTemp relies on that check.
     */
    private static final int NO_TEMP_SENSOR = 2000;

    /**
     * No setter, so the serial keeps the parsed or constructed value.
     */
    @SerializedName("Serial")
    @Expose
    private String serial;
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Bs")
    @Expose
    private String bs;
    @SerializedName("Lostgsm")
    @Expose
    private boolean lostgsm;
    /**
     * An int, so a missing key gives 0, the same as a real 0.
     */
    @SerializedName("Angle")
    @Expose
    private int angle;
    /**
     * May be null; getPosition checks it and its coordinates before building a LatLng.
     */
    @SerializedName("Location")
    @Expose
    private Location location;
    /**
     * Boxed, so a missing or null key gives null rather than 0.
     */
    @SerializedName("MucSong")
    @Expose
    private Integer mucSong;
    @SerializedName("MucXang")
    @Expose
    private Double mucXang;
    /**
     * A float, so fractional values are kept; a missing key gives 0.
     */
    @SerializedName("Speed")
    @Expose
    private float speed;
    @SerializedName("DienAp")
    @Expose
    private Double dienAp;
    /**
     * Not read by the temperature helpers, which use nhietDo2 instead.
     */
    @SerializedName("NhietDo")
    @Expose
    private Integer nhietDo;
    /**
     * Like the other primitive booleans here, a missing key or a JSON null leaves false, because
     * Gson does not store null into a primitive.
     */
    @SerializedName("StatusGps")
    @Expose
    private boolean statusGps;
    @SerializedName("CuaXe")
    @Expose
    private boolean cuaXe;
    @SerializedName("DungDo")
    @Expose
    private boolean dungDo;
    @SerializedName("TrangThaiMay")
    @Expose
    private boolean trangThaiMay;
    @SerializedName("TrangThaiMayLanh")
    @Expose
    private boolean trangThaiMayLanh;
    @SerializedName("Gplx")
    @Expose
    private String gplx;
    @SerializedName("NameDriver")
    @Expose
    private String nameDriver;
    @SerializedName("Tglxtn")
    @Expose
    private Integer tglxtn;
    @SerializedName("Tglxlt")
    @Expose
    private Integer tglxlt;
    @SerializedName("Qtgtn")
    @Expose
    private Integer qtgtn;
    @SerializedName("Qtglt")
    @Expose
    private Integer qtglt;
    @SerializedName("KmCuoc")
    @Expose
    private Integer kmCuoc;
    /**
     * Kept as the server text; nothing here parses it.
     */
    @SerializedName("TimeUpdate")
    @Expose
    private String timeUpdate;
    /**
     * The getter and setter are getIsOverSpeed and setIsOverSpeed, not isOverSpeed.
     */
    @SerializedName("IsOverSpeed")
    @Expose
    private boolean isOverSpeed;
    @SerializedName("CanhBaoNhienLieu")
    @Expose
    private boolean canhBaoNhienLieu;
    @SerializedName("SoGtvt")
    @Expose
    private String soGtvt;
    @SerializedName("TypeValue")
    @Expose
    private Integer typeValue;
    @SerializedName("Sheat")
    @Expose
    private Integer sheat;
    @SerializedName("Plusmemory")
    @Expose
    private boolean plusmemory;
    @SerializedName("Modeltype")
    @Expose
    private String modeltype;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Money")
    @Expose
    private String money;
    @SerializedName("Vin")
    @Expose
    private String vin;
    /**
     * This counter and the two after it default to 0 and each has a setter, so callers can change
     * them in place.
     */
    @SerializedName("Overspeedcount")
    @Expose
    private int overspeedcount;
    @SerializedName("Opendoorcount")
    @Expose
    private int opendoorcount;
    @SerializedName("Pausecount")
    @Expose
    private int pausecount;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("GroupId")
    @Expose
    private Integer groupId;
    @SerializedName("Group")
    @Expose
    private String group;
    @SerializedName("CompanyId")
    @Expose
    private Integer companyId;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    @SerializedName("CreateTime")
    @Expose
    private String createTime;
    @SerializedName("EndTime")
    @Expose
    private String endTime;
    @SerializedName("LastUpdate")
    @Expose
    private String lastUpdate;
    @SerializedName("Version")
    @Expose
    private String version;
    /**
     * A Long, unlike the other boxed numbers here, so it holds values beyond the int range.
     */
    @SerializedName("KmNgay")
    @Expose
    private Long kmNgay;
    @SerializedName("MessageAlert")
    @Expose
    private String messageAlert;
    @SerializedName("TimePause")
    @Expose
    private String timePause;
    @SerializedName("PauseValue")
    @Expose
    private Integer pauseValue;
    @SerializedName("IsGiaViTri")
    @Expose
    private boolean isGiaViTri;
    @SerializedName("IsSos")
    @Expose
    private boolean isSos;
    /**
     * The only field the temperature helpers read; 2000 here means no sensor.
     */
    @SerializedName("NhietDo2")
    @Expose
    private Integer nhietDo2;
    @SerializedName("DriverPhoneNumber")
    @Expose
    private String driverPhoneNumber;
    @SerializedName("SdtChuXe")
    @Expose
    private String sdtChuXe;
    @SerializedName("QuaNhietDo")
    @Expose
    private int quaNhietDo;
    /**
     * This nested object and the two after it are null when their keys are missing.
     */
    @SerializedName("DeviceType")
    @Expose
    private DeviceType deviceType;
    @SerializedName("ServicePack")
    @Expose
    private ServicePack servicePack;
    @SerializedName("CameraUsing")
    @Expose
    private CameraUsing cameraUsing;
    @SerializedName("IsJustUpdate")
    @Expose
    private boolean justUpdate;
    @SerializedName("IsNhienLieu")
    @Expose
    private boolean nhienLieu;
    /**
     * A Double here, while BcNhienLieuTranferResponse reads the same key as an int.
     */
    @SerializedName("DungTichBinh")
    @Expose
    private Double dungTichBinh;
    /**
     * The only instance field the long constructor does not take; it stays null there until
     * setHardwareInfo is called.
     */
    @SerializedName("HardwareInfo")
    @Expose
    private HardwareInfo hardwareInfo;

    /**
     * Gson calls this no-argument constructor, so field initialisers and defaults come from here.
     */
    public DeviceStatus() {
    }

    /**
     * Copies each of its 62 arguments into the field of the same name, with no checks, and nulls
     * are stored as given. Many neighbouring parameters share a type, for example the five
     * booleans from statusGps to trangThaiMayLanh or the four Integers from tglxtn to qtglt. A
     * swapped argument therefore compiles and silently fills the wrong field, so any change to
     * this order must be matched in every caller.
     */
    public DeviceStatus(
            String serial, String id, String bs, boolean lostgsm, int angle, Location location,
            Integer mucSong, Double mucXang, float speed, Double dienAp, Integer nhietDo,
            boolean statusGps, boolean cuaXe, boolean dungDo, boolean trangThaiMay,
            boolean trangThaiMayLanh, String gplx, String nameDriver, Integer tglxtn,
            Integer tglxlt, Integer qtgtn, Integer qtglt, Integer kmCuoc, String timeUpdate,
            boolean isOverSpeed, boolean canhBaoNhienLieu, String soGtvt, Integer typeValue,
            Integer sheat, boolean plusmemory, String modeltype, String phone, String money,
            String vin, int overspeedcount, int opendoorcount, int pausecount, String type,
            Integer groupId, String group, Integer companyId, String companyName,
            String createTime, String endTime, String lastUpdate, String version, Long kmNgay,
            String messageAlert, String timePause, Integer pauseValue, boolean isGiaViTri,
            boolean isSos, Integer nhietDo2, String driverPhoneNumber, String sdtChuXe,
            int quaNhietDo, DeviceType deviceType, ServicePack servicePack,
            CameraUsing cameraUsing, boolean justUpdate, boolean nhienLieu, Double dungTichBinh) {
        // The assignments follow the parameter order, one per parameter, which makes a missing one
        // easy to spot.
        this.serial = serial;
        this.id = id;
        this.bs = bs;
        this.lostgsm = lostgsm;
        this.angle = angle;
        this.location = location;
        this.mucSong = mucSong;
        this.mucXang = mucXang;
        this.speed = speed;
        this.dienAp = dienAp;
        this.nhietDo = nhietDo;
        this.statusGps = statusGps;
        this.cuaXe = cuaXe;
        this.dungDo = dungDo;
        this.trangThaiMay = trangThaiMay;
        this.trangThaiMayLanh = trangThaiMayLanh;
        this.gplx = gplx;
        this.nameDriver = nameDriver;
        this.tglxtn = tglxtn;
        this.tglxlt = tglxlt;
        this.qtgtn = qtgtn;
        this.qtglt = qtglt;
        this.kmCuoc = kmCuoc;
        this.timeUpdate = timeUpdate;
        this.isOverSpeed = isOverSpeed;
        this.canhBaoNhienLieu = canhBaoNhienLieu;
        this.soGtvt = soGtvt;
        this.typeValue = typeValue;
        this.sheat = sheat;
        this.plusmemory = plusmemory;
        this.modeltype = modeltype;
        this.phone = phone;
        this.money = money;
        this.vin = vin;
        this.overspeedcount = overspeedcount;
        this.opendoorcount = opendoorcount;
        this.pausecount = pausecount;
        this.type = type;
        this.groupId = groupId;
        this.group = group;
        this.companyId = companyId;
        this.companyName = companyName;
        this.createTime = createTime;
        this.endTime = endTime;
        this.lastUpdate = lastUpdate;
        this.version = version;
        this.kmNgay = kmNgay;
        this.messageAlert = messageAlert;
        this.timePause = timePause;
        this.pauseValue = pauseValue;
        this.isGiaViTri = isGiaViTri;
        this.isSos = isSos;
        this.nhietDo2 = nhietDo2;
        this.driverPhoneNumber = driverPhoneNumber;
        this.sdtChuXe = sdtChuXe;
        this.quaNhietDo = quaNhietDo;
        this.deviceType = deviceType;
        this.servicePack = servicePack;
        this.cameraUsing = cameraUsing;
        this.justUpdate = justUpdate;
        this.nhienLieu = nhienLieu;
        this.dungTichBinh = dungTichBinh;
    }

    public String getSerial() {
        return serial;
    }

    public String getId() {
        return id;
    }

    public String getBs() {
        return bs;
    }

    /**
     * Setters only change this object; nothing here notifies other code of the change.
     */
    public void setBs(String bs) {
        this.bs = bs;
    }

    public boolean getLostgsm() {
        return lostgsm;
    }

    public void setLostgsm(boolean lostgsm) {
        this.lostgsm = lostgsm;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Integer getMucSong() {
        return mucSong;
    }

    public void setMucSong(Integer mucSong) {
        this.mucSong = mucSong;
    }

    public Double getMucXang() {
        return mucXang;
    }

    public void setMucXang(Double mucXang) {
        this.mucXang = mucXang;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Read-only: like serial, gplx, qtgtn, soGtvt and vin among others, dienAp has no setter. It
     * keeps the value Gson or the constructor gave it.
     */
    public Double getDienAp() {
        return dienAp;
    }

    public Integer getNhietDo() {
        return nhietDo;
    }

    public void setNhietDo(Integer nhietDo) {
        this.nhietDo = nhietDo;
    }

    public boolean getStatusGps() {
        return statusGps;
    }

    public void setStatusGps(boolean statusGps) {
        this.statusGps = statusGps;
    }

    public boolean getCuaXe() {
        return cuaXe;
    }

    public void setCuaXe(boolean cuaXe) {
        this.cuaXe = cuaXe;
    }

    public boolean getDungDo() {
        return dungDo;
    }

    public void setDungDo(boolean dungDo) {
        this.dungDo = dungDo;
    }

    public boolean getTrangThaiMay() {
        return trangThaiMay;
    }

    public void setTrangThaiMay(boolean trangThaiMay) {
        this.trangThaiMay = trangThaiMay;
    }

    public boolean getTrangThaiMayLanh() {
        return trangThaiMayLanh;
    }

    public void setTrangThaiMayLanh(boolean trangThaiMayLanh) {
        this.trangThaiMayLanh = trangThaiMayLanh;
    }

    public String getGplx() {
        return gplx;
    }

    public String getNameDriver() {
        return nameDriver;
    }

    public void setNameDriver(String nameDriver) {
        this.nameDriver = nameDriver;
    }

    public Integer getTglxtn() {
        return tglxtn;
    }

    public void setTglxtn(Integer tglxtn) {
        this.tglxtn = tglxtn;
    }

    public Integer getTglxlt() {
        return tglxlt;
    }

    public void setTglxlt(Integer tglxlt) {
        this.tglxlt = tglxlt;
    }

    public Integer getQtgtn() {
        return qtgtn;
    }

    public Integer getQtglt() {
        return qtglt;
    }

    public Integer getKmCuoc() {
        return kmCuoc;
    }

    public void setKmCuoc(Integer kmCuoc) {
        this.kmCuoc = kmCuoc;
    }

    public String getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    /**
     * Named getIsOverSpeed, so code written against a standard isOverSpeed getter will not find
     * it.
     */
    public boolean getIsOverSpeed() {
        return isOverSpeed;
    }

    public void setIsOverSpeed(boolean isOverSpeed) {
        this.isOverSpeed = isOverSpeed;
    }

    public boolean getCanhBaoNhienLieu() {
        return canhBaoNhienLieu;
    }

    public String getSoGtvt() {
        return soGtvt;
    }

    public Integer getTypeValue() {
        return typeValue;
    }

    public Integer getSheat() {
        return sheat;
    }

    public boolean getPlusmemory() {
        return plusmemory;
    }

    public void setPlusmemory(boolean plusmemory) {
        this.plusmemory = plusmemory;
    }

    public String getModeltype() {
        return modeltype;
    }

    public String getPhone() {
        return phone;
    }

    public String getMoney() {
        return money;
    }

    public String getVin() {
        return vin;
    }

    public int getOverspeedcount() {
        return overspeedcount;
    }

    public void setOverspeedcount(int overspeedcount) {
        this.overspeedcount = overspeedcount;
    }

    public int getOpendoorcount() {
        return opendoorcount;
    }

    public void setOpendoorcount(int opendoorcount) {
        this.opendoorcount = opendoorcount;
    }

    public int getPausecount() {
        return pausecount;
    }

    public void setPausecount(int pausecount) {
        this.pausecount = pausecount;
    }

    public String getType() {
        return type;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroup() {
        return group;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getVersion() {
        return version;
    }

    public Long getKmNgay() {
        return kmNgay;
    }

    public void setKmNgay(Long kmNgay) {
        this.kmNgay = kmNgay;
    }

    public String getMessageAlert() {
        return messageAlert;
    }

    public String getTimePause() {
        return timePause;
    }

    public void setTimePause(String timePause) {
        this.timePause = timePause;
    }

    public Integer getPauseValue() {
        return pauseValue;
    }

    public void setPauseValue(Integer pauseValue) {
        this.pauseValue = pauseValue;
    }

    public boolean getIsGiaViTri() {
        return isGiaViTri;
    }

    public boolean getIsSos() {
        return isSos;
    }

    public Integer getNhietDo2() {
        return nhietDo2;
    }

    public void setNhietDo2(Integer nhietDo2) {
        this.nhietDo2 = nhietDo2;
    }

    public String getDriverPhoneNumber() {
        return driverPhoneNumber;
    }

    public String getSdtChuXe() {
        return sdtChuXe;
    }

    public void setSdtChuXe(String sdtChuXe) {
        this.sdtChuXe = sdtChuXe;
    }

    public int getQuaNhietDo() {
        return quaNhietDo;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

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

    /**
     * One of the few getters named with "is"; most boolean getters here start with "get".
     */
    public boolean isJustUpdate() {
        return justUpdate;
    }

    public boolean isNhienLieu() {
        return nhienLieu;
    }

    public Double getDungTichBinh() {
        return dungTichBinh;
    }

    /**
     * Null for an instance built by the long constructor until setHardwareInfo runs, and for a
     * parsed one without the key.
     */
    public HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }

    public void setHardwareInfo(HardwareInfo hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    /**
     * The map position of the vehicle; null when the status has no location.
     */
    public LatLng getPosition() {
        // All three are checked so that unboxing the coordinates cannot throw; a missing latitude
        // alone already returns null.
        if (location == null || location.getLat() == null || location.getLng() == null) {
            return null;
        }
        // Builds a new LatLng on each call. For lat 10.77 and lng 106.70 it gives LatLng(10.77,
        // 106.70); LatLng itself clamps latitude to the range from -90 to 90 and wraps longitude.
        return new LatLng(location.getLat(), location.getLng());
    }

    /**
     * A temperature sensor is fitted when the device sends a reading other than the "no sensor"
     * value 2000.
     */
    public boolean isInstallTemp() {
        // The null check must come first, because the comparison unboxes nhietDo2; null gives
        // false, as does 2000, while 0 or 254 gives true.
        return nhietDo2 != null && nhietDo2 != NO_TEMP_SENSOR;
    }

    /**
     * The reading comes in tenths of a degree, so 254 gives "25 ℃" (or "25" without the unit).
     * Without a sensor it gives "XXX", as the vehicle list does.
     */
    public String getTextTemp(boolean withUnit) {
        // Returns the placeholder before any division, so a null or 2000 reading never reaches the
        // arithmetic.
        if (!isInstallTemp()) {
            return "XXX";
        }
        // The division is in float, and Math.round rounds halves up, so 255 gives 25.5 and then
        // 26, while -255 gives -25.5 and then -25.
        String value = String.valueOf(Math.round(nhietDo2 / 10f));
        // The unit is joined with a space; false returns the bare number text for callers that add
        // their own label.
        return withUnit ? value + " ℃" : value;
    }
}
