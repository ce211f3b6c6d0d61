/*
 * Draws a round play/pause control on a Canvas, choosing the glyph from the int state that
 * setState stores. setState also sets the accessibility label and asks for a redraw. onDraw sizes
 * every shape from the radius, so the glyph scales with the view and stays centred.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round play/pause button: state 1 (playing) draws the pause bars, state 2 (paused) the play
 * triangle.
 */
public class PlayPauseView extends View {
    /**
     * Only this value counts as playing; any other int given to setState, 2 included, draws the
     * triangle and reads "play".
     */
    private static final int STATE_PLAYING = 1;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_PLAYING;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Accepts any int without checking; invalidate() schedules onDraw so the new glyph appears.
     */
    public void setState(int state) {
        this.state = state;
        setContentDescription(state == STATE_PLAYING ? "pause" : "play");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // r is half the smaller side so the circle fits a non-square view; e.g. 120x80 gives r =
        // 40 centred at (60, 40).
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        paint.setColor(0x99000000);
        canvas.drawCircle(w / 2f, h / 2f, r, paint);
        paint.setColor(Color.WHITE);
        if (state == STATE_PLAYING) {
            // Two bars, each 0.3r wide with a 0.2r gap between them and 0.9r tall; with r = 40 and
            // centre (60, 40) the bars span x 44..56 and 64..76, y 22..58.
            canvas.drawRect(w / 2f - r * 0.4f, h / 2f - r * 0.45f, w / 2f - r * 0.1f, h / 2f + r * 0.45f, paint);
            canvas.drawRect(w / 2f + r * 0.1f, h / 2f - r * 0.45f, w / 2f + r * 0.4f, h / 2f + r * 0.45f, paint);
        } else {
            // A new Path is built on each draw; its tip sits 0.45r right of centre and its base
            // 0.3r left, so the triangle looks balanced.
            Path path = new Path();
            path.moveTo(w / 2f - r * 0.3f, h / 2f - r * 0.45f);
            path.lineTo(w / 2f + r * 0.45f, h / 2f);
            path.lineTo(w / 2f - r * 0.3f, h / 2f + r * 0.45f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
