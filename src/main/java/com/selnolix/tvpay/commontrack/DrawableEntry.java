/*
 * Pairs a drawable with the padding the highlight adds around a view. The padding comes from the
 * caller when one is given, otherwise from a nine-patch's own padding, and otherwise stays an
 * all-zero Rect.
 */
package com.selnolix.tvpay.commontrack;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class DrawableEntry {
    public Rect padding = new Rect();
    public Drawable drawable;

    public Drawable getDrawable() {
        return drawable;
    }

    public Rect getPadding() {
        return padding;
    }

    public DrawableEntry(Drawable drawable) {
        this(drawable, null);
    }

    public DrawableEntry(Drawable drawable, Rect padding) {
        this.drawable = drawable;
        if (padding == null) {
            if (drawable instanceof NinePatchDrawable) {
                // Fills this entry's own Rect in place. For other drawable types the padding stays
                // zero.
                drawable.getPadding(this.padding);
            }
        } else {
            // Keeps the caller's Rect itself, so later changes to it show up here.
            this.padding = padding;
        }
    }
}
