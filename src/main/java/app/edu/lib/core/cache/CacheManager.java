package app.edu.lib.core.cache;

import android.content.Context;

import com.priterel.edu.two.activity.MyApplication;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import app.util.FileUtils;

/**
 * The caches that the app writes: the internal cache folder (pictures), the external cache folder
 * (FileCache's JSON) and FileUtils' cache folder (the splash picture).
 */
public class CacheManager {

    public static CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * A set, so a folder named twice is summed and cleared only once. The external folder is null
     * when shared storage isn't available, so it is added only when present.
     */
    public final Set<File> cacheDirs() {
        Context context = MyApplication.getInstance();
        Set<File> dirs = new LinkedHashSet<File>();
        dirs.add(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            dirs.add(context.getExternalCacheDir());
        }
        dirs.add(FileUtils.getCacheDirectory(context));
        return dirs;
    }

    /** The size of every cached file, "0" when there is none, else e.g. "512B", "1.5KB", "2.3MB". */
    public String getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        // A bare "0" with no unit, unlike every other size.
        if (size == 0) {
            return "0";
        }
        // E.g. 1536 bytes give "1.5KB" and 2411725 bytes give "2.3MB". The decimal mark follows
        // the device's locale, so German gives "1,5KB".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format("%.1fKB", size / 1024.0);
        }
        if (size < 1024 * 1024 * 1024) {
            return String.format("%.1fMB", size / (1024.0 * 1024));
        }
        return String.format("%.1fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Deletes everything in the cache folders, keeping the folders. */
    public void clearCache() {
        for (File dir : cacheDirs()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
        }
    }

    /**
     * A file gives its length and a folder gives the sum of its tree. listFiles gives null for a
     * missing or unreadable folder, which counts as 0.
     */
    public final long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Children go first, because File.delete won't remove a folder that isn't empty. Failed
     * deletions are ignored, so those files stay and are still counted.
     */
    public final void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
