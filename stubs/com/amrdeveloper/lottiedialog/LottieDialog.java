// Stand-in for LottieDialog (not served here): a dialog with a message on Android's own Dialog; the animation is not drawn.
package com.amrdeveloper.lottiedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LottieDialog {
    private final Dialog dialog;
    private final GradientDrawable background = new GradientDrawable();
    private final TextView messageView;

    public LottieDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (24 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        content.setBackground(background);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** The animation is not rendered here: the raw resource is not played. */
    public LottieDialog setAnimation(int rawResId) {
        return this;
    }

    /**
     * The count is ignored here, and so is the auto-play flag below, since nothing is played; the
     * library hands both to the animation view it shows.
     */
    public LottieDialog setAnimationRepeatCount(int count) {
        return this;
    }

    public LottieDialog setAutoPlayAnimation(boolean autoPlay) {
        return this;
    }

    public LottieDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public LottieDialog setMessageColor(int color) {
        messageView.setTextColor(color);
        return this;
    }

    public LottieDialog setDialogBackground(int color) {
        background.setColor(color);
        return this;
    }

    public LottieDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public LottieDialog setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
        return this;
    }

    public LottieDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public LottieDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
