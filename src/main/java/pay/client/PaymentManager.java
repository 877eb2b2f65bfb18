/*
 * Public payment facade. pay packs the order fields into a Bundle and starts the service request
 * through PayClient, which returns a pending future right away. A PayTask then waits for that
 * future on a pool thread and delivers a PayOrder or an error to the callback. parseOrder turns
 * the service's success Bundle into a PayOrder.
 */
package pay.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import pay.callback.PayCallback;
import pay.model.PayOrder;

public class PaymentManager {

    public PayClient client;
    /**
     * It is read at each pay call, so changing it affects only later payments.
     */
    public boolean previewMode;

    public PaymentManager(Context context) {
        previewMode = false;
        client = new PayClient(context);
    }

    public void pay(long appId, String corderId, String productName, long price, String orderDesc,
                    String resumeData, final PayCallback callback) {
        Bundle params = new Bundle();
        params.putBoolean("extra_preview", previewMode);
        params.putLong("extra_appid", appId);
        params.putLong("extra_price", price);
        params.putString("extra_data", resumeData);
        params.putString("extra_corderId", corderId);
        params.putString("extra_orderDesc", orderDesc);
        params.putString("extra_productName", productName);
        final PendingResult pendingResult = client.startPayment(params);
        // THREAD_POOL_EXECUTOR lets several payments wait in parallel instead of queuing on
        // AsyncTask's serial executor.
        new PayTask(this, pendingResult, callback).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @SuppressWarnings("unused")
    public void setPreviewMode(boolean flag) {
        previewMode = flag;
    }

    public boolean isAvailable() {
        return client.checkAvailable();
    }

    public static PayOrder parseOrderFrom(PaymentManager paymentManager, Bundle data) {
        return paymentManager.parseOrder(data);
    }

    /**
     * A null bundle yields a PayOrder of nulls and zeros. Missing long keys also read as 0 through
     * getLong's default.
     */
    public final PayOrder parseOrder(Bundle data) {
        String orderNumber = data == null ? null : data.getString("mi_orderId");
        String corderNumber = data == null ? null : data.getString("customer_orderId");
        long payTime = data == null ? 0 : data.getLong("paytime");
        long payFee = data == null ? 0 : data.getLong("payfee");
        long createTime = data == null ? 0 : data.getLong("createtime");
        // The constructor order here is payTime, createTime, payFee, which differs from the order
        // the values are read.
        return new PayOrder(orderNumber, corderNumber, payTime, createTime, payFee);
    }

}
