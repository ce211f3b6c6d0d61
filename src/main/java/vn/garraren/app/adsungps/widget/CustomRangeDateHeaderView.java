/*
 * Shows the start and end of a date-time range as two text fields in the "HH:mm dd/MM/yyyy"
 * pattern, and the text is the only place the dates are kept. Tapping either field opens a tooltip
 * below it with a date and time picker, preset from that field's text when it parses. Confirming a
 * single day writes that day plus the chosen hour and minute back into the tapped field. It then
 * tells the callback which end changed, using the field's tag, and closes the tooltip unless the
 * callback returns false. The getters parse the shown text back into dates.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.Calendar;
import java.util.Date;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.util.Utils;

public class CustomRangeDateHeaderView extends LinearLayout {
    private ViewGroup rootLayout;
    private TextView txtBegin, txtEnd;
    /**
     * The pattern is used to display, to parse in the getters and to preset the picker, so
     * changing it changes what the getters can read back; it holds minutes but no seconds.
     */
    public static final String DATE_FORMAT = "HH:mm dd/MM/yyyy";
    /**
     * BEGIN and END are the tags on the two fields and reach the callback as its position
     * argument.
     */
    public static final int BEGIN = 0;
    public static final int END = 1;

    /**
     * May be null; with no callback, each confirmed pick simply closes the tooltip.
     */
    public DateTimeCallback callback;

    public DateTimeCallback getCallback() {
        return callback;
    }

    public void setCallback(DateTimeCallback callback) {
        this.callback = callback;
    }

    public CustomRangeDateHeaderView(Context context) {
        super(context);
        initialize();
    }

    public CustomRangeDateHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public CustomRangeDateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void setBeginDate(Date beginDate) {
        txtBegin.setText(Utils.dateToString(beginDate, DATE_FORMAT));
    }

    public void setEndDate(Date endDate) {
        txtEnd.setText(Utils.dateToString(endDate, DATE_FORMAT));
    }

    /**
     * Parses the visible text, so before any date is set the result is whatever stringToDate
     * returns for text that does not match the pattern.
     */
    public Date getBeginDate() {
        return Utils.stringToDate(txtBegin.getText().toString(), DATE_FORMAT);
    }

    public Date getEndDate() {
        return Utils.stringToDate(txtEnd.getText().toString(), DATE_FORMAT);
    }

    private void initialize() {
        // inflate attaches the layout to this view and returns this view, so child 0 is the
        // layout's own root, where both fields are looked up.
        rootLayout = (ViewGroup) ((ViewGroup) inflate(getContext(),
                R.layout.custom_range_date_header_view, this)).getChildAt(0);

        txtBegin = rootLayout.findViewById(R.id.txtBegin);
        txtEnd = rootLayout.findViewById(R.id.txtEnd);

        // The tag tells the callback which end of the range was changed
        txtBegin.setTag(BEGIN);
        txtEnd.setTag(END);

        txtBegin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(txtBegin);
            }
        });

        txtEnd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(txtEnd);
            }
        });
    }

    /**
     * Builds a new tooltip and picker on every tap and binds them to the tapped field, whose tag
     * later tells the callback which end it is.
     */
    private void showPicker(final TextView textView) {
        // A null result leaves the picker on its own defaults, because the preset below is
        // skipped.
        Date date = Utils.stringToDate(textView.getText().toString(), DATE_FORMAT);

        final SimpleTooltip simpleTooltip = new SimpleTooltip.Builder(getContext())
                .anchorView(textView)
                .gravity(Gravity.BOTTOM)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .contentView(R.layout.custom_range_date_time_view, R.id.txtTitle)
                .focusable(true)
                .arrowColor(getResources().getColor(R.color.md_grey_200))
                .build();

        SublimeOptions sublimeOptions = new SublimeOptions();
        sublimeOptions.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        // The current role from the app singleton sets the picker's selectable minimum and maximum
        // dates.
        MyApp.getInstance().getRole().updateMinAndMaxInDatePickerDialog(sublimeOptions);
        sublimeOptions.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER | SublimeOptions.ACTIVATE_TIME_PICKER);

        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            sublimeOptions.setDateParams(calendar);
            // The last argument turns on 24-hour mode, which matches the HH in the pattern.
            sublimeOptions.setTimeParams(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true );
        }

        // The picker sits inside the tooltip's content layout, so it can only be found after the
        // tooltip is built.
        SublimePicker sublimePicker = simpleTooltip.findViewById(R.id.sublimePicker);
        sublimePicker.initializePicker(sublimeOptions, new SublimeListenerAdapter() {
            @Override
            public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                // The tooltip closes by default, and only a callback returning false keeps it
                // open, e.g. to reject an end earlier than the start. A selection that is not a
                // single day changes no text but still closes it.
                boolean draw = true;
                if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                    // The picked day gets the chosen hour and minute and zero seconds, so hour 14
                    // and minute 7 give text starting "14:07".
                    Date date = Utils.adjustTime(selectedDate.getStartDate().getTime(), hourOfDay, minute, 0);
                    textView.setText(Utils.dateToString(date, DATE_FORMAT));
                    if (callback != null) {
                        draw = callback.onDateTimeChange(date, (Integer) textView.getTag());
                    }
                }
                if (draw) {
                    simpleTooltip.dismiss();
                }
            }

            @Override
            public void onCancelled() {
                simpleTooltip.dismiss();
            }
        });
        simpleTooltip.show();
        // Runs after show so that the picker's date header is hidden in the picker shown in the
        // tooltip.
        sublimePicker.findViewById(R.id.date_picker_header).setVisibility(View.GONE);
    }

    /**
     * onDateTimeChange gets the new date and BEGIN or END, and returns true to close the picker or
     * false to leave it open.
     */
    public interface DateTimeCallback {
        boolean onDateTimeChange(Date date, int position);
    }


}
