/*
 * Background task that waits on a PendingResult and reports the outcome to a PayCallback on the
 * main thread. doInBackground converts the raw PayResult or PayException into a PayResult, and
 * onPostExecute dispatches it by code.
 */
package pay.client;

import android.os.AsyncTask;
import android.os.Bundle;

import com.xiaomi.mitv.osspay.sdk.exception.PayException;
import pay.callback.PayCallback;
import pay.model.PayOrder;
import pay.model.PayResult;

/**
 * PayTask
 *异步调用，获取信息
 */
public class PayTask extends AsyncTask {

    public final PendingResult pending;
    public final PayCallback callback;
    public final PaymentManager manager;

    public PayTask(PaymentManager manager, PendingResult future, PayCallback callback) {
        this.manager = manager;
        this.pending = future;
        this.callback = callback;
    }

    /**
     * getResult can block up to 15 minutes, so this must stay in doInBackground. On code 0 the
     * Bundle becomes a PayOrder. Other codes keep their code and message, and a PayException keeps
     * its own code, such as 50003.
     */
    public PayResult runPayment(Void... params) {
        PayResult result;
        try {
            PayResult qrResult = (PayResult)pending.getResult();
            if (qrResult.getCode() == 0) {
                Bundle data = (Bundle) qrResult.getData();
                result = new PayResult(0, null, PaymentManager.parseOrderFrom(manager, data));
            } else {
                result = new PayResult(qrResult.getCode(), qrResult.getMessage());
            }
        } catch (PayException e) {
            result = new PayResult(e.getCode(), e.getMessage());
        }
        return result;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return runPayment((Void[]) params);
    }

    @Override
    public void onPostExecute(Object o) {
        deliverResult((PayResult) o);
    }

    /**
     * A null callback drops the result silently.
     */
    public void deliverResult(PayResult result) {
        if (callback == null) {
            return;
        }

        // Code 0 always carries a PayOrder here, because runPayment built it. For example, a
        // service error 2 reaches onError as 40002.
        if (result.getCode() == 0) {
            callback.onSuccess((PayOrder) result.getData()); // 这是支付成功的返回
        } else {
            callback.onError(result.getCode(), result.getMessage()); // 这是支付失败的返回
        }
    }
}
