package app.sdk.core.ui.widget.indicator;

public interface TriggerBoundaryListener {

    /**
     * A key pressed at the strip's end in that direction; true keeps the key from moving on.
     */
    boolean onTriggerBoundary(int direction);
}
