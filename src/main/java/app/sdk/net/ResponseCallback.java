/*
 * Outcome of one network task, delivered from its worker thread.
 */
package app.sdk.net;

public interface ResponseCallback<T> {

    void onError(int code, String msg);

    void onSuccess(T result);
}
