/*
 * Immutable holder for one API reply: the server's code, msg and parsed JSON, or code -1, the
 * failure message and null data.
 */
package app.util;

import org.json.JSONObject;

/**
 * 接口返回结果
 */

public class ApiResult {

    public final int code;
    public final String message;

    public final JSONObject data;

    public ApiResult(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
