/*
 * Builds the order-placement request by checking each value and writing it into the inherited
 * Request, throwing IllegalArgumentException on a bad value. Setters come in two kinds: required
 * fields reject null or empty input, while optional ones (android id, app user id, private info,
 * notify URL, wifi MAC) silently ignore it and keep whatever was set before. Every setter returns
 * this so calls chain, and validate runs the Request's checks over the finished state including
 * the sign, so sign or setSign must be called before it.
 */
package com.selnolix.tvpay.data.bean.builder;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 下单操作请求实体
 */
public class SelnolixPayOrderBuilder extends RequestBuilder {

    public int getPayAmount() {
        return request.getPayAmount();
    }

    public SelnolixPayOrderBuilder setAndroidId(String android_id) {

        // Optional: empty input leaves any earlier value in place rather than clearing it; 33
        // characters or more throws.
        if (TextUtils.isEmpty(android_id)) {
            return this;
        }
        if (android_id.length() > 32) {
            throw new IllegalArgumentException("androidId.length() can not be greater than 32!");
        }
        request.setAndroidId(android_id);
        return this;
    }

    public SelnolixPayOrderBuilder setAppId(String app_id) {

        // Required: null or empty throws, as does anything over 20 characters, so a 20-character
        // id is the longest accepted.
        if (TextUtils.isEmpty(app_id)) {
            throw new IllegalArgumentException("appId can not be null!");
        }
        if (app_id.length() > 20) {
            throw new IllegalArgumentException("appId.length() can not be greater than 20!");
        }
        request.setAppId(app_id);
        return this;
    }

    public SelnolixPayOrderBuilder setCpId(String cp_id) {

        if (TextUtils.isEmpty(cp_id)) {
            throw new IllegalArgumentException("cpId can not be null!");
        }
        if (cp_id.length() > 20) {
            throw new IllegalArgumentException("cpId.length() can not be greater than 20!");
        }

        request.setCpId(cp_id);
        return this;
    }

    /**
     * Ids from 1 to 64 characters pass; an empty or 65-character id throws.
     */
    public SelnolixPayOrderBuilder setGoodsId(String goods_id) {

        if (TextUtils.isEmpty(goods_id)) {
            throw new IllegalArgumentException("goodsId can not be null!");
        }
        if (goods_id.length() > 64) {
            throw new IllegalArgumentException("goodsId.length() can not be greater than 64!");
        }
        request.setGoodsId(goods_id);
        return this;
    }

    /**
     * Same 1 to 64 character rule as the goods id.
     */
    public SelnolixPayOrderBuilder setCpOrderId(String cp_order_id) {

        if (TextUtils.isEmpty(cp_order_id)) {
            throw new IllegalArgumentException("cpOrderId can not be null!");
        }
        if (cp_order_id.length() > 64) {
            throw new IllegalArgumentException("cpOrderId.length() can not be greater than 64!");
        }
        request.setCpOrderId(cp_order_id);
        return this;
    }

    public SelnolixPayOrderBuilder setPrice(String price) {

        if (TextUtils.isEmpty(price)) {
            throw new IllegalArgumentException("price can not be null!");
        }

        // The string is parsed only to check its range; the original text is what gets stored, so
        // "5.5" stays "5.5" and is not reformatted.
        float temp;
        try {
            temp = Float.valueOf(price);
        } catch (Exception e) {
            throw new IllegalArgumentException("price must be float(6.2)");
        }
        // Accepts values from 0 up to just below 1000000: "999999" passes, while "1000000" and
        // "-0.01" throw.
        if (temp < 0 || temp >= 1000000) {
            throw new IllegalArgumentException("price can not be More than 999999.99 or less than 0!");
        }
        request.setPrice(price);
        return this;
    }

    public SelnolixPayOrderBuilder setPayAmount(int pay_amount) {

        // Zero is rejected as well as negatives, so the smallest accepted amount is 1.
        if (pay_amount <= 0) {
            throw new IllegalArgumentException("payAmount can not be Less than 0!");
        }
        request.setPayAmount(pay_amount);
        return this;
    }


    public SelnolixPayOrderBuilder setAppUserId(String app_user_id) {

        // Optional, up to 32 characters; empty input is ignored.
        if (TextUtils.isEmpty(app_user_id)) {
            return this;
        }
        if (app_user_id.length() > 32) {
            throw new IllegalArgumentException("appUserId.length() can not be greater than 32!");
        }
        request.setAppUserId(app_user_id);
        return this;
    }


    public SelnolixPayOrderBuilder setUseSelnolixUserSys(String is_use_kkuser_sys) {

        if (TextUtils.isEmpty(is_use_kkuser_sys)) {
            throw new IllegalArgumentException("isUseSelnolixUserSys can not be null!");
        }
        // Only the exact strings "1" and "0" pass; " 1" with a space or "true" throws.
        if (!"1".equals(is_use_kkuser_sys) && !"0".equals(is_use_kkuser_sys)) {
            throw new IllegalArgumentException("isUseSelnolixUserSys must  be '1' or '0'!");
        }
        request.setUseSelnolixUserSys(is_use_kkuser_sys);
        return this;
    }


    public SelnolixPayOrderBuilder setDistributionChannels(String distribution_channels) {

        if (TextUtils.isEmpty(distribution_channels)) {
            throw new IllegalArgumentException("distributionChannels can not be null!");
        }
        // At most three characters, so "001" passes and "0001" throws.
        if (distribution_channels.length() > 3) {
            throw new IllegalArgumentException("distributionChannels.length() can not be greater than 3!");
        }
        request.setDistributionChannels(distribution_channels);
        return this;
    }

    public SelnolixPayOrderBuilder setGoodsName(String goods_name) {
        if (TextUtils.isEmpty(goods_name)) {
            throw new IllegalArgumentException("goodsName can not be null!");
        }
        if (goods_name.length() > 32) {
            throw new IllegalArgumentException("goodsName.length() can not be greater than 32!");
        }

        // Checked after the length test, so a 40-character name fails on length first; a '%', '&'
        // or '+' anywhere in the name throws.
        if (goods_name.contains("%") || goods_name.contains("&") || goods_name.contains("+")) {
            throw new IllegalArgumentException("goodsName 不能包涵&、+、%");
        }
        request.setGoodsName(goods_name);
        return this;
    }

    public SelnolixPayOrderBuilder setCpPrivateInfo(String cp_private_info) {

        // Optional, up to 64 characters; empty input is ignored.
        if (TextUtils.isEmpty(cp_private_info)) {
            return this;
        }
        if (cp_private_info.length() > 64) {
            throw new IllegalArgumentException("CpPrivateInfo.length() can not be greater than 64!");
        }
        request.setCpPrivateInfo(cp_private_info);
        return this;
    }

    public SelnolixPayOrderBuilder setNotifyUrl(String notify_url) {

        // Optional, up to 128 characters; empty input is ignored.
        if (TextUtils.isEmpty(notify_url)) {
            return this;
        }
        if (notify_url.length() > 128) {
            throw new IllegalArgumentException("notifyUrl.length() can not be greater than 128!");
        }
        request.setNotifyUrl(notify_url);
        return this;
    }

    public SelnolixPayOrderBuilder setWifi_mac(String wifi_mac) {

        // Optional, up to 20 characters; empty input is ignored.
        if (TextUtils.isEmpty(wifi_mac)) {
            return this;
        }
        if (wifi_mac.length() > 20) {
            throw new IllegalArgumentException("wifi_mac.length() can not be greater than 20!");
        }
        request.setWifi_mac(wifi_mac);
        return this;
    }

    /**
     * Stores the given sign with no checks, as an alternative to computing it with
     * sign(secretKey).
     */
    public SelnolixPayOrderBuilder setSign(String sign) {
        request.setSign(sign);
        return this;
    }

    public String toJsonString(){
        // Gson serializes the builder's own fields, so the output nests the Request's fields under
        // a "request" key instead of placing them at the top level.
        return new Gson().toJson(this);
    }
    /**
     * The data field key values of each interface need to be verified. It is normal to return true,
     * and to throw an IllegalArgumentException exception:
     * 各接口的data字段键值都需要进行校验，正常返回ture,异常则抛出一个IllegalArgumentException异常:
     */
    @Override
    public boolean validate() {
        // The ten checks run in this fixed order, ending with the sign; the method returns true
        // whenever all of them return normally.
        request.validateCpId();
        request.validateAppId();
        request.validateGoodsId();
        request.validateGoodsName();
        request.validatePrice();
        request.validatePayAmount();
        request.validateUseSelnolixUserSys();
        request.validateDistributionChannels();
        request.validateCpOrderId();
        request.validateSign();
        return true;
    }
}
