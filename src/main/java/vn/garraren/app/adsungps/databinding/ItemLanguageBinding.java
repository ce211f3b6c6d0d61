/*
 * Typed access to the item_language layout: its LinearLayout frame, its RadioButton and a bindable
 * holder variable of type LanguageAdapter.LanguageHolder. setHolder is abstract so the subclass
 * can store the holder and schedule a rebind; getHolder just reads the stored value. The inflate
 * and bind overloads all reach ViewDataBinding with the item_language layout id. They use
 * DataBindingUtil's default component unless one is given.
 */
package vn.garraren.app.adsungps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.LanguageAdapter;

public abstract class ItemLanguageBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout frameItemLanguage;
    @NonNull
    public final RadioButton radioItemLanguage;
    /**
     * Null until setHolder stores a holder.
     */
    @Bindable
    protected LanguageAdapter.LanguageHolder mHolder;

    protected ItemLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout frameItemLanguage, RadioButton radioItemLanguage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameItemLanguage = frameItemLanguage;
        this.radioItemLanguage = radioItemLanguage;
    }

    /**
     * Implementations store the holder in mHolder and request a rebind.
     */
    public abstract void setHolder(@Nullable LanguageAdapter.LanguageHolder holder);

    @Nullable
    public LanguageAdapter.LanguageHolder getHolder() {
        return mHolder;
    }

    /**
     * With attachToRoot false the parent only lends layout parameters; RecyclerView rows must be
     * inflated that way, since RecyclerView adds them itself.
     */
    @NonNull
    public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemLanguageBinding>inflateInternal(inflater, R.layout.item_language, root, attachToRoot, component);
    }

    @NonNull
    public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemLanguageBinding>inflateInternal(inflater, R.layout.item_language, null, false, component);
    }

    /**
     * For a view tree already inflated from item_language.
     */
    public static ItemLanguageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemLanguageBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemLanguageBinding)bind(component, view, R.layout.item_language);
    }
}
