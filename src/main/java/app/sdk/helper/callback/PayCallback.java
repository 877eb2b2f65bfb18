/*
 * Game-side listener; SdkHelper.pay reports rejected orders through onError.
 */
package app.sdk.helper.callback;

public interface PayCallback {

    void onCode(int code);

    void onSuccess(String transactionId);

    void onError(int code, String message);
}
