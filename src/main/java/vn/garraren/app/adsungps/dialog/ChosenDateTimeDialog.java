/*
 * Wraps an AlertDialog with a from/to date-time layout whose four text views the caller fills and
 * wires after the dialog is shown. startLoadingAlertDialog inflates the layout, looks up the
 * views, builds and shows the dialog, then hides the soft keyboard. The text and click setters all
 * work on those looked-up views, so they must be called after it. The from and to taps share one
 * debounce timestamp.
 */
package vn.garraren.app.adsungps.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.CustomDialogInterfaceCancel;

public class ChosenDateTimeDialog {

    private final Activity activity;
    private AlertDialog dialog;
    CustomDialogInterfaceCancel cancelClick;
    /**
     * Read only when startLoadingAlertDialog builds the dialog, so changing it afterwards does not
     * affect a dialog already shown.
     */
    private boolean cancelable;

    public ChosenDateTimeDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;

    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void startLoadingAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_datetimepicker_from_to_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(cancelable);
        // Fires on a back press or an outside touch only when the dialog was built cancelable;
        // button clicks do not go through here.
        builder.setOnCancelListener(di -> {
            if (cancelClick != null) cancelClick.onClick(di);
        });
        controlDialog(dialogView);
        eventDialog();

        dialog = builder.create();
        // Replaces the window's default background with transparency so only the inflated layout
        // is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        hideKeyboard(activity);
    }

    public void eventDialog() {

    }


    public TextView tvClose, tvApply, tvFrom, tvTo;
    /**
     * Shared by both the from and to taps, so once either is accepted, a tap on either within 1000
     * ms is ignored; for example, taps at 0 ms and 600 ms run only the first, and a tap at 1200 ms
     * runs again.
     */
    private long mLastClickTime = 0;

    public void controlDialog(View dialogView) {
        tvClose = dialogView.findViewById(R.id.tvClose);
        tvApply = dialogView.findViewById(R.id.tvApply);
        tvFrom = dialogView.findViewById(R.id.tvFrom);
        tvTo = dialogView.findViewById(R.id.tvTo);
    }

    public void setOnCancelClick(CustomDialogInterfaceCancel cancelClick) {
        this.cancelClick = cancelClick;
    }

    public void setOnClickChosenTimeFrom(final CustomDialogInterface cdi) {
        tvFrom.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (cdi != null) {
                cdi.onClick(view);
            }
        });
    }

    public void setOnClickChosenTimeTo(final CustomDialogInterface cdi) {
        tvTo.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (cdi != null) {
                cdi.onClick(view);
            }
        });
    }

    public void setTextFrom(String from) {
        tvFrom.setText(from);
    }

    public String getTextFrom() {
        return tvFrom.getText().toString();
    }

    public void setTextTo(String to) {
        tvTo.setText(to);
    }

    public String getTextTo() {
        return tvTo.getText().toString();
    }

    public void setNegativeButton(String cancel, CustomDialogInterface cdi) {
        tvClose.setText(cancel);
        // Close and apply have no debounce and do not dismiss the dialog; the callback decides,
        // for example by calling dissmissDialog.
        tvClose.setOnClickListener(cdi::onClick);
    }

    public void setPositiveButton(String title, CustomDialogInterface cdi) {
        tvApply.setText(title);
        tvApply.setOnClickListener(cdi::onClick);
    }

    /**
     * Valid only after startLoadingAlertDialog has created the dialog.
     */
    public void dissmissDialog() {
        dialog.dismiss();
    }


    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
