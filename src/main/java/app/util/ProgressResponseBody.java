/*
 * Decorates an OkHttp response body so that reading it reports progress: the length goes to the
 * listener when the wrapper is built, and each read through source() reports the running byte
 * total and whether the end was reached. Everything else is delegated to the wrapped body.
 */
package app.util;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * <p>封装请求Body</p>
 */

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody responseBody;
    public final ProgressListener progressListener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        // contentLength is -1 when the server sends no length, so the listener must handle an
        // unknown total.
        if (progressListener != null) {
            progressListener.onStart(contentLength());
        }
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one counter and one buffer.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // Belongs to this anonymous source, so each wrapped body keeps its own count.
            public long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    // Example: reads of 8192, 8192 and then -1 report (8192, false), (16384,
                    // false) and (16384, true).
                    progressListener.onProgress(totalBytesRead, bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

    public interface ProgressListener {
        void onStart(long contentLength);

        void onProgress(long bytesWritten, boolean isDone);
    }
}
