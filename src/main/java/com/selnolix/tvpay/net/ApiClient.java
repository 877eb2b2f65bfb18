/*
 * Runs HTTP GET, form POST and file downloads through an AsyncRunner and reports each outcome to a
 * ResultCallback. Every method wraps a blocking call on the shared HttpClient in an
 * AsyncRunner.Task: doInBackground makes the request, and onPostExecute turns its result into an
 * onSuccess or onFailure call. GET and POST paths are relative to the base URL, so setBaseUrl must
 * be called first; download takes a full URL. A single static instance is shared through
 * getInstance until release clears it.
 */
package com.selnolix.tvpay.net;

import android.content.Context;
import android.os.Bundle;

import com.selnolix.tvpay.utils.AsyncRunner;
import com.selnolix.tvpay.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

import okhttp3.Response;

public class ApiClient {

    public Context context;
    public HttpClient httpClient;
    /**
     * Written only inside getInstance's synchronized block, and cleared by release. Being volatile
     * lets the unlocked first check see a fully built object.
     */
    public static volatile ApiClient instance;
    public AsyncRunner asyncRunner;

    public ApiClient(Context context) {
        this.context = context;
        httpClient = HttpClient.getInstance(this.context);
        asyncRunner = new AsyncRunner();
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    // Keeps the application context, not the caller's, so the shared instance does
                    // not hold on to an activity.
                    instance = new ApiClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setBaseUrl(String url) {
        httpClient.setBaseUrl(url);
    }


    /**
     * S is the success payload (a String body or the downloaded File). E is the error, a message
     * string in every use here.
     */
    public interface ResultCallback<S, E> {

        void onSuccess(S result);

        void onFailure(E error);
    }

    public void get(final String url, final ResultCallback<String, String> callback) {
        asyncRunner.execute(new AsyncRunner.Task() {

            @Override
            public Object doInBackground() {
                return request();
            }

            @Override
            public void onPostExecute(Object result) {
                // The cast relies on the object passed in being the HttpResult returned by
                // request().
                deliver((HttpClient.HttpResult<String>) result);
            }

            public HttpClient.HttpResult request() {
                HttpClient.HttpResult result = getHttpClient(ApiClient.this).get(url);
                return result;
            }

            public void deliver(HttpClient.HttpResult<String> result) {
                // A null callback means nobody is told the outcome. Only a 2xx status counts as
                // success. For any other status the error passed on is null, because HttpResult
                // records an error text only when the call throws.
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onSuccess(result.getBody());
                    } else {
                        callback.onFailure(result.getError());
                    }
                }
            }

        });
    }

    /**
     * Same flow as get. params must not be null, since HttpClient.post reads its key set.
     */
    public void post(final String url, final Map<String, String> params,
                     final ResultCallback<String, String> callback) {
        asyncRunner.execute(new AsyncRunner.Task() {

            @Override
            public Object doInBackground() {
                return request();
            }

            @Override
            public void onPostExecute(Object result) {
                deliver((HttpClient.HttpResult<String>) result);
            }

            public HttpClient.HttpResult request() {
                HttpClient.HttpResult result = getHttpClient(ApiClient.this).post(url, params);
                return result;
            }

            public void deliver(HttpClient.HttpResult<String> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onSuccess(result.getBody());
                    } else {
                        callback.onFailure(result.getError());
                    }
                }
            }

        });
    }

    /**
     * Streams a full URL into dir/fileName and reports the File or an error string. Between the
     * two steps the result travels in a Bundle holding a "file" entry or an "error" entry.
     */
    public void download(final String url, final String dir, final String fileName, final ResultCallback<File, String> callback) {
        asyncRunner.execute(new AsyncRunner.Task() {
            @Override
            public Object doInBackground() {
                return downloadFile();
            }

            @Override
            public void onPostExecute(Object result) {
                deliver((Bundle) result);
            }

            public Bundle downloadFile() {
                // fetch uses the URL as given, without the base URL, and returns the still-open
                // Response as the body.
                HttpClient.HttpResult result = getHttpClient(ApiClient.this).fetch(url);
                Bundle data = new Bundle();
                // A null body means fetch recorded an exception instead of a response.
                if (result != null && result.getBody() != null) {
                    Response response = (Response) result.getBody();
                    if (response.isSuccessful()) {
                        int byteCount = 0;
                        byte[] buf = new byte[2048];
                        InputStream is = null;
                        FileOutputStream fs = null;
                        try {
                            is = response.body().byteStream();
                            // total is used only to compute the logged progress value.
                            final long total = response.body().contentLength();
                            final File file = new File(dir, fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                            fs = new FileOutputStream(file);

                            long sum = 0;
                            while ((byteCount = is.read(buf)) != -1) {
                                fs.write(buf, 0, byteCount);
                                sum += byteCount;
                                // Percent done as an int. For example, 1024 of 4096 bytes gives
                                // 1024 / 4096 * 100 = 25.
                                int process = (int) (sum * 1.0f / total * 100);
                                Logger.debug("download", "download file progress=" + process);
                            }
                            fs.flush();
                            // The file entry is set only after the whole stream has been written
                            // and flushed. An exception while copying leaves only an error entry.
                            data.putSerializable("file", file);
                        } catch (Exception e) {
                            data.putString("error", e.getMessage());
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (fs != null) {
                                    fs.close();
                                }
                            } catch (IOException e) {
                                data.putString("error", e.getMessage());
                            }
                        }

                    } else {
                        // For a non-2xx status, the response body text becomes the error message.
                        try {
                            data.putString("error", response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                            data.putString("error", e.getMessage());
                        }
                    }
                } else {
                    // With no response, fetch's error is copied only when a callback exists;
                    // otherwise the Bundle stays empty.
                    if (result != null && callback != null) {
                        data.putString("error", result.getError());
                    }
                }
                return data;
            }

            public void deliver(Bundle result) {
                if (callback != null) {
                    Serializable file = result.getSerializable("file");
                    // The file entry wins, so success is reported even if a close failure also
                    // added an error. Without a file entry, the error passed on may be null.
                    if (file != null) {
                        callback.onSuccess((File) file);
                    } else {
                        callback.onFailure(result.getString("error"));
                    }
                }
            }
        });
    }


    /**
     * Cancels every call on the shared HttpClient and drops this singleton. The next getInstance
     * builds a new ApiClient, which gets the same HttpClient back from HttpClient.getInstance.
     */
    public void release() {
        httpClient.cancelAll2();
        instance = null;
    }

    public static HttpClient getHttpClient(ApiClient apiClient) {
        return apiClient.httpClient;
    }
}
