/*
 * Builds the query string for a trade status poll from a created order. The constructor copies the
 * order id and pay channel from OrderSuccessJson, takes the partner flag as given, and mirrors all
 * three into a DataCodeJson. getUrl serializes that object, encodes it with ParamCodec in mode 2
 * and appends a timestamp.
 */
package com.selnolix.tvpay.data.bean.tradestatus;

import com.google.gson.Gson;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.ParamCodec;

public class TradeStatusRequest {

    public static final String TAG = "TradeStatusRequest";
    public static final int CALL_INTERVAL_NO = 3000;
    public static final int CALL_INTERVAL_YES = 360000;
    /**
     * Ends with "?", so the string from getUrl can be appended directly.
     */
    public static final String URL = "v2/QRTradeStatus/getTradeStatus.do?";
    public DataCodeJson dataCodeJson;
    public String biz_param;
    public String selnolix_order_id;
    public String pay_channel;
    public String is_to_partner;

    public TradeStatusRequest(OrderSuccessJson successJson, String isToPartner) {
        this.selnolix_order_id = successJson.getSelnolix_order_id();
        this.pay_channel = successJson.getPay_channel();
        this.is_to_partner = isToPartner;
        this.dataCodeJson = new DataCodeJson();
        dataCodeJson.setIs_to_partner(is_to_partner);
        dataCodeJson.setSelnolix_order_id(selnolix_order_id);
        dataCodeJson.setPay_channel(pay_channel);
    }

    public String getUrl() {
        String json = new Gson().toJson(dataCodeJson);
        Logger.info("json:" + json);
        // System.currentTimeMillis() is read on each call, so two calls yield different time_stamp
        // values.
        return "biz_param=" + ParamCodec.encryptAndEncode(json, 2) + "&" + "time_stamp=" + System.currentTimeMillis();
    }


}
