/*
 * Vertical ScrollView that changes how arrow keys move focus and how far the view scrolls to
 * reveal a focused child. arrowScroll picks the next focus target. When that target is a direct
 * child, it scrolls by the amount computeScrollDeltaToGetChildRectOnScreen returns. That method
 * adds a 60 pixel margin past the edge it reveals.
 */
package com.selnolix.tvpay.pay;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public Context context;
    /**
     * Set on each arrowScroll call to whether the found view is a direct child; it is read only
     * inside that call.
     */
    public boolean childFocused;
    public boolean smoothScrollEnabled;
    /**
     * Reused buffer for the target's bounds, so arrowScroll allocates no Rect per key press.
     */
    public final Rect childRect;

    public CustomScrollView(Context context) {
        super(context);
        smoothScrollEnabled = true;
        childRect = new Rect();
        this.context = context;
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        smoothScrollEnabled = true;
        childRect = new Rect();
        this.context = context;
    }


    /**
     * A zero delta does nothing. Otherwise it scrolls vertically, animated when
     * smoothScrollEnabled is true (as both constructors set it) and instantly when false.
     */
    private void scrollByDelta(int delta) {
        if (delta != 0) {
            if (smoothScrollEnabled)
                smoothScrollBy(0, delta);
            else
                scrollBy(0, delta);
        }
    }

    /**
     * Returns true even when no focus target is found, so every key press is reported as handled.
     * The search starts from the focused descendant. If this view itself holds focus, that counts
     * as no focus. When the normal search finds nothing, FocusFinder searches inside this view.
     */
    @Override
    public boolean arrowScroll(int direction) {
        View findFocus;
        findFocus = findFocus();
        if (findFocus == this)
            findFocus = null;
        View focusSearch = findFocus != null ? findFocus.focusSearch(direction) : null;
        if (focusSearch == null)
            focusSearch = FocusFinder.getInstance().findNextFocus(this, findFocus, direction);
        getMaxScrollAmount();
        if (focusSearch != null) {
            childFocused = false;
            for (int index = 0; index < getChildCount(); index++) {
                if (focusSearch == getChildAt(index)) {
                    childFocused = true;
                    break;
                }
            }
            // only a direct child of this view is scrolled into sight
            if (!childFocused) {
                focusSearch.requestFocus(direction);
            } else {
                focusSearch.getDrawingRect(childRect);
                // Moves the target's bounds from its own coordinates into this view's, which the
                // delta computation expects.
                offsetDescendantRectToMyCoords(focusSearch, childRect);
                int scrollDelta = computeScrollDeltaToGetChildRectOnScreen(childRect);
                scrollByDelta(scrollDelta);
                focusSearch.requestFocus(direction);
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Worked example with height 500, no fading edge and a child 2000 tall. At scroll 0, a rect
     * from 450 to 550 sticks out 50 below, so the result is 50 + 60 = 110, capped at 2000 - 500 =
     * 1500. At scroll 1000, a rect from 950 to 1050 sticks out 50 above, giving -110, capped at
     * -1000.
     */
    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int scrollDelt = 0;
        if (getChildCount() == 0)
            scrollDelt = 0;
        else {
            int height = getHeight();
            int scrollY = getScrollY();
            int screenBottom = scrollY + height;
            int verticalFadingEdgeLength = getVerticalFadingEdgeLength();
            // The local visible range is narrowed by the fading edge unless the rect touches the
            // content's top or bottom, so a rect under a faded edge counts as hidden. The upward
            // clamp still uses the unaltered getScrollY().
            if (rect.top > 0)
                scrollY += verticalFadingEdgeLength;
            if (rect.bottom < getChildAt(0).getHeight())
                screenBottom -= verticalFadingEdgeLength;
            int upDelta, downDelta;
            if (rect.bottom > screenBottom && rect.top > scrollY) {
                // A rect taller than the view is aligned by its top with the visible top, with no
                // margin added.
                if (rect.height() > height)
                    downDelta = rect.top - scrollY + 0;
                else {
                    int bottomOverflow = rect.bottom - screenBottom;
                    downDelta = bottomOverflow + 60 + 0;
                }
                scrollDelt = downDelta;
                int maxDownDelta = getChildAt(0).getBottom() - screenBottom;
                scrollDelt = Math.min(scrollDelt, maxDownDelta);
            } else if (rect.top < scrollY && rect.bottom < screenBottom) {
                // Here a too-tall rect is aligned by its bottom with the visible bottom, with no
                // margin added.
                if (rect.height() > height)
                    upDelta = 0 - (screenBottom - rect.bottom);
                else {
                    int topOverflow = scrollY - rect.top;
                    upDelta = 0 - (topOverflow + 60);
                }
                scrollDelt = upDelta;
                scrollDelt = Math.max(scrollDelt, -getScrollY());
            } else
                scrollDelt = 0;
        }
        return scrollDelt;
    }

}
