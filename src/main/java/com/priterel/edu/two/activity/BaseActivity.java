/*
 * Holds one lazily created AppManager shared by every screen; getInstance and getAppManager return
 * the same object. Callers add and remove activities. finishAllActivity finishes each entry that
 * is not already finishing and empties the stack, and exitApp then ends the process.
 */
package com.priterel.edu.two.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import java.util.Stack;

/**
 * Base of the app's screens and the stack of open activities, so that exit can close them all.
 */
public class BaseActivity extends AppCompatActivity {

    public static AppManager appManager;

    public static AppManager getInstance() {
        if (appManager == null) {
            appManager = new AppManager();
        }
        return appManager;
    }

    public static AppManager getAppManager() {
        return getInstance();
    }

    /** The open activities, oldest first. */
    public static class AppManager {
        public Stack<Activity> activityStack = new Stack<Activity>();

        public void addActivity(Activity activity) {
            activityStack.add(activity);
        }

        public void removeActivity(Activity activity) {
            activityStack.remove(activity);
        }

        public void finishAllActivity() {
            for (Activity activity : activityStack) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            // Clearing after the loop drops references to the finished activities even if they
            // never call removeActivity.
            activityStack.clear();
        }

        public void exitApp() {
            finishAllActivity();
            // killProcess ends this process at once, so exitApp does not return to its caller.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
