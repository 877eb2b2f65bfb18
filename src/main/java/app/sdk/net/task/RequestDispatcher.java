/*
 * Front for the network tasks. Each request method builds a fresh task with the current context
 * and signKey and executes it with the given request object; the task's callback later fires on
 * its worker thread. A new task per call is required because an AsyncTask instance can run only
 * once. getInstance refreshes context from SdkHelper on every call, so SdkHelper's context must be
 * set before any request, and changes to it reach later tasks.
 */
package app.sdk.net.task;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.helper.SdkHelper;
import app.sdk.net.ApiConfig;
import app.sdk.net.ResponseCallback;

import app.sdk.util.CryptoUtils;

import com.obrilor.sdk.internal.auth.AuthResult;
import com.obrilor.sdk.internal.auth.ChannelListRequest;
import com.obrilor.sdk.internal.auth.PayOrderRequest;
import com.obrilor.sdk.internal.auth.UserSession;
import com.obrilor.sdk.internal.response.ApiResponse;
import com.obrilor.sdk.internal.response.FunStateResponse;
import com.obrilor.sdk.internal.response.LoginResponse;
import com.obrilor.sdk.internal.response.LoginResult;
import com.obrilor.sdk.internal.response.PayQrResponse;

/**
 * this class for request
 */
public class RequestDispatcher {

    /**
     * Shared dispatcher; every task receives its context (SdkHelper's) and signKey on
     * construction.
     */
    public static RequestDispatcher instance;

    public Context context;
    /**
     * Handed to every task and used by encrypt and decrypt; changing it changes both request
     * encryption and reply decryption for tasks created afterwards.
     */
    public String signKey = ApiConfig.signKey;

    public static RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        // The tasks run in the SDK's context.
        instance.context = SdkHelper.getInstance().context;
        return instance;
    }

    /**
     * encrypt and decrypt return null for null or empty input instead of calling CryptoUtils.
     */
    public String encrypt(String data) {
        if (!TextUtils.isEmpty(data)) {
            return CryptoUtils.encrypt(data, signKey);
        }
        return null;
    }

    public String decrypt(String data) {
        if (!TextUtils.isEmpty(data)) {
            return CryptoUtils.decrypt(data, signKey);
        }
        return null;
    }

    /**
     * 校验手机账号是否注册过
     */
    public void checkPhoneRegistered(UserSession userSession, ResponseCallback<FunStateResponse> callback) {
        // execute() runs the work off the calling thread; under AsyncTask's default executor,
        // tasks run one after another.
        CheckPhoneRegisteredTask task = new CheckPhoneRegisteredTask(context, signKey, callback);
        task.execute(userSession);
    }

    /**
     * Used by SdkHelper.login; its reply only decides whether device registration follows.
     */
    public void login(ChannelListRequest channelListRequest, ResponseCallback<LoginResult> callback) {
        LoginTask task = new LoginTask(context, signKey, callback);
        task.execute(channelListRequest);
    }
    /**
     * The device registration that SdkHelper.handleLoginResult waits on.
     */
    public void registerMac(AuthResult authResult, ResponseCallback<LoginResult> callback) {
            RegisterMacTask task = new RegisterMacTask(context, signKey, callback);
            task.execute(authResult);
    }

    /**
     * Fetches the gateway for a pay order, answered as a PayQrResponse.
     */
    public void queryGateway(PayOrderRequest request, ResponseCallback<PayQrResponse> callback) {
        //请求gateway
        QueryGatewayTask task = new QueryGatewayTask(context, signKey, callback);
        task.execute(request);
    }

    /**
     * 获取验证码
     */
    public void sendCode(UserSession userSession, ResponseCallback<ApiResponse> callback) {
        // Posts phone, device id and package name to the sendcode endpoint.
        SendCodeTask task = new SendCodeTask(context, signKey, callback);
        task.execute(userSession);
    }

    public void recoverPassword(ChannelListRequest channelListRequest, ResponseCallback<LoginResult> callback) {
        // Answered with a LoginResult.
        RecoverPasswordTask task = new RecoverPasswordTask(context, signKey, callback);
        task.execute(channelListRequest);
    }

    public void requestSmsCode(UserSession userSession, ResponseCallback<ApiResponse> callback) {
        // Unlike sendCode, this goes to the funcode endpoint with a timestamped digest sign.
        SendFunCodeTask task = new SendFunCodeTask(context, signKey, callback);
        task.execute(userSession);
    }

    /**
     * 接口功能：
     * mac设备信息，关联到当前手机账号上
     */
    public void transferPhoneAccount(ChannelListRequest channelListRequest, ResponseCallback<LoginResult> callback) {
        PhoneTransferTask task = new PhoneTransferTask(context, signKey, callback);
        task.execute(channelListRequest);
    }

    public void registerPhone(ChannelListRequest channelListRequest, ResponseCallback<LoginResponse> callback) {
        // Answered with a LoginResponse rather than a LoginResult.
        RegisterPhoneTask task = new RegisterPhoneTask(context, signKey, callback);
        task.execute(channelListRequest);
    }
}
