package app.sdk.core.ui.widget.indicator;

import android.graphics.drawable.Drawable;

import app.sdk.base.core.ui.widget.TabItem;

import java.util.List;

/**
 * The tabs of a TvTabIndicator: a list of TabItems, or a subclass with its own answers.
 */
public class TabAdapter {

    public List<TabItem> items;

    public void setItems(List<TabItem> items) {
        this.items = items;
    }

    /**
     * Null items count as zero tabs. getTitle and getIcon must then not be called.
     */
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public String getTitle(int i) {
        return items.get(i).getTitle();
    }

    /**
     * No symbol by default; a subclass may give one per tab.
     */
    public String getSymbol(int i) {
        return null;
    }

    public Drawable getIcon(int i) {
        return items.get(i).getIcon();
    }
}
