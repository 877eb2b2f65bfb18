/*
 * Response envelope with a raw data string and a ret object carrying a return code and a message
 * as strings; it has the same shape as PaychannelStatus but is a separate type.
 */
package com.selnolix.tvpay.data.bean.tradestatus;

public class TradeStatusSuccessJson {

    public String data;
    public RetBean ret;

    public String getData() {
        return data;
    }

    public RetBean getRet() {
        return ret;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    public static class RetBean {

        /**
         * Kept as a String, so a code is compared as text rather than as a number.
         */
        public String ret_code;
        public String ret_msg;

        public String getRet_code() {
            return ret_code;
        }

        public String getRet_msg() {
            return ret_msg;
        }

        public void setRet_code(String ret_code) {
            this.ret_code = ret_code;
        }

        public void setRet_msg(String ret_msg) {
            this.ret_msg = ret_msg;
        }
    }
}
