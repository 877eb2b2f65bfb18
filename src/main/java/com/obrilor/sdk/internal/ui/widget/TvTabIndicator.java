/*
 * A horizontally scrolling row of tabs for D-pad navigation, built from a TabAdapter given
 * directly or wrapped around a ViewPager's PagerAdapter. updateTabs inflates one tab view per
 * adapter entry into a TabContainer, and selectedIndex is the shared state that focus changes,
 * pager page changes and key handling all read and write. A tab gaining focus selects itself,
 * either directly or through the pager, whose onPageSelected callback then updates the tabs. When
 * focus leaves the row, the container is armed so that the next focus entering it is redirected to
 * the selected tab. setFocusDrawable must be called before binding, because only tabs built
 * afterwards pick the drawable up.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.IndicatorStyleable;
import app.resources.LayoutRes;
import app.resources.TagRes;
import app.sdk.core.ui.widget.indicator.FocusIndicator;
import app.sdk.core.ui.widget.indicator.FocusGainListener;
import app.sdk.core.ui.widget.indicator.FocusLostListener;
import app.sdk.core.ui.widget.indicator.TriggerBoundaryListener;
import app.sdk.core.ui.widget.indicator.TabAdapter;
import app.sdk.util.IconFont;

import java.util.ArrayList;

public class TvTabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnFocusChangeListener {

  /**
   * Stays -1 until something is bound; updateTabs then moves it into the tab range.
   */
  public int selectedIndex = -1;
  /**
   * Read only in addTab, so tabs that already exist keep the indicator they were built with.
   */
  public Drawable focusDrawable;
  public OnItemSelectedListener onItemSelectedListener;
  public TriggerBoundaryListener triggerBoundaryListener;
  public FocusLostListener focusLostListener;
  /**
   * The pending centering scroll, kept so that a newer scrollToTab call can cancel it.
   */
  public Runnable scrollRunnable;
  public LayoutInflater inflater;
  /**
   * In pixels; 0 leaves the text size set by the tab layout.
   */
  public int textSize;

  /**
   * Set when focus enters through the container or focusSelectedTab and cleared by resetFocus;
   * hasFocus reports it, and setCurrentItem moves focus to a tab only while it is true.
   */
  public boolean focused;
  public ViewPager viewPager;
  public TabAdapter adapter;
  /**
   * Receives the pager events forwarded here, because this view registers itself as the pager's
   * one listener.
   */
  public ViewPager.OnPageChangeListener pageChangeListener;
  public TabContainer tabContainer;

  /**
   * All the inner sizes are in pixels, default to 0 and are applied to each tab in addTab.
   */
  public int innerTopPadding;
  public int innerRightPadding;
  public int innerBottomPadding;
  public int innerLeftPadding;
  public int innerIconTopPadding;
  public int innerMargin;
  /**
   * Used as the title's right padding, in place of innerRightPadding, when a tab has an icon.
   */
  public int innerMarginRightIcon;

  public TvTabIndicator(Context context) {
    this(context, null);
  }

  public TvTabIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflater = LayoutInflater.from(context);

    // Without attributes every size above stays 0.
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, IndicatorStyleable.Indicator);
      textSize = a.getDimensionPixelSize(IndicatorStyleable.Indicator_textSize, 0);
      innerLeftPadding = a.getDimensionPixelSize(IndicatorStyleable.Indicator_innerLeftPadding, 0);
      innerTopPadding = a.getDimensionPixelSize(IndicatorStyleable.Indicator_innerTopPadding, 0);
      innerIconTopPadding = a.getDimensionPixelSize(IndicatorStyleable.Indicator_innerIconTopPadding, 0);
      innerRightPadding = a.getDimensionPixelSize(IndicatorStyleable.Indicator_innerRightPadding, 0);
      innerBottomPadding = a.getDimensionPixelSize(IndicatorStyleable.Indicator_innerBottomPadding, 0);
      innerMargin = a.getDimensionPixelSize(IndicatorStyleable.Indicator_innerMargin, 0);
      innerMarginRightIcon = a.getDimensionPixelSize(IndicatorStyleable.Indicator_innerMarginRightIcon, 0);
      a.recycle();
    }

    Log.d("TvTabIndicator", "TvTabIndicator mLeftPadding:" + innerLeftPadding + ",mTopPadding:" + innerTopPadding
        + ",mRightPadding:" + innerRightPadding + ",mBottomPadding:" + innerBottomPadding);

    setHorizontalScrollBarEnabled(false);
    // Lets tab content draw past the bounds of this view.
    setClipChildren(false);

    // fading edge
    setFadingEdgeLength(getResources().getDimensionPixelSize(DimenRes.dimen_100px));
    setHorizontalFadingEdgeEnabled(true);

    // Used only for its padding, so the container is inset by enough room for the default
    // indicator around each tab.
    FocusIndicator indicator = new FocusIndicator(context.getResources(), DrawableRes.indicator_focus);
    Rect padding = indicator.getPadding();

    tabContainer = new TabContainer(context);
    tabContainer.setOrientation(LinearLayout.HORIZONTAL);
    // The default reaction when focus enters an armed container; setOnFocusGainListener replaces
    // it.
    tabContainer.setOnFocusGainListener(new FocusGainListener() {
      @Override
      public void onFocusGain(int direction) {
        focusSelectedTab();
      }
    });

    tabContainer.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    addView(tabContainer, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  /**
   * @param viewPager The view pager
   */
  public void setViewPager(ViewPager viewPager) {
    // Starts on the first page.
    bindViewPager(viewPager, 0);
  }

  /**
   * @param adapter The adapter
   */
  public void setAdapter(TabAdapter adapter) {
    // Starts on the first tab.
    bindAdapter(adapter, 0);
  }

  /**
   * @param viewPager The view pager
   * @param position  Initial position
   */
  public void bindViewPager(ViewPager viewPager, int position) {
    if (viewPager == null) {
      return;
    }

    // Clears the pager's old listener so that the setCurrentItem below does not notify it.
    viewPager.setOnPageChangeListener(null);

    final PagerAdapter pagerAdapter = viewPager.getAdapter();

    if (pagerAdapter == null) {
      // A pager must have its adapter set before it is bound.
      throw new IllegalStateException("ViewPager does not have adapter instance.");
    }

    this.viewPager = viewPager;
    // Exposes the pager's count and page titles; symbol and icon are null, so pager tabs are text
    // only.
    this.adapter = new TabAdapter() {
      @Override
      public int getCount() {
        return pagerAdapter.getCount();
      }

      @Override
      public String getTitle(int i) {
        CharSequence text = pagerAdapter.getPageTitle(i);
        return text != null ? text.toString() : null;
      }

      @Override
      public String getSymbol(int i) {
        return null;
      }

      @Override
      public Drawable getIcon(int i) {
        return null;
      }
    };

    this.selectedIndex = position;

    // Called before this view registers as listener, so onPageSelected does not fire here;
    // updateTabs does the selecting instead.
    viewPager.setCurrentItem(position);
    viewPager.setOnPageChangeListener(this); // NOTE: working with TvTabIndicator#onPageSelected

    updateTabs();
  }

  /**
   * @param adapter  The adapter
   * @param position Initial position
   */
  public void bindAdapter(TabAdapter adapter, int position) {
    // A null or empty adapter is ignored and the existing tabs stay.
    if (adapter == null || adapter.getCount() <= 0) {
      return;
    }

    // An out-of-range position keeps the earlier selectedIndex, e.g. position 5 with 3 tabs.
    if (position >= 0 && position < adapter.getCount()) {
      this.selectedIndex = position;
    }

    this.adapter = adapter;
    updateTabs();
  }

  public void setInitialPosition(int position) {
  }

  public int getSeletedTabIndex() {
    return selectedIndex;
  }

  /**
   * Needs an adapter; rebuilds every tab from scratch, so the focus state of old tab views is
   * lost.
   */
  public void updateTabs() {
    tabContainer.removeAllViews();

    int count = adapter.getCount();
    for (int i = 0; i < count; i++) {
      String title = adapter.getTitle(i);
      if (title == null) {
        title = "";
      }
      String symbol = adapter.getSymbol(i);
      Drawable icon = adapter.getIcon(i);
      addTab(i, title, symbol, icon);
    }

    // selectedIndex at or past count is clamped to the last tab so setCurrentItem selects a real
    // tab.
    if (selectedIndex >= count) {
      selectedIndex = count - 1;
    } else if (selectedIndex < 0) {
      // An unset index of -1 becomes the first tab.
      selectedIndex = 0;
    }

    // Marks the tab as selected and scrolls it into view.
    setCurrentItem(selectedIndex);
    requestLayout();
  }

  /**
   * The inflated layout must hold a TabLayout with margin layout params, a title TextView and an
   * icon ImageView under the given ids.
   */
  public final void addTab(int index, String title, String symbol, Drawable icon) {
    View tabView = inflater.inflate(LayoutRes.tv_tab_view_layout, tabContainer, false);
    TabLayout tabLayout = (TabLayout) tabView.findViewById(IdRes.tab_layout);
    TextView tabTitle = (TextView) tabView.findViewById(IdRes.tab_title);
    tabTitle.setPadding(innerLeftPadding, innerTopPadding, innerRightPadding, innerBottomPadding);
    ImageView tabIcon = tabView.findViewById(IdRes.tab_icon);
    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
    // Only a right margin, which spaces each tab from the next.
    marginLayoutParams.setMargins(0, 0, innerMargin, 0);
    tabLayout.setLayoutParams(marginLayoutParams);
    if (focusDrawable != null) {
      tabLayout.setFocusDrawable(focusDrawable);
    }

    if (textSize > 0) {
      tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    // The focus listener and both tags sit on the TabLayout, where onFocusChange reads them back.
    tabLayout.setOnFocusChangeListener(this);
    // onFocusChange maps a focused view back to its tab position through this tag.
    tabLayout.setTag(TagRes.tv_tab_index, index);

    if (TextUtils.isEmpty(symbol)) {
      tabTitle.setText(title);
    } else {
      // The symbol goes in front of the title and only its characters get the icon font, e.g. a
      // one-character symbol before "Home" spans [0, 1).
      Spannable spannable = new SpannableString(symbol + title);
      spannable.setSpan(new TypefaceSpan(IconFont.getTypeface(getContext())),
          0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      tabTitle.setText(spannable);

    }

    if (icon != null) {
      tabIcon.setVisibility(View.VISIBLE);
      MarginLayoutParams lp = (MarginLayoutParams) tabIcon.getLayoutParams();
      lp.setMargins(0, innerIconTopPadding, 0, 0);
      tabIcon.setLayoutParams(lp);
      tabIcon.setImageDrawable(icon);
      // True lets onFocusChange hide the icon while the tab is focused and show it again on focus
      // loss.
      tabLayout.setTag(TagRes.tv_tab_icon, true);
      // With an icon beside it, the title uses innerMarginRightIcon as its right padding.
      tabTitle.setPadding(innerLeftPadding, innerTopPadding, innerMarginRightIcon, innerBottomPadding);
    } else {
      tabLayout.setTag(TagRes.tv_tab_icon, false);
    }

    if (index == 0) {
      // The first tab starts with its icon hidden, even when it has one.
      tabIcon.setVisibility(View.GONE);
    }

    tabContainer.addView(tabView);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only key-down events are examined; key-up passes straight to the framework.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      Log.d("TvTabIndicator", "dispatchKeyEvent keycode=" + event.getKeyCode());
      // Stays 0 for keys other than the D-pad, which skips every focus check below.
      int nextDirection = 0;

      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_DOWN:
          nextDirection = View.FOCUS_DOWN;
          break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
          nextDirection = View.FOCUS_LEFT;
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          nextDirection = View.FOCUS_RIGHT;
          break;
        case KeyEvent.KEYCODE_DPAD_UP:
          nextDirection = View.FOCUS_UP;
          break;
      }

      if (nextDirection == View.FOCUS_LEFT) {
        // At the first tab the boundary listener decides; with no listener the key is consumed, so
        // focus cannot leave leftwards.
        if (selectedIndex <= 0) {
          boolean shouldStopScroll = triggerBoundaryListener != null
              ? triggerBoundaryListener.onTriggerBoundary(nextDirection) : true;
          if (shouldStopScroll) {
            return true;
          }
        } else {
          // set focus on previous tab item
          TabLayout prevTabLayout = getTabLayout(selectedIndex - 1);
          if (prevTabLayout != null) {
            prevTabLayout.requestFocus();
            return true;
          }
        }
      } else if (nextDirection == View.FOCUS_RIGHT) {
        // The same boundary rule at the last tab.
        if (selectedIndex >= tabContainer.getChildCount() - 1) {
          boolean shouldStopScroll = triggerBoundaryListener != null
              ? triggerBoundaryListener.onTriggerBoundary(nextDirection) : true;
          if (shouldStopScroll) {
            return true;
          }
        } else {
          // set focus on next tab item
          TabLayout nextTabLayout = getTabLayout(selectedIndex + 1);
          if (nextTabLayout != null) {
            nextTabLayout.requestFocus();
            return true;
          }
        }
      }

      View focusedChild = this.findFocus();
      Log.d("TvTabIndicator", "dispatchKeyEvent findFocus:" + focusedChild);
      // FOCUS_* constants are positive, so this holds for the four D-pad directions.
      if (nextDirection > 0 && focusedChild != null) {
        View focused = focusedChild.focusSearch(nextDirection);
        Log.d("TvTabIndicator", "dispatchKeyEvent focusSearch=" + focused);
        // Nothing focusable lies in that direction, so the boundary listener decides whether to
        // consume the key.
        if (focused == null) {
          boolean shouldStopScroll = triggerBoundaryListener != null
              ? triggerBoundaryListener.onTriggerBoundary(nextDirection) : true;
          if (shouldStopScroll) {
            return true;
          }
        } else if (focused != null && focused instanceof TextView && focused.getTag(TagRes.tv_tab_index) != null) {
          // focus move to tab indicator
        } else {
          // focus moved to any other widget, reset tab focus flag;
          resetFocus();
          if (focusLostListener != null) {
            focusLostListener.onFocusLost(nextDirection);
          }
        }
      }
    }

    // Unconsumed keys still reach the framework, which performs the actual focus move.
    return super.dispatchKeyEvent(event);
  }

  /**
   * Clears the focus flag and makes the container take the next focus entry as a whole.
   */
  public void resetFocus() {
    this.focused = false;
    tabContainer.armChildFocus();
  }

  @Override
  public boolean hasFocus() {
    // Reports the flag rather than whether a child actually holds focus.
    return this.focused;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Both tags are set in addTab, so only tab views built there can call this.
    int index = (Integer) v.getTag(TagRes.tv_tab_index);
    boolean showIcon = (boolean) v.getTag(TagRes.tv_tab_icon);

    Log.d("TvTabIndicator", "onFocusChange index=" + index + ",showIcon:" + showIcon + ", hasFocus=" + hasFocus);

    if (hasFocus) {
      int oldIndex = this.selectedIndex;
      int newIndex = (Integer) v.getTag(TagRes.tv_tab_index);
      // Refocusing the tab that is already selected changes nothing and does not call the item
      // listener.
      if (newIndex != oldIndex) {
        if (viewPager == null) {
          setCurrentItem(newIndex);
        } else {
          // With a pager the tabs update when it calls back through onPageSelected.
          viewPager.setCurrentItem(newIndex);
        }

        if (onItemSelectedListener != null) {
          onItemSelectedListener.onItemSelected(v, oldIndex, newIndex);
        }
      }

      if (showIcon) {
        ImageView imageView = (ImageView) v.findViewById(IdRes.tab_icon);
        if (imageView != null) {
          // The icon is hidden while the tab has focus and shown again when focus leaves.
          imageView.setVisibility(View.GONE);
        }
      }
    } else {
      if (showIcon) {
        ImageView imageView = (ImageView) v.findViewById(IdRes.tab_icon);
        if (imageView != null) {
          imageView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (pageChangeListener != null) {
      pageChangeListener.onPageScrollStateChanged(state);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (pageChangeListener != null) {
      pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(final int position) {
    // Keeps tab selection in step with swipes on the pager.
    setCurrentItem(position);

    if (pageChangeListener != null) {
      pageChangeListener.onPageSelected(position);
    }
  }

  /**
   * Marks only the tab at position as selected; an out-of-range position leaves none selected and
   * scrolls nowhere.
   */
  public void setCurrentItem(int position) {
    Log.d("TvTabIndicator", "setCurrentItem idx=" + position);
    this.selectedIndex = position;
    int count = tabContainer.getChildCount();

    for (int i = 0; i < count; i++) {
      View tabView = tabContainer.getChildAt(i);
      boolean selected = i == position;
      tabView.setSelected(selected);
      if (selected) {
        if (focused) {
          // Focus follows the selection only while the row is marked focused.
          tabView.requestFocus();
        }
        scrollToTab(position);
      }
    }
  }

  public void setFocus(boolean focus) {
    this.focused = focus;
  }

  public void setFocusDrawable(Drawable drawable) {
    this.focusDrawable = drawable;
  }

  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    this.onItemSelectedListener = listener;
  }

  public void setOnTriggerBoundaryListener(TriggerBoundaryListener listener) {
    this.triggerBoundaryListener = listener;
  }

  public void setOnFocusLostListener(FocusLostListener listener) {
    this.focusLostListener = listener;
  }

  public void setOnFocusGainListener(FocusGainListener listener) {
    this.tabContainer.setOnFocusGainListener(listener);
  }

  public TabLayout getTabLayout(int index) {
    View view = tabContainer.getChildAt(index);
    if (view != null) {
      return (TabLayout) view.findViewById(IdRes.tab_layout);
    }
    return null;
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    pageChangeListener = listener;
  }

  /**
   * Centering is posted so that it runs after layout, when the tab's position and width are known;
   * a pending earlier request is cancelled first.
   */
  public final void scrollToTab(final int position) {
    final View tabView = tabContainer.getChildAt(position);

    if (scrollRunnable != null) {
      removeCallbacks(scrollRunnable);
    }

    scrollRunnable = new Runnable() {
      @Override
      public void run() {
        // Centers the tab, e.g. left 600, tab width 200, view width 1000 gives 600 - (1000 - 200)
        // / 2 = 200.
        int scrollTo = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
        smoothScrollTo(scrollTo, 0);
        scrollRunnable = null;
      }
    };

    post(scrollRunnable);
  }

  /**
   * Marks the row focused and focuses the tab at selectedIndex, if it exists.
   */
  public void focusSelectedTab() {
    Log.d("TvTabIndicator", "gainFocus mSelectedTabIndex=" + selectedIndex);
    focused = true;
    View focusedChild = tabContainer.getChildAt(selectedIndex);
    if (focusedChild != null) {
      focusedChild.requestFocus();
    }
  }

  public static interface OnItemSelectedListener {
    void onItemSelected(View view, int oldIndex, int newIndex);
  }

  /**
   * While armed, the container stands in for its tabs as a single focus target and redirects the
   * first focus request to the selected tab, then disarms.
   */
  public static class TabContainer extends LinearLayout {

    public boolean markChildFocus = false;
    public FocusGainListener focusGainListener;

    public TabContainer(Context context) {
      this(context, null);
    }

    public TabContainer(Context context, AttributeSet attrs) {
      super(context, attrs);
      setClipChildren(false);
      setClipToPadding(false);
    }

    public void armChildFocus() {
      markChildFocus = true;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
      Log.d("TvTabIndicator", "TvLinearLayout addFocusables mMarkChildFocus=" + markChildFocus);
      if (markChildFocus) {
        if (views == null) {
          return;
        }
        // Only the container itself is offered, so focus searches from outside land on it rather
        // than on the nearest tab.
        views.add(this);
      } else {
        super.addFocusables(views, direction, focusableMode);
      }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
      Log.d("TvTabIndicator", "TvLinearLayout requestFocus");
      if (markChildFocus) {
        // The container must be the direct child of a TvTabIndicator.
        TvTabIndicator parent = (TvTabIndicator) getParent();
        parent.setFocus(true);
        // getChildAt returns null for an index outside the tabs, which skips the request.
        View focusedChild = getChildAt(parent.getSeletedTabIndex());
        if (focusedChild != null) {
          focusedChild.requestFocus();
        }
        if (focusGainListener != null) {
          // Runs after the tab has focus; the default listener focuses the selected tab again.
          focusGainListener.onFocusGain(direction);
        }
        // Disarmed after one redirect, so later requests follow the normal path until resetFocus
        // arms it again.
        markChildFocus = false;
        return true;
      } else {
        return super.requestFocus(direction, previouslyFocusedRect);
      }
    }

    public void setOnFocusGainListener(FocusGainListener listener) {
      this.focusGainListener = listener;
    }
  }

}
