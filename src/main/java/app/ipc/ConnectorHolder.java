/*
 * Static holder for the connection to the IPC connector service. bind binds to the service with
 * the application context. Once connected, the IpcTransport singleton's receiver stub is
 * registered together with its session id and this app's package name, so commands can reach this
 * process. After a disconnect, getConnector returns null until the next connection.
 */
package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.AppLog;

import com.skyworth.framework.skysdk.ipc.SkyApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 连接对象
 */
public class ConnectorHolder {

	public static Connector connector;
	/**
	 * Weak values keyed by the listener's a(), so a second listener with the same key replaces the
	 * first.
	 */
	public static HashMap<String, WeakReference<SkyApplication.d_2>> listeners = new HashMap<String, WeakReference<SkyApplication.d_2>>();
	public static Context appContext;

	public static void registerListener(SkyApplication.d_2 listener) {
		AppLog.debug("CmdConnectorListener", "set listener=" + listener);
		listeners.put(listener.a(), new WeakReference<SkyApplication.d_2>(listener));
	}

	public static Connector getConnector() {
		return connector;
	}

	/**
	 * 绑定系统IPC服务, 连接后把本进程的命令接收者注册给它
	 */
	public static void bind(Context context) {
		// Must run before IpcTransport is first created, since its constructor registers a
		// broadcast receiver on appContext.
		appContext = context.getApplicationContext();
		appContext.bindService(new Intent("com.skyworth.framework.skysdk.ipc.IIPCConnector").setPackage("com.skyworth.tianci"), connection, Context.BIND_AUTO_CREATE);
	}

	public static ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			connector = Connector.ConnectorStub.asInterface(service);
			if (connector == null) {
				return;
			}
			IpcTransport transport = IpcTransport.getInstance();
			try {
				connector.registerListener(transport.getSessionId(), appContext.getPackageName(), transport.getStub());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			connector = null;
		}
	};

}
