/*
 * Transport that sends through the bound connector and receives both through a Binder stub and
 * through broadcasts. Both incoming paths feed the single listener field inherited from Transport.
 * One shared instance is built lazily by getInstance, and the static broadcast receiver is
 * registered only once.
 */
package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.skyworth.framework.skysdk.schema.SkyCmdByte;

import app.codec.CmdCodec;

/**
 * IPC传输
 */
public class IpcTransport extends Transport {

	public static IpcTransport instance;
	public IpcReceiverStub stub;
	public static CommandReceiver receiver;

	public IpcTransport() {
		stub = new IpcReceiverStub();

		// Later instances skip registration. A failure, for example when appContext is still null,
		// is printed, and no broadcasts arrive after it.
		if (receiver == null) {
			receiver = new CommandReceiver();
			try {
				ConnectorHolder.appContext.registerReceiver(receiver, new IntentFilter("com.skyworth.tianci.servicebroadcast"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static IpcTransport getInstance() {
		if (instance == null) {
			instance = new IpcTransport();
		}
		return instance;
	}

	@Override
	public void sendCommand(int targetId, byte[] header, byte[] body) {
		// Commands are dropped without error while not connected.
		if (ConnectorHolder.getConnector() == null) {
			return;
		}

		if (body == null) {
			body = new byte[0];
		}

		try {
			ConnectorHolder.getConnector().sendCommand(targetId, header, body);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public CmdReceiver.CmdReceiverStub getStub() {
		return this.stub;
	}

	@Override
	public int getSessionId() {
		return this.sessionId;
	}

	@Override
	public void setListener(Transport.TransportListener listener) {
		this.stub.setListener(listener);
	}

	public class IpcReceiverStub extends CmdReceiver.CmdReceiverStub {

		@Override
		public void notify(int sessionId, byte[] header, byte[] body) {
			if (listener != null) {
				listener.onNotify(sessionId, header, body);
			}
		}

		@Override
		public byte[] request(int sessionId, byte[] header, byte[] body) {
			SkyCmdByte command = null;
			if (listener != null) {
				command = listener.onRequest(sessionId, header, body);
			}
			// With no listener or a null result the caller gets an empty array, never null.
			if (command != null) {
				return CmdCodec.toBytes(command);
			}

			return new byte[0];
		}

		public void setListener(Transport.TransportListener transportListener) {
			// Sets the outer Transport's listener, which CommandReceiver reads too.
			listener = transportListener;
		}
	}

	public class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing source extra gives -1, a missing or empty header ends handling, and a
			// missing body becomes empty.
			int outSessionID = intent.getIntExtra("source", -1);
			byte[] cmdheader = intent.getByteArrayExtra("cmdheader");
			byte[] cmdbody = intent.getByteArrayExtra("cmdbody");

			if (cmdheader == null || cmdheader.length <= 0) {
				return;
			}

			if (cmdbody == null) {
				cmdbody = new byte[0];
			}

			if (listener != null) {
				listener.onNotify(outSessionID, cmdheader, cmdbody);
			}
		}
	}
}
