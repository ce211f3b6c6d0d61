package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one camera image record. Each field is filled from the key named in its
 * SerializedName and stays null when that key is absent.
 */
public class CameraDeviceImage {

    /**
     * Id is text in this model.
     */
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Serial")
    @Expose
    private String serial;
    /**
     * Time values stay as the text received; this class does not parse them.
     */
    @SerializedName("TimeUpdate")
    @Expose
    private String timeUpdate;
    @SerializedName("ImagePath")
    @Expose
    private String imagePath;
    @SerializedName("Guid")
    @Expose
    private String guid;
    /**
     * Boxed, so a missing value is null rather than 0, and unboxing it into an int throws
     * NullPointerException. The same holds for speed and companyId.
     */
    @SerializedName("CameraLocation")
    @Expose
    private Integer cameraLocation;
    @SerializedName("Speed")
    @Expose
    private Integer speed;
    /**
     * bs and licensePlate come from separate keys and are not linked here; either may be set
     * without the other.
     */
    @SerializedName("Bs")
    @Expose
    private String bs;
    @SerializedName("DriverName")
    @Expose
    private String driverName;
    @SerializedName("LicensePlate")
    @Expose
    private String licensePlate;
    @SerializedName("ReceivingTime")
    @Expose
    private String receivingTime;
    @SerializedName("Location")
    @Expose
    private Location location;
    @SerializedName("Alias")
    @Expose
    private String alias;
    @SerializedName("CompanyId")
    @Expose
    private Integer companyId;
    /**
     * hostServer, imagePath and previewImagePath are kept as separate strings; this class does not
     * join them into a full address.
     */
    @SerializedName("HostServer")
    @Expose
    private String hostServer;
    /**
     * previewImagePath is independent of imagePath, and either may be null.
     */
    @SerializedName("PreviewImagePath")
    @Expose
    private String previewImagePath;

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The Id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The serial
     */
    public String getSerial() {
        return serial;
    }

    /**
     * 
     * @param serial
     *     The Serial
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * 
     * @return
     *     The timeUpdate
     */
    public String getTimeUpdate() {
        return timeUpdate;
    }

    /**
     * 
     * @param timeUpdate
     *     The TimeUpdate
     */
    public void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    /**
     * 
     * @return
     *     The imagePath
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * 
     * @param imagePath
     *     The ImagePath
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 
     * @return
     *     The guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * 
     * @param guid
     *     The Guid
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * 
     * @return
     *     The cameraLocation
     */
    public Integer getCameraLocation() {
        return cameraLocation;
    }

    /**
     * 
     * @param cameraLocation
     *     The CameraLocation
     */
    public void setCameraLocation(Integer cameraLocation) {
        this.cameraLocation = cameraLocation;
    }

    /**
     * 
     * @return
     *     The speed
     */
    public Integer getSpeed() {
        return speed;
    }

    /**
     * 
     * @param speed
     *     The Speed
     */
    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    /**
     * 
     * @return
     *     The bs
     */
    public String getBs() {
        return bs;
    }

    /**
     * 
     * @param bs
     *     The Bs
     */
    public void setBs(String bs) {
        this.bs = bs;
    }

    /**
     * 
     * @return
     *     The driverName
     */
    public String getDriverName() {
        return driverName;
    }

    /**
     * 
     * @param driverName
     *     The DriverName
     */
    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    /**
     * 
     * @return
     *     The licensePlate
     */
    public String getLicensePlate() {
        return licensePlate;
    }

    /**
     * 
     * @param licensePlate
     *     The LicensePlate
     */
    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    /**
     * 
     * @return
     *     The receivingTime
     */
    public String getReceivingTime() {
        return receivingTime;
    }

    /**
     * 
     * @param receivingTime
     *     The ReceivingTime
     */
    public void setReceivingTime(String receivingTime) {
        this.receivingTime = receivingTime;
    }

    /**
     * 
     * @return
     *     The location
     */
    public Location getLocation() {
        return location;
    }

    /**
     * 
     * @param location
     *     The Location
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * 
     * @return
     *     The alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 
     * @param alias
     *     The Alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 
     * @return
     *     The companyId
     */
    public Integer getCompanyId() {
        return companyId;
    }

    /**
     * 
     * @param companyId
     *     The CompanyId
     */
    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    /**
     * 
     * @return
     *     The hostServer
     */
    public String getHostServer() {
        return hostServer;
    }

    /**
     * 
     * @param hostServer
     *     The HostServer
     */
    public void setHostServer(String hostServer) {
        this.hostServer = hostServer;
    }

    /**
     * 
     * @return
     *     The previewImagePath
     */
    public String getPreviewImagePath() {
        return previewImagePath;
    }

    /**
     * 
     * @param previewImagePath
     *     The PreviewImagePath
     */
    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
    }

}
