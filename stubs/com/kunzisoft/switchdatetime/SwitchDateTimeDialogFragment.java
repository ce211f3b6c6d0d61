// Stand-in for SwitchDateTimePicker (not served here): the members this app calls.
package com.kunzisoft.switchdatetime;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A dialog to pick a date and a time: a header with the chosen day and time that switches
 * between a DatePicker and a TimePicker, and positive, negative and (if given) neutral buttons
 * that hand the chosen date, kept within the minimum and maximum, to the listener.
 */
public class SwitchDateTimeDialogFragment extends DialogFragment {
    private static final String ARG_LABEL = "label";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_NEUTRAL = "neutral";
    private static final String ARG_LANGUAGE = "language";

    private static final Date DEFAULT_MIN = new Date(-2208988800000L); // 1900-01-01 UTC
    private static final Date DEFAULT_MAX = new Date(4133980799000L);  // 2100-12-31 23:59:59 UTC

    private Date defaultDateTime = new Date();
    private Date minimumDateTime = DEFAULT_MIN;
    private Date maximumDateTime = DEFAULT_MAX;
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean is24HoursMode;
    private boolean startAtCalendar;
    private SimpleDateFormat monthAndDayFormat;
    private OnButtonClickListener listener;

    public static SwitchDateTimeDialogFragment newInstance(String label, String positiveButton, String negativeButton,
                                                           String neutralButton, String languageCode) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LABEL, label);
        args.putString(ARG_POSITIVE, positiveButton);
        args.putString(ARG_NEGATIVE, negativeButton);
        args.putString(ARG_NEUTRAL, neutralButton);
        args.putString(ARG_LANGUAGE, languageCode);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String language = args.getString(ARG_LANGUAGE);
        Locale locale = language != null && !language.isEmpty() ? new Locale(language) : Locale.getDefault();
        Context context = requireContext();

        Calendar calendar = Calendar.getInstance(timeZone, locale);
        calendar.setTime(limit(defaultDateTime));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        header.setTextSize(20);
        header.setGravity(Gravity.CENTER);
        layout.addView(header);

        // The day and time are picked with the platform DatePicker and TimePicker here, whereas
        // the library draws its own calendar and clock views for them.
        DatePicker datePicker = new DatePicker(context);
        datePicker.setMinDate(minimumDateTime.getTime());
        datePicker.setMaxDate(Math.max(minimumDateTime.getTime(), maximumDateTime.getTime()));
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HoursMode);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        datePicker.setVisibility(startAtCalendar ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(startAtCalendar ? View.GONE : View.VISIBLE);

        SimpleDateFormat dayFormat = monthAndDayFormat != null
                ? new SimpleDateFormat(monthAndDayFormat.toPattern(), locale)
                : new SimpleDateFormat("MMMM dd", locale);
        SimpleDateFormat timeFormat = new SimpleDateFormat(is24HoursMode ? "HH:mm" : "hh:mm a", locale);
        dayFormat.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);
        Runnable updateHeader = () -> {
            Date chosen = chosen(datePicker, timePicker, locale);
            header.setText(dayFormat.format(chosen) + "  " + timeFormat.format(chosen));
        };
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> updateHeader.run());
        timePicker.setOnTimeChangedListener((view, hour, minute) -> updateHeader.run());
        updateHeader.run();
        // The header switches between the two pickers
        header.setOnClickListener(v -> {
            boolean showDate = datePicker.getVisibility() != View.VISIBLE;
            datePicker.setVisibility(showDate ? View.VISIBLE : View.GONE);
            timePicker.setVisibility(showDate ? View.GONE : View.VISIBLE);
        });

        // AppCompat's dialog: its button panel ids are not the framework ids that the pickers hold inside
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(args.getString(ARG_LABEL))
                .setView(layout)
                .setPositiveButton(args.getString(ARG_POSITIVE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositiveButtonClick(chosen(datePicker, timePicker, locale));
                    }
                })
                .setNegativeButton(args.getString(ARG_NEGATIVE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeButtonClick(chosen(datePicker, timePicker, locale));
                    }
                });
        if (args.getString(ARG_NEUTRAL) != null) {
            builder.setNeutralButton(args.getString(ARG_NEUTRAL), (dialog, which) -> {
                if (listener instanceof OnButtonWithNeutralClickListener) {
                    ((OnButtonWithNeutralClickListener) listener).onNeutralButtonClick(chosen(datePicker, timePicker, locale));
                }
            });
        }
        return builder.create();
    }

    private Date chosen(DatePicker datePicker, TimePicker timePicker, Locale locale) {
        Calendar calendar = Calendar.getInstance(timeZone, locale);
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        return limit(calendar.getTime());
    }

    private Date limit(Date date) {
        if (date.before(minimumDateTime)) {
            return minimumDateTime;
        }
        return date.after(maximumDateTime) ? maximumDateTime : date;
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
    }

    /**
     * Null starts at the current time.
     */
    public void setDefaultDateTime(Date date) {
        defaultDateTime = date != null ? date : new Date();
    }

    /**
     * Null removes the limit.
     */
    public void setMinimumDateTime(Date date) {
        minimumDateTime = date != null ? date : DEFAULT_MIN;
    }

    /**
     * Null removes the limit.
     */
    public void setMaximumDateTime(Date date) {
        maximumDateTime = date != null ? date : DEFAULT_MAX;
    }

    public Date getMinimumDateTime() {
        return minimumDateTime;
    }

    public Date getMaximumDateTime() {
        return maximumDateTime;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The header's day format; its pattern may hold only month and day fields.
     */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        boolean quoted = false;
        for (char c : format.toPattern().toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && Character.isLetter(c) && c != 'M' && c != 'L' && c != 'd') {
                throw new SimpleDateMonthAndDayFormatException();
            }
        }
        monthAndDayFormat = format;
    }

    /**
     * Opens on the date picker instead of the time picker.
     */
    public void startAtCalendarView() {
        startAtCalendar = true;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public interface OnButtonWithNeutralClickListener extends OnButtonClickListener {
        void onNeutralButtonClick(Date date);
    }

    public static class SimpleDateMonthAndDayFormatException extends Exception {
        public SimpleDateMonthAndDayFormatException() {
            super("The pattern may hold only month and day fields");
        }
    }
}
