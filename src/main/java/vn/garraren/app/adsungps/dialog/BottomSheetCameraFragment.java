/*
 * Builds a two-row bottom sheet in code, with no layout file. Each row runs the callback given at
 * construction and then closes the sheet. The activity is both the Context for the views and the
 * sign that the caller built the sheet with its data.
 */
package vn.garraren.app.adsungps.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;

/**
 * The 3-dot sheet of a camera image: "Share" and "Download". A tap runs the caller's action and closes
 * the sheet.
 */
public class BottomSheetCameraFragment extends BottomSheetDialogFragment {
    private final Activity activity;
    private final CustomDialogInterface onShare;
    private final CustomDialogInterface onDownload;

    public BottomSheetCameraFragment() {
        // The no-argument form leaves every field null, which onCreateView takes as the sign to
        // close at once.
        this(null, null, null);
    }

    public BottomSheetCameraFragment(Activity activity, CustomDialogInterface onShare, CustomDialogInterface onDownload) {
        this.activity = activity;
        this.onShare = onShare;
        this.onDownload = onDownload;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null) {
            // Recreated by the system without the data and callbacks it was built with.
            dismiss();
            return null;
        }
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.addView(row(R.string.share, onShare));
        sheet.addView(row(R.string.download, onDownload));
        return sheet;
    }

    private TextView row(int text, CustomDialogInterface action) {
        TextView row = new TextView(activity);
        // 16 dp converted to pixels for the screen's density, e.g. 32 px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(text);
        row.setOnClickListener(v -> {
            action.onClick(v);
            // The action may already have closed or detached the sheet, hence the isAdded check.
            // dismissAllowingStateLoss also works after the activity has saved its state, where
            // dismiss would throw.
            if (isAdded()) dismissAllowingStateLoss();
        });
        return row;
    }
}
