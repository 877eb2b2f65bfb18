// Stand-in for zhy okhttputils' Callback (the library is not served by Maven Central): only the
// members that c.g.a.a.download.Downloader and this stand-in call.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on the main thread after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Runs on the main thread while the body is read; progress goes from 0 to 1. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Runs on okhttp's thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
