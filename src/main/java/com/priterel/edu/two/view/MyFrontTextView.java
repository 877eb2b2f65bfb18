package com.priterel.edu.two.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of the names shown over the player: one line that scrolls (marquee) while it is
 * selected.
 */
public class MyFrontTextView extends TextView {

    /**
     * Only the constructor that layout inflation calls is declared.
     */
    public MyFrontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
