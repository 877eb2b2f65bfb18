package com.coocaa.sky.dalvezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for a TV maker's pay-centre app (a billing and sign-in host, not served), which
 * app.dalvezo.DalveZoClient starts. It signs in no one and bills nothing: a login intent is
 * answered "cancelled" by the com.coocaa.onloginBack broadcast, a pay intent "cancelled" (unpaid)
 * by com.coocaa.onpurchBack with the intent's trade id.
 */
public class MActivity extends Activity {

	/** The pay centre's "cancelled" status. */
	public static final int STATUS_CANCELLED = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		Intent back;
		if ("login".equals(it.getStringExtra("cmd"))) {
			back = new Intent("com.coocaa.onloginBack");
			back.putExtra("lgstatus", STATUS_CANCELLED);
			back.putExtra("mac", it.getStringExtra("mac"));
			back.putExtra("barcode", it.getStringExtra("barcode"));
		} else {
			back = new Intent("com.coocaa.onpurchBack");
			back.putExtra("status", STATUS_CANCELLED);
			back.putExtra("tradeID", it.getStringExtra("Tradeid"));
			back.putExtra("retmsg", "cancelled");
		}
		sendBroadcast(back);
		finish();
	}
}
