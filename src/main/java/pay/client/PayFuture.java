/*
 * A FutureTask used as a one-shot result slot. Values are pushed in from service callbacks through
 * setResult or setException, not computed by run. awaitResult blocks off the main thread and
 * converts every failure into a PayException subtype. It then cancels the task in all cases, so
 * the future is single-use.
 */
package pay.client;

import android.os.Looper;
import android.util.Log;

import com.xiaomi.mitv.osspay.sdk.exception.PayCancelledException;
import com.xiaomi.mitv.osspay.sdk.exception.PayException;
import com.xiaomi.mitv.osspay.sdk.exception.PayServiceException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PayFuture extends FutureTask implements PendingResult {
    /**
     * run is never expected to execute. The placeholder only satisfies the FutureTask constructor.
     */
    public PayFuture() {
        super(new PlaceholderCallable());
    }

    /**
     * @param timeoutMillis
     *            Maximum time to wait in the given unit, or null to wait indefinitely
     * @throws PayException
     */
    public final Object awaitResult(final Long timeoutMillis, final TimeUnit unit) throws PayException {

        // A finished result can be read on any thread, including the main one. Only a wait that
        // would block is refused there.
        if (!isDone()) {
            checkNotOnMainThread();
        }

        try {
            if (timeoutMillis == null) {
                return get();
            } else {
                return get(timeoutMillis, unit);
            }
        } catch (CancellationException ce) {
            throw new PayCancelledException("cancelled by user: " + ce.getMessage());
        } catch (TimeoutException te) {
            throw new PayCancelledException("cancelled by time out ");
        } catch (InterruptedException e) {
            throw new PayCancelledException("cancelled by interrupt ");
        } catch (ExecutionException ee) {
            // setException stores the cause, so the checks run from the most specific PayException
            // subtype to the general one.
            Throwable cause = ee.getCause();

            if (cause instanceof PayCancelledException) {
                throw (PayCancelledException) cause;
            } else if (cause instanceof PayServiceException) {
                throw (PayServiceException) cause;
            } else if (cause instanceof PayException) {
                throw (PayException) cause;
            } else {
                Log.w("PayServiceManager", "Unexpected exception:" + ee.getMessage());
                // Any cause that is not a PayException, such as a RemoteException from
                // onServiceConnected, becomes code 50003.
                throw new PayException(50003, "Unexpected error.");
            }

        } finally {
            // If the task has already completed this has no effect. After a timeout or interrupt
            // it marks the task cancelled, so a late setResult is ignored.
            cancel(true);
        }
    }

    /**
     * A thread with no Looper counts as off the main thread.
     */
    public final void checkNotOnMainThread() {
        boolean onMain = false;
        Looper looper = Looper.myLooper();
        if (looper != null) {
            onMain = (looper == Looper.getMainLooper());
        }
        if (onMain) {
            throw new IllegalStateException(
                    "calling this from your main thread can lead to deadlock");
        }
    }

    @Override
    public void setException(Throwable throwable) {
        super.setException(throwable);
    }

    @Override
    public Object getResult() throws PayException {
        // The fixed wait is 15 minutes. After that the caller gets "cancelled by time out".
        return awaitResult(15L, TimeUnit.MINUTES);
    }

    /**
     * Exposes FutureTask's protected set. Only the first set, setException or cancel takes effect.
     */
    public void setResult(Object object) {
        super.set(object);
    }
}
