/*
 * Bottom sheet that shows one label with the size of the device list it was given. The list
 * arrives only through the two-argument constructor, so a sheet built with the no-argument
 * constructor dismisses itself when its view is created. On API 27 and above, the dialog window
 * also gets a layered background that paints white past the screen height.
 */
package vn.garraren.app.adsungps.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.model.Device;

public class BottomSheetExpireCar extends BottomSheetDialogFragment {
    private Context context;
    /**
     * Only its size is read.
     */
    private List<Device> devices;

    public BottomSheetExpireCar() {
    }

    public BottomSheetExpireCar(Context context,List<Device> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (devices == null) {
            // Recreated by the system without the devices it was built with.
            dismiss();
            return null;
        }
        View v =inflater.inflate(R.layout.content_expire_car, container, false);
        TextView tvCountExpireCar = (TextView)v.findViewById(R.id.tvCountExpireCar);
        tvCountExpireCar.setText("Tổng số xe hết phí: " + devices.size());
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { // API 27
            setWhiteNavigationBar(dialog);
        }
        return dialog;
    }

    // Window background with a white layer placed below the screen height, behind the navigation bar
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Layer 0 has no colour set, so it adds nothing visible; it only holds slot 0 so the
            // white drawable sits in layer 1.
            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Moves the white layer's top edge down by the display height, e.g. to 2000 px on a
            // display 2000 px tall, so it covers only window area past that height.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }
}
