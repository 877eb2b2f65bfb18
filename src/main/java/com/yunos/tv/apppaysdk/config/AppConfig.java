package com.yunos.tv.apppaysdk.config;

/**
 * The app's key and secret at the pay gateway; every request carries the key and is signed with
 * the secret.
 */
public class AppConfig {
    /**
     * Static and shared across the process; both start as empty strings.
     */
    public static String appKey = "";
    public static String appSecret = "";
}
