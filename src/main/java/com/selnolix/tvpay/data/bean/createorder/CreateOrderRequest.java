/*
 * Flattens a built order Request plus a payment channel into string fields and turns them into
 * form maps for the create-order call. The constructor assigns the fields directly, so the length
 * checks in the setters below do not run on that path, and it draws a fresh random number each
 * time. getSignData holds the business fields; getPostData starts from it and adds device
 * identifiers, sign, random number and channel, so the two maps differ only by those extras.
 * validate then checks only that required fields are present.
 */
package com.selnolix.tvpay.data.bean.createorder;

import android.text.TextUtils;

import com.selnolix.tvpay.data.bean.Request;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Form body for the create-order call, copied from a built SelnolixPayOrderBuilder plus the pay
 * channel.
 */
public class CreateOrderRequest {

    public static final String TAG = "CreateOrderRequest";

    /**
     * Relative path ending in '?', so it carries no host of its own.
     */
    public static final String URL = "v2/PreCreate/createOrder.do?";

    /**
     * wifi的地址
     */
    public String wifi_mac;

    /**
     * 设备id，用户识别设备
     */
    public String device_id;

    /**
     * Optional; left out of the post map when empty.
     */
    public String android_id;
    /**
     * 签名
     */
    public String sign;

    /**
     * 三方支付的渠道
     */
    public String pay_channel;

    /**
     * 运营商id
     */
    public String cp_id;

    /**
     * 运营商应用id
     */
    public String app_id;

    /**
     * 商品id
     */
    public String goods_id;

    /**
     * 商品名称,不能包涵&、+、%
     */
    public String goods_name;

    /**
     * cp订单id
     */
    public String cp_order_id;

    /**
     * 输入的价格,保留两位小数
     */
    public String price;

    /**
     * 实际支付的价格
     */
    public String pay_amount;

    /**
     * app用户ID
     */
    public String app_user_id;

    /**
     * 是否使用康佳用户体系
     */
    public String use_selnolix_user_sys;

    /**
     * 分发渠道
     */
    public String distribution_channels;

    /**
     * cp的私有字段,最多64 个字节
     */
    public String cp_private_info;

    /**
     * 支付结果异步通知的地址
     */
    public String notify_url;
    /**
     * 0-999999的随机数字
     */
    public String randomnum_js;

    public CreateOrderRequest(SelnolixPayOrderBuilder builder,String payChannel) {
        // Reads the Request as it stands at this moment, so the sign copied here is whatever the
        // builder held then; signing the builder afterwards does not reach this object.
        Request realRequest = builder.getRequest();
        app_id = realRequest.getAppId();
        android_id = realRequest.getAndroidId();
        app_user_id = realRequest.getAppUserId();
        cp_id = realRequest.getCpId();
        cp_order_id = realRequest.getCpOrderId();
        cp_private_info = realRequest.getCpPrivateInfo();
        device_id = realRequest.getDeviceId();
        distribution_channels = realRequest.getDistributionChannels();
        goods_id = realRequest.getGoodsId();
        goods_name = realRequest.getGoodsName();
        // String.valueOf of an int never yields null, so this field starts non-null; for example
        // 100 becomes "100".
        pay_amount = String.valueOf(realRequest.getPayAmount());
        pay_channel = payChannel;
        price = realRequest.getPrice();
        notify_url = realRequest.getNotifyUrl();
        use_selnolix_user_sys = realRequest.getUseSelnolixUserSys();
        sign = realRequest.getSign();
        wifi_mac = realRequest.getWifi_mac();
        // Math.random() lies in [0, 1), so the product lies in [0, 1000000) and the cast
        // truncates: 0.4567891 gives 456789, and the largest possible result is 999999.
        setRandomnum_js(String.valueOf((int)(Math.random()*1000000)));//获取一个0-999999的随机数
    }

    /**
     * 获得Post的form表单数据
     */
    public Map<String, String> getPostData() {
        // Starts from the sign map so every signed field is posted too; the entries added below
        // are posted but stay outside that map.
        Map<String, String> map = this.getSignData();

        // 设备ID
        if(!TextUtils.isEmpty(device_id)){
            // Optional identifiers are added only when non-empty, so an empty device_id is omitted
            // rather than sent as an empty value.
            map.put("device_id", device_id);
        }
        // 设备wifi地址
        if(!TextUtils.isEmpty(wifi_mac)){
            map.put("wifi_mac", wifi_mac);
        }
        // 安卓ID
        if(!TextUtils.isEmpty(android_id)){
            map.put("android_id", android_id);
        }

        // 签名
        map.put("sign", sign);

        // 随机数
        map.put("randomnum_js", randomnum_js);

        // 三方支付的渠道
        map.put("pay_channel", pay_channel);

        // By here sign, randomnum_js and pay_channel are always present, even if null, since they
        // are put without a check and HashMap accepts null values.
        return map;
    }

    /**
     * 获取用来做checkout签名的数据
     */
    public Map<String, String> getSignData() {
        // A new HashMap on each call, so callers such as getPostData can add to it without
        // touching this object; HashMap iteration order is unspecified.
        Map<String, String> map = new HashMap<>();
        // 运营商id
        map.put("cp_id", cp_id);

        // 运营商应用id
        map.put("app_id", app_id);

        // 商品id
        map.put("goods_id", goods_id);

        // 商品名称,不能包涵&、+、%
        map.put("goods_name", goods_name);

        // cp订单id
        map.put("cp_order_id", cp_order_id);

        // 输入的价格,保留两位小数
        map.put("price", price);

        // 实际支付的价格
        map.put("pay_amount", pay_amount);

        //app用户ID
        if(!TextUtils.isEmpty(app_user_id)){
            // app_user_id, cp_private_info and notify_url appear only when non-empty; the other
            // nine keys are always present, possibly with null values.
            map.put("app_user_id", app_user_id);
        }

        // 是否使用康佳用户体系
        map.put("use_selnolix_user_sys", use_selnolix_user_sys);

        // 分发渠道
        map.put("distribution_channels", distribution_channels);

        // cp的私有字段,最多64 个字节
        if(!TextUtils.isEmpty(cp_private_info)){
            map.put("cp_private_info", cp_private_info);
        }

        // 支付结果异步通知的地址
        if(!TextUtils.isEmpty(notify_url)){
            map.put("notify_url", notify_url);
        }

        return map;
    }

    public void setAndroid_id(String android_id) {
        // Empty input is ignored and keeps the current value; more than 32 characters throws.
        if (TextUtils.isEmpty(android_id)) {
            return;
        }
        if (android_id.length() > 32) {
            throw new IllegalArgumentException("android_id's length can not more than 32");
        }
        this.android_id = android_id;
    }

    public void setApp_id(String app_id) {
        // Required, at most 20 characters.
        if (TextUtils.isEmpty(app_id)) {
            throw new IllegalArgumentException("app_id can not be null");
        }
        if (app_id.length() > 20) {
            throw new IllegalArgumentException("app_id length can not more than 20");
        }
        this.app_id = app_id;
    }

    public void setApp_user_id(String app_user_id) {
        // Stores without checks, unlike the builder's setter, which caps the length at 32.
        this.app_user_id = app_user_id;
    }

    public void setCp_id(String cp_id) {
        // Required, at most 20 characters.
        if (TextUtils.isEmpty(cp_id)) {
            throw new IllegalArgumentException("cp_id can not be null");
        }
        if (cp_id.length() > 20) {
            throw new IllegalArgumentException("cp_id length can not more than 20");
        }
        this.cp_id = cp_id;
    }

    public void setCp_order_id(String cp_order_id) {
        // Required, at most 64 characters.
        if (TextUtils.isEmpty(cp_order_id)) {
            throw new IllegalArgumentException("cp_order_id can not be null");
        }
        if (cp_order_id.length() > 64) {
            throw new IllegalArgumentException("cp_order_id length can not more than 64");
        }
        this.cp_order_id = cp_order_id;
    }

    public void setCp_private_info(String cp_private_info) {
        this.cp_private_info = cp_private_info;
    }

    public void setDevice_id(String device_id) {
        if (TextUtils.isEmpty(device_id)) {
            return;
        }
        if (device_id.length() > 32) {
            throw new IllegalArgumentException("device_id's length can not more than 32");
        }
        this.device_id = device_id;
    }

    public void setDistribution_channels(String distribution_channels) {
        this.distribution_channels = distribution_channels;
    }

    public void setGoods_id(String goods_id) {
        // This setter caps the id at 20 characters while the builder accepts up to 64, so a
        // 30-character id that passes the builder would throw here.
        if (TextUtils.isEmpty(goods_id)) {
            throw new IllegalArgumentException("goods_id can not be null");
        }
        if (goods_id.length() > 20) {
            throw new IllegalArgumentException("goods_id length can not more than 20");
        }
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        // Checks only emptiness and length; unlike the builder it does not reject '%', '&' or '+'.
        if (TextUtils.isEmpty(goods_name)) {
            throw new IllegalArgumentException("goods_name can not be null");
        }
        if (goods_name.length() > 32) {
            throw new IllegalArgumentException("goods_name length can not more than 32");
        }
        this.goods_name = goods_name;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_channel(String pay_channel) {
        // The channel is the only field not taken from the builder; this setter caps it at 10
        // characters, but the constructor assigns it without this check.
        if (TextUtils.isEmpty(pay_channel)) {
            throw new IllegalArgumentException("pay_channel can not be null");
        }
        if (pay_channel.length() > 10) {
            throw new IllegalArgumentException("pay_channel length can not more than 10");
        }
        this.pay_channel = pay_channel;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * No check, so a caller can replace the constructor's random value, even with an empty string
     * that validate would then reject.
     */
    public void setRandomnum_js(String randomnum_js) {
        this.randomnum_js = randomnum_js;
    }

    public void setSign(String sign) {
        // Required, at most 100 characters.
        if (TextUtils.isEmpty(sign)) {
            throw new IllegalArgumentException("sign can not be null");
        }
        if (sign.length() > 100) {
            throw new IllegalArgumentException("sign length can not more than 100");
        }
        this.sign = sign;
    }

    public void setUse_selnolix_user_sys(String use_selnolix_user_sys) {
        this.use_selnolix_user_sys = use_selnolix_user_sys;
    }

    public void setWifi_mac(String wifi_mac) {
        // Optional: empty input is ignored; more than 20 characters throws.
        if (TextUtils.isEmpty(wifi_mac)) {
            return;
        }
        if (wifi_mac.length() > 20) {
            throw new IllegalArgumentException("wifi_mac's length can not more than 20");
        }
        this.wifi_mac = wifi_mac;
    }

    @Override
    public String toString() {
        // Prints every field, sign included; a null field shows as 'null' inside the quotes.
        return "CreateOrderRequest{" +
                "device_id='" + device_id + '\'' +
                ", android_id='" + android_id + '\'' +
                ", wifi_mac='" + wifi_mac + '\'' +
                ", sign='" + sign + '\'' +
                ", pay_channel='" + pay_channel + '\'' +
                ", cp_id='" + cp_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", cp_order_id='" + cp_order_id + '\'' +
                ", price='" + price + '\'' +
                ", pay_amount='" + pay_amount + '\'' +
                ", app_user_id='" + app_user_id + '\'' +
                ", use_selnolix_user_sys='" + use_selnolix_user_sys + '\'' +
                ", distribution_channels='" + distribution_channels + '\'' +
                ", cp_private_info='" + cp_private_info + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", randomnum_js='" + randomnum_js + '\'' +
                '}';
    }

    /**
     * Checks presence only, not length or format, in the order listed, and throws on the first
     * empty field; it never returns false. device_id, android_id, wifi_mac, app_user_id,
     * cp_private_info and notify_url are not checked.
     */
    public boolean validate() {
        if(TextUtils.isEmpty(pay_channel)){
            throw new IllegalArgumentException("pay_channel can not be null!");
        }
        if(TextUtils.isEmpty(cp_id)){
            throw new IllegalArgumentException("cp_id can not be null!");
        }
        if(TextUtils.isEmpty(app_id)){
            throw new IllegalArgumentException("app_id can not be null!");
        }
        if(TextUtils.isEmpty(goods_id)){
            throw new IllegalArgumentException("goods_id can not be null!");
        }
        if(TextUtils.isEmpty(goods_name)){
            throw new IllegalArgumentException("goods_name can not be null!");
        }
        if(TextUtils.isEmpty(price)){
            throw new IllegalArgumentException("price can not be null!");
        }
        if(TextUtils.isEmpty(cp_order_id)){
            throw new IllegalArgumentException("cp_order_id can not be null!");
        }
        if(TextUtils.isEmpty(pay_amount)){
            throw new IllegalArgumentException("pay_amount can not be null!");
        }
        if(TextUtils.isEmpty(distribution_channels)){
            throw new IllegalArgumentException("distribution_channels can not be null!");
        }
        if(TextUtils.isEmpty(use_selnolix_user_sys)){
            throw new IllegalArgumentException("use_selnolix_user_sys can not be null!");
        }
        if(TextUtils.isEmpty(randomnum_js)){
            throw new IllegalArgumentException("randomnum_js can not be null!");
        }
        if(TextUtils.isEmpty(sign)){
            throw new IllegalArgumentException("sign can not be null!");
        }
        return true;
    }
}
