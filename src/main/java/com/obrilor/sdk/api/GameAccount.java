/*
 * Holds the account data returned by a login as a serializable value: an SDK user name and numeric
 * type plus the login id and password for the application. The constructor sets all four fields,
 * and the getters return them unchanged. The fields are also public, so they can be changed after
 * construction. toString prints every field, including gamePwd.
 */
package com.obrilor.sdk.api;

import java.io.Serializable;

/**
 * 代表登录后的应用账号。一个 GameAccount 实例代表登录的响应数据。
 */
public class GameAccount implements Serializable {
    /**
     * Fixed explicitly so that serialized instances keep the same stream identity across
     * recompiles, as long as this value stays unchanged.
     */
    public static final long serialVersionUID = -8998908956636234168L;
    public String funUserName;
    public int funUserType;
    public String gameLoginId;
    public String gamePwd;

    public GameAccount(String funUserName, int funUserType, String gameLoginId, String gamePwd) {
        this.funUserName = funUserName;
        this.funUserType = funUserType;
        this.gameLoginId = gameLoginId;
        this.gamePwd = gamePwd;
    }

    /**
     * 获取 SDK 账户的名称。
     */
    public String getFunUserName() {
        return funUserName;
    }

    /**
     * 获取 SDK 账户的类型。
     */
    public int getFunUserType() {
        return funUserType;
    }

    /**
     * 获取应用登录的账户名。
     */
    public String getGameLoginId() {
        return gameLoginId;
    }

    /**
     * 获取应用登录的密码。
     */
    public String getGameLoginPwd() {
        return gamePwd;
    }

    @Override
    public String toString() {
        return "GameAccount: [" +
                "funUserName=" + funUserName +
                ", funUserType=" + funUserType +
                ", gameLoginId=" + gameLoginId +
                ", gamePwd=" + gamePwd +
                "]";
    }
}
