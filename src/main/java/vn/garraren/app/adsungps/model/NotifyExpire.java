/*
 * Plain settings object for one company's expiry notices: whether notices are in use, two day
 * limits, a name and a description. The no-argument constructor keeps the field defaults, while
 * the six-argument one overwrites every field, even with null.
 */
package vn.garraren.app.adsungps.model;

public class NotifyExpire {
    private Integer companyId;
    /**
     * Defaults kept by the no-argument constructor: not in use, 7 for the view limit, 14 for the
     * trans-data limit, name TRACKER and an empty description.
     */
    private Boolean isUse=false;
    private Integer limitDateView=7;
    private Integer limitDateTransData=14;
    private String Name="TRACKER";
    private String Description="";

    public NotifyExpire() {
    }

    public NotifyExpire(Integer companyId, Boolean isUse,
                        Integer limitDateView, Integer limitDateTransData,
                        String Name, String Description) {
        this.companyId = companyId;
        this.isUse = isUse;
        this.limitDateView = limitDateView;
        this.limitDateTransData = limitDateTransData;
        this.Name = Name;
        this.Description = Description;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getLimitDateTransData() {
        return limitDateTransData;
    }

    public void setLimitDateTransData(Integer limitDateTransData) {
        this.limitDateTransData = limitDateTransData;
    }

    public Boolean getUse() {
        return isUse;
    }

    public void setUse(Boolean use) {
        isUse = use;
    }

    public Integer getLimitDateView() {
        return limitDateView;
    }

    public void setLimitDateView(Integer limitDateView) {
        this.limitDateView = limitDateView;
    }

    /**
     * This is a second getter and setter pair for the same limitDateTransData field that
     * getLimitDateTransData uses, so a write through either pair is seen through both.
     */
    public Integer getLimitDateTranData() {
        return limitDateTransData;
    }

    public void setLimitDateTranData(Integer limitDateTransData) {
        this.limitDateTransData = limitDateTransData;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
