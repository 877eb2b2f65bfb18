/*
 * Asks the server to send a code to a phone number. The UserSession token as phone, the device id
 * and the package name go out encrypted with signKey to the sendcode endpoint. Only retCode 200
 * counts as success, answered with an ApiResponse of that code, retMsg and the raw "data" string.
 * Any other code is reported by BaseTask as an error.
 */
package app.sdk.net.task;

import android.content.Context;

import app.sdk.net.ResponseCallback;

import app.sdk.util.AssetUtils;
import app.sdk.util.CryptoUtils;
import app.sdk.util.HttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.auth.UserSession;
import com.obrilor.sdk.internal.response.ApiResponse;

/**
 * 发送注册码
 */
public class SendCodeTask extends BaseTask {

    public SendCodeTask(Context context, String secret, ResponseCallback<ApiResponse> callback) {
        super(context, secret, callback);
    }

    @Override
    public boolean isValidParam() {
        // A non-UserSession argument gives -1005 through BaseTask.
        if (result == null || !(result instanceof UserSession)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleResponse(JSONObject response) {
        int retCode = response.getIntValue("retCode");
        // Any other retCode returns false, so BaseTask sends it with retMsg to onError.
        if (retCode == 200) {
            String retMsg = response.getString("retMsg");
            // "data" is passed on as its raw string, unparsed.
            String data = response.getString("data");
            if (callback != null) {
                callback.onSuccess(new ApiResponse(retCode, retMsg, data));
            }
            return true;
        }
        return false;
    }

    public String buildRequest() {
        //和服务沟通的网络请求部分
        UserSession userSession = (UserSession) result;
        String mac = AssetUtils.getDeviceId();

        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("phone", userSession.getToken());
        jsonObjectInner.put("mac", mac);
        jsonObjectInner.put("appPkgName", packageName);

        // The inner object is encrypted with signKey into "sign", with the package name in clear
        // beside it.
        String signInner = CryptoUtils.encrypt(JSON.toJSONString(jsonObjectInner), signKey);
        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("appPkgName", packageName);
        jsonObjectOuter.put("sign", signInner);

        return HttpClient.post(BaseTask.phoneSendcodeUrl, JSON.toJSONString(jsonObjectOuter));
    }

    @Override
    public boolean needsDecrypt() {
        return true;
    }

}
