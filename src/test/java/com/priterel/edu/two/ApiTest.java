/*
 * Tests ApiClient's plain POST, its topic report and FileCache against the server started through
 * StandIns, under Robolectric's main looper. The post helper clears the shared results list, calls
 * postPlain, and then alternates short sleeps with idling the main looper. The reply arrives on
 * another thread, but the callback runs only when the test idles the main looper. The started flag
 * limits StandIns.start() to one call per class, and stopServer resets it after the last test.
 */
package com.priterel.edu.two;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priterel.edu.two.model.HomeAlbumModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileCache;
import app.util.RequestParams;
import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Static, so it outlives the test instances JUnit creates for each test; it is cleared again
     * only in stopServer.
     */
    static boolean started;
    /**
     * The callback fills this list and post returns element 0, so post clears it before each
     * request.
     */
    final List<ApiResult> results = new ArrayList<>();
    /**
     * The callback overwrites this each time, so it describes the most recent reply.
     */
    boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        if (!started) {
            StandIns.start();
            started = true;
        }
    }

    @AfterClass
    public static void stopServer() {
        StandIns.stop();
        started = false;
    }

    ApiResult post(String url) throws Exception {
        results.clear();
        ApiClient.getInstance().postPlain(url, new RequestParams(RuntimeEnvironment.getApplication()), new ApiClient.ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Comparing loopers shows whether the client posted the callback to the main
                // thread or ran it where the reply arrived.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                results.add(result);
            }
        });
        // The loop runs at most 500 rounds of 20 ms, about 10 s. Idling is what runs the posted
        // callback. If nothing arrives, results.get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    @Test
    public void postPlainDeliversTheDecodedReplyOnTheMainThread() throws Exception {
        ApiResult result = post("http://api.lessons.example/index/gradeone");
        assertTrue(onMainThread);
        assertEquals(200, result.getCode());
        // getData() is turned back into text and parsed into the model to reach the nested
        // datalist fields.
        HomeAlbumModel album = new Gson().fromJson(result.getData().toString(), HomeAlbumModel.class);
        assertEquals("N", album.data.datalist.get(0).template);
        assertEquals("111#1#1", album.data.datalist.get(0).item.get(0).v_intent_value);
    }

    @Test
    public void aReplyWithAnErrorCodeReachesTheCallbackWithItsMessage() throws Exception {
        ApiResult result = post("http://api.example/topic/none");
        assertEquals(404, result.getCode());
        assertEquals("专题不存在", result.getMessage());

        // A host that no one answers: the failure still reaches the callback, on the main thread.
        result = post("http://unknown.example/index/gradeone");
        assertTrue(onMainThread);
        // The test expects -1 from a request that got no reply at all, which sets it apart from
        // server error codes such as 404.
        assertEquals(-1, result.getCode());
    }

    @Test
    public void aTopicReportArrivesDecryptedWithTheDeviceInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = ApiServer.reports.size();
        ApiClient.getInstance().reportTopic(activity, "t1", "古诗诵读");
        // reportTopic takes no callback, so the loop only sleeps and watches ApiServer.reports
        // grow. The new report then sits at index before.
        for (int i = 0; i < 500 && ApiServer.reports.size() == before; i++) {
            Thread.sleep(20);
        }
        JsonObject report = ApiServer.reports.get(before);
        assertEquals("古诗诵读", report.get("topicname").getAsString());
        assertTrue(report.getAsJsonObject("device_info").has("model"));
    }

    @Test
    public void fileCacheAnswersWithinMaxAgeAndNothingAfter() {
        Application app = RuntimeEnvironment.getApplication();
        // FileCache uses external storage, so the permission is granted on the shadow before
        // writing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = "http://api.example/set/about";
        FileCache.writeCache(app, "{\"code\":200}", url);
        assertEquals("{\"code\":200}", FileCache.readCache(app, url, 60000));
        // The file name is the md5 of the url under getExternalCacheDir. Backdating it by 10 s
        // puts it past the 5000 ms max age below, while it would still fit the 60000 ms above.
        new File(app.getExternalCacheDir(), FileCache.md5(url)).setLastModified(System.currentTimeMillis() - 10000);
        assertNull(FileCache.readCache(app, url, 5000));
    }
}
