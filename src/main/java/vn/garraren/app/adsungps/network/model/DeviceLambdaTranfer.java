/*
 * Holds one device record as Gson reads it from JSON or writes it back, with each private field
 * bound to a capitalised JSON key through @SerializedName. Every field carries @Expose, so all of
 * them are kept even when the Gson instance is built to include only exposed fields. Gson fills
 * the fields directly by reflection, so the getters and setters serve app code that reads or edits
 * a parsed record and play no part in parsing. Every field is a boxed or reference type, so a key
 * that is missing or sent as null leaves its field null. No field depends on another and no call
 * order is required.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceLambdaTranfer {
    /**
     * Typed as Object, so Gson picks the Java type from the JSON value itself: with default
     * settings a string stays a String, a number becomes a Double, an object a map and an array a
     * list. The same holds for the next four Object fields, and callers must check the runtime
     * type before casting.
     */
    @Expose
    @SerializedName("Sim1ICCID")
    private Object sim1ICCID;
    @Expose
    @SerializedName("Sim1IMSI")
    private Object sim1IMSI;
    @Expose
    @SerializedName("Sim2ICCID")
    private Object sim2ICCID;
    @Expose
    @SerializedName("Sim2IMSI")
    private Object sim2IMSI;
    @Expose
    @SerializedName("PhoneDevice2")
    private Object phoneDevice2;
    /**
     * Kept as the raw text the JSON carries, as are the other time fields here; nothing in this
     * class parses it, so code that compares or formats these times must parse them itself.
     */
    @Expose
    @SerializedName("FuelCreateTime")
    private String fuelCreateTime;
    /**
     * Gson reads a JSON number into this Integer only if it has no fractional part and fits in an
     * int: 12 or 12.0 gives 12, while 12.5 makes parsing of the whole record fail with a
     * JsonSyntaxException.
     */
    @Expose
    @SerializedName("FuelHeight")
    private Integer fuelHeight;
    @Expose
    @SerializedName("FuelSerial")
    private String fuelSerial;
    /**
     * Double, unlike the Integer per-100 km field after it, so a fractional value such as 2.5 is
     * kept here but would fail parsing there.
     */
    @Expose
    @SerializedName("FuelPer1Hour")
    private Double fuelPer1Hour;
    @Expose
    @SerializedName("FuelPer100Km")
    private Integer fuelPer100Km;
    @Expose
    @SerializedName("Sgtvt")
    private String sgtvt;
    @Expose
    @SerializedName("BgtTranport")
    private Boolean bgtTranport;
    /**
     * A String although it holds a limit; Gson also accepts a JSON number for a String field and
     * stores its text, so 80 arrives as "80" and callers must convert it before doing arithmetic.
     */
    @Expose
    @SerializedName("LimitSpeed")
    private String limitSpeed;
    @Expose
    @SerializedName("Seat")
    private Integer seat;
    @Expose
    @SerializedName("CompanyId")
    private Integer companyId;
    @Expose
    @SerializedName("CompanyName")
    private String companyName;
    @Expose
    @SerializedName("GroupId")
    private Integer groupId;
    @Expose
    @SerializedName("GroupName")
    private String groupName;
    @Expose
    @SerializedName("Id")
    private String id;
    @Expose
    @SerializedName("Serial")
    private String serial;
    @Expose
    @SerializedName("Bs")
    private String bs;
    @Expose
    @SerializedName("Version")
    private String version;
    @Expose
    @SerializedName("PhoneDevice")
    private String phoneDevice;
    @Expose
    @SerializedName("CreateTime")
    private String createTime;
    @Expose
    @SerializedName("EndTime")
    private String endTime;
    @Expose
    @SerializedName("MoneyTime")
    private String moneyTime;
    @Expose
    @SerializedName("MonthTime")
    private String monthTime;
    @Expose
    @SerializedName("UpdateTime")
    private String updateTime;
    /**
     * Boxed Boolean, like the other flag fields: a missing key gives null, and unboxing null in a
     * condition throws NullPointerException, so test for null or compare with Boolean.TRUE.
     */
    @Expose
    @SerializedName("IsCamera")
    private Boolean isCamera;
    /**
     * Filled from a nested JSON object into the fields of DeviceType, and the two fields after
     * this one are filled the same way from their own types; an absent key leaves the reference
     * null.
     */
    @Expose
    @SerializedName("DeviceType")
    private DeviceType deviceType;
    @Expose
    @SerializedName("ServicePack")
    private ServicePack servicePack;
    @Expose
    @SerializedName("CameraUsing")
    private CameraUsing cameraUsing;
    @Expose
    @SerializedName("SimNgoai")
    private Boolean simNgoai;
    @Expose
    @SerializedName("IsOilUse")
    private Boolean isOilUse;
    @Expose
    @SerializedName("OwnerPhone")
    private String ownerPhone;
    @Expose
    @SerializedName("Note")
    private String note;
    @Expose
    @SerializedName("SoTienSim")
    private String soTienSim;
    @Expose
    @SerializedName("TheNho")
    private Boolean theNho;
    @Expose
    @SerializedName("Type")
    private String type;
    @Expose
    @SerializedName("ModelName")
    private String modelName;
    @Expose
    @SerializedName("VinSerial")
    private String vinSerial;
    @Expose
    @SerializedName("TypeValue")
    private Integer typeValue;

    @Expose
    @SerializedName("DriverName")
    private String driverName;

    /**
     * Accessors for the field declared just below them; Java allows the declaration to follow its
     * use, and Gson binds that field like any other.
     */
    public String getDeviceChangeDate() {
        return deviceChangeDate;
    }

    public void setDeviceChangeDate(String deviceChangeDate) {
        this.deviceChangeDate = deviceChangeDate;
    }

    @Expose
    @SerializedName("DeviceChangeDate")
    private String deviceChangeDate;

    /**
     * Follows the same Integer rule as the fuel height field: a fractional or out-of-range number
     * fails parsing of the record.
     */
    @Expose
    @SerializedName("Gsm")
    private Integer gsm;

    /**
     * Returns whatever object Gson built for this key, or null; see the note on the field for the
     * possible types.
     */
    public Object getSim1ICCID() {
        return sim1ICCID;
    }

    public void setSim1ICCID(Object sim1ICCID) {
        this.sim1ICCID = sim1ICCID;
    }

    public Object getSim1IMSI() {
        return sim1IMSI;
    }

    public void setSim1IMSI(Object sim1IMSI) {
        this.sim1IMSI = sim1IMSI;
    }

    public Object getSim2ICCID() {
        return sim2ICCID;
    }

    public void setSim2ICCID(Object sim2ICCID) {
        this.sim2ICCID = sim2ICCID;
    }

    public Object getSim2IMSI() {
        return sim2IMSI;
    }

    public void setSim2IMSI(Object sim2IMSI) {
        this.sim2IMSI = sim2IMSI;
    }

    public Object getPhoneDevice2() {
        return phoneDevice2;
    }

    public void setPhoneDevice2(Object phoneDevice2) {
        this.phoneDevice2 = phoneDevice2;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhoneDevice() {
        return phoneDevice;
    }

    public void setPhoneDevice(String phoneDevice) {
        this.phoneDevice = phoneDevice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMoneyTime() {
        return moneyTime;
    }

    public void setMoneyTime(String moneyTime) {
        this.moneyTime = moneyTime;
    }

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * May return null when the JSON lacked the key, so callers should not unbox the result
     * directly.
     */
    public Boolean getIsCamera() {
        return isCamera;
    }

    public void setIsCamera(Boolean isCamera) {
        this.isCamera = isCamera;
    }

    /**
     * Returns the held reference rather than a copy, so changes made through it show in this
     * record and in any JSON written from it later.
     */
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

    public Boolean getSimNgoai() {
        return simNgoai;
    }

    public void setSimNgoai(Boolean simNgoai) {
        this.simNgoai = simNgoai;
    }

    public Boolean getIsOilUse() {
        return isOilUse;
    }

    public void setIsOilUse(Boolean isOilUse) {
        this.isOilUse = isOilUse;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSoTienSim() {
        return soTienSim;
    }

    public void setSoTienSim(String soTienSim) {
        this.soTienSim = soTienSim;
    }

    public Boolean getTheNho() {
        return theNho;
    }

    public void setTheNho(Boolean theNho) {
        this.theNho = theNho;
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

    public String getVinSerial() {
        return vinSerial;
    }

    public void setVinSerial(String vinSerial) {
        this.vinSerial = vinSerial;
    }

    public Integer getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(Integer typeValue) {
        this.typeValue = typeValue;
    }

    public Integer getSeat() {
        return seat;
    }

    public void setSeat(Integer seat) {
        this.seat = seat;
    }

    public String getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(String limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public Boolean getBgtTranport() {
        return bgtTranport;
    }

    public void setBgtTranport(Boolean bgtTranport) {
        this.bgtTranport = bgtTranport;
    }

    public String getSgtvt() {
        return sgtvt;
    }

    public void setSgtvt(String sgtvt) {
        this.sgtvt = sgtvt;
    }

    /**
     * Any fractional value was already rejected at parse time because the field is an Integer.
     */
    public Integer getFuelPer100Km() {
        return fuelPer100Km;
    }

    public void setFuelPer100Km(Integer fuelPer100Km) {
        this.fuelPer100Km = fuelPer100Km;
    }

    public Double getFuelPer1Hour() {
        return fuelPer1Hour;
    }

    public void setFuelPer1Hour(Double fuelPer1Hour) {
        this.fuelPer1Hour = fuelPer1Hour;
    }

    public String getFuelSerial() {
        return fuelSerial;
    }

    public void setFuelSerial(String fuelSerial) {
        this.fuelSerial = fuelSerial;
    }

    public Integer getFuelHeight() {
        return fuelHeight;
    }

    public void setFuelHeight(Integer fuelHeight) {
        this.fuelHeight = fuelHeight;
    }

    public String getFuelCreateTime() {
        return fuelCreateTime;
    }

    public void setFuelCreateTime(String fuelCreateTime) {
        this.fuelCreateTime = fuelCreateTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public Integer getGsm() {
        return gsm;
    }

    /**
     * With default Gson settings a null field is left out when writing JSON, so setting null here
     * drops the Gsm key from the output rather than writing null.
     */
    public void setGsm(Integer gsm) {
        this.gsm = gsm;
    }
}
