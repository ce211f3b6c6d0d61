/*
 * Shows the given sort options in a RecyclerView through SortDsxAdapter, passing on the selected
 * stt and the tap listener. The close label either runs the caller's callback or closes the sheet.
 * Nothing is kept beyond the constructor arguments, so a sheet the system rebuilds has no options
 * and closes at once.
 */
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
 * Bottom sheet of the vehicle list's sort orders: the option whose stt equals selected is checked,
 * a tap calls the listener with the option.
 */
public class BottomSheetSortDSX extends BottomSheetDialogFragment {
    private final Context context;
    private final List<SortCheck> sortChecks;
    private final int selected;
    private final SortCheckClickListener listener;
    private CustomDialogInterface onDismiss;

    public BottomSheetSortDSX() {
        // The defaults are a null list and selected 0; the null list is what onCreateView checks.
        this(null, null, 0, null);
    }

    public BottomSheetSortDSX(Context context, List<SortCheck> sortChecks, int selected, SortCheckClickListener listener) {
        this.context = context;
        this.sortChecks = sortChecks;
        this.selected = selected;
        this.listener = listener;
    }

    /** Called by the close button of the sheet. */
    public void setOnDissmissListener(CustomDialogInterface onDismiss) {
        // The click reads this field at tap time, so a listener set after show still takes effect.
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
        View view = inflater.inflate(R.layout.fleetlist_bottom_sheet_sort, container, false);
        RecyclerView recycler = view.findViewById(R.id.recyclerSortDsx);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Prefers the context of the attached fragment and falls back to the one given at
        // construction when getContext returns null.
        recycler.setAdapter(new SortDsxAdapter(getContext() != null ? getContext() : context, sortChecks, selected, listener));
        view.findViewById(R.id.tvCloseSortDsx).setOnClickListener(v -> {
            if (onDismiss != null) {
                // A caller's callback replaces the default dismissal, so it must close the sheet
                // itself.
                onDismiss.onClick(v);
            } else {
                dismiss();
            }
        });
        return view;
    }
}
