/*
 * Holds a two-part response: data carries an encrypt string and a random number, and ret carries a
 * result code and message. Fields are public and also have getters and setters, so either route
 * reads the same values. The nested types are static, so they can be created without an outer
 * instance.
 */
package com.selnolix.tvpay.data.bean.createorder;

public class OrderAnsDataJson {

    public DataBean data;
    public RetBean ret;

    public DataBean getData() {
        return data;
    }

    public RetBean getRet() {
        return ret;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setRet(RetBean ret) {
        this.ret = ret;
    }

    public static class DataBean {
        public String encrypt;
        public String randomnum_js;

        public String getEncrypt() {
            return encrypt;
        }

        public String getRandomnum_js() {
            return randomnum_js;
        }

        public void setEncrypt(String encrypt) {
            this.encrypt = encrypt;
        }

        public void setRandomnum_js(String randomnum_js) {
            this.randomnum_js = randomnum_js;
        }
    }

    public static class RetBean {
        /**
         * The code is kept as a string, so any test against it must be a string comparison rather
         * than a numeric one.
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
