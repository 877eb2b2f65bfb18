/*
 * Turns the payment service's callbacks into PayResult values on the shared future. Success
 * bundles become code 0, error 4 cancels the future, and other errors are remapped into the 40000
 * range.
 */
package pay.client;

import android.content.Context;
import android.os.Bundle;

import pay.ipc.IPaymentResponse;
import pay.model.PayResult;

public abstract class PayServiceBase extends PayServiceConnection {

    public PayServiceBase(Context context) {
        super(context);
    }

    public void onResultData(Bundle data) {
        // A bundle that carries "intent" sets nothing, and the future stays pending until another
        // callback, a disconnect or the timeout.
        if (!data.containsKey("intent")) { // 成功完成，并返回参数时
            PayResult qrResult = new PayResult(0, null, data);
            future.setResult(qrResult);
        }
    }

    /**
     * Each call returns a new adapter bound to this request.
     */
    public IPaymentResponse createCallback() {
        return new CallbackAdapter(this);
    }

    public void onCallbackResult(int error, String message, Bundle data) {
        // Cancelling makes awaitResult throw PayCancelledException rather than return a PayResult.
        if (error == 4) {
            future.cancel(true);
        } else {
            error = mapErrorCode(error);
            PayResult qrResult = new PayResult(error, message, null);
            future.setResult(qrResult);
        }
    }

    /**
     * Codes below 10000 are shifted, for example 2 becomes 40002, while 10001 stays 10001.
     * Negative codes are shifted too.
     */
    public int mapErrorCode(int code) {
        if (code < 10000) {
            code += 40000;
        }

        return code;
    }
}
