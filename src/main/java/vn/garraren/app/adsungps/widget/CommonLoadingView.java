/*
 * Shows a loading panel, inflated from common_loading_view, with a progress bar, a message, an
 * icon and a reload button; the same panel can also show an error. Each setError and
 * setErrorSpanned variant ends in the four-argument setError, which hides the progress bar and
 * shows or hides the whole view from the icon and the message. setLoading makes the view visible
 * with the progress bar, the message and an optional button, and leaves the icon as it was. All
 * child lookups go through rootLayout, which initialize sets in every constructor.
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

public class CommonLoadingView extends LinearLayout{
    /**
     * Container found inside the inflated layout; every findViewById in this class searches from
     * it.
     */
    private ViewGroup rootLayout;

    public CommonLoadingView(Context context) {
        super(context);
        initialize();
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        initialize();
    }


    private void initialize() {
        // inflate returns this view itself once the layout is attached, so the next line takes its
        // first child as the container.
        rootLayout = (ViewGroup) inflate(getContext(), R.layout.common_loading_view, this);
        rootLayout = (ViewGroup) rootLayout.getChildAt(0);
    }

    public void setErrorSpanned(Integer icon, Spanned message, View.OnClickListener listener) {
        // The non-null string forces the visible branch of setError, and the next lines replace
        // that text with the styled message.
        setError(icon,"fdfdf",  Utils.getStringResourceById(R.string.reload), listener);
        TextView txtError = (TextView) rootLayout.findViewById(R.id.txtError);
        txtError.setText(message);

    }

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
        // Hides the spinner first, so an error always replaces a running loading state.
        rootLayout.findViewById(R.id.progress_bar).setVisibility(GONE);
        // With no icon given, the default drawable's positive id is used, which keeps the view
        // visible.
        if (icon == null) {
            icon = R.drawable.ic_nothing;
        }
        // Hidden only when the icon is not positive and the message is null, for example icon -1
        // with a null message.
        if (icon > 0 || message != null) {
            setVisibility(View.VISIBLE);
            TextView txtError = (TextView) rootLayout.findViewById(R.id.txtError);
            txtError = (TextView) rootLayout.findViewById(R.id.txtError);
            txtError.setText(message);
            ((ImageView)rootLayout.findViewById(R.id.imgNothing)).setVisibility(icon > 0 ? VISIBLE : GONE);
            // Icon 0 clears the image background; negative icons keep whatever background was set
            // earlier.
            if (icon >= 0) {
                ((ImageView) rootLayout.findViewById(R.id.imgNothing)).setBackgroundResource(icon);
            }
            Button btnReload = (Button) rootLayout.findViewById(R.id.btnReload);
            btnReload.setText(buttonTitle);
            // No listener means no button, and the old click handler is dropped.
            btnReload.setVisibility(listener != null ? VISIBLE : GONE);
            btnReload.setOnClickListener(listener);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the error view's setLoading, this one leaves the icon's visibility and any btnOther
     * untouched.
     */
    public void setLoading(String message, String buttonTitle,View.OnClickListener onClickListener) {
        setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        // The progress bar is shown again after setError hid it.
        rootLayout.findViewById(R.id.progress_bar).setVisibility(VISIBLE);
        TextView txtError = (TextView) rootLayout.findViewById(R.id.txtError);
        txtError = (TextView) rootLayout.findViewById(R.id.txtError);
        txtError.setText(message);
        Button btnReload = (Button) rootLayout.findViewById(R.id.btnReload);
        btnReload.setText(buttonTitle);
        btnReload.setVisibility(onClickListener != null ? VISIBLE : GONE);
        btnReload.setOnClickListener(onClickListener);
    }

}
