/*
 * Sends JSON POST requests through one shared OkHttp client and turns AES-encrypted replies into
 * ApiResult objects holding the reply's code, msg and whole JSON. Callers reach it through a
 * lazily built singleton. The post variants differ in where decryption and the callback run: on
 * the OkHttp thread, on the main thread through mainHandler, or not at all. In the variants that
 * reply, a transport failure becomes a result with code -1, while a non-2xx reply or a body that
 * cannot be decrypted and parsed invokes no callback. The two report methods build encrypted usage
 * payloads and send them with no reply expected.
 */
package app.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priterel.edu.two.activity.MyApplication;
import com.priterel.edu.two.model.DeviceInfoModel;
import com.priterel.edu.two.model.TopicReportModel;
import com.priterel.edu.two.model.VideoReportModel;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ApiClient {

    /**
     * Log tag; only login uses it.
     */
    public final String tag = ApiClient.class.getSimpleName();

    /** The transport key of every request and reply (AES/CBC, IV in AesCrypto); the API server shares it. */
    public static final String AES_KEY = "priterel-edu-two";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public static volatile ApiClient instance;

    /**
     * Sent as the app version in every usage report.
     */
    public String appVersion = "1.1.85";

    /**
     * Shared by every request of this class: 20 s to connect and 30 s between reads.
     */
    public OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build();

    /**
     * Bound to the main looper; posting to it moves callbacks off OkHttp's worker threads.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // For JSON serialization
    public Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    /**
     * Receives one ApiResult per request; the thread it runs on depends on the method that sent
     * the request.
     */
    public interface ApiCallback {
        void onResult(ApiResult result);
    }

    /**
     * The unlocked null check keeps later calls cheap, and the second check inside the lock stops
     * two threads that both passed the first check from each creating an instance.
     */
    public static ApiClient getInstance() {
        if(instance == null) {
            synchronized (ApiClient.class) {
                if(instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Main thread resolution request results
     */
    public final void parseAndDispatch(final String body, final ApiCallback callback) {
        // Decryption, parsing and the callback all run on the main thread; a null callback skips
        // the work, and if decryption fails the JSON parse throws, the exception is caught and the
        // callback is not called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    try {
                        String json = AesCrypto.decrypt(AES_KEY, body);
                        JSONObject jsonObject = new JSONObject(json);
                        // getInt and getString throw when code or msg is missing, which also ends
                        // in the catch without a callback.
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("msg");
                        ApiResult result = new ApiResult(code, message, jsonObject);
                        callback.onResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Main thread delivery of a request that failed: code -1 with the failure's message
     */
    public final void dispatchFailure(final IOException e, final ApiCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    // A transport failure has no JSON reply, so data is null.
                    callback.onResult(new ApiResult(-1, e.getMessage(), null));
                }
            }
        });
    }

    /**
     * Post request; the decrypted result is delivered on the network thread
     */
    public void postEncrypted(String url, RequestParams params, final ApiCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(params.toRequestBody())
                .build();

        // Both callbacks below run on an OkHttp worker thread and call the caller's callback
        // without a null check, so a callback must be supplied and must not touch views directly.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                callback.onResult(new ApiResult(-1, e.getMessage(), null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 2xx reply is read; any other status returns without invoking the
                // callback.
                if(response != null && response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String json = AesCrypto.decrypt(AES_KEY, response.body().string());
                        JSONObject jsonObject = new JSONObject(json);

                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("msg");

                        ApiResult result = new ApiResult(code, message, jsonObject);
                        callback.onResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Post request; the decrypted result is delivered on the main thread
     */
    public void postPlain(String url, RequestParams params, final ApiCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(params.toRequestBody())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Unlike postEncrypted, the -1 result reaches the callback on the main thread.
                dispatchFailure(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(response != null && response.isSuccessful()) {
                    try {
                        // Only the raw text is read here; decryption and parsing wait for the main
                        // thread in parseAndDispatch.
                        String body = response.body().string();
                        parseAndDispatch(body, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Post request without reply
     */
    public void postNoReply(String url, RequestParams params, final ApiCallback callback) {
        // This method never invokes the callback; failures are only printed and replies are
        // discarded.
        Request request = new Request.Builder()
                .url(url)
                .post(params.toRequestBody())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is ignored; closing it frees the connection
                response.close();
            }
        });
    }

    public void login(String url, RequestParams params, final ApiCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(params.toRequestBody())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dispatchFailure(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(response != null && response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        // Logs only the reply's length, not its contents.
                        Log.e(tag, "Login result ->" + body.length() + " chars");
                        // Decryption and parsing happen on the network thread; only the finished
                        // result crosses to the main thread.
                        String json = AesCrypto.decrypt(AES_KEY, body);

                        JSONObject jsonObject = new JSONObject(json);

                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("msg");

                        final ApiResult result = new ApiResult(code, message, jsonObject);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An exception thrown by the callback is caught here, so it does
                                // not propagate out of the main looper's message dispatch.
                                try {
                                    callback.onResult(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 统计视频播放次数，vtype或vodType为"0"时不统计
     * @param activity
     * @param vid            视频ID
     * @param vtype          视频类型
     * @param vodType        点播类型
     * @param name           视频名称
     * @param url            视频播放地址
     * @param openCost       打开播放的速度
     * @param closeCost      结束播放的速度
     */
    public void reportVideoPlay(Activity activity, String vid, String vtype, String vodType, String name, String url, String openCost, String closeCost) {
        try {
            // A null vtype or vodType throws here and ends in the outer catch, so nothing is
            // reported.
            if (vtype.equals("0") || vodType.equals("0")) {
                return;
            }
            String devid = NetworkUtils.getDeviceId(activity);
            String pvt = "play";
            String platform = "8";
            String dtype = NetworkUtils.getDeviceType(activity);

            MyApplication app = MyApplication.getInstance();
            // 设备信息
            DeviceInfoModel deviceInfo = app.deviceInfo;

            // The shared device description is serialised and passed through JsonCipher before it
            // becomes one field of the report.
            String json = gson.toJson(deviceInfo);
            String zip = JsonCipher.encode(json);

            // 建立请求结构
            VideoReportModel videoReport = new VideoReportModel(vid, vtype, vodType, name, url, openCost, devid, platform, NetworkUtils.getDeviceModel(), NetworkUtils.getNetworkType(activity), pvt, closeCost, dtype, appVersion, zip);
            // The whole report, device field included, is encrypted with the transport key, so
            // only devid travels unencrypted beside it.
            String data = gson.toJson(videoReport);
            String encrypt = AesCrypto.encrypt(AES_KEY, data);

            // 进行统计请求
            RequestParams params = new RequestParams();
            // The no-argument RequestParams is used, so the common fields such as platid, version
            // and pkgname are absent; the body holds just devid and data.
            params.getParams().addProperty("devid", devid);
            params.getParams().addProperty("data", encrypt);

            // 请求回复
            ApiClient.getInstance().postNoReply("http://backend.company.example/report", params, new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // 不接收回答
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pipeline as reportVideoPlay, with pvt set to topic and no filtering of the arguments;
     * any exception on the way is printed and dropped.
     */
    public void reportTopic(Activity activity,String topicId,String topicName)
    {
        try{
            String devid = NetworkUtils.getDeviceId(activity);
            String pvt = "topic";
            String platform = "8";
            String dtype = NetworkUtils.getDeviceType(activity);

            MyApplication app = MyApplication.getInstance();
            // 获取设备信息
            DeviceInfoModel deviceInfo = app.deviceInfo;
            String json = gson.toJson(deviceInfo);
            String zip = JsonCipher.encode(json);

            // 建立请求结构
            TopicReportModel videoReport = new TopicReportModel(topicId, topicName, devid, platform, NetworkUtils.getDeviceModel(), NetworkUtils.getNetworkType(activity), pvt, dtype, appVersion, zip);
            String data = gson.toJson(videoReport);
            String encrypt = AesCrypto.encrypt(AES_KEY, data);

            // 进行网路请求
            RequestParams params = new RequestParams();
            params.getParams().addProperty("devid", devid);
            params.getParams().addProperty("data", encrypt);

            // 请求结果
            ApiClient.getInstance().postNoReply("http://backend.company.example/report", params, new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // 不接收回答
                }
            });
        }catch (Exception e)
        {e.printStackTrace();}
    }
}
