package app.ipc;

import android.content.Context;

import app.log.AppLog;

import com.skyworth.framework.skysdk.ipc.SkyApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 连接对象
 */
public class ConnectorHolder {

	public static Connector connector;
	public static HashMap<String, WeakReference<SkyApplication.d_2>> listeners = new HashMap<String, WeakReference<SkyApplication.d_2>>();
	public static Context appContext;

	public static void registerListener(SkyApplication.d_2 listener) {
		AppLog.debug("CmdConnectorListener", "set listener=" + listener);
		listeners.put(listener.a(), new WeakReference<SkyApplication.d_2>(listener));
	}

	public static Connector getConnector() {
		return connector;
	}

}
