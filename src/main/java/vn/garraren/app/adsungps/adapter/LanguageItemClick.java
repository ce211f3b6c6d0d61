package vn.garraren.app.adsungps.adapter;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import vn.garraren.app.adsungps.model.Language;

/**
 * Tap on a language; bottomSheet is the sheet that lists it (null when the list is not in one).
 */
public interface LanguageItemClick {
    void onClick(BottomSheetDialogFragment bottomSheet, View view, Language language, int position);
}
