/*
 * Callback for focus lost, given a direction code.
 */
package app.sdk.core.ui.widget.indicator;

public interface FocusLostListener {

    void onFocusLost(int direction);
}
