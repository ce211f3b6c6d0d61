/*
 * An edit text that, once given a custom click listener, blocks keyboard input and sends both
 * clicks and focus gains to that listener, so the field can open a picker or dialog instead of
 * being typed into. Clearing the listener with null puts back the input type saved earlier. Until
 * setOnCustomClickListener is called, it acts as a plain edit text.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class DisableFocusEdittext extends AppCompatEditText implements View.OnClickListener {

    public DisableFocusEdittext(Context context) {
        super(context);
    }

    public DisableFocusEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisableFocusEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Null until setOnCustomClickListener, and the constructors do not call initView, so no
     * listener or input-type change is set up before then.
     */
    private OnClickListener clickListener;

    /**
     * Holds the last input type other than TYPE_NULL; it stays 0 (TYPE_NULL) if the field never
     * had one before the first call.
     */
    private int storeInputType = 0;

    public void setOnCustomClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        initView();
    }

    private void initView() {
        // This view forwards clicks to the custom listener; passing null removes click handling
        // when the listener is cleared.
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
}
