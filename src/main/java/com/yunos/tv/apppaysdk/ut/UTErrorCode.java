package com.yunos.tv.apppaysdk.ut;

/**
 * The error kinds that the SDK tracks, each with its type and code.
 */
public enum UTErrorCode {
    /**
     * Codes run 1 to 8 in declaration order; the type string starts the tracked log line.
     */
    UT_SIGN_PARAMS_ERROR("sign", 1),
    UT_REQUEST_FAIL_ERROR("request", 2),
    UT_RESPONSE_FAIL_ERROR("response", 3),
    UT_RESPONSE_REMOTE_ERROR("remote", 4),
    UT_RESPONSE_SUB_ERROR("remote_sub", 5),
    UT_JSON_SYNTAX_ERROR("json", 6),
    UT_CLASS_CAST_ERROR("class_cast", 7),
    UT_UNCAUGHT_ERROR("uncaught", 8);

    public final String type;
    public final int code;

    UTErrorCode(String type, int code) {
        this.type = type;
        this.code = code;
    }
}
