/*
 * Builds an AlertDialog around a vertical LinearLayout made in code: an optional picture, title
 * and message, then a row of up to two equal-width buttons. Builder collects settings through
 * chained setters. build() creates the views, shows the dialog unless the activity is finishing,
 * and wraps the dialog with the message. Each button's click closure captures the Dialog, so it
 * can close it after the listener runs.
 */
package vn.garraren.app.adsungps.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * A dialog with a picture, a title, a message and one or two buttons, built with Builder and shown
 * by build(). A button runs its listener and closes the dialog. Colours are colour resources, the
 * picture a drawable resource; 0 keeps the default.
 */
public class FancyGifDialog {
    /**
     * Used only behind a title whose colour has luminance above 0.5.
     */
    private static final int TITLE_BAND = 0xFF37474F;
    /**
     * May be a dialog that was never shown: build() skips show() for a finishing activity.
     */
    private final Dialog dialog;
    private final String message;

    private FancyGifDialog(Dialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The message as set on the builder, so it may be null.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Fields stay zero or null until set; build() treats a zero resource id or a null text as
     * "leave out this view or keep its default".
     */
    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveBtnText;
        private String negativeBtnText;
        private int titleTextColor;
        private int descriptionTextColor;
        private int positiveBtnBackground;
        private int negativeBtnBackground;
        private int gifResource;
        /**
         * Passed to setCancelable in build(); true unless isCancellable(false) is called.
         */
        private boolean cancellable = true;
        private DialogInterface.OnCancelListener onCancelListener;
        private FancyGifDialogListener positiveListener;
        private FancyGifDialogListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveBtnText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeBtnText = text;
            return this;
        }

        /**
         * Takes a colour resource id, not a colour value; build() resolves it with
         * ContextCompat.getColor.
         */
        public Builder setTitleTextColor(int colorRes) {
            this.titleTextColor = colorRes;
            return this;
        }

        public Builder setDescriptionTextColor(int colorRes) {
            this.descriptionTextColor = colorRes;
            return this;
        }

        public Builder setPositiveBtnBackground(int colorRes) {
            this.positiveBtnBackground = colorRes;
            return this;
        }

        public Builder setNegativeBtnBackground(int colorRes) {
            this.negativeBtnBackground = colorRes;
            return this;
        }

        public Builder setGifResource(int drawableRes) {
            this.gifResource = drawableRes;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        /**
         * The listener runs before the dialog is dismissed; with a null listener the button still
         * closes the dialog.
         */
        public Builder OnPositiveClicked(FancyGifDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyGifDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public FancyGifDialog build() {
            // Converts 16dp to pixels; e.g. density 2.0 gives 32 px of padding, and the title and
            // message use half of it, 16 px.
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            content.setPadding(pad, pad, pad, pad);
            // Only a non-zero drawable id adds the picture, which keeps its aspect ratio through
            // setAdjustViewBounds.
            if (gifResource != 0) {
                ImageView picture = new ImageView(activity);
                picture.setImageResource(gifResource);
                picture.setAdjustViewBounds(true);
                content.addView(picture);
            }
            if (title != null) {
                TextView titleView = new TextView(activity);
                titleView.setText(title);
                // setTextSize(float) takes sp, so the title scales with the user's font size.
                titleView.setTextSize(20);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(0, pad / 2, 0, 0);
                if (titleTextColor != 0) {
                    int color = ContextCompat.getColor(activity, titleTextColor);
                    titleView.setTextColor(color);
                    // a light title stands on a dark band, so that it reads on the white dialog
                    if (ColorUtils.calculateLuminance(color) > 0.5) titleView.setBackgroundColor(TITLE_BAND);
                }
                content.addView(titleView);
            }
            if (message != null) {
                TextView messageView = new TextView(activity);
                messageView.setText(message);
                messageView.setGravity(Gravity.CENTER);
                messageView.setPadding(0, pad / 2, 0, pad / 2);
                if (descriptionTextColor != 0) messageView.setTextColor(ContextCompat.getColor(activity, descriptionTextColor));
                content.addView(messageView);
            }
            // The row is added even when both button texts are null, in which case it stays empty.
            LinearLayout buttons = new LinearLayout(activity);
            buttons.setGravity(Gravity.CENTER);
            content.addView(buttons);

            // The dialog must exist before the buttons are made, because each click closure
            // captures it for dismiss().
            Dialog dialog = new AlertDialog.Builder(activity).setView(content).create();
            dialog.setCancelable(cancellable);
            dialog.setOnCancelListener(onCancelListener);
            // The negative button is added first, so it sits left of the positive one in the
            // horizontal row.
            addButton(dialog, buttons, negativeBtnText, negativeBtnBackground, negativeListener);
            addButton(dialog, buttons, positiveBtnText, positiveBtnBackground, positiveListener);
            // A finishing activity gets no dialog shown, but the caller still receives the unshown
            // dialog.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            return new FancyGifDialog(dialog, message);
        }

        private void addButton(Dialog dialog, LinearLayout row, String text, int background, FancyGifDialogListener listener) {
            // No text means no button, even when a listener or background was set for it.
            if (text == null) {
                return;
            }
            Button button = new Button(activity);
            button.setText(text);
            if (background != 0) button.setBackgroundColor(ContextCompat.getColor(activity, background));
            button.setOnClickListener(v -> {
                if (listener != null) listener.OnClick();
                dialog.dismiss();
            });
            // Width 0 with weight 1 splits the row evenly, whether it holds one button or two.
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
