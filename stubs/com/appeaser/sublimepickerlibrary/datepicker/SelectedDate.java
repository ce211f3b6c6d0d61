// Stand-in for SublimePicker (not served here): the members this app calls.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

/**
 * The day chosen in a SublimePicker. This picker selects one day at a time, so the type is
 * SINGLE.
 */
public class SelectedDate {
    public enum Type {SINGLE, RANGE}

    private final Calendar startDate;

    public SelectedDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Type getType() {
        return Type.SINGLE;
    }

    public Calendar getStartDate() {
        return startDate;
    }
}
