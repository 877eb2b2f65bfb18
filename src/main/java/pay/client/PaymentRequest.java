/*
 * Payment-specific connection whose onBound sends the caller's extras and a fresh callback to the
 * bound service.
 */
package pay.client;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import pay.ipc.IPaySsoService;

public class PaymentRequest extends PayServiceBase {

    public final Bundle extras;

    public PaymentRequest(PayClient client, Context context, Bundle extras) {
        super(context);
        this.extras = extras;
    }

    @Override
    public void onBound() throws RemoteException {
        IPaySsoService service = this.service;
        // If the binder converted to null, nothing is sent and the future stays pending until a
        // disconnect or the timeout.
        if (service != null) {
            service.startPayment(extras, createCallback());
        }
    }
}
