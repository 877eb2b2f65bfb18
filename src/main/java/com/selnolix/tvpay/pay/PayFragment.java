/*
 * Shows a TV payment screen: a vertical list of pay channels, and for the focused channel a QR
 * code, the trade name and value, and an optional agreement link. Channel data arrives through
 * onChannelsLoaded or, when fetching fails, through showChannelList. Focusing a channel either
 * asks the PayPresenter2 controller to create an order or reuses that channel's cached QR code and
 * trade-status presenter. Order replies, trade results and a 15-second timeout all come back into
 * this fragment. It checks each one against selectedChannel and the polling flag before changing
 * the views, and static accessors let the anonymous listeners reach its fields.
 */
package com.selnolix.tvpay.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterel.edu.R;
import com.selnolix.tvpay.data.api.clock.TradeStatusPresenter;
import com.selnolix.tvpay.data.bean.PayChannel;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.data.bean.getpaychannel.PayChannelSuccessJson;
import com.selnolix.tvpay.utils.ChannelPrefs;
import com.selnolix.tvpay.utils.FileUtil;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.QrCodeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PayFragment extends PayBaseFragment {

    /**
     * Preferences store holding the fetched-once flag, the saved channel list and the last used
     * channel name; created in onCreateView before any callback reads it.
     */
    public ChannelPrefs channelStore;

    /**
     * Filled from the controller's order request in onChannelsLoaded; onResume treats a non-null
     * price together with a non-empty channel list as the sign that channels were already loaded.
     */
    public String goodsName;
    public String price;
    /**
     * Channel list in display order. When built by populateChannels, child i of channelLayout is
     * the item for entry i, and the icon files channeldefault i and channelfocus i use the same
     * index.
     */
    public List<PayChannel> channels;
    public TextView stateFeedbackText;

    public TextView tradeNameText;

    public TextView tradeValueText;


    public TextView scanAgreeText;
    /**
     * True from startLoading until the timeout message or cancelTimeout clears it; onOrderCreated
     * and onOrderFailed drop replies while it is false.
     */
    public boolean polling = false;

    /**
     * One-shot timer armed by startLoading; cancelTimeout cancels it and nulls both this and
     * timerTask.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Kept in a field so the agreement window's listeners can remove the view that
     * showAgreementWindow added.
     */
    public WindowManager windowManager;


    public TextView channelText;

    public TextView companyNameText;

    public ImageView qrcodeImage;

    public ImageView loadingImage;

    public TextView failureFeedbackText;
    public TextView failureCodeText;

    /**
     * Channel whose order and QR code the panel shows; set when an item gains focus and compared
     * by sign against every order reply.
     */
    public PayChannel selectedChannel;
    public RelativeLayout successLayout;
    public LinearLayout channelLayout;
    public LinearLayout failureLayout;
    public LinearLayout loadingLayout;
    public LinearLayout qrcodeFailureLayout;
    /**
     * App files directory, set in showChannelList to look up cached icon files by index.
     */
    public String filesDirPath;
    public Activity activity;
    /**
     * Set by onSaveInstanceState so the next onResume skips one rebuild; onResume clears it again.
     */
    public boolean skipResume = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Held until onDetach nulls it; the idle handlers check getHostActivity for null before
        // using it.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.error("payfragment", "onCreateView");
        View view = inflater.inflate(R.layout.activity_pay, container, false);
        // The activity hands back the controller; every later call casts it to PayPresenter2.
        payController = ((PayActivity) activity).setupFocusListeners();
        messageHandler = new MessageHandler(this);

        channelStore = new ChannelPrefs(activity);
        // initViews has to run before bindListeners, which attaches listeners to the scanAgreeText
        // view found there.
        initViews(view);

        bindListeners();

        return view;
    }



    @Override
    public void onDestroy() {
        Logger.error("payfragment", "onDestroy");
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending timeout so the timer cannot post message 2 after the views are gone.
        cancelTimeout();

        Logger.error("payfragment", "onDestroyView");
        // Each channel's presenter gets the same startClock call the focus-loss path makes, then
        // loses its callback and is dropped. Because getPresenter() is null afterwards, the next
        // focus on that channel creates a new order.
        if (channels != null && channels.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getPresenter() != null) {
                    channels.get(i).getPresenter().startClock();
                    channels.get(i).getPresenter().setCallback(null);
                    channels.get(i).setPresenter(null);
                }
            }
        }
        // Drops queued messages, including a timeout message the timer may already have posted.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        Logger.error("payfragment", "onDetach");
        activity = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error("payfragment", "onResume");
        // After a state save this one rebuild is skipped. Otherwise the panel is restored from the
        // fields that survived, or the controller is asked to show its channel result when
        // channels or price are missing.
        if (!skipResume) {
            if (channels != null && channels.size() > 0 && price != null) {
                successLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
                tradeNameText.setText(String.format(getResources().getString(R.string.trade_name), goodsName));
                setTradeValue(String.format(getResources().getString(R.string.trade_value), price));
                // populateChannels does nothing when channelLayout already has children, so
                // resuming with the view intact does not duplicate items.
                populateChannels();
            } else {
                ((PayPresenter2) payController).showChannelResult();
            }

        } else {
            skipResume = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.error("payfragment", "onSaveInstanceState");
        skipResume = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        Logger.error("payfragment", "onStop");
        super.onStop();
    }

    /**
     * Wires click, focus and key handling for the agreement link, which sits to the right of the
     * channel list.
     */
    private void bindListeners() {
        scanAgreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getPaymentProtocol stays null until onProtocolFileReady has read the downloaded
                // file. Until then a centred toast with a custom layout is shown instead of the
                // window.
                if (getSelectedChannel(PayFragment.this).getPaymentProtocol() != null) {
                    showAgreementWindow();
                } else {
                    Toast toast = Toast.makeText(getHostActivity(PayFragment.this).getApplicationContext(), getResources().getString(R.string.getAgreement_failure), Toast.LENGTH_LONG);
                    View view1 = getHostActivity(PayFragment.this).getLayoutInflater().inflate(R.layout.toast, null);
                    toast.setView(view1);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        scanAgreeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Restyles the link's current text: the first five characters get the scan style
                // and the rest the agreement style, using the focused or default pair.
                String scanText = getScanAgreeText(PayFragment.this).getText().toString();
                if (focus) {
                    applyScanAgreeStyle(scanText, R.style.scan_focused, R.style.agreement_focused);
                } else {
                    applyScanAgreeStyle(scanText, R.style.scan_default, R.style.agreement_default);
                }
            }
        });
        scanAgreeText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Moving left returns focus to the list item whose name equals the
                        // selected channel's name; items are matched by name, not by index.
                        for (int i = 0; i < getChannels(PayFragment.this).size(); i++) {
                            if (getSelectedChannel(PayFragment.this).getChannelName().equals(((PayChannel) getChannels(PayFragment.this).get(i)).getChannelName())) {
                                getChannelLayout(PayFragment.this).getChildAt(i).requestFocus();
                            }
                        }
                        break;
                }
                // Up and down are consumed so focus cannot leave the link vertically; other keys
                // fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Adds a full-screen overlay showing the selected channel's protocol name and text, so
     * selectedChannel must already be set. Only the scroll view's listeners remove it, on the back
     * key or on a click.
     */
    private void showAgreementWindow() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = 1;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        final View agreementView = LayoutInflater.from(activity).inflate(R.layout.window_pay_agreement, null);
        TextView tvPayAgreement = (TextView) agreementView.findViewById(R.id.tv_pay_agreement);
        TextView tvAgreementContent = (TextView) agreementView.findViewById(R.id.tv_agreement_content);
        tvPayAgreement.setText(selectedChannel.getProtocolName());
        tvAgreementContent.setText(selectedChannel.getPaymentProtocol());
        final ScrollView sc = (ScrollView) agreementView.findViewById(R.id.sc);
        sc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Back is consumed after removing the window, so the activity does not handle
                    // the same key press as well.
                    case KeyEvent.KEYCODE_BACK: {
                        windowManager.removeView(agreementView);

                        return true;
                    }
                    default:
                        break;
                }

                return false;
            }
        });
        sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementView != null) windowManager.removeView(agreementView);
            }
        });
        agreementView.findViewById(R.id.container).setBackgroundResource(R.drawable.window);
        windowManager.addView(agreementView, layoutParams);
    }

    /**
     * Builds one item per channel, but only when channelLayout is empty. It then installs key
     * handling on every item and schedules a focus restore for when the queue is idle. Each item's
     * focus listener captures its index, texts and agreement string at build time.
     */
    private void populateChannels() {
        if (channelLayout != null && channelLayout.getChildCount() <= 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 36-pixel gap below each item, the same spacing showChannelList uses.
            layoutParams.setMargins(0, 0, 0, 36);
            for (int i = 0; i < channels.size(); i++) {
                final View view = LayoutInflater.from(activity).inflate(R.layout.channel_item, null);
                final TextView channel_name = (TextView) view.findViewById(R.id.tv_channel_name);
                channel_name.setText(channels.get(i).getChannelName());
                final TextView subName = (TextView) view.findViewById(R.id.tv_scan_pay);
                subName.setText(channels.get(i).getSubName());
                Logger.error("payfragment", "-----------" + channels.get(i).getSubName());
                // The default icon may still be null here; onChannelIconDownloaded fills it in
                // once the file arrives.
                if (channels.get(i).getDefaultIcon() != null) {
                    ((ImageView) view.findViewById(R.id.img_channel)).setImageBitmap(channels.get(i).getDefaultIcon());
                }
                view.setLayoutParams(layoutParams);
                channelLayout.addView(view);
                final String customizeString = channels.get(i).getCustomizeString();
                final String companyName = channels.get(i).getCompanyName();
                final int index = i;
                // The agreement text is formatted per channel up front so a focus change can
                // restyle it without another lookup.
                final String scanAgreeString = String.format(getResources().getString(R.string.scan_agree), channels.get(i).getProtocolName());

                view.findViewById(R.id.focus_layout).setTag(R.id.track_type, "layout_focus");
                view.findViewById(R.id.focus_layout).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // There are three cases: normal focus gain, normal focus loss, and focus
                        // gain while selected. An item is marked selected when the user moves
                        // right to the agreement link, so losing focus that way matches no branch
                        // and leaves the channel's order and polling untouched.
                        if (hasFocus && !v.isSelected()) {
                            v.animate().scaleX(1.04f).scaleY(1.03f).setDuration(300).start();
                            String channelName = ((TextView) v.findViewById(R.id.tv_channel_name)).getText().toString();
                            if (((PayChannel) getChannels(PayFragment.this).get(index)).getFocusIcon() != null) {
                                ((ImageView) v.findViewById(R.id.img_channel)).setImageBitmap(((PayChannel) getChannels(PayFragment.this).get(index)).getFocusIcon());
                            }
                            v.findViewById(R.id.tv_channel_name).setAlpha(1.0f);
                            v.findViewById(R.id.tv_scan_pay).setAlpha(1.0f);
                            getChannelText(PayFragment.this).setText(customizeString);
                            getCompanyNameText(PayFragment.this).setText(companyName);

                            applyScanAgreeStyle(scanAgreeString, R.style.scan_default, R.style.agreement_default);
                            // Channels are matched by displayed name. For the match, either a new
                            // order is created, or, when a presenter exists and a QR code was
                            // made, the cached bitmap is shown again.
                            for (PayChannel pc : (List<PayChannel>) getChannels(PayFragment.this)) {
                                // No QR code yet for this channel: create a new order; otherwise reuse it and resume polling
                                if (channelName.equals(pc.getChannelName()) && (pc.getPresenter() == null || !pc.isQrcode_flag())) {
                                    // selectedChannel is set before createOrder; the reply is
                                    // matched against its sign, so a reply for the previously
                                    // selected channel is discarded.
                                    setSelectedChannel(PayFragment.this, pc);
                                    // startLoading sets polling, which onOrderCreated requires
                                    // before it shows a code.
                                    startLoading();
                                    Logger.error(pc.getChannelName() + "新的订单");
                                    ((PayPresenter2) payController).createOrder(pc.getSign());
                                } else if (channelName.equals(pc.getChannelName()) && pc.getPresenter() != null && pc.isQrcode_flag()) {
                                    setSelectedChannel(PayFragment.this, pc);
                                    // No new order is pending here, so any loading timeout from an
                                    // earlier channel is cleared.
                                    cancelTimeout();
                                    getQrcodeImage(PayFragment.this).setVisibility(View.VISIBLE);
                                    getLoadingLayout(PayFragment.this).setVisibility(View.GONE);
                                    getQrcodeFailureLayout(PayFragment.this).setVisibility(View.GONE);
                                    getQrcodeImage(PayFragment.this).setImageBitmap(getSelectedChannel(PayFragment.this).getQrcode());
                                    Logger.error(pc.getChannelName() + "轮询重新开启");
                                    // A presenter whose callback is null is handed back to the
                                    // controller through queryTradeStatus; one that still has a
                                    // callback only gets start().
                                    if (pc.getPresenter().getCallback() == null) {
                                        Logger.error("callback", "-----------------cakkback空了");
                                        ((PayPresenter2) payController).queryTradeStatus(pc.getPresenter());
                                    } else {
                                        pc.getPresenter().start();
                                    }
                                }
                                // Shows the link and makes it focusable only when the selected
                                // channel asks for a protocol; INVISIBLE keeps its layout space so
                                // the panel does not shift.
                                if (getSelectedChannel(PayFragment.this) != null && getSelectedChannel(PayFragment.this).isShowProtocol()) {
                                    getScanAgreeText(PayFragment.this).setFocusable(true);
                                    getScanAgreeText(PayFragment.this).setVisibility(View.VISIBLE);

                                } else {
                                    getScanAgreeText(PayFragment.this).setFocusable(false);
                                    getScanAgreeText(PayFragment.this).setVisibility(View.INVISIBLE);
                                }
                            }
                        } else if (!hasFocus && !v.isSelected()) {
                            // On leaving, the item shrinks back, dims to half alpha, and every
                            // channel with this name that has a presenter gets startClock.
                            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                            String channelName = ((TextView) v.findViewById(R.id.tv_channel_name)).getText().toString();
                            if (((PayChannel) getChannels(PayFragment.this).get(index)).getDefaultIcon() != null) {
                                ((ImageView) v.findViewById(R.id.img_channel)).setImageBitmap(((PayChannel) getChannels(PayFragment.this).get(index)).getDefaultIcon());
                            }
                            v.findViewById(R.id.tv_channel_name).setAlpha(0.5f);
                            v.findViewById(R.id.tv_scan_pay).setAlpha(0.5f);
                            for (PayChannel pc : (List<PayChannel>) getChannels(PayFragment.this)) {
                                if (channelName.equals(pc.getChannelName()) && pc.getPresenter() != null) {
                                    pc.getPresenter().startClock();
                                    Logger.error(pc.getChannelName() + "轮询关闭");
                                }
                            }
                        } else if (hasFocus && v.isSelected()) {
                            if (((PayChannel) getChannels(PayFragment.this).get(index)).getFocusIcon() != null) {
                                ((ImageView) v.findViewById(R.id.img_channel)).setImageBitmap(((PayChannel) getChannels(PayFragment.this).get(index)).getFocusIcon());
                            }
                            // Clearing the flag lets the next plain focus loss take the normal
                            // branch again.
                            v.setSelected(false);
                        }

                    }
                });
            }


            // Read once so each key listener can compare its own position with the last index.
            final int childCount = channelLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final int position = i;
                channelLayout.getChildAt(i).setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Marks the item selected only when the link can take focus, so
                                // the focus listener keeps this channel's order while the user is
                                // on the link.
                                if (getScanAgreeText(PayFragment.this).isFocusable()) v.setSelected(true);
                                break;
                        }
                        // The last item consumes DPAD_DOWN so focus cannot move below the list.
                        if (position == childCount - 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            return true;
                        }
                        return false;
                    }
                });
            }
            // Runs once the main queue is idle, after the new items are attached; returning false
            // removes the handler after one run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    int index = getChannelLayout(PayFragment.this).getChildCount();
                    // Refocuses the item for the channel chosen before, as when onResume rebuilds
                    // the list, or the first item otherwise, and then lets the activity accept
                    // focus.
                    if (getSelectedChannel(PayFragment.this) != null && index > 0) {
                        for (int i = 0; i < index; i++) {
                            if ((((TextView) getChannelLayout(PayFragment.this).getChildAt(i).findViewById(R.id.tv_channel_name)).getText().equals(getSelectedChannel(PayFragment.this).getChannelName()))) {
                                getChannelLayout(PayFragment.this).getChildAt(i).requestFocus();
                            }
                        }
                    } else {
                        getChannelLayout(PayFragment.this).getChildAt(0).requestFocus();
                    }
                    if (getHostActivity(PayFragment.this) != null)
                        ((PayActivity) getHostActivity(PayFragment.this)).setFocusEnabled(true);
                    return false;
                }
            });

        }
    }

    /**
     * Swaps the QR area to the spinner and arms a fresh 15-second timeout; cancelTimeout runs
     * first so only one timer is ever pending.
     */
    private void startLoading() {
        qrcodeImage.setVisibility(View.GONE);
        qrcodeFailureLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        cancelTimeout();
        RotateAnimation ra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1500);
        // 1500 ms times 11 runs (the first plus 10 repeats) is 16.5 s, which outlasts the 15 s
        // timeout; cancelTimeout clears the animation while polling is true.
        ra.setRepeatCount(10);
        loadingImage.startAnimation(ra);
        // Reports a timeout if no QR code arrives within 15 seconds
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // This runs on the Timer's own thread, so it only posts message 2 to
                // messageHandler; onMessage does the view changes.
                messageHandler.sendEmptyMessage(2);
            }
        };
        timer.schedule(timerTask, 15000);
        polling = true;
    }

    /**
     * Matches the downloaded file's source string against each channel's default and focus icon
     * strings and decodes it into that channel. The visible image changes only when the item's
     * focus state matches the icon type. Child i of channelLayout is taken as the item for channel
     * i, as populateChannels builds them.
     */
    public void onChannelIconDownloaded(File file, String image) {

        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getDefaultIconStr().equals(image)) {
                channels.get(i).setDefaultIcon(BitmapFactory.decodeFile(file
                        .getAbsolutePath()));
                if (!channelLayout.getChildAt(i).hasFocus()) {
                    ((ImageView) channelLayout.getChildAt(i).findViewById(R.id.img_channel)).setImageBitmap(channels.get(i).getDefaultIcon());
                }
            }
            if (channels.get(i).getFocusIconStr().equals(image)) {
                channels.get(i).setFocusIcon(BitmapFactory.decodeFile(file
                        .getAbsolutePath()));
                if (channelLayout.getChildAt(i).hasFocus()) {
                    ((ImageView) channelLayout.getChildAt(i).findViewById(R.id.img_channel)).setImageBitmap(channels.get(i).getFocusIcon());
                }
            }
        }

    }

    /**
     * Looks up every view the other methods use; it must run before any callback that touches
     * these fields.
     */
    private void initViews(View view) {
        successLayout = (RelativeLayout) view.findViewById(R.id.right_layout_success_getchannel);
        channelLayout = (LinearLayout) view.findViewById(R.id.layout_channel);
        failureLayout = (LinearLayout) view.findViewById(R.id.right_layout_getchannel_failure);
        loadingLayout = (LinearLayout) view.findViewById(R.id.layout_loading_qrcode);
        qrcodeFailureLayout = (LinearLayout) view.findViewById(R.id.layout_get_qrcode_failure);

        stateFeedbackText = (TextView) view.findViewById(R.id.tv_state_feedback);

        tradeNameText = (TextView) view.findViewById(R.id.tv_trade_name);
        tradeValueText = (TextView) view.findViewById(R.id.tv_trade_value);


        scanAgreeText = (TextView) view.findViewById(R.id.tv_scan_agree);

        channelText = (TextView) view.findViewById(R.id.tv_channel);
        failureFeedbackText = (TextView) view.findViewById(R.id.tv_failure_feedback);
        failureCodeText = (TextView) view.findViewById(R.id.tv_failure_feedback_code);
        companyNameText = (TextView) view.findViewById(R.id.tv_company_name);
        qrcodeImage = (ImageView) view.findViewById(R.id.img_qrcode);
        loadingImage = (ImageView) view.findViewById(R.id.img_loading);

    }

    /**
     * Stores the protocol text on each channel whose URL equals the one downloaded; the agreement
     * link's click handler checks for it.
     */
    public void onProtocolFileReady(File file, String paymentProtocolUrl) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getPaymentProtocolUrl().equals(paymentProtocolUrl)) {
                channels.get(i).setPaymentProtocol(FileUtil.readFile(file));
            }
        }
    }


    /**
     * Rebuilds channels from the server reply with the last used channel first, saves the list,
     * starts protocol and icon downloads, builds the items and shows the trade name and value.
     */
    public void onChannelsLoaded(PayChannelSuccessJson json) {
        failureLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);

        // The flag tells showChannelList later that channels were fetched at least once, so cached
        // icons may be shown.
        if (!channelStore.getFlag().equals("yes")) {
            channelStore.setFlag("yes");
        }
        channels = new ArrayList<>();


        // The last used channel is listed first
        String lastChannel = "";
        // The stored value is compared with each channel's sign. Example: server order A, B, C
        // with C stored gives C, A, B; if no sign matches, lastChannel keeps its initial value and
        // the server order is kept.
        String lastChannelName = channelStore.getLastChannelName();
        if (!lastChannelName.equals("")) {
            for (int i = 0; i < json.getPayChannelList().size(); i++) {
                if (json.getPayChannelList().get(i).getSign().equals(channelStore.getLastChannelName())) {
                    lastChannel = channelStore.getLastChannelName();
                    PayChannel channel = new PayChannel();
                    channel.setChannelName(json.getPayChannelList().get(i).getName());
                    channel.setCompanyName(json.getPayChannelList().get(i).getCustomizeString2());
                    channel.setSubName(json.getPayChannelList().get(i).getSubName());
                    channel.setCustomizeString(json.getPayChannelList().get(i).getCustomizeString1());
                    channel.setShowProtocol(json.getPayChannelList().get(i).isShowProtocol());
                    channel.setPaymentProtocolUrl(json.getCdnAddr() + json.getPayChannelList().get(i).getPaymentProtocol());
                    channel.setProtocolName(json.getPayChannelList().get(i).getProtocolName());
                    channel.setSign(json.getPayChannelList().get(i).getSign());
                    channel.setFocusIconStr(json.getCdnAddr() + json.getPayChannelList().get(i).getIconFocus());
                    channel.setDefaultIconStr(json.getCdnAddr() + json.getPayChannelList().get(i).getIconDefault().substring(1, json.getPayChannelList().get(i).getIconDefault().length()));
                    channels.add(channel);
                }
            }
        }
        for (int i = 0; i < json.getPayChannelList().size(); i++) {
            // Skips the channel already placed first, so it is not listed twice.
            if (!lastChannel.equals(json.getPayChannelList().get(i).getSign())) {
                PayChannel channel = new PayChannel();
                channel.setChannelName(json.getPayChannelList().get(i).getName());
                channel.setCompanyName(json.getPayChannelList().get(i).getCustomizeString2());
                channel.setCustomizeString(json.getPayChannelList().get(i).getCustomizeString1());
                channel.setSubName(json.getPayChannelList().get(i).getSubName());
                channel.setShowProtocol(json.getPayChannelList().get(i).isShowProtocol());
                channel.setPaymentProtocolUrl(json.getCdnAddr() + json.getPayChannelList().get(i).getPaymentProtocol());
                channel.setProtocolName(json.getPayChannelList().get(i).getProtocolName());
                channel.setSign(json.getPayChannelList().get(i).getSign());
                channel.setFocusIconStr(json.getCdnAddr() + json.getPayChannelList().get(i).getIconFocus());
                channel.setDefaultIconStr(json.getCdnAddr() + json.getPayChannelList().get(i).getIconDefault());
                channels.add(channel);
            }
        }


        // Saved before the downloads so showChannelList can later pair cached files with names by
        // the same index.
        channelStore.saveChannels(channels);
        // Protocol files are named sign plus .txt in the app files directory; downloadProtocol
        // uses that name to retry.
        for (int i = 0; i < channels.size(); i++) {
            ((PayPresenter2) payController).downloadPayFile(channels.get(i).getPaymentProtocolUrl(), activity.getFilesDir().getAbsolutePath(), channels.get(i).getSign() + ".txt");
        }

        // Icon files are named by list position, for example channeldefault0 and channelfocus0 for
        // the first entry, so the reordered list decides which file holds which icon.
        for (int i = 0; i < channels.size(); i++) {
            ((PayPresenter2) payController).fetchPayFile(channels.get(i).getDefaultIconStr(), activity.getFilesDir().getAbsolutePath(), "channeldefault" + i);
            ((PayPresenter2) payController).fetchPayFile(channels.get(i).getFocusIconStr(), activity.getFilesDir().getAbsolutePath(), "channelfocus" + i);
        }
        populateChannels();
        goodsName = ((PayPresenter2) payController).getOrderBuilder().getRequest().getGoodsName();
        // A unit suffix is appended to the price; setTradeValue highlights the formatted string
        // from index 5 onwards.
        price = ((PayPresenter2) payController).getOrderBuilder().getRequest().getPrice() + "元";
        setTradeValue(String.format(getResources().getString(R.string.trade_value), price));
        tradeNameText.setText(String.format(getResources().getString(R.string.trade_name), goodsName));
    }

    /**
     * Acts only when the reply is for the selected channel and the timeout has not fired; a late
     * reply for a channel the user has left is dropped.
     */
    public void onOrderCreated(OrderSuccessJson json, String channelCode) {
        Logger.error("payfragment", "创建订单成功");
        if (channelCode.equals(selectedChannel.getSign())) {
            if (polling) {
                cancelTimeout();
                // An empty code URL is shown as a failure with the generic network message and an
                // empty code line.
                if (!TextUtils.isEmpty(json.getCode_url())) {
                    loadingLayout.setVisibility(View.GONE);
                    qrcodeImage.setVisibility(View.VISIBLE);
                    selectedChannel.setQrcode_flag(true);
                    // The QR code is drawn at the w528 dimension in pixels and cached on the
                    // channel with its flag set, so refocusing the item reuses it instead of
                    // ordering again.
                    selectedChannel.setQrcode(QrCodeUtil.createQrCode(json.getCode_url(), (int) getResources().getDimension(R.dimen.w528)));
                    qrcodeImage.setImageBitmap(selectedChannel.getQrcode());
                    // A new trade-status presenter is built from this order and passed to the
                    // controller to query its status.
                    selectedChannel.setPresenter(new TradeStatusPresenter(activity, json));
                    ((PayPresenter2) payController).queryTradeStatus(selectedChannel.getPresenter());
                } else {
                    Logger.error("payfragment", "二维码url为空");
                    loadingLayout.setVisibility(View.GONE);
                    qrcodeFailureLayout.setVisibility(View.VISIBLE);
                    failureCodeText.setVisibility(View.VISIBLE);
                    failureFeedbackText.setText(getResources().getString(R.string.net_invalid));
                    failureCodeText.setText("");
                }
            }
        }

    }


    /**
     * Uses the same channel and polling checks as onOrderCreated, and changes nothing once a QR
     * code is already showing.
     */
    public void onOrderFailed(final String errorFeedback, final String errorCode, String channelCode) {
        Logger.error("payfragment", "创建订单失败");
        if (channelCode.equals(selectedChannel.getSign())) {
            if (polling) {
                if (qrcodeImage.getVisibility() != View.VISIBLE) {
                    cancelTimeout();
                    loadingLayout.setVisibility(View.GONE);
                    qrcodeFailureLayout.setVisibility(View.VISIBLE);
                    failureCodeText.setVisibility(View.VISIBLE);
                    // Null feedback falls back to the generic network message, and a null code
                    // leaves the code line empty.
                    if (errorFeedback != null) {
                        failureFeedbackText.setText(errorFeedback);
                    } else {
                        failureFeedbackText.setText(getResources().getString(R.string.net_invalid));

                    }
                    if (errorCode != null) {
                        failureCodeText.setText(String.format(getResources().getString(R.string.error_code), errorCode));

                    } else {
                        failureCodeText.setText("");

                    }
                }
            }
        }
    }

    /**
     * Disables activity focus, records the channel and swaps in the success screen;
     * commitAllowingStateLoss lets the swap go through even after the state was saved.
     */
    public void onPaySuccess(final String channelName) {
        Logger.debug("payfragment", channelName + " 支付成功");
        ((PayActivity) activity).setFocusEnabled(false);
        // onChannelsLoaded later compares this stored value with each channel's sign to list that
        // channel first.
        channelStore.setLastChannelName(channelName);
        getFragmentManager().beginTransaction().replace(R.id.container, new PaySuccessFragment()).commitAllowingStateLoss();
    }


    /**
     * Highlights everything from index 5 to the end of the formatted value; a string shorter than
     * five characters makes setSpan throw IndexOutOfBoundsException.
     */
    private void setTradeValue(String price) {

        SpannableString spannableString = new SpannableString(price);

        setSpanStyle(spannableString, 5, price.length(), R.style.trade_value_highlight);

        tradeValueText.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    public void onPayError(final String errorFeedback, final String errorCode, final TradeStatusPresenter presenter) {
        // The work is posted with runOnUiThread so the views and fragment manager are touched on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports from a presenter that is not the selected channel's current one are
                // ignored. Clearing qrcode_flag makes the next focus on this channel create a new
                // order, and the failure screen goes on the back stack.
                if (presenter != null && getSelectedChannel(PayFragment.this).getPresenter() == presenter) {
                    ((PayActivity) getHostActivity(PayFragment.this)).setFocusEnabled(false);
                    getSelectedChannel(PayFragment.this).setQrcode_flag(false);
                    getFragmentManager().beginTransaction().replace(R.id.container, PayFailureFragment.newInstance(errorFeedback, errorCode)).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        });

    }

    @Override
    public void onMessage(PayBaseFragment fragment, Message msg) {
        super.onMessage(fragment, msg);
        switch (msg.what) {
            // Timeout from startLoading: shows the QR failure panel and clears polling, so order
            // replies arriving later are ignored.
            case 2:
                loadingLayout.setVisibility(View.GONE);
                qrcodeFailureLayout.setVisibility(View.VISIBLE);
                polling = false;
                failureFeedbackText.setText(getResources().getString(R.string.net_invalid));
                failureCodeText.setText("");
                break;
        }
    }


    /**
     * Retries an icon download for a failed file name, mapping channeldefault N or channelfocus N
     * back to channel N.
     */
    public void downloadChannelIcons(String file){
        for (int i = 0; i < channels.size(); i++) {
            if (file.equals("channeldefault" + i)) {
                ((PayPresenter2) payController).fetchPayFile(channels.get(i).getDefaultIconStr(), activity.getFilesDir().getAbsolutePath(), "channeldefault" + i);
            } else if (file.equals("channelfocus" + i)) {
                ((PayPresenter2) payController).fetchPayFile(channels.get(i).getFocusIconStr(), activity.getFilesDir().getAbsolutePath(), "channelfocus" + i);
            }
        }
    }
    /**
     * Retries a protocol download by matching the file name against each channel's sign plus .txt.
     */
    public void downloadProtocol(String file){
        for (int i = 0; i < channels.size(); i++) {
            if (file.equals(channels.get(i).getSign() + ".txt")) {
                ((PayPresenter2) payController).downloadPayFile(channels.get(i).getPaymentProtocolUrl(), activity.getFilesDir().getAbsolutePath(), channels.get(i).getSign() + ".txt");
            }
        }
    }



    /**
     * Fallback when channels cannot be fetched: shows the feedback text and a list built from
     * cached icon files or built-in drawables. channels is reset to an empty list, and these items
     * carry no order logic.
     */
    public void showChannelList(String channelFeedBack, String errorCode) {
        successLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
        if (channelFeedBack != null) {
            stateFeedbackText.setText(channelFeedBack);
        } else {
            stateFeedbackText.setText(getResources().getString(R.string.net_invalid));
        }
        companyNameText.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 36);

        channels = new ArrayList<>();
        // Shows the cached channel icons if available, else the built-in defaults
        if (channelStore.getFlag().equals("yes")) {
            Logger.error("payfragment", "获取过支付渠道");
            int num = channelStore.getChannelNum();
            List<String> channelNames = channelStore.getChannelNames();
            filesDirPath = activity.getFilesDir().getAbsolutePath();
            // An entry is added only when both its default and focus files exist, so a position
            // with a missing file is skipped.
            for (int i = 0; i < num; i++) {
                File file1 = new File(filesDirPath, "channeldefault" + i);
                File file2 = new File(filesDirPath, "channelfocus" + i);
                if (file1.exists() && file2.exists()) {
                    Logger.error("payfragment", "文件存在");
                    // bitmap1 comes from the focus file and bitmap2 from the default file,
                    // matching addChannelItem's focus-then-default parameter order.
                    Bitmap bitmap1 = BitmapFactory.decodeFile(file2.getAbsolutePath());
                    Bitmap bitmap2 = BitmapFactory.decodeFile(file1.getAbsolutePath());
                    addChannelItem(layoutParams, channelNames.get(i), bitmap1, bitmap2);
                }
            }
            // If no cached entry could be added, the two built-in channels are shown instead.
            if (channelLayout != null && channelLayout.getChildCount() <= 0) {
                addChannelItem(layoutParams, "微信", R.drawable.weixin, R.drawable.weixindefault);
                addChannelItem(layoutParams, "支付宝", R.drawable.zhifubao, R.drawable.zhifubaodefault);
            }
        } else {
            addChannelItem(layoutParams, "微信", R.drawable.weixin, R.drawable.weixindefault);
            addChannelItem(layoutParams, "支付宝", R.drawable.zhifubao, R.drawable.zhifubaodefault);
        }
        // Once the queue is idle, focuses the first item and enables activity focus; returning
        // false makes it run only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (getChannelLayout(PayFragment.this) != null && getChannelLayout(PayFragment.this).getChildCount() > 0) {
                    getChannelLayout(PayFragment.this).getChildAt(0).requestFocus();
                    if (getHostActivity(PayFragment.this) != null)
                        ((PayActivity) getHostActivity(PayFragment.this)).setFocusEnabled(true);
                }
                return false;
            }
        });
    }

    /**
     * Builds a list item with no order logic: focus only scales it to 1.05, swaps the icon and
     * changes alpha. Icons pass through setChannelIcon as Bitmaps or resource ids.
     */
    private void addChannelItem(LinearLayout.LayoutParams layoutParams, String name, final Object focusIcon, final Object defaultIcon) {
        View view = LayoutInflater.from(activity).inflate(R.layout.channel_item, null);
        setChannelIcon(view, defaultIcon);
        ((TextView) view.findViewById(R.id.tv_channel_name)).setText(name);
        view.setLayoutParams(layoutParams);
        channelLayout.addView(view);
        view.findViewById(R.id.focus_layout).setTag(R.id.track_type, "layout_focus");
        view.findViewById(R.id.focus_layout).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
                    setChannelIcon(v, focusIcon);
                    v.findViewById(R.id.tv_channel_name).setAlpha(1.0f);
                    v.findViewById(R.id.tv_scan_pay).setAlpha(1.0f);
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                    setChannelIcon(v, defaultIcon);
                    v.findViewById(R.id.tv_channel_name).setAlpha(0.5f);
                    v.findViewById(R.id.tv_scan_pay).setAlpha(0.5f);
                }
            }
        });
    }

    // The icon is either a Bitmap or a drawable resource id
    private void setChannelIcon(View v, Object icon) {
        // A null icon shows the error drawable; for a resource id the bitmap is cleared first so
        // the background resource behind it shows through.
        if (icon != null) {
            if (icon instanceof Bitmap) {
                ((ImageView) v.findViewById(R.id.img_channel)).setImageBitmap((Bitmap) icon);
            } else {
                ((ImageView) v.findViewById(R.id.img_channel)).setImageBitmap(null);
                v.findViewById(R.id.img_channel).setBackgroundResource((Integer) icon);
            }
        } else {
            ((ImageView) v.findViewById(R.id.img_channel)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.error));
        }

    }


    /**
     * The span covers startIndex inclusive to endIndext exclusive, and text inserted at either
     * edge is not styled.
     */
    private void setSpanStyle(SpannableString spannableString, int startIndex, int endIndext, int styleId) {
        TextAppearanceSpan span = new TextAppearanceSpan(activity, styleId);
        spannableString.setSpan(span, startIndex, endIndext, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Example: for a 12-character string, characters 0 to 4 get scanStyle and 5 to 11 get
     * agreementStyle; a string shorter than five characters makes setSpan throw.
     */
    private void applyScanAgreeStyle(String scanAgreeString, int scanStyle, int agreementStyle) {

        SpannableString spannableString = new SpannableString(scanAgreeString);

        setSpanStyle(spannableString, 0, 5, scanStyle);
        setSpanStyle(spannableString, 5, scanAgreeString.length(), agreementStyle);

        scanAgreeText.setText(spannableString, TextView.BufferType.SPANNABLE);

    }

    /**
     * Stops the spinner only while polling, then cancels and drops the timer and its task. A
     * second call finds polling false and both fields null, so repeated calls do nothing more.
     */
    public void cancelTimeout() {
        if (polling) {
            if (loadingImage.getAnimation() != null) {
                loadingImage.clearAnimation();
            }
            polling = false;
        }
        // purge removes cancelled tasks from the timer's queue before the reference is dropped.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * These static accessors take the fragment explicitly, and the anonymous listeners above reach
     * fields and private methods through them.
     */
    public static PayChannel getSelectedChannel(PayFragment payFragment) {
        return payFragment.selectedChannel;

    }

    public static void showAgreement(PayFragment payFragment) {
        payFragment.showAgreementWindow();
    }

    public static Activity getHostActivity(PayFragment payFragment) {
        return payFragment.activity;
    }

    public static TextView getScanAgreeText(PayFragment payFragment) {
        return payFragment.scanAgreeText;
    }

    public static List getChannels(PayFragment payFragment) {
        return payFragment.channels;
    }

    public static LinearLayout getChannelLayout(PayFragment payFragment) {
        return payFragment.channelLayout;
    }

    public static WindowManager getWindowManager(PayFragment payFragment) {
        return payFragment.windowManager;
    }

    public static TextView getChannelText(PayFragment payFragment) {
        return payFragment.channelText;
    }

    public static TextView getCompanyNameText(PayFragment payFragment) {
        return payFragment.companyNameText;
    }

    public static void startLoadingOf(PayFragment payFragment) {
        payFragment.startLoading();
    }

    public static ImageView getQrcodeImage(PayFragment payFragment) {
        return payFragment.qrcodeImage;
    }

    public static LinearLayout getLoadingLayout(PayFragment payFragment) {
        return payFragment.loadingLayout;
    }


    public static LinearLayout getQrcodeFailureLayout(PayFragment payFragment) {
        return payFragment.qrcodeFailureLayout;
    }

    /**
     * Assigns and returns the channel in one step.
     */
    public static PayChannel setSelectedChannel(PayFragment payFragment, PayChannel channel) {
        return payFragment.selectedChannel = channel;
    }

    public static void applyScanAgreeStyle(PayFragment payFragment, String text, int style1, int style2) {
        payFragment.applyScanAgreeStyle(text, style1, style2);
    }

    public static void applyChannelIcon(PayFragment payFragment, View view, Object icon) {
        payFragment.setChannelIcon(view, icon);
    }
}
