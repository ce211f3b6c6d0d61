/*
 * An edit text that shows and clears its error on the TextInputLayout around it instead of on
 * itself. Every text change clears that layout's error, and setError is sent to the same layout.
 * The layout is looked for two levels up, the parent's parent, so the field must sit directly
 * inside a TextInputLayout's inner container.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputEditText extends TextInputEditText {
    public CustomTextInputEditText(Context context) {
        super(context);
        initView();
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TextInputLayout textInputLayout = getTextInputLayout();
                if (textInputLayout != null) {
                    // Clearing on each change removes a validation message as soon as the user
                    // starts editing.
                    textInputLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private TextInputLayout getTextInputLayout() {
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            // Returns null when the view is not yet attached or its grandparent is not a
            // TextInputLayout.
            if (viewParent.getParent() != null && viewParent.getParent() instanceof TextInputLayout) {
                return (TextInputLayout) viewParent.getParent();
            }
        }
        return null;
    }

    @Override
    public void setError(CharSequence error) {
        TextInputLayout textInputLayout = getTextInputLayout();
        if (textInputLayout != null) {
            textInputLayout.setError(error);
        }
    }
}
