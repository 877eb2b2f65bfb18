/*
 * Base for the pay fragments. It holds the controller and a handler, and on each resume it
 * attaches itself to the controller if one is set. Subclasses assign both fields themselves and
 * override onMessage to handle what the handler delivers.
 */
package com.selnolix.tvpay.pay;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class PayBaseFragment extends Fragment implements PayContracts.PayView {

    public PayContracts.PayController payController;
    public MessageHandler messageHandler;

    public void onMessage(PayBaseFragment fragment, Message message) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a fragment that returns from pause is attached again.
        if (payController != null) {
            payController.attach(this);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it.
     */
    public static class MessageHandler extends Handler {

        public WeakReference<PayBaseFragment> fragmentRef;

        public MessageHandler(PayBaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment is held weakly, so a message that arrives after it is collected is dropped.
            PayBaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onMessage(fragment, msg);
            }
        }
    }
}
