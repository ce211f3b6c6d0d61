// Stand-in for SVProgressHUD (not served here): a small HUD dialog built on Android's ProgressBar, ImageView and TextView.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    /** How long a success or error message stays before the HUD closes itself. */
    private static final long RESULT_DURATION_MS = 1500;

    /**
     * Only Black exists here, whereas the library also offers other mask types, such as clear and
     * gradient masks and ones the user can cancel.
     */
    public enum SVProgressHUDMaskType {
        Black
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;

    public SVProgressHUD(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xDD000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        box.addView(progressBar);

        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        box.addView(imageView);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, padding / 2, 0, 0);
        box.addView(textView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, maskType, 0);
    }

    public void showSuccessWithStatus(String status, SVProgressHUDMaskType maskType) {
        // Platform drawables are shown here for success and error, whereas the library draws its
        // own status icons.
        show(status, maskType, android.R.drawable.checkbox_on_background);
    }

    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, maskType, android.R.drawable.ic_delete);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A resultIcon of 0 shows the spinner; any other icon shows it and closes the HUD after a moment. */
    private void show(String status, SVProgressHUDMaskType maskType, int resultIcon) {
        handler.removeCallbacksAndMessages(null);
        textView.setText(status);
        textView.setVisibility(status == null || status.isEmpty() ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(resultIcon == 0 ? View.VISIBLE : View.GONE);
        imageView.setVisibility(resultIcon == 0 ? View.GONE : View.VISIBLE);
        if (resultIcon != 0) {
            imageView.setImageResource(resultIcon);
        }
        applyMask(maskType);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (resultIcon != 0) {
            handler.postDelayed(this::dismiss, RESULT_DURATION_MS);
        }
    }

    private void applyMask(SVProgressHUDMaskType maskType) {
        Window window = dialog.getWindow();
        if (maskType == SVProgressHUDMaskType.Black && window != null) {
            // A dark mask over the screen, and touches or Back do not close the HUD.
            window.setDimAmount(0.5f);
            dialog.setCancelable(false);
        }
    }
}
