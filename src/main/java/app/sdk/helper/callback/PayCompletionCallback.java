/*
 * Optional second pay listener, stored with the order in PayContext.
 */
package app.sdk.helper.callback;

/**
 * 支付完成回调
 */
public interface PayCompletionCallback {

    void onSuccess(String transactionId);

    void onError(int code, String message);
}
