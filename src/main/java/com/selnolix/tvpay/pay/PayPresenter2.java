/*
 * Drives a payment view by calling a `PayApi` repository and routing each asynchronous result to
 * the attached view, which is a `LoadingFragment` or a `PayFragment`. `parseOrderBuilder` must run
 * first, because the channel and order requests send the parsed `orderBuilder`. The channel
 * request only stores its outcome and tells a `LoadingFragment` to show the pay page;
 * `showChannelResult` later reads that stored outcome for a `PayFragment`. Order creation,
 * trade-status polling and file downloads report to a `PayFragment`. All failures write the shared
 * `errorCode` and `errorMessage` through `parseErrorInfo`.
 */
package com.selnolix.tvpay.pay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolix.tvpay.data.api.PayApi;
import com.selnolix.tvpay.data.api.clock.TradeStatusPresenter;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.data.bean.getpaychannel.PayChannelSuccessJson;
import com.selnolix.tvpay.net.ApiClient;
import com.selnolix.tvpay.utils.Logger;

import java.io.File;

public class PayPresenter2 implements PayContracts.PayController {
    private PayContracts.PayView view;
    private PayApi repository;

    private SelnolixPayOrderBuilder orderBuilder;

    /**
     * Last channel response; together with `errorCode` it decides which branch `showChannelResult`
     * takes.
     */
    private PayChannelSuccessJson payChannel = null;

    /**
     * Shared by every request callback and overwritten by the latest parsed failure, so it
     * reflects whichever request failed last.
     */
    private String errorCode = null;
    private String errorMessage = null;

    private boolean retryPending = false;

    public PayPresenter2(PayApi repository) {
        this.repository = repository;
    }

    @Override
    public void attach(PayContracts.PayView view) {
        this.view = view;
    }

    @Override
    public void release() {
        // Every callback checks `view` for null, so results that arrive after release are dropped.
        view = null;
    }

    public void cancelRequests() {
        repository.close();
    }

    public SelnolixPayOrderBuilder getOrderBuilder() {
        return orderBuilder;
    }

    /**
     * Must be called before `requestPayChannel` or `createOrder`, which both pass `orderBuilder`
     * to the repository.
     */
    public void parseOrderBuilder(String strOrderBuilder) {
        Gson gson = new Gson();
        orderBuilder = gson.fromJson(strOrderBuilder, SelnolixPayOrderBuilder.class);
    }

    public void requestPayChannel() {

        repository.getPayChannel(orderBuilder, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onChannelSuccess((PayChannelSuccessJson) data);
            }

            @Override
            public void onFailure(Object error) {
                onChannelFailure((String) error);
            }

            public void onChannelSuccess(PayChannelSuccessJson channelSuccessJson) {
                // Clearing old errors here lets `showChannelResult` take the loaded branch after a
                // retry succeeds.
                payChannel = channelSuccessJson;
                errorCode = null;
                errorMessage = null;

                if (view != null && view instanceof LoadingFragment) {
                    Logger.error("channelError", "executeLoadingFragment");
                    ((LoadingFragment) view).showPayPage();
                }
            }

            // `payChannel` is left as it was; with a null `errorInfo`, the error fields from
            // earlier requests stay in place. Success and failure both lead to the pay page, and
            // the outcome is read later.
            public void onChannelFailure(String errorInfo) {
                if (errorInfo != null) {
                    Logger.error("channelError", errorInfo);
                    parseErrorInfo(errorInfo);
                }

                if (view != null && view instanceof LoadingFragment) {
                    Logger.error("channelError", "executeLoadingFragment");
                    ((LoadingFragment) view).showPayPage();
                }
            }
        });
    }

    public void showChannelResult() {
        // This step expects the view to be a `PayFragment`. For example, a loaded channel with no
        // error goes to `onChannelsLoaded`, while a failure "E1:timeout" calls `showChannelList`
        // with "E1" and "timeout".
        if (payChannel != null && errorCode == null) {
            ((PayFragment) view).onChannelsLoaded(payChannel);
        } else {
            ((PayFragment) view).showChannelList(errorCode, errorMessage);
        }
    }

    public void createOrder(final String channelId) {
        // `channelId` is final so the callbacks can tell the view which channel the order was for.
        repository.createOrder(orderBuilder, channelId, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onOrderSuccess((OrderSuccessJson) data);
            }

            @Override
            public void onFailure(Object error) {
                onOrderFailure((String) error);
            }

            public void onOrderSuccess(OrderSuccessJson orderSuccessJson) {
                if (view != null && view instanceof PayFragment) {
                    ((PayFragment) view).onOrderCreated(orderSuccessJson, channelId);
                }
            }

            public void onOrderFailure(String errorInfo) {
                if (errorInfo != null) {
                    Logger.error("createOrderError", errorInfo);
                    parseErrorInfo(errorInfo);
                }
                if (view != null && view instanceof PayFragment) {
                    ((PayFragment) view).onOrderFailed(errorCode, errorMessage, channelId);
                }
            }
        });
    }

    // Error info has the form "code:message"; a message of "null" is ignored.
    private void parseErrorInfo(String errorInfo) {
        // Reset first so that a field missing from this error cannot keep a value from an earlier
        // failure.
        errorCode = null;
        errorMessage = null;

        // Worked cases: "1001:Timeout" gives code "1001" and message "Timeout". "1001:null" and
        // "1001:" give code "1001" and a null message, because split drops trailing empty parts.
        // ":x" gives a null code and message "x". In "a:b:c" only "b" is kept as the message.
        String[] strs = errorInfo.split(":");
        if (!TextUtils.isEmpty(strs[0])) {
            errorCode = strs[0];
        }

        if (strs.length > 1 && !TextUtils.isEmpty(strs[1]) && !strs[1].equals("null")) {
            errorMessage = strs[1];
        }
    }

    public void queryTradeStatus(final TradeStatusPresenter tradeStatus) {
        // The callback is registered before `start` so that no status result can arrive without a
        // receiver.
        tradeStatus.setCallback(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onPaySuccess((String) data);
            }

            @Override
            public void onFailure(Object error) {
                onTradeStatusError((String) error);
            }

            public void onPaySuccess(String result) {
                if (view != null && view instanceof PayFragment) {
                    ((PayFragment) view).onPaySuccess(tradeStatus.getOrder().getPay_channel());
                }
            }

            public void onTradeStatusError(String errorInfo) {
                if (errorInfo != null) {
                    Logger.error("getTrateStatusError", errorInfo);
                    parseErrorInfo(errorInfo);
                }
                if (view != null && view instanceof PayFragment) {
                    ((PayFragment) view).onPayError(errorCode, errorMessage, tradeStatus);
                }
            }
        });
        tradeStatus.start();
    }

    /**
     * Fetches a channel icon through `getPicture`. Success reports the file with the requested
     * `filePath`; failure ignores the error text and hands the same url back to the view's
     * `downloadChannelIcons`.
     */
    public void fetchPayFile(final String filePath, final String md5, final String url) {
        repository.getPicture(filePath, md5, url, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onFileReady((File) data);
            }

            @Override
            public void onFailure(Object error) {
                onFileFailure((String) error);
            }

            public void onFileReady(File file) {
                if (view != null && view instanceof PayFragment) {
                    ((PayFragment) view).onChannelIconDownloaded(file, filePath);
                }
            }

            public void onFileFailure(String arg0) {
                if (view != null && view instanceof PayFragment) {
                    ((PayFragment) view).downloadChannelIcons(url);
                }
            }
        });
    }

    /**
     * Same pattern as `fetchPayFile`, but for protocol files through `getProtocol`; failure passes
     * the url back to `downloadProtocol`.
     */
    public void downloadPayFile(final String filePath, final String md5, final String url) {
        repository.getProtocol(filePath, md5, url, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onFileReady((File) data);
            }

            @Override
            public void onFailure(Object error) {
                onFileFailure((String) error);
            }

            public void onFileReady(File file) {
                if (view != null && view instanceof PayFragment) {
                    ((PayFragment) view).onProtocolFileReady(file, filePath);
                }
            }

            public void onFileFailure(String arg0) {

                if (view != null && view instanceof PayFragment) {
                    ((PayFragment) view).downloadProtocol(url);
                }

            }
        });
    }
}
