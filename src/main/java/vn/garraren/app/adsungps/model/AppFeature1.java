/*
 * Plain holder for one feature entry: a class-name string, an image id, a display name, two
 * integer positions and two flags. It has only getters, setters and two constructors. With the
 * no-argument constructor the fields keep Java defaults: null, 0 and false.
 */
package vn.garraren.app.adsungps.model;

public class AppFeature1 {
    /**
     * Stored only as a string; nothing here resolves it to a class.
     */
    private String classFeature;
    private int imageIdFeature;
    private String nameFeature;
    private int potitionFeature;
    private boolean isAllowUse;
    private int positionTemporary;
    private boolean isGhim;

    public boolean isGhim() {
        return isGhim;
    }

    public void setGhim(boolean ghim) {
        isGhim = ghim;
    }

    public String getClassFeature() {
        return classFeature;
    }

    public void setClassFeature(String classFeature) {
        this.classFeature = classFeature;
    }

    public int getImageIdFeature() {
        return imageIdFeature;
    }

    public void setImageIdFeature(int imageIdFeature) {
        this.imageIdFeature = imageIdFeature;
    }

    public String getNameFeature() {
        return nameFeature;
    }

    public void setNameFeature(String nameFeature) {
        this.nameFeature = nameFeature;
    }

    public boolean isAllowUse() {
        return isAllowUse;
    }

    public void setAllowUse(boolean allowUse) {
        isAllowUse = allowUse;
    }

    public int getPotitionFeature() {
        return potitionFeature;
    }

    public void setPotitionFeature(int potitionFeature) {
        this.potitionFeature = potitionFeature;
    }

    public int getPositionTemporary() {
        return positionTemporary;
    }

    public void setPositionTemporary(int positionTemporary) {
        this.positionTemporary = positionTemporary;
    }

    public AppFeature1(){

    }

    /**
     * Argument order differs from field order: positionTemporary comes before isAllowUse and
     * isGhim. Callers passing values by position must follow this signature, not the field list.
     */
    public AppFeature1(String classFeature, int imageIdFeature, String nameFeature, int potitionFeature, int positionTemporary, boolean isAllowUse, boolean isGhim) {
        this.classFeature = classFeature;
        this.imageIdFeature = imageIdFeature;
        this.nameFeature = nameFeature;
        this.potitionFeature = potitionFeature;
        this.isAllowUse = isAllowUse;
        this.positionTemporary=positionTemporary;
        this.isGhim =isGhim;
    }
}
