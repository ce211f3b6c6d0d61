/*
 * Models one main-menu entry with icons, a name, required permission names, groups, level limits,
 * an id and an order number. isPermission decides whether a user role may see the entry. While it
 * walks the role's functions, it also writes report tabs, a fuel flag and journey and phone-info
 * access into static FeatureActivity1 fields and the MyApp instance, so calling it changes shared
 * state. The static helpers find remote menu settings by id and copy their order numbers onto the
 * items, with 1000 as the fallback.
 */
package vn.garraren.app.adsungps.model;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.Func;
import vn.garraren.app.adsungps.network.model.RoleResponse;

public class MainMenuItem {
    private String name;
    private int icon;
    private int recentIcon;
    private int recentBg;
    private List<String> permission;
    private boolean isPing;
    private String dateUse;
    private List<Integer> groups;
    private Integer minLevel;
    private Integer maxLevel;
    private int id;
    /**
     * 1000 is the order used when no remote config supplies one; mergeMenuAndConfig also resets
     * items to it.
     */
    private int orderNumber = 1000;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public MainMenuItem(int icon) {
        this.icon = icon;
    }

    public MainMenuItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public boolean isPing() {
        return isPing;
    }

    public void setPing(boolean ping) {
        isPing = ping;
    }



    public String getDateUse() {
        return dateUse;
    }

    public void setDateUse(String dateUse) {
        this.dateUse = dateUse;
    }

    public List<String> getPermission() {
        return permission;
    }

    public void setPermission(List<String> permission) {
        this.permission = permission;
    }

    public List<Integer> getGroups() {
        return groups;
    }

    public void setGroups(List<Integer> groups) {
        this.groups = groups;
    }

    public int getRecentIcon() {
        return recentIcon;
    }

    public void setRecentIcon(int recentIcon) {
        this.recentIcon = recentIcon;
    }

    public int getRecentBg() {
        return recentBg;
    }

    public void setRecentBg(int recentBg) {
        this.recentBg = recentBg;
    }

    public Integer getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(Integer minLevel) {
        this.minLevel = minLevel;
    }

    public Integer getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(Integer maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getId() {
        return id;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Wraps the single group in a new list and leaves minLevel and maxLevel null, so only the
     * level-zero rule and the permission rule apply.
     */
    public MainMenuItem(int icon, int recentIcon, int recentBg, String name, List<String> permission, int group, int id) {
        this.icon = icon;
        this.name = name;
        this.recentIcon = recentIcon;
        this.recentBg = recentBg;
        this.permission = permission;
        List<Integer> gr = new ArrayList<>();
        gr.add(group);
        this.groups = gr;
        this.isPing = false;
        this.dateUse = null;
        this.id = id;
    }

    /**
     * Same as the constructor above, but also sets maxLevel, so roles with a higher level are
     * refused.
     */
    public MainMenuItem(int icon, int recentIcon, int recentBg, String name, List<String> permission, int group, int Maxlevel_role, int id) {
        this.icon = icon;
        this.name = name;
        this.recentIcon = recentIcon;
        this.recentBg = recentBg;
        this.permission = permission;
        List<Integer> gr = new ArrayList<>();
        gr.add(group);
        this.groups = gr;
        this.isPing = false;
        this.dateUse = null;
        this.maxLevel = Maxlevel_role;
        this.id = id;
    }

    /**
     * Copies only the icon and name; permission stays null and id stays 0.
     */
    public MainMenuItem(AppFeature1 appFeature1) {
        this.icon = appFeature1.getImageIdFeature();
        this.name = appFeature1.getNameFeature();
    }

    public boolean isPermission(RoleResponse roleResponse) {
        if (roleResponse == null) {
            return false;
        } else if (roleResponse.getLevel() == 0 && this.minLevel == null) {
            MyApp.getInstance().setCheckRoleJourney(true);
            MyApp.getInstance().setAccessInfoSdt(0);
            FeatureActivity1.fuelRight = true;
            FeatureActivity1.listBC.add("bcth");
            FeatureActivity1.listBC.add("bcct");
            FeatureActivity1.listBC.add("bcdd");
            return true;
        } else if (this.maxLevel != null && this.maxLevel < roleResponse.getLevel()) {
            return false;
        } else if (this.minLevel != null && this.minLevel > roleResponse.getLevel()) {
            return false;
        } else {
            // The loop stops at the first granting function, so addtabLayoutReportAndOtherRole
            // runs only for functions up to that one. Functions after it add no tabs or flags.
            for (Func func : roleResponse.getFuncs()) {
                addtabLayoutReportAndOtherRole(func);
                if (permission.contains(func.getName())
                        || (permission.size() == 1 && permission.contains(""))) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Matching is by substring, so any function name containing one of these keys triggers it.
     * listBC gets a new entry on every matching call.
     */
    public void addtabLayoutReportAndOtherRole(Func func) {
        if (func.getName().contains("reportenterprise.generalreport")) {
            FeatureActivity1.listBC.add("bcth");
        }
        if (func.getName().contains("reportenterprise.carsreport")) {
            FeatureActivity1.listBC.add("bcct");
        }
        if (func.getName().contains("reportenterprise.parking")) {
            FeatureActivity1.listBC.add("bcdd");
        }
        if (func.getName().contains("reportenterprise.fuelchart")) {
            FeatureActivity1.fuelRight = true;
        }
        if(func.getName().contains("carsmanage.listcars")) {
            MyApp.getInstance().setAccessInfoSdt(func.getAccess());
        }
        if(func.getName().contains("motorjourney")) {
            MyApp.getInstance().setCheckRoleJourney(true);
        }
    }

    public static MenuItemConfig getMenuConfigById(List<MenuItemConfig> list, int id) {
        for (MenuItemConfig item : list) {
            Integer key = item.getKey();
            // key == id unboxes the Integer, so the null check has to come first.
            if (key != null && key == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Linear search that returns the first index with that id, or -1.
     */
    public static int getPositionMenuById(List<MainMenuItem> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public static void mergeMenuAndConfig(List<MainMenuItem> list, List<MenuItemConfig> menuConfig) {
        for (MainMenuItem item : list) {
            MenuItemConfig mergeItem = getMenuConfigById(menuConfig, item.getId());
            // An item with no matching config, or one whose config order is null, gets 1000. Any
            // earlier order on the item is overwritten either way.
            Integer order = mergeItem != null ? mergeItem.getOrderNumber() : null;
            if (order != null) {
                item.setOrderNumber(order);
            } else {
                item.setOrderNumber(1000);
            }
        }
    }
}
