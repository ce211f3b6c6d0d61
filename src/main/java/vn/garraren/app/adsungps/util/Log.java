/*
 * Wraps android.util.Log so that each call logs only when the running app is debuggable and
 * otherwise returns -1 without logging. Each method reads FLAG_DEBUGGABLE from
 * MyApp.getInstance().getApplicationInfo() on every call, so that instance must exist before the
 * first log call. Each of the five methods maps to the same-named android.util.Log level.
 */
package vn.garraren.app.adsungps.util;

import android.content.pm.ApplicationInfo;

import vn.garraren.app.adsungps.MyApp;

public class Log {
    public static int d(String tag, String msg) {
        boolean debugable = false;
        ApplicationInfo applicationInfo = MyApp.getInstance().getApplicationInfo();
        // A nonzero result of the AND means the package's debuggable flag is set, as it is for
        // installs marked android:debuggable.
        debugable = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if(debugable){
            return android.util.Log.d(tag, msg);
        }else{
            // android.util.Log returns the number of bytes written, which is never negative, so -1
            // marks a call that was suppressed.
            return -1;
        }
    }
    public static int v(String tag, String msg) {
        boolean debugable = false;
        ApplicationInfo applicationInfo = MyApp.getInstance().getApplicationInfo();
        debugable = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if(debugable){
            return android.util.Log.v(tag, msg);
        }else{
            return -1;
        }
    }
    public static int i(String tag, String msg) {
        boolean debugable = false;
        ApplicationInfo applicationInfo = MyApp.getInstance().getApplicationInfo();
        debugable = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if(debugable){
            return android.util.Log.i(tag, msg);
        }else{
            return -1;
        }
    }
    public static int e(String tag, String msg) {
        boolean debugable = false;
        ApplicationInfo applicationInfo = MyApp.getInstance().getApplicationInfo();
        debugable = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if(debugable){
            return android.util.Log.e(tag, msg);
        }else{
            return -1;
        }
    }
    public static int w(String tag, String msg) {
        boolean debugable = false;
        ApplicationInfo applicationInfo = MyApp.getInstance().getApplicationInfo();
        debugable = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if(debugable){
            return android.util.Log.w(tag, msg);
        }else{
            return -1;
        }
    }
}
