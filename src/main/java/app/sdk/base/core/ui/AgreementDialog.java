/*
 * A full-screen dialog that shows the agreement text given to its constructor.
 */
package app.sdk.base.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StyleRes;

/**
 * Shows the pay agreement's text.
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context, String text) {
        // The content view must be set before findViewById, or the text view lookup finds nothing.
        super(context, StyleRes.Dialog_Fullscreen);
        setContentView(LayoutRes.pay_agreement);
        ((TextView) findViewById(IdRes.agreement_text)).setText(text);
    }
}
