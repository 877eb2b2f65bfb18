/*
 * Plain holder for a successful order result: the app, cp, goods and cp order ids and the pay
 * channel match fields of CreateOrderRequest by name, next to a code URL and a second order id.
 * Every field is a public string with a matching getter and setter and no checks, so any value,
 * null included, is kept exactly as given.
 */
package com.selnolix.tvpay.data.bean.createorder;

/**
 * 成功返回数据json实体
 */
public class OrderSuccessJson {

    public String app_id;

    /**
     * Has no counterpart among the CreateOrderRequest fields, unlike the ids around it.
     */
    public String code_url;

    public String cp_id;

    public String cp_order_id;

    public String goods_id;

    public String selnolix_order_id;

    public String pay_channel;

    public String getApp_id() {
        return app_id;
    }

    public String getCode_url() {
        return code_url;
    }

    public String getCp_id() {
        return cp_id;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getSelnolix_order_id() {
        return selnolix_order_id;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setSelnolix_order_id(String selnolix_order_id) {
        this.selnolix_order_id = selnolix_order_id;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }
}
