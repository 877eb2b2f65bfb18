/*
 * Hosts the SDK's login and pay screens in one activity whose content is a single fragment
 * container, framed by a background and corner images. onCreate reads the "op" and "phone" extras,
 * adds either a LoginFragment or a PayQrCodeFragment, and registers a receiver that finishes the
 * activity when a pay-completed broadcast arrives. currentFragment records the last fragment this
 * class added or swapped in, and both key handling and onDestroy branch on its runtime type. The
 * shared PayContext singleton supplies decoration values and the pay channel callback, and it is
 * reset when the activity is destroyed.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.sdk.core.net.view.dialog.LoadingDialog;

import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.internal.PayContext;

public class BaseActivity extends FragmentActivity {

    public LoadingDialog progressDialog;
    /**
     * Read from the "data" extra only when op is "pay"; on any other path it stays null, and
     * showPayFragment passes that null on.
     */
    public PayOrderData payOrder;
    public PayResultReceiver payReceiver;
    /**
     * Updated only by addFragment and replaceFragment; dispatchKeyEvent and onDestroy choose their
     * behaviour by checking its type.
     */
    public Fragment currentFragment;
    /**
     * Phone extra, kept so that pressing back on the register screen can rebuild the login screen
     * with the field prefilled.
     */
    public String phone;

    /**
     * 设置背景 与 四角装饰图
     *
     * @param backgroundColor   背景,为drawable,不大于0则用默认
     * @param errorCode         左上角图片,0则用默认,负数不显示
     * @param payStatus         左下角图片,大于0才显示
     * @param retryCount        右上角图片,0则用默认,负数不显示
     * @param timeOutStatus     右下角图片,大于0才显示
     */
    public void setDecoration(int backgroundColor, int errorCode, int payStatus, int retryCount, int timeOutStatus) {
        // Looks the container up inside the content view, so this must run after setContentView,
        // as onCreate does.
        RelativeLayout layout = (RelativeLayout) findViewById(IdRes.base_container);
        if (backgroundColor <= 0) {
            backgroundColor = ColorRes.activity_bg;
        }
        layout.setBackgroundResource(backgroundColor);

        if (errorCode >= 0) {
            // Each call creates and adds new ImageViews and never removes earlier ones, so calling
            // this twice stacks duplicate corner images.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.topMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ImageView icon = new ImageView(this);
            // Only 0 reaches this branch, because negatives skip the block; for example errorCode
            // 0 shows DrawableRes.left pinned top-left with zero margins.
            if (errorCode <= 0) {
                errorCode = DrawableRes.left;
            }
            icon.setImageResource(errorCode);
            layout.addView(icon, params);
        }


        if (payStatus > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.bottomMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            ImageView icon = new ImageView(this);
            if (payStatus <= 0) {
                payStatus = DrawableRes.left;
            }
            icon.setImageResource(payStatus);
            layout.addView(icon, params);
        }

        if (retryCount >= 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 0;
            params.topMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView icon = new ImageView(this);
            // Same fallback as the top-left corner: retryCount 0 becomes DrawableRes.right, and a
            // negative value adds no image.
            if (retryCount <= 0) {
                retryCount = DrawableRes.right;
            }
            icon.setImageResource(retryCount);
            layout.addView(icon, params);
        }

        if (timeOutStatus > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 0;
            params.bottomMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ImageView icon = new ImageView(this);
            if (timeOutStatus <= 0) {
                timeOutStatus = DrawableRes.right;
            }
            icon.setImageResource(timeOutStatus);
            layout.addView(icon, params);
        }

    }

    public void showLoadingDialog(boolean show) {
        // Any existing dialog is dismissed before anything else, so at most one loading dialog is
        // referenced; show false therefore only hides.
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            progressDialog = null;
        }

        if (show == true) {
            progressDialog = new LoadingDialog(this);
            progressDialog.show();
        }
    }

    public void addFragment(Fragment fragment) {
        // add() puts the fragment on top of whatever the container already holds, while
        // replaceFragment removes those first; both commits are asynchronous, so currentFragment
        // is set before the transaction actually runs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(IdRes.base_fragment_container, fragment);
        transaction.commit();
        currentFragment = fragment;
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.base_fragment_container, fragment);
        transaction.commit();
        currentFragment = fragment;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key opens the agreement only while the QR pay screen is current; on any other
        // screen it falls through to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (currentFragment instanceof PayQrCodeFragment) {
                ((PayQrCodeFragment) currentFragment).showAgreement();
                return true;
            }
        }
        // Back is handled on key-down only. On the pay screen it asks for confirmation. From
        // register it returns to a fresh login screen with the saved phone. From login it notifies
        // the pay channel with code 0 and then falls through, so default back handling still runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof PayQrCodeFragment) {
                ((PayQrCodeFragment) currentFragment).showExitDialog();
                return true;
            } else if (currentFragment instanceof RegisterFragment) {
                replaceFragment(new LoginFragment(phone));
                return true;
            } else if (currentFragment instanceof LoginFragment) {
                //通知登录取消
                if (PayContext.INSTANCE.getPayChannel() != null)
                    PayContext.INSTANCE.getPayChannel().onCode(0);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void showPayFragment() {
        // Relies on payOrder having been stored by onCreate.
        PayQrCodeFragment payFragment = new PayQrCodeFragment(payOrder);
        addFragment(payFragment);
    }

    /**
     * 注册支付结果接收器
     */
    public final void registerPayReceiver() {
        // Unregistering first means a repeated call does not leave the earlier receiver registered
        // alongside the new one.
        unregisterPayReceiver();

        payReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        // Registered at runtime for this single action; onDestroy's unregisterPayReceiver call is
        // its counterpart.
        registerReceiver(payReceiver, intentFilter);
    }

    /**
     * 取消注册支付结果接收器
     */
    public final void unregisterPayReceiver() {
        // The null check lets this run when nothing is registered, and clearing the field turns a
        // second call into a no-op.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_base_fragment);

        // Five PayContext values are passed positionally into the background slot and the four
        // corner slots, in the order shown.
        setDecoration(PayContext.INSTANCE.getErrorCode(), PayContext.INSTANCE.getPayStatus(),
                PayContext.INSTANCE.getRetryCount(), PayContext.INSTANCE.getTimeout(), PayContext.INSTANCE.getChannel());

        Intent intent = getIntent();
        String op = intent.getStringExtra("op");
        phone = intent.getStringExtra("phone");

        // The match ignores case; a missing or unknown op adds no fragment, and the container
        // stays empty.
        if ("login".equalsIgnoreCase(op)) {
            LoginFragment loginFragment = new LoginFragment(phone);
            addFragment(loginFragment);
        } else if ("pay".equalsIgnoreCase(op)) {
            // If the extra is absent, the cast yields null and the pay fragment receives a null
            // order.
            payOrder = (PayOrderData) intent.getSerializableExtra("data");
            PayQrCodeFragment payFragment = new PayQrCodeFragment(payOrder);
            addFragment(payFragment);
        }

        //注册支付结果接收器
        registerPayReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is removed and polling stopped (only when the pay screen is current) before
        // the shared PayContext is reset last.
        unregisterPayReceiver();
        if (currentFragment instanceof PayQrCodeFragment) {
            ((PayQrCodeFragment) currentFragment).stopPolling();
        }
        PayContext.INSTANCE.reset();
    }

    public class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is logged and ignored.
            if (intent == null) {
                Log.i("BaseActivity", "mReceiver.onReceive(), ntent == null");
                return;
            }

            String action = intent.getAction();
            if ("com.obrilor.sdk.ACTION_PAY_COMPLETED".equals(action)) {
                // A missing "result" counts as false; it only selects the logged text, and the
                // activity finishes on success and failure alike.
                boolean result = intent.getBooleanExtra("result", false);
                Log.i("BaseActivity", "action=" + action + context.getString(
                        result ? StringRes.toast_pay_success : StringRes.toast_pay_failed));
                finish();
            }
        }
    }
}
