/*
 * Hosts the payment flow. It starts only when the intent carries order info, shows LoadingFragment
 * in the container, and builds the PayPresenter2 controller that the fragments fetch through
 * setupFocusListeners. A back press ends the activity with a result chosen by the fragment on
 * screen, and a connectivity receiver logs network changes while the activity lives. On destroy it
 * releases the controller, and it ends the whole process when the launching pid differs from its
 * own.
 */
package com.selnolix.tvpay.pay;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.priterel.edu.R;
import com.selnolix.tvpay.commontrack.TrackBaseActivity;
import com.selnolix.tvpay.data.api.PayApi;
import com.selnolix.tvpay.utils.Logger;

public class PayActivity extends TrackBaseActivity {

    public PayContracts.PayController payController;
    public PayApi orderRepository;
    public NetWorkChangeBroadcastReceiver mNetReceiver;
    /**
     * Process id passed by the caller in the "pid" extra, or -1 when the extra is absent.
     */
    public int pid;

    public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs whether any network reports CONNECTED; it only logs and changes no state.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                @SuppressWarnings("deprecation")
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < networkInfos.length; i++) {
                    NetworkInfo.State state = networkInfos[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        Logger.debug("------------> " + "Network is ok");
                        return;
                    }
                }
            }
            Logger.debug("------------> " + "Network is validate");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getIntExtra("pid", -1);

        // Without order info the activity finishes at once. onDestroy still runs, so its cleanup
        // must tolerate a null receiver and a null controller.
        if (TextUtils.isEmpty(getIntent().getStringExtra("com.selnolix.tvpay" + ".OrderInfo"))) {
            Logger.debug("payactivity", "没有参数，不会拉起activity");
            finish();
        } else {
            initFocusTracking();
            setContentView(R.layout.activity_container);
            registerNetworkReceiver();
            // Runs after setContentView because its transaction targets R.id.container.
            ensureBuilt();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("payactivity", "onDestroy");
        unregisterNetworkReceiver();
        // release comes before cancelRequests, and the field is cleared so a later call cannot
        // reach the released controller.
        if (payController != null) {
            payController.release();
            ((PayPresenter2) payController).cancelRequests();
            payController = null;
        }
        int nowPid = Process.myPid();
        // A missing extra gives -1, which never matches a real pid, so such launches always end
        // with System.exit(0) after cleanup.
        if (pid != nowPid) {
            System.exit(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes ret_code and ret_msg into the launching intent, returns that intent as the result
     * data, then finishes.
     */
    public void finishWithResult(int result, String retCode, String retMsg) {
        getIntent().putExtra("ret_code", retCode);
        getIntent().putExtra("ret_msg", retMsg);
        setResult(result, getIntent());
        finish();
    }

    /**
     * Shows the loading page and creates the pay controller.
     */
    private void ensureBuilt() {
        String orderInfo = getIntent().getStringExtra("com.selnolix.tvpay.OrderInfo");
        Fragment fragment = LoadingFragment.newInstance(orderInfo);
        orderRepository = new PayApi(this);
        // commit() only schedules the transaction, so LoadingFragment's onCreateView runs later
        // and finds payController already set on the next line.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        payController = new PayPresenter2(orderRepository);
    }

    /**
     * Returns the controller built in ensureBuilt, or null before it runs or after onDestroy.
     */
    public PayContracts.PayController setupFocusListeners() {
        return payController;
    }

    @Override
    public void onBackPressed() {
        // The loading and pay pages return RESULT_CANCELED with the same code and message; the
        // success and failure pages both return RESULT_OK with different codes. Any other
        // fragment, or none, leaves the press unhandled and the activity open.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof PayFragment) {
            finishWithResult(Activity.RESULT_CANCELED, "265015", "支付取消");
        } else if (fragment instanceof PaySuccessFragment) {
            finishWithResult(Activity.RESULT_OK, "0", "支付成功");
        } else if (fragment instanceof PayFailureFragment) {
            finishWithResult(Activity.RESULT_OK, "265014", "支付失败");
        } else if (fragment instanceof LoadingFragment) {
            finishWithResult(Activity.RESULT_CANCELED, "265015", "支付取消");
        }
    }

    private void initFocusTracking() {
        // Dimension values are truncated to whole pixels and used as equal insets on all four
        // sides of the button and layout focus drawables.
        int index = (int) getResources().getDimension(R.dimen.w9);
        int index1 = (int) getResources().getDimension(R.dimen.w7);
        createGlobalBuilder().setNameTagId(R.id.track_type).setDefault("default_focus", getResources().getDrawable(R.drawable.text_focus)).build();
        createTrackBuilder().addDrawable("button_focus", getResources().getDrawable(R.drawable.btn_focus), new Rect(index, index, index, index)).addDrawable("layout_focus", getResources().getDrawable(R.drawable.focuslayout), new Rect(index1, index1, index1, index1)).setAnimate
                (false).build();
    }

    /**
     * 注册网络连接广播
     */
    private void registerNetworkReceiver() {
        mNetReceiver = new NetWorkChangeBroadcastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetReceiver, mFilter);
    }

    /**
     * 取消注册网络接连广播
     */
    private void unregisterNetworkReceiver() {
        // Null-checked because the receiver is registered only when order info was present.
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
    }

}
