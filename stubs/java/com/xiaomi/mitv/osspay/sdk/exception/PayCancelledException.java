package com.xiaomi.mitv.osspay.sdk.exception;

/**
 * Stand-in for the TV pay SDK's exception (vendor SDK, not served): the payment was cancelled.
 * Its code is the service's cancel error 4 in the client's error range (40000 + code).
 */
public class PayCancelledException extends PayException {

    public PayCancelledException(String message) {
        super(40004, message);
    }
}
