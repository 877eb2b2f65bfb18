package com.priterel.edu.two.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for the remote control: its cells are picked with the D-pad and the selector shows
 * the selected one.
 */
public class TvFocusGridView extends GridView {

    /**
     * Declares only the inflation constructor; selection behaves as in GridView.
     */
    public TvFocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
