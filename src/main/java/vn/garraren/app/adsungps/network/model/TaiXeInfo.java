/*
 * A plain record of a person's Id, Name, Gplx, contact details and other string fields; it has no
 * Gson annotations. Two display helpers reformat the Gplx date strings to dd/MM/yyyy and fall back
 * to the raw text. merger copies non-empty values from another instance over this one. The fields
 * are package-private, so code in the same package can read and write them directly.
 */
package vn.garraren.app.adsungps.network.model;

import java.util.Date;

import vn.garraren.app.adsungps.util.Utils;

/**
 * Implements raw Comparable, but compareTo returns 0 for every argument, so all instances rank as
 * equal.
 */
public class TaiXeInfo  implements Comparable {
    int Id;
    String Name;

    String Gplx;
    String Mnv;
    int CompanyId;
    int GroupId;
    String Born;
    String Cmnd;
    String Address;
    String Male;
    String CreateDateOfGplx;
    String EndDateOfGplx;
    String AddressOfGplx;
    String Phone1;
    String Phone2;
    String Bs;
    String UserId;
    String SoTai;

    /**
     * Sets only these four fields; all other strings stay null and the int ids stay 0.
     */
    public TaiXeInfo(int id, String name, String gplx, String phone1) {
        Id = id;
        Name = name;
        Gplx = gplx;
        Phone1 = phone1;
    }

    public TaiXeInfo() {

    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getGplx() {
        return Gplx;
    }

    public void setGplx(String gplx) {
        Gplx = gplx;
    }

    public String getMnv() {
        return Mnv;
    }

    public void setMnv(String mnv) {
        Mnv = mnv;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int companyId) {
        CompanyId = companyId;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public String getBorn() {
        return Born;
    }

    public void setBorn(String born) {
        Born = born;
    }

    public String getCmnd() {
        return Cmnd;
    }

    public void setCmnd(String cmnd) {
        Cmnd = cmnd;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getMale() {
        return Male;
    }

    public void setMale(String male) {
        Male = male;
    }

    public String getCreateDateOfGplx() {
        return CreateDateOfGplx;
    }

    public void setCreateDateOfGplx(String createDateOfGplx) {
        CreateDateOfGplx = createDateOfGplx;
    }

    public String getEndDateOfGplx() {
        return EndDateOfGplx;
    }

    public void setEndDateOfGplx(String endDateOfGplx) {
        EndDateOfGplx = endDateOfGplx;
    }

    public String getAddressOfGplx() {
        return AddressOfGplx;
    }

    public void setAddressOfGplx(String addressOfGplx) {
        AddressOfGplx = addressOfGplx;
    }

    public String getPhone1() {
        return Phone1;
    }

    public void setPhone1(String phone1) {
        Phone1 = phone1;
    }

    public String getPhone2() {
        return Phone2;
    }

    public void setPhone2(String phone2) {
        Phone2 = phone2;
    }

    public String getBs() {
        return Bs;
    }

    public void setBs(String bs) {
        Bs = bs;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getSoTai() {
        return SoTai;
    }

    public void setSoTai(String soTai) {
        SoTai = soTai;
    }

    /**
     * Parses with a null pattern passed to Utils.stringToDate. When that yields a Date, it is
     * formatted as dd/MM/yyyy; otherwise the raw string comes back unchanged, and it may be null.
     */
    public String getCreateDateOfGplxDisplay() {
        Date d = Utils.stringToDate(CreateDateOfGplx, null);
        return d != null ? Utils.dateToString(d, "dd/MM/yyyy") : CreateDateOfGplx;
    }

    /**
     * Works the same way as getCreateDateOfGplxDisplay, applied to EndDateOfGplx.
     */
    public String getEndDateOfGplxDisplay() {
        Date d = Utils.stringToDate(EndDateOfGplx, null);
        return d != null ? Utils.dateToString(d, "dd/MM/yyyy") : EndDateOfGplx;
    }

    /**
     * For nine fields (Gplx, Name, Mnv, both Gplx dates, Address, AddressOfGplx, Born, Phone1),
     * info's value wins only when it is non-null and non-empty. For example, a current Name of "A"
     * stays "A" when info has "", and becomes "B" when info has "B". Id, CompanyId, GroupId, Cmnd,
     * Male, Phone2, Bs, UserId and SoTai are never touched. info must be non-null.
     */
    public void merger(TaiXeInfo info) {
        this.Gplx = info.getGplx() != null && !info.getGplx().isEmpty() ? info.getGplx() : Gplx;
        this.Name = info.getName() != null && !info.getName().isEmpty() ? info.getName() : Name;
        this.Mnv = info.getMnv() != null && !info.getMnv().isEmpty() ? info.getMnv() : Mnv;
        this.CreateDateOfGplx = info.getCreateDateOfGplx() != null && !info.getCreateDateOfGplx().isEmpty() ? info.getCreateDateOfGplx() : CreateDateOfGplx;
        this.EndDateOfGplx = info.getEndDateOfGplx() != null && !info.getEndDateOfGplx().isEmpty() ? info.getEndDateOfGplx() : EndDateOfGplx;
        this.Address = info.getAddress() != null && !info.getAddress().isEmpty() ? info.getAddress() : Address;
        this.AddressOfGplx = info.getAddressOfGplx() != null && !info.getAddressOfGplx().isEmpty() ? info.getAddressOfGplx() : AddressOfGplx;
        this.Born = info.getBorn() != null && !info.getBorn().isEmpty() ? info.getBorn() : Born;
        this.Phone1 = info.getPhone1() != null && !info.getPhone1().isEmpty() ? info.getPhone1() : Phone1;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
