package c.g.a.a.download;

import c.k.a.a.b.c_2;
import c.k.a.a.c.b_2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 文件下载
 */

public class Downloader {

    static {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        c.k.a.a.a_2.a(okHttpClient);
    }

    /**
     *
     * @param loadUrl 下载文件地址
     * @param saveDir 保存文件夹
     * @param fileName 保存文件名称
     * @param callback 下载回调
     */
    public static void download(String loadUrl, String saveDir, final String fileName, final DownloadCallback<File> callback) {

        c_2 builder = c.k.a.a.a_2.c();
        builder.a(loadUrl);
        ((c.k.a.a.b.a_2) builder).a().b(new b_2(saveDir, fileName) {

            @Override
            public void a(int id) {
                if(callback != null) callback.onStart();
            }

            @Override
            public void a(float progress, long total, int id) {
                // 加载进度
            }

            @Override
            public void a(File response, int id) {
                if(callback != null) callback.onSuccess(response);
            }

            @Override
            public void a(Call call, Exception e, int id) {
                if(callback != null) callback.onError(e);
            }

        });
    }
}
