/*
 * Requests a code for a phone number through the funcode endpoint. buildRequest signs the token
 * (the phone), the device id, a millisecond timestamp and signKey with SignUtils. It puts phone,
 * timestamp, device id and that sign in an inner object, encrypts it with signKey and posts it
 * beside the package name. A 200 reply becomes an ApiResponse with retMsg and the raw data; other
 * codes fall to BaseTask's error report.
 */
package app.sdk.net.task;

import android.content.Context;

import app.sdk.net.ResponseCallback;

import app.sdk.util.AssetUtils;
import app.sdk.util.CryptoUtils;
import app.sdk.util.HttpClient;
import app.sdk.util.SignUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.auth.UserSession;
import com.obrilor.sdk.internal.response.ApiResponse;

/**
 * 发送验证码
 */
public class SendFunCodeTask extends BaseTask {

    public SendFunCodeTask(Context context, String secret, ResponseCallback<ApiResponse> callback) {
        super(context, secret, callback);
    }

    @Override
    public boolean handleResponse(JSONObject response) {
        int retCode = response.getIntValue("retCode");
        if (retCode == 200) {
            String retMsg = response.getString("retMsg");
            String data = response.getString("data");
            if (callback != null) {
                callback.onSuccess(new ApiResponse(retCode, retMsg, data));
            }
            return true;
        }
        return false;
    }

    public boolean isValidParam() {
        // A non-UserSession argument gives -1005 through BaseTask.
        if (result == null || !(result instanceof UserSession)) {
            return false;
        }
        return true;
    }

    public String buildRequest() {
        //根据token，mac，时间戳，secret，生成sign
        String token = ((UserSession) result).getToken();
        String mac = AssetUtils.getDeviceId();
        // The same timestamp string goes into the signed text and into "random", so the two must
        // stay one value. Example: token "138", device id "m1" and time "1700" sign "138m11700"
        // followed by signKey, in that order.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String str = token + mac + timeStamp + signKey;
        String sign = SignUtils.sign(str);

        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("phone", token);
        jsonObjectInner.put("random", timeStamp);
        // The device id is sent under "account".
        jsonObjectInner.put("account", mac);
        jsonObjectInner.put("sign", sign);
        // The whole inner object, digest included, is then encrypted with signKey as the outer
        // "sign".
        String signInner = CryptoUtils.encrypt(JSON.toJSONString(jsonObjectInner), signKey);

        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("appPkgName", packageName);
        jsonObjectOuter.put("sign", signInner);

        return HttpClient.post(BaseTask.phoneFuncodeUrl, JSON.toJSONString(jsonObjectOuter));
    }

    @Override
    public boolean needsDecrypt() {
        return true;
    }
}
