package app.util;

import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import c.a.a.c_2;
import c.a.a.g_2;
import c.a.a.j;
import c.a.a.l;

/**
 * 图片数据加载类
 */

public class ImageLoader {

    public Boolean cacheEnabled = true;
    public l requestManager;

    public ImageLoader(Context context) {
        this.requestManager = j.b(context);
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    public c_2 load(String url) {
        g_2<String> builder = requestManager.a(url);
        builder.a_11(cacheEnabled);
        builder.a_10(DiskCacheStrategy.SOURCE);
        return builder.g();
    }
}
