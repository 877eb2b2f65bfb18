package app.tokenprovider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * DeviceTokenContract
 *
 * i'm used to read device information from content provider
 */
public final class DeviceTokenContract implements BaseColumns {

    /**
     * Content URI of the provider's devicetoken table, which every TokenReader query reads.
     */
    public static final Uri deviceTokenUri = Uri.parse("content://com.tcl.xian.StartandroidService.MyContentProvider/devicetoken");
}
