/*
 * Keeps the library's date-time picker dialog but, after the parent builds it, resizes its window
 * to wrap its content in both directions.
 */
package vn.garraren.app.adsungps.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

public class CustomSwitchDateTimeDialogFragment extends SwitchDateTimeDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getDialog() is still null here, so size the dialog the parent creates
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
