package com.xiaomi.mitv.osspay.sdk.exception;

/**
 * Stand-in for the TV pay SDK's exception (vendor SDK, not served): the pay service could not be
 * bound or went away. Its code sits in the client's own 5000x range beside 50003 "unexpected".
 */
public class PayServiceException extends PayException {

    public PayServiceException(String message) {
        super(50001, message);
    }
}
