/*
 * Runs a QR-code payment screen for one order. When the view is created it fetches the pay channel
 * list, downloads each channel's icon, orders the first channel and shows its QR code with the
 * price. Picking another tab reuses that channel's cached order and QR bitmap, keyed by payType,
 * or places a new order. After an order succeeds, a background HandlerThread posts the order
 * status every 5 seconds, up to 360 times, and reports success or failure through PayContext's
 * completion callback before stopping. Load errors replace the content with an inflated error stub
 * whose reload button starts the channel load again.
 */
package com.obrilor.sdk.internal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemProperties;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sdk.net.ApiConfig;
import app.sdk.net.ResponseCallback;
import app.sdk.net.task.RequestDispatcher;
import app.sdk.base.core.ui.AgreementDialog;
import app.sdk.base.core.ui.ConfirmDialog;
import app.sdk.core.net.view.dialog.LoadingDialog;
import app.sdk.core.ui.widget.indicator.TabAdapter;
import app.sdk.base.core.ui.widget.TabItem;
import app.sdk.helper.callback.PayCallback;
import app.sdk.helper.callback.PayCompletionCallback;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sdk.util.AppInfo;
import app.sdk.util.AssetUtils;
import app.sdk.util.DrawableUtils;
import app.sdk.util.HttpClient;
import app.sdk.util.QrCodeRenderer;
import app.sdk.util.StatisticsReporter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.internal.PayContext;
import com.obrilor.sdk.internal.auth.ChannelListRequest;
import com.obrilor.sdk.internal.auth.PayOrderRequest;
import com.obrilor.sdk.internal.response.LoginResponse;
import com.obrilor.sdk.internal.response.LoginResponse.LoginUser;
import com.obrilor.sdk.internal.response.PayQrResponse;
import com.obrilor.sdk.internal.ui.widget.TvTabIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 二维码支付页面
 */
public class PayQrCodeFragment extends Fragment implements TvTabIndicator.OnItemSelectedListener {
    private static final String TAG = "PayQrCodeFragment";
    public View rootView;
    public RelativeLayout priceLayout;
    public TextView realMoneyView;
    public LinearLayout menuTipLayout;
    public TextView tipSuffixView;
    public TvTabIndicator tabIndicator;
    public TabAdapter tabAdapter;
    public TextView actionDescView;
    /**
     * Agreement text read from assets on the first showAgreement call and reused after that; it
     * stays null if the read returned null.
     */
    public String agreementText;
    public AgreementDialog agreementDialog;
    // 定时结果查询计数器
    public int pollCount;
    public ImageView qrCodeView;
    public ImageView payImageView;
    public LoadingDialog loadingDialog;
    /**
     * Both sizes come from dimension resources in onCreateView and go to QrCodeRenderer.render as
     * (qrWidth, qrWidth, qrHeight).
     */
    public int qrWidth;
    public int qrHeight;
    // 监听支付结果的子线程
    public HandlerThread pollThread;
    public Handler pollHandler;
    /**
     * Set by startPolling and cleared by stopPolling; pollRunnable checks it on entry, so a run
     * already queued after a stop does nothing.
     */
    public boolean polling;
    public Runnable pollRunnable;
    /**
     * The order this fragment was built for. Its app order code must equal PayContext's current
     * order code before any PayCallback is invoked.
     */
    public PayOrderData payOrderData;
    // 轮询间隔，5s
    private static final int POLL_TIME_GAP = 5000;
    // 默认轮询最大次数,30分钟
    private static final int POLL_TIMES = 360;
    // 订单结果确认地址
    public static final String STATUS_URL = ApiConfig.baseUrl + "/app/v1/sdk/pay/status";
    // 异常页面
    public View stubView;
    // "检查网络"按钮
    public TextView checkNetView;
    // "重新加载"按钮
    public TextView reloadView;
    // key : 支付方式图标URL，value: 支付方式图标
    public HashMap<String, Bitmap> channelBitmaps;
    // key: 支付方式编码，如weixin：51，value: 支付二维码信息
    public HashMap<String, PayQrResponse.PayQrCode> orderInfos;
    // key: 支付方式编码，value: 已生成的支付二维码图标
    public HashMap<String, Bitmap> qrBitmaps;
    // 支付渠道列表
    public List<LoginUser> payChannels;

    /**
     * Builds the empty caches and the polling runnable. Nothing starts until onCreateView calls
     * loadChannels.
     */
    public PayQrCodeFragment(PayOrderData payOrderData) {
        new AtomicBoolean(false);
        this.channelBitmaps = new HashMap<>();
        this.orderInfos = new HashMap<>();
        this.qrBitmaps = new HashMap<>();
        this.polling = false;
        // Runs on pollThread's looper, so the blocking HttpClient.post stays off the UI thread.
        // Each run reschedules itself at the bottom unless the order reached a final status.
        this.pollRunnable = new Runnable() {
            @Override
            public void run() {
                // stopPolling clears the flag before it tears down the handler, so a run that was
                // already posted returns here without a request.
                if (!PayQrCodeFragment.this.isPolling()) {
                    return;
                }
                // The count is kept across startPolling calls, and both this runnable and
                // startPolling refuse to post once it reaches POLL_TIMES.
                ++PayQrCodeFragment.this.pollCount;
                // buildStatusRequest reads the package name through getActivity(), so this needs
                // the fragment to still be attached.
                String payRequestJson = PayQrCodeFragment.this.buildStatusRequest(PayQrCodeFragment.this.payOrderData.getAppOrderCode());
                String result = HttpClient.post(STATUS_URL, payRequestJson);
                Log.i(TAG, "result = " + result);
                // An empty response skips parsing and goes straight to the reschedule check.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resJson = JSON.parseObject(result);
                        Log.i(TAG, "resJson = " + resJson);
                        if (resJson != null) {
                            // A missing retCode throws inside the try. Like any other parse or
                            // decrypt failure, it is caught and the next poll is still scheduled.
                            int retCode = resJson.getInteger("retCode").intValue();
                            Log.i(TAG, "retCode = " + retCode);
                            if (retCode == 200) {
                                String dataStr = resJson.getString("data");
                                // The data field is encrypted; RequestDispatcher decrypts it
                                // before it is parsed as JSON.
                                String jsonStr = RequestDispatcher.getInstance().decrypt(dataStr);
                                Log.i(TAG, "dataStr = " + jsonStr);
                                if (!TextUtils.isEmpty(jsonStr)) {
                                    JSONObject dataJson = JSON.parseObject(jsonStr);
                                    Log.i(TAG, "dataJson = " + dataJson);
                                    if (dataJson != null) {
                                        String status = dataJson.getString("status");
                                        Log.i(TAG, "status = " + status);
                                        PayCompletionCallback payCallback;
                                        // Only "success" and "failed" (any case) end polling. Any
                                        // other status, or a non-200 retCode, polls again.
                                        if ("success".equalsIgnoreCase(status)) {
                                            payCallback = PayContext.INSTANCE.getPayConfig();
                                            if (payCallback != null) {
                                                payCallback.onSuccess(null);
                                            }
                                            // Stops after the callback so no further status
                                            // request is posted for a finished order.
                                            PayQrCodeFragment.this.stopPolling();
                                            return;
                                        }

                                        // A failed payment reports error code 0 with an empty
                                        // message to the completion callback.
                                        if ("failed".equalsIgnoreCase(status)) {
                                            payCallback = PayContext.INSTANCE.getPayConfig();
                                            if (payCallback != null) {
                                                payCallback.onError(0, "");
                                            }
                                            PayQrCodeFragment.this.stopPolling();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // pollHandler is null after stopPolling, so this check also ends the loop if
                // polling was stopped while the request was running. Example: the 360th run raises
                // pollCount to 360, and 360 < 360 is false, so no repost. That is 360 runs 5000 ms
                // apart, about 30 minutes plus request time.
                if (PayQrCodeFragment.this.pollHandler != null && PayQrCodeFragment.this.pollCount < POLL_TIMES) {
                    PayQrCodeFragment.this.pollHandler.postDelayed(PayQrCodeFragment.this.pollRunnable, POLL_TIME_GAP);
                }

            }
        };
        this.payOrderData = payOrderData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view lookups below rely on the ids in this layout. onItemSelected, showErrorView and
        // the rest use these fields without null checks.
        this.rootView = inflater.inflate(LayoutRes.pay_qrcode, container, false);

        this.priceLayout = (RelativeLayout) this.rootView.findViewById(IdRes.pay_price_layout);
        this.realMoneyView = (TextView) this.rootView.findViewById(IdRes.real_money);
        this.menuTipLayout = (LinearLayout) this.rootView.findViewById(IdRes.pay_menu_tip);
        tipSuffixView = (TextView) this.rootView.findViewById(IdRes.pay_tip_suffix);

        // The string must be at least 11 characters long, or the second setSpan throws. Characters
        // 0–2 and 3–10 get separate colours, each with 0x66 alpha (about 40% opacity).
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(StringRes.choose_text));
        ssb.setSpan(new ForegroundColorSpan(0x66EEEEEE), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0x66EB6100), 3, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        this.tipSuffixView.setText(ssb);

        TextView tipTelTv = (TextView) this.rootView.findViewById(IdRes.pay_tip_tel);
        // The brand is read from the system property ro.build.brand and matched case-insensitively
        // as a substring.
        String brand = SystemProperties.get("ro.build.brand");
        // On these brands the help phone line is left blank. Elsewhere, a obrilor channel build
        // gets the obrilor help number, and any other build keeps whatever text the layout holds.
        if (brand != null && (brand.toLowerCase(Locale.getDefault()).contains("cvte")
                || brand.toLowerCase(Locale.getDefault()).contains("cultraview")
                || brand.toLowerCase(Locale.getDefault()).contains("toptech"))) {
            tipTelTv.setText("");
        } else if (AssetUtils.isTvDevice(this.getActivity())) {
            String channelName = AppInfo.getChannel(this.getActivity());
            if (channelName != null && channelName.contains("obrilor")) {
                tipTelTv.setText(StringRes.help_tel_fun);
            }
        }

        this.tabIndicator = (TvTabIndicator) this.rootView.findViewById(IdRes.indicator);
        this.tabIndicator.setOnItemSelectedListener(this);
        this.actionDescView = (TextView) this.rootView.findViewById(IdRes.action_decript);
        this.qrCodeView = (ImageView) this.rootView.findViewById(IdRes.pay_qrcode);
        this.payImageView = (ImageView) this.rootView.findViewById(IdRes.pay_image);

        // Reports the start of payment once for each created view, before any channel has loaded.
        StatisticsReporter.reportPayStart(getActivity(), this.payOrderData.getAccountName());

        // getDimension returns pixels as a float, and the cast truncates it toward zero.
        this.qrWidth = (int) this.getResources().getDimension(DimenRes.dimen_500px);
        this.qrHeight = (int) this.getResources().getDimension(DimenRes.dimen_43px);

        // Starts the flow: channel list, then icons, then an order for channel 0, then the QR code
        // and polling.
        loadChannels();

        return this.rootView;
    }


    /**
     * Forwards an error only while PayContext's current order is this fragment's order, so a
     * fragment left over from an older order stays silent.
     */
    public void reportPayResult(int errCode, String msg) {
        PayCallback payCallback = PayContext.INSTANCE.getPayInfo();
        PayOrderData orderData = PayContext.INSTANCE.getOrderData();
        if (payCallback != null && orderData != null &&
                TextUtils.equals(orderData.getAppOrderCode(), this.payOrderData.getAppOrderCode())) {
            payCallback.onError(errCode, msg);
        }
    }

    /**
     * 当某个支付渠道被选择时，显示其二维码，二维码不存在时请求支付订单
     */
    @Override
    public void onItemSelected(View itemView, int position, int selectedItem) {
        // Clears the previous channel's images and hides price and tips first, so a stale QR code
        // never shows under the new tab while its order loads.
        payImageView.setImageDrawable(null);
        qrCodeView.setImageDrawable(null);
        priceLayout.setVisibility(View.INVISIBLE);
        menuTipLayout.setVisibility(View.INVISIBLE);

        // 对应某个支付渠道的二维码是否已经存在
        LoginUser payChannel = this.payChannels.get(selectedItem);
        // The cache key is the channel's payType. An order exists only after requestPayOrder's
        // onSuccess has stored one under the same payType.
        PayQrResponse.PayQrCode qrCode = this.orderInfos.get(payChannel.payType);
        if (qrCode != null) {
            showChannel(payChannel);
        } else {
            showLoading(true);
            requestPayOrder(selectedItem);
        }
    }

    /**
     * 显示某个支付渠道
     */
    public final void showChannel(LoginUser payChannel) {
        // hideErrorView also dismisses the loading dialog and makes every content view visible
        // again before the QR code is drawn.
        hideErrorView();
        loadChannelQrCode(payChannel);
    }

    /**
     * 显示支付渠道列表
     */
    public final void showChannels(List<LoginUser> payChannels, int index) {
        hideErrorView();

        // Tab items are built on every call but only used the first time, because a later call
        // keeps the existing adapter.
        List<TabItem> tabItems = new ArrayList<>();
        int i = 0;
        for (; i < payChannels.size(); i++) {
            TabItem ti = new TabItem();
            // The tab title is taken from the channel's sessionToken field.
            ti.setTitle(payChannels.get(i).sessionToken);
            // Channels whose email field is exactly "1" get the privilege icon.
            // updateTipForChannel uses the same flag to show that channel's tip text.
            if ("1".equals(payChannels.get(i).email)) {
                ti.setIcon(getResources().getDrawable(DrawableRes.privilege));
            }
            tabItems.add(ti);
        }
        // The adapter is created once. Later calls, for example after a tab change or a successful
        // reload, only load the QR code for the given index.
        if (this.tabAdapter == null) {
            this.tabAdapter = new TabAdapter();
            this.tabAdapter.setItems(tabItems);
            this.tabIndicator.setAdapter(this.tabAdapter);
            // Posted so focus is set after the indicator has laid out the new adapter's tabs.
            this.tabIndicator.post(new Runnable() {
                @Override
                public void run() {
                    PayQrCodeFragment.this.tabIndicator.focusSelectedTab();
                }
            });

            // The listener is added once, with the adapter, and runs on every global layout pass.
            // It always positions the tip for channel 0.
            this.tabIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateTipForChannel(0);
                }
            });
        }
        // The index must be valid in payChannels; requestPayOrder checked it before posting this
        // call.
        loadChannelQrCode(payChannels.get(index));
    }

    /**
     * 根据支付方式生成二维码图像，并显示
     */
    public final void loadChannelQrCode(final LoginUser payChannel) {
        // Icons were downloaded in loadChannels and are keyed by icon URL. A missing or failed
        // download leaves the image empty.
        Bitmap bitmap = this.channelBitmaps.get(payChannel.iconUrl);
        if (bitmap != null) {
            payImageView.setImageBitmap(bitmap);
        }
        PayQrResponse.PayQrCode qrCode = this.orderInfos.get(payChannel.payType);
        if (qrCode != null) {
            // A cached QR bitmap means the order and rendering are both done, so the view is
            // filled in directly and no background task starts.
            bitmap = this.qrBitmaps.get(payChannel.payType);
            if (bitmap != null) {
                this.qrCodeView.setImageBitmap(bitmap);
                this.priceLayout.setVisibility(View.VISIBLE);
                // The price is shown as the order's pay money followed by one space.
                this.realMoneyView.setText(new StringBuilder().append(this.payOrderData.getPayMoney()).append(" ").toString());
                this.menuTipLayout.setVisibility(View.VISIBLE);
                return;
            }
        }

        Bitmap payLogoBitmap = null;
        // 支付宝或微信支付在二维码中间增加支付LOGO
        if ("50".equalsIgnoreCase(payChannel.payType)) {
            payLogoBitmap = DrawableUtils.toBitmap(getResources().getDrawable(DrawableRes.qrcode_ali_logo));
        } else if ("51".equalsIgnoreCase(payChannel.payType)) {
            payLogoBitmap = DrawableUtils.toBitmap(getResources().getDrawable(DrawableRes.qrcode_weixin_logo));
        }
        // Rendering runs off the UI thread, and onPostExecute applies the result on the UI thread.
        // Without an order for this payType, doInBackground returns null and nothing is shown.
        AsyncTask<Bitmap, Void, Bitmap> asyncTask = new AsyncTask<Bitmap, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Bitmap... params) {
                // The order is read again at run time, not taken from the earlier lookup. A
                // payType with no logo still passes a one-element array holding null.
                PayQrResponse.PayQrCode qrCode = PayQrCodeFragment.this.orderInfos.get(payChannel.payType);
                if (qrCode != null && params != null && params.length > 0) {
                    return QrCodeRenderer.render(qrCode.qrCodeUrl, params[0], PayQrCodeFragment.this.qrWidth, PayQrCodeFragment.this.qrWidth, PayQrCodeFragment.this.qrHeight);
                } else {
                    return null;
                }
            }


            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                if (result != null) {
                    // The task can finish after the fragment has been detached. Its views are then
                    // left alone and the bitmap is not cached.
                    if (PayQrCodeFragment.this.getActivity() == null) {
                        Log.i(TAG, "displayImage(), doInBackground(), getActivity() is null.");
                    } else {
                        PayQrCodeFragment.this.qrCodeView.setImageBitmap(result);
                        PayQrCodeFragment.this.priceLayout.setVisibility(View.VISIBLE);
                        PayQrCodeFragment.this.realMoneyView.setText(new StringBuilder().append(PayQrCodeFragment.this.payOrderData.getPayMoney()).append(" ").toString());
                        PayQrCodeFragment.this.menuTipLayout.setVisibility(View.VISIBLE);
                        // Cached only after a successful display, so a later selection of this
                        // channel takes the fast path above.
                        PayQrCodeFragment.this.qrBitmaps.put(payChannel.payType, result);
                    }
                }
            }

        };
        // The logo is the task's only parameter. It is null for every payType except "50" and
        // "51".
        asyncTask.execute(payLogoBitmap);
    }


    /**
     * Signs the order code as an encrypted JSON of appPkgName and appOrderCode. The body sent is
     * {appPkgName, sign}, with the package name also in plain text.
     */
    public String buildStatusRequest(String orderCode) {
        JSONObject params = new JSONObject();
        params.put("appPkgName", this.getActivity().getPackageName());
        params.put("appOrderCode", orderCode);
        String sign = RequestDispatcher.getInstance().encrypt(JSON.toJSONString(params));
        JSONObject payload = new JSONObject();
        payload.put("appPkgName", this.getActivity().getPackageName());
        payload.put("sign", sign);
        return JSON.toJSONString(payload);
    }

    /**
     * Uses the same current-order check as reportPayResult. showExitDialog calls it with 0 when
     * the user confirms leaving.
     */
    public void reportResultCode(int resultCode) {
        PayCallback payCallback = PayContext.INSTANCE.getPayInfo();
        PayOrderData orderData = PayContext.INSTANCE.getOrderData();
        if (payCallback != null && orderData != null &&
                TextUtils.equals(orderData.getAppOrderCode(), this.payOrderData.getAppOrderCode())) {
            payCallback.onCode(resultCode);
        }
    }

    /**
     * Places an order for one channel. On success it caches the QR data, shows the channel,
     * notifies the PayCallback and starts polling.
     */
    public final void requestPayOrder(final int index) {
        // A null list or an out-of-range index places no order and shows the error page.
        if (this.payChannels != null && index >= 0 && index < this.payChannels.size()) {
            final LoginUser payChannel = this.payChannels.get(index);

            // The amount is wrapped in BigDecimal; the rest of the order fields come straight from
            // payOrderData.
            PayOrderRequest request = new PayOrderRequest(this.payOrderData.getAccountName(),
                    this.payOrderData.getAppOrderCode(), this.payOrderData.getOrderType(),
                    new BigDecimal(this.payOrderData.getPayMoney()), payChannel.payType,
                    this.payOrderData.getCommodityName(), this.payOrderData.getCommodityId(),
                    this.payOrderData.getCommodityCount(), this.payOrderData.getServerId(),
                    this.payOrderData.getServerName());

            // These callbacks may run off the UI thread, so view changes go through runOnUiThread.
            // Reporting and statistics run directly in the callback.
            ResponseCallback callback = new ResponseCallback<PayQrResponse>() {
                @Override
                public void onError(final int errCode, final String msg) {
                    Log.i(TAG, "getPayOrder(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                    final Activity activity = PayQrCodeFragment.this.getActivity();
                    if (activity == null) {
                        Log.i(TAG, "getPayOrder(), onFailure(), getActivity() is null.");
                    } else {
                        // The error page first, then the loading dialog is dismissed, so the
                        // screen is never left blank behind a dismissed dialog.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PayQrCodeFragment.this.showErrorView();
                                PayQrCodeFragment.this.showLoading(false);
                            }
                        });

                        PayQrCodeFragment.this.reportPayResult(errCode, msg);
                        // Statistics use channel code 1 for payType "51" and 2 for every other
                        // payType.
                        int channel = "51".equalsIgnoreCase(payChannel.payType) ? 1 : 2;
                        StatisticsReporter.reportPayFailure(activity, PayQrCodeFragment.this.payOrderData.getAccountName(), channel, errCode);

                    }
                }

                @Override
                public void onSuccess(PayQrResponse response) {
                    PayQrResponse.PayQrCode qrCode = response.getPayQrCode();
                    // Stored under the payType from the response, not the requested channel.
                    // loadChannelQrCode finds it only if the two match.
                    PayQrCodeFragment.this.orderInfos.put(qrCode.payType, qrCode);
                    final Activity activity = PayQrCodeFragment.this.getActivity();
                    if (activity == null) {
                        Log.i(TAG, "getPayOrder(), onSuccess(), getActivity() is null.");
                    } else {
                        // Shows the tabs and renders the QR code for the channel that was ordered.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PayQrCodeFragment.this.showChannels(PayQrCodeFragment.this.payChannels, index);
                            }
                        });

                        // An empty message to PayCallback.onSuccess marks that the order was
                        // placed. Payment completion goes through PayCompletionCallback from the
                        // polling runnable.
                        PayQrCodeFragment.this.reportMessage("");
                        // Runs for every successful order. If polling is already running,
                        // startPolling does not queue a second runnable.
                        PayQrCodeFragment.this.startPolling();
                        int channel = "51".equalsIgnoreCase(payChannel.payType) ? 1 : 2;
                        StatisticsReporter.reportPaySuccess(activity, PayQrCodeFragment.this.payOrderData.getAccountName(), channel);

                    }
                }
            };

            // The request runs through the shared RequestDispatcher, and the callback above
            // receives the outcome.
            RequestDispatcher.getInstance().queryGateway(request, callback);
        } else {
            Log.i(TAG, "getPayOrder(), params invalid.");
            final Activity activity = this.getActivity();
            if (activity != null) {
                // An empty channel list leaves nothing to order, so the error page replaces the
                // loading dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayQrCodeFragment.this.showErrorView();
                        PayQrCodeFragment.this.showLoading(false);
                    }
                });
            }
        }
    }

    /**
     * Uses the same current-order check as reportPayResult, then forwards the message to
     * PayCallback.onSuccess.
     */
    public final void reportMessage(String message) {
        PayCallback payCallback = PayContext.INSTANCE.getPayInfo();
        PayOrderData orderData = PayContext.INSTANCE.getOrderData();
        if (payCallback != null && orderData != null &&
                TextUtils.equals(orderData.getAppOrderCode(), this.payOrderData.getAppOrderCode())) {
            payCallback.onSuccess(message);
        }
    }

    /**
     * Shows the tip only for channels flagged with email "1", centred under that channel's tab
     * title, with the text from the channel's phone field.
     */
    public final void updateTipForChannel(int index) {
        if (!"1".equals(this.payChannels.get(index).email)) {
            this.actionDescView.setVisibility(View.GONE);
        } else {
            this.actionDescView.setVisibility(View.VISIBLE);
            View v = this.tabIndicator.getTabLayout(index);
            TextView textView = (TextView) v.findViewById(IdRes.tab_title);
            int[] location = new int[2];
            textView.getLocationOnScreen(location);
            int tabW = textView.getWidth();
            int tvW = this.actionDescView.getWidth();
            // Centres the tip on the title, using integer halves. Example: title at x = 300 with
            // width 200, tip width 120 → 300 + 100 − 60 = 340. The x is an on-screen coordinate
            // passed to setX, so it only lines up if the tip's parent starts at the screen's left
            // edge.
            float x = (float) (location[0] + tabW / 2 - tvW / 2);
            this.actionDescView.setX(x);
            this.actionDescView.setText(this.payChannels.get(index).phone);
        }
    }

    /**
     * 显示支付协议
     */
    public void showAgreement() {
        // The file is read only until one read succeeds; a null result is retried on the next
        // call.
        if (this.agreementText == null) {
            this.agreementText = AssetUtils.readAsset(this.getActivity(), "payagreement.txt");
        }

        if (this.agreementText != null) {
            // The dialog is built once with the first text read and then shown again on later
            // calls.
            if (this.agreementDialog == null) {
                this.agreementDialog = new AgreementDialog(this.getActivity(), this.agreementText);
            }

            this.agreementDialog.show();
        }
    }

    /**
     * Synchronized with startPolling, so the thread and handler are not created and torn down at
     * the same time.
     */
    @SuppressLint("NewApi")
    public synchronized void stopPolling() {
        // Cleared first so any queued run returns at its entry check.
        this.setPolling(false);
        if (this.pollHandler != null) {
            // A null token removes every pending run and message on this handler.
            this.pollHandler.removeCallbacksAndMessages(null);
            this.pollHandler = null;
        }

        if (this.pollThread != null) {
            // Quitting the looper ends the HandlerThread. The fields are nulled so the next
            // startPolling builds a fresh thread.
            this.pollThread.getLooper().quit();
            this.pollThread.quit();
            this.pollThread = null;
        }
    }

    public boolean isPolling() {
        return this.polling;
    }

    /**
     * Always dismisses the current dialog before creating a new one, so at most one loading dialog
     * is held. showLoading(false) only dismisses.
     */
    public void showLoading(boolean show) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (show) {
            this.loadingDialog = new LoadingDialog(this.getActivity());
            this.loadingDialog.show();
        }

    }

    /**
     * Confirming finishes the activity, reports result code 0 and stops polling. No listener is
     * set for the second button.
     */
    public void showExitDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this.getActivity());
        confirmDialog.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (PayQrCodeFragment.this.getActivity() != null) {
                    PayQrCodeFragment.this.getActivity().finish();
                }

                PayQrCodeFragment.this.reportResultCode(0);
                PayQrCodeFragment.this.stopPolling();
            }
        }, null);
        confirmDialog.show();
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    /**
     * Each view is null-checked, so this also works before onCreateView has found them.
     */
    public final void hideViews() {
        if (this.tabIndicator != null) {
            this.tabIndicator.setVisibility(View.GONE);
        }

        if (this.actionDescView != null) {
            this.actionDescView.setVisibility(View.GONE);
        }

        if (this.payImageView != null) {
            this.payImageView.setVisibility(View.GONE);
        }

        if (this.qrCodeView != null) {
            this.qrCodeView.setVisibility(View.GONE);
        }

        if (this.priceLayout != null) {
            this.priceLayout.setVisibility(View.GONE);
        }

        if (this.menuTipLayout != null) {
            this.menuTipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Makes every content view visible, including the tip. updateTipForChannel hides the tip again
     * on the next layout pass if channel 0 has no tip.
     */
    public final void showViews() {
        if (this.tabIndicator != null) {
            this.tabIndicator.setVisibility(View.VISIBLE);
        }

        if (this.actionDescView != null) {
            this.actionDescView.setVisibility(View.VISIBLE);
        }

        if (this.payImageView != null) {
            this.payImageView.setVisibility(View.VISIBLE);
        }

        if (this.qrCodeView != null) {
            this.qrCodeView.setVisibility(View.VISIBLE);
        }

        if (this.priceLayout != null) {
            this.priceLayout.setVisibility(View.VISIBLE);
        }

        if (this.menuTipLayout != null) {
            this.menuTipLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 加载支付渠道列表
     */
    public final void loadChannels() {
        // Called from onCreateView and from the error page's reload button. It shows the loading
        // dialog that a later error, or a shown channel, dismisses.
        this.showLoading(true);
        ChannelListRequest request = new ChannelListRequest(this.payOrderData.getAccountName(),
                this.payOrderData.getCommodityId(), this.payOrderData.getPayMoney());

        // 加载所有支付渠道
        RequestDispatcher.getInstance().registerPhone(request, new ResponseCallback<LoginResponse>() {
            @Override
            public void onError(final int errCode, final String msg) {
                Log.i(TAG, "loadData(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                final Activity activity = PayQrCodeFragment.this.getActivity();
                if (activity == null) {
                    Log.i(TAG, "loadData(), onFailure(), getActivity() is null.");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentActivity activity = PayQrCodeFragment.this.getActivity();
                            if (activity == null) {
                                Log.i(TAG, "loadData(), onFailure(), runOnUiThread(), getActivity() is null.");
                            } else {
                                Toast.makeText(activity, StringRes.toast_load_failed, Toast.LENGTH_SHORT).show();
                                PayQrCodeFragment.this.showErrorView();
                                PayQrCodeFragment.this.showLoading(false);
                            }
                        }
                    });

                    PayQrCodeFragment.this.reportPayResult(errCode, msg);
                    // Channel-list failures use statistics channel code 10, unlike the 1 or 2 used
                    // for order failures.
                    StatisticsReporter.reportPayFailure(activity, PayQrCodeFragment.this.payOrderData.getAccountName(), 10, errCode);
                }
            }

            @Override
            public void onSuccess(LoginResponse response) {
                List<LoginUser> loginUsers = response.getData();
                // Copied into a new list that replaces the previous one, so a reload discards the
                // old channels.
                PayQrCodeFragment.this.payChannels = new ArrayList<>(loginUsers);

                if (PayQrCodeFragment.this.payChannels != null) {
                    // Icons are downloaded one at a time in this callback, before any order is
                    // placed. A failed download stores whatever downloadBitmap returned.
                    for (int i = 0; i < PayQrCodeFragment.this.payChannels.size(); ++i) {
                        LoginUser loginUser = PayQrCodeFragment.this.payChannels.get(i);
                        Bitmap icon = HttpClient.downloadBitmap(loginUser.iconUrl);
                        PayQrCodeFragment.this.channelBitmaps.put(loginUser.iconUrl, icon);
                    }
                }

                // Always orders the first channel, so channel 0 is the initial tab. An empty list
                // fails the index check there and shows the error page.
                PayQrCodeFragment.this.requestPayOrder(0);
            }
        });
    }


    /**
     * Hides the content and shows the error stub. The stub is inflated only once; after that the
     * same view is shown again.
     */
    public final void showErrorView() {
        this.hideViews();
        // A ViewStub can be inflated only once and then leaves the hierarchy, so the inflated view
        // is kept in stubView instead of being looked up again.
        if (this.stubView == null) {
            ViewStub stub = (ViewStub) this.rootView.findViewById(IdRes.stub);
            this.stubView = stub.inflate();
            this.checkNetView = (TextView) this.stubView.findViewById(IdRes.checknet);
            this.reloadView = (TextView) this.stubView.findViewById(IdRes.reload);
            this.checkNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            this.reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayQrCodeFragment.this.loadChannels();
                }
            });
        } else {
            // Already inflated, so the existing view is shown again.
            this.stubView.setVisibility(View.VISIBLE);
        }
        // Focus moves off the tabs to the reload button, so a key press goes straight to reload.
        tabIndicator.resetFocus();
        reloadView.requestFocus();
    }

    /**
     * Hides the error stub, dismisses the loading dialog and makes all content views visible
     * again.
     */
    public final void hideErrorView() {
        if (this.stubView != null) {
            this.stubView.setVisibility(View.GONE);
        }

        this.showLoading(false);
        this.showViews();
    }

    /**
     * 下单成功后开始轮询支付结果
     */
    public final synchronized void startPolling() {
        // Polling runs only when a completion callback is registered, since a final status is
        // reported through it alone.
        if (PayContext.INSTANCE.getPayConfig() != null) {
            // Read before setting the flag, so a second call while polling keeps the flag set but
            // does not post a second runnable.
            boolean wasPolling = isPolling();
            setPolling(true);
            // The thread and handler are created lazily and reused until stopPolling nulls them.
            if (this.pollThread == null) {
                this.pollThread = new HandlerThread("pay_polling_thread");
                this.pollThread.start();
            }

            if (this.pollHandler == null) {
                this.pollHandler = new Handler(this.pollThread.getLooper());
            }

            // The first status request goes out 5000 ms after the order succeeds.
            if (!wasPolling && this.pollCount < POLL_TIMES) {
                this.pollHandler.postDelayed(this.pollRunnable, POLL_TIME_GAP);
            }

        }
    }
}
