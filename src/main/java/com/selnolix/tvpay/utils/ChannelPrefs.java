/*
 * Stores the list of payment channel names and two single strings in the private "channel"
 * SharedPreferences file. The list is kept as indexed keys "channel0", "channel1", … plus a
 * "channel_num" count, and the count is the only thing that bounds reads. Every method fetches the
 * preferences afresh from the held Context, so no state is cached in the object. Writes use
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.selnolix.tvpay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnolix.tvpay.data.bean.PayChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelPrefs {

	public Context context;

	public ChannelPrefs(Context context) {
		this.context = context;
	}

	public void setLastChannelName(String lastChannelName) {
		SharedPreferences preferences = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("last_channel_name", lastChannelName);
		editor.apply();
	}
	
	public void setFlag(String flag) {
		SharedPreferences preferences = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("flag", flag);
		editor.apply();
	}

	public List<String> getChannelNames() {
		SharedPreferences preferences = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
		int num = preferences.getInt("channel_num", 0);
		List<String> channelNames = null;
		// With a count of zero or no count saved, the result is null rather than an empty list, so
		// callers must null-check.
		if (num > 0) {
			channelNames = new ArrayList<String>();
			for (int i = 0; i < num; i++) {
				// An index key missing from the file yields "" instead of null.
				channelNames.add(preferences.getString("channel" + i, ""));
			}
		}
		return channelNames;
	}
	
	public int getChannelNum() {
		SharedPreferences preferences = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
		return preferences.getInt("channel_num", 0);
	}
	
	public String getLastChannelName() {
		SharedPreferences preferences = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
		return preferences.getString("last_channel_name", "");
	}
	
	public String getFlag() {
		SharedPreferences preferences = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
		return preferences.getString("flag", "");
	}
	
	public void saveChannels(List<PayChannel> channels) {
		SharedPreferences preferences = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// For example, saving [A, B] writes channel0=A, channel1=B and channel_num=2. Keys left
		// from a longer earlier save stay stored but are never read, because the count limits the
		// loop.
		for (int i = 0; i < channels.size(); i++) {
			editor.putString("channel" + i, channels.get(i).getChannelName());
		}
		// The count is written in the same editor as the names, so one apply() commits both
		// together.
		editor.putInt("channel_num", channels.size());
		editor.apply();
	}
	
}
