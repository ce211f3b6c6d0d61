package vn.garraren.app.adsungps.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.BaseStringAdapter;
import vn.garraren.app.adsungps.adapter.ExpireAdapter;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.stream2.DeviceStreamListModel;
import vn.garraren.app.adsungps.model.DeviceVersion;
import vn.garraren.app.adsungps.model.MainMenuItem;
import vn.garraren.app.adsungps.model.NotifyExpire;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranfer;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranferResponse;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.SettingResponse;
import vn.garraren.app.adsungps.network.model.TaiXeInfo;
import vn.garraren.app.adsungps.network.model.ThongBao;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.widget.CustomRangeDateHeaderView;

/**
 * Static helpers shared by the screens: dates, lookups in the loaded lists, filtering and sorting
 * of device statuses, dialogs and pickers, permissions, saving and sharing media, and a few
 * server calls.
 */
public class Utils {
    /**
     * What a null or empty pattern gives in dateToString and the one-argument
     * serverTimeToDisplayTime: the time, a space, then the day.
     */
    public static final String DISPLAY_FORMAT = "HH:mm:ss dd/MM/yyyy";
    /**
     * Server times a null pattern in stringToDate tries, in this order. Text after a match (such
     * as fractions of a second or an offset) is ignored.
     */
    private static final String[] SERVER_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"};
    private static final String FILE_PROVIDER = "vn.garraren.app.adsungpsnew.provider";
    private static final String HOTLINE = "1900000000";
    private static final String HOTLINE_DISPLAY = "1900 00 00 00";
    private static final String MEDIA_FOLDER = "GarrarenGPS";

    public interface Predicate<T> {
        boolean contains(T query);

        String toPredicateString();
    }

    public interface SelectedCallback {
        void onSelected(String item);
    }

    public interface SelectDateCallback {
        void onDate(Date date);
    }

    public interface CallbackSelectedRangeDate {
        void onDate(Date startDate, Date endDate);
    }

    public interface PopupMenuCallback {
        void onSelect(String text);
    }

    public interface CountdownCallback {
        void onFinish();
    }

    public interface NotiTableCallback {
        void onSelect(Pair<String, String> item);
    }

    public interface GetExpireDateCallback {
        void onResult(List<Device> devices);
    }

    public interface DeviceByCompanyCallback {
        void onResult(List<Device> devices);
    }

    public interface DeviceBySerialCallback {
        void onResult(DeviceLambdaTranfer device);
    }

    public static String getStringResourceById(int id) {
        return MyApp.getContext().getString(id);
    }

    // ---------------------------------------------------------------- dates

    /**
     * Parses the text with the pattern, or with the server formats when the pattern is null or
     * empty. Null for null text or text that does not parse.
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        if (pattern == null || pattern.isEmpty()) {
            for (String format : SERVER_FORMATS) {
                Date date = parse(text, format);
                if (date != null) {
                    return date;
                }
            }
            return null;
        }
        return parse(text, pattern);
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A null or empty pattern gives DISPLAY_FORMAT. A null date gives "".
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        String format = pattern == null || pattern.isEmpty() ? DISPLAY_FORMAT : pattern;
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    public static String serverTimeToDisplayTime(String serverTime) {
        return serverTimeToDisplayTime(serverTime, DISPLAY_FORMAT);
    }

    /**
     * A server time shown with the pattern. Null gives ""; text that does not parse comes back
     * unchanged.
     */
    public static String serverTimeToDisplayTime(String serverTime, String pattern) {
        if (serverTime == null) {
            return "";
        }
        Date date = stringToDate(serverTime, null);
        return date != null ? dateToString(date, pattern) : serverTime;
    }

    /**
     * The same day with the given hour, minute and second; a negative value keeps that field.
     * Milliseconds become 0. A null date gives null.
     */
    public static Date adjustTime(Date date, int hour, int minute, int second) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (hour >= 0) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
        }
        if (minute >= 0) {
            calendar.set(Calendar.MINUTE, minute);
        }
        if (second >= 0) {
            calendar.set(Calendar.SECOND, second);
        }
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Adds amount units of a Calendar field, for example (date, Calendar.SECOND, -1).
     */
    public static Date addToTime(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * A duration in seconds as words: 45 gives "45 giây", 125 "2 phút", 3725 "1 giờ 02 phút",
     * 90000 "1 ngày 01 giờ 00 phút". withSecond adds the seconds once minutes are shown.
     */
    public static String timeConversion(long seconds, boolean withSecond) {
        long h = seconds / 3600;
        if (h >= 24) {
            return String.format(Locale.ENGLISH, "%d %s %02d %s", h / 24, unit(R.string.utils_unit_day),
                    h % 24, unit(R.string.utils_unit_hour)) + minutesAndSeconds(seconds, withSecond);
        }
        return timeConversionNotDay(seconds, withSecond);
    }

    /**
     * As timeConversion, with the hours not split into days: 180000 gives "50 giờ 00 phút".
     */
    public static String timeConversionNotDay(long seconds, boolean withSecond) {
        long h = seconds / 3600;
        long m = (seconds / 60) % 60;
        if (h > 0) {
            return h + " " + unit(R.string.utils_unit_hour) + minutesAndSeconds(seconds, withSecond);
        }
        if (m == 0) {
            return (seconds % 60) + " " + unit(R.string.utils_unit_second);
        }
        String text = m + " " + unit(R.string.utils_unit_minute);
        if (withSecond) {
            text += String.format(Locale.ENGLISH, " %02d %s", seconds % 60, unit(R.string.utils_unit_second));
        }
        return text;
    }

    private static String minutesAndSeconds(long seconds, boolean withSecond) {
        String text = String.format(Locale.ENGLISH, " %02d %s", (seconds / 60) % 60, unit(R.string.utils_unit_minute));
        if (withSecond) {
            text += String.format(Locale.ENGLISH, " %02d %s", seconds % 60, unit(R.string.utils_unit_second));
        }
        return text;
    }

    private static String unit(int id) {
        return getStringResourceById(id);
    }

    /**
     * A duration in seconds as "HH:mm:ss"; hours go past 24. Negative durations count as 0.
     */
    public static String timeConversion1(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    // ---------------------------------------------------------------- numbers and text

    /**
     * Rounds half up to the given number of decimals: (2.345, 1) gives 2.3, (2.35, 1) gives 2.4.
     */
    public static double roundAvoid(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    /**
     * Rounded to one decimal, without a trailing ".0": 12.34 gives "12.3", 12.04 gives "12".
     */
    public static String lamTrong1DonVi(double value) {
        double rounded = roundAvoid(value, 1);
        if (rounded == Math.rint(rounded)) {
            return String.valueOf((long) rounded);
        }
        return String.format(Locale.US, "%.1f", rounded);
    }

    /**
     * Drops Vietnamese (and other) diacritics: "Đà Nẵng" gives "Da Nang". Null stays null.
     */
    public static String removeAccent(String text) {
        if (text == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * Upper-case hex of the bytes; null gives "".
     */
    public static String bytesToHexNpe(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /**
     * A Vietnamese phone number: 0 then 1 or 2 then 9 digits, or 0 then 3, 5, 7, 8 or 9 then 8
     * digits.
     */
    public static boolean phoneValidRegex(String phone) {
        return phone != null && phone.matches("^((0[12][0-9]{9})|(0[35789][0-9]{8}))$");
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean compare(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static Spanned fromHtml(String html) {
        String text = html != null ? html : "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    /**
     * The text as URL-safe Base64 of its UTF-8 bytes, one line with no padding, fit for a link
     * parameter.
     */
    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * The id of the field with that name in an R class, such as R.drawable; -1 when there is none.
     */
    public static int getResId(String name, Class<?> resClass) {
        try {
            Field field = resClass.getDeclaredField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The model of the first entry with a key contained in the version; the version itself when
     * none matches, "" when it is null.
     */
    public static String getTypeByVersion(DeviceVersion[] versions, String version) {
        if (version == null) {
            return "";
        }
        if (versions != null) {
            for (DeviceVersion deviceVersion : versions) {
                if (deviceVersion == null || deviceVersion.getKeys() == null) continue;
                for (String key : deviceVersion.getKeys()) {
                    if (key != null && version.contains(key)) {
                        return deviceVersion.getModel();
                    }
                }
            }
        }
        return version;
    }

    // ---------------------------------------------------------------- lookups

    public static CompanyInfo getCompanyByIdAndName(List<CompanyInfo> companies, String idAndName) {
        if (companies == null) return null;
        for (CompanyInfo company : companies) {
            if (company.getIdAndName().equals(idAndName)) return company;
        }
        return null;
    }

    public static CompanyInfo getCompanyWithId(List<CompanyInfo> companies, int id) {
        if (companies == null) return null;
        for (CompanyInfo company : companies) {
            if (company.getId() == id) return company;
        }
        return null;
    }

    public static CarGroup getGroupByName(List<CarGroup> groups, String name) {
        if (groups == null || name == null) return null;
        for (CarGroup group : groups) {
            if (name.equals(group.getName())) return group;
        }
        return null;
    }

    /**
     * The device whose plate is exactly the text, or null.
     */
    public static Device getDeviceByBS(List<Device> devices, String bs) {
        if (devices == null || bs == null) return null;
        for (Device device : devices) {
            if (bs.equals(device.getBs())) return device;
        }
        return null;
    }

    public static DeviceStatusModel getStatusDeviceByBS(List<DeviceStatusModel> devices, String bs) {
        if (devices == null || bs == null) return null;
        for (DeviceStatusModel device : devices) {
            if (bs.equals(device.getBs())) return device;
        }
        return null;
    }

    /**
     * The driver with that licence number, ignoring case, or null.
     */
    public static TaiXeInfo getDriverByGPLX(List<TaiXeInfo> drivers, String gplx) {
        if (drivers == null || gplx == null) return null;
        for (TaiXeInfo driver : drivers) {
            if (gplx.equalsIgnoreCase(driver.getGplx())) return driver;
        }
        return null;
    }

    public static MainMenuItem getMenuByIcon(List<MainMenuItem> items, int icon) {
        if (items == null) return null;
        for (MainMenuItem item : items) {
            if (item.getIcon() == icon) return item;
        }
        return null;
    }

    /**
     * The plates in list order; a null list gives an empty one.
     */
    public static List<String> listDeviceToListBS(List<Device> devices) {
        List<String> plates = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                plates.add(device.getBs());
            }
        }
        return plates;
    }

    /**
     * Devices matching the lower-case text (Device.containsText), in list order.
     */
    public static List<Device> filterDevice(List<Device> devices, String text) {
        List<Device> result = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                if (device.containsText(text)) result.add(device);
            }
        }
        return result;
    }

    /**
     * The direct or nested child of the group whose tag equals the tag, or null.
     */
    public static View getViewByTag(ViewGroup group, String tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (tag.equals(child.getTag())) return child;
            if (child instanceof ViewGroup) {
                View found = getViewByTag((ViewGroup) child, tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Keeps a device for the screen opened next: the report screen reads it under
     * "link" + screen. Only a Device is kept, since nothing reads another kind.
     */
    public static void saveInfoTranferActivity(Object device, String screen) {
        if (device instanceof Device) {
            CacheMemory.getInstance().putCacheTranfer("link" + screen, (Device) device);
        }
    }

    // ---------------------------------------------------------------- device statuses

    /**
     * Counts and filters a status list. The text (null or blank for none) keeps the devices
     * whose plate, serial, driver, phones, id or group contain it. In the counts, key 0 is the
     * number of devices the text keeps and each status type (DeviceStatusModel.LOST_GSM to
     * TEMP_CAR) is the number of those with that status. The list holds the devices the text
     * keeps whose status type equals filter, or all of them when filter is 0, in input order.
     */
    public static Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>> grouptingAndFilterDevices(
            List<DeviceStatusModel> devices, int filter, String text) {
        HashMap<Integer, Integer> counts = new HashMap<>();
        for (int type = 0; type <= DeviceStatusModel.TEMP_CAR; type++) {
            counts.put(type, 0);
        }
        List<DeviceStatusModel> result = new ArrayList<>();
        String query = text != null ? text.trim() : "";
        for (DeviceStatusModel device : devices) {
            if (!query.isEmpty() && !device.contains(query)) continue;
            int type = device.getStatusType();
            counts.put(0, counts.get(0) + 1);
            counts.put(type, (counts.containsKey(type) ? counts.get(type) : 0) + 1);
            if (filter == 0 || filter == type) {
                result.add(device);
            }
        }
        return new Pair<>(counts, result);
    }

    /**
     * A sorted copy: 0 by the shown name (plate or vehicle number, MyApp.isBienSo) A to Z, 1 the
     * same Z to A, 2 by plate A to Z, 3 by plate Z to A. Case is ignored and missing names come
     * last. Another value keeps the order.
     */
    public static List<DeviceStatusModel> sortData(List<DeviceStatusModel> devices, int sort) {
        List<DeviceStatusModel> sorted = new ArrayList<>(devices);
        Comparator<DeviceStatusModel> comparator;
        switch (sort) {
            case 0:
            case 1:
                comparator = (d1, d2) -> compareNames(d1.getBSOrSh(), d2.getBSOrSh(), sort == 0);
                break;
            case 2:
            case 3:
                comparator = (d1, d2) -> compareNames(d1.getBs(), d2.getBs(), sort == 2);
                break;
            default:
                return sorted;
        }
        // Z to A reverses the names only, so missing names stay last.
        Collections.sort(sorted, comparator);
        return sorted;
    }

    private static int compareNames(String a, String b, boolean ascending) {
        if (a == null) return b == null ? 0 : 1;
        if (b == null) return -1;
        return ascending ? a.compareToIgnoreCase(b) : b.compareToIgnoreCase(a);
    }

    // ---------------------------------------------------------------- notices

    /**
     * The notices to show: switched on, not past their end time, and for the companies. In mode
     * 1 (signed in, companies known) a notice counts when it names one of the companies or names
     * none; in mode 0, or without companies, only notices that name no company count.
     */
    public static List<ThongBao> filterThongBao(List<ThongBao> notices, int mode, List<CompanyInfo> companies) {
        List<ThongBao> result = new ArrayList<>();
        Date now = new Date();
        for (ThongBao notice : notices) {
            if (!notice.isBatThongBao()) continue;
            Date end = stringToDate(notice.getEndTime(), null);
            if (end != null && end.before(now)) continue;
            boolean forCompanies = mode == 1 && companies != null
                    ? notice.containByCompany(companies)
                    : notice.getCongTyThongBao() == null;
            if (forCompanies) result.add(notice);
        }
        return result;
    }

    /**
     * The notices whose id is not in the list; a null list keeps them all.
     */
    public static List<ThongBao> ignoreThongBao(List<ThongBao> notices, List<Integer> ignoredIds) {
        List<ThongBao> result = new ArrayList<>();
        for (ThongBao notice : notices) {
            if (ignoredIds == null || !ignoredIds.contains(notice.getId())) result.add(notice);
        }
        return result;
    }

    /**
     * Shows a notice: its content as an image from the URL in NoiDung when Image is set,
     * otherwise as HTML text. "Don't show again" stores its id in the ignore list.
     */
    public static void showThongBao(Activity activity, ThongBao notice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(notice.getMessageTitle())
                .setPositiveButton(R.string.utils_close, null)
                .setNegativeButton(R.string.utils_dont_show_again, (dialog, which) -> {
                    List<Integer> ignored = SharedPrefs.getInstance().getIgnoreThongBao();
                    if (ignored == null) ignored = new ArrayList<>();
                    if (!ignored.contains(notice.getId())) ignored.add(notice.getId());
                    SharedPrefs.getInstance().saveIgnoreThongBao(ignored);
                });
        if (notice.isImage()) {
            ImageView imageView = new ImageView(activity);
            imageView.setAdjustViewBounds(true);
            Glide.with(activity).load(notice.getNoiDung()).into(imageView);
            builder.setView(imageView);
        } else {
            builder.setMessage(fromHtml(notice.getNoiDung()));
        }
        builder.show();
    }

    // ---------------------------------------------------------------- server calls

    /**
     * When the company's expiry notice setting is in use, lists its devices past their fee within
     * the setting's days, with its description (BaseActivity.getExpireCar on a BaseActivity,
     * else getExpireDateAndShowDialog).
     */
    public static void getSettingServerAndCheckExpire(Activity activity, int companyId) {
        API.getAPIMainService().getSetting(MyApp.token, companyId).enqueue(new Callback<SettingResponse>() {
            @Override
            public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                NotifyExpire expire = response.isSuccessful() && response.body() != null && response.body().getStatus() == 1
                        ? response.body().getData() : null;
                if (expire != null && Boolean.TRUE.equals(expire.getUse()) && !activity.isFinishing()) {
                    expire.setCompanyId(companyId);
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).getExpireCar(activity, String.valueOf(companyId), expire, false);
                    } else {
                        getExpireDateAndShowDialog(activity, String.valueOf(companyId), expire, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<SettingResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the company's devices past their fee (/device/GetByExpireDate; dayNumber is the
     * notice's limitDateView, 1 without one), stores their number in
     * FeatureActivity1.countExpireCar and, when there are some, shows them in a dialog. The
     * callback, when given, gets the list, or null when the request fails.
     */
    public static void getExpireDateAndShowDialog(Activity activity, String companyId, NotifyExpire expire,
                                                  GetExpireDateCallback callback) {
        int dayNumber = expire != null && expire.getLimitDateView() != null ? expire.getLimitDateView() : 1;
        API.getAPIMainService().getByExpireDate(MyApp.token, companyId, dayNumber).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                List<Device> devices = null;
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    devices = response.body().getDeviceList() != null ? response.body().getDeviceList() : new ArrayList<>();
                    FeatureActivity1.countExpireCar = devices.size();
                    if (!devices.isEmpty() && !activity.isFinishing()) {
                        showExpireDevices(activity, expire, devices);
                    }
                }
                if (callback != null) callback.onResult(devices);
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                if (callback != null) callback.onResult(null);
            }
        });
    }

    private static void showExpireDevices(Activity activity, NotifyExpire expire, List<Device> devices) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ExpireAdapter(activity, new ArrayList<>(devices)));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.utils_expire_title, devices.size()))
                .setView(recyclerView)
                .setPositiveButton(R.string.utils_close, null);
        if (expire != null && expire.getDescription() != null && !expire.getDescription().isEmpty()) {
            builder.setMessage(expire.getDescription());
        }
        builder.show();
    }

    /**
     * The company's devices (/api/Device/GetByCompanyId); null when the request fails.
     */
    public static void getDeviceByCompany(int companyId, DeviceByCompanyCallback callback) {
        API.getAPIMainService().getDeviceByCompany(MyApp.token, companyId).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    callback.onResult(response.body().getDeviceList());
                } else {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                callback.onResult(null);
            }
        });
    }

    /**
     * The text as it stands inside a string literal of the server's device filter (lambdaFunction),
     * where a quote is written twice.
     */
    public static String filterLiteral(String text) {
        return text.replace("\"", "\"\"");
    }

    /**
     * Looks the serial up through the device search (SearchDeviceLambdaV3) and gives the first
     * device found, or null. A cancelled call reports nothing.
     */
    public static Call<DeviceLambdaTranferResponse> getDeviceBySerial(String serial, DeviceBySerialCallback callback) {
        String lambda = String.format(Locale.ENGLISH, "m.Serial=\"%s\"", serial);
        Call<DeviceLambdaTranferResponse> call = API.getAPIMainService().searchDeviceLambda(MyApp.token, lambda);
        call.enqueue(new Callback<DeviceLambdaTranferResponse>() {
            @Override
            public void onResponse(Call<DeviceLambdaTranferResponse> call, Response<DeviceLambdaTranferResponse> response) {
                DeviceLambdaTranfer device = null;
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1
                        && response.body().getDeviceLambdaTranfers() != null
                        && !response.body().getDeviceLambdaTranfers().isEmpty()) {
                    device = response.body().getDeviceLambdaTranfers().get(0);
                }
                callback.onResult(device);
            }

            @Override
            public void onFailure(Call<DeviceLambdaTranferResponse> call, Throwable t) {
                if (!call.isCanceled()) callback.onResult(null);
            }
        });
        return call;
    }

    // ---------------------------------------------------------------- cameras

    /**
     * The cameras that have a service pack, in list order; null gives an empty list.
     */
    public static List<Camera> filterByServicePack(List<Camera> cameras) {
        List<Camera> result = new ArrayList<>();
        if (cameras != null) {
            for (Camera camera : cameras) {
                if (camera.getServicePack() != null) result.add(camera);
            }
        }
        return result;
    }

    /**
     * Picker rows for devices, with the status of each serial when the map has one, by plate.
     */
    public static List<DeviceStreamListModel> megerData(List<Device> devices, HashMap<String, DeviceStatusModel> statuses) {
        List<DeviceStreamListModel> rows = new ArrayList<>();
        for (Device device : devices) {
            int cameraCount = device.getDeviceType() != null ? device.getDeviceType().getCameraCount() : 0;
            rows.add(toStreamRow(device.getBs(), device.getSerial(), cameraCount, null, statuses.get(device.getSerial())));
        }
        return sortRows(rows);
    }

    /**
     * Picker rows for cameras: camera count from the first cluster, audio flag from TN, status by
     * serial, by plate.
     */
    public static List<DeviceStreamListModel> megerDataStream(List<Camera> cameras, HashMap<String, DeviceStatusModel> statuses) {
        List<DeviceStreamListModel> rows = new ArrayList<>();
        for (Camera camera : cameras) {
            List<?> streams = camera.toListStreamValid();
            Boolean audio = camera.getTn() != null ? camera.getTn().isThuAm() : null;
            rows.add(toStreamRow(camera.getBs(), camera.getSerial(), streams != null ? streams.size() : 0, audio,
                    statuses.get(camera.getSerial())));
        }
        return sortRows(rows);
    }

    private static DeviceStreamListModel toStreamRow(String title, String serial, int cameraCount, Boolean audio,
                                                     DeviceStatusModel status) {
        if (status == null) {
            return new DeviceStreamListModel(title, null, null, cameraCount, serial, -1, null, audio);
        }
        int icon = status.getStatusTypeIcon();
        return new DeviceStreamListModel(title, icon != -1 ? icon : null, status.getStatusTypeString(), cameraCount,
                serial, status.getStatusType(), stringToDate(status.getTimeUpdate(), null), audio);
    }

    private static List<DeviceStreamListModel> sortRows(List<DeviceStreamListModel> rows) {
        Collections.sort(rows, (r1, r2) -> compareNames(r1.getTitle(), r2.getTitle(), true));
        return rows;
    }

    public static int firstIndexBySerial(List<DeviceStreamListModel> rows, String serial) {
        for (int i = 0; i < rows.size(); i++) {
            if (compare(rows.get(i).getSerial(), serial)) return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- table colours

    private static boolean isExpired(Device device) {
        Long remain = device.thoiGianConPhi();
        return remain != null && remain < 0;
    }

    /**
     * Red for a device past its fee, dark grey otherwise.
     */
    public static int getTextColorInTable(Device device) {
        return ContextCompat.getColor(MyApp.getContext(),
                isExpired(device) ? R.color.utils_table_text_expired : R.color.utils_table_text);
    }

    /**
     * A colour resource: light red for a device past its fee, white otherwise.
     */
    public static int getBackgroundColorInTable(Device device) {
        return isExpired(device) ? R.color.utils_table_row_expired_bg : R.color.utils_table_row_bg;
    }

    // ---------------------------------------------------------------- views and dialogs

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getWindowHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Opens the sheet at the full window height.
     */
    public static void setupFullHeight(BottomSheetDialog dialog, Activity activity) {
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = getWindowHeight(activity);
                bottomSheet.setLayoutParams(layoutParams);
            }
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The activity behind a (possibly wrapped) context, or null.
     */
    public static Activity unwrap(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * An alert with the title and message; icon -1 for none. The listener hears both buttons; a
     * null text leaves its button out. The dialog is shown and returned.
     */
    public static androidx.appcompat.app.AlertDialog showDialogNotice(Activity activity, int icon, String title, String message,
                                                                      String positive, String negative,
                                                                      DialogInterface.OnClickListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message);
        if (icon != -1) builder.setIcon(icon);
        if (positive != null) builder.setPositiveButton(positive, listener);
        if (negative != null) builder.setNegativeButton(negative, listener);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        if (!activity.isFinishing()) dialog.show();
        return dialog;
    }

    public static void showDialogSuccessOrFail(Activity activity, boolean success, String message) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setIcon(success ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setTitle(success ? R.string.utils_success : R.string.utils_fail)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A searchable list of Strings or Predicates; the chosen text (toPredicateString for a
     * Predicate) goes to the callback. The selected text is marked and scrolled to. The dialog is
     * shown and returned.
     */
    public static <T> AlertDialog showDialogGroup(Activity activity, String title, List<T> items, String selected,
                                                  SelectedCallback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.utils_dialog_group, null);
        ListView listView = view.findViewById(R.id.lvOption);
        EditText edtSearch = view.findViewById(R.id.edtSearch);
        BaseStringAdapter<T> adapter = new BaseStringAdapter<>(view, items != null ? items : new ArrayList<>(),
                activity, selected);
        listView.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setNegativeButton(R.string.utils_close, null)
                .create();
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            String item = (String) adapter.getItem(position);
            hideKeyboard(edtSearch);
            dialog.dismiss();
            callback.onSelected(item);
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(removeAccent(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(selected)) {
                listView.setSelection(i);
                break;
            }
        }
        dialog.show();
        return dialog;
    }

    /**
     * A list of (plate, text) rows; tapping one closes the list and passes that row on.
     */
    public static void showNotiTable(Activity activity, List<Pair<String, String>> rows, NotiTableCallback callback) {
        if (activity.isFinishing()) return;
        ArrayAdapter<Pair<String, String>> adapter = new ArrayAdapter<Pair<String, String>>(activity,
                android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Pair<String, String> row = getItem(position);
                TextView text1 = view.findViewById(android.R.id.text1);
                text1.setText(row.a);
                text1.setTypeface(Typeface.DEFAULT_BOLD);
                ((TextView) view.findViewById(android.R.id.text2)).setText(row.b);
                return view;
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.utils_notice)
                .setAdapter(adapter, (dialog, which) -> callback.onSelect(rows.get(which)))
                .setNegativeButton(R.string.utils_close, null)
                .show();
    }

    /**
     * A popup of the texts under the anchor. With highlight, the selected text is shown checked.
     */
    public static void showPopupMenu(Activity activity, View anchor, List<String> items, boolean highlight,
                                     String selected, PopupMenuCallback callback) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        Menu menu = popupMenu.getMenu();
        for (String item : items) {
            MenuItem menuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, item);
            if (highlight) {
                menuItem.setCheckable(true).setChecked(item.equals(selected));
            }
        }
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            callback.onSelect(menuItem.getTitle().toString());
            return true;
        });
        popupMenu.show();
    }

    /**
     * A popup of (icon, text) items under the anchor; the selected text, when given, is shown
     * checked.
     */
    public static void showPopupMenuWithIcon(Activity activity, View anchor, List<Pair<Integer, String>> items,
                                             String selected, PopupMenuCallback callback) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        Menu menu = popupMenu.getMenu();
        for (Pair<Integer, String> item : items) {
            MenuItem menuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, item.b).setIcon(item.a);
            if (selected != null) {
                menuItem.setCheckable(true).setChecked(item.b.equals(selected));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupMenu.setForceShowIcon(true);
        }
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            callback.onSelect(menuItem.getTitle().toString());
            return true;
        });
        popupMenu.show();
    }

    /**
     * A dialog that cannot be dismissed, showing the message with the seconds left; when the time
     * is up it closes and the callback runs. Without a live activity only the callback runs,
     * after the same time.
     */
    public static void showCountdown(Activity activity, long millis, String title, String message,
                                     CountdownCallback callback) {
        if (activity == null || activity.isFinishing()) {
            new Handler(Looper.getMainLooper()).postDelayed(callback::onFinish, millis);
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(activity.getString(R.string.utils_countdown, message, (int) Math.ceil(millis / 1000.0)))
                .setCancelable(false)
                .create();
        dialog.show();
        new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialog.setMessage(activity.getString(R.string.utils_countdown, message,
                        (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                if (dialog.isShowing() && !activity.isFinishing()) dialog.dismiss();
                callback.onFinish();
            }
        }.start();
    }

    /**
     * A day picker (no time); the callback gets the day at 00:00.
     */
    public static void showDatePicker(Activity activity, View anchor, Date date, SelectDateCallback callback) {
        hideKeyboard(anchor);
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, dayOfMonth);
            callback.onDate(picked.getTime());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * A day and 24-hour time picker starting at the date (now when null), limited to the report
     * range of the signed-in role. It closes on OK or Cancel, then the listener is told.
     */
    public static void showDatePicker(Activity activity, TextView anchor, Date date, SublimeListenerAdapter listener) {
        hideKeyboard(anchor);
        SublimeOptions options = new SublimeOptions();
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER | SublimeOptions.ACTIVATE_TIME_PICKER);
        if (MyApp.getInstance().getRole() != null) {
            MyApp.getInstance().getRole().updateMinAndMaxInDatePickerDialog(options);
        }
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        options.setDateParams(calendar);
        options.setTimeParams(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        SublimePicker picker = new SublimePicker(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(picker).create();
        picker.initializePicker(options, new SublimeListenerAdapter() {
            @Override
            public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int hourOfDay,
                                                int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                dialog.dismiss();
                listener.onDateTimeRecurrenceSet(sublimePicker, selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule);
            }

            @Override
            public void onCancelled() {
                dialog.dismiss();
                listener.onCancelled();
            }
        });
        dialog.show();
    }

    /**
     * A day picker up to max, starting at the day in the target's text (pattern); the chosen day
     * is written there and the callback gets it at 00:00 (position BEGIN).
     */
    public static void showPicker(Activity activity, Date max, TextView target, String pattern,
                                  CustomRangeDateHeaderView.DateTimeCallback callback) {
        Calendar calendar = Calendar.getInstance();
        Date current = stringToDate(target.getText().toString(), pattern);
        if (current != null) calendar.setTime(current);
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, dayOfMonth);
            target.setText(dateToString(picked.getTime(), pattern));
            if (callback != null) callback.onDateTimeChange(picked.getTime(), CustomRangeDateHeaderView.BEGIN);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (max != null) dialog.getDatePicker().setMaxDate(max.getTime());
        dialog.show();
    }

    /**
     * Picks a first day, then a last day not before it, both up to max; the callback gets both
     * days at 00:00.
     */
    public static void showSelectRangeDate(Activity activity, Date max, Date begin, Date end,
                                           CallbackSelectedRangeDate callback) {
        Calendar from = Calendar.getInstance();
        if (begin != null) from.setTime(begin);
        DatePickerDialog beginDialog = new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
            Calendar startDay = Calendar.getInstance();
            startDay.clear();
            startDay.set(year, month, dayOfMonth);
            Calendar to = Calendar.getInstance();
            if (end != null && !end.before(startDay.getTime())) {
                to.setTime(end);
            } else {
                to.setTime(startDay.getTime());
            }
            DatePickerDialog endDialog = new DatePickerDialog(activity, (view2, year2, month2, day2) -> {
                Calendar endDay = Calendar.getInstance();
                endDay.clear();
                endDay.set(year2, month2, day2);
                callback.onDate(startDay.getTime(), endDay.getTime());
            }, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
            endDialog.setTitle(R.string.utils_range_end);
            endDialog.getDatePicker().setMinDate(startDay.getTimeInMillis());
            if (max != null) endDialog.getDatePicker().setMaxDate(Math.max(max.getTime(), startDay.getTimeInMillis()));
            endDialog.show();
        }, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        beginDialog.setTitle(R.string.utils_range_begin);
        if (max != null) beginDialog.getDatePicker().setMaxDate(max.getTime());
        beginDialog.show();
    }

    /**
     * Asks to dial the support line.
     */
    public static void showCallCenter(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.utils_notice)
                .setMessage(activity.getString(R.string.utils_call_center_message, HOTLINE_DISPLAY))
                .setPositiveButton(R.string.utils_call, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HOTLINE));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.utils_cancel, null)
                .show();
    }

    /**
     * Opens the app's store page, in the store app or else in the browser.
     */
    public static void launchGooglePlay(Activity activity) {
        String appId = "vn.garraren.app.adsungpsnew";
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    // ---------------------------------------------------------------- permissions

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when granted; otherwise asks for it (the answer comes to onRequestPermissionsResult
     * with the request code) and returns false.
     */
    public static boolean checkAndAskPermission(Activity activity, String permission, int requestCode) {
        if (checkPermission(activity, permission)) return true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * From Android 10 files go through MediaStore and need no storage permission.
     */
    public static boolean hasWriteStoragePermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || checkPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Registers a permission request on the fragment (call it before the fragment starts). On a
     * refusal a notice with the title offers the app's settings; the callback hears every answer.
     */
    public static ActivityResultLauncher<String> registerPermission(Fragment fragment, String title,
                                                                    ActivityResultCallback<Boolean> callback) {
        return fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            Activity activity = fragment.getActivity();
            if (!granted && activity != null && !activity.isFinishing()) {
                showDialogNotice(activity, -1, title, activity.getString(R.string.utils_permission_denied),
                        activity.getString(R.string.utils_settings), activity.getString(R.string.utils_close),
                        (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)));
                            }
                        });
            }
            callback.onActivityResult(granted);
        });
    }

    // ---------------------------------------------------------------- media

    private static String fileName(String name, String extension) {
        String base = name == null || name.isEmpty() ? "image_" + System.currentTimeMillis()
                : name.replaceAll("[^A-Za-z0-9._-]", "_");
        return base.endsWith(extension) ? base : base + extension;
    }

    /**
     * Saves the bitmap as a JPEG in Pictures/GarrarenGPS: through MediaStore from Android 10,
     * as a file (then scanned) before.
     */
    public static void saveImage(Context context, Bitmap bitmap, String name) throws IOException {
        String displayName = fileName(name, ".jpg");
        String folder = Environment.DIRECTORY_PICTURES + File.separator + MEDIA_FOLDER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("Cannot create " + displayName);
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("Cannot write " + displayName);
                }
            }
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MEDIA_FOLDER);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File file = new File(dir, displayName);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    /**
     * The image at this address, decoded; null when it does not decode. The stream is closed and
     * the connection let go either way.
     */
    public static Bitmap fetchBitmap(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoInput(true);
        connection.connect();
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Copies the body of the connection into out, then closes both streams and disconnects,
     * whether or not the copy fails.
     */
    public static void copyAndClose(HttpURLConnection connection, OutputStream out) throws IOException {
        InputStream in = null;
        try {
            in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            out.close();
            if (in != null) in.close();
            connection.disconnect();
        }
    }

    /**
     * Writes the bitmap to the cache (images/) and offers it to other apps through the
     * FileProvider.
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap, String name) {
        try {
            File dir = new File(activity.getCacheDir(), "images");
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, fileName(name, ".jpg"));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            share(activity, file, "image/jpeg");
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the video file at the path to other apps through the FileProvider.
     */
    public static void shareVideo(Activity activity, String path) {
        try {
            share(activity, new File(path), "video/mp4");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static void share(Activity activity, File file, String type) {
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.utils_share_via)));
    }

    /**
     * The first frame of the video, or null when it cannot be read.
     */
    public static Bitmap getThumbVideo(Activity activity, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity, uri);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
