/*
 * Shows a single-choice dialog of font sizes with the row at the index given to newInstance
 * already checked. Tapping a row reports its index to the callback set with setFontSizeCallback
 * and then dismisses the dialog. The index and title travel in the fragment's argument Bundle,
 * while the callback is held only in a field.
 */
package vn.garraren.app.adsungps.feature.bando;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import vn.garraren.app.adsungps.R;

/**
 * Picks a table font size among the sizes of R.array.fleetlist_font_sizes; the chosen index goes to
 * the callback.
 */
public class SettingFontSizeFragment extends DialogFragment {
    private static final String ARG_INDEX = "index";
    private static final String ARG_TITLE = "title";
    private FontSizeCallback fontSizeCallback;

    public interface FontSizeCallback {
        void onChange(int position);
    }

    public static SettingFontSizeFragment newInstance(int index, String title) {
        SettingFontSizeFragment fragment = new SettingFontSizeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFontSizeCallback(FontSizeCallback fontSizeCallback) {
        this.fontSizeCallback = fontSizeCallback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was built without newInstance; a missing index
        // key reads as 0.
        int index = requireArguments().getInt(ARG_INDEX);
        String title = requireArguments().getString(ARG_TITLE);
        // A null or empty title falls back to the default font size string. The index picks the
        // checked row, so index 2 checks the third size.
        return new AlertDialog.Builder(requireContext())
                .setTitle(title == null || title.isEmpty() ? getString(R.string.fleetlist_font_size) : title)
                .setSingleChoiceItems(getResources().getStringArray(R.array.fleetlist_font_sizes), index, (dialog, which) -> {
                    // The dialog closes even when no callback is set, so a tap always ends the
                    // dialog.
                    if (fontSizeCallback != null) fontSizeCallback.onChange(which);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.fleetlist_close, null)
                .create();
    }
}
