package com.priterel.edu.two.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * A TvFocusGridView that tells its listener which cell lost and which took the selection, so the
 * screen can restyle the cells itself.
 */
public class TvFocusGridViewC extends TvFocusGridView {

    public OnItemFocusSelectListener onItemFocusSelectListener;
    public View selectedView;
    /**
     * -1 until the first selection; selectedView stays null until then.
     */
    public int selectedPosition = -1;

    public TvFocusGridViewC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemFocusSelectListener(OnItemFocusSelectListener listener) {
        onItemFocusSelectListener = listener;
    }

    /**
     * Called from the screen's OnItemSelectedListener: the cell selected before is unfocused, the
     * new one focused.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (onItemFocusSelectListener != null) {
            // Reselecting the same cell does not unfocus it; it only gets onItemFocused again.
            if (selectedView != null && selectedView != view) {
                onItemFocusSelectListener.onItemUnfocused(selectedView, selectedPosition);
            }
            // A null view still unfocuses the old cell, and selectedView becomes null.
            if (view != null) {
                onItemFocusSelectListener.onItemFocused(view, position);
            }
        }
        // Kept even without a listener, so a listener set later unfocuses the right cell.
        selectedView = view;
        selectedPosition = position;
    }

    public interface OnItemFocusSelectListener {
        void onItemFocused(View view, int position);

        void onItemUnfocused(View view, int position);
    }
}
