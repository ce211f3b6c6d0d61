// Stand-in for android-simple-tooltip (not served here): the members this app calls.
package io.github.douglasjunior.androidSimpleTooltip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip in a PopupWindow beside its anchor view: the content (a text, or a layout) and,
 * unless turned off, an arrow pointing at the anchor. The content is built by the Builder, so
 * findViewById works before show(). A modal tooltip lays a transparent layer over the screen
 * that swallows touches outside the tooltip.
 */
public class SimpleTooltip {
    private final Builder b;
    private final View contentView;
    private final PopupWindow popup;
    private PopupWindow overlay;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        b = builder;
        Context context = b.context;
        float density = context.getResources().getDisplayMetrics().density;

        TextView textView;
        if (b.contentLayout != 0) {
            contentView = LayoutInflater.from(context).inflate(b.contentLayout, null, false);
            textView = b.textViewId != 0 ? contentView.findViewById(b.textViewId)
                    : contentView instanceof TextView ? (TextView) contentView : null;
        } else {
            textView = new TextView(context);
            int pad = (int) (8 * density);
            textView.setPadding(pad, pad, pad, pad);
            textView.setTextColor(b.textColor);
            contentView = textView;
        }
        if (textView != null) {
            if (b.text != null) {
                textView.setText(b.text);
            }
            if (b.maxWidth > 0) {
                textView.setMaxWidth((int) b.maxWidth);
            }
            if (b.textColorSet) {
                textView.setTextColor(b.textColor);
            }
        }
        if (b.contentLayout == 0 || b.backgroundColorSet) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(b.backgroundColor);
            background.setCornerRadius(b.cornerRadius);
            contentView.setBackground(background);
        }

        int gravity = Gravity.getAbsoluteGravity(b.gravity, b.anchorView != null ? b.anchorView.getLayoutDirection()
                : View.LAYOUT_DIRECTION_LTR);
        boolean vertical = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                || (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.addView(contentView);
        if (b.showArrow) {
            int arrowSize = (int) (10 * density);
            int arrowColor = b.arrowColorSet ? b.arrowColor : b.backgroundColor;
            Arrow arrow = new Arrow(context, gravity, arrowColor);
            // The arrow sits between the content and the anchor
            boolean first = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    || (!vertical && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT);
            container.addView(arrow, first ? 0 : 1, new LinearLayout.LayoutParams(arrowSize, arrowSize));
        }
        if (b.dismissOnInsideTouch) {
            contentView.setOnClickListener(v -> dismiss());
        }

        popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setFocusable(b.focusable);
        popup.setOutsideTouchable(b.dismissOnOutsideTouch && !b.modal);
        popup.setOnDismissListener(this::dismissOverlay);
    }

    /**
     * Shows the tooltip beside the anchor, once the anchor is attached to a window.
     */
    public void show() {
        View anchor = b.anchorView;
        // Calling show() again after dismiss() shows the tooltip again in this stub, unlike
        // android-simple-tooltip, which throws IllegalArgumentException when a dismissed tooltip
        // is shown.
        dismissed = false;
        if (anchor.getWindowToken() == null) {
            // Runs when the anchor is attached, unless dismissed by then
            anchor.post(() -> {
                if (!dismissed) {
                    show();
                }
            });
            return;
        }
        if (b.modal) {
            showOverlay(anchor);
        }
        View content = popup.getContentView();
        View root = anchor.getRootView();
        content.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int gravity = Gravity.getAbsoluteGravity(b.gravity, anchor.getLayoutDirection());
        int x = location[0] + (anchor.getWidth() - width) / 2;
        int y = location[1] + (anchor.getHeight() - height) / 2;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y = location[1] - height - b.margin;
                break;
            case Gravity.BOTTOM:
                y = location[1] + anchor.getHeight() + b.margin;
                break;
            default:
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                    x = location[0] - width - b.margin;
                } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                    x = location[0] + anchor.getWidth() + b.margin;
                }
        }
        x = Math.max(0, Math.min(x, root.getWidth() - width));
        y = Math.max(0, y);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showOverlay(View anchor) {
        View layer = new View(b.context);
        layer.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && b.dismissOnOutsideTouch) {
                dismiss();
            }
            return true;
        });
        overlay = new PopupWindow(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlay.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        overlay.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public void dismiss() {
        dismissed = true;
        popup.dismiss();
        dismissOverlay();
    }

    private void dismissOverlay() {
        if (overlay != null) {
            overlay.dismiss();
            overlay = null;
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    /**
     * A triangle pointing from the content at the anchor.
     */
    private static class Arrow extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int gravity;

        Arrow(Context context, int gravity, int color) {
            super(context);
            this.gravity = gravity;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    // Tooltip above the anchor: point down
                    path.moveTo(0, 0);
                    path.lineTo(w, 0);
                    path.lineTo(w / 2, h);
                    break;
                case Gravity.BOTTOM:
                    path.moveTo(0, h);
                    path.lineTo(w, h);
                    path.lineTo(w / 2, 0);
                    break;
                default:
                    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                        path.moveTo(w, 0);
                        path.lineTo(w, h);
                        path.lineTo(0, h / 2);
                    } else {
                        path.moveTo(0, 0);
                        path.lineTo(0, h);
                        path.lineTo(w, h / 2);
                    }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private float maxWidth;
        private int gravity = Gravity.BOTTOM;
        /**
         * A margin that is never set stays 0 in this stub, unlike android-simple-tooltip, which
         * falls back to its default margin dimension.
         */
        private int margin;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private float cornerRadius;
        private int arrowColor;
        private boolean arrowColorSet;
        private int textColor = Color.WHITE;
        private boolean textColorSet;
        private int backgroundColor = Color.DKGRAY;
        private boolean backgroundColorSet;
        private boolean modal;
        private boolean showArrow = true;
        private int contentLayout;
        private int textViewId;
        private boolean focusable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder margin(int marginRes) {
            this.margin = context.getResources().getDimensionPixelSize(marginRes);
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder cornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            this.arrowColorSet = true;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            this.textColorSet = true;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            this.backgroundColorSet = true;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder contentView(int layoutRes) {
            return contentView(layoutRes, 0);
        }

        public Builder contentView(int layoutRes, int textViewId) {
            this.contentLayout = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
