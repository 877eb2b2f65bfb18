/*
 * Starts a payment: it checks an order, fills in device fields, and launches PayActivity for a
 * result, then sorts that result into success, failure or cancel callbacks. pay runs the checks
 * and fills the fields, then hands off to startPayActivity. That method sends the order as JSON
 * with request code 0. A KKPayResult subclass, built from the caller's onActivityResult arguments,
 * reacts only to that same code 0.
 */
package com.selnolix.tvpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import com.selnolix.tvpay.data.bean.builder.SelnolixPayGoodsBuilder;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.pay.PayActivity;
import com.selnolix.tvpay.utils.DeviceInfo;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.NetworkUtil;

public class KKPayClient {
    public String tag = KKPayClient.class.getSimpleName();

    public Context context;

    public KKPayClient(Context context) {
        this.context = context;
    }

    /**
     * Packs the order as a JSON string under a fixed key, together with the caller's process id.
     */
    private void startPayActivity(Activity activity, SelnolixPayOrderBuilder selnolixPayOrderBuilder) {
        Intent payIntent = new Intent(activity, PayActivity.class);
        payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        payIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        payIntent.putExtra("com.selnolix.tvpay.OrderInfo", selnolixPayOrderBuilder.toJsonString());
        Logger.info("cPid:" + Process.myPid());
        payIntent.putExtra("pid", Process.myPid());
        try {
            // Request code 0 is the value KKPayResult tests for, so changing it on one side alone
            // means results are ignored.
            activity.startActivityForResult(payIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // If the launch throws, for example because PayActivity is not declared, the user sees
            // a long toast instead of a crash.
            Toast.makeText(activity, "支付出错，请检查是否注册支付组件", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 支付接口
     *
     * @param activity
     * @param selnolixPayOrderBuilder 支付订单信息
     */
    public void pay(Activity activity, SelnolixPayOrderBuilder selnolixPayOrderBuilder) {
        // The guards run in order and each one returns without launching: first a null activity,
        // then no network, then an amount of 0 or less.
        if (activity == null) {
            Logger.error(tag, "context can't be null");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selnolixPayOrderBuilder.getPayAmount() <= 0) {
            Toast.makeText(activity, selnolixPayOrderBuilder.getPayAmount() + "件商品？你逗我？", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each device field is filled in its own try, so a failure reading one still lets the
        // others and the launch go ahead. A field that fails keeps whatever value the builder
        // already had.
        try {
            selnolixPayOrderBuilder.setDeviceId(DeviceInfo.getSerialNumber2(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            selnolixPayOrderBuilder.setAndroidId(Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            selnolixPayOrderBuilder.setWifi_mac(DeviceInfo.getMacAddress2(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // validate runs after the device fields are set, so it sees the filled-in order just
        // before launch.
        selnolixPayOrderBuilder.validate();
        startPayActivity(activity, selnolixPayOrderBuilder);
    }


    /**
     * 后台商品订单支付，暂未开放，仅输出日志
     *
     * @param goodsBuilder 后台订单
     */
    @Deprecated
    public void pay(Activity activity, SelnolixPayGoodsBuilder goodsBuilder) {
        // Only writes a debug log: no order is sent and no result will come back.
        Logger.debug("使用Acme后台支付功能暂未开放");
    }

    /**
     * Decodes a payment result inside its constructor, so an instance is created from
     * onActivityResult's arguments. The callbacks run before a subclass's own field initializers,
     * so they should not depend on those fields.
     */
    public static abstract class KKPayResult {
        public KKPayResult(int requestCode, int resultCode, Intent data) {
            Logger.info("requestCode:" + requestCode + " resultCode:" + resultCode);
            // Any request code other than 0 is logged and nothing else happens: no callback runs.
            if (requestCode == 0) {
                // A null data intent counts as a cancel, reported with an empty code and message.
                if (data == null) {
                    onPayCancel("", "");
                    return;
                }
                String resultCode2 = data.getStringExtra("ret_code");
                String resultWORD2 = data.getStringExtra("ret_msg");

                Logger.info("payResultCode:" + resultCode2 + " payResultWord:" + resultWORD2);

                // "0" means success and "265015" means the user cancelled. Any other code,
                // including a null ret_code, goes to onPayFailure.
                if ("0".equalsIgnoreCase(resultCode2)) {//支付成功
                    onPaySucceed(resultCode2, resultWORD2);
                } else if ("265015".equalsIgnoreCase(resultCode2)) {//用户取消
                    onPayCancel(resultCode2, resultWORD2);
                } else {
                    onPayFailure(resultCode2, resultWORD2);
                }
            }
        }


        /**
         * 支付成功
         *
         * @param resultCode
         * @param resultWORD
         */
        public abstract void onPaySucceed(String resultCode, String resultWORD);

        /**
         * 支付失败
         *
         * @param resultCode
         * @param resultWORD
         */
        public abstract void onPayFailure(String resultCode, String resultWORD);

        /**
         * 用户取消支付
         *
         * @param resultCode
         * @param resultWORD
         */
        public abstract void onPayCancel(String resultCode, String resultWORD);
    }


    @Deprecated
    public void destroy() {

    }


}
