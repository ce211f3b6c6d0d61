/*
 * A button showing a title, a left icon and an arrow that opens a dropdown list of option strings
 * under itself. Each tap turns the arrow half a turn and builds a new popup over the current
 * options. Picking an item puts its text in the title, tells the listener and closes the popup,
 * and closing turns the arrow back. The selected position is not stored; it is found again by
 * matching the title text against the options.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.R;

public class DropdownButton extends LinearLayout {
    /**
     * Held by reference: setOptions keeps the caller's list, and each popup reads it when built.
     */
    private List<String> options = new ArrayList<>();

    private ViewGroup rootLayout;
    private TextView txtTitle;
    private ImageView imgLeft;
    private ImageView imgArrow;

    public OnChangeTextListener getListener() {
        return listener;
    }

    public void setListener(OnChangeTextListener listener) {
        this.listener = listener;
    }

    private OnChangeTextListener listener;

    public DropdownButton(Context context) {
        super(context);
        initialize(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    /**
     * Takes effect the next time the popup opens and does not change the current title, so
     * currentPosition may then return -1.
     */
    public void setOptions(List<String> options) {
        this.options = options;
    }

    private void initialize(Context context, AttributeSet attrs) {
        rootLayout = (ViewGroup) ((ViewGroup) inflate(getContext(),
                R.layout.dropdown_button_view_layout, this)).getChildAt(0);
        imgLeft = rootLayout.findViewById(R.id.imgLeft);
        txtTitle = rootLayout.findViewById(R.id.txtTitle);
        imgArrow = rootLayout.findViewById(R.id.imgArrow);


        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgArrow.animate().rotationBy(180).setDuration(300).setInterpolator(new LinearInterpolator()).start();
                // A new popup is built on every click, and it is shown 10 pixels below the clicked
                // view with no horizontal shift.
                createPopupWindow(view.getContext()).showAsDropDown(view, 0, 10);
            }

        });

    }

    private PopupWindow createPopupWindow(Context context) {
        PopupWindow popupWindow = new PopupWindow(context);
        // Matches this button's current width, which is 0 until the view has been laid out.
        popupWindow.setWidth(getWidth());

        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, options);

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the same list the adapter shows, so the title gets exactly the
            // tapped string.
            txtTitle.setText(options.get(position));
            if (listener != null) {
                listener.onChange(options.get(position));
            }
            popupWindow.dismiss();
        });


        // A focusable popup takes key input, so back can close it and the dismiss listener below
        // still runs.
        popupWindow.setFocusable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(listView);
        popupWindow.setElevation(10);
        // Rotate the arrow back when the dropdown closes
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Rotation is relative, so this second half turn brings the arrow back to where it
                // started before the popup opened.
                imgArrow.animate().rotationBy(180).setDuration(300).setInterpolator(new LinearInterpolator()).start();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_background_grey));
        return popupWindow;
    }

    /**
     * Returns the first match, so with duplicate strings it gives the earliest index, and -1 when
     * the title is in no option, e.g. the layout's initial text.
     */
    public int currentPosition() {
        return options.indexOf(txtTitle.getText().toString());
    }

    /**
     * Out-of-range values are ignored: with 3 options, setPosition(3) or setPosition(-1) leaves
     * the title unchanged. The listener is not called here, only on a user pick.
     */
    public void setPosition(int p) {
        if (p >= 0 && p < options.size()) {
            txtTitle.setText(options.get(p));
        }
    }

    public interface OnChangeTextListener {
        void onChange(String text);
    }
}
