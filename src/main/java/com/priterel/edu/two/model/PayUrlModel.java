/*
 * Holds an envelope without expire whose payload is a code string and a qrcode value.
 */
package com.priterel.edu.two.model;

public class PayUrlModel {
    public int code;
    public int cost;
    public String msg;
    public PayQRInfo data;

    public class PayQRInfo {
        public String unicode;
        public String qrcode;
    }
}
