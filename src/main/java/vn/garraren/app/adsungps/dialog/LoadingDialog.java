/*
 * Holds one non-cancelable loading dialog on a transparent background for an activity, with a
 * message the caller can change. Each startLoadingAlertDialog call builds a fresh dialog and view
 * and closes any previous one first. The other methods act on the latest dialog and need that call
 * to have happened.
 */
package vn.garraren.app.adsungps.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import vn.garraren.app.adsungps.R;

public class LoadingDialog {

    private final Activity activity;
    private AlertDialog dialog;
    private TextView tvloading;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void startLoadingAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_loading_dialog, null);
        builder.setView(dialogView);
        tvloading = dialogView.findViewById(R.id.tvloading);
        builder.setCancelable(false);
        // Without this step, a second start would leave the earlier dialog on screen with no
        // reference left to close it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setBackground(int backgroundRes) {
        dialog.getWindow().setBackgroundDrawableResource(backgroundRes);
    }

    /**
     * Sets text only on the view of the latest built dialog.
     */
    public void setContent(String txt) {
        tvloading.setText(txt);
    }

    public void dissmissDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

}
