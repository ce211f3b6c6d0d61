/*
 * Registers one scroll listener at construction that hides the soft keyboard as soon as a user
 * drag begins. Flings and scrolls made by code never trigger it, because only the change to
 * SCROLL_STATE_DRAGGING is acted on.
 */
package vn.garraren.app.adsungps.feature.quanlyxe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that hides the soft keyboard as soon as the user starts dragging the list.
 */
public class KeyboardDismissingRecyclerView extends RecyclerView {

    public KeyboardDismissingRecyclerView(@NonNull Context context) {
        // Both constructors end in the two-argument one, so the listener is added however the view
        // is created.
        this(context, null);
    }

    public KeyboardDismissingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    // Hides whichever keyboard is attached to this view's window, using no extra
                    // flags.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                }
            }
        });
    }
}
