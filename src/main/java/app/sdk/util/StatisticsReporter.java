/*
 * Every public method forwards to report with a fixed event label. The account name or phone goes
 * in name, the account type or pay channel in type, and an error code or 0 in code. No method uses
 * its Context argument. recordStart and reportLogin both log "login start", recordSuccess and
 * reportLoginSuccess both log "login success", and recordFailure and reportLoginFailed both log
 * "login failure". The pay methods differ: recordPaySuccess and recordPayFailure log "pay success"
 * and "pay failure" with code 0, while reportPaySuccess and reportPayFailure log "pay order
 * success" and "pay order failure". Of the pay methods, only reportPayFailure carries a code.
 */
package app.sdk.util;

import android.content.Context;

/**
 * Records the SDK's login, register, password and pay events (name, account type or pay channel,
 * error code) to the log.
 */
public class StatisticsReporter {

    public static void recordStart(Context context, String name, int type) {
        report("login start", name, type, 0);
    }

    public static void recordSuccess(Context context, String name, int type) {
        report("login success", name, type, 0);
    }

    public static void recordFailure(Context context, String name, int type, int code) {
        report("login failure", name, type, code);
    }

    public static void recordPaySuccess(Context context, String name, int channel) {
        report("pay success", name, channel, 0);
    }

    public static void recordPayFailure(Context context, String name, int channel) {
        report("pay failure", name, channel, 0);
    }

    public static void reportLogin(Context context, String name, int type) {
        report("login start", name, type, 0);
    }

    public static void reportLoginSuccess(Context context, String name, int type) {
        report("login success", name, type, 0);
    }

    public static void reportLoginFailed(Context context, String name, int type, int code) {
        report("login failure", name, type, code);
    }

    /**
     * Page events carry no name or type and log "name=null, type=0, code=0".
     */
    public static void reportRegisterPage(Context context) {
        report("register page", null, 0, 0);
    }

    public static void reportRegisterSuccess(Context context, String phone) {
        report("register success", phone, 0, 0);
    }

    public static void reportRegisterFailed(Context context, String phone, int code) {
        report("register failure", phone, 0, code);
    }

    public static void reportFindPwdPage(Context context) {
        report("find password page", null, 0, 0);
    }

    public static void reportFindPwdSuccess(Context context, String phone) {
        report("find password success", phone, 0, 0);
    }

    public static void reportFindPwdFailed(Context context, String phone, int code) {
        report("find password failure", phone, 0, code);
    }

    public static void reportPayStart(Context context, String name) {
        report("pay start", name, 0, 0);
    }

    public static void reportPaySuccess(Context context, String name, int channel) {
        report("pay order success", name, channel, 0);
    }

    public static void reportPayFailure(Context context, String name, int channel, int code) {
        report("pay order failure", name, channel, code);
    }

    /**
     * Writes one info line under the tag StatisticsReporter, for example "login failure:
     * name=user1, type=2, code=1001".
     */
    static void report(String event, String name, int type, int code) {
        LogUtils.log("StatisticsReporter", event, "name=" + name + ", type=" + type + ", code=" + code);
    }
}
