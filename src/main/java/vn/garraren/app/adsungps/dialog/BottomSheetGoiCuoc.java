/*
 * Holds a service pack's display strings in fields and writes them into the layout when the view
 * is created. The fields are filled either directly by the caller or by fill from a ServicePack
 * and CameraUsing. They start as "", so missing pack data shows blank rows rather than "null". The
 * close button runs the caller's listener when one is set; otherwise the sheet dismisses itself.
 */
package vn.garraren.app.adsungps.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Date;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.network.model.CameraUsing;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.ServicePack;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Bottom sheet of a vehicle's camera service pack: name, note, capacity, minutes used and left,
 * and the end date of the pack's use.
 */
public class BottomSheetGoiCuoc extends BottomSheetDialogFragment {
    private String name = "";
    private String note = "";
    private String capacity = "";
    private String used = "";
    private String remaining = "";
    private CameraUsing cameraUsing;
    private CustomDialogInterface closeListener;

    /**
     * Used by newInstance and by system re-creation; after re-creation the fields are back to
     * their defaults, so the rows show blank.
     */
    public BottomSheetGoiCuoc() {
    }

    public BottomSheetGoiCuoc(String name, String note, String capacity, String used, String remaining,
                              CameraUsing cameraUsing, CustomDialogInterface closeListener) {
        this.name = name;
        this.note = note;
        this.capacity = capacity;
        this.used = used;
        this.remaining = remaining;
        this.cameraUsing = cameraUsing;
        this.closeListener = closeListener;
    }

    public BottomSheetGoiCuoc(DeviceStatusModel deviceStatus) {
        // Missing pack or usage data is handled by fill, but deviceStatus itself must not be null.
        fill(deviceStatus.getServicePack(), deviceStatus.getCameraUsing());
    }

    public static BottomSheetGoiCuoc newInstance(ServicePack servicePack, CameraUsing cameraUsing) {
        BottomSheetGoiCuoc sheet = new BottomSheetGoiCuoc();
        sheet.fill(servicePack, cameraUsing);
        return sheet;
    }

    /**
     * The pack (data) and what is left (remain) come in seconds and are shown in whole minutes,
     * rounded half up: data 36000, remain 9000 give 600, 450, 150.
     */
    private void fill(ServicePack servicePack, CameraUsing cameraUsing) {
        this.cameraUsing = cameraUsing;
        if (servicePack != null) {
            name = servicePack.getName();
            note = servicePack.getNote();
            capacity = minutes(servicePack.getData()) + " phút";
            // Without usage data, used and remaining stay "" while name, note and capacity still
            // show.
            if (cameraUsing != null) {
                // used comes from the two rounded values, so used plus remaining always equals the
                // capacity shown.
                used = (minutes(servicePack.getData()) - minutes(cameraUsing.getRemain())) + " phút";
                remaining = minutes(cameraUsing.getRemain()) + " phút";
            }
        }
    }

    private static int minutes(int seconds) {
        // Negative seconds give 0. Adding 30 before the integer division rounds half up: 89 s
        // gives 119 / 60 = 1, and 90 s gives 150 / 60 = 2.
        return seconds < 0 ? 0 : (seconds + 30) / 60;
    }

    public void setCloseBottomSheetListener(CustomDialogInterface closeListener) {
        this.closeListener = closeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fleetlist_bottom_sheet_goi_cuoc, container, false);
        ((TextView) view.findViewById(R.id.tvGoiCuocName)).setText(name);
        ((TextView) view.findViewById(R.id.tvGoiCuocNote)).setText(note);
        ((TextView) view.findViewById(R.id.tvGoiCuocCapacity)).setText(capacity);
        ((TextView) view.findViewById(R.id.tvGoiCuocUsed)).setText(used);
        ((TextView) view.findViewById(R.id.tvGoiCuocRemain)).setText(remaining);
        // The end date stays blank when there is no usage data or no end time, or when the parse
        // yields null; otherwise it is shown as day/month/year.
        Date end = cameraUsing != null && cameraUsing.getEndTime() != null ? Utils.stringToDate(cameraUsing.getEndTime(), null) : null;
        ((TextView) view.findViewById(R.id.tvGoiCuocEnd)).setText(end != null ? Utils.dateToString(end, "dd/MM/yyyy") : "");
        view.findViewById(R.id.btnGoiCuocClose).setOnClickListener(v -> {
            // A caller's listener replaces the default dismissal, so it must close the sheet
            // itself if it wants it closed.
            if (closeListener != null) {
                closeListener.onClick(v);
            } else {
                dismiss();
            }
        });
        return view;
    }
}
