/*
 * Submits a payment order for one pay channel to the gateway and hands back its QR code.
 * buildRequest copies the PayOrderRequest in result into JSON, encrypts it under signKey as the
 * sign, and posts it to gatewayUrl. handleResponse maps a retCode 200 reply to a PayQrResponse.
 */
package app.sdk.net.task;

import android.content.Context;

import app.sdk.net.ResponseCallback;

import app.sdk.util.AssetUtils;
import app.sdk.util.CryptoUtils;
import app.sdk.util.HttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.auth.PayOrderRequest;
import com.obrilor.sdk.internal.response.PayQrResponse;

/**
 * 向支付网关提交某个支付渠道的订单，取得支付二维码
 */
public class QueryGatewayTask extends BaseTask {

    public QueryGatewayTask(Context context, String secret, ResponseCallback<PayQrResponse> callback) {
        super(context, secret, callback);
    }

    @Override
    public boolean isValidParam() {
        if (result == null || !(result instanceof PayOrderRequest)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleResponse(JSONObject response) {
        int retCode = response.getIntValue("retCode");
        if (retCode == 200) {
            PayQrResponse.PayQrCode qrCode = null;
            // A data field that fastjson can't map to PayQrCode throws and is logged. It then ends
            // like a missing data field, with qrCode null.
            try {
                qrCode = JSON.parseObject(response.getString("data"), PayQrResponse.PayQrCode.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (qrCode == null) {
                if (callback != null) {
                    // This case is handled here with error -1002 rather than passed on, so true is
                    // returned.
                    callback.onError(-1002, null);
                }
                return true;
            }
            if (callback != null) {
                // The result keeps the reply's retCode, which is always 200 at this point,
                // together with its retMsg.
                callback.onSuccess(new PayQrResponse(retCode, response.getString("retMsg"), qrCode));
            }
            return true;
        }
        return false;
    }

    public String buildRequest() {
        PayOrderRequest request = (PayOrderRequest) result;

        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("accountName", request.accountName);
        jsonObjectInner.put("appOrderCode", request.appOrderCode);
        jsonObjectInner.put("orderType", request.orderType);
        jsonObjectInner.put("payMoney", request.payMoney);
        jsonObjectInner.put("payType", request.payType);
        jsonObjectInner.put("commodityName", request.commodityName);
        jsonObjectInner.put("commodityId", request.commodityId);
        jsonObjectInner.put("commodityCount", request.commodityCount);
        jsonObjectInner.put("serverId", request.serverId);
        jsonObjectInner.put("serverName", request.serverName);
        // mac is AssetUtils' device id: the first network interface's MAC, or the serial number
        // where no interface has one.
        jsonObjectInner.put("mac", AssetUtils.getDeviceId());
        jsonObjectInner.put("appPkgName", packageName);

        // CryptoUtils.encrypt gives null on failure, so the sign may be null.
        String signInner = CryptoUtils.encrypt(JSON.toJSONString(jsonObjectInner), signKey);
        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("appPkgName", packageName);
        jsonObjectOuter.put("sign", signInner);

        return HttpClient.post(gatewayUrl, JSON.toJSONString(jsonObjectOuter));
    }

    @Override
    public boolean needsDecrypt() {
        return true;
    }
}
