/*
 * Shows a status panel, inflated from common_error_view, that holds a progress bar, an icon, a
 * message and a reload button, and switches between an error state and a loading state. Every
 * setError and setErrorSpanned variant ends in the four-argument setError, which hides the
 * progress bar and decides from the icon and the message whether the panel shows at all.
 * setLoading shows the progress bar instead and hides the icon and btnOther. dismiss reuses
 * setError with a negative icon and a null message so that the whole view goes GONE. Every child
 * lookup goes through rootLayout, which each constructor fills through initialize before any
 * setter can run.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.util.Utils;

public class CommonErrorView extends LinearLayout{
    /**
     * First child of the inflated layout; all child lookups in this class search from here.
     */
    private ViewGroup rootLayout;

    public CommonErrorView(Context context) {
        super(context);
        initialize();
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        initialize();
    }


    private void initialize() {
        // Inflating with this view as parent attaches the layout and returns this view itself, so
        // the next line steps down to its first child to reach the real container.
        rootLayout = (ViewGroup) inflate(getContext(), R.layout.common_error_view, this);
        rootLayout = (ViewGroup) rootLayout.getChildAt(0);
    }

    public void setErrorSpanned(Integer icon, Spanned message, View.OnClickListener listener) {
        // Passing a non-null string makes setError take its visible branch even when icon is 0 or
        // negative; the text is then overwritten with the styled message.
        setError(icon,"fdfdf",  Utils.getStringResourceById(R.string.reload), listener);
        TextView txtError = (TextView) rootLayout.findViewById(R.id.txtError);
        txtError.setText(message);

    }

    /**
     * Same as the overload above, but the caller chooses the button title.
     */
    public void setErrorSpanned(Integer icon, Spanned message, String buttonTitle, View.OnClickListener listener) {
        setError(icon,"fdfdf",  buttonTitle, listener);
        TextView txtError = (TextView) rootLayout.findViewById(R.id.txtError);
        txtError.setText(message);

    }

    /**
     * Show error.
     *
     * @param icon      resource id of error icon
     * @param message   error message
     * @param listener  listener callback of reload button
     */
    public void setError(Integer icon, String message, View.OnClickListener listener) {
        setError(icon, message, Utils.getStringResourceById(R.string.reload), listener);
    }

    public void setError(Integer icon, String message, String buttonTitle, View.OnClickListener listener) {
        // Clears any progress bar left by an earlier setLoading, whichever branch follows.
        rootLayout.findViewById(R.id.progress_bar).setVisibility(GONE);
        // A null icon falls back to the default drawable, and its positive resource id keeps the
        // view visible even when the message is null.
        if (icon == null) {
            icon = R.drawable.ic_nothing;
        }
        // The view shows if either a real icon or a message is given; for example dismiss passes
        // -1 and null, which lands in the GONE branch.
        if (icon > 0 || message != null) {
            setVisibility(View.VISIBLE);
            TextView txtError = (TextView) rootLayout.findViewById(R.id.txtError);
            txtError = (TextView) rootLayout.findViewById(R.id.txtError);
            txtError.setText(message);
            ((ImageView)rootLayout.findViewById(R.id.imgNothing)).setVisibility(icon > 0 ? VISIBLE : GONE);
            // An icon of 0 hides the image but still reaches here, so its background is cleared
            // with resource 0; negative icons leave the old background in place.
            if (icon >= 0) {
                ((ImageView) rootLayout.findViewById(R.id.imgNothing)).setBackgroundResource(icon);
            }
            Button btnReload = (Button) rootLayout.findViewById(R.id.btnReload);
            btnReload.setText(buttonTitle);
            // The button shows only when there is a listener; passing null also removes the
            // previous click handler.
            btnReload.setVisibility(listener != null ? VISIBLE : GONE);
            btnReload.setOnClickListener(listener);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setError this always makes the view visible, and it hides both the icon and btnOther.
     */
    public void setLoading(String message, String buttonTitle, View.OnClickListener listener) {
        rootLayout.findViewById(R.id.imgNothing).setVisibility(GONE);
        setVisibility(View.VISIBLE);
        rootLayout.findViewById(R.id.progress_bar).setVisibility(VISIBLE);
        TextView txtError = (TextView) rootLayout.findViewById(R.id.txtError);
        txtError = (TextView) rootLayout.findViewById(R.id.txtError);
        txtError.setText(message);
        Button btnReload = (Button) rootLayout.findViewById(R.id.btnReload);
        btnReload.setText(buttonTitle);
        btnReload.setVisibility(listener != null ? VISIBLE : GONE);
        btnReload.setOnClickListener(listener);
        View btnOther = rootLayout.findViewById(R.id.btnOther);
        btnOther.setVisibility(GONE);
    }

    /**
     * Dismiss error view
     */
    public void dismiss() {
        // -1 is not positive and the message is null, so setError hides the whole view; this
        // overload still looks up the reload string for the hidden button.
        setError(-1, null, null);
    }
}
