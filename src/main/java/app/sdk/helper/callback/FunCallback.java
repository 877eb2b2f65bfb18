package app.sdk.helper.callback;

/**
 * The host's callback of the SDK; it declares nothing.
 */
public interface FunCallback {
}
