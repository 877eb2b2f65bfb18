/*
 * Holds one polling reply as five public String fields: data, ret_code, ret_msg, trade_status and
 * pay_channel, each with a plain getter and setter. Nothing here parses, checks or converts a
 * value, and because the fields are public, callers may also read or write them directly.
 */
package com.selnolix.tvpay.data.bean;

public class JsonOfPolling {

    public String data;
    public String ret_code ;
    public String ret_msg;
    public String trade_status;
    public String pay_channel;


    public String getData() {
        return data;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, and a null field prints as 'null'. For example,
        // ret_code "0" with all other fields null gives JsonOfPolling{data='null', ret_code='0',
        // ...}.
        return "JsonOfPolling{" +
                "data='" + data + '\'' +
                ", ret_code='" + ret_code + '\'' +
                ", ret_msg='" + ret_msg + '\'' +
                ", trade_status='" + trade_status + '\'' +
                ", pay_channel='" + pay_channel + '\'' +
                '}';
    }
}
