/*
 * Builds a loading AlertDialog from a custom layout and keeps its text view, so the message can
 * change while the dialog is showing.
 */
package vn.garraren.app.adsungps.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import vn.garraren.app.adsungps.R;

public class LoadingAlertDialog {

    private TextView tvContent;

    /** A non-cancellable loading dialog, not shown yet: callers show and dismiss it. */
    public AlertDialog createLoadingDialog(Activity activity) {
        // Inflated with a null parent because the AlertDialog attaches the view itself.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_loading_dialog, null);
        tvContent = dialogView.findViewById(R.id.tvloading);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the custom layout visible instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /** The text of the dialog made last by createLoadingDialog. */
    public void setContent(String content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }
}
