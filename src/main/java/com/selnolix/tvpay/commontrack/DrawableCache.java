/*
 * Stores named drawables with their padding for the focus highlight, looked up by tag string.
 * Lookups return null instead of throwing, and puts reject an empty tag or a null drawable with
 * IllegalArgumentException.
 */
package com.selnolix.tvpay.commontrack;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 可缓存drawable的cache类
 */
public class DrawableCache {
    /**
     * Keyed by tag. A second put with the same tag replaces the earlier entry.
     */
    public Map<String, DrawableEntry> drawables = new HashMap<String, DrawableEntry>();

    public DrawableCache() {
    }

    // 获取对应tag名字所对应的Drawable
    public Drawable getDrawable(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        try {
            // An unknown tag makes get return null, and the NullPointerException that follows is
            // caught. The caller then gets null, just as for an empty tag.
            return drawables.get(tag).getDrawable();
        } catch (Throwable throwable) {
            return null;
        }
    }

    public Rect getPadding(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        try {
            // Misses return null, as in getDrawable. A hit returns the entry's own Rect, not a
            // copy.
            return drawables.get(tag).getPadding();
        } catch (Throwable throwable) {
            return null;
        }
    }

    public void put(String tag, Drawable dr) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("The drawble can't be empty!");
        }
        if (dr == null) {
            throw new IllegalArgumentException("The drawble can't be null!");
        }
        drawables.put(tag, new DrawableEntry(dr));
    }

    /**
     * Both puts end in the same DrawableEntry constructor, so a null padding here behaves like the
     * two-argument form.
     */
    public void put(String tag, Drawable dr, Rect padding) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("The drawble can't be empty!");
        }
        if (dr == null) {
            throw new IllegalArgumentException("The drawble can't be null!");
        }

        drawables.put(tag, new DrawableEntry(dr, padding));
    }
}
