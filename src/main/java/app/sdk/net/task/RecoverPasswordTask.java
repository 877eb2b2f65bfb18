/*
 * Resets an account's password with a verification code. buildRequest encrypts the account name,
 * the Base64 new password and the code under signKey and posts them to phoneResetpwdUrl. A retCode
 * 200 reply calls back with a LoginResult built from the request's own account name.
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
import com.obrilor.sdk.internal.auth.ChannelListRequest;
import com.obrilor.sdk.internal.response.LoginResult;

/**
 * 找回密码：以验证码设置新密码
 */
public class RecoverPasswordTask extends BaseTask {

    public RecoverPasswordTask(Context context, String secret, ResponseCallback<LoginResult> callback) {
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
            // The cast relies on isValidParam having accepted result.
            ChannelListRequest request = (ChannelListRequest) result;
            if (callback != null) {
                // The reply's data isn't read. The result carries the requested name, type 1, and
                // no game login or password.
                callback.onSuccess(new LoginResult(request.getAccountName(), 1, null, null));
            }
            return true;
        }
        // Other retCodes return false and skip the callback.
        return false;
    }

    public String buildRequest() {
        ChannelListRequest request = (ChannelListRequest) result;

        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("accountName", request.getAccountName());
        // Unlike LoginTask, the password here is required: a null password throws before anything
        // is sent.
        jsonObjectInner.put("password", Base64.encodeToString(request.getPassword().getBytes(), Base64.DEFAULT));
        jsonObjectInner.put("code", request.getCode());
        jsonObjectInner.put("mac", AssetUtils.getDeviceId());
        jsonObjectInner.put("appPkgName", packageName);

        String signInner = CryptoUtils.encrypt(JSON.toJSONString(jsonObjectInner), signKey);
        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("appPkgName", packageName);
        jsonObjectOuter.put("sign", signInner);

        return HttpClient.post(phoneResetpwdUrl, JSON.toJSONString(jsonObjectOuter));
    }

    @Override
    public boolean needsDecrypt() {
        return true;
    }
}
