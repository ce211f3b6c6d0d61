package vn.garraren.app.adsungps.feature;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.ChangePassActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.bluetooth.OperationBLEActivity;
import vn.garraren.app.adsungps.feature.reports.BaoCaoTongHopIIActivity;
import vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity;
import vn.garraren.app.adsungps.feature.reports.TabBaoCaoNhietDoActivity;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.model.MainMenuItem;
import vn.garraren.app.adsungps.model.MenuItemConfig;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.CompanyInfoResponse;
import vn.garraren.app.adsungps.network.model.RoleResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

/**
 * The main menu, opened after login. Its static fields are the state every screen shares: the
 * company chosen and its list, the groups of that company, the permissions taken from the role,
 * and the date converters between the formats of the screens and of the server.
 * <p>
 * The screen lists the entries the role allows, in the order of the remote config
 * "main_menu_remote_config", with the pinned (long press) and recently used entries above them,
 * and a company picker; at start it loads the companies, then shows the notices and the vehicles
 * whose fee runs out, and checks once for a newer version of the app.
 */
public class FeatureActivity1 extends BaseActivity {

    /**
     * The company all screens work on; persisted as JSON under "company_selected".
     */
    public static CompanyInfo companySelected;
    /**
     * Companies the account can see; null until loaded.
     */
    public static List<CompanyInfo> mListCompany;
    /**
     * Groups of companySelected; null until loaded.
     */
    public static List<CarGroup> mListCarGroup;
    /**
     * Index of companySelected in mListCompany.
     */
    public static int CompanyPosition = 0;
    /**
     * Set when a screen switched company, so the screens below reload when shown again.
     */
    public static boolean changeCompany = false;
    /**
     * Report tabs the role allows: "bcth" general, "bcct" trips, "bcdd" stops. A set, so each
     * code is counted once however often a permission check adds it.
     */
    public static Set<String> listBC = new HashSet<>();
    /**
     * ND10 camera functions of the role ("camera-stream", "stream-video", "playback-video",
     * "cloud-video").
     */
    public static List<String> listRolend10 = new ArrayList<>();
    public static boolean fuelRight = false;
    public static int countExpireCar = 0;
    public static String currentVersion;

    private static final String FORMAT_DISPLAY = "HH:mm dd/MM/yyyy";
    private static final String FORMAT_DAY_DISPLAY = "dd/MM/yyyy";
    private static final String FORMAT_API = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_API_MINUTE = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_API_END_OF_MINUTE = "yyyy-MM-dd HH:mm:59";
    private static final String FORMAT_DAY_API = "yyyy-MM-dd";
    private static final String FORMAT_UPDATE_TIME = "HH:mm:ss dd-MM-yyyy";

    /**
     * Ids of the account entries of fullMenu, which every role with a function sees.
     */
    static final int MENU_ACCOUNT = 15;
    static final int MENU_CHANGE_PASSWORD = 16;
    static final int MENU_SUPPORT = 17;
    static final int MENU_LANGUAGE = 18;
    static final int MENU_LOGOUT = 19;
    static final int MENU_BLUETOOTH = 20;
    private static final int MAX_RECENT = 4;
    private static final String COMPANY_SELECTED = "company_selected";

    private TextView txtCompany;
    private TextView txtPinHint;
    private LinearLayout llPinned;
    private LinearLayout llRecent;
    private View llRecentSection;
    private LinearLayout llMenu;
    /**
     * The entries shown: allowed by the role, with a screen in the build, in the configured order.
     */
    private List<MainMenuItem> menu = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoleResponse role = MyApp.getInstance().getRole();
        if (role == null) {
            // No session in this process (the menu is only opened once the role is known).
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        if (mListCarGroup == null) {
            mListCarGroup = new ArrayList<>();
        }
        showScreen(role);
        if (AppConfigs.getInstance().getConfig() == null) {
            // Normally fetched before the login; without it the entries keep their own order
            // until the values arrive.
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            AppConfigs.getInstance().setConfig(config);
            config.fetchAndActivate().addOnCompleteListener(task -> {
                if (!isFinishing()) {
                    loadMenu();
                }
            });
        }
        if (savedInstanceState == null) {
            getAllCompany();
            checkToUpgradeLastestVersion();
        } else if (mListCompany == null) {
            // recreated while the screen it replaces still waited for the companies
            getAllCompany();
        }
    }

    /**
     * The menu checks the session on each start, as each screen does, so an expiry found while a
     * screen it opened closed is told here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MyApp.getInstance().checkToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (llMenu != null) {
            showMenu();
        }
    }

    /**
     * Lays out the screen: the user, the company and the entries, in the current language.
     */
    private void showScreen(RoleResponse role) {
        setContentView(R.layout.menu_activity_feature1);
        setTitle(R.string.menu_title);
        TextView txtUserName = findViewById(R.id.txtUserName);
        txtCompany = findViewById(R.id.txtCompany);
        txtPinHint = findViewById(R.id.txtPinHint);
        llPinned = findViewById(R.id.llPinned);
        llRecent = findViewById(R.id.llRecent);
        llRecentSection = findViewById(R.id.llRecentSection);
        llMenu = findViewById(R.id.llMenu);
        txtUserName.setText(role.getDisplayName() != null && !role.getDisplayName().isEmpty()
                ? role.getDisplayName() : role.getUsername());
        txtCompany.setOnClickListener(v -> showCompanyPicker());
        showCompany();
        loadMenu();
    }

    /**
     * The chosen language takes effect on the screen shown: it is laid out again.
     */
    @Override
    public void updateLanguage() {
        showScreen(MyApp.getInstance().getRole());
    }

    /**
     * The screen an entry opens, null for an entry that opens no screen of its own (such an entry
     * is shown only when canOpen names it).
     */
    static Class<? extends Activity> screenOf(int menuId) {
        switch (menuId) {
            case MENU_ACCOUNT:
                return UserActivity1.class;
            case MENU_CHANGE_PASSWORD:
                return ChangePassActivity.class;
            case MENU_SUPPORT:
                return WebViewSupportActivity.class;
            case 5:
                return TabBaoCaoActivity.class;
            case 6:
                return BaoCaoTongHopIIActivity.class;
            case 7:
                return vn.garraren.app.adsungps.feature.reports.TabBaoCaoNhienLieuActivity.class;
            case 8:
                return TabBaoCaoNhietDoActivity.class;
            case 1:
                return vn.garraren.app.adsungps.feature.quanlyxe.DanhSachXeActivity.class;
            case 12:
                return vn.garraren.app.adsungps.feature.quanlytaixe.ListDriverActivity.class;
            case 13:
                return vn.garraren.app.adsungps.feature.taomoixe.TaoMoiXeActivity.class;
            case 14:
                return vn.garraren.app.adsungps.feature.taomoixe.KhaiBaoThietBiActivity.class;
            case 2:
                return vn.garraren.app.adsungps.feature.bando.BanDoActivityNew.class;
            case 4:
                return vn.garraren.app.adsungps.feature.timkiemxe.TimKiemXeActivity.class;
            case 3:
                return vn.garraren.app.adsungps.feature.lotrinh.DrawHanhTrinhActivity.class;
            case 9:
                return vn.garraren.app.adsungps.feature.camera.XemHinhAnhActivity.class;
            case 10:
                return vn.garraren.app.adsungps.feature.stream.stream2.CameraND10Acitivity.class;
            default:
                return null;
        }
    }

    static boolean canOpen(int menuId) {
        return menuId == MENU_LANGUAGE || menuId == MENU_LOGOUT || menuId == MENU_BLUETOOTH || screenOf(menuId) != null;
    }

    /**
     * The entries the role allows and the build can open, ordered by the remote config (entries it
     * does not name come last, in their own order).
     */
    private void loadMenu() {
        List<MainMenuItem> list = new ArrayList<>();
        for (MainMenuItem item : fullMenu(true)) {
            if (canOpen(item.getId())) {
                list.add(item);
            }
        }
        List<MenuItemConfig> config = new ArrayList<>();
        try {
            for (MenuItemConfig itemConfig : AppConfigs.getInstance().getListMenuConfig()) {
                if (itemConfig != null && itemConfig.getKey() != null && itemConfig.getOrderNumber() != null) {
                    config.add(itemConfig);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        MainMenuItem.mergeMenuAndConfig(list, config);
        Collections.sort(list, (a, b) -> Integer.compare(a.getOrderNumber(), b.getOrderNumber()));
        menu = list;
        showMenu();
    }

    private void showMenu() {
        List<MainMenuItem> pins = shown(SharedPrefs.getInstance().getMenuPins());
        List<MainMenuItem> recent = shown(SharedPrefs.getInstance().getMenuRecent());
        llMenu.removeAllViews();
        for (MainMenuItem item : menu) {
            View row = entryView(R.layout.menu_item_entry, llMenu, item, item.getIcon());
            row.findViewById(R.id.imgPin).setVisibility(
                    Utils.getMenuByIcon(pins, item.getIcon()) != null ? View.VISIBLE : View.GONE);
            llMenu.addView(row);
        }
        llPinned.removeAllViews();
        for (MainMenuItem item : pins) {
            llPinned.addView(entryView(R.layout.menu_item_shortcut, llPinned, item, item.getIcon()));
        }
        txtPinHint.setVisibility(pins.isEmpty() ? View.VISIBLE : View.GONE);
        llRecent.removeAllViews();
        for (MainMenuItem item : recent) {
            View view = entryView(R.layout.menu_item_shortcut, llRecent, item, item.getRecentIcon());
            view.setBackgroundResource(item.getRecentBg());
            llRecent.addView(view);
        }
        llRecentSection.setVisibility(recent.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private View entryView(int layout, ViewGroup parent, MainMenuItem item, int icon) {
        View view = LayoutInflater.from(this).inflate(layout, parent, false);
        ((ImageView) view.findViewById(R.id.imgIcon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.txtName)).setText(item.getName());
        view.setOnClickListener(v -> open(item));
        view.setOnLongClickListener(v -> {
            togglePin(item);
            return true;
        });
        return view;
    }

    /**
     * The saved entries (pins or recent ones, matched by icon) that are shown now, as the shown
     * entries.
     */
    private List<MainMenuItem> shown(List<MainMenuItem> saved) {
        List<MainMenuItem> list = new ArrayList<>();
        if (saved != null) {
            for (MainMenuItem item : saved) {
                MainMenuItem found = Utils.getMenuByIcon(menu, item.getIcon());
                if (found != null && !list.contains(found)) {
                    list.add(found);
                }
            }
        }
        return list;
    }

    /**
     * Pins or unpins an entry; the pins of entries not shown now (another role) are kept.
     */
    private void togglePin(MainMenuItem item) {
        List<MainMenuItem> pins = SharedPrefs.getInstance().getMenuPins();
        if (pins == null) {
            pins = new ArrayList<>();
        }
        MainMenuItem pinned = Utils.getMenuByIcon(pins, item.getIcon());
        if (pinned != null) {
            pins.remove(pinned);
        } else {
            item.setPing(true);
            pins.add(item);
        }
        SharedPrefs.getInstance().saveMenuPins(pins);
        Toast.makeText(this, getString(pinned != null ? R.string.menu_pin_removed : R.string.menu_pin_added,
                item.getName()), Toast.LENGTH_SHORT).show();
        showMenu();
    }

    private void addRecent(MainMenuItem item) {
        List<MainMenuItem> recent = SharedPrefs.getInstance().getMenuRecent();
        if (recent == null) {
            recent = new ArrayList<>();
        }
        MainMenuItem old = Utils.getMenuByIcon(recent, item.getIcon());
        if (old != null) {
            recent.remove(old);
        }
        item.setDateUse(convertDateToString(new Date()));
        recent.add(0, item);
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        SharedPrefs.getInstance().saveMenuRecent(recent);
    }

    private void open(MainMenuItem item) {
        if (item.getId() == MENU_LOGOUT) {
            logOut();
            return;
        }
        addRecent(item);
        showMenu();
        if (item.getId() == MENU_LANGUAGE) {
            showSelectLanguage();
            return;
        }
        if (item.getId() == MENU_BLUETOOTH) {
            showPairedDevices();
            return;
        }
        Class<? extends Activity> screen = screenOf(item.getId());
        if (screen != null) {
            Intent intent = new Intent(this, screen);
            if (screen == TabBaoCaoActivity.class) {
                // the first report tab the role allows, in the tab order bcth, bcct, bcdd
                intent.putExtra("tabSelect", listBC.contains("bcth") ? 0 : listBC.contains("bcct") ? 1 : 2);
            }
            startActivity(intent);
        }
    }

    private void getAllCompany() {
        MyApp.getInstance().showLoading(this, "getAllCompany");
        API.getAPIMainService().getAllCompany(MyApp.token).enqueue(new Callback<CompanyInfoResponse>() {
            @Override
            public void onResponse(@NonNull Call<CompanyInfoResponse> call, @NonNull Response<CompanyInfoResponse> response) {
                MyApp.getInstance().dismissLoading(FeatureActivity1.this, "getAllCompany");
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (response.code() == 401) {
                    // The session check of onStart tells the user.
                    return;
                }
                CompanyInfoResponse body = response.body();
                if (!response.isSuccessful() || body == null || body.getStatus() != 1) {
                    Toast.makeText(FeatureActivity1.this, R.string.core_error_request, Toast.LENGTH_SHORT).show();
                    return;
                }
                mListCompany = body.getCompanyList() != null ? body.getCompanyList() : new ArrayList<>();
                selectCompany(restoredCompany());
                getThongBao(MyApp.token, FeatureActivity1.this, mListCompany);
            }

            @Override
            public void onFailure(@NonNull Call<CompanyInfoResponse> call, @NonNull Throwable t) {
                MyApp.getInstance().dismissLoading(FeatureActivity1.this, "getAllCompany");
                MyApp.getInstance().handlerThrowable(FeatureActivity1.this, t);
            }
        });
    }

    /**
     * The company chosen last (kept as "company_selected") when the account still sees it, else
     * the first one; null without companies.
     */
    private CompanyInfo restoredCompany() {
        CompanyInfo saved = companySelected;
        if (saved == null) {
            try {
                saved = SharedPrefs.getInstance().get(COMPANY_SELECTED, CompanyInfo.class);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        CompanyInfo found = saved != null ? Utils.getCompanyWithId(mListCompany, saved.getId()) : null;
        if (found == null && !mListCompany.isEmpty()) {
            found = mListCompany.get(0);
        }
        return found;
    }

    private void showCompanyPicker() {
        if (mListCompany == null) {
            getAllCompany();
            return;
        }
        if (mListCompany.isEmpty()) {
            Toast.makeText(this, R.string.menu_no_company, Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.showDialogGroup(this, getString(R.string.menu_choose_company), mListCompany,
                txtCompany.getText().toString(), item -> {
                    CompanyInfo company = Utils.getCompanyByIdAndName(mListCompany, item);
                    if (company != null && (companySelected == null || company.getId() != companySelected.getId())) {
                        selectCompany(company);
                    }
                });
    }

    /**
     * Makes the company the one every screen works on, keeps it, and lists its vehicles whose fee
     * runs out. A change of company drops the cached groups and tells the screens opened later.
     */
    private void selectCompany(CompanyInfo company) {
        if (company == null) {
            companySelected = null;
            showCompany();
            return;
        }
        if (companySelected == null || companySelected.getId() != company.getId()) {
            changeCompany = true;
            mListCarGroup = new ArrayList<>();
        }
        companySelected = company;
        CompanyPosition = Math.max(0, mListCompany.indexOf(company));
        SharedPrefs.getInstance().put(COMPANY_SELECTED, company);
        showCompany();
        Utils.getSettingServerAndCheckExpire(this, company.getId());
    }

    /**
     * Lets the user pick one of the phone's paired Bluetooth devices, whose info screen then opens.
     */
    private void showPairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<BluetoothDevice> devices = adapter != null ? new ArrayList<>(adapter.getBondedDevices()) : new ArrayList<>();
        if (devices.isEmpty()) {
            Toast.makeText(this, R.string.menu_no_paired_device, Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            names.add(device.getName() + " (" + device.getAddress() + ")");
        }
        Utils.showDialogGroup(this, getString(R.string.menu_choose_paired_device), names, "", item -> {
            BluetoothDevice device = devices.get(names.indexOf(item));
            startActivity(new Intent(this, OperationBLEActivity.class)
                    .putExtra(OperationBLEActivity.EXTRA_NAME, device.getName())
                    .putExtra(OperationBLEActivity.EXTRA_ADDRESS, device.getAddress()));
        });
    }

    private void showCompany() {
        if (companySelected != null) {
            txtCompany.setText(companySelected.getIdAndName());
        } else if (mListCompany != null && mListCompany.isEmpty()) {
            txtCompany.setText(R.string.menu_no_company);
        } else {
            txtCompany.setText("");
        }
    }

    /**
     * True when the signed-in role has one of the functions (the same test the camera screen
     * applies to its tabs); false without a role.
     */
    public static boolean checkRoleBottom(Activity activity, List<String> permissionKeys) {
        RoleResponse role = MyApp.getInstance().getRole();
        if (role == null || role.getFuncs() == null || permissionKeys == null) {
            return false;
        }
        return role.getFuncByKeys(permissionKeys) != null;
    }

    /**
     * Every entry of the main menu; with checkPermission only those the signed-in role may open.
     * Entries are told apart by id (matched with the remote menu config) and by icon (pins and
     * recent entries are stored by icon). An empty key list lets any role with a function in.
     */
    public static List<MainMenuItem> fullMenu(boolean checkPermission) {
        List<String> any = Collections.singletonList("");
        List<MainMenuItem> list = new ArrayList<>();
        // group 1: monitoring
        list.add(item(R.drawable.core_ic_menu_vehicle_list, R.string.core_menu_vehicle_list,
                Collections.singletonList("carsmanage.listcars"), 1, 1));
        list.add(item(R.drawable.core_ic_menu_map, R.string.core_menu_map, any, 1, 2));
        list.add(item(R.drawable.core_ic_menu_trip, R.string.core_menu_trip,
                Arrays.asList("hanhtrinhtaxi", "hanhtrinhhtx", "motorjourney"), 1, 3));
        list.add(item(R.drawable.core_ic_menu_find_vehicle, R.string.core_menu_find_vehicle, any, 1, 4));
        // group 2: reports
        list.add(item(R.drawable.core_ic_menu_reports, R.string.core_menu_reports,
                Arrays.asList("reportenterprise.generalreport", "reportenterprise.carsreport", "reportenterprise.parking"), 2, 5));
        list.add(item(R.drawable.core_ic_menu_report_general2, R.string.core_menu_report_general2,
                Collections.singletonList("reportenterprise.generalreport"), 2, 6));
        list.add(item(R.drawable.core_ic_menu_report_fuel, R.string.core_menu_report_fuel,
                Collections.singletonList("reportenterprise.fuelchart"), 2, 7));
        list.add(item(R.drawable.core_ic_menu_report_temperature, R.string.core_menu_report_temperature, any, 2, 8));
        // group 3: cameras
        list.add(item(R.drawable.core_ic_menu_images, R.string.core_menu_images,
                Collections.singletonList("reportenterprise.camerafollow"), 3, 9));
        list.add(item(R.drawable.core_ic_menu_camera, R.string.core_menu_camera,
                Arrays.asList("camera-stream", "stream-video", "playback-video", "cloud-video"), 3, 10));
        list.add(item(R.drawable.core_ic_menu_camera_tabs, R.string.core_menu_camera_tabs,
                Arrays.asList("camera-stream", "stream-video", "playback-video", "cloud-video"), 3, 11));
        // group 4: management
        list.add(item(R.drawable.core_ic_menu_drivers, R.string.core_menu_drivers, any, 4, 12));
        list.add(item(R.drawable.core_ic_menu_new_vehicle, R.string.core_menu_new_vehicle, any, 4, 13));
        list.add(item(R.drawable.core_ic_menu_declare_device, R.string.core_menu_declare_device, any, 4, 14));
        list.add(item(R.drawable.core_ic_menu_bluetooth, R.string.drivers_title_ble, any, 4, MENU_BLUETOOTH));
        // group 5: account
        list.add(item(R.drawable.core_ic_menu_account, R.string.core_menu_account, any, 5, MENU_ACCOUNT));
        list.add(item(R.drawable.core_ic_menu_change_password, R.string.core_menu_change_password, any, 5, MENU_CHANGE_PASSWORD));
        list.add(item(R.drawable.core_ic_menu_support, R.string.core_menu_support, any, 5, MENU_SUPPORT));
        list.add(item(R.drawable.core_ic_menu_language, R.string.core_menu_language, any, 5, MENU_LANGUAGE));
        list.add(item(R.drawable.core_ic_menu_logout, R.string.core_menu_logout, any, 5, MENU_LOGOUT));
        if (!checkPermission) {
            return list;
        }
        RoleResponse role = MyApp.getInstance().getRole();
        List<MainMenuItem> allowed = new ArrayList<>();
        for (MainMenuItem menuItem : list) {
            if (menuItem.isPermission(role)) {
                allowed.add(menuItem);
            }
        }
        return allowed;
    }

    private static MainMenuItem item(int icon, int name, List<String> permission, int group, int id) {
        return new MainMenuItem(icon, icon, R.drawable.core_bg_menu_recent,
                MyApp.getInstance().getString(name), permission, group, id);
    }

    /**
     * "HH:mm dd/MM/yyyy", the form of the date fields: split on " ", [0] is the time and [1] the
     * day.
     */
    public static String convertDateToStringDisplay(Date date) {
        return format(date, FORMAT_DISPLAY);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", the form of a request's start.
     */
    public static String convertDateToString(Date date) {
        return format(date, FORMAT_API);
    }

    /**
     * "yyyy-MM-dd HH:mm:59", the form of a request's end: the chosen minute is included.
     */
    public static String convertDateToStringFTN(Date date) {
        return format(date, FORMAT_API_END_OF_MINUTE);
    }

    /**
     * Today as "dd/MM/yyyy".
     */
    public static String getDateFormatDisplay() {
        return format(new Date(), FORMAT_DAY_DISPLAY);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (server times after replace("T", " ")) or, lacking seconds,
     * "yyyy-MM-dd HH:mm"; anything after is ignored. Null when it does not parse.
     */
    public static Date convertStringToDateFormatApi(String text) {
        Date date = parse(text, FORMAT_API);
        return date != null ? date : parse(text, FORMAT_API_MINUTE);
    }

    /**
     * Parses a time to the minute, "yyyy-MM-dd HH:mm" (seconds, if any, are ignored). Null when it
     * does not parse.
     */
    public static Date convertStringToDateFormatApiFTN(String text) {
        return parse(text, FORMAT_API_MINUTE);
    }

    /**
     * Parses a day, "yyyy-MM-dd". Null when it does not parse.
     */
    public static Date convertStringToDateOriginal(String text) {
        return parse(text, FORMAT_DAY_API);
    }

    /**
     * Parses the text of a date field, "HH:mm dd/MM/yyyy". Null when it does not parse.
     */
    public static Date convertStringToDate(String text) {
        return parse(text, FORMAT_DISPLAY);
    }

    /**
     * Server time ("yyyy-MM-ddTHH:mm:ss") shown as "HH:mm:ss dd-MM-yyyy": split on " ", [0] is the
     * time and [1] the day. Text that does not parse comes back with "T" turned into a space; null
     * gives "".
     */
    public static String convertUpdateTime(String serverTime) {
        if (serverTime == null) {
            return "";
        }
        Date date = convertStringToDateFormatApi(serverTime.replace("T", " "));
        if (date == null) {
            return serverTime.replace("T", " ");
        }
        return format(date, FORMAT_UPDATE_TIME);
    }

    private static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
