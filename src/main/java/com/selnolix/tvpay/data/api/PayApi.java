/*
 * Wraps the shared ApiClient for payment-server calls: fetching pay channels, creating a pre-trade
 * order, and downloading protocol and picture files. The constructor points the client at baseUrl,
 * so the relative paths given to post resolve against it. Both JSON calls take the same path: Gson
 * parses an envelope, a ret_code other than "0" goes to the caller as "msg:code", the ciphertext
 * is decrypted with ParamCodec and parsed into the result bean, and any missing piece or exception
 * becomes a generic failure whose code part is the text "null". Downloads only log and relay, and
 * close releases the client.
 */
package com.selnolix.tvpay.data.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.data.bean.createorder.CreateOrderRequest;
import com.selnolix.tvpay.data.bean.createorder.OrderAnsDataJson;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.data.bean.getpaychannel.GetPayChannelRequest;
import com.selnolix.tvpay.data.bean.getpaychannel.PayChannelSuccessJson;
import com.selnolix.tvpay.data.bean.getpaychannel.PaychannelStatus;
import com.selnolix.tvpay.net.ApiClient;
import com.selnolix.tvpay.utils.DeviceInfo;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.ParamCodec;

import java.io.File;

/**
 * Pay api
 */
public class PayApi {

    /**
     * Read only in the constructor, so changing it affects only PayApi instances created
     * afterwards.
     */
    public static String baseUrl = "https://tvpay.example/kkpayserver/";
    public Activity activity;
    public ApiClient httpClient;

    public PayApi(Activity activity) {
        this.activity = activity;
        // The client comes from getInstance with this activity and is then given baseUrl, before
        // any request is sent.
        httpClient = ApiClient.getInstance(activity);
        httpClient.setBaseUrl(baseUrl);
    }

    /**
     * 获取支付渠道
     */
    public void getPayChannel(final SelnolixPayOrderBuilder getBuilder, final ApiClient.ResultCallback<PayChannelSuccessJson, String> callback) {
        // The request object builds the form body from the builder; getPostData supplies it to the
        // POST below.
        GetPayChannelRequest getPayChannelRequest = new GetPayChannelRequest(getBuilder);
        httpClient.post("payChannel/f2f.do", getPayChannelRequest.getPostData(), new ApiClient.ResultCallback<String, String>() {
            @Override
            public void onSuccess(String response) {
                Logger.info("getChannelSuccess：" + response);
                try {
                    PaychannelStatus status = new Gson().fromJson(response, PaychannelStatus.class);
                    // Comparing from the literal means a null ret_code takes the failure branch
                    // instead of throwing; a null ret object throws and ends in the catch below.
                    if (!"0".equals(status.getRet().getRet_code())) {
                        callback.onFailure(status.getRet().getRet_msg() + ":" + status.getRet().getRet_code());
                        return;
                    }
                    if (TextUtils.isEmpty(status.getData())) {
                        // Concatenating null gives a message ending in ":null", keeping the same
                        // message:code shape used for server errors.
                        callback.onFailure("网络异常，请检查您的网络" + ":" + null);
                        return;
                    }
                    // Here the whole data field is the ciphertext; if decryption yields null, the
                    // length call below throws and the catch reports a network error.
                    String jsonData = ParamCodec.decryptParams(status.getData());
                    Logger.error("dev", "decrypted length:" + jsonData.length());
                    PayChannelSuccessJson json = new Gson().fromJson(jsonData, PayChannelSuccessJson.class);
                    // Gson returns null for empty input, so an empty decrypted string ends here
                    // rather than in onSuccess.
                    if (json == null) {
                        callback.onFailure("网络异常，请检查您的网络" + ":" + null);
                        return;
                    }
                    callback.onSuccess(json);
                } catch (Throwable e) {
                    Logger.error("catch", "---" + e.toString());
                    e.printStackTrace();
                    callback.onFailure("网络异常，请检查您的网络" + ":" + null);
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.info("getChannelError：" + message);
                // The transport message is only logged; the caller receives a fixed "server busy"
                // text with ":null".
                callback.onFailure("服务器有点繁忙，请稍后再试。" + ":" + null);
            }
        });
    }

    /**
     * 获取协议
     */
    public void getProtocol(final String url, String appName, String fileName, final ApiClient.ResultCallback<File, String> callback) {
        // The file location comes from appName and fileName as interpreted by ApiClient.download;
        // results are relayed unchanged.
        httpClient.download(url, appName, fileName,
                new ApiClient.ResultCallback<File, String>() {

                    @Override
                    public void onSuccess(File response) {
                        Logger.info("getProtocolSuccess：" + response.getAbsolutePath());
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.info("getProtocolError：" + message);
                        callback.onFailure(message);
                    }
                }
        );
    }

    /**
     * 获取图片
     */
    public void getPicture(final String url, String appName, String fileName, final ApiClient.ResultCallback<File, String> callback) {
        httpClient.download(url, appName, fileName,
                new ApiClient.ResultCallback<File, String>() {

                    @Override
                    public void onSuccess(File response) {
                        Logger.info("getPictureSuccess：" + response.getAbsolutePath());
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(String message) {
                        // A null failure message is dropped without calling the caller's callback,
                        // so the caller then gets no result at all.
                        if (message != null) {
                            Logger.info("getPictureError：" + message);
                            callback.onFailure(message);
                        }
                    }
                }
        );
    }

    /**
     * 获取预交易的订单信息
     */
    public void createOrder(SelnolixPayOrderBuilder getBuilder,
                            String getPayChannelsData,
                            final ApiClient.ResultCallback<OrderSuccessJson, String> callback) {

        CreateOrderRequest createOrderRequest = new CreateOrderRequest(getBuilder, getPayChannelsData);
        // validate runs outside any try block, so anything it throws reaches the caller of
        // createOrder before a request is sent.
        createOrderRequest.validate();
        DeviceInfo.logMap("request.getSignData()", createOrderRequest.getSignData());
        DeviceInfo.logMap("request.getPostData()", createOrderRequest.getPostData());

        // The trailing "?" stays part of the path handed to post.
        httpClient.post("v2/PreCreate/createOrder.do?", createOrderRequest.getPostData(),
                new ApiClient.ResultCallback<String, String>() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.info("onSuccess：" + response);

                        try {
                            OrderAnsDataJson dataJson = new Gson().fromJson(response, OrderAnsDataJson.class);
                            if (!"0".equals(dataJson.getRet().getRet_code())) {
                                callback.onFailure(dataJson.getRet().getRet_msg() + ":" + dataJson.getRet().getRet_code());
                                return;
                            }
                            // Unlike the channel call, the ciphertext sits under data.encrypt; a
                            // null data object throws and is reported by the catch.
                            String jsonData = dataJson.getData().getEncrypt();
                            if (TextUtils.isEmpty(jsonData)) {
                                callback.onFailure("网络异常，请检查您的网络" + ":" + null);
                                return;
                            }
                            jsonData = ParamCodec.decryptParams(jsonData);
                            Logger.info("createOrder onSuccess decrypt length:" + jsonData.length());
                            // A second emptiness check after decryption reports an empty plaintext
                            // before Gson sees it.
                            if (TextUtils.isEmpty(jsonData)) {
                                callback.onFailure("网络异常，请检查您的网络" + ":" + null);
                                return;
                            }
                            OrderSuccessJson orderSuccessJson = new Gson().fromJson(jsonData, OrderSuccessJson.class);
                            if (orderSuccessJson == null) {
                                callback.onFailure("网络异常，请检查您的网络" + ":" + null);
                                return;
                            }
                            callback.onSuccess(orderSuccessJson);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Logger.error("createOrder error " + e.getMessage());
                            callback.onFailure("网络异常，请检查您的网络" + ":" + null);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.info("onError：" + message);
                        // Transport failures here become the network-error text, whereas the
                        // channel call reports the "server busy" text.
                        callback.onFailure("网络异常，请检查您的网络" + ":" + null);
                    }
                });
    }

    /**
     * 清理无效对象
     */
    public void close() {
        httpClient.release();
    }
}
