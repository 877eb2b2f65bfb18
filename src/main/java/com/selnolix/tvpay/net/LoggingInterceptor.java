/*
 * Logs each HTTP request, and logs the response too when its body is readable text or its status
 * is not 200. intercept logs the request, proceeds down the chain, and passes the response to
 * logResponse. When logResponse reads a body for logging, it rebuilds the response from the same
 * bytes. isPlainText decides which bodies are printed in full, and both logging steps catch their
 * own exceptions so a logging error does not fail the call.
 */
package com.selnolix.tvpay.net;

import android.text.TextUtils;
import android.util.Log;

import com.selnolix.tvpay.utils.Logger;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor {

    public boolean logEnabled = false;
    public String tag = null;

    public LoggingInterceptor(String tag, boolean enabled) {
        // A null tag falls back to "OkHttp".
        this.tag = tag == null ? "OkHttp" : tag;
        this.logEnabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        Response originalResponse = chain.proceed(request);
        return logResponse(originalResponse);
    }

    private Response logResponse(Response response) {
        try {
            // The copy shares the original's body, so reading it below uses up the stream for
            // both.
            final Response copy = response.newBuilder().build();

            StringBuilder msg = new StringBuilder();
            if (logEnabled) {
                final ResponseBody body = copy.body();

                if (body != null) {
                    MediaType mediaType = body.contentType();
                    if (mediaType != null) {
                        // Logs only when logging is on, the body's content type is known, and the
                        // type is readable or the status is not 200. For example, a 404 image
                        // response is logged but a 200 image is not.
                        if (isPlainText(mediaType) || copy.code() != 200) {
                            msg.append("url").append(" : ").append(copy.request().url()).append("\n");
                            msg.append("code").append(" : ").append(copy.code()).append("\n");
                            msg.append("protocol").append(" : ").append(copy.protocol()).append("\n");
                            if (!TextUtils.isEmpty(copy.message())) {
                                msg.append("message").append(" : ").append(copy.message()).append("\n");
                            }

                            msg.append("responseBody's contentType").append(" : ").append(mediaType.toString()).append("\n");
                            // bytes() pulls the whole body into memory in one go.
                            byte[] raw = body.bytes();
                            // Decodes with the charset named in the content type, or UTF-8 when
                            // none is given.
                            String resp = new String(raw, mediaType.charset(Util.UTF_8));
                            msg.append("responseBody's content").append(" : ").append(resp).append("\n");
                            //body已被读取，用原字节重新构建body
                            ResponseBody newBody = ResponseBody.create(mediaType, raw);

                            // If Logger throws, the message goes to Android's Log instead.
                            try {
                                Logger.info(tag, msg.toString());
                            } catch (Exception e) {
                                Log.i(tag, msg.toString());
                            }
                            // The returned response carries a new body made from the same bytes,
                            // because the original body has now been read.
                            return response.newBuilder().body(newBody).build();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no body was logged or when logging threw; the response is returned as
        // received.
        return response;
    }

    /**
     * Writes the body into an in-memory buffer and returns it as UTF-8 text. An IOException leaves
     * the placeholder message. It is only called for a non-null body.
     */
    private String readRequestBody(Request request) {
        String show = "something error when show requestBody.";
        try {
            final Request copyRequest = request.newBuilder().build();
            RequestBody body = copyRequest.body();
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            show = buffer.readUtf8();
        } catch (IOException e) {
        }

        return show;
    }

    private void logRequest(Request request) {
        try {
            if (logEnabled) {
                //请求地址
                String url = request.url().toString();
                Headers headers = request.headers();
                //打印请求
                //智能去除文件和图片
                if (url.contains(".jpg") || url.contains(".png")) {
                    // A URL containing ".jpg" or ".png" anywhere, including its query, is not
                    // logged at all.
                    return;
                }

                StringBuilder msg = new StringBuilder();
                msg.append("method").append(" : ").append(request.method()).append("\n");
                msg.append("url").append(" : ").append(url).append("\n");

                if (headers != null && headers.size() > 0) {
                    msg.append("headers").append(" : ").append(headers.toString()).append("\n");
                }

                RequestBody body = request.body();
                if (body != null) {
                    MediaType mediaType = body.contentType();
                    if (mediaType != null) {
                        msg.append("requestBody's contentType").append(" : ").append(mediaType.toString()).append("\n");
                        // Readable bodies are printed in full; other types, such as multipart
                        // uploads, get a placeholder line instead.
                        if (isPlainText(mediaType)) {
                            String content = readRequestBody(request);
                            msg.append("requestBody's content").append(" : ").append(content).append("\n");
                        } else {
                            msg.append("requestBody's content")
                                    .append(" :  maybe [file part] ")
                                    .append(", too large too print , ignored!")
                                    .append("\n");
                        }
                    }
                }
                Logger.info(tag, msg.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private boolean isPlainText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            // Text means a "text" main type or one of the listed subtypes. For example,
            // "application/json; charset=utf-8" has subtype "json" and passes, while "image/png"
            // and "application/vnd.api+json" do not.
            if (mediaType.subtype().equals("json") |
                    mediaType.subtype().equals("x-www-form-urlencoded") |
                    mediaType.subtype().equals("xml") |
                    mediaType.subtype().equals("html") |
                    mediaType.subtype().equals("")
                    ) {
                return true;
            }
        }
        return false;
    }
}
