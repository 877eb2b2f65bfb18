/*
 * Acts as the front object for an SDK whose work is done in the native library newtvsdk through
 * NativeApi. A single shared instance, created on the first getInstance call, builds one each of
 * the epg, user log, login, ad, upgrade and pay modules, and its getters hand out those same
 * objects. init must run first with a usable context. It prepares the app's files directory, sets
 * up network access and login, passes the files path to the native side and then runs native
 * initialization. getData and getServerAddress copy native results into StringBuffers.
 */
package tv.newtv.ottsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;
import tv.newtv.ottsdk.module.AD;
import tv.newtv.ottsdk.module.CmsEpg;
import tv.newtv.ottsdk.module.OttLogin;
import tv.newtv.ottsdk.module.Pay;
import tv.newtv.ottsdk.module.Upgrade;
import tv.newtv.ottsdk.module.UserLog;

/**
 * SDK 全局措施管理类
 */
public class NewtvSdk {
    public final static String TAG = "newtvsdk";
    public final static String SDK_VERSION = "V1.0.1";

    public static NewtvSdk mInstance;

    public Context mContext;

    public CmsEpg mCmsEpg;
    public UserLog mUserLog;
    public OttLogin mLogin;
    public AD mAd;
    public Upgrade mUpgrade;
    public Pay mPay;

    public static final int LOGIN_TYPE_COMMON = 0;
    public static final int LOGIN_TYPE_SELNOLIX = 1;
    public static final int LOGIN_TYPE_ROBOT = 2;
    public static final int LOGIN_TYPE_SELNOLIX_MIGU = 3;
    public static final int LOGIN_TYPE_SONY = 4;

    public static final int PAY_TYPE_WECHAT = 0;
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_JOINT = 2;

    public static final int MAC_TYPE_UNKNOWN = 0;
    public static final int MAC_TYPE_WLAN = 1;
    public static final int MAC_TYPE_ETH = 2;
    public static final int MAC_TYPE_BLUETOOTH = 3;

    public static final int APP_UPGRADE = 0;
    public static final int ROM_UPGRADE = 1;
    public NewtvSdk() {
        Log.d(TAG, "Newtvsdk version " + SDK_VERSION);
        mCmsEpg = new CmsEpg();
        mUserLog = new UserLog();
        mLogin = new OttLogin();
        mAd = new AD();
        mUpgrade = new Upgrade();
        mPay = new Pay();
    }

    public static NewtvSdk getInstance() {
        // The null check and the creation share the class lock, so threads that call at the same
        // moment get the same instance.
        synchronized (NewtvSdk.class) {
            if (mInstance == null) {
                mInstance = new NewtvSdk();
            }
        }
        return mInstance;
    }

    static {
        // Runs when the class is loaded, so the native library is in place before any method of
        // this class calls NativeApi.
        System.loadLibrary("newtvsdk");
    }


    /**
     * sdk初始化方法
     *
     * @param appId     应用包名
     * @param appKey    应用key
     * @param channelId 归属的频道id
     * @param secret    应用加密秘钥
     * @return 错误代码
     */
    public synchronized int init(Context context, final String appId, final String appKey, final String channelId, final String secret) {
        // The context is stored even when it is null; in that case nothing native is initialized
        // and -1 is returned.
        mContext = context;
        if (mContext != null) {
            String s = mContext.getFilesDir().getAbsolutePath();
            utils.createDir(s + "/ini");
            initAres(mContext);
            mLogin.init(mContext);

            // The files path is handed to the native side before NativeApi.init runs, and init
            // returns whatever code the native init gives.
            setData("APP_FILE_PATH", s);

            return NativeApi.init(appId, appKey, channelId, secret);
        } else {
            Log.e(TAG, "context is null");
            return -1;
        }
    }

    /**
     * 设置SDK调试级别
     *
     * @param level 输出调试信息的级别
     */
    public void setDebugLevel(int level) {
        NativeApi.setDebugLevel(level);
    }

    /**
     * ares初始化方法
     *
     * @param context 当前app的context
     * @return 错误代码
     */
    public static int initAres(Context context) {
        // Passes the system ConnectivityManager to the native layer and returns its result code;
        // the context must be non-null.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return NativeApi.initAres(connectivityManager);
    }

    /**
     * 获取服务地址
     *
     * @param type 服务类型
     * @return 返回服务地址
     */
    public StringBuffer getServerAddress(String type) {
        StringBuffer ret = null;
        TransferData transferData = new TransferData();
        // A nonzero native return and a null result both give null, so callers must check for
        // null; otherwise the result is copied into a new StringBuffer.
        if (NativeApi.getServerAddress(type, transferData) == 0) {
            if (transferData.getResult() == null) {
                return ret;
            }
            ret = new StringBuffer();
            ret.append(transferData.getResult());
        } else {
            return ret;
        }
        return ret;
    }

    /**
     * 外部（上层）数据获取方法
     *
     * @param ResponseID 被请求的数据Id
     * @return 返回数据结果（字符串型）
     */
    public StringBuffer getData(String ResponseID) {
        StringBuffer ret = null;
        TransferData transferData = new TransferData();
        // Follows the same pattern as getServerAddress and returns null on a native error or a
        // missing result.
        if (NativeApi.getData(ResponseID, transferData) == 0) {
            if (transferData.getResult() == null) {
                return ret;
            }
            ret = new StringBuffer();
            ret.append(transferData.getResult());
        } else {
            return ret;
        }
        return ret;
    }

    /**
     * 设置sdk所需的基本信息
     *
     * @param ResponseID 提供信息的字段
     * @param strJson    值
     */
    public void setData(String ResponseID, String strJson) {
        NativeApi.setData(ResponseID, strJson);
    }

    /**
     * 获取cms epg sdk对象
     *
     * @return cms epg sdk对象
     */
    public CmsEpg getEpgObj() {
        return mCmsEpg;
    }

    /**
     * 获取用户日志对象
     *
     * @return 用户日志对象
     */
    public UserLog getLogObj() {
        return mUserLog;
    }

    /**
     * 获取登录对象
     *
     * @return 登录sdk对象
     */
    public OttLogin getLoginObj() {
        return mLogin;
    }

    /**
     * 获取广告对象
     *
     * @return 广告sdk对象
     */
    public AD getAdObj() {
        return mAd;
    }

    /**
     * 获取升级对象
     *
     * @return 升级sdk对象
     */
    public Upgrade getUpgradeObj() {
        return mUpgrade;
    }

    /**
     * Returns the Pay module made in the constructor, the same object on every call.
     */
    public Pay getPayObj() {
        return mPay;
    }
}
