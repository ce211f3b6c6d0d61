/*
 * Holds per-company start settings from Gson: several string lists, two strings and a raw
 * ExtendCompany JSON object. The object may hold an "extend" array of company-type strings and,
 * keyed by a company type, arrays of usernames. isExtendCompany, isShowCompany and filterByUser
 * read that object on every call. filterByUser uses the saved login name from SharedPrefs to
 * decide which companies in a list stay visible.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.util.SharedPrefs;

public class CompanyConfigStart {

    @Expose
    @SerializedName("AlertParkInMap")
    private List<String> alertParkInMap;
    @Expose
    @SerializedName("IDSpec")
    private String IDSpec;
    @Expose
    @SerializedName("AlertGetPoint")
    private List<String> alertGetPoint;
    @Expose
    @SerializedName("AddTempPlateMap")
    private List<String> AddTempPlateMap;
    @Expose
    @SerializedName("NoTempPlateMap")
    private List<String> noTempPlateMap;
    @Expose
    @SerializedName("TypeCheckTemp")
    private String typeCheckTemp;

    /**
     * Kept as a raw JsonObject and converted to List<String> only when a method asks for a key.
     */
    @Expose
    @SerializedName("ExtendCompany")
    private JsonObject extendCompany;

    /**
     * This constructor leaves extendCompany null. With it null, isExtendCompany returns false,
     * isShowCompany returns true and filterByUser returns its input unchanged.
     */
    public CompanyConfigStart(
            List<String> alertParkInMap,
            String IDSpec,
            List<String> alertGetPoint,
            List<String> addTempPlateMap,
            List<String> noTempPlateMap,
            String typeCheckTemp) {

        this.alertParkInMap = alertParkInMap;
        this.IDSpec = IDSpec;
        this.alertGetPoint = alertGetPoint;
        AddTempPlateMap = addTempPlateMap;
        this.noTempPlateMap = noTempPlateMap;
        this.typeCheckTemp = typeCheckTemp;
    }

    public CompanyConfigStart() {
    }

    public String getTypeCheckTemp() {
        return typeCheckTemp;
    }

    public void setTypeCheckTemp(String typeCheckTemp) {
        this.typeCheckTemp = typeCheckTemp;
    }

    public List<String> getNoTempPlateMap() {
        return noTempPlateMap;
    }

    public void setNoTempPlateMap(List<String> noTempPlateMap) {
        this.noTempPlateMap = noTempPlateMap;
    }

    public List<String> getAlertParkInMap() {
        return alertParkInMap;
    }

    public void setAlertParkInMap(List<String> alertParkInMap) {
        this.alertParkInMap = alertParkInMap;
    }

    public String getIDSpec() {
        return IDSpec;
    }

    public void setIDSpec(String IDSpec) {
        this.IDSpec = IDSpec;
    }

    public List<String> getAlertGetPoint() {
        return alertGetPoint;
    }

    public void setAlertGetPoint(List<String> alertGetPoint) {
        this.alertGetPoint = alertGetPoint;
    }

    public List<String> getAddTempPlateMap() {
        return AddTempPlateMap;
    }

    public void setAddTempPlateMap(List<String> addTempPlateMap) {
        AddTempPlateMap = addTempPlateMap;
    }

    /**
     * Returns true only when ExtendCompany has an "extend" array that contains the key. Nothing is
     * cached, so each call parses the array again.
     */
    public boolean isExtendCompany(String key) {
        if (extendCompany == null || !extendCompany.has("extend"))
            return false;
        JsonElement extendInfo = extendCompany.get("extend");
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> extend = new Gson().fromJson(extendInfo, type);
        return extend.contains(key);
    }

    /**
     * Shows a company by default when its type has no entry. Otherwise it shows it only if the
     * username is in that type's list. For example, with {"5":["u1"]}, ("5","u1") returns true,
     * ("5","u2") returns false and ("7", anything) returns true.
     */
    public boolean isShowCompany(String companyType, String username) {
        if (extendCompany == null || !extendCompany.has(companyType))
            return true;
        JsonElement element = extendCompany.get(companyType);
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return new Gson().<List<String>>fromJson(element, type).contains(username);
    }

    /**
     * Returns the same list instance when there is no "extend" array, and a new filtered list
     * otherwise.
     */
    public List<CompanyInfo> filterByUser(List<CompanyInfo> list) {
        List<CompanyInfo> companyInfos = new ArrayList<>();
        if (extendCompany == null || !extendCompany.has("extend"))
            return list;

        JsonElement hideObj = extendCompany.get("extend");
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> obj = new Gson().fromJson(hideObj, type);

        // The user name saved when login was remembered. It decides which of the two filtering
        // branches below is taken.
        String remainLogin = SharedPrefs.getInstance().get("remember_login_user", String.class);
        // nếu ko lưu lại thông tin user
        if (remainLogin == null || remainLogin.isEmpty()) {
            // With no saved user, a company is dropped only when its type is both in "extend" and
            // has its own username list. For example, "extend":["5"] with a "5" key hides every
            // type-5 company.
            for (CompanyInfo company : list) {
                String companyType = String.valueOf(company.getCompanyType());
                if (!obj.contains(companyType) || !extendCompany.has(companyType))
                    companyInfos.add(company);
            }
            return companyInfos;
        }

        // With a saved user, a type listed in "extend" is kept only if isShowCompany accepts the
        // user. Since isShowCompany returns true when the type has no key of its own, such a type
        // is still kept.
        for (CompanyInfo company : list) {
            if (obj.contains(String.valueOf(company.getCompanyType()))) {
                if (isShowCompany(String.valueOf(company.getCompanyType()), remainLogin))
                    companyInfos.add(company);
            } else {
                companyInfos.add(company);
            }

        }
        return companyInfos;
    }
}
