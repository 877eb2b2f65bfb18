package com.priterel.edu.two;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.coocaa.sky.dalvezo.MActivity;
import com.xiaomi.mitv.pay.PayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import app.dalvezo.DalveZoClient;
import app.dalvezo.OrderInfo;
import pay.callback.PayCallback;
import pay.client.PaymentManager;
import pay.model.PayOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    static final String PAY_ACTION = "com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY";

    @After
    public void resetStandIns() {
        PayService.setError(3, "not paid");
    }

    // --- DalveZoClient and the pay-centre stand-in

    static class DalveZoResult implements DalveZoClient.PayCallback {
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
        Robolectric.buildActivity(MActivity.class, sent).create();
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    @Test
    public void dalveZoPayReachesThePayCentreAndReportsItsUnpaidResult() {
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
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DalveZoResult result = new DalveZoResult();

        new DalveZoClient(caller).pay(order(), result);
        Intent sent = answerFromPayCentre(caller);

        assertEquals("login", sent.getStringExtra("cmd"));
        assertNull("no pay intent after a refused login", shadowOf(caller).getNextStartedActivity());
        assertEquals(Integer.valueOf(1), result.status);
        assertEquals("-1", result.purchWay);
    }

    // --- PaymentManager and the pay service stand-in

    static class ManagerResult implements PayCallback {
        volatile Integer code;
        volatile String message;

        @Override
        public void onSuccess(PayOrder order) {
            code = 0;
        }

        @Override
        public void onError(int code, String message) {
            this.message = message;
            this.code = code;
        }
    }

    static ManagerResult payThroughManager() throws InterruptedException {
        ManagerResult result = new ManagerResult();
        // As on a device: unbinding does not call onServiceDisconnected.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        new PaymentManager(RuntimeEnvironment.getApplication()).pay(7L, "C-1", "week", 990L, "one week", "", result);
        for (int i = 0; i < 500 && result.code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    static void servePayService() {
        Application app = RuntimeEnvironment.getApplication();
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
        assertEquals(40003, result.code.intValue());
        assertEquals("not paid", result.message);
    }

    @Test
    public void paymentManagerReportsAMissingService() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(PAY_ACTION);
        assertEquals(Integer.valueOf(50001), payThroughManager().code);
    }

    @Test
    public void paymentManagerReportsACancelFromTheService() throws Exception {
        servePayService();
        PayService.setError(4, "cancelled");
        assertEquals(Integer.valueOf(40004), payThroughManager().code);
    }
}
