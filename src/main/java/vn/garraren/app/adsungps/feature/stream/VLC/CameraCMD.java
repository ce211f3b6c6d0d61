package vn.garraren.app.adsungps.feature.stream.VLC;

/**
 * One camera of a device reached over its own WiFi: the camera number, the player pipeline text
 * the device gives for it ("" until known) and whether it is checked for viewing.
 */
public class CameraCMD {
    private int id;
    private String description;
    private boolean checkCamera;

    public CameraCMD(int id, String description, boolean checkCamera) {
        this.id = id;
        this.description = description;
        this.checkCamera = checkCamera;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCheckCamera() {
        return checkCamera;
    }

    public void setCheckCamera(boolean checkCamera) {
        this.checkCamera = checkCamera;
    }
}
