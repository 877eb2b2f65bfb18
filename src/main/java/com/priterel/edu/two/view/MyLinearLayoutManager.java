package com.priterel.edu.two.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of the grade pages' row lists.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Adds nothing; orientation and reverseLayout pass straight to LinearLayoutManager.
     */
    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
