/*
 * Polls the server for the trade status of a created order until a final answer reaches the
 * callback. start records the times, builds the "NO" status URL, clears the clock and schedules
 * the first query. Each query runs on the ReleaseClock's handler thread three seconds after
 * scheduling: it parks via waitIfArmed while the activity is stopped, then sends a GET, and
 * parseResponse's result decides whether another query is scheduled. setCallback must be called
 * before responses arrive, because a response that finds callback null is dropped and polling
 * stops. statusUrl switches to a "YES" URL once 360 s have passed since lastQueryTime.
 */
package com.selnolix.tvpay.data.api.clock;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.data.bean.tradestatus.DataDecodeJson;
import com.selnolix.tvpay.data.bean.tradestatus.TradeStatusRequest;
import com.selnolix.tvpay.data.bean.tradestatus.TradeStatusSuccessJson;
import com.selnolix.tvpay.net.ApiClient;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.ParamCodec;

import java.lang.ref.WeakReference;

/**
 * polling the trade status
 */

public class TradeStatusPresenter {

    public WeakReference<Activity> activityRef;
    public OrderSuccessJson order;
    public ReleaseClock clock;

    public ApiClient.ResultCallback<String, String> callback;
    public String statusUrl;
    public String statusUrlForced;

    /**
     * Time of the last switch to the "YES" URL, starting at start(); statusUrl compares against
     * it.
     */
    public long lastQueryTime;
    public long startTime;

    public TradeStatusPresenter(Activity activity, OrderSuccessJson order) {
        this.activityRef = new WeakReference<>(activity);
        this.order = order;
        this.clock = new ReleaseClock(activity);
    }

    private void scheduleQuery() {
        // Posting to the clock's handler means the runnable, and any blocking in waitIfArmed, runs
        // on that HandlerThread.
        clock.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clock.waitIfArmed();
                long now = System.currentTimeMillis();
                // A collected activity ends polling by quitting the clock's looper, so no further
                // posted queries run.
                if (activityRef == null || activityRef.get() == null) {
                    Logger.error("TradeStatusPresenter", "mActivity=" + activityRef + "mActivity.get=" + String.valueOf(activityRef.get()));
                    clock.getLooper().quit();
                    return;
                }
                ApiClient.getInstance(activityRef.get()).get(statusUrl(now), new ApiClient.ResultCallback<String, String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Returning without rescheduling ends the polling loop while no callback
                        // is set.
                        if (callback == null) {
                            Logger.error("TradeStatusPresenter", "mCallBack=" + callback);
                            return;
                        }
                        if (parseResponse(response, true, callback)) {
                            scheduleQuery();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (callback == null) {
                            Logger.error("TradeStatusPresenter", "mCallBack=" + callback);
                            return;
                        }
                        // parseResponse returns true for any failure, so transport errors keep
                        // polling and the message is not passed on.
                        if (parseResponse(message, false, callback)) {
                            scheduleQuery();
                        }
                    }
                });
            }
        }, 3 * 1000L);
    }

    public OrderSuccessJson getOrder() {
        return order;
    }

    public ApiClient.ResultCallback<String, String> getCallback() {
        return callback;
    }

    public void startClock() {
        clock.startClock();
    }

    public void start() {
        startTime = System.currentTimeMillis();
        lastQueryTime = startTime;
        // The "NO" URL is built once here and reused by every normal query.
        statusUrl = "v2/QRTradeStatus/getTradeStatus.do?" + new TradeStatusRequest(order, "NO").getUrl();
        // Clears any armed state and wakes waiters so the first query does not park.
        clock.releaseClock();
        scheduleQuery();
    }

    public void setCallback(ApiClient.ResultCallback<String, String> callback) {
        this.callback = callback;
    }

    /**
     * 解析返回结果
     *
     * @param response 返回的json内容
     * @param callback 支付回调
     * @return true 表示继续轮询
     */
    private boolean parseResponse(String response, boolean isSuccess, ApiClient.ResultCallback<String, String> callback) {
        // Stays true if anything below throws, so exceptions keep polling.
        boolean dispatch = true;

        if (!isSuccess) {
            return true;
        }

        if (TextUtils.isEmpty(response)) {
            return true;
        }

        try {
            TradeStatusSuccessJson statusSuccess = new Gson().fromJson(response, TradeStatusSuccessJson.class);
            if (statusSuccess == null)
                return true;
            if (statusSuccess.getRet() == null)
                return true;
            // A nonzero ret_code is final: the caller gets "msg:code" and polling stops.
            if (!"0".equals(statusSuccess.getRet().getRet_code())) {
                callback.onFailure(statusSuccess.getRet().getRet_msg() + ":" + statusSuccess.getRet().getRet_code());
                return false;
            }
            if (TextUtils.isEmpty(statusSuccess.getData())) {
                return true;
            }
            // The data field is ciphertext; its plaintext JSON carries trade_status.
            String raw = ParamCodec.decryptParams(statusSuccess.getData());

            DataDecodeJson dataJson = new Gson().fromJson(raw, DataDecodeJson.class);
            if (dataJson == null)
                return true;
            if (TextUtils.isEmpty(dataJson.getTrade_status()))
                return true;

            dispatch = dispatchStatus(dataJson.getTrade_status(), callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dispatch;
    }

    /**
     * 间隔超过 360 秒时改用参数为 YES 的查询地址
     */
    private String statusUrl(long now) {
        // Example: starting at t0, queries at t0+3 s and later use the "NO" URL until the first
        // call at or past t0+360,000 ms, which resets lastQueryTime and returns the "YES" URL; the
        // next query, about 3 s later, is back under the limit and uses "NO" again.
        if (now - lastQueryTime < 360000L) {
            return statusUrl;
        }
        lastQueryTime = System.currentTimeMillis();
        // Built lazily on first need and cached for later switches.
        if (TextUtils.isEmpty(statusUrlForced)) {
            statusUrlForced = "v2/QRTradeStatus/getTradeStatus.do?" + new TradeStatusRequest(order, "YES").getUrl();
        }
        return statusUrlForced;
    }

    /**
     * 分发事件
     *
     * @param status   从后台返回的状态
     * @param callback 回调
     * @return 是否继续轮询；事件分发后返回 false
     */
    private boolean dispatchStatus(String status, ApiClient.ResultCallback<String, String> callback) {
        // The caller has already rejected empty status strings. "UNKNOWN" and unrecognised values
        // keep polling, "SUCCESS" passes the status string to onSuccess, and "FAILED" reports a
        // fixed order-closed message with code part 265003; both end polling.
        switch (status) {
            case "UNKNOWN":
                return true;
            case "SUCCESS":
                callback.onSuccess(status);
                return false;
            case "FAILED":
                callback.onFailure("当前订单已关闭，支付失败，可以重新下单购买。" + ":" + "265003");
                return false;
            default:
                return true;
        }
    }
}
