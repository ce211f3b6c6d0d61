/*
 * Shows a bottom sheet holding a horizontal list of languages, with a title in English or
 * Vietnamese and a close button. The list and the click callback arrive through the three-argument
 * constructor. onCreateView hands them to LanguageAdapterPro and routes each item click back to
 * that callback, naming this sheet as the source. onCreateDialog runs before the view is built
 * and, on API 27 and above, paints the window area below the display height white.
 */
package vn.garraren.app.adsungps.adapter;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.language.LocaleManager;
import vn.garraren.app.adsungps.model.Language;

public class BottomSheetMutilpleLanguage extends BottomSheetDialogFragment {
    /**
     * Used for the layout manager, the title's locale lookup and the adapter, instead of the
     * fragment's own context.
     */
    private Context context;
    private LanguageItemClick languageItemClick;
    private List<Language> list;

    public BottomSheetMutilpleLanguage() {
    }

    /**
     * Only this constructor supplies the list and the callback. The no-argument one leaves list
     * null, which onCreateView answers by dismissing.
     */
    public BottomSheetMutilpleLanguage(Context context, List<Language> list, LanguageItemClick languageItemClick) {
        this.context = context;
        this.list = list;
        this.languageItemClick = languageItemClick;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate rather
        // than in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (list == null) {
            // Recreated by the system without the data and callbacks it was built with.
            dismiss();
            return null;
        }
        View v = inflater.inflate(R.layout.custom_mutilple_language, container,
                false);
        ImageView imgClose = v.findViewById(R.id.imgClose);
        RecyclerView rv = v.findViewById(R.id.recyclerLanguage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Items scroll sideways rather than in the default vertical direction.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        TextView tvTitle = v.findViewById(R.id.tvTitle);

        // Any current code other than "en" falls back to Vietnamese. The title string is read from
        // the Context returned for the chosen locale, not from the fragment's own resources.
        if (LanguageUtils.getCurrentLanguage().getCode().equals("en")) {
            tvTitle.setText(LocaleManager.setNewLocale(context, "en").getResources().getString(R.string.choose_language));
        } else {
            tvTitle.setText(LocaleManager.setNewLocale(context, "vi").getResources().getString(R.string.choose_language));
        }
        // The inner callback reports this sheet in place of whatever sheet the adapter passes, and
        // drops the click when no outer callback was given.
        LanguageAdapterPro adapter = new LanguageAdapterPro(context, list, new LanguageItemClick() {
            @Override
            public void onClick(BottomSheetDialogFragment bottomSheet, View view, Language language, int position) {
                if (languageItemClick != null) {
                    languageItemClick.onClick(BottomSheetMutilpleLanguage.this, view, language, position);
                }
            }
        });
        rv.setAdapter(adapter);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Runs on API 27 (O_MR1) and above only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }
        return dialog;
    }

    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Layer 0 is an empty drawable with no color, so nothing is painted above layer 1's
            // inset.
            GradientDrawable dimDrawable = new GradientDrawable();
            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Moving the white layer's top edge down by the display height leaves it covering only
            // the window area past that height. For example, on a display reported as 1920 pixels
            // tall the white starts at y = 1920.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }
}
