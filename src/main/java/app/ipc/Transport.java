package app.ipc;

import com.skyworth.framework.skysdk.schema.SkyCmdByte;

/**
 * 传输
 */
public abstract class Transport {

	/**
	 * -1 until setSessionId runs; TransportFactory sets it on every create call.
	 */
	public int sessionId = -1;
	/**
	 * Subclasses deliver incoming commands to this listener.
	 */
	public TransportListener listener;

	/**
	 * 发送命令
	 * 
	 * @param targetId 目标ID
	 * @param header 数据头
	 * @param body 数据体
	 */
	public abstract void sendCommand(int targetId, byte[] header, byte[] body);

	public abstract void setListener(TransportListener listener);

	public abstract int getSessionId();

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public interface TransportListener {

		/**
		 * 请求
		 * @param sourceId 来源ID
		 * @param header 头
		 * @param body 体
		 */
		SkyCmdByte onRequest(int sourceId, byte[] header, byte[] body);

		/**
		 * 提醒
		 * @param sourceId 来源ID
		 * @param header 头
		 * @param body 体
		 */
		void onNotify(int sourceId, byte[] header, byte[] body);

	}
}
