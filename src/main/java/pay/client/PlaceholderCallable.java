/*
 * Callable handed to PayFuture's constructor that throws if it is ever invoked.
 */
package pay.client;

import java.util.concurrent.Callable;

public class PlaceholderCallable implements Callable {
    @Override
    public Object call() {
        throw new IllegalStateException("this should never be called");
    }
}
