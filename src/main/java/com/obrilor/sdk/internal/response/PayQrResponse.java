/*
 * Serializable reply carrying a return code, a message, and QR payment details. All three are set
 * by the constructor, and only the QR details have a getter.
 */
package com.obrilor.sdk.internal.response;

import java.io.Serializable;

public class PayQrResponse implements Serializable {
    public int retCode;
    public String retMsg;
    public PayQrCode payQrCode;


    public PayQrResponse(int retCode, String retMsg, PayQrCode payQrCode) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.payQrCode = payQrCode;
    }

    public PayQrCode getPayQrCode() {
        return payQrCode;
    }

    @Override
    public String toString() {
        return "LoginResponse: ["
                + "retCode=" + retCode
                + ", retMsg=" + retMsg
                + ", payQrCode=" + payQrCode
                + "]";
    }


    /**
     * Groups a QR code's URL, its image string, and a pay type. There is no toString, so it prints
     * in the default Object form.
     */
    public static class PayQrCode {
        public String qrCodeUrl;
        public String qrCodeImage;
        public String payType;
    }
}
