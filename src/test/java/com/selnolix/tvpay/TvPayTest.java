/*
 * Robolectric tests of the tvpay SDK's pay flow and its helpers. startPay builds a signed order,
 * lets KKPayClient.pay start PayActivity for a result, and then runs that activity with the
 * started intent. report feeds the activity's result code and intent to a KKPayClient.KKPayResult
 * whose callbacks append lines to results. TvPayServer is started before each test and stopped
 * after it, and the last two tests check SelnolixPayOrderBuilder.validate and Signature without
 * any activity.
 */
package com.selnolix.tvpay;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterel.edu.R;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.pay.PayActivity;
import com.selnolix.tvpay.pay.PayFailureFragment;
import com.selnolix.tvpay.pay.PayFragment;
import com.selnolix.tvpay.utils.Signature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.server.TvPayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TvPayTest {

    /**
     * JUnit creates a new instance for every test, so the list starts empty and results.get(0) is
     * the first outcome that test's report produced.
     */
    final List<String> results = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        TvPayServer.start();
    }

    @After
    public void stopServer() {
        TvPayServer.stop();
    }

    static SelnolixPayOrderBuilder order() {
        // A complete order; compare validateRefusesAnOrderWithoutItsRequiredFields, where setting
        // only the cp id makes validate throw.
        SelnolixPayOrderBuilder builder = new SelnolixPayOrderBuilder().setCpId("1001").setAppId("2002")
                .setGoodsId("g1").setGoodsName("一年级课程").setPrice("0.01").setPayAmount(1)
                .setUseSelnolixUserSys("0").setDistributionChannels("tv").setCpOrderId("order-1");
        builder.sign("secret");
        return builder;
    }

    /** Starts PayActivity the way KKPayClient.pay does, and returns it once its first page is up. */
    PayActivity startPay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new KKPayClient(host).pay(host, order());
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        // The intent carries the caller's process id under "pid"; the default -1 makes a missing
        // extra fail the check.
        assertEquals(Process.myPid(), started.intent.getIntExtra("pid", -1));
        // The order travels as one string extra, which must contain the cp order id "order-1".
        assertTrue(started.intent.getStringExtra("com.selnolix.tvpay.OrderInfo").contains("order-1"));
        return Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
    }

    void report(PayActivity pay) {
        ShadowActivity shadow = shadowOf(pay);
        // The outcome is read from results straight after construction, so the constructor itself
        // decodes request code 0, the result code and the intent, and calls one of the three
        // methods.
        new KKPayClient.KKPayResult(0, shadow.getResultCode(), shadow.getResultIntent()) {
            public void onPaySucceed(String code, String word) { results.add("succeed " + code); }
            public void onPayFailure(String code, String word) { results.add("failure " + code); }
            public void onPayCancel(String code, String word) { results.add("cancel " + code); }
        };
    }

    @Test
    public void payAgainstTheStandInFallsBackToTheBuiltInChannelsAndBackCancels() throws Exception {
        PayActivity pay = startPay();
        // the screen goes to the background while the channels load
        new Instrumentation().callActivityOnSaveInstanceState(pay, new Bundle());
        PayFragment page = null;
        // Up to 200 rounds, each advancing the main looper by 100 ms and sleeping 20 ms so the
        // channel load can answer, until the container shows a PayFragment.
        for (int i = 0; i < 200 && page == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            if (pay.getFragmentManager().findFragmentById(R.id.container) instanceof PayFragment) {
                page = (PayFragment) pay.getFragmentManager().findFragmentById(R.id.container);
            }
        }
        if (page == null) {
            fail("the pay page never showed");
        }
        // One more idle lets the page finish adding its channel views.
        ShadowLooper.idleMainLooper();
        LinearLayout channels = (LinearLayout) pay.findViewById(R.id.layout_channel);
        // Two channels are listed, and the next assertion pins the first one's name.
        assertEquals(2, channels.getChildCount());
        assertEquals("微信", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_channel_name)).getText().toString());
        // The stand-in answered, but its payload does not decode: the SDK's own network-error text.
        assertEquals("网络异常，请检查您的网络", ((TextView) pay.findViewById(R.id.tv_state_feedback)).getText().toString());

        // Back finishes the activity with a result that the client reports as a cancel with code
        // 265015.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        report(pay);
        assertEquals("cancel 265015", results.get(0));
    }

    @Test
    public void returnFromTheFailurePageReportsAFailure() {
        PayActivity pay = startPay();
        // commitNow swaps the failure page in synchronously, so its views can be read at once; the
        // code passed in, 265003, is shown on the page.
        pay.getFragmentManager().beginTransaction()
                .replace(R.id.container, PayFailureFragment.newInstance("订单已关闭", "265003")).commitNow();
        assertEquals("错误码：265003", ((TextView) pay.findViewById(R.id.tv_pay_failure_code)).getText().toString());
        // The return button finishes with a failure result, which reports 265014 rather than the
        // 265003 shown on the page.
        pay.findViewById(R.id.btn_return_app).performClick();
        report(pay);
        assertEquals("failure 265014", results.get(0));
    }

    @Test
    public void validateRefusesAnOrderWithoutItsRequiredFields() {
        try {
            // Only cpId is set; validate throws a NullPointerException whose message must contain
            // "should not be".
            new SelnolixPayOrderBuilder().setCpId("1001").validate();
            fail("an order without app id, goods and price was accepted");
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().contains("should not be"));
        }
    }

    @Test
    public void signatureSignsTheSortedNonEmptyParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        // Worked case: pairs sorted by key, with the empty c dropped, give a=1&b=2; key=k is
        // appended; and the MD5 of that, upper-cased, must equal the result.
        String sign = Signature.doSign(params, "k", "UTF-8");
        assertEquals(com.selnolix.tvpay.utils.MD5Util.MD5Encode("a=1&b=2&key=k", "UTF-8").toUpperCase(), sign);
        // verifySign is checked on the same map with the computed value stored under "sign".
        params.put("sign", sign);
        assertTrue(Signature.verifySign(params, "k", "UTF-8"));
    }
}
