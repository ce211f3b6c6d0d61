package vn.garraren.app.adsungps.feature.stream;

/**
 * One camera channel of a vehicle in the camera screens.
 * error is "" for a working channel and "1" for one the device reports as failing; camera is the
 * 0-based channel index and position the 1-based channel number; device is the device serial and
 * bs the plate. record, stop and reload are the player's flags (recording, stopped by the user,
 * retry on error); statusCamera is the player state code and viTriCamera the tile the channel is
 * shown in.
 */
public class Cam {
    private String error;
    private int camera;
    private String device;
    private String bs;
    private int position;
    private boolean record;
    private int statusCamera;
    private int viTriCamera;
    private boolean stop;
    private boolean reload;

    public Cam(String error, int camera, String device, String bs, int position, boolean record,
               int statusCamera, int viTriCamera, boolean stop, boolean reload) {
        this.error = error;
        this.camera = camera;
        this.device = device;
        this.bs = bs;
        this.position = position;
        this.record = record;
        this.statusCamera = statusCamera;
        this.viTriCamera = viTriCamera;
        this.stop = stop;
        this.reload = reload;
    }

    public int getCamera() {
        return camera;
    }

    public String getDevice() {
        return device;
    }

    public String getBs() {
        return bs;
    }

    public int getPosition() {
        return position;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public int getStatusCamera() {
        return statusCamera;
    }

    public void setStatusCamera(int statusCamera) {
        this.statusCamera = statusCamera;
    }

    public int getViTriCamera() {
        return viTriCamera;
    }

    public void setViTriCamera(int viTriCamera) {
        this.viTriCamera = viTriCamera;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }
}
