package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for a TV store's billing activity (not served), which app.util.PayLauncher starts for
 * a result. It bills nothing: it answers a cancelled (unpaid) result at once, unless a test's own
 * call has set another answer.
 */
public class DangBeiPayActivity extends Activity {

    public static int answer = Activity.RESULT_CANCELED;

    /** For tests only: the result code that the next pay answers. */
    public static void setAnswer(int resultCode) {
        answer = resultCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(answer);
        finish();
    }
}
