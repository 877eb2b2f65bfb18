/*
 * Shows a spinning loading image while the pay controller fetches pay channels, then moves on to
 * PayFragment after a fixed wait. onCreateView takes the controller from PayActivity, parses the
 * order info passed through newInstance, and starts the request and the animation. A Timer fires
 * after 15 seconds and posts through messageHandler, so onMessage runs on the main thread, stops
 * the spinner, cancels requests and replaces this fragment. cancelled keeps onDestroyView from
 * stopping twice, and payShown keeps the page from being replaced twice.
 */
package com.selnolix.tvpay.pay;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.priterel.edu.R;
import com.selnolix.tvpay.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingFragment extends PayBaseFragment {
    public Activity activity;
    public ImageView loadingImage;
    public boolean cancelled = false;
    public TimerTask timerTask;
    public Timer timer;
    public boolean payShown = false;

    public LoadingFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_loading, container, false);
        Logger.debug("LoadingFragment", "----------onCreateView");
        // Requires the host activity to be PayActivity. The controller is read here, before
        // PayBaseFragment.onResume attaches this fragment to it.
        payController = ((PayActivity) activity).setupFocusListeners();
        this.messageHandler = new MessageHandler(this);
        ((PayPresenter2) payController).parseOrderBuilder(getArguments().getString("com.selnolix.tvpay" + ".OrderInfo"));
        startLoadingAnimation(view);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("LoadingFragment", "----------onDestroyView");
        // Skips stopLoading when the timeout has already run it.
        if (!cancelled) {
            stopLoading();
        }
        // Dropping pending messages stops a queued timeout from replacing fragments after the view
        // is gone.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        Logger.error("LoadingFragment", "onDetach");
        activity = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static LoadingFragment newInstance(String info) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString("com.selnolix.tvpay" + ".OrderInfo", info);
        fragment.setArguments(args);
        return fragment;
    }

    private void startLoadingAnimation(View view) {
        loadingImage = (ImageView) view.findViewById(R.id.img_loading);
        // Rotates about the image's own centre. At 1500 ms per turn, 10 repeats give 11 turns, or
        // 16.5 seconds, which is longer than the 15000 ms timeout.
        RotateAnimation rai = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        rai.setDuration(1500);
        rai.setRepeatCount(10);
        ((PayPresenter2) payController).requestPayChannel();
        loadingImage.startAnimation(rai);
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread, so it only posts message 1 and leaves the
                // UI work to the handler.
                messageHandler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 15000);
    }

    @Override
    public void onMessage(PayBaseFragment ctx, Message message) {
        super.onMessage(ctx, message);
        switch (message.what) {
            case 1:
                stopLoading();
                Logger.debug("LoadingFragment", "----------sendMessageSuccess");
                ((PayPresenter2) payController).cancelRequests();
                showPayPage();
                break;
        }
    }

    /**
     * Needs loadingImage, so it must run only after onCreateView. cancel() stops the timer thread
     * and purge() drops cancelled tasks.
     */
    public void stopLoading() {
        loadingImage.clearAnimation();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            Logger.debug("LoadingFragment", "----------cancelTimer");
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            Logger.debug("LoadingFragment", "----------cancelTimerTask");
        }
        cancelled = true;
    }

    public void showPayPage() {
        Logger.error("LoadingFragment", "runShowPayFragment");
        // A second call does nothing. commitAllowingStateLoss lets the replace go through even
        // after the activity has saved its state.
        if (!payShown) {
            payShown = true;
            Logger.error("LoadingFragment", "showPayFragment");
            Fragment pay = new PayFragment();
            getFragmentManager().beginTransaction().replace(R.id.container, pay).commitAllowingStateLoss();
        }
    }

}
