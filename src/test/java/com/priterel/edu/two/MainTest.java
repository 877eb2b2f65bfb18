/*
 * Drives the app's start screens and main screen under Robolectric against the server that
 * StandIns starts once for the whole class. Each test builds an activity from an intent, then
 * polls with waitFor until the texts a grade page shows include every row that serverRows fetched
 * on its own through ApiClient for the same grade. mainScreen builds on this: it waits for grade
 * one's rows and drains the permission request, so each later nextScreen call sees only a screen
 * the test's own click or key opened. Screens are checked through Robolectric's queue of started
 * activities, which each nextScreen call pops one intent from, and tearDown resets the static
 * ConfigPrefs.prefs after every test.
 */
package com.priterel.edu.two;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priterel.edu.two.activity.ChoiceDramasActivity;
import com.priterel.edu.two.activity.CourseUnitActivity;
import com.priterel.edu.two.activity.EduCenterActivity;
import com.priterel.edu.two.activity.EduLoginActivity;
import com.priterel.edu.two.activity.ExitActivity;
import com.priterel.edu.two.activity.MenuActivity;
import com.priterel.edu.two.activity.MyApplication;
import com.priterel.edu.two.activity.MyEduPayActivity;
import com.priterel.edu.two.activity.SearchActivity;
import com.priterel.edu.two.activity.SplashActivity;
import com.priterel.edu.two.activity.TabMainActivity;
import com.priterel.edu.two.activity.TopicHorizontalActivity;
import com.priterel.edu.two.activity.TopicVerticalActivity;
import com.priterel.edu.two.activity.VideoDetailActivity;
import com.priterel.edu.two.activity.VideoPlayActivity;
import com.priterel.edu.two.activity.WebActivity;
import com.priterel.edu.two.fragment.GradeOneFragment;
import com.priterel.edu.two.fragment.ViewPagerFragment;
import com.priterel.edu.two.model.HomeAlbumModel;
import com.priterel.edu.two.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.dialog.CourseEditionDialog;
import app.util.ApiClient;
import app.util.ApiResult;
import app.util.ConfigPrefs;
import app.util.RequestParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (splash, main screen) and the six grade pages, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * GRADES, HOSTS and TABS are parallel arrays indexed by grade from 0 to 5; for example, index
     * 2 means the path "/index/gradethree" on HOSTS[2] and the tab R.id.iv_tabthree. Entries 0 and
     * 4 share a host, so only the path tells those two grades apart.
     */
    static final String[] GRADES = {"one", "two", "three", "four", "five", "six"};
    static final String[] HOSTS = {"api.lessons.example", "api.edu.example", "api.school.example",
            "api.learning.example", "api.lessons.example", "api.video-lessons.example"};
    static final int[] TABS = {R.id.iv_tabone, R.id.iv_tab2, R.id.iv_tabthree, R.id.iv_tabfour, R.id.iv_tabfive, R.id.iv_tabsix};

    /**
     * Set again before every test, because Robolectric gives each test a new application;
     * shadowApp holds the started-activity queue that nextScreen and the tests read.
     */
    Application app;
    ShadowApplication shadowApp;

    /**
     * Started once for the class and stopped in stopServer, so every test in this class talks to
     * the same server instance.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    @After
    public void tearDown() {
        // the play count's preferences are held statically, past this test's application
        ConfigPrefs.prefs = null;
    }

    @AfterClass
    public static void stopServer() {
        StandIns.stop();
    }

    /** Runs the main looper (its clock too) and the stand-in's replies until done or 10 s pass. */
    static boolean waitFor(Callable<Boolean> done) throws Exception {
        // Each of the 200 rounds idles the main looper for 50 ms of its clock, so delayed posts
        // become due, and then sleeps 20 ms of real time so replies from network threads can
        // arrive. The final call after the loop gives one more check after the last idle. The
        // method returns false instead of throwing, so callers wrap it in assertTrue and can add a
        // message.
        for (int i = 0; i < 200; i++) {
            if (done.call()) {
                return true;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return done.call();
    }

    /**
     * Collects text depth-first in view-tree order. A view that is not VISIBLE cuts off its whole
     * subtree, so text under a hidden parent is never counted. Empty texts are skipped.
     */
    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first RecyclerView in depth-first pre-order, or null when there is none;
     * shownTexts uses the result without a null check, so a page without one fails with a
     * NullPointerException.
     */
    static RecyclerView rowList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = rowList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the page shows as its row list is scrolled from the first row to the last. */
    static List<String> shownTexts(ViewPagerFragment page) {
        // A LinkedHashSet keeps first-seen order and drops a text that stays visible across
        // several scroll positions. Math.max(count, 1) makes the loop run once even with no
        // adapter or zero items, so the text shown at that moment is still collected; with 3 items
        // it scrolls to 0, 1 and 2, idling after each so the list lays out the newly shown rows.
        Set<String> out = new LinkedHashSet<>();
        RecyclerView rows = rowList(page.rootView);
        int count = rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
        for (int i = 0; i < Math.max(count, 1); i++) {
            rows.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            List<String> shown = new ArrayList<>();
            texts(page.rootView, shown);
            out.addAll(shown);
        }
        return new ArrayList<>(out);
    }

    /** The grade's rows as the stand-in serves them: block names and item names of the M, K, L rows. */
    List<String> serverRows(int grade) throws Exception {
        final List<ApiResult> results = new ArrayList<>();
        ApiClient.getInstance().postPlain("http://" + HOSTS[grade] + "/index/grade" + GRADES[grade], new RequestParams(app), new ApiClient.ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                results.add(result);
            }
        });
        assertTrue(waitFor(() -> !results.isEmpty()));
        HomeAlbumModel album = new Gson().fromJson(results.get(0).getData().toString(), HomeAlbumModel.class);
        List<String> rows = new ArrayList<>();
        for (HomeAlbumModel.MRecome block : album.data.datalist) {
            // Only blocks whose template is found in "MKL" and whose visible_name is "1" count. A
            // block adds its name if that name is non-empty, and every block except an L block
            // also adds each item's v_name; a K block "X" with items a and b gives [X, a, b],
            // while an L block "Y" gives only [Y].
            if ("MKL".contains(block.template) && "1".equals(block.visible_name)) {
                if (!block.block_name.isEmpty()) {
                    rows.add(block.block_name);
                }
                if (!block.template.equals("L")) {
                    for (HomeAlbumModel.MRecome.RecomeItemData item : block.item) {
                        rows.add(item.v_name);
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Always waits for grade one's rows, whatever page the intent asks for, so it suits intents
     * that open on the first page.
     */
    TabMainActivity mainScreen(Intent intent) throws Exception {
        final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, intent).setup().get();
        final List<String> rows = serverRows(0);
        assertTrue("grade one's rows", waitFor(() -> shownTexts(main.gradeOneFragment).containsAll(rows)));
        // the first screen that the main screen opens asks for the storage permission
        Intent asked = shadowApp.getNextStartedActivity();
        // Robolectric records requestPermissions as a started activity that carries the requested
        // names in this platform extra. The assertNull after it checks that the queue is empty, so
        // the caller's later nextScreen calls see only screens the caller opened.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        assertNull(nextScreen());
        return main;
    }

    /**
     * Pops at most one intent from the shadow application's queue on each call, and returns null
     * when the queue is empty.
     */
    Class<?> nextScreen() {
        Intent next = shadowApp.getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * An intent whose component names a class that cannot be loaded becomes an AssertionError, so
     * it counts as a failed assertion.
     */
    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashOpensTheMainScreenAfterTheGradeOneDataAndPassesTheDeepLinkOn() throws Exception {
        // The from=2 query parameter must come through as the "fromdeeplink" extra on the intent
        // the splash starts; that same intent is then passed to mainScreen to check that the main
        // screen reads it back.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("priterel://edu.two?from=2"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, deepLink).setup().get();
        assertTrue(waitFor(() -> splash.isFinishing()));
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(TabMainActivity.class, classOf(next));
        assertEquals(2, next.getIntExtra("fromdeeplink", 0));

        TabMainActivity main = mainScreen(next);
        assertEquals(2, main.getFromDeepLink());
    }

    @Test
    public void aLinkWithAGradeOpensTheMainScreenOnThatGradesPage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("priterel://edu.two.main?grade=3&from=1"));
        // Resolving the link through the package manager checks that the manifest's intent filter
        // maps it to TabMainActivity before the resolved class is set on the intent explicitly.
        ActivityInfo target = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(TabMainActivity.class.getName(), target.name);
        final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, link.setClassName(target.packageName, target.name)).setup().get();
        // The link's grade=3 opens pager index 2, because the pager counts from 0; the from=1
        // parameter must give getFromDeepLink() 1.
        assertEquals(2, main.vp_custom.getCurrentItem());
        final List<String> rows = serverRows(2);
        assertTrue(waitFor(() -> shownTexts(main.gradeThreeFragment).containsAll(rows)));
        assertEquals(1, main.getFromDeepLink());
    }

    @Test
    public void eachTabShowsItsOwnGradesPageWithTheServersRows() throws Exception {
        TabMainActivity main = mainScreen(new Intent(app, TabMainActivity.class));
        ViewPagerFragment[] pages = {main.gradeOneFragment, main.gradeTwoFragment, main.gradeThreeFragment,
                main.gradeFourFragment, main.gradeFiveFragment, main.gradeSixFragment};
        // Walking from grade six down to grade one makes every click except the last move away
        // from the page already shown. After each click the pager item, selectedTab and keyHandler
        // must all point at that grade's page.
        for (int grade = 5; grade >= 0; grade--) {
            main.findViewById(TABS[grade]).performClick();
            final ViewPagerFragment page = pages[grade];
            final List<String> rows = serverRows(grade);
            assertTrue("grade " + GRADES[grade], waitFor(() -> shownTexts(page).containsAll(rows)));
            assertEquals(grade, main.vp_custom.getCurrentItem());
            assertEquals(grade, main.selectedTab);
            assertSame(page, main.keyHandler);
        }
    }

    @Test
    public void theRetryViewReloadsAfterAFailedLoad() throws Exception {
        // The active network info is saved and then set to null, so the first load fails and shows
        // the empty view with no K rows. Restoring it and clicking searchView must reload the rows
        // and hide the empty view again.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        final GradeOneFragment page = main.gradeOneFragment;
        assertTrue(waitFor(() -> page.emptyView.getVisibility() == View.VISIBLE));
        assertEquals(0, page.templateKList.size());

        shadowOf(cm).setActiveNetworkInfo(network);
        page.searchView.performClick();
        final List<String> rows = serverRows(0);
        assertTrue(waitFor(() -> shownTexts(page).containsAll(rows)));
        assertEquals(View.GONE, page.emptyView.getVisibility());
    }

    @Test
    public void thePosterRouterOpensEachIntentTypesScreenBehindItsGates() throws Exception {
        TabMainActivity main = mainScreen(new Intent(app, TabMainActivity.class));
        GradeOneFragment page = main.gradeOneFragment;
        // With free set to "0", plays are not held back by the count. The second argument picks
        // the target screen: "0" detail, "1" play, "3" and "4" the two topic layouts, "5" web, "6"
        // pay, "7" course units, "8" and "9" unit screens, and "10" a dialog instead of a screen.
        MyApplication.getInstance().setFree("0");

        page.openItem("v1", "0", "http://content.learning.example/files/lesson.mp4", "课", "1", "0");
        Intent detail = shadowApp.getNextStartedActivity();
        assertEquals(VideoDetailActivity.class, classOf(detail));
        assertEquals("v1", detail.getStringExtra("vid"));
        page.openItem("v1", "1", "http://content.learning.example/files/lesson.mp4", "课", "1", "0");
        assertEquals(VideoPlayActivity.class, nextScreen());
        page.openItem("t2", "3", "t2", "专题", "1", "0");
        assertEquals(TopicVerticalActivity.class, nextScreen());
        page.openItem("t1", "4", "t1", "专题", "1", "0");
        assertEquals(TopicHorizontalActivity.class, nextScreen());
        page.openItem("w", "5", "http://content.learning.example/files/page.html", "网页", "1", "0");
        assertEquals(WebActivity.class, nextScreen());
        page.openItem("p", "6", "", "开通会员", "1", "0");
        assertEquals(MyEduPayActivity.class, nextScreen());
        // For type "7" the value is split on '#' into courseid, grade and course; for type "8" a
        // fourth part becomes the "unitname" extra.
        page.openItem("c", "7", "111#1#1", "语文", "1", "0");
        Intent units = shadowApp.getNextStartedActivity();
        assertEquals(CourseUnitActivity.class, classOf(units));
        assertEquals(Arrays.asList("111", "1", "1"), Arrays.asList(units.getStringExtra("courseid"), units.getStringExtra("grade"), units.getStringExtra("course")));
        page.openItem("u", "8", "111#1#1#u1111", "第一单元", "1", "0");
        assertEquals("u1111", shadowApp.getNextStartedActivity().getStringExtra("unitname"));
        page.openItem("u", "9", "111#1#1#u1121", "第二单元", "1", "0");
        assertEquals(ChoiceDramasActivity.class, nextScreen());
        page.openItem("e", "10", "1", "教材版本", "1", "0");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CourseEditionDialog);
        // An unknown type such as "99" only shows a toast, and the assertNull checks that nothing
        // was started.
        page.openItem("x", "99", "", "新功能", "1", "0");
        assertEquals("您的版本过低，请下载最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());

        // the gates: a play past the free count goes to the pay screen, a locked poster to login,
        // a grade the user has not bought and a lost network open nothing
        MyApplication.getInstance().setFree("1");
        // With free "1" and a count of "0", a type "1" play goes to the pay screen; with "1" as
        // the last argument, a type "0" item goes to login instead of the detail screen.
        MyApplication.getInstance().setCountValue("0");
        page.openItem("v1", "1", "http://content.learning.example/files/lesson.mp4", "课", "1", "0");
        assertEquals(MyEduPayActivity.class, nextScreen());
        page.openItem("v1", "0", "http://content.learning.example/files/lesson.mp4", "课", "1", "1");
        assertEquals(EduLoginActivity.class, nextScreen());
        MyApplication.getInstance().setFree("0");
        // With a grade list of only "2", the same topic call opens nothing; with "1" it opens the
        // topic; with no active network it opens nothing again.
        MyApplication.getInstance().setGradeList(new ArrayList<>(Arrays.asList("2")));
        page.openItem("t2", "3", "t2", "专题", "1", "0");
        assertNull(nextScreen());
        MyApplication.getInstance().setGradeList(new ArrayList<>(Arrays.asList("1")));
        page.openItem("t2", "3", "t2", "专题", "1", "0");
        assertEquals(TopicVerticalActivity.class, nextScreen());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        page.openItem("t2", "3", "t2", "专题", "1", "0");
        assertNull(nextScreen());
    }

    @Test
    public void theTabsAndKeysOpenTheirScreens() throws Exception {
        TabMainActivity main = mainScreen(new Intent(app, TabMainActivity.class));
        main.findViewById(R.id.fl_search).performClick();
        assertEquals(SearchActivity.class, nextScreen());
        main.findViewById(R.id.fl_more).performClick();
        assertEquals(MenuActivity.class, nextScreen());
        main.lastKeyTime = 0;
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(MenuActivity.class, nextScreen());
        main.findViewById(R.id.fl_login).performClick();
        assertEquals(EduLoginActivity.class, nextScreen());

        // Up from a page's first row goes back to that page's tab
        main.findViewById(R.id.iv_tabthree).performClick();
        // Posted on the default EventBus before the Up key is sent, so the main screen must
        // receive it synchronously on this thread.
        EventBus.getDefault().post(new MsgEvent(2100));
        main.lastKeyTime = 0;
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(main.findViewById(R.id.iv_tabthree).isFocused());

        // Back from a later tab returns to the first; from the first it opens the exit screen
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After the first Back the looper is idled so the switch to the first page takes effect;
        // the page must be 0 and no screen must have opened, and only a second Back opens
        // ExitActivity.
        ShadowLooper.idleMainLooper();
        assertEquals(0, main.vp_custom.getCurrentItem());
        assertNull(nextScreen());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ExitActivity.class, nextScreen());

        // commit writes synchronously, so the stored user is in place before the new main screen
        // is built; its login button must then open EduCenterActivity with the stored username
        // instead of EduLoginActivity.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("id", "42").putString("username", "小明").commit();
        Robolectric.buildActivity(TabMainActivity.class).setup().get().findViewById(R.id.fl_login).performClick();
        Intent center = shadowApp.getNextStartedActivity();
        assertEquals(EduCenterActivity.class, classOf(center));
        assertEquals("小明", center.getStringExtra("username"));
    }
}
