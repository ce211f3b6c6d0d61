package vn.garraren.app.adsungps.dialog.modaldialog;

/**
 * One sort choice of a sort sheet. stt is the choice number (0 ascending, 1 descending in the
 * two-choice sheets); check marks the current choice. The list screen's sheet also gives each
 * choice a title and an icon resource id.
 */
public class SortCheck {
    private int stt;
    private boolean check;
    private String title;
    private int icon;

    public SortCheck(int stt, boolean check) {
        this.stt = stt;
        this.check = check;
    }

    public SortCheck(int stt, String title, int icon) {
        this.stt = stt;
        this.title = title;
        this.icon = icon;
    }

    public int getStt() {
        return stt;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
