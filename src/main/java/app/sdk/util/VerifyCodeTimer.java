package app.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import app.resources.StringRes;

/**
 * Counts 60 s down on the resend button after a code was sent; the button is off until then.
 */
public class VerifyCodeTimer extends CountDownTimer {

    public Context context;
    public Button button;

    public VerifyCodeTimer(Context context, Button button) {
        // 60000 ms in all with a tick every 1000 ms; each tick keeps the button disabled.
        super(60000, 1000);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Seconds round down, e.g. 59400 ms left shows 59.
        button.setText(context.getString(StringRes.label_get_verifycode_again_timer, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(StringRes.label_get_verifycode_again_final);
    }
}
