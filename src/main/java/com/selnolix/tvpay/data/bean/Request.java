/*
 * Holds a payment order's fields as strings and turns them into three outputs: getRequestData and
 * getSignData build HashMaps with snake_case keys, and toString builds an ampersand-joined
 * key=value string. Each validate method checks one field and throws on a bad value instead of
 * returning false, so a caller can chain them and treat a normal return as success. payAmount is
 * kept as a String but has int overloads that convert in both directions, and useSelnolixUserSys
 * has boolean and String setters. Because the fields are public, values written directly skip
 * these conversions.
 */
package com.selnolix.tvpay.data.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Request {

    public String openId;
    public String cpId;
    public String deviceId;
    public String accessToken;
    public String appId;
    public String goodsId;
    public String goodsName;
    public String cpOrderId;
    public String price;
    /**
     * Stored as text even though the int setter and getter convert it; the String setter stores
     * any text unchecked.
     */
    public String payAmount;
    //是否使用平台用户系统，0：使用;1:不使用
    public String useSelnolixUserSys;
    public String appUserId;
    public String distributionChannels;
    public String cpPrivateInfo;
    //通知地址
    public String notifyUrl;
    public String androidId;
    /**
     * Appears only in toString, under the key "randomnum", and in neither map.
     */
    public String randomNum;
    public String wifi_mac;
    /**
     * toString always includes this field, even when it is null. Neither map includes it.
     */
    public String sign;
    /**
     * Read and written only through its accessors; it appears in none of the three outputs.
     */
    public String clientKey;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpPrivateInfo() {
        return cpPrivateInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDistributionChannels() {
        return distributionChannels;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Parses the stored text on every call, so null, empty or non-integer text such as "12.5"
     * makes Integer.valueOf throw NumberFormatException. For example, "500" returns 500.
     */
    public int getPayAmount() {
        return Integer.valueOf(payAmount);
    }

    public String getPrice() {
        return price;
    }

    public String getRandomNum() {
        return randomNum;
    }

    /**
     * Puts all 15 keys into the map even when their values are null, since HashMap accepts null
     * values. randomNum, sign, wifi_mac, androidId and clientKey are left out. A HashMap does not
     * define its iteration order.
     */
    public Map<String, String> getRequestData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("openid", openId);
        map.put("device_id", deviceId);
        map.put("cp_id", cpId);
        map.put("app_id", appId);
        map.put("goods_id", goodsId);
        map.put("goods_name", goodsName);
        map.put("cp_order_id", cpOrderId);
        map.put("price", price);
        map.put("pay_amount", payAmount);
        map.put("use_selnolix_user_sys", useSelnolixUserSys);
        map.put("app_user_id", appUserId);
        map.put("distribution_channels", distributionChannels);
        map.put("cp_private_info", cpPrivateInfo);
        map.put("notify_url", notifyUrl);
        return map;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Holds the 13 keys of getRequestData minus access_token and device_id. It leaves out sign
     * itself, so the signature is never computed over its own value. Null values are kept as
     * entries.
     */
    public Map<String, String> getSignData() {
        Map<String, String> map = new HashMap<>();
        map.put("openid", openId);
        map.put("cp_id", cpId);
        map.put("app_id", appId);
        map.put("goods_id", goodsId);
        map.put("goods_name", goodsName);
        map.put("cp_order_id", cpOrderId);
        map.put("price", price);
        map.put("pay_amount", payAmount);
        map.put("use_selnolix_user_sys", useSelnolixUserSys);
        map.put("app_user_id", appUserId);
        map.put("distribution_channels", distributionChannels);
        map.put("cp_private_info", cpPrivateInfo);
        map.put("notify_url", notifyUrl);
        return map;
    }

    public String getUseSelnolixUserSys() {
        return useSelnolixUserSys;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    /**
     * 是否使用平台用户系统，0使用，1不使用
     */
    public boolean isUseSelnolixUserSys() {
        // TextUtils.equals treats null safely, so null, "1" and any text other than "0" all give
        // false.
        return TextUtils.equals(useSelnolixUserSys, "0");
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpPrivateInfo(String cpPrivateInfo) {
        this.cpPrivateInfo = cpPrivateInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistributionChannels(String distributionChannels) {
        this.distributionChannels = distributionChannels;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Converts the number to decimal text, so 500 is stored as "500" and -3 as "-3"; no range
     * check happens here.
     */
    public void setPayAmount(int payAmount) {
        this.payAmount = String.valueOf(payAmount);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 传入true则为"0"（使用平台用户系统），传入false为"1"（不使用）。
     */
    public void setUseSelnolixUserSys(boolean useSelnolixUserSys) {
        this.useSelnolixUserSys = useSelnolixUserSys ? "0" : "1";
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    @Override
    public String toString() {
        // Each pair is prefixed with "&", and the first character is removed at the end. Values
        // are appended as they are, with no URL encoding. Fields that are null or empty are
        // skipped, except sign.
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(accessToken)) {
            builder.append("&").append("access_token").append("=").append(accessToken);
        }

        if (!TextUtils.isEmpty(openId)) {
            builder.append("&").append("openid").append("=").append(openId);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            builder.append("&").append("device_id").append("=").append(deviceId);
        }

        // Only toString emits this field, and it uses the key "randomnum" with no underscore.
        if (!TextUtils.isEmpty(randomNum)) {
            builder.append("&").append("randomnum").append("=").append(randomNum);
        }

        // Appended unconditionally, so a null sign gives "sign=null". This also guarantees the
        // builder is never empty when it is cut below.
        builder.append("&").append("sign").append("=").append(sign);

        if (!TextUtils.isEmpty(cpId)) {
            builder.append("&").append("cp_id").append("=").append(cpId);
        }

        if (!TextUtils.isEmpty(appId)) {
            builder.append("&").append("app_id").append("=").append(appId);
        }

        if (!TextUtils.isEmpty(goodsId)) {
            builder.append("&").append("goods_id").append("=").append(goodsId);
        }

        if (!TextUtils.isEmpty(goodsName)) {
            builder.append("&").append("goods_name").append("=").append(goodsName);
        }

        if (!TextUtils.isEmpty(cpOrderId)) {
            builder.append("&").append("cp_order_id").append("=").append(cpOrderId);
        }

        if (!TextUtils.isEmpty(price)) {
            builder.append("&").append("price").append("=").append(price);
        }

        if (!TextUtils.isEmpty(payAmount)) {
            builder.append("&").append("pay_amount").append("=").append(payAmount);
        }

        if (!TextUtils.isEmpty(useSelnolixUserSys)) {
            builder.append("&").append("use_selnolix_user_sys").append("=").append(useSelnolixUserSys);
        }

        if (!TextUtils.isEmpty(appUserId)) {
            builder.append("&").append("app_user_id").append("=").append(appUserId);
        }

        if (!TextUtils.isEmpty(distributionChannels)) {
            builder.append("&").append("distribution_channels").append("=").append(distributionChannels);
        }

        if (!TextUtils.isEmpty(cpPrivateInfo)) {
            builder.append("&").append("cp_private_info").append("=").append(cpPrivateInfo);
        }

        if (!TextUtils.isEmpty(notifyUrl)) {
            builder.append("&").append("notify_url").append("=").append(notifyUrl);
        }

        if (!TextUtils.isEmpty(wifi_mac)) {
            builder.append("&").append("wifi_mac").append("=").append(wifi_mac);
        }

        if (!TextUtils.isEmpty(androidId)) {
            builder.append("&").append("android_id").append("=").append(androidId);
        }

        // Drops the leading "&". With only sign "abc" and appId "7" set, the result is
        // "sign=abc&app_id=7".
        return builder.toString().substring(1);
    }

    /**
     * Throws NullPointerException when appId is null or empty, and IllegalStateException when it
     * contains anything but digits; "123" passes while "-1" and "12a" fail. It never returns
     * false.
     */
    public boolean validateAppId() {
        if (TextUtils.isEmpty(appId)) {
            throw new NullPointerException("app_id should not be NULL!");
        }
        if (!TextUtils.isDigitsOnly(appId)) {
            throw new IllegalStateException("invalid app_id!");
        }
        return true;
    }

    /**
     * Applies the same rules as validateAppId: empty text throws NullPointerException and any
     * non-digit character throws IllegalStateException.
     */
    public boolean validateCpId() {
        if (TextUtils.isEmpty(cpId)) {
            throw new NullPointerException("cp_id should not be NULL!");
        }
        if (!TextUtils.isDigitsOnly(cpId)) {
            throw new IllegalStateException("invalid cp_id!");
        }
        return true;
    }

    /**
     * Checks only that the field is present; any non-empty text passes.
     */
    public boolean validateCpOrderId() {
        if (TextUtils.isEmpty(cpOrderId)) {
            throw new NullPointerException("cp_order_id should not be NULL!");
        }
        return true;
    }

    /**
     * Checks only that the field is non-empty; its content is not examined.
     */
    public boolean validateDistributionChannels() {
        if (TextUtils.isEmpty(distributionChannels)) {
            throw new NullPointerException("distributionChannels should not be EMPTY!");
        }
        return true;
    }

    public boolean validateGoodsId() {
        if (TextUtils.isEmpty(goodsId)) {
            throw new NullPointerException("goods_id should not be NULL!");
        }
        return true;
    }

    public boolean validateGoodsName() {
        if (TextUtils.isEmpty(goodsName)) {
            throw new NullPointerException("goods_name should not be NULL!");
        }
        return true;
    }

    /**
     * Checks for emptiness first so that getPayAmount is not handed empty text. Text that is not
     * an integer, such as "1.5", still throws NumberFormatException from the parse. "0" passes,
     * and "-1" throws IllegalStateException.
     */
    public boolean validatePayAmount() {
        if (TextUtils.isEmpty(payAmount)) {
            throw new NullPointerException("pay_amount should not be EMPTY!");
        }
        if (getPayAmount() < 0) {
            throw new IllegalStateException("invalid pay_amount!");
        }
        return true;
    }

    public boolean validatePrice() {
        if (TextUtils.isEmpty(price)) {
            throw new NullPointerException("price should not be EMPTY!");
        }
        // Float.valueOf accepts decimals, so "9.99" and "0" pass and "-0.5" fails. Non-numeric
        // text throws NumberFormatException before the comparison runs.
        if (Float.valueOf(price) < 0) {
            throw new IllegalStateException("invalid price!");
        }
        return true;
    }

    /**
     * Checks only that a sign is present; it does not compare the sign against getSignData.
     */
    public boolean validateSign() {
        if (TextUtils.isEmpty(sign)) {
            throw new NullPointerException("sign should not be EMPTY!");
        }
        return true;
    }

    /**
     * Any non-empty value passes here, including text other than "0" or "1".
     */
    public boolean validateUseSelnolixUserSys() {
        if (TextUtils.isEmpty(useSelnolixUserSys)) {
            throw new NullPointerException("use_selnolix_user_sys should not be EMPTY!");
        }
        return true;
    }

    /**
     * Stores the text without parsing it, so bad input only fails later in getPayAmount or
     * validatePayAmount.
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * Stored as given. Only the exact value "0" makes isUseSelnolixUserSys return true.
     */
    public void setUseSelnolixUserSys(String useSelnolixUserSys) {
        this.useSelnolixUserSys = useSelnolixUserSys;
    }

}
