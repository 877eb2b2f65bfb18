package pay.callback;

import pay.model.PayOrder;

/**
 * Result of PaymentManager.pay, called on the main thread.
 */
public interface PayCallback {

    void onSuccess(PayOrder order);

    /**
     * Called instead of onSuccess, with the failure's code and message.
     */
    void onError(int code, String message);
}
