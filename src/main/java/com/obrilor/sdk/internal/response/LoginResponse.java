/*
 * Serializable reply to a login: a return code, a message, and a list of user records. toString
 * includes the list through List.toString.
 */
package com.obrilor.sdk.internal.response;

import java.io.Serializable;
import java.util.List;

public class LoginResponse implements Serializable {
    public int retCode;
    public String retMsg;
    public List<LoginUser> data;

    public LoginResponse(int retCode, String retMsg, List<LoginUser> data) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.data = data;
    }

    public List<LoginUser> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LoginResponse: ["
                + "retCode=" + retCode
                + ", retMsg=" + retMsg
                + ", data=" + data
                + "]";
    }

    /**
     * Has no toString, so the user entries print in the default Object form inside
     * LoginResponse.toString.
     */
    public static class LoginUser {
        public String sessionToken;
        public String userId;
        public String nickName;
        public String phone;
        public String email;
        public String payType;
        public String iconUrl;
    }
}
