/*
 * Runs Robolectric tests of the glue between the app and services on the device. They cover
 * command IPC routing and replies, the command queue's order, the crash handler chain, the order
 * of credential sources, the licensed device login of the native SDK, native error codes, and the
 * pay gateway's failure callbacks. Services and content providers are registered through
 * Robolectric shadows. The tests pump the main looper themselves wherever a callback is posted
 * there.
 */
package com.priterel.edu.two;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.changhong.dmt.itv.userloginmanager.UserInfoProvider;
import com.selnolix.localserver.service.LocalServerService;
import com.skyworth.framework.skysdk.ipc.SkyIPCService;
import com.skyworth.framework.skysdk.schema.SkyCmdHeader;
import com.tcl.xian.StartandroidService.MyContentProvider;
import com.yunos.tv.apppaysdk.net.HttpClient;
import com.yunos.tv.apppaysdk.net.ResponseCallback;
import com.yunos.tv.apppaysdk.net.error.LocalError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.codec.CmdCodec;
import app.crash.CrashHandler;
import app.ipc.CmdDispatcher;
import app.ipc.CmdEnvelope;
import app.ipc.CmdQueue;
import app.ipc.ConnectorHolder;
import client.auth.AuthInfo;
import client.auth.AuthInfoLoader;
import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.module.OttLogin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlueTest {

    /**
     * Builds a command header with an empty string as its second argument. priority decides the
     * order in CmdQueue, and replace decides whether a command takes the place of a queued one of
     * the same name.
     */
    static SkyCmdHeader header(String cmd, SkyCmdHeader.Priority priority, boolean needReply, boolean replace) {
        return new SkyCmdHeader(cmd, "", priority, needReply, replace);
    }

    @Test
    public void commandFromTheIpcServiceIsRoutedAndItsReplySentBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkyIPCService service = new SkyIPCService();
        // Robolectric answers a bindService for this intent with the given component and service
        // object, so ConnectorHolder.bind connects to this SkyIPCService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SkyIPCService.CONNECTOR).setPackage("com.skyworth.tianci"), new ComponentName("com.skyworth.tv", "IPCService"), service);
        ConnectorHolder.bind(app);
        // 7 is this side's id, and the reply header later carries it as "7" in c().
        CmdDispatcher dispatcher = new CmdDispatcher(7);
        // The router answers each command with a header named "re:" plus the incoming name, and
        // with the body followed by "!". This lets the asserts tell the reply from the request.
        dispatcher.setListener(new CmdDispatcher.Router() {
            @Override
            public CmdEnvelope route(CmdEnvelope env) {
                return new CmdEnvelope(header("re:" + env.getHeader().b(), SkyCmdHeader.Priority.NORMAL, false, false),
                        (new String(env.getBody()) + "!").getBytes());
            }
        });
        // Runs the posted connection callback so the connector is live before notify.
        shadowOf(Looper.getMainLooper()).idle();

        SkyCmdHeader request = header("volume", SkyCmdHeader.Priority.NORMAL, true, false);
        request.c("12");
        // The header goes in encoded by CmdCodec. The reply is expected back at target 12, the
        // value set with c("12") and passed to notify.
        service.notify(7, 12, CmdCodec.toBytes(request), "up".getBytes());

        // sent is polled with a 5-second timeout, so a reply made off the main thread still
        // arrives. A null after that fails the assert below.
        SkyIPCService.Sent reply = service.sent.poll(5, TimeUnit.SECONDS);
        assertNotNull("no reply reached the service", reply);
        assertEquals(12, reply.target);
        // Decoding with the same codec checks the reply header: name "re:volume", a() holding the
        // sender "12" and c() holding this side's "7".
        SkyCmdHeader replyHeader = CmdCodec.fromBytes(reply.header, SkyCmdHeader.CREATOR);
        assertEquals("re:volume", replyHeader.b());
        assertEquals("12", replyHeader.a());
        assertEquals("7", replyHeader.c());
        assertArrayEquals("up!".getBytes(), reply.body);

        SkyCmdHeader broadcast = header("mute", SkyCmdHeader.Priority.NORMAL, true, false);
        broadcast.c("13");
        // Sends the same kind of command as a broadcast, with source 13 as an extra. It has to
        // reach the router and be answered to 13.
        app.sendBroadcast(new Intent("com.skyworth.tianci.servicebroadcast").putExtra("source", 13)
                .putExtra("cmdheader", CmdCodec.toBytes(broadcast)).putExtra("cmdbody", "on".getBytes()));
        // Delivers the broadcast to its receiver before waiting for the reply.
        shadowOf(Looper.getMainLooper()).idle();
        reply = service.sent.poll(5, TimeUnit.SECONDS);
        assertNotNull("no reply to the broadcast command", reply);
        assertEquals(13, reply.target);
        assertArrayEquals("on!".getBytes(), reply.body);
    }

    @Test
    public void queueOrdersByPriorityAndReplacesACommandOfTheSameName() {
        // Enqueues four commands: "a" LOW, "b" NORMAL, "c" HIGH, and then a second "b" NORMAL with
        // replace set.
        CmdQueue queue = new CmdQueue();
        CmdEnvelope low = new CmdEnvelope(header("a", SkyCmdHeader.Priority.LOW, false, false), null);
        CmdEnvelope high = new CmdEnvelope(header("c", SkyCmdHeader.Priority.HIGH, false, false), null);
        CmdEnvelope newer = new CmdEnvelope(header("b", SkyCmdHeader.Priority.NORMAL, false, true), null);
        queue.enqueue(low);
        queue.enqueue(new CmdEnvelope(header("b", SkyCmdHeader.Priority.NORMAL, false, false), null));
        queue.enqueue(high);
        queue.enqueue(newer);
        // The replacing "b" takes the earlier "b"'s place, so three remain. dequeue returns HIGH,
        // then the newer "b", then LOW, then null once the queue is empty.
        assertSame(high, queue.dequeue());
        assertSame(newer, queue.dequeue());
        assertSame(low, queue.dequeue());
        assertNull(queue.dequeue());
    }

    @Test
    public void uncaughtExceptionReachesTheCrashLogAndThePreviousHandler() throws Exception {
        // The application has to have installed CrashHandler as the default handler before the
        // test code runs.
        assertTrue("the application activates the crash handler",
                Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> previous = new ArrayList<>();
        // The recorder becomes the default handler before a fresh CrashHandler is activated, so it
        // is the previous handler that CrashHandler must pass the throwable on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                previous.add(e);
            }
        });
        CrashHandler handler = new CrashHandler();
        handler.activate(RuntimeEnvironment.getApplication());
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("boom");
                }
            });
            thread.start();
            // join returns only after the thread has died, which happens after its uncaught
            // handler returns, so the asserts below see the handler's effects.
            thread.join();
        } finally {
            // Restoring in finally keeps later tests from inheriting the recorder or this crash
            // handler.
            handler.deactivate();
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals("boom", previous.get(0).getMessage());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SkyServerLogger");
        assertEquals(1, logs.size());
        // Expects exactly one line under this tag, containing "crash" and the exception's class
        // and message.
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("crash") && logs.get(0).msg.contains("IllegalStateException: boom"));
    }

    /**
     * The three resolves show the source order. The XML file alone gives "simulator",
     * UserInfoProvider rows take over from it, and a MyContentProvider row takes over from both.
     * ShadowXmlSax handles the XML parsing in this test.
     */
    @Test
    @Config(shadows = ShadowXmlSax.class)
    public void authInfoComesFromTheFirstSourceThatHasCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both providers are registered under their authorities. The first resolve shows they hold
        // no credentials yet.
        Robolectric.setupContentProvider(MyContentProvider.class, "com.tcl.xian.StartandroidService.MyContentProvider");
        Robolectric.setupContentProvider(UserInfoProvider.class, "com.changhong.dmt.itv.userloginmanager.userinfo");
        // The temporary file gives DeviceNum and HuanId attributes. It is used only when no
        // provider answers.
        File xml = File.createTempFile("uainfo", ".xml");
        xml.deleteOnExit();
        FileWriter writer = new FileWriter(xml);
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><UaInfo DeviceNum=\"sim-1\" HuanId=\"h-sim\"/>");
        writer.close();

        AuthInfo info = AuthInfoLoader.resolve(app, xml.getPath());
        assertEquals("simulator", info.getSource());
        assertEquals("sim-1", info.getDeviceNum());

        ContentResolver resolver = app.getContentResolver();
        Uri changhong = Uri.parse("content://com.changhong.dmt.itv.userloginmanager.userinfo/userinfo");
        // Inserts two rows with devid 1 and 2. The resolve below returns "ch-2", so the row
        // inserted last, which is also the higher devid, wins.
        for (int devid = 1; devid <= 2; devid++) {
            ContentValues row = new ContentValues();
            row.put("devid", devid);
            row.put("devNum", "ch-" + devid);
            resolver.insert(changhong, row);
        }
        info = AuthInfoLoader.resolve(app, xml.getPath());
        assertEquals("changhong", info.getSource());
        assertEquals("ch-2", info.getDeviceNum());

        // One row with dum and huanid in MyContentProvider outranks the rows above. The source
        // changes, and both the device number and HuanId come from this row.
        ContentValues tcl = new ContentValues();
        tcl.put("dum", "tcl-1");
        tcl.put("huanid", "h-tcl");
        resolver.insert(Uri.parse("content://com.tcl.xian.StartandroidService.MyContentProvider/devicetoken"), tcl);
        info = AuthInfoLoader.resolve(app, xml.getPath());
        assertEquals("TCL", info.getSource());
        assertEquals("tcl-1", info.getDeviceNum());
        assertEquals("h-tcl", info.getHuanId());
    }

    /**
     * Has Robolectric instrument the SDK package's classes for this test.
     */
    @Test
    @Config(instrumentedPackages = "tv.newtv.ottsdk")
    public void deviceLoginWithoutALicenseAnswersTheLicenseError() {
        Application app = RuntimeEnvironment.getApplication();
        LocalServerService licence = new LocalServerService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(LocalServerService.DESCRIPTOR).setPackage("com.selnolix.localserver"),
                new ComponentName("com.selnolix.localserver", "LocalServer"), licence);
        // With onServiceConnected called directly, the connection is ready inside the bind call,
        // so a reader waiting for it does not block.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        NewtvSdk sdk = NewtvSdk.getInstance();
        // A result of 0 means init succeeded.
        assertEquals(0, sdk.init(app, "edu.two", "key", "channel", "secret"));
        OttLogin login = sdk.getLoginObj();

        // Each of the two license-backed types asks the service once, so requests ends at 2. With
        // no license given, both answer status -1.
        assertEquals("{\"status\":\"-1\"}", login.deviceLogin(OttLogin.TYPE_SELNOLIX));
        assertEquals("{\"status\":\"-1\"}", login.deviceLogin(OttLogin.TYPE_SELNOLIX_MIGU));
        assertEquals(2, licence.requests);
        // TYPE_ROBOT answers the same status. DEVICE_LICENSE stays unset, so no license value was
        // handed to the native layer.
        assertEquals("{\"status\":\"-1\"}", login.deviceLogin(OttLogin.TYPE_ROBOT));
        assertNull("no license reaches the native layer", sdk.getData("DEVICE_LICENSE"));
        // TYPE_COMMON returns NativeApi.LOGIN_REFUSED instead of a JSON status.
        assertEquals(NativeApi.LOGIN_REFUSED, login.deviceLogin(OttLogin.TYPE_COMMON));
    }

    @Test
    @Config(instrumentedPackages = "tv.newtv.ottsdk")
    public void nativeErrorCodesComeBackAsNTException() {
        // With the native layer unavailable, calls that return data throw NTException carrying
        // NativeApi.UNAVAILABLE. getAD returns null instead of throwing.
        NewtvSdk sdk = NewtvSdk.getInstance();
        try {
            sdk.getEpgObj().getCategoryTree("1");
            fail();
        } catch (NTException e) {
            assertEquals(NativeApi.UNAVAILABLE, e.getRetCode());
        }
        try {
            sdk.getPayObj().scanPay(NewtvSdk.PAY_TYPE_WECHAT, new HashMap<String, String>());
            fail();
        } catch (NTException e) {
            assertEquals(NativeApi.UNAVAILABLE, e.getRetCode());
        }
        assertNull(sdk.getAdObj().getAD(new HashMap<String, String>()));
    }

    @Test
    public void payGatewayErrorResponseReachesResponseFailure() throws Exception {
        StandIns.start();
        try {
            // The first answer is the gateway's error envelope, reported with its message and its
            // code parsed to 15. The second answer is a 404, reported as "response code:404" with
            // UNKNOWN_NET_ERROR's code.
            assertEquals(Arrays.<Object>asList("Remote service error: yunos.pay.order.query is not available", 15),
                    askPayGateway("http://127.0.0.4/router/rest"));
            // an answer that is no 2xx at all reaches the callback too
            assertEquals(Arrays.<Object>asList("response code:404", LocalError.UNKNOWN_NET_ERROR.code),
                    askPayGateway("http://api.learning.example/router/rest"));
        } finally {
            // StandIns.stop runs even when an assert fails.
            StandIns.stop();
        }
    }

    /**
     * Collects whatever reaches the callback: msg then code on responseFailure, a marker on
     * success, or the IOException on requestFailure. A single list can then be compared with the
     * expected pair.
     */
    static List<Object> askPayGateway(String url) throws Exception {
        final List<Object> failure = new ArrayList<>();
        HttpClient.requestAsync(url, "yunos.pay.order.query", new HashMap<String, String>(),
                new ResponseCallback<Object>() {
                    @Override
                    public Class<Object> getClazz() {
                        return Object.class;
                    }

                    @Override
                    public void responseSuccess(Object o) {
                        failure.add("success");
                    }

                    @Override
                    public void responseFailure(String msg, int code) {
                        failure.add(msg);
                        failure.add(code);
                    }

                    @Override
                    public void requestFailure(IOException e) {
                        failure.add(e);
                    }
                });
        // Polls at most 200 times every 25 ms, about 5 seconds, idling the main looper each time
        // because the callback is posted there. An empty list after that means nothing arrived.
        for (int i = 0; i < 200 && failure.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return failure;
    }
}
