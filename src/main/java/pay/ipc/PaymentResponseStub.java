/*
 * Binder base that unmarshals the payment service's incoming callback transactions and calls the
 * IPaymentResponse methods implemented by CallbackAdapter.
 */
package pay.ipc;

public abstract class PaymentResponseStub extends android.os.Binder implements IPaymentResponse {
    public PaymentResponseStub()
      {
        // Registering the descriptor makes queryLocalInterface return this object to callers in
        // the same process.
        this.attachInterface(this, "com.xiaomi.mitv.pay.open.IPaymentResponse");
      }
      @Override public android.os.IBinder asBinder()
      {
        return this;
      }
      @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
      {
        switch (code)
        {
          // Answers the interface query with the descriptor so the remote side can verify it.
          case INTERFACE_TRANSACTION:
          {
            reply.writeString("com.xiaomi.mitv.pay.open.IPaymentResponse");
            return true;
          }
          // enforceInterface rejects a parcel with another descriptor. An int flag precedes the
          // Bundle, and 0 means null.
          case 1: // onSuccess
          {
            data.enforceInterface("com.xiaomi.mitv.pay.open.IPaymentResponse");
            android.os.Bundle _arg0;
            if ((0!=data.readInt())) {
              _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
            }
            else {
              _arg0 = null;
            }
            this.onSuccess(_arg0);
            return true;
          }
          // Reads the error code, the message, then a flagged Bundle, in the order the caller
          // wrote them.
          case 2: // onError
          {
            data.enforceInterface("com.xiaomi.mitv.pay.open.IPaymentResponse");
            int _arg0;
            _arg0 = data.readInt();
            java.lang.String _arg1;
            _arg1 = data.readString();
            android.os.Bundle _arg2;
            if ((0!=data.readInt())) {
              _arg2 = android.os.Bundle.CREATOR.createFromParcel(data);
            }
            else {
              _arg2 = null;
            }
            this.onError(_arg0, _arg1, _arg2);
            return true;
          }
        }
        // Any other transaction code falls back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      }
}
