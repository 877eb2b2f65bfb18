/*
 * Blocking handle through which a payment's result or PayException is retrieved.
 */
package pay.client;

import com.xiaomi.mitv.osspay.sdk.exception.PayException;

public interface PendingResult {
    Object getResult() throws PayException;
}
