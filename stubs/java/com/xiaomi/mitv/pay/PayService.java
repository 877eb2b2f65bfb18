package com.xiaomi.mitv.pay;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for a TV maker's pay service (a billing host, not served) that pay.client binds with
 * the action com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY. It bills nothing: each startPayment is
 * answered through the caller's IPaymentResponse binder with an error, "not paid" (3) unless a
 * test's own call sets another error.
 */
public class PayService extends Service {

    public static final String DESCRIPTOR = "com.xiaomi.mitv.pay.open.IMiTVPaySSOService";
    public static final String RESPONSE_DESCRIPTOR = "com.xiaomi.mitv.pay.open.IPaymentResponse";

    public static int error = 3;
    public static String message = "not paid";

    /** For tests only: the error that the next payments answer. */
    public static void setError(int code, String text) {
        error = code;
        message = text;
    }

    public final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (data.readInt() != 0) {
                Bundle.CREATOR.createFromParcel(data);
            }
            IBinder response = data.readStrongBinder();
            Parcel answer = Parcel.obtain();
            try {
                answer.writeInterfaceToken(RESPONSE_DESCRIPTOR);
                answer.writeInt(error);
                answer.writeString(message);
                answer.writeInt(0);
                response.transact(2, answer, null, IBinder.FLAG_ONEWAY);
            } finally {
                answer.recycle();
            }
            reply.writeNoException();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
