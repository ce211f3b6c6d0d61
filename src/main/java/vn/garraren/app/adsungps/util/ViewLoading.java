/*
 * Shows a modal loading dialog with an animated image over an activity and removes it again,
 * holding at most one dialog at a time.
 */
package vn.garraren.app.adsungps.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import vn.garraren.app.adsungps.R;

public class ViewLoading {

    Activity activity;
    Dialog dialog;
    public ViewLoading(Activity activity){
        this.activity = activity;
    }
    public void showDialog() {
        // An earlier dialog is dismissed first so it is not left on screen without a reference.
        hideDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses cannot close it, so hideDialog must be called.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_loading_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The drawable is loaded into the layout's image view without disk caching.
        Glide.with(activity).load(R.drawable.loading).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into((ImageView) dialog.findViewById(R.id.custom_loading_imageView));

        dialog.show();
    }
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
