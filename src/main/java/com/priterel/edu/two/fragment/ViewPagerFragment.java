package com.priterel.edu.two.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the six grade pages of TabMainActivity's pager. A page keeps its inflated root in
 * rootView, so it inflates once however often the pager detaches and re-attaches it. The pager
 * tells a page that it became shown or hidden through setUserVisibleHint.
 */
public abstract class ViewPagerFragment extends Fragment {

    public View rootView;

    /**
     * Scrolls the page's rows back to the top.
     */
    public abstract void scrollToTop(boolean top);
}
