package vn.garraren.app.adsungps.language;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.model.Language;
import vn.garraren.app.adsungps.util.SharedPrefs;

/**
 * The languages the app offers (Vietnamese first, the default, then English) and the one chosen,
 * kept in SharedPrefs under LANGUAGE as its code.
 */
public class LanguageUtils {
    public static final String CODE_VI = "vi";
    public static final String CODE_EN = "en";

    public static List<Language> getLanguageData() {
        List<Language> list = new ArrayList<>();
        list.add(new Language(0, CODE_VI, "Tiếng Việt"));
        list.add(new Language(1, CODE_EN, "English"));
        return list;
    }

    /**
     * The saved language, Vietnamese when none (or an unknown code) is saved.
     */
    public static Language getCurrentLanguage() {
        String code = SharedPrefs.getInstance().get(SharedPrefs.LANGUAGE, String.class, CODE_VI);
        List<Language> list = getLanguageData();
        for (Language language : list) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return list.get(0);
    }

    /**
     * Saves the language and applies it at once to the application and to the screen in front,
     * so texts read afterwards (getString, Utils.getStringResourceById) are in that language.
     */
    public static void changeLanguage(Language language) {
        if (language == null) {
            return;
        }
        SharedPrefs.getInstance().put(SharedPrefs.LANGUAGE, language.getCode());
        Locale locale = new Locale(language.getCode());
        Locale.setDefault(locale);
        LocaleManager.updateResources(MyApp.getInstance().getResources(), locale);
        Activity activity = MyApp.getInstance().getCurrentActivity();
        if (activity != null) {
            LocaleManager.updateResources(activity.getResources(), locale);
        }
    }

    /**
     * Applies the saved language to the application's resources.
     */
    public static void loadLocale() {
        Locale locale = new Locale(getCurrentLanguage().getCode());
        Locale.setDefault(locale);
        LocaleManager.updateResources(MyApp.getInstance().getResources(), locale);
    }
}
