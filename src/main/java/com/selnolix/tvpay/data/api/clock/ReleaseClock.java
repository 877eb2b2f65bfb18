/*
 * Lets a thread park while one activity is in the background and wakes it on resume, on destroy,
 * or after a delay. The constructor starts a HandlerThread and registers lifecycle callbacks
 * filtered to the weakly held activity: stop arms the clock and posts releaseTask after
 * releaseDelay, resume releases it, and destroy clears the handler queue, quits the looper and
 * releases. Waiters call waitIfArmed, which blocks on this object's monitor until releaseClock or
 * releaseTask calls notifyAll.
 */
package com.selnolix.tvpay.data.api.clock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.selnolix.tvpay.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * release clock.
 * <p>
 * 这个类利用一个定时器对系统的消息队列插入一个定时事件，然后根据主调线程休眠的情况唤醒主线程
 */

public class ReleaseClock {

    /**
     * 100,000 ms, so releaseTask fires 100 seconds after the activity stops.
     */
    public Long releaseDelay = 100000L;
    /**
     * 120 × 60 × 1000 = 7,200,000 ms.
     */
    public Long maxHoldTime = 120 * 60 * 1000L;
    /**
     * Volatile so a waiter thread sees the flag written by lifecycle callbacks on another thread.
     */
    public volatile boolean armed = false;
    public WeakReference<Activity> activityRef;
    public Looper looper;
    public Handler handler;

    /**
     * Clears armed, then notifies under this object's monitor, which notifyAll requires.
     */
    public Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            Log.i("Clock", "mRelease auto release  clock");
            armed = false;
            synchronized (ReleaseClock.this) {
                try {
                    ReleaseClock.this.notifyAll();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Logger.info(throwable.getMessage());
                }
            }
        }
    };

    public ReleaseClock(final Activity activity) {
        activityRef = new WeakReference<>(activity);
        initThread();

        // Registered on the Application, so callbacks arrive for every activity and each handler
        // first checks identity against activityRef.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activityRef == null)
                    return;
                // Once the activity has been collected, get() returns null and no activity
                // matches, so the callback does nothing.
                if (activity != activityRef.get()) {
                    return;
                }
                releaseClock();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activityRef == null)
                    return;
                if (activity != activityRef.get()) {
                    return;
                }
                startClock();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activityRef == null)
                    return;
                if (activity != activityRef.get()) {
                    return;
                }

                // Drops pending releaseTask and any queued work before quitting the looper, then
                // wakes any thread still parked in waitForRelease.
                handler.removeCallbacksAndMessages(null);
                getLooper().quit();
                releaseClock();
            }
        });
    }

    public void startClock() {
        Logger.info("setClock");
        armed = true;
        // Removing first means repeated stops restart the 100 s countdown instead of queuing
        // several release tasks.
        handler.removeCallbacks(releaseTask);
        handler.postDelayed(releaseTask, releaseDelay);
    }

    public void releaseClock() {

        Logger.info("releaseClock");
        armed = false;
        synchronized (this) {
            notifyAll();
        }
    }

    public void waitIfArmed() {
        // An unarmed clock returns at once; the flag is read outside the lock.
        if (armed) {
            waitForRelease();
        }
    }

    public void waitForRelease() {
        synchronized (this) {
            try {
                // Waits with no timeout; an interrupt is printed and the method returns as if
                // released.
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public Looper getLooper() {
        return looper;
    }

    public Handler getHandler() {
        return handler;
    }

    public void initThread() {
        HandlerThread thread = new HandlerThread("KK-Clock");
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
        // HandlerThread.getLooper blocks until the thread has prepared its looper, so the Handler
        // below is bound to a live looper.
        looper = thread.getLooper();
        handler = new Handler(looper);
    }
}
