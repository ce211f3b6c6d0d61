/*
 * Bottom sheet with two actions, viewing the trip's journey and cancelling, both sent to an
 * OnClickCX. The listener is stored in a field by newInstance rather than in the fragment's
 * arguments.
 */
package vn.garraren.app.adsungps.feature.reports.model;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import vn.garraren.app.adsungps.R;

/**
 * Actions on a trip of the trips report: view its journey, or close the sheet.
 */
public class BottomSheetCuocXe extends BottomSheetDialogFragment {
    private OnClickCX onClickCX;

    public static BottomSheetCuocXe newInstance(Context context, OnClickCX onClickCX) {
        BottomSheetCuocXe sheet = new BottomSheetCuocXe();
        sheet.onClickCX = onClickCX;
        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_bottom_sheet_cuoc_xe, container, false);
        // Viewing the journey only notifies the listener; the sheet does not dismiss itself here.
        view.findViewById(R.id.tvXemHanhTrinh).setOnClickListener(v -> {
            if (onClickCX != null) {
                onClickCX.onXHT();
            }
        });
        // With a listener set, the listener decides how to cancel and the sheet is not dismissed
        // here. Without one, the sheet simply closes.
        view.findViewById(R.id.tvCancelCX).setOnClickListener(v -> {
            if (onClickCX != null) {
                onClickCX.onCancel();
            } else {
                dismiss();
            }
        });
        return view;
    }
}
