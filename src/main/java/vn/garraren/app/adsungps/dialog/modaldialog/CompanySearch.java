package vn.garraren.app.adsungps.dialog.modaldialog;

/**
 * A company row of the company picker: its index in FeatureActivity1.mListCompany, the text shown
 * ("id-name") and the company id.
 */
public class CompanySearch {
    private int companyPosition;
    private String companyName;
    private int companyId;

    public CompanySearch(int companyPosition, String companyName, int companyId) {
        this.companyPosition = companyPosition;
        this.companyName = companyName;
        this.companyId = companyId;
    }

    public int getCompanyPosition() {
        return companyPosition;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getCompanyId() {
        return companyId;
    }
}
