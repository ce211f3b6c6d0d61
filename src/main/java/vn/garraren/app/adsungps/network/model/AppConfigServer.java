/*
 * Gson model for a server configuration made of two nested sections, read from the JSON keys
 * CompanyConfigStart and MapConfigStart. The extra getters read single settings straight through
 * to the nested objects, so callers need not unwrap them. Those getters work only when the section
 * they read was present in the JSON.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfigServer {

    @SerializedName("CompanyConfigStart")
    @Expose
    private CompanyConfigStart companyConfigStart;
    @SerializedName("MapConfigStart")
    @Expose
    private MapConfigStart mapConfigStart;

    public AppConfigServer() {
    }

    public AppConfigServer(CompanyConfigStart companyConfigStart, MapConfigStart mapConfigStart) {
        super();
        this.companyConfigStart = companyConfigStart;
        this.mapConfigStart = mapConfigStart;
    }

    public CompanyConfigStart getCompanyConfigStart() {
        return companyConfigStart;
    }

    public void setCompanyConfigStart(CompanyConfigStart companyConfigStart) {
        this.companyConfigStart = companyConfigStart;
    }

    public MapConfigStart getMapConfigStart() {
        return mapConfigStart;
    }

    public void setMapConfigStart(MapConfigStart mapConfigStart) {
        this.mapConfigStart = mapConfigStart;
    }

    /**
     * Delegates to mapConfigStart, so it throws NullPointerException when the JSON had no
     * MapConfigStart.
     */
    public Integer getLevelMoreFilter() {
        return mapConfigStart.getLevelMoreFilter();
    }



    /**
     * This getter and all those below delegate to companyConfigStart. They throw
     * NullPointerException when that section is absent.
     */
    public String getIDSpec() {
        return companyConfigStart.getIDSpec();
    }

    public List<String> getAlertParkInMap() {
        return companyConfigStart.getAlertParkInMap();
    }

    public List<String> getAlertGetPoint() {
        return companyConfigStart.getAlertGetPoint();
    }

    public List<String> getAddTempPlateMap() {
        return companyConfigStart.getAddTempPlateMap();
    }

    public List<String> getNoTempPlateMap() {
        return companyConfigStart.getNoTempPlateMap();
    }

    public String getTypeCheckTemp() {
        return companyConfigStart.getTypeCheckTemp();
    }

}
