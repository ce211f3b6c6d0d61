/*
 * Adds a click-to-pick mode to the error-forwarding text field: once a custom click listener is
 * set, keyboard input is blocked and clicks and focus gains go to that listener. Clearing the
 * listener with null restores the saved input type. Unlike the plain edit text version, each
 * constructor runs initView, so the input type from the layout is saved at creation.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

public class DisableFocusTextField extends CustomTextInputEditText implements View.OnClickListener {


    public DisableFocusTextField(Context context) {
        super(context);
        // At construction the listener is null, so initView only saves the current input type and
        // applies it again.
        initView();
    }

    public DisableFocusTextField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DisableFocusTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private OnClickListener clickListener;

    /**
     * Holds the last input type other than TYPE_NULL, so it can be restored when the custom
     * listener is cleared.
     */
    private int storeInputType = 0;

    public void setOnCustomClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        initView();
    }

    private void initView() {
        // This view forwards clicks to the custom listener; passing null removes click handling.
        setOnClickListener(clickListener != null ? this : null);
        setFocusableInTouchMode(true);
        setFocusable(true);
        if (getInputType() != InputType.TYPE_NULL) {
            storeInputType = getInputType();
        }
        // Suppress the keyboard while a custom click listener handles input
        setInputType(clickListener != null ? InputType.TYPE_NULL : storeInputType);
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus also runs the listener, so reaching the field by focus and not
                // only by click opens the same handler.
                if (hasFocus) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            }
        });

    }

    public void updateView() {

    }
}
