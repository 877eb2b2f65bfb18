package com.priterel.edu.two.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the six grade pages of TabMainActivity's pager. A page keeps its inflated root in
 * rootView, so it inflates once however often the pager detaches and re-attaches it, and hears
 * through onVisibleChanged when the pager shows or hides it, once its views exist.
 */
public abstract class ViewPagerFragment extends Fragment {

    /**
     * Null until a subclass first stores its inflated root here.
     */
    public View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls made before the views exist are dropped; onViewCreated then reports the shown page
        // once.
        if (getView() != null) {
            onVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager may select a page before its views exist; it is shown once they do.
        if (getUserVisibleHint()) {
            onVisibleChanged(true);
        }
    }

    /**
     * The page became shown (true) or hidden (false) in the pager.
     */
    public void onVisibleChanged(boolean isVisible) {
    }

    /**
     * Scrolls the page's rows back to the top.
     */
    public abstract void scrollToTop(boolean top);
}
