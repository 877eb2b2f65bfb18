/*
 * Binder client for a remote service with a single call, execute, which takes a key string, two
 * ints and an optional xmlData parcelable. Stub.asInterface returns the service object directly
 * when it is in the same process; otherwise it wraps the binder in Proxy, which marshals the
 * arguments into a Parcel, sends transaction 1 and reads back an int result.
 */
package localserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import selnolix.xmlData;

public interface ILocalServer extends IInterface{
  public abstract int execute(String inKey, int inSize, int reqType, xmlData xml) throws RemoteException;
  public static abstract class Stub extends Binder implements ILocalServer {
    public static ILocalServer asInterface(IBinder binder){
      if(binder == null){
        return null;
      }
      // The descriptor must match the token the service side checks. A non-null result means the
      // implementation is local, so no marshalling is needed.
      IInterface iInterface = binder.queryLocalInterface("com.selnolix.localserver.service.aidl.LocalServer");
      if((iInterface != null) && (iInterface instanceof ILocalServer)){
        return ((ILocalServer)iInterface);
      }else{
        return (new Proxy(binder));
      }
    }
    
    public static class Proxy implements ILocalServer {
      public IBinder remote;
      
      public Proxy(IBinder binder) {
        remote = binder;
      }

      @Override
      public int execute(String inKey, int inSize, int reqType, xmlData xml) throws RemoteException {
        // Both parcels come from the pool and are recycled in finally, even when transact or
        // readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.selnolix.localserver.service.aidl.LocalServer");
          _data.writeString(inKey);
          _data.writeInt(inSize);
          _data.writeInt(reqType);
          // A 1/0 presence flag precedes the parcelable so the receiver knows whether xml data
          // follows.
          if (xml != null) {
            _data.writeInt(1);
            xml.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          remote.transact(1, _data, _reply, 0);
          // Rethrows any exception the service wrote into the reply.
          _reply.readException();
          int _result = _reply.readInt();
          // The reply holds the int result and then a flag. When the flag is non-zero, xml is
          // refilled in place, so it acts as an in-out argument.
          if (_reply.readInt() != 0) {
            xml.readFromParcel(_reply);
          }
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      @Override
      public IBinder asBinder() {
        return remote;
      }
      
    }
  }
}
