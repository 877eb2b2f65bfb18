package com.priterel.edu.two.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The strip under the main screen's grade tabs: a bar that marks the selected tab, placed at a
 * pixel position.
 */
public class TabStrip extends View {

    /**
     * Left edge of the bar in pixels, relative to this view; 0 at the start.
     */
    public int indicatorX;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabStrip(Context context) {
        this(context, null);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is parsed once here, not on every draw.
        paint.setColor(Color.parseColor("#FF9800"));
    }

    /**
     * Moves the bar so that its left edge stands at x.
     */
    public void scrollIndicatorTo(int x) {
        indicatorX = x;
        // Redraws on the next frame at the new position.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is eight times as wide as the strip is high: a 5-px strip gives a 40-px bar.
        int width = getHeight() * 8;
        canvas.drawRect(indicatorX, 0, indicatorX + width, getHeight(), paint);
    }
}
