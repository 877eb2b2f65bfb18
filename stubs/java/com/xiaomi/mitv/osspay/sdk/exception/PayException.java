package com.xiaomi.mitv.osspay.sdk.exception;

/**
 * Stand-in for the TV pay SDK's exception (vendor SDK, not served): a failed payment with its
 * error code, which pay.client.PayTask hands to PayCallback.onError.
 */
public class PayException extends Exception {

    public final int code;

    public PayException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
