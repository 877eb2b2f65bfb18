/*
 * Binder interface through which a remote process delivers commands to this one. The stub reads
 * the caller's parcel in a fixed order (session id, header bytes, body bytes) and dispatches code
 * 1 to notify and code 2 to request.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CmdReceiver extends IInterface {
	
	byte[] request(int sessionId, byte[] header, byte[] body);

	void notify(int sessionId, byte[] header, byte[] body);
	
	
	abstract class CmdReceiverStub
	extends Binder
	implements CmdReceiver
	{
		
	    public CmdReceiverStub()
	    {
	      // The descriptor must match the caller's interface token, which enforceInterface checks
	      // for codes 1 and 2.
	      attachInterface(this, "com.skyworth.framework.skysdk.ipc.ICmdReceiver");
	    }
	    
	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	      throws RemoteException
	    {
	      switch (code)
	      {
	      default: 
	        return super.onTransact(code, data, reply, flags);
	      case 1598968902: 
	        // Answered with the descriptor string alone.
	        reply.writeString("com.skyworth.framework.skysdk.ipc.ICmdReceiver");
	        return true;
	      case 1: 
	        data.enforceInterface("com.skyworth.framework.skysdk.ipc.ICmdReceiver");
	        notify(data.readInt(), data.createByteArray(), data.createByteArray());
	        reply.writeNoException();
	        return true;
	      case 2:
	        data.enforceInterface("com.skyworth.framework.skysdk.ipc.ICmdReceiver");
	        byte[] result = request(data.readInt(), data.createByteArray(), data.createByteArray());
	        reply.writeNoException();
	        // The request's bytes go after the no-exception marker, which is the order the caller
	        // must read them in.
	        reply.writeByteArray(result);
	        return true;
	      }
	    }
	    
	    @Override
	    public IBinder asBinder()
	    {
	      return this;
	    }
	    
	  }
}
