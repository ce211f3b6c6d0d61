/*
 * Provides a non-cancelable, undimmed loading dialog that several pending tasks can share. Each
 * caller shows it under its own tag and hides it with that tag, and the window closes only when no
 * tag is left. An untagged dismiss clears every tag and closes the dialog at once. show and
 * dismiss are overridden to go through this tag bookkeeping, and the tag methods call the super
 * versions so they do not loop back.
 */
package vn.garraren.app.adsungps.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.R;

public class LoadingCustomDialog extends AlertDialog {

    private TextView tvloading;

    public TextView getTvloading() {
        return tvloading;
    }


    public Context getCustomContext() {
        return this.context;
    }

    private Context context = null;

    public LoadingCustomDialog(Context context) {


        super(context);
        this.context = context;


        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint({"InflateParams", "LocalSuppress"}) View dialogView = inflater.inflate(R.layout.custom_loading_dialog, null);
        // Khởi tạo only loading
        tvloading = dialogView.findViewById(R.id.tvloading);
        // Default text; showWithText replaces it, and nothing resets it for later shows.
        tvloading.setText(context.getResources().getString(R.string.loading));
        // Thiết lập giao diện dialog bằng layout mới

        setView(dialogView);
        setCancelable(false);

        // Repeats the onCreate window setup each time the dialog appears.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

                // Tắt hiệu ứng màu xám tối khi dialog mở
                getWindow().setDimAmount(0.0f); // Set dim amount to 0 to prevent dimming
            }
        });

        listTag = new ArrayList<>();
    }

    /**
     * Tags of callers still waiting; duplicates are kept out, so showing twice under one tag needs
     * only one dismissWithTag.
     */
    private List<String> listTag = new ArrayList<>();

    public void showWithTag(String keyTag) {
        if (!isShowing()) {
            super.show();
        }
        if (keyTag != null && !listTag.contains(keyTag))
            listTag.add(keyTag);

    }

    public void showWithText(String text) {
        show();
        tvloading.setText(text);
    }

    @Override
    public void show() {
        showWithTag(null);
    }

    /**
     * For example, after showWithTag("a") and showWithTag("b"), dismissWithTag("a") leaves the
     * dialog up and dismissWithTag("b") closes it; a tag that was never added changes nothing
     * unless the list is already empty, in which case the dialog closes.
     */
    public void dismissWithTag(String keyTag) {
        if (keyTag != null) {
            if (listTag == null) {
                super.dismiss();
            }
            listTag.remove(keyTag);
            if (listTag.size() == 0) {
                if (isShowing())
                    super.dismiss();
            }
        } else {
            listTag = new ArrayList<>();
            if (isShowing()) {
                super.dismiss();
            }
        }

    }


    @Override
    public void dismiss() {
        dismissWithTag(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // Tắt hiệu ứng màu xám tối khi dialog mở
        getWindow().setDimAmount(0.0f); // Set dim amount to 0 to prevent dimming
    }
}
