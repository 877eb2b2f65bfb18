/*
 * Tests the detail screen, VideoPlayActivity and the screens that open it: the episode list,
 * course units and the edition dialog. StandIns starts before and stops after every test, with
 * free "0" and user id "0". waitFor moves the main looper's clock 100 ms per round, so delayed
 * messages run as well as posted replies. The episode tests call initPlayer themselves and feed
 * STATE_ENDED to their own PlayerEventListener. They then check the title, the newest entry from
 * PreferenceStore, and the reports through BrowseTest.reportsNamed.
 */
package com.priterel.edu.two;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.priterel.edu.two.activity.ChoiceDramasActivity;
import com.priterel.edu.two.activity.CourseUnitActivity;
import com.priterel.edu.two.activity.EduLoginActivity;
import com.priterel.edu.two.activity.MyApplication;
import com.priterel.edu.two.activity.MyEduPayActivity;
import com.priterel.edu.two.activity.VideoDetailActivity;
import com.priterel.edu.two.activity.VideoPlayActivity;
import com.priterel.edu.two.model.VideoDetailModel;
import com.priterel.edu.two.model.WatchHistoryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.dialog.CourseEditionDialog;
import app.dialog.InfoDialog;
import app.util.ApiClient;
import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen, the player, the episode list, the course units and the edition dialog,
 * against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Most tests use this as the playpath, and every generated episode uses it as its url; the
     * .mp4 suffix gets a ProgressiveMediaSource.
     */
    static final String MP4 = "http://content.learning.example/files/lesson.mp4";

    MyApplication app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = MyApplication.getInstance();
        app.setFree("0");
        // With user id "0", the collect button opens the login screen, as the collect test shows
        // before it sets "u1".
        app.setUserId("0");
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /** Lets the main looper run (replies, delayed messages) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds: each one advances the looper clock 100 ms and sleeps 25 ms for
        // network threads, then throws AssertionError when the time runs out.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    Intent nextStarted() {
        // Consumes one intent started through the application's shadow, or returns null when none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static View holderView(RecyclerView list, int position) {
        // Measured at 1920 by 1080 so the list lays out and binds holders; a position with no
        // holder throws NullPointerException here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent playIntent(String url) {
        // Always plays v11111 titled with the same name, so only the url's suffix changes what the
        // player does.
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("vid", "v11111").putExtra("title", "天地人").putExtra("playpath", url);
    }

    @Test
    public void detailByVidShowsTheServersVideoAndPlayStartsThePlayerWithItsPlaypath() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vid", "v11111");
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // playUrl is set once the detail reply is applied, so it marks the screen as loaded.
        waitFor(() -> detail.playUrl != null);
        // The share button shows videoInfo as its text, and a tap opens an InfoDialog titled with
        // videoName.
        assertEquals(detail.videoInfo, ((TextView) detail.findViewById(R.id.share_button)).getText().toString());
        assertFalse(detail.videoInfo.isEmpty());

        detail.findViewById(R.id.share_button).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof InfoDialog);
        assertEquals(detail.videoName, ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());

        detail.findViewById(R.id.play_button_layout).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(detail.playUrl, play.getStringExtra("playpath"));
        assertEquals(detail.videoId, play.getStringExtra("vid"));
    }

    @Test
    public void aPlayCountPastTheTrialLimitOpensThePayScreenInstead() throws Exception {
        // Free "1" with count "0" makes the play button open the pay screen.
        app.setFree("1");
        app.setCountValue("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vid", "v11111");
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.playUrl != null);
        detail.findViewById(R.id.play_button_layout).performClick();
        assertEquals(MyEduPayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Counts live threads whose names start with "Timer-", the prefix java.util.Timer gives its
     * unnamed threads.
     */
    static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void thePlayerBuildsAPlayerForMp4AndM3u8AndFinishesOnAnotherUrl() throws Exception {
        final VideoPlayActivity mp4 = Robolectric.buildActivity(VideoPlayActivity.class, playIntent(MP4)).setup().get();
        waitFor(() -> mp4.player != null);
        assertTrue(mp4.mediaSource instanceof ProgressiveMediaSource);
        waitFor(() -> !mp4.fullRecList.isEmpty());
        // The speed shown while buffering: its timer thread ends when it stops.
        final int timers = timerThreads();
        // Started and stopped directly; the wait passes once the count is back to at most its
        // earlier value.
        mp4.startSpeedMonitor();
        mp4.speedMonitor.stop();
        waitFor(() -> timerThreads() <= timers);
        // leaving takes two Backs
        mp4.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mp4.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After the second Back the player field is null.
        assertEquals(null, mp4.player);

        final VideoPlayActivity hls = Robolectric.buildActivity(VideoPlayActivity.class,
                playIntent("http://content.learning.example/files/lesson.m3u8")).setup().get();
        waitFor(() -> hls.player != null);
        assertTrue(hls.mediaSource instanceof HlsMediaSource);
        hls.releasePlayer();

        final VideoPlayActivity other = Robolectric.buildActivity(VideoPlayActivity.class,
                playIntent("http://content.learning.example/files/lesson.flv")).setup().get();
        // A .flv url is neither mp4 nor m3u8, and the screen finishes.
        waitFor(() -> other.isFinishing());
    }

    @Test
    public void collectWithoutALoginOpensTheLoginScreenAndWithOneAddsTheVideoOnTheServer() throws Exception {
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, playIntent(MP4)).setup().get();
        // User id "0" is still set, so the tap goes to the login screen.
        player.findViewById(R.id.collect_button).performClick();
        assertEquals(EduLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        player.releasePlayer();

        app.setUserId("u1");
        final VideoPlayActivity first = Robolectric.buildActivity(VideoPlayActivity.class, playIntent(MP4)).setup().get();
        // the screen's own query is answered first, or its "not collected" could land after the add
        waitFor(() -> ApiClient.getInstance().httpClient.dispatcher().runningCallsCount() == 0);
        assertFalse(first.collected);
        first.findViewById(R.id.collect_button).performClick();
        // The add reply sets collected and shows a toast with a custom view whose toast_msg text
        // is checked.
        waitFor(() -> first.collected);
        assertEquals("已收藏", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString());
        first.releasePlayer();

        // a new screen asks the server whether the video is collected
        final VideoPlayActivity again = Robolectric.buildActivity(VideoPlayActivity.class, playIntent(MP4)).setup().get();
        waitFor(() -> again.collected);
        again.releasePlayer();
    }

    @Test
    public void theEpisodeListLoadedFromTheServerPlaysTheChosenRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceDramasActivity.class)
                .putExtra("grade", "1").putExtra("course", "1").putExtra("courseid", "111").putExtra("unitname", "第一单元 识字");
        // The permission lets the reply be written to FileCache, which the second screen reads
        // after the server stops.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ChoiceDramasActivity dramas = Robolectric.buildActivity(ChoiceDramasActivity.class, intent).setup().get();
        // More than one row is needed so that row 1 exists.
        waitFor(() -> dramas.courseList.size() > 1);
        holderView(dramas.recyclerView, 1).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(dramas.courseList.get(1).v_url, play.getStringExtra("playpath"));
        // The player receives the row's url and its position as playindex.
        assertEquals(1, play.getIntExtra("playindex", -1));

        // the list is cached under the expiry the reply gave: a second screen needs no server
        StandIns.stop();
        // With the server stopped, this screen's list is filled during setup with no wait, so it
        // comes from the cached reply.
        ChoiceDramasActivity cached = Robolectric.buildActivity(ChoiceDramasActivity.class, intent).setup().get();
        assertEquals(dramas.courseList.size(), cached.courseList.size());
    }

    @Test
    public void courseUnitsOpenTheDetailOfTheChosenUnit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseUnitActivity.class)
                .putExtra("grade", "1").putExtra("course", "1").putExtra("courseid", "111").putExtra("title", "人教版");
        final CourseUnitActivity units = Robolectric.buildActivity(CourseUnitActivity.class, intent).setup().get();
        waitFor(() -> !units.basicUnits.isEmpty());
        holderView(units.basicRecycler, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(units.basicUnits.get(0).unit_name, detail.getStringExtra("unitname"));
        assertEquals("111", detail.getStringExtra("courseid"));

        // The started intent is launched to check that the detail screen loads the unit and shows
        // its name in the title.
        final VideoDetailActivity unit = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        waitFor(() -> unit.playUrl != null);
        assertTrue(((TextView) unit.findViewById(R.id.title_text)).getText().toString().contains(units.basicUnits.get(0).unit_name));

        // a link that names only the course id still opens the screen, which asks the server
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("priterel://edu.two.units?courseid=111"));
        // This only checks that setup completes without the grade and course extras.
        Robolectric.buildActivity(CourseUnitActivity.class, link).setup();
    }

    @Test
    public void theEditionDialogOpensTheCourseUnits() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grade "1" and course "1"; the dialog loads its editions after show, which is why the
        // test waits.
        final CourseEditionDialog dialog = new CourseEditionDialog(activity, "1", "1");
        dialog.show();
        waitFor(() -> !dialog.editions.isEmpty());
        RecyclerView table = dialog.findViewById(R.id.edition_table);
        holderView(table, 0).performClick();
        Intent units = nextStarted();
        assertEquals(CourseUnitActivity.class.getName(), units.getComponent().getClassName());
        // Row 0 opens CourseUnitActivity with that edition's courseid.
        assertEquals(dialog.editions.get(0).courseid, units.getStringExtra("courseid"));
    }

    static ArrayList<VideoDetailModel.CountData> episodes(int count) {
        ArrayList<VideoDetailModel.CountData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // CountData is an inner class, so each item needs a VideoDetailModel instance as its
            // outer object.
            VideoDetailModel.CountData item = new VideoDetailModel().new CountData();
            // Ids e0, e1 and so on, with names "episode N", all of type "3" and sharing the same
            // MP4 url.
            item.v_id = "e" + i;
            item.v_name = "episode " + i;
            item.v_type = "3";
            item.v_url = MP4;
            list.add(item);
        }
        return list;
    }

    static String lastHistory() {
        // The newest entry is the last element of the stored list.
        List<WatchHistoryModel> history = PreferenceStore.getList("history", WatchHistoryModel.class);
        return history.get(history.size() - 1).v_id;
    }

    @Test
    public void atTheEndThePlayerPlaysTheNextEpisodeUpToTheLastThenStartsAgain() throws Exception {
        Bundle bundle = new Bundle();
        // Three episodes go in as a Serializable inside a bundle extra, and play starts at index
        // 1.
        bundle.putSerializable("dramslist", episodes(3));
        Intent intent = playIntent(MP4).putExtra("bundle", bundle).putExtra("playindex", 1);
        final VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // built at once (not through the delayed message) so that no real end of the short
        // placeholder video reaches the listener between the steps below
        player.initPlayer(MP4);
        // A separate listener instance created from the player; it is called by hand rather than
        // through the player.
        VideoPlayActivity.PlayerEventListener listener = player.new PlayerEventListener();

        // The end of episode 1 moves to index 2 and saves e2 to history.
        listener.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals("episode 2", player.titleView.getText().toString());
        assertEquals("e2", lastHistory());

        // The end of the last episode wraps around to index 0.
        listener.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals("episode 0", player.titleView.getText().toString());
        assertEquals("e0", lastHistory());
        // the report on leaving carries the first episode's id and name
        final int before = BrowseTest.reportsNamed("episode 0").size();
        // Called directly; the report names the current episode, e0.
        player.reportPlayProgress();
        waitFor(() -> BrowseTest.reportsNamed("episode 0").size() > before);
        assertEquals("e0", BrowseTest.reportsNamed("episode 0").get(before).get("videoid").getAsString());
    }

    @Test
    public void theDetailOfALaterLessonStartsThePlayerSoThatItsEndPlaysTheFollowingLesson() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vid", "v42112");
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.playUrl != null);
        detail.findViewById(R.id.play_button_layout).performClick();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, nextStarted()).setup().get();
        player.initPlayer(MP4);
        // The detail screen passes along what the player needs to go on, so the end of v42112
        // saves the following lesson, v42113.
        player.new PlayerEventListener().onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals("v42113", lastHistory());
        player.releasePlayer();
    }

    @Test
    public void withoutAListTheEndOfTheVideoChangesNothing() throws Exception {
        final VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, playIntent(MP4)).setup().get();
        player.initPlayer(MP4);
        // Without a list, the end leaves the title unchanged and the player unreleased.
        player.new PlayerEventListener().onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals("天地人", player.titleView.getText().toString());
        assertNotNull(player.player);
        player.releasePlayer();
    }
}
