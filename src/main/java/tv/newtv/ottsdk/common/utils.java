/*
 * Static helpers for creating a directory path and for flattening a string map into the query text
 * passed to the native ad and search calls.
 */
package tv.newtv.ottsdk.common;

import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class utils {
    final public static String TAG = "newtvsdk_utils";

    /**
     * Returns false when anything already exists at the path, including a plain file, and true
     * only if mkdirs creates it along with missing parents.
     */
    public static boolean createDir(String dirPath){
        File dir = new File(dirPath);
        if (dir.exists() ) {
            Log.d(TAG, "创建目录" + dirPath + "失败，目标目录已经存在");
            return false;
        }

        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }

        //创建目录
        if (dir.mkdirs()) {
            Log.d(TAG, "创建目录" + dirPath + "成功！");
            return true;
        }

        Log.d(TAG, "创建目录" + dirPath + "失败！");
        return false;
    }

    /**
     * Each entry with a non-empty key becomes "&key=value" in map iteration order, with no URL
     * encoding; {a=1, b=x} gives "&a=1&b=x", and a null or empty map gives an empty buffer.
     */
    public static StringBuffer mapToHttpQuery(Map<String, String> parameter) {
        StringBuffer query = new StringBuffer();
        if ((parameter!= null) && (parameter.size() > 0)) {
            Iterator it = parameter.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                String key= entry.getKey();
                String value = entry.getValue();
                if (null != key && key.length() > 0) {
                    // A null value is appended as the text "null" by string concatenation.
                    query.append("&" + key + "=" + value);
                }
            }
        }
        return query;
    }
}
