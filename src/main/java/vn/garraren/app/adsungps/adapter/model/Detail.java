/*
 * Data for one detail row: a name and description, an optional icon with a flag for showing it, a
 * list position and a view type that is HEADER_TYPE or TEXT_TYPE. Type defaults to TEXT_TYPE and
 * position to 0 unless a constructor or setter sets them.
 */
package vn.garraren.app.adsungps.adapter.model;

public class Detail {
    public static final int HEADER_TYPE = 0;
    public static final int TEXT_TYPE = 1;

    private int type  = TEXT_TYPE;
    private int position;
    private String name;
    private String description;
    private boolean checkShowIcon;
    /**
     * Boxed, but getIcon returns int, so it must be non-null before getIcon is called.
     */
    private Integer icon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The only constructor that sets position.
     */
    public Detail(int position, String name, String description, boolean checkShowIcon, Integer icon) {
        this.position = position;
        this.name = name;
        this.description = description;
        this.checkShowIcon = checkShowIcon;
        this.icon = icon;
    }

    public Detail(String name, String description, boolean checkShowIcon, Integer icon) {
        this.name = name;
        this.description = description;
        this.checkShowIcon = checkShowIcon;
        this.icon = icon;
    }

    /**
     * The only constructor that takes a type; the others keep TEXT_TYPE.
     */
    public Detail(String name, String description, boolean checkShowIcon, Integer icon, int type) {
        this.name = name;
        this.description = description;
        this.checkShowIcon = checkShowIcon;
        this.icon = icon;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCheckShowIcon() {
        return checkShowIcon;
    }

    public void setCheckShowIcon(boolean checkShowIcon) {
        this.checkShowIcon = checkShowIcon;
    }
}
