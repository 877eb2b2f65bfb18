/*
 * Mirrors the gateway's error JSON field for field. Every value is kept as a string, code
 * included, and the nested Error decides success from code alone.
 */
package com.yunos.tv.apppaysdk.net.response;

/**
 * The gateway's error envelope: {"error_response":{"code":..,"msg":..,"sub_code":..,"sub_msg":..}}.
 */
public class ErrorResponse {
    public Error error_response;

    public Error getError_response() {
        return error_response;
    }

    public static class Error {
        public String code;
        public String msg;
        public String sub_code;
        public String sub_msg;

        /** An envelope without a code, or with code 0, reports no error. */
        public boolean isSuccess() {
            // The check is a text comparison, so "00" or " 0" counts as an error. msg and the sub
            // fields play no part.
            return code == null || "0".equals(code);
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getSub_code() {
            return sub_code;
        }

        public String getSub_msg() {
            return sub_msg;
        }
    }
}
