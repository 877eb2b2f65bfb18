/*
 * Exercises the menu, settings, about, exit, QR login, user center and video splash screens, plus
 * the message dialog, under Robolectric. StandIns is started before and stopped after every test.
 * Replies that arrive on other threads are waited for with await, which idles the main looper in
 * rounds and throws after 500 rounds. Tests share state through the MyApplication singleton and
 * PreferenceStore, so each test sets the values it depends on, such as the count or the
 * "agreedialog" choice, before it builds its activities.
 */
package com.priterel.edu.two;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterel.edu.two.activity.AboutActivity;
import com.priterel.edu.two.activity.BaseActivity;
import com.priterel.edu.two.activity.EduCenterActivity;
import com.priterel.edu.two.activity.EduLoginActivity;
import com.priterel.edu.two.activity.ExitActivity;
import com.priterel.edu.two.activity.MenuActivity;
import com.priterel.edu.two.activity.MyApplication;
import com.priterel.edu.two.activity.SettingActivity;
import com.priterel.edu.two.activity.TopicVerticalActivity;
import com.priterel.edu.two.activity.VideoSplashActivity;
import com.priterel.edu.two.activity.WatchHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.dialog.MessageDialog;
import app.dialog.PrivacyDialog;
import app.edu.lib.core.cache.CacheManager;
import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.PreferenceStore;
import stubs.server.SignInPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    Application app;

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStandIns() {
        StandIns.stop();
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Unlike MainTest.waitFor, this idles before the first check, runs only tasks that are
        // already due without moving the looper clock forward, and throws instead of returning
        // false. 500 rounds of 20 ms sleeps come to about 10 s of real time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Pops one started intent and compares by class name, so nothing is loaded; returns null when
     * nothing was started.
     */
    String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void menuOpensHistorySettingsAndAbout() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.recent_icon).performClick();
        assertEquals(WatchHistoryActivity.class.getName(), nextStarted());
        menu.findViewById(R.id.setting_icon).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted());
        menu.findViewById(R.id.about_icon).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted());
    }

    @Test
    public void aChosenSettingIsSavedAndCheckedOnReopening() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping the option 2 row must store 2 under "tvname"; a second, newly built
        // SettingActivity must read it back, showing option 2's check mark and hiding option 0's.
        setting.findViewById(R.id.tvname_option_2_row).performClick();
        assertEquals(2, PreferenceStore.get("tvname", 0));

        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.tvname_option_2_check).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.tvname_option_0_check).getVisibility());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // Writes 2048 zero bytes into cacheDir/pictures/poster, so the size label reads 2.0KB
        // (2048 / 1024). After clearing, the file must be gone, CacheManager must report "0", and
        // the label must drop its size part.
        File cached = new File(new File(app.getCacheDir(), "pictures"), "poster");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.cachesize_text);
        assertEquals("清除缓存(2.0KB)", size.getText().toString());
        setting.findViewById(R.id.clear_cache_row).performClick();
        assertFalse(cached.exists());
        assertEquals("0", CacheManager.getInstance().getCacheSize());
        assertEquals("清除缓存", size.getText().toString());
    }

    @Test
    public void aboutShowsTheServersAgreement() throws Exception {
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final TextView userAgreement = about.findViewById(R.id.about_useragt);
        // The agreement text is filled in after the server replies, so the test waits for it
        // before checking its opening words.
        await(() -> userAgreement.getText().length() > 0);
        assertTrue(userAgreement.getText().toString().startsWith("欢迎使用"));
        assertTrue(((TextView) about.findViewById(R.id.about_privacyagt)).getText().length() > 0);
    }

    @Test
    public void anExitTileOpensItsScreenAndExitFinishesEveryActivity() throws Exception {
        final ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The four tiles come from the server. Clicking the first tile must open the vertical
        // topic screen with that item's intent_value as "topicmvid".
        await(() -> exit.items.size() == 4);
        assertEquals("开通会员，畅学全部课程", ((TextView) exit.findViewById(R.id.tip_text)).getText().toString());
        exit.findViewById(R.id.item_frame0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicVerticalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(exit.items.get(0).intent_value, opened.getStringExtra("topicmvid"));

        // A plain BaseActivity is registered with the app manager, so the exit button must finish
        // that activity as well as the exit screen itself.
        Activity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity.getAppManager().addActivity(main);
        exit.findViewById(R.id.exit_button).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void qrLoginSavesThePushedUserAndRefreshesTheTrialState() throws Exception {
        final MyApplication application = MyApplication.getInstance();
        // The count is set to "0" before login, so a later value of "3" shows that the trial state
        // was refreshed after sign-in.
        application.setCountValue("0");
        ActivityController<EduLoginActivity> controller = Robolectric.buildActivity(EduLoginActivity.class).setup();
        final EduLoginActivity login = controller.get();
        // The login screen's code must show up in SignInPush's waiting list, and the QR image must
        // be drawn, before the scan is pushed.
        await(() -> !SignInPush.waitingCodes().isEmpty());
        assertEquals(login.loginCode, SignInPush.waitingCodes().get(0));
        assertNotNull(((ImageView) login.findViewById(R.id.qr_code_iv)).getDrawable());

        assertTrue(SignInPush.scan(login.loginCode));
        await(() -> login.isFinishing() && application.countValue.equals("3"));
        SharedPreferences user = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        assertEquals(SignInPush.USER_ID, user.getString("id", null));
        assertEquals(SignInPush.NICKNAME, user.getString("username", null));
        assertEquals(SignInPush.USER_ID, application.getCurrentUserId());
        assertEquals(0, application.getFreeState());
        // Runs the login screen through the rest of its lifecycle so its teardown code runs before
        // the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        // The user id is set both in MyApplication and in the "userinfo" preferences, so the
        // logout click must reset both to "0" and finish the center screen.
        MyApplication.getInstance().setUserId("10001");
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("id", "10001").commit();
        Intent intent = new Intent(app, EduCenterActivity.class).putExtra("username", "name").putExtra("usericon", "")
                .putExtra("deadline", "0");
        EduCenterActivity center = Robolectric.buildActivity(EduCenterActivity.class, intent).setup().get();
        assertEquals("name", ((TextView) center.findViewById(R.id.edu_center_user_name)).getText().toString());
        center.findViewById(R.id.edu_center_logout).performClick();
        assertEquals("0", MyApplication.getInstance().getCurrentUserId());
        assertEquals("0", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("id", null));
        assertTrue(center.isFinishing());
    }

    @Test
    public void splashDeclineExitsTheApp() {
        PreferenceStore.save("agreedialog", 0);
        VideoSplashActivity splash = Robolectric.buildActivity(VideoSplashActivity.class).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        // DPAD_LEFT comes before ENTER; afterwards the splash must be finishing, the process must
        // be recorded as killed, and "agreedialog" must stay 0.
        dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        dialog.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(0, PreferenceStore.get("agreedialog", 0));
    }

    @Test
    public void splashIsTheTvLauncherAndAgreeSavesTheChoiceAndStartsTheVideo() throws Exception {
        PreferenceStore.save("agreedialog", 0);
        // Querying with the leanback launcher category checks that the manifest's TV launcher
        // entry is the video splash; get(0) takes the first match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        VideoSplashActivity splash = (VideoSplashActivity) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        // ENTER with no move first must save 1 under "agreedialog", dismiss the dialog and create
        // the player, while the splash stays open.
        dialog.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, PreferenceStore.get("agreedialog", 0));
        assertFalse(dialog.isShowing());
        assertNotNull(splash.player);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void splashShowsTheDownloadedPictureWhenItsMd5Matches() throws Exception {
        // "agreedialog" is set to 1 so no privacy dialog is shown. The picture file is deleted
        // first; a first splash must download it, and a second splash must then show a bitmap as
        // wide as the decoded file.
        PreferenceStore.save("agreedialog", 1);
        final File picture = new File(FileUtils.getCacheDirectory(app), "edu000");
        picture.delete();
        Robolectric.buildActivity(VideoSplashActivity.class).setup();
        await(() -> picture.length() > 0);
        VideoSplashActivity splash = Robolectric.buildActivity(VideoSplashActivity.class).setup().get();
        final ImageView poster = splash.posterView;
        await(() -> ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == BitmapUtils.decodeFile(picture.getPath()).getWidth());
    }

    @Test
    public void messageDialogReportsEnterAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        // The callback receives one string per key press: ENTER must report "enterok" and dismiss
        // the dialog, and BACK must report "cancel", in that order.
        MessageDialog dialog = new MessageDialog(activity, results::add, "确定要退出吗？");
        dialog.show();
        assertEquals("确定要退出吗？", dialog.messageView.getText().toString());
        dialog.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[enterok, cancel]", results.toString());
    }
}
