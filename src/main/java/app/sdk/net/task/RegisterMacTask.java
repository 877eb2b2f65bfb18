/*
 * Registers the device, or an account on it, and logs in with the reply. buildRequest turns the
 * AuthResult in result into a body encrypted under signKey and posts it to macRegisterUrl. On
 * retCode 200, handleResponse saves the returned account through AccountManager and calls back
 * with a LoginResult.
 */
package app.sdk.net.task;

import android.content.Context;
import android.util.Base64;

import app.sdk.net.ResponseCallback;

import app.sdk.util.AssetUtils;
import app.sdk.util.CryptoUtils;
import app.sdk.util.HttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.AccountManager;
import com.obrilor.sdk.internal.auth.AuthResult;
import com.obrilor.sdk.internal.response.LoginResult;

/**
 * 注册设备：设备本身（类型1）或设备上的账号（类型2 token，类型3 密码）
 */
public class RegisterMacTask extends BaseTask {

    public RegisterMacTask(Context context, String secret, ResponseCallback<LoginResult> callback) {
        super(context, secret, callback);
    }

    @Override
    public boolean isValidParam() {
        if (result == null || !(result instanceof AuthResult)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleResponse(JSONObject response) {
        int retCode = response.getIntValue("retCode");
        if (retCode == 200) {
            // A null data object from parseObject ends in error -1002 and still counts as handled.
            JSONObject data = parseObject(response.getString("data"));
            if (data == null) {
                if (callback != null) {
                    callback.onError(-1002, null);
                }
                return true;
            }
            String accountName = data.getString("accountName");
            // fastjson's getIntValue gives 0 when accountType is missing, and that 0 is both saved
            // and returned.
            int accountType = data.getIntValue("accountType");

            JSONObject jsonObject = new JSONObject();//存储的localAccount
            jsonObject.put("accountName", accountName);
            jsonObject.put("accountType", accountType);
            jsonObject.put("token", data.getString("token"));
            jsonObject.put("time", System.currentTimeMillis());
            // The account is saved on every success, even when the reply holds no token.
            // LoginTask, by contrast, saves only when it gets a token.
            AccountManager.INSTANCE.saveAccount(context, accountName, jsonObject);

            if (callback != null) {
                callback.onSuccess(new LoginResult(accountName, accountType,
                        data.getString("gameLoginId"), data.getString("gamePwd")));
            }
            return true;
        }
        return false;
    }

    public String buildRequest() {
        AuthResult authResult = (AuthResult) result;

        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("type", authResult.getType());
        jsonObjectInner.put("accountName", authResult.getName());
        // token comes from the value field directly rather than a getter, and is sent as is.
        jsonObjectInner.put("token", authResult.value);
        // extra, when set, is sent Base64-encoded as the password; when it is null the field is
        // left out.
        if (authResult.getExtra() != null) {
            jsonObjectInner.put("password", Base64.encodeToString(authResult.getExtra().getBytes(), Base64.DEFAULT));
        }
        jsonObjectInner.put("mac", AssetUtils.getDeviceId());
        jsonObjectInner.put("appPkgName", packageName);

        String signInner = CryptoUtils.encrypt(JSON.toJSONString(jsonObjectInner), signKey);
        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("appPkgName", packageName);
        jsonObjectOuter.put("sign", signInner);

        return HttpClient.post(macRegisterUrl, JSON.toJSONString(jsonObjectOuter));
    }

    @Override
    public boolean needsDecrypt() {
        return true;
    }
}
