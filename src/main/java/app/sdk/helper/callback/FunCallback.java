package app.sdk.helper.callback;

/**
 * Callback of the game SDK's functions; the main screen keeps one that takes no result.
 */
public interface FunCallback {
}
