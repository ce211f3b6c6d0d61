package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.garraren.app.adsungps.util.Utils;

/**
 * A company the user may follow (/api/Company/GetAllCompany). It is shown in the pick lists as
 * "id-name", the text Utils.getCompanyByIdAndName looks the company up by, and the search in those
 * lists matches that text.
 */
public class CompanyInfo implements Utils.Predicate<String> {

    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("CompanyType")
    @Expose
    private Integer companyType;
    @SerializedName("Location")
    @Expose
    private Location location;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getCompanyType() {
        return companyType;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * For example id 15 and name "ABC" give "15-ABC".
     */
    public String getIdAndName() {
        return id + "-" + name;
    }

    /**
     * The query comes lower-cased; the text is matched without accents and case.
     */
    @Override
    public boolean contains(String query) {
        String text = Utils.removeAccent(getIdAndName()).toLowerCase();
        return text.contains(Utils.removeAccent(query.toLowerCase()));
    }

    @Override
    public String toPredicateString() {
        return getIdAndName();
    }
}
