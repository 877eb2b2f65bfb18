/*
 * Sends an account login, or a phone registration when the request carries a verification code,
 * and turns the reply into a LoginResult. buildRequest packs the ChannelListRequest held in result
 * into JSON, encrypts it under signKey as the sign, and posts it. handleResponse reads retCode 200
 * replies, saves a non-empty token through AccountManager and calls back. isValidParam guards the
 * cast that both methods make on result.
 */
package app.sdk.net.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.sdk.net.ResponseCallback;

import app.sdk.util.AssetUtils;
import app.sdk.util.CryptoUtils;
import app.sdk.util.HttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.AccountManager;
import com.obrilor.sdk.internal.auth.ChannelListRequest;
import com.obrilor.sdk.internal.response.LoginResult;

/**
 * 账号登录；带验证码时注册手机账号
 */
public class LoginTask extends BaseTask {

    public LoginTask(Context context, String secret, ResponseCallback<LoginResult> callback) {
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
            // When parseObject gives null, the callback gets -1002 and true is still returned, so
            // the reply counts as handled.
            JSONObject data = parseObject(response.getString("data"));
            if (data == null) {
                if (callback != null) {
                    callback.onError(-1002, null);
                }
                return true;
            }
            String accountName = data.getString("accountName");
            String token = data.getString("token");
            // A login answers with the account's token: it is kept as the last login.
            if (!TextUtils.isEmpty(token)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("accountName", accountName);
                jsonObject.put("accountType", 1);
                jsonObject.put("token", token);
                jsonObject.put("time", System.currentTimeMillis());
                AccountManager.INSTANCE.saveAccount(context, accountName, jsonObject);
            }
            if (callback != null) {
                // accountType is fixed at 1 here, in both the saved record and the result.
                callback.onSuccess(new LoginResult(accountName, 1, data.getString("gameLoginId"), data.getString("gamePwd")));
            }
            return true;
        }
        // Any other retCode returns false without a callback.
        return false;
    }

    public String buildRequest() {
        ChannelListRequest request = (ChannelListRequest) result;

        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("accountName", request.getAccountName());
        // The password is optional. When it is null it is left out; when present it is
        // Base64-encoded inside the signed body.
        if (request.getPassword() != null) {
            jsonObjectInner.put("password", Base64.encodeToString(request.getPassword().getBytes(), Base64.DEFAULT));
        }
        jsonObjectInner.put("code", request.getCode());
        jsonObjectInner.put("mac", AssetUtils.getDeviceId());
        jsonObjectInner.put("appPkgName", packageName);

        String signInner = CryptoUtils.encrypt(JSON.toJSONString(jsonObjectInner), signKey);
        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("appPkgName", packageName);
        jsonObjectOuter.put("sign", signInner);

        // An empty or null code picks the login URL. A code such as "123456" posts to the phone
        // registration URL instead.
        String url = TextUtils.isEmpty(request.getCode()) ? accountLoginUrl : phoneRegisterUrl;
        return HttpClient.post(url, JSON.toJSONString(jsonObjectOuter));
    }

    @Override
    public boolean needsDecrypt() {
        return true;
    }
}
