/*
 * Runs Robolectric tests of state shared outside any screen: trial play counting and grade access
 * read from MyApplication, the activity registry behind BaseActivity, and the network type from
 * NetworkUtils. MyApplication.getInstance is used directly, so each test relies on Robolectric
 * creating the manifest's application first.
 */
package com.priterel.edu.two;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.priterel.edu.two.activity.BaseActivity;
import com.priterel.edu.two.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.LessonAccess;
import app.util.NetworkUtils;
import app.util.TrialUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void trialStateSetOnTheApplicationGatesPlaysAndGrades() {
        MyApplication app = MyApplication.getInstance();
        // With free "1" and a count of "2", exactly two plays pass and the third check returns
        // false.
        app.setFree("1");
        app.setCountValue("2");
        assertTrue(TrialUtil.checkPlayCount());
        assertTrue(TrialUtil.checkPlayCount());
        assertFalse(TrialUtil.checkPlayCount());

        // With free "0" the used-up count no longer limits plays.
        app.setFree("0");
        assertTrue("free plays are not counted", TrialUtil.checkPlayCount());
        // Only listed grades pass. With the list ["3"], grade "2" is refused and grade "3" is
        // allowed.
        app.setGradeList(new ArrayList<String>(Arrays.asList("3")));
        assertFalse(LessonAccess.checkPermission(app, "2"));
        assertTrue(LessonAccess.checkPermission(app, "3"));
    }

    @Test
    public void finishAllActivityFinishesEveryRegisteredScreen() {
        Activity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Registering through getInstance and finishing through getAppManager only works if both
        // return the same registry.
        BaseActivity.getInstance().addActivity(first);
        BaseActivity.getAppManager().addActivity(second);
        BaseActivity.getAppManager().finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void networkTypeIsAnErrorWithoutAnActiveNetwork() {
        MyApplication app = MyApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's connectivity shadow reports an active network by default, so the type
        // differs from the error value until the active network is set to null. The literal below
        // has to equal ACCESS_TYPE_ERROR.
        assertFalse(NetworkUtils.getNetworkType(app).equals(NetworkUtils.ACCESS_TYPE_ERROR));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("ACCESS_TYPE_ERROR", NetworkUtils.getNetworkType(app));
    }
}
