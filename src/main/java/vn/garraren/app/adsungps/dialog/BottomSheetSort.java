package vn.garraren.app.adsungps.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.SortCheckClickListener;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;

/**
 * Bottom sheet with the two time sort orders of a report (stt 0 ascending, 1 descending); the
 * current one is checked, and a tap checks the choice and calls the listener with it.
 */
public class BottomSheetSort extends BottomSheetDialogFragment {
    private final Context context;
    private final List<SortCheck> sortChecks;
    private final SortCheckClickListener listener;
    private CustomDialogInterface onDismiss;

    public BottomSheetSort() {
        this(null, null, null);
    }

    public BottomSheetSort(Context context, List<SortCheck> sortChecks, SortCheckClickListener listener) {
        this.context = context;
        this.sortChecks = sortChecks;
        this.listener = listener;
    }

    /** Called by the close button of the sheet. */
    public void setOnDissmissListener(CustomDialogInterface onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (sortChecks == null) {
            // Recreated by the system without the data and callbacks it was built with.
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.reports_bottom_sheet_sort, container, false);
        RecyclerView recycler = view.findViewById(R.id.recyclerSort);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(new SortApdater(context, sortChecks, listener));
        view.findViewById(R.id.tvCloseSort).setOnClickListener(v -> {
            if (onDismiss != null) {
                onDismiss.onClick(v);
            } else {
                dismiss();
            }
        });
        return view;
    }
}
