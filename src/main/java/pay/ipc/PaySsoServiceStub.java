/*
 * Converts a raw IBinder into IPaySsoService for the payment service.
 */
package pay.ipc;

public abstract class PaySsoServiceStub extends android.os.Binder implements IPaySsoService  {
    public static  IPaySsoService asInterface(android.os.IBinder obj)
    {
        if((obj==null)) {
            return null;
        }
        // A binder in the same process returns its own object. Any other binder is wrapped in
        // PaySsoServiceProxy, and a null binder yields null.
        android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface("com.xiaomi.mitv.pay.open.IMiTVPaySSOService");
        if (((iin!=null)&&(iin instanceof IPaySsoService))) {
            return ((IPaySsoService)iin);
        }
        return new PaySsoServiceProxy(obj);
    }

}
