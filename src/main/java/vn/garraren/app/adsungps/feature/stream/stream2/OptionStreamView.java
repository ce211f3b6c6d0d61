/*
 * Shows the control row of one stream item: stop, capture, record, full-screen buttons and a
 * pack-name label. One click listener is shared by all five views. The mode dims the buttons and
 * shows or hides the label and the full-screen button's container. setRecoding marks recording
 * with a red tint and a blinking record button.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vn.garraren.app.adsungps.R;

public class OptionStreamView extends LinearLayout {
    public ImageView btnStop;
    public ImageView btnCapture;
    public ImageView btnFullScreen;
    public ImageView btnRecord;

    public TextView txtPackName;
    private ViewGroup rootLayout;
    /**
     * Shared by all five views, so the handler must tell them apart from the view it receives.
     */
    private View.OnClickListener clickListener;

    public StreamItemView.Mode getMode() {
        return mode;
    }

    public void setMode(StreamItemView.Mode mode) {
        // Full screen shows the buttons at full opacity and hides the label and the full-screen
        // container; every other mode dims them and shows both.
        this.mode = mode;

        if (mode == StreamItemView.Mode.FullScreen) {
            setDisable(false);
            txtPackName.setVisibility(GONE);
            ((View) btnFullScreen.getParent()).setVisibility(GONE);
        } else {
            setDisable(true);
            txtPackName.setVisibility(VISIBLE);
            ((View) btnFullScreen.getParent()).setVisibility(VISIBLE);
        }

    }

    /**
     * Field initializers run right after super(), so initialize already sees Normal and starts
     * with the buttons dimmed.
     */
    private StreamItemView.Mode mode = StreamItemView.Mode.Normal;

    public OptionStreamView(Context context) {
        super(context);
        initialize();
    }

    public OptionStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public OptionStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public OptionStreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Replaces the listener on all five views at once; null removes it from all of them.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        btnStop.setOnClickListener(this.clickListener);
        btnCapture.setOnClickListener(this.clickListener);
        btnRecord.setOnClickListener(this.clickListener);
        btnFullScreen.setOnClickListener(this.clickListener);
        txtPackName.setOnClickListener(this.clickListener);
    }

    private void initialize() {
        final ViewGroup inflatedView = (ViewGroup) inflate(getContext(), R.layout.option_stream_view, this);
        // The layout is inflated into this view, so its first child is the root that holds the
        // ids.
        rootLayout = (ViewGroup) inflatedView.getChildAt(0);
        btnStop = rootLayout.findViewById(R.id.btnStop);
        btnCapture = rootLayout.findViewById(R.id.btnCapture);

        btnRecord = rootLayout.findViewById(R.id.btnRecord);

        txtPackName = rootLayout.findViewById(R.id.txtPackName);
        btnFullScreen = rootLayout.findViewById(R.id.btnFullScreen);
        setDisable(mode == StreamItemView.Mode.Normal);
    }

    /**
     * Only lowers opacity to 0.3; the buttons still receive clicks.
     */
    public void setDisable(boolean disable) {
        btnStop.setAlpha(disable ? 0.3f : 1);
        btnCapture.setAlpha(disable ? 0.3f : 1);
        btnRecord.setAlpha(disable ? 0.3f : 1);
        btnFullScreen.setAlpha(disable ? 0.3f : 1);
    }

    /**
     * Multiplies the record icon by red while recording and white otherwise, and mirrors the state
     * in the selected flag.
     */
    public void setRecoding(boolean recoding){

        btnRecord.setColorFilter(ContextCompat.getColor(getContext(), recoding?R.color.md_red_500:R.color.md_white_1000),
                PorterDuff.Mode.MULTIPLY);
        if (recoding) {
            // Fades from 1 to 0 and back each second, repeating until cleared.
            Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
            animation.setDuration(1000); // duration - one second
            animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
            animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
            animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in
            // Clearing first makes a repeated call restart the blink from full opacity.
            btnRecord.clearAnimation();
            btnRecord.startAnimation(animation);
        } else {
            btnRecord.clearAnimation();
        }

        btnRecord.setSelected(recoding);
    }
}
