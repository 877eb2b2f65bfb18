package app.sdk.core.net.view.dialog;

import android.app.Dialog;
import android.content.Context;

import app.resources.LayoutRes;
import app.resources.StyleRes;

/**
 * A spinner shown while a request runs; Back doesn't close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, StyleRes.loading_dialog);
        setContentView(LayoutRes.layout_loading_progress);
        // Neither Back nor a touch outside closes it, so the owner must dismiss it when the
        // request ends.
        setCancelable(false);
    }
}
