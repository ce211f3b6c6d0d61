/*
 * Wraps a platform AlertDialog whose view is inflated from custom_warning_dialog.
 * startLoadingAlertDialog builds, shows and then hides the soft keyboard, and it also looks up the
 * view fields, so every setter that touches a view must run after it. If a setter runs first it
 * hits a null field. The dialog cannot be dismissed with back or an outside tap. Button clicks
 * only forward to the caller's callback, so closing the dialog takes an explicit dissmissDialog
 * call.
 */
package vn.garraren.app.adsungps.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.CustomDialogInterfaceCancel;

public class WarningDialog {
    private Activity activity;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private CustomDialogInterfaceCancel cancelClick;
    private Animation myAnimation;
    private boolean check = true;

    private TextView btnyes;
    private TextView btnno;
    private TextView tvtitle;
    private TextView tvcontent;
    private ImageView imgtitle;

    public WarningDialog(Activity activity) {
        this.activity = activity;
    }

    public void startLoadingAlertDialog() {
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_warning_dialog, null);
        builder.setView(view);
        // Binds the view fields. This must run before any title, content, icon or button setter
        // can work.
        controlDialog(view);
        eventDialog();
        // Stops the back key and outside taps from cancelling the dialog.
        builder.setCancelable(false);
        // Reads cancelClick when the cancel happens, so setCancelClick may be called before or
        // after showing. A null callback is ignored.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if(cancelClick != null) {
                        cancelClick.onClick(dialogInterface);
                    }
                }
            });
        dialog = builder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame. getWindow() is used after create() and before show().
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        hideKeyboard(activity);
    }



    public void setEnable(boolean enable) {
        this.check = enable;
    }

    private void eventDialog() {

    }

    /**
     * getCurrentFocus() can be null. A throwaway View stands in, so there is always an object to
     * ask for a window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setEnableTitle(boolean check) {
        if(check) {
            tvtitle.setVisibility(View.VISIBLE);
        } else {
            tvtitle.setVisibility(View.GONE);
        }
    }

    public void setCancelClick(CustomDialogInterfaceCancel cancelClick) {
        this.cancelClick = cancelClick;
    }

    /**
     * Makes the yes button visible and points it at the callback. The dialog stays open after the
     * click unless the callback dismisses it.
     */
    public void setPisitiveButton(String title, CustomDialogInterface customDialogInterface) {
        btnyes.setVisibility(View.VISIBLE);
        btnyes.setText(title);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogInterface.onClick(view);
            }
        });
    }

    public void setNegativeButton(String title, CustomDialogInterface customDialogInterface) {
        btnno.setVisibility(View.VISIBLE);
        btnno.setText(title);
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogInterface.onClick(view);
            }
        });
    }

    private void controlDialog(View view) {
        btnyes = view.findViewById(R.id.btnyes);
        btnno = view.findViewById(R.id.btnno);
        tvtitle = view.findViewById(R.id.tvtitle);
        tvcontent = view.findViewById(R.id.tvcontent);
        imgtitle = view.findViewById(R.id.imgtitle);
    }

    /**
     * Works only after startLoadingAlertDialog has assigned the dialog.
     */
    public void dissmissDialog() {
        dialog.dismiss();
    }

    private void showIcontitle(int formImgTitle) {
        imgtitle.setVisibility(View.VISIBLE);
        imgtitle.setImageResource(formImgTitle);
    }

    public void setTitle(String title) {
        tvtitle.setText(title);
    }
    public void setContent(String message) {
        tvcontent.setText(message);
    }
    public void setContent(Spanned stringSpanned) {
        tvcontent.setText(stringSpanned);
    }

    /**
     * Tints the title icon with the given colour.
     */
    public void setFilterColorDrawable(int color) {
        imgtitle.setColorFilter(color);
    }
}
