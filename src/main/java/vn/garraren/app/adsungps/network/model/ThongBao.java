/*
 * Holds one notification record mapped from JSON by Gson, each field bound to the key named in its
 * @SerializedName, with plain getters and setters. Its only logic, containByCompany, decides
 * whether the notification applies to any of a caller's companies by matching their ids against
 * the congTyThongBao string list.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThongBao {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("MessageTitle")
    @Expose
    private String messageTitle;
    @SerializedName("LastDate")
    @Expose
    private String lastDate;
    @SerializedName("NoiDung")
    @Expose
    private String noiDung;
    @SerializedName("Image")
    @Expose
    private boolean image;
    @SerializedName("TypeThongBao")
    @Expose
    private int typeThongBao;
    @SerializedName("CongTyStr")
    @Expose
    private String congTyStr;
    @SerializedName("EndTime")
    @Expose
    private String endTime;
    @SerializedName("BatThongBao")
    @Expose
    private boolean batThongBao;
    /**
     * Danh sách CongTy theo từng thông báo
     * Nếu null => apply cho tất cả
     */
    @SerializedName("CongTyThongBao")
    @Expose
    private List<String> congTyThongBao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getNoiDung() {
        return noiDung;
    }

    public void setNoiDung(String noiDung) {
        this.noiDung = noiDung;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public int getTypeThongBao() {
        return typeThongBao;
    }

    public void setTypeThongBao(int typeThongBao) {
        this.typeThongBao = typeThongBao;
    }

    public String getCongTyStr() {
        return congTyStr;
    }

    public void setCongTyStr(String congTyStr) {
        this.congTyStr = congTyStr;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isBatThongBao() {
        return batThongBao;
    }

    public void setBatThongBao(boolean batThongBao) {
        this.batThongBao = batThongBao;
    }

    public List<String> getCongTyThongBao() {
        return congTyThongBao;
    }

    public void setCongTyThongBao(List<String> congTyThongBao) {
        this.congTyThongBao = congTyThongBao;
    }


    /**
     * Walks companyList in order and returns true at the first company whose id, turned into a
     * string with String.valueOf, is in congTyThongBao. Example: congTyThongBao ["12", "40"] with
     * companies of ids 7 and 40 returns true on the second, while ids 7 and 9 return false.
     * companyList is only read when congTyThongBao is non-null, and must then be non-null itself.
     */
    public boolean containByCompany(List<CompanyInfo> companyList) {
        if (congTyThongBao != null) {
            int size = companyList.size();
            for (int i = 0; i < size; i++) {
                // Matching is exact string equality, so a list entry such as "012" or " 12" does
                // not match id 12.
                if (congTyThongBao.contains(String.valueOf(companyList.get(i).getId()))) {
                    return true;
                }
            }
            // Only a non-null, empty congTyThongBao or one with no matching id gets here, so an
            // empty list matches no company.
            return false;
        }
        return true;
    }
}
