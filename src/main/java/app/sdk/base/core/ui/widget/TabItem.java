/*
 * A plain holder of a tab's title and icon, read through getters and set through setters; both
 * start null.
 */
package app.sdk.base.core.ui.widget;

import android.graphics.drawable.Drawable;

/**
 * One tab: its title and an optional icon.
 */
public class TabItem {

    public String title;
    public Drawable icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
