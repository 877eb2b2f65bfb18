/*
 * Collects goods-query fields into the inherited Request through chained setters that return this,
 * with getters reading values back from the same object. Unlike the order builder, these setters
 * store any value unchecked, including null or empty strings, so all checking is left to validate,
 * which hands each field to the Request's own validate methods. sign hashes the request data with
 * the given key in UTF-8 and stores the result on the request, so it belongs after every field has
 * been set.
 */
package com.selnolix.tvpay.data.bean.builder;

import com.selnolix.tvpay.utils.Signature;

/**
 * 商品请求实体
 */
public class SelnolixPayGoodsBuilder extends RequestBuilder {

    public String getAndroidId() {
        return request.getAndroidId();
    }

    public String getDistributionChannels() {
        return request.getDistributionChannels();
    }

    public String getGoodsName() {
        return request.getGoodsName();
    }

    public int getPayAmount() {
        return request.getPayAmount();
    }

    public String getWifi_mac() {
        return request.getWifi_mac();
    }

    public SelnolixPayGoodsBuilder setAndroidId(String android_id) {
        request.setAndroidId(android_id);
        return this;
    }

    public SelnolixPayGoodsBuilder setAppId(String app_id) {
        request.setAppId(app_id);
        return this;
    }

    public SelnolixPayGoodsBuilder setCpId(String cp_id) {
        request.setCpId(cp_id);
        return this;
    }

    public SelnolixPayGoodsBuilder setDistributionChannels(String distribution_channels) {
        request.setDistributionChannels(distribution_channels);
        return this;
    }

    public SelnolixPayGoodsBuilder setGoodsId(String goods_id) {
        request.setGoodsId(goods_id);
        return this;
    }

    public SelnolixPayGoodsBuilder setGoodsName(String goods_name) {
        request.setGoodsName(goods_name);
        return this;
    }

    public SelnolixPayGoodsBuilder setPayAmount(int pay_amount) {
        request.setPayAmount(pay_amount);
        return this;
    }

    public SelnolixPayGoodsBuilder setPrice(String price) {
        request.setPrice(price);
        return this;
    }

    public SelnolixPayGoodsBuilder setWifi_mac(String wifi_mac) {
        request.setWifi_mac(wifi_mac);
        return this;
    }

    @Override
    public void sign(String secretKey) {
        String sign = Signature.doSign(request.getRequestData(), secretKey, "UTF-8");
        request.setSign(sign);
    }

    @Override
    public boolean validate() {
        // There is no false return path: the method reaches true whenever all eight calls return
        // normally, in this fixed order.
        request.validateCpId();
        request.validateAppId();
        request.validateGoodsId();
        request.validateGoodsName();
        request.validatePrice();
        request.validatePayAmount();
        request.validateDistributionChannels();
        request.validateUseSelnolixUserSys();
        return true;
    }
}
