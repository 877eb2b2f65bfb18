package com.yunos.tv.apppaysdk.net.error;

/**
 * Errors found on this side, reported to responseFailure with these codes.
 */
public enum LocalError {
    /**
     * Negative, so they stay apart from code 0, which ErrorResponse reads as success.
     */
    JSON_PARSE_ERROR(-1001),
    UNKNOWN_NET_ERROR(-1002);

    public final int code;

    LocalError(int code) {
        this.code = code;
    }
}
