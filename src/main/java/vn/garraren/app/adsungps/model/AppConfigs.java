/*
 * Holds one process-wide FirebaseRemoteConfig and turns some of its string values into typed lists
 * with Gson. getInstance lazily creates the single instance, and setConfig must run first, because
 * the instance readers return an empty list while config is null. Every reader returns a new empty
 * list when the stored string is empty. The two static readers also substitute an empty list when
 * Gson yields null.
 */
package vn.garraren.app.adsungps.model;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppConfigs {
    public static final String FILTER_FUEL_CONFIG_KEY = "filter_fuel_config_key";
    private FirebaseRemoteConfig config;
    private static AppConfigs _instance;

    private AppConfigs() {
    }

    public FirebaseRemoteConfig getConfig() {
        return config;
    }

    public void setConfig(FirebaseRemoteConfig config) {
        this.config = config;
    }

    /**
     * The first caller creates the instance, and a later setConfig changes the config that every
     * caller of getInstance sees.
     */
    public static AppConfigs getInstance() {
        if (_instance == null) {
            _instance = new AppConfigs();
        }
        return _instance;
    }

    public List<DeviceVersion> getListVersionConfig() {
        if (config != null) {
            String list = config.getString("config_json_version_to_model");
            if (list != null && !list.isEmpty()) {
                // The anonymous TypeToken subclass keeps the generic ArrayList<DeviceVersion> type
                // at runtime, so Gson builds DeviceVersion objects rather than plain maps.
                return new Gson().fromJson(list, new TypeToken<ArrayList<DeviceVersion>>() {
                }.getType());
            }
        }
        return new ArrayList<>();
    }

    public List<MenuItemConfig> getListMenuConfig() {
        if (config != null) {
            String list = config.getString("main_menu_remote_config");
            if (!list.isEmpty()) {
                return new Gson().fromJson(list, new TypeToken<ArrayList<MenuItemConfig>>() {
                }.getType());
            }
        }
        return new ArrayList<>();
    }

    public List<ShowcaseMenuConfig> getListShowcaseConfig() {
        if (config != null) {
            String showcase = config.getString("list_showcase_main_menu_config");
            if (!showcase.isEmpty()) {
                return new Gson().fromJson(showcase, new TypeToken<ArrayList<ShowcaseMenuConfig>>() {
                }.getType());
            }
        }
        return new ArrayList<>();
    }

    public static List<String> getListDetectShipIcon(){
        List<String> list = new ArrayList<>();
        if(getInstance() != null){
            String json = getInstance().getConfig().getString("list_text_detect_ship_icon_map_310724");
            if(json != null && !json.isEmpty()){
                list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
                // Gson returns null for input such as the JSON literal null, so this line keeps
                // the result non-null for callers.
                if(list == null) list = new ArrayList<>();
            }
        }
        return list;
    }

    public static List<String> getListDetectShipXeBon(){
        List<String> list = new ArrayList<>();
        if(getInstance() != null){
            String json = getInstance().getConfig().getString("list_text_detect_xebon_icon_map");
            if(json != null && !json.isEmpty()){
                list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
                if(list == null) list = new ArrayList<>();
            }
        }
        return list;
    }

}
