/*
 * Carries the data for one payment order as a serializable value: the buyer account, the app's own
 * order code and type, the amount, the commodity, the count, and the server it belongs to. The
 * constructor takes every field in declaration order. Each getter returns one field as stored,
 * with no checks. The amount is a String, so any parsing or validation happens wherever it is
 * used.
 */
package com.obrilor.sdk.api;

import java.io.Serializable;

/**
 * 代表一次支付的订单数据。
 */
public class PayOrderData implements Serializable {
    /**
     * An explicit UID keeps Java serialization compatible across rebuilds while the field set and
     * this value stay the same.
     */
    public static final long serialVersionUID = -4602542302424921832L;
    public String accountName;
    public String appOrderCode;
    public String orderType;
    public String payMoney;
    public String commodityName;
    public String commodityId;
    public int commodityCount;
    public String serverId;
    public String serverName;

    /**
     * The argument order matches the field order, and the three String ids sit between other
     * Strings, so swapped arguments would still compile; callers must match positions carefully.
     */
    public PayOrderData(String accountName, String appOrderCode, String orderType, String payMoney, String commodityName,
                        String commodityId, int commodityCount, String serverId, String serverName) {
        this.accountName = accountName;
        this.appOrderCode = appOrderCode;
        this.orderType = orderType;
        this.payMoney = payMoney;
        this.commodityName = commodityName;
        this.commodityId = commodityId;
        this.commodityCount = commodityCount;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAppOrderCode() {
        return appOrderCode;
    }

    public int getCommodityCount() {
        return commodityCount;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
