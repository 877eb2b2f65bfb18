/*
 * Downloads one URL into one file and can continue an interrupted download: each resume asks for
 * the bytes after those already on disk and appends them when the server answers with a partial
 * response. The client's network interceptor wraps every response body in ProgressResponseBody, so
 * the listener is told about bytes as writeToFile reads them. The call field acts as the
 * transfer's state: it is cancelled when a request ends, which lets the next resume start a fresh
 * one.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {

    public String url;
    public File file;
    public OkHttpClient client;
    public ProgressResponseBody.ProgressListener listener;
    public Call call;

    public FileDownloader(String url, String targetDir, File file, ProgressResponseBody.ProgressListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
        client = createClient();
    }

    /**
     * The Range header asks for everything from startPos on, e.g. startPos 5000 gives bytes=5000-;
     * with 0 the whole file is requested.
     */
    public final Call createCall(long startPos) {
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + startPos + "-")
                .build();
        return client.newCall(request);
    }

    /**
     * 创建带下载进度监听的http client
     *
     * @return OkHttpClient
     */
    public OkHttpClient createClient() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                Response.Builder responseBuilder = originalResponse.newBuilder();
                // Wrapping at the network layer counts bytes as the body is consumed; the
                // listener's onStart fires as soon as the wrapper is built.
                responseBuilder.body(new ProgressResponseBody(originalResponse.body(), listener));
                return responseBuilder.build();
            }
        };
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
    }

    public void resume(long startPos) {
        // A call that exists and is not cancelled means a download is running, so this resume is
        // ignored; a cancelled call has ended and is replaced.
        if (call != null) {
            if (!call.isCanceled()) {
                return;
            } else {
                call.cancel();
            }
        }

        // The start comes from the file's current length: a 5000-byte partial file resumes at
        // bytes=5000-.
        call = createCall(file.length());
        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                call.cancel(); // ended: a later resume starts a new request
            }

            public void onResponse(Call call, Response response) {
                Log.i("FileDownloader", "download:onResponse");
                if (response.isSuccessful()) {
                    // The file is written on OkHttp's worker thread, and this returns only once
                    // the whole body has been read.
                    writeToFile(response, file.length());
                }
                response.close();
                call.cancel(); // ended: a later resume starts a new request
            }
        });
    }

    public final void writeToFile(Response response, long startPosition) {
        ResponseBody responseBody = response.body();
        InputStream inputStream = responseBody.byteStream();
        FileOutputStream fileOutputStream = null;
        try {
            // 1 KB chunks; each is flushed at once, so the file's length reflects progress if the
            // transfer stops.
            byte[] fileReader = new byte[1024];
            // Only a partial answer (206) continues the file; a full body replaces it
            if (startPosition > 0 && file.exists() && response.code() == 206) {
                fileOutputStream = new FileOutputStream(file, true);
            } else {
                fileOutputStream = new FileOutputStream(file);
            }
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(fileReader, 0, read);
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            // A read or write error ends the copy but keeps the bytes already written, so a later
            // resume continues from them.
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
