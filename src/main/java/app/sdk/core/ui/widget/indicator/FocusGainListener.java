/*
 * Callback for focus gained, given a direction code.
 */
package app.sdk.core.ui.widget.indicator;

public interface FocusGainListener {

    void onFocusGain(int direction);
}
