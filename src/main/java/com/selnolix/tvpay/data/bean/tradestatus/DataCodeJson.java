/*
 * Payload that TradeStatusRequest fills with the order id, pay channel and partner flag and passes
 * to Gson. Gson's default naming uses these field names as JSON keys, giving
 * {"is_to_partner":…,"selnolix_order_id":…,"pay_channel":…}, and a null field is left out.
 */
package com.selnolix.tvpay.data.bean.tradestatus;

public class DataCodeJson {

    public String is_to_partner;
    public String selnolix_order_id;
    public String pay_channel;

    public String getIs_to_partner() {
        return is_to_partner;
    }

    public String getSelnolix_order_id() {
        return selnolix_order_id;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setIs_to_partner(String is_to_partner) {
        this.is_to_partner = is_to_partner;
    }

    public void setSelnolix_order_id(String selnolix_order_id) {
        this.selnolix_order_id = selnolix_order_id;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }
}
