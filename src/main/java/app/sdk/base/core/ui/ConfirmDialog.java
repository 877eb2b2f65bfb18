/*
 * A full-screen dialog with a fixed exit-confirm message. Callers create it and then call
 * setButtonListeners before showing it, since the constructor attaches no listeners.
 */
package app.sdk.base.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.StyleRes;

/**
 * Asks whether to leave the pay screen: confirm and cancel; a cancel without a listener closes the
 * dialog.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Both buttons are looked up once in the constructor, and setButtonListeners attaches to these
     * fields.
     */
    public Button confirmButton;
    public Button cancelButton;

    public ConfirmDialog(Context context) {
        super(context, StyleRes.Dialog_Fullscreen);
        setContentView(LayoutRes.common_dialog2);
        ((TextView) findViewById(IdRes.dialog_content)).setText(StringRes.content_pay_comfirm_exitdlg);
        confirmButton = (Button) findViewById(IdRes.dialog_btn_confirm);
        cancelButton = (Button) findViewById(IdRes.dialog_btn_cancel);
    }

    /**
     * The confirm listener is set as given, null included. When cancel is null, cancel just closes
     * the dialog, so that button never does nothing.
     */
    public void setButtonListeners(View.OnClickListener confirm, View.OnClickListener cancel) {
        confirmButton.setOnClickListener(confirm);
        if (cancel != null) {
            cancelButton.setOnClickListener(cancel);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
