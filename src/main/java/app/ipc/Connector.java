/*
 * Client side of a Binder service that registers receivers, sends commands, reports a state value
 * and releases sessions. asInterface hands back the local object when the binder lives in this
 * process, and otherwise wraps it in ConnectorProxy. Each proxy method writes the interface token
 * and its arguments into a parcel and makes a blocking transact with its own code. It then
 * rethrows any remote exception through readException and recycles both parcels in finally.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Connector extends IInterface {

	public abstract void registerListener(int sessionId, String name, CmdReceiver receiver)
			throws RemoteException;

	public abstract void sendCommand(int sessionId, byte[] header, byte[] body) throws RemoteException;

	public abstract int getState() throws RemoteException;

	public abstract void release(int sessionId) throws RemoteException;

	abstract class ConnectorStub extends Binder implements Connector {

		public static Connector asInterface(IBinder binder) {
			// A null binder gives null, which ConnectorHolder checks before use.
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface("com.skyworth.framework.skysdk.ipc.IIPCConnector");
			if ((localInterface != null) && ((localInterface instanceof Connector))) {
				return (Connector) localInterface;
			}
			return new ConnectorStub.ConnectorProxy(binder);
		}

		public static class ConnectorProxy implements Connector {

			public IBinder remote;

			public ConnectorProxy(IBinder binder) {
				this.remote = binder;
			}

			@Override
			public void registerListener(int sessionId, String name, CmdReceiver receiver)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.skyworth.framework.skysdk.ipc.IIPCConnector");
					data.writeInt(sessionId);
					data.writeString(name);
					// Sends the receiver's binder so the service can call back into this process,
					// and writes null when no receiver is given.
					data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
					// Code 4 and the write order of sessionId, name and binder must match the
					// service's reading side.
					this.remote.transact(4, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void sendCommand(int sessionId, byte[] cmdheader, byte[] cmdbody) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.skyworth.framework.skysdk.ipc.IIPCConnector");
					data.writeInt(sessionId);
					data.writeByteArray(cmdheader);
					data.writeByteArray(cmdbody);
					// Flags 0 makes this a two-way call that waits until the service has handled
					// it.
					this.remote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getState() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.skyworth.framework.skysdk.ipc.IIPCConnector");
					this.remote.transact(1, data, reply, 0);
					reply.readException();
					// The state is read only after readException, since the reply starts with the
					// exception marker.
					int i = reply.readInt();
					return i;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void release(int sessionId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.skyworth.framework.skysdk.ipc.IIPCConnector");
					data.writeInt(sessionId);
					this.remote.transact(6, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
