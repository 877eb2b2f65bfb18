/*
 * Carries one pay order in public fields that the constructor sets in parameter order. Through
 * AuthBase it is Serializable, so every field, including the BigDecimal amount, is written with
 * it.
 */
package com.obrilor.sdk.internal.auth;

import java.math.BigDecimal;

/**
 * An order to pay through one pay channel (payType).
 */
public class PayOrderRequest extends AuthBase {
    public String accountName;
    public String appOrderCode;
    public String orderType;
    /**
     * A BigDecimal keeps an amount such as 6.00 exact, with its scale, where a double could not.
     */
    public BigDecimal payMoney;
    public String payType;
    public String commodityName;
    public String commodityId;
    public int commodityCount;
    public String serverId;
    public String serverName;

    public PayOrderRequest(String accountName, String appOrderCode, String orderType, BigDecimal payMoney,
                           String payType, String commodityName, String commodityId, int commodityCount,
                           String serverId, String serverName) {
        this.accountName = accountName;
        this.appOrderCode = appOrderCode;
        this.orderType = orderType;
        this.payMoney = payMoney;
        this.payType = payType;
        this.commodityName = commodityName;
        this.commodityId = commodityId;
        this.commodityCount = commodityCount;
        this.serverId = serverId;
        this.serverName = serverName;
    }
}
