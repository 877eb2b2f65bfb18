/*
 * Entry point that starts a payment request against the pay service and probes whether that
 * service can be bound. Each startPayment builds a fresh PaymentRequest, so every call gets its
 * own binding and future.
 */
package pay.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;

public class PayClient {

    public Context context;

    public PayClient(Context context) {
        this.context = context;
    }

    public PendingResult startPayment(Bundle params) {
        return new PaymentRequest(this, context, params).startAsync();
    }

    // Probes whether the pay service can be bound
    public boolean checkAvailable() {
        // Uses the same action string as PayServiceConnection's default, so the probe targets the
        // service that payments bind to.
        Intent intent = new Intent("com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY");
        ServiceConnection connection = new NoopServiceConnection(this);
        // From Lollipop on, bindService rejects implicit service intents, so the package must be
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setPackage("com.xiaomi.mitv.pay");
        }
        // True only means the bind request was accepted. The unbind right after it means no
        // connection is ever used.
        boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        context.unbindService(connection);// 立即解绑
        return result;
    }
}
