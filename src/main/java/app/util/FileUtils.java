/*
 * Static helpers for files and resources: choosing a cache folder, checking storage permission,
 * decoding raw images cheaply, testing that a path exists and computing a file's MD5.
 * getCacheDirectory prefers a folder on external storage when the card is mounted and write
 * permission is held, and falls back to the internal cache when that folder cannot be made.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils
{
    
    // 获取保存缓存的文件
    public static File getCacheDirectory(Context context)
    {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasStoragePermission(context))
        {
            appCacheDir = getExternalAppDir(context);
        }
        if (appCacheDir == null)
        {
            // Reached when storage is unmounted, permission is missing or mkdirs failed; the
            // internal cache needs no permission.
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }
    
    // 获取应用的在外部存储卡的目录
    public static File getExternalAppDir(Context context)
    {
        // Builds the path <external storage>/Android/data/<package name>/file.
        File dataDir = new File(new File(
                Environment.getExternalStorageDirectory(), "Android"), "data");
        File fileDir = new File(
                new File(dataDir, context.getPackageName()), "file");
        if (!fileDir.exists())
        {
            // Null tells getCacheDirectory to fall back to the internal cache.
            if (!fileDir.mkdirs())
            {
                // 无法创建文件夹，停止运行
                return null;
            }
            // .nomedia is written only when the folder is first created, and a failure to create
            // it is ignored.
            try
            {
                // 用来屏蔽Android的媒体扫描
                new File(fileDir, ".nomedia").createNewFile();
            }
            catch (IOException e)
            {
                
            }
        }
        return fileDir;
    }
    
    public static boolean hasStoragePermission(Context context)
    {
        // 是否拥有写外部文件的权限
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    
    // 以RGB_565加载raw资源图片
    public static Bitmap decodeRawBitmap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of ARGB_8888's four, halving memory, but has
        // no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
    
    /**
     * Any exception from the check, such as one from a null path, counts as not existing.
     */
    public static boolean fileExists(String filePath){
    	boolean bExists;
    	try{
    		bExists = new File(filePath).exists();
    	}
    	catch(Exception e)
    	{
    		return false;
    	}
    	
    	if(!bExists)
    		return false;
    	return true;
    }
    
    public static String fileMd5(File file)  
    {  
        // Directories and missing paths give null rather than a hash.
        if (!file.isFile())  
        {  
            return null;  
        }  
        MessageDigest digest = null;  
        FileInputStream in = null;  
        byte buffer[] = new byte[1024];  
        int len;  
        try 
        {
        	digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            
            while ((len = in.read(buffer, 0, 1024)) != -1) 
        	{  
        		digest.update(buffer, 0, len);  
        	}  
        	in.close();  
		} 
        catch (Exception e) 
        {
			e.printStackTrace();
			// Any failure to open or read the file gives null.
			return null;
		} 
        // Sign 1 keeps the number positive, and %032x pads to 32 hex digits so leading zero bytes
        // survive, e.g. a digest starting with 0x0a prints as 0a.
        BigInteger bigInt = new BigInteger(1, digest.digest());  
        return String.format("%032x", bigInt);

    }  
}
