package vn.garraren.app.adsungps.model;

/**
 * One on/off option in a list of switches: its checked state, the text shown and a tag that
 * identifies the option. The last value is an icon resource id, -1 when the option has none.
 */
public class CheckModel {
    private boolean check;
    private String title;
    private String tag;
    private int icon;

    public CheckModel(boolean check, String title, String tag, int icon) {
        this.check = check;
        this.title = title;
        this.tag = tag;
        this.icon = icon;
    }

    public boolean isCheck() {
        return check;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
