/*
 * Drives the browsing screens through Robolectric with real taps and key codes, and checks each
 * screen's lists against ApiServer replies and against stubs/api-data.json. Every test starts the
 * server and sets free to "0"; the server stops once after the class. Replies reach the screens
 * through the main looper, so waitFor idles it between checks. row forces a measure and layout so
 * RecyclerView binds holders, and next consumes started intents. reportsNamed filters
 * ApiServer.reports by video name, and PlayerTest reuses it.
 */
package com.priterel.edu.two;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priterel.edu.two.activity.CollectedCourseActivity;
import com.priterel.edu.two.activity.MyApplication;
import com.priterel.edu.two.activity.MyEduPayActivity;
import com.priterel.edu.two.activity.SearchActivity;
import com.priterel.edu.two.activity.TopicHorizontalActivity;
import com.priterel.edu.two.activity.TopicMVActivity;
import com.priterel.edu.two.activity.TopicVerticalActivity;
import com.priterel.edu.two.activity.VideoPlayActivity;
import com.priterel.edu.two.activity.WatchHistoryActivity;
import com.priterel.edu.two.activity.WebActivity;
import com.priterel.edu.two.model.SearchInfoModel;
import com.priterel.edu.two.model.TopicModel;
import com.priterel.edu.two.model.WatchHistoryModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.ConfigPrefs;
import app.util.PreferenceStore;
import app.util.RequestParams;
import app.util.WatchHistory;
import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Search, watch history, collected courses, the topic screens and the web screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void startServer() throws Exception {
        StandIns.start();
        // The reply for topic t0 has only an empty t_img and no datalist. The empty-topic checks
        // of two tests rely on it.
        ApiServer.route("/topic/t0", (host, path, request) -> ApiServer.ok(JsonParser.parseString("{\"t_img\": \"\"}")));
        // With free "0" a tapped result opens the player. The first test later switches to "1" to
        // reach the pay screen.
        MyApplication.getInstance().setFree("0");
    }

    /** ConfigPrefs keeps the play count's prefs in a static: the next test's application gets its own. */
    @After
    public void forgetPlayCount() {
        ConfigPrefs.prefs = null;
    }

    @AfterClass
    public static void stopServer() {
        StandIns.stop();
    }

    /**
     * Polls up to 500 times, 20 ms apart, about 10 s in all. It idles the main looper before each
     * check so replies posted there are applied, and fails with the description if the time runs
     * out.
     */
    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The row's holder, after a layout pass of the list. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idling first applies pending adapter updates. A RecyclerView that was never measured
        // creates no holders, so it is measured and laid out at 1280 by 2000. The result is null
        // if the position has no laid-out holder.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static Intent next(Activity activity) {
        // Consumes one started intent from the activity's shadow, or returns null when none is
        // left; the collection test relies on the null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The lessons of the stand-in's data file: {id, name, pinyin initials}. */
    static List<String[]> lessons() throws Exception {
        List<String[]> all = new ArrayList<>();
        // The path is relative to the working directory. Each entry in a unit's lessons array is
        // itself an array, and its first three elements are read as strings.
        for (JsonElement unit : JsonParser.parseReader(new FileReader("stubs/api-data.json")).getAsJsonObject().getAsJsonArray("units")) {
            for (JsonElement l : unit.getAsJsonObject().getAsJsonArray("lessons")) {
                JsonArray a = l.getAsJsonArray();
                all.add(new String[]{a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString()});
            }
        }
        return all;
    }

    static void type(SearchActivity search, String keys) {
        for (char c : keys.toCharArray()) {
            // Finds the character's index in the screen's letters array and clicks that grid cell;
            // a character not in the array gives -1.
            int i = Arrays.asList(search.letters).indexOf(String.valueOf(c));
            search.letterGrid.performItemClick(null, i, i);
        }
    }

    static List<String> found(SearchActivity search) {
        List<String> ids = new ArrayList<>();
        for (SearchInfoModel.SearchResult r : search.results) {
            ids.add(r.v_id);
        }
        return ids;
    }

    @Test
    public void aTypedKeywordListsWhatTheServerFoundAndAResultOpensThePlayerOrThePayScreen() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Each round types only the keyword's last letter, so the query grows from "T" to "TD",
        // and each step's results are checked.
        for (String keyword : new String[]{"T", "TD"}) {
            type(search, keyword.substring(keyword.length() - 1));
            assertEquals(keyword, search.searchText.getText().toString());
            final List<String> expected = new ArrayList<>();
            for (String[] l : lessons()) {
                // The expected ids are the lessons whose initials contain the lowercased keyword,
                // in file order. For example, "TD" keeps only lessons whose initials contain "td".
                if (l[2].contains(keyword.toLowerCase())) {
                    expected.add(l[0]);
                }
            }
            // Results arrive asynchronously and the previous keyword's list may still be shown, so
            // the test waits for an exact match of ids and order.
            waitFor("the results for " + keyword, () -> found(search).equals(expected));
        }

        // The first row of the "TD" results is clicked twice: once with free "0" and once with
        // free "1".
        View first = row(search.resultList, 0).itemView;
        first.findViewById(R.id.container).performClick();
        Intent play = next(search);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(search.results.get(0).v_id, play.getStringExtra("vid"));
        assertEquals(search.results.get(0).v_url, play.getStringExtra("playpath"));

        // Free "1" with count value "0" makes the same tap open the pay screen instead of the
        // player.
        MyApplication.getInstance().setFree("1");
        MyApplication.getInstance().setCountValue("0");
        first.findViewById(R.id.container).performClick();
        assertEquals(MyEduPayActivity.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void theKeywordStopsAtFifteenKeysDeleteTakesTheLastOffAndDeviceinfoShowsTheDevice() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Typing DEVICEINFO shows a toast with device details, and the letters stay in the query,
        // as the next assert shows.
        type(search, "DEVICEINFO");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("API Level"));
        // Only five of the six letters fit because the query stops at 15 characters, and the
        // rejected key shows the limit toast.
        type(search, "ABCDEF");
        assertEquals("DEVICEINFOABCDE", search.searchText.getText().toString());
        assertEquals("您输入的字数超限，请重新输入", ShadowToast.getTextOfLatestToast());

        search.deleteButton.performClick();
        // Delete drops the last character from both the query and the shown text.
        assertEquals("DEVICEINFOABCD", search.query.toString());
        assertEquals("DEVICEINFOABCD", search.searchText.getText().toString());
        search.clearButton.performClick();
        assertEquals("", search.query.toString());
        // Delete on an empty query leaves it empty, and the field shows the hint text.
        search.deleteButton.performClick();
        assertEquals("输入拼音首字母搜索", search.searchText.getText().toString());
    }

    @Test
    public void theHistoryListsWhatThePlayerSavedNewestFirst() throws Exception {
        ActivityController<WatchHistoryActivity> controller = Robolectric.buildActivity(WatchHistoryActivity.class).setup();
        WatchHistoryActivity history = controller.get();
        // Nothing has been saved yet, so the empty view is visible.
        assertEquals(View.VISIBLE, history.emptyView.getVisibility());

        WatchHistory.save("v11111", "http://content.learning.example/files/video/v11111.mp4", "天地人", "3");
        WatchHistory.save("v11112", "http://content.learning.example/files/video/v11112.mp4", "金木水火土", "3");
        // Saving v11111 a second time does not add a third entry: the list below holds two ids,
        // with v11111 first.
        WatchHistory.save("v11111", "http://content.learning.example/files/video/v11111.mp4", "天地人", "3");
        // Pausing and resuming makes the screen reload the saved history.
        controller.pause().resume();
        assertEquals(View.GONE, history.emptyView.getVisibility());
        List<String> ids = new ArrayList<>();
        for (WatchHistoryModel m : history.historyList) {
            ids.add(m.v_id);
        }
        assertEquals(Arrays.asList("v11111", "v11112"), ids);

        View first = row(history.recyclerView, 0).itemView;
        // The row's title text begins with three spaces before the name.
        assertEquals("   天地人", ((android.widget.TextView) first.findViewById(R.id.title)).getText().toString());
        first.findViewById(R.id.container).performClick();
        Intent play = next(history);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v11111", play.getStringExtra("vid"));
    }

    @Test
    public void theCollectionShowsTheUsersItemsAndPagesOn() throws Exception {
        // The collect requests below and the collection screen both run under this user id.
        MyApplication.getInstance().setUserId("collector");
        List<String[]> lessons = lessons();
        List<String> added = new ArrayList<>();
        // Eleven lessons plus one id that matches no lesson make 12 items: a full page of 10 and a
        // second page of 2.
        for (int i = 0; i < 11; i++) {
            added.add(lessons.get(i)[0]);
        }
        added.add("v-withdrawn");
        for (String vid : added) {
            RequestParams params = new RequestParams(RuntimeEnvironment.getApplication());
            params.getParams().addProperty("act", "1");
            params.getParams().addProperty("v_id", vid);
            final List<ApiResult> replies = new ArrayList<>();
            ApiClient.getInstance().postPlain("http://api.video-school.example/collection", params, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    replies.add(result);
                }
            });
            // Each collect is awaited before the next is sent, so the server receives them in a
            // fixed order. The screen lists the newest first, and the asserts below depend on that
            // order.
            waitFor("the collect", () -> !replies.isEmpty());
        }

        final CollectedCourseActivity collected = Robolectric.buildActivity(CollectedCourseActivity.class).setup().get();
        // Page one holds the ten newest: v-withdrawn, added last, then lessons[10] down to
        // lessons[2]. With 12 items at 10 per page, totalPage is 2.
        waitFor("the first page", () -> collected.courses.size() == 10);
        assertEquals(2, collected.totalPage);
        assertEquals("v-withdrawn", collected.courses.get(0).v_id);
        assertEquals(lessons.get(10)[0], collected.courses.get(1).v_id);

        // Selecting position 9, the last loaded cell, makes the screen fetch page two and append
        // it. That gives 12 courses, with the oldest, added.get(0), at index 11.
        collected.gridView.getOnItemSelectedListener().onItemSelected(collected.gridView, null, 9, 9);
        waitFor("the second page", () -> collected.courses.size() == 12);
        assertEquals(added.get(0), collected.courses.get(11).v_id);

        collected.gridView.performItemClick(null, 1, 1);
        Intent play = next(collected);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(lessons.get(10)[0], play.getStringExtra("vid"));
        // Position 0 is v-withdrawn, so the tap starts no screen and only shows a toast.
        collected.gridView.performItemClick(null, 0, 0);
        assertNull(next(collected));
        assertEquals("课程已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicAlbumPlaysItsFirstItemTheNextAtTheEndAndARowOnAClick() throws Exception {
        // a link from outside the app, resolved as the system would
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("priterel://edu.two.topicmv?topicmvid=t1&title=" + Uri.encode("古诗诵读")));
        // Resolving through the package manager checks that the manifest's filter sends this
        // custom-scheme link to TopicMVActivity before the test launches it explicitly.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(TopicMVActivity.class.getName(), target.name);
        intent.setClassName(target.packageName, target.name);
        ActivityController<TopicMVActivity> controller = Robolectric.buildActivity(TopicMVActivity.class, intent).setup();
        final TopicMVActivity album = controller.get();
        // The wait needs both the five items and a media item set on the player.
        waitFor("the album", () -> album.mvList.size() == 5 && album.player.getCurrentMediaItem() != null);
        assertEquals(album.mvList.get(0).v_url, album.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(album.mvList.get(0).v_name, album.nameView.getText().toString());

        // The placeholder lesson is an empty MP4: it ends at once and the album goes on. The
        // first report names the item that ended.
        waitFor("the next item at the end", () -> album.currentIndex != 0);
        // Whichever item is current now, the player's uri is that item's url.
        assertEquals(album.mvList.get(album.currentIndex).v_url, album.player.getCurrentMediaItem().playbackProperties.uri.toString());
        final String firstName = album.mvList.get(0).v_name;
        final String secondName = album.mvList.get(1).v_name;
        waitFor("the reports of the ended items", () -> !reportsNamed(firstName).isEmpty() && !reportsNamed(secondName).isEmpty());
        // Reports are appended in the order they arrive, so the first item's report comes before
        // the second's.
        assertTrue(ApiServer.reports.indexOf(reportsNamed(firstName).get(0)) < ApiServer.reports.indexOf(reportsNamed(secondName).get(0)));
        assertEquals(album.mvList.get(0).v_id, reportsNamed(firstName).get(0).get("videoid").getAsString());

        // Tapping row 3 jumps to it, plays its url and stores it as the newest history entry.
        row(album.recyclerView, 3).itemView.findViewById(R.id.topic_item_layout).performClick();
        assertEquals(3, album.currentIndex);
        assertEquals(album.mvList.get(3).v_url, album.player.getCurrentMediaItem().playbackProperties.uri.toString());
        List<WatchHistoryModel> saved = PreferenceStore.getList("history", WatchHistoryModel.class);
        assertEquals(album.mvList.get(3).v_id, saved.get(saved.size() - 1).v_id);

        // from the last item it starts again at the first, which the leaving report names
        album.currentIndex = album.mvList.size() - 1;
        // playNext from the last index wraps around to index 0.
        album.playNext();
        // Counting after the wrap separates the coming leaving report from the earlier end-of-item
        // report that also names the first item.
        final int before = reportsNamed(firstName).size();

        album.fullscreenButton.performClick();
        assertTrue(album.fullscreen);
        // The first Back only leaves fullscreen and is consumed. The second leaves the screen,
        // which sends a play report for item 0 and a topic report for t1.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(album.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(album.fullscreen);
        album.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        waitFor("the leaving report", () -> reportsNamed(firstName).size() > before);
        assertEquals(album.mvList.get(0).v_id, reportsNamed(firstName).get(before).get("videoid").getAsString());
        waitFor("the topic report", () -> {
            // toArray takes a snapshot, so the scan does not walk the list while server threads
            // append to it.
            for (JsonObject report : ApiServer.reports.toArray(new JsonObject[0])) {
                if (report.has("topicid") && report.get("topicid").getAsString().equals("t1")) {
                    return true;
                }
            }
            return false;
        });
        // Tears the album down before the empty one is built.
        controller.pause().stop().destroy();

        // An album whose reply has no datalist (t0) shows no rows.
        final TopicMVActivity empty = Robolectric.buildActivity(TopicMVActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicMVActivity.class).putExtra("topicmvid", "t0")).setup().get();
        // For t0, mvList stays null rather than becoming an empty list, and there is no row 0.
        waitFor("the empty album", () -> empty.mvList == null);
        assertNull(row(empty.recyclerView, 0));
    }

    /**
     * Matches on the videoname field. It scans an array snapshot because server threads may still
     * be adding reports, and returns the matches in arrival order.
     */
    static List<JsonObject> reportsNamed(String videoName) {
        List<JsonObject> named = new ArrayList<>();
        for (JsonObject report : ApiServer.reports.toArray(new JsonObject[0])) {
            if (report.has("videoname") && report.get("videoname").getAsString().equals(videoName)) {
                named.add(report);
            }
        }
        return named;
    }

    @Test
    public void aTopicListOpensThePlayerForItsItemAndShowsEachRowsOwnTexts() throws Exception {
        Intent vIntent = new Intent(RuntimeEnvironment.getApplication(), TopicVerticalActivity.class).putExtra("topicmvid", "t3");
        final TopicVerticalActivity vertical = Robolectric.buildActivity(TopicVerticalActivity.class, vIntent).setup().get();
        waitFor("the vertical topic", () -> vertical.mvList.size() == 4);
        // The tap target is row 2's cover container, and the player receives that row's v_id.
        row(vertical.recyclerView, 2).itemView.findViewById(R.id.item_video_cover_container).performClick();
        Intent play = next(vertical);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(vertical.mvList.get(2).v_id, play.getStringExtra("vid"));

        Intent hIntent = new Intent(RuntimeEnvironment.getApplication(), TopicHorizontalActivity.class).putExtra("topicmvid", "t4");
        final TopicHorizontalActivity horizontal = Robolectric.buildActivity(TopicHorizontalActivity.class, hIntent).setup().get();
        waitFor("the horizontal topic", () -> horizontal.mvList.size() == 5);
        // The cast to the horizontal adapter's holder type gives access to its frameLayout and
        // nameText fields.
        TopicHorizontalActivity.MvAdapter.MvViewHolder holder = (TopicHorizontalActivity.MvAdapter.MvViewHolder) row(horizontal.recyclerView, 0);
        holder.frameLayout.performClick();
        play = next(horizontal);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(horizontal.mvList.get(0).v_id, play.getStringExtra("vid"));

        // A row bound to an item without a name, then recycled for one with a name, shows it.
        TopicModel.MVdata nameless = horizontal.mvList.get(1);
        // The empty name is set directly on the item in the screen's own list, then the holder is
        // bound to it.
        nameless.v_name = "";
        horizontal.adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.nameText.getVisibility());
        horizontal.adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.nameText.getVisibility());

        // A topic whose reply has no datalist (t0) shows no rows on either screen.
        final TopicVerticalActivity emptyVertical = Robolectric.buildActivity(TopicVerticalActivity.class,
                new Intent(vIntent).putExtra("topicmvid", "t0")).setup().get();
        waitFor("the empty vertical topic", () -> emptyVertical.mvList == null);
        assertNull(row(emptyVertical.recyclerView, 0));
        final TopicHorizontalActivity emptyHorizontal = Robolectric.buildActivity(TopicHorizontalActivity.class,
                new Intent(hIntent).putExtra("topicmvid", "t0")).setup().get();
        // The wait is on topicImage taking the t0 reply's empty t_img, which shows the reply has
        // been applied.
        waitFor("the empty horizontal topic", () -> "".equals(emptyHorizontal.topicImage));
        assertNull(row(emptyHorizontal.recyclerView, 0));
    }

    @Test
    public void theWebScreenLoadsItsUrlAndBackWalksThePageHistory() throws Exception {
        String page = "http://content.learning.example/files/page.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", page);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf(web.webView);
        assertEquals(page, shadow.getLastLoadedUrl());
        // ShadowWebView records no history by itself, so entries are pushed by hand to give Back a
        // page to return to.
        shadow.pushEntryToHistory(page);

        // Calling the client's override directly plays the part of a tapped link, and the screen
        // loads the url in the same view.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web.webView, page + "?next");
        assertEquals(page + "?next", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(page + "?next");
        // With history available, Back is consumed by goBack and the screen stays open.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());

        // The url parameter is encoded into the link, and the screen decodes it and loads it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("priterel://edu.two.web?url=" + Uri.encode(page + "?linked")))
                .setClass(RuntimeEnvironment.getApplication(), WebActivity.class);
        WebActivity linked = Robolectric.buildActivity(WebActivity.class, link).setup().get();
        assertEquals(page + "?linked", shadowOf(linked.webView).getLastLoadedUrl());
    }
}
