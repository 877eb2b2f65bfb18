/*
 * Returns the shared IpcTransport after giving it sessionId, replacing any id set earlier.
 */
package app.ipc;

public class TransportFactory {

	public static Transport create(int sessionId) {
		Transport transport = IpcTransport.getInstance();
		transport.setSessionId(sessionId);
		return transport;
	}

}
