/*
 * Downloads a URL to a named file in a folder through OkHttpUtils, forwarding the library's
 * callbacks to a DownloadCallback.
 */
package c.g.a.a.download;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 文件下载
 */

public class Downloader {

    static {
        // Runs once when the class loads and replaces OkHttpUtils' global client, so the 10 s
        // timeouts apply to every OkHttpUtils request in the process.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     *
     * @param loadUrl 下载文件地址
     * @param saveDir 保存文件夹
     * @param fileName 保存文件名称
     * @param callback 下载回调
     */
    public static void download(String loadUrl, String saveDir, final String fileName, final DownloadCallback<File> callback) {

        GetBuilder builder = OkHttpUtils.get();
        builder.url(loadUrl);
        // FileCallBack saves the body as fileName inside saveDir and hands the resulting File to
        // onResponse; a null callback turns every hook into a no-op.
        builder.build().execute(new FileCallBack(saveDir, fileName) {

            @Override
            public void onAfter(int id) {
                if(callback != null) callback.onStart();
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // 加载进度
            }

            @Override
            public void onResponse(File response, int id) {
                if(callback != null) callback.onSuccess(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if(callback != null) callback.onError(e);
            }

        });
    }
}
