package vn.garraren.app.adsungps.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the intro slides still have to be shown. The flag is true until the start
 * screen clears it with setFirstTimeLaunch(false).
 */
public class PrefManager {
    private static final String PREF_NAME = "welcome_prefs";
    private static final String IS_FIRST_TIME_LAUNCH = "is_first_time_launch";

    private final SharedPreferences mPref;

    private PrefManager(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the preferences of the given context's application each time (the framework caches
     * them), so a new application never sees a previous one's file object.
     */
    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public boolean isFirstTimeLaunch() {
        return mPref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        mPref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }
}
