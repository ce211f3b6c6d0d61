// Stand-in for SublimePicker (not served here): the members this app calls.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

/**
 * Only the option type is used: this picker offers no repetition.
 */
public class SublimeRecurrencePicker {
    public enum RecurrenceOption {DOES_NOT_REPEAT}

    private SublimeRecurrencePicker() {
    }
}
