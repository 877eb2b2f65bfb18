/*
 * Carries one login outcome (account name, numeric account type, game login id and password) in
 * public fields set by the constructor and also read through getters; Serializable.
 */
package com.obrilor.sdk.internal.response;

import java.io.Serializable;

public class LoginResult implements Serializable {
    public String accountName;
    public int type;
    public String gameLoginId;
    public String password;

    public LoginResult(String accountName, int type, String gameLoginId, String password) {
        this.accountName = accountName;
        this.type = type;
        this.gameLoginId = gameLoginId;
        this.password = password;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getType() {
        return type;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }

    public String getPassword() {
        return password;
    }
}
