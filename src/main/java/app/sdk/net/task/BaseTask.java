/*
 * Template every network task follows on an AsyncTask worker thread. doInBackground keeps the
 * first execute argument in result, checks it with isValidParam and lets buildRequest send the
 * HTTP request and return the body. It then decrypts the body with signKey when needsDecrypt says
 * so, parses it as JSON and passes it to handleResponse. Failures reach the callback as -1005 for
 * a rejected argument, -1002 for an empty body and -1000 for unparseable text. When handleResponse
 * returns false, the body's own retCode and retMsg are sent instead. Every callback call happens
 * on the worker thread.
 */
package app.sdk.net.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.sdk.net.ApiConfig;
import app.sdk.net.ResponseCallback;

import app.sdk.util.CryptoUtils;
import app.sdk.util.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public abstract class BaseTask<T> extends AsyncTask<T, Void, Void> {

    /**
     * Each URL is joined with ApiConfig.baseUrl once, when this class is initialised, so a later
     * change to baseUrl does not reach them.
     */
    public final static String keyUrl = ApiConfig.baseUrl + "/app/v1/key?";

    //账号注册
    public final static String macRegisterUrl = ApiConfig.baseUrl + "/app/v1/mac/register";
    public final static String phoneRegisterUrl = ApiConfig.baseUrl + "/app/v1/phone/register";

    //登录
    public final static String accountLoginUrl = ApiConfig.baseUrl + "/app/v1/account/login";

    //手机账号注册
    // 发送验证码，确认手机是否注册过
    public final static String phoneFuncodeUrl = ApiConfig.baseUrl + "/app/v1/phone/funcode";
    public final static String phoneRegisteredUrl = ApiConfig.baseUrl + "/app/v1/phone/registered";
    public final static String phoneResetpwdUrl = ApiConfig.baseUrl + "/app/v1/phone/resetpwd";
    public final static String phoneSendcodeUrl = ApiConfig.baseUrl + "/app/v1/phone/sendcode";

    // 迁移账号
    public final static String macTransferPhoneUrl = ApiConfig.baseUrl + "/app/v1/mac/transfer/phone";

    //查找网关
    public final static String gatewayUrl = ApiConfig.baseUrl + "/api/gateway/getGateway";

    public final static String payOrderUrl = ApiConfig.baseUrl + "/app/v1/pay/order";

    /**
     * Subclasses may set this to null after answering, which silences every later report from
     * doInBackground.
     */
    public ResponseCallback<T> callback;
    public Context context;
    /**
     * Holds the argument given to execute, that is, the request object; it stays null when execute
     * got none.
     */
    public T result;
    public String packageName;
    public String signKey;

    /**
     * context must not be null, since the package name is read from it here. secret is kept as
     * signKey for both encrypting requests and decrypting replies.
     */
    public BaseTask(Context context, String secret, ResponseCallback<T> callback) {
        this.context = context;
        this.callback = callback;
        this.signKey = secret;
        this.packageName = this.context.getPackageName();
    }

    @Override
    public Void doInBackground(T... ts) {
        // Only the first argument is used and extra ones are ignored; with none, result stays null
        // and the subclass checks shown all fail with -1005.
        if (ts != null && ts.length > 0) {
            this.result = ts[0];
        }

        if (!isValidParam()) {
            if (callback != null) {
                callback.onError(-1005, null);
            }
            LogUtils.log("BaseTask", getClass().getSimpleName(), "param is invalid. ");
            return null;
        }

        String result = buildRequest();
        // An empty body gives -1002. A subclass that already answered the callback drops it before
        // returning null here.
        if (TextUtils.isEmpty(result)) {
            if (callback != null) {
                callback.onError(-1002, null);
            }
            LogUtils.log("BaseTask", getClass().getSimpleName(), "result is empty. ");
            return null;
        }

        // The reply is decrypted with the same signKey the request was encrypted with.
        if (needsDecrypt()) {
            result = CryptoUtils.decrypt(result, this.signKey);
        }
        LogUtils.log("BaseTask", "doInBackground", " result received");
        JSONObject jsonObject = null;
        try {
            // A parse exception is only printed; the null it leaves behind becomes -1000 below.
            jsonObject = JSON.parseObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            // true means handleResponse has answered the callback itself, including its own error
            // reports; false sends the generic error below.
            if (!handleResponse(jsonObject)) {
                if (callback != null) {
                    callback.onError(jsonObject.getIntValue("retCode"), jsonObject.getString("retMsg"));
                }
            }
        } else {
            if (callback != null) {
                callback.onError(-1000, null);
            }
        }
        // The reply travels only through the callback; nothing reaches onPostExecute.
        return null;
    }

    public abstract boolean needsDecrypt();

    public abstract boolean isValidParam();

    public abstract boolean handleResponse(JSONObject response);

    public abstract String buildRequest();

    /**
     * Returns null for empty or malformed text instead of throwing, so subclasses can parse nested
     * "data" strings and test the result for null.
     */
    public JSONObject parseObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same null-on-empty-or-malformed rule as parseObject, for JSON arrays.
     */
    public JSONArray parseArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = JSON.parseArray(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
