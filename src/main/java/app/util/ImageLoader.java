/*
 * Wraps a Glide RequestManager tied to the given context and applies the same cache and animation
 * settings to every image URL it loads.
 */
package app.util;

import android.content.Context;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片数据加载类
 */

public class ImageLoader {

    public Boolean cacheEnabled = true;
    public RequestManager requestManager;

    public ImageLoader(Context context) {
        this.requestManager = Glide.with(context);
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    public DrawableRequestBuilder<String> load(String url) {
        DrawableTypeRequest<String> builder = requestManager.load(url);
        // The flag goes straight to skipMemoryCache, so true makes Glide bypass its memory cache.
        builder.skipMemoryCache(cacheEnabled);
        // SOURCE keeps the original downloaded data in the disk cache, not resized results.
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // Turns off the default crossfade, so the image appears at once.
        return builder.dontAnimate();
    }
}
