/*
 * Holds a server reply's numeric code, message and raw data text as public fields set once by the
 * constructor; Serializable.
 */
package com.obrilor.sdk.internal.response;

import java.io.Serializable;

public class ApiResponse implements Serializable {
    public int retCode;
    public String retMsg;
    public String data;

    public ApiResponse(int retCode, String retMsg, String data) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.data = data;
    }
}
