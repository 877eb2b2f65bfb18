/*
 * Shows a payment-success screen with a countdown and then finishes the host `PayActivity` with
 * `RESULT_OK`, code "0" and a fixed message. `onCreateView` creates the handler, shows "3" and
 * starts two kinds of timer. Delayed handler messages update the text on the main thread. A
 * `java.util.Timer` task fires after three seconds, cancels the timers and finishes the activity.
 * `onDestroyView` cancels the timers unless already cancelled and drops pending handler messages.
 * The handler reaches the fragment only through a weak reference.
 */
package com.selnolix.tvpay.pay;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterel.edu.R;
import com.selnolix.tvpay.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pay success fragment
 */
public class PaySuccessFragment extends Fragment {

    private TextView closeText;
    private Activity activity;

    /**
     * The constant names do not match the digits shown: `MSG_UPDATE_CLOSE_TEXT2` shows "1" and
     * `MSG_UPDATE_CLOSE_TEXT3` shows "2".
     */
    private static final int MSG_UPDATE_CLOSE_TEXT2 = 1;
    private static final int MSG_UPDATE_CLOSE_TEXT3 = 2;

    private TimerTask timerTask;
    private Timer timer;
    private PaySuccessHandler handler;
    /**
     * Set by `cancelTimers`, so `onDestroyView` skips a second cancel after the timer task has
     * already run.
     */
    boolean timerCancelled;

    /**
     * A static nested class holds no implicit reference to the fragment; it reaches the fragment
     * only through `fragmentRef`.
     */
    public static class PaySuccessHandler extends Handler {
        // Using weak reference to avoid Leak.
        private WeakReference<PaySuccessFragment> fragmentRef;

        public PaySuccessHandler(PaySuccessFragment fragment) {
            super();

            fragmentRef = new WeakReference<PaySuccessFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            fragmentRef.get().dispatchMessage(fragmentRef.get(), msg);
        }

    }

    /**
     * Maps each message to a countdown digit. Worked timeline: `MSG_UPDATE_CLOSE_TEXT3`, posted
     * for 1000 ms, shows "2", and `MSG_UPDATE_CLOSE_TEXT2`, posted for 2000 ms, shows "1".
     */
    public void dispatchMessage(PaySuccessFragment fragmentRef, Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_CLOSE_TEXT2:
                setCountdownText("1");
                break;

            case MSG_UPDATE_CLOSE_TEXT3:
                setCountdownText("2");
                break;

            default:
                break;
        }
    }

    public PaySuccessFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_pay_success, container, false);
        Logger.debug("paysuccessfragment", "----------onCreateView");
        // Created before `startTimers`, which posts delayed messages to it.
        handler = new PaySuccessHandler(this);
        initViews(rootView);
        showCountdown();
        startTimers();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger.debug("paysuccessfragment", "----------onDestroyView");
        if (!timerCancelled) {
            cancelTimers();
        }
        // The null token removes every pending countdown message, so no text update reaches views
        // that are being destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    private void initViews(View rootView) {
        closeText = (TextView) rootView.findViewById(R.id.tv_close);
    }

    private void showCountdown() {
        String modeSeconds = "3";
        setCountdownText(modeSeconds);
    }

    private void setCountdownText(String modeSeconds) {
        // The text is the digit followed by `automatic_close`. The span covers index 0 to 1, so
        // only the digit is highlighted, which holds because every shown value is one character.
        String strModeSeconds = modeSeconds + activity.getResources().getString(R.string.automatic_close);
        SpannableString ss = new SpannableString(strModeSeconds);
        ss.setSpan(new TextAppearanceSpan(activity, R.style.automatic_close_highlight),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        closeText.setText(ss, TextView.BufferType.SPANNABLE);
    }

    private void startTimers() {
        // Together with the timer below, this gives the sequence: 0 ms "3", 1000 ms "2", 2000 ms
        // "1", 3000 ms finish.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_CLOSE_TEXT2, 2000);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_CLOSE_TEXT3, 1000);

        // Close the payment screen after three seconds.
        timer = new Timer();
        // `run()` executes on the Timer's own thread. It cancels first, which sets
        // `timerCancelled` before the activity is finished.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                cancelTimers();
                ((PayActivity)activity).finishWithResult(Activity.RESULT_OK, "0", "\u652f\u4ed8\u6210\u529f");

            }
        };

        // A one-shot schedule, fired once after 3000 ms.
        timer.schedule(timerTask, 3000);
    }

    public void cancelTimers() {

        // The null checks and nulling make repeated calls harmless. `cancel` stops further runs of
        // the timer, and `purge` clears cancelled tasks from its queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            Logger.debug("paysuccessfragment", "----------cancelTimer");
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            Logger.debug("paysuccessfragment", "----------cancelTimerTask");
        }
        timerCancelled = true;
    }
}
