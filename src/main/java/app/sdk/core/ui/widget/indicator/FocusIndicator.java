/*
 * Draws a focus frame drawable around a view while it is focused. The drawable's padding, read
 * once at construction, sets how far the frame reaches past the view.
 */
package app.sdk.core.ui.widget.indicator;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A focus frame drawn around a focused view, outside its bounds by the drawable's padding.
 */
public class FocusIndicator {

    public Drawable drawable;
    public Rect padding = new Rect();

    public FocusIndicator(Drawable drawable) {
        this.drawable = drawable;
        drawable.getPadding(padding);
    }

    public FocusIndicator(Resources resources, int resId) {
        this(resources.getDrawable(resId));
    }

    public Rect getPadding() {
        return padding;
    }

    public void drawFocus(Canvas canvas, View view) {
        if (view.isFocused()) {
            // Bounds are in the view's own coordinates: for example, 8 px padding on each side of
            // a 100x50 view gives (-8,-8)-(108,58).
            drawable.setBounds(-padding.left, -padding.top,
                    view.getWidth() + padding.right, view.getHeight() + padding.bottom);
            drawable.draw(canvas);
        }
    }
}
