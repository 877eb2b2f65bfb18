/*
 * Holds a pay channel list response: a cdnAddr string and a list of channel entries. Each entry is
 * a flat record of strings, an int id and a boolean showProtocol. All fields are public and also
 * reachable through plain getters and setters, and nothing here checks or derives values.
 */
package com.selnolix.tvpay.data.bean.getpaychannel;

import java.util.List;

public class PayChannelSuccessJson {

    public String cdnAddr;
    /**
     * Null until set, so a caller must check it before iterating.
     */
    public List<PayChannelListBean> payChannelList;

    public String getCdnAddr() {
        return cdnAddr;
    }

    public List<PayChannelListBean> getPayChannelList() {
        return payChannelList;
    }

    public void setCdnAddr(String cdnAddr) {
        this.cdnAddr = cdnAddr;
    }

    public void setPayChannelList(List<PayChannelListBean> payChannelList) {
        this.payChannelList = payChannelList;
    }

    /**
     * Static, so entries can be created without an enclosing PayChannelSuccessJson instance.
     */
    public static class PayChannelListBean {

        public String iconDefault;
        public String iconFocus;
        /**
         * Defaults to 0 when never set.
         */
        public int id;
        public String name;
        /**
         * Defaults to false when never set, while the String fields default to null.
         */
        public boolean showProtocol;
        public String subName;
        public String customizeString1;
        public String customizeString2;
        public String sign;
        public String paymentProtocol;
        public String protocolName;

        public String getIconDefault() {
            return iconDefault;
        }

        public String getIconFocus() {
            return iconFocus;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isShowProtocol() {
            return showProtocol;
        }

        public String getSubName() {
            return subName;
        }

        public String getCustomizeString1() {
            return customizeString1;
        }

        public String getCustomizeString2() {
            return customizeString2;
        }

        public String getSign() {
            return sign;
        }

        public String getPaymentProtocol() {
            return paymentProtocol;
        }

        public String getProtocolName() {
            return protocolName;
        }

        public void setIconDefault(String iconDefault) {
            this.iconDefault = iconDefault;
        }

        public void setIconFocus(String iconFocus) {
            this.iconFocus = iconFocus;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShowProtocol(boolean showProtocol) {
            this.showProtocol = showProtocol;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }

        public void setCustomizeString1(String customizeString1) {
            this.customizeString1 = customizeString1;
        }

        public void setCustomizeString2(String customizeString2) {
            this.customizeString2 = customizeString2;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setPaymentProtocol(String paymentProtocol) {
            this.paymentProtocol = paymentProtocol;
        }

        public void setProtocolName(String protocolName) {
            this.protocolName = protocolName;
        }
    }
}
