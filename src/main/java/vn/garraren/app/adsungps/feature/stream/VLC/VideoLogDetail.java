/*
 * Holds one recorded-video entry: its name, URL, time text, serial, camera index and thumbnail, as
 * plain fields with no validation or conversion.
 */
package vn.garraren.app.adsungps.feature.stream.VLC;

public class VideoLogDetail {
    private String Name;
    private String Url;
    private String Time;
    private String Serial;
    private int cameraIndex;
    private String thumbnail;

    /**
     * Leaves every string null and cameraIndex 0, so fields must be set through the setters before
     * use.
     */
    public VideoLogDetail(){

    }
    /**
     * Assigns all six fields directly in the order given; null values are stored unchanged.
     */
    public VideoLogDetail(String name, String url, String time, String serial, int cameraIndex, String thumbnail) {
        Name = name;
        Url = url;
        Time = time;
        Serial = serial;
        this.cameraIndex = cameraIndex;
        this.thumbnail = thumbnail;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
