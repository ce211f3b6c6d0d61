package vn.garraren.app.adsungps.util;

/**
 * Short-hand log calls; like util.Log they write only when the app is debuggable.
 */
public class LogUtils {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
