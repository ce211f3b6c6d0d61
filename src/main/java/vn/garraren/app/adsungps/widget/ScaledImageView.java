/*
 * Makes an image view that, once it has a drawable, sizes itself to a fixed width-to-height ratio.
 * When the height spec is exact, the width is derived from that height. Otherwise the width from
 * the spec drives the height. Without a drawable, the standard measurement is used unchanged.
 */
package vn.garraren.app.adsungps.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import vn.garraren.app.adsungps.util.Log;

/**
 * Class ScaledImageView tạo một ImageView để cấu hình kích thước tỷ lệ chiều rộng
 * chiều cao 3:2.
 */
public class ScaledImageView extends AppCompatImageView {

    public ScaledImageView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        if (getDrawable() != null) {
            final int originalWidth = MeasureSpec.getSize(widthSpec);
            final int originalHeight = MeasureSpec.getSize(heightSpec);

            // These will hold the final adjusted width and height measurements
            int resultingWidth, resultingHeight;

            // Only an exact height is taken as given. An at-most or unspecified height falls back
            // to deriving the height from the width size.
            if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
                resultingHeight = originalHeight;
                // With an exact height of 200, this gives ceil(200 * 3 / 2) = 300.
                resultingWidth = (int) Math.ceil(((float) resultingHeight * (float) 3) / (float) 2);
            }
            else {
                resultingWidth = originalWidth;
                // With a width of 301, this gives ceil(602 / 3) = ceil(200.67) = 201, so rounding
                // is always upward.
                resultingHeight = (int) Math.ceil(((float) resultingWidth * (float) 2) / (float) 3);
            }
            Log.d("ScaledImageView", "width = " + resultingWidth + "height = " + resultingHeight);
            setMeasuredDimension(resultingWidth, resultingHeight);
        }
        else
            super.onMeasure(widthSpec, heightSpec);
    }
}
