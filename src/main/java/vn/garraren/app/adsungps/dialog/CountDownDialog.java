/*
 * Shows a non-cancelable dialog on a transparent background with a message, a progress spinner and
 * a check image, which the caller switches between while work runs. startLoadingAlertDialog must
 * run first, since it inflates the layout and looks up the three views that every other method
 * uses.
 */
package vn.garraren.app.adsungps.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import vn.garraren.app.adsungps.R;

public class CountDownDialog {

    private final Activity activity;
    private AlertDialog dialog;

    public CountDownDialog(Activity activity) {
        this.activity = activity;
    }

    public void startLoadingAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_countdown_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        addControl(dialogView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private ProgressBar progressBar;
    private ImageView imgCheck;
    private TextView tvcontent;

    private void addControl(View dialogView) {
        tvcontent = dialogView.findViewById(R.id.tvcontent);
        progressBar = dialogView.findViewById(R.id.progressCountdown);
        imgCheck = dialogView.findViewById(R.id.imgCheck);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden spinner gives up its space to the other views.
     */
    public void enableLoading(boolean enable) {
        if (enable)
            progressBar.setVisibility(View.VISIBLE);
        else progressBar.setVisibility(View.GONE);
    }

    /**
     * Works independently of enableLoading, so the caller chooses whether the spinner and the
     * check are shown together.
     */
    public void enableSuccess(boolean enable) {
        if (enable)
            imgCheck.setVisibility(View.VISIBLE);
        else imgCheck.setVisibility(View.GONE);
    }

    public void dissmissDialog() {
        dialog.dismiss();
    }

    /**
     * Accepts styled text; the String overload below sets plain text.
     */
    public void setContent(Spanned content) {
        tvcontent.setText(content);
    }

    public void setContent(String s) {
        tvcontent.setText(s);
    }

}
