/*
 * Acts as the client side of a binder interface. startPayment writes the interface token, an
 * optional Bundle and the callback's binder into a Parcel, then makes one transaction on the
 * remote binder.
 */
package pay.ipc;

/**
 * Client side of IPaySsoService across processes: marshals startPayment over the binder.
 */
public class PaySsoServiceProxy implements IPaySsoService {

    public android.os.IBinder remote;

    public PaySsoServiceProxy(android.os.IBinder remote) {
        this.remote = remote;
    }

    @Override public android.os.IBinder asBinder()
    {
        return remote;
    }

    @Override public void startPayment(android.os.Bundle bundle, IPaymentResponse callback) throws android.os.RemoteException
    {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            // The token has to match the one the receiving side enforces, or that side rejects the
            // call.
            _data.writeInterfaceToken("com.xiaomi.mitv.pay.open.IMiTVPaySSOService");
            // A leading int of 0 marks a null Bundle, as PaymentResponseStub reads it.
            if ((bundle!=null)) {
                _data.writeInt(1);
                bundle.writeToParcel(_data, 0);
            }
            else {
                _data.writeInt(0);
            }
            // A null callback is sent as a null binder, so the other side gets no response object.
            _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
            // Flags 0 make the call synchronous: it blocks until the other process replies.
            // FIRST_CALL_TRANSACTION is the code this proxy uses for startPayment.
            remote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            _reply.readException();
        }
        finally {
            // Both parcels go back to the pool even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }
}
