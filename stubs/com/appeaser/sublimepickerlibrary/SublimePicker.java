// Stand-in for SublimePicker (not served here): the members this app calls.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker built on the platform DatePicker and TimePicker: a header with the
 * chosen day and time, one of the two pickers, and a row with a switch to the other picker,
 * Cancel and OK. OK hands the chosen day and time to the listener, Cancel calls onCancelled.
 * The header carries the app's id date_picker_header when the app defines one.
 */
public class SublimePicker extends LinearLayout {
    private final TextView header;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final Button btnSwitch;
    private boolean dateActive = true;
    private boolean timeActive;
    private SublimeListenerAdapter listener;

    public SublimePicker(Context context) {
        this(context, null);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SublimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        header = new TextView(context);
        header.setPadding(pad, pad, pad, pad);
        header.setTextSize(18);
        int headerId = getResources().getIdentifier("date_picker_header", "id", context.getPackageName());
        if (headerId != 0) {
            header.setId(headerId);
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout pickers = new FrameLayout(context);
        // A platform DatePicker picks one day only, whereas the library can also pick a range of
        // days when its options allow it.
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        pickers.addView(datePicker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        pickers.addView(timePicker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        addView(pickers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        btnSwitch = newButton(context, "");
        btnSwitch.setOnClickListener(v -> showDatePicker(datePicker.getVisibility() != VISIBLE));
        buttons.addView(btnSwitch);
        buttons.addView(new View(context), new LayoutParams(0, 0, 1));
        Button btnCancel = newButton(context, context.getString(android.R.string.cancel));
        btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelled();
            }
        });
        buttons.addView(btnCancel);
        Button btnOk = newButton(context, context.getString(android.R.string.ok));
        btnOk.setOnClickListener(v -> confirm());
        buttons.addView(btnOk);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> updateTexts());
        showDatePicker(true);
    }

    private static Button newButton(Context context, String text) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        return button;
    }

    /**
     * Sets the pickers from the options (today and now where the options give nothing) and the
     * listener told of OK and Cancel.
     */
    public void initializePicker(SublimeOptions options, SublimeListenerAdapter listener) {
        this.listener = listener;
        SublimeOptions opts = options != null ? options : new SublimeOptions();
        dateActive = opts.isDatePickerActive() || !opts.isTimePickerActive();
        timeActive = opts.isTimePickerActive();

        long min = opts.getMinDate();
        long max = opts.getMaxDate();
        if (min != Long.MIN_VALUE) {
            datePicker.setMinDate(min);
        }
        if (max != Long.MAX_VALUE) {
            datePicker.setMaxDate(Math.max(min, max));
        }

        Calendar now = Calendar.getInstance();
        Calendar date = opts.getDate() != null ? opts.getDate() : now;
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> updateTexts());
        timePicker.setIs24HourView(opts.is24HourView());
        timePicker.setHour(opts.getHour() >= 0 ? opts.getHour() : now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(opts.getMinute() >= 0 ? opts.getMinute() : now.get(Calendar.MINUTE));

        btnSwitch.setVisibility(dateActive && timeActive ? VISIBLE : GONE);
        showDatePicker(dateActive && (opts.getPickerToShow() == SublimeOptions.Picker.DATE_PICKER || !timeActive));
    }

    private void showDatePicker(boolean date) {
        datePicker.setVisibility(date ? VISIBLE : GONE);
        timePicker.setVisibility(date ? GONE : VISIBLE);
        updateTexts();
    }

    private Calendar chosen() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        return calendar;
    }

    private void updateTexts() {
        Calendar calendar = chosen();
        String day = DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
        String time = timePicker.is24HourView()
                ? String.format(Locale.getDefault(), "%02d:%02d", timePicker.getHour(), timePicker.getMinute())
                : DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime());
        header.setText(timeActive ? day + "  " + time : day);
        // The switch shows the value of the picker it leads to
        btnSwitch.setText(datePicker.getVisibility() == VISIBLE ? time : day);
    }

    private void confirm() {
        if (listener != null) {
            // The recurrence is always DOES_NOT_REPEAT with a null rule here, whereas the library
            // passes on whatever repetition the user chose in its recurrence picker.
            listener.onDateTimeRecurrenceSet(this, new SelectedDate(chosen()), timePicker.getHour(),
                    timePicker.getMinute(), SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
        }
    }
}
