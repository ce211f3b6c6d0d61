package vn.garraren.app.adsungps.feature.stream.VLC;

import vn.garraren.app.adsungps.network.model.Interval;

/**
 * One row of the cloud video list. type 0 is a span recorded on the device (intervalChart set),
 * 1 a video already uploaded (urlVideo set), 2 an upload in progress. URL is the row's preview
 * image, loaded and loading the upload state, description the time text shown.
 */
public class DisplayVideo {
    private String URL;
    private Interval intervalChart;
    private boolean loaded;
    private boolean loading;
    private String urlVideo;
    private int type;
    private String description;

    public DisplayVideo(String URL, Interval intervalChart, boolean loaded, boolean loading,
                        String urlVideo, int type, String description) {
        this.URL = URL;
        this.intervalChart = intervalChart;
        this.loaded = loaded;
        this.loading = loading;
        this.urlVideo = urlVideo;
        this.type = type;
        this.description = description;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public Interval getIntervalChart() {
        return intervalChart;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
