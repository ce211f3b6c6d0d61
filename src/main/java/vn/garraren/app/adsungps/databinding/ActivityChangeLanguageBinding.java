/*
 * Typed access to the views of the activity_change_language layout: a RecyclerView and a Toolbar,
 * held as final fields set by the subclass constructor. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that layout id. Each uses DataBindingUtil's default
 * component when none is given.
 */
package vn.garraren.app.adsungps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import vn.garraren.app.adsungps.R;

public abstract class ActivityChangeLanguageBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerViewLanguage;
    @NonNull
    public final Toolbar toolbarLang;

    /**
     * _localFieldCount is the number of observable fields the subclass watches.
     */
    protected ActivityChangeLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerViewLanguage, Toolbar toolbarLang) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerViewLanguage = recyclerViewLanguage;
        this.toolbarLang = toolbarLang;
    }

    /**
     * root only supplies layout parameters unless attachToRoot is true, in which case the inflated
     * tree is also added to it.
     */
    @NonNull
    public static ActivityChangeLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityChangeLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityChangeLanguageBinding>inflateInternal(inflater, R.layout.activity_change_language, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the root view to a
     * window or view itself.
     */
    @NonNull
    public static ActivityChangeLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityChangeLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityChangeLanguageBinding>inflateInternal(inflater, R.layout.activity_change_language, null, false, component);
    }

    /**
     * For a view tree already inflated from activity_change_language; the cast below expects that
     * layout's binding.
     */
    public static ActivityChangeLanguageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityChangeLanguageBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityChangeLanguageBinding)bind(component, view, R.layout.activity_change_language);
    }
}
