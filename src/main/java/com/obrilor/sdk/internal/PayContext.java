/*
 * Holds the state of one payment flow in a shared singleton. setPayData stores the order and its
 * two callbacks together, and the separate LoginCallback is set on its own. reset clears those
 * four references but leaves channel, the counters, the status codes and the message in place, so
 * they carry over to the next payment. The numeric fields and the message have getters but no
 * setters here, so they are written directly through the public fields.
 */
package com.obrilor.sdk.internal;

import app.sdk.helper.callback.LoginCallback;
import app.sdk.helper.callback.PayCallback;
import app.sdk.helper.callback.PayCompletionCallback;

import com.obrilor.sdk.api.PayOrderData;

public enum PayContext {
    INSTANCE;

    public int channel;
    public PayOrderData orderData;
    public PayCallback payInfo;
    public PayCompletionCallback payConfig;
    public LoginCallback payChannel;
    public int errorCode;
    public int payStatus;
    public int retryCount;
    public int timeout;
    public String payMessage;


    public LoginCallback getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(LoginCallback callback) {
        payChannel = callback;
    }


    /**
     * Replaces all three values at once. Passing null for any of them clears only that one.
     */
    public void setPayData(PayOrderData orderData, PayCallback payInfo, PayCompletionCallback payConfig) {
        this.orderData = orderData;
        this.payInfo = payInfo;
        this.payConfig = payConfig;
    }

    public PayOrderData getOrderData() {
        return orderData;
    }

    public PayCallback getPayInfo() {
        return payInfo;
    }

    public PayCompletionCallback getPayConfig() {
        return payConfig;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getChannel() {
        return channel;
    }

    public String getPayMessage() {
        return payMessage;
    }


    /**
     * Only the object references are cleared. errorCode, payStatus, retryCount, timeout, channel
     * and payMessage keep their values.
     */
    public void reset() {
        payChannel = null;
        orderData = null;
        payInfo = null;
        payConfig = null;
    }
}
