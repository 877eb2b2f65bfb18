/*
 * Wraps one session token string as an AuthBase subtype.
 */
package com.obrilor.sdk.internal.auth;

public class UserSession extends AuthBase {
    public String token;

    public UserSession(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
