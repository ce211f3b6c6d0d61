package vn.garraren.app.adsungps.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's chosen language to a context's resources.
 */
public class LocaleManager {

    /**
     * Applies the saved language; used in attachBaseContext and onConfigurationChanged.
     */
    public static Context setLocale(Context context) {
        return setNewLocale(context, LanguageUtils.getCurrentLanguage().getCode());
    }

    /**
     * Returns a context whose resources read the given language ("vi", "en"). The context's own
     * resources are switched too, so texts read from it afterwards follow the language.
     */
    public static Context setNewLocale(Context context, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    @SuppressWarnings("deprecation")
    static void updateResources(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
