/*
 * Loads the icon font once per process. The raw resource is copied to a file in the cache
 * directory and the Typeface is built from that file; getTypeface is synchronized so concurrent
 * first calls don't both copy.
 */
package app.sdk.util;

import android.content.Context;
import android.graphics.Typeface;

import app.resources.RawRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The icon font (raw resource iconfont), loaded once.
 */
public class IconFont {

    public static Typeface typeface;

    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                File file = new File(context.getCacheDir(), "iconfont.ttf");
                InputStream in = context.getResources().openRawResource(RawRes.iconfont);
                FileOutputStream out = new FileOutputStream(file);
                out.write(HttpClient.read(in));
                out.close();
                // On any failure Typeface.DEFAULT is stored instead, so later calls return the
                // default without trying the copy again.
                typeface = Typeface.createFromFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
