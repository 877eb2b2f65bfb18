/*
 * Shakes a view horizontally or vertically through a chain of short property animations driven by
 * static state. shakeX or shakeY starts a 50 ms move of -10 pixels and sets that axis's step
 * counter to 1. Each animation end then applies the next offset, +20, -20 and +10, so the view
 * finishes where it began. A per-axis running flag blocks a new shake on that axis until the chain
 * ends, and lastView, shared by both axes, tells the end listener which view to move.
 */
package app.dialog;

import android.animation.Animator;
import android.view.View;

public class ShakeHelper {
    /**
     * The end listener moves whichever view this field holds when each step finishes.
     */
    public static View lastView = null;
    public static int xStep = 0;
    public static int yStep = 0;
    /**
     * True from the start of a shake until the step after the last offset ends; while true,
     * further calls for that axis return at once.
     */
    public static boolean xRunning = false;
    public static boolean yRunning = false;

    public static int getXStep() {
        return xStep;
    }

    public static int nextXStep() {
        // Post-increment: returns the current step and advances the counter by one.
        return xStep++;
    }

    public static View getLastView() {
        return lastView;
    }

    public static int getYStep() {
        return yStep;
    }

    public static int nextYStep() {
        return yStep++;
    }

    public static int setXStep(int xStep) {
        ShakeHelper.xStep = xStep;
        return xStep;
    }

    public static int setYStep(int yStep) {
        ShakeHelper.yStep = yStep;
        return yStep;
    }

    public static void shakeX(View v) {
        // A call made while a shake is running is ignored, even for a different view.
        if (xRunning)
            return;
        if (v == null)
            return;
        xRunning = true;
        // The later steps call animate() on the same view, so they reuse this animator and its 50
        // ms duration and listener.
        v.animate().setDuration(50);
        v.animate().translationXBy(-10);
        // Step 1 tells the end listener that the first -10 move has just completed.
        xStep = 1;
        v.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // each finished step starts the next offset until the shake is over
                switch (getXStep()) {
                    // Trace: when the -10 move ends, step 1 starts +20 (offset +10), step 2 then
                    // starts -20 (offset -10), step 3 starts +10 (offset 0), and the end at step 4
                    // falls through to default.
                    case 1:
                        getLastView().animate().translationXBy(20);
                        nextXStep();
                        break;
                    case 2:
                        getLastView().animate().translationXBy(-20);
                        nextXStep();
                        break;
                    case 3:
                        getLastView().animate().translationXBy(10);
                        nextXStep();
                        break;
                    // Clearing the flag and counter lets the next shake start; if they stayed set,
                    // every later shakeX call would return early.
                    default:
                        xRunning = false;
                        setXStep(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Set after the first move is queued; that move ends on a later frame, so getLastView()
        // already returns v when the listener runs.
        lastView = v;
    }

    /**
     * Runs the same four-step chain as shakeX on the Y axis, with its own step counter and flag
     * but the same lastView.
     */
    public static void shakeY(View v) {
        if (yRunning)
            return;
        if (v == null)
            return;
        yRunning = true;
        v.animate().setDuration(50);
        v.animate().translationYBy(-10);
        yStep = 1;
        v.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (getYStep()) {
                    case 1:
                        getLastView().animate().translationYBy(20);
                        nextYStep();
                        break;
                    case 2:
                        getLastView().animate().translationYBy(-20);
                        nextYStep();
                        break;
                    case 3:
                        getLastView().animate().translationYBy(10);
                        nextYStep();
                        break;
                    default:
                        yRunning = false;
                        setYStep(0);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lastView = v;
    }
}
