/*
 * A LinearLayout that paints a focus indicator over itself after its normal drawing. With XML
 * attributes the indicator comes from the styled focus drawable, falling back to a default
 * drawable resource, while a view built in code has none until setFocusDrawable supplies one.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resources.DrawableRes;
import app.resources.IndicatorStyleable;
import app.sdk.core.ui.widget.indicator.FocusIndicator;

public class TabLayout extends LinearLayout {
  public FocusIndicator focusIndicator;

  public TabLayout(Context context) {
    this(context, null);
  }

  public TabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // ViewGroups skip draw() by default, so without this the draw override below, and with it the
    // focus indicator, would not run.
    setWillNotDraw(false);

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, IndicatorStyleable.Indicator);

      Drawable drawable = a.getDrawable(IndicatorStyleable.Indicator_focus);
      if (drawable != null) {
        focusIndicator = new FocusIndicator(drawable);
      }

      // Reached when the attribute is unset, so a TabLayout built from XML always ends up with an
      // indicator.
      if (focusIndicator == null) {
        focusIndicator = new FocusIndicator(context.getResources(), DrawableRes.indicator_focus);
      }

      a.recycle();
    }

    setFocusable(true);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    // Null only for a TabLayout created without attributes that has not had setFocusDrawable
    // called.
    if (focusIndicator != null) {
      focusIndicator.drawFocus(canvas, this);
    }
  }

  /**
   * 设置自定义的焦点样式
   *
   * @param drawable The drawable
   */
  public void setFocusDrawable(Drawable drawable) {
    // A null drawable is ignored and the current indicator stays in place.
    if (drawable != null) {
      focusIndicator = new FocusIndicator(drawable);
      invalidate();
    }
  }
}
