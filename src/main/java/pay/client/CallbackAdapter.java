/*
 * Receives the payment service's binder callbacks and forwards them to the owning PayServiceBase.
 * Success goes to onResultData and errors go to onCallbackResult, where the shared future is
 * completed.
 */
package pay.client;

import android.os.Bundle;

import pay.ipc.PaymentResponseStub;

public class CallbackAdapter extends PaymentResponseStub {

    public final PayServiceBase service;

    public CallbackAdapter(PayServiceBase payServiceBase) {
        this.service = payServiceBase;
    }

    @Override
    public void onError(int error, String message, Bundle data) {
        service.onCallbackResult(error, message, data);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        service.onResultData(bundle);
    }

}
