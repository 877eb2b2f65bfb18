/*
 * Robolectric tests that follow three of the app's payment paths to the components that answer
 * them and check what comes back. MyEduPayActivity starts DangBeiPayActivity for a result and then
 * updates the application's trial flag. DalveZoClient starts MActivity and learns the outcome from
 * its broadcast. PaymentManager binds to PayService and turns its error into a numeric code.
 * Replies that arrive on other threads are awaited with waitFor, which keeps pumping the main
 * looper.
 */
package com.priterel.edu.two;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.coocaa.sky.dalvezo.MActivity;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priterel.edu.two.activity.MyApplication;
import com.priterel.edu.two.activity.MyEduPayActivity;
import com.xiaomi.mitv.pay.PayService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

import app.dalvezo.DalveZoClient;
import app.dalvezo.OrderInfo;
import pay.callback.PayCallback;
import pay.client.PaymentManager;
import pay.model.PayOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * servePayService registers PayService for an intent with this action and package, and
     * paymentManagerReportsAMissingService declares the same action unbindable.
     */
    static final String PAY_ACTION = "com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY";

    /**
     * Static because JUnit builds a new PayTest for every test method; the flag keeps
     * StandIns.start from running twice in one class run.
     */
    static boolean started;

    @After
    public void resetStandIns() {
        // Restores the answer (3, "not paid") after each test, so the cancel set in
        // paymentManagerReportsACancelFromTheService cannot leak into the test that expects 40003.
        PayService.setError(3, "not paid");
    }

    @AfterClass
    public static void stopServers() {
        // Clearing the flag lets a later run in the same JVM start the servers again.
        StandIns.stop();
        started = false;
    }

    /** Runs the main looper until the condition holds (the API replies come from another thread). */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 500 rounds of about 10 ms each, so roughly five seconds; on timeout it returns
        // quietly and the caller's next assertion reports the failure.
        for (int i = 0; i < 500 && !done.call(); i++) {
            // Idling runs whatever the background reply posted to the main thread, and the sleep
            // gives that thread time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // --- the pay screen, the Dangbei billing stand-in and the trial state

    @Test
    public void payScreenPaysAChosenProductAndAnUnpaidAnswerLeavesTheTrialUnpaid() throws Exception {
        // Started on first use and kept for the rest of the class; stopServers undoes it.
        if (!started) {
            StandIns.start();
            started = true;
        }
        final MyApplication app = MyApplication.getInstance();
        // The trial flag starts at "0"; after the unpaid result it is expected to read "1" with
        // getFreeState() 0.
        app.setFree("0");
        final MyEduPayActivity screen = Robolectric.buildActivity(MyEduPayActivity.class).setup().get();
        // The price list is filled after an asynchronous load; child 1 is the yearly product,
        // whose label the next assertion pins.
        waitFor(() -> screen.mPriceLayout.getChildCount() == 2);
        TextView year = (TextView) screen.mPriceLayout.getChildAt(1);
        assertEquals("包年会员\n199元/365天", year.getText().toString());

        year.performClick();
        // Robolectric records the startActivityForResult call instead of launching
        // DangBeiPayActivity, so the test runs it by hand below.
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DangBeiPayActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals("vip-year", sent.intent.getStringExtra("PID"));
        assertEquals("包年会员", sent.intent.getStringExtra("Pname"));
        // The price travels in hundredths: the 199 on the label becomes "19900", that is 199 ×
        // 100.
        assertEquals("19900", sent.intent.getStringExtra("Pprice"));
        assertEquals("199元/365天", sent.intent.getStringExtra("Pdesc"));

        // DangBeiPayActivity's onCreate sets its static answer, RESULT_CANCELED unless setAnswer
        // changed it, and finishes at once.
        DangBeiPayActivity billing = Robolectric.buildActivity(DangBeiPayActivity.class, sent.intent).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
        // Results are not routed between activities on their own here, so the billing result is
        // fed to the pay screen explicitly.
        shadowOf(screen).receiveResult(sent.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        assertTrue(screen.isFinishing());
        // The flag changes only after asynchronous work, hence the wait before the asserts.
        waitFor(() -> "1".equals(app.getFree()));
        assertEquals("1", app.getFree());
        assertEquals(0, app.getFreeState());
    }

    // --- DalveZoClient and the pay-centre stand-in

    static class DalveZoResult implements DalveZoClient.PayCallback {
        /**
         * Boxed so that null means onPayResult was never called.
         */
        Integer status;
        String tradeId;
        String purchWay;

        @Override
        public void onPayResult(int result, String tid, String tag, String rtMsg, double d, String purchWay, String golbalTid) {
            status = result;
            tradeId = tid;
            this.purchWay = purchWay;
        }
    }

    /**
     * MActivity copies the "Tradeid" extra into the broadcast's tradeID, which is how "T-1" comes
     * back to onPayResult.
     */
    static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setTradeId("T-1");
        order.setAppCode("1001");
        order.setProductName("week");
        order.setProductType("虚拟");
        order.setSpecialType("");
        order.setAmount(9.9);
        return order;
    }

    /** Starts the pay-centre stand-in with the intent that the client started, and lets its broadcast arrive. */
    static Intent answerFromPayCentre(Activity caller) {
        Intent sent = shadowOf(caller).getNextStartedActivity();
        assertEquals(new ComponentName("com.coocaa.sky.dalvezo", "com.coocaa.sky.dalvezo.MActivity"), sent.getComponent());
        // create() runs only onCreate, where MActivity broadcasts its answer and finishes; idling
        // the looper then delivers that broadcast to the client's receiver.
        Robolectric.buildActivity(MActivity.class, sent).create();
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    @Test
    public void dalveZoPayReachesThePayCentreAndReportsItsUnpaidResult() {
        // With a device id present the client sends cmd "pay" straight away; MActivity answers
        // status 2, which reaches onPayResult unchanged.
        ShadowSystemProperties.override("third.get.deviceid", "DEV-1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DalveZoResult result = new DalveZoResult();

        new DalveZoClient(caller).pay(order(), result);
        Intent sent = answerFromPayCentre(caller);

        assertEquals("pay", sent.getStringExtra("cmd"));
        assertEquals("week", sent.getStringExtra("ProductName"));
        assertEquals(9.9, sent.getDoubleExtra("amount", 0), 0);
        assertEquals(Integer.valueOf(2), result.status);
        assertEquals("T-1", result.tradeId);
    }

    @Test
    public void dalveZoWithoutDeviceIdSignsInFirstAndARefusedLoginFailsThePayment() {
        // No device id is set here, so the client's first intent carries cmd "login" instead of
        // "pay".
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DalveZoResult result = new DalveZoResult();

        new DalveZoClient(caller).pay(order(), result);
        Intent sent = answerFromPayCentre(caller);

        assertEquals("login", sent.getStringExtra("cmd"));
        // MActivity answers the login with status 2; the client then starts no pay intent and
        // reports status 1 with purchWay "-1".
        assertNull("no pay intent after a refused login", shadowOf(caller).getNextStartedActivity());
        assertEquals(Integer.valueOf(1), result.status);
        assertEquals("-1", result.purchWay);
    }

    // --- PaymentManager and the pay service stand-in

    static class ManagerResult implements PayCallback {
        /**
         * Volatile because the callbacks may run on another thread while waitFor polls on the test
         * thread; code stays null until a callback arrives, and onSuccess reports 0.
         */
        volatile Integer code;
        volatile String message;

        @Override
        public void onSuccess(PayOrder order) {
            code = 0;
        }

        @Override
        public void onError(int code, String message) {
            this.message = message;
            // message is written before code, so once waitFor sees a non-null code the volatile
            // write ordering makes the message visible too.
            this.code = code;
        }
    }

    static ManagerResult payThroughManager() throws Exception {
        final ManagerResult result = new ManagerResult();
        // As on a device: unbinding does not call onServiceDisconnected.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        new PaymentManager(RuntimeEnvironment.getApplication()).pay(7L, "C-1", "week", 990L, "one week", "", result);
        waitFor(() -> result.code != null);
        return result;
    }

    static void servePayService() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the binder from PayService.onBind for this intent, so a bindService with a
        // matching intent connects to it.
        Intent bind = new Intent(PAY_ACTION).setPackage("com.xiaomi.mitv.pay");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.xiaomi.mitv.pay", PayService.class.getName()),
                Robolectric.setupService(PayService.class).onBind(bind));
    }

    @Test
    public void paymentManagerPayReachesThePayServiceAndReportsItsError() throws Exception {
        servePayService();
        ManagerResult result = payThroughManager();
        assertNotNull(result.code);
        // PayService's error 3 reaches onError as 40003.
        assertEquals(40003, result.code.intValue());
        assertEquals("not paid", result.message);
    }

    @Test
    public void paymentManagerReportsAMissingService() throws Exception {
        // With the action unbindable, binding fails and the manager reports 50001.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(PAY_ACTION);
        assertEquals(Integer.valueOf(50001), payThroughManager().code);
    }

    @Test
    public void paymentManagerReportsACancelFromTheService() throws Exception {
        servePayService();
        // Error 4 comes back as 40004; resetStandIns restores error 3 afterwards.
        PayService.setError(4, "cancelled");
        assertEquals(Integer.valueOf(40004), payThroughManager().code);
    }
}
