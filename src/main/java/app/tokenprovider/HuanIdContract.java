/*
 * Holds the content URI for the huanid path of the device-token provider.
 */
package app.tokenprovider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class HuanIdContract implements BaseColumns{
    public static final Uri huanIdUri = Uri.parse("content://com.tcl.xian.StartandroidService.MyContentProvider/huanid");
}
