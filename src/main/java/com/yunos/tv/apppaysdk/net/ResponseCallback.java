package com.yunos.tv.apppaysdk.net;

import java.io.IOException;

/**
 * Receives the outcome of one gateway request on the main thread.
 */
public interface ResponseCallback<T> {

    /**
     * The class that a successful reply body is parsed into.
     */
    Class<T> getClazz();

    void responseSuccess(T t);

    void responseFailure(String msg, int code);

    void requestFailure(IOException e);
}
