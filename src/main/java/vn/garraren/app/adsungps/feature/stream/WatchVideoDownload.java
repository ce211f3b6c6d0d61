package vn.garraren.app.adsungps.feature.stream;

import java.util.Date;

import vn.garraren.app.adsungps.feature.FeatureActivity1;

/**
 * Date helper of the stored-video screens. The stored videos themselves play in
 * stream2.VideoDownLoadPlayer (extras "Url", a path on Url.URL_STORAGE, and "Title").
 */
public class WatchVideoDownload {

    /**
     * "yyyy-MM-dd HH:mm:ss", the form a request's time takes.
     */
    public static String convertDateToString(Date date) {
        return FeatureActivity1.convertDateToString(date);
    }
}
