package vn.garraren.app.adsungps.feature.bluetooth;

/**
 * One row of the Bluetooth device info list: a title and a value, the value's colour resource id
 * (black unless given), or a section header when isHeader is true.
 */
public class InfoBLEModel {
    private String title;
    private String value;
    private int colorId = android.R.color.black;
    private boolean isHeader;

    public InfoBLEModel(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public InfoBLEModel(String title, String value, int colorId) {
        this.title = title;
        this.value = value;
        this.colorId = colorId;
    }

    public InfoBLEModel(String title, String value, boolean isHeader) {
        this.title = title;
        this.value = value;
        this.isHeader = isHeader;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getColorId() {
        return colorId;
    }

    public boolean isHeader() {
        return isHeader;
    }
}
