/*
 * Describes the outcome of an authentication. The type decides which fields the constructor fills.
 */
package com.obrilor.sdk.internal.auth;

import java.io.Serializable;

public class AuthResult implements Serializable {
    public static final int CREDENTIALS = 2;
    public static final int USER_SESSION = 3;

    public int type;
    public String name;
    public String extra;
    public String value;

    /**
     * With CREDENTIALS, value goes into value. With USER_SESSION, value goes into extra. The extra
     * argument is never stored. Any other type leaves name, value and extra null. Example:
     * findAuth passes a token with CREDENTIALS, so getExtra returns null.
     */
    public AuthResult(int type, String name, String value, String extra) {
        this.type = type;
        if (type == CREDENTIALS) {
            this.name = name;
            this.value = value;
        } else if (type == USER_SESSION) {
            this.name = name;
            this.extra = value;
        }
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }
}
