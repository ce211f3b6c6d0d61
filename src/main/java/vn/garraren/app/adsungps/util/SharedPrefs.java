/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. Typed get and put
 * store String, Boolean, Float, Integer and Long natively and store any other type as Gson JSON
 * text. The login, menu and notification helpers build on these two calls. The menu lists are
 * saved as JSON strings and, on reading, mapped back onto the app's current full menu by icon.
 */
package vn.garraren.app.adsungps.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.MainMenuItem;

public class SharedPrefs {
    /**
     * Name of the preferences file, opened in private mode, that every key of this class lives in.
     */
    private static final String PREFS_NAME = "share_prefs";
    public static final String CHECK_MATRAN_KEY = "rowgrid";
    public static final String REMEMBER_LOGIN_CHECK = "remember_login_check";
    public static final String REMEMBER_LOGIN_USER = "remember_login_user";
    public static final String REMEMBER_LOGIN_PASS = "remember_login_pass";
    public static final String REMEMBER_LOGIN_FULLNAME = "remember_login_full_name";
    public static final String REMEMBER_LOGIN_STATUS = "remember_login_status";
    public static final String REMEMBER_LOGIN_PHONE = "remember_login_phone";
    public static final String SHOW_OPEN_DEFAULT_MENU = "show_open_default_menu";
    public static final String OPEN_DEFAULT_MENU = "open_default_menu";
    public static final String REMEMBER_TYPE_MAP = "remember_type_map";
    public static final String REMEMBER_TYPE_MAP_ROUTE = "remember_type_map_route";
    public static final String REMEMBER_DISPLAY_ICON_MAP = "remember_display_icon_map";
    public static final String SAVE_ARRAY_MENU_PIN = "save_array_menu_pin";// ds cac chuc nang ghim
    public static final String SAVE_ARRAY_MENU_RECENT = "save_array_menu_recent";// ds cac chuc nang vua dung xong
    public static final String SAVE_ARRAY_IGNORE_THONGBAO = "save_array_ignore_thongbao";// ds cac thong bao khong can hien thi
    public static final String LANGUAGE = "language";

    /**
     * Created on the first getInstance call and shared afterwards, so all callers read and write
     * the same SharedPreferences object.
     */
    private static SharedPrefs mInstance;
    private SharedPreferences mSharedPreferences;

    /**
     * Needs the application instance from MyApp to open the file, so getInstance must not be
     * called before it exists.
     */
    private SharedPrefs() {
        mSharedPreferences = MyApp.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPrefs();
        }
        return mInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> a) {
        if (a == String.class) {
            return (T) mSharedPreferences.getString(key, "");
        } else if (a == Boolean.class) {
            return (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, false));
        } else if (a == Float.class) {
            return (T) Float.valueOf(mSharedPreferences.getFloat(key, 0));
        } else if (a == Integer.class) {
            return (T) Integer.valueOf(mSharedPreferences.getInt(key, 0));
        } else if (a == Long.class) {
            return (T) Long.valueOf(mSharedPreferences.getLong(key, 0));
        } else {
            return MyApp.getInstance().getGSon().fromJson(mSharedPreferences.getString(key, ""), a);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> a, T value) {
        if (a == String.class) {
            return (T) mSharedPreferences.getString(key, (String) value);
        } else if (a == Boolean.class) {
            return (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, (Boolean) value));
        } else if (a == Float.class) {
            return (T) Float.valueOf(mSharedPreferences.getFloat(key, (Float) value));
        } else if (a == Integer.class) {
            return (T) Integer.valueOf(mSharedPreferences.getInt(key, (Integer) value));
        } else if (a == Long.class) {
            return (T) Long.valueOf(mSharedPreferences.getLong(key, (Long) value));
        } else {
            return MyApp.getInstance().getGSon().fromJson(mSharedPreferences.getString(key, ""), a);
        }
    }

    /**
     * The runtime type of data picks the editor method. Anything that is not one of the five
     * native types, such as a List, is stored as its Gson JSON.
     */
    public <T> void put(String key, T data) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            editor.putString(key, MyApp.getInstance().getGSon().toJson(data));
        }
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // following get sees the new value.
        editor.apply();
    }

    public String getUsername() {
        return SharedPrefs.getInstance().get(SharedPrefs.REMEMBER_LOGIN_USER, String.class);
    }

    public void saveUsername(String username) {
        put(REMEMBER_LOGIN_USER, username);
    }

    public String getPassword() {
        return SharedPrefs.getInstance().get(SharedPrefs.REMEMBER_LOGIN_PASS, String.class);
    }

    public void savePassword(String password) {
        put(REMEMBER_LOGIN_PASS, password);
    }


    /**
     * The list is turned into JSON here, so put receives a String and stores it as-is; getMenuPins
     * must therefore read it back as a String.
     */
    public void saveMenuPins(List<MainMenuItem> list) {
        SharedPrefs.getInstance().put(SAVE_ARRAY_MENU_PIN, new Gson().toJson(list));
    }

    public List<MainMenuItem> getMenuPins() {
        String json = get(SAVE_ARRAY_MENU_PIN, String.class);
        if (json != null && !json.isEmpty()) {
            // The TypeToken keeps the element type so Gson builds MainMenuItem objects instead of
            // generic maps.
            List<MainMenuItem> ghims = new Gson().fromJson(json, new TypeToken<ArrayList<MainMenuItem>>() {
            }.getType());
            // Saved items are swapped for the matching entries of the current full menu, so stale
            // saved copies do not reach the UI.
            List<MainMenuItem> fullList = FeatureActivity1.fullMenu(false);
            return chuanHoa(fullList, ghims);
        }
        return null;
    }

    /**
     * Keeps the order of itemList and drops any item whose icon no longer appears in fullList. For
     * example, saved icons A, X, B against a full menu holding A and B return the full-menu
     * entries for A and then B.
     */
    public static List<MainMenuItem> chuanHoa(List<MainMenuItem> fullList, List<MainMenuItem> itemList) {//tra ve cac muc trong fullList co icon trung voi itemList
        List<MainMenuItem> res = new ArrayList<>();
        for (MainMenuItem item : itemList) {
            MainMenuItem found = Utils.getMenuByIcon(fullList, item.getIcon());
            if (found != null) {
                res.add(found);
            }
        }
        return res;
    }

    public void saveMenuRecent(List<MainMenuItem> list) {
        SharedPrefs.getInstance().put(SAVE_ARRAY_MENU_RECENT, new Gson().toJson(list));
    }

    public List<MainMenuItem> getMenuRecent() {
        String json = get(SAVE_ARRAY_MENU_RECENT, String.class);
        if (json != null && !json.isEmpty()) {
            List<MainMenuItem> recents = new Gson().fromJson(json, new TypeToken<ArrayList<MainMenuItem>>() {
            }.getType());
            List<MainMenuItem> fullList = FeatureActivity1.fullMenu(false);
            return chuanHoa(fullList, recents);
        }
        return null;
    }

    /**
     * Stored as a JSON string of ids through put's String branch, mirroring the menu lists.
     */
    public void saveIgnoreThongBao(List<Integer> list) {
        SharedPrefs.getInstance().put(SAVE_ARRAY_IGNORE_THONGBAO, new Gson().toJson(list));
    }

    /**
     * Returns null rather than an empty list when nothing has been saved, so callers must handle
     * null.
     */
    public List<Integer> getIgnoreThongBao() {
        String json = get(SAVE_ARRAY_IGNORE_THONGBAO, String.class);
        if (json != null && !json.isEmpty()) {
            List<Integer> ids = new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() {
            }.getType());
            return ids;
        }
        return null;
    }

    /**
     * Deletes a single key; a following get returns the type's default.
     */
    public void remove(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }

    /**
     * Wipes every key in this file, including the remembered login values.
     */
    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }
}
