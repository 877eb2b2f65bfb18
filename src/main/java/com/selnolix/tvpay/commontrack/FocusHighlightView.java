/*
 * Overlay view that draws a drawable around the focused view and slides it there. focusOn fills
 * the spare HighlightState for the new view with its tag, drawable, padding offsets and scale,
 * starts timing from the current bounds, then swaps it with active. Each onDraw calls
 * updateAnimation, which recomputes the target rectangle from the view's window position and size
 * and interpolates bounds over builder.duration. It redraws at once while bounds change and a few
 * times more after they stop. Layout changes of the focused view, and refresh, restart timing only
 * once that redraw loop has stopped.
 */
package com.selnolix.tvpay.commontrack;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 跟焦绘制View
 */
public class FocusHighlightView extends View {

    /**
     * The state being drawn. pending is the reused buffer for the next focus target, and spare is
     * only a temporary for swapping the two.
     */
    public HighlightState active;
    public HighlightState pending;
    public HighlightState spare;

    /**
     * Frames drawn since bounds last changed. After four of them the redraw loop stops.
     */
    public int idleFrames = 0;
    public TimeInterpolator interpolator;
    public TrackBaseActivity.TrackBuilder builder = null;
    public float interpolation;
    /**
     * True while the onDraw redraw loop runs. refresh does nothing while it is set.
     */
    public boolean animating = false;

    public double lastTime;
    /**
     * Milliseconds since startAnimation, added up frame by frame from lastTime.
     */
    public double elapsed;
    public long currentTime;

    public class HighlightState {
        public View view;
        public String tag;
        public Drawable drawable;
        /**
         * Width and height factors from the view's scale tags. When both are 1, the view's own
         * scaleX and scaleY are used instead.
         */
        public float[] scale = new float[2];
        /**
         * Extra width and height in pixels: the drawable's padding on both sides plus twice
         * builder.padding.
         */
        public int[] offset = new int[2];
        public Rect padding;
        /**
         * The rectangle currently drawn. startRect and endRect are the two ends of the slide.
         */
        public Rect bounds = new Rect();
        public Rect startRect = new Rect();
        public Rect endRect = new Rect();
        public int[] windowLocation = new int[2];
        /**
         * When set, bounds jump straight to endRect instead of being interpolated. It stays set
         * until focus moves to another view, so later refreshes also snap.
         */
        public boolean skipAnimation;
        public int margin;

        public void reset() {
            this.view = null;
            this.skipAnimation = false;
            this.tag = null;
            this.drawable = null;
            this.padding = null;
            this.scale[0] = 1f;
            this.scale[1] = 1f;
            this.margin = 0;
            this.offset[0] = 0;
            this.offset[1] = 0;
            this.windowLocation[0] = 0;
            this.windowLocation[1] = 0;
            this.bounds.setEmpty();
            this.startRect.setEmpty();
            this.endRect.setEmpty();
        }
    }

    public FocusHighlightView(Context context, TrackBaseActivity.TrackBuilder builder, Rect initialPosition) {
        super(context);
        this.builder = builder;
        interpolator = new DecelerateInterpolator();

        active = new HighlightState();
        // Starting bounds, so the first focus slides from this rectangle.
        active.bounds.set(initialPosition);
        pending = new HighlightState();
    }

    //每次执行完布局后，布局会发生偏移，导致跟焦区域跟焦点当前View的区域偏差很大，所以每次布局完成后要重新刷新
    public View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight,
                int oldBottom) {
            if (v == active.view) {
                if (left != oldLeft || top != oldTop ||
                        right != oldRight || bottom != oldBottom) {
                    // Restarts the slide from the current bounds to the view's new place, but only
                    // when no animation is running.
                    refresh();
                }
            }
        }
    };

    private boolean updateAnimation() {

        if (active.view == null) {
            return false;
        } else {

            //系统当前时间
            currentTime = System.currentTimeMillis();
            // Time counts from startAnimation, and elapsed / duration gives the progress.
            elapsed += currentTime - lastTime;
            lastTime = currentTime;

            //绘制跟焦区域的起始坐标
            active.view.getLocationInWindow(active.windowLocation);
            // For now, endRect's right and bottom hold a width and a height. They become edges
            // further down.
            active.endRect.left = active.windowLocation[0];
            active.endRect.top = active.windowLocation[1];

            //计算跟焦a矩形区域，区域范围 = View大小 * scaleX；矩形区域的偏移值Offset的范围在active内
            if (active.scale[0] == 1f && active.scale[1] == 1f) {
                // Example: width 100, scaleX 1.1 and offset 20 give 130.
                active.endRect.right =
                        (int) (active.view.getWidth() * active.view.getScaleX() + active.offset[0]);
                active.endRect.bottom =
                        (int) (active.view.getHeight() * active.view.getScaleY()
                                + active.offset[1]);
            } else {
                active.endRect.right = (int) (active.view.getWidth() * active.scale[0] + active.offset[0]);
                active.endRect.bottom = (int) (active.view.getHeight() * active.scale[1] + active.offset[1]);
            }

            //矩形区域最终的跟焦坐标，止录区域中均包括了偏移值，将偏移值再加入计算
            //偏移后最终跟焦的左上角点
            active.endRect.left -= (active.endRect.right - active.view.getWidth() * active.view.getScaleX()) / 2;
            // Together with the line above, this centres the enlarged frame on the scaled view.
            // With 130 against 110, the left edge moves 10 pixels left.
            active.endRect.top -= (active.endRect.bottom - active.view.getHeight() * active.view.getScaleY()) / 2;
            //偏移后最终跟焦的右下角点
            active.endRect.right = active.endRect.left + active.endRect.right;
            active.endRect.bottom = active.endRect.top + active.endRect.bottom;

            //若当前跟焦区域两点坐标没有发生变动,则不需要重新绘制，直接返回；若发生变动，执行if之后的操作
            if (!active.bounds.equals(active.endRect)) {

                // A moving target restarts the idle count, so the loop keeps running.
                idleFrames = 0;
                if (builder.animate && !active.skipAnimation) { //默认为true
                    //在起始点和终点坐标之间通过interpolation插值函数，实现坐标点的动画渐变
                    interpolation = interpolator.getInterpolation(MathUtils.clamp((float) (elapsed / builder.duration), 0, 1));
                    // Example: an elapsed time of 125 of 250 ms gives 0.5, and the decelerating
                    // curve 1-(1-t)^2 turns that into 0.75. Each edge is then three quarters of
                    // the way from start to end. Past the duration, the clamp holds progress at 1.
                    active.bounds.left = MathUtils.lerp(active.startRect.left, active.endRect.left, interpolation);
                    active.bounds.right = MathUtils.lerp(active.startRect.right, active.endRect.right, interpolation);
                    active.bounds.top = MathUtils.lerp(active.startRect.top, active.endRect.top, interpolation);
                    active.bounds.bottom = MathUtils.lerp(active.startRect.bottom, active.endRect.bottom, interpolation);
                } else {
                    active.bounds.set(active.endRect);//否则直接将终点坐标赋给active的坐标点
                }
                // True means bounds changed this frame, so onDraw redraws at once.
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Set on every frame, so refresh leaves a running animation alone.
        animating = true;

        //跟焦坐标发生变动时立即重绘；否则最多再延时重绘4帧
        if (updateAnimation()) {
            //刷新绘图，会再次执行onDraw方法
            invalidate();
        } else if (idleFrames < 4) {
            idleFrames++;
            // Up to four further checks, 16 ms apart, pick up a target that moves again shortly
            // after bounds stop changing.
            postInvalidateDelayed(16);
        } else {
            // The loop ends here. refresh and layout changes can start it again.
            animating = false;
        }

        // 绘出跟焦的边框形状
        if (active.drawable != null) {
            active.drawable.setBounds(active.bounds);
            active.drawable.draw(canvas);
        }
    }

    public void focusOn(View view, boolean skipAnimation) {
        if (view == null) {
            return;
        }
        // The listener is removed only when the focus moves to a different view, which then gets
        // its own listener.
        if (active.view != null && active.view != view) {
            // The listener follows only the active view.
            active.view.removeOnLayoutChangeListener(layoutListener);
        }

        if (active.view != view) {

            pending.reset();
            pending.view = view;
            pending.view.addOnLayoutChangeListener(layoutListener);
            pending.skipAnimation = skipAnimation;
            // Starts from whatever is drawn now, so a slide already under way carries on from its
            // current place.
            pending.bounds.set(active.bounds);

            try {
                // A non-String tag throws ClassCastException, which is caught and printed. tag
                // stays null and gets the default below.
                pending.tag = (String) pending.view.getTag(builder.nameTagId);

            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(pending.tag)) {
                pending.tag = builder.defaultName;
            }
            // build rejects a null defaultName, so tag is non-null here. The same tag keeps the
            // drawable and offsets without a new lookup.
            if (pending.tag.equals(active.tag)) {
                pending.drawable = active.drawable;
                pending.padding = active.padding;
                pending.offset[0] = active.offset[0];
                pending.offset[1] = active.offset[1];
            } else {
                pending.drawable = builder.cache.getDrawable(pending.tag);
                if (pending.drawable == null) {
                    // An unknown tag falls back to the default drawable and its padding.
                    pending.drawable = builder.cache.getDrawable(builder.defaultName);
                    pending.padding = builder.cache.getPadding(builder.defaultName);
                } else {
                    pending.padding = builder.cache.getPadding(pending.tag);
                }
                if (pending.padding != null) {
                    pending.offset[0] = pending.padding.left + pending.padding.right;
                    pending.offset[1] = pending.padding.top + pending.padding.bottom;
                }

                // Example: a nine-patch padding of 5 on each side and builder.padding 3 give 10 +
                // 6 = 16 pixels.
                pending.offset[0] += builder.padding * 2;
                pending.offset[1] += builder.padding * 2;
            }

            if (builder.scaleXTagId != Integer.MIN_VALUE) {
                try {
                    // A missing tag gives null, and unboxing it throws NullPointerException. That,
                    // or a non-Float tag, lands in the catch and leaves scale at 1.
                    Float sc = (Float) pending.view.getTag(builder.scaleXTagId);
                    pending.scale[0] = sc;
                } catch (Throwable e) {
                    pending.scale[0] = 1f;
                }
            }

            if (builder.scaleYTagId != Integer.MIN_VALUE) {
                try {
                    Float sc = (Float) pending.view.getTag(builder.scaleYTagId);
                    pending.scale[1] = sc;
                } catch (Throwable e) {
                    pending.scale[1] = 1f;
                }
            }

            // startAnimation reads the current active bounds, so it must run before the swap.
            startAnimation(pending);

            // Swap: the prepared state becomes active, and the old one is kept for reuse as
            // pending.
            spare = pending;
            pending = active;
            active = spare;
            postInvalidate();

        } else if (skipAnimation) {
            // For the same view, only a snap request changes anything.
            active.skipAnimation = true;
            postInvalidate();
        }
    }

    public void refresh() {
        if (!animating) {
            startAnimation(active);
            postInvalidate();
        }
    }

    private void startAnimation(HighlightState next) {

        if (active != null) {
            next.startRect.set(active.bounds);
        } else {
            next.startRect.setEmpty();
        }

        // Resets timing and the idle count, so the next onDraw starts from progress zero.
        lastTime = System.currentTimeMillis();
        elapsed = 0;
        idleFrames = 0;
    }

    public void setHidden(boolean hidden) {
        if (hidden) {
            setVisibility(GONE);
            // Clearing animating lets refresh restart the loop once the view is shown again.
            animating = false;
        } else {
            // Snaps to the focused view's current place. Calling updateAnimation here sets bounds
            // before the view becomes visible.
            active.skipAnimation = true;
            updateAnimation();
            setVisibility(VISIBLE);
        }
    }
}
