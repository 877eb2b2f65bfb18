/*
 * Entry point a game calls for login and payment, kept as one lazily created shared instance whose
 * context field every launch, broadcast and statistics call uses. Login goes straight to device
 * registration when a stored account has status 0. Otherwise it first sends a login request, then
 * registers the device on success or on code 439. handleLoginResult reports start, success and
 * failure to StatisticsReporter around the registerMac request. Pay checks the order against the
 * last logged-in account, opens BaseActivity in "pay" mode and stores the order in PayContext;
 * onPayCompleted then broadcasts the outcome and records it.
 */
package app.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.sdk.helper.callback.LoginCallback;
import app.sdk.helper.callback.PayCallback;
import app.sdk.helper.callback.PayCompletionCallback;
import app.sdk.net.ResponseCallback;
import app.sdk.net.task.RequestDispatcher;

import app.sdk.util.AssetUtils;
import app.sdk.util.StatisticsReporter;

import com.obrilor.sdk.api.GameAccount;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.internal.AccountManager;
import com.obrilor.sdk.internal.PayContext;
import com.obrilor.sdk.internal.auth.AuthResult;
import com.obrilor.sdk.internal.auth.ChannelListRequest;
import com.obrilor.sdk.internal.response.LoginResult;
import com.obrilor.sdk.internal.ui.BaseActivity;

import java.util.List;

public class SdkHelper {

    /**
     * Set by getInstance on first use and returned unchanged afterwards; RequestDispatcher also
     * reaches the context through it.
     */
    public static SdkHelper instance;

    public boolean debugMode = false;

    /**
     * Must be set before login, pay or any launch, because startActivity, sendBroadcast and the
     * statistics calls use it. RequestDispatcher.getInstance also copies it into every network
     * task, and the task constructor calls getPackageName on it.
     */
    public Context context;
    /**
     * When true, a registerMac error other than -1006 no longer opens the login screen.
     */
    public boolean pendingPay;

    public static SdkHelper getInstance() {
        if (instance == null) {
            instance = new SdkHelper();
        }
        return instance;
    }

    /**
     * Reads the stored account list through AccountManager with the current context; login accepts
     * a null or empty result.
     */
    public List<AccountInfo> getAccounts() {
        return AccountManager.INSTANCE.getAccountList(context);
    }

    /**
     * Stores the callback in PayContext first, then picks one of two paths. For example, stored
     * accounts with statuses [2, 0] match on the second entry, so handleLoginResult runs at once
     * with a type-1 device-id AuthResult and no login request is sent. With [2] or no list, the
     * LoginTask request goes out instead.
     */
    public void login(final LoginCallback callback) {
        PayContext.INSTANCE.setPayChannel(callback);
        //get accounts
        final List<AccountInfo> accountList = getAccounts();
        if (accountList != null && !accountList.isEmpty()) {
            //找到状态为0的账号信息，去注册mac
            for (AccountInfo funUserInfo : accountList) {
                // The first status-0 account stops the loop, and its name is not used: every path
                // here builds the same device-id AuthResult.
                if (funUserInfo.getStatus() == 0) {
                    AuthResult authResult = new AuthResult(1, AssetUtils.getDeviceId(), null, null);
                    handleLoginResult(authResult, callback);
                    return;
                }
            }
        }
        //否则先请求服务器
        ChannelListRequest channelListRequest = new ChannelListRequest(null, null, null);
        RequestDispatcher.getInstance().login(channelListRequest, new ResponseCallback<LoginResult>() {
            @Override
            public void onError(int code, String msg) {
                // 439 is treated like success and continues to registerMac; any other code goes to
                // the game's callback and ends the login.
                if (code == 439) {
                    AuthResult result = new AuthResult(1, AssetUtils.getDeviceId(), null, null);
                    handleLoginResult(result, callback);
                } else {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                AuthResult result = new AuthResult(1, AssetUtils.getDeviceId(), null, null);
                handleLoginResult(result, callback);
            }
        });
    }

    /**
     * Same as the three-argument form with no completion listener.
     */
    public void pay(PayOrderData data, PayCallback callback) {
        pay(data, callback, null);
    }

    /**
     * Rejects with -1005 when data is null or its account name differs from the current account,
     * and with -1008 when no account has logged in. Each rejection calls only callback.onError.
     * TextUtils.equals counts two null names as equal, so an order with no name passes when the
     * stored account has none either.
     */
    public void pay(PayOrderData data, PayCallback callback, PayCompletionCallback completion) {
        if (data == null) {
            if (callback != null) {
                callback.onError(-1005, null);
            }
            return ;
        }
        AccountInfo accountInfo = getCurrentAccount();
        if (accountInfo == null) {
            if (callback != null) {
                callback.onError(-1008, null);
            }
            return;
        }
        // The activity is started before setPayData stores the order and both callbacks in
        // PayContext.
        if (TextUtils.equals(data.getAccountName(), accountInfo.getAccountName())) {
            startPayActivity(data);
            PayContext.INSTANCE.setPayData(data, callback, completion);
        } else {
            if (callback != null) {
                callback.onError(-1005, null);
            }
        }
    }

    /**
     * Reports a login start, asks the server to register the device through registerMac, then
     * reports the outcome to the game and to StatisticsReporter. A null authResult becomes a
     * type-1 result with no fields. Auth types map to statistics types as 1 to 2 (keyed by device
     * id), 3 to 3 and 2 to 1 (both keyed by getName()). Any other type still registers, but
     * without statistics.
     */
    public final void handleLoginResult(AuthResult authResult, final LoginCallback callback) {
        if (authResult == null) {
            authResult = new AuthResult(1, null, null, null);
        }

        if (authResult.getType() == 1) {
            StatisticsReporter.recordStart(context, AssetUtils.getDeviceId(), 2);
        } else if (authResult.getType() == 3) {
            StatisticsReporter.recordStart(context, authResult.getName(), 3);
        } else if (authResult.getType() == 2) {
            StatisticsReporter.recordStart(context, authResult.getName(), 1);
        }

        // Copy kept because authResult is reassigned above, and Java lets the anonymous callback
        // capture only effectively final locals.
        final AuthResult loginRequest = authResult;
        RequestDispatcher.getInstance().registerMac(authResult, new ResponseCallback<LoginResult>() {
            @Override
            public void onError(int code, String msg) {
                // -1006 is passed to the game. Any other code instead opens the login screen
                // (unless pendingPay is set) and leaves the callback unanswered. The failure and
                // its code are recorded in both cases.
                if (code == -1006) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                } else if (!pendingPay) {
                    startLoginActivity(null);
                }

                if (loginRequest.getType() == 1) {
                    StatisticsReporter.recordFailure(context, AssetUtils.getDeviceId(), 2, code);
                } else if (loginRequest.getType() == 3) {
                    StatisticsReporter.recordFailure(context, loginRequest.getName(), 3, code);
                } else if (loginRequest.getType() == 2) {
                    StatisticsReporter.recordFailure(context, loginRequest.getName(), 1, code);
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                //返回登录成功信息给game
                if (callback != null) {
                    // Built from the server's LoginResult, not from the AuthResult that was sent.
                    GameAccount account = new GameAccount(loginResult.getAccountName(),
                            loginResult.getType(), loginResult.getGameLoginId(),
                            loginResult.getPassword());
                    callback.onSuccess(account);
                }

                // Success is recorded even when callback is null.
                if (loginRequest.getType() == 1) {
                    StatisticsReporter.recordSuccess(context, AssetUtils.getDeviceId(), 2);
                } else if (loginRequest.getType() == 3) {
                    StatisticsReporter.recordSuccess(context, loginRequest.getName(), 3);
                } else if (loginRequest.getType() == 2) {
                    StatisticsReporter.recordSuccess(context, loginRequest.getName(), 1);
                }
            }
        });
    }

    public final void startPayActivity(PayOrderData orderInfo) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra("data", orderInfo);
        intent.putExtra("op", "pay");
        // Needed because context need not be an Activity, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens BaseActivity in login mode; the phone extra is added only for a non-empty value, so
     * the null passed from handleLoginResult adds none.
     */
    public final void startLoginActivity(String phone) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra("op", "login");
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The action string and the "result" extra key are what receivers match on; changing either
     * stops them from getting the outcome.
     */
    public final void sendPayCompletedBroadcast(boolean success) {
        Intent intent = new Intent("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        intent.putExtra("result", success);
        context.sendBroadcast(intent);
    }

    public AccountInfo getCurrentAccount() {
        return AccountManager.INSTANCE.getLastLoginAccount(context);
    }

    /**
     * Broadcasts first, then records the outcome with code 10 under the name of the last logged-in
     * account, which getCurrentAccount reads on each call.
     */
    public void onPayCompleted(boolean ok) {
        sendPayCompletedBroadcast(ok);
        if (ok) {
            StatisticsReporter.recordPaySuccess(context, getCurrentAccount().getAccountName(), 10);
        } else {
            StatisticsReporter.recordPayFailure(context, getCurrentAccount().getAccountName(), 10);
        }
    }

    /**
     * Local mode would keep the accounts in the app's own preferences only; the SDK shares them
     * through the system settings wherever it may write there.
     */
    public boolean isLocalMode() {
        return false;
    }

    public boolean isDebug() {
        // Logs the flag on every call before returning it.
        Log.i("FunSdkHelper", "testIsDebug, mDebug = " + debugMode);
        return debugMode;
    }
}
