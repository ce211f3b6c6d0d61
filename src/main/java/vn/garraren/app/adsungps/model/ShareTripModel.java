/*
 * Request payload for sharing a vehicle's trip, which Gson serializes under the JSON names given
 * in @SerializedName. It bundles the language, the account user name and password, the vehicle
 * plate and device serial, and the company id. It also carries three display flags, a fuel-view
 * flag, and the creation and expiry times held as strings. The only constructor takes all twelve
 * values, so the class has no no-argument constructor.
 */
package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareTripModel {
    /**
     * The JSON key is the capitalized Lang, matching the field name, while every other key starts
     * in lowercase.
     */
    @SerializedName("Lang")
    @Expose
    private String Lang;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("passWord")
    @Expose
    private String passWord;
    @SerializedName("plate")
    @Expose
    private String plate;
    @SerializedName("serial")
    @Expose
    private String serial;
    @SerializedName("companyId")
    @Expose
    private Integer companyId;
    @SerializedName("showPoint")
    @Expose
    private Boolean showPoint;
    @SerializedName("showPath")
    @Expose
    private Boolean showPath;
    @SerializedName("moreInfo")
    @Expose
    private Boolean moreInfo;
    /**
     * Both times are plain strings in whatever format the caller sets, with no parsing or checks
     * here.
     */
    @SerializedName("createTime")
    @Expose
    private String createTime;
    @SerializedName("timeExpire")
    @Expose
    private String timeExpire;
    /**
     * The field isViewFuel is reached through getViewFuel and setViewFuel, while its JSON key
     * stays isViewFuel.
     */
    @SerializedName("isViewFuel")
    @Expose
    private Boolean isViewFuel;

    public Boolean getViewFuel() {
        return isViewFuel;
    }

    public void setViewFuel(Boolean viewFuel) {
        isViewFuel = viewFuel;
    }

    public String getLang() {
        return Lang;
    }

    public void setLang(String lang) {
        Lang = lang;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Boolean getShowPoint() {
        return showPoint;
    }

    public void setShowPoint(Boolean showPoint) {
        this.showPoint = showPoint;
    }

    public Boolean getShowPath() {
        return showPath;
    }

    public void setShowPath(Boolean showPath) {
        this.showPath = showPath;
    }

    public Boolean getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(Boolean moreInfo) {
        this.moreInfo = moreInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTimeExpire() {
        return timeExpire;
    }

    public void setTimeExpire(String timeExpire) {
        this.timeExpire = timeExpire;
    }

    /**
     * Parameter order matters: there are twelve values, the three Boolean display flags follow
     * companyId, and isViewFuel comes last. Swapping two arguments of the same type, such as
     * showPoint and showPath, still compiles but silently changes the payload.
     */
    public ShareTripModel(String lang, String userName, String passWord, String plate, String serial, Integer companyId, Boolean showPoint, Boolean showPath, Boolean moreInfo, String createTime, String timeExpire, Boolean isViewFuel) {
        Lang = lang;
        this.userName = userName;
        this.passWord = passWord;
        this.plate = plate;
        this.serial = serial;
        this.companyId = companyId;
        this.showPoint = showPoint;
        this.showPath = showPath;
        this.moreInfo = moreInfo;
        this.createTime = createTime;
        this.timeExpire = timeExpire;
        this.isViewFuel = isViewFuel;
    }
}
