package com.obrilor.sdk.internal.auth;

/**
 * An account with its password and a code (SMS code; for the pay channel list: commodity id and
 * money in their places).
 */
public class ChannelListRequest extends AuthBase {
    public String accountName;
    public String password;
    public String code;

    /**
     * Serializable through AuthBase, so all three values, password included, travel with the
     * object when it is passed between components.
     */
    public ChannelListRequest(String accountName, String password, String code) {
        this.accountName = accountName;
        this.password = password;
        this.code = code;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }
}
