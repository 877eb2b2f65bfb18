/*
 * Checks whether a phone account is known, answering with a FunStateResponse state code. An
 * account already in AccountManager's local store gets state 2 without any request. Otherwise the
 * phone number, taken from the UserSession token, is sent encrypted to the registered-phone
 * endpoint. Replies map retCode 439 to state 2, 608 to state 3 and 200 to state 1; any other code
 * goes back to BaseTask, which reports it as an error.
 */
package app.sdk.net.task;

import android.content.Context;

import app.sdk.net.ResponseCallback;

import app.sdk.util.CryptoUtils;
import app.sdk.util.HttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.AccountManager;
import com.obrilor.sdk.internal.auth.UserSession;
import com.obrilor.sdk.internal.response.FunStateResponse;

/**
 * 判断手机号是否注册过（云已注册，设备本地登录过）
 */
public class CheckPhoneRegisteredTask extends BaseTask {

    public CheckPhoneRegisteredTask(Context context, String secret, ResponseCallback<FunStateResponse> callback) {
        super(context, secret, callback);
    }

    @Override
    public boolean handleResponse(JSONObject response) {
        // Example: a decrypted reply {"retCode":608} gives onSuccess with state 3, while
        // {"retCode":500} returns false, so the callback gets onError(500, retMsg).
        int retCode = response.getIntValue("retCode");

        if (retCode == 439) {
            if (callback != null) {
                callback.onSuccess(new FunStateResponse(0x02));
            }
            return true;
        } else if (retCode == 608) {
            if (callback != null) {
                callback.onSuccess(new FunStateResponse(0x03));
            }
            return true;
        } else if (retCode == 200) {
            if (callback != null) {
                callback.onSuccess(new FunStateResponse(0x01));
            }
            return true;
        }
        return false;
    }

    public boolean isValidParam() {
        // Rejects anything but a UserSession, which BaseTask turns into -1005.
        if (result == null || !(result instanceof UserSession)) {
            return false;
        }
        return true;
    }

    public String buildRequest() {
        UserSession userSession = (UserSession) result;
        // The session token serves as the phone account name, both for the local lookup and as
        // "accountName" in the request.
        String phoneAccount = userSession.getToken();
        // If the phone account is already stored locally, state 2 is reported without a request;
        // the callback is then dropped, so the null returned raises no -1002 on it.
        if (AccountManager.INSTANCE.getAccount(context, phoneAccount) != null) {//本地登录过
            if (callback != null) {
                callback.onSuccess(new FunStateResponse(0x02));
                callback = null;
            }
            return null;
        }

        // The inner object is encrypted with signKey into "sign"; only the package name travels in
        // clear beside it.
        JSONObject jsonObjectInner = new JSONObject();
        jsonObjectInner.put("accountName", userSession.getToken());
        jsonObjectInner.put("appPkgName", packageName);

        String signInner = CryptoUtils.encrypt(JSON.toJSONString(jsonObjectInner), signKey);
        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("appPkgName", packageName);
        jsonObjectOuter.put("sign", signInner);

        String url = BaseTask.phoneRegisteredUrl;
        return HttpClient.post(url, JSON.toJSONString(jsonObjectOuter));
    }

    /**
     * BaseTask decrypts the reply with signKey before parsing it.
     */
    @Override
    public boolean needsDecrypt() {
        return true;
    }
}
