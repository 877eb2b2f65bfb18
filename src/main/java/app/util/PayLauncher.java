/*
 * Starts the payment SDK's activity for one product, passing its id, name, price and description
 * plus a combined extra string; the outcome returns to the activity's onActivityResult with
 * request code 0.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priterel.edu.two.activity.MyApplication;

public class PayLauncher {

    public static void startPay(Activity activity, String pid, String pname, String pprice, String pdesc) {
        String devid = NetworkUtils.getDeviceId(activity);

        Intent it = new Intent();
        it.setClass(activity, DangBeiPayActivity.class);

        it.putExtra("PID", pid);
        it.putExtra("Pname", pname);
        it.putExtra("Pprice", pprice);
        it.putExtra("Pdesc", pdesc);
        it.putExtra("Pchannel", "");

        // Device id, a fixed package string and the current user id, joined by the @@@ separator.
        String extra = devid + "@@@com.initialage.edu@@@" + MyApplication.getInstance().getCurrentUserId();

        it.putExtra("extra", extra);
        activity.startActivityForResult(it, 0);
    }
}
