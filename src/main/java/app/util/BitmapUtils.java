/*
 * Decodes image files as RGB_565, which uses 2 bytes a pixel instead of ARGB_8888's 4 and drops
 * alpha.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils
{

    // 以RGB_565加载文件图片
    public static Bitmap decodeFile(String filePath)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, opt);
    }
}
