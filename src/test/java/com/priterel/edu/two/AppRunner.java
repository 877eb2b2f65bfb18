/*
 * Drives the app screen by screen under Robolectric. It finds the launcher activity, builds it,
 * runs its main looper for a while and prints the visible texts. It then follows the next activity
 * that screen started, up to ten screens. StandIns.start runs before the launch and StandIns.stop
 * after the loop.
 */
package com.priterel.edu.two;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric from its launcher, with the stand-ins of stubs/ running, and
 * prints each screen that opens and the texts it shows. Run by name (see README); asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // found.get(0) throws when no launcher activity is declared for the package. With several,
        // the first one resolved is used.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        Intent intent = new Intent(launcher).setClassName(app, name);
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views exist before printing.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        for (int screens = 0; activity != null && screens < 10; screens++) {
            // 40 rounds of 250 ms of main-looper time plus a 25 ms real sleep give each screen
            // about 10 s of simulated time and 1 s of wall time. This lets delayed posts and
            // background work reach the screen.
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(25);
            }
            print(activity);
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // taken once. No intent, or one without a component, ends the run.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        StandIns.stop();
    }

    static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "   ");
    }

    /**
     * Returns as soon as a view is not VISIBLE, so INVISIBLE and GONE parents hide all their
     * children's texts. Empty texts are skipped, and the indent stays the same at every depth.
     */
    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
