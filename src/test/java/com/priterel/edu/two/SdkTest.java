/*
 * Robolectric tests drive the SDK helper through device login, phone login, registration, payment
 * and account storage against a local game API server. That server is started once for the whole
 * class. SDK requests finish on other threads and report back through the main looper, so
 * `waitFor` repeatedly idles that looper and polls a condition. The shared login callback turns
 * each outcome into a short string in `events`, which tests compare whole. The server,
 * `SdkHelper`, `RequestDispatcher` and `AccountManager` are shared by all tests, so accounts saved
 * in one test can still be present in later ones.
 */
package com.priterel.edu.two;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.api.GameAccount;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.internal.AccountManager;
import com.obrilor.sdk.internal.auth.ChannelListRequest;
import com.obrilor.sdk.internal.auth.UserSession;
import com.obrilor.sdk.internal.response.FunStateResponse;
import com.obrilor.sdk.internal.response.ApiResponse;
import com.obrilor.sdk.internal.response.LoginResult;
import com.obrilor.sdk.internal.ui.BaseActivity;
import com.obrilor.sdk.internal.ui.LoginFragment;
import com.obrilor.sdk.internal.ui.PayQrCodeFragment;
import com.obrilor.sdk.internal.ui.RegisterFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.resources.IdRes;
import app.resources.StringRes;
import app.resources.TagRes;
import app.sdk.helper.AccountInfo;
import app.sdk.helper.SdkHelper;
import app.sdk.helper.callback.LoginCallback;
import app.sdk.helper.callback.PayCallback;
import app.sdk.helper.callback.PayCompletionCallback;
import app.sdk.net.ResponseCallback;
import app.sdk.net.task.RequestDispatcher;
import app.sdk.util.AssetUtils;
import app.sdk.util.PrefsHelper;
import stubs.server.GameApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit makes a new instance for each test, so `events` starts empty every time, while the static
 * server and the SDK singletons carry over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    Application app;
    /**
     * Holds login outcomes in arrival order, for example "account <name> <type> <loginId>" or
     * "error 1304". Tests clear it between steps and wait on its size.
     */
    final List<String> events = new ArrayList<>();

    final LoginCallback login = new LoginCallback() {
        @Override
        public void onCode(int i) {
            events.add("code " + i);
        }

        @Override
        public void onSuccess(GameAccount account) {
            // Packing three fields into one string lets a single `assertEquals` check them all; a
            // device login yields "account <id> 0 <id>".
            events.add("account " + account.getFunUserName() + " " + account.getFunUserType() + " "
                    + account.getGameLoginId());
        }

        @Override
        public void onError(int code, String message) {
            // Only the code is recorded, so assertions do not depend on the message text.
            events.add("error " + code);
        }
    };

    /**
     * Static, so one server serves the whole class; a test that stops it must start it again.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        GameApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        GameApiServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The singleton's context is pointed at this test's Robolectric application before any SDK
        // call is made.
        SdkHelper.getInstance().context = app;
    }

    /**
     * Checks the condition up to 500 times, sleeping 20 ms after each miss, so the limit is about
     * 10 s plus idle time. The looper is idled first in each round so callbacks posted there run
     * before the check. The sleep gives background request threads time to progress.
     */
    void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Registers the phone at the stand-in through the SDK's own requests, as the register screen does. */
    void register(final String phone, String password) throws Exception {
        // Entry 0 is the SMS result, either an `ApiResponse` or an error code; entry 1 is the
        // login result.
        final List<Object> results = new ArrayList<>();
        RequestDispatcher.getInstance().requestSmsCode(new UserSession(phone), new ResponseCallback<ApiResponse>() {
            public void onError(int code, String msg) { results.add(code); }
            public void onSuccess(ApiResponse r) { results.add(r); }
        });
        // `codeFor` is read only after the SMS request has finished, since the login request needs
        // that code.
        waitFor(() -> !results.isEmpty());
        RequestDispatcher.getInstance().login(new ChannelListRequest(phone, password, GameApiServer.codeFor(phone)),
                new ResponseCallback<LoginResult>() {
                    public void onError(int code, String msg) { results.add(code); }
                    public void onSuccess(LoginResult r) { results.add(r); }
                });
        waitFor(() -> results.size() == 2);
        // On failure the message shows the error code recorded instead of a `LoginResult`.
        assertTrue(String.valueOf(results.get(1)), results.get(1) instanceof LoginResult);
    }

    void click(BaseActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper, such as handlers and fragment switches,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginWithAStoredDeviceAccountRegistersTheDevice() throws Exception {
        JSONObject stored = new JSONObject();
        stored.put("accountName", "device");
        // Type 0 marks the stored account as a device account, which sends the SDK's login down
        // the device path.
        stored.put("accountType", 0);
        AccountManager.INSTANCE.saveAccount(app, "device", stored);

        SdkHelper.getInstance().login(login);
        waitFor(() -> !events.isEmpty());
        String mac = AssetUtils.getDeviceId();
        // A device login reports the device id as both user name and login id, with type 0.
        assertEquals("account " + mac + " 0 " + mac, events.get(0));
        // `getNextStartedActivity` also removes the intent from the queue, so the later check sees
        // only intents started after this point.
        assertNull("no login screen", shadowOf(app).getNextStartedActivity());

        // Without the server the device can't be registered: the SDK's login screen opens.
        events.clear();
        // With the server down the device login cannot complete; the SDK then opens its login
        // screen instead of calling the callback, which is why `events` must stay empty.
        GameApiServer.stop();
        try {
            SdkHelper.getInstance().login(login);
            // `peek` leaves the intent queued so it can be taken and inspected below.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            // Restarting in `finally` keeps the server up for later tests, even if the wait times
            // out.
            GameApiServer.start();
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("login", intent.getStringExtra("op"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void loginScreenReportsAWrongPasswordAndAnUnknownPhone() throws Exception {
        register("13800000001", "secret1");
        SdkHelper.getInstance().login(login);
        // The login after registering adds an entry; clearing it lets the screen's own results
        // start at index 0.
        waitFor(() -> !events.isEmpty());
        events.clear();
        // Builds the login screen directly, with the same "op" extra the SDK puts on the intent it
        // starts.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class,
                new Intent(app, BaseActivity.class).putExtra("op", "login")).setup().get();
        ((EditText) activity.findViewById(IdRes.edittext_username)).setText("13800000001");
        ((EditText) activity.findViewById(IdRes.edittext_password)).setText("wrong12");
        click(activity, IdRes.login);
        waitFor(() -> !events.isEmpty());
        // A wrong password for a registered phone gives code 1304 and a toast.
        assertEquals("error 1304", events.get(0));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(IdRes.edittext_username)).setText("13800000009");
        click(activity, IdRes.login);
        waitFor(() -> events.size() == 2);
        // A phone that was never registered gives code 1403.
        assertEquals("error 1403", events.get(1));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(IdRes.edittext_username)).setText("13800000001");
        ((EditText) activity.findViewById(IdRes.edittext_password)).setText("secret1");
        click(activity, IdRes.login);
        waitFor(() -> events.size() == 3);
        assertEquals("account 13800000001 1 13800000001", events.get(2));
        // A correct password reports a phone account, type 1, and closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registrationChecksThePhoneAndReturnsToLogin() throws Exception {
        final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class,
                new Intent(app, BaseActivity.class).putExtra("op", "login")).setup().get();
        click(activity, IdRes.register);
        assertTrue(activity.currentFragment instanceof RegisterFragment);
        for (char digit : "13800000002".toCharArray()) {
            // Relies on `digital_0`..`digital_9` being consecutive ids, so the digit '3' maps to
            // `digital_0 + 3`.
            click(activity, IdRes.digital_0 + (digit - '0'));
        }
        final Button action = (Button) activity.findViewById(IdRes.button_1);
        // The phone check runs asynchronously after the digits are entered; the test waits until
        // the action button's state tag reads 1 before pressing it.
        waitFor(() -> Integer.valueOf(1).equals(action.getTag(TagRes.btn_tag_state)));
        click(activity, IdRes.button_1);
        waitFor(() -> GameApiServer.codeFor("13800000002") != null);
        // Once the code has been sent, the same button becomes the register button.
        assertEquals(app.getString(StringRes.label_register), action.getText().toString());

        ((EditText) activity.findViewById(IdRes.edittext_1)).setText(GameApiServer.codeFor("13800000002"));
        ((EditText) activity.findViewById(IdRes.edittext_2)).setText("secret2");
        click(activity, IdRes.button_1);
        waitFor(() -> activity.currentFragment instanceof LoginFragment);
        // The extra idle lets the login fragment fill in the phone just registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000002", ((EditText) activity.findViewById(IdRes.edittext_username)).getText().toString());

        // The same phone again: the check marks it registered and the code button refuses.
        click(activity, IdRes.register);
        for (char digit : "13800000002".toCharArray()) {
            click(activity, IdRes.digital_0 + (digit - '0'));
        }
        final TextView tips = (TextView) activity.findViewById(IdRes.edittext_1_tips);
        // The already-registered hint appears only after the asynchronous check answers.
        waitFor(() -> tips.getVisibility() == android.view.View.VISIBLE);
        assertEquals("*该手机号已注册", tips.getText().toString());
        click(activity, IdRes.button_1);
        // With the phone marked registered, pressing the button shows a toast instead of
        // requesting a code.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payNeedsALoggedInAccountThenShowsTheQrCodeAndPollsTheStatus() throws Exception {
        final List<String> pay = new ArrayList<>();
        PayCallback payCallback = new PayCallback() {
            public void onCode(int code) { pay.add("code " + code); }
            public void onSuccess(String id) { pay.add("order"); }
            public void onError(int code, String message) { pay.add("error " + code); }
        };
        PayCompletionCallback completion = new PayCompletionCallback() {
            public void onSuccess(String id) { pay.add("paid"); }
            public void onError(int code, String message) { pay.add("failed"); }
        };
        PayOrderData order = new PayOrderData("13800000003", "order-1", "1", "9.90", "Grade one",
                "c1", 1, "s1", "server");
        SdkHelper.getInstance().pay(null, payCallback);
        SdkHelper.getInstance().pay(order, payCallback);
        // Both calls fail at once, before any request is sent: a null order gives -1005, and a
        // call with no logged-in account gives -1008.
        assertEquals("[error -1005, error -1008]", pay.toString());

        register("13800000003", "secret3");
        final List<Object> results = new ArrayList<>();
        // No code is passed because the phone is already registered; this login makes it the
        // current account for `pay`.
        RequestDispatcher.getInstance().login(new ChannelListRequest("13800000003", "secret3", null),
                new ResponseCallback<LoginResult>() {
                    public void onError(int code, String msg) { results.add(code); }
                    public void onSuccess(LoginResult r) { results.add(r); }
                });
        waitFor(() -> !results.isEmpty());
        pay.clear();
        SdkHelper.getInstance().pay(order, payCallback, completion);
        // `pay` starts the pay screen right away, so the intent is already queued here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("pay", intent.getStringExtra("op"));

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        final PayQrCodeFragment fragment = (PayQrCodeFragment) activity.currentFragment;
        final ImageView qr = (ImageView) activity.findViewById(IdRes.pay_qrcode);
        waitFor(() -> qr.getDrawable() != null);
        // The server offers two pay channels for this order.
        assertEquals(2, fragment.payChannels.size());
        assertEquals("9.90 ", ((TextView) activity.findViewById(IdRes.real_money)).getText().toString());
        // The pay callback's `onSuccess` ran once, when the order was created on the server.
        assertEquals("[order]", pay.toString());
        assertTrue(fragment.isPolling());

        // Calls the poll step directly instead of waiting for its scheduled delay.
        fragment.pollRunnable.run();
        assertEquals("unpaid keeps polling", "[order]", pay.toString());
        assertTrue(fragment.isPolling());
        GameApiServer.setStatus("order-1", "success");
        fragment.pollRunnable.run();
        // After the server reports success, the completion callback fires and polling stops.
        assertEquals("[order, paid]", pay.toString());
        assertFalse(fragment.isPolling());
    }

    @Test
    public void accountManagerListsAndFindsWhatItSavedEncrypted() throws Exception {
        JSONObject device = new JSONObject();
        device.put("accountName", "dev-1");
        device.put("accountType", 0);
        AccountManager.INSTANCE.saveAccount(app, "dev-1", device);
        JSONObject phone = new JSONObject();
        phone.put("accountName", "13800000004");
        phone.put("accountType", 1);
        phone.put("token", "t1");
        AccountManager.INSTANCE.saveAccount(app, "13800000004", phone);
        // Saving the same key twice still leaves two entries in the list below.
        AccountManager.INSTANCE.saveAccount(app, "13800000004", phone);

        List<AccountInfo> list = AccountManager.INSTANCE.getAccountList(app);
        assertEquals(2, list.size());
        assertEquals(0, list.get(0).getStatus());
        // The device account comes first, with status 0 and no name.
        assertNull("a device account shows no name", list.get(0).getAccountName());
        assertEquals("13800000004", list.get(1).getAccountName());
        assertEquals("t1", AccountManager.INSTANCE.getAccount(app, "13800000004").token);
        assertNull(AccountManager.INSTANCE.getAccount(app, "13800000005"));
        // The account saved last becomes the current account.
        assertEquals("13800000004", SdkHelper.getInstance().getCurrentAccount().getAccountName());
        // Saved accounts go to system settings when the SDK may use them, otherwise to
        // preferences, keyed by account name.
        String kept = AssetUtils.canUseSystemSettings()
                ? Settings.System.getString(app.getContentResolver(), "13800000004")
                : PrefsHelper.getString(app, "13800000004", null);
        assertNotNull(kept);
        // The stored value does not contain the token in plain text.
        assertFalse("kept encrypted", kept.contains("t1"));

        // A phone that has logged in here is reported registered once, without an error after it.
        final List<Object> checks = new ArrayList<>();
        for (String number : new String[] {"13800000004", "13800000009"}) {
            RequestDispatcher.getInstance().checkPhoneRegistered(new UserSession(number), new ResponseCallback<FunStateResponse>() {
                public void onError(int code, String msg) { checks.add(code); }
                public void onSuccess(FunStateResponse r) { checks.add(r.getState()); }
            });
        }
        waitFor(() -> checks.size() >= 2);
        // Results arrive in request order: 2 for the phone saved above and 1 for the unknown
        // number, with no extra error entry.
        assertEquals(Arrays.asList(2, 1), checks);
    }
}
