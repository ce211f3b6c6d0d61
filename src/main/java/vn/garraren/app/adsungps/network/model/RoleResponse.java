/*
 * A Gson-mapped account role that holds profile fields, a list of Func permissions and an optional
 * report time limit stored as two strings. The limit strings are parsed on each call into Dates,
 * first with an offset pattern and then without. The parsed limits narrow three kinds of date
 * picker, clamp single dates and intervals, and supply default dates. showSelectDateDialog builds
 * a SwitchDateTimeDialogFragment and clamps it through the role returned by
 * MyApp.getInstance().getRole(). It then shows the dialog only when the preset date lies strictly
 * inside the resulting bounds.
 */
package vn.garraren.app.adsungps.network.model;

import android.app.DatePickerDialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.util.Pair;
import vn.garraren.app.adsungps.util.Utils;

public class RoleResponse {
    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("DisplayName")
    @Expose
    private String displayName;
    @SerializedName("GroupUser")
    @Expose
    private String groupUser;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Status")
    @Expose
    private Integer status;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Theme")
    @Expose
    private Integer theme;
    @SerializedName("CauHinhTaiKhoan")
    @Expose
    private String cauHinhTaiKhoan;
    @SerializedName("CauHinhDoi")
    @Expose
    private String cauHinhDoi;
    @SerializedName("Level")
    @Expose
    private Integer level;
    @SerializedName("FromTimeLimitReport")
    @Expose
    private String fromTimeLimitReport;
    @SerializedName("ToTimeLimitReport")
    @Expose
    private String toTimeLimitReport;
    /**
     * Starts as an empty list, so getFuncByKey and getFuncByKeys return null rather than failing
     * if no list is ever assigned.
     */
    @SerializedName("Funcs")
    @Expose
    private List<Func> funcs = new ArrayList<Func>();

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public List<Func> getFuncs() {
        return funcs;
    }

    public void setFuncs(List<Func> funcs) {
        this.funcs = funcs;
    }

    public String getGroupUser() {
        return groupUser;
    }

    public void setGroupUser(String groupUser) {
        this.groupUser = groupUser;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getTheme() {
        return theme;
    }

    public void setTheme(Integer theme) {
        this.theme = theme;
    }

    public String getCauHinhDoi() {
        return cauHinhDoi;
    }

    public void setCauHinhDoi(String cauHinhDoi) {
        this.cauHinhDoi = cauHinhDoi;
    }

    public String getCauHinhTaiKhoan() {
        return cauHinhTaiKhoan;
    }

    public void setCauHinhTaiKhoan(String cauHinhTaiKhoan) {
        this.cauHinhTaiKhoan = cauHinhTaiKhoan;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * A linear scan that returns the first Func whose name equals key, or null when none match;
     * each Func's getName must be non-null.
     */
    public Func getFuncByKey(String key) {
        for (Func func : funcs) {
            if (func.getName().equals(key)) {
                return func;
            }
        }
        return null;
    }

    /**
     * Returns the first match in funcs order, not in keys order. For example, with keys [b, a] and
     * funcs [a, b], it returns a.
     */
    public Func getFuncByKeys(List<String> keys) {
        for (Func func : funcs) {
            if (keys.contains(func.getName())) {
                return func;
            }
        }
        return null;
    }

    /**
     * Gives null for a missing or empty string, and also when neither parse pattern yields a Date.
     */
    public Date getFromTimeLimitReportDate() {
        if (fromTimeLimitReport != null && !fromTimeLimitReport.isEmpty()) {
            return tryParseDate(fromTimeLimitReport);
        }
        return null;
    }

    public Date getToTimeLimitReportDate() {
        if (toTimeLimitReport != null && !toTimeLimitReport.isEmpty()) {
            return tryParseDate(toTimeLimitReport);
        }
        return null;
    }

    /**
     * Tries the pattern with an XXX zone offset first. A string without an offset gives null there
     * and falls through to the plain pattern.
     */
    private static Date tryParseDate(String dateString) {
        Date date = Utils.stringToDate(dateString, "yyyy-MM-dd'T'HH:mm:ssXXX");
        if(date==null) {
            date = Utils.stringToDate(dateString, "yyyy-MM-dd'T'HH:mm:ss");
        }
        return date;
    }


    /**
     * Takes Object because the three supported dialog types share no common type; any other type
     * is ignored. Bounds are only ever narrowed: the new minimum is the later of the current
     * minimum and the limit start, and the new maximum is the earlier of the current maximum and
     * the limit end.
     */
    public void updateMinAndMaxInDatePickerDialog(Object dialog) {
        if (dialog instanceof DatePickerDialog) {
            DatePickerDialog dlg = (DatePickerDialog) dialog;
            long min = dlg.getDatePicker().getMinDate();
            long max = dlg.getDatePicker().getMaxDate();
            // An exception here is printed and swallowed, so any bound already set stays applied.
            try {
                if (getFromTimeLimitReportDate() != null) {

                    dlg.getDatePicker().setMinDate(Math.max(getFromTimeLimitReportDate().getTime(), min));
                }
                if (getToTimeLimitReportDate() != null) {
                    dlg.getDatePicker().setMaxDate(Math.min(getToTimeLimitReportDate().getTime(), max));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (dialog instanceof SwitchDateTimeDialogFragment) {
            SwitchDateTimeDialogFragment dlg = (SwitchDateTimeDialogFragment) dialog;
            long min = dlg.getMinimumDateTime().getTime();
            long max = dlg.getMaximumDateTime().getTime();
            try {
                if (getFromTimeLimitReportDate() != null) {

                    dlg.setMinimumDateTime(new Date(Math.max(getFromTimeLimitReportDate().getTime(), min)));
                }
                if (getToTimeLimitReportDate() != null) {
                    dlg.setMaximumDateTime(new Date(Math.min(getToTimeLimitReportDate().getTime(), max)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (dialog instanceof SublimeOptions) {
            // SublimeOptions has no current range to read, so the range starts from the epoch and
            // from today adjusted to 23:59:59.
            SublimeOptions dlg = (SublimeOptions) dialog;
            long min =new Date(0).getTime();
            long max =  Utils.adjustTime(new Date(), 23, 59, 59).getTime();
            dlg.setDateRange(getFromTimeLimitReportDate()!=null ? Math.max(getFromTimeLimitReportDate().getTime(), min) : min
                    ,getToTimeLimitReportDate()!=null ? Math.min(getToTimeLimitReportDate().getTime(), max) : max);
        }
    }

    /**
     * The default end is today adjusted to 23:59:59, then clamped into the limit.
     */
    public Date getDefaultTo( ) {
        return chuanHoaNgay(Utils.adjustTime(new Date(),23,59,59));
    }


    /**
     * Clamps only when both limits parse; with one or none, date2 comes back unchanged. Example
     * with from=100 and to=200 (ms): 150 returns 150, 100 returns from, and 250 returns to. A null
     * date2 throws inside the try, which is printed, and null is returned.
     */
    public Date chuanHoaNgay(Date date2) {
        try {
            Date from = getFromTimeLimitReportDate();
            Date to = getToTimeLimitReportDate();
            if (from != null && to != null) {
                if (date2.getTime() > from.getTime() && date2.getTime() < to.getTime()) {
                    return date2;
                } else if (date2.getTime() <= from.getTime()) {
                    return from;
                } else {
                    return to;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date2;
    }

    /**
     * Clamps both ends and returns a Pair only when the end is more than 1000 ms after the start.
     * For example, two dates both before the limit start both become from, the gap is 0, and the
     * result is null.
     */
    public Pair<Date, Date> chuanHoaInterval(Date date1, Date date2) {
        Date date3=chuanHoaNgay(date1);
        Date date4=chuanHoaNgay(date2);
        if (date4.getTime()-date3.getTime()>1000){
            return new Pair<>(date3,date4);
        }else{
            return null;
        }
    }
    /**
     * The default start is today adjusted to 00:00:00, then clamped into the limit.
     */
    public Date getDefaultFrom(){
        return chuanHoaNgay(Utils.adjustTime(new Date(), 0, 0, 0));
    }
    /**
     * Returns the end limit only when it is already in the past; otherwise, or when there is no
     * end limit, it returns null.
     */
    public Date getDefaultDate() {
        try {
            if (getToTimeLimitReportDate() != null) {
                Date railLimit = getToTimeLimitReportDate();
                if (railLimit != null) {
                    if (railLimit.getTime() < new Date().getTime()) {
                        return railLimit;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public void showSelectDateDialog(FragmentActivity activity, Date date, SwitchDateTimeDialogFragment.OnButtonClickListener onButtonClickListener) {
        // Only one dialog at a time: if a fragment with this tag is already added, the call does
        // nothing.
        SwitchDateTimeDialogFragment dialogFragment = (SwitchDateTimeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
        if (dialogFragment != null && dialogFragment.isAdded()) {
            return;
        }
        dialogFragment = SwitchDateTimeDialogFragment.newInstance(
                Utils.getStringResourceById(R.string.lo_trinh_time),
                Utils.getStringResourceById(android.R.string.ok),
                Utils.getStringResourceById(android.R.string.cancel),
                null,
                LanguageUtils.getCurrentLanguage().getCode()
        );
        dialogFragment.setTimeZone(TimeZone.getDefault());
        dialogFragment.set24HoursMode(true);
        try {
            // If the format is rejected, the exception is printed and setup continues without this
            // format.
            dialogFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
            e.printStackTrace();
        }
        dialogFragment.setOnButtonClickListener(onButtonClickListener);
        dialogFragment.setDefaultDateTime(date);
        dialogFragment.startAtCalendarView();
        // Bounds come from the app-wide role held by MyApp, not necessarily from this instance.
        MyApp.getInstance().getRole().updateMinAndMaxInDatePickerDialog(dialogFragment);
        Date min = dialogFragment.getMinimumDateTime();
        Date max = dialogFragment.getMaximumDateTime();
        // The comparison is strict, so a date exactly on either bound shows the long toast instead
        // of the dialog; date must be non-null.
        if (date.getTime() > min.getTime() && date.getTime() < max.getTime()) {
            dialogFragment.show(activity.getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT");
        } else {
            Toast.makeText(activity, "Tài khoản bị giới hạn thời gian", Toast.LENGTH_LONG).show();
        }
    }
}
