/*
 * Sends signed GET requests with OkHttp and delivers the results to a ResponseCallback on the
 * Android main thread. requestAsync first has addCommonParams write the protocol fields and an md5
 * signature into the caller's map. enqueueGet then turns that map into a query string with
 * buildUrl and enqueues the call on the static OkHttpClient. Transport errors go to notifyFailure,
 * non-2xx statuses go to logHttpError plus a responseFailure, and 2xx bodies go to handleResponse,
 * which checks for an error_response wrapper before decoding into the callback's class. Each
 * failure path is logged and reported through UTTracker.
 */
package com.yunos.tv.apppaysdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yunos.tv.apppaysdk.utils.ErrorCodeUtils;
import com.yunos.tv.apppaysdk.utils.Logger;
import com.yunos.tv.apppaysdk.utils.SignUtils;
import com.yunos.tv.apppaysdk.utils.TimeUtils;
import com.yunos.tv.apppaysdk.config.AppConfig;
import com.yunos.tv.apppaysdk.net.error.LocalError;
import com.yunos.tv.apppaysdk.net.response.ErrorResponse;
import com.yunos.tv.apppaysdk.ut.UTErrorCode;
import com.yunos.tv.apppaysdk.ut.UTTracker;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    private static final String LOG_TAG = "app_pay_sdk";
    /**
     * Timeouts are in seconds: connect and write wait 50, read waits 30.
     */
    private static final int SOCKET_TIMEOUT = 50;
    private static final int READ_TIMEOUT = 30;

    /**
     * Static, and reassigned by every constructor call, so the client used by enqueueGet is
     * whichever one was built last.
     */
    public static OkHttpClient client;
    /**
     * Bound to the main looper; every callback invocation below is posted through it, so callers
     * receive results on the UI thread.
     */
    public Handler handler;
    public static HttpClient instance;

    public HttpClient() {
        client = new OkHttpClient().newBuilder()
                .connectTimeout(SOCKET_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(SOCKET_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(SslUtils.createSocketFactory())
                .hostnameVerifier(SslUtils.createHostnameVerifier())
                .build();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * params must be non-null and mutable, because addCommonParams writes into the caller's own
     * map before enqueueGet's null check is reached.
     */
    public static <T> void requestAsync(String host, String method, final Map<String, String> params, final ResponseCallback<T> callback) {
        addCommonParams(method, params);
        HttpClient.getInstance().enqueueGet(host, params, callback);
    }

    /**
     * The six protocol fields are put before signing, so the md5 signature covers them along with
     * the caller's entries. The sign key itself is added last, so it is not signed. If signing
     * throws IOException, no sign entry is added and the request is still sent.
     */
    public static void addCommonParams(String method, final Map<String, String> params) {
        params.put("method", method);
        params.put("app_key", AppConfig.appKey);
        params.put("timestamp", TimeUtils.getTimestamp());
        params.put("v", "2.0");
        params.put("sign_method", "md5");
        params.put("format", "json");
        try {
            params.put("sign", SignUtils.sign(params, AppConfig.appSecret, "md5"));
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "request sign generate failed!");
            UTErrorCode errorCode = UTErrorCode.UT_SIGN_PARAMS_ERROR;
            UTTracker.trackError(errorCode.type, errorCode.code, e.getMessage());
        }
    }

    private <T> void enqueueGet(String url, Map<String, String> params, final ResponseCallback<T> callback) {
        // A null map is replaced by an empty one so that buildUrl can iterate it. On the
        // requestAsync path the map is never null here, since addCommonParams has already written
        // to it.
        if (null == params) {
            params = new HashMap<>();
        }

        url = buildUrl(url,params);
        Logger.debug(LOG_TAG, "get form async request:" + url);
        final Request request = new Request.Builder().url(url).build();
        // The callbacks run on an OkHttp worker thread; every result is handed to the main thread
        // through handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is logged and tracked, the response is closed, and the callback
                // receives a response failure on the main thread.
                if (response.isSuccessful()) {
                    // string() reads the whole body on the worker thread and closes it, so only
                    // the finished text is posted on.
                    final String responseStr = response.body().string();
                    handleResponse(responseStr, callback);
                } else {
                    logHttpError(response);
                    final int httpCode = response.code();
                    // The body is never read on this path, so it is closed explicitly to release
                    // the connection.
                    response.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The HTTP status appears only in the message text; the code
                                // passed is the generic network error code.
                                callback.responseFailure("response code:" + httpCode, LocalError.UNKNOWN_NET_ERROR.code);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * build get request url
     */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, String> entry: params.entrySet()) {
            if (first && !url.contains("?")) {
                sb.append("?");
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue()));
        }
        return sb.toString();
    }


    /**
     * Logs a failed request and reports it to the callback on the main thread.
     */
    private void notifyFailure(final Request request, final IOException e, final ResponseCallback callback) {
        // Logs the full request URL and the IO error message, then reports the error to UTTracker
        // before switching threads.
        Logger.error(LOG_TAG, "request fail," + "request url:" +request.url().toString() + ", error msg:" + e.getMessage());
        final UTErrorCode errorCode = UTErrorCode.UT_REQUEST_FAIL_ERROR;
        UTTracker.trackError(errorCode.type, errorCode.code, e.getMessage());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.requestFailure(e);
                }
            }
        });
    }

    /**
     * JSON decoding happens inside the posted Runnable, so parsing runs on the main thread.
     */
    private <T> void handleResponse(final String json, final ResponseCallback<T> callback) {
        Logger.debug(LOG_TAG, "response result:" + json);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                try {
                    // The body is first decoded as ErrorResponse. Only when it has an
                    // error_response marked not successful is it reported as a failure; otherwise
                    // the same text is decoded a second time into the callback's class.
                    ErrorResponse errorResponse = fromJson2(json, ErrorResponse.class);
                    if (null != errorResponse &&
                            null != errorResponse.getError_response()
                            && !errorResponse.getError_response().isSuccess()) {
                        // A non-empty sub_msg takes priority: sub_msg and sub_code are reported
                        // and tracked as a sub error. Otherwise msg and code are used and tracked
                        // as a remote error. In both cases the numeric code comes from
                        // ErrorCodeUtils.parseCode.
                        if (!TextUtils.isEmpty(errorResponse.getError_response().getSub_msg())) {
                            String msg = errorResponse.getError_response().getSub_msg();
                            int code = ErrorCodeUtils.parseCode(errorResponse.getError_response().getSub_code());
                            callback.responseFailure(msg,code);

                            final UTErrorCode errorCode = UTErrorCode.UT_RESPONSE_SUB_ERROR;
                            UTTracker.trackError(errorCode.type, code, msg);
                        } else {
                            String msg = errorResponse.getError_response().getMsg();
                            int code = ErrorCodeUtils.parseCode(errorResponse.getError_response().getCode());
                            callback.responseFailure(msg,code);

                            final UTErrorCode errorCode = UTErrorCode.UT_RESPONSE_REMOTE_ERROR;
                            UTTracker.trackError(errorCode.type, code, msg);
                        }
                    } else {
                        // Reached when error_response is absent or reports success.
                        T t = fromJson2(json, callback.getClazz());
                        callback.responseSuccess(t);
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed body, from either decoding pass, maps to the local
                    // JSON_PARSE_ERROR code.
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "JsonSyntaxException ," + "e:" + e.getMessage());
                    callback.responseFailure("JsonSyntaxException", LocalError.JSON_PARSE_ERROR.code);

                    final UTErrorCode errorCode = UTErrorCode.UT_JSON_SYNTAX_ERROR;
                    UTTracker.trackError(errorCode.type, errorCode.code, e.getMessage());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "ClassCastException ," + "e:" + e.getMessage());
                    callback.responseFailure("ClassCastException", LocalError.JSON_PARSE_ERROR.code);

                    final UTErrorCode errorCode = UTErrorCode.UT_CLASS_CAST_ERROR;
                    UTTracker.trackError(errorCode.type, errorCode.code, e.getMessage());
                } catch (Exception e) {
                    // Any other exception ends here, including one thrown by responseSuccess
                    // itself, because the callback calls sit inside the try.
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "parse response result occur error!," + "e:" + e.getMessage());
                    callback.responseFailure("unKnowException", LocalError.UNKNOWN_NET_ERROR.code);

                    final UTErrorCode errorCode = UTErrorCode.UT_UNCAUGHT_ERROR;
                    UTTracker.trackError(errorCode.type, errorCode.code, e.getMessage());
                }
            }
        });
    }

    private <T> T fromJson2(String json, Class<T> clazz) {
        // A new Gson instance is built on each call.
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    private void logHttpError(Response response) {
        String msg = "response body error,request url:" +response.request().url() + "," +
                "response code:" + response.code();
        // Logged at debug level only, although it is also tracked as a response failure.
        Logger.debug(LOG_TAG, msg);
        UTErrorCode errorCode = UTErrorCode.UT_RESPONSE_FAIL_ERROR;
        UTTracker.trackError(errorCode.type, errorCode.code, "response code:" + response.code());
    }
}
