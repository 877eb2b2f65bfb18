/*
 * Activity base that draws a moving focus frame over its content. A TrackBuilder, or one made from
 * a GlobalBuilder, must be built before setContentView, because each setContentView overload then
 * hooks focus and scroll listeners on the content root. Focus changes go to moveFocus, which on
 * first use adds a full-size FocusHighlightView and then calls its focusOn, while scrolls go to
 * refresh. Builders store themselves on the activity through the static setters, and each build
 * refuses a second call.
 */
package com.selnolix.tvpay.commontrack;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class TrackBaseActivity extends Activity{

	/**
	 * Default slide length in milliseconds. Each TrackBuilder copies it when created, so a change
	 * affects only builders made afterwards.
	 */
	public static double duration = 250.0;

	public static TrackBuilder setTrackBuilder(TrackBaseActivity activity, TrackBuilder tag) {
		activity.trackBuilder = tag;
		return tag;
	}
	public static TrackBuilder getTrackBuilder(TrackBaseActivity activity) {
		return activity.trackBuilder;
	}
	public static double getDuration() {
		return duration;
	}
	public static GlobalBuilder getGlobalBuilder(TrackBaseActivity activity) {
		return activity.globalBuilder;
	}
	public static GlobalBuilder setGlobalBuilder(TrackBaseActivity activity, GlobalBuilder tag) {
		activity.globalBuilder = tag;
		return tag;
	}

	public TrackBuilder trackBuilder = null;
	public GlobalBuilder globalBuilder;
	public FocusHighlightView highlightView;
	/**
	 * Guards the lazy creation of highlightView in moveFocus.
	 */
	public Object lock=new Object();
	/**
	 * Remembered so that a highlight view created later starts hidden if focus drawing was turned
	 * off before it existed.
	 */
	public boolean focusEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/*Use feature must be called before adding content to an activity*/
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this runs here and not in
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		setupFocusListeners();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		setupFocusListeners();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		setupFocusListeners();
	}

	private void setupFocusListeners() {

		// 没有调用trackBuilder方法时，使用全局配置创建trackBuilder
		if (trackBuilder == null && globalBuilder != null) {
			// This local shadows the field. build stores the builder on the activity through
			// setTrackBuilder, so the check below sees it. With neither builder set, no listeners
			// are registered and no highlight appears.
			TrackBuilder trackBuilder = createTrackBuilder();
			trackBuilder.applyGlobal(globalBuilder).build();
		}

		// 建立focus change
		if (trackBuilder != null) {
			ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
			rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
				@Override
				public void onGlobalFocusChanged(View previousFocus,
												 View newFocus) {
					// Every focus change moves the highlight, and the new view's name tag picks
					// the drawable.
					moveFocus(newFocus, false);
				}

			});

			rootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					// Scrolling shifts the focused view's window position, so its target rectangle
					// is recomputed.
					refreshFocus();
				}

			});
		}
	}

	private void ensureBuilt() {
		if (trackBuilder == null) {
			// Thrown by moveFocus, refreshFocus and setFocusEnabled when no builder has been
			// built.
			throw new RuntimeException("Must call getTrackBuilder() and build() before setContentView()!");
		}
	}


	public GlobalBuilder createGlobalBuilder() {
		return new GlobalBuilder();
	}
	public TrackBuilder createTrackBuilder() {

		return new TrackBuilder();
	}

	public void moveFocus(View newFocus, boolean skipAnimation) {

		ensureBuilt();

		if (newFocus == null) {
			return;
		}
		if (trackBuilder == null) {
			return;
		}
		if (highlightView == null) {
			// Double-checked creation: the outer test skips the lock once the view exists, and the
			// inner test stops a second view being added.
			synchronized (lock) {
				if (highlightView == null) {
					int[] location = new int[2];
					// The first focused view's window rectangle becomes the highlight's starting
					// bounds, so the first slide begins there and not at the window origin.
					newFocus.getLocationInWindow(location);

					Rect loc = new Rect();
					loc.left = location[0];
					loc.top = location[1];
					loc.right = loc.left + newFocus.getWidth();
					loc.bottom = loc.top + newFocus.getHeight();

					highlightView = new FocusHighlightView(this, trackBuilder, loc);
					ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// Added as the last child of the content root and sized to fill it, so it
					// draws over the children added before it.
					rootView.addView(highlightView, params);

					// Applies a setFocusEnabled(false) call made before this view existed.
					highlightView.setHidden(!focusEnabled);
				}
			}
		}

		// With skipAnimation true, the highlight snaps to the new view instead of sliding.
		highlightView.focusOn(newFocus, skipAnimation);
	}



	public void refreshFocus() {

		ensureBuilt();

		if (highlightView != null) {
			highlightView.refresh();
		}
	}


	public void setFocusEnabled(boolean enabled) {

		ensureBuilt();

		this.focusEnabled = enabled;

		if (highlightView != null) {
			// Hiding stops the redraw loop. Showing again snaps the frame to the current focus.
			highlightView.setHidden(!enabled);
		}
	}

	public class TrackBuilder {

		/**
		 * Integer.MIN_VALUE marks an id as unset. For the scale ids, it means no scale tag is
		 * read.
		 */
		public int nameTagId = Integer.MIN_VALUE;
		public int scaleXTagId = Integer.MIN_VALUE;
		public int scaleYTagId = Integer.MIN_VALUE;
		public String defaultName = null;
		public Drawable defaultDrawable = null;

		public int margin = 0;

		/**
		 * Private, so builders come only from createTrackBuilder.
		 */
		private TrackBuilder() {
		}


		public double duration = TrackBaseActivity.getDuration();
		public boolean animate = true;
		public int padding = 0;
		public DrawableCache cache = new DrawableCache();


		/**
		 * Copies all four global settings, unset ones included, before build fills any remaining
		 * gaps.
		 */
		private TrackBuilder applyGlobal(GlobalBuilder global) {
			if (global != null) {
				this.setNameTagId(global.nameTagId);
				this.setScaleXTagId(global.scaleXTagId);
				this.setScaleYTagId(global.scaleYTagId);
				this.setDefault(global.defaultName, global.defaultDrawable);
			}
			return this;
		}

		private void fillDefaults(TrackBuilder builder, GlobalBuilder global) {

			if (global == null || builder == null) {
				return;
			}

			// Any id at or below zero, including the MIN_VALUE default, counts as unset and takes
			// the global value.
			if (builder.nameTagId <= 0) {
				builder.nameTagId = global.nameTagId;
			}
			if (builder.defaultName == null) {
				builder.defaultName = global.defaultName;
			}
			if (builder.defaultDrawable == null) {
				builder.defaultDrawable = global.defaultDrawable;
			}
			if (builder.scaleXTagId <= 0) {
				builder.scaleXTagId = global.scaleXTagId;
			}
			if (builder.scaleYTagId <= 0) {
				builder.scaleYTagId = global.scaleYTagId;
			}
		}

		public TrackBuilder setScaleXTagId(int scaleXTagId) {
			this.scaleXTagId = scaleXTagId;
			return this;
		}

		public TrackBuilder setScaleYTagId(int scaleYTagId) {
			this.scaleYTagId = scaleYTagId;
			return this;
		}

		public TrackBuilder setNameTagId(int nameId) {
			this.nameTagId = nameId;
			return this;
		}

		public TrackBuilder setDefault(String tag, Drawable drawable) {
			this.defaultName = tag;
			this.defaultDrawable = drawable;
			return this;
		}

		public TrackBuilder setAnimate(boolean animate) {
			this.animate = animate;
			return this;
		}

		public TrackBuilder addDrawable(String tag, Drawable drawble, Rect padding) {
			cache.put(tag, drawble, padding);
			return this;
		}

		public void build() {
			if (getTrackBuilder(TrackBaseActivity.this) != null) {
				throw new RuntimeException("Already Build! Don't build again!");
			}

			fillDefaults(this, TrackBaseActivity.getGlobalBuilder(TrackBaseActivity.this));

			// The rules checked here are a positive name tag id, a default name and drawable, a
			// positive duration and non-negative padding. focusOn relies on defaultName being
			// non-null.
			if (nameTagId <= 0 || defaultName == null ||
					defaultDrawable == null || duration <= 0 || padding < 0) {
				throw new RuntimeException("Some Illegal Argument!");
			}

			// The default drawable is cached under defaultName so focusOn can fall back to it for
			// views with no tag or an unknown one. Its padding comes from the drawable when it is
			// a nine-patch.
			cache.put(defaultName, defaultDrawable);
			TrackBaseActivity.setTrackBuilder(TrackBaseActivity.this, this);
		}
	}

	public class GlobalBuilder {

		public int nameTagId = Integer.MIN_VALUE;
		public int scaleXTagId = Integer.MIN_VALUE;
		public int scaleYTagId = Integer.MIN_VALUE;
		public String defaultName = null;

		public Drawable defaultDrawable = null;

		private GlobalBuilder() {

		}

		public GlobalBuilder setDefault(String tag, Drawable dr) {
			this.defaultName = tag;
			this.defaultDrawable = dr;
			return this;
		}

		public GlobalBuilder setNameTagId(int nameId) {
			this.nameTagId = nameId;
			return this;
		}

		/**
		 * Must be built before TrackBuilder.build for its values to fill gaps there.
		 * setupFocusListeners also builds a TrackBuilder from it when none exists.
		 */
		public void build() {
			if (getGlobalBuilder(TrackBaseActivity.this) != null) {
				throw new RuntimeException("The GlobalBuilder must be build only once!");
			}

			setGlobalBuilder(TrackBaseActivity.this, this);
		}
	}
}
