/*
 * Carries the data for one payment channel: text labels, a payment protocol name and URL, a sign,
 * icon strings alongside focus and default Bitmaps, a QR-code Bitmap with a flag, and a
 * TradeStatusPresenter. The fields are public and mirrored by plain getters and setters, and no
 * method here validates, derives or converts a value. The icon strings and Bitmaps are stored
 * separately, and nothing in this class builds one from the other.
 */
package com.selnolix.tvpay.data.bean;

import android.graphics.Bitmap;

import com.selnolix.tvpay.data.api.clock.TradeStatusPresenter;

public class PayChannel {
    /**
     * Defaults to 0 when a constructor other than the no-argument one is used, or when setId is
     * never called.
     */
    public int id;
    public String customizeString;
    public String companyName;
    public String channelName;
    public String subName;
    public String protocolName;
    /**
     * Defaults to false. Only setShowProtocol or a direct write turns it on, and it is stored
     * independently of protocolName and paymentProtocol.
     */
    public boolean showProtocol;
    //支付协议名
    public String paymentProtocol;
    //支付协议url
    public String paymentProtocolUrl;
    public String sign;

    /**
     * Kept apart from focusIcon; setting this string does not load or change the Bitmap.
     */
    public String focusIconStr;
    //通道聚焦状态下的 Icon图片
    public Bitmap focusIcon = null;
    public String defaultIconStr;
    //通道非聚焦状态下的 Icon图片
    public Bitmap defaultIcon = null;
    //通道二维码图片
    public Bitmap qrcode;
    //二维码图片状态标志
    public boolean qrcode_flag = false;
    /**
     * Null until setPresenter or a direct assignment supplies one, so callers must check for null
     * before using it.
     */
    public TradeStatusPresenter presenter;

    /**
     * Leaves every field at its default: null for references, 0 for id and false for both flags.
     */
    public PayChannel() {
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCustomizeString() {
        return customizeString;
    }

    public Bitmap getDefaultIcon() {
        return defaultIcon;
    }

    public String getDefaultIconStr() {
        return defaultIconStr;
    }

    public Bitmap getFocusIcon() {
        return focusIcon;
    }

    public String getFocusIconStr() {
        return focusIconStr;
    }

    public int getId() {
        return id;
    }

    public String getPaymentProtocol() {
        return paymentProtocol;
    }

    public String getPaymentProtocolUrl() {
        return paymentProtocolUrl;
    }

    public TradeStatusPresenter getPresenter() {
        return presenter;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public Bitmap getQrcode() {
        return qrcode;
    }

    public String getSign() {
        return sign;
    }

    public String getSubName() {
        return subName;
    }

    public boolean isQrcode_flag() {
        return qrcode_flag;
    }

    public boolean isShowProtocol() {
        return showProtocol;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCustomizeString(String customizeString) {
        this.customizeString = customizeString;
    }

    public void setDefaultIcon(Bitmap defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public void setDefaultIconStr(String defaultIconStr) {
        this.defaultIconStr = defaultIconStr;
    }

    public void setFocusIcon(Bitmap focusIcon) {
        this.focusIcon = focusIcon;
    }

    public void setFocusIconStr(String focusIconStr) {
        this.focusIconStr = focusIconStr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPaymentProtocol(String paymentProtocol) {
        this.paymentProtocol = paymentProtocol;
    }

    public void setPaymentProtocolUrl(String paymentProtocolUrl) {
        this.paymentProtocolUrl = paymentProtocolUrl;
    }

    public void setPresenter(TradeStatusPresenter presenter) {
        this.presenter = presenter;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public void setQrcode(Bitmap qrcode) {
        this.qrcode = qrcode;
    }

    public void setQrcode_flag(boolean qrcode_flag) {
        this.qrcode_flag = qrcode_flag;
    }

    public void setShowProtocol(boolean showProtocol) {
        this.showProtocol = showProtocol;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    /**
     * Sets only channelName; the icons, QR code, flags, id and presenter keep their defaults.
     */
    public PayChannel(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Stores the given Bitmap references as they are, without copying them, so later changes to
     * those Bitmaps show through this object. The icon strings, qrcode and the other fields keep
     * their defaults.
     */
    public PayChannel(Bitmap focusIcon, Bitmap defaultIcon, String channelName) {
        this.focusIcon = focusIcon;
        this.defaultIcon = defaultIcon;
        this.channelName = channelName;
    }
}
