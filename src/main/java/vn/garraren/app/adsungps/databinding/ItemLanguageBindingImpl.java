/*
 * Keeps the radio button's text equal to the current value of holder.name. setHolder marks the
 * holder dirty, and a change inside the observed name field marks the name dirty. executeBindings
 * then reads holder.name.get() and sets the text. Three dirty bits are used: 0x1 for the name
 * field, 0x2 for the holder and 0x4 for a full invalidate.
 */
package vn.garraren.app.adsungps.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import vn.garraren.app.adsungps.adapter.LanguageAdapter;

public class ItemLanguageBindingImpl extends ItemLanguageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ItemLanguageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root LinearLayout in slot 0 and the RadioButton in slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemLanguageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, which watches holder.name.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RadioButton) bindings[1]
            );
        this.frameItemLanguage.setTag(null);
        this.radioItemLanguage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone forces a full rebind, because executeBindings tests against mask 0x7.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: id of the "holder" variable
        if (1 == variableId) {
            setHolder((LanguageAdapter.LanguageHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHolder(@Nullable LanguageAdapter.LanguageHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Property id 1 matches the holder id checked in setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHolderName((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHolderName(ObservableField<String> HolderName, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change arriving mid-bind sets fresh
        // bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String holderNameGet = null;
        LanguageAdapter.LanguageHolder holder = mHolder;
        ObservableField<String> holderName = null;

        // Example: only the name changed, so dirtyFlags is 0x1; 0x1 & 0x7 is nonzero, so the name
        // is re-read and the text updated.
        if ((dirtyFlags & 0x7L) != 0) {

                if (holder != null) {
                    // read holder.name
                    holderName = holder.name;
                }
                // Re-registering slot 0 moves the listener to the new field; with null it just
                // drops the old one, so a replaced holder stops driving this row.
                updateRegistration(0, holderName);

                if (holderName != null) {
                    // read holder.name.get()
                    holderNameGet = holderName.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.radioItemLanguage, holderNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): holder.name
        flag 1 (0x2L): holder
        flag 2 (0x4L): null
    flag mapping end*/
}
