/*
 * Places an order and fetches the pay channels available for it. buildRequest reuses
 * ChannelListRequest to carry the account, commodity id and amount, encrypts them under signKey
 * and posts them to payOrderUrl. handleResponse parses a retCode 200 reply's data array into
 * LoginUser items and wraps them in a LoginResponse.
 */
package app.sdk.net.task;

import android.content.Context;

import app.sdk.net.ResponseCallback;

import app.sdk.util.AssetUtils;
import app.sdk.util.CryptoUtils;
import app.sdk.util.HttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.auth.ChannelListRequest;
import com.obrilor.sdk.internal.response.LoginResponse;

import java.util.List;

/**
 * 下单，取得可用的支付渠道列表（账号、商品编号、金额）
 */
public class RegisterPhoneTask extends BaseTask {

    public RegisterPhoneTask(Context context, String secret, ResponseCallback<LoginResponse> callback) {
        super(context, secret, callback);
    }

    @Override
    public boolean isValidParam() {
        if (result == null || !(result instanceof ChannelListRequest)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleResponse(JSONObject response) {
        int retCode = response.getIntValue("retCode");
        if (retCode == 200) {
            List<LoginResponse.LoginUser> channels = null;
            try {
                // A data array that fastjson can't map throws and is logged, leaving channels null
                // just as missing data does. An empty array still succeeds, with an empty list.
                channels = JSON.parseArray(response.getString("data"), LoginResponse.LoginUser.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channels == null) {
                if (callback != null) {
                    callback.onError(-1002, null);
                }
                return true;
            }
            if (callback != null) {
                callback.onSuccess(new LoginResponse(retCode, response.getString("retMsg"), channels));
            }
            return true;
        }
        // Other retCodes return false with no callback.
        return false;
    }

    public String buildRequest() {
        ChannelListRequest request = (ChannelListRequest) result;

        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("accountName", request.getAccountName());
        // ChannelListRequest's password slot holds the commodity id and its code slot the amount,
        // and they are sent under these keys.
        jsonObjectInner.put("commodityId", request.getPassword());
        jsonObjectInner.put("payMoney", request.getCode());
        jsonObjectInner.put("mac", AssetUtils.getDeviceId());
        jsonObjectInner.put("appPkgName", packageName);

        String signInner = CryptoUtils.encrypt(JSON.toJSONString(jsonObjectInner), signKey);
        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("appPkgName", packageName);
        jsonObjectOuter.put("sign", signInner);

        return HttpClient.post(payOrderUrl, JSON.toJSONString(jsonObjectOuter));
    }

    @Override
    public boolean needsDecrypt() {
        return true;
    }
}
