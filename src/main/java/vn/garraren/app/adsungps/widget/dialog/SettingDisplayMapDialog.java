/*
 * A bottom sheet that offers two display choices and reports each change to the host through
 * OnChangeCallback. The two checkboxes work as a pair where exactly one is checked; their start
 * state comes from SharedPrefs key "remember_bienso_sotai", and a change is reported as type 0
 * with a Boolean. Picking an item in the horizontal selector is reported as type 1 with that
 * item's index in list. setData may run before or after the view exists: it always stores the
 * data, and updateList pushes it into the selector only once onCreateView has found it. Closing
 * the sheet by any route ends in onDismiss, which notifies OnDismissCallback.
 */
package vn.garraren.app.adsungps.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.widget.SelectHorizontalView;

public class SettingDisplayMapDialog extends BottomSheetDialogFragment {
    private static final String ARG_TITLE = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mTitle;
    private String mParam2;
    private SelectHorizontalView selectHorizontalView;
    /**
     * Stays -1 until setData runs, and is passed to the selector unchanged.
     */
    private int selected = -1;
    /**
     * Starts empty so that updateList in onCreateView has a list even if setData was never called;
     * getList hands out this same instance.
     */
    private List<Pair<Integer, String>> list = new ArrayList<>();
    private CheckBox cbBienSo;
    private CheckBox cbSoHieu;

    private OnDismissCallback dismissCallback;
    private OnChangeCallback callback;

    /**
     * Title and second value go into the arguments Bundle, which onCreate reads back, so they are
     * kept when the fragment is recreated.
     */
    public static SettingDisplayMapDialog newInstance(String title, String param2) {
        SettingDisplayMapDialog fragment = new SettingDisplayMapDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public List<Pair<Integer, String>> getList() {
        return list;
    }

    public OnDismissCallback getDismissCallback() {
        return dismissCallback;
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setCallback(OnChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * The caller's list is copied into a new ArrayList, so later changes to the caller's list do
     * not reach the sheet.
     */
    public void setData(List<Pair<Integer, String>> list, int selected) {
        this.list = new ArrayList<>();
        this.list.addAll(list);

        // selected is set before the list is pushed, so an open sheet shows the new selection
        this.selected = selected;

        if (selectHorizontalView != null) {
            updateList();
        }
    }

    public SettingDisplayMapDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The theme is set here, before onCreateDialog builds the dialog, so the dialog uses it.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.setting_display_map_dialog, container, false);
        ImageView btnClose = view.findViewById(R.id.btnClose);
        cbBienSo = view.findViewById(R.id.cbBienSo);
        cbSoHieu = view.findViewById(R.id.cbSoHieu);

        // When nothing is stored the default is true, so cbBienSo starts checked and cbSoHieu
        // unchecked.
        boolean isBienSo = SharedPrefs.getInstance().get("remember_bienso_sotai", Boolean.class, true);
        // The listener is detached inside updateCheckbox while the stored state is applied, so no
        // type 0 change is reported during setup.
        updateCheckbox(isBienSo);

        selectHorizontalView = view.findViewById(R.id.selectView);
        selectHorizontalView.setItemClick(new SelectHorizontalView.ItemClick() {
            @Override
            public void onClick(SelectHorizontalView view, Pair<Integer, String> item) {
                if (callback != null){
                    // indexOf returns the first entry equal to item under Pair.equals, or -1 if
                    // none matches, for example after setData replaced the list.
                    callback.onChange(1, list.indexOf(item));
                }
            }
        });

        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(mTitle);
        // Runs after selectHorizontalView is assigned, so data given by setData before the view
        // existed shows up now.
        updateList();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Both checkboxes share this listener, and the box that fired wins whether it was checked or
     * unchecked: unchecking cbBienSo gives isBienSo true, so it is checked again and true is
     * reported.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            boolean isBienSo = compoundButton.getId() == R.id.cbBienSo;
            updateCheckbox(isBienSo);
            if (callback != null){
                callback.onChange(0, isBienSo);
            }
        }
    };

    /**
     * Listeners are removed before setChecked so these programmatic changes do not re-enter
     * onCheckedChanged and report again; they are put back afterwards.
     */
    private void updateCheckbox(boolean isBienSo) {
        cbBienSo.setOnCheckedChangeListener(null);
        cbSoHieu.setOnCheckedChangeListener(null);
        cbBienSo.setChecked(isBienSo);
        cbSoHieu.setChecked(!isBienSo);
        cbBienSo.setOnCheckedChangeListener(onCheckedChangeListener);
        cbSoHieu.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The navigation bar background is replaced only on API 27 (O_MR1) and later, matching the
        // RequiresApi on setWhiteNavigationBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(d);
        }
        return d;

    }

    /**
     * The window background has two layers: a GradientDrawable with no color set, then a white
     * rectangle whose top inset equals the display height. With a display 1920 px tall, white
     * starts 1920 px down, so it shows only where the window extends past that height.
     */
    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();
            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * The null check matters because setData can run before onCreateView has found the selector.
     */
    private void updateList() {
        if (selectHorizontalView != null){
            selectHorizontalView.setData(list, selected);
        }
    }

    public interface OnDismissCallback {
        void onDismiss();
    }

    /**
     * type 0 carries a Boolean that is true when cbBienSo was the box changed; type 1 carries the
     * Integer index of the picked item.
     */
    public interface OnChangeCallback{
        void onChange(int type, Object value);
    }
}
