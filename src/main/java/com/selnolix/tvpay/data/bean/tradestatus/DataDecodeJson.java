/*
 * Plain holder of a pay channel and a trade status, both kept as strings with getters and setters;
 * nothing here parses or checks them.
 */
package com.selnolix.tvpay.data.bean.tradestatus;

public class DataDecodeJson {

    public String pay_channel;
    public String trade_status;

    public String getPay_channel() {
        return pay_channel;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }
}
