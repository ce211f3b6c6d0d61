/*
 * Holds an integer position and a feature name; the no-argument constructor leaves position 0 and
 * the name null until the setters fill them.
 */
package vn.garraren.app.adsungps.adapter.model;

public class Feature {
    private int position;
    private String nameFeature;

    public Feature() {
    }

    public Feature(int position, String nameFeature) {
        this.position = position;
        this.nameFeature = nameFeature;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getNameFeature() {
        return nameFeature;
    }

    public void setNameFeature(String nameFeature) {
        this.nameFeature = nameFeature;
    }
}
