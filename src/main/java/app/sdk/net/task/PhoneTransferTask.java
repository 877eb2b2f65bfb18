/*
 * Links this device to a phone account. buildRequest encrypts the account name, Base64 password,
 * device id, code and package name with signKey and posts them to the mac-transfer endpoint. On
 * retCode 200, handleResponse parses the nested "data" JSON and saves a local account record
 * through AccountManager. It then answers with a type-1 LoginResult carrying the game login id and
 * password. Any other code falls to BaseTask's generic error.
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
 * 将手机账号和设备关联在一起
 */
public class PhoneTransferTask extends BaseTask {

    public PhoneTransferTask(Context context, String secret, ResponseCallback<LoginResult> callback) {
        super(context, secret, callback);
    }

    @Override
    public boolean isValidParam() {
        // Rejects anything but a ChannelListRequest, giving -1005 through BaseTask.
        if (result == null || !(result instanceof ChannelListRequest)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleResponse(JSONObject response) {
        int retCode = response.getInteger("retCode");
        if (retCode == 200) {
            String dataStr = response.getString("data");
            JSONObject data = parseObject(dataStr);
            // Missing or malformed "data" is reported as -1002, and returning true keeps BaseTask
            // from sending a second error for the same reply.
            if (data == null) {
                if (callback != null) {
                    callback.onError(-1002, null);
                }
                return true;
            }

            ChannelListRequest request = (ChannelListRequest) result;
            String email = data.getString("gameLoginId");
            String password = data.getString("gamePwd");
            String token = data.getString("token");
            String accountName = data.getString("accountName");

            // The record holds the server's account name, account type 1, the token and the save
            // time in milliseconds, and is stored under that account name.
            JSONObject jsonObject = new JSONObject();//存储的localAccount
            jsonObject.put("accountName", accountName);
            jsonObject.put("accountType", 1);
            jsonObject.put("token", token);
            jsonObject.put("time", System.currentTimeMillis());

            // to record the account info
            AccountManager.INSTANCE.saveAccount(context, accountName, jsonObject);

            //返回给游戏账号
            if (TextUtils.isEmpty(request.getAccountName())) {
                // Runs after the save, so the local store still gets the server's name while the
                // game receives null. Example: a request without an account name and a reply
                // naming "p1" stores "p1" but returns LoginResult(null, 1, gameLoginId, gamePwd).
                accountName = null;//没有传入accountName，返回的account为null
            }

            if (callback != null) {
                callback.onSuccess(new LoginResult(accountName, 1, email, password));
            }
            return true;
        }
        return false;
    }

    public String buildRequest() {
        //和服务沟通的网络请求部分
        ChannelListRequest request = (ChannelListRequest) result;
        String mac = AssetUtils.getDeviceId();

        JSONObject jsonObjectInner = new JSONObject();
        // request.getPassword() must not be null; its default-charset bytes are sent
        // Base64-encoded under "password".
        jsonObjectInner.put("accountName", request.getAccountName());
        // base64
        jsonObjectInner.put("password", Base64.encodeToString(request.getPassword().getBytes(), Base64.DEFAULT));
        // The device id from AssetUtils is what gets linked to the account.
        jsonObjectInner.put("mac", mac);
        jsonObjectInner.put("code", request.getCode());
        jsonObjectInner.put("appPkgName", packageName);

        // Same envelope as the other tasks: the encrypted inner JSON goes out as "sign", with the
        // package name in clear.
        String signInner = CryptoUtils.encrypt(JSON.toJSONString(jsonObjectInner), signKey);
        JSONObject jsonObjectOuter = new JSONObject();
        jsonObjectOuter.put("appPkgName", packageName);
        jsonObjectOuter.put("sign", signInner);

        return HttpClient.post(macTransferPhoneUrl, JSON.toJSONString(jsonObjectOuter));
    }

    @Override
    public boolean needsDecrypt() {
        return true;
    }
}
