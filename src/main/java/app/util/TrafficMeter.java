/*
 * Estimates the download rate from a received-byte counter by comparing it with the reading and
 * time stored by the previous call.
 */
package app.util;

import android.net.TrafficStats;

public class TrafficMeter {

	public long lastBytes = 0;
	public long lastTime = 0;

	/**
	 * 返回网络接受速度
	 */
	public String getSpeed(int uid) {
		long speed;
		long total = getRxKilobytes(uid);
		long deltaBytes = 0;
		long deltaTime = 0;

		long current = System.currentTimeMillis();

		deltaTime = current - lastTime;
		if (deltaTime > 0) {
			deltaBytes = total - lastBytes;

			// Kilobytes per second: 150 KB received since a call 500 ms earlier gives 1000 × 150 /
			// 500 = 300. The first call measures against time 0, so its rate is normally 0.
			speed = (1000L * deltaBytes) / deltaTime;
			lastTime = current;
			lastBytes = total;
		} else {
			speed = 0L;
		}
		// A zero rate, including the case where no time has passed, comes back as an empty string
		// rather than 0.
		if(speed == 0L) return "";
        else return String.valueOf(speed) + "";
	}

	/**
	 * 返回接收的千字节数
	 */
	public long getRxKilobytes(int uid) {
		long bytes = TrafficStats.getUidRxBytes(uid);
		// When per-uid counting is unsupported the result is 0; otherwise the device-wide received
		// total in kilobytes is returned.
		if(bytes == TrafficStats.UNSUPPORTED) {
			bytes = 0L;
		}
		else {
			bytes = TrafficStats.getTotalRxBytes() / 1024;
		}
		return bytes;
	}
}
