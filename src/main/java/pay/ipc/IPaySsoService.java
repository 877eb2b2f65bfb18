/*
 * Binder interface for the remote payment service's single startPayment call.
 */
package pay.ipc;

import android.os.Bundle;

public interface IPaySsoService extends android.os.IInterface {
    void startPayment(Bundle bundle, IPaymentResponse callback) throws android.os.RemoteException;

}
